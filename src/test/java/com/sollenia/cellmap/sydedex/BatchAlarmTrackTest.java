/*
 * Robolectric tests that drive the batch query, monitor list (alarm), cell history, Wi-Fi
 * detection and cell track screens through their menus, dialogs and lists, then check toasts,
 * dialogs, saved preferences and map markers. A screen is either built directly or reached from
 * the main map screen through fromMenu, which clicks a menu item and builds the started screen
 * from the captured intent. Main map screens made by mainWithCells go into a static list, so the
 * @After method can cancel each one's timer. Private fields of screens and of the map are read by
 * reflection to reach markers, circles, timers and the sound pool.
 */
package com.sollenia.cellmap.sydedex;

import static com.sollenia.cellmap.sydedex.TestSupport.login;
import static com.sollenia.cellmap.sydedex.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.ScanResult;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TextView;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapProbe;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Marker;
import com.sollenia.cellmap.sydedex.ui.CellMapActivity_sim;
import com.sollenia.cellmap.sydedex.ui.CellTrackActivity;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellIdentityGsmBuilder;
import org.robolectric.shadows.CellInfoGsmBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import ru.bartwell.exfilepicker.ExFilePicker;
import ru.bartwell.exfilepicker.data.ExFilePickerResult;

@RunWith(RobolectricTestRunner.class)
public class BatchAlarmTrackTest {

	/** Opens the main map and picks a menu item; returns the screen it starts, built from that intent. */
	private static <T extends Activity> T fromMenu(int item, Class<T> screen) {
		// Passing no cells gives the telephony service an empty cell list before the main map is
		// built.
		return fromMenu(mainWithCells(), item, screen);
	}

	/**
	 * The started intent's class is checked before anything is built, so a menu item wired to the
	 * wrong screen fails here. If the click starts nothing, next is null and the test stops with a
	 * NullPointerException.
	 */
	private static <T extends Activity> T fromMenu(CellMapActivity_sim main, int item, Class<T> screen) {
		shadowOf(main).clickMenuItem(item);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	private static final List<Activity> mains = new ArrayList<>();

	/** The main map's cell timer outlives the screen; it is stopped so it cannot tick into the next test. */
	@After
	public void stopCellTimers() throws Exception {
		// The timer is reached through two private fields, cellLocation and then timer.
		// Timer.cancel may be called more than once, so timers a test has already cancelled do no
		// harm here.
		for (Activity main : mains)
			((java.util.Timer) field(field(main, "cellLocation"), "timer")).cancel();
		// Clearing the list keeps it from growing across tests and from visiting finished screens
		// again.
		mains.clear();
	}

	@Before
	public void emptyScan() {
		TestSupport.phoneScreens();
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		if (wifi.getScanResults() == null) // a device answers an empty list before its first scan
			shadowOf(wifi).setScanResults(new ArrayList<>());
	}

	/**
	 * Only fields declared on the object's own runtime class are found, not inherited ones. The
	 * cast is unchecked, so a wrong type shows up as a ClassCastException where the caller uses
	 * the value.
	 */
	@SuppressWarnings("unchecked")
	private static <T> T field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(o);
	}

	/**
	 * Every cell built here has the same MCC and MNC strings and is marked registered; only the
	 * LAC and CID differ.
	 */
	private static CellInfoGsm gsm(int lac, int cid) {
		return CellInfoGsmBuilder.newBuilder().setRegistered(true).setCellIdentity(
				CellIdentityGsmBuilder.newBuilder().setMcc("460").setMnc("00").setLac(lac).setCid(cid).build()).build();
	}

	/** The main map as the phone sees these GSM cells, with a GPS fix near them. */
	private static CellMapActivity_sim mainWithCells(CellInfo... cells) {
		// The cell list is set before the screen is built, so the screen sees these cells from its
		// first query. The location is set only after setup.
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setAllCellInfo(Arrays.asList(cells));
		CellMapActivity_sim main = Robolectric.buildActivity(CellMapActivity_sim.class).setup().get();
		mains.add(main);
		TestSupport.fix(23.1291, 113.2644);
		return main;
	}

