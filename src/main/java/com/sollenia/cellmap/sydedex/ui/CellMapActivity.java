/*
 * Shows an AMap map centred on the phone's own position, with a hidden current-cell marker, orange
 * track dots and an options menu and buttons that open the app's other screens. AMap calls
 * activate once the location layer is on; the location client then sends a fix about every second
 * to onLocationChanged. That method passes the fix to the map's listener, stores it in mylat,
 * mylng and myLocation, starts a reverse geocode whose answer lands in onRegeocodeSearched, and
 * may move the camera and add a track dot. The camera follows the fixes while IsAutoLocCenter is
 * set; scroll and fling clear it, and the My Location button sets it again. initBaseEvent uses
 * fields that initBaseData creates, so it must run after initBaseData.
 */
package com.sollenia.cellmap.sydedex.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.location.GpsSatellite;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.AMapGestureListener;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.navi.AMapNavi;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.cellmap.amap.driveroute.DrivingRouteOverlay;
import com.sollenia.cellmap.sydedex.AlarmActivity;
import com.sollenia.cellmap.sydedex.BatchQueryActivity;
import com.sollenia.cellmap.sydedex.CellLocationNow;
import com.sollenia.cellmap.sydedex.GlobalDeclare;
import com.sollenia.cellmap.sydedex.ManualSearchActivity;
import com.sollenia.cellmap.sydedex.MapModeButton;
import com.sollenia.cellmap.sydedex.NeighCellButton;
import com.sollenia.cellmap.sydedex.R;
import com.sollenia.cellmap.sydedex.SettingActivity;
import com.sollenia.cellmap.sydedex.UpdateManager;
import com.sollenia.cellmap.sydedex.WifiMapActivity;
import com.sollenia.cellmap.sydedex.util.AppUtils;
import com.sollenia.cellmap.sydedex.util.MapNaviUtils;
import com.sollenia.cellmap.sydedex.widget.BottomMenu1;
import com.sollenia.cellmap.sydedex.widget.BottomMenu2;
import com.sollenia.cellmap.myclass.CellmapManager;
import com.sollenia.cellmap.myclass.LoginManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class CellMapActivity
  extends AbstractBaseActivity
  implements AMapLocationListener, LocationSource, 
										 AMap.OnMapTouchListener,
										 AMap.OnCameraChangeListener,
										 AMap.OnMapClickListener,
										 AMap.OnMarkerClickListener,
										 AMap.InfoWindowAdapter, 
										 GeocodeSearch.OnGeocodeSearchListener,
										 View.OnClickListener, 
										 AMapGestureListener {
	
	/**
	 * Static, so it outlives this instance; when it is true as initBaseData runs, the flag is
	 * reset, the activity finishes and the process exits before any other setup happens.
	 */
	public static boolean isFinish=false;
	
	CellmapManager mCellmapManager;
	
	LoginManager mLoginManager;
	
	/**
	 * Helper that shows login alerts and the about message, shares the map, fills info windows and
	 * handles Back; each call passes in this activity or its context and, where needed, aMap.
	 */
	private CellmapActivityClass mCellmapActivityClass;
	
	private ImageButton MyLocationButton;
	
	private ImageButton MyDestinationButton;
	
	private ImageButton StreetViewButton;
	
	private ImageButton NaviButton;
	
	private ImageButton AlarmButton;
	
	private AMap aMap;
	
	private MapView mapView;
	
	private TelephonyManager tm;

	private Timer AlarmTimer = new Timer(); // 告警timer

	private NeighCellButton _neighCellButton;
	
	private ProgressDialog progressDialog;

	public int alarm_lac; // 告警lac

	public int alarm_cid; // 告警cid

	public int alarm_mnc; // 告警mnc

	private List<GpsSatellite> numSatelliteList;
	
	private Button search_gsm_button;

	private Button search_more_button;

	private Button more_menu_button;

	private TextView textView;

	private CellLocationNow cellLocation;

	/**
	 * Coordinates of the last fix with error code 0, or 0 before the first one; every info window
	 * shows these, whichever marker was tapped.
	 */
	private double mylat;
	private double mylng;
	
	private ProgressBar TimerBar;

	/**
	 * Starts at 17, is updated by both camera callbacks, and is used as the zoom for
	 * auto-centering, so a zoom the user picks is kept on later fixes.
	 */
	private float current_zoom_level;

	/**
	 * Read from the "alarm_setting_info" preferences in initdata and again in each onResume, where
	 * it chooses the alarm button icon.
	 */
	boolean IsAlarmOn;

	/**
	 * Set by activate and cleared by deactivate; while it is null, onLocationChanged ignores every
	 * fix.
	 */
	private OnLocationChangedListener mListener;

	private LatLonPoint TargetLatLonPoint;
	
	/**
	 * True at start and after the My Location button; onScroll and onFling set it to false so the
	 * camera stops following the fixes.
	 */
	boolean IsAutoLocCenter;
	
	private Boolean IsToShowNeighCell;

	private GeocodeSearch geocodeSearch;
	private UiSettings mUiSettings;
	/**
	 * Non-null only between activate and deactivate; activate builds a new client only when this
	 * is null, so a second activate call reuses the running one.
	 */
	private AMapLocationClient mlocationclient;
	private AMapLocationClientOption mlocationoption;
	private SoundPool soundPool;
	private Circle circle;

	private int current_bid;
	private int currentlac;
	private int currentcellid;
	private int current_sid;
	private int current_nid;
	
	private RouteSearch routeSearch;
	
	private String currentAddress;
	
	/**
	 * The last tapped marker, kept so that a tap on the empty map can hide its info window.
	 */
	private Marker current_marker;
	/**
	 * Added hidden at a fixed default point in initLocationStyles; the menu's clear action removes
	 * it from the map.
	 */
	private Marker current_cell_marker;
	private List<Marker> list_search_marker;
	private List<Marker> list_neighcell;
	private List<String> NeighCellList;
	private String signal_Strength;
	private Marker neigh_cell_marker;
	private String gpsStatus;
	private String currentcellinfo;

	private DriveRouteResult driveRouteResult;

	private AMapNavi mapNavi;

	private int drivingMode;

	private int TimerMax;

	private MapModeButton mapModeButton;

	private DrivingRouteOverlay drivingRouteOverlay;
	
	/**
	 * Null until the first successful fix; the My Location button checks it before zooming.
	 */
	private AMapLocation myLocation;
	
	private Boolean IsPathPlanning;
	
	private GestureDetector mGesture;

	private GlobalDeclare Myapp;

	/**
	 * Built when the activity is constructed, so it posts to that thread's looper; feedback goes
	 * through it, so toasts are shown on that thread whichever thread calls feedback.
	 */
	final Handler handler = new Handler();

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Each item id goes through its own if; batch query, WIFI, quick search and advanced search
	 * need Myapp.getLoginState() to be true, or a login alert is shown. True is returned for every
	 * item, matched or not, so no item falls through to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		//工参模式
		if (item.getItemId() == R.id.action_cellinfo) {
			Intent cellinfoIntent = new Intent();
			cellinfoIntent.setClass(this, CellinfoDetailActivity.class);
			feedback("工参模式");
			startActivity(cellinfoIntent);
		}
		
		// clear() removes every marker and overlay, including current_cell_marker and all track
		// dots. The old CellLocationNow is ended and a new one is started.
		if (item.getItemId() == R.id.action_clear) {
			aMap.clear();
			cellLocation.onDestroy();
			cellLocation =new CellLocationNow(this);
			cellLocation.start();
		}
		
		//批量查询
		if (item.getItemId() == R.id.action_batch) {
			
			if(!Myapp.getLoginState())
			{
				mCellmapActivityClass.ShowLoginAlert(mContext,"批量查询","请登录后使用！");
			}
			else
			{
				Intent batchIntent = new Intent();
				batchIntent.setClass(this, BatchQueryActivity.class);
				feedback("批量查询");
				startActivity(batchIntent);
			}
		}
		
		//基站侦测
		if (item.getItemId() == R.id.action_alarm) {
			
			Intent intent1 = new Intent();
			intent1.setClass(this, AlarmActivity.class);
			feedback("基站侦测");
			startActivity(intent1);
		}
		
		//WIFI侦测
		if (item.getItemId() == R.id.action_wifi_detect) {
			
			if(!Myapp.getLoginState())
			{
				mCellmapActivityClass.ShowLoginAlert(mContext,"WIFI侦测及查询","请登录后使用！");
			}
			else
			{
				Intent intent1 = new Intent();
				intent1.setClass(this, WifiMapActivity.class);
				feedback("WIFI侦测");
				startActivity(intent1);
			}
		}
		
		//历史轨迹
		if (item.getItemId() == R.id.action_cellhistory) {
			
			Intent intent1 = new Intent();
			intent1.setClass(this, CellTrackActivity.class);
			feedback("基站历史轨迹");
			startActivity(intent1);
		}
		
		//用户管理
		if (item.getItemId() == R.id.action_usermanage) {
			
			Intent intent1 = new Intent();
			intent1.setClass(this, CellMapUsesrIdManagerActivity.class);
			startActivity(intent1);
		}
		
		//快速查询
		if (item.getItemId() == R.id.action_search) {
			
			if(!Myapp.getLoginState())
			{
				mCellmapActivityClass.ShowLoginAlert(mContext,"快捷查询","请登录后使用！");
			}
			else
			{
				Intent intent1 = new Intent();
				intent1.setClass(this, ManualSearchActivity.class);
				feedback("常规基站查询");
				startActivity(intent1);
			}
		}
		
		//高级查询
		if (item.getItemId() == R.id.action_search_more) {
			
			if(!Myapp.getLoginState())
			{
				mCellmapActivityClass.ShowLoginAlert(mContext,"高级查询","请登录后使用！");
			}
			else
			{
				// A new bottom menu is built on every selection; the buttonExit click in onClick
				// opens the same menu.
				BottomMenu1 menuWindow = new BottomMenu1(this);
				menuWindow.show();
			}
		}
		
		if (item.getItemId() == R.id.action_setting) {
			
			Intent intent1 = new Intent();
			intent1.setClass(this, SettingActivity.class);
			startActivity(intent1);
		}
		
		if (item.getItemId() == R.id.action_share) {

			// The helper gets the map itself, so what is shared is built from the current map
			// state.
			mCellmapActivityClass.share(aMap, this);
		}
		
		return true;
	}
	

	/**
	 * Sets the layout that the findViewById calls in initViews rely on.
	 */
	protected void initBaseView() {
		super.initBaseView();
		
		setContentView(R.layout.main);
	}
	
	/**
	 * Resets the screen's state fields, then runs the setup steps in a fixed order, shows the
	 * about message, starts cell measurement, restores an earlier login and checks for an update.
	 */
	protected void initBaseData(Bundle savedInstanceState) {
		super.initBaseData(savedInstanceState);
		
		if(isFinish==true)
		{
			//关闭画面
			isFinish=false;
			finish();
			System.exit(0);
		}
		
		// Myapp and mCellmapActivityClass are assigned before initShortCut, which uses both.
		Myapp=(GlobalDeclare)getApplication();
		
		mCellmapManager = new CellmapManager();
		
		//用户登录
		mLoginManager = new LoginManager();
		
		mCellmapActivityClass = new CellmapActivityClass();
		
		current_zoom_level = 17;
		
		mylat = 0;
		
		mylng = 0;
		
		IsAutoLocCenter = true;
		
		//Flag to control whether display neighcell or not
		IsToShowNeighCell=false;
		
		IsPathPlanning=false;
		
		signal_Strength = "";
		
		currentcellinfo = "Welcome to Cellmap!";
		
		gpsStatus = "";
		
		currentlac = 0;
		currentcellid = 0;
		current_bid = 0;
		
		numSatelliteList = new ArrayList<GpsSatellite>();
		
		TimerBar = null;
		
		drivingMode = 0;
		
		TimerMax = 20;
		
		// Starts at the same point as the hidden cell marker, so the first track dot appears only
		// when the first fix is at least 10 m from that point.
		previouslatLng = new LatLng(22.935029, 113.384377);
		
		initShortCut();
		
		initdata();
		
		initActionBars();
		
		// Order matters here. initViews assigns aMap, TimerBar and the buttons, and initmapview
		// and initLocationStyles use them. initMapParams creates geocodeSearch.
		initViews(savedInstanceState);
		
		initmapview();
		
		initLocationStyles();
		
		initMapParams();
		
		//显示软件及版本信息
		mCellmapActivityClass.ShowAboutMessage(mContext);
		
		//开始实时测量基站
		cellLocation =new CellLocationNow(this);
		cellLocation.start();
		
		//如果已经登录过
		mLoginManager.CheckLoginState(this);
		
		//在线更新
		UpdateManager mUpdateManager= new UpdateManager(this);
		// The installed version name is passed so the update check can compare against it.
		mUpdateManager.checkUpdateInfoAtStart(AppUtils.getVersionName(this));
	}
	
	

	/**
	 * Every field used here (buttons, geocodeSearch, aMap) is assigned in initBaseData; if this
	 * ran first, the first call would throw a NullPointerException.
	 */
	@Override
	protected void initBaseEvent() {
		super.initBaseEvent();
		
		//定义各种事件函数
		MyLocationButton.setOnClickListener(this);
		AlarmButton.setOnClickListener(this);
		MyDestinationButton.setOnClickListener(this);
		StreetViewButton.setOnClickListener(this);
		NaviButton.setOnClickListener(this);
		search_gsm_button.setOnClickListener(this);
		search_more_button.setOnClickListener(this);
		more_menu_button.setOnClickListener(this);
		
		// Reverse-geocode answers reach onRegeocodeSearched only after this listener is set; fixes
		// that arrive earlier start searches whose results are not handled here.
		geocodeSearch.setOnGeocodeSearchListener(this);
		
		aMap.setOnMapClickListener(this);
		
		aMap.setOnCameraChangeListener(this);
		aMap.setOnMapTouchListener(this);
		aMap.setAMapGestureListener(this);
	}
	
	private void initShortCut()
	{

		// The "shortcut" setting is read as an int and only the exact value 1 opens manual search
		// at start-up, or the login alert if not logged in.
		if(getSharedPreferences("setting_info", MODE_PRIVATE).getInt("shortcut", 0)==1)
		{
			if(!Myapp.getLoginState())
			{
				mCellmapActivityClass.ShowLoginAlert(mContext,"常规基站查询","请登录后使用！");
			}
			else
			{
				startActivity(new Intent(this, ManualSearchActivity.class));
			}
		}
	}
	
	//初始化并设置地图参数
	private void initMapParams ()
	{
		// Needs aMap, which initViews assigns; geocodeSearch is created here and is first used by
		// onLocationChanged.
		mUiSettings = aMap.getUiSettings();
		geocodeSearch = new GeocodeSearch(this);
		
		aMap.setOnMarkerClickListener(this);
		aMap.setInfoWindowAdapter(this);
		
		aMap.setMapType(AMap.MAP_TYPE_NORMAL);
		
		mUiSettings.setZoomControlsEnabled(true);
		// Rotation is turned off; the blue dot still turns with each fix's bearing in
		// onLocationChanged.
		mUiSettings.setRotateGesturesEnabled(false);
		mUiSettings.setScaleControlsEnabled(true);//开启比例尺
		
		routeSearch = new RouteSearch(this);
	}

	private void initActionBars ()
	{
		getSupportActionBar().setTitle("");
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//强制为竖屏
	}

	/**
	 * Looks up the views, gets the map, creates the map-mode and neighbour-cell controls, the
	 * alarm SoundPool, the telephony service and the marker lists.
	 */
	private void initViews (Bundle savedInstanceState)
	{
		mapNavi = AMapNavi.getInstance(getApplicationContext());
		
		mapView = (MapView) findViewById(R.id.Map_View);
		
		search_gsm_button = (Button) findViewById(R.id.buttonSearchGsm);
		search_more_button = (Button) findViewById(R.id.buttonExit);
		more_menu_button = (Button) findViewById(R.id.buttonMore);
		
		//progress bar to show alarm detect timer
		TimerBar = (ProgressBar) findViewById(R.id.progress_time);
		
		//五个菜单按钮
		MyLocationButton = (ImageButton) findViewById(R.id.ImageButtonMyLocation);
		MyDestinationButton = (ImageButton) findViewById(R.id.ImageButtonDestination);
		StreetViewButton = (ImageButton) findViewById(R.id.ImageButtonStreetView);
		AlarmButton = (ImageButton) findViewById(R.id.ImageButtonAlarmIcon);
		NaviButton = (ImageButton) findViewById(R.id.ImageButtonNavigation);
		
		//初始化地图图层
		if (aMap == null) {
			aMap = mapView.getMap();
		}
		
		//设置地图类型的控件
		mapModeButton = new MapModeButton (this, aMap);
		
		//控制地图
		mapView.onCreate(savedInstanceState);
		
		//设置邻区显示控件
		NeighCellButton neighCellButton = new NeighCellButton(this,aMap);
		neighCellButton.SetMapButton();
		
		// Up to 10 sounds at once on the music stream; the alarm sound is loaded with priority 1.
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
		soundPool.load(this, R.raw.alarm8, 1);
		
		tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		list_neighcell = new ArrayList<Marker>();
		list_search_marker = new ArrayList<Marker>();
	}
	
	/**
	 * Styles the blue location dot and registers this activity as the location source; enabling
	 * the location layer is what makes AMap call activate.
	 */
	private void initLocationStyles () {
		// 自定义系统定位蓝点
		MyLocationStyle locationStyle = new MyLocationStyle();
		locationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.location_marker));
		// 设置小蓝点的图标
		locationStyle.strokeColor(Color.BLUE);
		// 设置圆形的边框颜色
		locationStyle
				.radiusFillColor(Color.argb(50, 0, 0, 30));
		// 设置圆形的填充颜色
		locationStyle.strokeWidth(0);
		// 设置圆形的边框粗细
		locationStyle.myLocationType(6);
		
		aMap.setMyLocationStyle(locationStyle);
		aMap.setLocationSource(this);
		// 启用定位图层
		aMap.setMyLocationEnabled(true);
		aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
		
		// The snippet is the value currentcellinfo had at this moment ("Welcome to Cellmap!");
		// later changes to that field do not change this marker.
		current_cell_marker = aMap.addMarker(new MarkerOptions()
				.anchor(0.5f, 0.5f)
				.position(new LatLng(22.935029, 113.384377))
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.cell))
				.visible(false).title("当前基站").snippet(currentcellinfo)
				.draggable(false));
	}
	
	/**
	 * Removes the two cell data files under /sdcard/CellMap on each start; File.delete returns
	 * false without an error when a file is missing.
	 */
	public void initdata() {
		String Gsm_FileName="/sdcard/CellMap/GsmCellData.txt";
		
		// 每次启动删除旧的数据文件
		File file = new File(Gsm_FileName);
		file.delete();
		
		String Cdma_FileName="/sdcard/CellMap/CdmaCellData.txt";
		File file2 = new File(Cdma_FileName);
		file2.delete();
		
		// Mode 0 is MODE_PRIVATE, the same preferences file that onResume reads.
		SharedPreferences sp = getSharedPreferences("alarm_setting_info", 0);
		// 获取配置
		IsAlarmOn = sp.getBoolean("alarm_status", false);
	}
	
	/**
	 * Sets the alarm progress bar maximum to TimerMax (20), creates the app folder, keeps the
	 * screen on, stores IsRunFirst as false and sets the button icons.
	 */
	public void initmapview() {
		
		//初始化告警计时进度条
		TimerBar.setMax(TimerMax);

		// 创建文件夹
		mCellmapManager.InitCellmapFolder();

		// 屏幕常亮
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		SharedPreferences sp = getSharedPreferences("setting_info", 0);

		aMap.setMapType(AMap.MAP_TYPE_NORMAL);
		// 是否首次运行
		sp.getBoolean("IsRunFirst", true);
		sp.edit().putBoolean("IsRunFirst", false).commit();

		MyLocationButton.setImageResource(R.drawable.mylocation);
		// Alpha 250 of 255 leaves the icons nearly opaque.
		MyLocationButton.getDrawable().setAlpha(250);

		AlarmButton.setImageResource(R.drawable.alarm_3_48);
		AlarmButton.getDrawable().setAlpha(250);

		MyDestinationButton.setImageResource(R.drawable.destination);
		MyDestinationButton.getDrawable().setAlpha(250);
		// GONE frees the destination button's space in the layout, while INVISIBLE on the
		// navigation button below keeps its space.
		MyDestinationButton.setVisibility(View.GONE);

		StreetViewButton.setImageResource(R.drawable.streetview_48);
		StreetViewButton.getDrawable().setAlpha(250);

		NaviButton.setImageResource(R.drawable.navigate_48);
		NaviButton.getDrawable().setAlpha(250);
		NaviButton.setVisibility(View.INVISIBLE);
	}
	
	//响应控件按钮事件
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {

		case R.id.ImageButtonAlarmIcon:
			// Alarm
			Intent intent1 = new Intent();
			intent1.setClass(this, AlarmActivity.class);
			startActivity(intent1);
			break;
			
		case R.id.ImageButtonMyLocation:
			
			// The operator string is MCC then MNC, and characters 3 to 5 are the first two MNC
			// digits. For example, "46000" gives mnc 0. With no network the string is empty and
			// nothing is shown.
			if (tm.getNetworkOperator().length() >= 5) {
				int mnc=Integer.parseInt(tm.getNetworkOperator().substring(3, 5));
				feedback("Mnc：" + mnc + "\r\n" + "\r\n" +"运营商："+tm.getSimOperatorName());
			}
			
			
			// Before the first fix the camera stays.
			if (myLocation != null) {
				// Fits the view to every marker held by cellLocation together with the current
				// fix.
				mCellmapActivityClass.zoomToSpanWithCenter(cellLocation.GetAllMarkers(),aMap, myLocation);
			}
			// Set even when there is no fix yet, so the first fix that arrives centres the camera.
			IsAutoLocCenter=true;
			
			break;

		// This id belongs to search_more_button and opens the advanced query menu, with the same
		// login check as the menu item.
		case R.id.buttonExit:
			
			if(!Myapp.getLoginState())
			{
				mCellmapActivityClass.ShowLoginAlert(mContext,"高级查询","请登录后使用！");
			}
			else
			{
				
				BottomMenu1 menuWindow = new BottomMenu1(this);
				menuWindow.show();
			}
			break;
			
		case R.id.buttonMore:
			
			BottomMenu2 menuWindow2 = new BottomMenu2(this);
			menuWindow2.show();
			break;
			
		case R.id.buttonSearchGsm:
			//手动查询
			if(!Myapp.getLoginState())
			{
				mCellmapActivityClass.ShowLoginAlert(mContext,"快捷查询","请登录后使用！");
			}
			else
			{
				Intent search_gsm_intent = new Intent(this, ManualSearchActivity.class);
				startActivity(search_gsm_intent);
			}
			break;
		}
	}
	
