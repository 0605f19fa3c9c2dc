/*
 * Shows an AMap map that follows the device's position, leaves an orange track marker each time
 * the user has moved at least 10 m, and sends toolbar, menu and on-map buttons to other screens,
 * several of them only after a login check. onCreate runs the init methods in a fixed order, then
 * starts a CellLocationNow that onStop and onPause stop and onResume continues. Because this
 * activity is the map's LocationSource, enabling my-location makes the map call activate, which
 * starts a one-second AMapLocationClient. Each successful fix passes through onLocationChanged: it
 * goes to the map, starts a reverse geocode, is stored here and in GlobalDeclare, recentres the
 * camera while IsAutoLocCenter is true, and calls DrawTrackMarker. Scroll and fling gestures clear
 * IsAutoLocCenter, and the my-location button sets it again.
 */
package com.sollenia.cellmap.sydedex.ui;

import android.app.ProgressDialog;
import android.content.Context;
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
import com.sollenia.cellmap.sydedex.LoginActivity;
import com.sollenia.cellmap.sydedex.ManualSearchActivity;
import com.sollenia.cellmap.sydedex.MapModeButton;
import com.sollenia.cellmap.sydedex.NeighCellButton;
import com.sollenia.cellmap.sydedex.R;
import com.sollenia.cellmap.sydedex.SettingActivity;
import com.sollenia.cellmap.sydedex.UpdateManager;
import com.sollenia.cellmap.sydedex.WifiManagerClass;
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

/**
 * Implementing these listener interfaces lets the activity receive location, map, gesture and
 * geocode callbacks itself. initLocationStyles, initMapParams and initMapEvent register it with
 * each source.
 */
