/*
 * Robolectric tests for the search screens: single cell by city, CDMA by city, by LAC, around a
 * typed position, by MAC and by address. Each test types into fields or dialogs, presses buttons
 * and waits for the result. Results are read from dialog messages, toasts, a status text and the
 * markers that MapProbe lists for the screen's Map_View. Camera targets show which search the map
 * was fitted to. Every test except the first logs in through TestSupport.login first; the first
 * test checks the refusal before logging in.
 */
package com.sollenia.cellmap.sydedex;

import static com.sollenia.cellmap.sydedex.TestSupport.login;
import static com.sollenia.cellmap.sydedex.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapProbe;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.sollenia.cellmap.sydedex.ui.AddressSearchActivity;
import com.sollenia.cellmap.sydedex.ui.CdmaSingleCellSearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The city, CDMA-city, LAC, position-to-cell, MAC and address searches. */
@RunWith(RobolectricTestRunner.class)
public class CitySearchTest {

	@Before
	public void phone() {
		TestSupport.phoneScreens();
	}

	@Test
	public void singleCellSearchFindsTheCellInTheCityAndFitsTheCameraToThisSearchOnly() throws Exception {
		// The search is pressed once before login, to check the refusal, and again after it.
		SingleCellSearchActivity a = Robolectric.buildActivity(SingleCellSearchActivity.class).setup().get();
		type(a, R.id.EditText001, "广州市");
		type(a, R.id.EditText002, "12001");
		a.findViewById(R.id.SearchButton001).performClick();
		assertEquals("请登录后继续使用！", message());

		login("test", "123456");
		a.findViewById(R.id.SearchButton001).performClick();
		// Results arrive later, so the test waits for the count message.
		waitFor(() -> message().equals("搜索到 1 个基站。"));
		assertTrue(markers(a).get(0).getSnippet().startsWith("Lac: 9340\nCell: 12001\n"));
		// the same cell id in another city: the camera fits that city's cell alone
		type(a, R.id.EditText001, "杭州市");
		a.findViewById(R.id.SearchButton001).performClick();
		waitFor(() -> message().equals("搜索到 1 个基站。") && markers(a).get(0).getSnippet().contains("22500"));
		// A latitude near 30.27 shows the camera fits the Hangzhou result, not the earlier
		// Guangzhou one.
		assertEquals(30.27, map(a).getCameraPosition().target.latitude, 0.01);
		// CDMA bid typed in hex: BB9 = 3001
		a.<android.widget.CheckBox>findViewById(R.id.box1).setChecked(true);
		a.<android.widget.CheckBox>findViewById(R.id.box2).setChecked(true);
		type(a, R.id.EditText002, "BB9");
		a.findViewById(R.id.SearchButton001).performClick();
		waitFor(() -> message().equals("搜索到 1 个基站。") && markers(a).get(0).getSnippet().contains("Sid: 13952"));
	}

	@Test
	public void cdmaCitySearchLooksUpEveryPairOfTheCityAndRefusesACityWithout市() throws Exception {
		login("test", "123456");
		CdmaSingleCellSearchActivity a = Robolectric.buildActivity(CdmaSingleCellSearchActivity.class).setup().get();
		// The city lacks 市, so a toast refuses it.
		cdmaSearch(a, "广州", "3001", false);
		assertEquals("请输入地级市，例如：北京市", ShadowToast.getTextOfLatestToast());

		cdmaSearch(a, "广州市", "3001", false);
		TextView status = a.findViewById(R.id.TextView01);
		waitFor(() -> status.getText().toString().equals("查询完成，搜索到1基站"));
		// The search button is enabled again once the query finishes.
		assertTrue(a.findViewById(R.id.buttonSearchGsm).isEnabled());
		cdmaSearch(a, "杭州市", "BB9", true);
		waitFor(() -> status.getText().toString().equals("查询完成，搜索到1基站") && markers(a).size() == 1);
		assertEquals(30.27, map(a).getCameraPosition().target.latitude, 0.01);
		cdmaSearch(a, "北京市", "3001", false);	// no sid/nid pairs there
		// With nothing found, the status goes back to the screen's title text and the button is
		// freed again.
		waitFor(() -> status.getText().toString().equals("CDMA单基站查询"));
		assertTrue(a.findViewById(R.id.buttonSearchGsm).isEnabled());
	}

