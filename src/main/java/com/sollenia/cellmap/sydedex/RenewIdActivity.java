/*
 * Renews a user account for a chosen period and pays for it with offer-wall points held on the
 * device. The renew button checks the account field and the points balance, then asks for
 * confirmation before starting Renew_Thread, which calls CellmapManager.RenewId off the UI thread.
 * The thread stores the reply in the shared field RenewResult and posts a message to
 * Renew_Handler. The handler runs on the UI thread, shows the outcome, and deducts the points only
 * when the reply is "ok". period_days and need_rewards are set in the click handler, and the
 * thread and handler read them later.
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

public class RenewIdActivity extends MapActivity {
	
	EditText UserId;
	Spinner mSpinner;
	
	Button register_button,check_button,renew_button;
	TextView textview_registerresult,textview_jifen,note;
	ImageView imageViewWait;
    private CellmapManager mCellmapManager = new CellmapManager();
    
    /**
     * Points cost of the current request; the renew click handler sets it and Renew_Handler spends
     * it on success.
     */
    int need_rewards;
    int period_days;
    int rewards;
    /**
     * Server reply written by Renew_Thread and read by Renew_Handler after the thread posts its
     * message.
     */
    String RenewResult;
   
    String RegisterResult;
    ProgressDialog progressDialog;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.renewid);
        mSpinner = (Spinner) findViewById(R.id.spinner1);
        // These labels must match the strings compared in the renew click handler, which turns
        // each one into a day count.
        String[] mItems = {"1个月","3个月","6个月","12个月"};
        ArrayAdapter<String> _Adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, mItems);  
        _Adapter  .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinner.setAdapter(_Adapter);
        initView();
    }
   

	
    protected void onResume() {
    	super.onResume();
    	GFAgent.onResume(this);
    }
    
    protected void onPause() {
    	super.onPause();
    	GFAgent.onPause(this);
    }
	
    /**
     * Created as a field while the activity is constructed, so it is bound to the main looper and
     * may update views. It re-enables the button and closes the progress dialog before checking
     * the reply, so both are restored whatever the outcome.
     */
    private Handler Renew_Handler = new Handler() {
    public void handleMessage(Message msg)
    {
    	renew_button.setEnabled(true);
    	progressDialog.dismiss();
    	if(RenewResult.equals("ok")){
    		textview_registerresult.setText("账号"+UserId.getText().toString()+"续期成功，有效期延长"+mSpinner.getSelectedItem().toString());
    		// Points are deducted only after the server reports success, using the cost computed
    		// when the request was started.
    		PointsManager.getInstance(RenewIdActivity.this).spendPoints(need_rewards);
    		
		 AlertDialog.Builder builder = new AlertDialog.Builder(RenewIdActivity.this);
			builder.setMessage("账号："+UserId.getText().toString()+"\r\n延长有效期："+mSpinner.getSelectedItem().toString())
			.setTitle("续期成功")
			.setCancelable(true)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			dialog.cancel();
			}
			});
		 AlertDialog alert = builder.create(); 
			alert.show();
    	}
    	else{
			// Any reply other than "ok" is shown as a missing account, and no points are spent.
			textview_registerresult.setText("账户不存在，请重新输入。");
    	}
     }
    };

	/**
	 * Reads the current points balance from the offers SDK; the click handler compares it with
	 * need_rewards.
	 */
	private int GetYoumiRewards() {
			return(PointsManager.getInstance(this).queryPoints());
	}

   	private void initView() {
		textview_registerresult=(TextView)findViewById(R.id.RegisterResultTextView);
		
		UserId=(EditText)findViewById(R.id.EditTextUserId1);
		renew_button=(Button)findViewById(R.id.ButtonRenew);
		
		renew_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				textview_registerresult.setText("");
				// An id that is empty or only whitespace is rejected with a dialog whose title
				// shows the current balance, and nothing is sent.
				if((UserId.getText().toString().trim().equals(""))
						){
					AlertDialog.Builder builder = new AlertDialog.Builder(RenewIdActivity.this);
					builder.setMessage("输入有误，请重新输入！")
					.setTitle("当前可用积分为："+PointsManager.getInstance(RenewIdActivity.this).queryPoints())
					.setCancelable(true)
					.setPositiveButton("确    定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
					}
					});
					AlertDialog alert = builder.create(); 
					alert.show();
				}
				else{			
				 String temp_period=	mSpinner.getSelectedItem().toString();
				  
				  // Month labels map to 30 days per month, so twelve months give 360 days.
				  if(temp_period.equals("1个月")){period_days=30;}
				  if(temp_period.equals("3个月")){period_days=90;}
				  if(temp_period.equals("6个月")){period_days=180;}
				  if(temp_period.equals("12个月")){period_days=360;}
				  
				  // Cost is 10 points per day: for example "3个月" gives 90 days and 900 points, and
				  // "12个月" gives 3600.
				  need_rewards=period_days*10;

				  InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);   
				  imm.hideSoftInputFromWindow(textview_registerresult.getWindowToken(), 0); //强制隐藏键盘  
				  
				  int YouMi_Rewards_Point=GetYoumiRewards();
					
				// With too few points, the user can open the offers wall to earn more or open the
				// purchase screen; no request is made.
				if(YouMi_Rewards_Point<need_rewards){
					
					AlertDialog.Builder builder = new AlertDialog.Builder(RenewIdActivity.this);
					builder.setMessage("你当前可用积分为"+PointsManager.getInstance(RenewIdActivity.this).queryPoints()+"，续期"+temp_period+"需要消耗积分"+need_rewards+
								"。积分不够，无法续期！请获取积分后再续期！")
							.setTitle("温馨提示")
							.setCancelable(true)
							.setPositiveButton("下载软件免费获取积分(建议WiFi)", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								OffersManager.getInstance(RenewIdActivity.this).showOffersWall();
							dialog.cancel();
							}
							})
							.setNegativeButton("直接购买积分", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								
						    	Intent YouMiSdkIntent = new Intent();
						    	YouMiSdkIntent.setClass(RenewIdActivity.this, YouMiPaySdkManagerActivity.class);
						    	startActivity(YouMiSdkIntent);
							
							dialog.cancel();
							}
							});
					
					AlertDialog alert = builder.create(); 
					alert.show();
				}
				else{
					
					AlertDialog.Builder builder = new AlertDialog.Builder(RenewIdActivity.this);
					builder.setMessage("你的可用积分为"+PointsManager.getInstance(RenewIdActivity.this).queryPoints()+"，续期"+temp_period+"需要消耗积分"+need_rewards+"。")
					.setTitle("温馨提示")
					.setCancelable(true)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					
						// The progress dialog is indeterminate and not cancelable, and the button
						// is disabled so a second request cannot start while one is running;
						// Renew_Handler undoes both.
						progressDialog = ProgressDialog.show(RenewIdActivity.this, "Connecting...", "Please wait...", true,false);
						textview_registerresult.setText("正在续期，请稍后......");
						renew_button.setEnabled(false);
						Thread renew_thread = new Renew_Thread();
						renew_thread.start();
						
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

		
		}
				}
		});

    }  
   
	/**
	 * Runs the blocking server call away from the UI thread and hands the reply back through
	 * Renew_Handler.
	 */
	private class Renew_Thread extends Thread 
	{
	  public void run()
	  {	
		 Looper.prepare();
		  // The trimmed id and the day count are sent as text, for example "90" for three months.
		  RenewResult=mCellmapManager.RenewId(UserId.getText().toString().trim(),Integer.toString(period_days));
		  
			 
		  // RenewResult is assigned before this message is sent, so the handler reads the new
		  // reply.
		  Renew_Handler.sendMessage(Renew_Handler.obtainMessage());

	  }
	}

    

}
