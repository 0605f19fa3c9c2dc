// Stand-in for the mappn SDK's GfanPay, written for this project.
package com.mappn.sdk.pay;

import android.content.Context;

public class GfanPay {

	public static GfanPay getInstance(Context context) {
		return new GfanPay();
	}

	public void onDestroy() {
	}
}
