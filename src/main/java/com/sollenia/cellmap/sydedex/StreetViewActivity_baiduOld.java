/*
 * Shows the panorama for the intent's lat and lng in portrait, together with an AMap view set to
 * zoom 13, the normal map type and rotation gestures off. A bottom toolbar wires three buttons:
 * one closes the screen, one shows the coordinates in a dialog and one shows help text. The
 * application-wide BMapManager is ensured in beforeCreateView and again in onCreate. The null
 * check makes the second call do nothing.
 */
package com.sollenia.cellmap.sydedex;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.baidu.lbsapi.BMapManager;
import com.baidu.lbsapi.panoramaview.PanoramaView;
import com.sollenia.cellmap.sydedex.ui.AbstractBaseActivity;

public class StreetViewActivity_baiduOld extends AbstractBaseActivity {
    /**
     * Parsed from the intent extras and shown unchanged by the info button.
     */
    double lat, lng;
    private Button help_button;
    private Button result_button;
    private Button search_gsm_button;
    private Button more_menu_button;
    GlobalDeclare app;
    private PanoramaView mPanoView;


    private MapView mapView;
    private AMap aMap;
    private UiSettings mUiSettings;


    @Override
    protected void beforeCreateView() {
        super.beforeCreateView();
        initBMapManager();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        app = (GlobalDeclare) this.getApplication();
        initBMapManager();
        setContentView(R.layout.streetview_activity_laout_baidu_old);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mPanoView = (PanoramaView) findViewById(R.id.panorama);
        Intent intent = getIntent();
        String tlat = intent.getStringExtra("lat");
        String tlng = intent.getStringExtra("lng");
        // A missing or non-numeric extra throws here and the screen fails to open.
        lat = Double.parseDouble(tlat);
        lng = Double.parseDouble(tlng);

        mPanoView.setShowTopoLink(true);
        // Longitude comes first in this call.
        mPanoView.setPanorama(lng, lat);

        //初始化底部工具条
        InitBottomToolbar();

        mapView = (MapView) findViewById(R.id.Map_View);
        mapView.onCreate(savedInstanceState);
        // aMap is null on creation, so mUiSettings is set before the rotate-gesture setting below
        // uses it.
        if (aMap == null) {
            aMap = mapView.getMap();
            mUiSettings = aMap.getUiSettings();
        }
        aMap.moveCamera(CameraUpdateFactory.zoomTo(13));
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);
        mUiSettings.setRotateGesturesEnabled(false);

    }

    @Override
    protected void onPause() {
        super.onPause();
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
        mapView.onDestroy();
        mPanoView.destroy();
        super.onDestroy();
    }

    /**
     * The exit and info buttons are forced visible, while the help button keeps whatever
     * visibility the layout gives it.
     */
    public void InitBottomToolbar() {
        search_gsm_button = (Button) findViewById(R.id.buttonSearchGsm);
        result_button = (Button) findViewById(R.id.buttonResult);
        help_button = (Button) findViewById(R.id.buttonHelp);

        search_gsm_button.setVisibility(View.VISIBLE);
        search_gsm_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 退出
                finish();
            }
        });
        result_button.setVisibility(View.VISIBLE);
        result_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Notice("位置信息", "Lat：" + lat + "\r\nLng：" + lng);
            }
        });

        help_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Notice("帮助", "全景地图支持150多个城市，如屏幕显示空白，说明该地点暂无实景数据。");
            }
        });
    }

    //提示对话框
    private void Notice(String title, String message) {
        // Builds a dialog whose single button cancels it.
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

    private void initBMapManager() {
        GlobalDeclare app = (GlobalDeclare) this.getApplication();
        // Creates and initialises the shared manager only when no screen has done so yet.
        if (app.mBMapManager == null) {
            app.mBMapManager = new BMapManager(app);
            /**
             * 如果BMapManager没有初始化则初始化BMapManager
             */
            app.mBMapManager.init(new GlobalDeclare.MyGeneralListener());
        }
    }
}
