/*
 * Runs the sign-in screen: it restores the saved user name, password and auto-login choice from
 * the "user_info" preferences, and a tap on login copies the two fields into userid and password
 * and starts a background thread. That thread calls LoginManager.login with the device id and the
 * current time, stores the reply string in login_info and signals Login_Handler. On the main
 * thread the handler either records the account in the application object, saves the credentials
 * and closes the screen, or clears the account and shows a failure message chosen from the reply.
 * login_info, userid and password are the state shared by the click, the thread and the handler.
 */
package com.sollenia.cellmap.sydedex;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sollenia.cellmap.sydedex.ui.AbstractBaseActivity;
import com.sollenia.cellmap.myclass.CellmapManager;
import com.sollenia.cellmap.myclass.LoginManager;

public class LoginActivity extends AbstractBaseActivity{
	
	EditText account,password2;
	EditText UserId;
	Button login_button;
	Button exit_login_button; //注册账户
	Button renew_button;
	ImageView imageViewWait;
	ProgressDialog progressDialog;
	String login_info;
	CellmapManager mCellmapManager = new CellmapManager();
	
	int rewards;
	boolean LoginState;
	TextView loginStateView;
	TextView textview_registerresult;
	TextView noteView;
	Context mContext;
	private GlobalDeclare Myapp;
	CheckBox SaveIdCheckBox,AutoLoginCheckBox;
	
	
	
