/*
 * A menu screen built from preferences. onCreate loads the entries from more_menu_preference,
 * locks the screen to portrait, registers this activity for changes to the default shared
 * preferences, and sends clicks on every top-level entry to onPreferenceClick. onPreferenceClick
 * compares the clicked key with a fixed set of strings. Depending on the match, it starts an
 * activity through an explicit intent, shows a message through Notice, or opens the SMS share
 * confirmation in SendLocation. SendLocation reads the current cell text through Myapp, which
 * onCreate sets. initView and about build a list menu and a version dialog from the same targets
 * and helpers.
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
import android.media.SoundPool;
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
import com.sollenia.cellmap.sydedex.ui.AddressSearchActivity;
import com.sollenia.cellmap.sydedex.ui.CdmaSingleCellSearchActivity;
import com.sollenia.cellmap.sydedex.ui.CellMapUsesrIdManagerActivity;
import com.sollenia.cellmap.sydedex.ui.CellTrackActivity;
import com.sollenia.cellmap.myclass.CellmapManager;

/**
 * The class implements all three listener interfaces itself, so one instance handles clicks for
 * every entry and also listens for shared-preference changes.
 */
public class MoreMenuActivity extends PreferenceActivity implements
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
	SoundPool soundPool;

	/**
	 * Assigned in onCreate from getApplication(). Until then it is null, and the SendLocation
	 * button handler dereferences it.
	 */
	private GlobalDeclare Myapp;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Myapp = (GlobalDeclare) getApplication();
		addPreferencesFromResource(R.xml.more_menu_preference);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		// These are the default SharedPreferences, the file that preference widgets write to
		// unless told otherwise. Values changed on this screen therefore arrive in
		// onSharedPreferenceChanged.
		prefs.registerOnSharedPreferenceChangeListener(this);

		// findPreference returns null when the XML has no entry with this key, and the next line
		// would then throw. Each of these four keys must exist in more_menu_preference, and each
		// entry must be a PreferenceScreen, or the cast fails.
		final PreferenceScreen user_manager = (PreferenceScreen) findPreference("user_manager");
		user_manager.setOnPreferenceClickListener(this);

		final PreferenceScreen setting = (PreferenceScreen) findPreference("setting");
		setting.setOnPreferenceClickListener(this);

		final PreferenceScreen track_info = (PreferenceScreen) findPreference("track");
		track_info.setOnPreferenceClickListener(this);

		final PreferenceScreen others = (PreferenceScreen) findPreference("others");
		others.setOnPreferenceClickListener(this);
		// getPreference(i) returns only direct children of the root screen. Every top-level entry,
		// including keys with no lookup above such as singleCell or loc_share, reaches
		// onPreferenceClick. Entries nested inside a sub-screen are not covered.
		for (int i = 0; i < getPreferenceScreen().getPreferenceCount(); i++)
			getPreferenceScreen().getPreference(i).setOnPreferenceClickListener(this);

	}

	public boolean onPreferenceChange(Preference preference, Object newValue) {
		if (preference.getKey().equals("color")) {
		}
		return true;
	}

	/**
	 * getKey() is dereferenced on every test, so every clickable entry needs a key. The tests are
	 * separate ifs, but equals() lets at most one of them match a given key.
	 */
	public boolean onPreferenceClick(Preference preference) {

		if (preference.getKey().equals("user_manager")) {
			Intent idintent = new Intent();
			idintent.setClass(this, CellMapUsesrIdManagerActivity.class);
			startActivity(idintent);
		}

		if (preference.getKey().equals("track")) {
			Intent trackintent = new Intent();
			trackintent.setClass(this, CellTrackActivity.class);
			startActivity(trackintent);
		}
		if (preference.getKey().equals("singleCell")) {
			Intent singleCellIntent = new Intent();
			singleCellIntent.setClass(this, SingleCellSearchActivity.class);
			startActivity(singleCellIntent);
		}
		if (preference.getKey().equals("CdmasingleCell")) {
			Intent cdmaSingleCellIntent = new Intent();
			cdmaSingleCellIntent.setClass(this, CdmaSingleCellSearchActivity.class);
			startActivity(cdmaSingleCellIntent);
		}
		if (preference.getKey().equals("Lac")) {
			Intent Lac_intent = new Intent();
			Lac_intent.setClass(this, LacSearchActivity.class);
			startActivity(Lac_intent);
		}

		if (preference.getKey().equals("neigh")) {
			Intent neigh_intent = new Intent();
			neigh_intent.setClass(this, Gps2CellSearchActivity.class);
			startActivity(neigh_intent);
		}
		if (preference.getKey().equals("address2gps")) {
			Intent addressIntent = new Intent();
			addressIntent.setClass(this, AddressSearchActivity.class);
			startActivity(addressIntent);
		}
		if (preference.getKey().equals("manyCell")) {
			// This key opens no screen. It only shows an informational dialog through Notice.
			Notice("温馨提示", "如需使用批量查询功能，请下载Cellmap电脑版。\r\n"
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
			// The SMS composer starts only after the user confirms in the dialog that SendLocation
			// shows.
			SendLocation();
		}
		// 更多/////////////////////////////////////////////////
		if (preference.getKey().equals("others")) {
			Intent othersIntent = new Intent();
			othersIntent.setClass(this, OthersActivity.class);
			startActivity(othersIntent);
		}
		// Returning true marks the click as handled. The framework then skips tree-click handling
		// and does not start any intent attached to the entry in the XML.
		return true;
	}

	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		if (key.equals("accurate_positioning")) {
		}
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	protected void onResume() {

		super.onResume();
	}

	protected void onPause() {

		super.onPause();
	}

	/**
	 * Builds a plain list menu from a string array. Case numbers in the switch below are row
	 * positions, so inserting an item shifts every later case.
	 */
	private void initView() {
		ListView list = (ListView) findViewById(R.id.MenuListView01);
		// Seven rows, at positions 0 to 6.
		String[] items = { "账号登陆", "账号管理", "积分管理", "周边WiFi信息", "设置", "位置分享", "使用说明" };
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, items);
		list.setAdapter(adapter);

		OnItemClickListener listener = new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// position is the zero-based index of the tapped row in items. Position 6 has no
				// case here and falls through to default.
				switch (position) {
				case 0:// 账号登陆

					Intent LoginIntent = new Intent();
					LoginIntent.setClass(MoreMenuActivity.this,
							LoginActivity.class);
					startActivity(LoginIntent);

					break;

				case 1:// 账号管理
					Intent idintent = new Intent();
					idintent.setClass(MoreMenuActivity.this,
							CellMapUsesrIdManagerActivity.class);
					startActivity(idintent);
					break;

				case 2:
					// 积分管理

					Intent intent = new Intent();

					break;

				case 3:// 周边WiFi信息
					Intent wifiintent = new Intent();
					wifiintent.setClass(MoreMenuActivity.this,
							WifiMapActivity.class);
					startActivity(wifiintent);
					break;
				case 4:// 设置
					Intent setting_intent = new Intent();
					setting_intent.setClass(MoreMenuActivity.this,
							SettingActivity.class);
					startActivity(setting_intent);
					break;

				case 5:// 分享位置
					SendLocation();
					break;

				default:
					break;
				}

			}

		};
		list.setOnItemClickListener(listener);
	}

	/**
	 * The version line comes from getVersionName and is blank when the package lookup failed.
	 */
	public void about(){
		String aboutMessage = 
				"版本：" + getVersionName()
				+ "\r\n网址：Http://www.mapsite.example\r\n";
		AlertDialog.Builder builder =new AlertDialog.Builder(this);
		builder.setMessage(aboutMessage)
		       .setTitle("关于")
		       .setCancelable(true)
		       .setPositiveButton("确  定",
		           new DialogInterface.OnClickListener() {
		    	   public void onClick(DialogInterface dialog, int id) {
		    		   dialog.cancel();
		    	   }
		       });
		AlertDialog alert =builder.create();
		alert.show();
	
	
	}
	
	
	/**
	 * Any exception from the package lookup leaves versionName as "". The caller then shows a
	 * blank version instead of failing.
	 */
	private String getVersionName() {
		String versionName = "";
		try {
			PackageManager packageManager = getPackageManager();
			// Flag 0 requests only the basic PackageInfo fields, and versionName is among them.
			PackageInfo packInfo = packageManager.getPackageInfo(
					getPackageName(), 0);
			versionName = packInfo.versionName;
		} catch (Exception e) {
		}
		return versionName;

	}
	/**
	 * Sharing takes two steps: a confirm/cancel dialog, then an ACTION_SENDTO intent. The bare
	 * smsto: URI carries no number, so the recipient is chosen in the messaging app. The text is
	 * pre-filled through the sms_body extra.
	 */
	public void SendLocation() {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("位置分享");
		builder.setMessage("将当前基站信息，通过短信，分享给朋友。");
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The dialog is dismissed before the messaging app starts, so it is not
						// still showing when the user comes back.
						dialog.dismiss();

						//跳出对话框，选择通讯录，选择后发送短信。
						Uri uri=Uri.parse("smsto:");
						Intent it=new Intent(Intent.ACTION_SENDTO, uri);
						// The cell info is read when the button is tapped, not when the dialog is
						// built, so it reflects the state at confirmation time.
						it.putExtra("sms_body", Myapp.getCurrentCellInfo());
						// If no installed app handles the smsto: scheme, startActivity throws
						// ActivityNotFoundException, and nothing here catches it.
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
	 * A one-button message box used for the notices in onPreferenceClick. setCancelable is not
	 * called, so the builder's default applies.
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
