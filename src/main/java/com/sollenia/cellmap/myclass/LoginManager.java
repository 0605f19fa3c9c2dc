/*
 * Polls a server to check that the current login is still valid and forces the app to exit when it
 * is not; it also sends login requests and shows dialogs and toasts. CheckLoginState(Activity)
 * stores the activity and, if the user is logged in, starts a Timer whose task posts message 1 to
 * handler. handler then starts a CheckLoginStateThread, which makes the blocking HTTP check and
 * posts the answer to CheckLoginState_Handler. A reply of "false" clears TimerSwitch and opens
 * AlertActivity. CheckLoginState(Activity) must run before any dialog, toast or exit method, since
 * they all use mContext.
 */
package com.sollenia.cellmap.myclass;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.sollenia.cellmap.sydedex.GlobalDeclare;
import com.sollenia.cellmap.sydedex.ui.AlertActivity;
import com.sollenia.cellmap.sydedex.util.AppUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

public class LoginManager {
	
	Activity mContext ;//设置调用本类的Activity
	GlobalDeclare Myapp;
	/**
	 * It is created without a Looper argument, so it binds to the looper of the thread that
	 * constructs this LoginManager, and timer ticks are handled on that thread.
	 */
	Handler handler = new Handler() {
        public void handleMessage(Message msg) {
          switch (msg.what) {
          case 1:
        	  // Once TimerSwitch is false the timer keeps firing, but no new checks start.
        	  if(TimerSwitch)
        	  {
        		  // 开启查询登录线程
					
				  CheckLoginStateThread CheckLoginStateThread1 = new CheckLoginStateThread();
				  CheckLoginStateThread1.start();  	
        	  }            
            break;        
          }
          super.handleMessage(msg);
        }
      };

      Boolean TimerSwitch=true;
      //Check login state every 15s, starting after 10s
      public void CheckLoginState(Activity context)
  	{
    	  mContext=context;
		  Timer timer = new Timer();
		  Myapp = ((GlobalDeclare)context.getApplication());
    	  // The timer starts only when the user is already logged in. A TimerTask can be scheduled
    	  // only once and timerTask is a single field, so a second call while logged in throws
    	  // IllegalStateException.
    	  if(Myapp.getLoginState()){         	   
        	   // The first check runs after 10 s, then one runs every 15 s.
        	   timer.schedule(timerTask, 10*1000, 15*1000);
           }        
  	}
      
      private TimerTask timerTask = new TimerTask() {
          @Override
          public void run() {
            handler.sendEmptyMessage(1);
          }
        }; 
        
