/*
 * Binds an AMap map view and a set of image buttons inside a host activity. The constructor takes
 * the map view from the activity layout and starts its lifecycle with the saved state. It then
 * configures the map (type, controls, custom location marker, zoom) before wiring the buttons.
 * That order matters because the neighbour-cell helper is handed the map. Only the map-mode button
 * performs an action, toggling the map between normal and satellite through the mapMode field.
 */
package com.sollenia.cellmap.sydedex.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MyLocationStyle;
import com.sollenia.cellmap.sydedex.GlobalDeclare;
import com.sollenia.cellmap.sydedex.NeighCellButton;
import com.sollenia.cellmap.sydedex.R;
import com.sollenia.cellmap.sydedex.bean.cellinfo.CdmaCell;
import com.sollenia.cellmap.sydedex.bean.cellinfo.GsmCell;
import com.sollenia.cellmap.myclass.ApiManager;
import com.sollenia.cellmap.myclass.CellmapManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class MapViewUtils {
	/**
	 * Static, so one list is shared by every instance of this class.
	 */
	private static List<Marker> allmarkers = new ArrayList<Marker>();
	private AMap aMap;
	private MapView mapView;
	/**
	 * Drives the toggle in clickMapmode and starts in step with the normal map type set in
	 * initMapData.
	 */
	private int mapMode = AMap.MAP_TYPE_NORMAL;
	private Marker current_cell_marker;
	private float current_zoom_level = 17;
	TextView textView;
	private Activity mContext;
	private ImageButton MyLocationButton;
	private ImageButton LocButton;
	private ImageButton MyDestinationButton;
	private ImageButton MapmodeButton;
	private ImageButton NeighCellButton;
	private ImageButton StreetViewButton;
	private ImageButton NaviButton;
	private TextView tvWcdma;
	private TextView tvGsm;
	private TextView tvCdma;
	private TextView tvLte;
	private String DeviceId;
	private String currentcellinfo = "Welcome to Cellmap!";
	private String AllCurrentNeighCellInfo;
	private static String NeighCellsInfo;
	private int lastcellid = 0;
	private int currentlac = 0;
	private int currentcellid = 0;
	private String currentAddress;
	private int current_nid;
	private int current_sid;
	TelephonyManager tm;
	private PhoneStateListener phoneStateListener;
	private GlobalDeclare Myapp;
	private int TimerMax = 20; // timer max
	private int TimerAdd = 19;
	private CellmapManager mCellmapManager = new CellmapManager();
	private ApiManager mApiManager = new ApiManager();
	private double clat = 39.9087;
	private double clng = 115.397494;
	ProgressBar TimerBar = null;
	private int cdmaCount = 0;
	private int gsmCount = 0;
	private int lteCount = 0;
	private int wcdmaCount = 0;
	private String timerstatus = "on";
	private int num_neighborcell = 0;
	private int lastbid = 0;
	private int current_bid = 0;
	private GsmCell gsmCell = null;
	private CdmaCell cdmaCell = null;
	private int lastSignal = 0;
	private int phoneType = 0;
	private int count = 0;
	/**
	 * java.util.Timer starts its worker thread when constructed, so each instance of this class
	 * creates one.
	 */
	private final Timer timer = new Timer();
	private Boolean TimerON = false;
	private double mylat = 0;
	private double mylng = 0;
	private UiSettings mUiSettings;
	private LocationSource.OnLocationChangedListener mListener;
	private AMapLocation myLocation;
	private Handler handler;

	/**
	 * The activity must already have its content view set with the map view and all seven button
	 * IDs; otherwise findViewById returns null and the calls below throw.
	 */
	public MapViewUtils(Activity context, Bundle savedInstanceState) {
		LayoutInflater.from(context);
		mContext = context;
		mapView = (MapView) mContext.findViewById(R.id.Map_View);
		// mapView.onCreate has to run before initMapData calls getMap, so the map exists when it
		// is configured.
		mapView.onCreate(savedInstanceState);
		Myapp = (GlobalDeclare) mContext.getApplication();
		// initMapData must come before initMapButton, which passes aMap to NeighCellButton;
		// reversing them would pass null.
		initMapData();
		initMapButton();
	}

	public void start() {

	}

	/**
	 * 初始化地图
	 */
	private void initMapData() {
		// mUiSettings is fetched only together with the map, so both are set on the first call; a
		// later call reuses both.
		if (aMap == null) {
			aMap = mapView.getMap();
			mUiSettings = aMap.getUiSettings();
		}
		// 自定义系统定位小蓝点
		aMap.setMapType(AMap.MAP_TYPE_NORMAL);// 设置地图类型为一般的矢量地图
		mUiSettings.setZoomControlsEnabled(true);
		mUiSettings.setRotateGesturesEnabled(false);
		mUiSettings.setScaleControlsEnabled(true);

		// 定义自己位置
		MyLocationStyle locationStyle = new MyLocationStyle();
		// 设置蓝点自定义Icon
		locationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.location_marker));
		// 设置蓝点精度圆圈边框颜色
		locationStyle.strokeColor(Color.BLUE);
		// 设置蓝点精度圆圈填充颜色
		locationStyle.radiusFillColor(Color.argb(50, 0, 0, 30));
		// 设置蓝点精度圆圈边框宽度
		locationStyle.strokeWidth(0f);

		aMap.setMyLocationStyle(locationStyle);
		aMap.setMyLocationEnabled(true);// 设置定位蓝点可见

		// Enables the map's built-in location button, separate from the custom MyLocationButton
		// wired below.
		mUiSettings.setMyLocationButtonEnabled(true);

		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);// 设置定位模式

		// Opens at zoom level 16, independent of current_zoom_level.
		aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
	}

	/*
	 * 地图按钮控件相关函数
	 */
	private void initMapButton() {
		MyLocationButton = (ImageButton) mContext
				.findViewById(R.id.ImageButtonMyLocation);
		LocButton = (ImageButton) mContext
				.findViewById(R.id.ImageButtonLocationIcon);
		MyDestinationButton = (ImageButton) mContext
				.findViewById(R.id.ImageButtonDestination);
		MapmodeButton = (ImageButton) mContext
				.findViewById(R.id.ImageButtonMapmode);
		NeighCellButton = (ImageButton) mContext
				.findViewById(R.id.ImageButtonNeighCell);
		StreetViewButton = (ImageButton) mContext
				.findViewById(R.id.ImageButtonStreetView);
		NaviButton = (ImageButton) mContext
				.findViewById(R.id.ImageButtonNavigation);
		MyLocationButton.setImageResource(R.drawable.mylocation);
		// getDrawable returns the image just set, so setImageResource must come first; alpha 250
		// of 255 leaves the icon almost opaque.
		MyLocationButton.getDrawable().setAlpha(250);
		LocButton.setImageResource(R.drawable.location_icon_48_2);
		LocButton.getDrawable().setAlpha(250);
		// GONE removes the button from layout, while NaviButton below uses INVISIBLE, which keeps
		// its space.
		LocButton.setVisibility(View.GONE);

		MyDestinationButton.setImageResource(R.drawable.destination);
		MyDestinationButton.getDrawable().setAlpha(250);
		MyDestinationButton.setVisibility(View.GONE);
		MapmodeButton.setImageResource(R.drawable.mapmode);
		MapmodeButton.getDrawable().setAlpha(250);
		NeighCellButton.setImageResource(R.drawable.neighcell3_48);
		NeighCellButton.getDrawable().setAlpha(250);
		// The created object is not kept; its constructor receives the activity and the map that
		// initMapData has already set up.
		new NeighCellButton(mContext, aMap);
		StreetViewButton.setImageResource(R.drawable.streetview_48);
		StreetViewButton.getDrawable().setAlpha(250);
		NaviButton.setImageResource(R.drawable.navigate_48);
		NaviButton.getDrawable().setAlpha(250);
		NaviButton.setVisibility(View.INVISIBLE);
		// 我的位置按钮监听器
		MyLocationButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				return;

			}
		});
		// 位置标签按钮监听器
		LocButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				return;

			}
		});
		// 定位我的目的地按钮监听器
		MyDestinationButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				return;

			}
		});
		// 地图模式按钮监听器
		MapmodeButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The only listener here that acts.
				clickMapmode();

			}
		});
		// 邻区按钮按钮监听器
		NeighCellButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				return;

			}
		});
		// 街景按钮监听器
		StreetViewButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				return;

			}
		});
		// 导航按钮监听器
		NaviButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				return;

			}
		});

	}

	/**
	 * 地图模式按钮动作
	 */
	private void clickMapmode() {
		// The first switch flips the mode and leaves any other value unchanged. For example,
		// starting at normal, one tap gives satellite and a second tap returns to normal.
		switch (mapMode) {  
		// 当前为普通地图模式，点击后切换为卫星地图模式  
		case AMap.MAP_TYPE_NORMAL:  
			mapMode = AMap.MAP_TYPE_SATELLITE;  
		    break;  
		// 当前为普卫星地图模式，点击后切换为普通地图模式  
		case AMap.MAP_TYPE_SATELLITE:  
		    mapMode = AMap.MAP_TYPE_NORMAL;  
		    break;  
		default:  
			break;  
		}  
		// 按切换后的模式设置地图类型
		switch (mapMode) {  
		case 0:  
			aMap.setMapType(AMap.MAP_TYPE_NIGHT);  
		    break;  
		// 普通地图
		case AMap.MAP_TYPE_NORMAL:  
			aMap.setMapType(AMap.MAP_TYPE_NORMAL);  
		    break;  
		// 卫星地图
		case AMap.MAP_TYPE_SATELLITE:  
			aMap.setMapType(AMap.MAP_TYPE_SATELLITE);  
		    break;  
		default:  
			break;  
		}  
	}

}