public class CellMapActivity_sim extends AbstractBaseActivity implements
		AMapLocationListener, LocationSource,
		AMap.OnMapTouchListener, AMap.OnCameraChangeListener,
		AMap.OnMapClickListener, AMap.OnMarkerClickListener, 
		AMap.InfoWindowAdapter,GeocodeSearch.OnGeocodeSearchListener,View.OnClickListener,
		AMapGestureListener {

	private AMap aMap;
	/**
	 * Checked at the top of onCreate: when true it is reset to false, and the activity finishes
	 * and ends the process.
	 */
	public static boolean isFinish = false;
	private MapModeButton mapModeButton;
	private NeighCellButton _neighCellButton;

	/**
	 * Handed in by the map in activate and cleared in deactivate. onLocationChanged forwards fixes
	 * only while it is non-null.
	 */
	private LocationSource.OnLocationChangedListener mListener;
	/**
	 * Created lazily in activate, then destroyed and set to null in deactivate, so the next
	 * activate builds a new client.
	 */
	private AMapLocationClient mlocationclient;
	private AMapLocationClientOption mlocationoption;

	private Marker current_marker, neigh_cell_marker,current_cell_marker;
	private Circle circle;

	private SoundPool soundPool;
	private TelephonyManager tm;

	private DrivingRouteOverlay drivingRouteOverlay;
	private DriveRouteResult driveRouteResult;
	private RouteSearch routeSearch;

	private List<String> NeighCellList;
	
	private List<GpsSatellite> numSatelliteList = new ArrayList<GpsSatellite>();
	private WifiManagerClass ScanWifiClass;
	// 导航相关
	private GeocodeSearch geocodeSearch;
	/**
	 * Last successful fix, null until the first one arrives. The my-location button only zooms
	 * when it is set.
	 */
	private AMapLocation myLocation;
	private LatLonPoint TargetLatLonPoint;
	/**
	 * Set by onRegeocodeSearched. Until the first result arrives it is null, and the string
	 * concatenation in getInfoWindow prints it as the word null.
	 */
	private String currentAddress;
	private UiSettings mUiSettings;

	/**
	 * Kept equal to the camera zoom by the camera callbacks, so recentring on a new fix keeps the
	 * user's zoom rather than resetting it.
	 */
	private float current_zoom_level = 17;
	private AMapNavi mapNavi = null;
	private int drivingMode = 0;
	private Boolean IsPathPlanning = false;
	private Boolean IsToShowNeighCell = false;
	/**
	 * Both are 0 until the first successful fix. getInfoWindow shows them for every marker.
	 */
	private double mylat = 0, mylng = 0;

	private MapView mapView;
	private TextView textView;
	private ProgressBar TimerBar = null;
	private GestureDetector mGesture = null;

	private ProgressDialog progressDialog;

	private String currentcellinfo = "Welcome to Cellmap!";
	private String gpsStatus = "";
	private int currentlac = 0;
	private int currentcellid = 0;
	private int current_bid = 0;
	private int current_sid;
	private int current_nid;
	public int alarm_lac;
	public int alarm_cid;
	public int alarm_mnc;
	
	private int TimerMax = 20;
	private String signal_Strength = "";

	/**
	 * Read from alarm_setting_info in initdata and again in every onResume, where it chooses the
	 * alarm button icon.
	 */
	boolean IsAlarmOn = false;
	/**
	 * While true, each fix recentres the camera. onScroll and onFling clear it, and the
	 * my-location button sets it again.
	 */
	boolean IsAutoLocCenter = true;
	private List<Marker> list_neighcell,list_search_marker;
	// 定义一个CellMapManager实例对象
	CellmapManager mCellmapManager = new CellmapManager();
	LoginManager mLoginManager = new LoginManager();
	private CellmapActivityClass mCellmapActivityClass = new CellmapActivityClass();
	private CellLocationNow cellLocation;
	

	// 创建与主线程通信用的handler对象
	final Handler handler = new Handler();

	private ImageButton MyLocationButton, MyDestinationButton,
			StreetViewButton, AlarmButton,NaviButton;
	
	private Button  search_gsm_button, search_more_button,more_menu_button;
	private GlobalDeclare Myapp;
	private Timer AlarmTimer= new Timer();
    
	/**
	 * The last track point drawn. DrawTrackMarker measures each new fix against it, so a first fix
	 * within 10 m of this starting value draws nothing.
	 */
	LatLng previouslatLng=new LatLng(22.935029,  113.384377);

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Dispatches on the item id. The first four tests form an else-if chain and the rest are
	 * separate ifs, but each tests a different id, so at most one branch runs. The method always
	 * returns true, so the selection counts as handled.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == R.id.action_cellinfo) {
			Intent cellinfoIntent = new Intent();
			cellinfoIntent.setClass(this, CellinfoDetailActivity.class);
			feedback("工参模式");
			startActivity(cellinfoIntent);

		} else if (item.getItemId() == R.id.action_clear) {
			// Removes every overlay on the map, including the track markers and the current-cell
			// marker. The old CellLocationNow is ended and a new one is started so cell
			// markers are drawn again.
			aMap.clear();
			cellLocation.onDestroy();
			cellLocation = new CellLocationNow(this);
			cellLocation.start();
		}

		else if (item.getItemId() == R.id.action_batch) {
			// Batch query, Wi-Fi detection, regular search and the extra search menu all open
			// LoginActivity instead of their screen while GlobalDeclare reports no login.
			if (!Myapp.getLoginState())
				// 提醒登录
				startActivity(new Intent(CellMapActivity_sim.this,
						LoginActivity.class));
			else {
				Intent batchIntent = new Intent();
				batchIntent.setClass(this, BatchQueryActivity.class);
				feedback("批量查询");
				startActivity(batchIntent);
			}
		}

		else if (item.getItemId() == R.id.action_alarm) {
			Intent intent1 = new Intent();
			intent1.setClass(this, AlarmActivity.class);
			feedback("基站侦测");
			startActivity(intent1);
		}  
		
		if (item.getItemId() == R.id.action_wifi_detect) {
			if (!Myapp.getLoginState())
				// 提醒登录
				startActivity(new Intent(CellMapActivity_sim.this,
						LoginActivity.class));
			else {
				Intent intent1 = new Intent();
				intent1.setClass(this, WifiMapActivity.class);
				feedback("WIFI侦测");
				startActivity(intent1);
			}
		}
		
		if (item.getItemId() == R.id.action_cellhistory) {
			Intent intent1 = new Intent();
			intent1.setClass(this, CellTrackActivity.class);
			feedback("基站历史轨迹");
			startActivity(intent1);
		}

		if (item.getItemId() == R.id.action_usermanage) {
			Intent intent1 = new Intent();
			intent1.setClass(this, CellMapUsesrIdManagerActivity.class);
			startActivity(intent1);
		}

		if (item.getItemId() == R.id.action_search) {
			if (!Myapp.getLoginState())
				// 提醒登录
				startActivity(new Intent(CellMapActivity_sim.this,
						LoginActivity.class));
			else {
				Intent intent1 = new Intent();
				intent1.setClass(this, ManualSearchActivity.class);
				feedback("常规基站查询");
				startActivity(intent1);
			}
		}
		
		
		if (item.getItemId() == R.id.action_search_more) {
			if (!Myapp.getLoginState())
				// 提醒登录
				startActivity(new Intent(CellMapActivity_sim.this,
						LoginActivity.class));
			else {
				// This opens the same bottom menu as the on-map buttonExit button in onClick.
				BottomMenu1 menuWindow;	
				menuWindow = new BottomMenu1(CellMapActivity_sim.this);	
				menuWindow.show();
			}
		}
		
		if (item.getItemId() == R.id.action_setting) {
			Intent intent1 = new Intent();
			intent1.setClass(this, SettingActivity.class);
			startActivity(intent1);
		}
		
		
		if (item.getItemId() == R.id.action_share) {
			// Sharing is delegated to CellmapActivityClass, which is given the map and this
			// activity.
			mCellmapActivityClass.share(aMap,this);
		}
		
		return true;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// setContentView has already run by this point. System.exit ends the process, so none of
		// the setup below runs in that case.
		if (isFinish) {
			isFinish = false;
			finish();
			System.exit(0);
		}

		Myapp = (GlobalDeclare) getApplication();
		// Order matters: initViews obtains aMap and the buttons used by initmapview and
		// initLocationStyles. initMapParams creates geocodeSearch before initMapEvent registers
		// its listener.
		initdata();
		initActionBars();
		initViews(savedInstanceState);
		initmapview();

		initLocationStyles();
		initMapParams();
		initMapEvent();
		initShortCut();

		// These calls start only after the map and its listeners exist. The location tracker
		// started here is later stopped in onPause and onStop and resumed through continued in
		// onResume.
		mCellmapActivityClass.ShowAboutMessage(this);
		cellLocation = new CellLocationNow(this);
		cellLocation.start();
	
		ScanWifiClass = new WifiManagerClass(this);
		mLoginManager.CheckLoginState(this);
		
		UpdateManager mUpdateManager=new UpdateManager(this);
		mUpdateManager.checkUpdateInfoAtStart(AppUtils.getVersionName(this));
	
	}


	/****************************************************************************/
	private void initShortCut() {
		// 获取快捷按钮状态
		SharedPreferences sp = getSharedPreferences("setting_info", MODE_PRIVATE);
		// A stored value of 1 opens the manual search screen at launch, or shows a login alert
		// when no user is logged in. Any other value, including the missing-key default 0, does
		// nothing.
		int shortcut = sp.getInt("shortcut", 0);
		
		if (shortcut == 1){
			if (!Myapp.getLoginState())
				mCellmapActivityClass.ShowLoginAlert(mContext,"常规基站查询","请登录后使用！");
				else
				{
					startActivity(new Intent(CellMapActivity_sim.this,
							ManualSearchActivity.class));
				}
		}
	}


	/**
	 * All buttons share onClick, which dispatches on the view id.
	 */
	private void initMapEvent() {

		MyLocationButton.setOnClickListener(this);
		AlarmButton.setOnClickListener(this);
		MyDestinationButton.setOnClickListener(this);
		StreetViewButton.setOnClickListener(this);
		NaviButton.setOnClickListener(this);
		search_gsm_button.setOnClickListener(this);
		search_more_button.setOnClickListener(this);
		more_menu_button.setOnClickListener(this);
		
		// geocodeSearch must already exist here; initMapParams creates it and onCreate calls that
		// first.
		geocodeSearch.setOnGeocodeSearchListener(this);
	}


	/**************************************************************************************/

	private void initMapParams() { // 初始化Map参数及对象

		// Registers this activity for marker clicks, info windows, map clicks, camera changes,
		// touches and gestures. Rotation gestures are turned off, while zoom controls and the
		// scale bar are shown.
		mUiSettings = aMap.getUiSettings();

		geocodeSearch = new GeocodeSearch(this);
		aMap.setOnMarkerClickListener(this);
		aMap.setInfoWindowAdapter(this);
		aMap.setMapType(AMap.MAP_TYPE_NORMAL);
		aMap.setOnMapClickListener(this);
		aMap.setOnCameraChangeListener(this);
		aMap.setOnMapTouchListener(this);
		aMap.setAMapGestureListener(this);
		mUiSettings.setZoomControlsEnabled(true);
		mUiSettings.setRotateGesturesEnabled(false);
		mUiSettings.setScaleControlsEnabled(true);

		routeSearch = new RouteSearch(this);

	}
	private void initActionBars() { // 初始化工具栏部件
		//设置工具栏
		getSupportActionBar().setTitle("");
		// Locks the screen to portrait, so rotation never recreates the activity.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	private void initViews(Bundle savedInstanceState) { // 初始化其它视图部件
		
		mapNavi = AMapNavi.getInstance(getApplicationContext());

		mapView = (MapView) findViewById(R.id.Map_View);
		search_gsm_button = (Button) findViewById(R.id.buttonSearchGsm);
		search_more_button = (Button) findViewById(R.id.buttonExit);
		more_menu_button = (Button) findViewById(R.id.buttonMore);

		
		TimerBar = (ProgressBar) findViewById(R.id.progress_time);
	
		MyLocationButton = (ImageButton) findViewById(R.id.ImageButtonMyLocation);
		MyDestinationButton = (ImageButton) findViewById(R.id.ImageButtonDestination);
		StreetViewButton = (ImageButton) findViewById(R.id.ImageButtonStreetView);
		AlarmButton = (ImageButton) findViewById(R.id.ImageButtonAlarmIcon);
		NaviButton = (ImageButton) findViewById(R.id.ImageButtonNavigation);
		
		// The map is fetched from the MapView only when none is held yet. Every later init step
		// uses this same instance.
		if (aMap == null) {
			aMap = mapView.getMap();
		}

		mapModeButton = new MapModeButton(this, aMap);
		// 此方法必须重写
		mapView.onCreate(savedInstanceState);

		NeighCellButton neighCellButton = new NeighCellButton(this, aMap);
		neighCellButton.SetMapButton();

		// The pool plays at most 10 streams at once on the music stream; the alarm sound is loaded
		// with priority 1.
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
		soundPool.load(CellMapActivity_sim.this, R.raw.alarm8, 1);

		tm = (TelephonyManager) super
				.getSystemService(Context.TELEPHONY_SERVICE);

		list_neighcell = new ArrayList<Marker>();
		list_search_marker = new ArrayList<Marker>();
	}

	/**
	 * The custom location icon has a blue border of width 0 and a faint translucent fill for the
	 * accuracy circle.
	 */
	private void initLocationStyles() { // 初始化定位风格

		MyLocationStyle locationStyle = new MyLocationStyle();
		locationStyle
				.myLocationIcon(BitmapDescriptorFactory
						.fromResource(R.drawable.location_marker));
		// 自定义精度范围的圆形边框颜色
		locationStyle.strokeColor(Color.BLUE);
		// 设置圆形的填充颜色
		locationStyle.radiusFillColor(Color.argb(50, 0, 0, 30));
		// 自定义精度范围的圆形边框宽度 0 无宽度
		locationStyle.strokeWidth(0);

		locationStyle.myLocationType(6);

		aMap.setMyLocationStyle(locationStyle);
		// Setting this as the location source and then enabling my-location is what makes the map
		// call activate and start location updates.
		aMap.setLocationSource(this);

		// 设置定位监听
		aMap.setMyLocationEnabled(true);
		aMap.moveCamera(CameraUpdateFactory.zoomTo(16));

		LatLng latlng = new LatLng(22.935029, 113.384377);

		// A hidden marker at a fixed starting position. Its snippet is the text currentcellinfo
		// holds at this moment, and later changes to that field do not alter it.
		current_cell_marker = aMap
				.addMarker(new MarkerOptions()
						.anchor(0.5f, 0.5f)
						.position(latlng)
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.cell))
						.visible(false).title("当前基站")
						.snippet(currentcellinfo).draggable(false));
	}

	public void initdata() { // 初始化数据
		// 删除基站数据文件
		File gsmfile = new File("/sdcard/CellMap/GsmCellData.txt");
		// The two cell data files are deleted on every start. File.delete just returns false when
		// a file does not exist, so a first run goes through.
		gsmfile.delete();
		File cdmafile = new File("/sdcard/CellMap/CdmaCellData.txt");
		cdmafile.delete();

		// 获取报警模式
		SharedPreferences sp = getSharedPreferences(
				"alarm_setting_info", MODE_PRIVATE);
		IsAlarmOn = sp.getBoolean("alarm_status", false);

		// 建立基站数据文件夹
		mCellmapManager.InitCellmapFolder();
	}

	public void initmapview() {// 初始化Mapview视窗相关参数

		// The progress bar's maximum is TimerMax, which is 20.
		TimerBar.setMax(TimerMax);
		// 屏幕持续高亮
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		SharedPreferences sp = getSharedPreferences(
				"setting_info", MODE_PRIVATE);
		int mapmode = AMap.MAP_TYPE_NORMAL;
		aMap.setMapType(mapmode);

		// 是否第一次运行本程序
		sp.getBoolean("IsRunFirst", true);
		sp.edit().putBoolean("IsRunFirst", false).commit();

		MyLocationButton.setImageResource(R.drawable.mylocation);
		MyLocationButton.getDrawable().setAlpha(250);

		AlarmButton.setImageResource(R.drawable.alarm_3_48);
		AlarmButton.getDrawable().setAlpha(250);

		MyDestinationButton.setImageResource(R.drawable.destination);
		MyDestinationButton.getDrawable().setAlpha(250);
		// GONE frees the destination button's layout space, while INVISIBLE keeps the navigation
		// button's space in the layout.
		MyDestinationButton.setVisibility(View.GONE);

		StreetViewButton.setImageResource(R.drawable.streetview_48);
		StreetViewButton.getDrawable().setAlpha(250);
		
		NaviButton.setImageResource(R.drawable.navigate_48);
		NaviButton.getDrawable().setAlpha(250);
		NaviButton.setVisibility(View.INVISIBLE);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		// The alarm icon opens the detection screen directly, without the login check.
		case R.id.ImageButtonAlarmIcon:
			
			//进入基站侦测界面
			Intent intent1 = new Intent();
			intent1.setClass(CellMapActivity_sim.this, AlarmActivity.class);
			startActivity(intent1);
					
			break;
			
		case R.id.ImageButtonMyLocation:
			// getNetworkOperator is MCC followed by MNC, so characters 3 to 4 are the MNC, for
			// example "46001" gives 1. With no network the string is empty and nothing is shown.
			if (tm.getNetworkOperator().length() >= 5)
				feedback("主卡Mnc："+Integer.parseInt(tm.getNetworkOperator().substring(3, 5))
						+"\r\n\r\n主卡运营商："+tm.getSimOperatorName());
			
			// Fits the camera around the cell markers and the last fix, then resumes following
			// later fixes. Before the first fix the camera stays.
			if (myLocation != null) {
				mCellmapActivityClass.zoomToSpanWithCenter(
						cellLocation.GetAllMarkers(), aMap,myLocation);
			}
			IsAutoLocCenter=true;

			break;
			
		// This id belongs to search_more_button. Like the menu's search-more item, it opens
		// BottomMenu1 only after a login.
		case R.id.buttonExit:

			if (!Myapp.getLoginState())
				// 提醒登录
				startActivity(new Intent(CellMapActivity_sim.this,
						LoginActivity.class));
			else
			{
				BottomMenu1 menuWindow;	
				menuWindow = new BottomMenu1(CellMapActivity_sim.this);	
				menuWindow.show();
			}

			break;
			
		// The more button opens BottomMenu2 without any login check.
		case R.id.buttonMore:

			BottomMenu2 menuWindow1;	
			menuWindow1 = new BottomMenu2(CellMapActivity_sim.this);	
			menuWindow1.show();

			break;
			
		case R.id.buttonSearchGsm:

			if (!Myapp.getLoginState())
				// 提醒登录
				startActivity(new Intent(CellMapActivity_sim.this,
						LoginActivity.class));
			else
			{
				Intent intent = new Intent();
				intent.setClass(CellMapActivity_sim.this,ManualSearchActivity.class);
				startActivity(intent);
			}

			break;

		default:
			break;
		}
	}
		
	/***************************************************************/
	/***************************************************************/

	// 响应逆地理编码
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// Only a null result is ignored; rCode is not consulted. The address is stored both here,
		// for info windows, and in the application object.
		if (result != null) {
			RegeocodeAddress regeocodeAddress=result.getRegeocodeAddress();
			currentAddress = regeocodeAddress.getFormatAddress();
			Myapp.setMyaddress(currentAddress);
		}
	}

	@Override
	public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

	}


	
	/**************************************
	* 激活定位
	**************************************/
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		// The listener is replaced on every call, but the client is built only the first time.
		// High-accuracy mode with a 1000 ms interval gives about one fix per second, and mock
		// locations are accepted.
		mListener = listener;
		if (mlocationclient == null) {
			mlocationclient = new AMapLocationClient(this);
			mlocationoption = new AMapLocationClientOption();
			// 设置定位监听
			mlocationclient.setLocationListener(this);
			// 设置为高精度定位模式
			mlocationoption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			// 设置定位间隔,单位毫秒
			mlocationoption.setInterval(1000);
			mlocationoption.setSensorEnable(true);
			mlocationoption.setWifiActiveScan(true);
			// 允许模拟位置
			mlocationoption.setMockEnable(true);
			// 设置定位参数
			mlocationclient.setLocationOption(mlocationoption);
			// 每隔固定时间发起一次定位请求
			mlocationclient.startLocation();

		}
	}

	/**
	* 停止定位
	*/
	@Override
	public void deactivate() {
		// The listener is cleared first, so any fix that arrives late fails the null check in
		// onLocationChanged and is dropped.
		mListener = null;
		if (mlocationclient != null) {
			mlocationclient.stopLocation();
			mlocationclient.onDestroy();
		}
		mlocationclient = null;
		
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if ((mListener != null) && (amapLocation != null)) {// 判断位置更新
			
			// An error code of 0 means success. Failed fixes are dropped without any message.
			if (amapLocation.getErrorCode() == 0) {// 定位成功
				
				// Forwarding the fix is what moves the map's own location icon; the next line
				// turns that icon to the reported bearing.
				mListener.onLocationChanged(amapLocation);
				
				float bearing = amapLocation.getBearing(); 
				aMap.setMyLocationRotateAngle(bearing);

				mylat = amapLocation.getLatitude();
				mylng = amapLocation.getLongitude();
				// A reverse geocode is requested on every successful fix, about once per second.
				// Its answer arrives in onRegeocodeSearched.
				MapNaviUtils.getAddressByLatlng(geocodeSearch, new LatLng(mylat,mylng));
				myLocation=amapLocation;
				Myapp.setMyLocation(myLocation);
				
				// The camera moves to the fix at the user's current zoom, not the initial 16,
				// because the camera callbacks keep current_zoom_level up to date.
				if(IsAutoLocCenter)
					aMap.animateCamera(CameraUpdateFactory
							.newLatLngZoom(new LatLng(mylat, mylng),current_zoom_level));

				DrawTrackMarker(amapLocation);
				
			}
		}

	}

	
	// 设置渲染view需要实现的InfoWindow接口
	@Override
	public View getInfoWindow(Marker marker) {
		// Markers with a non-empty title get the infowindow layout, and the rest get
		// home_infowindow. Both show the device's last fix and address, not the marker's own
		// position.
		View infoWindow=null;
		if(!TextUtils.isEmpty(marker.getTitle())){
			infoWindow = getLayoutInflater().inflate(
					R.layout.infowindow, null);
		// Math.ceil(x*1000000)/1000000 rounds up to six decimals. For example, 22.9350291 becomes
		// 22.935030, and -1.0000001 becomes -1.0 because ceil moves toward zero.
		String name_text = "Lat：" + Math.ceil(mylat * 1000000) / 1000000
				+ "\r\n" + "Lng：" + Math.ceil(mylng * 1000000) / 1000000 + "\r\n"
				+ CellmapManager.CharCut("地址: " + currentAddress, CellmapManager.CharCutNumber);
		
		mCellmapActivityClass.SetMarkerInfoWindow(CellMapActivity_sim.this, infoWindow, marker, name_text,aMap);
	}
		else
			{
				infoWindow = getLayoutInflater().inflate(
					R.layout.home_infowindow, null);
				String name_text = "Lat：" + Math.ceil(mylat * 1000000) / 1000000
				+ "\r\n" + "Lng：" + Math.ceil(mylng * 1000000) / 1000000 + "\r\n"
				+ CellmapManager.CharCut("地址: " + currentAddress, CellmapManager.CharCutNumber);
				mCellmapActivityClass.SetHomeInfoWindow(CellMapActivity_sim.this, infoWindow, marker, name_text,aMap);
			}

		return infoWindow;
	}
	


	@Override
	public boolean onMarkerClick(Marker marker) {

		// The clicked marker is remembered so that onMapClick can close its window. Returning true
		// marks the click as handled by this listener.
		current_marker = marker;
		current_marker.setToTop();
		marker.showInfoWindow();

		return true;
	}

	@Override
	public void onMapClick(LatLng latLng) {

		if (current_marker != null)
			current_marker.hideInfoWindow();

	}

	@Override
	public View getInfoContents(Marker marker) {
		// Only consulted when getInfoWindow returns null.
		return null;
	}

	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
		// Both camera callbacks record the zoom, so gestures and animations keep
		// current_zoom_level current.
		current_zoom_level = cameraPosition.zoom;
	}

	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		current_zoom_level = cameraPosition.zoom;
	}
	@Override
	public	void onTouch(MotionEvent event){
		 // A detector is used only when one has been set. Every ACTION_DOWN on the map shows a
		 // "move" toast.
		 if (mGesture != null)
			 mGesture.onTouchEvent(event); 
		
		 if (event.getAction() == MotionEvent.ACTION_DOWN)
			 feedback("move");
		 
		
	}
	
	public void feedback(final String message) {
		// The toast is built inside the posted Runnable, so callers on any thread can use this.
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(CellMapActivity_sim.this, message,
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onBackPressed() {
		
		// super.onBackPressed is not called, so what happens on back depends entirely on the
		// helper.
		mCellmapActivityClass.onBackPressed_local(CellMapActivity_sim.this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// A failure while saving the map state is only printed; the activity's own state has
		// already been saved by super.
		try{
		mapView.onSaveInstanceState(outState);
		}
		catch(Exception localException)
		{
			localException.printStackTrace();
		}
	}
	 @Override
		protected void onDestroy() {
			// cellLocation is both stopped and destroyed. An exception from the map view skips the
			// cellLocation calls and is only printed.
			super.onDestroy();
			try{
				mapView.onDestroy();
				cellLocation.stop();
				cellLocation.onDestroy();
			}
			catch(Exception localException)
			{
				localException.printStackTrace();
			}
		}
	 

		@Override
		protected void onStop(){
			super.onStop();
			cellLocation.stop();
			
		}
		@Override
		protected void onPause(){
			super.onPause();
			try{
			cellLocation.stop();
			mapView.onPause();
			}
			catch(Exception localException)
			{
				localException.printStackTrace();
			}
		}
		@Override
		protected void onResume(){
			super.onResume();	
			try{
			SharedPreferences sp = getSharedPreferences(
					"alarm_setting_info", MODE_PRIVATE);
			// The alarm flag is read again here, so the icon reflects any change made while
			// another screen was in front.
			IsAlarmOn = sp.getBoolean("alarm_status", false);
			
			if(IsAlarmOn)
				AlarmButton.setImageResource(R.drawable.alarm_1_48);
			else
				AlarmButton.setImageResource(R.drawable.alarm_3_48);
			
			mapView.onResume();
			// continued undoes the stop made in onPause and onStop.
			cellLocation.continued();
			}
			catch(Exception localException)
			{
				localException.printStackTrace();
			}
		}

		@Override
		public void onDoubleTap(float x, float y) {
			
		}

		@Override
		public void onSingleTap(float x, float y) {
		}

		@Override
		public void onFling(float vX, float vY) {
			// Flinging or scrolling hands camera control to the user until the my-location button
			// is pressed.
			IsAutoLocCenter=false;

			
		}

		@Override
		public void onScroll(float vX, float vY) {
			IsAutoLocCenter=false;
			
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
		
	 private void DrawTrackMarker(AMapLocation theLocation) {

		    // 获取用户设置
			SharedPreferences sp = getSharedPreferences(
					"setting_info", MODE_PRIVATE);		
			// Tracking is on unless the setting is stored as false.
			boolean ShowTrack = sp.getBoolean(
					"ShowTrack", true);
			
			if(ShowTrack){
			
			LatLng currentlatLng =new LatLng(theLocation.getLatitude(),theLocation.getLongitude());
			
			// 距上一个轨迹点不足10米时不绘制
			if(AMapUtils.calculateLineDistance(currentlatLng, previouslatLng)<10.0f)
			{
				return;
			}
			// Track markers build up and are removed only by the clear menu item, which clears the
			// whole map. The snippet shows the location provider and the coordinates rounded up to
			// six decimals.
			Marker trackMarker=aMap.addMarker(new MarkerOptions()
			.title("当前位置").icon(BitmapDescriptorFactory.fromResource(R.drawable.ball_orange_24)));
			LatLng latLng = new LatLng(theLocation.getLatitude(),theLocation.getLongitude());
		 trackMarker.setPosition(latLng);
		 trackMarker.setSnippet("定位模式："+theLocation.getProvider()
		  +"\r\n"+"Lat："+Math.ceil(theLocation.getLatitude() * 1000000) /
		  1000000+"\r\n"+"Lng："+Math.ceil(theLocation.getLongitude() * 1000000) / 1000000);
		previouslatLng = latLng;
			}
		}

}
