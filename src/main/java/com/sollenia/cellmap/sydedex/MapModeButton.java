/*
 * Binds the activity's map-mode image button so each press toggles the AMap between normal and
 * satellite types. The mode is tracked in mapMode, which starts at 1, so the first press switches
 * to satellite. SetMapMode also accepts 0 for night, and other values leave the map type
 * unchanged. The class's own onClick ignores btn1 and forwards other views to an empty listener,
 * and onTouch consumes every event.
 */
package com.sollenia.cellmap.sydedex;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.amap.api.maps.AMap;

public class MapModeButton implements View.OnClickListener, View.OnTouchListener {
	ImageButton mapModeButton;
	ImageButton btn2;
	ImageButton btn3;
	ImageButton btn4;
	ImageButton btnCancel;
	private PopupWindow popupWindow;
	private View mMenuView;
	private int mapMode=1;
	
	TelephonyManager tm;
	private Activity mContext;
	AMap aMap;
	
	private android.view.View.OnClickListener clickListener = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};

	/**
	 * The activity layout must already contain R.id.ImageButtonMapmode, because SetMapmodeButton
	 * looks it up right away.
	 */
	public MapModeButton(Activity context,AMap _aMap) {
		LayoutInflater inflater = LayoutInflater.from(context);
		mContext=context;
		aMap=_aMap;
		tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		SetMapmodeButton();
	}
	
	public void SetMapmodeButton(){
		mapModeButton = (ImageButton) mContext.findViewById(R.id.ImageButtonMapmode);
		mapModeButton.setImageResource(R.drawable.mapmode);
		mapModeButton.getDrawable().setAlpha(250);
		mapModeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// toggle between normal and satellite
				switch(mapMode){
				case 1:
					mapMode=2;
				break;
				case 2:
					mapMode=1;
				break;
			}
			SetMapMode(mapMode);
		   }
		});
	
	}
	
	public void SetMapMode(int mapMode){
		switch(mapMode){
			case 0:
				aMap.setMapType(AMap.MAP_TYPE_NIGHT);
			break;
			case 1:
				aMap.setMapType(AMap.MAP_TYPE_NORMAL);
			break;
			case 2:
				aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
			break;
		   }
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn1:
			break;
		default:
			clickListener.onClick(v);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true marks the touch as consumed, so click listeners on a view using this as
		// its touch listener won't fire.
		return true;
	}

	public void feedback(String message) {
		Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
	}
  }
