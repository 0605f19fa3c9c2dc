/*
 * Shows a Baidu street-level panorama for the coordinates passed in the intent, next to an AMap
 * map that starts with a marker at a second coordinate pair. When the panorama finishes loading,
 * operateMapJson picks a point from its JSON: the first entrance break point, or else the first
 * pano of the first road. loadXyData scales that point, sends it to Baidu's geoconv web service
 * through sendHttpGet, and converts the reply with GCJ02ToWGS84Util.bd09togcj02. The result then
 * replaces every map marker with one rotated marker. Status and error toasts from these steps all
 * go through the shared handler.
 */
package com.sollenia.cellmap.sydedex;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.baidu.lbsapi.BMapManager;
import com.baidu.lbsapi.panoramaview.PanoramaView;
import com.baidu.lbsapi.panoramaview.PanoramaViewListener;
import com.sollenia.cellmap.sydedex.bean.PanoramaEndBean;
import com.sollenia.cellmap.sydedex.bean.PanoramaEndEntityBean;
import com.sollenia.cellmap.sydedex.bean.PanoramaParseBean;
import com.sollenia.cellmap.sydedex.bean.PanoramaParseResultBean;
import com.sollenia.cellmap.sydedex.bean.PanosBean;
import com.sollenia.cellmap.sydedex.bean.RoadsBean;
import com.sollenia.cellmap.sydedex.ui.AbstractBaseActivity;
import com.sollenia.cellmap.sydedex.util.GCJ02ToWGS84Util;

