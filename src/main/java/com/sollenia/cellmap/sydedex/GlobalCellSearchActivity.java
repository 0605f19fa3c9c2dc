/*
 * Shows a full-screen map and looks up where a GSM cell is, from its MCC, MNC, LAC and cell ID, on
 * a background thread. The result is drawn as a labelled marker with a 400 m circle. onCreate
 * wires the views first and then the map. From then on the map's location layer calls activate,
 * and each location fix updates mylat/mylng, myLocation and lastLocation, starts a reverse geocode
 * whose answer fills currentAddress, and can replan a driving route. Gsm_Search_Thread writes
 * GsmSearchResult and then messages gsm_search_Handler, which runs on the main thread and either
 * shows an error dialog or calls Draw_Gsm_Search. getInfoWindow builds each marker's popup from
 * the shared position and address fields.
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
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.MapsInitializer;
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
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.cellmap.amap.Utils;
import com.cellmap.amap.driveroute.DrivingRouteOverlay;
import com.sollenia.cellmap.sydedex.ui.AbstractBaseActivity;
import com.sollenia.cellmap.sydedex.util.AppUtils;
import com.sollenia.cellmap.sydedex.util.MapNaviUtils;
import com.sollenia.cellmap.sydedex.widget.ClearEditText;
import com.sollenia.cellmap.myclass.ApiManager;
import com.sollenia.cellmap.myclass.CellmapManager;
import com.sollenia.cellmap.myclass.Gps;
import com.sollenia.cellmap.myclass.KeyboardUtil;
import com.sollenia.cellmap.myclass.PositionUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as the map's location source and its listener for touch, camera, click, marker, route,
 * geocode and info-window events, so one object holds all map state and the callbacks read one
 * another's fields.
 */
