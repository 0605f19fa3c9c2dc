/*
 * Shows a preference screen for managing offer-wall points. The "rewards" entry shows the current
 * balance, "free" explains how points are earned before opening the offers wall, and "buy" opens
 * the purchase activity. onCreate loads the screens from XML and registers this activity as the
 * click listener on those three entries. onPreferenceClick then dispatches on the preference key.
 */
package com.sollenia.cellmap.sydedex;

import com.sollenia.cellmap.myclass.CellmapManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import net.youmi.android.offers.OffersManager;
import net.youmi.android.offers.PointsManager;

public class RewardManagerActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener, SharedPreferences.OnSharedPreferenceChangeListener{
	private CellmapManager mCellmapManager = new CellmapManager();
    ListPreference lp; 
	private GlobalDeclare Myapp;
    
	@Override  
    public void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        addPreferencesFromResource(R.xml.reward_manager_preference);  
        
        SharedPreferences prefs = PreferenceManager  
                .getDefaultSharedPreferences(this);  
        // Registers this activity for changes to the default shared preferences; the callback
        // below takes no action for any key.
        prefs.registerOnSharedPreferenceChangeListener(this);  
        
        PreferenceScreen rewards_ = (PreferenceScreen) findPreference("rewards");  
        rewards_.setOnPreferenceClickListener(this);  
        
        PreferenceScreen free = (PreferenceScreen) findPreference("free");  
        free.setOnPreferenceClickListener(this);  
        
        
        PreferenceScreen buy = (PreferenceScreen) findPreference("buy");  
        buy.setOnPreferenceClickListener(this);  
    }  
	
    int rewards;

    
	@Override  
    public boolean onPreferenceChange(Preference preference, Object newValue) {  
        if (preference.getKey().equals("color")) {  
               }  
        // Returning true lets every preference change be stored, whatever the key.
        return true;  
    }

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Keys are compared one by one with separate ifs; each entry has its own key, so one
		// action runs per click.
		if (preference.getKey().equals("gps_setting")) {  
			
			Intent callGPSSettingIntent = new Intent(
					android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				    startActivity(callGPSSettingIntent);
	}
	
		if (preference.getKey().equals("rewards")) {  
			
			ShowRewards();
	}
		
		
		if (preference.getKey().equals("free")) {  
			
			FreeRewards();
	}
		
		
		if (preference.getKey().equals("buy")) {  
			
			BuyRewards();
	}

		// Returning true marks the click as handled.
		return true;
	}
	

	@Override  
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {  
        if (key.equals("accurate_positioning")) {  
           
  
        }  

    }  
	
	
	/**
	 * Reads the balance when called, so the dialog shows the points current at the moment the
	 * entry is tapped.
	 */
	public void ShowRewards() {  

String rewards = Integer.toString( PointsManager.getInstance(this).queryPoints());
   	 AlertDialog.Builder builder = new AlertDialog.Builder(this);
	  builder.setMessage("当前可用积分为："+rewards)
		  .setTitle("温馨提示")
		  .setCancelable(true)
		  .setPositiveButton("确    定", new DialogInterface.OnClickListener() {
		  public void onClick(DialogInterface dialog, int id) {
			  dialog.cancel();
			
		  }
		  });
	  
AlertDialog alert = builder.create(); 
alert.show();

}

	public void FreeRewards() {  
    	
		String rewards = Integer.toString( PointsManager.getInstance(this).queryPoints());
		
    	 String showmessage="经实际测试，下载软件安装后，只需运行一次，就可以获得积分，并不需要注册。获取积分后，即可将该软件卸载。积分信息保存在手机上，软件更新不影响积分，卸载本软件后，积分同时清零。切记。";
   	 AlertDialog.Builder builder = new AlertDialog.Builder(this);
	  builder.setMessage(showmessage)
		  .setTitle("温馨提示")
		  .setCancelable(true)
		  .setPositiveButton("继    续", new DialogInterface.OnClickListener() {
		  public void onClick(DialogInterface dialog, int id) {
			  		// The offers wall opens only after the user reads the message and presses
			  		// continue; the back button just closes the dialog.
			  		OffersManager.getInstance(RewardManagerActivity.this).showOffersWall();
			  		dialog.cancel();
		  }
		  })
		  .setNegativeButton("返    回", new DialogInterface.OnClickListener() {
		  public void onClick(DialogInterface dialog, int id) {
		  
			  dialog.cancel();
		  }
		  });
	  
AlertDialog alert = builder.create(); 
alert.show();

}

/**
 * Opens, through an explicit intent, the same purchase activity that the renew screen offers when
 * points run short.
 */
public void BuyRewards() {  
	
	Intent YouMiSdkIntent = new Intent();
	YouMiSdkIntent.setClass(this, YouMiPaySdkManagerActivity.class);
	startActivity(YouMiSdkIntent);
}
}
