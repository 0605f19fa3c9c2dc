/*
 * Shows a panorama for the coordinates passed in the intent next to an AMap view, and moves a map
 * marker to the position the loaded panorama reports. When the panorama finishes loading, its
 * listener passes the JSON to operateMapJson. That method takes the first entry's break
 * coordinates, scales them and converts them through a synchronous web request with sendHttpGet.
 * It then passes the result through GCJ02ToWGS84Util.bd09togcj02 and moves the marker and camera
 * there. The lat/lng fields start as the intent values and are overwritten by that conversion. The
 * map also uses this activity as its location source, driving an AMap location client through
 * activate and deactivate.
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
import com.sollenia.cellmap.sydedex.util.GCJ02ToWGS84Util;

import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Acts as its own click handler, as the location client's listener and as the map's location
 * source, so all three callback paths share the fields below.
 */
public class StreetViewActivity_baiduJalen extends AbstractBaseActivity implements View.OnClickListener, AMapLocationListener, LocationSource {
    /**
     * Position shown by the info dialog: parsed from the intent strings, then replaced by the
     * converted panorama position in operateMapJson.
     */
    private double lat, lng;
    private PanoramaView mPanoView;

    /**
     * 定位相关
     */
    private LocationSource.OnLocationChangedListener mListener;
    /**
     * Created lazily in activate and destroyed and nulled in deactivate, so a later activate
     * builds a fresh client.
     */
    private AMapLocationClient mlocationclient;
    private AMapLocationClientOption mlocationoption;
    private double mylat = 0.0;
    private double mylng = 0.0;
    private Marker current_cell_marker;
    /**
     * Zoom used for every camera move to a converted position.
     */
    private float current_zoom_level = 18;
    /**
     * Whether the map view is visible; it starts true, so the first tap on the switch button hides
     * the map.
     */
    private boolean isShowTwo = true;
    private MapView mapView;
    private AMap aMap;
    /**
     * Sent as the mcode parameter of the coordinate conversion request.
     */
    private String mcode = "YOUR_MCODE";
    /**
     * Divisors applied to BreakY and BreakX before the conversion request; operateMapJson traces a
     * value through them.
     */
    private double rateBy = 99.99995878744302;
    private double rateBx = 100.00020617314902;


