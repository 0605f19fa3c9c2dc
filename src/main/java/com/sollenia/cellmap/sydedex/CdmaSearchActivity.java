/*
 * Shows an AMap map with three lookup forms: a 2/3/4G form (MNC, LAC, cell), a CDMA form (SID,
 * NID, BID) and a latitude/longitude form. Each search button starts a worker thread. The thread
 * writes its reply into a String field and then posts an empty message to a main-thread Handler,
 * which dismisses the progress dialog and either shows an alert or calls a Draw_* method that
 * splits the comma-separated reply into a marker. Location fixes arrive through activate and
 * onLocationChanged, which track mylat/mylng, request reverse geocoding that fills currentAddress,
 * and re-request a drive route while path planning is on. getInfoWindow builds marker popups whose
 * buttons open street view, navigation, neighbour-cell lists or the monitoring list.
 */
package com.sollenia.cellmap.sydedex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.InfoWindowAdapter;
import com.amap.api.maps.AMap.OnCameraChangeListener;
import com.amap.api.maps.AMap.OnMapClickListener;
import com.amap.api.maps.AMap.OnMapTouchListener;
import com.amap.api.maps.AMap.OnMarkerClickListener;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.LocationSource.OnLocationChangedListener;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.RouteSearch.OnRouteSearchListener;
import com.amap.api.services.route.WalkRouteResult;
import com.cellmap.amap.Utils;
import com.cellmap.amap.driveroute.DrivingRouteOverlay;
import com.sollenia.cellmap.sydedex.ui.AbstractBaseActivity;
import com.sollenia.cellmap.sydedex.ui.CellmapActivityClass;
import com.sollenia.cellmap.sydedex.util.AppUtils;
import com.sollenia.cellmap.sydedex.util.MapNaviUtils;
import com.sollenia.cellmap.sydedex.widget.ClearEditText;
import com.sollenia.cellmap.myclass.ApiManager;
import com.sollenia.cellmap.myclass.CellmapManager;
import com.sollenia.cellmap.myclass.Gps;
import com.sollenia.cellmap.myclass.KeyboardUtil;
import com.sollenia.cellmap.myclass.PositionUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The activity registers itself as the single listener for location, map touch, camera, click,
 * marker, route, geocode, info-window and view-click events, so every callback below reads and
 * writes the same activity fields.
 */
