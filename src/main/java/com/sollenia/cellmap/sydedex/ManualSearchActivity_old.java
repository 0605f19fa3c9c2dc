/*
 * Lets the user look up a location on an AMap map in one of three ways: a GSM-style cell (operator
 * code, lac and cell id), a CDMA station (sid, nid and bid), or a typed latitude and longitude.
 * Each search button starts a worker thread that calls ApiManager or CellmapManager and stores the
 * raw reply string in a field. The thread then sends an empty message to a handler on the main
 * thread, which dismisses the progress dialog. That handler either shows an alert for a sentinel
 * reply or calls a Draw_* method, which splits the comma-separated reply and adds a marker. In
 * parallel, the location client feeds the blue dot, reverse geocoding fills currentAddress for the
 * info windows, and drive routes are redrawn while path planning is on.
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

import org.json.JSONObject;

public class ManualSearchActivity_old extends AbstractBaseActivity implements
		AMapLocationListener, LocationSource, View.OnTouchListener,
		AMap.OnMapTouchListener, AMap.OnCameraChangeListener, AMap.OnMapClickListener,
		AMap.OnMarkerClickListener, RouteSearch.OnRouteSearchListener, AMap.InfoWindowAdapter,
		android.view.View.OnClickListener,
		com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener {

	
	/**
	 * The POSITION_* values are the indexes that setEditFoucus and SetEditText use to pick one of
	 * the eight input fields. They cover 0 to 7 with no repeats, so each field gets a distinct
	 * index, but they do not index any array.
	 */
	public static final int POSITION_MNC = 7;
	public static final int POSITION_LAC = 0;
	public static final int POSITION_CELL = 1;
	public static final int POSITION_SID = 2;
	public static final int POSITION_NID = 3;
	public static final int POSITION_BID = 4;
	public static final int POSITION_LAT = 5;
	public static final int POSITION_LNG = 6;
	

	// ----------------变量设置--------------------------------
	// --------------地图相关定位变量----------------------
	private MapView mapView;
	/**
	 * Obtained once from mapView in initMapData. Almost every method dereferences it, so none of
	 * them may run before onCreate has called initMapData.
	 */
	private AMap aMap;
	private UiSettings mUiSettings;// 定义一个UiSettings对象
	/**
	 * Set by activate() and cleared by deactivate(). onLocationChanged forwards fixes to the map
	 * only while this is non-null.
	 */
	private LocationSource.OnLocationChangedListener mListener;
	private AMapLocationClient mlocationclient;
	private AMapLocationClientOption mlocationoption;
	private Circle circle;
	private ImageButton MapmodeButton, MyDestinationButton, MyLocationButton,
			LocButton, NeighCellButton, NaviButton, StreetViewButton;

	private ProgressDialog progressDialog;
	private Context ctx;
	private Activity act = this;
	private GlobalDeclare Myapp;
	// デバイスＩＤを取得します
	private TelephonyManager tm;
	/**
	 * Read once in onCreate and sent with the anonymous GSM query and with every CDMA query.
	 */
	private String DeviceId;
	/**
	 * Written by the worker threads and read on the main thread by the matching handler. Each
	 * holds either a comma-separated record or a sentinel such as "null", "error", "freeoveruse"
	 * or "overuse". The field is always assigned before the message is sent.
	 */
	private String CdmaSearchResult, GsmSearchResult, GpsSearchResult;
	private RouteSearch routeSearch;
	private DriveRouteResult driveRouteResult;// 驾车模式查询结果
	private LinearLayout GsmSearchView, CdmaSearchView, GpsSearchView;
	Spinner SpinnerMnc;
	private EditText MncEditText, LacEditText, CellEditText, SidEditText,
			NidEditText, BidEditText, LatEditText, LngEditText;
	private Button CdmaSearchButton,GsmHistoryButton, CdmaSearchResetButton, SidNidSearchButton,
			GpsSearchButton, GpsSearchResetButton;
	private Button GsmSearchButton, GsmSearchResetButton, search_gsm_button,
			search_cdma_button, search_gps_button;;
	private ClearEditText LacClearEditText;
	private TextView textView, GpsInfo_textview;
	private Marker current_cell_marker, neigh_cell_marker,search_marker;
	private List<Marker> list_neighcell,list_search_marker;
	CheckBox checkBox1;

	private DrivingRouteOverlay drivingRouteOverlay;// 路线覆盖物
	private LatLonPoint TargetLatLonPoint;
	private AMapLocation myLocation, lastLocation;

	private Marker current_marker;
	// 地图模式选择有卫星地图ssmap，普通地图normalmap和夜间模式night_mode
	private int mapMode = 1;
	/**
	 * Overwritten by onCameraChange on every camera move. Draw_Gsm_Search lowers it to 15 at most
	 * before zooming to a result.
	 */
	private float current_zoom_level = 17;
	private List<String> NeighCellList;
	// 设置路径规划中驾车模式常量
	private int drivingMode = RouteSearch.DrivingDefault;
	/**
	 * Becomes true only in onDriveRouteSearched. onLocationChanged requests a new drive route only
	 * when this is true and TargetLatLonPoint is non-null.
	 */
	private Boolean IsPathPlanning = false;
	private Boolean IsKeyboardShowed = false;

	/**
	 * Stay 0.0 until the first successful fix. Until then, clickMyLocation and both info windows
	 * show and centre on 0,0.
	 */
	private double mylat = 0.0, mylng = 0.0;
	// 定时器部分
	private ProgressBar TimerBar = null;
	private GestureDetector mGesture = null;
	private String timerstatus = "on";
	public boolean LoginState = false;
	private String deststatus = null, currentcellinfo = "Welcome to Cellmap!";
	/**
	 * The progress bar's maximum. TimerAdd starts at TimerMax - 1 (19), and clickMyLocation resets
	 * it to getMax() - 2 (18).
	 */
	private int TimerMax = 20;
	private int TimerAdd = TimerMax - 1;
	/**
	 * Stores the last result in millionths of a degree, truncated toward zero; for example
	 * 22.1234567 becomes 22123456. Because the fields are static, a later instance of the activity
	 * sees the last value.
	 */
	private static int endlat = 0, endlng = 0;
	private String EndLac = "", EndCell = "", EndAddress = "", EndCellInfo = "";
	private String EndSid = "", EndNid = "", EndBid = "";
	private boolean IsAutoLocCenter = true;

	// 基站查询参数
	String lac, cid, mnc, radix;
	String markertitle;

	private CellmapManager mCellmapManager = new CellmapManager();
	ManualSearchClass MyManual;
	public AlarmClass MyAlarm;
	private ApiManager mApiManager = new ApiManager();
	private GeocodeSearch geocodeSearch;
	private String currentAddress;

	// ---------------UI线程更新部分----------------------------
	final Handler handler1 = new Handler();
	/**
	 * Both handlers are created while the activity is constructed on the main thread, so anything
	 * posted to them runs on the UI thread. feedback relies on this when it is called from worker
	 * threads.
	 */
	final Handler handler = new Handler();

	

	// 单基站查询handle
	private Handler gsm_search_Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog was shown in onClick just before the thread started. It is cancelable, so
			// it may already be gone, but dismissing it again is harmless.
			progressDialog.dismiss();
			String notice = "";
			// Only these four sentinels take the alert branch. Any other string, including a
			// malformed record, goes to Draw_Gsm_Search, whose catch shows the raw reply and the
			// exception as toasts.
			if (GsmSearchResult.equals("null") || GsmSearchResult.equals("error") || GsmSearchResult.equals("freeoveruse") || GsmSearchResult.equals("overuse") ) {
				if (GsmSearchResult.equals("freeoveruse")) {
					notice = "免费使用超量，请登录后继续使用。";
				}
				// "null" and "error" share one message. "error" also covers local failures such as
				// a bad hex value, because the thread's catch assigns it.
				if (GsmSearchResult.equals("null") || GsmSearchResult.equals("error")) {
					notice = "该数据未收录，或输入有误。";
				}
				if (GsmSearchResult.equals("overuse") ) {
					notice = "当天使用次数超量，请明天继续使用。";
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
				builder.setMessage(notice)
						.setTitle("提示")
						.setPositiveButton("确  定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
									}
								});
				AlertDialog alert = builder.create();
				alert.show();
			} else {
				// 查询有结果，绘制基站标记
				Draw_Gsm_Search();
				// The toast goes through feedback, so it is queued after the marker work has
				// already run on this thread.
				feedback("查询完成。");

			}
		}
	};

	// Cdma查询handle
	private Handler Cdma_search_Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			if (CdmaSearchResult.equals("null")
					|| CdmaSearchResult.equals("error")) {
				deststatus = null;
				String notice = "查询不到该基站信息。";
				AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
				builder.setMessage(notice)
						.setTitle("提示")
						.setPositiveButton("确  定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
									}
								});
				AlertDialog alert = builder.create();
				alert.show();

			} else {
				// The stop flag is set before drawing, so it stays "off" even if parsing in
				// Draw_Cdma_Search then fails.
				timerstatus = "off";
				Draw_Cdma_Search();
			}
		}
	};

	// GpsHandler
	private Handler Gps_search_Handler = new Handler() {
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			if (GpsSearchResult.equals("null")) {
				String notice = "查询不到该GPS信息。";
				AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
				builder.setMessage(notice)
						.setTitle("提示")
						.setPositiveButton("确  定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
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
				// The destination button starts out GONE (see initmapview) and appears only after
				// the first successful coordinate search.
				MyDestinationButton.setVisibility(View.VISIBLE);
			}
		}
	};

	// ----------------创建内部类，实现OnGestureListener--------------------------------------------
	String lastGesture = "null";

	/**
	 * Each callback records the gesture's name and then defers to the default behaviour. Scroll
	 * and fling also clear IsAutoLocCenter, and only clickMyLocation sets it back to true.
	 */
	class GestureListener extends GestureDetector.SimpleOnGestureListener {
		public boolean onDown(MotionEvent e) {
			lastGesture = "Down";
			return super.onDown(e);
		}

		public boolean onDoubleTap(MotionEvent e) {
			lastGesture = "DoubleTap";
			return super.onDoubleTap(e);
		}

		public void onLongPress(MotionEvent e) {
			lastGesture = "LongPress";
			super.onLongPress(e);
		}

		public boolean onSingleTapUp(MotionEvent e) {
			lastGesture = "SingleTapUp";
			return super.onSingleTapUp(e);
		}

		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {

			lastGesture = "Scroll";
			IsAutoLocCenter = false;
			return super.onScroll(e1, e2, distanceX, distanceY);
		}

		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			lastGesture = "Fling";
			IsAutoLocCenter = false;
			return super.onFling(e1, e2, velocityX, velocityY);
		}

	}

	/***********************************************************************************************************
	 * 查询线程 Gsm_Search_Thread 基站查询, Cdma_Search_Thread CDMA查询, Gps_Search_Thread 经纬度查询
	 ***********************************************************************************************************/

	/** 基站查询线程 Gsm_Search_Thread **/
	private class Gsm_Search_Thread extends Thread {
		/**
		 * Runs on a worker thread. mnc is set only when the spinner text exactly matches one of
		 * the three labels below. If nothing matches, mnc keeps the value from the previous
		 * search (null on the first one), and string concatenation then prints that null as "null"
		 * in markertitle.
		 */
		public void run() {
			// Prepares a Looper for this worker thread. loop() is never called, so no messages are
			// ever processed on it.
			Looper.prepare();
			// 加入一个基站查询处理
			try {
				// 根据勾选框判断输入是 16进制还是 10进制
				// ---------------------------------
				// 定义移动电信联通对应的ＭＮＣ标识
				if (SpinnerMnc.getSelectedItem().toString().equals("移动mnc=0")) {
					mnc = "0";
				}
				if (SpinnerMnc.getSelectedItem().toString().equals("联通mnc=1")) {
					mnc = "1";
				}
				if (SpinnerMnc.getSelectedItem().toString().equals("电信mnc=11")) {
					mnc = "11";
				}				
				
				// When the box is checked, lac and cell are read as hex; for example "1A2B"
				// becomes 6699 (4096 + 2560 + 32 + 11). Invalid hex throws NumberFormatException,
				// which the catch turns into "error". Decimal input is passed on as typed, without
				// any check.
				if (checkBox1.isChecked()) {
					lac = "" + Integer.parseInt(LacEditText.getText().toString(), 16);
					cid = "" + Integer.parseInt(CellEditText.getText().toString(), 16);
					radix="16";
				} else {
					lac = LacEditText.getText().toString();
					cid = CellEditText.getText().toString();
					radix="10";
				}				

				// The title uses the text as typed, not the converted values. For example, mnc 1
				// with hex "1A2B" and "3C" gives "1-1A2B-3C[16]". Draw_Gsm_Search later passes
				// this same string to MyManual.updatelist.
				markertitle = mnc + "-" + LacEditText.getText().toString()
						+ "-" + CellEditText.getText().toString()
						+ "[" + radix + "]";
				// ---------------------------------------
				if (LoginState) {
					String userid = Myapp.getAccounts();
					String password = Myapp.getAccountsPassWord();
					GsmSearchResult = ApiManager.Cell2Gps_userid("460",
							mnc, lac, cid, userid,
							password);
				} else {
					GsmSearchResult = ApiManager.GetCell2Gps_freelimit(DeviceId,
							"460",
							mnc, lac, cid);
				}

			} catch (Exception ex) {
				GsmSearchResult = "error";
			}
			// This runs on every path, success or failure, so the handler always runs once per
			// search.
			gsm_search_Handler.sendMessage(gsm_search_Handler.obtainMessage());
		}

	}

	/** 基站查询线程 Cdma_Search_Thread CDMA查询 **/
	private class Cdma_Search_Thread extends Thread {
		public void run() {
			Looper.prepare();
			try {

				// The three fields go to the service exactly as typed. CDMA input has no
				// hex/decimal option, and its marker title always ends in "[10]".
				CdmaSearchResult = mCellmapManager.GetCdmaCellInfo(DeviceId,
						SidEditText.getText().toString(), NidEditText.getText()
								.toString(), BidEditText.getText().toString());

			} catch (Exception ex) {

			}
			// Sent whether or not the query threw. On an exception, CdmaSearchResult keeps
			// whatever value it had before this search.
			Cdma_search_Handler.sendMessage(Cdma_search_Handler
					.obtainMessage());
		}
	}

	/** GPS查询线程 Gps_Search_Thread Gps查询 **/
	private class Gps_Search_Thread extends Thread {
		public void run() {
			Looper.prepare();
			try {
				// Any field that does not parse as a double throws NumberFormatException, which
				// the outer catch turns into "null" before any network call is made.
				GpsSearchResult = CellmapManager.FixGpsApi(
						Double.parseDouble(LatEditText.getText().toString()),
						Double.parseDouble(LngEditText.getText().toString()));
				// The result is expected to hold at least two comma-separated parts. Fewer parts
				// make lngLat[1] throw, and the outer catch turns that into "null".
				String[] lngLat = GpsSearchResult.split(",");
				String address="";
				try{
					// A failed or unparseable reverse geocode does not fail the search. The
					// address just becomes the literal "null", and the coordinate result is still
					// drawn.
					address = mCellmapManager.GetAddressFromAMap(
							LatEditText.getText().toString(),
							LngEditText.getText().toString(), "gps");

					JSONObject replyJson = new JSONObject(address);
					JSONObject regeocode = replyJson.getJSONObject("regeocode");
					address = regeocode.getString("formatted_address");					
				}catch(Exception e2){
					address="null";
				}
				// The two parts are written back in swapped order: lngLat[1] goes first, and
				// Draw_Gps_Search reads index 0 as latitude. A comma inside the address splits it
				// again, so only the text before its first comma reaches gpsinfo[2].
				GpsSearchResult = lngLat[1] + "," + lngLat[0] + "," + address + ",";
			} catch (Exception ex) {
				GpsSearchResult = "null";
			}
			Gps_search_Handler.sendMessage(Gps_search_Handler
					.obtainMessage());
		}
	}

	/** 　系统方法，页面创建　 **/
	@Override
	public void onCreate(android.os.Bundle savedInstanceState) {
		// The order matters. Views are bound first, then the map and AMap settings are set up, and
		// only then does initmapview run, because it needs both the views and aMap.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gpssearch); // the layout with its three panels (manualsearch holds only the GSM one)
		
		ctx = this;
		act = this;
		setTitle("");
		// 显示ActionBar左侧的返回按钮
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// 页面初始化
		initLayoutViews();
		// 地图初始化
		mapView = (MapView) findViewById(R.id.Map_View);
		// MapView must receive onCreate with the saved state before initMapData calls getMap. The
		// other lifecycle calls are forwarded in onResume, onPause, onDestroy and
		// onSaveInstanceState.
		mapView.onCreate(savedInstanceState);
		initMapData();
		tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// TelephonyManager.getDeviceId needs the phone-state permission. Its value is only sent
		// with the anonymous GSM query and with every CDMA query.
		DeviceId = tm.getDeviceId();

		Myapp = (GlobalDeclare) this.getApplication();
		LoginState = Myapp.getLoginState();
		// 初始化逆编码页面部分
		geocodeSearch = new GeocodeSearch(this);
		// Results from the MapNaviUtils.getAddressByLatlng calls in onLocationChanged come back to
		// onRegeocodeSearched through this listener.
		geocodeSearch.setOnGeocodeSearchListener(this);
		// 页面相关初始化，例如菜单按钮状态，库初始化等
		initmapview();
		// This follows setGsmGpsCdmaVisible's rule that the button for the visible panel is
		// disabled, with the GSM panel treated as the first one shown.
		search_gsm_button.setEnabled(false);
		// 使仅书页面EditText无弹出键盘获取光标
		initEditTextStatus();

	}

	/* 地图相关函数 */
	private void initMapData() {
		// getMap is called only once. The listener and style setup below still runs on every call.
		if (aMap == null) {
			aMap = mapView.getMap();
			mUiSettings = aMap.getUiSettings();// 实例化UiSettings类对象
		}
		aMap.setMyLocationEnabled(false);
		aMap.setOnMarkerClickListener(this); // marke点击响应
		aMap.setInfoWindowAdapter(this);// 绑定信息窗显示接口
		aMap.setOnMapClickListener(this);
		aMap.setOnCameraChangeListener(this);// 地图缩放变化监听
		// This satellite setting is replaced shortly afterwards by initmapview's SetMapMode(1), so
		// the page actually opens in normal mode.
		aMap.setMapType(AMap.MAP_TYPE_SATELLITE); // 卫星地图
		aMap.setOnMapTouchListener(this);// 地图触摸监听
		// 设置放大缩小按钮在地图中显示位置
		mUiSettings.setZoomControlsEnabled(true);
		// 设置旋转手势是否可用
		mUiSettings.setRotateGesturesEnabled(false);
		// 设置显示比例尺
		mUiSettings.setScaleControlsEnabled(true);

		// 定位图标样式
		MyLocationStyle locationStyle = new MyLocationStyle();
		// 定位大头针图标
		locationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.location_marker));
		// 设置圆形的边框颜色
		locationStyle.strokeColor(Color.BLUE);
		// 设置圆形的填充颜色
		locationStyle.radiusFillColor(Color.argb(50, 0, 0, 30));
		// 边框宽
		locationStyle.strokeWidth(0.0f);
		aMap.setMyLocationStyle(locationStyle);
		// 设置定位监听器
		aMap.setLocationSource(this);
		// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		aMap.setMyLocationEnabled(true);
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);// 定位模式
		// The initial zoom is 16. current_zoom_level starts at 17, but onCameraChange overwrites
		// it as soon as the camera settles.
		aMap.moveCamera(CameraUpdateFactory.zoomTo(16));

		list_neighcell = new ArrayList<Marker>();
		list_search_marker = new ArrayList<Marker>();
		
		mGesture = new GestureDetector(this, new GestureListener());
		// 加入默认的基站信息
		current_cell_marker = aMap.addMarker(new MarkerOptions()
				.anchor(0.5f, 0.5f)
				.position(new LatLng(22.935029, 113.384377))
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.cell))
				.visible(false).title("当前基站").snippet(currentcellinfo)
				.draggable(true));
		/* 添加路径规划模块 */
		routeSearch = new RouteSearch(this);
		// 设置监听
		routeSearch.setRouteSearchListener(this);

		// Receives every GSM marker title through updatelist. GsmHistoryButton asks it for
		// CreateResultListAlert.
		MyManual = new ManualSearchClass(this);

	}

	/**
	 * Every id here must exist in R.layout.gpssearch. A missing view returns null, and the
	 * setOnClickListener calls below would then throw.
	 */
	private void initLayoutViews() {
		// 控件定义部分
		SpinnerMnc = (Spinner)findViewById(R.id.spinner_simple);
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
		SidNidSearchButton = (Button) findViewById(R.id.SearchSidNidButton);
		GsmHistoryButton = (Button) findViewById(R.id.GsmHistoryButton);
		checkBox1 = (CheckBox) findViewById(R.id.box1);

		// 控件监听器定义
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
		// No case in onClick matches the checkbox, so clicking it only toggles its checked state,
		// which Gsm_Search_Thread reads at search time.
		checkBox1.setOnClickListener(this);
	}

	/** 建立ActionBar上的menu **/
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is
		// present.
		getMenuInflater().inflate(R.menu.manualsearch, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/** 操作ActionBar上的menu **/
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every branch returns true, so no item falls through to the superclass handling.
		switch (item.getItemId()) {
		case R.id.action_switch:
			// 在 CDMA 与 2/3/4G 查询之间切换
			if (item.getTitle().equals("CDMA查询")) {
				item.setTitle("2/3/4G查询");
				setGsmGpsCdmaVisible(1);
			} else {

				item.setTitle("CDMA查询");
				setGsmGpsCdmaVisible(0);
			}
			break;
		case R.id.action_gsm:
			setGsmGpsCdmaVisible(0);
			break;
		case R.id.action_cdma:
			setGsmGpsCdmaVisible(1);
			break;
		case R.id.action_gps:
			// finish() only schedules this activity's destruction, so starting the next activity
			// afterwards still runs.
			finish();
			Intent intent = new Intent();
			intent.setClass(mContext, GpsSearchActivity.class);
			mContext.startActivity(intent);
			break;
		case R.id.action_clear:
			// Removes every marker, circle and overlay from the map. Fields such as
			// current_cell_marker, circle and drivingRouteOverlay still hold their old references.
			aMap.clear();
			break;
		case R.id.action_share:
			// 进行分享地图
			share(act);
			break;
		case android.R.id.home:
			// 销毁当前ACTIVITY
			finish();
			break;
		default:
			break;
		}
		return true;
	}

	/** 保存地图Bundle状态 **/
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		try {
			mapView.onSaveInstanceState(outState);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 地图-页面作用周期函数 **/
	@Override
	protected void onResume() {
		super.onResume();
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
		// The map view is destroyed first. deactivate() then stops and destroys the location
		// client and drops the listener.
		super.onDestroy();
		mapView.onDestroy();
		deactivate();
	}

	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
		if (mlocationclient == null) {
			mlocationclient = new AMapLocationClient(this);
			mlocationoption = new AMapLocationClientOption();
			mlocationclient.setLocationListener(this);
			mlocationoption
					.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);// 设置定位模式为高精度模式
			mlocationoption.setInterval(1000);
			mlocationoption.setWifiActiveScan(true);
			mlocationoption.setMockEnable(true);
			mlocationclient.setLocationOption(mlocationoption);// 设置定位参数
			mlocationclient.startLocation();// 开始定位
		}

	}

	/** 停止定位 **/
	@Override
	public void deactivate() {
		// Setting the client to null lets the next activate() build a fresh one.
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

		// Only fixes with error code 0 are used. Failed fixes leave mylat, mylng, myLocation and
		// lastLocation unchanged.
		if (mListener != null && amapLocation != null) {
			if (amapLocation != null && amapLocation.getErrorCode() == 0) {
				mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
				float bearing = amapLocation.getBearing();
				aMap.setMyLocationRotateAngle(bearing);

				// 获取经纬度
				mylat = amapLocation.getLatitude();
				mylng = amapLocation.getLongitude();
				// 逆编码部分
				MapNaviUtils.getAddressByLatlng(geocodeSearch,
						new LatLng(mylat, mylng));

				String loc = "Lat:"
						+ (Math.ceil(amapLocation.getLatitude() * 1000000)
								/ 1000000)
						+ "\r\nLng:"
						+ Math.ceil(amapLocation.getLongitude()
								* 1000000) / 1000000 + "\r\n";
				// 判断定位点是否发生变化，距离移动超过100米时才重新规划路线
				if (lastLocation != null) {
					// 判断两点距离间隔
					if (amapLocation.distanceTo(lastLocation) >= 100) {
						// 判读是否进入路线规划模式
						if (IsPathPlanning && TargetLatLonPoint!=null) {
							// 路线规划点设置
							RouteSearch.FromAndTo fromTo = new RouteSearch.FromAndTo(new LatLonPoint(
									amapLocation.getLatitude(), amapLocation
											.getLongitude()), TargetLatLonPoint);// 规划地址相关点
							// 当前位置－－－＞目标位置
							RouteSearch.DriveRouteQuery DrivequeryQuery = new RouteSearch.DriveRouteQuery(
									fromTo, drivingMode, null, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
							// 搜寻最优路线
							routeSearch.calculateDriveRouteAsyn(DrivequeryQuery);
						}
					}
				} else {
					// 路径规划点设置，第一次绘制路径规划
					if (IsPathPlanning && TargetLatLonPoint!=null) {
						// 路线规划点设置
						RouteSearch.FromAndTo fromTo = new RouteSearch.FromAndTo(new LatLonPoint(
								amapLocation.getLatitude(), amapLocation
										.getLongitude()), TargetLatLonPoint);// 规划地址相关点
						// 当前位置－－－＞目标位置
						RouteSearch.DriveRouteQuery DrivequeryQuery = new RouteSearch.DriveRouteQuery(
								fromTo, drivingMode, null, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
						// 搜寻最优路线						
						routeSearch.calculateDriveRouteAsyn(DrivequeryQuery);
					}
				}

				// Both fields are updated only after the routing check, so during the check
				// lastLocation still holds the previous fix.
				myLocation = amapLocation;
				lastLocation = amapLocation;

			}
		}

	}

	/** 自驾 ************/
	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
		// Only rCode 0 with at least one path is drawn. Any other outcome keeps the current
		// overlay and the IsPathPlanning state.
		if (rCode == 0) {
			if (result != null && result.getPaths() != null
					&& result.getPaths().size() > 0) {
				driveRouteResult = result;
				// Only the first path is drawn. The old overlay is removed first, so the map holds
				// at most one route overlay from here.
				DrivePath drivePath = driveRouteResult.getPaths().get(0);
				// 路径绘制函数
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

	public void initmapview() {
		// 页面UI初始化相关
		textView.setText("CellMap V" + Utils.getVersionName(this));
		TimerBar.setMax(TimerMax);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		SharedPreferences setInfo = getSharedPreferences("setting_info", Context.MODE_PRIVATE);// 应用程序初始化参数信息
		SetMapMode(mapMode);

		// 设定已经运行过一次
		setInfo.edit().putBoolean("IsRunFirst", false).commit();

		// 初始 地图定位按钮
		MyLocationButton
				.setImageResource(R.drawable.mylocation);
		// An alpha of 250 out of 255 leaves each button almost opaque. GONE removes a button from
		// layout, while INVISIBLE keeps its space.
		MyLocationButton.getDrawable().setAlpha(250);
		// 初始 图钉定位按钮
		LocButton
				.setImageResource(R.drawable.location_icon_48_2);
		LocButton.getDrawable().setAlpha(250);
		LocButton.setVisibility(View.GONE);
		// 初始我的目的地按钮
		MyDestinationButton
				.setImageResource(R.drawable.destination);
		MyDestinationButton.getDrawable().setAlpha(250);
		MyDestinationButton.setVisibility(View.GONE);
		// 初始化地图模式按钮
		MapmodeButton
				.setImageResource(R.drawable.mapmode);
		MapmodeButton.getDrawable().setAlpha(250);
		
		// *********召基站***********************************************************************
		NeighCellButton
				.setImageResource(R.drawable.neighcell3_48);
		NeighCellButton.getDrawable().setAlpha(250);// 透明度
		NeighCellButton.setVisibility(android.view.View.INVISIBLE);// 隐藏不可视化
		// 创建附近基站实体
		NeighCellButton neigh = new NeighCellButton(this, aMap);

		// **********进入VIEW模式*********************************************
		StreetViewButton
				.setImageResource(R.drawable.streetview_48);
		StreetViewButton.setVisibility(android.view.View.INVISIBLE);
		StreetViewButton.getDrawable().setAlpha(250);
		// **********路径规则和实时导航小图标***********************************************************************
		NaviButton.setImageResource(R.drawable.navigate_48);
		NaviButton.getDrawable().setAlpha(250);
		NaviButton.setVisibility(android.view.View.INVISIBLE);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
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
		case R.id.ImageButtonNeighCell: {
			NeighCellButton neigh = new NeighCellButton(this, aMap);
			neigh.SetMapButton();
			break;
		}
		case R.id.ImageButtonNavigation:
			clickNavigation();
			break;
		case R.id.ImageButtonStreetView:
			clickStreetView();
			break;
		case R.id.GsmSearchButton:
			// The software keyboard is hidden before validating input. If either trimmed field is
			// empty, the click does nothing, with no message.
			hideAllInputMethod();
			// Edit 使用情况判定
			if (!LacEditText.getText().toString().trim().equals("")
					&& !CellEditText.getText().toString().trim().equals("")) {
				KeyboardUtil keys = new KeyboardUtil(act, ctx, CellEditText, 1);
				keys.hideKeyboard();
				setEditFoucus(POSITION_CELL);
				// The dialog is cancelable (last argument true). Cancelling it does not stop the
				// thread, whose handler still runs when the reply arrives.
				progressDialog = ProgressDialog.show(this, "查询中...",
						"Please wait...", true, true);
				Thread GsmSeachThread = new Gsm_Search_Thread();
				GsmSeachThread.start();
			}
			break;
		case R.id.GpsSearchButton:
			hideAllInputMethod();
			// 判断输入栏不能为空
			if (!LatEditText.getText().toString().trim().equals("")
					&& !LngEditText.getText().toString().trim().equals("")) {
				KeyboardUtil keys = new KeyboardUtil(act, ctx, LatEditText, 1);
				keys.hideKeyboard();
				setEditFoucus(POSITION_LAT);
				progressDialog = ProgressDialog.show(this, "查询中...",
						"Please wait...", true, true);
				Thread GpsSeachThread = new Gps_Search_Thread();
				GpsSeachThread.start();
			}
			break;
		case R.id.ResetButton:
			// The reset buttons clear the fields only. Markers, results and the End* fields are
			// left unchanged.
			LacEditText.setText("");
			CellEditText.setText("");
			break;
		case R.id.CdmaSearchButton:
			hideAllInputMethod();
			// 判断输入栏不能为空
			if ((!SidEditText.getText().toString().trim().equals(""))
					&& (!NidEditText.getText().toString().trim().equals(""))
					&& (!BidEditText.getText().toString().trim().equals(""))) {
				KeyboardUtil keys = new KeyboardUtil(act, ctx, SidEditText, 1);
				keys.hideKeyboard();
				setEditFoucus(POSITION_SID);
				progressDialog = ProgressDialog.show(this, "查询中...",
						"Please wait...", true, true);
				Thread CdmaSeachThread = new Cdma_Search_Thread();
				CdmaSeachThread.start();
			}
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
		// Opens CommonLoadWebsiteActivity with no extras.
		case R.id.SearchSidNidButton: {
			Intent register = new Intent();
			register.setClass(this, CommonLoadWebsiteActivity.class);
			startActivity(register);
			break;
		}
		case R.id.GsmHistoryButton:
			// LoginState is the value cached in onCreate.
			MyManual.CreateResultListAlert(LoginState);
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

		}
	}

	/**
	 * Requests focus on the field whose index matches and clears focus from the rest. A position
	 * matching no constant clears all eight.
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
	 * 0 shows GSM, 1 shows CDMA and 2 shows GPS. For example, position 1 shows only the CDMA
	 * panel, disables search_cdma_button and enables the other two. INVISIBLE keeps each hidden
	 * panel's space.
	 */
	private void setGsmGpsCdmaVisible(int position) {
		GsmSearchView.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
		CdmaSearchView.setVisibility(position == 1 ? View.VISIBLE : View.INVISIBLE);
		GpsSearchView.setVisibility(position == 2 ? View.VISIBLE : View.INVISIBLE);
		
		search_gsm_button.setEnabled( position != 0);
		search_cdma_button.setEnabled( position != 1);
		search_gps_button.setEnabled( position != 2);

	}

	/** 地图上点击我的位置按钮事件 **/
	private void clickMyLocation() {
		try {
			// getNetworkOperator().substring(3, 5) takes the fourth and fifth characters, so
			// "12345" gives 45. A shorter operator string throws, and the catch skips the rest of
			// this block, but the recentring code below still runs.
			int phoneType = tm.getPhoneType();// 返回手机类型
			feedback("Phone Type:"
					+ phoneType
					+ "\r\nmnc:"
					+ Integer.parseInt(tm.getNetworkOperator()
							.substring(3, 5)) + "\r\n运营商："
					+ tm.getSimOperatorName());
			LocButton
					.setImageResource(R.drawable.location_icon_48_1);
			aMap.setLocationSource(this);// 设置定位监听
			aMap.setMyLocationEnabled(true);
			aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);// 定位模式
			GpsInfo_textview.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 停止计数重新开始计时
		timerstatus = "on";
		// This resets the countdown to 18 with the default maximum of 20.
		TimerAdd = TimerBar.getMax() - 2;
		IsAutoLocCenter = true;
		// 把手机定位设置移到中心
		aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
				new LatLng(mylat, mylng), current_zoom_level));

		// Hiding and then showing the marker before setToTop brings it above the other markers.
		current_cell_marker.setVisible(false);
		current_cell_marker.setVisible(true);
		current_cell_marker.setToTop();
	}

	/** 地图上点击定位图标事件 **/
	private void clickLocation() {
	}

	/** 地图上点击我的目的图标事件 **/
	private void clickDestination() {

	}

	/** 地图上点击地图模式按钮事件 **/
	private void clickMapmode() {
		// Only modes 1 and 2 switch. Any other value, such as 0, stays the same and is simply
		// applied again.
		switch (mapMode) {
		case 1:
			mapMode = 2;
			break;
		case 2:
			mapMode = 1;
			break;
		default:
			break;

		}
		SetMapMode(mapMode);

	}

	
	/** 地图上点击街道视图小按钮事件 **/
	private void clickStreetView() {
		// Does nothing until a fix exists. The position is converted with
		// PositionUtil.gcj02_To_Bd09 and sent as the "lat" and "lng" strings.
		if (myLocation != null) {
			feedback("显示当前位置的实景地图！");
			Intent intent = new Intent();
			intent.setClass(this, StreetViewActivity_baidu.class);
			// 坐标转换为百度坐标
			Gps bd = PositionUtil.gcj02_To_Bd09(myLocation.getLatitude(),
					myLocation.getLongitude());
			intent.putExtra("lat", Double.toString(bd.getWgLat()));
			intent.putExtra("lng", Double.toString(bd.getWgLon()));
			startActivity(intent);

		}
	}



	/** 地图上点击导航小按钮事件 **/
	private void clickNavigation() {

	}

	/** 设置地图显示模式 **/
	public void SetMapMode(int mapMode) {
		// Values other than 0, 1 and 2 leave the map type unchanged.
		switch (mapMode) {
		case 0:
			aMap.setMapType(AMap.MAP_TYPE_NIGHT); // 设置为夜间模式
			break;
		case 1:
			aMap.setMapType(AMap.MAP_TYPE_NORMAL); // 设置为普通模式
			break;
		case 2:
			aMap.setMapType(AMap.MAP_TYPE_SATELLITE); // 设置为卫星模式
			break;
		}
	}

	@Override
	public void onPointerCaptureChanged(boolean hasCapture) {

	}

	/** 消息提醒，登录后才能使用哪些功能 Notice **/
	public void Notice() {
		String notice = "";
		notice = "请登录后，再进行操作！";
		// Builds its own alert on this activity with a single button that closes it.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(notice)
				.setTitle("温馨提示")
				.setPositiveButton("确  定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();

							}
						});
		AlertDialog alert = builder.create();
		alert.show();

	}

	/** 点击标记时显示信息窗体 **/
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
		// Only the most recently clicked marker's window is hidden. The field is not cleared, so
		// the next map click hides it again.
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

	}

	@Override
	public void onTouch(MotionEvent event) {
		// This is AMap's touch listener, so scrolls and flings on the map reach GestureListener
		// and stop auto-centring.
		mGesture.onTouchEvent(event);
	}

	/** Toast 消息提示 **/
	public void feedback(final String message) {

		// Posting to the main-thread handler lets feedback be called from worker threads and
		// callbacks alike.
		handler.post(new Runnable() {
			public void run() {
				Toast.makeText(ManualSearchActivity_old.this, message,
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** 设定ＥｄｉｔＴｅｘｔ不让自动弹出键盘，并且展现光标 ********************/
	private void initEditTextStatus() {
		// Fields are made selectable and then, through SetEditText, unfocusable. A tap therefore
		// goes to the click listener, which opens the KeyboardUtil keyboard instead of the system
		// one.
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

	private void SetEditText(final EditText temp_edit_text, final int position) {
		// The field stays unfocusable until it is clicked. The focus listener below makes it
		// unfocusable again when focus leaves, so every new tap goes through onClick again.
		temp_edit_text.setFocusable(false);
		temp_edit_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideAllInputMethod();
				KeyboardUtil keys = new KeyboardUtil(act, ctx,
						temp_edit_text, 1);
				keys.showKeyboard();
				setEditFoucus(position);
				// IsKeyboardShowed is cleared only in onBackPressed. Hiding the keyboard from a
				// search button leaves it true, so the next back press clears the flag instead of
				// finishing.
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
				if (!hasFocus) {
					temp_edit_text.setFocusable(false);
				}
			}
		});
	}

	/**
	 * Hides the system keyboard for each of the eight fields and clears their focus. Clearing
	 * focus fires each field's focus listener, which makes it unfocusable again. The KeyboardUtil
	 * keyboard and IsKeyboardShowed are not changed here.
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

	//---------------------------------------------------------
	@Override
	public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
		// Only code 1000 with an address updates currentAddress. Otherwise it keeps the previous
		// address, which is null before the first success and shows as "地址: null".
		if (rCode == 1000 && regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null) {
			RegeocodeAddress nowaddress = regeocodeResult.getRegeocodeAddress();
			currentAddress = nowaddress.getFormatAddress();		
		}
	}

	@Override
	public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

	}
	
	/**绘制基站搜索标记信息,基站查询**/
	public void Draw_Gsm_Search(){
		try {
			// The reply needs at least nine fields, indexes 0 to 8. Fields 3 and 4 are only
			// printed as Lat/Lng in the snippet, while the marker is placed at fields 5 and 6. A
			// short or non-numeric reply jumps to the catch.
			final String[] cellinfo = GsmSearchResult.split(",");
			// ------------------获得逆编码地址及加入marker-----------------------------------------								
			EndLac = cellinfo[1];
			EndCell = cellinfo[2];
			EndAddress = cellinfo[7];
			EndCellInfo = "Mnc: " + mnc + "\nLac: " + cellinfo[1] + " - Cell: " + cellinfo[2] +
					"\nLat: " + cellinfo[3] + "\nLng: " + cellinfo[4]
					+ "\n制式：2/3/4G\n" + CellmapManager.CharCut("地址: " + cellinfo[7] ,CellmapManager.CharCutNumber)
					+ "\n范围：" + cellinfo[8] + "米";
				Double slat = Double.parseDouble(cellinfo[5]);
				Double slng = Double.parseDouble(cellinfo[6]);
				// The cast truncates toward zero; for example 22.1234567 × 1E6 becomes 22123456.
				endlat = (int) (Double.parseDouble(cellinfo[5]) * 1E06);
				endlng = (int) (Double.parseDouble(cellinfo[6]) * 1E06);
				// ---------------添加基站位置标识----------------------------------------------
				View Custom_Marker_View = (LayoutInflater
						.from(ManualSearchActivity_old.this)).inflate(
						R.layout.custom_marker_1, null);// 使用自定义的Marker
				TextView cellidText = (TextView) Custom_Marker_View
						.findViewById(R.id.cid_textview);
								cellidText.setText(cellinfo[1] + "-" + cellinfo[2]);
				Bitmap custom_marker_bitmap = CellmapManager
						.getBitmapFromView(Custom_Marker_View);
				// The icon is a bitmap rendered from custom_marker_1, with "lac-cell" text taken
				// from the reply. The title is markertitle, so the info window and alarm list show
				// the typed values.
				search_marker = aMap.addMarker(new MarkerOptions()
						.anchor(0.5f, 0.5f).position(new LatLng(slat, slng))
						.icon(BitmapDescriptorFactory
								.fromBitmap(custom_marker_bitmap))
						.title(markertitle).snippet(EndCellInfo)
						.draggable(true));
				MyManual.updatelist(markertitle);
				// The radius is fixed at 400 m, not taken from the range in field 8. The circle
				// field keeps only the newest circle, but earlier circles stay on the map.
				circle = aMap.addCircle(new CircleOptions()
					    .center(new LatLng(slat, slng))
					    .radius(400).strokeColor(Color.BLUE)
					    .fillColor(Color.TRANSPARENT)
					    .strokeWidth(3));
				list_search_marker.add(search_marker);
				// The zoom is capped at 15 but never raised. For example, 17 becomes 15, while 12
				// stays 12.
				if (current_zoom_level > 15) {
					current_zoom_level = 15;
				}
				aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
						new LatLng(slat, slng), current_zoom_level));					
		} catch (Exception ex) {// 出错信息显示
			// Both the raw reply and the exception text are shown as toasts, so a malformed server
			// reply is visible to the user.
			feedback(GsmSearchResult);
			feedback(ex.toString());
		}
		
	}
	
	/**绘制基站搜索标记信息,CDMA查询**/
	public void Draw_Cdma_Search(){
		try {
			// The reply needs indexes 1 to 8. Lat/Lng in the snippet come from fields 4 and 5,
			// rounded up to six decimals, while the marker uses fields 6 and 7. A failure is only
			// printed, with no toast.
			final String[] cellinfo = CdmaSearchResult.split(",");
			EndSid = cellinfo[2];
			EndNid = cellinfo[3];
			EndBid = cellinfo[4];
			EndCellInfo = "基站: " + cellinfo[1] + " - " + cellinfo[2] + " - "
					+ cellinfo[3] + "\n制式：CDMA\nLat: "
					+ Math.ceil(Double.parseDouble(cellinfo[4]) * 1E6) / 1E6
					+ "\nLng: "
					+ Math.ceil(Double.parseDouble(cellinfo[5]) * 1E6) / 1E6
					+ "\n" + CellmapManager.CharCut("地址: " + cellinfo[8],CellmapManager.CharCutNumber);
									endlat = (int) (Double.parseDouble(cellinfo[6]) * 1E06);
					endlng = (int) (Double.parseDouble(cellinfo[7]) * 1E06);					
					Double slat = Double.parseDouble(cellinfo[6]);
					Double slng = Double.parseDouble(cellinfo[7]);
					
					search_marker = aMap.addMarker(new MarkerOptions()
					.anchor(0.5f, 0.5f)
					.position(new LatLng(slat, slng))
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.bluecell))
					.title(cellinfo[1] + " - " + cellinfo[2] + " - "
							+ cellinfo[3] + "[10]")
					.snippet(EndCellInfo).draggable(true));
					list_search_marker.add(search_marker);
					
					// Unlike the GSM path, this keeps whatever zoom the user last had.
					aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
							new LatLng(slat, slng), current_zoom_level));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
	}
	
	/**绘制搜索标记信息,经纬度查询**/
	public void Draw_Gps_Search(){
		try {
			// Expects the latitude, longitude and address that Gps_Search_Thread wrote, in that
			// order.
			final String[] gpsinfo = GpsSearchResult.split(",");
			EndCellInfo = "Lat: "
					+ Math.ceil(Double.parseDouble(gpsinfo[0]) * 1E6) / 1E6
					+ "\nLng: "
					+ Math.ceil(Double.parseDouble(gpsinfo[1]) * 1E6) / 1E6
					+ "\n" + CellmapManager.CharCut("地址: " + gpsinfo[2] ,CellmapManager.CharCutNumber);
			// Replaces the text built just above. The snippet shows latitude and longitude as
			// typed, while the marker sits at the pair returned by FixGpsApi.
			EndCellInfo = "Lat: "
					+ LatEditText.getText().toString()
					+ "\nLng: "
					+ LngEditText.getText().toString()
					+ "\n" + CellmapManager.CharCut("地址: " + gpsinfo[2] ,CellmapManager.CharCutNumber);
				endlat = (int) (Double.parseDouble(gpsinfo[0]) * 1E06);
				endlng = (int) (Double.parseDouble(gpsinfo[1]) * 1E06);
				Double slat = Double.parseDouble(gpsinfo[0]);
				Double slng = Double.parseDouble(gpsinfo[1]);

				// ---------------添加位置标识----------------------------------------------
				
				search_marker = aMap.addMarker(new MarkerOptions()
						.anchor(0.5f, 0.5f)
						.position(new LatLng(slat, slng))
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.bluecell))
						.title("经纬度查询").snippet(EndCellInfo)
						.draggable(true));
				list_search_marker.add(search_marker);
				// This zooms to a fixed level 12, ignoring current_zoom_level.
				aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
						new LatLng(slat, slng), 12));						
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Each touch event passed here shows a toast with the last gesture and the auto-centre
		// flag. The detector's result is returned as the handled value.
		boolean handled = mGesture.onTouchEvent(event);			
		feedback("llll------"+lastGesture + "---" + IsAutoLocCenter);
		return handled;
	}
	
	/** 信息窗体由 getInfoWindow() 自定义，这里返回 null **/
	@Override
	public View getInfoContents(Marker marker) {
		// AMap uses getInfoWindow whenever it returns a view, and it always does, so these
		// contents are never used.
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {		
		// Markers with an empty title get the home layout. All search markers and
		// current_cell_marker have titles, so they get the search-result layout.
		View infoWindow = null;
		// 没有标题的标记（当前定位）加载不同的信息窗体
		if (TextUtils.isEmpty(marker.getTitle())) {
			infoWindow = getLayoutInflater().inflate(
					R.layout.home_infowindow, null);
			SetHomeInfoWindow(infoWindow, marker);
		} else {
			infoWindow = getLayoutInflater().inflate(
					R.layout.infowindow_manualsearch, null);
			SetMarkerInfoWindow(infoWindow, marker);
		}

		return infoWindow;
	}

	/** 设置当前定位标记的信息窗体 **/
	private void SetHomeInfoWindow(View infoWindow, final Marker marker) {
		try {
			TextView marker_name = (TextView) infoWindow
					.findViewById(R.id.marker_name);
			marker_name.setText(TextUtils.isEmpty(marker.getTitle()) ? "当前定位" : marker.getTitle());
			TextView name = (TextView) infoWindow
					.findViewById(R.id.inforwindow_text);
			String loc;
			// Math.ceil rounds up to six decimals; for example 22.1234561 becomes 22.123457, and
			// -0.1234561 becomes -0.123456. A non-empty snippet takes priority over this text.
			loc = "Lat："+ Math.ceil(mylat * 1E6) / 1E6+ "\r\nLng："
					+ Math.ceil(mylng * 1E6) / 1E6
					+ "\r\n" + CellmapManager.CharCut("地址: " + currentAddress, CellmapManager.CharCutNumber);
			name.setText(TextUtils.isEmpty(marker.getSnippet()) ? loc : marker.getSnippet());
			
			TextView neighcell_button = (TextView) infoWindow
					.findViewById(R.id.inforwindow_btn1);
			neighcell_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Login is checked at click time, not from the cached LoginState.
					if (!Myapp.getLoginState()) {
						String tips = "1、会员功能，请登录后使用\r\n2、本功能可附近基站";
						AlertDialog.Builder builder = new AlertDialog.Builder(
								act);
						builder.setMessage(tips)
								.setTitle("显示附近基站")
								.setCancelable(true)
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												dialog.cancel();
											}
										});

						AlertDialog alert = builder.create();
						alert.show();
					} else {
						// The window is closed before the nearby-cell chooser opens, at this
						// marker's position.
						marker.hideInfoWindow();
						NeighCellButton neigh = new NeighCellButton(act,aMap);
						neigh.ShowChooseListAlert(marker.getPosition());									
					}

				}

			});

			TextView streetview_button = (TextView) infoWindow
					.findViewById(R.id.inforwindow_btn2);
			
			streetview_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Both the converted "lat"/"lng" strings and the raw "glat"/"glng" doubles are
					// sent, so the next screen receives both coordinate forms.
					LatLng position = marker.getPosition();
					Intent intent = new Intent();
					intent.setClass(ManualSearchActivity_old.this,
							StreetViewActivity_baidu.class);

					// 坐标转换为百度坐标
					Gps bd = PositionUtil.gcj02_To_Bd09(
							position.latitude, position.longitude);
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

	}

	/** 设置搜索结果标记的信息窗体 **/
	private void SetMarkerInfoWindow(View infoWindow, final Marker marker) {

		try {
			TextView marker_name = (TextView) infoWindow
					.findViewById(R.id.marker_name);
			marker_name.setText(TextUtils.isEmpty(marker.getTitle()) ? "当前定位" : marker.getTitle());
			TextView name = (TextView) infoWindow
					.findViewById(R.id.inforwindow_text);
			String loc;
			loc = "Lat："
					+ Math.ceil(mylat * 1E6) / 1E6
					+ "\r\nLng："
					+ Math.ceil(mylng * 1E6) / 1E6
					+ "\r\n"+ CellmapManager.CharCut("地址: "
							+ currentAddress, CellmapManager.CharCutNumber);

			name.setText(TextUtils.isEmpty(marker.getSnippet()) ? loc : marker
					.getSnippet());

			// 定义信息窗体相关按钮行为
			TextView route_search_button = (TextView) infoWindow
					.findViewById(R.id.inforwindow_btn1);
			route_search_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// A logged-in user with no fix yet gets no response. MapNaviUtils.selectMap
					// needs both the current fix and the marker's position.
					if (!Myapp.getLoginState()) {
						String tips = "1、会员功能，请登录后使用\r\n2、本功能可对目标基站位置进行实时路径规划及语音导航";
						AlertDialog.Builder builder = new AlertDialog.Builder(
								ManualSearchActivity_old.this);
						builder.setMessage(tips)
								.setTitle("路径规划导航")
								.setCancelable(true)
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												dialog.cancel();
											}
										});

						AlertDialog alert = builder.create();
						alert.show();
					} else if (myLocation != null) {
						//路线规划
						MapNaviUtils.selectMap(ManualSearchActivity_old.this, myLocation.getLatitude(),myLocation.getLongitude(),marker.getPosition().latitude,marker.getPosition().longitude);
					}

				}

			});

			// StreetView实景图按钮
			TextView streetview_button = (TextView) infoWindow
					.findViewById(R.id.inforwindow_btn2);
			streetview_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LatLng position = marker.getPosition();
					Intent intent = new Intent();
					intent.setClass(ManualSearchActivity_old.this,
							StreetViewActivity_baidu.class);
					// 坐标转换为百度坐标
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

			TextView neigcell_button = (TextView) infoWindow
					.findViewById(R.id.inforwindow_btn3);
			neigcell_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Unlike the home window's matching button, this one opens the nearby-cell
					// chooser without a login check.
					NeighCellButton neigh = new NeighCellButton(act,aMap);
					neigh.ShowChooseListAlert(marker.getPosition());									
				}

			});

			TextView alarm_button = (TextView) infoWindow
					.findViewById(R.id.inforwindow_btn4);
			alarm_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// The dialog is built on mContext, while AlarmClass receives act.
					AlertDialog.Builder builder = new AlertDialog.Builder(
							ManualSearchActivity_old.this.mContext);
					builder.setMessage("将该基站添加到监控列表？")
							.setTitle("基站监测")
							.setCancelable(true)
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
										}
									})
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											// 更新基站列表
											MyAlarm = new AlarmClass(act);
											MyAlarm.updateListArray(mContext,
													marker_name.getText()
															.toString());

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

	/**
	 * 返回键：键盘显示时先收起键盘，否则关闭页面
	 */
	@Override
	public void onBackPressed() {
		// The first back press hides the KeyboardUtil keyboard (through LatEditText, whichever
		// field opened it) and clears the flag. The next press finishes the activity.
		if (IsKeyboardShowed) {
			KeyboardUtil keys = new KeyboardUtil(act, ctx, LatEditText, 1);
			keys.hideKeyboard();
			IsKeyboardShowed = false;
		} else {
			finish();
		}
	}

	/** 退出确认框架, Exit App **/
	public void onBackPressed_local(Activity context) {
		// On "Yes" it brings up the home screen and then kills this app's process. On "No" it only
		// closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("退出程序？")
				.setTitle("Cellmap " + AppUtils.getVersionName(this))
				.setCancelable(true)
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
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
	

		//分享地图
		public  void share(Activity activity){  
			// The screenshot arrives asynchronously. Only the two-argument callback does anything,
			// and it ignores status; a null bitmap produces no share.
			aMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {  
	            @Override  
	            public void onMapScreenShot(Bitmap bitmap) {  
	 
	            }  
	  
	            @Override  
	            public void onMapScreenShot(Bitmap mapBitmap, int status) {  
	            	// The pattern gives a 14-digit name, year through seconds, so two shares in
	            	// the same second use the same name.
	            	SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");        
	            	if (mapBitmap != null) {
						try {
		            		Intent intent = new Intent(Intent.ACTION_SEND);
							intent.setType("image/*");
							intent.putExtra(Intent.EXTRA_STREAM,
						    CellmapManager.saveBitmap(mapBitmap,sdf.format(new Date()),mContext));
							// FLAG_ACTIVITY_NEW_TASK is set on the send intent. The chooser then
							// lists apps that accept an image stream.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(Intent.createChooser(intent, ""));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
	            }  
	        });  
			
		}
		
		

}
