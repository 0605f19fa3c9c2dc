/*
 * Lets the user type a cell's LAC and cell ID, pick an mnc and look the cell up through a remote
 * API, then draws the result on an AMap map as a labelled marker with a 400 m circle. A click on
 * GsmSearchButton starts Gsm_Search_Thread, which reads the widgets, fills the shared fields mnc,
 * lac, cid, radix, markertitle and GsmSearchResult, and then messages gsm_search_Handler; that
 * handler runs on the main thread and either shows an error dialog or calls Draw_Gsm_Search to
 * parse the comma-separated reply. The activity is also the map's LocationSource: each good fix
 * moves the location dot, asks for a reverse geocode whose address later fills the info windows,
 * and may re-plan a driving route. Info windows built in getInfoWindow offer street view,
 * neighbour cells, navigation and monitoring actions. The views must be bound before initmapview
 * and initEditTextStatus run, because both use the bound widgets.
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
import android.widget.Spinner;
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

/**
 * The activity is the single callback target for map touches, camera moves, marker and map clicks,
 * location fixes, route and geocode results, info windows and button clicks, so all of that state
 * lives in the fields below.
 */
public class ManualSearchActivity extends AbstractBaseActivity implements AMapLocationListener, LocationSource,
        View.OnTouchListener,AMap.OnMapTouchListener,AMap.OnCameraChangeListener,AMap.OnMapClickListener, AMap.OnMarkerClickListener,
        RouteSearch.OnRouteSearchListener,AMap.InfoWindowAdapter,View.OnClickListener, GeocodeSearch.OnGeocodeSearchListener {

    /**
     * The application object; it supplies the login state and the account name and password used
     * for signed-in lookups.
     */
    private GlobalDeclare Myapp;
    private Context ctx;
    private Activity act = this;
    private ImageButton MyLocationButton,LocButton,MyDestinationButton,EraselButton,StreetViewButton,MapmodeButton,NaviButton;
    private Button GsmSearchButton;
    private LinearLayout GsmSearchView;
    private ClearEditText LacClearEditText,CellClearEditText;
    /**
     * Field positions for setEditFoucus, which compares only against the two _Clear values (2 and
     * 3); passing POSITION_LAC (0) or POSITION_CELL (1) matches neither, so both fields lose
     * focus.
     */
    public static final int POSITION_LAC = 0;
    public static final int POSITION_CELL = 1;
    public static final int POSITION_LAC_Clear = 2;
    public static final int POSITION_CELL_Clear = 3;
    public static final int POSITION_MNC = 7;
    CheckBox checkBox1,checkBox2;
    /**
     * Coordinates of the last search result scaled by 1E6 and truncated to int, e.g. 30.1234567
     * becomes 30123456; being static, they are shared by every instance of this activity.
     */
    private static int endlat = 0, endlng = 0;
    private MapView mapView;
    private AMap aMap;
    private UiSettings mUiSettings;
    private Marker current_marker,current_cell_marker,neigh_cell_marker,search_marker;
    /**
     * list_search_marker gets one entry for each marker drawn by Draw_Gsm_Search or Draw_marker.
     */
    private List<Marker> list_neighcell,list_search_marker;
    private List<String> NeighCellList;
    /**
     * Both are set to the same fix at the end of each successful location callback; lastLocation
     * is the base for the 100 m re-plan check and myLocation feeds street view and navigation.
     */
    private AMapLocation lastLocation,myLocation;
    private AMapLocationClient mlocationclient;
    private LocationSource.OnLocationChangedListener mListener;
    private AMapLocationClientOption mlocationoption;
    /**
     * IsPathPlanning is set only by a successful drive route result; IsKeyboardShowed is set when
     * a field opens the custom keyboard and cleared by onBackPressed.
     */
    private Boolean IsPathPlanning = false,IsKeyboardShowed = false;
    private Circle circle;
    /**
     * Zero until the first good fix, so clickMyLocation before any fix moves the camera to
     * latitude 0, longitude 0.
     */
    private double mylat = 0,mylng = 0;
    /**
     * Route destination; a re-plan in onLocationChanged needs it to be non-null as well as
     * IsPathPlanning.
     */
    private LatLonPoint TargetLatLonPoint;
    private GestureDetector mGesture = null;
    private DrivingRouteOverlay drivingRouteOverlay;
    private RouteSearch routeSearch;
    private DriveRouteResult driveRouteResult;
    private String timerstatus = "on",DeviceId;
    /**
     * Copied once from the application in onCreate and passed to the history dialog and the search
     * thread.
     */
    public boolean LoginState = false;
    /**
     * GsmSearchResult is written on the search thread and read on the main thread by
     * gsm_search_Handler and Draw_Gsm_Search.
     */
    private String deststatus = null,GpsSearchResult,GsmSearchResult,CdmaSearchResult;
    private GeocodeSearch geocodeSearch;
    private ProgressDialog progressDialog;
    /**
     * currentcellinfo is the snippet of current_cell_marker; currentAddress stays null until the
     * first successful reverse geocode.
     */
    private String currentcellinfo = "Welcome to Cellmap!",currentAddress;
    private CellmapManager mCellmapManager = new CellmapManager();
    private ApiManager mApiManager =new ApiManager();
    private int TimerMax = 20, TimerAdd = 19;
    /**
     * Filled from the fields of the last successful search reply.
     */
    private String EndLac = "",EndCell = "",EndAddress = "",EndCellInfo = "";
    /**
     * Set by clickMyLocation and cleared by a scroll or fling gesture.
     */
    private boolean IsAutoLocCenter = true;
    /**
     * Built while the activity is constructed on the main thread, so runnables posted to them from
     * a worker thread run on the main thread.
     */
    final Handler handler1 = new Handler();
    final Handler handler = new Handler();
    ManualSearchClass MyManual;
    public AlarmClass MyAlarm;
    /**
     * Written by Gsm_Search_Thread for the current search; mnc keeps its previous value when the
     * spinner label matches none of the known strings.
     */
    String markertitle,lac,cid,mnc,radix;
    /**
     * 1 means normal and 2 satellite; clickMapmode toggles between them, and SetMapMode also
     * accepts 0 for night.
     */
    private int mapMode = 1;
    Spinner SpinnerMnc;
    /**
     * Follows the camera through onCameraChange and is used as the zoom for clickMyLocation and
     * search results.
     */
    private float current_zoom_level = 17;
    /**
     * Driving strategy passed to every DriveRouteQuery built in onLocationChanged.
     */
    private int drivingMode = RouteSearch.DrivingDefault;


    /**
     * Binds the views first, then hands the saved state to the MapView before initMapData asks it
     * for the map. initmapview and initEditTextStatus come last because they use the bound
     * buttons, the fields and the map.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manualsearch);
        ctx = this;
        act = this;
        setTitle("");
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//设置只竖屏
        initLayoutViews();
        mapView = (MapView) findViewById(R.id.Map_View);//获取地图控件引用
        mapView.onCreate(savedInstanceState);//在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，实现地图生命周期管理
        // initMapData calls mapView.getMap, so it has to follow mapView.onCreate.
        initMapData();
        DeviceId = CellmapManager.getDeviceId(this);
        Myapp = (GlobalDeclare) getApplication();
        // Read once here; signing in later does not change this copy.
        LoginState = Myapp.getLoginState();
        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);
        // Applies mapMode 1 (normal), which replaces the satellite type set in initMapData.
        initmapview();
        initEditTextStatus();
    }



    /**
     * Gets the map once, sets this activity as its listener for markers, clicks, camera and
     * touches, styles the location dot and registers this activity as the location source. Turning
     * the location layer on with this source lets the map call activate, which starts the location
     * client.
     */
    private void initMapData() {
        //获取地图对象
        if (aMap == null) {
            aMap = mapView.getMap();
            mUiSettings = aMap.getUiSettings();
        }//初始化地图

        // The layer is switched off here and on again below, after the style and the location
        // source have been set.
        aMap.setMyLocationEnabled(false);//取消默认蓝点
        aMap.setOnMarkerClickListener(this);
        aMap.setInfoWindowAdapter(this);
        aMap.setOnMapClickListener(this);
        aMap.setOnCameraChangeListener(this);
        aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
        aMap.setOnMapTouchListener(this);
        mUiSettings.setZoomControlsEnabled(true);//显示默认zoomControl
        mUiSettings.setRotateGesturesEnabled(false);//禁用旋转地图手势
        mUiSettings.setScaleControlsEnabled(true);//显示默认比例尺控件

        MyLocationStyle locationstyle = new MyLocationStyle();
        locationstyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker));
        locationstyle.strokeColor(Color.BLUE);
        locationstyle.radiusFillColor(Color.argb(50, 0, 0, 30));//定位圈的填充颜色
        locationstyle.strokeWidth(0);
        aMap.setMyLocationStyle(locationstyle);
        aMap.setLocationSource(this);// 设置定位监听
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);//设置定位图标方向、跟随方式

        // The map starts at zoom 16 while current_zoom_level starts at 17; the first camera change
        // brings the field in line with the map.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(16));

        list_neighcell = new ArrayList<Marker>();
        list_search_marker = new ArrayList<Marker>();
        mGesture = new GestureDetector(this, new GestureListener());
        // A hidden, draggable cell marker at a fixed start position; clickMyLocation makes it
        // visible and brings it to the top.
        current_cell_marker = aMap.addMarker(new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .position(new LatLng(22.935029,113.384377))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.cell))
                .visible(false)
                .title("当前基站")
                .snippet(currentcellinfo)
                .draggable(true));

        // Route results come back through onDriveRouteSearched.
        routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(this);
        // Holds the search history; Draw_Gsm_Search adds each result title and the history menu
        // item shows the list.
        MyManual  = new ManualSearchClass(this);
    }

    /**
     * Binds every widget and sends all their clicks to onClick. The two checkboxes have no case
     * there, so clicking one only toggles its state, which Gsm_Search_Thread reads at search time.
     */
    private void initLayoutViews() {

        SpinnerMnc = (Spinner) findViewById(R.id.spinner_simple);
        LacClearEditText= (ClearEditText)findViewById(R.id.ClearEditTextLac1);
        CellClearEditText= (ClearEditText)findViewById(R.id.ClearEditTextCell1);
        MyLocationButton = (ImageButton) findViewById(R.id.ImageButtonMyLocation);
        LocButton = (ImageButton) findViewById(R.id.ImageButtonLocationIcon);
        MyDestinationButton = (ImageButton) findViewById(R.id.ImageButtonDestination);
        MapmodeButton = (ImageButton) findViewById(R.id.ImageButtonMapmode);
        EraselButton = (ImageButton) findViewById(R.id.ImageButtonErase);
        StreetViewButton = (ImageButton) findViewById(R.id.ImageButtonStreetView);
        NaviButton = (ImageButton) findViewById(R.id.ImageButtonNavigation);
        GsmSearchView = (LinearLayout) findViewById(R.id.GsmSearchView);
        GsmSearchButton = (Button) findViewById(R.id.GsmSearchButton);
        checkBox1=(CheckBox)findViewById(R.id.box1);
        checkBox2=(CheckBox)findViewById(R.id.box2);
        MyLocationButton.setOnClickListener(this);
        LocButton.setOnClickListener(this);
        MyDestinationButton.setOnClickListener(this);
        MapmodeButton.setOnClickListener(this);
        EraselButton.setOnClickListener(this);
        StreetViewButton.setOnClickListener(this);
        NaviButton.setOnClickListener(this);
        GsmSearchButton.setOnClickListener(this);
        checkBox1.setOnClickListener(this);
        checkBox2.setOnClickListener(this);
   }

