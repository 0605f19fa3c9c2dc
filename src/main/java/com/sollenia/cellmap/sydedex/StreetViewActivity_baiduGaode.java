/*
 * Shows a Baidu street-level panorama for the latitude and longitude passed in the intent extras
 * "glat" and "glng", with an AMap map beside it. Each time a panorama finishes loading, the
 * listener hands its JSON to operateMapJson. That method scales the first entry point's
 * BreakX/BreakY, converts them with Baidu's geoconv web service, and moves a single marker and the
 * camera there. The map's own location dot is fed by an AMapLocationClient, which the map starts
 * through activate and stops through deactivate. The Baidu manager is set up in beforeCreateView,
 * and both views follow the activity's pause, resume and destroy calls.
 */
package com.sollenia.cellmap.sydedex;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.baidu.lbsapi.BMapManager;
import com.baidu.lbsapi.panoramaview.PanoramaView;
import com.baidu.lbsapi.panoramaview.PanoramaViewListener;
import com.sollenia.cellmap.sydedex.bean.PanoramaEndBean;
import com.sollenia.cellmap.sydedex.bean.PanoramaEndEntityBean;
import com.sollenia.cellmap.sydedex.bean.PanoramaParseBean;
import com.sollenia.cellmap.sydedex.bean.PanoramaParseResultBean;
import com.sollenia.cellmap.sydedex.ui.AbstractBaseActivity;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Serves as the click listener for the four toolbar icons, the listener for fixes from the AMap
 * client, and the map's location source. Fixes therefore pass from the client into this class and
 * then on to the map's listener.
 */
public class StreetViewActivity_baiduGaode extends AbstractBaseActivity implements View.OnClickListener,AMapLocationListener,LocationSource {
    private double mylat = 0;
    private double mylng = 0;
    private Marker current_cell_marker;
    /**
     * Only used when the camera jumps to the converted panorama position.
     */
    private float current_zoom_level = 18;
    /**
     * Starts true, so the first tap on the switch icon hides the map.
     */
    private boolean isShowTwo = true;
    private PanoramaView mPanoView;

