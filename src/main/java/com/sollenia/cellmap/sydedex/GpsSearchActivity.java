/*
 * Shows an AMap map for looking up positions from typed input: a GSM cell (MNC, LAC, cell ID), a
 * CDMA base station (SID, NID, BID) or a latitude/longitude pair, with one input panel visible at
 * a time. Each search button starts a worker thread. The thread calls a CellmapManager or
 * ApiManager lookup, stores the raw comma-separated reply in a result field, and messages a
 * Handler on the main thread. That Handler dismisses the progress dialog and either shows an alert
 * or parses the reply to add a marker and move the camera. The device position comes from an
 * AMapLocationClient that this activity runs as the map's LocationSource; it feeds the blue dot,
 * the reverse-geocoded current address and driving-route updates. A marker pinned to the screen
 * center is re-created whenever the camera stops, and custom info windows offer street view,
 * neighbour cells and navigation for any marker.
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
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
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
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import com.amap.api.maps.Projection;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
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
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Implements every listener interface itself, so this one instance is registered as the map,
 * location, route, geocode and click listener, and all of those callbacks share the fields below.
 */
public class GpsSearchActivity extends AbstractBaseActivity implements
        AMapLocationListener, LocationSource, View.OnTouchListener, AMap.OnMapTouchListener, AMap.OnCameraChangeListener, AMap.OnMapClickListener,
        AMap.OnMarkerClickListener, RouteSearch.OnRouteSearchListener, AMap.InfoWindowAdapter,
        View.OnClickListener, GeocodeSearch.OnGeocodeSearchListener {

    /**
     * Read once in onCreate; it is sent with the logged-out GSM lookup and with every CDMA lookup.
     */
    private String DeviceId;
    private GlobalDeclare Myapp;

    /**
     * Field indices for setEditFoucus.
     */
    public final static int POSITION_LAC = 0;
    public final static int POSITION_CELL = 1;
    public final static int POSITION_SID = 2;
    public final static int POSITION_NID = 3;
    public final static int POSITION_BID = 4;
    public final static int POSITION_LAT = 5;
    public final static int POSITION_LNG = 6;
    public final static int POSITION_MNC = 7;

    private Context ctx;
    private AMap aMap;
    private MapView mapView;
    private ImageButton MyLocationButton;
    private ImageButton LocButton;
    private ImageButton MyDestinationButton;
    private ImageButton MapmodeButton;
    private ImageButton NeighCellButton;
    private ImageButton StreetViewButton;
    private ImageButton NaviButton;
    private Button GsmHistoryButton;
    private Button SidNidSearchButton;

    private Button CdmaSearchButton;
    private Button GsmSearchButton;
    private Button GpsSearchButton;
    private Button CdmaSearchResetButton;
    private Button GsmSearchResetButton;
    private Button GpsSearchResetButton;
    private Button search_gsm_button;
    private Button search_gps_button;
    private Button search_cdma_button;
    private LinearLayout CdmaSearchView;
    private LinearLayout GpsSearchView;
    private LinearLayout GsmSearchView;
    private EditText LatEditText;
    private EditText LngEditText;
    private EditText BidEditText;
    private EditText NidEditText;
    private EditText SidEditText;
    private EditText CellEditText;
    private EditText LacEditText;
    private EditText MncEditText;
    private ClearEditText CellClearEditText;

    private ClearEditText LacClearEditText;

    Spinner SpinnerMnc;

    private TextView textView;
    private TextView GpsInfo_textview;

    /**
     * Toggled between normal and satellite by clickMapmode and applied through SetMapMode.
     */
    private int mapMode = AMap.MAP_TYPE_NORMAL;
    private List<Marker> list_neighcell;
    /**
     * Every result marker added by the three Draw_ methods is appended here; entries are only ever
     * added in this class.
     */
    private List<Marker> list_search_marker;
    private List<String> NeighCellList;
    private Marker current_cell_marker;
    private Marker neigh_cell_marker;
    private Marker search_marker;
    private Marker current_marker;
    private Marker centerMarker;
    /**
     * Kept equal to the camera zoom by onCameraChange, so clickMyLocation and Draw_Cdma_Search
     * animate without changing the user's zoom, while Draw_Gsm_Search lowers it to at most 15.
     */
    private float current_zoom_level = 17f;

    private int drivingMode = RouteSearch.DrivingDefault;
    private Boolean IsPathPlanning = false;
    private Boolean IsKeyboardShowed = false;
    /**
     * Latest position from onLocationChanged; both stay 0 until the first good location update, so
     * clickMyLocation before then animates the camera to latitude 0, longitude 0.
     */
    private double mylat = 0;
    private double mylng = 0;
    private UiSettings mUiSettings;
    private ProgressBar TimerBar = null;
    private GestureDetector mGesture = null;
    private String timerstatus = "on";
    public boolean LoginState = false;
    private String deststatus = null;
    private String currentcellinfo = "Welcome to Cellmap!";
    /**
     * Maximum of TimerBar, set in initmapview. TimerAdd starts one below it at 19, and
     * clickMyLocation resets it to two below, 18.
     */
    private int TimerMax = 20;
    private int TimerAdd = TimerMax - 1;

    private String EndLac = "";
    private String EndCell = "";
    String radix;
    private String EndAddress = "";
    private String EndCellInfo = "";
    private String EndSid = "";
    private String EndNid = "";
    private String EndBid = "";
    /**
     * Static, so shared by every instance of this activity. They hold the last result's map
     * coordinates in millionths of a degree, truncated toward zero by the int cast, so 22.9350291
     * becomes 22935029.
     */
    private static int endlat = 0;
    private static int endlng = 0;
    private Circle circle;
    String mnc;
    String lac;
    String cid;
    /**
     * Set true by clickMyLocation and cleared by the scroll and fling handlers in GestureListener
     * when the user drags the map.
     */
    private boolean IsAutoLocCenter = true;

    private TelephonyManager tm;
    private CellmapManager mCellmapManager = new CellmapManager();
    private ApiManager mApiManager = new ApiManager();
    private Activity act = this;

    private GeocodeSearch geocodeSearch;
    private String currentAddress;
    private DriveRouteResult driveRouteResult;
    private DrivingRouteOverlay drivingRouteOverlay;
    private RouteSearch routeSearch;
    private LatLonPoint TargetLatLonPoint;
    /**
     * Supplied by AMap in activate and cleared in deactivate; onLocationChanged forwards positions
     * to the map only while it is set.
     */
    private LocationSource.OnLocationChangedListener mListener;
    private AMapLocationClient mlocationclient;
    private AMapLocationClientOption mlocationoption;
    private AMapLocation myLocation;
    /**
     * The previous good location update; onLocationChanged compares against it to decide when to
     * request a new route.
     */
    private AMapLocation lastLocation;

    /**
     * Search history helper; Draw_Gsm_Search appends an entry after each GSM result and the
     * history button opens its list.
     */
    ManualSearchClass MyManual;

    private ProgressDialog progressDialog;
    final Handler handler1 = new Handler();
    /**
     * Created with the activity on the main thread, so feedback can post toasts to it from worker
     * threads.
     */
    final Handler handler = new Handler();

    /**
     * Created on the main thread, so handleMessage runs there even though Gsm_Search_Thread sends
     * the message. The message itself carries nothing; the reply is read from GsmSearchResult,
     * which the thread writes before sending.
     */
    private android.os.Handler gsm_search_Handler = new android.os.Handler() {
        public void handleMessage(Message msg) {

            // Dismissed first so the dialog closes for error replies and results alike.
            progressDialog.dismiss();
            String notice = "";

            // The four sentinel replies map to notices: "freeoveruse" asks the user to log in,
            // "null" and "error" say the data is not recorded or the input is wrong, and "overuse"
            // says today's quota is used up. The non-short-circuit | evaluates every equals call.
            // Any other reply is treated as a result line and drawn.
            if (GsmSearchResult.equals("null") | GsmSearchResult.equals("error") | GsmSearchResult.equals("freeoveruse") | GsmSearchResult.equals("overuse")) {
                if (GsmSearchResult.equals("freeoveruse"))
                    notice = "免费使用超量，请登录后继续使用。";
                if (GsmSearchResult.equals("null") | GsmSearchResult.equals("error"))
                    notice = "该数据未收录，或输入有误。";
                if (GsmSearchResult.equals("overuse"))
                    notice = "当天使用次数超量，请明天继续使用。";
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                builder.setMessage(notice).setTitle("提示").setPositiveButton("确  定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            } else {
                Draw_Gsm_Search();
                feedback("查询完成。");
            }
        }
    };

    private android.os.Handler Cdma_search_Handler = new android.os.Handler() {
        public void handleMessage(Message msg) {

            progressDialog.dismiss();
            String notice = "";

            // Only "null" and "error" count as failure. Failure clears deststatus; success
            // switches timerstatus off, draws the station and shows the destination button.
            if (CdmaSearchResult.equals("null") | CdmaSearchResult.equals("error")) {
                deststatus = null;
                notice = "查询不到该基站信息。";
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                builder.setMessage(notice).setTitle("提示").setPositiveButton("确  定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();

            } else {
                timerstatus = "off";
                Draw_Cdma_Search();
                MyDestinationButton.setVisibility(View.VISIBLE);

            }
        }
    };

    private android.os.Handler Gps_search_Handler = new android.os.Handler() {
        public void handleMessage(Message msg) {

            progressDialog.dismiss();

            String notice;
            // Gps_Search_Thread writes "null" on any parse or request failure; any other value is
            // the rebuilt "lat,lng,address," line that Draw_Gps_Search splits.
            if (GpsSearchResult.equals("null")) {
                notice = "查询不到该GPS信息。";
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                builder.setMessage(notice).setTitle("提示").setPositiveButton("确  定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
                deststatus = null;
            } else {
                timerstatus = "off";
                feedback("查询完成。");
                Draw_Gps_Search();
            }
        }
    };

    /**
     * Written by the worker threads before they send their message and read by the matching
     * Handler on the main thread; each holds a sentinel string or a comma-separated reply.
     */
    private String GsmSearchResult;
    private String CdmaSearchResult;
    private String GpsSearchResult;

    public String aaa;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gpssearch);
        ctx = this;
        act = this;
        setTitle("");
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Views are looked up first, because initMapData, initmapview and initEditTextStatus all
        // use them.
        initLayoutViews();

        mapView = (MapView) findViewById(R.id.Map_View);
        // The map view must receive onCreate with the saved state before initMapData calls getMap
        // on it.
        mapView.onCreate(savedInstanceState);

        initMapData();
        DeviceId = CellmapManager.getDeviceId(mContext);
        tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        Myapp = (GlobalDeclare) getApplication();
        // LoginState is copied once here; code that reads this field uses this snapshot, while the
        // info window buttons ask Myapp again at click time.
        LoginState = Myapp.getLoginState();

        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);

        initmapview();
        // setGsmGpsCdmaVisible(2) below sets this button's enabled state again, enabling it
        // because the GPS panel is chosen.
        search_gsm_button.setEnabled(false);

        initEditTextStatus();
        // Panel 2 is GPS, so the screen opens on the GPS panel.
        setGsmGpsCdmaVisible(2);
        addMarkerInScreenCenter();
    }

    /**
     * Fetches the AMap once, registers this activity for marker, info window, click, camera and
     * touch events, styles the location dot and turns on the location layer, which makes AMap call
     * activate and start the location client. It also creates the hidden current-cell marker, the
     * gesture detector, the route search and the history helper, so it must run before any of them
     * are used.
     */
    private void initMapData() {
        if (aMap == null) {
            aMap = mapView.getMap();

            mUiSettings = aMap.getUiSettings();
        }

        // The location layer is kept off while listeners and style are set, then enabled after
        // setLocationSource, so activate is called with this source already in place.
        aMap.setMyLocationEnabled(false);

        aMap.setOnMarkerClickListener(this);
        aMap.setInfoWindowAdapter(this);
        aMap.setOnMapClickListener(this);
        aMap.setOnCameraChangeListener(this);
        // Satellite is set here, but initmapview later applies mapMode through SetMapMode, which
        // can replace it.
        aMap.setMapType(AMap.MAP_TYPE_SATELLITE);

        aMap.setOnMapTouchListener(this);

        mUiSettings.setZoomControlsEnabled(true);
        mUiSettings.setRotateGesturesEnabled(false);
        mUiSettings.setScaleControlsEnabled(true);

        MyLocationStyle locationStyle = new MyLocationStyle();
        locationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker));
        locationStyle.strokeColor(Color.BLUE);
        locationStyle.radiusFillColor(Color.argb(50, 0, 0, 30));
        locationStyle.strokeWidth(0);       // 精度大小圆圈的线宽
        aMap.setMyLocationStyle(locationStyle);

        aMap.setLocationSource(this);// 设置定位监听
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
        // Starts at zoom 16; from then on onCameraChange keeps current_zoom_level in step with the
        // camera.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
        list_neighcell = new ArrayList<Marker>();
        list_search_marker = new ArrayList<Marker>();
        //创建一个mGesture对象并初始化
        mGesture = new GestureDetector(this, new GestureListener());

        // 当前基站标志
        current_cell_marker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                .position(new LatLng(22.935029, 113.384377))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.cell))
                .visible(false)
                .title("当前基站")
                .snippet(currentcellinfo)
                .draggable(true));

        routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(this);
        MyManual = new ManualSearchClass(this);
    }

    /**
     * Looks up every view by id and routes all button and checkbox clicks to onClick. checkBox1
     * switches the GSM LAC and cell fields to hexadecimal input in Gsm_Search_Thread.
     */
    private void initLayoutViews() {
        SpinnerMnc = (Spinner) findViewById(R.id.spinner_simple);//MNC选择
        MncEditText = (EditText) findViewById(R.id.EditTextMnc);//MNC输入框
        LacEditText = (EditText) findViewById(R.id.EditTextLac);//LAC输入框
        CellEditText = (EditText) findViewById(R.id.EditTextCell);//CELLID输入框
        SidEditText = (EditText) findViewById(R.id.EditTextSid);
        NidEditText = (EditText) findViewById(R.id.EditTextNid);
        BidEditText = (EditText) findViewById(R.id.EditTextBid);
        LatEditText = (EditText) findViewById(R.id.EditTextLat);
        LngEditText = (EditText) findViewById(R.id.EditTextLng);

        textView = (TextView) findViewById(R.id.TextView01);//版本信息
        GpsInfo_textview = (TextView) findViewById(R.id.TextViewGps);
        TimerBar = (ProgressBar) findViewById(R.id.progress_time);//定位进度条

        MyLocationButton = (ImageButton) findViewById(R.id.ImageButtonMyLocation);
        LocButton = (ImageButton) findViewById(R.id.ImageButtonLocationIcon);
        MyDestinationButton = (ImageButton) findViewById(R.id.ImageButtonDestination);
        MapmodeButton = (ImageButton) findViewById(R.id.ImageButtonMapmode);
        NeighCellButton = (ImageButton) findViewById(R.id.ImageButtonNeighCell);
        StreetViewButton = (ImageButton) findViewById(R.id.ImageButtonStreetView);
        NaviButton = (ImageButton) findViewById(R.id.ImageButtonNavigation);

        GsmSearchView = (LinearLayout) findViewById(R.id.GsmSearchView);//GSM查询父界面
        CdmaSearchView = (LinearLayout) findViewById(R.id.CdmaSearchView);//CDMA查询父界面
        GpsSearchView = (LinearLayout) findViewById(R.id.GpsSearchView);//GPS查询父界面

        search_cdma_button = (Button) findViewById(R.id.buttonSearchCdma);//选择CDMA查询
        search_gps_button = (Button) findViewById(R.id.buttonSearchGps);//选择GPS查询
        search_gsm_button = (Button) findViewById(R.id.buttonSearchGsm);//选择GSM查询
        GpsSearchButton = (Button) findViewById(R.id.GpsSearchButton);//GPS查询
        GpsSearchResetButton = (Button) findViewById(R.id.GpsResetButton);//GPS重置
        GsmSearchButton = (Button) findViewById(R.id.GsmSearchButton);//GSM查询
        GsmSearchResetButton = (Button) findViewById(R.id.ResetButton);//GSM重置
        CdmaSearchButton = (Button) findViewById(R.id.CdmaSearchButton);//CDMA查询
        CdmaSearchResetButton = (Button) findViewById(R.id.CdmaResetButton);//CDMA重置
        SidNidSearchButton = (Button) findViewById(R.id.SearchSidNidButton);//CDMA查询器
        GsmHistoryButton = (Button) findViewById(R.id.GsmHistoryButton);
        checkBox1 = (CheckBox) findViewById(R.id.box1);//Hex&10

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
        SidNidSearchButton.setOnClickListener(this);
        GsmHistoryButton.setOnClickListener(this);
        checkBox1.setOnClickListener(this);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.gpssearch, menu);
        return super.onCreateOptionsMenu(menu);
    }
   
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, including unknown ids, so no menu selection is passed on to
        // the framework after this.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_clear:
                // Removes every overlay from the map, including result markers, circles and the
                // center marker; the lists and marker fields still refer to the removed objects.
                aMap.clear();
                break;
            case R.id.action_gps:
                setGsmGpsCdmaVisible(2);
                break;
            case R.id.action_share:
                share(act);
                break;
        }
        return true;
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A failure while the map view saves its state is printed and ignored, so it does not
        // break the activity's own saving, which already ran in super.
        try {
            mapView.onSaveInstanceState(outState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // Turning the layer off and on makes AMap call deactivate and then activate again, which
        // rebuilds and restarts the location client after the activity returns to the foreground.
        if (aMap.isMyLocationEnabled()) {
            aMap.setLocationSource(this);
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
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // deactivate stops and destroys the location client and clears mListener, so no later
        // position is passed to the destroyed map.
        deactivate();

    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        mListener = listener;
        if (mlocationclient == null) {
            mlocationclient = new AMapLocationClient(this);
            mlocationoption = new AMapLocationClientOption();
            //设置定位监听
            mlocationclient.setLocationListener(this);
            //选择定位模式，高精度混合定位模式
            mlocationoption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mlocationoption.setInterval(1000);
            mlocationoption.setWifiActiveScan(true);
            // 打开模拟位置功能
            mlocationoption.setMockEnable(true);
            //启动定位
            mlocationclient.setLocationOption(mlocationoption);
            mlocationclient.startLocation();
        }
    }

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
        // Error code 0 marks a good location update; any other update, or one arriving after
        // deactivate, is ignored and leaves myLocation and lastLocation unchanged.
        if (mListener != null && amapLocation != null && amapLocation.getErrorCode() == 0) {
            mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
            float bearing = amapLocation.getBearing();
            aMap.setMyLocationRotateAngle(bearing);

            mylat = amapLocation.getLatitude();
            mylng = amapLocation.getLongitude();
            // Starts an asynchronous reverse-geocode; onRegeocodeSearched stores the address in
            // currentAddress when it returns. This runs for every good update, about once a second
            // at the 1000 ms interval.
            MapNaviUtils.getAddressByLatlng(geocodeSearch, new LatLng(mylat, mylng));

            String loc = "Lat:" + Math.ceil(amapLocation.getLatitude() * 1e6) / 1e6 + "\r\n"
                    + "Lng:" + Math.ceil(amapLocation.getLongitude() * 1e6) / 1e6 + "\r\n";
            if (lastLocation != null) {
                // lastLocation is replaced on every update, so the 100 m test compares two
                // consecutive updates rather than the point of the last route request. A route is
                // requested only while IsPathPlanning is set and a target exists; on the very
                // first update the distance test is skipped.
                if (amapLocation.distanceTo(lastLocation) >= 100){
                    if (IsPathPlanning && TargetLatLonPoint != null) {
                        final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude()), TargetLatLonPoint);
                        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, drivingMode, null, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
                        routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询

                    }

                }
            } else {
                if (IsPathPlanning && TargetLatLonPoint != null) {
                    final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude()), TargetLatLonPoint);
                    RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, drivingMode, null, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
                    routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
                }
            }
            myLocation = amapLocation;
            lastLocation = amapLocation;
        }

    }


    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
        if (rCode == 0) {
            if (result != null && result.getPaths() != null
                    && result.getPaths().size() > 0) {
                driveRouteResult = result;
                DrivePath drivePath = driveRouteResult.getPaths()
                        .get(0);
                if (drivingRouteOverlay != null) {
                    drivingRouteOverlay.removeFromMap();
                }
                drivingRouteOverlay = new DrivingRouteOverlay(this, aMap,
                        drivePath, driveRouteResult.getStartPos(),
                        driveRouteResult.getTargetPos(), null);
                drivingRouteOverlay.addToMap();
                IsPathPlanning = true;
                NaviButton.setVisibility(View.VISIBLE);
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
     * Fills the version label, sets the timer bar range, keeps the screen on while this window is
     * showing, applies mapMode and sets button icons and starting visibility: the location and
     * destination buttons are gone, street view and navigation are invisible.
     */
    public void initmapview() {

        textView.setText("CellMap V" + Utils.getVersionName(this));
        TimerBar.setMax(TimerMax);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, // 保持屏幕常亮
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //使用SharedPreferences保存用户设置的信息
        SharedPreferences setInfo = getSharedPreferences("setting_info", MODE_PRIVATE);
        SetMapMode(mapMode);

        // commit writes the preference synchronously before continuing.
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
        NeighCellButton.setImageResource(R.drawable.pin_location_48);
        NeighCellButton.getDrawable().setAlpha(250);
        NeighCellButton neighcell = new NeighCellButton(this, aMap);
        StreetViewButton.setImageResource(R.drawable.streetview_48);
        StreetViewButton.setVisibility(View.INVISIBLE);
        StreetViewButton.getDrawable().setAlpha(250);

        NaviButton.setImageResource(R.drawable.navigate_48);
        NaviButton.getDrawable().setAlpha(250);
        NaviButton.setVisibility(View.INVISIBLE);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonSearchGsm://选择GSM查询界面
                setGsmGpsCdmaVisible(0);
                break;
            case R.id.buttonSearchCdma://选择CDMA查询界面
                setGsmGpsCdmaVisible(1);
                break;
            case R.id.buttonSearchGps://选择GPS查询界面
                setGsmGpsCdmaVisible(2);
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
            case R.id.ImageButtonNeighCell:
                addPinMarkerInScreenCenter();
                break;
            case R.id.ImageButtonStreetView:
                clickStreetView();
                break;
            case R.id.ImageButtonNavigation:
                clickNavigation();
                break;
            case R.id.CdmaSearchButton:
                hideAllInputMethod();
                // The non-short-circuit & reads all three fields; the search runs only when SID,
                // NID and BID are all non-blank after trimming, otherwise the button does nothing
                // beyond hiding the keyboards.
                if (!SidEditText.getText().toString().trim().equals("")
                        & !NidEditText.getText().toString().trim().equals("")
                        & !BidEditText.getText().toString().trim().equals("")) {
                    KeyboardUtil keyboardUtil = new KeyboardUtil(act, ctx, SidEditText, 1);
                    keyboardUtil.hideKeyboard();
                    setEditFoucus(POSITION_SID);
                    // The dialog is cancelable, but cancelling it does not stop the thread; the
                    // Handler still dismisses it and handles the reply when the thread finishes.
                    progressDialog = ProgressDialog.show(this, "查询中...", "Please wait...", true, true);
                    Thread CdmaSeachThread = new Cdma_Search_Thread();
                    CdmaSeachThread.start();
                }
                break;
            case R.id.CdmaResetButton://CDMA重置
                SidEditText.setText("");
                NidEditText.setText("");
                BidEditText.setText("");
                break;
            case R.id.GpsSearchButton://GPS查询
                hideAllInputMethod();
                if (!LatEditText.getText().toString().trim().equals("")
                        & !LngEditText.getText().toString().trim().equals("")) {
                    KeyboardUtil keyboardUtil = new KeyboardUtil(act, ctx, LatEditText, 1);
                    keyboardUtil.hideKeyboard();
                    setEditFoucus(POSITION_LAT);
                    progressDialog = ProgressDialog.show(this, "查询中...", "Please wait...", true, true);
                    Thread GpsSeachThread = new Gps_Search_Thread();
                    GpsSeachThread.start();
                }
                break;
            case R.id.GpsResetButton://GPS重置
                LatEditText.setText("");
                LngEditText.setText("");
                // Also adds a fresh center marker, as happens after every camera move.
                addMarkerInScreenCenter();
                break;
            case R.id.GsmSearchButton://GSM查询
                hideAllInputMethod();
                // Only LAC and cell are checked; the MNC comes from the spinner inside the thread.
                if (!LacEditText.getText().toString().trim().equals("")
                        & !CellEditText.getText().toString().trim().equals("")) {
                    KeyboardUtil keyboardUtil = new KeyboardUtil(act, ctx, CellEditText, 1);
                    keyboardUtil.hideKeyboard();
                    setEditFoucus(POSITION_CELL);
                    progressDialog = ProgressDialog.show(this, "查询中...", "Please wait...", true, true);
                    Thread GsmSeachThread = new Gsm_Search_Thread();
                    GsmSeachThread.start();
                }
                break;
            case R.id.ResetButton://GSM重置
                LacEditText.setText("");
                CellEditText.setText("");
                break;
            case R.id.SearchSidNidButton://CDMA查询器
                Intent registerIntent = new Intent();
                registerIntent.setClass(this, CommonLoadWebsiteActivity.class);
                startActivity(registerIntent);
                break;
            case R.id.GsmHistoryButton:
                // Passes the LoginState snapshot from onCreate to the history list.
                MyManual.CreateResultListAlert(LoginState);
                break;
            default:
                break;
        }
    }

    /**
     * Gives focus to the one field whose POSITION_ constant matches and clears focus from the
     * other seven; a value matching no constant clears all eight.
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
    }

    private void setFoucusStatus(EditText editText, boolean needFocus) {
        if (needFocus) {
            editText.requestFocus();
        } else {
            editText.clearFocus();
        }
    }

    /**
     * 0 shows the GSM panel, 1 CDMA and 2 GPS. The others become INVISIBLE, so they keep their
     * layout space. The tab button of the shown panel is disabled so it cannot be pressed again
     * and the other two are enabled; any other value hides all three panels and enables all three
     * buttons.
     */
    private void setGsmGpsCdmaVisible(int position) {
        GsmSearchView.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
        CdmaSearchView.setVisibility(position == 1 ? View.VISIBLE : View.INVISIBLE);
        GpsSearchView.setVisibility(position == 2 ? View.VISIBLE : View.INVISIBLE);

        search_gsm_button.setEnabled(position != 0);
        search_cdma_button.setEnabled(position != 1);
        search_gps_button.setEnabled(position != 2);
    }


    private void clickMyLocation() {
        try {
            // getNetworkOperator is MCC followed by MNC, so substring(3, 5) takes the two MNC
            // digits, e.g. "46001" gives 1. With no network the string is empty and nothing is
            // shown. An exception here skips the rest of this try block, including turning the
            // location layer back on.
            if (tm.getNetworkOperator().length() >= 5)
                feedback("Phone Type:" + tm.getPhoneType() + "\r\n" + "mnc:" + Integer.parseInt(tm.getNetworkOperator().substring(3, 5)) + "\r\n" + "运营商：" + tm.getSimOperatorName());
            LocButton.setImageResource(R.drawable.location_icon_48_1);
            aMap.setLocationSource(this);// 设置定位监听
            aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
            aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
            GpsInfo_textview.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // These steps run even when the try block above throws. With the default maximum of 20,
        // TimerAdd becomes 18. The camera moves to the last position at the current zoom, and
        // hiding then showing the current-cell marker before setToTop draws it above the other
        // markers.
        timerstatus = "on";
        TimerAdd = TimerBar.getMax() - 2;
        IsAutoLocCenter = true;
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mylat, mylng), current_zoom_level));
        current_cell_marker.setVisible(false);
        current_cell_marker.setVisible(true);
        current_cell_marker.setToTop();
    }

    private void clickLocation() {

    }

    private void clickDestination() {

    }


    /**
     * Only normal and satellite alternate; any other value in mapMode is left as it is and applied
     * again.
     */
    private void clickMapmode() {
        switch (mapMode) {
            case AMap.MAP_TYPE_NORMAL:
                mapMode = AMap.MAP_TYPE_SATELLITE;
                break;
            case AMap.MAP_TYPE_SATELLITE:
                mapMode = AMap.MAP_TYPE_NORMAL;
                break;
        }
        SetMapMode(mapMode);
    }

    private void clickStreetView() {
        // Does nothing until a good location update has arrived. The position is converted with
        // PositionUtil.gcj02_To_Bd09 and the two results are passed to the street view screen as
        // decimal strings.
        if (myLocation != null) {
            feedback("显示当前位置的实景地图！");
            Intent intent = new Intent();
            intent.setClass(this, StreetViewActivity_baidu.class);
            Gps bd = PositionUtil.gcj02_To_Bd09(myLocation.getLatitude(), myLocation.getLongitude());
            intent.putExtra("lat", Double.toString(bd.getWgLat()));          //使用纬度,百度坐标
            intent.putExtra("lng", Double.toString(bd.getWgLon()));          //使用经度,百度坐标
            startActivity(intent);
        }
    }

    private void clickNavigation() {

    }


    /**
     * Matches the raw numbers 0, 1 and 2 rather than the AMap constants by name, mapping them to
     * night, normal and satellite; any other value leaves the map type unchanged.
     */
    public void SetMapMode(int mapMode) {
        switch (mapMode) {
            case 0:
                aMap.setMapType(AMap.MAP_TYPE_NIGHT);
                break;
            case 1://普通图
                aMap.setMapType(AMap.MAP_TYPE_NORMAL);
                break;
            case 2://卫星图
                aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
                break;
            default:
        }
    }


    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Shows a login-required dialog whose only button closes it.
     */
    public void Notice() {
        String notice = "";
        notice = "请登录后，再进行操作！";
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(notice).setTitle("温馨提示").setPositiveButton("确  定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    CheckBox checkBox1;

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
        if (current_marker != null) {
            current_marker.hideInfoWindow();
        }
        hideAllInputMethod();
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        current_zoom_level = cameraPosition.zoom;
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        addMarkerInScreenCenter();
    }

    @Override
    public void onTouch(MotionEvent motionEvent) {
        mGesture.onTouchEvent(motionEvent);
    }

    //创建一个GestureListener类继承自GestureDetector.SimpleOnGestureListener并重写其中方法
    class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            lastGesture = "DoubleTap";
            return super.onDoubleTap(e);
        }

        //在GestureDetector所监听的View中的任何位置按下，都会触发一下方法
        @Override
        public boolean onDown(MotionEvent e) {
            lastGesture = "Down";
            return super.onDown(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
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
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            lastGesture = "Scroll";
            IsAutoLocCenter = false;
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            //用户（轻触触摸屏后）松开，由一个1个MotionEvent ACTION_UP触发
            lastGesture = "SingleTapUp";      //点击，触摸屏
            return super.onSingleTapUp(e);
        }
    }


    /**
     * Posts the toast through handler, which belongs to the main thread, so worker threads can
     * call this; calls made on the main thread are also deferred to a later pass of its loop.
     */
    public void feedback(final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(GpsSearchActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });


    }

    /**
     * Makes all eight fields selectable and ties each to its POSITION_ constant through
     * SetEditText.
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

        SetEditText(MncEditText, POSITION_MNC);
        SetEditText(LacEditText, POSITION_LAC);
        SetEditText(CellEditText, POSITION_CELL);
        SetEditText(SidEditText, POSITION_SID);
        SetEditText(NidEditText, POSITION_NID);
        SetEditText(BidEditText, POSITION_BID);
        SetEditText(LatEditText, POSITION_LAT);
        SetEditText(LngEditText, POSITION_LNG);
    }

    /**
     * Fields start non-focusable so a tap does not open the system keyboard but reaches the click
     * listener, which opens the KeyboardUtil keyboard and only then lets the field take focus.
     * When focus leaves, the field turns non-focusable again, so the next tap goes through this
     * listener once more.
     */
    private void SetEditText(final EditText temp_edit_text, final int position) {
        temp_edit_text.setFocusable(false);
        temp_edit_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideAllInputMethod();
                KeyboardUtil keyboardUtil = new KeyboardUtil(act, ctx, temp_edit_text, 1);
                keyboardUtil.showKeyboard();
                setEditFoucus(position);
                // Read by onBackPressed, which closes this keyboard before the first Back finishes
                // the screen.
                IsKeyboardShowed = true;
                temp_edit_text.setFocusable(true);
                temp_edit_text.setFocusableInTouchMode(true);
                temp_edit_text.requestFocus();
                temp_edit_text.requestFocusFromTouch();
            }
        });

        temp_edit_text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) temp_edit_text.setFocusable(false);
            }
        });
    }

    /**
     * Hides the system soft keyboard for each field and clears its focus; losing focus runs the
     * focus listener from SetEditText, which makes the field non-focusable again.
     */
    private void hideAllInputMethod() {
        Utils.hideEditSoftKeyBoard(this, MncEditText);
        Utils.hideEditSoftKeyBoard(this, LacEditText);
        Utils.hideEditSoftKeyBoard(this, CellEditText);
        Utils.hideEditSoftKeyBoard(this, SidEditText);
        Utils.hideEditSoftKeyBoard(this, NidEditText);
        Utils.hideEditSoftKeyBoard(this, BidEditText);
        Utils.hideEditSoftKeyBoard(this, LatEditText);
        Utils.hideEditSoftKeyBoard(this, LngEditText);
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
     * Keeps the newest address for the default text in the info windows. A failed lookup keeps
     * the previous one.
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        // 1000 is the success code of the AMap search services.
        if (rCode == 1000 && regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null) {
            RegeocodeAddress regeocodeAddress = regeocodeResult.getRegeocodeAddress();
            currentAddress = regeocodeAddress.getFormatAddress();
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

    }

    /**
     * Runs off the main thread because the lookups block. It reads the spinner, checkbox and
     * fields directly and stores mnc, lac, cid and radix in fields that Draw_Gsm_Search reuses for
     * the history entry. Whatever happens in the try block, it ends by messaging
     * gsm_search_Handler.
     */
    private class Gsm_Search_Thread extends Thread {

        @Override
        public void run() {
            // Gives this thread a Looper so code that requires one can run here; loop is not
            // started.
            Looper.prepare();

            // The spinner text must match one of these strings exactly. If none matches, mnc
            // keeps its previous value, which is null on the first search.
            try {
                //获取MNC
                if (SpinnerMnc.getSelectedItem().toString().equals("移动mnc=0")) {
                    mnc = "0";
                }
                if (SpinnerMnc.getSelectedItem().toString().equals("联通mnc=1")) {
                    mnc = "1";
                }
                if (SpinnerMnc.getSelectedItem().toString().equals("电信mnc=11")) {
                    mnc = "11";
                }
                // Hex mode: "1A2B" parses to 6699, and the decimal string goes to the API. Non-hex
                // text throws and the result becomes "error". Decimal mode sends the text unparsed.
                if (checkBox1.isChecked()) {
                    lac = Integer.parseInt(LacEditText.getText().toString(), 16) + "";
                    // The cell ID is parsed as a long, so eight-digit hex values beyond the int
                    // range still work: "80000000" gives 2147483648, which Integer.parseInt would
                    // reject.
                    cid = Long.parseLong(CellEditText.getText().toString(), 16) + "";
                    radix = "16";
                } else {
                    lac = LacEditText.getText().toString();
                    cid = CellEditText.getText().toString();
                    radix = "10";
                }
                // LoginState is read only in onCreate, so logging in while this screen is open
                // does not change which API is called.
                if (LoginState) {
                    String userid = Myapp.getAccounts();
                    String password = Myapp.getAccountsPassWord();
                    GsmSearchResult = ApiManager.Cell2Gps_userid("460", mnc, lac, cid, userid, password);
                } else {
                    GsmSearchResult = ApiManager.GetCell2Gps_freelimit(DeviceId, "460", mnc, lac, cid);
                }
            } catch (Exception e) {
                // Any exception, from parsing or the request, becomes "error", which the Handler
                // reports as not recorded or wrong input.
                GsmSearchResult = "error";
            }
            gsm_search_Handler.sendMessage(gsm_search_Handler.obtainMessage());
        }
    }

    /**
     * Splits the reply on commas: 1 is LAC, 2 cell, 3 and 4 the coordinates shown in the text, 5
     * and 6 the map position, 7 the address, 8 the range in meters, 9 an API label. Fewer than ten
     * fields or a non-number in 5 or 6 throws before any marker is added; the catch then toasts
     * the raw reply and the exception.
     */
    public void Draw_Gsm_Search() {
        try {
            String[] cellinfo = GsmSearchResult.split(",");
            EndLac = cellinfo[1];
            EndCell = cellinfo[2];
            EndAddress = cellinfo[7];

            EndCellInfo = "Lac: " + cellinfo[1] + " - " + "Cell: " + cellinfo[2] + "\n" +
                    "Lat: " + cellinfo[3] + "\n" +
                    "Lng: " + cellinfo[4] + "\n" +
                    CellmapManager.CharCut("地址: " + cellinfo[7], CellmapManager.CharCutNumber) + "\n" +
                    "范围：" + cellinfo[8] + "米";
            Double slat = Double.parseDouble(cellinfo[5]);        //纬度,高德坐标
            Double slng = Double.parseDouble(cellinfo[6]);         //经度,高德坐标
            endlat = (int) (Double.parseDouble(cellinfo[5]) * 1e6);
            endlng = (int) (Double.parseDouble(cellinfo[6]) * 1e6);

            // The icon is a layout reading "LAC-cell" rendered to a bitmap, so each result marker
            // carries its own label.
            View Custom_Marker_View = LayoutInflater.from(this).inflate(R.layout.custom_marker_1, null);
            TextView cellidText = (TextView) Custom_Marker_View.findViewById(R.id.cid_textview);
            cellidText.setText(cellinfo[1] + "-" + cellinfo[2]);
            Bitmap custom_marker_bitmap = CellmapManager.getBitmapFromView(Custom_Marker_View);
            search_marker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                    .position(new LatLng(slat, slng))
                    .icon(BitmapDescriptorFactory.fromBitmap(custom_marker_bitmap))
                    .title("移动联通基站  [api:" + cellinfo[9] + "]")
                    .snippet(EndCellInfo)
                    .draggable(true));
            // History entries look like "0-1A2B-4D2[16]": the LAC and cell as typed, with the radix in brackets.
            MyManual.updatelist(mnc + "-" + LacEditText.getText() + "-" + CellEditText.getText() + "[" + radix + "]");

            // The circle has a fixed 400 m radius; the range from field 8 appears only in the
            // snippet text. circle refers to the newest one only.
            circle = aMap.addCircle(new CircleOptions()
                    .center(new LatLng(slat, slng))
                    .radius(400)
                    .strokeColor(Color.BLUE)
                    .fillColor(Color.TRANSPARENT)
                    .strokeWidth(3));

            //把搜索结果点加入列表
            list_search_marker.add(search_marker);

            // From zoom 17 the camera goes to 15; from 12 it stays at 12. The lowered value is
            // stored here, and onCameraChange replaces it as soon as the camera moves.
            if (current_zoom_level > 15) {
                current_zoom_level = 15;
            }
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(slat, slng), current_zoom_level));
        } catch (Exception e) {
            feedback(GsmSearchResult);
            feedback(e.toString());
        }
    }

    /**
     * Exceptions are caught and dropped, so CdmaSearchResult then keeps whatever it held before,
     * which on the first search is null.
     */
    private class Cdma_Search_Thread extends Thread {

        @Override
        public void run() {
            Looper.prepare();
            try {
                CdmaSearchResult = mCellmapManager.GetCdmaCellInfo(
                        DeviceId,
                        SidEditText.getText().toString(),
                        NidEditText.getText().toString(),
                        BidEditText.getText().toString());
            } catch (Exception e) {
            }
            Cdma_search_Handler.sendMessage(Cdma_search_Handler.obtainMessage());
        }
    }

    /**
     * Places the marker at fields 6 and 7 as latitude and longitude and takes the address from
     * field 8, so a reply needs at least nine fields. A shorter or non-numeric reply throws before
     * the marker is added and is only printed. The camera keeps the current zoom.
     */
    public void Draw_Cdma_Search() {
        try {
            String[] cellinfo = CdmaSearchResult.split(",");
            EndSid = cellinfo[2];
            EndNid = cellinfo[3];
            EndBid = cellinfo[4];
            EndCellInfo = "基站: " + cellinfo[1] + " - " + cellinfo[2] + " - " + cellinfo[3] + "\n" +
                    "Lat: " + Math.ceil(Double.parseDouble(cellinfo[4]) * 1e6) / 1e6 + "\n" +
                    "Lng: " + Math.ceil(Double.parseDouble(cellinfo[5]) * 1e6) / 1e6 + "\n" +
                    CellmapManager.CharCut("地址: " + cellinfo[8], CellmapManager.CharCutNumber);
            endlat = (int) (Double.parseDouble(cellinfo[6]) * 1e6);
            endlng = (int) (Double.parseDouble(cellinfo[7]) * 1e6);

            Double slat = Double.parseDouble(cellinfo[6]);        //纬度,高德坐标
            Double slng = Double.parseDouble(cellinfo[7]);         //经度,高德坐标

            search_marker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                    .position(new LatLng(slat, slng))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.bluecell))
                    .title("电信基站 [sid-nid-bid]")
                    .snippet(EndCellInfo)
                    .draggable(true));
            //把搜索结果点加入列表
            list_search_marker.add(search_marker);
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(slat, slng), current_zoom_level));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts the typed coordinates with FixGpsApi, looks up an address for the typed values,
     * then rebuilds GpsSearchResult as "lat,lng,address," from the first two converted fields in
     * reverse order. Non-numeric input or a converted reply with fewer than two fields gives
     * "null"; a failed address lookup only sets the address part to the text "null".
     */
    private class Gps_Search_Thread extends Thread {

        @Override
        public void run() {
            Looper.prepare();

            try {
                GpsSearchResult = CellmapManager.FixGpsApi(Double.parseDouble(LatEditText.getText().toString()), Double.parseDouble(LngEditText.getText().toString()));
                String[] lngLat = GpsSearchResult.split(",");
                String address;
                try {
                    // The reply is read as JSON at regeocode.formatted_address; an absent key or
                    // bad JSON throws into the inner catch.
                    address = mCellmapManager.GetAddressFromAMap(LatEditText.getText().toString(), LngEditText.getText().toString(), "gps");
                    JSONObject replyJson = new JSONObject(address);
                    JSONObject regeocode = replyJson.getJSONObject("regeocode");
                    address = regeocode.getString("formatted_address");
                } catch (Exception e) {
                    address = "null";
                }
                // Field 1 of the converted reply comes first, because Draw_Gps_Search reads the
                // first field as latitude.
                GpsSearchResult = lngLat[1] + "," + lngLat[0] + "," + address + ",";
            } catch (Exception e) {
                GpsSearchResult = "null";
            }
            Gps_search_Handler.sendMessage(Gps_search_Handler.obtainMessage());
        }
    }


    /**
     * Positions the marker at the converted coordinates in fields 0 and 1, while the snippet shows
     * latitude and longitude as typed. The camera always goes to zoom 12 here instead of keeping
     * the current zoom.
     */
    public void Draw_Gps_Search() {
        try {
            String[] gpsinfo = GpsSearchResult.split(",");
            EndCellInfo = "Lat: " + Math.ceil(Double.parseDouble(gpsinfo[0]) * 1e6) / 1e6 + "\n" +
                    "Lng: " + Math.ceil(Double.parseDouble(gpsinfo[1]) * 1e6) / 1e6 + "\n" +
                    CellmapManager.CharCut("地址: " + gpsinfo[2], CellmapManager.CharCutNumber);
            EndCellInfo = "Lat: " + LatEditText.getText().toString() + "\n" +
                    "Lng: " + LngEditText.getText().toString() + "\n" +
                    CellmapManager.CharCut("地址: " + gpsinfo[2], CellmapManager.CharCutNumber);
            // Example: a first field of 39.9087201 stores 39908720 after multiplying by 1e6 and
            // truncating.
            endlat = (int) (Double.parseDouble(gpsinfo[0]) * 1e6);
            endlng = (int) (Double.parseDouble(gpsinfo[1]) * 1e6);

            Double slat = Double.parseDouble(gpsinfo[0]);        //纬度,高德坐标
            Double slng = Double.parseDouble(gpsinfo[1]);         //经度,高德坐标

            search_marker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                    .position(new LatLng(slat, slng))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.bluecell))
                    .title("经纬度查询")
                    .snippet(EndCellInfo)
                    .draggable(true));
            //把搜索结果点加入列表
            list_search_marker.add(search_marker);
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(slat, slng), 12));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    String lastGesture = "null";

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        boolean consumed = mGesture.onTouchEvent(motionEvent);
        feedback("llll------" + lastGesture + "---" + IsAutoLocCenter);
        return consumed;
    }


    @Override
    public View getInfoWindow(final Marker marker) {

        //自定义弹出窗口
        View infoWindow;
        if (TextUtils.isEmpty(marker.getTitle())) {
            infoWindow = getLayoutInflater().inflate(R.layout.home_infowindow, null);
            SetHomeInfoWindow(infoWindow, marker);
        } else {
            infoWindow = getLayoutInflater().inflate(R.layout.infowindow, null);
            SetMarkerInfoWindow(infoWindow, marker);
        }

        return infoWindow;
    }


    /**
     * Falls back to the latest position and currentAddress when the marker has no snippet. A
     * failure finding or filling a view is printed and leaves the window partly filled.
     */
    private void SetHomeInfoWindow(View infoWindow, final Marker marker) {
        try {
            TextView marker_name = ((TextView) infoWindow.findViewById(R.id.marker_name));
            // getInfoWindow sends only untitled markers here, so this shows the default label.
            marker_name.setText(TextUtils.isEmpty(marker.getTitle()) ? "当前定位" : marker.getTitle());

            TextView name = ((TextView) infoWindow.findViewById(R.id.inforwindow_text));

            // Math.ceil rounds up to six decimals: 22.9350291 becomes 22.93503.
            String loc = "Lat：" + Math.ceil(mylat * 1e6) / 1e6 + "\r\n" +
                    "Lng：" + Math.ceil(mylng * 1e6) / 1e6 + "\r\n" +
                    CellmapManager.CharCut("地址: " + currentAddress, CellmapManager.CharCutNumber);
            name.setText(TextUtils.isEmpty(marker.getSnippet()) ? loc : marker.getSnippet());

            TextView neighcell_button = ((TextView) infoWindow.findViewById(R.id.inforwindow_btn1));
            neighcell_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Login is checked at click time, so this button follows the current login
                    // state, unlike LoginState.
                    if (!Myapp.getLoginState()) {
                        String tips = "1、本功能为会员功能，请登录后使用" + "\r\n" + "2、本功能可附近基站";

                        AlertDialog.Builder builder = new AlertDialog.Builder(act);
                        builder.setMessage(tips).setTitle("显示附近基站").setCancelable(true).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                    } else {
                        marker.hideInfoWindow();
                        NeighCellButton neigcell = new NeighCellButton(act, aMap);
                        // The neighbour-cell list is centered on the marker, not on the device
                        // position.
                        neigcell.ShowChooseListAlert(marker.getPosition());
                    }
                }
            });

            TextView streetview_button = ((TextView) infoWindow.findViewById(R.id.inforwindow_btn2));
            streetview_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the converted values as strings under lat and lng and the unconverted
                    // map coordinates as doubles under glat and glng.
                    LatLng position = marker.getPosition();
                    Intent intent = new Intent();
                    intent.setClass(GpsSearchActivity.this, StreetViewActivity_baidu.class);
                    Gps bd = PositionUtil.gcj02_To_Bd09(position.latitude, position.longitude);
                    intent.putExtra("lat", Double.toString(bd.getWgLat()));          //使用纬度,百度坐标
                    intent.putExtra("lng", Double.toString(bd.getWgLon()));          //使用经度,百度坐标
                    intent.putExtra("glat", position.latitude);       //使用纬度,高德坐标
                    intent.putExtra("glng", position.longitude);      //使用经度,高德坐标
                    startActivity(intent);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the window for titled markers; the snippet, usually the result text, replaces the
     * position fallback when present. Any view failure is printed and leaves the window partly
     * filled.
     */
    private void SetMarkerInfoWindow(View infoWindow, final Marker marker) {
        try {

            TextView marker_name = ((TextView) infoWindow.findViewById(R.id.marker_name));
            marker_name.setText(TextUtils.isEmpty(marker.getTitle()) ? "当前定位" : marker.getTitle());

            TextView name = ((TextView) infoWindow.findViewById(R.id.inforwindow_text));

            String loc = "Lat：" + Math.ceil(mylat * 1e6) / 1e6 + "\r\n" +
                    "Lng：" + Math.ceil(mylng * 1e6) / 1e6 + "\r\n" +
                    CellmapManager.CharCut("地址: " + currentAddress, CellmapManager.CharCutNumber);
            name.setText(TextUtils.isEmpty(marker.getSnippet()) ? loc : marker.getSnippet());

            TextView route_search_button = ((TextView) infoWindow.findViewById(R.id.inforwindow_btn1));
            route_search_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logged-out users get an explanatory dialog; logged-in users with no location
                    // update yet get nothing; otherwise MapNaviUtils.selectMap receives the device
                    // position as start and the marker as destination.
                    if (!Myapp.getLoginState()) {
                        String tips = "1、本功能为会员功能，请登录后使用" + "\r\n" + "2、本功能可对目标基站位置进行实时路径规划及语音导航";

                        AlertDialog.Builder builder = new AlertDialog.Builder(GpsSearchActivity.this);
                        builder.setMessage(tips).setTitle("路径规划导航").setCancelable(true).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                    } else if (myLocation != null) {
                        MapNaviUtils.selectMap(GpsSearchActivity.this, myLocation.getLatitude(), myLocation.getLongitude(), marker.getPosition().latitude, marker.getPosition().longitude);
                    }
                }
            });

            TextView streetview_button = ((TextView) infoWindow.findViewById(R.id.inforwindow_btn2));
            streetview_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LatLng position = marker.getPosition();
                    Intent intent = new Intent();
                    intent.setClass(GpsSearchActivity.this, StreetViewActivity_baidu.class);
                    Gps bd = PositionUtil.gcj02_To_Bd09(marker.getPosition().latitude, marker.getPosition().longitude);
                    intent.putExtra("lat", Double.toString(bd.getWgLat()));           //使用纬度,百度坐标
                    intent.putExtra("lng", Double.toString(bd.getWgLon()));          //使用经度,百度坐标
                    intent.putExtra("glat", position.latitude);       //使用纬度,高德坐标
                    intent.putExtra("glng", position.longitude);      //使用经度,高德坐标
                    startActivity(intent);
                }
            });

            TextView neigcell_button = ((TextView) infoWindow.findViewById(R.id.inforwindow_btn3));
            neigcell_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This neighbour-cell button opens the list without a login check, unlike the
                    // one in the home window.
                    NeighCellButton neigcell = new NeighCellButton(act, aMap);
                    neigcell.ShowChooseListAlert(marker.getPosition());
                }
            });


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
        if (IsKeyboardShowed) {
            KeyboardUtil keyboardUtil = new KeyboardUtil(act, ctx, LatEditText, 1);
            keyboardUtil.hideKeyboard();
            IsKeyboardShowed = false;
        } else {
            finish();
        }
    }


    /**
     * Asks before leaving; Yes brings up the home screen and kills this app's process, so no
     * further lifecycle callbacks run.
     */
    public void onBackPressed_local(Activity context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("退出程序？").setTitle("Cellmap " + AppUtils.getVersionName(this)).setCancelable(true).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                int pid = android.os.Process.myPid();
                android.os.Process.killProcess(pid);
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * The screenshot arrives asynchronously in the two-argument callback; a null bitmap shares
     * nothing. The image is saved under a timestamp name, so a capture at 14:05:09 gets a name
     * ending in 140509, then offered through a chooser to apps accepting images.
     */
    public void share(Activity activity) {
        aMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {
            @Override
            public void onMapScreenShot(Bitmap mapBitmap) {
            }

            @Override
            public void onMapScreenShot(Bitmap bitmap, int status) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");

                if (bitmap != null) {
                    try {
                        Intent share = new Intent(Intent.ACTION_SEND);
                        // 附带图片的分享
                        share.setType("image/*");
                        share.putExtra(Intent.EXTRA_STREAM, CellmapManager.saveBitmap(bitmap, sdf.format(new Date()), mContext));
                        // NEW_TASK is set on the share intent before it is wrapped in the chooser.
                        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(Intent.createChooser(share, ""));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    //添加marker到屏幕中心
    private void addMarkerInScreenCenter() {
        // Each call adds a new marker; only the reference is replaced, so older center markers
        // stay on the map unless cleared.
        centerMarker = null;
        centerMarker = aMap.addMarker(new MarkerOptions()
                .title("当前点")
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.target1)));
        //设置Marker在屏幕上,不跟随地图移动
        centerMarker.setPositionByPixels(mapView.getWidth() / 2, mapView.getHeight() / 2);

        final LatLng latLng = centerMarker.getPosition();
        // 设置marker坐标信息
        String tips = "Lat：" + Math.ceil(latLng.latitude * 1e6) / 1e6 + "\nLng：" + Math.ceil(latLng.longitude * 1e6) / 1e6 + "\n";
        centerMarker.setSnippet(tips);
        centerMarker.setToTop();

        // Uses the LoginState read in onCreate. When logged out, no address lookup is made.
        if (LoginState) {
            final Marker pointMarker = centerMarker;
            ExecutorService mExecutorService = Executors.newSingleThreadExecutor();
            mExecutorService.submit(new Runnable() {
                @Override
                public void run() {
                    // getFromLocation blocks, so it runs on a separate executor. The address is
                    // appended to the marker of the looked-up point, even if a newer one exists.
                    try {
                        LatLonPoint point = new LatLonPoint(latLng.latitude, latLng.longitude);
                        // Looks within 200 m of the point, using AMap coordinates.
                        RegeocodeQuery query = new RegeocodeQuery(point, 200, GeocodeSearch.AMAP);
                        RegeocodeAddress result = geocodeSearch.getFromLocation(query);
                        if (result != null && result.getFormatAddress() != null) {
                            pointMarker.setSnippet(pointMarker.getSnippet() + CellmapManager.CharCut("地址: " + result.getFormatAddress(), CellmapManager.CharCutNumber));
                        }
                    } catch (AMapException e) {
                    }
                }
            });
        } else {
            centerMarker.setSnippet(centerMarker.getSnippet() + "地址：<账号未登陆>");

        }
    }

    /**
     * Copies the center marker's position and snippet as they are now, so an address the lookup
     * thread appends afterwards does not reach the pin. Relies on centerMarker, which onCreate
     * creates.
     */
    private void addPinMarkerInScreenCenter() {
        Marker _Marker = aMap.addMarker(new MarkerOptions()
                .title("当前位置")
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_red_64)));
        final LatLng latLng = centerMarker.getPosition();
        _Marker.setPosition(latLng);
        String tips = centerMarker.getSnippet();
        _Marker.setSnippet(tips);
        dropInto(_Marker);
    }

    /**
     * Animates the marker from the top edge of the screen, at the same x, down to its position
     * over 800 ms, posting a frame every 16 ms on the main thread. AccelerateInterpolator squares
     * the time fraction, so at 400 ms t is 0.25 and the marker is a quarter of the way down;
     * frames stop once t reaches 1.
     */
    private void dropInto(final Marker marker) {
        final android.os.Handler handler = new android.os.Handler();
        final long start = SystemClock.uptimeMillis();
        final LatLng markerLatlng = marker.getPosition();//用于marker最终的位置
        // The projection converts with the camera as it is at this call, so the start point is
        // fixed for the whole animation.
        Projection proj = aMap.getProjection();
        Point markerPoint = proj.toScreenLocation(markerLatlng);
        final Point startPoint = new Point(markerPoint.x, 0);//从marker的屏幕上方落下
        final LatLng startLatLng = proj.fromScreenLocation(startPoint);
        final Interpolator interpolator = new AccelerateInterpolator();
        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                float t = interpolator.getInterpolation((float) elapsed / 800);
                // Linear blend between start and target: t 0 is the top edge, t 1 the final
                // position.
                double lng = t * markerLatlng.longitude + (1 - t) * startLatLng.longitude;//帧动画更新经度
                double lat = t * markerLatlng.latitude + (1 - t) * startLatLng.latitude;//帧动画更新纬度
                marker.setPosition(new LatLng(lat, lng));//设置marker位置
                if (t < 1.0) {//设定落下速度
                    handler.postDelayed(this, 16);
                }
            }
        });
    }

}
