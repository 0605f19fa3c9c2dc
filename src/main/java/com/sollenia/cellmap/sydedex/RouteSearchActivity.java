/*
 * Shows a driving route between two points passed in the launching Intent, and can hand those
 * points to a voice-navigation screen. onCreate sets up the map and toolbar, parses the four
 * coordinate strings and starts an asynchronous drive-route query. The result arrives in
 * onDriveRouteSearched, which draws the first path as an overlay and zooms to it. That overlay
 * field is shared with the location button, which does nothing until a route has been drawn. The
 * navigation button forwards the original coordinate strings only when the application reports a
 * logged-in user.
 */
package com.sollenia.cellmap.sydedex;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.cellmap.amap.SimpleGPSNaviActivity;
import com.cellmap.amap.driveroute.DrivingRouteOverlay;
import com.sollenia.cellmap.sydedex.ui.AbstractBaseActivity;
import com.sollenia.cellmap.myclass.CellmapManager;

import java.util.ArrayList;
import java.util.List;

public class RouteSearchActivity extends AbstractBaseActivity
implements AMap.OnMapClickListener,
			AMap.OnMarkerClickListener,
			RouteSearch.OnRouteSearchListener{
	
	private AMap aMap;
	private MapView mapView;
	private AMapLocation lastLocation;
	private AMapLocation myLocation;
	private Marker current_marker;
	private LatLonPoint StartLatLonPoint;
	private LatLonPoint TargetLatLonPoint;
	/**
	 * Raw coordinate strings from the Intent, kept so they can be forwarded as they are to the
	 * navigation screen.
	 */
	private String sslat,sslng,ttlat,ttlng;
	/**
	 * Parsed forms of the strings above, used only to build the route query.
	 */
	private double slat,slng,tlat,tlng;
	private GlobalDeclare Myapp;
	private Button search_gsm_button;
	private Button navi_button;
	TextView result_textview;
	ProgressDialog progressDialog;
	ProgressBar TimerBar=null;
    ImageButton MyLocationButton,MapmodeButton,MyDestinationButton;
    LinearLayout gpssearchview,GsmSearchView,CdmaSearchView,adViewLayout;
    EditText editText1,editText2;
    TextView GpsSearchStatus_textview,GpsSearchResult_textview,CdmaSearchStatus_textview,CdmaSearchResult_textview;
    CheckBox autologin;
    /**
     * 1 selects the normal map and 2 the satellite map; the map-mode button toggles between them
     * through SetMapMode.
     */
    private int mapMode = 1;
    private float current_zoom_level=11;
    boolean IsAutoLocCenter=true;
    boolean IsShowYoumi = false;
    
    List<Marker> list_search_marker;
    List<MarkerOptions> markerOptions;
    LocationManager locationManager;
    private CellmapManager mCellmapManager = new CellmapManager();
    RadioButton rb16,rb10;
	private RouteSearch routeSearch;
	/**
	 * Set only when a search succeeds with at least one path; stays null until then.
	 */
	private DriveRouteResult driveRouteResult;
	private DrivingRouteOverlay drivingRouteOverlay;
	/**
	 * Strategy passed to the drive query; RouteSearch.DrivingDefault unless changed here.
	 */
	private int drivingMode = RouteSearch.DrivingDefault;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.routesearch);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		mapView = (MapView) findViewById(R.id.Map_View);
		// The MapView must receive onCreate before getMap is used; the matching onDestroy is
		// forwarded in onDestroy below.
		mapView.onCreate(savedInstanceState);
		if (aMap == null) {
			aMap = mapView.getMap();
		}
		
		aMap.moveCamera(CameraUpdateFactory.zoomTo(current_zoom_level));
		aMap.setMapType(AMap.MAP_TYPE_NORMAL);
		list_search_marker = new ArrayList<Marker>();
		aMap.setOnMarkerClickListener(this);
		aMap.setOnMapClickListener(this);
		aMap.setMyLocationEnabled(true);
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
		Myapp = (GlobalDeclare) getApplication();
		
		
		// initmapview calls SetMapMode, which uses aMap, so it has to run after the map is
		// obtained.
		initmapview();
		InitBottomToolbar();
		
		Intent intent = getIntent();
        sslat= intent.getStringExtra("startlat");
        sslng= intent.getStringExtra("startlng");
        ttlat= intent.getStringExtra("targetlat");
        ttlng= intent.getStringExtra("targetlng");
        
        // Each of the four extras must be present and numeric, because Double.parseDouble throws
        // on null or malformed text before any search is started.
        slat = Double.parseDouble(sslat);
        slng = Double.parseDouble(sslng);
        tlat = Double.parseDouble(ttlat);
        tlng = Double.parseDouble(ttlng);
        
        // The listener is attached before the query is sent so the asynchronous callback reaches
        // onDriveRouteSearched.
        routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(this);
        
        StartLatLonPoint = new LatLonPoint(slat, slng);
        TargetLatLonPoint = new LatLonPoint(tlat, tlng);
        
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(StartLatLonPoint, TargetLatLonPoint);
        // Null waypoints and avoid-areas plus an empty avoid-road string ask for a plain
        // start-to-end route.
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, drivingMode, null, null, "");
        // Returns at once; the route is delivered later to onDriveRouteSearched.
        routeSearch.calculateDriveRouteAsyn(query);  
	}
	
	
    /**
     * Binds the status views, keeps the screen on while this window is shown, applies the current
     * map mode and wires the three map buttons.
     */
    public void initmapview() {
    	result_textview = (TextView) findViewById(R.id.TextView01);
    	TimerBar = (ProgressBar) findViewById(R.id.progress_time);
    	
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
    	             WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    	
        getSharedPreferences("setting_info", MODE_PRIVATE);
        
        SetMapMode(mapMode);
        
        MyLocationButton = (ImageButton)findViewById(R.id.ImageButtonMyLocation);
        MyLocationButton.setImageResource(R.drawable.mylocation);
        MyLocationButton.getDrawable().setAlpha(250);
        MyLocationButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// the overlay exists only once a drive route has been found
            	if(drivingRouteOverlay!=null){
            	// Re-frames the camera so the whole drawn route fits on screen.
            	drivingRouteOverlay.zoomToSpan();
            	}

            }
        });
        MyDestinationButton = (ImageButton)findViewById(R.id.ImageButtonDestination);
        MyDestinationButton.setImageResource(R.drawable.destination);
        MyDestinationButton.getDrawable().setAlpha(250);
        MyDestinationButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {    
            }
        });
        MapmodeButton = (ImageButton)findViewById(R.id.ImageButtonMapmode);
        MapmodeButton.setImageResource(R.drawable.mapmode);
        MapmodeButton.getDrawable().setAlpha(250);
        MapmodeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	
                getSharedPreferences("setting_info", MODE_PRIVATE);
                // Flips 1 to 2 and 2 to 1; for example, the first tap moves from mode 1 to 2, and
                // SetMapMode then shows the satellite map. Any other value is left as it is.
                switch (mapMode)
                {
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
        });
      
        
    }
    

    /**
     * Maps a mode number to a map type: 0 is night, 1 normal, 2 satellite; any other value leaves
     * the current type in place.
     */
    public void SetMapMode(int _mapMode) {
         switch (_mapMode)
         {
           case 1:
        	   aMap.setMapType(AMap.MAP_TYPE_NORMAL);
             break;
           case 2:
        	   aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
             break;
           case 0:
        	   aMap.setMapType(AMap.MAP_TYPE_NIGHT);
               break;
           default:
             break;
         }   
    }
    

   
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
 
    @Override
    protected void onStop() {
       
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // Releases the map view's resources, paired with mapView.onCreate in onCreate.
        mapView.onDestroy(); 
    }
    
 

    /**
     * Brings the tapped marker above the others and opens its info window, remembering it so a
     * later map tap can close it. Returning true consumes the event, so the map's default marker
     * handling does not also run.
     */
    public boolean onMarkerClick(Marker marker) {
    	current_marker = marker;
    	current_marker.setToTop();
    	current_marker.showInfoWindow();
      return true;
    	
    	
    }

   
    public void onMapClick(LatLng point) {
    	
    	// Only the last tapped marker is closed; it stays recorded after being hidden.
    	if (current_marker != null) {
    		current_marker.hideInfoWindow();
    	}
    }
   
    /**
     * The search button just finishes this activity, returning to the previous screen; the
     * navigation button either explains that login is needed or opens the navigation screen.
     */
    public void InitBottomToolbar(){
    	search_gsm_button = (Button) findViewById(R.id.buttonSearchGsm);		
		navi_button = (Button) findViewById(R.id.buttonResult);
			
		search_gsm_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RouteSearchActivity.this.finish();
			}
		});
		
		navi_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(Myapp.getLoginState() == false){
					String tips="1、本功能为注册用户功能，请登录后使用\r\n2、本功能可对目标位置进行实时语音导航";
					AlertDialog.Builder builder = new AlertDialog.Builder(RouteSearchActivity.this);
					builder.setMessage(tips).setTitle("提示")
					.setCancelable(true)
					.setPositiveButton("确定", new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
					
					AlertDialog alert = builder.create();
					alert.show();
					
				}
				else {
					Intent intent = new Intent(RouteSearchActivity.this,SimpleGPSNaviActivity.class);
					// REORDER_TO_FRONT brings an existing navigation activity forward instead of
					// stacking a new one.
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					intent.putExtra("startlat", sslat);
					intent.putExtra("startlng", sslng);
					// The target is sent under endlat/endlng keys, not the targetlat/targetlng
					// keys this activity reads.
					intent.putExtra("endlat", ttlat);
					intent.putExtra("endlng", ttlng);
					startActivity(intent);
				}
			}
		});
   }
    
    /**
     * Shows a single-button alert with the given title and message.
     */
    private void Notice(String title,String mes){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setMessage(mes).setTitle(title)
	    .setPositiveButton("确  定", new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int id) {
	                dialog.cancel(); 
	           }
	    });
	    
	    AlertDialog alert = builder.create();
	    alert.show();
    }
    
    private void feedback(String message){
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Required by the listener interface; only drive queries are sent here, so this stays empty.
	 */
	public void onBusRouteSearched(BusRouteResult result, int rCode) {
	}

	
	public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
		// 1000 is the success code tested here; any other code, a null result or an empty path
		// list leaves whatever overlay is already drawn on the map.
		if (rCode == 1000) {
			if (result != null && result.getPaths() != null) {
				if (result.getPaths().size() > 0) {
					driveRouteResult = result;
					// Only the first returned path is drawn, even when several are offered.
					final DrivePath drivePath = driveRouteResult.getPaths()
						.get(0);
					if(drivingRouteOverlay != null){
						// The old overlay is removed first so repeated results do not stack routes
						// on the map.
						drivingRouteOverlay.removeFromMap();
					}
					drivingRouteOverlay = new DrivingRouteOverlay(
							this, aMap, drivePath,
							driveRouteResult.getStartPos(),
							driveRouteResult.getTargetPos(), null);
					drivingRouteOverlay.addToMap();
					drivingRouteOverlay.zoomToSpan();
				}
								
			} 
		}
		
	}

	
	/**
	 * Required by the listener interface and left empty, like the bus and ride callbacks.
	 */
	public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
	}

	
	public void onRideRouteSearched(RideRouteResult result, int rCode) {
	}
    
}