	@Test
	public void lacSearchDrawsEveryCellOfTheLacFromPageOrDialogAndAFailedSearchFreesTheButtonToo() throws Exception {
		login("test", "123456");
		LacSearchActivity a = Robolectric.buildActivity(LacSearchActivity.class).setup().get();
		type(a, R.id.EditTextLac001, "9340");
		a.findViewById(R.id.LacSearchButton).performClick();
		// The toast marks the end of the search; four cells of LAC 9340 are expected.
		waitFor(() -> "查询结束".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(4, markers(a).size());
		assertTrue(a.findViewById(R.id.buttonSearchGsm).isEnabled());

		// the dialog searches its own LAC
		a.findViewById(R.id.buttonSearchGsm).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.<EditText>findViewById(R.id.EditTextCell).setText("A41A");	// 42010
		d.findViewById(R.id.radio16).performClick();
		// Resetting makes the wait below see only this search's end toast, not the first one.
		ShadowToast.reset();
		ok(d);
		waitFor(() -> "查询结束".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(7, markers(a).size());	// drawn beside the page's four
		// The dialog's cells follow the page's four, so the first of them is at index 4.
		assertTrue(markers(a).get(4).getSnippet().startsWith("Lac: 42010"));
		assertTrue(a.findViewById(R.id.buttonSearchGsm).isEnabled());

		type(a, R.id.EditTextLac001, "FFFFFFFFFF");	// too big for an int
		a.findViewById(R.id.LacSearchButton).performClick();
		// The failure comes as a dialog, and the button must still be enabled afterwards.
		waitFor(() -> message().equals("查询失败，请稍后再试！"));
		assertTrue(a.findViewById(R.id.buttonSearchGsm).isEnabled());
	}

	@Test
	public void positionSearchDrawsTheOperatorsCellsNearTheTypedPointFromPageOrDialog() throws Exception {
		login("test", "123456");
		Gps2CellSearchActivity a = Robolectric.buildActivity(Gps2CellSearchActivity.class).setup().get();
		type(a, R.id.EditText001, "23.1291");
		type(a, R.id.EditText002, "113.2644");
		a.findViewById(R.id.SearchButton001).performClick();	// spinner: 移动, mnc 0
		waitFor(() -> !markers(a).isEmpty());
		List<String> titles = titles(a);
		assertEquals("Lac: 9340   Cell: 12001", titles.get(0));	// the nearest, first record
		assertEquals(11, titles.size());	// 10 cells of mnc 0 and the typed point
		assertEquals("当前位置", titles.get(10));
		assertEquals(113.27, markers(a).get(10).getPosition().longitude, 0.002);	// at the GCJ-02 point the cells were looked up around

		// 电信 button: the dialog's point, in Hangzhou, not the page's
		a.findViewById(R.id.buttonSearchCT).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.<EditText>findViewById(R.id.EditTextLat).setText("30.2735");
		d.<EditText>findViewById(R.id.EditTextLng).setText("120.1549");
		ok(d);
		// The dialog search adds three markers to the eleven before, and the first two of these
		// are Sid cells.
		waitFor(() -> markers(a).size() == 14);
		assertTrue(titles(a).get(11).startsWith("Sid: 13952"));
		assertTrue(titles(a).get(12).startsWith("Sid: 13952"));
	}

	@Test
	public void macSearchPlacesAKnownMacAndSaysAnUnknownOneIsNotRecorded() throws Exception {
		login("test", "123456");
		MacSearchActivity a = Robolectric.buildActivity(MacSearchActivity.class).setup().get();
		// Typed without separators, the MAC comes back in the marker title split by colons.
		type(a, R.id.EditTextLac001, "a0b1c2d3e4f5");
		a.findViewById(R.id.LacSearchButton).performClick();
		waitFor(() -> !markers(a).isEmpty());
		assertEquals("Mac: a0:b1:c2:d3:e4:f5", markers(a).get(0).getTitle());
		assertTrue(markers(a).get(0).getSnippet().contains("范围：50米"));

		type(a, R.id.EditTextLac001, "001122334455");
		a.findViewById(R.id.LacSearchButton).performClick();
		waitFor(() -> "该数据未收录！".equals(ShadowToast.getTextOfLatestToast()));
		// The first MAC's marker stays; an unknown MAC only shows a toast.
		assertEquals(1, markers(a).size());
	}

	@Test
	public void addressSearchPlacesTheAddressAndShowsTheCellsAroundTheTappedPlace() throws Exception {
		login("test", "123456");
		// The permissions let the screen request location updates, as the pause and resume checks
		// at the end rely on.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		// The controller is kept so the screen can be paused and resumed later.
		org.robolectric.android.controller.ActivityController<AddressSearchActivity> screen = Robolectric.buildActivity(AddressSearchActivity.class).setup();
		AddressSearchActivity a = screen.get();

		type(a, R.id.EditTextLac, "广州市");
		type(a, R.id.EditTextCell, "桂林坊3号");
		a.findViewById(R.id.GsmSearchButton).performClick();
		waitFor(() -> markers(a).stream().anyMatch(m -> "位置信息".equals(m.getTitle())));
		Marker place = markers(a).stream().filter(m -> "位置信息".equals(m.getTitle())).findFirst().get();
		assertTrue(place.getSnippet().endsWith("位置描述:广东省广州市越秀区桂林坊3号"));

		// Tapping the marker opens its info window, which the route button belongs to.
		tap(a, place);
		assertSame(place, map(a).getInfoWindowMarker());
		android.view.View route = a.findViewById(R.id.inforwindow_btn1);
		route.performClick();	// no fix yet: no route
		assertNull(shadowOf(a).getNextStartedActivity());
		a.findViewById(R.id.ImageButtonNeighCell).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();	// 电信 needs a fix too
		shadowOf(Looper.getMainLooper()).idle();
		a.findViewById(R.id.ImageButtonNeighCell).performClick();
		ok(ShadowAlertDialog.getLatestAlertDialog());	// 移动, around the tapped place, before any fix
		waitFor(() -> "查询完成".equals(ShadowToast.getTextOfLatestToast()));
		// Ten markers titled 相邻基站 appear around the tapped place, although no location has been
		// set yet.
		assertEquals(10, markers(a).stream().filter(m -> "相邻基站".equals(m.getTitle())).count());
		// Once a location is set, the same route button starts RouteSearchActivity.
		TestSupport.fix(23.1295, 113.2650);
		route.performClick();
		assertEquals(RouteSearchActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		android.location.LocationManager gps = (android.location.LocationManager) a.getSystemService(android.content.Context.LOCATION_SERVICE);
		screen.pause();	// leaving the screen stops locating, coming back starts it again
		assertTrue(shadowOf(gps).getRequestLocationUpdateListeners().isEmpty());
		screen.resume();
		assertFalse(shadowOf(gps).getRequestLocationUpdateListeners().isEmpty());
	}

	// --- helpers ---

	private static void cdmaSearch(Activity a, String city, String bid, boolean hex) {
		// The radix radio button is clicked only for hex; otherwise the dialog keeps its default.
		a.findViewById(R.id.buttonSearchGsm).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.<EditText>findViewById(R.id.EditTextCity).setText(city);
		d.<EditText>findViewById(R.id.EditTextCell).setText(bid);
		if (hex)
			d.findViewById(R.id.radio16).performClick();
		ok(d);
	}

	/** Presses the dialog's positive button; its listener runs from the main looper. */
	private static void ok(AlertDialog d) {
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void type(Activity a, int id, String text) {
		a.<EditText>findViewById(id).setText(text);
	}

	/** The message of the dialog on top, or "" if none is showing. */
	private static String message() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// isShowing makes a dismissed earlier dialog read as "". String.valueOf turns a null
		// message into the text "null".
		return d != null && d.isShowing() ? String.valueOf(shadowOf(d).getMessage()) : "";
	}

	private static AMap map(Activity a) {
		return a.<MapView>findViewById(R.id.Map_View).getMap();
	}

	/** The markers on the map, read from the map stand-in. */
	private static List<Marker> markers(Activity a) {
		// A copy, so later changes to the map do not alter a list that the caller is iterating.
		return new ArrayList<>(MapProbe.markers(a.findViewById(R.id.Map_View)));
	}

	private static List<String> titles(Activity a) {
		List<String> t = new ArrayList<>();
		for (Marker m : markers(a))
			t.add(m.getTitle());
		return t;
	}

	private static void tap(Activity a, Marker m) {
		MapView v = a.findViewById(R.id.Map_View);
		// The marker's map position is projected to a screen pixel, and a down and an up event 50
		// ms apart are sent there as a tap.
		Point p = map(a).getProjection().toScreenLocation(m.getPosition());
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
	}
}