    @Override
    protected void beforeCreateView() {
        // Runs the base hook, then makes sure the application-wide BMapManager exists.
        super.beforeCreateView();
        initBMapManager();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, because the platform rejects window features once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.streetview_activity_laout_baidu);
        mPanoView = (PanoramaView) findViewById(R.id.panorama);
        // Both extras are parsed as doubles, so a missing or non-numeric extra throws here and the
        // screen fails to open.
        lat = Double.parseDouble(getIntent().getStringExtra("lat"));
        lng = Double.parseDouble(getIntent().getStringExtra("lng"));
        // initPano reads lat and lng, so it must run after they are parsed.
        initPano();
        initMap(savedInstanceState);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_info).setOnClickListener(this);
        findViewById(R.id.iv_help).setOnClickListener(this);
        findViewById(R.id.iv_switch).setOnClickListener(this);
    }

    private void initMap(Bundle savedInstanceState) {
        mapView = (MapView) findViewById(R.id.Map_View);
        mapView.onCreate(savedInstanceState);
        // On a fresh activity aMap is still null, so the map is fetched once from the view.
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        MyLocationStyle locationStyle = new MyLocationStyle();
        locationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.bo3));
        locationStyle.strokeColor(Color.BLUE);
        locationStyle.radiusFillColor(Color.argb(20, 0, 0, 30));
        locationStyle.strokeWidth(0f);
        locationStyle.myLocationType(6);
        aMap.setMyLocationStyle(locationStyle);
        // Registering this activity as the location source and then enabling my-location makes the
        // map call activate, which starts the location client.
        aMap.setLocationSource(this);
        aMap.setMyLocationEnabled(true);
        aMap.setMyLocationType(2);
    }


    private void loadMyLocationMap(double lat1, double lng1) {
        Log.d("TEST", "百度坐标1:lat1-" + lat1 + "##lng1-" + lng1);
        Map<String, Double> stringDoubleMap = GCJ02ToWGS84Util.bd09togcj02(lng1, lat1);
        if (!stringDoubleMap.isEmpty()) {
            double lon = stringDoubleMap.get("lon");
            double lat = stringDoubleMap.get("lat");
            Log.d("TEST", "高德坐标1:lat-" + lat + "##lon-" + lon);
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), current_zoom_level));
        }
    }

    /**
     * Starts loading the panorama at the intent position, longitude first, and routes only the
     * load-end JSON onward; every other callback just logs.
     */
    private void initPano() {
        mPanoView.setShowTopoLink(true);
        mPanoView.setPanorama(lng, lat, 2);
        mPanoView.setPanoramaViewListener(new PanoramaViewListener() {
            @Override
            public void onLoadPanoramaBegin() {
                Log.d("TEST", "onLoadPanoramaBegin");

            }

            @Override
            public void onLoadPanoramaEnd(String json) {
                // operateMapJson catches its own exceptions, so the log line after it always runs.
                operateMapJson(json);
                Log.d("TEST", "onLoadPanoramaEnd:" + json);//返回值为全景数据信息

            }

            @Override
            public void onLoadPanoramaError(String error) {
                Log.d("TEST", "onLoadPanoramaError:" + error);

            }// error为错误类别描述

            @Override
            public void onDescriptionLoadEnd(String json) {
                Log.d("TEST", "onDescriptionLoadEnd:" + json);
            }

            @Override
            public void onMessage(String msgName, int msgType) {
                Log.d("TEST", "onMessage:msgName-->" + msgName + "--msgType-->" + msgType);
            }

            @Override
            public void onCustomMarkerClick(String key) {
                Log.d("TEST", "onCustomMarkerClick:" + key);
            }// key为用户添加的覆盖物的Key参数


            @Override
            public void onMoveStart() {
                Log.d("TEST", "onMoveStart");

            }

            @Override
            public void onMoveEnd() {
                Log.d("TEST", "onMoveEnd");
            }
        });
    }

    /**
     * Any null bean, empty list or empty response leaves the marker, camera and lat/lng unchanged.
     * A parse failure is caught by the outer catch and has the same effect.
     */
    private void operateMapJson(String json) {
        try {
            PanoramaEndBean panoramaEndBean = JSON.parseObject(json, new TypeReference<PanoramaEndBean>() {
            });
            if (panoramaEndBean != null) {
                List<PanoramaEndEntityBean> enters = panoramaEndBean.Enters;
                if (enters != null && !enters.isEmpty()) {
                    // Only the first entry is used; X and Y are logged, but the break coordinates
                    // drive the lookup.
                    PanoramaEndEntityBean panoramaEndEntityBean = enters.get(0);
                    int x = panoramaEndEntityBean.X;
                    int y = panoramaEndEntityBean.Y;
                    int x1 = panoramaEndEntityBean.BreakX;
                    int y1 = panoramaEndEntityBean.BreakY;
                    Log.d("TEST", "百度全景坐标:x-" + x + "##y-" + y);
                    Log.d("TEST", "百度全景坐标:BREAKx1-" + x1 + "##y1-" + y1);
                    // Example: a BreakX of 1000000 gives an lx of about 9999.979, and a BreakY of
                    // 1000000 gives an ly of about 10000.004, since one divisor is just above 100
                    // and the other just below.
                    double lx = x1 / rateBx;
                    double ly = y1 / rateBy;
                    String url = "http://api.map.baidu.com/geoconv/v1/?coords=" + lx + "," + ly + "&from=6&to=5&ak=YOUR_BAIDU_AK&mcode=" + mcode;
                    // The reply may be a reason phrase or exception text instead of JSON. It then
                    // fails to parse or yields no result list, and is dropped below.
                    String s = sendHttpGet(url);
                    // 只记录坐标部分，不把ak写进日志
                    Log.d("TEST", "百度全景坐标url:" + url.substring(0, url.indexOf("&ak=")));
                    if (!TextUtils.isEmpty(s)) {
                        PanoramaParseBean panoramaParseBean = JSON.parseObject(s, new TypeReference<PanoramaParseBean>() {
                        });
                        if (panoramaParseBean != null) {
                            List<PanoramaParseResultBean> result = panoramaParseBean.result;
                            if (result != null && !result.isEmpty()) {
                                PanoramaParseResultBean panoramaParseResultBean = result.get(0);
                                double y2 = panoramaParseResultBean.y;
                                double x2 = panoramaParseResultBean.x;
                                Log.d("TEST", "百度坐标解析y2:" + y2 + "####x2:" + x2);
                                // These ratios of break to converted coordinates are only logged.
                                double vy = y1 / y2;
                                double vx = x1 / x2;
                                Log.d("TEST", "百度全景坐标vx:" + vx);
                                Log.d("TEST", "百度全景坐标vy:" + vy);

                                // Passes the converted x as longitude and y as latitude. The
                                // returned map is read by its "lon" and "lat" keys, and an empty
                                // map skips the update.
                                Map<String, Double> stringDoubleMap = GCJ02ToWGS84Util.bd09togcj02(panoramaParseResultBean.x, y2);
                                if (!stringDoubleMap.isEmpty()) {
                                    double lons = stringDoubleMap.get("lon");
                                    double lats = stringDoubleMap.get("lat");
                                    Log.d("TEST", "解析最终坐标:lons-" + lons + "##lats-" + lats);
                                    // From here on, the info dialog shows the converted panorama
                                    // position instead of the intent values.
                                    lat = lats;
                                    lng = lons;
                                    // Clearing first leaves only the new marker on the map after
                                    // repeated panorama loads.
                                    aMap.clear();
                                    current_cell_marker = aMap.addMarker(new MarkerOptions()
                                            .anchor(0.5f, 0.5f)
                                            .position(new LatLng(lats, lons))
                                            .icon(BitmapDescriptorFactory
                                                    .fromResource(R.drawable.bo3))
                                            .visible(true).title("当前位置")
                                            .snippet("sadf")
                                            .draggable(true));
                                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lats, lons), current_zoom_level));
                                }
                            }
                        }
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 向指定URL发送GET方法的请求
     *
     * @param address URL
     * @return 响应内容，失败时为错误描述
     */
    public static String sendHttpGet(String address) {
        // Each call builds a new DefaultHttpClient and runs on the calling thread. Response bodies
        // and error text share the String return, so callers can tell them apart only by trying to
        // parse.
        String result = "";
        String url = address;
        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpGet httpget = new HttpGet(url);
            HttpResponse response = httpclient.execute(httpget);
            //请求成功
            if (response.getStatusLine().getStatusCode() == 200) {
                HttpEntity entity = response.getEntity();
                result = EntityUtils.toString(entity, "utf-8");//将entity当中的数据转换为字符串
                Log.d("TEST","S:"+result);
            } else
                result = response.getStatusLine().getReasonPhrase();
        } catch (Exception e) {
            e.printStackTrace();
            result = e.toString();
        }
        return result;

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both views get the activity's pause and resume so they stop and restart together with
        // the screen.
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
        // The map and the panorama are released before super.onDestroy.
        mapView.onDestroy();
        mPanoView.destroy();
        super.onDestroy();
    }

    private void initBMapManager() {
        GlobalDeclare app = (GlobalDeclare) this.getApplication();
        // The manager lives on the application object, so only the first call from any screen
        // creates and initialises it; later calls find it non-null and do nothing.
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
                showDialogData("帮助", "全景地图支持150多个城市，如屏幕显示空白，说明该地点暂无实景数据。");
                break;
            case R.id.iv_info:
                // Shows lat/lng as currently held, which may already be the converted panorama
                // position.
                showDialogData("位置信息", "Lat：" + lat + "\r\nLng：" + lng);
                break;
            case R.id.iv_switch:
                isShowTwo = !isShowTwo;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // GONE removes the map from layout as well as from view.
                        mapView.setVisibility(isShowTwo ? View.VISIBLE : View.GONE);
                    }
                });
                break;
        }
    }

    /**
     * Shows a dialog with a single button that cancels it.
     */
    private void showDialogData(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder
                .setMessage(message)
                .setTitle(title)
                .setPositiveButton("确  定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                dialog.cancel();
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * ---------------------------高德地图------------------------------------------
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Only fixes with error code 0 reach the map and update the bearing and mylat/mylng.
        // Failed fixes keep the previous values, which start at 0.0.
        if (mListener != null && amapLocation != null) {
            if (amapLocation != null
                    && amapLocation.getErrorCode() == 0) {
                mListener.onLocationChanged(amapLocation);
                float bearing = amapLocation.getBearing();
                // The fix's bearing rotates the my-location icon.
                aMap.setMyLocationRotateAngle(bearing);
                mylat = amapLocation.getLatitude();
                mylng = amapLocation.getLongitude();
            }
        }
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        // A second activate while a client exists only replaces the callback. The first call
        // starts a high-accuracy client that reports to onLocationChanged every 1000 ms.
        mListener = onLocationChangedListener;
        if (mlocationclient == null) {
            mlocationclient = new AMapLocationClient(this);
            mlocationoption = new AMapLocationClientOption();
            mlocationclient.setLocationListener(this);
            mlocationoption
                    .setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mlocationoption.setInterval(1000);
            mlocationoption.setWifiActiveScan(true);//每次定位主动刷新WIFI
            mlocationoption.setMockEnable(true);//允许模拟的GPS
            mlocationclient.setLocationOption(mlocationoption);
            mlocationclient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        // Clearing the callback first makes onLocationChanged ignore any late fix. The client is
        // then stopped, destroyed and nulled so activate can build a new one.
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
        // Failures while saving map state are printed and swallowed, after the base state has
        // already been saved.
        try {
            mapView.onSaveInstanceState(outState);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
