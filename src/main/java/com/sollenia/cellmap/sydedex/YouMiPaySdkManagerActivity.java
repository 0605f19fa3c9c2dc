/*
 * Sells points through the UmiPay SDK and shows the player's point balance. onCreate binds the
 * views and then starts the SDK, with this activity acting as both its init listener and its order
 * listener. The pay button opens a notice dialog, and confirming that dialog opens the SDK pay
 * view with the entered amount. When the SDK delivers orders, each paid one is turned into awarded
 * points through PointsManager. The labels and a follow-up dialog are then updated on the main
 * thread, and the dialog offers to open RegisterIdActivity or RenewIdActivity.
 */
package com.sollenia.cellmap.sydedex;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sydedex.mapapi.map.MapActivity;
import com.mappn.sdk.common.utils.BaseUtils;
import com.mappn.sdk.pay.GfanPay;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.umipay.android.GameParamInfo;
import net.umipay.android.UmiPaySDKManager;
import net.umipay.android.UmiPaymentInfo;
import net.umipay.android.UmipayOrderInfo;
import net.umipay.android.interfaces.InitCallbackListener;
import net.umipay.android.interfaces.OrderReceiverListener;
import net.youmi.android.offers.PointsManager;

public class YouMiPaySdkManagerActivity extends MapActivity implements
		View.OnClickListener, InitCallbackListener, OrderReceiverListener {
	private static final String TAG = YouMiPaySdkManagerActivity.class
			.getSimpleName();

	private TextView usernameView;
	private TextView uidView;
	private TextView runningNumView;
	private TextView orderidview;
	private EditText payValueText;
	private EditText orderIdText;

	private Button payButton;
	/**
	 * Amount of the latest paid order. onReceiveOrders writes it, and the posted runnable reads it
	 * to award points and to build the dialog text.
	 */
	private int jifen=0;
	

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.youmisdk);
		initView();
		initSDK();
	}

	/**
	 * Passes this activity as both the InitCallbackListener and the OrderReceiverListener, so
	 * results arrive in onInitCallback and onReceiveOrders. initView runs before this in onCreate,
	 * because onReceiveOrders writes to the views it binds.
	 */
	private void initSDK() {
		GameParamInfo gameParamInfo = new GameParamInfo();
		gameParamInfo.setAppId("YOUR_APP_ID");
		gameParamInfo.setAppSecret("YOUR_APP_SECRET");
		gameParamInfo.setSDKCallBack(true);

		UmiPaySDKManager.initSDK(this, gameParamInfo, this, this);
	}

	public void onInitCallback(int code, String msg) {
		// Code 0 shows a success toast and code 1 a failure toast; any other code shows nothing.
		if (code == 0) {
			Toast.makeText(this, "初始化成功", Toast.LENGTH_SHORT).show();
		} else if (code == 1) {
			Toast.makeText(this, "初始化失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Collects only orders with status 1. Orders with any other status, or whose handling throws
	 * before they are added, are left out of the returned list.
	 */
	public List onReceiveOrders(List orderList) {
		List<UmipayOrderInfo> result = new ArrayList<UmipayOrderInfo>();
		@SuppressWarnings("unchecked")
		Iterator<UmipayOrderInfo> it = orderList.iterator();
		while (it.hasNext()) {
			UmipayOrderInfo orderInfo = it.next();
			try {
				switch (orderInfo.getStatus()) {
				// status 1: order has been paid
				case 1:
					// getPayTime_s is in seconds and is scaled by 1000L to the milliseconds
					// DateFormat expects, so a value of 2 becomes 2000 ms. The long literal keeps
					// the product in long range.
					String payTime = DateFormat.format(
							"yyyy-MM-dd kk:mm:ss",
							orderInfo.getPayTime_s() * 1000L).toString();
					final String tips = String
							.format("订单号:%s \n订单状态:%s \n支付通道:%s \n获得积分:%s \n支付金额:%s￥ \n支付时间:%s \n",
									orderInfo.getOid(), "成功",
									orderInfo.getPayType(),
									orderInfo.getAmount() + "",
									orderInfo.getRealMoney() + "",
									payTime);
     
					jifen=orderInfo.getAmount();
					// The view updates, the PointsManager award and the dialog run in a Runnable
					// posted to the main looper, so the work happens on the UI thread whatever
					// thread delivered the orders.
					new Handler(getMainLooper()).post(new Runnable() {

						public void run() {
							PointsManager.getInstance(YouMiPaySdkManagerActivity.this).awardPoints(jifen);
							// The balance is read back from PointsManager after the award, so it
							// already includes the points just added.
							uidView.setText("积分总数："+ PointsManager
									.getInstance(
											YouMiPaySdkManagerActivity.this)
									.queryPoints());
							runningNumView.setText("支付状态："
									+ "成功");
							orderidview.setText("支付详情：" + "\n" + tips);
							AlertDialog.Builder builder = new AlertDialog.Builder(
									YouMiPaySdkManagerActivity.this);
							builder.setMessage(
									"支付成功，获得" + jifen + "积分，请尽快注册或者续期！")
									.setTitle("提示")
									.setCancelable(true)
									.setNegativeButton("以后再说",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int id) {
													dialog.cancel();
												}
											})
									.setNeutralButton("马上续期",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int id) {
													Intent renewIntent = new Intent();
													renewIntent
															.setClass(YouMiPaySdkManagerActivity.this, RenewIdActivity.class);
													startActivity(renewIntent);
													dialog.cancel();
												}
											})
									.setPositiveButton("马上注册",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int id) {
													Intent registerIntent = new Intent();
													registerIntent
															.setClass(YouMiPaySdkManagerActivity.this, RegisterIdActivity.class);
													startActivity(registerIntent);
													dialog.cancel();
												}
											});
							AlertDialog alert = builder.create();
							alert.show();
						}
					});

					result.add(orderInfo);
					break;
				}
			} catch (Exception e) {
			}
		}
		return result;
	}

	private void initView() {
		usernameView = (TextView) findViewById(R.id.tv_username);
		uidView = (TextView) findViewById(R.id.tv_uid);
		runningNumView = (TextView) findViewById(R.id.tv_runningNum);
		orderidview = (TextView) findViewById(R.id.tv_order_id);

		// States the price rule shown to the user: 300 points per month and 3600 per year.
		usernameView
				.setText("说明：注册或续期一个月需要300积分，一年需要3600积分，如此类推。");
		uidView.setText("积分余额："
				+ PointsManager.getInstance(this).queryPoints());
		payValueText = (EditText) findViewById(R.id.et_pay_value);
		orderIdText = (EditText) findViewById(R.id.et_order_id);

		payButton = (Button) findViewById(R.id.btn_pay);
		payButton.setOnClickListener(this);
	}

	public void onClick(View v) {
		int id = v.getId();

		if (R.id.btn_pay == id) {
			Integer.toString(PointsManager.getInstance(this).queryPoints());
			String showmessage = "1、积分信息保存在手机上，软件升级不影响积分，卸载本软件后，积分同时清零，请谨慎卸载！\n2、因服务器有延时，时间约为30秒，支付后请耐心等待。支付成功后本页面会自动刷新，显示支付状态。";
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(showmessage)
					.setTitle("温馨提示")
					.setCancelable(true)
					.setPositiveButton("继    续",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// Payment starts only after the notice is confirmed;
									// dismissing the cancelable dialog leaves the SDK untouched.
									startYoumiPay();
									dialog.cancel();
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
		}

	}

	/**
	 * Falls back to 300 when the field text fails checkPayMoney. Empty text, "0" and "abc" all
	 * give 300, while "600" gives 600.
	 */
	private void startYoumiPay() {
		int payValue = 300;
		String payStr = payValueText.getText().toString().trim();
		if (checkPayMoney(payStr)) {
			payValue = Integer.valueOf(payStr);
		}

		UmiPaymentInfo paymentInfo = new UmiPaymentInfo();
		paymentInfo.setAmount(payValue);
		UmiPaySDKManager.showPayView(this, paymentInfo);
	}

	/**
	 * Accepts any text that parses as a nonzero int, so "-5" passes as well. Empty text, text that
	 * is not a number and text that overflows int all fail.
	 */
	private boolean checkPayMoney(String obj) {
		boolean flag = false;
		if (!TextUtils.isEmpty(obj)) {
			try {
				int money = Integer.valueOf(obj);
				if (money != 0) {
					flag = true;
				}
			} catch (NumberFormatException e) {
				flag = false;
			}
		}
		return flag;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BaseUtils.D(TAG, "Actitivy destroy");
		GfanPay.getInstance(this).onDestroy();
	}

}
