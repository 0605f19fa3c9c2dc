/*
 * Offers an account screen built from a preference XML resource. Five preference entries each open
 * another screen when clicked: either an in-app activity or a web page in the browser. The
 * activity registers itself for changes to the default shared preferences, and its preference
 * change handlers accept every change without acting on it. Three public helpers handle points
 * through the offers library: one shows the current point total, one explains how to earn points
 * and then opens the offers wall, and one opens the payment activity.
 */
package com.sollenia.cellmap.sydedex;

import com.sollenia.cellmap.myclass.CellmapManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import net.youmi.android.offers.OffersManager;
import net.youmi.android.offers.PointsManager;

public class CellMapUsesrIdManagerActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener,
Preference.OnPreferenceClickListener, SharedPreferences.OnSharedPreferenceChangeListener {
    int rewards;
	private GlobalDeclare Myapp;
	private CellmapManager mCellmapManager = new CellmapManager();
	ListPreference lp; 
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.userid_manager_preference);
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// From here on, onSharedPreferenceChanged is called for each key written to the default
		// preferences while this listener stays registered.
		prefs.registerOnSharedPreferenceChangeListener(this);
		
		// Init Preference screen
		
		PreferenceScreen login =  (PreferenceScreen) findPreference("login");
		login.setOnPreferenceClickListener(this);
		
		PreferenceScreen rewards =  (PreferenceScreen) findPreference("register");
		rewards.setOnPreferenceClickListener(this);

		PreferenceScreen free =  (PreferenceScreen) findPreference("renew");
		free.setOnPreferenceClickListener(this);
		
		PreferenceScreen buy =  (PreferenceScreen) findPreference("check");
		buy.setOnPreferenceClickListener(this);	
		
		PreferenceScreen mima =  (PreferenceScreen) findPreference("mima");
		mima.setOnPreferenceClickListener(this);	

	
	}
	
	
	
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		if(preference.getKey().equals("color")) {
			
		}
		
		return true;
	}
	
	@Override
	public boolean onPreferenceClick(Preference preference) {
		if(preference.getKey().equals("login")) {
			Intent LoginIntent = new Intent();
			LoginIntent.setClass(this, LoginActivity.class);
			startActivity(LoginIntent);
						
		}
		if(preference.getKey().equals("register")) {
			Intent registerIntent = new Intent();
			registerIntent.setClass(this, RegisterIdActivity.class);
			startActivity(registerIntent);			
		}
		if(preference.getKey().equals("renew")) {
			Intent renewIntent = new Intent();
			renewIntent.setClass(this, RenewIdActivity.class);
			startActivity(renewIntent);			
		}	
		if(preference.getKey().equals("check")) {
			
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://userhost.example/cellmapuseradmin.aspx"));
			startActivity(intent);
		}
		if(preference.getKey().equals("mima")) {
			
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://userhost.example/cellmappwrevise.aspx"));
			startActivity(intent);
		}
		
		return true;
	}

	@Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
            String key) {
        if(key.equals("accurate_positioning")) {
            
        }
        
    }
	
	// 显示积分
	public void ShowRewards() {
		  // queryPoints gives an int count, which is turned into text for the message. The
		  // dialog's only button just closes it.
		  String showrewards = Integer.toString(PointsManager.getInstance(CellMapUsesrIdManagerActivity.this).queryPoints());
		  AlertDialog.Builder bldrAlert1 = new AlertDialog.Builder(CellMapUsesrIdManagerActivity.this);
		  bldrAlert1.setMessage("当前可用积分为："+showrewards)
	       .setTitle("温馨提示").setCancelable(true).setPositiveButton("确    定", new DialogInterface.OnClickListener() {
		   public void onClick(DialogInterface dialog, int id) {
		   dialog.cancel(); } }); AlertDialog showrewards1 = bldrAlert1.create(); showrewards1.show();	
	}
	
	// 积分免费
	public void FreeRewards() {
		String rewards = Integer.toString(PointsManager.getInstance(CellMapUsesrIdManagerActivity.this).queryPoints());
		String showmessage = "经实际测试，下载软件安装后，只需运行一次，就可以获得积分，并不需要注册。获取积分后，即可将该软件卸载。积分信息保存在手机上，软件更新不影响积分，卸载本软件后，积分同时清零。切记。";
		  // The continue button opens the offers wall and then closes this dialog, while the back
		  // button only closes it. Because the dialog is cancelable, the back key can also dismiss
		  // it.
		  AlertDialog.Builder bldrAlert = new AlertDialog.Builder(CellMapUsesrIdManagerActivity.this);
		  bldrAlert.setMessage(showmessage)
	       .setTitle("温馨提示").setCancelable(true).setPositiveButton("继    续", new DialogInterface.OnClickListener() {
		   public void onClick(DialogInterface dialog, int id) {
		   OffersManager.getInstance(CellMapUsesrIdManagerActivity.this).showOffersWall();		
		   dialog.cancel(); } }).setNegativeButton("返    回", new DialogInterface.OnClickListener() {
			   public void onClick(DialogInterface dialog, int id) {		
					   dialog.cancel(); } });AlertDialog alert = bldrAlert.create(); alert.show();	
	}
	// 积分购买
	public void BuyRewards() {
		// Starts the payment activity with no extras and returns at once.
		Intent YouMiSdkIntent = new Intent();

		YouMiSdkIntent.setClass(CellMapUsesrIdManagerActivity.this,YouMiPaySdkManagerActivity.class);
		startActivity(YouMiSdkIntent);
	}

}
