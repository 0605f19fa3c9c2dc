/*
 * An Android map screen, built on the AMap SDK, that geocodes a typed address and city into
 * markers for a logged-in user, shows the device position as a blue dot, and can fetch and plot
 * nearby cell sites for a chosen network. onCreate makes this activity the listener for the map,
 * both geocoders and route search, then builds the toolbar buttons and the two search panels.
 * Location fixes arrive through activate and onLocationChanged, which store the fix, request a
 * reverse geocode for the info-window text and, while a route target is set, request a new driving
 * route. Cell-site queries run on a worker thread and post their drawing back through a
 * main-thread Handler, while geocode and route results come back through SDK callbacks.
 * InitAddressSearch must run before InitGpsSearch because it sets the ctx and act fields that the
 * keyboard helpers use.
 */
package com.sollenia.cellmap.sydedex.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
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
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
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
import com.cellmap.amap.driveroute.DrivingRouteOverlay;
import com.sollenia.cellmap.sydedex.GlobalDeclare;
import com.sollenia.cellmap.sydedex.R;
import com.sollenia.cellmap.sydedex.StreetViewActivity_baidu;
import com.sollenia.cellmap.sydedex.util.MapNaviUtils;
import com.sollenia.cellmap.myclass.CellmapManager;
import com.sollenia.cellmap.myclass.CellocationManager;
import com.sollenia.cellmap.myclass.Gps;
import com.sollenia.cellmap.myclass.KeyboardUtil;
import com.sollenia.cellmap.myclass.PositionUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AddressSearchActivity extends AbstractBaseActivity  implements AMapLocationListener, LocationSource,OnTouchListener ,OnMapTouchListener,
		OnCameraChangeListener,OnMapClickListener, OnMarkerClickListener,
		OnRouteSearchListener ,InfoWindowAdapter, OnGeocodeSearchListener{
	private AMap aMap;
	private MapView mapView;
	/**
	 * Map type selector read by SetMapMode: 0 is night, 1 is normal vector and 2 is satellite; the
	 * map-mode button only swaps between 1 and 2.
	 */
	private int mapMode=1;
	/**
	 * Kept current by onCameraChange, so the my-location button re-centres at whatever zoom the
	 * user last chose.
	 */
	private float current_zoom_level=17;
	/**
	 * Used only for reverse geocoding the device position; the result becomes currentAddress in
	 * onRegeocodeSearched.
	 */
	private GeocodeSearch geocodeSearch;
	private Marker search_marker;
	private Marker current_marker,current_cell_marker,neigh_cell_marker;
	private Circle circle;
	private String gpslat;
	/**
	 * Used only for forward geocoding from the address panel; both searchers report back to this
	 * activity.
	 */
	private GeocodeSearch geocoderSearch;
	private UiSettings mUiSettings;
	private int drivingMode=0;
	private RouteSearch routeSearch;
	/**
	 * Set after a driving route is drawn; onLocationChanged re-plans only while this is true and
	 * TargetLatLonPoint is non-null.
	 */
	private Boolean IsPathPlanning=false;//是否已经规划路径
	private LatLonPoint TargetLatLonPoint;
	private Boolean IsToShowNeighCell=false;//显示相邻基站标志
	private String currentAddress;
	private String current_lat;
	private String current_lng;
	/**
	 * Both stay 0.0 until the first successful fix, so the my-location button animates to 0,0
	 * before then.
	 */
	private double mylat = 0.0;
	private double mylng = 0.0;
	ProgressBar TimerBar = null;
	/**
	 * Null until the first fix with error code 0; street view, CDMA search and route drawing check
	 * it first.
	 */
	private AMapLocation myLocation;
	private GestureDetector mGesture = null;
	private String timerstatus = "on";
	private boolean LoginState = false;
	private boolean LastLoginState = false;
	private String currentcellinfo="Welcome to Cellmap!";
	private String gpsStatus="";
	private int lastcellid=0;
	private int currentlac=0;
	private int currentcellid=0;
	private int current_nid;
	private int current_sid;
	private int lastbid=0;
	private int current_bid=0;
	/**
	 * Maximum of the timer progress bar; TimerAdd starts at 20 - 1 = 19 and the my-location button
	 * sets it to 20 - 2 = 18.
	 */
	private int TimerMax=20;
	private int TimerAdd=TimerMax-1;
	private AMapLocationClient mlocationclient;
	private AMapLocationClientOption mlocationoption;
	private OnLocationChangedListener mListener;	
	
	private String gpslng;
	private String gpslat_fix;
	private String gpslng_fix;
	/**
	 * Cleared by scroll and fling gestures and set again by the my-location button.
	 */
	boolean IsAutoLocCenter=true;
	private CellmapManager mCellmapManager=new CellmapManager();
	private CellocationManager cellocationmanager =new CellocationManager();
	/**
	 * Neighbour-cell markers from the last search; each search destroys the listed markers before
	 * drawing new ones.
	 */
	List<Marker> list_neighcell;
	/**
	 * Holds every marker that onGeocodeSearched adds.
	 */
	List<Marker> list_search_marker;
	private String CdmaSearchResult;
	private String GpsSearchResult;
	private String SearchResult;
	private String AllCurrentNeighCellInfo;
	private String advertisement;
	TextView  GpsInfo_textview;//定位信息
	private AMapLocation  lastLocation;
	EditText LatEditText,LngEditText;
	Button GpsSearchButton,AddressSearchButton,GpsSearchResetButton,AddressSearchResetButton;
	EditText CityEditText,AddressEditText;
	TelephonyManager tm;
	TextView textView;
	ImageButton LocButton,MapmodeButton,StreetViewButton,NaviButton,MyLocationButton,NeighCellButton,MyDestinationButton;
	ProgressDialog progressDialog;
	int loopIndex=0;
	List<String> NeighCellList;
	/**
	 * Both handlers are created while the activity is built on the main thread, so the Runnables
	 * posted to them run on the UI thread.
	 */
	final android.os.Handler handler1 = new android.os.Handler();
	final android.os.Handler handler = new android.os.Handler();
	private GlobalDeclare Myapp;
	String lastGesture="null";
	private DrivingRouteOverlay drivingRouteOverlay;
	private DriveRouteResult driveRouteResult;//驾车路径规划结果，不是导航路径
	private Context ctx;
	private Activity act;
	@Override  
	public void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);  
		setContentView(R.layout.addresssearch);
		this.setTitle("地址查询");
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		mapView = (MapView) findViewById(R.id.Map_View);
		// MapView needs its lifecycle calls forwarded; this is the create step, and onResume,
		// onPause and onDestroy below forward the others.
		mapView.onCreate(savedInstanceState);
		//初始化地图参数
		if (aMap == null) {
			aMap = mapView.getMap();
			mUiSettings= aMap.getUiSettings();
		}  
		// My-location stays off while the listeners and the style are set; enabling it after
		// setLocationSource makes the map call activate, which starts the location client.
		aMap.setMyLocationEnabled(false);
		aMap.setOnMarkerClickListener(this);
		aMap.setInfoWindowAdapter(this);
		aMap.setOnMapClickListener(this);
		aMap.setOnCameraChangeListener(this);
		// Satellite is only the first setting; initmapview later calls SetMapMode with mapMode 1,
		// which switches to the normal map.
		aMap.setMapType(AMap.MAP_TYPE_SATELLITE);//设置地图类型
		aMap.setOnMapTouchListener(this);
		mUiSettings.setZoomControlsEnabled(true);
		mUiSettings.setRotateGesturesEnabled(false);
		mUiSettings.setScaleControlsEnabled(true);
		geocodeSearch = new GeocodeSearch(this);
		geocodeSearch.setOnGeocodeSearchListener(this);
		MyLocationStyle locationStyle=new MyLocationStyle();
		locationStyle.myLocationIcon(BitmapDescriptorFactory  
				.fromResource(R.drawable.location_marker));

		locationStyle.strokeColor(Color.BLUE);  
		// Fill colour for the accuracy circle: alpha 50 of 255, so it is mostly transparent.
		locationStyle.radiusFillColor(Color.argb(50, 0, 0,30));  
		locationStyle.strokeWidth(0.0f);
		aMap.setMyLocationStyle(locationStyle); 	
		aMap.setLocationSource(this);//设置定位回调监听  
		aMap.setMyLocationEnabled(true);//设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);


		aMap.moveCamera(CameraUpdateFactory.zoomTo(16));

		list_neighcell=new ArrayList<Marker>();
		list_search_marker=new ArrayList<Marker>();

		mGesture = new GestureDetector(AddressSearchActivity.this, new GestureListener());
		// Current-cell marker, created hidden at a fixed starting position with the welcome text
		// as its snippet; the my-location button shows it and brings it to the top.
		current_cell_marker=aMap.addMarker(new MarkerOptions().anchor(0.5f,0.5f).position(new LatLng(22.935029,
				113.384377)).icon(BitmapDescriptorFactory.fromResource(R.drawable.cell)).visible(false).title("当前基站").snippet(currentcellinfo).draggable(true));

		routeSearch = new RouteSearch(this);
		routeSearch.setRouteSearchListener(this);
		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);


		tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		Myapp=(GlobalDeclare)getApplication();
		// Login state is cached once here, while the click handlers below ask Myapp again at click
		// time.
		LoginState=Myapp.getLoginState();
		initmapview();
		//按钮点击事件监听器
		InitBottomToolbar();
		InitAddressSearch();
		InitGpsSearch();
	}  

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main1, menu);
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		switch(item.getItemId())
		{
			case android.R.id.home:
				this.finish();
			break;
			case R.id.action_clear:
				aMap.clear();
				break;
			default:
				break;
		}
		return true;
	}
	@Override
	public void activate(OnLocationChangedListener listener) {
		mListener = listener;
		if (mlocationclient == null) {
			mlocationclient = new AMapLocationClient(this);
			mlocationoption = new AMapLocationClientOption();
			//设置定位监听
			mlocationclient.setLocationListener(this);
			//设置为高精度定位模式  
			mlocationoption.setLocationMode(AMapLocationMode.Hight_Accuracy);
			mlocationoption.setInterval(1000);
			mlocationoption.setWifiActiveScan(true);
			mlocationoption.setMockEnable(true);
			//设置定位参数
			mlocationclient.setLocationOption(mlocationoption);

			//  定位，定位结果在onLocationChanged()回调函数中获得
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
	public void onLocationChanged(AMapLocation amapLocation) {
		if (mListener != null && amapLocation != null) {
			if (amapLocation != null
					&& amapLocation.getErrorCode() == 0) {
				mListener.onLocationChanged(amapLocation);// 显示系统小蓝点

				float bearing = amapLocation.getBearing();
				aMap.setMyLocationRotateAngle(bearing);// 设置小蓝点旋转角度
				mylat = amapLocation.getLatitude();
				mylng = amapLocation.getLongitude();

				// Starts a reverse geocode whose result, in onRegeocodeSearched, fills
				// currentAddress, the fallback text of the info window.
				MapNaviUtils.getAddressByLatlng(geocodeSearch,new LatLng(mylat,mylng));

				// Besides returning the id string, cellidinfo refreshes the current lac and cell
				// id fields, or the sid, nid and bid fields.
				String cellid=cellidinfo();

				// Math.ceil(x*1e6)/1e6 rounds up at the sixth decimal: 22.1234561 becomes
				// 22123456.1, then 22123457 and finally 22.123457.
				String locinfo="GPS:"+(Math.ceil(amapLocation.getLatitude()*1000000))/1000000+"，"+(Math.ceil(amapLocation.getLongitude()*1000000))/1000000+"\r\n"+"Cell:"+cellid;//保留六位小数
				//实时路径规划
				if(lastLocation!=null)
				{
					// lastLocation is replaced on every accepted fix, so this compares two
					// consecutive fixes, about one second apart: a new route is requested only
					// when they are at least 100 m apart.
					if(amapLocation.distanceTo(lastLocation)>=100)
					{
						if (IsPathPlanning&&TargetLatLonPoint!=null)
						{
							//起点终点
							RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(new LatLonPoint(amapLocation.getLatitude(),amapLocation.getLongitude()), TargetLatLonPoint);
							RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, drivingMode, null,null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
							routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
						}
					}					
				}
				else
				{
					// On the first accepted fix there is no previous one, so a route is requested
					// at once if a target is already set.
					if (IsPathPlanning&&TargetLatLonPoint!=null)
					{
						//起点终点
						RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(new LatLonPoint(amapLocation.getLatitude(),amapLocation.getLongitude()), TargetLatLonPoint);
						RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, drivingMode, null,null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
						routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
					}

				}
				myLocation=amapLocation;
				lastLocation=amapLocation;

			} 
		}
	}

	/**
	 * Binds the status views and the map toolbar buttons. Several buttons are hidden with empty
	 * click handlers, and NaviButton stays invisible until a route is drawn.
	 */
	public void initmapview(){
		textView = (TextView) findViewById(R.id.TextView01);
		textView.setText("CellMap V");
		GpsInfo_textview = (TextView) findViewById(R.id.TextViewGps);
		TimerBar = (ProgressBar) findViewById(R.id.progress_time);
		// The timer bar runs from 0 to TimerMax, which is 20.
		TimerBar.setMax(TimerMax);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//保持屏幕常亮
		// mapMode is 1 here, so the normal vector map replaces the satellite type set in onCreate.
		SetMapMode(mapMode);

    	//点击当前位置
    	MyLocationButton=(ImageButton)findViewById(R.id.ImageButtonMyLocation);
    	MyLocationButton.setImageResource(R.drawable.mylocation);
    	MyLocationButton.getDrawable().setAlpha(250);
    	MyLocationButton.setOnClickListener(new OnClickListener()
    	{
    		@Override
    		public void onClick(View v)
    		{	   		   
	    		try
				{
					// substring(3,5) takes the two characters after the three-digit country code.
					// For example, "46001" gives "01", which parses to 1. With no network the
					// string is empty and nothing is shown. A non-numeric operator string throws.
					// The empty catch then skips the location re-enable steps, but the code after
					// the catch still runs.
					if (tm.getNetworkOperator().length() >= 5)
						feedback("Phone Type:"+tm.getPhoneType()+"\r\nmnc:"+Integer.parseInt(tm.getNetworkOperator().substring(3,5))+"\r\n运营商："+tm.getSimOperatorName());
					// LocButton is assigned further down, but this handler runs only on a click,
					// after initmapview has finished.
					LocButton.setImageResource(R.drawable.location_icon_48_1);
					// Setting the source and enabling my-location again makes the map call
					// activate, which restarts location if onPause stopped it.
					aMap.setLocationSource(AddressSearchActivity.this);
					aMap.setMyLocationEnabled(true);
					aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
					GpsInfo_textview.setVisibility(TextView.VISIBLE);
				}
				catch(Exception e)
				{
				}	    		
	        	timerstatus = "on";
	            // With a bar maximum of 20 this sets TimerAdd to 18.
	            TimerAdd = TimerBar.getMax() - 2;

	            IsAutoLocCenter=true;
				// Moves to the last stored fix at the zoom from the last camera change, and before
				// any fix that is 0,0.
				aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mylat,mylng), current_zoom_level));
				// The current-cell marker is hidden, shown again and raised above the other
				// markers.
				current_cell_marker.setVisible(false);
	    		current_cell_marker.setVisible(true);
	    		current_cell_marker.setToTop();	
    	}});
    	
    	LocButton=(ImageButton)findViewById(R.id.ImageButtonLocationIcon);
    	LocButton.setImageResource(R.drawable.location_icon_48_2);
    	LocButton.getDrawable().setAlpha(250);
    	LocButton.setVisibility(View.GONE);//GONE
    	LocButton.setOnClickListener(new OnClickListener()
    	{
    		@Override
    		public void onClick(View v)
    		{
    			
    		}
    	});
    	
    	//我的目的地
    	MyDestinationButton=(ImageButton)findViewById(R.id.ImageButtonDestination);
		MyDestinationButton.setImageResource(R.drawable.destination);
		MyDestinationButton.getDrawable().setAlpha(250);
		MyDestinationButton.setVisibility(View.GONE);//GONE
		MyDestinationButton.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{ 
				  
			}
		});
        	
		//地图切换
		MapmodeButton=(ImageButton)findViewById(R.id.ImageButtonMapmode);
		MapmodeButton.setImageResource(R.drawable.mapmode);
		MapmodeButton.getDrawable().setAlpha(250);
		MapmodeButton.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				// Mode 1 becomes 2 and mode 2 becomes 1; any other value is left as it is and
				// reapplied.
				switch (mapMode) {
				case 1:
					mapMode=2;
					break;
				case 2:
					mapMode=1;
					break;
				default:
					break;
				}
				SetMapMode(mapMode);
			}
		});	
		
		//相邻基站
		NeighCellButton=(ImageButton)findViewById(R.id.ImageButtonNeighCell);
		NeighCellButton.setImageResource(R.drawable.neighcell3_48);
		NeighCellButton.getDrawable().setAlpha(250);
		NeighCellButton.setOnClickListener(new OnClickListener()
    	{
    		@Override
    		public void onClick(View v)
    		{ 
    			// Login is checked at click time; users who are not logged in only get an
    			// information dialog.
    			if(Myapp.getLoginState())
    			{
    				AlertDialog.Builder builder1 = new AlertDialog.Builder(AddressSearchActivity.this);
    				// The positive button queries GSM neighbours with mnc "0" and the neutral
    				// button with mnc "1"; the negative button queries CDMA neighbours around the
    				// current fix.
    				builder1.setMessage("选择需要搜索的网络：")
    				.setTitle("显示附近基站")
    				.setCancelable(true)
    				.setPositiveButton("移动",
    						new DialogInterface.OnClickListener() {
    					public void onClick(DialogInterface dialog, int id) {
    						progressDialog=ProgressDialog.show(AddressSearchActivity.this, "正在搜索附近基站...",
    		        			     "请稍后......", true,true);    	
    						// A new list for the cell ids that show_gsm_neighcell adds as it draws
    						// markers.
    						NeighCellList=new ArrayList<String>();
                            // Zoom 17 is set before the query so the returned markers around the
                            // position are visible.
                            aMap.moveCamera(CameraUpdateFactory.zoomTo(17)); 
    						show_gsm_neighcell("0");
    						dialog.cancel();
    					}
    				})
    				
    				
    				.setNeutralButton("联通",
    						new DialogInterface.OnClickListener() {
    					public void onClick(DialogInterface dialog, int id) {
    						progressDialog=ProgressDialog.show(AddressSearchActivity.this, "正在搜索附近基站...",
    		        			     "请稍后......", true,true);            
                            aMap.moveCamera(CameraUpdateFactory.zoomTo(17)); 
    						NeighCellList=new ArrayList<String>();
    						show_gsm_neighcell("1");
    						dialog.cancel();
    					}
    				})
    				
    				
    				.setNegativeButton("电信",
    						new DialogInterface.OnClickListener() {
    					public void onClick(DialogInterface dialog, int id) {
                            // This needs myLocation, which is set only after the first successful
                            // fix; before it nothing happens.
                            if (myLocation != null) {
                                progressDialog=ProgressDialog.show(AddressSearchActivity.this, "正在搜索附近基站...",
                                        "请稍后......", true,true);
                                aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
                                show_cdma_neighcell(Double.toString(myLocation.getLatitude()),Double.toString(myLocation.getLongitude()));
                            }

    						dialog.cancel();

    					}
    				});
    				AlertDialog alert1 = builder1.create();
    				alert1.show();
    			}
    			else
    			{
    				AlertDialog.Builder builder = new AlertDialog.Builder(AddressSearchActivity.this);
    				builder.setMessage("登陆后可以显示相邻基站。")
    				.setTitle("显示相邻基站")
    				.setCancelable(true)
    				.setPositiveButton("确定",
    						new DialogInterface.OnClickListener() {
    					public void onClick(DialogInterface dialog, int id) {
          						dialog.cancel();
    					}
    				});
    				AlertDialog alert = builder.create();
    				alert.show();
    			}
    			if(tm.getPhoneType()==TelephonyManager.PHONE_TYPE_GSM)
				{
				}
    		}
    	});
		
		StreetViewButton=(ImageButton)findViewById(R.id.ImageButtonStreetView);
		StreetViewButton.setImageResource(R.drawable.streetview_48);
		StreetViewButton.getDrawable().setAlpha(250);
		StreetViewButton.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{ 			
				// Nothing happens before the first fix. The fix is converted with
				// PositionUtil.gcj02_To_Bd09, and the converted latitude and longitude go to the
				// street-view screen as strings under "lat" and "lng".
				if(myLocation!=null)
				{
					feedback("显示当前位置的实景地图！");
					Intent intent = new Intent();
					intent.setClass(AddressSearchActivity.this, StreetViewActivity_baidu.class);
					Gps bd=PositionUtil.gcj02_To_Bd09(myLocation.getLatitude(),myLocation.getLongitude());
					intent.putExtra("lat", Double.toString(bd.getWgLat()));
					intent.putExtra("lng", Double.toString(bd.getWgLon()));
					startActivity(intent);
				}
			}
		});	
		
		//路线规划导航按钮
		NaviButton=(ImageButton)findViewById(R.id.ImageButtonNavigation);
		NaviButton.setImageResource(R.drawable.navigate_48);
		NaviButton.getDrawable().setAlpha(250);
		// Made visible by onDriveRouteSearched once a route has been drawn.
		NaviButton.setVisibility(View.INVISIBLE);//INVISIBLE
		NaviButton.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{ 
				
			}
		});
	}

	/**
	 * Maps 0, 1 and 2 to night, normal and satellite; any other value leaves the map type
	 * unchanged.
	 */
	public void SetMapMode(int map_mode){
		switch (map_mode) {
		case 0:
			aMap.setMapType(AMap.MAP_TYPE_NIGHT);
			break;
		case 1:
			aMap.setMapType(AMap.MAP_TYPE_NORMAL);//默认矢量地图
			break;
		case 2:
			aMap.setMapType(AMap.MAP_TYPE_SATELLITE);//卫星图
			break;
		}	
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
		if(aMap.isMyLocationEnabled())
		{
			aMap.setLocationSource(this);//重新启动定位
			aMap.setMyLocationEnabled(false);
			aMap.setMyLocationEnabled(true);
			aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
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
            deactivate();
    }  
  
    @Override
    protected void onDestroy() {  
            super.onDestroy();  
            mapView.onDestroy();
    }  
    
	public void onProviderDisabled(String provider) {
	}

	public void onProviderEnabled(String provider) {
		gpsStatus = "开启";
		feedback("Gps开启");
	}

	/**
	 * Temporarily unavailable and out-of-service both clear the stored GPS strings; other statuses
	 * leave them as they are.
	 */
	public void onStatusChanged(String provider, int status, Bundle extras) {
		switch (status) {
		//如果当前的状态是暂时不可见状态
		case LocationProvider.TEMPORARILY_UNAVAILABLE:
			gpslat = null;
			gpslng = null;
			break;
		//如果当前的状态是不可见状态
		case LocationProvider.OUT_OF_SERVICE:
			gpslat = null;
			gpslng = null;
			break;
		}
	}

	protected boolean isRouteDisplayed() {
		return true;
	}


	/**
	 * Stores the name of the latest gesture for the debug toast in onTouch. Scroll and fling also
	 * turn off IsAutoLocCenter, because the user has moved the map by hand.
	 */
	class GestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			lastGesture="Down";
			return super.onDown(e);
		}
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			lastGesture="DoubleTap";
			return super.onDoubleTap(e);
		}
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
							   float velocityY) {
			lastGesture="Fling";
			IsAutoLocCenter=false;
			return super.onFling(e1, e2, velocityX, velocityY);
		}
		@Override
		public void onLongPress(MotionEvent e) {
			lastGesture="LongPress";
			super.onLongPress(e);
		}
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
								float distanceY) {
			lastGesture="Scroll";
			IsAutoLocCenter=false;
			return super.onScroll(e1, e2, distanceX, distanceY);
		}
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			lastGesture="SingleTapUp";
			return super.onSingleTapUp(e);
		}
	}	
