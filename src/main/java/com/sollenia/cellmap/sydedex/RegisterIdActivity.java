/*
 * Registers a new account for a period the user picks from a spinner, charging 10 points per day
 * of that period. A click validates the trimmed ID, turns the chosen label into period_days and
 * need_rewards, and compares need_rewards with the PointsManager balance. If the balance is too
 * low, a dialog offers the offers wall or a purchase screen. Otherwise a confirm dialog starts
 * Register_Thread, which calls CellmapManager with the day count and signals Register_Handler. On
 * "ok", the handler spends need_rewards and shows a success dialog.
 */
package com.sollenia.cellmap.sydedex;

import com.sollenia.cellmap.myclass.CellmapManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sydedex.mapapi.map.MapActivity;
import com.mappn.sdk.statitistics.GFAgent;

import net.youmi.android.offers.OffersManager;
import net.youmi.android.offers.PointsManager;

public class RegisterIdActivity extends MapActivity {
	String RegisterResult;
	String RenewResult;
	TextView note;
	TextView textview_registerresult;
    EditText UserId;
    Button register_button;
    Button renew_button;
    int rewards;
    Button check_button;
    ProgressDialog progressDialog;
    TextView textview_jifen;
    ImageView imageViewWait;
    /**
     * Its selected label decides the registration period and cost on each click, and it is read
     * again when the success text is built.
     */
    Spinner mSpinner;
    /**
     * Set from the spinner on each register click and read later by Register_Thread on its worker
     * thread.
     */
    int period_days;
    /**
     * Always period_days times 10; the handler spends exactly this amount on success.
     */
    int need_rewards;
    private CellmapManager mCellmapManager=new CellmapManager();
    /** Called when the activity is first created. */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registerid);
        mSpinner=(Spinner) findViewById(R.id.spinner1);
        // The order of these labels matches the mapping in the click handler: 30, 90, 180 and 360
        // days.
        String[] mItems={"1\u4e2a\u6708","3\u4e2a\u6708","6\u4e2a\u6708","12\u4e2a\u6708"};
        ArrayAdapter<String> _Adapter=new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mItems);
        _Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The adapter is attached before initView, so the spinner already has a selection when the
        // register listener reads it.
        mSpinner.setAdapter(_Adapter);
        initView();
    }
    @Override
	protected void onResume() {
		super.onResume();
		GFAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		GFAgent.onPause(this);
	}
    /**
     * Only the register button and result views are wired here.
     */
    private void initView(){
    	textview_registerresult=(TextView) findViewById(R.id.RegisterResultTextView);
    	UserId=(EditText) findViewById(R.id.EditTextUserId1);
    	register_button=(Button) findViewById(R.id.ButtonRegister);
    	register_button.setOnClickListener(new Button.OnClickListener() {
			
			public void onClick(View v) {
				textview_registerresult.setText("");
				// An empty or all-space ID opens a dialog whose title shows the current balance,
				// and no request is made.
				if(UserId.getText().toString().trim().equals("")){
					AlertDialog.Builder builder=new AlertDialog.Builder(RegisterIdActivity.this);
					builder.setMessage("\u8f93\u5165\u6709\u8bef\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165\uff01")
					       .setTitle("\u5f53\u524d\u53ef\u7528\u79ef\u5206\u4e3a\uff1a"+PointsManager.getInstance(RegisterIdActivity.this).queryPoints())
					       .setCancelable(true)
					       .setPositiveButton("\u786e    \u5b9a", new DialogInterface.OnClickListener() {	//\u786e\u5b9a\u6309\u94ae
					           public void onClick(DialogInterface dialog, int id) {
					                dialog.cancel();
					           }
					       });
					AlertDialog alert=builder.create();
					alert.show();
				}
				else{
					// Compares the selected label against the same literals used in mItems, so the
					// two lists must change together.
					String temp_period=mSpinner.getSelectedItem().toString();
					if(temp_period.equals("1\u4e2a\u6708"))
						period_days=30;
					if(temp_period.equals("3\u4e2a\u6708"))
						period_days=90;
					if(temp_period.equals("6\u4e2a\u6708"))
						period_days=180;
					if(temp_period.equals("12\u4e2a\u6708"))
						period_days=360;
					// For example, the 6-month label gives 180 days and 180 × 10 = 1800 points; 12
					// months costs 3600.
					need_rewards=period_days*10;
					InputMethodManager imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(textview_registerresult.getWindowToken(), 0);
					//\u6839\u636e\u4e0d\u540c\u7684\u65f6\u95f4\u6765\u5224\u65ad\u6d88\u8017\u7684\u79ef\u5206
					if(GetYoumiRewards()<need_rewards){															//\u53ef\u7528\u79ef\u5206\u5c0f\u4e8e\u9700\u8981\u79ef\u5206
						AlertDialog.Builder builder=new AlertDialog.Builder(RegisterIdActivity.this);
						builder.setMessage("\u4f60\u5f53\u524d\u53ef\u7528\u79ef\u5206\u4e3a"+PointsManager.getInstance(RegisterIdActivity.this).queryPoints()+"\uff0c\u6ce8\u518c"+temp_period+"\u9700\u8981\u6d88\u8017\u79ef\u5206"+need_rewards+"\u3002\u79ef\u5206\u4e0d\u591f\uff0c\u65e0\u6cd5\u6ce8\u518c\uff01\u8bf7\u83b7\u53d6\u79ef\u5206\u540e\u518d\u6ce8\u518c\uff01")
						       .setTitle("\u6e29\u99a8\u63d0\u793a")
						       .setCancelable(true)
						       .setPositiveButton("\u4e0b\u8f7d\u8f6f\u4ef6\u514d\u8d39\u83b7\u53d6\u79ef\u5206", new DialogInterface.OnClickListener() {			//\u4e0b\u8f7d\u79ef\u5206\u5899\u6309\u94ae
						           public void onClick(DialogInterface dialog, int id) {
						        	    OffersManager.getInstance(RegisterIdActivity.this).showOffersWall();		//\u663e\u793a\u79ef\u5206\u5899
						                dialog.cancel();
						           }
						       })
						       .setNegativeButton("\u76f4\u63a5\u8d2d\u4e70\u79ef\u5206", new DialogInterface.OnClickListener() {
						           public void onClick(DialogInterface dialog, int id) {
						        	   Intent YouMiSdkIntent=new Intent();
						        	   YouMiSdkIntent.setClass(RegisterIdActivity.this, YouMiPaySdkManagerActivity.class);
						               startActivity(YouMiSdkIntent);
						                dialog.cancel();
						           }
						       });
						AlertDialog alert=builder.create();
						alert.show();
					}
					else{																		//\u53ef\u7528\u79ef\u5206\u5927\u4e8e\u9700\u8981\u79ef\u5206
						AlertDialog.Builder builder=new AlertDialog.Builder(RegisterIdActivity.this);
						builder.setMessage("\u4f60\u7684\u53ef\u7528\u79ef\u5206\u4e3a"+PointsManager.getInstance(RegisterIdActivity.this).queryPoints()+"\uff0c\u6ce8\u518c"+temp_period+"\u9700\u8981\u6d88\u8017\u79ef\u5206"+need_rewards+"\u3002\u8bf7\u4e0d\u8981\u8f93\u5165\u4e2d\u6587\u8d26\u53f7\u3002")
						       .setTitle("\u6e29\u99a8\u63d0\u793a")
						       .setCancelable(true)
						       .setPositiveButton("\u5f00\u59cb\u6ce8\u518c", new DialogInterface.OnClickListener() {
						           public void onClick(DialogInterface dialog, int id) {
						        	   // Not cancelable, so it stays up until Register_Handler
						        	   // dismisses it.
						        	   progressDialog = ProgressDialog.show(RegisterIdActivity.this, "Connecting...", "Please wait...",  
						        	    		   true, false); 
						        	   textview_registerresult.setText("\u6b63\u5728\u6ce8\u518c\uff0c\u8bf7\u7a0d\u540e......");
						        	   // Prevents a second registration while one is running;
						        	   // Register_Handler enables it again.
						        	   register_button.setEnabled(false);
						        	   Thread register_thread=new Register_Thread();
						        	   register_thread.start();
						                dialog.cancel();
						           }
						       })
						       .setNegativeButton("\u53d6    \u6d88", new DialogInterface.OnClickListener() {			//\u53d6\u6d88\u6309\u94ae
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
    }
    private int GetYoumiRewards(){
    	return PointsManager.getInstance(this).queryPoints();
    }
    /**
     * Runs on the main thread, because it was created there when the activity was constructed, and
     * reads RegisterResult written by the worker thread.
     */
    private Handler Register_Handler=new Handler(){
    	public void handleMessage(Message msg){
    		register_button.setEnabled(true);
    		progressDialog.dismiss();
    		// Only "ok" triggers the charge and the success dialog; any other reply leaves the
    		// balance unchanged.
    		if(RegisterResult.equals("ok"))
    		{
    			textview_registerresult.setText("\u8d26\u53f7"+UserId.getText().toString()+"\u6ce8\u518c\u6210\u529f\uff0c\r\n\u6709\u6548\u671f"+mSpinner.getSelectedItem().toString()+"\uff0c\r\n\u539f\u59cb\u5bc6\u7801888888");
    			// Deducts the cost computed at click time, e.g. 900 points for the 3-month option.
    			PointsManager.getInstance(RegisterIdActivity.this).spendPoints(need_rewards);//\u6d88\u8017\u79ef\u5206
    			//\u6ce8\u518c\u6210\u529f\u5bf9\u8bdd\u6846
				AlertDialog.Builder builder=new AlertDialog.Builder(RegisterIdActivity.this);
				builder.setMessage("\u8d26\u53f7\uff1a"+UserId.getText().toString()+"\r\n\u6709\u6548\u671f\uff1a"+mSpinner.getSelectedItem().toString()+"\r\n\u539f\u59cb\u5bc6\u7801\uff1a888888")
				       .setTitle("\u6ce8\u518c\u6210\u529f")
				       .setCancelable(true)
				       .setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				                dialog.cancel();
				           }
				       });
				AlertDialog alert=builder.create();
				alert.show();
    		}
    		else
    			textview_registerresult.setText("\u8d26\u6237\u5df2\u5b58\u5728\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165\u3002");
    	}
    };
    /**
     * Sends the day count as a decimal string, e.g. "180", and signals the handler only after
     * RegisterResult is stored.
     */
    private class Register_Thread extends Thread{
    	public void run(){
    		Looper.prepare();
    		RegisterResult=mCellmapManager.RegisterId(UserId.getText().toString().trim(), Integer.toString(period_days));
    		Register_Handler.sendMessage(Register_Handler.obtainMessage());
    	}
    }
}
