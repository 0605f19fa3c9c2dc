/*
 * Loads the server page /cellmapuseradmin.aspx, under the CellmapManager.WebSite base address,
 * into a portrait WebView with JavaScript enabled. Unlike CellMapPasswordReviseActivity, it leaves
 * the WebView's wide-viewport and overview settings at their defaults, so the page is not zoomed
 * out to fit the screen.
 */
package com.sollenia.cellmap.sydedex.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;

import com.sollenia.cellmap.sydedex.GlobalDeclare;
import com.sollenia.cellmap.sydedex.R;
import com.sollenia.cellmap.myclass.CellmapManager;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class CellMapUserCheckActivity extends  AbstractBaseActivity {
	private WebView webview;
	int count=0;
	private CellmapManager mCellmapManager = new CellmapManager();
	SoundPool soundPool;
	private GlobalDeclare Myapp;
	final Handler handler1 = new Handler();
	final Handler handler = new Handler();
	private  String AdInfo;
	Timer AdTimer = new Timer();
    TimerTask Adtask = new TimerTask() {
        public void run() {
        handler.post(new Runnable() {
        public void run() {
        	   SetYoumiSpotAds();
                }
           });
        }     
     };
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.cellmap_user_check_activity_laout);
	    //设置界面为竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
       
		// Requires a WebView with id wv in cellmap_user_check_activity_laout; if it is missing,
		// findViewById returns null and the next line throws.
		webview= findViewById(R.id.wv);
		 // 设置WebView属性,能够执行Javascript脚本
        webview.getSettings().setJavaScriptEnabled(true);  
        webview.loadUrl(mCellmapManager.WebSite+"/cellmapuseradmin.aspx");
	   
		}
	
	private void StartCellmap(){
		Intent cellmapIntent = new Intent();
		cellmapIntent.setClass(this, CellMapActivity.class);  
		startActivity(cellmapIntent);	  
	    }
	  @Override
    protected void onDestroy() {
        super.onDestroy();
    }

	 @Override
	    protected void onPause() {
	        super.onPause();
	    }
	 private void InitAdvertise(){
			Thread t=new Thread(){
				public void run(){
		    		AdInfo=mCellmapManager.GetAdInfo();
		    		handler1.post(new Runnable(){
						public void run(){
							int period=3;
		           if(AdInfo!="null"){
				    try{
		       		String[] TrackInfo = AdInfo.split(",");                	
		       		period=Integer.parseInt(TrackInfo[0]);	                 
		             }catch (Exception ex) {
		      		  }} 	   
		           AdTimer.schedule(Adtask,  22000, period*60*1000);            		  
		            	}});
	           }
	        };
	        t.start();
		  }
	 private void SetYoumiSpotAds(){
	     Myapp.setAdShowTime(new Date());
		   
	}
}
