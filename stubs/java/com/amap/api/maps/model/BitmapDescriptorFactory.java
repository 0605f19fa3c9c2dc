// Stand-in for the AMap 3D map SDK class BitmapDescriptorFactory, written for this project.
package com.amap.api.maps.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.amap.api.maps.MapsInitializer;

public final class BitmapDescriptorFactory {

	// Decoded from the resources of the context the first MapView recorded, into a bitmap the app may draw on.
	public static BitmapDescriptor fromResource(int resId) {
		Bitmap bitmap = BitmapFactory.decodeResource(MapsInitializer.context.getResources(), resId);
		return new BitmapDescriptor(bitmap.copy(Bitmap.Config.ARGB_8888, true));
	}

	public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
		return new BitmapDescriptor(bitmap);
	}
}
