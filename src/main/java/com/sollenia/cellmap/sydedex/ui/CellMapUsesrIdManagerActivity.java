/*
 * Builds a portrait settings-style menu from R.xml.userid_manager_preference and routes taps on
 * its five entries: four start other activities and one clears the saved login state. The activity
 * is the click listener of each entry and also listens to the default shared preferences. Its
 * change callbacks only compare keys and take no action.
 */
package com.sollenia.cellmap.sydedex.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.sollenia.cellmap.sydedex.GlobalDeclare;
import com.sollenia.cellmap.sydedex.HowRegeditActivity;
import com.sollenia.cellmap.sydedex.LoginActivity;
import com.sollenia.cellmap.sydedex.R;
import com.sollenia.cellmap.myclass.CellmapManager;

public class CellMapUsesrIdManagerActivity extends PreferenceActivity implements OnPreferenceChangeListener, OnPreferenceClickListener, android.content.SharedPreferences.OnSharedPreferenceChangeListener {
	ListPreference lp;
	int rewards;
	  private CellmapManager mCellmapManager = new CellmapManager();
	  CellmapActivityClass mCellmapActivityClass=new CellmapActivityClass();
	  private GlobalDeclare Myapp;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The XML must declare login, register, check, mima and exit as PreferenceScreen entries;
		// a missing key gives null, and an entry of another type fails the casts below.
		addPreferencesFromResource(R.xml.userid_manager_preference);
		 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// This listener watches the default shared preferences, which are a different file from
		// the user_info preferences that exit() writes.
		prefs.registerOnSharedPreferenceChangeListener(this);
		//绑定点击事件
		PreferenceScreen login = (PreferenceScreen) findPreference("login");
		login.setOnPreferenceClickListener(this);
		PreferenceScreen register = (PreferenceScreen) findPreference("register");
		register.setOnPreferenceClickListener(this);
		PreferenceScreen check = (PreferenceScreen) findPreference("check");
		check.setOnPreferenceClickListener(this);
		PreferenceScreen mima = (PreferenceScreen) findPreference("mima");
		mima.setOnPreferenceClickListener(this);					
		PreferenceScreen exit = (PreferenceScreen) findPreference("exit");
		exit.setOnPreferenceClickListener(this);			
	}
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		String key = preference.getKey();
		if(key.equals("color")){
		}
		// Returning true lets the preference store the new value.
		return true;
	}
	@Override
	public boolean onPreferenceClick(Preference preference) {		


		// The five keys are distinct, so at most one branch matches per tap; every tap is reported
		// as handled by returning true.
		if(preference.getKey().equals("login")){
			Intent LoginIntent = new Intent();
			LoginIntent.setClass(this, LoginActivity.class);
			startActivity(LoginIntent);
		}
		if(preference.getKey().equals("register")){
			Intent registerIntent = new Intent();
			registerIntent.setClass(this, HowRegeditActivity.class);
			startActivity(registerIntent);
		}
		if(preference.getKey().equals("check")){
			Intent checkIntent = new Intent();
			checkIntent.setClass(this, CellMapUserCheckActivity.class);
			startActivity(checkIntent);
		}
		if(preference.getKey().equals("mima")){
			Intent passwordIntent = new Intent();
			passwordIntent.setClass(this, CellMapPasswordReviseActivity.class);
			startActivity(passwordIntent);
		}
	
		// Exit only clears the stored flags; the user stays on this screen.
		if(preference.getKey().equals("exit")){
			exit();
		}
		return true;
	}
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		if(key.equals("accurate_positioning")){
		}
	}
	public void exit(){
		// commit() writes synchronously, so AUTO_ISCHECK is already false on disk before the
		// application login state is cleared on the next line.
		getSharedPreferences("user_info", MODE_PRIVATE).edit().putBoolean("AUTO_ISCHECK", false).commit();
		((GlobalDeclare) getApplication()).setLoginState(false);
	}

	public void FreeRewards(){
	}
	 
}
