/*
 * Wires up the my-location image button in the host activity's layout and serves as a combined
 * click and touch listener. The constructor stores the activity, the map object and the telephony
 * service. MyLocationButton looks the button up by id, so it only works after the activity has set
 * its content view. onClick ignores the btn1 id and forwards every other view to the clickListener
 * field, whose handler is empty. onTouch returns true for every event, so the framework treats
 * each touch as consumed.
 */
package com.sollenia.cellmap.sydedex;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.amap.api.maps.AMap;

public class MyLocationButtonMenu implements OnClickListener, OnTouchListener {

	ImageButton btn1, myLocationButton, btn3, btn4, btnCancel;
	private View mMenuView;
	private Activity mContext;
	private PopupWindow popupWindow;

	TelephonyManager tm;
	private int mapMode = 1;
	boolean IsAutoLocCenter = true;

	public MyLocationButtonMenu(Activity context, AMap _aMap) {
		LayoutInflater.from(context);
		mContext = context;
		aMap = _aMap;
		tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

	}

	public void MyLocationButton() {
		myLocationButton = (ImageButton) mContext.findViewById(R.id.ImageButtonMyLocation);
		myLocationButton.setImageResource(R.drawable.mylocation);
		// An alpha of 250 out of 255 keeps the icon almost fully opaque.
		myLocationButton.getDrawable().setAlpha(250);// 透明度，可从0到255
		myLocationButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	/**
	 * OnClick::实现OnClickListenner接口必需实现的方法
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.btn1:
			break;
		default:
			clickListener.onClick(view);
			break;
		}

	}

	/**
	 * 消费所有触摸事件
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}

	public void feedback(String message) {
		Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
	}

	AMap aMap;
	private android.view.View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		}
	};

}
