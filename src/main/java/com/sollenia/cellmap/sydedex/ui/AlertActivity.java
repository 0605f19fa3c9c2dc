/*
 * Shows a portrait notice that the account has been signed in on another Android device. The
 * notice also shows the account and login time read from the GlobalDeclare application object. Its
 * button brings back CellMapActivity_sim, clearing the activities stacked above it and setting
 * that class's static isFinish flag before the start.
 */
package com.sollenia.cellmap.sydedex.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.sollenia.cellmap.sydedex.GlobalDeclare;
import com.sollenia.cellmap.sydedex.LoginActivity;
import com.sollenia.cellmap.sydedex.R;
import com.sollenia.cellmap.myclass.CellmapManager;

public class AlertActivity extends  AbstractBaseActivity {	
	TextView textview_registerresult;
	TextView tv1,noteView;
	Button button1,exit_login_button,renew_button;
	int count=0;
	private CellmapManager mCellmapManager = new CellmapManager();
	Activity mActivity=this;
	SoundPool soundPool;
	private GlobalDeclare Myapp;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.alert_activity_laout);
	    //设置界面为竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The application object must be a GlobalDeclare or this cast throws; it supplies the
        // account and login time shown below.
        Myapp = (GlobalDeclare) getApplication();
        // Keeps the notice open when the user touches outside its window, so a stray touch cannot
        // close it.
        setFinishOnTouchOutside(false);
		this.setTitle("下线通知");
		tv1=(TextView)findViewById(R.id.TextView1);
		tv1.setText("该账号在另一台Android设备上登录，请重新登陆。\r\n"+Myapp.getAccounts()+"\r\n"+Myapp.getLoginTime());
		button1=(Button)findViewById(R.id.Button1);
		button1.setOnClickListener(new OnClickListener(){
			 @Override
		      public void onClick(View v){
				  //调用SharedPreferences对象的edit()方法来获取一个SharedPreferences.Editor对象
				SharedPreferences spa = mActivity.getSharedPreferences("user_info", AbstractBaseActivity.MODE_PRIVATE);
		         spa.edit().putBoolean("AUTO_ISCHECK", false).commit();
		        Myapp.setLoginState(false);
		        Intent intent = new Intent(AlertActivity.this.mActivity,LoginActivity.class);
		        startActivity(intent);
		        finish(); 
				
			  }	
	});
		
		button1.setOnClickListener(new OnClickListener(){
			 @Override
		      public void onClick(View v){
				    //关闭其他activity，打开CellMapActivity_sim
					Intent intent = new Intent(AlertActivity.this.mActivity,CellMapActivity_sim.class);
				    // FLAG_ACTIVITY_CLEAR_TOP finishes every activity above a CellMapActivity_sim
				    // already in the task, this notice included, rather than stacking a new one on
				    // top.
				    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// The static flag is set before startActivity, so it is already true when
					// CellMapActivity_sim receives the intent.
					CellMapActivity_sim.isFinish=true;
					startActivity(intent);					
				  }		
		     });

		}
  }
