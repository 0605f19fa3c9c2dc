/*
 * Lets a user register a new account or renew an existing one by spending 300 points from the
 * PointsManager balance, or open an account page in the browser. Each button click checks that the
 * trimmed user ID is not empty and compares the balance with 300. Below 300, a dialog offers the
 * offers wall or a purchase screen. Otherwise a confirm dialog starts a worker thread that calls
 * CellmapManager and leaves the reply string in a field, then signals a main-thread Handler. The
 * Handler re-enables the button, closes the progress dialog and deducts the points only when the
 * reply is "ok".
 */
package com.sollenia.cellmap.sydedex;

import com.sollenia.cellmap.myclass.CellmapManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydedex.mapapi.map.MapActivity;
import com.mappn.sdk.statitistics.GFAgent;

import net.youmi.android.offers.OffersManager;
import net.youmi.android.offers.PointsManager;

public class RegisterActivity extends MapActivity {
	/**
	 * Written by Register_Thread on its worker thread and read by Register_Handler on the main
	 * thread; the message it sends carries no data, so this field is the only way the server reply
	 * reaches the UI.
	 */
	String RegisterResult;
	/**
	 * Same hand-off as RegisterResult, but between Renew_Thread and Renew_Handler.
	 */
	String RenewResult;
	TextView note;
	TextView textview_registerresult;
    EditText UserId;
    Button register_button;
    Button renew_button;
    int rewards;
    Button check_button;
    /**
     * Shared by both flows: it is created in a confirm-button click and dismissed by whichever
     * Handler receives the finished request.
     */
    ProgressDialog progressDialog;
    TextView textview_jifen;
    ImageView imageViewWait;
    /**
     * One manager instance serves both register and renew calls for the life of the activity.
     */
    private CellmapManager mCellmapManager=new CellmapManager();
    /** Called when the activity is first created. */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);
        // Must run after setContentView, because every findViewById in initView needs the inflated
        // register layout.
        initView();
    }
    @Override
	protected void onResume() {
		super.onResume();
		// GFAgent is told of every resume here and of every pause in onPause, so the two calls
		// stay paired.
		GFAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		GFAgent.onPause(this);
	}
    /**
     * Looks up the views and attaches the register, renew and check click listeners; no network
     * work happens until a user confirms a dialog.
     */
    private void initView(){
    	note = (TextView) findViewById(R.id.TextViewShuoming);
    	note.setText("\u8bf4\u660e\uff1a\u79ef\u5206\u5927\u4e8e300\u5206\u65f6\u53ef\u4ee5\u6ce8\u518c\u65b0\u5e10\u53f7\uff1b\u6bcf300\u79ef\u5206\u53ef\u4ee5\u7eed\u671f\u4e00\u4e2a\u6708\u3002");
    	textview_registerresult=(TextView) findViewById(R.id.RegisterResultTextView);
    	UserId=(EditText) findViewById(R.id.EditTextUserId1);
    	register_button=(Button) findViewById(R.id.ButtonRegister);
    	register_button.setOnClickListener(new Button.OnClickListener() {
			
			public void onClick(View v) {
				// Clears the previous request's result so stale text is not shown beside a new
				// attempt.
				textview_registerresult.setText("");
				// Trimming means an ID made only of spaces is rejected the same way as an empty
				// one.
				if(UserId.getText().toString().trim().equals("")){
					textview_registerresult.setText("\u8f93\u5165\u6709\u8bef\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165\uff01");
				}
				else{
					InputMethodManager imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					// Closes the soft keyboard attached to this window before a dialog is shown.
					imm.hideSoftInputFromWindow(textview_registerresult.getWindowToken(), 0);
					// The balance is read fresh on each click; exactly 300 is enough, so 299 gives
					// the earn-or-buy dialog and 300 gives the confirm dialog.
					if(GetYoumiRewards()<300){
						AlertDialog.Builder builder=new AlertDialog.Builder(RegisterActivity.this);
						builder.setMessage("\u53ef\u7528\u79ef\u5206\uff1a"+PointsManager.getInstance(RegisterActivity.this).queryPoints()+"\uff0c\u79ef\u5206\u5c0f\u4e8e300\uff0c\u65e0\u6cd5\u6ce8\u518c\uff01")
						       .setTitle("\u6ce8\u518c\u65b0\u5e10\u53f7")
						       .setCancelable(true)
						       .setPositiveButton("\u4e0b\u8f7d\u8f6f\u4ef6\u514d\u8d39\u83b7\u53d6\u79ef\u5206", new DialogInterface.OnClickListener() {
						           public void onClick(DialogInterface dialog, int id) {
						        	    // Opens the offers wall, where the user can earn points,
						        	    // instead of registering.
						        	    OffersManager.getInstance(RegisterActivity.this).showOffersWall();
						                dialog.cancel();
						           }
						       })
						       .setNegativeButton("\u76f4\u63a5\u8d2d\u4e70\u79ef\u5206", new DialogInterface.OnClickListener() {
						           public void onClick(DialogInterface dialog, int id) {
						        	   Intent YouMiSdkIntent=new Intent();
						        	   // Starts the in-app purchase activity so the user can buy
						        	   // points directly.
						        	   YouMiSdkIntent.setClass(RegisterActivity.this, YouMiPaySdkManagerActivity.class);
						               startActivity(YouMiSdkIntent);
						                dialog.cancel();
						           }
						       });
						AlertDialog alert=builder.create();
						alert.show();
					}
					else{
						AlertDialog.Builder builder=new AlertDialog.Builder(RegisterActivity.this);
						builder.setMessage("\u53ef\u7528\u79ef\u5206\uff1a"+PointsManager.getInstance(RegisterActivity.this).queryPoints()+"\uff0c\u6ce8\u518c\u9700\u8981\u6d88\u8017300\u79ef\u5206\uff01\r\n\u9700\u8981\u6ce8\u518c\u7684\u8d26\u53f7\uff1a"+UserId.getText().toString().trim())
						       .setTitle("\u6ce8\u518c\u65b0\u5e10\u53f7")
						       .setCancelable(true)
						       .setPositiveButton("\u786e    \u5b9a", new DialogInterface.OnClickListener() {
						           public void onClick(DialogInterface dialog, int id) {
						        	   // Indeterminate and not cancelable, so the user cannot
						        	   // dismiss it; only Register_Handler closes it.
						        	   progressDialog = ProgressDialog.show(RegisterActivity.this, "Connecting...", "Please wait...",  
						        	    		   true, false); 
						        	   textview_registerresult.setText("\u6b63\u5728\u6ce8\u518c\uff0c\u8bf7\u7a0d\u540e......");
						        	   // Disabled so a second tap cannot start another request
						        	   // while one is running; Register_Handler enables it again.
						        	   register_button.setEnabled(false);
						        	   Thread register_thread=new Register_Thread();
						        	   register_thread.start();
						                dialog.cancel();
						           }
						       })
						       .setNegativeButton("\u8fd4    \u56de", new DialogInterface.OnClickListener() {
						           public void onClick(DialogInterface dialog, int id) {
						                dialog.cancel();
						           }
						       });
						AlertDialog alert=builder.create();
						alert.show();
					}
				}
			}
		});
    	renew_button=(Button) findViewById(R.id.ButtonRenew);
    	renew_button.setOnClickListener(new Button.OnClickListener() {
			
			public void onClick(View v) {
				textview_registerresult.setText("");
				if(UserId.getText().toString().trim().equals("")){
					textview_registerresult.setText("\u8f93\u5165\u6709\u8bef\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165\uff01");
				}
				else{
					InputMethodManager imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(textview_registerresult.getWindowToken(), 0);
					// Renewal uses the same 300-point threshold as registration.
					if(GetYoumiRewards()<300){
						AlertDialog.Builder builder=new AlertDialog.Builder(RegisterActivity.this);
						builder.setMessage("\u53ef\u7528\u79ef\u5206\uff1a"+PointsManager.getInstance(RegisterActivity.this).queryPoints()+"\uff0c\u79ef\u5206\u5c0f\u4e8e300\u65e0\u6cd5\u7eed\u671f\uff01")
						       .setTitle("\u7eed\u671f\u65e7\u5e10\u53f7")
						       .setCancelable(true)
						       .setPositiveButton("\u4e0b\u8f7d\u8f6f\u4ef6\u514d\u8d39\u83b7\u53d6\u79ef\u5206(\u5efa\u8baeWiFi)", new DialogInterface.OnClickListener() {
						           public void onClick(DialogInterface dialog, int id) {
						        	    OffersManager.getInstance(RegisterActivity.this).showOffersWall();
						                dialog.cancel();
						           }
						       })
						       .setNegativeButton("\u76f4\u63a5\u8d2d\u4e70\u79ef\u5206", new DialogInterface.OnClickListener() {
						           public void onClick(DialogInterface dialog, int id) {
						        	   Intent YouMiSdkIntent=new Intent();
						        	   YouMiSdkIntent.setClass(RegisterActivity.this, YouMiPaySdkManagerActivity.class);
						               startActivity(YouMiSdkIntent);
						                dialog.cancel();
						           }
						       });
						AlertDialog alert=builder.create();
						alert.show();
					}
					else{
						AlertDialog.Builder builder=new AlertDialog.Builder(RegisterActivity.this);
						builder.setMessage("\u53ef\u7528\u79ef\u5206\uff1a"+PointsManager.getInstance(RegisterActivity.this).queryPoints()+"\uff0c\u7eed\u671f\u9700\u8981\u6d88\u8017300\u79ef\u5206\uff01\r\n\u9700\u8981\u7eed\u671f\u7684\u8d26\u53f7\uff1a"+UserId.getText().toString().trim())
						       .setTitle("\u7eed\u671f\u65e7\u8d26\u53f7")
						       .setCancelable(true)
						       .setPositiveButton("\u786e    \u5b9a", new DialogInterface.OnClickListener() {
						           public void onClick(DialogInterface dialog, int id) {
						        	   progressDialog = ProgressDialog.show(RegisterActivity.this, "Connecting...", "Please wait...",  
						        	    		   true, false); 
						        	   textview_registerresult.setText("\u6b63\u5728\u7eed\u671f\uff0c\u8bf7\u7a0d\u540e......");
						        	   // Disabled until Renew_Handler runs, which keeps renew
						        	   // requests from overlapping.
						        	   renew_button.setEnabled(false);
						        	   Thread renew_thread=new Renew_Thread();
						        	   renew_thread.start();
						                dialog.cancel();
						           }
						       })
						       .setNegativeButton("\u8fd4    \u56de", new DialogInterface.OnClickListener() {
						           public void onClick(DialogInterface dialog, int id) {
						                dialog.cancel();
						           }
						       });
						AlertDialog alert=builder.create();
						alert.show();
					}
				}
			}
		});
    	check_button=(Button) findViewById(R.id.ButtonCheck);
    	// Opens a fixed web page with an ACTION_VIEW intent; this needs neither an ID nor points.
    	check_button.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
			    Intent intent = new Intent("android.intent.action.VIEW",Uri.parse("http://service.example/useradmin.aspx"));
                startActivity(intent);
			}
		});
    	
    }
    /**
     * Queries PointsManager on every call rather than caching, so each check sees the current
     * balance.
     */
    private int GetYoumiRewards(){
    	return PointsManager.getInstance(this).queryPoints();
    }
    /**
     * Created while the activity is being constructed on the main thread, so handleMessage runs on
     * that thread, where view updates are allowed.
     */
    private Handler Register_Handler=new Handler(){
    	public void handleMessage(Message msg){
    		register_button.setEnabled(true);
    		progressDialog.dismiss();
    		// Only the exact string "ok" counts as success; any other reply shows the failure
    		// text, and no points are spent.
    		if(RegisterResult.equals("ok"))
    			{textview_registerresult.setText("\u8d26\u53f7"+UserId.getText().toString()+"\u6ce8\u518c\u6210\u529f\uff0c\r\n\u6709\u6548\u671f30\u5929\uff0c\r\n\u539f\u59cb\u5bc6\u7801888888");
    			// Points are deducted only after the server accepts, so a balance of 350 becomes
    			// 50.
    			PointsManager.getInstance(RegisterActivity.this).spendPoints(300);//\u6d88\u8017\u79ef\u5206
    			}
    		else
    			textview_registerresult.setText("\u8d26\u6237\u5df2\u5b58\u5728\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165\u3002");
    	}
    };
    /**
     * Runs on the main thread after Renew_Thread finishes; it mirrors Register_Handler but reports
     * the renewal outcome.
     */
    private Handler Renew_Handler=new Handler(){
    	public void handleMessage(Message msg){
    		renew_button.setEnabled(true);
    		progressDialog.dismiss();
    		if(RenewResult.equals("ok"))
    			{textview_registerresult.setText("\u8d26\u53f7"+UserId.getText().toString()+"\u7eed\u671f\u6210\u529f\uff0c\u6709\u6548\u671f\u5ef6\u957f30\u5929\u3002");
    		    // As with registration, the 300 points are spent only after an "ok" reply.
    		    PointsManager.getInstance(RegisterActivity.this).spendPoints(300);//\u6d88\u8017\u79ef\u5206
    			}
    		else
    			textview_registerresult.setText("\u8d26\u6237\u4e0d\u5b58\u5728\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165\u3002");
    	}
    };
    /**
     * Runs the blocking register call off the main thread; "30" is the period in days, passed as a
     * string.
     */
    private class Register_Thread extends Thread{
    	public void run(){
    		Looper.prepare();
    		RegisterResult=mCellmapManager.RegisterId(UserId.getText().toString().trim(), "30");
    		// Sent only after RegisterResult is assigned, so the handler always reads this
    		// request's reply.
    		Register_Handler.sendMessage(Register_Handler.obtainMessage());
    	}
    }
    private class Renew_Thread extends Thread{
    	public void run(){
    		Looper.prepare();
    		// Same pattern as Register_Thread: store the reply first, then signal Renew_Handler.
    		RenewResult=mCellmapManager.RenewId(UserId.getText().toString().trim(), "30");
    		Renew_Handler.sendMessage(Renew_Handler.obtainMessage());
    	}
    }
}