        private Handler CheckLoginState_Handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {			
				String result=msg.getData().getString("value");			
				// Only the exact reply "false" ends the session; exception text or any other reply
				// keeps polling.
				if(result.equals("false")){
					TimerSwitch = false; 	
					FinishApp();																					
				}
			}
		}; 
        class CheckLoginStateThread extends Thread {	
			@Override
			public void run() {
				Looper.prepare();
				
				String CheckLoginStateResult = CheckLoginState(Myapp.getAccounts(),Myapp.getLoginTime());
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putString("value", CheckLoginStateResult );
				msg.setData(data);
				// The result goes back through CheckLoginState_Handler, so FinishApp runs on that
				// handler's thread instead of this worker.
				CheckLoginState_Handler.sendMessage(msg);	
			}					
		};

      
	//check login state,from server
	public String CheckLoginState(String userid,String time){
		String result_str = "";
		// 创建URL
		try {		
			String myurl = "http://www.service.example/android_api"+"/CheckLoginState.aspx?id="+userid+"&logintime="+time;
			URL url = new URL(myurl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);//设置输入（接收）流，因为默认的是true，所以这里不用设置
			conn.setConnectTimeout(10000);
			conn.setRequestMethod("GET");//设置请求方法为GET
			conn.setRequestProperty("accept", "*/*");
			conn.connect(); // 连接
			InputStream input = conn.getInputStream();// 得到网络返回的输入流
			byte[] data = new byte[1024 * 100];// 读数据
			int length = input.read(data);// 读取数据
			for (int n; length > 0 && (n = input.read(data, length, data.length - length)) > 0; ) length += n;
			result_str = new String(data, 0, length);
			conn.disconnect();		
			input.close();// 关闭流			
			// Only the text before the first comma is kept; for example, "true,abc" gives "true".
			// On failure the exception text is returned instead.
			String[] str_arr = result_str.split(",");
			result_str=str_arr[0];		
		} catch (Exception e) {
			e.printStackTrace();
			result_str = e.toString();
		}

		return result_str;
	}
	//强制退出该软件
	 public  void FinishApp1()
		{    	 
	    	  AlertDialog.Builder builder = new AlertDialog.Builder(mContext);    	    
	 		  builder.setMessage("你的账号已在别处登陆！")
	 		         .setTitle("Cellmap "+AppUtils.getVersionName(mContext))	 		         
	 		         .setCancelable(true)	 		         	 		          
	 		         .setPositiveButton("确定退出", new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog, int id) {
							// Confirming closes only the stored activity.
							mContext.finish();
							}
					}
					);
	 		  AlertDialog alert = builder.create();
	 		  // This overrides the builder's setCancelable(true), so back presses and outside
	 		  // touches cannot dismiss the dialog and the button is the only way out.
	 		  alert.setCancelable(false);
	 		  alert.show();   			 		           
	    }
	 
	public  void showtestmessage()
	{    	 
    	  AlertDialog.Builder builder = new AlertDialog.Builder(mContext);    	    
 		  builder.setMessage("见到本提示请截屏反馈给客服，谢谢！")
 		         .setTitle("错误信息")	 		         
 		         .setCancelable(true)	 		         	 		          
 		         .setPositiveButton("确定", new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int id) {
						mContext.finish();
						}
				}
				);
 		  AlertDialog alert = builder.create();
 		  alert.setCancelable(false);
 		  alert.show();   			 		           
    }     	 
	//强制退出该软件
	 public   void FinishApp()
		{    	 
		        // FLAG_ACTIVITY_NEW_TASK lets the start succeed even when mContext is not in the
		        // foreground.
		        Intent i = new Intent(mContext,AlertActivity.class);   //显示退出程序界面
		        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);        
		        mContext.startActivity(i);		
	    }
   
    public String login(String userid,String password,String deviceid,String time){
		String result_str = "";
		try {		
			// Only the password is URL-encoded; id, deviceid and time are inserted as given, so
			// they must not contain reserved URL characters.
			String myurl = "http://www.service.example/android_api"+"/android_login.aspx?id="+userid+"&pw="+URLEncoder.encode(password, "UTF-8")+"&deviceid="+deviceid+"&logintime="+time;
			URL url = new URL(myurl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);//设置输入（接收）流，因为默认的是true，所以这里不用设置
			conn.setConnectTimeout(10000);
			conn.setRequestMethod("GET");//设置请求方法为GET
			conn.setRequestProperty("accept", "*/*");
			conn.connect(); // 连接
			InputStream input = conn.getInputStream();// 得到网络返回的输入流
			byte[] data = new byte[1024 * 100];// 读数据
			int length = input.read(data);// 读取数据
			for (int n; length > 0 && (n = input.read(data, length, data.length - length)) > 0; ) length += n;
			result_str = new String(data, 0, length);
			conn.disconnect();		
			input.close();// 关闭流			
			String[] str_arr = result_str.split(",");
			// Returns the first comma-separated field of the reply, or the text "null" on any
			// failure.
			result_str=str_arr[0];		
		} catch (Exception e) {
			e.printStackTrace();
			result_str = "null";
		}
		return result_str;    	    	    	   
    }
    
    
	public void feedback(final String message ) {
		// The toast is posted through handler so that it shows on that handler's thread, which
		// lets worker threads call this method.
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast toast=Toast.makeText(mContext, message, Toast.LENGTH_SHORT);
				toast.show();
			}
		});
	}

    
}
