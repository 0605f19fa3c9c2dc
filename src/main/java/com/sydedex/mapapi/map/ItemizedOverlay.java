/*
 * Keeps a list of map markers supplied by a subclass, draws them, and turns taps, long presses and
 * drags into focus changes and moved items. populate builds the ItemList by calling size and
 * createItem, and it must run before any method that reads itemList, which starts as null. The
 * list keeps the items in creation order, plus a second list of indices sorted north to south that
 * serves as the drawing order. Taps pick the nearest item whose marker bounds contain the tap and
 * move the focus to it. A long press picks the item to drag, and later move events rewrite its
 * point until the gesture ends, while the static boundMode records the last anchor applied by any
 * instance.
 */
package com.sydedex.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.sydedex.mapapi.core.GeoPoint;
import com.sydedex.mapapi.core.OverlayItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends
		Overlay implements Overlay.Snappable {

	enum AnchorMode {
		Normal, Center, CenterBottom
	}

	public interface OnFocusChangeListener {
		void onFocusChanged(ItemizedOverlay<?> overlay, OverlayItem newFocus);
	}

	/**
	 * When false, draw skips the focused item entirely, because the main drawing loop also skips
	 * focusIndex.
	 */
	private boolean drawFocused = true;
	private Drawable defaultMarker;
	private Drawable focusMarker;
	/**
	 * Shared by every instance: it is 1 after boundCenterBottom, 2 after boundCenter, and -1
	 * before either. The constructor reads it to pick the anchor of the default marker.
	 */
	private static int boundMode = -1;

	private ItemizedOverlay<Item>.ItemList itemList = null;

	private OnFocusChangeListener focusListener = null;

	/**
	 * lastFocused survives clearing the focus, so nextFocus can resume from it, while focusIndex
	 * is -1 whenever no item is focused. Both are indices into the creation-order list.
	 */
	private int lastFocused = -1;
	private int focusIndex = -1;

	/**
	 * Set by a long press. onTouchEvent moves draggedItem only while both this flag and the item
	 * are set, and it ends the drag on up, cancel or outside events.
	 */
	private boolean dragging = false;
	private Item draggedItem;

	/**
	 * A null marker is replaced by a built-in bitmap. focusMarker is made from the marker before
	 * anchoring, and because every branch ends in boundCenterBottom or boundCenter, the default
	 * marker's bounds always end up anchored around (0,0).
	 */
	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
		if (this.defaultMarker == null) {
			this.defaultMarker = new BitmapDrawable(
					com.sydedex.mapapi.core.c.i.a(com.sydedex.mapapi.core.c.a.emarker.ordinal()));
		}
		this.defaultMarker.setBounds(0, 0,
				this.defaultMarker.getIntrinsicWidth(),
				this.defaultMarker.getIntrinsicHeight());
		focusMarker = (new ak()).a(this.defaultMarker);
		if (1 == boundMode) {
			boundCenterBottom(this.defaultMarker);
		} else if (2 == boundMode) {
			boundCenter(this.defaultMarker);
		} else {
			boundCenterBottom(this.defaultMarker);
		}
	}


	/**
	 * Reads the spans before minLatE6 and minLonE6, because getSpanE6 stores those minimums as a
	 * side effect. For latitudes 10000000 and 30000000, the span is 20000000 and the center
	 * latitude is 20000000.
	 */
	public void zoomToOverlaySpan(MapView amapView) {
		if (amapView != null && amapView.getController() != null) {
			int itemLatSpanE6 = getLatSpanE6();
			int itemLonSpanE6 = getLonSpanE6();
			GeoPoint itemCenter = new GeoPoint(itemList.minLatE6
					+ itemLatSpanE6 / 2, itemList.minLonE6 + itemLonSpanE6 / 2);
			amapView.getController().setCenter(itemCenter);
			amapView.getController().zoomToSpan(itemLatSpanE6, itemLonSpanE6);
		}
	}

	public static Drawable boundCenterBottom(Drawable marker) {
		boundMode = 1;
		return applyBounds(marker, AnchorMode.CenterBottom);
	}

	public static Drawable boundCenter(Drawable marker) {
		boundMode = 2;
		return applyBounds(marker, AnchorMode.Center);
	}

	/**
	 * Returns null for a null marker or for Normal mode; otherwise it mutates and returns the same
	 * drawable. For a 20x30 marker, dx is 10 and dy is -30, so CenterBottom gives bounds
	 * (-10,-30,10,0) and Center halves dy to give (-10,-15,10,15). An odd width loses a pixel,
	 * since 21/2 is 10.
	 */
	private static Drawable applyBounds(Drawable defaultMarker,
			AnchorMode anchorMode) {
		Drawable drawable;
		if (defaultMarker == null || anchorMode == AnchorMode.Normal) {
			drawable = null;
		} else {
			drawable = defaultMarker;
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			Rect bounds = drawable.getBounds();

			int dx = bounds.width() / 2;
			int dy = -bounds.height();
			if (anchorMode == AnchorMode.Center) {
				dy = dy / 2;
				drawable.setBounds(-dx, dy, dx, (-dy));
			} else {
				drawable.setBounds(-dx, dy, dx, 0);
			}
		}
		return drawable;
	}

	/**
	 * Rebuilds the list from size and createItem and resets both focus indices, so any earlier
	 * focus is dropped without a listener call.
	 */
	protected final void populate() {
		itemList = new ItemList();
		lastFocused = -1;
		focusIndex = -1;
	}

	/**
	 * Uses the first position of the sorted order, which is the northernmost item, with the
	 * westernmost winning ties.
	 */
	public GeoPoint getCenter() {
		return getItem(getIndexToDraw(0)).getPoint();
	}

	protected int getIndexToDraw(int position) {
		return itemList.getSortedIndex(position);
	}

	public final Item getItem(int i) {
		return itemList.getItem2(i);
	}

	public abstract int size();

	public int getLatSpanE6() {
		return itemList.getSpanE6(true);
	}

	public int getLonSpanE6() {
		return itemList.getSpanE6(false);
	}

	public void setOnFocusChangeListener(OnFocusChangeListener l) {
		focusListener = l;
	}

	public void setDrawFocusedItem(boolean drawFocusedItem) {
		drawFocused = drawFocusedItem;
	}

	public final int getLastFocusedIndex() {
		return lastFocused;
	}

	protected void setLastFocusedIndex(int i) {
		lastFocused = i;
	}

	public Item getFocus() {
		return focusIndex != -1 ? itemList.getItem2(focusIndex) : null;
	}

	/**
	 * Refocusing the focused item does nothing. Clearing an existing focus notifies the listener
	 * with null, while clearing when nothing is focused does nothing. An item not in the list sets
	 * focusIndex to -1 with no listener call, and a found item updates lastFocused before the
	 * listener runs.
	 */
	public void setFocus(Item item) {
		if (item != null && focusIndex == itemList.indexOf(item)) {
			return;
		}
		if (item == null && focusIndex != -1) {
			if (focusListener != null) {
				focusListener.onFocusChanged(this, item);
			}
			focusIndex = -1;
			return;
		}

		focusIndex = itemList.indexOf(item);

		if (focusIndex != -1) {
			setLastFocusedIndex(focusIndex);
			if (focusListener != null) {
				focusListener.onFocusChanged(this, item);
			}
			return;
		}
	}

	/**
	 * Only returns a candidate and never changes the focus. It steps through creation order from
	 * the focused item, or from lastFocused when nothing is focused, and returns null at either
	 * end instead of wrapping. With lastFocused at -1, it returns the first item only if some item
	 * is focused.
	 */
	public Item nextFocus(boolean forward) {
		Item chosen = null;
		if (itemList.size2() == 0) {
			return null;
		}
		if (lastFocused == -1) {
			if (focusIndex != -1) {
				chosen = (Item) itemList.getItem2(0);
			}
		} else {
			int i = focusIndex == -1 ? lastFocused : focusIndex;
			if (forward) {
				chosen = (Item) getNextItem(i);
			} else {
				chosen = (Item) getPrevItem(i);
			}
		}

		return chosen;
	}

	private Item getPrevItem(int i) {
		Item item = (i == 0) ? null : itemList.getItem2(i - 1);
		return item;
	}

	private Item getNextItem(int i) {
		int size = itemList.size2();
		Item item = (i == size - 1) ? null : itemList.getItem2(i + 1);
		return item;
	}

	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		return itemList.tapAt(p, mapView);
	}

	/**
	 * If no marker is hit, draggedItem keeps its earlier value. dragging becomes true regardless,
	 * the map is locked only when an item is held, and the method always returns false.
	 */
	public boolean onLongPress(GeoPoint point, MotionEvent event, MapView mapView) {
		itemList.pickItem(point, mapView);
		dragging = true;
		if (null != draggedItem) {
			mapView.setMapLock(true);
		}
		return false;
	}

	/**
	 * hitX and hitY are offsets from the item's screen point, so they are compared against bounds
	 * anchored at (0,0). With center-bottom 20x30 bounds, an offset of (5,-10) hits and an offset
	 * of (5,10) misses.
	 */
	protected boolean hitTest(Item item, Drawable marker, int hitX, int hitY) {
		boolean isHit = marker.getBounds().contains(hitX, hitY);
		return isHit;
	}

	/**
	 * Always returns false, whether or not the focus changed.
	 */
	protected boolean onTap(int index) {
		if (index != focusIndex) {
			Item item = getItem(index);
			setFocus(item);
		}
		return false;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event, MapView mapView) {
		return false;
	}

	public boolean onTrackballEvent(MotionEvent event, MapView mapView) {
		return false;
	}

	public boolean onTouchEvent(MotionEvent event, MapView mapView) {
		if (dragging && draggedItem != null) {

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				Projection pj = mapView.getProjection();
				Point p = pj.toPixels(draggedItem.getPoint(), null);
				int x0 = p.x;
				int y0 = p.y;
				break;
			// Any end of the gesture unlocks the map and drops the held item, so the next drag
			// needs a new long press.
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_OUTSIDE:
				mapView.setMapLock(false);
				dragging = false;
				draggedItem = null;
				break;
			case MotionEvent.ACTION_MOVE:
				// move the dragged item to the touch position
				float x = 0 + event.getX();
				float y = 0 + event.getY();
				int mx = (int) x;
				int my = (int) y;
				// The touch pixel is converted back to a geo point through the current projection,
				// and invalidate makes the map redraw with the moved point.
				pj = mapView.getProjection();
				GeoPoint gp1 = pj.fromPixels(mx, my);
				draggedItem.setPoint(gp1);
				mapView.invalidate();
				break;
			}
		}
		return false;
	}

	@Override
	public boolean onSnapToItem(int x, int y, Point snapPoint, MapView mapView) {
		boolean shapedMarker = false;
		for (int i = 0; i < itemList.size2(); i++) {
			OverlayItem itemTo = itemList.getItem2(i);
			Point mapCenter = mapView.getProjection().toPixels(
					itemTo.getPoint(), null);

			snapPoint.x = mapCenter.x;
			snapPoint.y = mapCenter.y;
			double xDiff = x - mapCenter.x;
			double yDiff = y - mapCenter.y;

			shapedMarker = xDiff * xDiff + yDiff * yDiff < 8 * 8;

			if (shapedMarker) {
				break;
			}
		}
		return shapedMarker;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		for (int i = 0; i < itemList.size2(); i++) {
			int drawIndex = this.getIndexToDraw(i);
			if (drawIndex != focusIndex) {
				drawItem(canvas, mapView, shadow, getItem(drawIndex), 0);
			}
		}

		Item item = getFocus();
		if (drawFocused && item != null)
		{
			drawItem(canvas, mapView, true, item, 4);
			drawItem(canvas, mapView, false, item,
					4);
		}
	}

	/**
	 * A null marker, or one equal to defaultMarker, falls back to the default. The shadow pass
	 * draws focusMarker with its bounds copied from the chosen marker and passed through ak.a. A
	 * custom marker is re-anchored center-bottom on every draw, which also sets the shared
	 * boundMode to 1.
	 */
	private void drawItem(Canvas canvas, MapView mapView, boolean shadow,
			Item item, int rank) {
		Drawable marker;
		Drawable toBeDrawn;

		marker = item.getMarker(rank);
		boolean setFocusMarker = marker == null || marker.equals(defaultMarker);

		if (setFocusMarker) {
			if (shadow) {
				toBeDrawn = focusMarker;
				focusMarker.setBounds(defaultMarker.copyBounds());
				ak.a(focusMarker, defaultMarker);
			} else {
				toBeDrawn = defaultMarker;
			}
		} else {
			marker.setBounds(0, 0, marker.getIntrinsicWidth(),
					marker.getIntrinsicHeight());
			boundCenterBottom(marker);
			if (shadow) {
				toBeDrawn = focusMarker;
				focusMarker.setBounds(marker.copyBounds());
				ak.a(focusMarker, marker);
			} else {
				toBeDrawn = marker;
			}
		}
		Projection projection = mapView.getProjection();
		Point curScreenCoords = projection.toPixels(item.getPoint(), null);
		Overlay.a(canvas, toBeDrawn, curScreenCoords.x,
				curScreenCoords.y);
	}

	/**
	 * Builds a new bitmap drawable on each call, with bounds starting at (0,0) top-left rather
	 * than anchored like the marker set in the constructor.
	 */
	protected Drawable getDefaultMarker() {
		Drawable drawable = null;
		if (drawable == null) {
			drawable = new BitmapDrawable(com.sydedex.mapapi.core.c.i.a(com.sydedex.mapapi.core.c.a.emarker
					.ordinal()));
		}
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		return drawable;
	}

	protected abstract Item createItem(int i);

	/**
	 * Holds the created items in creation order and, in sortedIndices, their positions sorted by
	 * compare. It also caches the minimum latitude and longitude found by the last getSpanE6
	 * calls.
	 */
	class ItemList implements Comparator<Integer> {

		private int minLatE6;
		private int minLonE6;
		private ArrayList<Item> items;
		private ArrayList<Integer> sortedIndices;

		public ItemList() {
			int size = ItemizedOverlay.this.size();
			items = new ArrayList<Item>(size);
			sortedIndices = new ArrayList<Integer>(size);
			for (int i = 0; i < size; i++) {
				sortedIndices.add(i);
				Item item = ItemizedOverlay.this.createItem(i);
				items.add(item);
			}
			Collections.sort(sortedIndices, this);
		}

		public int size2() {
			return items.size();
		}

		// sorts north to south, then west to east
		public int compare(Integer integer1, Integer integer2) {
			// An item at latitude 30 sorts before one at 20; at equal latitude, longitude 5 sorts
			// before 10; and equal points compare as 0.
			GeoPoint point1 = ((OverlayItem) items.get(integer1)).getPoint();
			GeoPoint point2 = ((OverlayItem) items.get(integer2)).getPoint();
			int returnFlag = 0;
			if (point1.getLatitudeE6() > point2.getLatitudeE6()) {
				returnFlag = -1;
			} else if (point1.getLatitudeE6() < point2.getLatitudeE6()) {
				returnFlag = 1;
			} else if (point1.getLongitudeE6() < point2.getLongitudeE6()) {
				returnFlag = -1;
			} else if (point1.getLongitudeE6() > point2.getLongitudeE6()) {
				returnFlag = 1;
			}
			return returnFlag;
		}




		/**
		 * Returns the first index whose item equals the argument, or -1 for null or no match.
		 */
		public int indexOf(Item item) {
			if (null != item) {
				for (int i = 0; i < size2(); i++) {
					if (item.equals(items.get(i))) {
						return i;
					}
				}
			}
			return -1;
		}

		public Item getItem2(int i) {
			return items.get(i);
		}

		public int getSortedIndex(int i) {
			return (Integer) sortedIndices.get(i);
		}

		/**
		 * An empty list returns 0 and leaves the cached minimum untouched. Otherwise, for
		 * latitudes 5, 12 and 9, it stores 5 as minLatE6 and returns 7.
		 */
		public int getSpanE6(boolean lat) {
			if (items.size() == 0) {
				return 0;
			}
			int minLatitude = Integer.MAX_VALUE;
			int minLongitude = Integer.MAX_VALUE;
			int maxLatitude = Integer.MIN_VALUE;
			int maxLongitude = Integer.MIN_VALUE;
			for (Object item : items) {
				GeoPoint itemGeoPoint = ((OverlayItem) item).getPoint();
				int val;
				if (lat) {
					val = itemGeoPoint.getLatitudeE6();
					maxLatitude = Math.max(val, maxLatitude);
					minLatitude = Math.min(val, minLatitude);
				} else {
					val = itemGeoPoint.getLongitudeE6();
					maxLongitude = Math.max(val, maxLongitude);
					minLongitude = Math.min(val, minLongitude);
				}
			}
			int span = 0;
			if (lat) {
				minLatE6 = minLatitude;
				span = maxLatitude - minLatitude;
			} else {
				minLonE6 = minLongitude;
				span = maxLongitude - minLongitude;
			}
			return span;
		}

		public boolean pickItem(GeoPoint p, MapView mapView) {
			int index = this.findNearestIndex(p, mapView);

			if (index != -1) {
				draggedItem = items.get(index);
			}
			return false;
		}
		
		/**
		 * A hit focuses the item through onTap(int), and a miss clears the focus.
		 * mapView.b().d_3.d() runs in both cases before the result is returned.
		 */
		public boolean tapAt(GeoPoint p, MapView mapView) {
			boolean result = false;
			int index = this.findNearestIndex(p, mapView);
			if (-1 != index) {
				result = onTap(index);
			} else {
				setFocus(null);
			}
			mapView.b().d_3.d();
			return result;
		}

		// nearest hit item; on equal distance the one drawn later wins
		private int findNearestIndex(GeoPoint point,
				MapView mapView) {
			Projection projection = mapView.getProjection();
			Point tapPoint = projection.toPixels(point, null);
			int i = -1;
			double d1 = Double.MAX_VALUE;
			int j = 2147483647;
			for (int k = 0; k < size2(); k++) {
				Item item = items.get(k);
				double d2 = distanceSquared(item, projection,
						tapPoint, k);
				// A negative d2 marks a miss and is skipped. A strictly smaller distance replaces
				// the best and records its sorted index in j. On a tie j is not updated, so each
				// tied item is compared with the value kept from the last strict improvement; for
				// example, distances 25, -1 and 9 give index 2.
				if ((d2 < 0.0D) || (d2 >= d1)) {
					if (d2 == d1) {
						if (getSortedIndex(k) > j) {
							i = k;
						}
					}
				} else {
					j = getSortedIndex(k);
					d1 = d2;
					i = k;
				}
			}
			return i;
		}

		// returns -1 when the item is not hit
		private double distanceSquared(Item item,
				Projection projection, Point point, int index) {
			// Squared pixel distance from the item's point to the tap, so an offset of (3,4) gives
			// 25. A tap right on the point gives 0, which still counts as a hit, unlike the -1
			// returned for a miss.
			double d = 0.0D;
			if (hitsItem(item, projection, point,
					index)) {
				GeoPoint.a offset = offsetOf(item,
						projection, point);
				d = (offset.a * offset.a + offset.b
						* offset.b);
			} else {
				d = -1.0D;
			}
			return d;
		}

		private GeoPoint.a offsetOf(Item item,
				Projection projection, Point point) {
			Point itemPoint = projection.toPixels(
					item.getPoint(), null);
			// The offset is tap minus item, so positive values lie to the right of and below the
			// item's point.
			return new GeoPoint.a(point.x - itemPoint.x,
					point.y - itemPoint.y);
		}


		private boolean hitsItem(Item item,
				Projection projection, Point point, int index) {
			GeoPoint.a offset = offsetOf(item,
					projection, point);
			// Hit testing uses getmMarker rather than the rank-based getMarker used for drawing,
			// and it falls back to defaultMarker when that is null.
			Drawable marker = item.getmMarker();
			if (marker == null) {
				marker = defaultMarker;
			}
			return hitTest(item, marker, offset.a,
					offset.b);
		}
	}
}
