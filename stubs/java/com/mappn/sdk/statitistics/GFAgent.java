// Stand-in for the mappn SDK's GFAgent statistics hooks, written for this project: records nothing.
package com.mappn.sdk.statitistics;

import android.content.Context;

public class GFAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
