// Stand-in for the AMap 3D map SDK class MapsInitializer, written for this project.
package com.amap.api.maps;

import android.content.Context;

public final class MapsInitializer {
	// The application context, recorded by each MapView; BitmapDescriptorFactory reads resources from it.
	public static Context context;

	public static void loadWorldGridMap(boolean load) {
	}
}
