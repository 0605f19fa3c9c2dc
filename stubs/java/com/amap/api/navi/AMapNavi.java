// Stand-in for the AMap navigation SDK's AMapNavi, written for this project (the app only keeps the instance).
package com.amap.api.navi;

import android.content.Context;

public class AMapNavi {

	public static AMapNavi getInstance(Context context) {
		return new AMapNavi();
	}
}