//////////////////////////////////////////////////////// 逆地理位置回调函数
//////////////////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
		if (regeocodeResult != null) {
			RegeocodeAddress regeocodeAddress = regeocodeResult
					.getRegeocodeAddress();
			currentAddress = regeocodeAddress.getFormatAddress();
			Myapp.setMyaddress(currentAddress);
		}
	}

	@Override
	public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
	}
	
////////////////////////////////////////////////////////////////定位回调函数开始
	////////////////////////////////////////////////////////////////
	////////////////////////////////////////////////////////////////
	// 激活定位
	@Override
	public void activate(OnLocationChangedListener listener) {
		mListener = listener;
		if (mlocationclient == null) {
			mlocationclient = new AMapLocationClient(this);
			mlocationoption = new AMapLocationClientOption();
			// 设置定位监听
			mlocationclient.setLocationListener(this);
			// 设置为高精度定位模式
			mlocationoption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			// 设置定位间隔
			mlocationoption.setInterval(1 * 1000);
			
			//启用传感器
			mlocationoption.setSensorEnable(true);
			mlocationoption.setWifiActiveScan(true);
			mlocationoption.setMockEnable(true);
			
			mlocationclient.setLocationOption(mlocationoption);
			mlocationclient.startLocation();
		}
	}

	// 停止定位
	@Override
	public void deactivate() {
		mListener = null;
		if (mlocationclient != null) {
			mlocationclient.stopLocation();
			mlocationclient.onDestroy();
		}
		mlocationclient = null;
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		
		if (mListener != null && amapLocation != null) {
			if (amapLocation != null && amapLocation.getErrorCode() == 0) {
				//加上此步，否则无法在地图上显示
				mListener.onLocationChanged(amapLocation);
				
				float bearing = amapLocation.getBearing();
				aMap.setMyLocationRotateAngle(bearing);// 设置小蓝点旋转角度
				mylat = amapLocation.getLatitude();// 获取纬度
				mylng = amapLocation.getLongitude();// 获取经度

				//翻译本地地址
				MapNaviUtils.getAddressByLatlng(geocodeSearch, new LatLng(mylat, mylng));
				
				//保留当前的定位类
				myLocation=amapLocation;
				Myapp.setMyLocation(myLocation);
				
				if (IsAutoLocCenter)
					// 改变可视区域为指定位置和缩放级别
					aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
							new LatLng(mylat, mylng), current_zoom_level));
				
				//记录轨迹
				DrawTrackMarker(amapLocation);
			}
		}
	}
	
		