public class GlobalCellSearchActivity extends AbstractBaseActivity implements AMapLocationListener, LocationSource,
        View.OnTouchListener, AMap.OnMapTouchListener, AMap.OnCameraChangeListener, AMap.OnMapClickListener,
        AMap.OnMarkerClickListener, RouteSearch.OnRouteSearchListener, AMap.InfoWindowAdapter, View.OnClickListener,
        GeocodeSearch.OnGeocodeSearchListener {

    /**
     * These indexes name the nine input fields for setEditFoucus.
     */
    public static final int POSITION_LAC = 0;
    public static final int POSITION_CELL = 1;
    public static final int POSITION_SID = 2;
    public static final int POSITION_NID = 3;
    public static final int POSITION_BID = 4;
    public static final int POSITION_LAT = 5;
    public static final int POSITION_LNG = 6;
    public static final int POSITION_MNC = 7;
    public static final int POSITION_MCC = 8;


    /**
     * Static, so the last search result's position in micro-degrees is kept across instances of
     * this activity; Draw_Gsm_Search sets it by multiplying degrees by 1e6 and truncating.
     */
    private static int endlat = 0, endlng = 0;
    String cid;
    String lac;
    String mnc;
    String mcc;
    private EditText MncEditText, LacEditText, CellEditText, SidEditText,
            NidEditText, BidEditText, LatEditText, LngEditText,
            MccEditText;

    private ClearEditText LacClearEditText;
    private ClearEditText CellClearEditText;
    private Button GpsSearchButton, GpsSearchResetButton, GsmSearchButton,
            GsmSearchResetButton, CdmaSearchButton, CdmaSearchResetButton;
    private ImageButton MyLocationButton, LocButton, MyDestinationButton,
            MapmodeButton, NeighCellButton, StreetViewButton, NaviButton;
    private LinearLayout GsmSearchView, CdmaSearchView, GpsSearchView;
    private TextView textView, GpsInfo_textview;
    private AMap aMap;
    private MapView mapView;
    private UiSettings mUiSettings;
    private LocationSource.OnLocationChangedListener mListener;
    private AMapLocationClient mlocationclient;
    private AMapLocationClientOption mlocationoption;
    private AMapLocation myLocation;
    private AMapLocation lastLocation;
    private int mapMode = 1;
    private float current_zoom_level = 17;
    private Marker neigh_cell_marker, current_marker, current_cell_marker, search_marker;
    private List<Marker> list_neighcell, list_search_marker;
    private GestureDetector mGesture = null;
    private ProgressBar TimerBar = null;
    private List<String> NeighCellList;
    private Button search_gsm_button, search_gps_button, search_cdma_button;
    /**
     * currentcellinfo becomes the snippet of current_cell_marker, so its info window shows this
     * text and not the coordinate block that getInfoWindow builds for markers with empty snippets.
     */
    private String lastGesture = "null", timerstatus = "on", GsmSearchResult, GpsSearchResult,
            CdmaSearchResult, DeviceId, deststatus, currentcellinfo = "Welcome to Cellmap!", EndSid = "",
            EndNid = "", EndBid = "", EndLac = "", EndCell = "", EndAddress = "", EndCellInfo = "",
            currentAddress;
    private CheckBox checkBox1;
    private TelephonyManager tm;
    private Circle circle;
    /**
     * These are boxed Booleans. The plain assignments and the == true comparison still work
     * through auto-unboxing, because both start non-null.
     */
    private Boolean IsPathPlanning = false, IsKeyboardShowed = false;
    private LatLonPoint TargetLatLonPoint;
    private DriveRouteResult driveRouteResult;
    private RouteSearch routeSearch;
    private DrivingRouteOverlay drivingRouteOverlay;
    /**
     * Degrees of the latest good fix. They stay 0,0 until the first fix arrives, so
     * clickMyLocation before any fix animates to latitude 0, longitude 0.
     */
    private double mylat = 0, mylng = 0;
    private boolean LoginState = false;
    private GlobalDeclare Myapp;
    /**
     * TimerAdd is initialised from TimerMax declared just before it in the same statement, so it
     * starts at 20 - 1 = 19.
     */
    private int TimerMax = 20, TimerAdd = TimerMax - 1;
    private CellmapManager mCellmapManager = new CellmapManager();
    private ProgressDialog progressDialog;
    private boolean IsAutoLocCenter = true;
    private Activity act = this;
    private Context ctx;
    private GeocodeSearch geocodeSearch;
    private ApiManager mApiManager = new ApiManager();

    /**
     * 路线规划显示的模式
     */
    private int drivingMode = RouteSearch.DrivingDefault;

    final Handler handler1 = new Handler();

    /**
     * Created on the main thread during construction, so feedback can post toasts from any thread,
     * including Gsm_Search_Thread.
     */
    final Handler handler = new Handler();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initLayoutViews, because every findViewById there resolves
        // against it.
        setContentView(R.layout.globalsearch);
        /**
         * 注意：方便调用，暂时赋值为全局变量
         */
        ctx = this;
        act = this;

        setTitle("");

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        /**
         * 设置为竖屏
         */
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Views are bound before the map is set up. initmapview, called later, sets images on
        // these buttons and would hit null fields if this order were reversed.
        initLayoutViews();

        /**
         * 获取地图控件引用
         */
        mapView = (MapView) findViewById(R.id.Map_View);
        // mapView.onCreate must run before initMapData calls getMap, since the MapView builds its
        // map in onCreate.
        mapView.onCreate(savedInstanceState);
        initMapData();


        tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        DeviceId = tm.getDeviceId();
        Myapp = (GlobalDeclare) getApplication();
        // The login state is read once here. The search thread relies on this cached value, while
        // the info window's route button asks Myapp again each time it is tapped.
        LoginState = Myapp.getLoginState();

        MapsInitializer.loadWorldGridMap(true);

        /** 初始化逆地理编码查询 */
        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);

        // initmapview calls SetMapMode(1), so the satellite type set in initMapData is replaced by
        // the normal map before the screen first shows.
        initmapview();

        // 禁用GSM查询按钮
        search_gsm_button.setEnabled(false);
        initEditTextStatus();


    }

    /**
     * Configures the map once per activity. Listeners, UI controls and the location style are set
     * while the location layer is off, and the layer is turned on only after setLocationSource, so
     * the first activate call goes to this activity.
     */
    private void initMapData() {
        // The null check keeps a second call from fetching the map and UiSettings again. The rest
        // of the method still reruns.
        if (aMap == null) {
            aMap = mapView.getMap();
            mUiSettings = aMap.getUiSettings();
        }
        // 先关闭定位层，样式设置完成后再打开
        aMap.setMyLocationEnabled(false);

        /**
         * 监听地图Marker点击事件
         */
        aMap.setOnMarkerClickListener(this);

        /**
         *  设置信息窗口适配器
         */
        aMap.setInfoWindowAdapter(this);

        /**
         * 监听 点击地图事件
         */
        aMap.setOnMapClickListener(this);
        // 监听地图中心改变事件
        aMap.setOnCameraChangeListener(this);
        // 设定地图为卫星地图模式
        aMap.setMapType(AMap.MAP_TYPE_SATELLITE);

        // 监听地图的触摸事件
        aMap.setOnMapTouchListener(this);

		/* 设置地图缩放控制件 */
        mUiSettings.setZoomControlsEnabled(true);

        // 限制地图旋转
        mUiSettings.setRotateGesturesEnabled(false);

        mUiSettings.setScaleControlsEnabled(true);

		/* 设置我的位置定位样式 */
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.drawable.location_marker));// 设置小蓝点的图标
        myLocationStyle.strokeColor(Color.BLUE);
        myLocationStyle.radiusFillColor(Color.argb(50, 0, 0, 30));
        myLocationStyle.strokeWidth(0f);
        aMap.setMyLocationStyle(myLocationStyle);

        // Registering this activity as the source means the map calls activate and deactivate
        // here, and onLocationChanged forwards fixes to the listener it supplies.
        aMap.setLocationSource(this);// 设置定位监听

        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false

        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);

        // 设置地图级别
        aMap.moveCamera(CameraUpdateFactory.zoomTo(16));

        // 实例化集合对象
        list_neighcell = new ArrayList<>();
        list_search_marker = new ArrayList<>();

        // 界面的手势监听
        mGesture = new GestureDetector(this, new GestureListener());



        // A hidden, draggable marker is created at a fixed start point. clickMyLocation only makes
        // it visible and raises it; nothing in this file moves it.
        current_cell_marker = aMap.addMarker(new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .position(new LatLng(22.935029, 113.384377))
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.cell))
                .visible(false).title("当前基站").snippet(currentcellinfo)
                .draggable(true));

        routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(this);


    }

    /**
     * Binds every input field and button, then routes all clicks to the single onClick switch,
     * which tells them apart by view ID.
     */
    private void initLayoutViews() {
        MccEditText = (EditText) findViewById(R.id.EditTextMcc001);
        MncEditText = (EditText) findViewById(R.id.EditTextMnc);

        LacEditText = (EditText) findViewById(R.id.EditTextLac);

        CellEditText = (EditText) findViewById(R.id.EditTextCell);

        SidEditText = (EditText) findViewById(R.id.EditTextSid);

        NidEditText = (EditText) findViewById(R.id.EditTextNid);

        BidEditText = (EditText) findViewById(R.id.EditTextBid);

        LatEditText = (EditText) findViewById(R.id.EditTextLat);

        LngEditText = (EditText) findViewById(R.id.EditTextLng);

        textView = (TextView) findViewById(R.id.TextView01);

        GpsInfo_textview = (TextView) findViewById(R.id.TextViewGps);

        TimerBar = (ProgressBar) findViewById(R.id.progress_time);

        MyLocationButton = (ImageButton) findViewById(R.id.ImageButtonMyLocation);

        LocButton = (ImageButton) findViewById(R.id.ImageButtonLocationIcon);

        MyDestinationButton = (ImageButton) findViewById(R.id.ImageButtonDestination);

        MapmodeButton = (ImageButton) findViewById(R.id.ImageButtonMapmode);

        NeighCellButton = (ImageButton) findViewById(R.id.ImageButtonNeighCell);

        StreetViewButton = (ImageButton) findViewById(R.id.ImageButtonStreetView);

        NaviButton = (ImageButton) findViewById(R.id.ImageButtonNavigation);

        GsmSearchView = (LinearLayout) findViewById(R.id.GsmSearchView);
        CdmaSearchView = (LinearLayout) findViewById(R.id.CdmaSearchView);
        GpsSearchView = (LinearLayout) findViewById(R.id.GpsSearchView);

        search_cdma_button = (Button) findViewById(R.id.buttonSearchCdma);
        search_gps_button = (Button) findViewById(R.id.buttonSearchGps);
        search_gsm_button = (Button) findViewById(R.id.buttonSearchGsm);

        GpsSearchButton = (Button) findViewById(R.id.GpsSearchButton);
        GpsSearchResetButton = (Button) findViewById(R.id.GpsResetButton);
        GsmSearchButton = (Button) findViewById(R.id.GsmSearchButton);
        GsmSearchResetButton = (Button) findViewById(R.id.ResetButton);
        CdmaSearchButton = (Button) findViewById(R.id.CdmaSearchButton);
        CdmaSearchResetButton = (Button) findViewById(R.id.CdmaResetButton);
        checkBox1 = (CheckBox) findViewById(R.id.box1);


        MyLocationButton.setOnClickListener(this);
        LocButton.setOnClickListener(this);
        MyDestinationButton.setOnClickListener(this);
        MapmodeButton.setOnClickListener(this);
        NeighCellButton.setOnClickListener(this);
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
        checkBox1.setOnClickListener(this);


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.globalsearch, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Always returns true, so the menu event is treated as handled even for IDs that reach the
        // default branch.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            // 清除动作
            case R.id.action_clear:

                // Clearing the map also removes current_cell_marker, the route overlay and the
                // location drawing; the fields still point at the removed markers.
                aMap.clear();
                break;
            // 分享动作
            case R.id.action_share:
                share(act);
                break;
            // GSM action
            case R.id.action_gsm:
                // Panel indexes follow setGsmGpsCdmaVisible: 0 is GSM, 1 is CDMA, 2 is GPS. That
                // is why the GPS item passes 2 and the CDMA item passes 1.
                setGsmGpsCdmaVisible(0);
                break;
            // GPS action
            case R.id.action_gps:
                setGsmGpsCdmaVisible(2);
                break;
            // CDMA action
            case R.id.action_cdma:
                setGsmGpsCdmaVisible(1);
                break;
            default:
                break;
        }
        return true;
    }


    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // An exception from the map's state save is only logged, so saving the activity's state
        // does not fail because of the map.
        try {
            mapView.onSaveInstanceState(outState);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        /**
         * 设置自定义定位小蓝点
         */
        if (aMap.isMyLocationEnabled()) {
            aMap.setLocationSource(this);// 设置定位监听
            aMap.setMyLocationEnabled(false);// 重置小蓝点
            aMap.setMyLocationEnabled(true);// 显示出小蓝点
            aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // deactivate stops and destroys the location client after the MapView is destroyed, so no
        // fixes reach a dead activity.
        deactivate();
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        // The listener is always replaced, but the client is only built when none exists. A second
        // activate while a client runs just changes where fixes go.
        mListener = listener;
        if (mlocationclient == null) {
            mlocationclient = new AMapLocationClient(this);
            mlocationoption = new AMapLocationClientOption();
            mlocationclient.setLocationListener(this);
            // High-accuracy mode, a 1000 ms interval and active Wi-Fi scans mean about one fix per
            // second while the client runs.
            mlocationoption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            /* 设置定位间隔,单位毫秒 */
            mlocationoption.setInterval(1000);
            /* 设置Wifi 扫描 */
            mlocationoption.setWifiActiveScan(true);
            /* 设置模拟位置 */
            mlocationoption.setMockEnable(true);

            // 设置定位参数
            mlocationclient.setLocationOption(mlocationoption);
            mlocationclient.startLocation();
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // Clearing mListener makes onLocationChanged ignore any fix still in flight. Nulling the
        // client lets the next activate build a new one.
        mListener = null;
        mListener = null;
        if (mlocationclient != null) {
            mlocationclient.stopLocation();
            mlocationclient.onDestroy();
        }
        mlocationclient = null;
    }

    /* methods of AMapLocationListener */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Fixes are used only between activate and deactivate, while mListener is set, and only
        // when the error code is 0. Failed fixes leave mylat, mylng, myLocation and lastLocation
        // unchanged.
        if (mListener != null && amapLocation != null) {

            if (amapLocation != null && amapLocation.getErrorCode() == 0) {

                mListener.onLocationChanged(amapLocation);// 显示系统小蓝点,位置变化后，需要更新该图标的位置。
                float bearing = amapLocation.getBearing();
                aMap.setMyLocationRotateAngle(bearing);

                mylat = amapLocation.getLatitude();
                mylng = amapLocation.getLongitude();

                // geocodeSearch has this activity as its listener, so the address for each fix
                // arrives later in onRegeocodeSearched and replaces currentAddress.
                MapNaviUtils.getAddressByLatlng(geocodeSearch, new LatLng(mylat, mylng));

                // Math.ceil on the value times 1e6 rounds up to six decimals. For example,
                // 22.1234561 gives ceil(22123456.1) = 22123457, which is 22.123457.
                String loc = "Lat:" + Math.ceil(amapLocation.getLatitude() * 1e6) / 1e6 + "\r\nLng:" + Math.ceil(amapLocation.getLongitude() * 1e6) / 1e6 + "\r\n";

                /**
                 * If distance bigger than 100, we re-plan the trip;
                 */

                if (lastLocation != null) {
                    // lastLocation is replaced on every fix, so this measures the step between two
                    // consecutive fixes, not the distance since the last plan. With fixes about a
                    // second apart, a replan needs a jump of 100 m or more between two updates.
                    if (amapLocation.distanceTo(lastLocation) >= 100
                            && IsPathPlanning) {
                        if (TargetLatLonPoint != null) {
                            final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                                    new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude()), TargetLatLonPoint);
                            final RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, drivingMode,
                                    null, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式

                            routeSearch.calculateDriveRouteAsyn(query);// 异步计算驾车路线
                        }
                    }
                } else {
                    // On the very first fix there is nothing to compare against, so a route is
                    // requested at once if planning is active and a target is set.
                    if (IsPathPlanning) {
                        if (TargetLatLonPoint != null) {
                            final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                                    new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude()), TargetLatLonPoint);
                            final RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, drivingMode,
                                    null, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式

                            routeSearch.calculateDriveRouteAsyn(query);// 异步计算驾车路线
                        }
                    }
                }

                // Both fields are set only after the replan check, so that check compares the new
                // fix against the previous one.
                myLocation = amapLocation;

                lastLocation = amapLocation;


            }

        }
    }

    /*
     * 驾车路线规划的回调
     */
    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
        // A result counts only with error code 0 and at least one path. Any other outcome leaves
        // the old overlay, driveRouteResult and IsPathPlanning as they were.
        if (errorCode == 0) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    driveRouteResult = result;
                    // Only the first returned path is drawn.
                    final DrivePath drivePath = driveRouteResult.getPaths()
                            .get(0);
                    if (drivingRouteOverlay != null) {
                        // The previous overlay is removed first, so each replan from
                        // onLocationChanged replaces the route instead of stacking another one.
                        drivingRouteOverlay.removeFromMap();
                    }
                    drivingRouteOverlay = new DrivingRouteOverlay(
                            this, aMap, drivePath,
                            driveRouteResult.getStartPos(),
                            driveRouteResult.getTargetPos(), null);
                    drivingRouteOverlay.addToMap();

                    // In this file this is the only place IsPathPlanning becomes true; after it,
                    // later fixes can trigger replanning.
                    IsPathPlanning = true;

                    NaviButton.setVisibility(View.VISIBLE);

                }
            }
        }
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int rCode) {

    }

    @Override
    public void onBusRouteSearched(BusRouteResult result, int rCode) {
    }


    /**
     * 初始化函数
     */
    public void initmapview() {

        // Runs after initMapData. SetMapMode needs aMap, and the buttons below need the views
        // bound in initLayoutViews.
        textView.setText("CellMap V" + Utils.getVersionName(this));
        TimerBar.setMax(TimerMax);

        /**
         * 保持屏幕唤醒
         */
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        /**
         * 获取设置信息
         */
        final SharedPreferences setInfo = getSharedPreferences("setting_info", Context.MODE_PRIVATE);

        SetMapMode(mapMode);
        /* 设置程序已经不是第一次运行 */
        setInfo.edit().putBoolean("IsRunFirst", false).commit();

        MyLocationButton.setImageResource(R.drawable.mylocation);
        MyLocationButton.getDrawable().setAlpha(250);

        LocButton.setImageResource(R.drawable.location_icon_48_2);
        LocButton.getDrawable().setAlpha(250);
        // The hand and destination buttons start hidden and the navigation button starts
        // invisible; onDriveRouteSearched is the place that shows navigation.
        LocButton.setVisibility(View.GONE);

        MyDestinationButton.setImageResource(R.drawable.destination);
        MyDestinationButton.getDrawable().setAlpha(250);
        MyDestinationButton.setVisibility(View.GONE);

        MapmodeButton.setImageResource(R.drawable.mapmode);
        MapmodeButton.getDrawable().setAlpha(250);

        NeighCellButton.setImageResource(R.drawable.neighcell3_48);
        NeighCellButton.getDrawable().setAlpha(250);
        // 临近小区.
        new NeighCellButton(this, aMap).SetMapButton();


        StreetViewButton.setImageResource(R.drawable.streetview_48);
        StreetViewButton.getDrawable().setAlpha(250);

        NaviButton.setImageResource(R.drawable.navigate_48);
        NaviButton.getDrawable().setAlpha(250);
        NaviButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ImageButtonMyLocation:
                clickMyLocation();// 按下“MyLocation”按钮的动作
                break;
            case R.id.ImageButtonDestination:
                clickDestination();
                break;
            case R.id.ImageButtonLocationIcon:// 按下“Hand”按钮的动作
                clickLocation();
                break;
            case R.id.ImageButtonMapmode:// 按下“MapMode”按钮的动作
                clickMapmode();
                break;
            case R.id.ImageButtonNeighCell:// 按下“NeighCell”按钮的动作
                new NeighCellButton(this, aMap).SetMapButton();
                break;
            case R.id.ImageButtonStreetView:// 按下“StreetView”按钮的动作
                clickStreetView();
                break;
            case R.id.ImageButtonNavigation:// 按下“Navigation”按钮的动作
                clickNavigation();
                break;
            case R.id.GsmSearchButton:
                // The keyboard is hidden before the inputs are read, even when validation then
                // fails.
                hideAllInputMethod();
                /**
                 * 先判断输入参数的合法性
                 */
                if (MccEditText.getText().toString().trim().equals("")
                        || MncEditText.getText().toString().trim().equals("")
                        || LacEditText.getText().toString().trim().equals("")
                        || CellEditText.getText().toString().trim().equals("")) {
                    feedback("请输入完整参数。");
                } else {
                    // 隐藏键盘
                    new KeyboardUtil(act, ctx, CellEditText, 1).hideKeyboard();
                    // 设置输入焦点
                    setEditFoucus(POSITION_CELL);
                    // The last argument makes the dialog cancelable. gsm_search_Handler still
                    // calls dismiss on this same dialog when the thread finishes.
                    progressDialog = ProgressDialog.show(this, "查询中...", "Please wait...", true, true);
                    // 启动线程，运行Gsm_Search_Thread
                    Thread GsmSeachThread = new Gsm_Search_Thread();
                    // The thread reads the input fields and fills mcc, mnc, lac, cid and
                    // GsmSearchResult, then messages gsm_search_Handler.
                    GsmSeachThread.start();
                }

                break;
            case R.id.ResetButton:
                // Reset clears only LAC and cell, so MCC, MNC and the hex checkbox keep their
                // values for the next search.
                LacEditText.setText("");
                CellEditText.setText("");

                break;
            default:
                break;
        }

    }


    /**
     * Gives focus to the one field whose index matches and clears it from the other eight. An
     * index outside 0 to 8 clears focus from all nine.
     */
    private void setEditFoucus(int position) {
        setFoucusStatus(MncEditText, position == POSITION_MNC);
        setFoucusStatus(LacEditText, position == POSITION_LAC);
        setFoucusStatus(CellEditText, position == POSITION_CELL);
        setFoucusStatus(SidEditText, position == POSITION_SID);
        setFoucusStatus(NidEditText, position == POSITION_NID);
        setFoucusStatus(BidEditText, position == POSITION_BID);
        setFoucusStatus(LatEditText, position == POSITION_LAT);
        setFoucusStatus(LngEditText, position == POSITION_LNG);
        setFoucusStatus(MccEditText, position == POSITION_MCC);
    }

    private void setFoucusStatus(EditText editText, boolean needFocus) {
        if (needFocus) {
            editText.requestFocus();
        } else {
            editText.clearFocus();
        }

    }

    // 0：GSM 查询界面；1：CDMA 查询界面；2：GPS 查询界面
    private void setGsmGpsCdmaVisible(int position) {
        GsmSearchView.setVisibility(position == 0 ? View.VISIBLE
                : View.INVISIBLE);
        CdmaSearchView.setVisibility(position == 1 ? View.VISIBLE
                : View.INVISIBLE);
        GpsSearchView.setVisibility(position == 2 ? View.VISIBLE
                : View.INVISIBLE);
        search_gsm_button.setEnabled(position != 0);
        search_cdma_button.setEnabled(position != 1);
        search_gps_button.setEnabled(position != 2);
    }

    /**
     * Whatever happens in the try block, the timer, auto-centring and camera steps below still
     * run, so the button always re-centres.
     */
    private void clickMyLocation() {
        try {
            // substring(3, 5) takes the two characters after a three-digit MCC. For example,
            // "12345" gives 45, and with "123456" the sixth digit is dropped. With no network the
            // string is empty and nothing is shown. An exception skips the rest of this block,
            // but the camera and marker steps below still run.
            if (tm.getNetworkOperator().length() >= 5)
                feedback("Phone Type:" + tm.getPhoneType() + "\r\nmnc:"
                        + Integer.parseInt(tm.getNetworkOperator().substring(3, 5))
                        + "\r\n运营商："
                        + tm.getSimOperatorName());
            LocButton.setImageResource(R.drawable.location_icon_48_1);

            aMap.setLocationSource(this);
            aMap.setMyLocationEnabled(true);
            aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
            GpsInfo_textview.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
        }
        timerstatus = "on";
        // With TimerMax 20 this sets TimerAdd to 18.
        TimerAdd = TimerBar.getMax() - 2;
        // Turning this back on undoes the pause that a fling or scroll set in GestureListener.
        IsAutoLocCenter = true;
        // 移到目标位置
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                new LatLng(mylat, mylng), current_zoom_level));

        /* 设置Marker可见：先设置为不可见，再设置为可见 */
        current_cell_marker.setVisible(false);
        current_cell_marker.setVisible(true);
        current_cell_marker.setToTop();

    }

    private void clickLocation() {

    }

    private void clickDestination() {

    }

    private void clickMapmode() {
        // Only modes 1 and 2 alternate here. Since mapMode starts at 1, the night type (case 0 in
        // SetMapMode) is never reached through this button.
        switch (mapMode) {
            case 1:
                mapMode = 2;
                break;
            case 2:
                mapMode = 1;
                break;

        }
        SetMapMode(mapMode);
    }

    private void clickStreetView() {
        // Does nothing until the first good fix has set myLocation.
        if (myLocation != null) {
            feedback("显示当前位置的实景地图！");
            Intent intent = new Intent();
            intent.setClass(this, StreetViewActivity_baidu.class);

            // The fix is converted with PositionUtil.gcj02_To_Bd09 before it is passed, and the
            // extras are sent as decimal strings.
            Gps bd = PositionUtil.gcj02_To_Bd09(
                    myLocation.getLatitude(),
                    myLocation.getLongitude());
            intent.putExtra("lat", Double.toString(bd.getWgLat()));
            intent.putExtra("lng", Double.toString(bd.getWgLon()));
            startActivity(intent);
        }
    }

    private void clickNavigation() {

    }

    /**
     * 设置地图模式 mapMode=1：普通地图；mapMode=2：卫星地图；mapMode=0：地图类型 3
     *
     * @param mapMode 地图模式
     */
    public void SetMapMode(int mapMode) {
        // Values other than 0, 1 and 2 leave the map type unchanged.
        switch (mapMode) {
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
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * 提示框
     */
    public void Notice() {

        final String notice = "请登录后，再进行操作！";

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(notice)
                .setTitle("温馨提示")
                .setPositiveButton("确  定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                                dialog.cancel();
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * 处理Marker点击事件
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Any open keyboard is closed first. The tapped marker is remembered so onMapClick can
        // close its window, and returning true keeps the map's own marker-click handling from
        // running.
        hideAllInputMethod();
        current_marker = marker;
        current_marker.setToTop();
        current_marker.showInfoWindow();
        return true;
    }

    /**
     * 处理地图单击事件
     */
    @Override
    public void onMapClick(LatLng latLng) {
        // current_marker is null until the first marker tap, so the first map tap only hides
        // keyboards.
        if (current_marker != null) {
            current_marker.hideInfoWindow();
        }
        hideAllInputMethod();
    }

    /**
     * 监听缩放的数值
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // Called during camera moves, so the stored zoom follows pinches and the zoom buttons, and
        // later animations reuse it.
        current_zoom_level = cameraPosition.zoom;
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
    }

    /**
     * 地图的触屏事件
     */
    @Override
    public void onTouch(MotionEvent event) {
        // Map touches go to the gesture detector, so flings and scrolls on the map turn off
        // IsAutoLocCenter.
        mGesture.onTouchEvent(event);
    }

    public void feedback(final String message) {
        // Posting through the main-thread handler lets background code show a toast. The Runnable
        // captures the message, so each call shows its own text.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(GlobalCellSearchActivity.this, message,
                        Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Makes all nine fields selectable, then gives each the shared click and focus handling with
     * its own index.
     */
    private void initEditTextStatus() {
        MncEditText.setTextIsSelectable(true);
        LacEditText.setTextIsSelectable(true);
        CellEditText.setTextIsSelectable(true);
        SidEditText.setTextIsSelectable(true);
        NidEditText.setTextIsSelectable(true);
        BidEditText.setTextIsSelectable(true);
        LatEditText.setTextIsSelectable(true);
        LngEditText.setTextIsSelectable(true);
        MccEditText.setTextIsSelectable(true);

        SetEditText(MncEditText, POSITION_MNC);
        SetEditText(LacEditText, POSITION_LAC);
        SetEditText(CellEditText, POSITION_CELL);
        SetEditText(SidEditText, POSITION_SID);
        SetEditText(NidEditText, POSITION_NID);
        SetEditText(BidEditText, POSITION_BID);
        SetEditText(LatEditText, POSITION_LAT);
        SetEditText(LngEditText, POSITION_LNG);
        SetEditText(MccEditText, POSITION_MCC);

    }

    private void SetEditText(final EditText temp_edit_text,
                             final int position) {

        // Fields start non-focusable so a touch does not take focus on its own. Focus is given
        // only by the click handler below, which shows the KeyboardUtil keyboard.
        temp_edit_text.setFocusable(false);
        temp_edit_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes keyboards and clears focus everywhere first, then shows the keyboard for
                // this field and focuses only this one. IsKeyboardShowed is set so onBackPressed
                // closes the keyboard instead of leaving.
                hideAllInputMethod();
                new KeyboardUtil(act, ctx, temp_edit_text, 1).showKeyboard();
                setEditFoucus(position);
                IsKeyboardShowed = true;
                temp_edit_text.setFocusable(true);
                temp_edit_text.setFocusableInTouchMode(true);
                temp_edit_text.requestFocus();
                temp_edit_text.requestFocusFromTouch();
            }
        });

        temp_edit_text
                .setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        //有焦点本来就应该能获取，没有就不用获取了，否则输入法无法显示。
                        if (!hasFocus) {
                            temp_edit_text.setFocusable(false);
                        }
                    }
                });

    }

    /**
     * Covers the nine input fields: keyboards are hidden for all of them first, and then focus is
     * cleared from each.
     */
    private void hideAllInputMethod() {
        Utils.hideEditSoftKeyBoard(this, MccEditText);
        Utils.hideEditSoftKeyBoard(this, MncEditText);
        Utils.hideEditSoftKeyBoard(this, LacEditText);
        Utils.hideEditSoftKeyBoard(this, CellEditText);
        Utils.hideEditSoftKeyBoard(this, SidEditText);
        Utils.hideEditSoftKeyBoard(this, NidEditText);
        Utils.hideEditSoftKeyBoard(this, BidEditText);
        Utils.hideEditSoftKeyBoard(this, LatEditText);
        Utils.hideEditSoftKeyBoard(this, LngEditText);
        MccEditText.clearFocus();
        MncEditText.clearFocus();
        LacEditText.clearFocus();
        CellEditText.clearFocus();
        SidEditText.clearFocus();
        NidEditText.clearFocus();
        BidEditText.clearFocus();
        LatEditText.clearFocus();
        LngEditText.clearFocus();
    }

    /**
     * 逆地址编码时的回调
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        // Only result code 1000 with a non-null address updates currentAddress. Until then it
        // stays null, and the info window text shows "地址: null" through string concatenation.
        if (rCode == 1000 && regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null) {
            RegeocodeAddress regeocodeAddress = regeocodeResult
                    .getRegeocodeAddress();
            currentAddress = regeocodeAddress.getFormatAddress();
        }
    }

    /**
     * 地理位置编码时的回调
     */
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

    }

    /**
     * 畫GSM搜索結果
     */
    public void Draw_Gsm_Search() {
        try {
            // The result is split on commas and needs at least four fields: address, latitude,
            // longitude, range. For example "A,22.5,113.9,500" gives endlat 22500000 and endlng
            // 113900000. Fewer fields or a non-number throws, and the catch shows the raw result
            // and the exception as toasts.
            String[] cellinfo = GsmSearchResult.split(",");

            EndAddress = cellinfo[0];
            EndCellInfo = "Lac: " + lac + " - Cell: " + cid + "\nLat: "
                    + cellinfo[1] + "\nLng: " + cellinfo[2]
                    + "\n范围：" + cellinfo[3];

            Double slat = Double.parseDouble(cellinfo[1]);
            Double slng = Double.parseDouble(cellinfo[2]);

            endlat = (int) (Double.parseDouble(cellinfo[1]) * 1e6);
            endlng = (int) (Double.parseDouble(cellinfo[2]) * 1e6);

            View Custom_Marker_View = LayoutInflater.from(this).inflate(
                    R.layout.custom_marker_1, null);
            TextView cellidText = (TextView) Custom_Marker_View.findViewById(R.id.cid_textview);
            // The label shows MCC-MNC-LAC-CID. With the hex box ticked, lac and cid here are
            // already decimal, because the thread converted them.
            cellidText.setText(mcc + "-" + mnc + "-" + lac + "-" + cid);
            Bitmap custom_marker_bitmap = CellmapManager.getBitmapFromView(
                    Custom_Marker_View);
            search_marker = aMap.addMarker(new MarkerOptions()
                    .anchor(0.5f, 0.5f)
                    .position(
                            new LatLng(slat,
                                    slng))
                    .icon(BitmapDescriptorFactory.fromBitmap(custom_marker_bitmap))
                    .title(mcc + "-" + mnc + "-" + lac + "-" + cid)
                    .snippet(EndCellInfo).draggable(true));
            // The circle always has a radius of 400 m; the returned range goes into the snippet
            // text only.
            circle = aMap.addCircle(new CircleOptions()
                    .center(new LatLng(slat, slng))
                    .radius(400).strokeColor(Color.BLUE)
                    .fillColor(Color.TRANSPARENT).strokeWidth(3));

            // Each search adds a marker, so results pile up on the map until the clear menu
            // action.
            list_search_marker.add(search_marker);

            /* 移到目标位置 */
            if (current_zoom_level > 15) {
                current_zoom_level = 15;
            }
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
                    slat, slng), current_zoom_level));

        } catch (Exception e) {
            feedback(GsmSearchResult);
            feedback(e.toString());
        }
    }

    /**
     * Runs one lookup off the main thread. It always ends by messaging gsm_search_Handler, whether
     * the lookup succeeded, failed or was skipped, so the progress dialog is always dismissed.
     */
    private class Gsm_Search_Thread extends Thread {
        @Override
        public void run() {
            Looper.prepare();// 不加 提示 java.lang.RuntimeException: Can't create handler inside
            try {
                mcc = MccEditText.getText().toString().trim();
                mnc = MncEditText.getText().toString().trim();

                // With the box ticked, LAC and cell are read as hex and stored as decimal strings;
                // "1A2B" becomes "6699". A value that is not hex throws NumberFormatException,
                // which the catch turns into "error".
                if (checkBox1.isChecked() == true) {
                    lac = "" + Integer.parseInt(LacEditText.getText().toString(), 16);
                    cid = "" + Integer.parseInt(CellEditText.getText().toString(), 16);
                } else {
                    lac = LacEditText.getText().toString();
                    cid = CellEditText.getText().toString();
                }


                // Uses the login state cached in onCreate. When logged out, no request is made and
                // the result is "error", which the handler reports as unrecorded or mistyped
                // input.
                if (LoginState) {
                    String userid = Myapp.getAccounts();
                    String password = Myapp.getAccountsPassWord();
                    GsmSearchResult = ApiManager.Cell2GpsGlobalOnWeb_userid(mcc, mnc, lac, cid, userid, password);
                } else {
                    GsmSearchResult = "error";
                }

            } catch (Exception e) {
                GsmSearchResult = "error";
            }

            gsm_search_Handler.sendMessage(gsm_search_Handler
                    .obtainMessage());
        }
    }


    /**
     * Created at construction on the main thread, so handleMessage runs there and may touch views,
     * the dialog and the map.
     */
    private Handler gsm_search_Handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // 取消进度条对话框
            progressDialog.dismiss();
            String notice = "";
            // Four literal results count as failures: "null" and "error" mean the data is
            // unrecorded or mistyped, "freeoveruse" asks the user to log in, and "overuse" means
            // the daily limit was reached. Any other string is taken as a result and parsed.
            if (GsmSearchResult.equals("null") || GsmSearchResult.equals("error") || GsmSearchResult.equals("freeoveruse") || GsmSearchResult.equals("overuse")) {

                if (GsmSearchResult.equals("freeoveruse")) {
                    notice = "请登录后使用。";
                }

                if (GsmSearchResult.equals("null") || GsmSearchResult.equals("error")) {
                    notice = "该数据未收录，或输入有误。";
                }

                if (GsmSearchResult.equals("overuse")) {
                    notice = "当天使用次数超量，请明天继续使用。";
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                builder.setMessage(notice)
                        .setTitle("提示")
                        .setPositiveButton("确  定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int id) {

                                        dialog.cancel();
                                    }
                                });
                AlertDialog alert = builder.create();
                alert.show();


            } else {

                // 画出基站
                Draw_Gsm_Search();

                feedback("查询完成。");
            }
        }
    };

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The gesture result is returned, but a toast showing the last gesture and the auto-centre
        // flag is posted on every touch event.
        boolean handled = mGesture.onTouchEvent(event);

        feedback("llll------" + lastGesture + "---" + IsAutoLocCenter);

        return handled;
    }

    /* 触摸监听 */
    class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            lastGesture = "DoubleTap";
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            lastGesture = "Down";
            return super.onDown(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            lastGesture = "Fling";
            IsAutoLocCenter = false;

            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            lastGesture = "LongPress";
            super.onLongPress(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            lastGesture = "Scroll";
            IsAutoLocCenter = false;

            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            lastGesture = "SingleTapUp";
            return super.onSingleTapUp(e);
        }

    }

    /**
     * 显示我的定位的infowindow
     */
    @Override
    public View getInfoWindow(final Marker marker) {
        // A new view is inflated for each call, so click listeners always bind the marker
        // currently being shown.
        View infoWindow = getLayoutInflater().inflate(
                R.layout.infowindow, null);

        try {

            TextView marker_name = ((TextView) infoWindow
                    .findViewById(R.id.marker_name));
            // An empty title falls back to "当前定位". An empty snippet falls back to the device's
            // latest coordinates and address, rounded up to six decimals and cut to
            // CellmapManager.CharCutNumber.
            marker_name.setText((TextUtils.isEmpty(marker.getTitle()))
                    ? "当前定位"
                    : marker.getTitle());

            TextView name = ((TextView) infoWindow
                    .findViewById(R.id.inforwindow_text));
            String loc = "Lat：" + Math.ceil(mylat * 1e6) / 1e6 + "\r\nLng："
                    + Math.ceil(mylng * 1e6) / 1e6 + "\r\n"
                    + CellmapManager.CharCut("地址: " + currentAddress,CellmapManager.CharCutNumber);
            name.setText((TextUtils.isEmpty(marker.getSnippet())) ? loc : marker
                    .getSnippet());



            TextView route_search_button = ((TextView) infoWindow
                    .findViewById(R.id.inforwindow_btn1));
            route_search_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Login is checked when the button is tapped, through Myapp, not from the
                    // cached LoginState. A logged-in user still needs a fix in myLocation before a
                    // route can be chosen.
                    if (!GlobalCellSearchActivity.this.Myapp.getLoginState()) {
                        String tips = "1、本功能为会员功能，请登录后使用\r\n2、本功能可对目标基站位置进行实时路径规划及语音导航";
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                GlobalCellSearchActivity.this);
                        builder.setMessage(tips)
                                .setTitle("路径规划导航")
                                .setCancelable(true)
                                .setPositiveButton(
                                        "确定",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int id) {
                                                dialog.cancel();

                                            }
                                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                    } else if (myLocation != null) {
                        MapNaviUtils.selectMap(GlobalCellSearchActivity.this, myLocation.getLatitude(), myLocation.getLongitude(), marker.getPosition().latitude, marker.getPosition().longitude);

                    }
                }
            });

            TextView streetview_button = ((TextView) infoWindow
                    .findViewById(R.id.inforwindow_btn2));
            streetview_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LatLng position = marker.getPosition();
                    Intent intent = new Intent();
                    intent.setClass(GlobalCellSearchActivity.this, StreetViewActivity_baidu.class);
                    // Converted coordinates go as strings in "lat"/"lng". The marker's own
                    // position goes as doubles in "glat"/"glng".
                    Gps bd = PositionUtil.gcj02_To_Bd09(
                            marker.getPosition().latitude,
                            marker.getPosition().longitude);
                    intent.putExtra("lat", Double.toString(bd.getWgLat()));
                    intent.putExtra("lng", Double.toString(bd.getWgLon()));
                    intent.putExtra("glat", position.latitude);
                    intent.putExtra("glng", position.longitude);
                    startActivity(intent);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        return infoWindow;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Returning null here, with getInfoWindow returning a view, means the custom window above
        // replaces the whole default frame.
        return null;
    }

    @Override
    public void onBackPressed() {
        // The first back press after a field opened the keyboard only hides it and clears the
        // flag; the next one finishes the activity.
        if (IsKeyboardShowed == true) {
            new KeyboardUtil(act, ctx, LatEditText, 1).hideKeyboard();
            IsKeyboardShowed = false;
        } else {
            finish();
        }
    }

    public void onBackPressed_local(Activity context) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("退出程序？").setTitle("Cellmap " + AppUtils.getVersionName(this)).setCancelable(true)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        //直接返回桌面
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        int pid = android.os.Process.myPid(); //获取进程的PID
                        android.os.Process.killProcess(pid); //杀死进程

                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * 分享
     *
     * @param activity 上下文
     */
    public void share(Activity activity) {

        aMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {
            @Override
            public void onMapScreenShot(Bitmap bitmap) {

            }

            @Override
            public void onMapScreenShot(Bitmap bitmap, int status) {


                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");

                // A null screenshot ends here without sharing anything.
                if (null == bitmap) {
                    return;
                }
                try {
                    Intent share_intent = new Intent();
                    share_intent.setAction(Intent.ACTION_SEND);//设置分享行为
                    share_intent.setType("image/*");  //设置分享内容的类型
                    // The file name is the current time as a 14-digit yyyyMMddHHmmss string.
                    // CellmapManager.saveBitmap supplies the value that goes into EXTRA_STREAM.
                    share_intent.putExtra(Intent.EXTRA_STREAM, CellmapManager.saveBitmap(bitmap, sdf.format(new Date()), mContext));
                    // FLAG_ACTIVITY_NEW_TASK is set on the send intent, and the chooser built from
                    // it, with an empty title, is what gets started.
                    share_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    //创建分享的Dialog
                    share_intent = Intent.createChooser(share_intent, "");
                    startActivity(share_intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
