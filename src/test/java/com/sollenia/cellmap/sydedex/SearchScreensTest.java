/*
 * Robolectric tests that drive the search screens through their views, menus and dialogs, then
 * check the markers they put on the map, the dialogs and toasts they show and the activities they
 * start. Most tests log in with TestSupport.login, build a screen with
 * Robolectric.buildActivity(...).setup(), fill its fields with type and click a search button.
 * They then call waitForMarker, which polls titles over the markers MapProbe reports until one
 * title matches. noteCache and clean bracket every test, so the CDMA cache file is deleted
 * afterwards only if it was absent before. Some tests also write preferences or files under
 * /sdcard/CellMap that later steps of the same test read.
 */
package com.sollenia.cellmap.sydedex;

import static com.sollenia.cellmap.sydedex.TestSupport.login;
import static com.sollenia.cellmap.sydedex.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapProbe;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.cellmap.amap.SimpleGPSNaviActivity;
import com.sollenia.cellmap.sydedex.ui.CdmaSingleCellSearchActivity;
import com.sollenia.cellmap.sydedex.ui.CellMapActivity_sim;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** The cell, CDMA, GPS and worldwide searches, navigation and the bottom menus. */
@RunWith(RobolectricTestRunner.class)
public class SearchScreensTest {
	/**
	 * The Robolectric application, used here for preferences and system services.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Path of the CDMA cache on the simulated storage; because the CDMA test writes to it, each
	 * test records whether the file already existed.
	 */
	private final File cdmaCache = new File("/sdcard/CellMap/CdmaCellData.txt");	// CDMA lookups append to it
	/**
	 * True when the cache file was present before the test, so clean leaves it in place.
	 */
	private boolean hadCache;

	/**
	 * Before each test, screens are configured through TestSupport.phoneScreens and the cache
	 * file's presence is recorded.
	 */
	@Before
	public void noteCache() {
		TestSupport.phoneScreens();
		hadCache = cdmaCache.exists();
	}

	/**
	 * The cache is removed only when the test created it, so a file that was there beforehand
	 * survives.
	 */
	@After
	public void clean() {
		if (!hadCache)
			cdmaCache.delete();
	}