    /**
     * Set by the map in activate and cleared in deactivate; fixes are only forwarded while it is
     * non-null.
     */
    private LocationSource.OnLocationChangedListener mListener;
    private MapView mapView;
    private AMap aMap;// 高德地图对象
    private double glat,glng;
    // 百度坐标转换服务的安全码
    private String mcode = "YOUR_MCODE";
    // 全景 BreakX/BreakY 换算为墨卡托坐标的比例
    private double rateBy = 99.99992238124331;
    /**
     * Example: dividing a BreakX of 1000000 by rateBx gives about 10000.032, which is sent as the
     * first coordinate to the conversion service.
     */
    private double rateBx = 99.99967996819477;
    //定位蓝点需要声明
    private AMapLocationClient mlocationclient;
    private AMapLocationClientOption mlocationoption;
    @Override
    protected void beforeCreateView()
    {
        super.beforeCreateView();
        // 注意：请在 super.onCreate 之前调用 initBMapManager,同一进程内无需重复 initBMapManager
        initBMapManager();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 不显示程序的标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.streetview_activity_laout_baidu);
        mPanoView = (PanoramaView) findViewById(R.id.panorama);
        // Both default to 0.0 when the extra is missing; initPano reads them, so they must be set
        // before it is called.
        glat= getIntent().getDoubleExtra("glat",0.0);
        glng= getIntent().getDoubleExtra("glng",0.0);
        initPano();
        initMap(savedInstanceState);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_info).setOnClickListener(this);
        findViewById(R.id.iv_help).setOnClickListener(this);
        findViewById(R.id.iv_switch).setOnClickListener(this);
    }
    /**
     * MapView needs its own onCreate with the saved state before getMap is used, and aMap is only
     * looked up when still null.
     */
    private void initMap(Bundle savedInstanceState) {
        mapView = (MapView)findViewById(R.id.Map_View);
        mapView.onCreate(savedInstanceState);// 此方法必须重写
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        MyLocationStyle locationStyle = new MyLocationStyle();
        locationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.bo3));
        locationStyle.strokeColor(Color.BLUE);
        locationStyle.radiusFillColor(Color.argb(20,0,0,30));
        locationStyle.strokeWidth(0);
        locationStyle.myLocationType(6);
        aMap.setMyLocationStyle(locationStyle);
        // Registering this activity as the location source and then enabling the location layer
        // makes the map call activate, which starts the location client.
        aMap.setLocationSource(this);//设置定位监听
        aMap.setMyLocationEnabled(true);
        aMap.setMyLocationType(2);
    }
    private void initPano() {
        // 显示深度图标和小地图
        mPanoView.setShowTopoLink(true);
        // Longitude comes first in this call, so glng precedes glat.
        mPanoView.setPanorama(glng, glat,1);
        mPanoView.setPanoramaViewListener(new PanoramaViewListener() {
            @Override
            public void onDescriptionLoadEnd(String json) {
            }
            @Override
            public void onLoadPanoramaBegin() {
            }
            @Override
            public void onLoadPanoramaEnd(String json) {
                // Called each time a panorama finishes loading, so every load end re-places the
                // map marker.
                operateMapJson(json);
            }
            @Override
            public void onLoadPanoramaError(String error) {
            }
            @Override
            public void onMessage(String msgName, int msgType) {
            }
            @Override
            public void onCustomMarkerClick(String key) {
            }
            @Override
            public void onMoveEnd() {
            }
            @Override
            public void onMoveStart() {
            }
        });
    }
    // 将全景入口坐标经百度坐标转换服务转换后标注到地图上
    private void operateMapJson(String mapJson) {
        try
        {
            // Any parse or network failure below throws into the catch at the end, which only
            // prints the stack trace, so the map keeps its previous marker.
            PanoramaEndBean panoramaEndBean = JSON.parseObject(mapJson, new TypeReference<PanoramaEndBean>() {});
            if(panoramaEndBean!=null){
                List<PanoramaEndEntityBean> Enters = panoramaEndBean.Enters;
                if(Enters!=null&&!Enters.isEmpty()){
                    // Only the first entry point is used; any others in the list are ignored.
                    PanoramaEndEntityBean panoramaEndEntityBean = Enters.get(0);
                    final int x1 = panoramaEndEntityBean.BreakX;
                    final int y1 = panoramaEndEntityBean.BreakY;
                    Log.d("TEST","百度全景坐标:BREAKx1-"+x1+"##y1-"+y1);
                    double lx= x1 /rateBx;
                    double ly= y1 /rateBy;
                    String httpUrl = "http://api.map.baidu.com/geoconv/v1/?coords="+lx+","+ly+"&from=6&to=3&ak=YOUR_BAIDU_AK&mcode="+mcode;
                    // sendHttpGet returns the body on status 200, otherwise the reason phrase or
                    // the exception text, so a non-empty string here need not be JSON.
                    String resultrjson = sendHttpGet(httpUrl);
                    // The ak value is masked before logging so the key does not appear in the log.
                    Log.d("TEST","百度全景坐标url:"+httpUrl.replaceAll("ak=[^&]*", "ak=***"));
                    if(!TextUtils.isEmpty(resultrjson)){
                        PanoramaParseBean panoramaParseBean = JSON.parseObject(resultrjson, new TypeReference<PanoramaParseBean>() {});
                        if(panoramaParseBean!=null){
                            List<PanoramaParseResultBean> result = panoramaParseBean.result;
                            if(result!= null &&!result.isEmpty()){
                                // Only the first converted point is used; the service's y is read
                                // as latitude and x as longitude.
                                PanoramaParseResultBean panoramaParseResultBean = result.get(0);
                                double y2 = panoramaParseResultBean.y;
                                double x2 = panoramaParseResultBean.x;
                                Log.d("TEST","坐标解析高德y2:"+y2+"####x2:"+x2);
                                // The service answers GCJ-02 (to=3), as the map uses, so (y, x)
                                // is the marker position as it is.
                                LatLng latLng = new LatLng( y2, x2);
                                // Clearing the map first removes the marker from the previous
                                // panorama, so at most one marker is shown.
                                aMap.clear();
                                current_cell_marker = aMap.addMarker(new MarkerOptions()
                                        .anchor(0.5f, 0.5f)
                                        .position(latLng)
                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.bo3))
                                        .visible(true)
                                        .title("当前位置").snippet("sadf")
                                        .draggable(true));
                                // Moves the camera to the marker at zoom level 18, taken from
                                // current_zoom_level.
                                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng,current_zoom_level));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {   e.printStackTrace();    }
    }
    /**
     * Catches every Exception itself. A 200 reply yields the body decoded as UTF-8, any other
     * status yields the reason phrase, and an exception yields its toString, so callers cannot
     * tell an error from a body by the return value alone.
     */
    public static String sendHttpGet(String sUrl) {
        String result = null;
        try {
            HttpClient client = new DefaultHttpClient(); // 新建HttpClient对象
            HttpGet request = new HttpGet(sUrl);// 新建HttpGet对象
            HttpResponse response = client.execute(request);// 获取HttpResponse实例
            if (response.getStatusLine().getStatusCode() == 200) {  // 判断是够请求成功
                result = EntityUtils.toString(response.getEntity(),"utf-8");// 获得返回的字符串
                Log.d("TEST","S:"+result);
            }else{
                result = response.getStatusLine().getReasonPhrase();
            }
        } catch(Exception e) { e.printStackTrace(); result=e.toString(); }
        return result;
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Both views are paused after the base class, and onResume resumes them in the same order.
        mPanoView.onPause();
        mapView.onPause();
    }
    @Override
    protected void onResume() {
        super.onResume();
        mPanoView.onResume();
        mapView.onResume();
    }
    @Override
    protected void onDestroy() {
        // The map and panorama views are released before super.onDestroy runs.
        mapView.onDestroy();
        mPanoView.destroy();
        super.onDestroy();
    }

    /**
     * 初始化 BMapManager
     */
    private void initBMapManager() {
        // The manager is kept on the application object, so it is created and initialised once per
        // process and reused on later visits to this screen.
        GlobalDeclare app = (GlobalDeclare) this.getApplication();
        if (app.mBMapManager == null) {
            app.mBMapManager = new BMapManager(app);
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
                // Shows the coordinates received from the intent, not the position of the
                // currently loaded panorama.
                showDialogData("位置信息","Lat："+glat+"\r\nLng："+glng);
                break;
            case R.id.iv_switch://切换地图
                // Starting from true, the first tap hides the map with GONE and the next one shows
                // it again.
                isShowTwo = !isShowTwo;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mapView.setVisibility( isShowTwo? View.VISIBLE : View.GONE);
                    }
                });
                break;
        }
    }
    /**
     * Builds a one-button dialog whose button only cancels it.
     */
    private void  showDialogData(String title,String mes){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(mes).setTitle(title).setPositiveButton("确  定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Fixes with a non-zero error code are dropped, as are all fixes while no map listener is
        // set.
        if (mListener != null&&amapLocation != null
                &&amapLocation.getErrorCode() == 0) {
            mListener.onLocationChanged(amapLocation);
            // The fix's bearing rotates the location icon on the map.
            float angl = amapLocation.getBearing();
            aMap.setMyLocationRotateAngle(angl);
            mylat = amapLocation.getLatitude();//获取纬度
            mylng = amapLocation.getLongitude();//获取经度
        }
    }
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // The listener is replaced on every call, but the client is only built on the first call,
        // or again after deactivate.
        mListener = onLocationChangedListener;
        if (mlocationclient == null) {
            mlocationclient = new AMapLocationClient(this);
            mlocationoption = new AMapLocationClientOption();
            //设置定位监听
            mlocationclient.setLocationListener(this);
            //设置为高精度定位模式
            mlocationoption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位间隔,单位毫秒
            mlocationoption.setInterval(1000L);
            //设置定位参数并且WIFI刷新有效
            mlocationoption.setWifiActiveScan(true);
            // Fixes are requested every 1000 ms in high-accuracy mode with active Wi-Fi scans, and
            // mock locations are accepted as well.
            mlocationoption.setMockEnable(true);
            //给定位客户端对象设置定位参数
            mlocationclient.setLocationOption(mlocationoption);
            //启动定位
            mlocationclient.startLocation();
        }
    }
    @Override
    public void deactivate() {
        // Stopping, destroying and then nulling the client lets a later activate start a fresh
        // one.
        mListener = null;
        if (mlocationclient != null) {
            mlocationclient.stopLocation();
            mlocationclient.onDestroy();
        }
        mlocationclient = null;
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            // Exceptions from the map's state saving are caught and printed, so a failure there
            // does not undo the save the base class has already done.
            mapView.onSaveInstanceState(outState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