	/** The main map's timer ticks first after 10 s. */
	private static void firstTick(BooleanSupplier done) throws InterruptedException {
		// The sleep uses real time, so each caller takes at least 9 s. waitFor then covers the
		// last second up to the first tick.
		Thread.sleep(9000);
		waitFor(done);
	}

	@SuppressWarnings("unchecked")
	private static <T> List<T> mapField(Activity a, String name) throws Exception {
		Field f = AMap.class.getDeclaredField(name);
		f.setAccessible(true);
		return (List<T>) f.get(((MapView) a.findViewById(R.id.Map_View)).getMap());
	}

	private static void click(AlertDialog d, int button) {
		d.getButton(button).performClick();
		// Idling the main looper runs the work the button listener posted, so assertions see its
		// effects.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** Writes a sheet whose rows are given as text (numbers as number cells, "" as no cell, as a spreadsheet keeps them), hands it in as the picker would and waits for the table. */
	private static ListView importSheet(BatchQueryActivity batch, String name, String[]... rows) throws Exception {
		File dir = Files.createTempDirectory("batch").toFile();
		File file = new File(dir, name);
		// A name ending in "x", such as cells.xlsx, gets an XSSF (.xlsx) workbook; cells.xls gets
		// an HSSF (.xls) one.
		try (Workbook wb = name.endsWith("x") ? new XSSFWorkbook() : new org.apache.poi.hssf.usermodel.HSSFWorkbook();
				FileOutputStream out = new FileOutputStream(file)) {
			Sheet s = wb.createSheet();
			for (int r = 0; r < rows.length; r++) {
				Row row = s.createRow(r);
				// Cell types follow the text: "9340" becomes a numeric cell and "247C" a text
				// cell. For { "", "9341", "12002" }, only columns 1 and 2 are created.
				for (int c = 0; c < rows[r].length; c++)
					if (rows[r][c].isEmpty())
						continue;	// a cell left out, as a spreadsheet keeps an empty one
					else if (rows[r][c].matches("\\d+"))
						row.createCell(c).setCellValue(Double.parseDouble(rows[r][c]));
					else
						row.createCell(c).setCellValue(rows[r][c]);
			}
			wb.write(out);
		}
		// The result carries the folder path and a one-name list, as the picker returns them.
		Intent result = new Intent().putExtra(ExFilePicker.EXTRA_RESULT, new ExFilePickerResult(dir.getPath(), Arrays.asList(name)));
		shadowOf(batch).receiveResult(shadowOf(batch).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
		ListView table = batch.findViewById(R.id.ListView01);
		// The table shows one more entry than the sheet has rows, so a three-row sheet is ready
		// once the adapter holds 4 entries.
		waitFor(() -> table.getAdapter() != null && table.getAdapter().getCount() == rows.length + 1);
		file.delete();
		// The folder can be deleted only once it is empty, which is why the file is deleted first.
		dir.delete();
		return table;
	}

	/**
	 * The mnc, lac and cid arguments are column numbers typed as text, and radix is the spinner
	 * index; the tests pair 1 with the hex sheet and 0 with the decimal ones.
	 */
	private static void settings(BatchQueryActivity batch, String mnc, String lac, String cid, int radix) {
		shadowOf(batch).clickMenuItem(R.id.action_setting);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.EditTextMnc0001)).setText(mnc);
		((EditText) d.findViewById(R.id.EditTextLac001)).setText(lac);
		((EditText) d.findViewById(R.id.EditTextCid001)).setText(cid);
		((android.widget.Spinner) d.findViewById(R.id.spinner_simple)).setSelection(radix);
		click(d, DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void batchQueryImportsASheetAndLocatesTheTappedRow() throws Exception {
		login("test", "123456");
		BatchQueryActivity batch = fromMenu(R.id.action_batch, BatchQueryActivity.class);
		// The screen opens with its own dialog, and confirming it starts the picker that
		// importSheet answers.
		AlertDialog start = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("批量查询", shadowOf(start).getTitle().toString());
		click(start, DialogInterface.BUTTON_POSITIVE);
		ListView table = importSheet(batch, "cells.xlsx", new String[] { "名称", "LAC", "CELL" },
				new String[] { "青榕路", "9340", "12001" }, new String[] { "", "9341", "12002" });
		assertTrue(ShadowToast.getTextOfLatestToast().matches("选择文件:/.*/cells.xlsx"));
		// LAC column 1 and CID column 2 match the header { 名称, LAC, CELL } above.
		settings(batch, "0", "1", "2", 0);
		assertEquals("2", batch.getSharedPreferences("batch_setting_info", 0).getString("cidcolumn", null));
		// Child i of the table shows sheet row i-1: child 3 holds the row whose first cell was
		// left out, and 9341 still sits under the LAC heading.
		assertEquals("9341", ((TextView) ((android.view.ViewGroup) table.getChildAt(3)).getChildAt(1)).getText().toString());	// under LAC, though the name is empty

		// Position 2 is the first data row, which is why the toast names row 2 and the pair 9340 ,
		// 12001.
		table.performItemClick(table.getChildAt(2), 2, 2);
		assertEquals("选中第2行\r\n9340 , 12001", ShadowToast.getTextOfLatestToast());
		shadowOf(batch).clickMenuItem(R.id.action_loc);
		List<Marker> markers = mapField(batch, "markers");
		waitFor(() -> markers.stream().anyMatch(m -> "移动联通基站".equals(m.getTitle())));
		List<CircleOptions> circles = mapField(batch, "circles");
		// The first circle drawn around the located cell must have a radius of exactly 400.
		assertEquals(400, circles.get(0).getRadius(), 0);
		assertEquals(View.VISIBLE, batch.findViewById(R.id.MapView001).getVisibility());

		// 导航 starts from the map's own fix, and waits for one
		MapView map = batch.findViewById(R.id.Map_View);
		MapProbe.tap(map, MapProbe.marker(map, "移动联通基站"));
		// Older intents, such as the picker's, are dropped, so the null check below reflects only
		// the navigation button.
		shadowOf(batch).clearNextStartedActivities();
		map.findViewById(R.id.inforwindow_btn1).performClick();
		assertNull(shadowOf(batch).getNextStartedActivity());
		// With a location now set, the marker is tapped again and the same button must start
		// RouteSearchActivity.
		TestSupport.fix(23.1291, 113.2644);
		MapProbe.tap(map, MapProbe.marker(map, "移动联通基站"));
		map.findViewById(R.id.inforwindow_btn1).performClick();
		assertEquals(RouteSearchActivity.class.getName(), shadowOf(batch).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void batchQueryTellsWhatIsMissingOrWrong() throws Exception {
		new File("/sdcard/CellMap/GsmCellData.txt").delete();	// no cell cached on the phone: the lookups ask the server
		login("nolookups", "123456");
		// Built directly, so no opening dialog appears; the load-file menu below starts the picker
		// instead.
		BatchQueryActivity batch = Robolectric.buildActivity(BatchQueryActivity.class).setup().get();
		shadowOf(batch).clickMenuItem(R.id.action_loc);
		assertEquals("请导入数据文件！", ShadowToast.getTextOfLatestToast());
		shadowOf(batch).clickMenuItem(R.id.action_loadfile);
		ListView table = importSheet(batch, "cells.xls", new String[] { "LAC", "CELL" }, new String[] { "9340", "12001" });
		shadowOf(batch).clickMenuItem(R.id.action_loc);
		// The table is loaded, but no settings have been saved yet, and locating is refused on the
		// MNC.
		assertEquals("mnc设置有误，请重新设置。", ShadowToast.getTextOfLatestToast());
		// Valid columns but no row selected yet: locating reports the cell data as invalid.
		settings(batch, "1", "0", "1", 0);
		shadowOf(batch).clickMenuItem(R.id.action_loc);
		assertEquals("基站数据无效，请重新选择。", ShadowToast.getTextOfLatestToast());
		// CID column 5 lies past both columns of the sheet, so tapping a row reports the
		// parameters as wrong.
		settings(batch, "1", "0", "5", 0);
		table.performItemClick(table.getChildAt(2), 2, 2);
		assertEquals("参数设置有误，请重新设置。", ShadowToast.getTextOfLatestToast());
		settings(batch, "1", "0", "1", 0);
		table.performItemClick(table.getChildAt(2), 2, 2);
		// Resetting makes the wait below see only a dialog raised by this lookup.
		ShadowAlertDialog.reset();
		shadowOf(batch).clickMenuItem(R.id.action_loc); // an account whose daily limit is 0
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("当天使用次数超量，请明天继续使用。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// The switch menu shows the map view and hides the first view.
		shadowOf(batch).clickMenuItem(R.id.action_switch);
		assertEquals(View.VISIBLE, batch.findViewById(R.id.MapView001).getVisibility());
		assertEquals(View.INVISIBLE, batch.findViewById(R.id.FirstView01).getVisibility());
		batch.onBackPressed();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("退出批量查询？", shadowOf(exit).getMessage().toString());
		click(exit, DialogInterface.BUTTON_POSITIVE);
		assertTrue(batch.isFinishing());
	}

	@Test
	public void batchQueryShowsTheServersAnswers() throws Exception {
		login("test", "123456");
		BatchQueryActivity batch = Robolectric.buildActivity(BatchQueryActivity.class).setup().get();
		shadowOf(batch).clickMenuItem(R.id.action_loadfile);
		ListView table = importSheet(batch, "hex.xlsx", new String[] { "LAC", "CELL" }, new String[] { "247C", "2EE1" },
				new String[] { "270F", "1" });
		// Radix index 1 reads the text cells as hex. By the asserted snippet, 247C and 2EE1 come
		// back as 9340 and 12001, and by the dialog, 270F comes back as 9999.
		settings(batch, "0", "0", "1", 1);
		// Fetched before the lookups, because mapField returns the map's live list that the
		// answers are added to.
		List<Marker> markers = mapField(batch, "markers");
		ShadowAlertDialog.reset();
		table.performItemClick(table.getChildAt(2), 2, 2);
		shadowOf(batch).clickMenuItem(R.id.action_loc);
		table.performItemClick(table.getChildAt(3), 3, 3);
		// The first lookup must produce a marker and the second a dialog; neither may overwrite
		// the other's cell.
		shadowOf(batch).clickMenuItem(R.id.action_loc);	// before the first answer: each lookup keeps its own cell and answer
		waitFor(() -> markers.stream().anyMatch(m -> "移动联通基站".equals(m.getTitle())) && ShadowAlertDialog.getLatestAlertDialog() != null);
		assertTrue(markers.get(markers.size() - 1).getSnippet().startsWith("Lac: 9340 - Cell: 12001\nLat: 23.1291"));
		assertEquals("9999   1   该数据未收录，或输入有误。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/**
	 * The Sid, Nid and Bid fields take the MNC, LAC and CID. The radio button picks the radix that
	 * appears as [16] or [10] at the end of each entry.
	 */
	private static void addCell(AlarmActivity alarm, String mnc, String lac, String cid, boolean hex) {
		shadowOf(alarm).clickMenuItem(R.id.action_loc);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.EditTextSid)).setText(mnc);
		((EditText) d.findViewById(R.id.EditTextNid)).setText(lac);
		((EditText) d.findViewById(R.id.EditTextBid)).setText(cid);
		d.findViewById(hex ? R.id.radio16 : R.id.radio10).performClick();
		click(d, DialogInterface.BUTTON_POSITIVE);
	}

	private static List<String> entries(AlarmActivity alarm) {
		ListView list = alarm.findViewById(R.id.ListView01);
		List<String> l = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			l.add((String) list.getAdapter().getItem(i));
		return l;
	}

	@Test
	public void monitorListSwitchesOnAndAddsACell() throws Exception {
		login("test", "123456"); // a cell found by a search, added from its info window
		// The first cell comes from a search result: its info window button and the confirm dialog
		// add it to the monitor list.
		ManualSearchActivity search = Robolectric.buildActivity(ManualSearchActivity.class).setup().get();
		((EditText) search.findViewById(R.id.ClearEditTextLac1)).setText("9340");
		((EditText) search.findViewById(R.id.ClearEditTextCell1)).setText("12002");
		search.findViewById(R.id.GsmSearchButton).performClick();
		List<Marker> found = mapField(search, "markers");
		waitFor(() -> found.stream().anyMatch(m -> "0-9340-12002[10]".equals(m.getTitle())));
		found.stream().filter(m -> "0-9340-12002[10]".equals(m.getTitle())).findFirst().get().showInfoWindow();
		search.findViewById(R.id.inforwindow_btn4).performClick();
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);

		AlarmActivity alarm = fromMenu(R.id.action_alarm, AlarmActivity.class);
		Switch on = alarm.findViewById(R.id.switch1);
		// Monitoring starts switched off even though the list already holds a cell.
		assertFalse(on.isChecked());
		on.performClick();
		assertEquals("监控启动", ShadowToast.getTextOfLatestToast());
		assertTrue(alarm.getSharedPreferences("alarm_setting_info", 0).getBoolean("alarm_status", false));
		addCell(alarm, "0", "9340", "12001", false);
		assertEquals("基站添加成功！", ShadowToast.getTextOfLatestToast());
		// Entries keep the order they were added in, with the searched cell first.
		assertEquals(Arrays.asList("0-9340-12002[10]", "0-9340-12001[10]"), entries(alarm));
		// The list on screen is the same as the list saved through AlarmClass.
		assertEquals(entries(alarm), new AlarmClass(alarm).loadListArray(alarm));
		shadowOf(alarm).clickMenuItem(R.id.action_loadfile);	// 监控设置: 停止监控
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertFalse(on.isChecked());
	}

	@Test
	public void monitorListRefusesBadOrRepeatedCellsAndDeletesTheChecked() throws Exception {
		// No login happens here, so adding cells to the list does not depend on an account.
		AlarmActivity alarm = Robolectric.buildActivity(AlarmActivity.class).setup().get();
		addCell(alarm, "0", "247C", "2EE1", true);
		// With the CID left empty, the add must show no toast at all, so the count must not
		// change.
		int toasts = ShadowToast.shownToastCount();
		addCell(alarm, "0", "9340", "", false);
		assertEquals(toasts, ShadowToast.shownToastCount());
		addCell(alarm, "0", "247C", "2EE1", true);
		assertEquals("重复数据，添加失败！", ShadowToast.getTextOfLatestToast());
		// "12x" is not a decimal number, so this add is refused with an input error.
		addCell(alarm, "0", "9340", "12x", false);
		assertEquals("输入有误，请重新输入！", ShadowToast.getTextOfLatestToast());
		ListView list = alarm.findViewById(R.id.ListView01);
		list.performItemClick(null, 0, 0);	// ticked, then the next add shows the list anew, unticked
		// An add with a new MNC is accepted beside the hex entry; the refused ones leave no trace
		// in the list.
		addCell(alarm, "1", "42010", "30101", false);
		assertEquals(Arrays.asList("0-247C-2EE1[16]", "1-42010-30101[10]"), entries(alarm));

		// the list is what the alarm checks, in its radix, and only while monitoring is on
		assertFalse(alarm.MyAlarm.IsFindTarget("0", "9340", "12001"));
		assertNotEquals("发现目标基站：0-247C-2EE1[16]", ShadowToast.getTextOfLatestToast());
		((Switch) alarm.findViewById(R.id.switch1)).performClick();
		// The decimal 9340/12001 matches the stored hex entry 247C/2EE1 once monitoring is on.
		assertTrue(alarm.MyAlarm.IsFindTarget("0", "9340", "12001"));
		assertEquals("发现目标基站：0-247C-2EE1[16]", ShadowToast.getTextOfLatestToast());

		// Ticking row 1 and choosing the switch menu item deletes that row, both on screen and in
		// storage.
		list.performItemClick(null, 1, 1);
		shadowOf(alarm).clickMenuItem(R.id.action_switch);
		assertEquals(Arrays.asList("0-247C-2EE1[16]"), entries(alarm));
		assertEquals(Arrays.asList("0-247C-2EE1[16]"), new AlarmClass(alarm).loadListArray(alarm));
	}

	@Test
	public void monitoringAlarmsForAWatchedServingOrNeighbourCell() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The status is committed before any screen is built, so the main map starts with
		// monitoring on.
		app.getSharedPreferences("alarm_setting_info", 0).edit().putBoolean("alarm_status", true).commit();
		// Never set up; it serves only as the Context that AlarmClass is built with.
		AlarmActivity list = Robolectric.buildActivity(AlarmActivity.class).get();
		new AlarmClass(list).saveArray(app, Arrays.asList("0-28000A-12FFBD301[16]", "0-9340-12002[10]", "0-9341-12005[10]"));
		// Of the three watched entries, 9340-12002 is among these cells, 9341-12005 is not, and
		// the hex one is checked against the NR cell.
		CellMapActivity_sim main = mainWithCells(gsm(9340, 12001), gsm(9340, 12002), TestSupport.nrCell());
		ImageButton icon = main.findViewById(R.id.ImageButtonAlarmIcon);
		// The alarm icon shows the drawable made from alarm_1_48 when monitoring is on.
		assertEquals(R.drawable.alarm_1_48, shadowOf(icon.getDrawable()).getCreatedFromResId());
		AlarmClass alarm = ((CellLocationNow) field(main, "cellLocation")).MyAlarm;
		ShadowSoundPool sound = shadowOf((android.media.SoundPool) field(alarm, "soundPool"));
		// The sound playing marks the first tick that compared the cells with the list.
		firstTick(() -> sound.wasResourcePlayed(R.raw.sound));
		assertTrue(ShadowToast.showedToast("发现目标基站：0-28000A-12FFBD301[16]"));	// an NR cell id in hex, beyond int
		assertTrue(ShadowToast.showedToast("发现目标基站：0-9340-12002[10]"));
		assertFalse(ShadowToast.showedToast("发现目标基站：0-9341-12005[10]"));
		// Kept before clearing, so both this watcher and the one present after the screen closes
		// can be checked.
		Object cleared = field(main, "cellLocation");
		shadowOf(main).clickMenuItem(R.id.action_clear);	// clearing the map ends the old watcher
		org.robolectric.util.ReflectionHelpers.callInstanceMethod(Activity.class, main, "performDestroy");	// a closed map watches no more
		for (Object watcher : new Object[] { cleared, field(main, "cellLocation") }) {
			java.util.Timer timer = field(watcher, "timer");
			// Timer.schedule throws IllegalStateException on a cancelled timer, so this proves
			// both timers were cancelled.
			assertThrows(IllegalStateException.class, () -> timer.schedule(new java.util.TimerTask() { public void run() {} }, 1));
		}
	}

	@Test
	public void cellHistoryListsTheRecordedDayAndShowsItOnTheMap() throws Exception {
		// The history file is named after today in yyyyMMdd form, under the history folder.
		File today = new File("/sdcard/CellMap/history/" + new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date()) + ".txt");
		// Remembered so that the finally block deletes only a file this test created.
		boolean existed = today.exists();
		File bare = new File(today.getParent(), "notes");	// a file without an extension
		try {
			TestSupport.sdcard();
			GsmCellLocation serving = new GsmCellLocation();	// a phone that tells its cell only as a location
			// The serving cell is given only as a GsmCellLocation; no CellInfo list is set here.
			serving.setLacAndCid(9340, 12001);
			shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setCellLocation(serving);
			CellMapActivity_sim main = mainWithCells();
			long before = today.length();
			// length() is 0 for a missing file, so this waits until the first tick writes to
			// today's file.
			firstTick(() -> today.length() > before);
			((java.util.Timer) field(field(main, "cellLocation"), "timer")).cancel();	// the day's file stops growing
			// Created just before the list screen opens, so the listing must cope with a name
			// without .txt.
			bare.createNewFile();
			CellTrackActivity days = fromMenu(main, R.id.action_cellhistory, CellTrackActivity.class);
			ListView list = days.findViewById(R.id.MenuListView01);
			int at = -1;
			// Entries show names without .txt, so ".txt" is appended before comparing with today's
			// file name.
			for (int i = 0; i < list.getAdapter().getCount(); i++)
				if (today.getName().equals(((TextView) list.getAdapter().getView(i, null, list)).getText() + ".txt"))
					at = i;
			list.performItemClick(null, at, at);
			Intent open = shadowOf(days).getNextStartedActivityForResult().intent;
			assertEquals(today.getPath(), open.getStringExtra("CellTrackFile"));
			CellTrackOnMapActivity track = Robolectric.buildActivity(CellTrackOnMapActivity.class, open).setup().get();
			// Each line of the file is one entry in the list. The last marker's title carries
			// index lines - 1, so titles count from 0.
			int lines = Files.readAllLines(today.toPath()).size();
			assertEquals(lines, ((ListView) track.findViewById(R.id.MenuListView01)).getAdapter().getCount());
			Marker last = track.list_search_marker.get(lines - 1);
			assertEquals("序号：" + (lines - 1), last.getTitle());
			assertTrue(last.getSnippet(), last.getSnippet().contains("基站：0-9340-12001"));
		} finally {
			bare.delete();
			if (!existed)
				today.delete();
		}
	}

	@Test
	public void wifiDetectionListsTheNetworksAroundWithTheTargetInRed() throws Exception {
		login("test", "123456");
		// Two networks are scanned; the test makes the second one, cafe, the target.
		shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE))
				.setScanResults(Arrays.asList(scan("office", "a0:b1:c2:d3:e4:f5", -50), scan("cafe", "0c:1d:2e:3f:4a:5b", -70)));
		WifiMapActivity wifi = fromMenu(R.id.action_wifi_detect, WifiMapActivity.class);
		ListView list = wifi.findViewById(R.id.wifi_list);
		// populateItems creates the row views, so getChildAt returns views with their texts.
		shadowOf(list).populateItems();
		shadowOf(list).performItemClick(1);	// the cafe's row becomes the target and the list repaints
		shadowOf(list).populateItems();
		View office = list.getChildAt(0), cafe = list.getChildAt(1);
		assertEquals("office", ((TextView) office.findViewById(R.id.text_ssid)).getText().toString());
		assertEquals("-70", ((TextView) cafe.findViewById(R.id.text_signal_strength)).getText().toString());
		// Only the target's MAC field gets a ColorDrawable background, with the ARGB value
		// 0xFFFF4C3A.
		assertEquals(0xFFFF4C3A, ((ColorDrawable) cafe.findViewById(R.id.text_mac_address).getBackground()).getColor());
		assertFalse(office.findViewById(R.id.text_mac_address).getBackground() instanceof ColorDrawable);
		// Reusing the cafe's view for the office row must drop the colored background, or a
		// recycled row would look like the target.
		View scrolled = list.getAdapter().getView(0, cafe, list); // a row scrolled out is handed back for another network
		assertFalse(scrolled.findViewById(R.id.text_mac_address).getBackground() instanceof ColorDrawable);
	}