	@Test
	public void manualSearchPlacesTheCellItsWindowButtonsWorkAndTheHistoryKeepsEarlierSearches() throws Exception {
		// Seeds one earlier entry in the history, in the same mnc-lac-cell[base] form as marker
		// titles, so the history dialog later holds two rows and the older one can be searched
		// again.
		android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putInt("search_size", 1).putString("search_0", "0-9340-12002[10]").commit();
		login("test", "123456");
		ManualSearchActivity a = Robolectric.buildActivity(ManualSearchActivity.class).setup().get();
		type(a, R.id.ClearEditTextLac1, "9340");
		type(a, R.id.ClearEditTextCell1, "12001");
		a.findViewById(R.id.GsmSearchButton).performClick();
		Marker m = waitForMarker(a, t -> t.equals("0-9340-12001[10]"));
		// The snippet is passed as the assertion message so a failure prints it.
		assertTrue(m.getSnippet(), m.getSnippet().startsWith("Mnc: 0\nLac: 9340 - Cell: 12001\n") && m.getSnippet().endsWith("范围：500米"));

		// Tapping opens the marker's info window; its buttons can only be found in the activity
		// after that.
		tap(a, m);
		a.findViewById(R.id.inforwindow_btn2).performClick();
		// getNextStartedActivity removes the recorded intent, so every start is checked exactly
		// once.
		Intent street = shadowOf(a).getNextStartedActivity();
		assertEquals(StreetViewActivity_baidu.class.getName(), street.getComponent().getClassName());
		assertEquals(m.getPosition().latitude, street.getDoubleExtra("glat", 0), 1e-9);
		a.findViewById(R.id.inforwindow_btn4).performClick();
		// Confirms the add dialog, then idles the main looper so the toast posted afterwards is
		// shown before it is read.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("基站添加成功！", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.inforwindow_btn3).performClick();
		// The first row of the dialog starts the neighbour query, which completes asynchronously,
		// hence the wait for the completion toast.
		pick(ShadowAlertDialog.getLatestAlertDialog(), 0);	// 移动
		waitFor(() -> "查询完成".equals(ShadowToast.getTextOfLatestToast()));
		// At least one neighbour marker must be on the map.
		assertFalse(titles(a, t -> t.equals("相邻基站")).isEmpty());

		// the history lists this search before the earlier one, and queries the earlier one again
		shadowOf(a).clickMenuItem(R.id.action_history1);
		AlertDialog history = ShadowAlertDialog.getLatestAlertDialog();
		ListView list = history.findViewById(R.id.ListView01);
		// The newest search is row 0 and the seeded one is row 1.
		assertEquals("0-9340-12001[10]", list.getAdapter().getItem(0));
		assertEquals("0-9340-12002[10]", list.getAdapter().getItem(1));
		// Selecting row 1 and confirming runs the earlier search again, which must place its own
		// marker.
		pick(history, 1);
		history.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForMarker(a, t -> t.equals("0-9340-12002[10]"));

		shadowOf(a).clickMenuItem(R.id.action_lacsearch);
		assertEquals(LacSearchActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		shadowOf(a).clickMenuItem(R.id.action_setshortcut);
		// The shortcut menu item stores 1 under shortcut in setting_info.
		assertEquals(1, app.getSharedPreferences("setting_info", 0).getInt("shortcut", 0));
		// Storage is prepared before sharing, because the share item writes a screenshot.
		TestSupport.sdcard();
		shadowOf(a).clickMenuItem(R.id.action_share);
		// Share starts a chooser wrapping a send intent whose EXTRA_STREAM uri ends in the
		// screenshot's file name; that name is used to delete the file again.
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		new java.io.File("/sdcard/CellMap/ScreenShot/" + ((android.net.Uri) ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment()).delete();
		// The erase button clears the searched markers, so no title starting with 0-9340 remains.
		a.findViewById(R.id.ImageButtonErase).performClick();
		assertTrue(titles(a, t -> t.startsWith("0-9340")).isEmpty());
	}

	@Test
	public void manualSearchReadsHexAndLteAndSaysWhyNothingWasFound() throws Exception {
		login("test", "123456");
		ManualSearchActivity a = Robolectric.buildActivity(ManualSearchActivity.class).setup().get();
		// Reset first, so a null latest dialog proves that the blank search showed none.
		ShadowAlertDialog.reset();
		a.findViewById(R.id.GsmSearchButton).performClick();	// blank fields: nothing happens
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// With box1 checked the fields are read as hex: 247C is 2*4096 + 4*256 + 7*16 + 12 = 9340
		// and 2EE1 is 12001, so the title keeps the typed text with [16] while the snippet shows
		// the decimal cell.
		a.<CheckBox>findViewById(R.id.box1).setChecked(true);
		type(a, R.id.ClearEditTextLac1, "247C");
		type(a, R.id.ClearEditTextCell1, "2EE1");
		a.findViewById(R.id.GsmSearchButton).performClick();
		assertTrue(waitForMarker(a, t -> t.equals("0-247C-2EE1[16]")).getSnippet().contains("Lac: 9340 - Cell: 12001"));
		// box1 stays checked, so these values are hex as well.
		a.<CheckBox>findViewById(R.id.box2).setChecked(true);
		type(a, R.id.ClearEditTextLac1, "28000A");
		// 0x12FFBD301 is 5100000001, above Integer.MAX_VALUE of 2147483647.
		type(a, R.id.ClearEditTextCell1, "12FFBD301");	// an NR cell id, beyond int
		a.findViewById(R.id.GsmSearchButton).performClick();
		waitForMarker(a, t -> t.equals("0-28000A-12FFBD301[16]"));
		type(a, R.id.ClearEditTextCell1, "99");
		// Cell 99 is not found; search returns the message of the dialog that follows.
		assertEquals("该数据未收录，或输入有误。可尝试Lac范围查询进行模糊搜索。", search(a));

		((GlobalDeclare) app).setLoginState(false);
		new File("/sdcard/CellMap/GsmCellData.txt").delete();	// no cell cached on the phone: the lookups ask the server
		login("nolookups", "123456");	// an account with no lookups a day
		ManualSearchActivity used = Robolectric.buildActivity(ManualSearchActivity.class).setup().get();
		type(used, R.id.ClearEditTextLac1, "9340");
		type(used, R.id.ClearEditTextCell1, "12001");
		// The daily limit message comes from the server reply for this account.
		assertEquals("当天使用次数超量，请明天继续使用。", search(used));

		// logged out, a device has 20 free lookups a day
		((GlobalDeclare) app).setLoginState(false);
		// Sets a distinct install_id in device_info before the logged-out screen is built.
		app.getSharedPreferences("device_info", 0).edit().putString("install_id", "free-device").commit();
		ManualSearchActivity free = Robolectric.buildActivity(ManualSearchActivity.class).setup().get();
		type(free, R.id.ClearEditTextLac1, "9340");
		type(free, R.id.ClearEditTextCell1, "99");
		String said = "";
		// Up to 22 searches for the missing cell 99 run, stopping as soon as the message starts
		// with 免费; with 20 free lookups the limit message should appear within that bound.
		for (int i = 0; i < 22 && !said.startsWith("免费"); i++)
			said = search(free);
		assertEquals("免费使用超量，请登录后继续使用。", said);
	}

	@Test
	public void cdmaSearchAndTheOldSearchFindCellsOnTheirPanels() throws Exception {
		login("test", "123456");
		CdmaSearchActivity c = Robolectric.buildActivity(CdmaSearchActivity.class).setup().get();
		// The CDMA panel is the one shown when the screen opens.
		assertTrue(c.findViewById(R.id.CdmaSearchView).isShown());
		type(c, R.id.EditTextSid, "13824");
		type(c, R.id.EditTextNid, "1");
		type(c, R.id.EditTextBid, "3001");
		c.findViewById(R.id.CdmaSearchButton).performClick();
		// Line breaks are removed from the snippet before looking for the address.
		assertTrue(waitForMarker(c, t -> t.equals("13824-1-3001[10]")).getSnippet().replace("\r\n", "").contains("青榕路8号"));
		// a cell in the phone's CDMA cache is read from it, with no GSM cache there too (the server has no bid 3999)
		new File("/sdcard/CellMap/GsmCellData.txt").delete();
		// The parent folder is created and the file opened in append mode, so lines already in the
		// cache are kept.
		cdmaCache.getParentFile().mkdirs();
		try (java.io.FileWriter w = new java.io.FileWriter(cdmaCache, true)) {
			// The record carries the same sid 13824, nid 1 and bid 3999 that are typed next.
			w.write("c,13824,1,3999,23.1287,113.2638,23.1260,113.2692,cached,600\r\n");
		}
		type(c, R.id.EditTextBid, "3999");
		c.findViewById(R.id.CdmaSearchButton).performClick();
		waitForMarker(c, t -> t.equals("13824-1-3999[10]"));
		// The GSM menu item swaps the visible panel.
		shadowOf(c).clickMenuItem(R.id.action_gsm);
		assertTrue(c.findViewById(R.id.GsmSearchView).isShown());
		type(c, R.id.EditTextLac, "42010");
		type(c, R.id.EditTextCell, "30101");
		((android.widget.Spinner) c.findViewById(R.id.spinner_simple)).setSelection(1);	// mnc=1
		c.findViewById(R.id.GsmSearchButton).performClick();
		// Spinner row 1 gives mnc 1, the first part of the title.
		waitForMarker(c, t -> t.equals("1-42010-30101[10]"));

		// The older manual search uses the same GSM title form but a " - " separated title for
		// CDMA, so that marker is matched by prefix.
		ManualSearchActivity_old o = Robolectric.buildActivity(ManualSearchActivity_old.class).setup().get();
		type(o, R.id.EditTextLac, "9340");
		type(o, R.id.EditTextCell, "12001");
		o.findViewById(R.id.GsmSearchButton).performClick();
		waitForMarker(o, t -> t.equals("0-9340-12001[10]"));
		o.findViewById(R.id.buttonSearchCdma).performClick();
		assertTrue(o.findViewById(R.id.CdmaSearchView).isShown());
		type(o, R.id.EditTextSid, "13824");
		type(o, R.id.EditTextNid, "1");
		type(o, R.id.EditTextBid, "3001");
		o.findViewById(R.id.CdmaSearchButton).performClick();
		waitForMarker(o, t -> t.startsWith("13824 - 1 - 3001"));
	}

	@Test
	public void gpsSearchPlacesTheTypedPointWithItsAddressAndPinsTheCentre() throws Exception {
		login("test", "123456");
		GpsSearchActivity a = Robolectric.buildActivity(GpsSearchActivity.class).setup().get();
		assertTrue(a.findViewById(R.id.GpsSearchView).isShown());
		type(a, R.id.EditTextLat, "23.1291");
		type(a, R.id.EditTextLng, "113.2644");
		a.findViewById(R.id.GpsSearchButton).performClick();
		// The marker's title is fixed text for the latitude and longitude search; its snippet ends
		// with the looked-up address.
		Marker m = waitForMarker(a, t -> t.equals("经纬度查询"));
		assertTrue(m.getSnippet(), m.getSnippet().replace("\r\n", "").endsWith("地址: 广东省广州市越秀区青榕路12号"));
		assertEquals(113.27, m.getPosition().longitude, 0.01);	// GCJ-02, moved from the typed WGS-84 point
		type(a, R.id.EditTextLat, "52.52");	// outside China GCJ-02 is the typed point
		type(a, R.id.EditTextLng, "13.405");
		a.findViewById(R.id.GpsSearchButton).performClick();
		// The second search adds another marker with the same title rather than replacing the
		// first.
		waitFor(() -> titles(a, t -> t.equals("经纬度查询")).size() == 2);
		// The second such marker sits exactly at the typed latitude.
		assertEquals(52.52, titles(a, t -> t.equals("经纬度查询")).get(1).getPosition().latitude, 1e-9);

		// each centre marker gets the address of its own point (opening the screen adds more than one)
		waitFor(() -> titles(a, t -> t.equals("当前点")).stream().allMatch(c -> c.getSnippet().contains("地址")));
		// Splitting on 地址 yields two parts only when the word occurs once, so no centre marker
		// carries two addresses.
		assertTrue(titles(a, t -> t.equals("当前点")).stream().allMatch(c -> c.getSnippet().split("地址").length == 2));
		a.findViewById(R.id.ImageButtonNeighCell).performClick();
		// The neighbour-cell button on this screen leads to exactly one own-position marker.
		waitFor(() -> titles(a, t -> t.equals("当前位置")).size() == 1);
	}

	@Test
	public void gpsScreenKeepsTheTypedHexCellInItsHistoryAndShowsThePhoneOnMyLocation() throws Exception {
		login("test", "123456");
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperator("");	// no SIM: locating still turns on
		GpsSearchActivity a = Robolectric.buildActivity(GpsSearchActivity.class).setup().get();
		// The my-location button shows the GPS text even without a network operator.
		a.findViewById(R.id.ImageButtonMyLocation).performClick();
		assertTrue(a.findViewById(R.id.TextViewGps).isShown());

		// The GSM panel has its own lac and cell fields and history button.
		a.findViewById(R.id.buttonSearchGsm).performClick();
		a.<CheckBox>findViewById(R.id.box1).setChecked(true);
		type(a, R.id.EditTextLac, "28000A");
		type(a, R.id.EditTextCell, "12FFBD301");	// an NR cell id, beyond int
		a.findViewById(R.id.GsmSearchButton).performClick();
		// The GSM marker is matched by its title prefix.
		waitForMarker(a, t -> t.startsWith("移动联通基站"));
		a.findViewById(R.id.GsmHistoryButton).performClick();
		AlertDialog history = ShadowAlertDialog.getLatestAlertDialog();
		// The history's first row is the hex search just made, stored with [16].
		assertEquals("0-28000A-12FFBD301[16]", history.<ListView>findViewById(R.id.ListView01).getAdapter().getItem(0));
	}

	@Test
	public void globalSearchPlacesACellOfAnyCountryAndOffersItsNeighbourCells() throws Exception {
		login("test", "123456");
		GlobalCellSearchActivity a = Robolectric.buildActivity(GlobalCellSearchActivity.class).setup().get();
		type(a, R.id.EditTextMcc001, "262");
		type(a, R.id.EditTextMnc, "1");
		type(a, R.id.EditTextLac, "1001");
		a.findViewById(R.id.GsmSearchButton).performClick();
		// The toast is posted, so the looper is idled before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		// With the cell field still empty the search stops at this prompt.
		assertEquals("请输入完整参数。", ShadowToast.getTextOfLatestToast());
		type(a, R.id.EditTextCell, "20001");
		a.findViewById(R.id.GsmSearchButton).performClick();
		Marker m = waitForMarker(a, t -> t.equals("262-1-1001-20001"));
		assertEquals(52.52, m.getPosition().latitude, 0.01);
		// The global result's snippet ends with the range value and no unit.
		assertTrue(m.getSnippet().endsWith("范围：800"));

		a.findViewById(R.id.ImageButtonNeighCell).performClick();
		// The neighbour-cell button on this screen opens a dialog with this title.
		assertEquals("显示相邻基站", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void navigationGoesFromTheInfoWindowToTheRouteAndTheNaviScreenAndSidNidHelpOpensItsPage() throws Exception {
		login("test", "123456");
		// Fine location is granted before the screen is built.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		ActivityController<ManualSearchActivity> screen = Robolectric.buildActivity(ManualSearchActivity.class).setup();
		ManualSearchActivity a = screen.get();
		type(a, R.id.ClearEditTextLac1, "9340");
		type(a, R.id.ClearEditTextCell1, "12001");
		a.findViewById(R.id.GsmSearchButton).performClick();
		Marker m = waitForMarker(a, t -> t.equals("0-9340-12001[10]"));
		tap(a, m);
		a.findViewById(R.id.inforwindow_btn1).performClick();	// no fix yet: no route
		assertNull(shadowOf(a).getNextStartedActivity());
		TestSupport.fix(23.10, 113.20);
		a.findViewById(R.id.inforwindow_btn1).performClick();
		Intent route = shadowOf(a).getNextStartedActivity();
		assertEquals(23.0974, Double.parseDouble(route.getStringExtra("startlat")), 1e-4);	// the fix in GCJ-02, as AMap hands it out
		// targetlat holds the marker's latitude as Double.toString would render it.
		assertEquals(m.getPosition().latitude + "", route.getStringExtra("targetlat"));
		screen.pause().stop().destroy();	// leaving the screen stops its location updates
		assertTrue(shadowOf((android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().isEmpty());

		// The route screen is started with the intent the info window produced.
		RouteSearchActivity r = Robolectric.buildActivity(RouteSearchActivity.class, route).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// One start marker and one end marker.
		assertEquals(2, titles(r, t -> t.equals("起点") || t.equals("终点")).size());
		assertEquals(2, MapProbe.polylines(r.findViewById(R.id.Map_View)).get(0).getOptions().getPoints().size());	// the line between them
		r.findViewById(R.id.buttonResult).performClick();
		Intent navi = shadowOf(r).getNextStartedActivity();
		// The navigation intent carries the route's target longitude as its end longitude.
		assertEquals(route.getStringExtra("targetlng"), navi.getStringExtra("endlng"));
		SimpleGPSNaviActivity n = Robolectric.buildActivity(SimpleGPSNaviActivity.class, navi).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// After idling, the navigation screen shows its total distance line.
		assertTrue(((TextView) n.findViewById(R.id.navi_distance)).getText().toString().startsWith("全程："));

		CdmaSearchActivity c = Robolectric.buildActivity(CdmaSearchActivity.class).setup().get();
		// The SID/NID help button opens the web page screen, which is then built with the same
		// intent.
		c.findViewById(R.id.SearchSidNidButton).performClick();
		Intent help = shadowOf(c).getNextStartedActivity();
		assertEquals(CommonLoadWebsiteActivity.class.getName(), help.getComponent().getClassName());
		Robolectric.buildActivity(CommonLoadWebsiteActivity.class, help).setup();
	}

	@Test
	public void theAdvancedAndMoreMenusOpenTheirSearches() throws Exception {
		login("test", "123456");
		// A network operator and an empty Wi-Fi scan list are set before the main screen starts.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperator("46000");
		shadowOf((android.net.wifi.WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(new ArrayList<>());
		CellMapActivity_sim main = Robolectric.buildActivity(CellMapActivity_sim.class).setup().get();
		// The arrays are aligned by index: button i of the first popup must open advanced[i],
		// button i of the second more[i].
		Class<?>[] advanced = { CdmaSearchActivity.class, GpsSearchActivity.class, GlobalCellSearchActivity.class, MacSearchActivity.class };
		Class<?>[] more = { SingleCellSearchActivity.class, CdmaSingleCellSearchActivity.class, Gps2CellSearchActivity.class, MoreMenuActivity.class };
		int[] buttons = { R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4 };
		for (int i = 0; i < 4; i++) {
			// buttonExit opens the first popup, buttonMore the second; popup() always reads the
			// latest window.
			main.findViewById(R.id.buttonExit).performClick();
			popup().getContentView().findViewById(buttons[i]).performClick();
			assertEquals(advanced[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
			main.findViewById(R.id.buttonMore).performClick();
			popup().getContentView().findViewById(buttons[i]).performClick();
			assertEquals(more[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		// The overflow item shows a popup whose cancel button starts nothing.
		shadowOf(main).clickMenuItem(R.id.action_search_more);
		assertTrue(popup().isShowing());
		popup().getContentView().findViewById(R.id.btnCancel).performClick();
		assertNull(shadowOf(main).getNextStartedActivity());
		// The GSM button opens the manual search.
		main.findViewById(R.id.buttonSearchGsm).performClick();
		assertEquals(ManualSearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	// --- helpers ---

	private static android.widget.PopupWindow popup() {
		// Returns the last popup window the shadow application recorded.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static void type(Activity a, int id, String text) {
		a.<EditText>findViewById(id).setText(text);
	}

	/** Clicks the search button and returns the message of the dialog it ends with. */
	private static String search(ManualSearchActivity a) throws InterruptedException {
		// Reset so the wait only sees dialogs from this click; ProgressDialog extends AlertDialog,
		// so the progress dialog is skipped until the final one appears.
		ShadowAlertDialog.reset();
		a.findViewById(R.id.GsmSearchButton).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
		// String.valueOf turns a null message into "null" instead of failing.
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	private static void pick(AlertDialog d, int row) {
		ListView list = d.findViewById(R.id.ListView01);
		// A row view is built from the adapter and clicked with the row number as both position
		// and id, as a user tap would report it.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
	}

	private static AMap map(Activity a) {
		return a.<MapView>findViewById(R.id.Map_View).getMap();
	}

	private static List<Marker> markers(Activity a) {
		// Copies the markers so callers iterate a snapshot.
		return new ArrayList<>(MapProbe.markers(a.findViewById(R.id.Map_View)));
	}

	/**
	 * Markers without a title are skipped before the predicate is applied.
	 */
	private static List<Marker> titles(Activity a, Predicate<String> title) {
		List<Marker> l = new ArrayList<>();
		for (Marker m : markers(a))
			if (m.getTitle() != null && title.test(m.getTitle()))
				l.add(m);
		return l;
	}

	private static Marker waitForMarker(Activity a, Predicate<String> title) throws InterruptedException {
		// Polls until a matching marker exists, then reads the list again to return its first
		// match.
		waitFor(() -> !titles(a, title).isEmpty());
		return titles(a, title).get(0);
	}

	/**
	 * Projects the marker's position to screen pixels and sends a down and an up event 50 ms apart
	 * at that point, which the map treats as a tap; the assertion checks that this marker's info
	 * window opened.
	 */
	private static void tap(Activity a, Marker m) {
		View v = a.findViewById(R.id.Map_View);
		Point p = map(a).getProjection().toScreenLocation(m.getPosition());
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
		assertSame(m, map(a).getInfoWindowMarker());
	}
}
