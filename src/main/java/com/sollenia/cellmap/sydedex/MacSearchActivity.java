/*
 * Shows a map screen where a logged-in user types a MAC address, sends it with the stored account
 * to ApiManager on a worker thread, and plots the returned position as a labelled marker. dosearch
 * starts Search_Thread, which calls the web lookup and hands the comma-separated reply to
 * DrawCellOnMap. That method posts to the main-thread handler, which dismisses the progress
 * dialog, parses the reply and adds the marker to both the map and list_search_marker. The list
 * feeds ShowAllMarkers, which fits the camera to every found point, while a TextWatcher keeps the
 * input formatted as colon-separated pairs and the menu clears the map or shares a screenshot.
 */
package com.sollenia.cellmap.sydedex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.sollenia.cellmap.sydedex.ui.AbstractBaseActivity;
import com.sollenia.cellmap.myclass.ApiManager;
import com.sollenia.cellmap.myclass.CellmapManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MacSearchActivity extends AbstractBaseActivity implements
AMap.OnMapClickListener,AMap.OnMarkerClickListener,View.OnClickListener{
	
	private MapView mapView;
	private AMap aMap;
	private UiSettings mUiSettings;
	private GlobalDeclare Myapp;
	private Marker search_marker;
    private Marker current_marker;

	LinearLayout GsmSearchView;
	LinearLayout adViewLayout;
	private boolean LoginState=false;
	ProgressDialog progressDialog;

	EditText MacEditText001;
	ImageButton MyLocationButton;
	ImageButton MyDestinationButton;
	ImageButton MapmodeButton;
	Button search_button;
	
	String Lac;
	
	private int mapMode=1;
	
	private float current_zoom_level=13;
	
	private ApiManager mApiManager = new ApiManager();
	private CellmapManager mCellmapManager = new CellmapManager();
	
	
	ProgressBar TimerBar=null;
	
	String searchReply;
	
	List<Marker> list_search_marker; //用来存放搜索得到的多地点
	List<MarkerOptions> markerOptions;
	
	
	
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mac_search_activity);
        setTitle("");
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
	     setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//设置竖屏显示
	     getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); //设置输入不弹出输入法
	     
	     mapView = (MapView) findViewById(R.id.Map_View);
	     // MapView needs its lifecycle calls forwarded; onCreate here and onDestroy below bracket
	     // its life, and getMap is called only after this.
	     mapView.onCreate(savedInstanceState);
	     if (aMap == null) {
	         aMap = mapView.getMap();
	         mUiSettings = aMap.getUiSettings();
	     }
	     // Starts at zoom 13, the same level used later when centring on a search result.
	     aMap.moveCamera(CameraUpdateFactory.zoomTo(current_zoom_level));
	     aMap.setMapType(AMap.MAP_TYPE_NORMAL);
	     
	     list_search_marker=new  ArrayList<Marker>();
	     
	     aMap.setOnMarkerClickListener(this);
	     aMap.setOnMapClickListener(this);
	     mUiSettings.setRotateGesturesEnabled(false);
	     Myapp = (GlobalDeclare)getApplication();
	     
	     
	    this.initmapview();
	    
		
	     
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.macsearch, menu);
		
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// 响应每个菜单按钮
		case android.R.id.home:
			finish();
			break;
		case R.id.action_clear:
			aMap.clear();
			break;
		case R.id.action_share:
			share(MacSearchActivity.this);
			break;
		}

		// Returns true for every item, including ids the switch does not handle.
		return true;

	}
		
	public void initmapview() {
		TimerBar = (ProgressBar)findViewById(R.id.progress_time);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
						WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		
		
		getSharedPreferences("setting_info", Context.MODE_PRIVATE);
    	SetMapMode(mapMode);
		
		
 		MyLocationButton=(ImageButton)findViewById(R.id.ImageButtonMyLocation);
 		MyLocationButton.setImageResource(R.drawable.mylocation);
 		MyLocationButton.getDrawable().setAlpha(250);
 		MyLocationButton.setOnClickListener(this);
    		
 		
 		MyDestinationButton=(ImageButton)findViewById(R.id.ImageButtonDestination);
 		MyDestinationButton.setImageResource(R.drawable.destination);
 	    MyDestinationButton.getDrawable().setAlpha(250);
 	    MyDestinationButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					
			    	
					
				}
			});
 		

	    MapmodeButton=(ImageButton)findViewById(R.id.ImageButtonMapmode);
 		MapmodeButton.setImageResource(R.drawable.mapmode);
 	    MapmodeButton.getDrawable().setAlpha(250);
 	    MapmodeButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					
					getSharedPreferences("setting_info", Context.MODE_PRIVATE);
			    	// Toggles only between 1 (normal) and 2 (satellite); case 2 sets 1 and falls
			    	// into the empty default, and SetMapMode then applies the new value.
			    	switch(mapMode){
			    	case 1:mapMode=2;
			    	
			    	       break;
			    	case 2:mapMode=1;
			    	default:
			    		
			    	}
					
					SetMapMode(mapMode);
					
					
				}
			});
 		
 	   
		
 		
 		Button lac_gsm_button=(Button)findViewById(R.id.LacSearchButton);
 		Button LacSearchResetButton=(Button)findViewById(R.id.ResetButton);
 		
 		lac_gsm_button.setOnClickListener(this);
 		LacSearchResetButton.setOnClickListener(this);
 		
 		
 		
 		MacEditText001=(EditText)findViewById(R.id.EditTextLac001);
 		// The key listener comes from CellmapManager and decides which keys reach the field; the
 		// watcher then reformats whatever text results.
 		MacEditText001.setKeyListener(mCellmapManager.mykeyListener);
 		MacEditText001.addTextChangedListener(textWatcher);
 		
 		
 		
	       
 	       
	}
	
	@Override
	public void onClick(View v) {
		
		switch(v.getId())
		{
		case R.id.LacSearchButton://查询控件
			
			dosearch();
			
			break;
			
		case R.id.ResetButton:
			
			MacEditText001.setText("");

			break;
			
		case R.id.ImageButtonMyLocation:
			
			 
			 // This button does not move to the user's position; it frames all markers found so
			 // far.
			 ShowAllMarkers(list_search_marker,aMap);
		    
	    	
			break;
			
			
           
		}
		
	}
	
	//地图模式切换
	public void SetMapMode(int mapMode){
		
		// 0, 1 and 2 select night, normal and satellite; any other value leaves the current map
		// type unchanged.
		switch(mapMode){
		
        case 0:aMap.setMapType(AMap.MAP_TYPE_NIGHT);
		       break;
		case 1:aMap.setMapType(AMap.MAP_TYPE_NORMAL);
		       break;
		case 2:aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
		default:
			
		}
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
	
	//设置警告窗口
	 public void Notice(String title,String mes){
   		
	      AlertDialog.Builder builder = new AlertDialog.Builder(this);
	      builder.setMessage(mes)
	      .setTitle(title)
	      .setPositiveButton("确  定", new DialogInterface.OnClickListener() {
	             public void onClick(DialogInterface dialog, int id) {
	             dialog.cancel();}});    
	     AlertDialog alert = builder.create();
	     alert.show();
	     	    
 }
	 
	 public void feedback(String message){
			
		 Toast.makeText(MacSearchActivity.this, message, Toast.LENGTH_SHORT).show();
		
			
		}
	
	 
	private void dosearch(){
		
		// Searching requires the login state held by the application object; otherwise only a
		// notice dialog is shown.
		if(Myapp.getLoginState()){//用户登录状态
			
			//隐藏输入法
		    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		    imm.hideSoftInputFromWindow(MacEditText001.getWindowToken(), 0);  	
		                  	
		// Blank or whitespace-only input starts nothing; the trimmed text is stored in MacInput,
		// which both the worker thread and the marker label read later.
		if(!MacEditText001.getText().toString().trim().equals(""))
		{MacInput=MacEditText001.getText().toString().trim();
		   	progressDialog= ProgressDialog.show(this, "查询中...", "Please wait...", true,true);
		    Thread SeachThread = new Search_Thread();
		    SeachThread.start();
		
							}			
			}else
		{
			Notice("提示","请登录后继续使用！");}
		
		
    }
	
       String MacInput;
       String errormes;
	   private class Search_Thread extends Thread {

		@Override
		public void run() {
		
		Looper.prepare();
		try {
			String userid=Myapp.getAccounts();
			String password=Myapp.getAccountsPassWord();
			// Runs off the main thread because it is a network call; the stored account and
			// password are sent along with the MAC.
			searchReply =mApiManager.Mac2GpsOnWeb_userid(MacInput,userid,password);
			
			DrawCellOnMap(searchReply);
		    
		    		
			} catch (Exception e) {errormes=e.toString();
		
		    // Any exception from the lookup is reported through the main-thread handler, which
		    // also dismisses the dialog, because the worker thread can't touch views.
		    handler.post(new Runnable() {
		        @Override
		        public void run() {
		        	Notice("提示", "查询失败，请稍后再试！");
		        	progressDialog.dismiss();
		        
		        }
		    });}}
		
	   	
	    }
	
       final Handler handler = new Handler();	
	    /**
	     * Called from the worker thread; all parsing and map work is posted to the main-thread
	     * handler, and any failure there ends in a short toast instead of a marker.
	     */
	    private void DrawCellOnMap(final String mac_info){
	    	handler.post(new Runnable() {
		        @Override
		        public void run() {
		        	progressDialog.dismiss();
		        	 try {
		        	 // The reply must hold at least six comma-separated fields: 0 and 1 are only
		        	 // shown as text, 2 and 3 give the marker position, 4 is an address passed
		        	 // through CharCut with CharCutNumber, and 5 is a range in metres. For
		        	 // "22.5,113.9,22.51,113.91,X,50" the info text shows Lat 22.5 and Lng 113.9,
		        	 // while the marker sits at 22.51, 113.91. Fewer fields, or a non-numeric
		        	 // field 2 or 3, throws and lands in the catch.
		        	 String[] cellinfo=mac_info.split(",");
		        	 String Search_Result="";    //门址的处理
				    		  
				     Search_Result = "Lat: " + cellinfo[0]+"\n"+
				    		 "Lng: " + cellinfo[1]+"\n"+
				    		 CellmapManager.CharCut("地址: " + cellinfo[4], CellmapManager.CharCutNumber)+"\n"+
				    		 "范围：" + cellinfo[5] + "米" ;
				   
				 Double slat=Double.parseDouble(cellinfo[2]);
				 Double slng=Double.parseDouble(cellinfo[3]);
				    
				    //这里引用自定义的layout文件并加载到view
				    LayoutInflater Custom_Marker_ViewFactory = LayoutInflater.from(mContext);
				    View Custom_Marker_View = Custom_Marker_ViewFactory.inflate(R.layout.custom_marker_1, null);
				    TextView cellidText = (TextView)Custom_Marker_View.findViewById(R.id.cid_textview);
				    cellidText.setText(MacInput);
				    // The inflated layout holding the MAC text is rendered to a bitmap, so each
				    // marker's icon carries its own label.
				    Bitmap custom_marker_bitmap=CellmapManager.getBitmapFromView(Custom_Marker_View);
				    
				    search_marker = aMap.addMarker(new MarkerOptions()
				    .anchor(0.5f, 0.5f)
			        .position(new LatLng(slat,slng))
			        .icon(BitmapDescriptorFactory.fromBitmap(custom_marker_bitmap))
			        .title("Mac: "+MacInput).snippet(Search_Result)
			        .draggable(true));
				    
				    // Kept in the list so ShowAllMarkers can later frame every result, not just
				    // the latest.
				    list_search_marker.add(search_marker);
				    
				    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(slat,slng), current_zoom_level));
				    
		        	 }catch(Exception e){ feedback("该数据未收录！");}
		   }});	
	    }

	
	   @Override
		public boolean onMarkerClick(Marker marker) {
				
				current_marker=marker;
			  
		        
				current_marker.setToTop();
				current_marker.showInfoWindow();
				
			
				// Returning true consumes the click, so the map's default marker handling is
				// skipped; the marker is raised above the others and its info window is shown here
				// instead.
				return true ;
				
		   }

	   @Override
	   public void onMapClick(LatLng latLng) {//点击地图上其他地方隐藏键盘和infow
	   
		   InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		   imm.hideSoftInputFromWindow(MacEditText001.getWindowToken(), 0);    
		   
			// current_marker stays null until a marker has been clicked, so before that a map
			// click only hides the keyboard.
			if(current_marker!=null){
              
            current_marker.hideInfoWindow();
			      }
	}
	
	   
	  private void ShowAllMarkers(List<Marker> markers,AMap _aMap){
		   // A null or empty list does nothing; otherwise the camera animates to the bounds of all
		   // marker positions with 300 pixels of padding.
		   if(markers!=null&&!markers.isEmpty()){ 
			   
			LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
	    	for (int i = 0; i <markers.size(); i++) {
	    	    
	    		
	    		boundsBuilder.include(markers.get(i).getPosition());
	    		}
	    	
	    	_aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(),300));}
	    	
	    }
	    
	    //输入时自动把MAC地址格式化为xx:xx:xx:xx:xx:xx
	    private TextWatcher textWatcher=new TextWatcher() {
	    	private boolean mWasEdited=false;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				//替换文本会再次触发本回调，用标志跳过这一次
				if(mWasEdited){
					mWasEdited=false;
				}else{
					mWasEdited=true;
					String mac=s.toString().replace("-", "").replace(":", "");
					StringBuilder builder=new StringBuilder();
					// Separators are stripped, at most 12 characters are kept, and a colon follows
					// each odd index unless it is the last character or index 11. "aabbccddeeff"
					// becomes "aa:bb:cc:dd:ee:ff", "aab" becomes "aa:b", and "aa" stays "aa" with
					// no trailing colon.
					for(int i=0;i<mac.length()&&i<12;i++){
						builder.append(mac.charAt(i));
						if(i%2!=0&&i!=mac.length()-1&&i!=11){
							builder.append(":");
						}
					}
					s.replace(0, s.length(), builder.toString());
				}
			}
	    };
	    Context context=this;
	    
	 public void share(Activity mactivity){
	    	
	    	
	        aMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {
	    		
	    		
	    		@Override
	    		public void onMapScreenShot(Bitmap bitmap, int status) {
	    			// The timestamp pattern gives each saved screenshot a file name that differs
	    			// from one second to the next.
	    			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
	    			
	    			if (null != bitmap) {
						try {
							Intent shareIntent = new Intent();
							shareIntent.setAction(Intent.ACTION_SEND);
							shareIntent.setType("image/*");
							// The value returned by saveBitmap is attached as the shared stream; a
							// null bitmap skips sharing, and exceptions are only printed.
							shareIntent.putExtra(Intent.EXTRA_STREAM,
									CellmapManager.saveBitmap(bitmap, sdf.format(new Date()),mContext));
							shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(Intent.createChooser(shareIntent, ""));

						} catch (Exception e) {
							e.printStackTrace();
						}
	    			}          
	    		}
				@Override
				public void onMapScreenShot(Bitmap bitmap) {
					
				}

	    	});
	    
			}
	}