	/**
	 * If the application already reports a logged-in state, the login button is disabled so a
	 * second login can't be started; initLogin must run first because it assigns login_button.
	 */
	public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.login_activity);
   	        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
   	     Myapp = (GlobalDeclare)getApplication();
   	     
   	     loginStateView=(TextView)findViewById(R.id.LoginStateTextView);
   	     mContext = this;
   	     noteView=(TextView)findViewById(R.id.TextView003);
   	     
   	     
   	     initLogin();//用户登录事件初始化

   	     
   	     LoginState=Myapp.getLoginState();
   	     if(LoginState==true){
    	         
   	    	 loginStateView.setText("当前登陆状态：已登陆");
   	    	 login_button.setEnabled(false);
   	    	
   	    	 
   	     }else{
    	     
   	    	 login_button.setEnabled(true);
   	    	 
   	     }
	    
	}
	
	
	
	private void initLogin() {
		
		password2=(EditText)findViewById(R.id.txt_password);//密码
        account=(EditText)findViewById(R.id.txt_username);//用户名
        
        AutoLoginCheckBox = (CheckBox) findViewById(R.id.AutoLoginCheckBox);
        //自动登录功能
        SaveIdCheckBox = (CheckBox) findViewById(R.id.AutoSave);
        SaveIdCheckBox.setChecked(true);
        SharedPreferences userInfo = getSharedPreferences("user_info", 0);
        String tUserId=userInfo.getString("name", "");
        String tpassword=userInfo.getString("pass", "");
        // Auto-login defaults to checked when nothing has been saved yet, and name and pass
        // default to empty fields.
        Boolean IsAutoLogin = userInfo.getBoolean("AUTO_ISCHECK", true);
        account.setText(tUserId);
        password2.setText(tpassword);
        AutoLoginCheckBox.setChecked(IsAutoLogin);
        
    	AutoLoginCheckBox.setOnClickListener(new View.OnClickListener() {  
              @Override   
              public void onClick(View v) {   
               
            	  if(AutoLoginCheckBox.isChecked())
            	  {   
            	   
            	  }

        	       // Each tap stores the new checked state at once, whether or not a later login
        	       // succeeds.
        	       SharedPreferences userInfo = getSharedPreferences("user_info", 0); 
        	       userInfo.edit().putBoolean("AUTO_ISCHECK", AutoLoginCheckBox.isChecked()).commit(); 
            	  
            	  
            
              }   
            	    });
        
    	
		login_button=(Button)findViewById(R.id.ButtonLogin);
		login_button.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {	
	       	
		
				//隐藏输入法
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			       imm.hideSoftInputFromWindow(account.getWindowToken(), 0);
			       
			       // The field values are copied here on the main thread, so the worker thread
			       // reads plain strings instead of touching the views.
			       userid = account.getText().toString();
			       password = password2.getText().toString();
			       // Cancelable is true, so the user can dismiss the dialog while the thread still
			       // runs; the handler dismisses it again when the reply arrives.
			       progressDialog = ProgressDialog.show(LoginActivity.this, "正在登陆...", "请稍后...", true, true);       
					Thread Login_Thread = new LoginThread();
					Login_Thread.start();
					
				}
				
                
				
			});
		
		
		
		exit_login_button=(Button)findViewById(R.id.ButtonExitLogin);
		exit_login_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				//隐藏输入法
				 InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			       imm.hideSoftInputFromWindow(account.getWindowToken(), 0);
			       
				 
				    Intent registerIntent = new Intent();
				    registerIntent.setClass(LoginActivity.this, HowRegeditActivity.class); 
					startActivity(registerIntent); 
				
				
				
				
		        }
		       });
		
	
}
	
	/**
	 * Created during construction on the main thread, so handleMessage runs there and may update
	 * views; LoginThread only sends an empty message, and the result travels through login_info.
	 */
	private Handler Login_Handler = new Handler(){
        /*接受消息并且去更新UI线程上的控件内容*/
		 @Override
		 
       public void handleMessage(Message msg) {
		      
          progressDialog.dismiss();
          
      	 // Only the exact reply "true" counts as success; the account and password go to the
      	 // application object and to preferences so the next start fills the fields, and then the
      	 // screen finishes.
      	 if(login_info.equals("true"))
    		 {Myapp.setLoginState(true);
	         
    		 Myapp.setAccounts(userid);
    		 Myapp.setAccountsPassWord(password);
    		 feedback("登陆成功！");    		 
    		 SharedPreferences userInfo = getSharedPreferences("user_info", 0); 
    		 userInfo.edit().putString("name", userid).commit();    		 
             userInfo.edit().putString("pass", password).commit();    		 
             userInfo.edit().putBoolean("AUTO_ISCHECK", AutoLoginCheckBox.isChecked()).commit();      		 
    		 LoginActivity.this.finish();
    		    }else
           	    {
    		    Myapp.setLoginState(false);
    		     Myapp.setAccounts("");
    		     Myapp.setAccountsPassWord("");
             // These checks run one after another rather than as else-if, so for "null" the
             // wrong-password text is set first and then replaced by the network-error text; a
             // reply other than these four strings leaves the status text unchanged.
             if(login_info.equals("expired"))
               	{ loginStateView.setText("登陆失败，账号已过期，请联系客服续期！");
                                  }
              if(login_info.equals("error")||login_info.equals("null"))
                  {loginStateView.setText("登陆失败，账号密码不正确！");
            	         }
              
              if(login_info.equals("null"))
              {loginStateView.setText("登陆失败，网络连接错误！");
        	         
                  }
        	    }
		      
         }
		 
   		
		
       };
       
       
       String userid,password;
   	
   	private class LoginThread extends Thread {

		@Override
		public void run() {
			Looper.prepare();
		
			// Waits one second before contacting the server, which keeps the progress dialog up
			// for at least that long.
			try {Thread.sleep(1000);} catch (InterruptedException e) {e.printStackTrace();}					
			CellmapManager.getNowTime();
			String deviceid=CellmapManager.getDeviceId(mContext);//获取本机的deviceid
			long time;
			time=System.currentTimeMillis();
			Myapp = (GlobalDeclare)getApplication();
			// The same millisecond value is saved as the application's login time and passed to
			// the login call as a decimal string, so a value of 1234 becomes "1234".
			Myapp.setLoginTime(""+time);
			
			
	           
	           login_info =mLoginManager.login(userid, password,deviceid,""+time);				
				Login_Handler.sendMessage(Login_Handler.obtainMessage());
			
			
	}
		
		
	}
   	
   	LoginManager mLoginManager = new LoginManager();
   	
   
   	
   	 final Handler handler = new Handler();
        /**
         * Posts the toast through a handler created on the main thread, so this method can be
         * called from any thread.
         */
        public void feedback(final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT)
                .show();
            }
        });
    }
        
		
	
	

	
	
  
    
}