public class CdmaSearchActivity extends AbstractBaseActivity implements
		LocationSource, AMapLocationListener, OnTouchListener,
		OnMapTouchListener, OnCameraChangeListener, OnMapClickListener,
		OnMarkerClickListener, OnRouteSearchListener,InfoWindowAdapter,OnClickListener,OnGeocodeSearchListener {
	
	/**
	 * Indices passed to setEditFoucus and SetEditText. setEditFoucus focuses only the input box
	 * whose index matches and clears focus from the other six.
	 */
	public static final int POSITION_LAC = 0;
	public static final int POSITION_CELL = 1;
	public static final int POSITION_SID = 2;
	public static final int POSITION_NID = 3;
	public static final int POSITION_BID = 4;
	public static final int POSITION_LAT = 5;
	public static final int POSITION_LNG = 6;
	public static final int POSITION_MNC = 7;
	
	
	/**
	 * Replaced by a new AlarmClass each time the alarm dialog in a marker popup is confirmed.
	 */
	public AlarmClass MyAlarm;
	/**
	 * Created in initMapData. The history button opens its list, and Draw_Gsm_Search adds each
	 * successful GSM marker title to it.
	 */
	ManualSearchClass MyManual;
    private EditText CellEditText;
	private EditText NidEditText;
	private EditText BidEditText;
	private EditText LatEditText;
	private EditText LngEditText;
	private EditText LacEditText;
	private EditText SidEditText;
	private ClearEditText CellClearEditText;
	private ClearEditText LacClearEditText;
	
	private Button search_cdma_button;
	private Button search_gps_button;
	private Button search_gsm_button;
	private Button GpsSearchButton;
	private Button GpsSearchResetButton;
	private Button CdmaSearchButton;
	private Button CdmaSearchResetButton;
	private Button SidNidSearchButton;
	private Button GsmSearchButton;
	private Button GsmSearchResetButton;
	private Button GsmHistoryButton;

	private ImageButton MyLocationButton;
	private ImageButton LocButton;
	private ImageButton MyDestinationButton;
	private ImageButton MapmodeButton;
	private ImageButton NaviButton;
	private ImageButton EraselButton;
	private ImageButton StreetViewButton;
	
	private TextView GpsInfo_textview;

	private UiSettings mUiSettings;// 定义一个UiSettings对象

	/**
	 * Map type code read by SetMapMode: 0 is night, 1 is normal and 2 is satellite. clickMapmode
	 * only toggles between 1 and 2.
	 */
	private int mapMode = 1;
	private LinearLayout GsmSearchView;
	private LinearLayout CdmaSearchView;
	private LinearLayout GpsSearchView;
	private AMap aMap;
	private MapView mapView;
	private Circle circle;
	private GeocodeSearch geocodeSearch;
	private OnLocationChangedListener mListener;
	private AMapLocationClient mlocationclient;
	private AMapLocationClientOption mlocationoption;
	private Marker current_cell_marker;
	private Marker neigh_cell_marker;
	private Marker current_marker;
	private Marker search_marker;
	private ProgressDialog progressDialog;
	private List<String> NeighCellList;
	private List<Marker> list_neighcell;
	private List<Marker> list_search_marker;
	/**
	 * Overwritten by onCameraChange on every camera move and reused as the zoom for later camera
	 * animations. Draw_Gsm_Search lowers it to at most 15.
	 */
	private float current_zoom_level = 17;
	private int drivingMode = RouteSearch.DrivingDefault;
	private RouteSearch routeSearch;
	/**
	 * Set to true once a drive route has been drawn. onLocationChanged re-requests a route only
	 * while this is true and TargetLatLonPoint is non-null.
	 */
	private Boolean IsPathPlanning = false;
	/**
	 * Set when an input box opens the KeyboardUtil keyboard. onBackPressed spends one back press
	 * hiding that keyboard and clearing this flag before it will finish the activity.
	 */
	private Boolean IsKeyboardShowed = false;
	private DriveRouteResult driveRouteResult;
	private DrivingRouteOverlay drivingRouteOverlay;
	private LatLonPoint TargetLatLonPoint;
	private GestureDetector mGesture = null;
	
	/**
	 * Latest accepted fix. Both values stay 0 until the first successful location, so
	 * clickMyLocation before then animates to latitude 0, longitude 0.
	 */
	private double mylat = 0,mylng = 0;

	private Context ctx ;
	private Activity act = this;
	private AMapLocation lastLocation;
	private AMapLocation myLocation;
	private GlobalDeclare Myapp;
	private String currentcellinfo = "Welcome to Cellmap!";
	public boolean  LoginState =  false;
	private String DeviceId;
	/**
	 * Result coordinates scaled by 1e6 and truncated by the int cast, e.g. 113.3843779 becomes
	 * 113384377.9, stored as 113384377. These are static, so they are shared by every instance of
	 * the class.
	 */
	private static int endlat = 0;
	private static int endlng = 0;
	
	/**
	 * Fields copied out of the most recent successful reply by the Draw_* methods.
	 */
	private String EndLac = "";
	private String EndCell = "";
	private String EndAddress = "";
	private String EndCellInfo = "";
	private String EndSid = "";
	private String EndNid = "";
	private String EndBid = "";
	CheckBox checkBox1;
	CheckBox checkBox2;
	
	private CellmapManager mCellmapManager = new CellmapManager();
	private ApiManager mApiManager = new ApiManager();
	
	/**
	 * Each is written by its worker thread before that thread sends its message, and read by the
	 * matching Handler on the main thread after delivery.
	 */
	private String CdmaSearchResult;
	private String GsmSearchResult;
	private String GpsSearchResult;
	
    Spinner SpinnerMnc ;
    /**
     * Set by Gsm_Search_Thread. If the spinner text matches none of the three expected items, mnc
     * keeps its value from the previous search.
     */
    String mnc,lac,cid,radix;
    /**
     * Built from the raw typed LAC and cell text plus the radix, so the same cell typed in hex or
     * in decimal gets different titles.
     */
    String markertitle;
		
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Views are looked up before the map is configured, because initmapview and the listeners
		// set in initLayoutViews need the button fields non-null.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cdmasearch);
		ctx = this;
		act = this;
		setTitle("");
		ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        
		initLayoutViews();
		
		mapView = (MapView) findViewById(R.id.Map_View);
		// The MapView must receive onCreate before initMapData calls getMap on it.
		mapView.onCreate(savedInstanceState);
		initMapData();
		// DeviceId identifies this device to the free-limit GSM query and to the CDMA query.
		DeviceId = CellmapManager.getDeviceId(this);
        Myapp = (GlobalDeclare)getApplication(); 
        // Read once here. The GSM thread uses this copy, while the popup buttons ask Myapp for the
        // login state on every click.
        LoginState = Myapp.getLoginState();	
        geocodeSearch = new GeocodeSearch(this);//地址描述
        geocodeSearch.setOnGeocodeSearchListener(this);
		initmapview();
		// setGsmGpsCdmaVisible(1) right after re-enables this button and disables the CDMA one, so
		// the screen opens on the CDMA form.
		search_gsm_button.setEnabled(false);
		initEditTextStatus();
		setGsmGpsCdmaVisible(1);
	}

	/**
	 * Configures the map once the view exists. It wires the activity as listener, styles the
	 * location dot, creates the hidden current-cell marker and builds the route search and
	 * manual-search helpers.
	 */
	private void initMapData() {
		// Guarded so a repeated call reuses the same AMap and UiSettings.
		if (aMap == null) {
			aMap = mapView.getMap();
			mUiSettings = aMap.getUiSettings();
		}
		// Location is switched off while the style and source are set, then switched on again
		// below. Enabling it with this activity as source causes activate to be called.
		aMap.setMyLocationEnabled(false);
		aMap.setOnMarkerClickListener(this);
		aMap.setInfoWindowAdapter(this);
		aMap.setOnMapClickListener(this);
		aMap.setOnCameraChangeListener(this);
		// Later overridden by initmapview, which calls SetMapMode(1) and switches to the normal
		// map type.
		aMap.setMapType(AMap.MAP_TYPE_SATELLITE);// 卫星地图模式
		aMap.setOnMapTouchListener(this);
		mUiSettings.setZoomControlsEnabled(true);// 设置默认Zooms按钮是否显示
		mUiSettings.setRotateGesturesEnabled(false);// 设置地图不可旋转
		mUiSettings.setScaleControlsEnabled(true);
		MyLocationStyle locationStyle =new com.amap.api.maps.model.MyLocationStyle();
		locationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.location_marker));// 设置小蓝点的图标
		locationStyle.strokeColor(Color.BLUE);// 设置圆形的边框颜色
		locationStyle.radiusFillColor(Color.argb(50, 0, 0, 30));// 设置圆形的填充颜色
		locationStyle.strokeWidth(0L);// 设置圆形的边框粗细
		aMap.setMyLocationStyle(locationStyle);
		aMap.setLocationSource(this);// 设置定位监听
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);// 设置定位的类型为定位模式 ，可以由定位、跟随或地图根据面向方向旋转
		aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
		list_neighcell = new ArrayList<Marker>();
		list_search_marker = new ArrayList<Marker>();
		// Fed by both onTouch overloads. Its GestureListener records the last gesture and clears
		// IsAutoLocCenter on scroll or fling.
		mGesture = new GestureDetector(this, new GestureListener());
		
		// Placed at a fixed position and kept invisible until clickMyLocation shows it and raises
		// it. Its non-empty title makes getInfoWindow use the manual-search layout for it.
		current_cell_marker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
				.position(new LatLng(22.935029,113.384377))
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.cell))
				.visible(false)
				.title("当前基站")
				.snippet(currentcellinfo).draggable(true));
		// A single RouteSearch with this activity as listener. Results arrive in
		// onDriveRouteSearched.
		routeSearch = new RouteSearch(this);
		routeSearch.setRouteSearchListener(this);
		
		MyManual = new ManualSearchClass(this);
		
	}

	/**
	 * initLayoutViews
	 */
	private void initLayoutViews() {
		
		// Binds every input, button and panel by layout id, and routes all their clicks to
		// onClick, which dispatches on the view id.
		SpinnerMnc = (Spinner)findViewById(R.id.spinner_simple);
		
		LacEditText = (EditText)findViewById(R.id.EditTextLac);
		CellEditText = (EditText)findViewById(R.id.EditTextCell);
		SidEditText = (EditText)findViewById(R.id.EditTextSid);
		NidEditText = (EditText)findViewById(R.id.EditTextNid);
		BidEditText = (EditText)findViewById(R.id.EditTextBid);
		LatEditText = (EditText)findViewById(R.id.EditTextLat);
		LngEditText = (EditText)findViewById(R.id.EditTextLng);
		
		GpsInfo_textview = (TextView)findViewById(R.id.TextViewGps);
		
		MyLocationButton = (ImageButton)findViewById(R.id.ImageButtonMyLocation);
		LocButton = (ImageButton)findViewById(R.id.ImageButtonLocationIcon);
		MyDestinationButton = (ImageButton)findViewById(R.id.ImageButtonDestination);
		MapmodeButton = (ImageButton)findViewById(R.id.ImageButtonMapmode);
		EraselButton = (ImageButton)findViewById(R.id.ImageButtonErase);
		StreetViewButton = (ImageButton)findViewById(R.id.ImageButtonStreetView);
		NaviButton = (ImageButton)findViewById(R.id.ImageButtonNavigation);
		
		GsmSearchView = (LinearLayout)findViewById(R.id.GsmSearchView);
		CdmaSearchView = (LinearLayout)findViewById(R.id.CdmaSearchView);
		GpsSearchView = (LinearLayout)findViewById(R.id.GpsSearchView);
		
		search_cdma_button = (Button)findViewById(R.id.buttonSearchCdma);
		search_gps_button = (Button)findViewById(R.id.buttonSearchGps);
		search_gsm_button = (Button)findViewById(R.id.buttonSearchGsm);
		
		GpsSearchButton = (Button)findViewById(R.id.GpsSearchButton);
		GpsSearchResetButton = (Button)findViewById(R.id.GpsResetButton);
		
		GsmSearchButton = (Button)findViewById(R.id.GsmSearchButton);
		GsmSearchResetButton = (Button)findViewById(R.id.ResetButton);
		
		CdmaSearchButton = (Button)findViewById(R.id.CdmaSearchButton);
		CdmaSearchResetButton = (Button)findViewById(R.id.CdmaResetButton);
		SidNidSearchButton = (Button)findViewById(R.id.SearchSidNidButton);
		
		GsmHistoryButton = (Button)findViewById(R.id.GsmHistoryButton);
		
		checkBox1 = (CheckBox)findViewById(R.id.box1);
		checkBox2 = (CheckBox)findViewById(R.id.box2);
		
		MyLocationButton.setOnClickListener(this);
		LocButton.setOnClickListener(this);
		MyDestinationButton.setOnClickListener(this);
		MapmodeButton.setOnClickListener(this);
		EraselButton.setOnClickListener(this);
		StreetViewButton.setOnClickListener(this);
		NaviButton.setOnClickListener(this);
		search_cdma_button.setOnClickListener(this);
		search_gps_button.setOnClickListener(this);
		search_gsm_button.setOnClickListener(this);
		GpsSearchButton.setOnClickListener(this);
		GpsSearchResetButton.setOnClickListener(this);
		GsmSearchButton.setOnClickListener(this);
		GsmSearchResetButton.setOnClickListener(this);
		CdmaSearchButton.setOnClickListener(this);
		CdmaSearchResetButton.setOnClickListener(this);
		SidNidSearchButton.setOnClickListener(this);
		GsmHistoryButton.setOnClickListener(this);
		checkBox1.setOnClickListener(this);
		checkBox2.setOnClickListener(this);
	}
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.cdmasearch, menu);
        return super.onCreateOptionsMenu(menu);
    }

	/**
	 * Handles the action bar. The switch item flips its own title, so the title always names the
	 * form that is not currently shown. The method returns true for every item, including ids it
	 * does not match.
	 */
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		
		switch(item.getItemId()){
		case android.R.id.home:
			finish();
			break;
		case R.id.action_gsm:
			setGsmGpsCdmaVisible(0);
			break;
		case R.id.action_cdma:
			setGsmGpsCdmaVisible(1);
			break;
		case R.id.action_gps:
			finish();
			// This activity is finished first, then GpsSearchActivity is started through mContext,
			// which the base class provides.
			Intent intent = new Intent();
			intent.setClass(mContext,
					GpsSearchActivity.class);
			mContext.startActivity(intent);
			break;
		case R.id.action_lacsearch:
			Intent Lac_intent = new Intent();
			Lac_intent.setClass(this,LacSearchActivity.class);
			startActivity(Lac_intent);
			break;
			
		case R.id.action_switch:
            // The current title decides the direction: if it reads as the CDMA label, the CDMA
            // form is shown and the title changes to the 2/3/4G label; otherwise the GSM form is
            // shown.
            if(item.getTitle().equals("CDMA查询")){
            	item.setTitle("2/3/4G查询");
            	setGsmGpsCdmaVisible(1);
            }
            else{          	
            	item.setTitle("CDMA查询");
            	setGsmGpsCdmaVisible(0);
            }
			break;
		case R.id.action_share:
			CellmapActivityClass.share(aMap,act);
			break;
		}
		return true;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Any exception from the map's state saving is printed and ignored, so the activity's own
		// state is still saved.
		try {
			mapView.onSaveInstanceState(outState);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The MapView lifecycle calls are forwarded from each matching activity callback.
		mapView.onResume();
		if (aMap.isMyLocationEnabled()) {
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		// Stops and destroys the location client so no further fixes reach this activity.
		deactivate();
	}

	@Override
	public void onTouch(MotionEvent event) {
		// Map touches go to the gesture detector only for their side effects on lastGesture and
		// IsAutoLocCenter.
		mGesture.onTouchEvent(event);
	}

	/**
	 * 定位成功后回调函数
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Fixes are ignored when no listener is attached, which is the case after deactivate, or
		// when the error code is not 0.
		if (mListener != null && amapLocation != null) {
			if (amapLocation != null	&& amapLocation.getErrorCode() == 0) {
				mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
				float bearing = amapLocation.getBearing();
				aMap.setMyLocationRotateAngle(bearing);// 设置小蓝点旋转角度
				mylat = amapLocation.getLatitude();
				mylng = amapLocation.getLongitude();

				// 位置描述地图相关
				LatLng latlng = new LatLng(mylat,mylng);
				// Starts an asynchronous reverse geocode. The answer lands in onRegeocodeSearched
				// and updates currentAddress.
				MapNaviUtils.getAddressByLatlng(geocodeSearch,latlng);
				
				
				// Math.ceil(x*1e6)/1e6 rounds up to six decimals, e.g. 22.9350291 becomes
				// 22935029.1, then 22935030, then 22.93503.
				String loc = "Lat:"+Math.ceil(amapLocation.getLatitude()*1000000)/1000000+"\r\n" +
						"Lng:"+Math.ceil(amapLocation.getLongitude()*1000000)/1000000+"\r\n";
				
			   	// lastLocation is replaced on every accepted fix, so distanceTo measures the move
			   	// between two consecutive fixes. A new route is requested only when that single
			   	// step is at least 100 m.
			   	if (lastLocation != null) {
					if (amapLocation.distanceTo(lastLocation) >= 100 && IsPathPlanning && TargetLatLonPoint != null) {
		                RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude()), TargetLatLonPoint);
		                RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, drivingMode, null, null, "");
		                routeSearch.calculateDriveRouteAsyn(query);
					}
				}else if(IsPathPlanning && TargetLatLonPoint != null) {
	                RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude()), TargetLatLonPoint);
	                RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, drivingMode, null, null, "");
	                routeSearch.calculateDriveRouteAsyn(query);
				}
				myLocation = amapLocation;
				lastLocation = amapLocation;
			}
		}
	}

	@Override
	public void onPointerCaptureChanged(boolean hasCapture) {
	}

	/**
	 * 激活定位
	 */
	@Override
	public void activate(OnLocationChangedListener listener) {
		mListener = listener;
		if (mlocationclient == null) {
			mlocationclient = new AMapLocationClient(this);
			mlocationoption = new AMapLocationClientOption();
			mlocationclient.setLocationListener(this);// 设置定位监听
			mlocationoption.setLocationMode(AMapLocationMode.Hight_Accuracy);
			mlocationoption.setInterval(1000);
			mlocationoption.setWifiActiveScan(true);
			mlocationoption.setMockEnable(true);// 允许模拟位置
			mlocationclient.setLocationOption(mlocationoption);
			mlocationclient.startLocation();
		}
	}

	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		mListener = null;
		mListener = null;
		if (mlocationclient != null) {
			mlocationclient.stopLocation();
			mlocationclient.onDestroy();
		}
		mlocationclient = null;
	}

	@Override
	public void onBusRouteSearched(BusRouteResult result, int rcode) {
	}

	/**
	 * 驾车路径规划
	 */
	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int rcode) {
		if (rcode == 0) {
			if (result != null && result.getPaths() != null) {
				if (result.getPaths().size() > 0) {
					driveRouteResult = result;
					DrivePath drivePath = driveRouteResult.getPaths().get(0);
					if (drivingRouteOverlay != null) {
						drivingRouteOverlay.removeFromMap();
					}
					drivingRouteOverlay = new DrivingRouteOverlay(this, aMap, drivePath, driveRouteResult.getStartPos(), driveRouteResult.getTargetPos(), null);
					drivingRouteOverlay.addToMap();
					IsPathPlanning = true;
					NaviButton.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int rcode) {
	}
	@Override
	public void onRideRouteSearched(RideRouteResult rideRouteResult, int rCode) {
	}
	
	/**
	 * Prepares the screen around the map: keeps the display on, applies the current map mode, sets
	 * button icons and their visibility, and writes IsRunFirst=false into the setting_info
	 * preferences.
	 */
	public void initmapview() {
		getWindow().setFlags(
				android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		final SharedPreferences setInfo = this.getSharedPreferences(
				"setting_info", Context.MODE_PRIVATE);
		// mapMode starts at 1, so this sets the normal map type and replaces the satellite type
		// chosen in initMapData.
		SetMapMode(mapMode);// 切换地图
		setInfo.edit().putBoolean("IsRunFirst", false).commit();
		MyLocationButton.setImageResource(R.drawable.mylocation);
		// An alpha of 250 out of 255 leaves the icons almost fully opaque.
		MyLocationButton.getDrawable().setAlpha(250);
		LocButton.setImageResource(R.drawable.location_icon_48_2);
		LocButton.getDrawable().setAlpha(250);
		LocButton.setVisibility(View.GONE);
		MyDestinationButton.setImageResource(R.drawable.destination);
		MyDestinationButton.getDrawable().setAlpha(250);
		MyDestinationButton.setVisibility(View.GONE);
		MapmodeButton.setImageResource(R.drawable.mapmode);
		MapmodeButton.getDrawable().setAlpha(250);
		EraselButton.setImageResource(R.drawable.erase_48);
		EraselButton.getDrawable().setAlpha(250);
		EraselButton.setVisibility(View.VISIBLE);
		NeighCellButton MyNeighCellButton = new NeighCellButton(this, aMap);
		StreetViewButton.setImageResource(R.drawable.streetview_48);
		StreetViewButton.setVisibility(View.INVISIBLE);;
		StreetViewButton.getDrawable().setAlpha(250);
		NaviButton.setImageResource(R.drawable.navigate_48); 
		NaviButton.getDrawable().setAlpha(250);
		NaviButton.setVisibility(View.INVISIBLE);;
	}
	/**
	 * Dispatches every registered click by view id. Each search branch starts its worker thread
	 * only if all of its inputs are non-blank after trimming. Otherwise the click only hides the
	 * keyboards and gives no message.
	 */
	public void onClick(View v) {
		switch (v.getId()) 
		{
		case R.id.GsmSearchButton: 
			hideAllInputMethod();
			if(!LacEditText.getText().toString().trim().equals("") && !CellEditText.getText().toString().trim().equals("")){
				KeyboardUtil mKeyboardUtil = new KeyboardUtil(act, ctx, CellEditText, 1);
				mKeyboardUtil.hideKeyboard();
				setEditFoucus(POSITION_CELL);
				// The progress dialog is indeterminate and cancelable. The matching Handler
				// dismisses it when the worker's message arrives.
				progressDialog = ProgressDialog.show(CdmaSearchActivity.this, "查询中...", "Please wait...", true,true);
				Thread GsmSeachThread = new Gsm_Search_Thread();
				GsmSeachThread.start();
			}
			break;
		case R.id.CdmaSearchButton: 
			hideAllInputMethod();
			if(!SidEditText.getText().toString().trim().equals("") && !NidEditText.getText().toString().trim().equals("") && !BidEditText.getText().toString().trim().equals("")){
				KeyboardUtil mKeyboardUtil = new KeyboardUtil(act, ctx, SidEditText, 1);
				mKeyboardUtil.hideKeyboard();
				setEditFoucus(POSITION_SID);
				progressDialog = ProgressDialog.show(CdmaSearchActivity.this, "查询中...", "Please wait...", true,true);
				Thread CdmaSeachThread = new Cdma_Search_Thread();
				CdmaSeachThread.start();
			}
			break;
		case R.id.GpsSearchButton: 
			hideAllInputMethod();
			if(!LatEditText.getText().toString().trim().equals("") && !LngEditText.getText().toString().trim().equals("")){
				KeyboardUtil mKeyboardUtil = new KeyboardUtil(act, ctx, LatEditText, 1);
				mKeyboardUtil.hideKeyboard();
				setEditFoucus(POSITION_LAT);
				progressDialog = ProgressDialog.show(CdmaSearchActivity.this, "查询中...", "Please wait...", true,true);
				Thread GpsSeachThread = new Gps_Search_Thread();
				GpsSeachThread.start();
			}
			break;
		case R.id.GsmHistoryButton: 
			MyManual.CreateResultListAlert(LoginState);
			break;
		case R.id.ResetButton: 
			LacEditText.setText("");
			CellEditText.setText("");
			break;
		case R.id.GpsResetButton: 
			LatEditText.setText("");
			LngEditText.setText("");
			break;
		case R.id.CdmaResetButton: 
			SidEditText.setText("");
			NidEditText.setText("");
			BidEditText.setText("");
			break;
		case R.id.SearchSidNidButton: 
			Intent registerIntent = new Intent();
			registerIntent.setClass(this,CommonLoadWebsiteActivity.class);
			startActivity(registerIntent);
			break;
		case R.id.ImageButtonMyLocation: 
			clickMyLocation();
			break;
		case R.id.ImageButtonLocationIcon: 
			clickLocation();
			break;
		case R.id.ImageButtonDestination: 
			clickDestination();
			break;
		case R.id.ImageButtonMapmode: 
			clickMapmode();
			break;
		case R.id.ImageButtonErase: 
			// Removes everything drawn on the map, including search markers, circles and the route
			// overlay.
			aMap.clear();
			break;
		case R.id.ImageButtonStreetView: 
			clickStreetView();
			break;
		case R.id.ImageButtonNavigation: 
			clickNavigation();
			break;
		case R.id.buttonSearchGsm: 
			setGsmGpsCdmaVisible(0);
			break;	
		case R.id.buttonSearchCdma: 
			setGsmGpsCdmaVisible(1);
			break;
		case R.id.buttonSearchGps: 
			setGsmGpsCdmaVisible(2);
			break;
		default:
			break;
		}
	}
	
	/**
	 * If position matches none of the seven indices, for example POSITION_MNC, every box loses
	 * focus.
	 */
	private void setEditFoucus(int position) {
		setFoucusStatus(LacEditText, position == POSITION_LAC);
		setFoucusStatus(CellEditText, position == POSITION_CELL);
		setFoucusStatus(SidEditText, position == POSITION_SID);
		setFoucusStatus(NidEditText, position == POSITION_NID);
		setFoucusStatus(BidEditText, position == POSITION_BID);
		setFoucusStatus(LatEditText, position == POSITION_LAT);
		setFoucusStatus(LngEditText, position == POSITION_LNG);
	}
	
	private void setFoucusStatus(EditText editText, boolean needFocus) {
		if (needFocus) {
			editText.requestFocus();
		} else {
			editText.clearFocus();
		}
	}
	
	/**
	 * Index 0 is the GSM panel, 1 is CDMA and 2 is GPS. The shown panel's switch button is
	 * disabled and the other two are enabled. INVISIBLE keeps each hidden panel's layout space.
	 * Any other index hides all panels and enables all three buttons.
	 */
	private void setGsmGpsCdmaVisible(int position) {
		GsmSearchView.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
		CdmaSearchView.setVisibility(position == 1 ? View.VISIBLE : View.INVISIBLE);
		GpsSearchView.setVisibility(position == 2 ? View.VISIBLE : View.INVISIBLE);
		search_gsm_button.setEnabled(position != 0);
		search_cdma_button.setEnabled(position != 1);
		search_gps_button.setEnabled(position != 2);
	}
	
	/**
	 * Re-attaches the location source and layer, turns auto-centring back on and animates to the
	 * last fix at the current zoom. It then shows the current-cell marker and raises it above the
	 * other markers.
	 */
	private void clickMyLocation() {
		try {
			 LocButton.setImageResource(R.drawable.location_icon_48_1);
			 aMap.setLocationSource(this);// 设置定位监听
			 aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位
			 aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);// 设置定位的类型为定位模式 ，可以由定位、跟随或地图根据面向方向旋转
			 GpsInfo_textview.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		timerstatus = "on";
		IsAutoLocCenter = true;
		aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mylat,mylng), current_zoom_level));
		current_cell_marker.setVisible(false);
		current_cell_marker.setVisible(true);
		current_cell_marker.setToTop();
	}
	
	private void clickLocation() {
	}
	
	private void clickDestination() {
	}
	
	/**
	 * Toggles between 1 (normal) and 2 (satellite). If mapMode were 0 it would stay 0 and remain
	 * on the night map.
	 */
	private void clickMapmode() {
		switch (mapMode) {
		case 1:
			mapMode = 2;
			break;
		case 2:
			mapMode = 1;
			break;
		case 0:
			break;
		}
		SetMapMode(mapMode);
	}
	
	private void clickStreetView() {
		// Does nothing until a location fix exists. The fix is passed through
		// PositionUtil.gcj02_To_Bd09 and sent as string extras lat and lng.
		if(myLocation != null){
			feedback("显示当前位置的实景地图！");
			Intent intent = new Intent(); 
        	intent.setClass(this , StreetViewActivity_baidu.class);
        	Gps bd = PositionUtil.gcj02_To_Bd09(myLocation.getLatitude(),myLocation.getLongitude());
    		intent.putExtra("lat",Double.toString(bd.getWgLat())); 
    		intent.putExtra("lng",Double.toString(bd.getWgLon()));
    		startActivity(intent);
		}
	}
	
	private void clickNavigation() {
	}

	/**
	 * SetMapMode
	 */
	public void SetMapMode(int mapMode) {
		// Values other than 0, 1 and 2 leave the map type unchanged.
		switch (mapMode) {
		case 0:
			aMap.setMapType(AMap.MAP_TYPE_NIGHT);
			break;
		case 1:
			aMap.setMapType(AMap.MAP_TYPE_NORMAL);// 普通地图模式
			break;
		case 2:
			aMap.setMapType(AMap.MAP_TYPE_SATELLITE);// 卫星地图模式
			break;
		}
	} 
	public void Notice(){
		String notice = "请登录后，再进行操作！";  
        AlertDialog.Builder builder = new AlertDialog.Builder(this);  
        builder.setMessage(notice).setTitle("温馨提示").setPositiveButton(
						"确  定",new DialogInterface.OnClickListener() 
				        {
				            public void onClick(DialogInterface dialog, int id) 
				            {
				                dialog.cancel();                 
				            }
				        } );         
				        AlertDialog alert = builder.create();  
				        alert.show(); 
	}

	@Override
	public boolean onMarkerClick(final Marker marker) {
		hideAllInputMethod();
		current_marker = marker;
		current_marker.setToTop();
		current_marker.showInfoWindow();
		return true;
	}
	@Override
	public void onMapClick(LatLng latLng) {
		// 还未点击过任何标记时没有信息窗可隐藏
		if (current_marker != null) {
			current_marker.hideInfoWindow();
		}
		hideAllInputMethod();
		
	}
	@Override
	public void onCameraChange(CameraPosition position) {
		// Fires continuously during camera moves, so current_zoom_level follows the user's pinch
		// zoom.
		current_zoom_level = position.zoom;
	}
	@Override
	public void onCameraChangeFinish(CameraPosition position) {
		
	}
	public void feedback(final String message) {
	       // The handler is created while the activity is constructed on the main thread. Posting
	       // through it lets worker threads call feedback, because a Toast must be shown from the
	       // UI thread.
	       handler.post(new Runnable() {
	           @Override
	           public void run() {
                   Toast.makeText(CdmaSearchActivity.this, message, Toast.LENGTH_SHORT).show();  
	           }
	       });
	}
	final Handler handler1 = new Handler();
	final Handler handler = new Handler();
	/**
	 * Records the name of each detected gesture in lastGesture. A scroll or fling also clears
	 * IsAutoLocCenter. Each override returns the SimpleOnGestureListener default.
	 */
	class GestureListener extends SimpleOnGestureListener {
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			lastGesture ="DoubleTap";
			return super.onDoubleTap(e);
		}
		@Override
		public boolean onDown(MotionEvent e) {
			lastGesture ="Down";
			return super.onDown(e);
		}
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			lastGesture ="Fling";
			IsAutoLocCenter = false;
			return super.onFling(e1, e2, velocityX, velocityY);
		}
		@Override
		public void onLongPress(MotionEvent e) {
			lastGesture ="LongPress";
			super.onLongPress(e);
		}
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			lastGesture ="Scroll";
			IsAutoLocCenter = false;
			return super.onScroll(e1, e2, distanceX, distanceY);
		}
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			lastGesture ="SingleTapUp";
			return super.onSingleTapUp(e);
		}
	}
	String lastGesture ="null";
	private boolean  IsAutoLocCenter = true;
	private String timerstatus = "on";
	private int TimerMax = 20;
	private int TimerAdd = 19;
	private String deststatus = null;

	/**
	 * Makes each box's text selectable and gives all seven the tap-to-open keyboard behaviour of
	 * SetEditText.
	 */
	private void initEditTextStatus() {
		LacEditText.setTextIsSelectable(true);
		CellEditText.setTextIsSelectable(true);
		SidEditText.setTextIsSelectable(true);
		NidEditText.setTextIsSelectable(true);
		BidEditText.setTextIsSelectable(true);
		LatEditText.setTextIsSelectable(true);
		LngEditText.setTextIsSelectable(true);
		
		SetEditText(LacEditText,POSITION_LAC);
		SetEditText(CellEditText,POSITION_CELL);
		SetEditText(SidEditText,POSITION_SID);
		SetEditText(NidEditText,POSITION_NID);
		SetEditText(BidEditText,POSITION_BID);
		SetEditText(LatEditText,POSITION_LAT);
		SetEditText(LngEditText,POSITION_LNG);
	}
	
	/**
	 * The box starts non-focusable so a tap reaches its click listener instead of only taking
	 * focus. The click opens the KeyboardUtil keyboard, moves focus here and only then makes the
	 * box focusable.
	 */
	private void SetEditText(final EditText temp_edit_text,final int position) {
		temp_edit_text.setFocusable(false);
		temp_edit_text.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				hideAllInputMethod();
				
				KeyboardUtil mKeyboardUtil = new KeyboardUtil(act, ctx, temp_edit_text, 1);
				mKeyboardUtil.showKeyboard();
				
				setEditFoucus(position);
				IsKeyboardShowed = true;
				
				temp_edit_text.setFocusable(true);
				temp_edit_text.setFocusableInTouchMode(true);
				temp_edit_text.requestFocus();
				temp_edit_text.requestFocusFromTouch();
			}
		});
		
		temp_edit_text.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				// Dropping focusability on focus loss restores the starting state, so the next tap
				// runs the click path again.
				if (!hasFocus) {
					temp_edit_text.setFocusable(false);
				}
			}
		});
			
	}

	/**
	 * Hides the soft keyboard for all seven boxes and clears their focus. Through SetEditText's
	 * focus listener, clearing focus also makes each box non-focusable again.
	 */
	private void hideAllInputMethod() {
		Utils.hideEditSoftKeyBoard(this, LacEditText);
		Utils.hideEditSoftKeyBoard(this, CellEditText);
		Utils.hideEditSoftKeyBoard(this, SidEditText);
		Utils.hideEditSoftKeyBoard(this, NidEditText);
		Utils.hideEditSoftKeyBoard(this, BidEditText);
		Utils.hideEditSoftKeyBoard(this, LatEditText);
		Utils.hideEditSoftKeyBoard(this, LngEditText);
		LacEditText.clearFocus();
		CellEditText.clearFocus();
		SidEditText.clearFocus();
		NidEditText.clearFocus();
		BidEditText.clearFocus();
		LatEditText.clearFocus();
		LngEditText.clearFocus();
	}
	
	private String currentAddress;
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// 1000 is the success code checked here. On any other code, or an empty result,
		// currentAddress keeps its earlier value. It starts as null, which string concatenation
		// prints as "null".
		if (rCode == 1000 && result != null && result.getRegeocodeAddress() != null) {
			RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
			currentAddress = regeocodeAddress.getFormatAddress();
		}
	}
	
	@Override
	public void onGeocodeSearched(GeocodeResult geocodeResult, int rcode) {
		
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Each event goes to the gesture detector, and a toast shows the last gesture and the
		// auto-centre flag on every event.
		boolean handled = mGesture.onTouchEvent(event);
		feedback("llll------"+lastGesture + "---" + IsAutoLocCenter);
		return handled;
	}
	@Override
	public View getInfoWindow(Marker marker) {
		View infoWindow = null;
		if( TextUtils.isEmpty(marker.getTitle())){
			infoWindow = getLayoutInflater().inflate(R.layout.home_infowindow, null);
			SetHomeInfoWindow(infoWindow,marker);
		}else{
			infoWindow = getLayoutInflater().inflate(R.layout.infowindow_manualsearch, null);
			SetMarkerInfoWindow(infoWindow,marker);
		}
		return infoWindow;
	}
	/**
	 * Fills the home popup. The body shows the marker snippet if there is one; otherwise it shows
	 * the current fix rounded up to six decimals plus the cached address, cut by CharCut.
	 */
	private void SetHomeInfoWindow(View infoWindow ,final Marker marker) {
		try {  
			TextView marker_name = ((TextView) infoWindow.findViewById(R.id.marker_name));
			marker_name.setText(TextUtils.isEmpty(marker.getTitle()) ? "当前定位"	: marker.getTitle());
			
			TextView name = ((TextView) infoWindow.findViewById(R.id.inforwindow_text));
			String loc = "Lat："+Math.ceil(mylat*1000000)/1000000+"\r\n" +
					"Lng："+Math.ceil(mylng*1000000)/1000000+"\r\n" +
					CellmapManager.CharCut("地址: " + currentAddress,CellmapManager.CharCutNumber); 
			name.setText(!TextUtils.isEmpty(marker.getSnippet()) ? marker.getSnippet() :loc);
			
			TextView neighcell_button = ((TextView) infoWindow.findViewById(R.id.inforwindow_btn1));
			neighcell_button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Login is checked live at click time. Without login only a tips dialog
					// appears; with login the popup closes and a neighbour-cell choice list opens
					// for the marker position.
					if(!Myapp.getLoginState()){
						String tips = "1、会员功能，请登录后使用\r\n2、本功能可附近基站";
						AlertDialog.Builder builder = new AlertDialog.Builder(act);
						builder.setMessage(tips).setTitle("显示附近基站").setCancelable(true).setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int id) {
										dialog.cancel();
									}
								});
						AlertDialog alert = builder.create();
						alert.show();
						return; 
					}else{
						marker.hideInfoWindow();
						NeighCellButton neighCellButton = new NeighCellButton(act,aMap);
						neighCellButton.ShowChooseListAlert(marker.getPosition());
					}
				}
			});
			
			TextView streetview_button = ((TextView) infoWindow.findViewById(R.id.inforwindow_btn2));
			streetview_button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					LatLng position = marker.getPosition();
					Intent intent = new Intent(); 
		        	intent.setClass(CdmaSearchActivity.this , StreetViewActivity_baidu.class);
		        	// Street view gets both the converted coordinates, as strings lat and lng, and
		        	// the marker's own position, as doubles glat and glng.
		        	Gps bd = PositionUtil.gcj02_To_Bd09(position.latitude,position.longitude);
		    		intent.putExtra("lat",Double.toString(bd.getWgLat())); 
		    		intent.putExtra("lng",Double.toString(bd.getWgLon()));
		    		intent.putExtra("glat",position.latitude); 
		    		intent.putExtra("glng",position.longitude);
		    		startActivity(intent);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	
	/**
	 * Fills the search-result popup with four buttons: route to the target, street view, nearby
	 * cells and add to monitoring.
	 */
	private void SetMarkerInfoWindow(final View infoWindow ,final Marker marker) {
		try {
			final TextView marker_name = ((TextView) infoWindow.findViewById(R.id.marker_name));
			marker_name.setText(TextUtils.isEmpty(marker.getTitle()) ? "当前定位"	: marker.getTitle());
			
			final TextView name = ((TextView) infoWindow.findViewById(R.id.inforwindow_text));
			String loc = "Lat："+Math.ceil(mylat*1000000)/1000000+"\r\n" +
					"Lng："+Math.ceil(mylng*1000000)/1000000+"\r\n" +
					CellmapManager.CharCut("地址: " + currentAddress,CellmapManager.CharCutNumber); 
			name.setText(!TextUtils.isEmpty(marker.getSnippet()) ? marker.getSnippet() :loc);
			
			TextView route_search_button = ((TextView) infoWindow.findViewById(R.id.inforwindow_btn1));
			route_search_button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!Myapp.getLoginState()){
						String tips = "1、会员功能，请登录后使用\r\n2、本功能可对目标基站位置进行实时路径规划及语音导航";
						AlertDialog.Builder builder = new AlertDialog.Builder(CdmaSearchActivity.this);
						builder.setMessage(tips).setTitle("路径规划导航").setCancelable(true).setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int id) {
										dialog.cancel();
									}
								});
						AlertDialog alert = builder.create();
						alert.show();
						return; 
					}else if(myLocation != null){
						MapNaviUtils.selectMap(CdmaSearchActivity.this,myLocation.getLatitude(),myLocation.getLongitude(),
								marker.getPosition().latitude,marker.getPosition().longitude);
					}
				}
			});
			
			TextView streetview_button = ((TextView) infoWindow.findViewById(R.id.inforwindow_btn2));
			streetview_button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					LatLng position = marker.getPosition();
					Intent intent = new Intent(); 
		        	intent.setClass(CdmaSearchActivity.this , StreetViewActivity_baidu.class);
		        	Gps bd = PositionUtil.gcj02_To_Bd09(marker.getPosition().latitude,marker.getPosition().longitude);
		    		intent.putExtra("lat",Double.toString(bd.getWgLat())); 
		    		intent.putExtra("lng",Double.toString(bd.getWgLon()));
		    		intent.putExtra("glat",position.latitude); 
		    		intent.putExtra("glng",position.longitude); 
		    		startActivity(intent);
				}
			});
			TextView neigcell_button = ((TextView) infoWindow.findViewById(R.id.inforwindow_btn3));
			// Unlike the home popup, this neighbour-cell button opens the list with no login
			// check.
			neigcell_button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					NeighCellButton neighCellButton = new NeighCellButton(act,aMap);
					neighCellButton.ShowChooseListAlert(marker.getPosition());
				}
			});
			
			TextView alarm_button = ((TextView) infoWindow.findViewById(R.id.inforwindow_btn4));
			alarm_button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
		            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		            builder.setMessage("将该基站添加到监控列表？")
		                   .setTitle("基站监测")
		                   .setCancelable(true)
		                   .setNegativeButton("取消", new DialogInterface.OnClickListener() {
		                          public void onClick(DialogInterface dialog, int id) {
		                                dialog.cancel();
		                          }
		                   })
		                   .setPositiveButton("确定", new DialogInterface.OnClickListener() {
		                          public void onClick(DialogInterface dialog, int id) {
		                        	  MyAlarm = new AlarmClass (act);
		                        	  // The monitoring entry is the popup's title text, which is
		                        	  // the marker title, e.g. the MNC-LAC-cell[radix] string from
		                        	  // a GSM search.
		                        	  MyAlarm.updateListArray(mContext, marker_name.getText().toString());
		                          }
		                    });
		              AlertDialog alert = builder.create();
		              alert.show();
					
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	@Override
	public View getInfoContents(Marker marker) {
		// Never used for layout, since getInfoWindow returns a view for every marker.
		return null;
	}
	@Override
	public void onBackPressed() {
		// The first back press after the keyboard opens hides it and stays on the screen.
		// LatEditText is passed whichever box opened the keyboard.
		if(IsKeyboardShowed){
			KeyboardUtil mKeyboardUtil = new KeyboardUtil(act, ctx, LatEditText, 1);
			mKeyboardUtil.hideKeyboard();
			IsKeyboardShowed = false;
		}
		else{
			finish();
		}
	}
    /**
     * Asks before exiting. Yes launches the home screen and then kills this process by its own
     * pid.
     */
    public void onBackPressed_local(Activity context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("退出程序？")
               .setTitle("Cellmap " + AppUtils.getVersionName(this))
               .setCancelable(true)
               .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                          public void onClick(DialogInterface dialog, int id) {
                        	  Intent intent = new Intent(Intent.ACTION_MAIN);
                        	  intent.addCategory(Intent.CATEGORY_HOME);
                        	  intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        	  startActivity(intent);
                  			  int pid = android.os.Process.myPid();
                  			  android.os.Process.killProcess(pid);
                          }})
                          
               .setNegativeButton("No", new DialogInterface.OnClickListener() {
                          public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                          }
                   });
             AlertDialog alert = builder.create();
             alert.show();
        }
        
	/**
	 * Converts the typed latitude and longitude through FixGpsApi and looks up an address. It
	 * leaves "lat,lng,address," or "null" in GpsSearchResult, then signals Gps_search_Handler.
	 */
	private class Gps_Search_Thread extends Thread {
		@Override
		public void run() {
			// Each search runs on a new Thread, so prepare runs once per thread and does not
			// throw.
			Looper.prepare();
			try {
				// A box that does not parse as a double throws, and the outer catch turns the
				// whole search into "null".
				GpsSearchResult = mCellmapManager.FixGpsApi(Double.parseDouble(LatEditText.getText().toString()) , Double.parseDouble(LngEditText.getText().toString()));
		    	// The two leading comma fields of FixGpsApi's reply are written back in swapped
		    	// order below. Draw_Gps_Search then reads field 0 as latitude and field 1 as
		    	// longitude.
		    	String[] lngLat = GpsSearchResult.split(","); 
		    	String address;
		    	try {
		    		String AMAddressString = mCellmapManager.GetAddressFromAMap(LatEditText.getText().toString() , LngEditText.getText().toString(), "gps");
		    		JSONObject replyJson = new JSONObject(AMAddressString);
					JSONObject regeocode = replyJson.getJSONObject("regeocode");
					address = regeocode.getString("formatted_address");
				} catch (Exception e) {
					// A failed address lookup does not fail the search; the address becomes the
					// text null.
					address = "null";
				}
		    	
		    	// E.g. a FixGpsApi reply "113.38,22.93" with address A gives "22.93,113.38,A,".
		    	GpsSearchResult = lngLat[1] + "," +
		    					  lngLat[0] + "," +
		    					  address +","; 
			}catch (Exception e) {  
				GpsSearchResult = "null";
			}
			Gps_search_Handler.sendMessage(Gps_search_Handler.obtainMessage());
		}
	}
	
	/**
	 * Queries CDMA cell data by device id and the typed SID, NID and BID, then signals
	 * Cdma_search_Handler. On exception CdmaSearchResult keeps its earlier value.
	 */
	private class Cdma_Search_Thread extends Thread {
		@Override
		public void run() {
			Looper.prepare();
			try {
				CdmaSearchResult = mCellmapManager.GetCdmaCellInfo(DeviceId, SidEditText.getText().toString() , NidEditText.getText().toString(), BidEditText.getText().toString());
			}catch (Exception e) {  
				
			}
			Cdma_search_Handler.sendMessage(Cdma_search_Handler.obtainMessage());
		}
	}
	
	/**
	 * Reads MNC and the hex checkbox, converts LAC and cell to decimal when hex is chosen, and
	 * picks one of three ApiManager queries from the login state and the LTE checkbox. The reply,
	 * or "error" on any exception, is left in GsmSearchResult.
	 */
	private class Gsm_Search_Thread extends Thread {
		@Override
		public void run() {
			Looper.prepare();
			try {
				
				if(SpinnerMnc.getSelectedItem().toString().equals("mnc=0")){
					mnc = "0";
					}
					
				if(SpinnerMnc.getSelectedItem().toString().equals("mnc=1")){
					mnc = "1";
					}
					
				if(SpinnerMnc.getSelectedItem().toString().equals("mnc=11")){
					mnc = "11";
					}
				
				if (checkBox1.isChecked()){
					// Hex input is converted to decimal strings, e.g. LAC "1A2B" gives
					// 4096+2560+32+11 = 6699. Text that is not valid hex throws, and the search
					// ends as "error".
					lac = Integer.parseInt(LacEditText.getText().toString(), 16)+"";
					cid = Long.parseLong(CellEditText.getText().toString(), 16)+"";
					radix = "16";
					}
					else{
						lac = LacEditText.getText().toString();
						cid=CellEditText.getText().toString();
						radix = "10";
					}
					
					if(checkBox2.isChecked()){
					}

				// E.g. MNC 0, LAC "1A2B" and cell "3C" in hex mode give the title "0-1A2B-3C[16]".
				markertitle = mnc + "-"+ LacEditText.getText().toString() + "-" +
						CellEditText.getText().toString() + "[" + radix + "]";
				
				// Uses the LoginState copied in onCreate. Logged-in users get the LTE or regular
				// lookup with their account; others get the free-limit lookup tied to DeviceId.
				if(LoginState){
					String userid = Myapp.getAccounts();
        		    String password = Myapp.getAccountsPassWord();
        		    if(checkBox2.isChecked()){
        		    	GsmSearchResult = mApiManager.Lte2Gps("460",mnc,lac,cid,userid,password);
        		    }
        		    else{
        		    	GsmSearchResult = mApiManager.Cell2Gps_userid("460",mnc,lac,cid,userid,password);
        		    }
				}else{
					GsmSearchResult = mApiManager.GetCell2Gps_freelimit(DeviceId,"460",mnc,lac,cid);
				}
        		    
    		} catch (Exception e) {  
    		    GsmSearchResult = "error";
    		} 
    		gsm_search_Handler.sendMessage(gsm_search_Handler.obtainMessage());
		}
	}
	
	
	/**
	 * Created on the main thread, so handleMessage runs there and may touch views. The four
	 * sentinel replies choose an alert text: "freeoveruse" asks the user to log in, "null" and
	 * "error" say not found, and "overuse" gives the daily limit notice. Any other reply is drawn.
	 */
	private Handler gsm_search_Handler = new Handler() {
		public void handleMessage(Message msg) 
    	{
			progressDialog.dismiss();
			String notice ="";  
			if(GsmSearchResult.equals("null") || GsmSearchResult.equals("error") || GsmSearchResult.equals("freeoveruse") || GsmSearchResult.equals("overuse")){
				if(GsmSearchResult.equals("freeoveruse")) notice = "免费使用超量，请登录后继续使用。" ;
				if(GsmSearchResult.equals("null")|| GsmSearchResult.equals("error")) notice = "该数据未收录，或输入有误。可尝试Lac范围查询进行模糊搜索。" ;
				if(GsmSearchResult.equals("overuse")) notice = "当天使用次数超量，请明天继续使用。" ;
			    AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
			    builder.setMessage(notice)
			           .setTitle("提示")
			           .setPositiveButton("确  定",
			                new DialogInterface.OnClickListener() {
			                    public void onClick(DialogInterface dialog, int id) {
			                        dialog.cancel();
			                    }
			                });
			    AlertDialog alert = builder.create();
			    alert.show(); 
			}else{
				
			    Draw_Gsm_Search();
			    feedback("查询完成。");
			}
		}
	};
	
	/**
	 * "null" and "error" clear deststatus and show a not-found alert. Any other reply turns
	 * timerstatus off and draws the CDMA marker.
	 */
	private Handler Cdma_search_Handler = new Handler() {
		public void handleMessage(Message msg) 
    	{
			progressDialog.dismiss();
			if(CdmaSearchResult.equals("null") || CdmaSearchResult.equals("error")){
				deststatus = null;  
				String notice = "查询不到该基站信息。";  
				AlertDialog.Builder builder = new AlertDialog.Builder(ctx);  
				builder.setMessage(notice).setTitle("提示").setPositiveButton(
								"确  定",new DialogInterface.OnClickListener() 
						        {
						            public void onClick(DialogInterface dialog, int id) 
						            {
						                dialog.cancel();                 
						            }
						        } );         
				        AlertDialog alert = builder.create();  
				        alert.show(); 
			}else{
				timerstatus = "off";
			    Draw_Cdma_Search();
			}
    	}
    };
    /**
     * "null" shows an alert and clears deststatus. Otherwise it toasts completion, draws the
     * marker and shows the destination button.
     */
    private Handler Gps_search_Handler = new Handler() {
		public void handleMessage(Message msg) 
    	{
			progressDialog.dismiss();
			if(GpsSearchResult.equals("null")){
				String notice = "查询不到该GPS信息。";  
				AlertDialog.Builder builder = new AlertDialog.Builder(ctx);  
			    builder.setMessage(notice).setTitle("提示").setPositiveButton(
			    					"确  定",new DialogInterface.OnClickListener() 
					        {
					            public void onClick(DialogInterface dialog, int id) 
					            {
					                dialog.cancel();                 
					            }
					        } );        
					        AlertDialog alert = builder.create();  
					        alert.show(); 
				deststatus = null;
			}else{
				timerstatus = "off";
				feedback("查询完成。");
			    Draw_Gps_Search();
			    MyDestinationButton.setVisibility(View.VISIBLE);
			}
			
    	}
	};
	/**
	 * Expects at least nine comma fields: 1 LAC, 2 cell, 3 and 4 the displayed latitude and
	 * longitude, 5 and 6 the marker position, 7 the address, 8 the range in metres. A shorter
	 * reply throws, and the catch toasts the raw reply and the exception.
	 */
	public void Draw_Gsm_Search(){ 
	try {
		    String[] cellinfo = GsmSearchResult.split(",");
		    EndLac = cellinfo[1];
		    EndCell = cellinfo[2];
		    EndAddress = cellinfo[7];
		    EndCellInfo = "Mnc: " + mnc+ "\nLac: " + cellinfo[1] + " - Cell: " + cellinfo[2] +
		    		"\nLat: " + cellinfo[3] + "\nLng: " + cellinfo[4] + "\n制式：2/3/4G\n" +
		    		CellmapManager.CharCut("地址: " + cellinfo[7],CellmapManager.CharCutNumber)
		    		+ "\n范围："+ cellinfo[8] + "米";
		    
		    Double slat = Double.parseDouble(cellinfo[5]);
		    Double slng = Double.parseDouble(cellinfo[6]);
		    endlat = (int) (Double.parseDouble(cellinfo[5])*1e6);
		    endlng = (int) (Double.parseDouble(cellinfo[6])*1e6);
		    // The marker icon is a bitmap rendered from an inflated layout showing "LAC-cell", so
		    // each result is labelled on the map.
		    View Custom_Marker_View = LayoutInflater.from(this).inflate(R.layout.custom_marker_1, null);
		    TextView cellidText = (TextView)Custom_Marker_View.findViewById(R.id.cid_textview);
		    cellidText.setText(cellinfo[1] + "-" +cellinfo[2] );
		    Bitmap custom_marker_bitmap = mCellmapManager.getBitmapFromView(Custom_Marker_View);
		    search_marker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                             .position(new LatLng(slat, slng))
                             .icon(BitmapDescriptorFactory.fromBitmap(custom_marker_bitmap))
                             .title(markertitle)
                             .snippet(EndCellInfo)
                             .draggable(true)
                             );
             // Only a reply that parses this far reaches the history list.
             MyManual.updatelist(markertitle);
		    
		    // The circle always has a 400 m radius, whatever range field 8 reports.
		    circle = aMap.addCircle(new CircleOptions().center(new LatLng(slat, slng))
			        .radius(400).strokeColor(Color.BLUE)
			        .fillColor(Color.TRANSPARENT).strokeWidth(3));
		    
		    list_search_marker.add(search_marker);
		    // Caps zoom for the result view, e.g. 17 becomes 15, while 12 stays 12. The capped
		    // value is also kept for later camera moves.
		    if (current_zoom_level > 15){
		    	current_zoom_level = 15;
		    }
		    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(slat, slng), current_zoom_level));
		    
		    } catch (Exception e) { 
		    	feedback(GsmSearchResult);
		    	feedback(e.toString());
		    }
	    }
	
	/**
	 * Reads fields 1 to 3 for the label and title, 4 and 5 for the displayed coordinates rounded
	 * up to six decimals, 6 and 7 for the marker position, and 8 for the address. Any parse or
	 * index error is only printed.
	 */
	public void Draw_Cdma_Search(){
		try {
			  	  String[] cellinfo = CdmaSearchResult.split(",");
			  	  EndSid = cellinfo[2];
			  	  EndNid = cellinfo[3];
			  	  EndBid = cellinfo[4];
			  	  EndCellInfo = "基站: " + cellinfo[1] + " - " + cellinfo[2] + " - " + cellinfo[3] +"\n" + "制式：CDMA" + "\nLat: " + 
			  	  (Math.ceil(Double.parseDouble(cellinfo[4])*1000000))/1000000 + "\nLng: " + (Math.ceil(Double.parseDouble(cellinfo[5])*1000000))/1000000 + "\n" +
			  	  CellmapManager.CharCut("地址: " + cellinfo[8],CellmapManager.CharCutNumber);
				  endlat = (int) (Double.parseDouble(cellinfo[6])*1e6) ;
				  endlng = (int) (Double.parseDouble(cellinfo[7])*1e6);
				  Double slat = Double.parseDouble(cellinfo[6]);
				  Double slng = Double.parseDouble(cellinfo[7]);
				  // The "[10]" suffix matches the radix tag used in GSM titles.
				  search_marker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
					                     .position(new LatLng(slat, slng))
					                     .icon(BitmapDescriptorFactory.fromResource(R.drawable.bluecell))
					                     .title(cellinfo[1] + "-" + cellinfo[2] + "-" + cellinfo[3] + "[10]")
					                     .snippet(EndCellInfo).draggable(true));
				  
				  list_search_marker.add(search_marker);
				  
				  aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(slat, slng), current_zoom_level));
				  
				  } catch (Exception e) { 
					  e.printStackTrace(); 
			    } 
		  }
	
	/**
	 * Places the GPS result at fields 0 and 1 with zoom 12. The second EndCellInfo assignment
	 * replaces the first, so the snippet shows the typed text rather than the rounded reply
	 * values.
	 */
	public void Draw_Gps_Search(){
		try {
		  	  String[] gpsinfo = GpsSearchResult.split(",");
		  	  EndCellInfo = "Lat: " + (Math.ceil(Double.parseDouble(gpsinfo[0])*1000000))/1000000 + "\nLng: " + (Math.ceil(Double.parseDouble(gpsinfo[1])*1000000))/1000000 + "\n" +
				  	  CellmapManager.CharCut("地址: " + gpsinfo[2],CellmapManager.CharCutNumber);
		  	  	  	  
		  	  EndCellInfo = "Lat: " + LatEditText.getText().toString() + "\nLng: " + LngEditText.getText().toString() + "\n" +
				  	  CellmapManager.CharCut("地址: " + gpsinfo[2],CellmapManager.CharCutNumber);
			  endlat = (int) (Double.parseDouble(gpsinfo[0])*1e6) ;
			  endlng = (int) (Double.parseDouble(gpsinfo[1])*1e6);
			  Double slat = Double.parseDouble(gpsinfo[0]);
			  Double slng = Double.parseDouble(gpsinfo[1]);
			  search_marker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
				                     .position(new LatLng(slat, slng))
				                     .icon(BitmapDescriptorFactory.fromResource(R.drawable.bluecell))
				                     .title("经纬度查询")
				                     .snippet(EndCellInfo).draggable(true));
			  list_search_marker.add(search_marker);
			  aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(slat, slng), 12));
			  
			  } catch (Exception e) { 
				  e.printStackTrace(); 
		    } 
	  }
	
	/**
	 * Places a marker at a fixed coordinate pair with a fixed title and snippet, records it with
	 * the other search markers and zooms to 12.
	 */
	public void Draw_marker(){
		try {
		  	  Double slat = Double.parseDouble("29.375296");
			  Double slng = Double.parseDouble("113.088501");
			  
			  search_marker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
				                     .position(new LatLng(slat, slng))
				                     .icon(BitmapDescriptorFactory.fromResource(R.drawable.bluecell))
				                     .title("经纬度查询")
				                     .snippet("hello").draggable(true));
			  list_search_marker.add(search_marker);
			  aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(slat, slng), 12));
			  
			  } catch (Exception e) { 
				  e.printStackTrace(); 
		    } 
	  }

}