	private static ScanResult scan(String ssid, String mac, int level) {
		// ScanResult has a public no-argument constructor and public fields, so results are built
		// by setting the fields directly.
		ScanResult r = new ScanResult();
		r.SSID = ssid;
		r.BSSID = mac;
		r.level = level;
		return r;
	}

	private static String trackFile(String... lines) throws Exception {
		// The file lands in the system temp folder and is deleted when the JVM exits. Files.write
		// writes each string as one UTF-8 line.
		File f = File.createTempFile("20240102", ".txt");
		f.deleteOnExit();
		Files.write(f.toPath(), Arrays.asList(lines));
		return f.getPath();
	}

	@Test
	public void cellTrackStepsThroughThePointsAndSwitchesViews() throws Exception {
		// A heading line is followed by three points. The last field of each point holds four cell
		// slots separated by ';', with "null" for an empty slot.
		String file = trackFile("日期,时间,纬度,经度,基站", "2024-01-02,08:00:00,23.1291,113.2644,0-9340-12001;null;null;null",
				"2024-01-02,08:10:00,23.1312,113.2661,0-9340-12002;null;0-24580-123456001;null",
				"2024-01-02,08:20:00,23.1273,113.2618,0-9340-12003;null;null;null");
		CellTrackOnMapActivity track = Robolectric.buildActivity(CellTrackOnMapActivity.class,
				new Intent().putExtra("CellTrackFile", file)).setup().get();
		List<Marker> markers = track.list_search_marker;
		TextView title = track.findViewById(R.id.TextView01);
		View previous = track.findViewById(R.id.button2), next = track.findViewById(R.id.button3);
		// The screen opens on the last point, so one step back lands on the 08:10 point.
		previous.performClick();
		// Only the non-null slots appear in the title, each followed by a newline.
		assertEquals("时间：2024-01-02  08:10:00\n位置：23.1312，113.2661\n基站：0-9340-12002\n0-24580-123456001\n", title.getText().toString());
		assertTrue(isIcon(markers.get(1), R.drawable.pin_red_48));
		assertTrue(isIcon(markers.get(2), R.drawable.gpsicon));
		// A second step back reaches the first point, which disables the previous button.
		previous.performClick();
		assertFalse(previous.isEnabled());
		// Two steps right go back to the last point, which disables next and opens marker 2's info
		// window.
		shadowOf(track).clickMenuItem(R.id.action_right);
		shadowOf(track).clickMenuItem(R.id.action_right);
		assertFalse(next.isEnabled());
		assertTrue(markers.get(2).isInfoWindowShown());

		ListView list = track.findViewById(R.id.MenuListView01);
		assertEquals(markers.size(), list.getAdapter().getCount());	// the heading line is no point, in the list either
		// Choosing row 0 in the list selects the first point just as stepping does, leaving marker
		// 2 with gpsicon.
		shadowOf(list).performItemClick(0);
		assertTrue(isIcon(markers.get(0), R.drawable.pin_red_48));
		assertTrue(isIcon(markers.get(2), R.drawable.gpsicon));
		// button1 hides the map, and the switch-mode menu item then hides the list.
		track.findViewById(R.id.button1).performClick();
		assertEquals(View.GONE, track.findViewById(R.id.MapView).getVisibility());
		shadowOf(track).clickMenuItem(R.id.action_switchmode);
		assertEquals(View.GONE, list.getVisibility());
	}