/**
 * 开车方式路线搜索结果的回调
 */
	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
		if (errorCode==0) {
			if (result != null && result.getPaths() != null) {
				if (result.getPaths().size() > 0) {
					driveRouteResult = result;
					final DrivePath drivePath = driveRouteResult.getPaths()
							.get(0);
					if(drivingRouteOverlay!=null)
					{
						drivingRouteOverlay.removeFromMap();
					}
					drivingRouteOverlay = new DrivingRouteOverlay(
							this, aMap, drivePath,
							driveRouteResult.getStartPos(),
							driveRouteResult.getTargetPos(), null);
					drivingRouteOverlay.addToMap();
					IsPathPlanning=true;
					NaviButton.setVisibility(View.VISIBLE);//VISIBLE
				}
			}
		} 
	}

	/**
	 * Only driving routes are requested here, so the walk, ride and bus callbacks have nothing to
	 * handle.
	 */
	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {

	}

	@Override
	public void onRideRouteSearched(RideRouteResult rideRouteResult,
			int errorCode) {

	}

	@Override
	public void onBusRouteSearched(BusRouteResult result, int errorCode) {

	}

    public void InitBottomToolbar(){	
    }
  
    @Override
    public View getInfoWindow(final Marker marker) {				
		    View view = 
		    		getLayoutInflater().inflate(R.layout.infowindow,  
					null);  
		    TextView marker_name = (TextView) view.findViewById(R.id.marker_name);  
		    marker_name.setText(TextUtils.isEmpty(marker.getTitle())? "当前定位"
					: marker.getTitle());  		    
		    TextView name = 
		    		(TextView) view.findViewById(R.id.inforwindow_text);  		    
		    name.setText(TextUtils.isEmpty(marker.getSnippet())?currentAddress
					: marker.getSnippet());  

		    //划线按钮
			TextView route_search_button = (TextView) view.findViewById(R.id.inforwindow_btn1);  
			route_search_button.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				 // Route planning is for logged-in users only; others get an explanation dialog.
				 if(!Myapp.getLoginState()){
						String tips="1、本功能为会员功能，请登录后使用\r\n2、本功能可对目标基站位置进行实时路径规划及语音导航";
						AlertDialog.Builder builder = new AlertDialog.Builder(AddressSearchActivity.this);
						builder.setMessage(tips).setTitle("路径规划导航")
						.setCancelable(true)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
						AlertDialog alert = builder.create();
						alert.show();
					}else{
				// This needs a device fix in myLocation as the start point; before it nothing
				// happens. The clicked marker is the destination.
				if (myLocation != null) {
					// MapNaviUtils.selectMap gets the device fix as the start point and the
					// clicked marker as the destination.
					MapNaviUtils.selectMap(AddressSearchActivity.this,myLocation.getLatitude(),myLocation.getLongitude(),marker.getPosition().latitude,marker.getPosition().longitude);
				}
                    }
				} });

				TextView streetview_button = (TextView) view.findViewById(R.id.inforwindow_btn2); 
				// Opens street view at the marker's own position, converted the same way as for
				// the toolbar street-view button.
				streetview_button.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent();
					intent.setClass(AddressSearchActivity.this, StreetViewActivity_baidu.class);
					Gps bd=PositionUtil.gcj02_To_Bd09(marker.getPosition().latitude, marker.getPosition().longitude);
					
					intent.putExtra("lat", Double.toString(bd.getWgLat()));
					intent.putExtra("lng", Double.toString(bd.getWgLon()));
					
					startActivity(intent);
				}
			});
		    
        return view;  
    }  
    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    
    /**
     * getCellLocation returns either a GSM or a CDMA location, so only one of the two casts
     * succeeds and the other throws, and that exception is swallowed. The result is "lac-cid", for
     * example lac 9365 and cid 4201 give "9365-4201", or "sid-nid-bid", or "" when both casts fail
     * or the location is null.
     */
    public String cellidinfo()
    {
    	String cellid="";
		try
		{
			tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			GsmCellLocation cell_location = (GsmCellLocation)tm.getCellLocation();																				
			currentlac=cell_location.getLac();
			currentcellid = cell_location.getCid();	
			cellid=currentlac+"-"+currentcellid;
		}
		catch(Exception e)
		{

		}

		try
		{
			tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			CdmaCellLocation Cdmacell_location = (CdmaCellLocation)tm.getCellLocation();
		    current_nid = Cdmacell_location.getNetworkId();
		    current_sid = Cdmacell_location.getSystemId();
		    current_bid = Cdmacell_location.getBaseStationId();
		    cellid=current_sid+"-"+current_nid+"-"+current_bid;
		}
		catch(Exception e)
		{

		}	
		return cellid;
    }
    
	@Override
	public boolean onMarkerClick(Marker marker) {
		current_marker=marker;
		current_marker.setToTop();
		current_marker.showInfoWindow();
		current_lat="" + marker.getPosition().latitude;
		current_lng="" + marker.getPosition().longitude;
		return true;
	}  

	@Override
	public void onMapClick(LatLng latLng) {
		// A tap on empty map closes the info window of the last clicked marker, if any.
		if(current_marker!=null)
		{
			current_marker.hideInfoWindow();
		}
	}

	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
		current_zoom_level=cameraPosition.zoom;//获取地图改变后的最新地图层级号码
	}

	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {

	}
	@Override  
	public boolean onTouch(View v, MotionEvent event){  
		boolean handled=mGesture.onTouchEvent(event);
		feedback("llll------"+lastGesture+"---"+IsAutoLocCenter);
		return handled;  
	}  
	@Override
	public void onTouch(MotionEvent event) {
		mGesture.onTouchEvent(event);
	}  

	public void feedback(final String msg)
	{
		handler.post(new Runnable() {
			public void run() {
				Toast.makeText(AddressSearchActivity.this,msg, Toast.LENGTH_SHORT).show();
			}
		});	
	}
	
	private void InitGpsSearch()
	{
		LatEditText=(EditText) findViewById(R.id.EditTextLat);
    	LngEditText=(EditText) findViewById(R.id.EditTextLng);
    	
		// Hides the system keyboard and shows KeyboardUtil's keyboard in mode 1, then restores the
		// field's input type. act and ctx are set in InitAddressSearch, which onCreate calls before
		// this method.
		LatEditText.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {                
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
				// All fields share the activity's window, so the city field's token is enough to
				// hide the system keyboard.
				imm.hideSoftInputFromWindow(CityEditText.getWindowToken(), 0);
				int inputback=LatEditText.getInputType();
				KeyboardUtil keyboardUtil = new KeyboardUtil(act, ctx, LatEditText,1);
				keyboardUtil.showKeyboard(); 
				LatEditText.setInputType(inputback);	
				// Returning false lets the field handle the touch as usual after the custom
				// keyboard is shown.
				return false;
			}
		});
		LngEditText.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {                
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
				imm.hideSoftInputFromWindow(CityEditText.getWindowToken(), 0);
				int inputback=LngEditText.getInputType();
				KeyboardUtil keyboardUtil = new KeyboardUtil(act, ctx, LngEditText,1);
				keyboardUtil.showKeyboard(); 
				LngEditText.setInputType(inputback);		
				return false;
			}
		});
		
		LatEditText.setTextIsSelectable(true);
    	LngEditText.setTextIsSelectable(true);

		GpsSearchButton = (Button) findViewById(R.id.GpsSearchButton);
		GpsSearchButton.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{ 
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
				imm.hideSoftInputFromWindow(LatEditText.getWindowToken(), 0);
				// Both coordinate fields must be non-blank; otherwise the click only hides the
				// system keyboard.
				if(!LatEditText.getText().toString().trim().equals(""))
				{
						if(!LngEditText.getText().toString().trim().equals(""))
						{
							KeyboardUtil key = new KeyboardUtil(act,
									ctx, AddressEditText, 1);
							key.hideKeyboard();		
							progressDialog=ProgressDialog.show(AddressSearchActivity.this, "查询中...",
									"Please wait...", true,true);    		

						}
				}

			}
		});
		
		GpsSearchResetButton = (Button) findViewById(R.id.GpsResetButton);
		GpsSearchResetButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) 
			{  	
				// Clears only the two coordinate fields; markers already on the map stay.
				LatEditText.setText("");
				LngEditText.setText("");
			}
		}); 
		
	}
	
	public void show_gsm_neighcell(final String mnc)
	{
		try
		{
			for(int i=0;i<list_neighcell.size();i++)
			{
				list_neighcell.get(i).destroy();
			}	

			Thread t = new Thread() {
				public void run() {
						final String userid=Myapp.getAccounts();
						final String password=Myapp.getAccountsPassWord();
						// myLocation stays null until the first fix; the query does not need it.
						String LatStr=myLocation!=null?Double.toString(myLocation.getLatitude()):null;
						String LngStr=myLocation!=null?Double.toString(myLocation.getLongitude()):null;
						// The query point is the last clicked marker, not the device fix, and mnc
						// is "0" or "1" from the dialog button.
						final String cells=mCellmapManager.GetGsmNeighCellInfo(userid,password,current_lat,current_lng,mnc);																
							handler1.post(new Runnable() {
								public void run() 
								{	try{progressDialog.dismiss();}catch(Exception e){};
									// For "overuse" the split gives one element, so the loop draws
									// nothing and the completion toast follows the warning.
									if(cells.equals("overuse"))
									{
										feedback("该账号已超过当天最大使用次数！");
									}  
									try
									{
										// Records are separated by ";" and fields by ",": 0 is
										// lac, 1 is cell, 2 and 3 are shown as Lat and Lng, 4 and
										// 5 place the marker, and 6 is the address.
										String cellinfos[] = cells.split(";");
										int len = cellinfos.length;
										// The last element of the split is never drawn: for
										// "r1;r2;tail" only r1 and r2 become markers.
										for (int i = 0; i < len -1 ; i++) {
											String[] cellinfo=cellinfos[i].split(",");
											String lac=cellinfo[0];//邻区基站的lac
											String cell=cellinfo[1];//邻区基站的cell
										    String tips="Lac: "+cellinfo[0]+"\nCell: "+cellinfo[1]+"\nLat: "
										+cellinfo[2]+"\nLng: "+cellinfo[3]+"\n"+CellmapManager.CharCut("地址: "+cellinfo[6], CellmapManager.CharCutNumber);
										double olat=Double.parseDouble(cellinfo[4]);
										double olng=Double.parseDouble(cellinfo[5]);
										
										neigh_cell_marker=aMap.addMarker(new MarkerOptions().anchor(0.5f,0.5f).position(new LatLng(olat,
										olng)).icon(BitmapDescriptorFactory.fromBitmap(CellmapManager.getBitMap(lac, cell, Color.BLUE))).title("相邻基站").snippet(tips).draggable(true));
										list_neighcell.add(neigh_cell_marker);	
										//将基站小区存储到列表
										NeighCellList.add(cell);
									}
									feedback("查询完成");
								}
									catch(Exception e)
									{
										feedback("draw neigh cell error");
									}
							}});							
						}};
						t.start();
		}
		catch(Exception e2){
		}			
	
		
	}
	
	public void show_cdma_neighcell(final String lat,final String lng)
	{
		try
		{
			for(int i=0;i<list_neighcell.size();i++)
			{
				list_neighcell.get(i).destroy();
			}	

			Thread t = new Thread() {
				public void run() {
						final String userid=Myapp.getAccounts();
						final String password=Myapp.getAccountsPassWord();
						final String cells=mCellmapManager.GetCdmaNeighCellInfo(userid,password,lat,lng);										
							handler1.post(new Runnable() {
								public void run() 
								{try{progressDialog.dismiss();}catch(Exception e){};
									if(cells.equals("overuse"))
									{
										feedback("该账号已超过当天最大使用次数！");
									}  
									try
									{
										// Records are separated by "@" and fields by ",": 0 to 2
										// are sid, nid and bid, 3 and 4 are shown as Lat and Lng,
										// 5 and 6 place the marker, and 7 is the address.
										String cellinfos[] = cells.split("@");
										int len = cellinfos.length;
										// As in the GSM parser, the last element of the split is
										// skipped.
										for (int i = 0; i < len -1 ; i++) {
											String[] cellinfo=cellinfos[i].split(",");
											String sid=cellinfo[0];
											String nid=cellinfo[1];
											String bid=cellinfo[2];
										    String tips="Sid: "+cellinfo[0]+"\nNid: "+cellinfo[1]+"\nBid: "+cellinfo[2]+"\nLat: "
										+cellinfo[3]+"\nLng: "+cellinfo[4]+"\n"+CellmapManager.CharCut("地址: "+cellinfo[7], CellmapManager.CharCutNumber);
										double olat=Double.parseDouble(cellinfo[5]);
										double olng=Double.parseDouble(cellinfo[6]);
										
										neigh_cell_marker=aMap.addMarker(new MarkerOptions().anchor(0.5f,0.5f).position(new LatLng(olat,
										olng)).icon(BitmapDescriptorFactory.fromBitmap(CellmapManager.getBitMap(sid, bid, Color.BLUE))).title("相邻基站").snippet(tips).draggable(true));
										list_neighcell.add(neigh_cell_marker);									
									}
									feedback("查询完成");
								}
									catch(Exception e)
									{
										feedback("draw neigh cell error");
									}
							}});							
						}};
						t.start();
		}
		catch(Exception e2){
		}			
	
		
	}
	
	
	/**
	 * Returns "卫星个数：0" for a null status and an empty string for events other than a satellite
	 * update. For a satellite update it refills numSatelliteList and reports its size; the loop
	 * runs while count <= max, so it can hold up to max + 1 satellites.
	 */
	private String updateGpsStatus(int event, GpsStatus status) 
	{
		StringBuilder sb2 = new StringBuilder("");
		if (status == null) 
		{
			sb2.append("卫星个数：0");
		}
		else if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS)
		{
			int maxSatellites = status.getMaxSatellites();
			Iterator<GpsSatellite> it = status.getSatellites().iterator();
			numSatelliteList.clear();
			int count = 0;
			while (it.hasNext() && count <= maxSatellites) 
			{
				GpsSatellite s = it.next();
				numSatelliteList.add(s);
				count++;
			}
			sb2.append("卫星个数："+numSatelliteList.size());
		}
		return sb2.toString();
	}
	private List<GpsSatellite> numSatelliteList = new ArrayList<GpsSatellite>();
	private final GpsStatus.Listener statusListener = new GpsStatus.Listener() 
	{
		// Reads the current status from LocationManager on every event and sets gpsStatus from
		// whether the GPS provider is enabled.
		public void onGpsStatusChanged(int event) {
	        LocationManager mLocationManager=(LocationManager)getSystemService(
	   				Context.LOCATION_SERVICE);
			GpsStatus status = mLocationManager.getGpsStatus(null);
			updateGpsStatus(event, status);
			if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) 
			{
				gpsStatus = "开启";
			} 
			else 
			{
				gpsStatus = "关闭";
			}
		}
	};
	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		progressDialog.dismiss();
		if(rCode==1000)
		{
			int len = result.getGeocodeAddressList().size();
			for(int i=0;i<len;i++)
			{
				GeocodeAddress address=result.getGeocodeAddressList().get(i);
				String addressName ="gcj02_lat:" + address.getLatLonPoint().getLatitude()
						+"\ngcj02_lng:"+address.getLatLonPoint().getLongitude()+"\n位置描述:"+address.getFormatAddress();
				aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(address.getLatLonPoint().getLatitude(),address.getLatLonPoint().getLongitude()), 15));
				View Custom_Marker_View=   
						LayoutInflater.from(this).inflate(R.layout.custom_marker_1, null);
				TextView view = (TextView) Custom_Marker_View.findViewById(R.id.cid_textview);
				// The marker icon is a bitmap drawn from the inflated custom_marker_1 layout.
				Bitmap custom_marker_bitmap=mCellmapManager.getBitmapFromView(Custom_Marker_View);
				search_marker=aMap.addMarker(new MarkerOptions().anchor(0.5f,0.5f).position(new LatLng(address.getLatLonPoint().getLatitude(),address.getLatLonPoint().getLongitude())).
						icon(BitmapDescriptorFactory.fromBitmap(custom_marker_bitmap)).title("位置信息").snippet(addressName).draggable(true));
				list_search_marker.add(search_marker);
				search_marker.setPosition(new LatLng(address.getLatLonPoint().getLatitude(),address.getLatLonPoint().getLongitude()));	
			}
			
			feedback(len+"");
		}
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
		// On failure or an empty result, the previous currentAddress is kept.
		if (rCode == 1000 && regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null) {
			RegeocodeAddress regeocodeAddress=regeocodeResult.getRegeocodeAddress();
			currentAddress=regeocodeAddress.getFormatAddress();
		}
	}
	
	private void InitAddressSearch()
	{
    	// The keyboard helpers in both search panels read ctx and act, so they are set before any
    	// listener is attached.
    	ctx = this;
        act=this;
    	
    	// The city field is bound to R.id.EditTextLac and the address field to R.id.EditTextCell.
    	CityEditText=(EditText) findViewById(R.id.EditTextLac);
    	AddressEditText=(EditText) findViewById(R.id.EditTextCell);
    	
		AddressSearchButton = (Button) findViewById(R.id.GsmSearchButton);
		AddressSearchButton.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{ 
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
				imm.hideSoftInputFromWindow(CityEditText.getWindowToken(), 0);
				//用户登录验证
				if(Myapp.getLoginState())
				{
					// Both fields must be non-blank. Login is checked at click time through Myapp,
					// not from the cached LoginState.
					if(!CityEditText.getText().toString().trim().equals(""))
					{
						if(!AddressEditText.getText().toString().trim().equals(""))
						{
							KeyboardUtil key = new KeyboardUtil(act,
							ctx, AddressEditText, 1);
							key.hideKeyboard();		
							progressDialog=ProgressDialog.show(AddressSearchActivity.this, "查询中...",
									"Please wait...", true,true);    		
							// The address field supplies the address text and the city field supplies
							// the city for the geocode query.
							GeocodeQuery query = new GeocodeQuery(AddressEditText.getText().toString().trim(),CityEditText.getText().toString().trim());// 第一个参数表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode
					        // The result comes back in onGeocodeSearched, which closes the
					        // progress dialog shown just above.
					        geocoderSearch.getFromLocationNameAsyn(query);// 异步地理编码请求
						}	
					}
				}					
				else
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(AddressSearchActivity.this);
		        	builder.setMessage("会员功能，请登陆后使用！").setTitle("提示")
				    .setCancelable(true)
				    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				    });
				    AlertDialog alert = builder.create();
		    	    alert.show();
				}
			}
		});
		
		AddressSearchResetButton = (Button) findViewById(R.id.ResetButton);
		AddressSearchResetButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) 
			{  	
				// Clears only the input fields; search markers already on the map stay.
				CityEditText.setText("");
				AddressEditText.setText("");
			}
		}); 
		
	}
	
}
