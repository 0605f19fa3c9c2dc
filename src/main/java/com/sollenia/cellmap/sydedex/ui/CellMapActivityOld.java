/*
 * Main map screen of the app. It shows an AMap map and acts as that map's location source, so
 * fixes from an AMapLocationClient move the location dot. Each fix is reverse-geocoded into an
 * address that is kept here and in the application object. A CellLocationNow instance supplies
 * neighbour-cell text and the cell markers used for camera fitting, and the lifecycle methods stop
 * and continue it along with the MapView. A Timer posts a message every three seconds to a
 * main-thread Handler, which reads the serving GSM or CDMA cell and plays a sound when it matches
 * the alarm target. Scroll and fling gestures on the map stop fixes from recentring the camera
 * until the my-location button turns recentring back on.
 */
package com.sollenia.cellmap.sydedex.ui;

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
import android.location.GpsSatellite;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.CellLocation;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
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
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.navi.AMapNavi;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener;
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
import com.sollenia.cellmap.sydedex.StreetViewActivity_baidu;
import com.sollenia.cellmap.sydedex.UpdateManager;
import com.sollenia.cellmap.sydedex.util.AppUtils;
import com.sollenia.cellmap.sydedex.util.MapNaviUtils;
import com.sollenia.cellmap.sydedex.widget.BottomMenu1;
import com.sollenia.cellmap.sydedex.widget.BottomMenu2;
import com.sollenia.cellmap.myclass.CellmapManager;
import com.sollenia.cellmap.myclass.Gps;
import com.sollenia.cellmap.myclass.PositionUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements LocationSource itself, so AMap drives the location client through activate and
 * deactivate. It also registers itself for map touches, camera moves, map and marker clicks, info
 * windows, geocode results and view clicks, which puts every callback in this one class and lets
 * them share its fields.
 */
