/*
 * Robolectric tests for app start, login, session handling and the main map screens. phone() runs
 * before each test: it fakes a network operator, a serving GSM cell and registered GSM and LTE
 * cells, and an empty Wi-Fi scan list, then deletes today's history file, which clean deletes
 * again. Tests build SplashActivity, log in through TestSupport.login or build one of the main
 * screens, feed GPS fixes through TestSupport.fix and inspect map markers through MapProbe. They
 * then check view texts, dialogs, toasts, started intents, preferences and written files.
 */
package com.sollenia.cellmap.sydedex;

import static com.sollenia.cellmap.sydedex.TestSupport.fix;
import static com.sollenia.cellmap.sydedex.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.CellIdentityCdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapProbe;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.sollenia.cellmap.sydedex.ui.AlertActivity;
import com.sollenia.cellmap.sydedex.ui.CellMapActivity;
import com.sollenia.cellmap.sydedex.ui.CellMapActivityOld;
import com.sollenia.cellmap.sydedex.ui.CellinfoDetailActivity;
import com.sollenia.cellmap.sydedex.ui.CellMapActivity_sim;
import com.sollenia.cellmap.sydedex.ui.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellIdentityGsmBuilder;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellIdentityNrBuilder;
import org.robolectric.shadows.CellInfoGsmBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.CellInfoNrBuilder;
import org.robolectric.shadows.CellSignalStrengthNrBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StartAndMainTest {
	/**
	 * The application cast to GlobalDeclare for its login state, account, location and cell info.
	 */
	private final GlobalDeclare app = (GlobalDeclare) RuntimeEnvironment.getApplication();
	/**
	 * Today's history file, named yyyyMMdd.txt, where the main map records the day's positions and
	 * cells.
	 */
	private final File history = new File("/sdcard/CellMap/history/" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".txt");

	@Before
	public void phone() {
		TestSupport.phoneScreens();
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setNetworkOperator("46000");
		GsmCellLocation serving = new GsmCellLocation();
		// Matches the registered GSM CellInfo below, so the old and new telephony calls report the
		// same cell.
		serving.setLacAndCid(9340, 12001);
		shadowOf(tm).setCellLocation(serving);
		shadowOf(tm).setAllCellInfo(Arrays.<CellInfo>asList(
				CellInfoGsmBuilder.newBuilder().setRegistered(true).setCellIdentity(CellIdentityGsmBuilder.newBuilder()
						.setMcc("460").setMnc("00").setLac(9340).setCid(12001).build()).build(),
				CellInfoLteBuilder.newBuilder().setRegistered(true).setCellIdentity(CellIdentityLteBuilder.newBuilder()
						.setMcc("460").setMnc("00").setTac(24580).setCi(123456001).build()).build()));
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(new ArrayList<>());
		// The storage root is created so screens can write under /sdcard.
		new File("/sdcard").mkdirs();
		// Starts without today's file, so any record read later comes from this test.
		history.delete();
	}

	@After
	public void clean() {
		history.delete();
	}

	/** The consent dialog; a main screen's late auto-login of an earlier test may show its notice too. */
	private static AlertDialog privacyDialog() {
		// The dialog is matched by its negative button text instead of taking the latest one,
		// since another dialog may have been shown after it.
		for (android.app.Dialog d : ShadowAlertDialog.getShownDialogs())
			if (d instanceof AlertDialog && "不同意".contentEquals(((AlertDialog) d).getButton(DialogInterface.BUTTON_NEGATIVE).getText()))
				return (AlertDialog) d;
		return null;
	}

	/** A GPS fix a second after the last one (the location client asks for one a second). */
	@Test
	public void firstStartAsksConsentThenPermissionsThenLogsInAndOpensTheMap() throws Exception {
		// Saved credentials let the splash log in by itself once permissions are answered.
		app.getSharedPreferences("user_info", 0).edit().putString("name", "test").putString("pass", "123456").commit();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		AlertDialog privacy = privacyDialog();
		assertTrue(privacy.isShowing());
		privacy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the work posted after consent, which requests the permissions.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(900, shadowOf(splash).getLastRequestedPermission().requestCode);
		String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
		// A zero-filled array answers every permission with PERMISSION_GRANTED, which is 0.
		splash.onRequestPermissionsResult(900, asked, new int[asked.length]);
		waitFor(app::getLoginState);
		assertEquals("test", app.getAccounts());
		// Advancing the looper 200 ms runs the delayed start of the main screen.
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(CellMapActivity_sim.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		// a later start skips the consent dialog
		ShadowAlertDialog.reset();
		SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(900, shadowOf(again).getLastRequestedPermission().requestCode);
	}

	@Test
	public void refusingThePrivacyPolicyClosesTheApp() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		privacyDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(splash.isFinishing());
		// Refusing finishes the splash before any permission is requested.
		assertNull(shadowOf(splash).getLastRequestedPermission());
	}

	@Test
	public void loginAnswersEachServerReply() throws Exception {
		LoginActivity wrong = TestSupport.login("test", "bad");
		// Each failed reply leaves its own text in the status view.
		assertEquals("登陆失败，账号密码不正确！", ((TextView) wrong.findViewById(R.id.LoginStateTextView)).getText().toString());
		LoginActivity expired = TestSupport.login("old", "123456");
		assertEquals("登陆失败，账号已过期，请联系客服续期！", ((TextView) expired.findViewById(R.id.LoginStateTextView)).getText().toString());
		assertFalse(app.getLoginState());

		LoginActivity right = TestSupport.login("test", "123456");
		// A successful login finishes the login screen and saves the name in user_info.
		assertTrue(right.isFinishing());
		assertTrue(app.getLoginState());
		assertEquals("test", app.getSharedPreferences("user_info", 0).getString("name", ""));
	}

	@Test
	public void aLaterLoginElsewhereEndsThisSession() throws Exception {
		TestSupport.login("test", "123456");
		CellMapActivity_sim main = Robolectric.buildActivity(CellMapActivity_sim.class).setup().get();
		// the same account logs in on another phone
		new com.sollenia.cellmap.myclass.LoginManager().login("test", "123456", "other", "" + (System.currentTimeMillis() + 1000));
		// The 20 is passed as waitFor's first argument; peek leaves the intent in place for
		// getNextStartedActivity.
		waitFor(20, () -> shadowOf(main).peekNextStartedActivity() != null);
		Intent alert = shadowOf(main).getNextStartedActivity();
		assertEquals(AlertActivity.class.getName(), alert.getComponent().getClassName());

		AlertActivity notice = Robolectric.buildActivity(AlertActivity.class, alert).setup().get();
		notice.findViewById(R.id.Button1).performClick();
		// The notice's button sets the static isFinish flag; it is reset because static state
		// would carry into later tests.
		assertTrue(CellMapActivity_sim.isFinish);
		CellMapActivity_sim.isFinish = false;
		assertEquals(CellMapActivity_sim.class.getName(), shadowOf(notice).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void mainMapShowsPositionCellsTheirMarkersAndRecordsTheDay() throws Exception {
		TestSupport.login("test", "123456");
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// The reported list is copied before the NR cell is added.
		List<CellInfo> cells = new ArrayList<>(tm.getAllCellInfo());
		cells.add(TestSupport.nrCell());	// an NR cell id is beyond int
		shadowOf(tm).setAllCellInfo(cells);
		CellMapActivity_sim main = Robolectric.buildActivity(CellMapActivity_sim.class).setup().get();
		MapView map = (MapView) main.findViewById(R.id.Map_View);
		fix(23.13168, 113.25867);	// WGS-84 from the GPS; the map gets GCJ-02, as AMap hands it out, among the cells
		// 23.13168 becomes 23.1290 after the coordinate shift, 0.00268 degrees lower.
		assertEquals(23.1290, app.getMyLocation().getLatitude(), 1e-5);
		assertNotNull(MapProbe.marker(map, "当前位置"));

		// Waits, again with 20, until the GSM text is shown and both the GSM and NR markers exist.
		waitFor(20, () -> main.findViewById(R.id.TextView03).isShown() && MapProbe.marker(map, "GSM基站") != null
				&& MapProbe.marker(map, "Nr基站") != null);
		assertTrue(((TextView) main.findViewById(R.id.TextView03)).getText().toString().startsWith("GSM:(0) 9340 - 12001"));
		assertTrue(((TextView) main.findViewById(R.id.TextView02)).getText().toString().startsWith("LTE:(0) 24580-123456001"));
		Marker gsm = MapProbe.marker(map, "GSM基站");
		assertTrue(gsm.getSnippet(), gsm.getSnippet().contains("Lac：9340\nCid：12001\nLat：23.129100\nLng：113.264400"));
		// The history file is read as UTF-8 text.
		String day = new String(Files.readAllBytes(history.toPath()), "UTF-8");
		// (?s) lets .* cross line breaks; the record holds the shifted latitude and longitude and
		// a semicolon list of cells with null slots.
		assertTrue(day, day.matches("(?s).*,23\\.1290\\d*,113\\.2639\\d*,0-9340-12001;null;0-24580-123456001;null.*"));
		assertEquals("0-9340-12001;null;0-24580-123456001;null", app.getCurrentCellInfo());

		map.getMap().moveCamera(CameraUpdateFactory.zoomTo(19));	// zoomed in, the cells' icons lie apart
		// Toasts are reset so the count covers only this tap.
		ShadowToast.reset();
		MapProbe.tap(map, gsm);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ShadowToast.shownToastCount());	// one "move" for the whole touch
		assertEquals("GSM基站", ((TextView) map.findViewById(R.id.marker_name)).getText().toString());
		// The info window's first button opens the route screen, the second the street view with
		// the marker's latitude.
		map.findViewById(R.id.inforwindow_btn1).performClick();
		assertEquals(RouteSearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		map.findViewById(R.id.inforwindow_btn2).performClick();
		Intent street = shadowOf(main).getNextStartedActivity();
		assertEquals(StreetViewActivity_baidu.class.getName(), street.getComponent().getClassName());
		assertEquals(gsm.getPosition().latitude, street.getDoubleExtra("glat", 0), 1e-9);

		shadowOf(tm).setNetworkOperator("");	// no network: the my-location button still centres the map
		main.findViewById(R.id.ImageButtonMyLocation).performClick();

		// Back shows the exit dialog; its negative button clears AUTO_ISCHECK and kills the
		// process, which ShadowProcess records.
		main.onBackPressed();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(app.getSharedPreferences("user_info", 0).getBoolean("AUTO_ISCHECK", true));
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void trackDotsNeedTenMetresAndTheTrackSetting() throws Exception {
		CellMapActivity_sim main = Robolectric.buildActivity(CellMapActivity_sim.class).setup().get();
		MapView map = (MapView) main.findViewById(R.id.Map_View);
		fix(23.1290, 113.2640);
		// 0.00003 degrees of latitude is about 3.3 m (one degree is about 111 km), under ten
		// metres, so no new dot.
		fix(23.12903, 113.2640);
		assertEquals(1, MapProbe.markers(map).stream().filter(m -> "当前位置".equals(m.getTitle())).count());
		// 0.0002 degrees from the first fix is about 22 m, so a second dot appears.
		fix(23.1292, 113.2640);
		assertEquals(2, MapProbe.markers(map).stream().filter(m -> "当前位置".equals(m.getTitle())).count());

		// With ShowTrack off, a fix about 89 m away adds no dot.
		app.getSharedPreferences("setting_info", 0).edit().putBoolean("ShowTrack", false).commit();
		fix(23.1300, 113.2640);
		assertEquals(2, MapProbe.markers(map).stream().filter(m -> "当前位置".equals(m.getTitle())).count());
	}

	@Test
	public void neighbourCellsAroundTheOwnPositionAndTheDailyLimit() throws Exception {
		TestSupport.login("test", "123456");
		CellMapActivity_sim main = Robolectric.buildActivity(CellMapActivity_sim.class).setup().get();
		MapView map = (MapView) main.findViewById(R.id.Map_View);
		fix(23.1290, 113.2640);
		main.findViewById(R.id.ImageButtonNeighCell).performClick();
		// The positive button starts the neighbour query, which ends with the completion toast.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "查询完成".equals(ShadowToast.getTextOfLatestToast()));
		// At least four neighbour markers are placed around the fix.
		assertTrue(MapProbe.markers(map).stream().filter(m -> "相邻基站".equals(m.getTitle())).count() >= 4);

		app.setLoginState(false); // logged out, as the account menu's exit does
		TestSupport.login("nolookups", "123456");
		main.findViewById(R.id.ImageButtonNeighCell).performClick();
		// This time the neutral button starts the query, which the account's daily limit refuses.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		waitFor(() -> ShadowToast.showedToast("该账号已超过当天最大使用次数！"));
		assertEquals(0, MapProbe.markers(map).stream().filter(m -> "相邻基站".equals(m.getTitle())).count());
	}

	@Test
	public void cellInfoDetailShowsTheServingCellsParameters() throws Exception {
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		List<CellInfo> cells = new ArrayList<>(tm.getAllCellInfo());
		// An NR cell with an SS-RSRP of -95, the value both the summary and the NR list must show.
		cells.add(CellInfoNrBuilder.newBuilder().setCellIdentity(CellIdentityNrBuilder.newBuilder().setMcc("460").setMnc("00").build())
				.setCellSignalStrength(CellSignalStrengthNrBuilder.newBuilder().setSsRsrp(-95).setSsRsrq(-11).build()).build());
		// a CDMA cell at 23.129 N 113.264 E, in quarter seconds
		cells.add(new CellInfoCdma(0, true, 0, new CellIdentityCdma(1, 13824, 3001, 1631001, 333058, null, null), new CellSignalStrengthCdma()));
		// The list is now GSM, LTE, NR and CDMA, in that order.
		shadowOf(tm).setAllCellInfo(cells);
		CellMapActivity_sim main = Robolectric.buildActivity(CellMapActivity_sim.class).setup().get();
		// The cell info menu item starts the detail screen, which is built with that intent.
		shadowOf(main).clickMenuItem(R.id.action_cellinfo);
		Intent detail = shadowOf(main).getNextStartedActivity();
		android.app.Activity info = Robolectric.buildActivity(CellinfoDetailActivity.class, detail).setup().get();
		assertEquals("9340", ((TextView) info.findViewById(R.id.tv_gsm_lac)).getText().toString());
		assertEquals("12001", ((TextView) info.findViewById(R.id.tv_gsm_cellid)).getText().toString());
		assertEquals("24580", ((TextView) info.findViewById(R.id.tv_lte_tac)).getText().toString());
		assertTrue(((TextView) info.findViewById(R.id.tv_gsm_operater)).getText().toString().contains("中国移动"));
		assertEquals("-95", ((TextView) info.findViewById(R.id.tv_nr_rsrp)).getText().toString());
		ListView nr = info.findViewById(R.id.lv_nr);
		assertEquals("-95", ((TextView) nr.getAdapter().getView(0, null, nr).findViewById(R.id.tv_rsrp)).getText().toString());
		// Quarter seconds divided by 14400 give degrees: 333058 is about 23.129 and 1631001 about
		// 113.264, shown one per line.
		assertEquals("333058\n1631001", ((TextView) info.findViewById(R.id.tv_cdma_location)).getText().toString());

		// Index 2 is the NR cell added above.
		cells.remove(2);	// the next refresh reports no NR cell
		shadowOf(tm).setAllCellInfo(cells);
		// The private loadPhoneDatas is called by reflection to refresh the screen at once.
		java.lang.reflect.Method refresh = CellinfoDetailActivity.class.getDeclaredMethod("loadPhoneDatas");
		refresh.setAccessible(true);
		refresh.invoke(info);
		nr.layout(nr.getLeft(), nr.getTop(), nr.getRight(), nr.getBottom() + 1);	// the list's next layout
		// After the refresh and layout the NR list has no rows.
		assertEquals(0, nr.getChildCount());
	}

	@Test
	public void shareSavesAScreenshotAndOffersItThroughTheFileProvider() {
		CellMapActivity_sim main = Robolectric.buildActivity(CellMapActivity_sim.class).setup().get();
		TestSupport.sdcard();
		shadowOf(main).clickMenuItem(R.id.action_share);
		Intent chooser = shadowOf(main).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		android.net.Uri shot = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The screenshot is offered through the app's file provider authority.
		assertEquals("com.sollenia.cellmap.sydedex.fileProvider", shot.getAuthority());
		File png = new File("/sdcard/CellMap/ScreenShot/" + shot.getLastPathSegment());
		// A non-empty file proves the screenshot was written; it is deleted afterwards.
		assertTrue(png.length() > 0);
		png.delete();
	}

	@Test
	public void olderStartOpensTheOlderMainScreensWithTheSameJobs() {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		// The older start screen opens CellMapActivity, which is built with that intent.
		Intent next = shadowOf(start).getNextStartedActivity();
		assertEquals(CellMapActivity.class.getName(), next.getComponent().getClassName());
		CellMapActivity main = Robolectric.buildActivity(CellMapActivity.class, next).setup().get();
		shadowOf(main).clickMenuItem(R.id.action_cellinfo);
		assertEquals(CellinfoDetailActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// The oldest main screen shows its map on start.
		CellMapActivityOld old = Robolectric.buildActivity(CellMapActivityOld.class).setup().get();
		assertTrue(old.findViewById(R.id.Map_View).isShown());
		// Without a network both my-location buttons are pressed; the test passes as long as
		// neither throws.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperator("");	// no network
		main.findViewById(R.id.ImageButtonMyLocation).performClick();
		old.findViewById(R.id.ImageButtonMyLocation).performClick();
	}
}