	@Test
	public void cellTrackDetailScreensListATrackFile() throws Exception {
		// A "g" line carries a LAC and a CID, while a "c" line carries three ids that the row
		// joins with '-'. The address field shows as the second text line.
		String file = trackFile("1,08:00:00,g,9340,12001,23.1291,113.2644,23.1265,113.2698,青榕路12号,500",
				"2,08:10:00,c,13824,1,3001,23.1287,113.2638,23.1261,113.2692,青榕路8号");
		// Two screens with the same simple name, one in the ui package, must list the file in the
		// same way.
		for (Class<? extends Activity> screen : Arrays.asList(CellTrackDetailActivity.class,
				com.sollenia.cellmap.sydedex.ui.CellTrackDetailActivity.class)) {
			Activity detail = Robolectric.buildActivity(screen, new Intent().putExtra("CellTrackFile", file)).setup().get();
			ListView list = detail.findViewById(R.id.MenuListView01);
			assertEquals(2, list.getAdapter().getCount());
			View row = list.getAdapter().getView(1, null, list);
			assertEquals("08:10:00    13824-1-3001", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
			assertEquals("青榕路8号", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
			shadowOf(list).performItemClick(0);
			assertEquals(file, shadowOf(detail).getNextStartedActivityForResult().intent.getStringExtra("CellTrackFile"));
		}
		// The only dot in the path is in a folder name, so the title must keep the file name
		// whole.
		Activity bare = Robolectric.buildActivity(com.sollenia.cellmap.sydedex.ui.CellTrackDetailActivity.class,
				new Intent().putExtra("CellTrackFile", "/sdcard/Track.2024/20240102")).setup().get();	// a dot in the folder only
		assertEquals("20240102", ((TextView) bare.findViewById(R.id.TextView1)).getText().toString());
	}

	private static boolean isIcon(Marker m, int drawable) {
		// Bitmap.sameAs compares size, configuration and pixels, so the marker's icon must match a
		// bitmap freshly decoded from the resource.
		return m.getOptions().getIcon().getBitmap().sameAs(BitmapDescriptorFactory.fromResource(drawable).getBitmap());
	}
}