public class CellMapActivityOld extends AbstractBaseActivity implements AMapLocationListener, LocationSource, OnTouchListener, OnMapTouchListener
        , OnCameraChangeListener, OnMapClickListener, OnMarkerClickListener, InfoWindowAdapter, OnGeocodeSearchListener, OnClickListener
{
    View AlarmDialogView;
    View AlarmDisplayDialogView;
    LayoutInflater AlarmDisplayFactory;
    LayoutInflater AlarmFactory;
    EditText CellBidEditText;
    EditText LacNidEditText;
    EditText MncSidEditText;
    RadioButton RadioButton10;
    RadioButton RadioButton16;
    TextView TargetCidText;
    /**
     * Target cell for the alarm check in alarmhandler. On GSM, alarm_lac is compared with the LAC
     * and alarm_cid with the cell id. On CDMA, alarm_lac is compared with the network id and
     * alarm_cid with the base-station id.
     */
    public int alarm_cid;
    public int alarm_lac;
    public int alarm_mnc;
    /**
     * Both hold the latest fix whose error code was 0. myLocation stays null until the first such
     * fix, and the my-location and route buttons check for that before using it.
     */
    private AMapLocation lastLocation, myLocation;
    private AMap aMap = null;// 地图控制器
    private MapView mapView = null;// 地图块
    /**
     * Built lazily in activate and destroyed and set to null in deactivate, so null means location
     * updates are stopped.
     */
    private AMapLocationClient mlocationclient;
    private AMapLocationClientOption mlocationoption;
    private UiSettings mUiSettings;
    private GeocodeSearch geocodeSearch;
    private Circle circle;

    /**
     * Replaced with a fresh instance by the clear menu item. onLocationChanged reads its neighbour
     * text, the camera-fitting methods read its markers, and onPause, onStop, onResume and
     * onDestroy stop, continue or end it.
     */
    private CellLocationNow cellLocation;
    private RouteSearch routeSearch;
    /**
     * Callback handed over by AMap in activate and cleared in deactivate. onLocationChanged drops
     * every fix while it is null.
     */
    private LocationSource.OnLocationChangedListener mListener;

    /**
     * Updated by onCameraChange, so recentring on a new fix keeps the zoom the user last chose
     * instead of snapping back to 17.
     */
    private float current_zoom_level = 17f;
    private AMapNavi mapNavi = null;	// 导航
    private int drivingMode = 0;
    private Marker current_marker, current_cell_marker, neigh_cell_marker;
    private Boolean IsPathPlanning = false;
    private Boolean IsToShowNeighCell = false;
    /**
     * Coordinates of the latest accepted fix. Both info windows print them, and before the first
     * fix they read 0.
     */
    private double mylat = 0, mylng = 0;
    /**
     * Set by onRegeocodeSearched. Until the first result arrives it is null, so string
     * concatenation in the info windows renders it as the text null.
     */
    private String currentAddress;
    /**
     * Drives alarmtask. It is scheduled once in initBaseData.
     */
    private Timer AlarmTimer = new Timer();

    private ProgressDialog progressDialog;
    private TextView textView, GpsInfo_textview;

    private ProgressBar TimerBar = null;
    private ImageButton StreetViewButton, MyLocationButton, MyDestinationButton, NaviButton, AlarmButton;
    private MapModeButton mapModeButton;
    private NeighCellButton _neighCellButton;
    private Button search_gsm_button, search_more_button, more_menu_button;
    private DriveRouteResult driveRouteResult;//驾车模式查询结果
    private DrivingRouteOverlay drivingRouteOverlay;//路线图层
    private LatLonPoint TargetLatLonPoint;
    private List<Marker> list_neighcell, list_search_marker;
    private GestureDetector mGesture = null;

    private GlobalDeclare Myapp;
    /**
     * Used only as the snippet of current_cell_marker when that marker is created.
     */
    private String currentcellinfo = "Welcome to Cellmap!";
    private TelephonyManager tm;
    private String gpsStatus = "";
    /**
     * Written by alarmhandler on each tick: the GSM pair here, the CDMA triple on the next line.
     */
    private int currentlac = 0;
    private int currentcellid = 0;
    private int current_bid = 0, current_nid = 0, current_sid = 0;
    private int TimerMax = 20;
    private SoundPool soundPool;
    private String signal_Strength = "";
    /**
     * Loaded from the alarm_setting_info preferences in initdata and again in each onResume. The
     * alarm handler plays the sound only while it is true.
     */
    boolean IsAlarmOn = false;
    /**
     * Set to false by scroll and fling gestures and back to true by the my-location button. While
     * it is true, each fix animates the camera onto the device position.
     */
    boolean IsAutoLocCenter = true;
    private CellmapManager mCellmapManager = new CellmapManager();
    private CellmapActivityClass mCellmapActivityClass = new CellmapActivityClass();
    private String LocProvider = "";
    private List<GpsSatellite> numSatelliteList = new ArrayList<>();
    private List<String> NeighCellList;

    /**
     * Inflates R.menu.main and leaves the return value to the superclass.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Handles the menu items: cell detail screen, clear map, batch query (login required) and
     * share. Whatever the item, it returns true, so the event never reaches the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {

        if (item.getItemId() == R.id.action_cellinfo)
        {
            Intent cellinfoIntent = new Intent();
            cellinfoIntent.setClass(CellMapActivityOld.this, CellinfoDetailActivity.class);
            startActivity(cellinfoIntent);
        }
        else if (item.getItemId() == R.id.action_clear)
        {
            // Removes every overlay, including current_cell_marker. The old CellLocationNow is
            // ended and a fresh one is started.
            aMap.clear();
            cellLocation.onDestroy();
            cellLocation = new CellLocationNow(this);
            cellLocation.start();
        }
        else if (item.getItemId() == R.id.action_batch)
        {
            // Logged-out users get a dismissible dialog, and the batch screen is not opened.
            if (!Myapp.getLoginState())
            {
                String tips = "请登录后使用\r\n";
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(tips).setTitle("批量查询").setCancelable(true).setPositiveButton("确定", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.cancel();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
            else
            {
                Intent batchIntent = new Intent();
                batchIntent.setClass(CellMapActivityOld.this, BatchQueryActivity.class);
                startActivity(batchIntent);
            }
        }
        // Kept as a separate if instead of joining the else chain. Because the ids differ, at most
        // one branch runs for any item.
        if (item.getItemId() == R.id.action_share)
        {
            share(CellMapActivityOld.this);
        }
        return true;
    }

    /**
     * Supplies the layout whose views initViews looks up with findViewById.
     */
    @Override
    protected void initBaseView()
    {
        super.initBaseView();
        setContentView(R.layout.main);
    }

    /**
     * The order matters. initViews assigns aMap and the buttons, and initmapview,
     * initLocationStyles and initMapParams all dereference them. geocodeSearch only exists after
     * initMapParams.
     */
    @Override
    protected void initBaseData(Bundle savedInstanceState)
    {
        super.initBaseData(savedInstanceState);
        this.Myapp = (GlobalDeclare) getApplication();

        // Reads the alarm switch before any view exists. Its file deletions do not depend on the
        // map.
        initdata();
        initActionBars();
        initViews(savedInstanceState);
        initmapview();
        initLocationStyles();
        initMapParams();

        // Login and the about message run after the map setup, so any dialog they show appears
        // over a ready map.
        mCellmapActivityClass.AutoLoginCellmap(CellMapActivityOld.this, mContext, Myapp);
        mCellmapActivityClass.ShowAboutMessage(mContext);

        // Created after the map is configured, because it is given this activity and its markers
        // and neighbour text are read from here later.
        cellLocation = new CellLocationNow(this);
        cellLocation.start();

        // The first tick comes after 2000 ms, then one every 3000 ms. Each tick only posts a
        // message, so the cell read and the sound run on the handler's thread.
        AlarmTimer.schedule(alarmtask, 2000, 3000);

        // Compares the installed version name against update information once per start.
        UpdateManager mUpdateManager = new UpdateManager(this);
        mUpdateManager.checkUpdateInfoAtStart(AppUtils.getVersionName(this));
    }

    /**
     * Registers listeners on the buttons, the geocoder and the map. It dereferences fields that
     * initViews and initMapParams assign, so those must have run first.
     */
    @Override
    protected void initBaseEvent()
    {
        super.initBaseEvent();
        // 注册监听
        MyLocationButton.setOnClickListener(this);
        AlarmButton.setOnClickListener(this);
        MyDestinationButton.setOnClickListener(this);
        StreetViewButton.setOnClickListener(this);
        NaviButton.setOnClickListener(this);
        search_gsm_button.setOnClickListener(this);
        search_more_button.setOnClickListener(this);
        more_menu_button.setOnClickListener(this);
        geocodeSearch.setOnGeocodeSearchListener(this);//逆地理事件监听
        aMap.setOnMapClickListener(this);
        aMap.setOnCameraChangeListener(this);
        aMap.setOnMapTouchListener(this);
    }

    /**
     * Reads the UI settings and creates the geocoder and route search. It also registers this
     * activity for marker clicks and custom info windows, turns on the zoom buttons and scale bar,
     * and turns off rotation gestures.
     */
    private void initMapParams()
    {
        mUiSettings = aMap.getUiSettings();//用于进行一些地图上的设置
        geocodeSearch = new GeocodeSearch(this); //逆地理信息查询
        aMap.setOnMarkerClickListener(this); //标注点击事件
        aMap.setInfoWindowAdapter(this);//自定义标注内容
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);//设置地图类型
        mUiSettings.setZoomControlsEnabled(true);//设置地图的缩放按钮控件的可见状态
        mUiSettings.setRotateGesturesEnabled(false);//设置地图的旋转地图的手势是否可用
        mUiSettings.setScaleControlsEnabled(true);
        routeSearch = new RouteSearch(this);//初始化route
    }

    /**
     * Clears the action bar title and locks the screen to portrait.
     */
    private void initActionBars()
    {
        getSupportActionBar().setTitle("");
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Binds the widgets, takes the map controller from the MapView and sets up the map-mode and
     * neighbour-cell buttons. It also prepares the alarm sound, the telephony service, the marker
     * lists and the gesture detector.
     */
    private void initViews(Bundle savedInstanceState)
    {
        mapNavi = AMapNavi.getInstance(getApplicationContext());//初始化 mapNavi
        mapView = ((MapView) findViewById(R.id.Map_View));
        search_gsm_button = (Button) findViewById(R.id.buttonSearchGsm);
        search_more_button = (Button) findViewById(R.id.buttonExit);
        more_menu_button = (Button) findViewById(R.id.buttonMore);
        GpsInfo_textview = (TextView) findViewById(R.id.TextViewGps);
        TimerBar = (ProgressBar) findViewById(R.id.progress_time);//进度条
        MyLocationButton = (ImageButton) findViewById(R.id.ImageButtonMyLocation);
        MyDestinationButton = (ImageButton) findViewById(R.id.ImageButtonDestination);
        StreetViewButton = (ImageButton) findViewById(R.id.ImageButtonStreetView);
        AlarmButton = (ImageButton) findViewById(R.id.ImageButtonAlarmIcon);
        NaviButton = (ImageButton) findViewById(R.id.ImageButtonNavigation);

        // getMap is called only when aMap is still unset.
        if (aMap == null)
        {
            aMap = mapView.getMap();
        }
        mapModeButton = new MapModeButton(this, aMap);
        // Passes the saved bundle to the map view. This is the same bundle that
        // onSaveInstanceState fills through mapView.onSaveInstanceState.
        mapView.onCreate(savedInstanceState);
        NeighCellButton neighCellButton = new NeighCellButton(this, aMap);
        neighCellButton.SetMapButton();

        // Pool of up to 10 streams on the music stream. The alarm handler plays sound id 1, and
        // this is the only load into the pool.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
        soundPool.load(this, R.raw.alarm8, 1);

        tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        list_neighcell = new ArrayList<>();
        list_search_marker = new ArrayList<>();

        // Receives map touches through onTouch(MotionEvent). GestureListener turns scroll and
        // fling into IsAutoLocCenter = false.
        mGesture = new GestureDetector(this, new GestureListener());

        GpsInfo_textview.setVisibility(View.VISIBLE);
    }


    /**
     * Styles the location dot and its accuracy circle, makes this activity the location source,
     * enables my-location, zooms to 16, and adds a hidden marker for the current cell.
     */
    private void initLocationStyles()
    {
        //---------------设置地图默认样式----------------------
        MyLocationStyle locationStyle = new MyLocationStyle();
        locationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker));
        locationStyle.strokeColor(Color.BLUE);// 设置圆形的边框颜色
        locationStyle.radiusFillColor(Color.argb(50, 0, 0, 30));// 设置圆形的填充颜色
        // Width 0 means the blue stroke colour set above never shows, so only the translucent fill
        // marks accuracy.
        locationStyle.strokeWidth(0);
        locationStyle.myLocationType(6);
        aMap.setMyLocationStyle(locationStyle);
        // With this activity as source, enabling my-location on the next line makes AMap call
        // activate, which starts the location client.
        aMap.setLocationSource(this);// 设置定位监听
        aMap.setMyLocationEnabled(true);

        aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
        // Created hidden at fixed coordinates with a title. Because the title is not empty,
        // getInfoWindow would give it the marker layout. aMap.clear in the clear menu item removes
        // it.
        current_cell_marker = aMap.addMarker(new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .position(new LatLng(22.935029, 113.384377))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.cell))
                .visible(false)
                .title("当前基站")
                .snippet(currentcellinfo)
                .draggable(false));
    }

    /**
     * Deletes the two cell data files under /sdcard/CellMap on every start, then reads the saved
     * alarm switch, which defaults to off.
     */
    public void initdata()
    {
        File gsmfile = new File("/sdcard/CellMap/GsmCellData.txt");
        gsmfile.delete();
        File cdmafile = new File("/sdcard/CellMap/CdmaCellData.txt");
        cdmafile.delete();

        // Mode 0 is Context.MODE_PRIVATE. onResume reads the same file and key.
        SharedPreferences settings = getSharedPreferences("alarm_setting_info", 0);
        IsAlarmOn = settings.getBoolean("alarm_status", false);
    }

    /**
     * Sets the progress bar range, prepares the app folder and keeps the screen on while this
     * window is visible. It also records that the first run has happened, shows the help message,
     * and sets the button images and visibility.
     */
    public void initmapview()
    {
        TimerBar.setMax(TimerMax);
        mCellmapManager.InitCellmapFolder();
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        SharedPreferences setInfo = getSharedPreferences("setting_info", 0);
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);

        // The flag is read and then overwritten with false at once, so only the very first launch
        // can read true.
        boolean isfirst_run = setInfo.getBoolean("IsRunFirst", true);
        SharedPreferences.Editor firstrun_editor = setInfo.edit();
        firstrun_editor.putBoolean("IsRunFirst", false).commit();
        //显示帮助文件
        mCellmapActivityClass.ShowHelpMessage(mContext, Myapp);

        //这用于各个按钮的显示设置
        MyLocationButton.setImageResource(R.drawable.mylocation);
        // Alpha 250 out of 255 leaves each button icon almost fully opaque.
        MyLocationButton.getDrawable().setAlpha(250);

        AlarmButton.setImageResource(R.drawable.alarm_3_48);
        AlarmButton.getDrawable().setAlpha(250);

        MyDestinationButton.setImageResource(R.drawable.destination);
        MyDestinationButton.getDrawable().setAlpha(250);
        // GONE removes the destination button from the layout. The navigation button further down
        // uses INVISIBLE, which hides it but keeps its space.
        MyDestinationButton.setVisibility(View.GONE);

        StreetViewButton.setImageResource(R.drawable.streetview_48);
        StreetViewButton.getDrawable().setAlpha(250);

        NaviButton.setImageResource(R.drawable.navigate_48);
        NaviButton.getDrawable().setAlpha(250);
        NaviButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Dispatches button taps by view id. Ids that are not listed fall to default and do nothing.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.ImageButtonAlarmIcon:
                Intent intent1 = new Intent();
                intent1.setClass(CellMapActivityOld.this, AlarmActivity.class);
                startActivity(intent1);
                break;
            case R.id.ImageButtonMyLocation:
                // The network operator string is MCC followed by MNC, so characters 3–4 are the
                // first two MNC digits. parseInt drops a leading zero: "46001" gives "01", shown
                // as 1. With no network the string is empty and nothing is shown.
                if (tm.getNetworkOperator().length() >= 5)
                    feedback("Mnc：" + Integer.parseInt(tm.getNetworkOperator().substring(3, 5))
                            + "\r\n\r\n运营商：" + tm.getSimOperatorName());
                // zoomToSpanWithCenter mirrors markers about myLocation, so it may run only after
                // a fix has arrived.
                if (myLocation != null)
                    zoomToSpanWithCenter();
                IsAutoLocCenter = true;
                break;
            // Despite its id, this button opens the advanced-query bottom menu for logged-in users
            // and shows a login prompt otherwise.
            case R.id.buttonExit:
                if (!Myapp.getLoginState())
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
                BottomMenu2 menuWindow2 = new BottomMenu2(CellMapActivityOld.this);
                menuWindow2.show();
                break;
            case R.id.buttonSearchGsm:
                if (!Myapp.getLoginState())
                {
                    mCellmapActivityClass.ShowLoginAlert(mContext,"快捷查询","请登录后使用！");
                }
                else
                {
                    startActivity(new Intent(this, ManualSearchActivity.class));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Receives the reverse geocodes started in onLocationChanged. A non-null result replaces
     * currentAddress and the address kept in the application object.
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i)//逆地理回调
    {
        if (regeocodeResult != null)
        {
            RegeocodeAddress regeocodeAddress = regeocodeResult.getRegeocodeAddress();
            currentAddress = regeocodeAddress.getFormatAddress();
            Myapp.setMyaddress(currentAddress);
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i)
    {
    }

    /**
     * AMap calls this when my-location is enabled. The client and its options are built only while
     * mlocationclient is null, so a second activate before deactivate only swaps the listener.
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener)
    {
        mListener = listener;
        if (mlocationclient == null)
        {
            mlocationclient = new AMapLocationClient(this);
            mlocationoption = new AMapLocationClientOption();
            mlocationclient.setLocationListener(this);
            mlocationoption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // Requests a fix every 1000 ms in high-accuracy mode, with sensors and active Wi-Fi
            // scanning on.
            mlocationoption.setInterval(1000);
            mlocationoption.setSensorEnable(true);
            mlocationoption.setWifiActiveScan(true);
            mlocationoption.setMockEnable(true);
            mlocationclient.setLocationOption(mlocationoption);
            mlocationclient.startLocation();
        }
    }

    /**
     * Clears the listener first so late fixes are ignored, then stops and destroys the client.
     * Nulling it lets the next activate build a new one.
     */
    @Override
    public void deactivate()
    {
        mListener = null;
        if (mlocationclient != null)
        {
            mlocationclient.stopLocation();
            mlocationclient.onDestroy();
        }
        mlocationclient = null;
    }

    /**
     * For each fix with error code 0, it updates the dot and its rotation, starts a reverse
     * geocode, refreshes the neighbour text, and stores the fix here and in the application
     * object. It then recentres the camera if IsAutoLocCenter allows. Fixes with a nonzero error
     * code are dropped without any message.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation)
    {
        if (mListener != null && amapLocation != null)
        {
            if (amapLocation != null && amapLocation.getErrorCode() == 0)
            {
                mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
                float bearing = amapLocation.getBearing();
                aMap.setMyLocationRotateAngle(bearing);//图片旋转角度
                mylat = amapLocation.getLatitude();
                mylng = amapLocation.getLongitude();
                // Starts one reverse geocode per accepted fix, about once a second at the 1000 ms
                // interval. Results arrive in onRegeocodeSearched, so currentAddress can lag
                // behind mylat and mylng.
                MapNaviUtils.getAddressByLatlng(geocodeSearch, new LatLng(mylat, mylng));
                LocProvider = amapLocation.getProvider();
                GpsInfo_textview.setText("相邻基站：" + "\r\n" + cellLocation.NeighCellsInfo() + "\r\n");
                myLocation = amapLocation;
                lastLocation = amapLocation;
                Myapp.setMyLocation(myLocation);
                if (IsAutoLocCenter)
                {
                    // Uses current_zoom_level so the camera follows the device at the zoom the
                    // user last set.
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mylat, mylng), current_zoom_level));
                }
            }
        }
    }

    /**
     * Returning true stops the map's default marker handling. The info window is shown here
     * instead, and the marker is remembered so that onMapClick can hide its window.
     */
    @Override
    public boolean onMarkerClick(Marker marker)
    {
        current_marker = marker;
        current_marker.setToTop();
        marker.showInfoWindow();
        return true;
    }

    @Override
    public void onMapClick(LatLng latLng)
    {
        if (current_marker != null)
            current_marker.hideInfoWindow();
    }

    /**
     * Called repeatedly while the camera moves, so current_zoom_level always holds the latest
     * zoom, including zoom changes made by code.
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) // 地图移动结束之前
    {
        current_zoom_level = cameraPosition.zoom;
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition)
    {
    }

    /**
     * Map touches go to the gesture detector, where a scroll or fling switches off auto-centring.
     */
    @Override
    public void onTouch(MotionEvent event)
    {
        mGesture.onTouchEvent(event);
    }

    /**
     * Created as a field, so it is bound to the thread that builds the activity, the main thread.
     * feedback posts through it, which lets callers on any thread show a toast.
     */
    final Handler handler = new Handler();

    public void feedback(final String message)
    {
        handler.post(new Runnable()
        {
            public void run()
            {
                Toast.makeText(CellMapActivityOld.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Written by GestureListener and shown only in the debug toast of onTouch(View, MotionEvent).
     * It starts as the text null.
     */
    String lastGesture = "null";

    /**
     * Replaces the default back behaviour with a confirmation dialog and never calls super.
     */
    public void onBackPressed()//返回键定义
    {
        onBackPressed_local(this);
    }

    public void onBackPressed_local(Activity context)//back键退出程序
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("退出程序？").setTitle("Cellmap " + AppUtils.getVersionName(this)).setCancelable(true).setPositiveButton("Yes", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                // On confirmation it brings the home screen forward and then kills this app's own
                // process, which ends every activity and the timer with it.
                Intent mHomeIntent = new Intent(Intent.ACTION_MAIN);
                mHomeIntent.addCategory(Intent.CATEGORY_HOME);
                mHomeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mHomeIntent);
                int pid = android.os.Process.myPid();
                android.os.Process.killProcess(pid);
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Touch listener for a view. It feeds the same gesture detector and toasts the last gesture
     * and the centring flag on every event it receives, and it reports the detector's result as
     * handled or not.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        boolean handled = mGesture.onTouchEvent(event);
        feedback("llll------" + lastGesture + "---" + IsAutoLocCenter);
        return handled;
    }

    /**
     * lastGesture records the name of the last gesture for the touch toast. Only scroll and fling clear
     * IsAutoLocCenter. The my-location button sets it again.
     */
    class GestureListener extends GestureDetector.SimpleOnGestureListener
    {
        @Override
        public boolean onDoubleTap(MotionEvent e)
        {
            lastGesture = "DoubleTap";
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onDown(MotionEvent e)
        {
            lastGesture = "Down";
            return super.onDown(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
        {
            lastGesture = "Fling";
            IsAutoLocCenter = false;
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public void onLongPress(MotionEvent e)
        {
            lastGesture = "LongPress";
            super.onLongPress(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
        {
            lastGesture = "Scroll";
            IsAutoLocCenter = false;
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e)
        {
            lastGesture = "SingleTapUp";
            return super.onSingleTapUp(e);
        }
    }

    /**
     * An empty title picks the home layout, and any title picks the marker layout. Because this
     * returns a full view, getInfoContents is never consulted.
     */
    @Override
    public View getInfoWindow(final Marker marker)// 自定义infowindow窗口
    {
        View infoWindow = null;

        if (TextUtils.isEmpty(marker.getTitle()))
        {
            infoWindow = getLayoutInflater().inflate(R.layout.home_infowindow, null);
            SetHomeInfoWindow(infoWindow, marker);
        }
        else
        {
            infoWindow = getLayoutInflater().inflate(R.layout.infowindow, null);
            SetMarkerInfoWindow(infoWindow, marker);
        }
        return infoWindow;
    }

    /**
     * Fills the home info window. It shows a name, the device coordinates and address unless the
     * marker has a snippet, plus a neighbour-cell button and a street-view button. Any exception
     * while binding views is printed, and the window keeps whatever was set before the exception.
     */
    private void SetHomeInfoWindow(View infoWindow, final Marker marker)
    {
        try
        {
            TextView marker_name = (TextView) infoWindow.findViewById(R.id.marker_name);
            marker_name.setText(TextUtils.isEmpty(marker.getTitle()) ? "当前定位" : marker.getTitle());

            TextView name = (TextView) infoWindow.findViewById(R.id.inforwindow_text);
            // Math.ceil of the value times 1,000,000, divided back, rounds up to six decimals. For
            // example, 22.1234561 becomes 22123456.1, then 22123457, then 22.123457. The text
            // shows the device position, not the marker's.
            String s = "Lat：" + Math.ceil(mylat * 1000000) / 1000000 + "\r\n"
                    + "Lng：" + Math.ceil(mylng * 1000000) / 1000000 + "\r\n"
                    + CellmapManager.CharCut("地址: " + currentAddress, CellmapManager.CharCutNumber);
            name.setText(TextUtils.isEmpty(marker.getSnippet()) ? s : marker.getSnippet());

            TextView neighcell_button = (TextView) infoWindow.findViewById(R.id.inforwindow_btn1);
            neighcell_button.setOnClickListener(new OnClickListener()
            {//显示附近基站
                @Override
                public void onClick(View v)
                {
                    // Logged-out users get a dialog. Otherwise the window is hidden first so the
                    // choice list from NeighCellButton is not covered, and neighbours are looked
                    // up around the marker position.
                    if (!Myapp.getLoginState())
                    {
                        String tips = "1、会员功能，请登录后使用！";
                        AlertDialog.Builder builder = new AlertDialog.Builder(CellMapActivityOld.this);
                        builder.setMessage(tips).setTitle("显示附近基站").setCancelable(true).setPositiveButton("确定", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int id)
                            {
                                dialog.cancel();
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                    else
                    {
                        marker.hideInfoWindow();
                        NeighCellButton neighCellButton = new NeighCellButton(CellMapActivityOld.this, aMap);
                        neighCellButton.ShowChooseListAlert(marker.getPosition());
                    }
                }
            });

            TextView streetview_button = (TextView) infoWindow.findViewById(R.id.inforwindow_btn2);
            streetview_button.setOnClickListener(new OnClickListener()
            {//查看街景
                @Override
                public void onClick(View v)
                {
                    LatLng position = marker.getPosition();
                    Intent intent = new Intent();
                    intent.setClass(CellMapActivityOld.this, StreetViewActivity_baidu.class);
                    // The pair converted by PositionUtil.gcj02_To_Bd09 goes in as strings under
                    // lat and lng. The map's own coordinates go in as doubles under glat and glng.
                    Gps bd = PositionUtil.gcj02_To_Bd09(position.latitude, position.longitude);
                    intent.putExtra("lat", Double.toString(bd.getWgLat()));
                    intent.putExtra("lng", Double.toString(bd.getWgLon()));
                    intent.putExtra("glat", position.latitude);
                    intent.putExtra("glng", position.longitude);
                    startActivity(intent);
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Fills the window for titled markers with a route button, a street-view button and a
     * neighbour-cell button. The text block follows the same rules as the home window, including
     * the snippet override.
     */
    private void SetMarkerInfoWindow(View infoWindow, final Marker marker)
    {
        try
        {
            TextView marker_name = (TextView) infoWindow.findViewById(R.id.marker_name);
            marker_name.setText(TextUtils.isEmpty(marker.getTitle()) ? "当前定位" : marker.getTitle());

            TextView name = (TextView) infoWindow.findViewById(R.id.inforwindow_text);
            String s = "Lat：" + Math.ceil(mylat * 1000000) / 1000000 + "\r\n"
                    + "Lng：" + Math.ceil(mylng * 1000000) / 1000000 + "\r\n"
                    + CellmapManager.CharCut("地址: " + currentAddress, CellmapManager.CharCutNumber);
            name.setText(TextUtils.isEmpty(marker.getSnippet()) ? s : marker.getSnippet());

            TextView route_search_button = (TextView) infoWindow.findViewById(R.id.inforwindow_btn1);
            route_search_button.setOnClickListener(new OnClickListener()
            {//驾车路线查询

                @Override
                public void onClick(View v)
                {
                    if (!Myapp.getLoginState())
                    {
                        String tips = "1、会员功能，请登录后使用\r\n2、本功能可对目标基站位置进行实时路径规划及语音导航";
                        AlertDialog.Builder builder = new AlertDialog.Builder(CellMapActivityOld.this);
                        builder.setMessage(tips).setTitle("路径规划导航").setCancelable(true).setPositiveButton("确定", new DialogInterface.OnClickListener()
                        {

                            public void onClick(DialogInterface dialog, int id)
                            {
                                dialog.cancel();
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                    else
                    {
                        // The route starts from the latest accepted fix and ends at the tapped
                        // marker. Before the first fix nothing happens.
                        if (myLocation != null)
                        {
                            // MapNaviUtils.selectMap receives start and end as separate latitude
                            // and longitude values, with the start taken from the device fix.
                            MapNaviUtils.selectMap(CellMapActivityOld.this, myLocation.getLatitude(), myLocation.getLongitude(), marker.getPosition().latitude, marker.getPosition().longitude);
                        }
                    }
                }
            });

            TextView streetview_button = (TextView) infoWindow.findViewById(R.id.inforwindow_btn2);
            streetview_button.setOnClickListener(new OnClickListener()
            {//查看街景

                @Override
                public void onClick(View v)
                {
                    LatLng position = marker.getPosition();
                    Intent intent = new Intent();
                    intent.setClass(CellMapActivityOld.this, StreetViewActivity_baidu.class);
                    Gps bd = PositionUtil.gcj02_To_Bd09(marker.getPosition().latitude, marker.getPosition().longitude);
                    intent.putExtra("lat", Double.toString(bd.getWgLat()));
                    intent.putExtra("lng", Double.toString(bd.getWgLon()));
                    intent.putExtra("glat", position.latitude);
                    intent.putExtra("glng", position.longitude);
                    startActivity(intent);
                }
            });

            TextView neigcell_button = (TextView) infoWindow.findViewById(R.id.inforwindow_btn3);
            neigcell_button.setOnClickListener(new OnClickListener()
            {//显示附近基站
                @Override
                public void onClick(View v)
                {
                    if (!Myapp.getLoginState())
                    {
                        String tips = "会员功能，请登录后使用！";
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setMessage(tips).setTitle("显示附近基站").setCancelable(true).setPositiveButton("确定", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int id)
                            {
                                dialog.cancel();
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                    else
                    {
                        // Unlike the home window, this branch leaves the info window open while
                        // the neighbour choice list is shown.
                        NeighCellButton neighCellButton = new NeighCellButton(CellMapActivityOld.this, aMap);
                        neighCellButton.ShowChooseListAlert(marker.getPosition());
                    }
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public View getInfoContents(Marker marker)
    {
        return null;
    }

    /**
     * Handles what == 1 from alarmtask on the main thread. It refreshes the serving-cell fields
     * and plays the alarm when the switch is on and the cell matches the target pair.
     */
    Handler alarmhandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 1:
                    tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                    // getCellLocation can return null. Since instanceof is false for null, that
                    // tick then changes nothing and plays nothing.
                    CellLocation cellLocation = tm.getCellLocation();
                    if (cellLocation instanceof GsmCellLocation)
                    {
                        GsmCellLocation cell_location = (GsmCellLocation) cellLocation;
                        currentlac = cell_location.getLac();
                        currentcellid = cell_location.getCid();
                        if (IsAlarmOn)
                        {
                            // Both values must match. For example, with alarm_lac 9340 and
                            // alarm_cid 4021, a cell with LAC 9340 and cid 4022 stays silent.
                            if ((currentlac == alarm_lac) && (currentcellid == alarm_cid))
                                soundPool.play(1, 1, 1, 0, 0, 1);
                        }
                    }
                    else if (cellLocation instanceof CdmaCellLocation)
                    {
                        CdmaCellLocation Cdmacell_location = (CdmaCellLocation) cellLocation;
                        current_sid = Cdmacell_location.getSystemId();
                        current_nid = Cdmacell_location.getNetworkId();
                        current_bid = Cdmacell_location.getBaseStationId();
                        if (IsAlarmOn)
                        {
                            // On CDMA, the network id takes the place of the LAC and the
                            // base-station id the place of the cell id, both checked against the
                            // same alarm fields.
                            if ((current_nid == alarm_lac) && (current_bid == alarm_cid))
                                soundPool.play(1, 1, 1, 0, 0, 1);
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Runs on the Timer's own thread and only posts a fresh message, so no telephony or sound work
     * happens off the main thread.
     */
    TimerTask alarmtask = new TimerTask()
    {
        public void run()
        {
            Message message = new Message();
            message.what = 1;
            alarmhandler.sendMessage(message);
        }
    };

    @Override
    protected void onSaveInstanceState(Bundle outState)//在activity为了节省空间或者做其他事情而销毁的时侯  这个方法可以保存一个activity的状态   当activity被重新创建的时候 状态值会被传入onCreate()和onRestoreInstanceState()
    {
        super.onSaveInstanceState(outState);
        try
        {
            // Stores the map's state into the same bundle that initViews later passes to
            // mapView.onCreate. A failure is printed rather than thrown.
            mapView.onSaveInstanceState(outState);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy()
    {
        // Ends the map view and the cell tracker after the superclass. An exception from either is
        // printed and stops the steps after it.
        super.onDestroy();
        // 在activity执行onDestroy时执行mMapView.onDestroy()，销毁地图
        try
        {
            mapView.onDestroy();
            cellLocation.stop();
            cellLocation.onDestroy();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // 取消定位功能
        cellLocation.stop();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        try
        {
            // Pauses cell tracking and the map together. onResume continues both.
            cellLocation.stop();
            mapView.onPause();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume()
    {
        // Re-reads the alarm switch on every return to this screen, so a change saved while
        // another screen was in front takes effect and shows in the alarm icon.
        super.onResume();
        try
        {
            // 获取报警设置信息
            SharedPreferences settings = getSharedPreferences("alarm_setting_info", 0);
            IsAlarmOn = settings.getBoolean("alarm_status", false);
            if (IsAlarmOn)
            {
                // The alarm_1_48 icon marks the alarm as on and alarm_3_48 marks it as off.
                // initmapview starts with the off icon.
                AlarmButton.setImageResource(R.drawable.alarm_1_48);
            }
            else
            {
                AlarmButton.setImageResource(R.drawable.alarm_3_48);
            }
            mapView.onResume();
            cellLocation.continued();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    //循环显示所有基站marker
    private void ShowAllMarkers()
    {
        // Fits the camera to every marker from cellLocation with 300 px padding, without regard to
        // the device position.
        List<Marker> markers = cellLocation.GetAllMarkers();
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (int i = 0; i < markers.size(); i++)
        {
            builder.include(markers.get(i).getPosition());
        }
        LatLngBounds bounds = builder.build();
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 300));
    }

    /**
     * Fits the camera so every cell marker is visible with the device position at the centre, with
     * 200 px padding.
     */
    private void zoomToSpanWithCenter()
    {
        List<Marker> markers = cellLocation.GetAllMarkers();
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (int i = 0; i < markers.size(); i++)
        {
            LatLng p = markers.get(i).getPosition();
            // Each marker is mirrored about the device position so the bounds stay centred on it.
            // For example, with the device at (22.00, 113.00) and a marker at (22.01, 113.02), the
            // mirror is (21.99, 112.98), and the box spans 21.99 to 22.01 and 112.98 to 113.02.
            LatLng p1 = new LatLng(myLocation.getLatitude() * 2 - p.latitude, myLocation.getLongitude() * 2 - p.longitude);
            builder.include(p);
            builder.include(p1);
        }
        // With no markers the builder holds no points, so the camera is left where it is.
        if (!markers.isEmpty())
        {
            LatLngBounds bounds = builder.build();
            aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 200));//移动视图
        }
    }

    public void zoomToSpanWithCenter1()
    {
    }
    //智能的让所有Marker显示到屏幕当中

    private LatLngBounds getLatLngBounds(LatLng centerpoint, List<LatLng> pointList)
    {
        // Uses the same mirroring as zoomToSpanWithCenter for any list of points. When centerpoint
        // is null, no point is added before build is called.
        LatLngBounds.Builder b = LatLngBounds.builder();
        if (centerpoint != null)
        {
            for (int i = 0; i < pointList.size(); i++)
            {
                LatLng p = pointList.get(i);
                LatLng p1 = new LatLng(centerpoint.latitude * 2 - p.latitude, centerpoint.longitude * 2 - p.longitude);
                b.include(p);
                b.include(p1);
            }
        }
        return b.build();
    }

    //share to others
    public void share(Activity activity)
    {
        // Takes a map screenshot asynchronously. The two-argument callback saves it under a
        // fourteen-digit timestamp name and offers it to a share chooser. A null bitmap ends the
        // callback with nothing shared.
        aMap.getMapScreenShot(new AMap.OnMapScreenShotListener()
        {
            @Override
            public void onMapScreenShot(Bitmap bitmap)
            {
            }

            @Override
            public void onMapScreenShot(Bitmap bitmap, int status)
            {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                if (null == bitmap)
                {
                    return;
                }
                try
                {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_STREAM, CellmapManager.saveBitmap(bitmap, sdf.format(new Date()), mContext));
                    // NEW_TASK is set on the share intent before it is wrapped in the chooser that
                    // is started.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(Intent.createChooser(intent, ""));
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }
}
