// Stand-in for the Baidu panorama SDK's PanoramaView, written for this project: a plain View that reports one panorama at the asked point.
package com.baidu.lbsapi.panoramaview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class PanoramaView extends View {

	public enum ImageDefinition {
		ImageDefinitionHigh
	}

	private PanoramaViewListener listener;

	public PanoramaView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPanoramaViewListener(PanoramaViewListener listener) {
		this.listener = listener;
	}

	public void setShowTopoLink(boolean show) {
	}

	public void setPanoramaImageLevel(ImageDefinition definition) {
	}

	public void setPanorama(double lng, double lat) {
		setPanorama(lng, lat, 0);
	}

	// One road with one panorama at the point; X and Y are its spherical Mercator metres x 100.
	public void setPanorama(double lng, double lat, int type) {
		long x = Math.round(Math.toRadians(lng) * 6378137 * 100);
		long y = Math.round(Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2)) * 6378137 * 100);
		final String json = "{\"X\":" + x + ",\"Y\":" + y + ",\"NorthDir\":0,\"Roads\":[{\"IsCurrent\":1,\"Name\":\"\","
				+ "\"Panos\":[{\"PID\":\"" + x + "_" + y + "\",\"X\":" + x + ",\"Y\":" + y + ",\"DIR\":0,\"Order\":0}]}]}";
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onLoadPanoramaEnd(json);
				}
			}
		});
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void destroy() {
	}
}
