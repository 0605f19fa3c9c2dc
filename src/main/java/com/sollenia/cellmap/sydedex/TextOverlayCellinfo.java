/*
 * Map overlay that draws a text label in a yellow box with a blue border, placed above and to the
 * right of a geographic point.
 */
package com.sollenia.cellmap.sydedex;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;

import com.sydedex.mapapi.core.GeoPoint;
import com.sydedex.mapapi.map.MapView;
import com.sydedex.mapapi.map.Overlay;
import com.sydedex.mapapi.map.Projection;

public class TextOverlayCellinfo extends Overlay {
	private final int mRadius = 5;

	/**
	 * the geographic coordinates
	 */
	private GeoPoint geoPoint;

	/**
	 * the text to be drawn
	 */
	private String cellinfo;

	public TextOverlayCellinfo() {
		super();
	}

	public TextOverlayCellinfo(String cellinfo, GeoPoint geoPoint) {
		super();
		this.geoPoint = geoPoint;
		this.cellinfo = cellinfo;
	}

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		super.draw(canvas, mapView, shadow);

		Projection projection = mapView.getProjection();
		// Drawing happens only in the non-shadow pass, and an empty string draws nothing.
		if (!shadow) {

			int textStringLength = cellinfo.length();
			if (textStringLength > 0) {
				// convert the coordinate to the device coordinates
				Point pt = new Point();
				projection.toPixels(geoPoint, pt);
				// Box width is estimated at 8 pixels per character plus 3. A 10-character label
				// gives 83 pixels, spanning pt.x+15 to pt.x+98 and 20 pixels high from pt.y-30 to
				// pt.y-10.
				int textRectangleWidth = textStringLength * 8 + 3;
				RectF rect = new RectF(pt.x + 15, pt.y - 30, pt.x
						+ textRectangleWidth + 15, pt.y - 10);
				// set it the style
				
				Paint paint = new Paint();
				paint.setARGB(250, 250, 0, 0);
				paint.setAntiAlias(true);
				paint.setFakeBoldText(true);
				paint.setColor(Color.YELLOW);
				paint.setStyle(Paint.Style.FILL);
				// The fill is drawn first and the stroke over it, so the border stays visible; the
				// text baseline at pt.y-15 sits inside the box.
				canvas.drawRect(rect, paint);
				paint.setColor(Color.BLUE);
				paint.setStyle(Paint.Style.STROKE);

				// draw the rectangle
				canvas.drawRect(rect, paint);

				// draw the text
				paint.setColor(Color.BLUE);
				canvas.drawText(cellinfo, pt.x + 18, pt.y - 15, paint);

			}

		}
	}

	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {

		// Returns false, reporting taps as not handled by this overlay.
		return false;
	}
}
