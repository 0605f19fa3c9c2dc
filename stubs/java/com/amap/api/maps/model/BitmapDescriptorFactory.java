// Stand-in for the AMap 3D map SDK class BitmapDescriptorFactory, written for this project.
package com.amap.api.maps.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.amap.api.maps.MapsInitializer;

public final class BitmapDescriptorFactory {

	// Decoded from the resources of the context the first MapView recorded, into a bitmap the app may draw on.
	public static BitmapDescriptor fromResource(int resId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inMutable = true;
		return new BitmapDescriptor(BitmapFactory.decodeResource(MapsInitializer.context.getResources(), resId, options));
	}

	public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
		return new BitmapDescriptor(bitmap);
	}
}
