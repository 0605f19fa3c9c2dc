/*
 * Settings screen inflated from a preference XML resource. Each tappable entry is routed through
 * onPreferenceClick by its key, and the track switch through onPreferenceChange. The switch value
 * is also copied into the private setting_info preferences under ShowTrack, while the XML-backed
 * values live in the default shared preferences. Dialogs cover cache deletion, help, the about
 * text and an ad-interval chooser whose seek bar runs up to twenty minutes.
 */
package com.sollenia.cellmap.sydedex;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ant.liao.GifView;
import com.sollenia.cellmap.myclass.CellmapManager;

import java.io.File;

public class SettingActivity extends PreferenceActivity implements
    SeekBar.OnSeekBarChangeListener,Preference.OnPreferenceChangeListener,Preference.OnPreferenceClickListener,SharedPreferences.OnSharedPreferenceChangeListener{
	
	private GlobalDeclare Myapp;
	ListPreference lp;
   	EditText UserId;
   	String RegisterResult,RenewResult;
   	Button register_button,renew_button;
	int rewards;
	ProgressDialog progressDialog;
	LayoutInflater AdSetupFactory;
	View AdSetupDialogView;
	GifView gf1;
    TextView TimeText,note;
	SeekBar bar;
	TextView textview_registerresult,textview_jifen;
	ImageView imageViewWait;
	private CellmapManager mCellmapManager = new CellmapManager();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       
        // Preferences must be inflated before findPreference; a key missing from the XML makes
        // findPreference return null and the following listener call throw.
        addPreferencesFromResource(R.xml.preference);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Myapp = (GlobalDeclare) getApplication();
        SwitchPreference switchPreference = (SwitchPreference)findPreference("switch_preference");
		switchPreference.setOnPreferenceChangeListener(this);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Registered on the default preferences; onSharedPreferenceChanged only tests for the
		// accurate_positioning key.
		prefs.registerOnSharedPreferenceChangeListener(this);
		
        PreferenceScreen gpssetting = (PreferenceScreen)findPreference("gps_setting");
        gpssetting.setOnPreferenceClickListener(this);
        
        PreferenceScreen update = (PreferenceScreen)findPreference("update");
        update.setOnPreferenceClickListener(this);
        
        PreferenceScreen clean = (PreferenceScreen)findPreference("clean");
        clean.setOnPreferenceClickListener(this);
 
        PreferenceScreen about = (PreferenceScreen)findPreference("about");
       	about.setOnPreferenceClickListener(this);
       	
        PreferenceScreen help = (PreferenceScreen)findPreference("help");
       	help.setOnPreferenceClickListener(this);
       	
    }
    
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
		if(preference.getKey().equals("switch_preference")){
			// newValue holds the switch's new state as a Boolean; commit writes it to setting_info
			// synchronously before the toast appears.
			boolean showTrack = (Boolean)newValue;			
			SharedPreferences setInfo = getSharedPreferences("setting_info", MODE_PRIVATE);
			setInfo.edit().putBoolean("ShowTrack", showTrack).commit();	
			Toast.makeText(this, "开关按钮2的值是："+newValue,
			Toast.LENGTH_SHORT).show();
			
		}		
		// Returning true lets the switch accept the new value and store it in the default
		// preferences as well.
		return true;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
    	
      // The keys are tested with separate ifs; a preference has one key, so at most one branch
      // runs per click.
      if(preference.getKey().equals("gps_setting")){
            Intent callGPSSettingIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(callGPSSettingIntent);
        }
      if(preference.getKey().equals("update")){
    	  UpdateManager mUpdateManager = new UpdateManager(this);
          // The update check is given the current version name, which is empty if the package
          // lookup failed.
          mUpdateManager.checkUpdateInfo(getVersionName());
        }
      if(preference.getKey().equals("clean")){
    	  String message="本操作将删除下列文件：\r\n1、GsmCellData.txt\r\n2、CdmaCellData.txt";
    	  AlertDialog.Builder builder = new AlertDialog.Builder(this);
  	    builder.setMessage(message).setTitle("提示").setCancelable(true)
  	           .setPositiveButton("确  定", new DialogInterface.OnClickListener() {
  	        	   public void onClick(DialogInterface dialog, int id) {
  	        		   // Runs only after the user confirms; File.delete returns false rather than
  	        		   // throwing when a file is absent.
  	        		   File gsmfile=new File("/sdcard/CellMap/GsmCellData.txt");
  	        		   gsmfile.delete();
  	        		   File cdmafile=new File("/sdcard/CellMap/CdmaCellData.txt");
  	 	        	   cdmafile.delete();
  	 	        	   Toast.makeText(SettingActivity.this, "本地缓存数据已清除！",Toast.LENGTH_SHORT).show();
  	 	               
  	        		   
  	        	   }
  	           })
  	           .setNegativeButton("No", new DialogInterface.OnClickListener() {
  	                public void onClick(DialogInterface dialog, int id) {
  	                     dialog.cancel(); 
  	                }
  	         });
  	    AlertDialog alert = builder.create();
  	    alert.show();
      }
      
      if(preference.getKey().equals("help")){
    	  help();
      }
      if(preference.getKey().equals("about")){
    	  // Shows the version from getVersionName, which may be an empty string.
    	  String aboutMessage="版本："+getVersionName()+"\r\n网址：http://www.mapsite.example";
    	  AlertDialog.Builder builder = new AlertDialog.Builder(this);
      	    builder.setMessage(aboutMessage).setTitle("关于").setCancelable(true)
      	           .setPositiveButton("确  定", new DialogInterface.OnClickListener() {
      	                public void onClick(DialogInterface dialog, int id) {
      	                     dialog.cancel(); 
      	                }
      	         });
      	        
      	    AlertDialog alert = builder.create();
      	      
      	    alert.show();
      }
        return true;
    }
    public  void help() {
    	// The help text is supplied by the application object.
    	String helpmessage = Myapp.getHelpMessage();
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setMessage(helpmessage).setTitle("使用说明").setCancelable(true)
    	.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int id) {
    			dialog.cancel(); 
    		}
    	});
    	
    	AlertDialog alert = builder.create();
    	
    	alert.show();
    }
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
            String key) {
        if (key.equals("accurate_positioning")) {

        }
    }
    

   
    
  /**
   * Falls back to an empty string when the package lookup throws, so callers always get a non-null
   * value to display.
   */
  private String getVersionName() {
	  String versionName="";

      try {
          PackageManager packageManager = getPackageManager();
          PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),0);
          versionName = packInfo.versionName;
      } catch (Exception e) {
    	  
      }
      return versionName;
      }
 
  
  
  
  
  
  
  /**
   * Builds the ad-interval dialog from its own layout, with a seek bar of 0 to 20 starting at the
   * saved AdTime, default 5. Save writes the bar's current progress back to setting_info; cancel
   * discards the change.
   */
  public void SetAd(){
  	AdSetupFactory = LayoutInflater.from(this);
      AdSetupDialogView = AdSetupFactory.inflate(R.layout.ads_setup_dialog, null);
      
      bar = (SeekBar) AdSetupDialogView.findViewById(R.id.seekBar1);
      bar.setMax(20);
      bar.setOnSeekBarChangeListener(this);
      
      TimeText=(TextView)AdSetupDialogView.findViewById(R.id.TextViewTime);
      SharedPreferences setInfo = getSharedPreferences("setting_info", 0);
      int time_span = setInfo.getInt("AdTime", 5);
      // setProgress fires onProgressChanged when the value differs, so TimeText has to be bound
      // before this call.
      bar.setProgress(time_span);
        
      AlertDialog dlg = new AlertDialog.Builder(this)
      	.setTitle("插播广告设置")
      	.setView(AdSetupDialogView)
      	.setPositiveButton("保存", new DialogInterface.OnClickListener() {
      		public void onClick(DialogInterface dialog, int which) {
      			
      	  	   	SharedPreferences setInfo = getSharedPreferences("setting_info", 0);
		       	setInfo.edit().putInt("AdTime", bar.getProgress()).commit();
      		}
      	})
      	.setNegativeButton("取消", new DialogInterface.OnClickListener() {
      		public void onClick(DialogInterface dialog, int which) {
      			
      		}
      	})
      	.create();
      
      dlg.show();
  }
  

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      // Pushes 0 up to 1 on the bar. For example, dragging to 0 calls setProgress(1), which
      // re-enters this method with 1; the outer call then also labels the interval as 1 minute.
      if(progress==0) bar.setProgress(++progress); 
  	TimeText.setText("播放时间间隔：" + progress+" 分钟");
  }
  
  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
  	
  }
  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
  		
  }

 

 


}
