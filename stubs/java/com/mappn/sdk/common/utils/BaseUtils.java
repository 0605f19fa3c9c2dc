// Stand-in for the mappn SDK's BaseUtils, written for this project: D writes a debug log line.
package com.mappn.sdk.common.utils;

import android.util.Log;

public class BaseUtils {

	public static void D(String tag, String msg) {
		Log.d(tag, msg);
	}
}