import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class StreetViewActivity_baidu extends AbstractBaseActivity implements View.OnClickListener {

	public static final String TAG = "jalen";
	private String mcode1 = "A6:90:7D:34:B1:09:6E:3C:C4:C2:A4:80:C7:35:02:38:57:EA:65:F1;com.sollenia.cellmap.sydedex";
	/**
	 * Sent as the mcode query parameter of every geoconv request built in loadXyData.
	 */
	private String mcode = "3F:48:CE:34:71:5C:21:40:22:EF:F8:48:3D:6C:A2:B0:B7:E8:53:D1;com.sollenia.cellmap.sydedex";
	/**
	 * Set to the road name by loadXyData. initMap reads it for the first marker's snippet before
	 * any panorama has loaded, so that snippet is still empty.
	 */
	private String currentaddress = "";
	// Divisors that turn the panorama's integer coordinates into Baidu Mercator values
	private double rateBy = 99.99995878744302;
	/**
	 * Worked example: a breakX of 12958000 becomes 12958000 / 100.0002062 ≈ 129579.733.
	 */
	private double rateBx = 100.00020617314902;
			
	private PanoramaView mPanoView;
	/**
	 * Flipped by the iv_switch button. It starts true, so the map is visible at first.
	 */
	private boolean isShowTwo = true; 
	private MapView mapView;
	/**
	 * Starts from the intent's "lat"/"lng" strings. It is later overwritten with the converted
	 * panorama position, which is what iv_info displays.
	 */
	private double lat;
	private double lng;
	/**
	 * Position of the first map marker and camera target. The defaults apply when the intent has
	 * no "glat"/"glng" doubles.
	 */
	private double glat;
	private double glng;
	Marker current_marker, search_marker,neigh_cell_marker;
	private Marker current_cell_marker;
	private AMap aMap;
	private UiSettings mUiSettings;
	/**
	 * Zoom used by both camera moves: the initial one and the one after each panorama update.
	 */
	private float current_zoom_level = 18;
	@Override
	protected void beforeCreateView() {
		super.beforeCreateView();
		initBMapManager();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Android requires this window feature request before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.streetview_activity_laout_baidu);
		// 取得PanoramaView实例
		mPanoView = (PanoramaView) findViewById(R.id.panorama);
		// 设置全景图的位置坐标
		lat = Double.parseDouble(getIntent().getStringExtra("lat"));
		lng = Double.parseDouble(getIntent().getStringExtra("lng"));
		glat = getIntent().getDoubleExtra("glat",22.935029);
		glng = getIntent().getDoubleExtra("glng",113.384377);
		// Both init calls look up views, so they must come after setContentView.
		initPano();
		initMap(savedInstanceState);
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.iv_info).setOnClickListener(this);
		findViewById(R.id.iv_help).setOnClickListener(this);
		findViewById(R.id.iv_switch).setOnClickListener(this);
	}
	
	private void initMap(Bundle savedInstanceState) {
		mapView = (MapView)findViewById(R.id.Map_View);
		mapView.onCreate(savedInstanceState);// 此方法必须重写
		// Keeps the first AMap instance and its UiSettings if initMap were to run again.
		if (aMap == null) {
			aMap = mapView.getMap();
			mUiSettings = aMap.getUiSettings();

		}
		mUiSettings.setRotateGesturesEnabled(false);
		Log.d(TAG,"Line118:");
		// This marker is removed by aMap.clear() in loadXyData once a panorama position is
		// converted.
		current_marker = aMap.addMarker(new MarkerOptions().anchor(0.5f,0.5f).position(new LatLng(glat,glng))
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.gpsicon)).visible(true).title("当前位置").snippet(currentaddress).draggable(false));
		aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(glat, glng), current_zoom_level));
		
		
	}

	private void initPano() {
		// 设置是否显示路标
		mPanoView.setShowTopoLink(true);
		// 设置图像质量
		mPanoView.setPanoramaImageLevel(PanoramaView.ImageDefinition.ImageDefinitionHigh);
		// 设置全景图的位置坐标
		mPanoView.setPanorama(lng, lat, 2);
		// Only onLoadPanoramaEnd does any work. A failed panorama load shows no message, which
		// leaves the screen blank, as the help dialog describes.
		mPanoView.setPanoramaViewListener(new PanoramaViewListener() {
			@Override
			public void onLoadPanoramaBegin() {
				
			}

			@Override
			public void onLoadPanoramaEnd(String json) {
				Log.d(TAG, "Line136:"+json);
				operateMapJson(json);
			}

			@Override
			public void onLoadPanoramaError(String error) {
				
			}

			@Override
			public void onDescriptionLoadEnd(String json) {
				
			}

			@Override
			public void onMessage(String msgName, int msgType) {
			}

			@Override
			public void onCustomMarkerClick(String key) {
			}

			@Override
			public void onMoveStart() {
			}

			@Override
			public void onMoveEnd() {
			}

		});
	}

	/**
	 * If the JSON has neither a non-empty Enters nor a non-empty Roads list, nothing happens. A
	 * parse error, or an exception thrown from loadXyData, is caught here and shown as a toast.
	 */
	private void operateMapJson(final String json) {
		try {
			Log.d(TAG, "Line172:");
			PanoramaEndBean panoramaEndBean = JSON.parseObject(json,new TypeReference<PanoramaEndBean>() {});
			Log.d(TAG, "Line175:");
			if (panoramaEndBean != null) {
				Log.d(TAG, "Line177:"+panoramaEndBean.toString());
				List<PanoramaEndEntityBean> enters = panoramaEndBean.Enters;
				Log.d(TAG, "Line179:");
				if(enters!= null && !enters.isEmpty()){
					Log.d(TAG, "Line181:"+enters.size());
					PanoramaEndEntityBean endbean = enters.get(0);
					Log.d(TAG, "Line183:"+endbean.toString());
					// Entrance points carry no direction, so 0 is passed as the angle.
					loadXyData(endbean.BreakX,endbean.BreakY,endbean.Name,0);
					// Returning here means Roads is ignored whenever an entrance exists.
					return;
				}
				List<RoadsBean> roads = panoramaEndBean.Roads;
				Log.d(TAG, "LLine189:"+panoramaEndBean.toString());
				if(roads!= null && !roads.isEmpty()){
					RoadsBean roadsBean = roads.get(0);
					String name = roadsBean.Name;
					Log.d(TAG, "LLine192:"+roadsBean.toString());
					List<PanosBean> panos = roadsBean.Panos;
					if(panos!= null && !panos.isEmpty()){
						PanosBean panosBean = panos.get(0);
						Log.d(TAG, "LLine197:"+panosBean.toString());
						// The road's name is passed along with the panorama-wide NorthDir, which
						// later rotates the marker.
						loadXyData(panosBean.X,panosBean.Y,name,panoramaEndBean.NorthDir);
					}else{
						handler.sendMessage(handler.obtainMessage(0, "暂无匹配的解析数据，联系管理员"));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "Line234:"+e.getMessage());
			handler.sendMessage(handler.obtainMessage(0, "错误213："+e.getMessage()));
		}
	}

	private void loadXyData(int breakX,int breakY,String roadname,float dir) {
		Log.d(TAG, "Line186:");
		currentaddress = roadname;
		handler.sendMessage(handler.obtainMessage(0, "当前位置："+roadname+"    角度:"+dir));
		Log.d(TAG, "当前位置："+roadname);
		final double lx = breakX/rateBx;
		final double ly = breakY/rateBy;
		Log.d(TAG, "Line191:");
		// The scaled pair goes to geoconv. Its reply is treated as BD09, since it is passed to
		// bd09togcj02 below.
		String reqAdd = "http://api.map.baidu.com/geoconv/v1/?coords="+lx+","+ly+"&from=6&to=5&ak=YOUR_BAIDU_AK&mcode="+mcode;
		Log.d(TAG, "Line193:"+reqAdd);
		// On failure this is a reason phrase or exception text, not JSON. Parsing it may then
		// throw, and that exception reaches the catch in operateMapJson.
		String jsondata = sendHttpGet(reqAdd);
		Log.d(TAG, "Line195:"+jsondata);
		if (!TextUtils.isEmpty(jsondata)) {
			Log.d(TAG, "Line197:"+jsondata);
			PanoramaParseBean panoramaParseBean = JSON.parseObject(jsondata,new TypeReference<PanoramaParseBean>() {});
			if(panoramaParseBean!= null ){
				Log.d(TAG, "Line201:"+panoramaParseBean.toString());
				List<PanoramaParseResultBean> result = panoramaParseBean.result;
				if(result!= null && !result.isEmpty()){
					Log.d(TAG, "Line204:"+result.size());
					PanoramaParseResultBean resbean = result.get(0);
					double resLat = resbean.y;
					double resLng = resbean.x;
					Log.d(TAG, "Line208:"+resbean.toString());
					// The returned map must hold "lon" and "lat". Unboxing a missing key throws
					// NullPointerException.
					Map<String, Double> map = GCJ02ToWGS84Util.bd09togcj02(resLng, resLat);
					if(!map.isEmpty()){
						Log.d(TAG, "Line211:"+map.toString());
						double lons = map.get("lon");
						double lats = map.get("lat");
						Log.d(TAG, "解析最终坐标:lons-"+lons+"##lats-"+lats);
						lat = lats;
						lng = lons;
						// Clears every marker, so only the latest panorama marker stays on the
						// map.
						aMap.clear();
						String address = roadname +	"\r\n经度:"+ lng +"\r\n纬度:" + lat;			
						current_cell_marker = aMap.addMarker(new MarkerOptions().anchor(0.5f,0.5f).position(new LatLng(lats,lons))
								.icon(BitmapDescriptorFactory.fromResource(R.drawable.bc2)).visible(true).title("当前位置").
								snippet(address).draggable(true).rotateAngle(360 - dir));
						Log.d(TAG, "Line221:"+map.toString());
						aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lats, lons), current_zoom_level));
						Log.d(TAG, "全景更新：lat-》"+lat+"~~lng-》"+lng);
					}						
				}
			}
		}
	}
	
	/**
	 * Uses a new DefaultHttpClient per call. It returns the UTF-8 body on status 200 and the
	 * reason phrase on any other status. On an exception it posts a toast and returns
	 * e.toString().
	 */
	public String sendHttpGet(String url) {
		String result = "";
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(url);
			HttpResponse httpResponse = httpClient.execute(httpGet);
			Log.d(TAG,"Line245:");
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				result = EntityUtils.toString(httpResponse.getEntity(),"utf-8");//HttpResponse返回的为字符串数据
				Log.d(TAG, "Line249:"+result);
			}else {
				result = httpResponse.getStatusLine().getReasonPhrase();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "Line255:"+e.getMessage());
			handler.sendMessage(handler.obtainMessage(0, "错误232："+e.getMessage()));
			result = e.toString();
		} 
		return result;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Both embedded views follow the activity lifecycle, so each pause and resume is forwarded
		// to them.
		mPanoView.onPause();
		mapView.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mPanoView.onResume();
		mapView.onResume();
	}
	
	// 销毁全景图
	@Override
	protected void onDestroy() {
		// The map and panorama are torn down before the activity's own onDestroy.
		mapView.onDestroy();
		mPanoView.destroy();
		super.onDestroy();
	};
	
	/**
	 * Created while the activity is constructed, so it is tied to that thread's looper. Toasts
	 * posted from any caller are shown there. what 0 must carry a String in obj.
	 */
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			// The default dispatch only calls the no-op handleMessage, so the switch below does
			// the real work.
			super.dispatchMessage(msg);
			switch(msg.what){
			case 0:
				String result = (String)msg.obj;
				Log.d(TAG, "Line79:"+result);
				Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
				break;
			}
		}
		
	};
	
	/**
	 * The manager lives on the application object. It is created and initialised once, and later
	 * activity instances reuse it.
	 */
	private void initBMapManager() {
		GlobalDeclare app = (GlobalDeclare) this.getApplication();
		if (app.mBMapManager == null) {
			app.mBMapManager = new BMapManager(app);
			/**
			 * 如果BMapManager没有初始化则初始化BMapManager
			 */
			app.mBMapManager.init(new GlobalDeclare.MyGeneralListener());
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_help:
			showDialogData("帮助","全景地图支持150多个城市，如屏幕显示空白，说明该地点暂无实景数据。");
			break;
		case R.id.iv_info:
			showDialogData("位置信息","Lat："+lat+"\r\nLng："+lng);
			break;
		case R.id.iv_switch:
			isShowTwo = !isShowTwo;
			// onClick already runs on the UI thread, so runOnUiThread runs this Runnable
			// immediately.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// 更新界面
					mapView.setVisibility(isShowTwo ? View.VISIBLE : View.GONE);
				}
			});
			break;
		}
	}
	/**
	 * Modal message with a single confirm button that cancels the dialog.
	 */
	private void showDialogData(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message)
        		.setTitle(title)
               .setPositiveButton("确  定", new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialog, int id) {
                       dialog.cancel();
                   }
               });
         AlertDialog alert = builder.create();
         alert.show();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// A failure while saving the map state is only printed, so the rest of the activity state
		// is still saved.
		try {
			mapView.onSaveInstanceState(outState);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	

}
