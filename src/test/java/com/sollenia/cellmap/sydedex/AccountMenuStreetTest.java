/*
 * Robolectric tests that drive the account, settings, "more" and "others" menus, the registration
 * and renewal screens that spend points, the points and payment screens, and the street view
 * screens. Each test builds a real activity, clicks its views or preference entries, and then
 * checks the next started intent, the latest dialog or toast, stored preferences or the
 * PointsManager balance. The helpers next and started each take the next started intent off the
 * shadow's queue, so they must run in the same order as the clicks. Screens that wait for a server
 * answer are polled with waitFor until their button is enabled again or a new dialog appears.
 */
package com.sollenia.cellmap.sydedex;

import static com.sollenia.cellmap.sydedex.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.sollenia.cellmap.sydedex.ui.AddressSearchActivity;
import com.sollenia.cellmap.sydedex.ui.CdmaSingleCellSearchActivity;
import com.sollenia.cellmap.sydedex.ui.CellMapActivity_sim;
import com.sollenia.cellmap.sydedex.ui.CellMapPasswordReviseActivity;
import com.sollenia.cellmap.sydedex.ui.CellMapUserCheckActivity;
import com.sollenia.cellmap.sydedex.ui.CellTrackActivity;

import net.umipay.android.UmipayOrderInfo;
import net.youmi.android.offers.PointsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AccountMenuStreetTest {
	/**
	 * The same application object the activities use, so login state and cell info set here are
	 * what the screens read.
	 */
	private final GlobalDeclare app = (GlobalDeclare) RuntimeEnvironment.getApplication();

	@Before
	public void phone() {
		TestSupport.phoneScreens();
	}

	/** Builds the screen the last click started, from the intent it was started with. */
	private static <T extends Activity> T next(Activity from, Class<T> c) {
		// getNextStartedActivity removes the intent it returns, so a second call returns the
		// intent from the following click, not this one.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		// Passing the captured intent lets the new screen read the extras its caller put in.
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** What the last click started: the class, or the action and address. */
	private static String started(Activity from) {
		Intent i = shadowOf(from).getNextStartedActivity();
		// Explicit intents name a class; implicit ones for the browser, SMS or system settings
		// have no component and are described as action plus data.
		return i.getComponent() != null ? i.getComponent().getClassName() : i.getAction() + " " + i.getDataString();
	}

	/** Taps the entry with this key in the screen's preference list. */
	private static void tap(PreferenceActivity a, String key) {
		ListView list = a.getListView();
		// The adapter's items are the Preference objects themselves, so an entry is found by its
		// key rather than its position.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (key.equals(((Preference) list.getAdapter().getItem(i)).getKey())) {
				// Idling the main looper runs the work the click posts, such as showing a dialog
				// or starting a screen, before the caller checks the result.
				list.performItemClick(null, i, i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		fail("no entry " + key);
	}

	private static AlertDialog dialog() {
		// This is the last dialog shown anywhere in the app, so message() always reads whichever
		// dialog appeared most recently.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Presses a button of the latest dialog and runs what it posts. */
	private static void press(int which) {
		dialog().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The main map, on a phone whose Wi-Fi scan found nothing. */
	private CellMapActivity_sim main() {
		// The shadow WifiManager hands this list to getScanResults, so the screen built next finds
		// no networks.
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(new ArrayList<>());
		return Robolectric.buildActivity(CellMapActivity_sim.class).setup().get();
	}

	private static String message() {
		return shadowOf(dialog()).getMessage().toString();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Tests compare this balance before and after an action to see whether points were spent.
	 */
	private int points() {
		return PointsManager.getInstance(app).queryPoints();
	}

	@Test
	public void accountMenuOpensLoginRegisterAndAccountPagesAndExitLogsOut() throws Exception {
		TestSupport.login("test", "123456");
		assertTrue(app.getLoginState());
		CellMapActivity_sim main = main();
		shadowOf(main).clickMenuItem(R.id.action_usermanage);
		com.sollenia.cellmap.sydedex.ui.CellMapUsesrIdManagerActivity menu = next(main, com.sollenia.cellmap.sydedex.ui.CellMapUsesrIdManagerActivity.class);
		tap(menu, "login");
		assertEquals(LoginActivity.class.getName(), started(menu));
		tap(menu, "register");
		next(menu, HowRegeditActivity.class);
		tap(menu, "check");
		WebView page = next(menu, CellMapUserCheckActivity.class).findViewById(R.id.wv);
		assertEquals("http://www.cellsite.example/cellmapapi/cellmapuseradmin.aspx", shadowOf(page).getLastLoadedUrl());
		tap(menu, "mima");
		page = next(menu, CellMapPasswordReviseActivity.class).findViewById(R.id.wv);
		assertEquals("http://www.cellsite.example/cellmapapi/cellmappwrevise.aspx", shadowOf(page).getLastLoadedUrl());
		// getBoolean is given true as the default below, so that assertion passes only if logging
		// out stored false.
		tap(menu, "exit");
		assertFalse(app.getLoginState());
		assertFalse(app.getSharedPreferences("user_info", 0).getBoolean("AUTO_ISCHECK", true));

		// the older menu: points registration and renewal, the account pages in the browser
		CellMapUsesrIdManagerActivity old = Robolectric.buildActivity(CellMapUsesrIdManagerActivity.class).setup().get();
		tap(old, "register");
		assertEquals(RegisterIdActivity.class.getName(), started(old));
		tap(old, "renew");
		assertEquals(RenewIdActivity.class.getName(), started(old));
		tap(old, "check");
		// This menu opens the account pages through the browser with ACTION_VIEW instead of an
		// in-app WebView.
		assertEquals(Intent.ACTION_VIEW + " http://userhost.example/cellmapuseradmin.aspx", started(old));
		tap(old, "mima");
		assertEquals(Intent.ACTION_VIEW + " http://userhost.example/cellmappwrevise.aspx", started(old));
	}

	@Test
	public void settingsSwitchTheTrackCleanTheCacheAndShowUpdateAboutHelp() throws Exception {
		CellMapActivity_sim main = main();
		shadowOf(main).clickMenuItem(R.id.action_setting);
		SettingActivity s = next(main, SettingActivity.class);
		tap(s, "switch_preference");
		// With true as the default, the assertion proves the toggle stored false.
		assertFalse(app.getSharedPreferences("setting_info", 0).getBoolean("ShowTrack", true));

		// Files already in the cache folder are read first and written back afterwards, and the
		// folder is deleted only if this test created it.
		File dir = new File("/sdcard/CellMap");
		boolean made = dir.mkdirs();
		File[] cache = { new File(dir, "GsmCellData.txt"), new File(dir, "CdmaCellData.txt") };
		byte[][] kept = new byte[2][];
		for (int i = 0; i < 2; i++) {
			kept[i] = cache[i].exists() ? Files.readAllBytes(cache[i].toPath()) : null;
			Files.write(cache[i].toPath(), "9340,12001".getBytes());
		}
		tap(s, "clean");
		assertTrue(message().contains("GsmCellData.txt"));
		press(AlertDialog.BUTTON_POSITIVE);
		assertFalse(cache[0].exists() || cache[1].exists());
		assertEquals("本地缓存数据已清除！", ShadowToast.getTextOfLatestToast());
		for (int i = 0; i < 2; i++)
			if (kept[i] != null)
				Files.write(cache[i].toPath(), kept[i]);
		if (made)
			dir.delete();

		tap(s, "gps_setting");
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(s).getNextStartedActivity().getAction());
		tap(s, "about");
		assertEquals("版本：3.6.8.8.4.2\r\n网址：http://www.mapsite.example", message());
		tap(s, "help");
		assertEquals(app.getHelpMessage(), message());
		// The help dialog is kept so the wait below can tell when the update check has shown a
		// different dialog.
		AlertDialog help = dialog();
		tap(s, "update");
		waitFor(() -> dialog() != help);
		assertEquals("软件更新", shadowOf(dialog()).getTitle().toString());
	}

	@Test
	public void moreAndOthersMenusRouteEveryEntryAndShareTheCellsBySms() throws Exception {
		CellMapActivity_sim main = main();
		main.findViewById(R.id.buttonMore).performClick();
		// btn4 is the fourth button of the "more" popup, and BottomMenu2 maps it to
		// MoreMenuActivity.
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn4).performClick();
		MoreMenuActivity more = next(main, MoreMenuActivity.class);
		// Pairs a preference key with the screen it should start; the key is the assertion
		// message, so a failure names the entry.
		Object[][] routes = { { "user_manager", com.sollenia.cellmap.sydedex.ui.CellMapUsesrIdManagerActivity.class },
				{ "track", CellTrackActivity.class }, { "setting", SettingActivity.class }, { "singleCell", SingleCellSearchActivity.class },
				{ "CdmasingleCell", CdmaSingleCellSearchActivity.class }, { "Lac", LacSearchActivity.class }, { "neigh", Gps2CellSearchActivity.class },
				{ "address2gps", AddressSearchActivity.class }, { "wifi_info", WifiMapActivity.class } };
		for (Object[] r : routes) {
			tap(more, (String) r[0]);
			assertEquals((String) r[0], ((Class<?>) r[1]).getName(), started(more));
		}
		// manyCell shows a dialog rather than starting a screen.
		tap(more, "manyCell");
		assertTrue(message().contains("批量查询"));
		tap(more, "others");
		OthersActivity others = next(more, OthersActivity.class);
		// Arrays.copyOf keeps the first three pairs (user_manager, track, setting), which the
		// others menu shares with the more menu.
		for (Object[] r : Arrays.copyOf(routes, 3)) {
			tap(others, (String) r[0]);
			assertEquals(((Class<?>) r[1]).getName(), started(others));
		}
		// The others menu uses the key GsmsingleCell for the screen that the more menu reaches
		// through singleCell.
		tap(others, "GsmsingleCell");
		assertEquals(SingleCellSearchActivity.class.getName(), started(others));
		tap(others, "wifi_info");
		assertEquals(WifiMapActivity.class.getName(), started(others));
		tap(others, "help");
		assertEquals(app.getHelpMessage(), message());

		// loc_share must send this string unchanged as the SMS body, to an smsto: address with no
		// number.
		app.setCurrentCellInfo("0-9340-12001;null;0-24580-123456001;null");
		for (PreferenceActivity menu : new PreferenceActivity[] { more, others }) {
			tap(menu, "loc_share");
			press(AlertDialog.BUTTON_POSITIVE);
			Intent sms = shadowOf(menu).getNextStartedActivity();
			assertEquals(Intent.ACTION_SENDTO + " smsto:", sms.getAction() + " " + sms.getDataString());
			assertEquals("0-9340-12001;null;0-24580-123456001;null", sms.getStringExtra("sms_body"));
		}
	}

	@Test
	public void registrationAndRenewalSpendPointsOnlyAfterTheServersOk() throws Exception {
		RegisterIdActivity reg = Robolectric.buildActivity(RegisterIdActivity.class).setup().get();
		// A suffix taken from the clock makes each run register an account that does not exist
		// yet.
		String id = "r11x" + System.currentTimeMillis();
		((EditText) reg.findViewById(R.id.EditTextUserId1)).setText(id);
		reg.findViewById(R.id.ButtonRegister).performClick();
		assertTrue(message(), message().contains("积分不够"));
		press(AlertDialog.BUTTON_NEGATIVE);
		// With no points, the negative button of the "not enough points" dialog leads to the
		// payment screen.
		assertEquals(YouMiPaySdkManagerActivity.class.getName(), started(reg));

		PointsManager.getInstance(app).awardPoints(300);	// points come from test code only
		reg.findViewById(R.id.ButtonRegister).performClick();
		press(AlertDialog.BUTTON_POSITIVE);
		// The register button is re-enabled once the server has answered, so this wait marks the
		// end of the request.
		waitFor(() -> reg.findViewById(R.id.ButtonRegister).isEnabled());
		assertEquals("账号" + id + "注册成功，\r\n有效期1个月，\r\n原始密码888888", text(reg, R.id.RegisterResultTextView));
		// The 300 awarded points are spent only after a successful answer, leaving 0.
		assertEquals(0, points());

		PointsManager.getInstance(app).awardPoints(300);
		RenewIdActivity renew = Robolectric.buildActivity(RenewIdActivity.class).setup().get();
		((EditText) renew.findViewById(R.id.EditTextUserId1)).setText(id);
		renew.findViewById(R.id.ButtonRenew).performClick();
		press(AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> renew.findViewById(R.id.ButtonRenew).isEnabled());
		assertEquals("账号" + id + "续期成功，有效期延长1个月", text(renew, R.id.RegisterResultTextView));
		assertEquals(0, points());
		// A renewed account logs in with the original password shown in the registration result.
		TestSupport.login(id, "888888");
		assertTrue(app.getLoginState());
	}

	@Test
	public void otherAnswersOrTooFewPointsSpendNothing() throws Exception {
		PointsManager.getInstance(app).awardPoints(300);
		RegisterIdActivity reg = Robolectric.buildActivity(RegisterIdActivity.class).setup().get();
		((EditText) reg.findViewById(R.id.EditTextUserId1)).setText("test");
		reg.findViewById(R.id.ButtonRegister).performClick();
		press(AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> reg.findViewById(R.id.ButtonRegister).isEnabled());
		assertEquals("账户已存在，请重新输入。", text(reg, R.id.RegisterResultTextView));

		RenewIdActivity renew = Robolectric.buildActivity(RenewIdActivity.class).setup().get();
		((EditText) renew.findViewById(R.id.EditTextUserId1)).setText("nobody11");
		renew.findViewById(R.id.ButtonRenew).performClick();
		press(AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> renew.findViewById(R.id.ButtonRenew).isEnabled());
		assertEquals("账户不存在，请重新输入。", text(renew, R.id.RegisterResultTextView));
		assertEquals(300, points());

		// 3 months cost 900; the old combined screen asks 300 for each action
		((android.widget.Spinner) renew.findViewById(R.id.spinner1)).setSelection(1);
		renew.findViewById(R.id.ButtonRenew).performClick();
		assertTrue(message(), message().contains("积分不够"));
		// Leaves 299 points, one below what RegisterActivity needs, so both of its buttons show
		// the "less than 300" message.
		PointsManager.getInstance(app).spendPoints(1);
		RegisterActivity both = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		((EditText) both.findViewById(R.id.EditTextUserId1)).setText("nobody11");
		for (int button : new int[] { R.id.ButtonRegister, R.id.ButtonRenew }) {
			both.findViewById(button).performClick();
			assertTrue(message(), message().contains("积分小于300"));
		}
		// Back to exactly 300; the renewal for a missing account is refused and still costs
		// nothing.
		PointsManager.getInstance(app).awardPoints(1);
		both.findViewById(R.id.ButtonRenew).performClick();
		press(AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> both.findViewById(R.id.ButtonRenew).isEnabled());
		assertEquals("账户不存在，请重新输入。", text(both, R.id.RegisterResultTextView));
		assertEquals(300, points());
	}

	@Test
	public void pointsMenuShowsTheBalanceAndOffersAndAnUnpaidOrderAwardsNothing() throws Exception {
		RewardManagerActivity menu = Robolectric.buildActivity(RewardManagerActivity.class).setup().get();
		tap(menu, "rewards");
		assertEquals("当前可用积分为：0", message());
		tap(menu, "free");
		assertTrue(message().contains("积分"));
		// The positive button of the free-offers dialog only closes it.
		press(AlertDialog.BUTTON_POSITIVE);
		assertFalse(dialog().isShowing());
		tap(menu, "buy");
		YouMiPaySdkManagerActivity pay = next(menu, YouMiPaySdkManagerActivity.class);
		assertEquals("初始化成功", ShadowToast.getTextOfLatestToast());
		assertEquals("积分余额：0", text(pay, R.id.tv_uid));
		((EditText) pay.findViewById(R.id.et_pay_value)).setText("600");
		pay.findViewById(R.id.btn_pay).performClick();
		press(AlertDialog.BUTTON_POSITIVE);
		// A blank order yields no handled orders, and after the posted work runs the balance, both
		// stored and on screen, stays 0.
		assertTrue(pay.onReceiveOrders(Arrays.asList(new UmipayOrderInfo())).isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, points());
		assertEquals("积分余额：0", text(pay, R.id.tv_uid));
	}

	@Test
	public void streetViewFromAnInfoWindowMovesTheMarkerToThePanoramaAfterGeoconv() throws Exception {
		CellMapActivity_sim main = main();
		MapView map = main.findViewById(R.id.Map_View);
		LatLng place = new LatLng(23.1290, 113.2640);
		// The info window of a marker with this title carries the street view button pressed next.
		map.getMap().addMarker(new MarkerOptions().position(place).title("GSM基站")).showInfoWindow();
		map.findViewById(R.id.inforwindow_btn2).performClick();
		StreetViewActivity_baidu street = next(main, StreetViewActivity_baidu.class);
		// The toast appears only after the street view screen has converted the coordinates, so
		// the info below reflects the converted point.
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("当前位置："));
		street.findViewById(R.id.iv_info).performClick();
		String[] info = message().split("\r\n");
		// Each line of the info dialog starts with a four-character label; the numbers must
		// round-trip to the marker's position within 0.001 degrees.
		assertEquals(place.latitude, Double.parseDouble(info[0].substring(4)), 1e-3);
		assertEquals(place.longitude, Double.parseDouble(info[1].substring(4)), 1e-3);
		View panorama = street.findViewById(R.id.panorama);
		Bitmap shot = Bitmap.createBitmap(panorama.getWidth(), panorama.getHeight(), Bitmap.Config.ARGB_8888);
		panorama.draw(new Canvas(shot));
		// A pixel that is not transparent black near the corner shows that the panorama view drew
		// something.
		assertNotEquals(0, shot.getPixel(2, 2));	// the panorama is painted
		street.findViewById(R.id.iv_help).performClick();
		assertTrue(message().startsWith("全景地图支持150多个城市"));
		street.findViewById(R.id.iv_switch).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Switching hides the map and leaves the panorama.
		assertEquals(View.GONE, street.findViewById(R.id.Map_View).getVisibility());
		street.findViewById(R.id.iv_back).performClick();
		assertTrue(street.isFinishing());
	}

	@Test
	public void olderStreetViewsOpenOnTheirExtras() {
		// The older screens differ in their extras: one takes double values under glat/glng, the
		// other two take string values under lat/lng.
		Intent gaode = new Intent(app, StreetViewActivity_baiduGaode.class).putExtra("glat", 23.129).putExtra("glng", 113.264);
		Intent bd = new Intent().putExtra("lat", "23.1352").putExtra("lng", "113.2705");
		for (Activity a : new Activity[] { Robolectric.buildActivity(StreetViewActivity_baiduGaode.class, gaode).setup().get(),
				Robolectric.buildActivity(StreetViewActivity_baiduJalen.class, bd).setup().get() }) {
			shadowOf(Looper.getMainLooper()).idle();
			// Both the panorama and the map must be visible at the same time on these screens.
			assertTrue(a.findViewById(R.id.panorama).isShown() && a.findViewById(R.id.Map_View).isShown());
			TestSupport.fix(23.129, 113.264);	// the screen's own fixes reach the map's my-location layer
			assertNotNull(((MapView) a.findViewById(R.id.Map_View)).getMap().getMyLocation());
			a.findViewById(R.id.iv_help).performClick();
			assertTrue(message().startsWith("全景地图支持150多个城市"));
		}
		StreetViewActivity_baiduOld old = Robolectric.buildActivity(StreetViewActivity_baiduOld.class, bd).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(old.findViewById(R.id.panorama).isShown() && old.findViewById(R.id.Map_View).isShown());
		old.findViewById(R.id.buttonResult).performClick();
		// The result dialog of the oldest screen must include the latitude string passed in its
		// intent.
		assertTrue(message(), message().contains("23.1352"));
	}
}