/*  设置或取消快捷方式   */
    public void SetShortCut(){
        // Toggles the "shortcut" flag in the "setting_info" preferences between 0 and 1; any
        // stored value other than 1 counts as unset and becomes 1. commit writes synchronously
        // before the toast is queued.
        SharedPreferences setInfo = getSharedPreferences("setting_info", ctx.MODE_PRIVATE);//从文件中读取数据
        int shortcut =setInfo.getInt("shortcut", 0);
        if (shortcut ==1) {//如果已设为快捷方式，则取消
            setInfo.edit().putInt("shortcut", 0).commit();
            feedback("取消快捷方式。");
        } else {//否则，将本页设为快捷方式
            setInfo.edit().putInt("shortcut", 1).commit();
            feedback("已将本页设为快捷方式，启动后直接进入本页面。");
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.manualsearch, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Returns true for every item, including ids that match no case.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                finish(); /*点击返回按钮*/
                break;
            case R.id.action_history1:
                // Passes the LoginState snapshot taken in onCreate, not the application's current
                // state.
                MyManual.CreateResultListAlert(LoginState);
                break;
            case R.id.action_lacsearch:
                Intent Lac_intent = new Intent();
                Lac_intent.setClass(this, LacSearchActivity.class );
                startActivity(Lac_intent);
                break;
            case R.id.action_setshortcut:
                SetShortCut();
                break;
            case R.id.action_share:
                CellmapActivityClass.share(aMap, act); //分享地图
                break;
            default:
                break;
        }
        return true;
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Any exception from the map's state saving is printed and the rest of saving goes on.
        try {
            mapView.onSaveInstanceState(outState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();//在activity执行onResume时执行mMapView.onResume()
        if(aMap.isMyLocationEnabled()==true){
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();//在activity执行onPause时执行mMapView.onPause()
    }

    @Override
    protected void onDestroy() {
        // The location client is stopped and released after the map is destroyed, so no fix
        // arrives after this point.
        super.onDestroy();
        mapView.onDestroy();//在activity执行onDestroy时执行mapView.onDestroy()
        deactivate();
    }


    /**
     * Builds and starts the location client only when none exists; a later call while it is
     * running just swaps the listener. The 1000 ms interval makes fixes arrive about once a
     * second, and mock locations are accepted.
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        mListener = listener;
        if (mlocationclient == null) {
            mlocationclient = new AMapLocationClient(this);
            mlocationoption = new AMapLocationClientOption();
            //设置定位监听
            mlocationclient.setLocationListener(this);
            //设置为高精度定位模式
            mlocationoption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位间隔,单位毫秒
            mlocationoption.setInterval(1000);
            mlocationoption.setWifiActiveScan(true);
            mlocationoption.setMockEnable(true);
            //设置定位参数
            mlocationclient.setLocationOption(mlocationoption);
            mlocationclient.startLocation();//启动定位
        }
    }

    @Override
    public void deactivate() {
        // Clearing the listener stops onLocationChanged from forwarding fixes, and nulling the
        // client lets the next activate build a new one. The map calls this, and so does
        // onDestroy.
        mListener = null;
        mListener = null;
        if (mlocationclient != null) {
            mlocationclient.stopLocation();
            mlocationclient.onDestroy();
        }
        mlocationclient = null;
    }



    /**
     * Only fixes with error code 0 are used, and only while a listener is attached. Each good fix
     * moves and rotates the dot, starts a reverse geocode whose answer arrives in
     * onRegeocodeSearched, and may start an asynchronous drive route query from the fix to
     * TargetLatLonPoint.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (mListener != null && amapLocation != null) {
            if (amapLocation != null
                    && amapLocation.getErrorCode() == 0) {
                mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
                float bearing = amapLocation.getBearing();
                aMap.setMyLocationRotateAngle(bearing);// 可以通过此方法设置小蓝点旋转的角度，使得小蓝点能够随着手机的方向旋转。
                mylat = amapLocation.getLatitude();
                mylng = amapLocation.getLongitude();

                // Runs on every good fix, so about one reverse geocode request per second while
                // location is active.
                MapNaviUtils.getAddressByLatlng(geocodeSearch, new LatLng(mylat, mylng));
                String loc = "Lat:" + Math.ceil(amapLocation.getLatitude() * 1000000) / 1000000 + "\r\n"
                        + "Lng:" + Math.ceil(amapLocation.getLongitude() * 1000000) / 1000000 + "\r\n";

                // The first fix re-plans at once; later fixes re-plan only when they are at least
                // 100 m from the previous fix. lastLocation moves with every fix, so at one fix
                // per second a device moving 50 m between fixes never triggers a re-plan.
                if(lastLocation!=null){
                    if(amapLocation.distanceTo(lastLocation)>=100&&IsPathPlanning==true&&TargetLatLonPoint!=null) {
                        final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude()), TargetLatLonPoint);
                        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, drivingMode, null, null, "");
                        routeSearch.calculateDriveRouteAsyn(query);//异步路径规划驾车模式查询

                    }
                }else{
                    if(IsPathPlanning==true&&TargetLatLonPoint!=null) {
                        final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude()),TargetLatLonPoint);
                        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, drivingMode,null, null, "");
                        routeSearch.calculateDriveRouteAsyn(query);//异步路径规划驾车模式查询

                    }
                }
                myLocation = amapLocation;
                lastLocation = amapLocation;

            }

        }
    }
    /**
     * Code 0 is taken as success; only a non-empty path list is drawn. The first path replaces any
     * earlier overlay, so one route is on the map at a time, and path planning is switched on so
     * later fixes re-plan and the navigation button appears.
     */
    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
        if (rCode == 0) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    driveRouteResult = result;
                    final DrivePath drivePath = driveRouteResult.getPaths()
                            .get(0);
                    if(drivingRouteOverlay!=null){drivingRouteOverlay.removeFromMap();}
                    drivingRouteOverlay = new DrivingRouteOverlay(
                            this, aMap, drivePath,
                            driveRouteResult.getStartPos(),
                            driveRouteResult.getTargetPos(), null);
                    drivingRouteOverlay.addToMap();
                    IsPathPlanning =true;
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



//初始化地图屏幕按钮控件及地图模式

    public void initmapview(){

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        SharedPreferences setInfo = getSharedPreferences("setting_info", ctx.MODE_PRIVATE);//从文件中读取数据
        SetMapMode(mapMode);
        setInfo.edit().putBoolean("IsRunFirst", false).commit();

        MyLocationButton.setImageResource(R.drawable.mylocation);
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

        // The NeighCellButton is created with the map but not kept in a field.
        NeighCellButton MyNeighCellButton = new NeighCellButton(this, aMap);

        StreetViewButton.setImageResource(R.drawable.streetview_48);
        StreetViewButton.setVisibility(View.INVISIBLE);
        StreetViewButton.getDrawable().setAlpha(250);
        NaviButton.setImageResource(R.drawable.navigate_48);
        NaviButton.getDrawable().setAlpha(250);
        NaviButton.setVisibility(View.INVISIBLE);
    }
    /**
     * Dispatches the screen buttons; the checkboxes also send clicks here but match no case.
     */
    @Override
    public void onClick(View v) {

        switch(v.getId()){

            case R.id.ImageButtonMyLocation:   //点击进行我的定位
                clickMyLocation();
                break;

            case R.id.ImageButtonLocationIcon:       //点击执行搜位
                clickLocation();
                break;

            case R.id.ImageButtonDestination: //点击输入目的地
                clickDestination();
                break;

            case R.id.ImageButtonMapmode:    //点击处理地图模式
                clickMapmode();
                break;

            case R.id.ImageButtonErase:      //点击清除地图
                // Removes every overlay from the map, including current_cell_marker, the route and
                // the search circles, while the marker fields and list_search_marker still hold
                // their references.
                aMap.clear();
                break;

            case  R.id.ImageButtonStreetView:
                clickStreetView();
                break;

            case R.id.ImageButtonNavigation:
                clickNavigation();
                break;

            // Runs the lookup only when both fields are non-blank after trimming; otherwise the
            // click only hides the input methods and shows no message.
            case R.id.GsmSearchButton:
                hideAllInputMethod();
                if (LacClearEditText.getText().toString().trim().equals("") ||
                    CellClearEditText.getText().toString().trim().equals("") ) {
                }else{
                    new KeyboardUtil(act, ctx, CellClearEditText, 1).hideKeyboard();
                    // POSITION_CELL (1) matches neither _Clear constant, so both fields lose
                    // focus.
                    setEditFoucus(POSITION_CELL);//输入法为隐藏状态下，设置焦点位置
                    // The dialog can be cancelled by the user, but the thread still runs and
                    // gsm_search_Handler dismisses the dialog when the result arrives.
                    progressDialog  =  ProgressDialog.show(this, "查询中...", "Please wait...", true, true);
                    Thread GsmSeachThread = new Gsm_Search_Thread();
                    GsmSeachThread.start();
                }
                break;
        }
    }

    /**
     * Only the field whose _Clear constant equals position gets focus. Any other value clears both.
     */
    private void setEditFoucus(int position) {
        setFoucusStatus(LacClearEditText,POSITION_LAC_Clear == position);
        setFoucusStatus(CellClearEditText,POSITION_CELL_Clear == position);
    }

    private void setFoucusStatus(ClearEditText editText, boolean needFocus) {
        if(needFocus){
            editText.requestFocus();
        }else{
            editText.clearFocus();
        }
    }


    /**
     * 0 shows the GSM search panel; any other value hides it but keeps its layout space.
     */
    private void setGsmGpsCdmaVisible(int position) {
        if (position == 0){
            GsmSearchView.setVisibility(View.VISIBLE);
        }else{
            GsmSearchView.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Registers the location source again, moves the camera to the last fix at the current zoom
     * and turns automatic centring back on. Exceptions from the map calls are printed and the rest
     * of the method still runs.
     */
    private void clickMyLocation() {
        try {
            LocButton.setImageResource(R.drawable.location_icon_48_1);
            aMap.setLocationSource(this);
            aMap.setMyLocationEnabled(true);
            aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);

        } catch (Exception e) {
            e.printStackTrace();
        }

        timerstatus ="on";
        IsAutoLocCenter  = true;
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                new LatLng(mylat, mylng), current_zoom_level));
        // Hides and then shows the cell marker before raising it above the other markers.
        current_cell_marker.setVisible(false);
        current_cell_marker.setVisible(true);
        current_cell_marker.setToTop();
    }

    private void clickLocation() {
    }

    private void clickDestination() {
    }

    /**
     * Toggles 1 and 2; because mapMode starts at 1 and only this method writes it, the map
     * alternates between normal and satellite.
     */
    private void clickMapmode() {
        switch (mapMode){
            case 1:mapMode=2;break;
            case 2:mapMode=1;break;
            default:break;
        }
        SetMapMode(mapMode);

    }

    /**
     * Does nothing until the first good fix sets myLocation. The position is converted with
     * PositionUtil.gcj02_To_Bd09 and passed as the string extras "lat" and "lng".
     */
    private void clickStreetView() {
    //转换为百度坐标后打开当前位置的实景地图
        if(myLocation!=null) {
            feedback("显示当前位置的实景地图！");
            Intent intent =new Intent();
            intent.setClass(ManualSearchActivity.this, StreetViewActivity_baidu.class) ;
            Gps bdgps = PositionUtil.gcj02_To_Bd09(myLocation.getLatitude(),myLocation.getLongitude());
            intent.putExtra("lat", Double.toString(bdgps.getWgLat()));
            intent.putExtra("lng", Double.toString(bdgps.getWgLon()));
            startActivity(intent);
        }

    }

    private void clickNavigation() {

    }


    /**
     * An index outside 0 to 2 leaves the map type unchanged.
     */
    public void SetMapMode(int menu_item_index) {
        switch(menu_item_index){//根据地图模式设置地图类型
            case 0:
                aMap.setMapType(AMap.MAP_TYPE_NIGHT);break;
            case 1:
                aMap.setMapType(AMap.MAP_TYPE_NORMAL);break;
            case 2:
                aMap.setMapType(AMap.MAP_TYPE_SATELLITE);break;
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }


    public void Notice() {
        String Notice = "请登录后，再进行操作！";
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(Notice).setTitle("温馨提示")
                .setPositiveButton("确  定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Returning true consumes the click, so the marker is raised and its window shown here; the
     * marker is remembered so a later map click can hide its window.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        hideAllInputMethod();
         current_marker = marker;
         current_marker.setToTop();
         current_marker.showInfoWindow();
        return true;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Only the last clicked marker's window is hidden; current_marker is null until a marker
        // has been clicked.
        if (current_marker != null) {
            current_marker.hideInfoWindow();
        }
        hideAllInputMethod();
    }
    @Override
    public void onCameraChange(CameraPosition position) {
         // Called repeatedly during a camera move, so the field tracks the zoom as it changes.
         current_zoom_level = position.zoom;
    }

    @Override
    public void onCameraChangeFinish(CameraPosition position) {

    }


    /**
     * Map touches go to the same gesture detector as view touches, so a scroll or fling on the map
     * turns off automatic centring.
     */
    @Override
    public void onTouch(MotionEvent event) {
    mGesture.onTouchEvent(event);}


    /**
     * Posts through the main-thread handler, so worker threads can call it; the toast appears
     * later, not before this method returns.
     */
    public void feedback(final String message) {
        handler.post(new Runnable() {
            public void run() {
                Toast toast=Toast.makeText(ManualSearchActivity.this,message,Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }

    /**
     * Installs the custom-keyboard click behaviour on both fields, keyed by the _Clear constants,
     * so tapping a field focuses that field alone.
     */
    private void initEditTextStatus() {
        LacClearEditText.setTextIsSelectable(true);
        CellClearEditText.setTextIsSelectable(true);
        SetClearEditText(LacClearEditText,POSITION_LAC_Clear);
        SetClearEditText(CellClearEditText, POSITION_CELL_Clear);
    }

    /**
     * Same as SetClearEditText, plus a focus listener that makes the field non-focusable again
     * when it loses focus, so the next tap is a click and reopens the custom keyboard.
     */
    private void SetEditText(final EditText temp_edit_text, final int position) {
        temp_edit_text.setFocusable(false);
        temp_edit_text.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                hideAllInputMethod();// 隐藏系统输入法后显示自定义键盘
                new KeyboardUtil(act, ctx, temp_edit_text, 1).showKeyboard();
                setEditFoucus(position);
                IsKeyboardShowed = true;
                temp_edit_text.setFocusable(true);
                temp_edit_text.setFocusableInTouchMode(true);
                temp_edit_text.requestFocus();
                temp_edit_text.requestFocusFromTouch();
            }
        });

        temp_edit_text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b==false){
                    temp_edit_text.setFocusable(false);
                }
            }
        });


    }
    /**
     * The field starts non-focusable, so the first tap arrives as a click instead of opening the
     * system keyboard. The click hides the system input, shows KeyboardUtil's keyboard and only
     * then makes the field focusable and focuses it. No focus-loss listener is set, so the field
     * stays focusable after its first tap.
     */
    private void SetClearEditText(final ClearEditText temp_edit_text, final int position) {
        temp_edit_text.setFocusable(false);
        temp_edit_text.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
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
    }

    /**
     * Hides the system keyboard for both fields and clears their focus; the custom keyboard is
     * left as it is.
     */
    private void hideAllInputMethod() {
        Utils.hideEditSoftKeyBoard(this,LacClearEditText);
        Utils.hideEditSoftKeyBoard(this,CellClearEditText);
        LacClearEditText.clearFocus();
        CellClearEditText.clearFocus();
    }

    /**
     * currentAddress is replaced on every successful reply; a failed one keeps it.
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        if (rCode == 1000 && regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null) {
            RegeocodeAddress regeocodeAddress = regeocodeResult.getRegeocodeAddress();
            currentAddress = regeocodeAddress.getFormatAddress();
        }
      }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
    }

    /**
     * Runs the network lookup off the main thread and hands the result back through
     * gsm_search_Handler. Each search starts a new thread, so Looper.prepare runs once per thread.
     */
    private class Gsm_Search_Thread extends Thread {

        @Override
        public void run() {
            Looper.prepare();
            try {
                // mnc is set only when the spinner label matches one of these three strings. Any
                // other label leaves the value from the previous search, or null on the first.
                if(SpinnerMnc.getSelectedItem().toString().equals("mnc=0")){
                    mnc = "0";
                }
                if(SpinnerMnc.getSelectedItem().toString().equals("mnc=1")){
                    mnc = "1";
                }
                if(SpinnerMnc.getSelectedItem().toString().equals("mnc=11")) {
                    mnc = "11";
                }

                // With checkBox1 checked, both inputs are read as hexadecimal and sent as decimal
                // strings, e.g. "1A2B" becomes "6699". Input that is not valid hex throws
                // NumberFormatException, which is caught below as "error". Unchecked, the text is
                // sent exactly as typed. radix records which base was used.
                if(checkBox1.isChecked()==true){
                    lac =  Integer.parseInt(LacClearEditText.getText().toString(),16)+"";
                    cid =  Long.parseLong(CellClearEditText.getText().toString(),16)+"";
                    radix ="16";
                }else{
                    lac = LacClearEditText.getText().toString();
                    cid = CellClearEditText.getText().toString();
                    radix ="10";
                }

                if(checkBox2.isChecked()==true){

                }

                // Built from the text as typed, not the converted values; with mnc 0 and hex input
                // "1A2B" and "FF" the title is "0-1A2B-FF[16]".
                markertitle = mnc+"-"+LacClearEditText.getText().toString()+"-"+CellClearEditText.getText().toString()+"["+radix+"]";

                // LoginState is read once in onCreate, so logging in while this screen is open
                // does not switch to the account lookups. Signed-in users pick the LTE or GSM
                // lookup with checkBox2. Otherwise the device-id lookup runs and checkBox2 has no
                // effect.
                if(LoginState){
                    String userid = Myapp.getAccounts();
                    String password = Myapp.getAccountsPassWord();
                    if(checkBox2.isChecked()==true){
                        GsmSearchResult = mApiManager.Lte2Gps("460",mnc,lac,cid,userid,password); //LTE查询接口
                    }else{
                        GsmSearchResult = mApiManager.Cell2Gps_userid("460",mnc,lac,cid,userid,password);//GSM查询接口
                    }
                }else {
                    // Lookup keyed by the device id used when nobody is signed in.
                    GsmSearchResult = mApiManager.GetCell2Gps_freelimit(DeviceId,"460",mnc,lac,cid);
                }
            } catch (Exception e) {
                GsmSearchResult = "error";
            }
            // Sent on success and on error alike, so the progress dialog is dismissed either way.
            gsm_search_Handler.sendMessage(gsm_search_Handler.obtainMessage());
        }
    }

    /**
     * Created on the main thread with the activity, so handleMessage runs there and may touch
     * views. "null" and "error" share one message, "freeoveruse" and "overuse" get their own; any
     * other string counts as success and is parsed.
     */
    private Handler gsm_search_Handler = new Handler() {
        public void handleMessage(Message msg) {
            progressDialog.dismiss();
            String message ="";
            if (GsmSearchResult.equals("null")||GsmSearchResult.equals("error")||
                GsmSearchResult.equals("freeoveruse")||GsmSearchResult.equals("overuse")) {
                if(GsmSearchResult.equals("freeoveruse")){message = "免费使用超量，请登录后继续使用。";}
                if(GsmSearchResult.equals("null")||GsmSearchResult.equals("error")){
                    message = "该数据未收录，或输入有误。可尝试Lac范围查询进行模糊搜索。";}
                if(GsmSearchResult.equals("overuse")){
                    message = "当天使用次数超量，请明天继续使用。";}

                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                builder.setMessage(message).setTitle("提示")
                        .setPositiveButton("确  定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }else {
                Draw_Gsm_Search();
                feedback("查询完成。");
            }
        }
    };


    //屏幕中绘制查询位置图标、信息、圈等
    public void Draw_Gsm_Search(){
        try{
            String[] cellinfo = GsmSearchResult.split(",");
            EndLac = cellinfo[1];
            EndCell = cellinfo[2];
            EndAddress = cellinfo[7];
            EndCellInfo = "Mnc: "+ mnc +"\n" + "Lac: "+cellinfo[1]+" - "+"Cell: "+cellinfo[2] +"\n"
                    +"Lat: "+cellinfo[3]+"\n"+"Lng: "+cellinfo[4]+"\n"+
                    CellmapManager.CharCut("地址: "+cellinfo[7],CellmapManager.CharCutNumber)+"\n"+
                    "范围："+cellinfo[8] +"米";

            Double slat = Double.parseDouble(cellinfo[5]);
            Double slng = Double.parseDouble(cellinfo[6]);
            // Parsed again from fields 5 and 6 and truncated toward zero after scaling.
            endlat = (int) (Double.parseDouble(cellinfo[5])*1E6);
            endlng = (int) (Double.parseDouble(cellinfo[6])*1E6);
            // The marker icon is a small layout labelled "LAC-cell", rendered to a bitmap.
            View Custom_Marker_View = LayoutInflater.from(this).inflate(R.layout.custom_marker_1,null);
            TextView cellidText = (TextView) Custom_Marker_View.findViewById(R.id.cid_textview);
            cellidText.setText(cellinfo[1]+"-"+cellinfo[2]);
            //将自定义标记视图转换为位图
            Bitmap custom_marker_bitmap = mCellmapManager.getBitmapFromView(Custom_Marker_View);
            search_marker=aMap.addMarker(new MarkerOptions()
                    .anchor(0.5f, 0.5f)
                    .position(new LatLng(slat, slng))
                    .icon(BitmapDescriptorFactory.fromBitmap(custom_marker_bitmap))
                    .title(markertitle)
                    .snippet(EndCellInfo)
                    .draggable(true));

            // Adds the title to the search history shown from the menu.
            MyManual.updatelist(markertitle);

            //添加查询范围圆圈
            CircleOptions circleOptions = new CircleOptions();
            // The radius is a fixed 400 m and does not use the range in field 8.
            circleOptions.center(new LatLng(slat,slng)).radius(400).strokeColor(Color.BLUE)
                    .fillColor(Color.TRANSPARENT).strokeWidth(3);
            // Only the newest circle is kept in the field; earlier circles stay on the map until
            // it is cleared.
            circle = aMap.addCircle(circleOptions);

            list_search_marker.add(search_marker);
            // Caps the zoom at 15, so a camera at 17 zooms out to 15 on the result while one at 12
            // stays at 12.
            if(current_zoom_level>15){current_zoom_level=15;}
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(slat, slng), current_zoom_level));
        }catch(Exception e){
            feedback(GsmSearchResult);
            feedback(e.toString());
        }
    }

    /**
     * Adds a marker with the bluecell icon at a fixed coordinate, records it in list_search_marker
     * and zooms to 12 there; exceptions are printed.
     */
    public void Draw_marker(){
        try{
            Double slat = Double.parseDouble("29.375296");
            Double slng = Double.parseDouble("113.088501");
            search_marker=aMap.addMarker(new MarkerOptions()
                    .anchor(0.5f, 0.5f)
                    .position(new LatLng(slat, slng))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.bluecell))
                    .title("经纬度查询")
                    .snippet("hello")
                    .draggable(true));
            list_search_marker.add(search_marker);
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(slat, slng), 12));

        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Feeds the view's touches to the gesture detector and returns whether it handled them, so the
     * view's own handling runs when it did not.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        boolean handled = mGesture.onTouchEvent(motionEvent);
         feedback("llll------"+lastGesture+"---"+IsAutoLocCenter);
        return handled;
    }

    /**
     * Name of the most recent gesture seen by GestureListener; it is shown only in the toast in
     * onTouch.
     */
    String lastGesture = "null";
    /**
     * Records each gesture's name and returns the default answer; only scroll and fling also
     * switch off automatic centring.
     */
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
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            lastGesture = "Fling";
            IsAutoLocCenter = false;//关闭自动视野跟随
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            lastGesture = "LongPress";
            super.onLongPress(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            lastGesture = "Scroll";
            IsAutoLocCenter = false;//关闭自动视野跟随
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            lastGesture = "SingleTapUp";
            return super.onSingleTapUp(e);
        }
    }

    /**
     * A marker with a null or empty title gets the home layout; every titled marker, including
     * current_cell_marker and search results, gets the search layout with its extra buttons.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        View infoWindow;
        if (TextUtils.isEmpty(marker.getTitle())) { /*当前定位点*/
            infoWindow = getLayoutInflater().inflate(R.layout.home_infowindow, null);
            SetHomeInfoWindow(infoWindow, marker);
        } else {
            infoWindow = getLayoutInflater().inflate(R.layout.infowindow_manualsearch, null);
            SetMarkerInfoWindow(infoWindow,marker);
        }
        return infoWindow;
    }

    /**
     * Fills the home window: the title falls back to a fixed label, and the text is the snippet or
     * else the last fix and address. Its two buttons open neighbour cells (signed-in users only)
     * and street view. Exceptions are printed and the window is returned as far as it got.
     */
    private void SetHomeInfoWindow(View infoWindow,Marker marker) {
        try {
            TextView marker_name = (TextView)infoWindow.findViewById(R.id.marker_name);
            marker_name.setText(TextUtils.isEmpty(marker.getTitle())?"当前定位":marker.getTitle());

            TextView name = (TextView) infoWindow.findViewById(R.id.inforwindow_text);
            // Math.ceil on the value times 1e6 rounds up to six decimals, e.g. 22.1234561 becomes
            // 22.123457; the address reads "null" until the first reverse geocode succeeds.
            String loc = "Lat：" + Math.ceil(mylat * 1000000) / 1000000 + "\r\n"
                    + "Lng：" + Math.ceil(mylng * 1000000) / 1000000 + "\r\n"+
                    CellmapManager.CharCut("地址: "+currentAddress,CellmapManager.CharCutNumber);//定制信息内容

            name.setText(TextUtils.isEmpty(marker.getSnippet())?loc:marker.getSnippet());

            TextView neighcell_button = (TextView) infoWindow.findViewById(R.id.inforwindow_btn1);
            neighcell_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Login state is read from the application at click time, not from
                    // LoginState.
                    if (Myapp.getLoginState() == false) {
                        String userallow = "1、会员功能，请登录后使用\r\n2、本功能可附近基站";
                        AlertDialog.Builder builder = new AlertDialog.Builder(act);
                        builder.setMessage(userallow).setTitle("显示附近基站")
                                .setCancelable(true)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alert = builder.create(); //创建对话框
                        alert.show(); //显示对话框
                    } else {
                        marker.hideInfoWindow();//隐藏弹窗
                        NeighCellButton neigCell = new NeighCellButton(act,aMap);
                        neigCell.ShowChooseListAlert(marker.getPosition());
                    }
                }
            });

            TextView streetview_button = (TextView)infoWindow.findViewById(R.id.inforwindow_btn2);
            streetview_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LatLng position = marker.getPosition();
                    Intent intent =new Intent();
                    intent.setClass(ManualSearchActivity.this, StreetViewActivity_baidu.class) ;
                    Gps bdgps = PositionUtil.gcj02_To_Bd09(position.latitude,position.longitude);
                    intent.putExtra("lat", Double.toString(bdgps.getWgLat()));
                    intent.putExtra("lng", Double.toString(bdgps.getWgLon()));
                    // The street view screen gets the converted coordinates as strings and the
                    // map's own coordinates as doubles under "glat" and "glng".
                    intent.putExtra("glat", position.latitude);
                    intent.putExtra("glng", position.longitude);
                    startActivity(intent);
                }
            });

        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills a search marker's window like the home one and wires four buttons: navigation, street
     * view, neighbour cells and monitoring. Only navigation checks the login state, and only
     * street view and navigation read the marker's position; exceptions are printed.
     */
    private void SetMarkerInfoWindow(View infoWindow,Marker marker) {try {
        TextView marker_name = (TextView)infoWindow.findViewById(R.id.marker_name);
        marker_name.setText(TextUtils.isEmpty(marker.getTitle())?"当前定位":marker.getTitle());

        TextView name = (TextView) infoWindow.findViewById(R.id.inforwindow_text);
        String loc = "Lat：" + Math.ceil(mylat * 1000000) / 1000000 + "\r\n"
                + "Lng：" + Math.ceil(mylng * 1000000) / 1000000 + "\r\n"+
                CellmapManager.CharCut("地址: "+currentAddress,CellmapManager.CharCutNumber);//定制信息内容

        name.setText(TextUtils.isEmpty(marker.getSnippet())?loc:marker.getSnippet());

        TextView route_search_button = (TextView) infoWindow.findViewById(R.id.inforwindow_btn1);
        route_search_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Signed-out users get a dialog; signed-in users start navigation only after a fix
                // has set myLocation, and otherwise the click does nothing.
                if(Myapp.getLoginState()==false){
                    String userallow="1、会员功能，请登录后使用\r\n2、本功能可对目标基站位置进行实时路径规划及语音导航";
                    AlertDialog.Builder builder = new AlertDialog.Builder(ManualSearchActivity.this);
                    builder.setMessage(userallow).setTitle("路径规划导航").setCancelable(true)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();//创建对话框
                    alert.show();//显示对话框
                }else if(myLocation!=null){
                    //选择地图应用进行导航
                    MapNaviUtils.selectMap(ManualSearchActivity.this, myLocation.getLatitude(),myLocation.getLongitude(),
                            marker.getPosition().latitude,marker.getPosition().longitude);
                }
            }
        });

        TextView streetview_button = (TextView)infoWindow.findViewById(R.id.inforwindow_btn2);
        streetview_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LatLng position = marker.getPosition();
                Intent intent =new Intent();
                intent.setClass(ManualSearchActivity.this, StreetViewActivity_baidu.class) ;

                Gps bdgps = PositionUtil.gcj02_To_Bd09(marker.getPosition().latitude, marker.getPosition().longitude);
                intent.putExtra("lat", Double.toString(bdgps.getWgLat()));
                intent.putExtra("lng", Double.toString(bdgps.getWgLon()));
                intent.putExtra("glat", position.latitude);
                intent.putExtra("glng", position.longitude);
                startActivity(intent);
            }
        });

        TextView neigcell_button = (TextView)infoWindow.findViewById(R.id.inforwindow_btn3);
        neigcell_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                // No login check here, unlike the neighbour-cell button in the home window.
                NeighCellButton  neig = new NeighCellButton(act,aMap);
                neig.ShowChooseListAlert(marker.getPosition());
            }});


        TextView alarm_button = (TextView)infoWindow.findViewById(R.id.inforwindow_btn4);
        alarm_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage("将该基站添加到监控列表？").setTitle("基站监测")
                        .setCancelable(true)
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // A new AlarmClass replaces MyAlarm on each confirmation and adds
                                // the marker's title to the monitoring list.
                                MyAlarm = new AlarmClass(act);
                                MyAlarm.updateListArray(mContext, marker_name.getText().toString());
                            }
                        });
                AlertDialog alert = builder.create(); //创建对话框
                alert.show(); //显示对话框
            }});
    } catch (Exception e) {
        e.printStackTrace();
    }
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }
    
    @Override
    public void onBackPressed() {
        // The first back press closes the custom keyboard opened by any field tap, always going
        // through LacClearEditText; the next back press closes the screen.
        if (IsKeyboardShowed) {
            new KeyboardUtil(act, ctx, LacClearEditText, 1).hideKeyboard();
            IsKeyboardShowed = false;
        } else {
            finish();
        }
    }

    /**
     * Asks for confirmation, with the app version in the title; Yes sends a home-screen intent and
     * then kills this app's own process, while No only closes the dialog.
     */
    public void onBackPressed_local(Activity context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("退出程序？").setTitle("Cellmap "+AppUtils.getVersionName(this))
                .setCancelable(true)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        int pid = android.os.Process.myPid();
                        android.os.Process.killProcess(pid);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }





}
