// Stand-in for the Baidu panorama SDK's PanoramaView, written for this project: a plain View that reports one panorama at the asked point
// and draws it as one solid colour with the word 全景 and the point.
package com.baidu.lbsapi.panoramaview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class PanoramaView extends View {

	public enum ImageDefinition {
		ImageDefinitionHigh
	}

	private PanoramaViewListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String point = "";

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
		point = String.format("%.6f, %.6f", lat, lng);
		invalidate();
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

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xFF5A7FA8);
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(getResources().getDisplayMetrics().density * 32);
		canvas.drawText("全景", getWidth() / 2f, getHeight() / 2f, paint);
		paint.setTextSize(getResources().getDisplayMetrics().density * 16);
		canvas.drawText(point, getWidth() / 2f, getHeight() / 2f + paint.getTextSize() * 2, paint);
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void destroy() {
	}
}
