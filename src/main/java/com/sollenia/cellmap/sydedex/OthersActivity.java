/*
 * A second preference menu that works like MoreMenuActivity. onCreate loads
 * others_menu_preference, locks the screen to portrait, registers for default shared-preference
 * changes and sends clicks on every top-level entry to onPreferenceClick. That method matches the
 * clicked key against fixed strings. It then opens an activity, shows a notice, starts the SMS
 * share confirmation, or shows help text taken from the application object. help and SendLocation
 * both read through Myapp, which onCreate sets. about, getVersionName and initView provide a
 * version dialog and a list menu with the same targets.
 */
package com.sollenia.cellmap.sydedex;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.sollenia.cellmap.sydedex.ui.CdmaSingleCellSearchActivity;
import com.sollenia.cellmap.sydedex.ui.CellMapUsesrIdManagerActivity;
import com.sollenia.cellmap.sydedex.ui.CellTrackActivity;
import com.sollenia.cellmap.myclass.CellmapManager;

public class OthersActivity extends PreferenceActivity implements
		OnPreferenceChangeListener, OnPreferenceClickListener,
		OnSharedPreferenceChangeListener {
	int rewards;
	TextView textview_jifen;
	String RegisterResult, RenewResult;
	private CellmapManager mCellmapManager = new CellmapManager();
	Button register_button;
	Button renew_button;
	EditText UserId;
	ProgressDialog progressDialog;
	ImageView imageViewWait;
	GifView gf1;
	TextView note, textview_registerresult;

	/**
	 * Set in onCreate from getApplication(). help and the share button handler both dereference
	 * it, so it must not be used before onCreate.
	 */
	private GlobalDeclare Myapp;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Myapp = (GlobalDeclare) getApplication();
		addPreferencesFromResource(R.xml.others_menu_preference);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		// Changes to the default preferences file, the one preference widgets write to, are
		// delivered to onSharedPreferenceChanged from here on.
		prefs.registerOnSharedPreferenceChangeListener(this);

		// The XML must contain these three keys as PreferenceScreen entries. A missing key gives
		// null, and the next call then throws.
		final PreferenceScreen manyCell = (PreferenceScreen) findPreference("manyCell");
		manyCell.setOnPreferenceClickListener(this);

		final PreferenceScreen wifi_info = (PreferenceScreen) findPreference("wifi_info");
		wifi_info.setOnPreferenceClickListener(this);

		final PreferenceScreen loc_share = (PreferenceScreen) findPreference("loc_share");
		loc_share.setOnPreferenceClickListener(this);
		// Covers only direct children of the root screen. Keys looked up nowhere above, such as
		// help or CdmasingleCell, still reach onPreferenceClick.
		for (int i = 0; i < getPreferenceScreen().getPreferenceCount(); i++)
			getPreferenceScreen().getPreference(i).setOnPreferenceClickListener(this);

	}

	public boolean onPreferenceChange(Preference preference, Object newValue) {
		if (preference.getKey().equals("color")) {
		}
		return true;
	}

	/**
	 * Dispatch works on the key alone, and getKey() is dereferenced on every test, so each
	 * clickable entry needs a key. Since equals() is exact, at most one branch runs for a given
	 * key.
	 */
	public boolean onPreferenceClick(Preference preference) {

		if (preference.getKey().equals("user_manager")) {
			Intent idintent = new Intent();
			idintent.setClass(this, CellMapUsesrIdManagerActivity.class);
			startActivity(idintent);
		}

		if (preference.getKey().equals("jifen")) {
			Intent Jifenintent = new Intent();
		}

		if (preference.getKey().equals("track")) {
			Intent trackintent = new Intent();
			trackintent.setClass(this, CellTrackActivity.class);
			startActivity(trackintent);
		}
		if (preference.getKey().equals("GsmsingleCell")) {
			Intent singleCellIntent = new Intent();
			singleCellIntent.setClass(this, SingleCellSearchActivity.class);
			startActivity(singleCellIntent);
		}

		if (preference.getKey().equals("CdmasingleCell")) {
			Intent cdmaSingleCellIntent = new Intent();
			cdmaSingleCellIntent.setClass(this, CdmaSingleCellSearchActivity.class);
			startActivity(cdmaSingleCellIntent);
		}

		//  敬请期待
		if (preference.getKey().equals("manyCell")) {
			// This key opens no screen. It only shows a message through Notice.
			Notice("温馨提示", "手机版本的批量查询功能很快就会发布。如急需此功能，请使用电脑版本，支持excel文件的导入导出。\r\n"
					+ "下载地址：http://www.mapsite.example");
		}

		if (preference.getKey().equals("wifi_info")) {
			Intent wifiintent = new Intent();
			wifiintent.setClass(this, WifiMapActivity.class);
			startActivity(wifiintent);
		}

		if (preference.getKey().equals("setting")) {
			Intent setting_intent = new Intent();
			setting_intent.setClass(this, SettingActivity.class);
			startActivity(setting_intent);
		}
		if (preference.getKey().equals("loc_share")) {
			SendLocation();
		}
		if (preference.getKey().equals("help")) {
			// The help text is fetched from the application object each time, so any change to it
			// appears the next time the dialog opens.
			help();
		}
		// Returning true marks the click as handled, so any intent attached to the entry in the
		// XML is not started as well.
		return true;
	}

	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		if (key.equals("accurate_positioning")) {
		}
	}

	protected void onResume() {

		super.onResume();
	}

	protected void onPause() {

		super.onPause();
	}

	/**
	 * Row positions in the switch must match the order of items. Adding a row in the middle shifts
	 * every later case.
	 */
	private void initView() {
		ListView list = (ListView) findViewById(R.id.MenuListView01);
		String[] items = { "账号登陆", "账号管理", "积分管理", "周边WiFi信息", "设置", "位置分享", "使用说明" };
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, items);
		list.setAdapter(adapter);

		OnItemClickListener listener = new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// position is the zero-based index of the tapped row in items.
				switch (position) {
				case 0:// 账号登陆

					Intent LoginIntent = new Intent();
					LoginIntent.setClass(OthersActivity.this,
							LoginActivity.class);
					startActivity(LoginIntent);

					break;

				case 1:// 账号管理
					Intent idintent = new Intent();
					idintent.setClass(OthersActivity.this,
							CellMapUsesrIdManagerActivity.class);
					startActivity(idintent);
					break;

				case 2:
					// 积分管理

					Intent intent = new Intent();

					break;

				case 3:// 周边WiFi信息
					Intent wifiintent = new Intent();
					wifiintent.setClass(OthersActivity.this,
							WifiMapActivity.class);
					startActivity(wifiintent);
					break;
				case 4:// 设置
					Intent setting_intent = new Intent();
					setting_intent.setClass(OthersActivity.this,
							SettingActivity.class);
					startActivity(setting_intent);
					break;

				case 5:// 分享位置
					SendLocation();
					break;
				// Here position 6 has its own case, so each of the seven rows maps to a case.
				// Default is reached only for positions outside 0 to 6.
				case 6:// 使用说明
					help();
					break;

				default:
					break;
				}

			}

		};
		list.setOnItemClickListener(listener);
	}

	public void help() {
		String helpmessage = Myapp.getHelpMessage();

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(helpmessage).setTitle("使用说明").setCancelable(true)
				.setPositiveButton("确  定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Same layout as the version dialog in MoreMenuActivity, with one more contact line. The
	 * version is blank when getVersionName's lookup fails.
	 */
	public void about() {
		String aboutMessage = 
		"版本：" + getVersionName() + "\r\n" + "网址：Http://www.mapsite.example\r\n"
				+ "Email：contact@mapsite.example";
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(aboutMessage).setTitle("关于").setCancelable(true)
				.setPositiveButton("确  定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		AlertDialog alert = builder.create();
		alert.show();

	}

	private String getVersionName() {
		// Stays empty when getPackageInfo throws, because the catch block discards the exception.
		// Callers then show a blank version instead of failing.
		String versionName = "";
		try {
			PackageManager packageManager = getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(
					getPackageName(), 0);
			versionName = packInfo.versionName;
		} catch (Exception e) {
		}
		return versionName;
	}

	/**
	 * Confirmation comes first. Only the positive button builds the ACTION_SENDTO intent, whose
	 * bare smsto: URI lets the messaging app pick the recipient and whose sms_body extra pre-fills
	 * the text.
	 */
	public void SendLocation() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("位置分享");
		builder.setMessage("将当前基站信息，通过短信，分享给朋友。");
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						// 跳出对话框，选择通讯录，选择后发送短信。
						Uri uri = Uri.parse("smsto:");
						Intent it = new Intent(Intent.ACTION_SENDTO, uri);
						// Read at tap time, so the message carries the cell info current when the
						// user confirms.
						it.putExtra("sms_body", Myapp.getCurrentCellInfo());
						// With no app registered for smsto:, this call throws
						// ActivityNotFoundException, and nothing catches it.
						startActivity(it);
					}
				});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}

		});
		Dialog noticeDialog = builder.create();
		noticeDialog.show();

	}

	/**
	 * A generic one-button message box, used for the manyCell notice. It calls no setCancelable,
	 * so the builder's default applies.
	 */
	public void Notice(String title, String message) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message).setTitle(title)
				.setPositiveButton("确  定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}
}