////////////////////////////////////////////////////////////////
	//响应Marker点击事件
	@Override
	public boolean onMarkerClick(Marker m) {
		// Returning true below marks the tap as handled, which is why the info window is opened
		// here explicitly.
		current_marker = m;
		
		current_marker.setToTop();// 将marker置于地图的最上层。
		m.showInfoWindow();
		
		return true;
	}

	@Override
	public void onMapClick(LatLng latLng) {
		
		// Only the last tapped marker is hidden; nothing happens before the first marker tap.
		if (current_marker != null)
			current_marker.hideInfoWindow();
	}

//////////////////////////////////////////////////////////////////////////////////////
	// 地图视角变化时记录缩放级别
	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
		// Both camera callbacks record the zoom, so it is current during a pinch as well as after
		// it.
		current_zoom_level = cameraPosition.zoom;
	}

	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		current_zoom_level = cameraPosition.zoom;
	}
	
	@Override
	public void onTouch(MotionEvent event) {
		
		if (mGesture != null)
			mGesture.onTouchEvent(event);
		
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			feedback("move");
	}
	
////////////////////////////////////////////////////////////////
	// Bubble Pop
////////////////////////////////////////////////////////////////
	public void feedback(final String message) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(CellMapActivity.this, message, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
//////////////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////// 系统方法：手机Back键相应
	//////////////////////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////////
	@Override
	public void onBackPressed() {
		// Back is handled entirely by the helper; super.onBackPressed is not called here.
		mCellmapActivityClass.onBackPressed_local(this);
	}
	
	///////////////////////////////////////////////////////////////////////////////////
	@Override
	public View getInfoWindow(final Marker marker) {
		View view = null;
		if (TextUtils.isEmpty(marker.getTitle())) {
			// 无标题的标记
			view = getLayoutInflater().inflate(R.layout.home_infowindow, null);

			String name_text="";
			
			name_text = "Lat："+(Math.ceil(mylat*1000000)/1000000) + "\r\n"
					  + "Lng："+(Math.ceil(mylng*1000000)/1000000) + "\r\n"
					  + CellmapManager.CharCut("地址: " + currentAddress, CellmapManager.CharCutNumber);

			mCellmapActivityClass.SetHomeInfoWindow(this,view,marker,name_text,aMap);
		} else {
			// 带标题的标记
			view = getLayoutInflater().inflate(R.layout.infowindow, null);
			String name_text="";
			
			name_text = "Lat："+(Math.ceil(mylat*1000000)/1000000) + "\r\n"
					  + "Lng："+(Math.ceil(mylng*1000000)/1000000) + "\r\n"
					  + CellmapManager.CharCut("地址: " + currentAddress, CellmapManager.CharCutNumber);

			mCellmapActivityClass.SetMarkerInfoWindow(this,view,marker,name_text,aMap);
		}

		return view;
	}

	@Override
	public View getInfoContents(Marker marker) {
		// getInfoWindow always returns a view, so this contents hook is not used for the window.
		return null;
	}

	///////////////////////////////////////////////////////////////////////////////////
	// Save states
	///////////////////////////////////////////////////////////////////////////////////
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		try {
			mapView.onSaveInstanceState(outState);// 保存地图当前的状态
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	///////////////////////////////////////////////////////////////////////////////////
	// Destroy windows
	///////////////////////////////////////////////////////////////////////////////////
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// If mapView.onDestroy throws, cellLocation.stop and onDestroy are skipped here; stop has
		// already been called in onStop.
		try {
			mapView.onDestroy();
			cellLocation.stop();
			cellLocation.onDestroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Pairs with the stop in onPause; cellLocation is resumed with continued() in onResume,
		// not restarted.
		cellLocation.stop();
	}
	
	///////////////////////////////////////////////////////////////////////////////////
	@Override
	protected void onPause() {
		super.onPause();
		try {
			cellLocation.stop();
			mapView.onPause();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		try {
			SharedPreferences sp = getSharedPreferences("alarm_setting_info", 0);
			IsAlarmOn = sp.getBoolean("alarm_status", false);// 获取配置
			if (IsAlarmOn)
				AlarmButton.setImageResource(R.drawable.alarm_1_48);
			else
				AlarmButton.setImageResource(R.drawable.alarm_3_48);
			
			mapView.onResume();
			cellLocation.continued();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * The point of the last track dot, or the default start point; DrawTrackMarker measures
	 * distance from here, not from the previous fix.
	 */
	private LatLng previouslatLng;

	@Override
	public void onDoubleTap(float x, float y) {
		
	}
	@Override
	public void onSingleTap(float x, float y) {
		
	}
	@Override
	public void onFling(float velocityX, float velocityY) {
		// A fling or scroll stops auto-centering; the other gesture callbacks here are empty.
		IsAutoLocCenter = false;
	}
	@Override
	public void onScroll(float distanceX, float distanceY) {
		IsAutoLocCenter = false;
	}
	@Override
	public void onLongPress(float x, float y) {
		
	}
	@Override
	public void onDown(float x, float y) {
	}
	@Override
	public void onUp(float x, float y) {
	}
	@Override
	public void onMapStable() {
		
	}
	
	///////////////////////Draw Track Markers///////////////////////////////////////////////////////
	private void DrawTrackMarker (AMapLocation theLocation)
	{
		//是否显示标志
		SharedPreferences sp1 = getSharedPreferences("setting_info", 0);
		boolean ShowTrack=sp1.getBoolean("ShowTrack", true);//设置默认值为true
		
		if (ShowTrack) {
			LatLng currentlatLng = new LatLng(theLocation.getLatitude(), theLocation.getLongitude());
			float dis=AMapUtils.calculateLineDistance(currentlatLng,previouslatLng);
			
			if (dis>=10)
			{
				Marker trackMarker = aMap.addMarker(new MarkerOptions()
												.title("当前位置")
												.icon(BitmapDescriptorFactory.fromResource(R.drawable.ball_orange_24)));
				
				currentlatLng = new LatLng(theLocation.getLatitude(), theLocation.getLongitude());
				trackMarker.setPosition(currentlatLng);
				trackMarker.setSnippet("定位模式: " + theLocation.getProvider() + 
				          "\r\nLat: "+theLocation.getLatitude()+
				          "\r\nLng: "+theLocation.getLongitude());
				previouslatLng=currentlatLng;
			}
		}
	}

}
