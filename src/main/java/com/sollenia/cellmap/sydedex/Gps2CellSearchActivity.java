/*
 * Lets a logged-in user enter a latitude and longitude, asks the server through CellmapManager for
 * the nearby cells of one of three network codes, and draws them as markers on an AMap map. A
 * search starts from one of two places. The bottom toolbar buttons set mnc and open a dialog whose
 * values are copied into the page fields. The page's own search button takes mnc from the spinner.
 * Either way Search_Thread reads the page fields, converts the point, runs the GSM or CDMA query
 * chosen by mnc and posts the reply to handler, which parses it, draws each cell and then the
 * searched point on the main thread. The UI, the thread and the handler share mnc, lat/lng,
 * fixlat/fixlng and progressDialog through fields, so mnc and both fields must be set before the
 * thread starts.
 */
package com.sollenia.cellmap.sydedex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.OnMapClickListener;
import com.amap.api.maps.AMap.OnMapScreenShotListener;
import com.amap.api.maps.AMap.OnMarkerClickListener;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.sollenia.cellmap.sydedex.ui.AbstractBaseActivity;
import com.sollenia.cellmap.myclass.CellmapManager;
import com.sollenia.cellmap.myclass.Gps;
import com.sollenia.cellmap.myclass.PositionUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressWarnings("deprecation")
@SuppressLint("HandlerLeak")
public class Gps2CellSearchActivity extends AbstractBaseActivity implements OnMapClickListener, OnMarkerClickListener {

    View SearchDialogView;
    EditText LatEditText;
    EditText LngEditText;
    EditText LatEditText001;
    EditText LngEditText001;
    Spinner SpinnerText;
    ProgressDialog progressDialog;
    String errormes;

    ImageButton MyLocationButton;
    ImageButton MapmodeButton;
    ImageButton MyDestinationButton;
    private Button cmcc_search_button;
    private Button cu_search_button;
    private Button ct_search_button;
    private Button search_button;
    LayoutInflater SearchFactory;
    RadioButton RadioButton10;
    RadioButton RadioButton16;

    private GlobalDeclare Myapp;
    private boolean LoginState = false;
    String searchReply;
    int validCellnum;
    /**
     * 1 means normal, 2 satellite and 0 night, as mapped in SetMapMode; the map-mode button only
     * swaps between 1 and 2.
     */
    private int mapMode = 1;
    /**
     * Raw text of the page fields as the thread read it; DrawCenter shows it in the centre
     * marker's snippet.
     */
    String lat;
    String lng;
    /**
     * The converted coordinates as strings; they are sent to the server and later passed to
     * DrawCenter.
     */
    String fixlat;
    String fixlng;
    /**
     * "0" and "1" select the GSM query and ";" parsing, "3" selects the CDMA query and "@"
     * parsing; any other value runs no query.
     */
    String mnc;
    LinearLayout GsmSearchView;

    private AMap aMap;
    private MapView mapView;
    private Marker search_marker;
    private Marker current_marker;
    /**
     * Every marker added by the three draw methods is appended here.
     */
    List<Marker> list_search_marker;
    /**
     * Zoom used for the first camera move and for every later animateCamera call.
     */
    private float current_zoom_level = 13;
    private UiSettings mUiSettings;
    
    private CellmapManager mCellmapManager = new CellmapManager();
    LinearLayout adViewLayout;

    // Strips "-" and ":" separators and keeps at most 12 characters
    private TextWatcher textWatcher = new TextWatcher() {
        // s.replace at the end of afterTextChanged fires afterTextChanged again; this flag makes
        // that nested call reset itself and return, so the text is cleaned once per edit.
        private boolean mWasEdited = false;

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        public void afterTextChanged(Editable s) {

            if (mWasEdited) {
                mWasEdited = false;
                return;
            }

            mWasEdited = true;
            String enteredText = s.toString();
            // For example "12-34:56" becomes "123456", and a 15-character entry keeps only its
            // first 12 characters.
            String cleanText = enteredText.replace("-", "").replace(":", "");
            StringBuilder newText = new StringBuilder();
            int textLength = cleanText.length();
            for (int i = 0; i < textLength; i++) {
                if (i < 12) {
                    newText.append(cleanText.charAt(i));
                } else {
                    break;
                }
            }
            s.replace(0, s.length(), newText.toString());
        }
    };

    /**
     * Anonymous listeners use this field for the activity, because inside them "this" is the
     * listener.
     */
    Context context = this;
    
    /**
     * Each drawn cell's text is appended with a CRLF; the shown code only appends, so the text
     * grows across searches.
     */
    String myresult = "";

    @SuppressLint("NewApi")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gps2cell_search_activity);
        
        setTitle("");
        ActionBar actionBar = getSupportActionBar();        
        actionBar.setDisplayHomeAsUpEnabled(true);      
                
        // The soft keyboard stays hidden when the screen opens, even though the page has edit
        // fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        mapView = (MapView) findViewById(R.id.Map_View);
        // MapView must receive onCreate with the saved state before getMap is called on it.
        mapView.onCreate(savedInstanceState);

        // getMap and getUiSettings are fetched once here; mUiSettings is needed just below to turn
        // off rotation.
        if (aMap == null) {
            aMap = mapView.getMap();
            mUiSettings = aMap.getUiSettings();
        }

        aMap.moveCamera(CameraUpdateFactory.zoomTo(current_zoom_level));

        aMap.setMapType(AMap.MAP_TYPE_NORMAL);// 普通地图
        
        list_search_marker = new ArrayList<Marker>();
        // The activity handles marker and map clicks itself, which drives the info window show and
        // hide logic below.
        aMap.setOnMarkerClickListener(this);
        aMap.setOnMapClickListener(this);
        
        mUiSettings.setRotateGesturesEnabled(false);

        // The application object supplies the login state and the account name and password used
        // by the query.
        Myapp = (GlobalDeclare) getApplication();
        
        // Must run after aMap is set, because initmapview calls SetMapMode on it.
        initmapview();
        InitBottomToolbar();
        initButton();
    }
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
    	getMenuInflater().inflate(R.menu.singlesearch, menu);
		return super.onCreateOptionsMenu(menu);
	}
    
    /**
     * Home closes the screen, clear removes every overlay from the map, and share captures the
     * map; true is returned for every item.
     */
    public boolean onOptionsItemSelected(MenuItem item){
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.action_clear:
			aMap.clear();
			break;
		case R.id.action_share:
			share(this);
			break;
		}
		return true;
	}

    private void initButton() {
        // Builds the page-level search form: a network spinner, two coordinate fields and a search
        // button.
        SpinnerText = (Spinner) findViewById(R.id.spinner_simple);

        LatEditText001 = (EditText) findViewById(R.id.EditText001);
        LatEditText001.setInputType(InputType.TYPE_CLASS_PHONE);
        // The same watcher is attached to both fields. A coordinate such as "39.9042" passes
        // unchanged, but "116.40739812345" (15 characters) is cut to "116.40739812".
        LatEditText001.addTextChangedListener(textWatcher);

        LngEditText001 = (EditText) findViewById(R.id.EditText002);
        LngEditText001.setInputType(InputType.TYPE_CLASS_PHONE);
        LngEditText001.addTextChangedListener(textWatcher);

        search_button = (Button) findViewById(R.id.SearchButton001);
        search_button.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                DoPageSearch();
            }
        });
    }

    public void initmapview() {
        // Keeps the screen on while this activity is in front.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getSharedPreferences("setting_info", MODE_PRIVATE);

        // Applies the starting mode 1, the normal map.
        SetMapMode(mapMode);

        MyLocationButton = (ImageButton) findViewById(R.id.ImageButtonMyLocation);
        MyLocationButton.setImageResource(R.drawable.mylocation);
        // Alpha 250 out of 255 leaves the icon almost fully opaque.
        MyLocationButton.getDrawable().setAlpha(250);
        MyLocationButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

            }
        });

        MyDestinationButton = (ImageButton) findViewById(R.id.ImageButtonDestination);
        MyDestinationButton.setImageResource(R.drawable.destination);
        MyDestinationButton.getDrawable().setAlpha(250);
        MyDestinationButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {


            }
        });

        MapmodeButton = (ImageButton) findViewById(R.id.ImageButtonMapmode);
        MapmodeButton.setImageResource(R.drawable.mapmode);
        MapmodeButton.getDrawable().setAlpha(250);
        MapmodeButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	getSharedPreferences("setting_info", MODE_PRIVATE);

                // Example: a first tap moves 1 to 2 (satellite), a second tap moves 2 back to 1
                // (normal); mode 0 is left as it is.
                switch (mapMode) {
                    case 0:
                        break;
                    case 1:
                        mapMode = 2;
                        break;
                    case 2:
                        mapMode = 1;
                        break;
                }
                SetMapMode(mapMode);
            }
        });
    }

    /**
     * The parameter shadows the field of the same name. Values other than 0, 1 and 2 leave the map
     * type unchanged.
     */
    public void SetMapMode(int mapMode) {
        switch (mapMode) {
            case 0:
                aMap.setMapType(AMap.MAP_TYPE_NIGHT);
                break;// 夜景地图
            case 1:
                aMap.setMapType(AMap.MAP_TYPE_NORMAL);
                break;// 普通地图
            case 2:
                aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
                break; // 卫星地图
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
        // Forwards destroy to MapView after the activity's own teardown.
        mapView.onDestroy();
    }

    /**
     * Each toolbar button fixes one network code ("0", "1" or "3") and opens the input dialog, but
     * only when logged in; otherwise a notice is shown.
     */
    public void InitBottomToolbar() {
        cmcc_search_button = (Button) findViewById(R.id.buttonSearchCmcc);
        cu_search_button = (Button) findViewById(R.id.buttonSearchCU);
        ct_search_button = (Button) findViewById(R.id.buttonSearchCT);

        cmcc_search_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Myapp.getLoginState()) {
                    mnc = "0";
                    DoSearch();
                } else {
                    Notice("提示", "请登录后继续使用！");
                }
            }
        });

        cu_search_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Myapp.getLoginState()) {
                    mnc = "1";
                    DoSearch();
                } else {
                    Notice("提示", "请登录后继续使用！");
                }
            }
        });

        ct_search_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Myapp.getLoginState()) {
                    mnc = "3";
                    DoSearch();
                } else {
                    Notice("提示", "请登录后继续使用！");
                }
            }
        });

    }

    /**
     * Shows a one-button dialog; the button just closes it.
     */
    public void Notice(String title, String mes) {
        Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(mes).setTitle(title).setPositiveButton("确  定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
    
    public void feedback(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

    /**
     * Shown when the login check fails inside the dialog search. Both buttons close it, the
     * neutral one through the dialog's default dismiss.
     */
    public void notice_over_search() {
        Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("请登录后继续使用。").setTitle("提示").setCancelable(true)
            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            }).setNeutralButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * A fresh dialog view is inflated on every call, and LatEditText and LngEditText are
     * reassigned to it, so the listeners below read the dialog currently shown.
     */
    private void DoSearch() {

        SearchFactory = LayoutInflater.from(this);
        SearchDialogView = SearchFactory.inflate(R.layout.search_neigh_cell_dialog, null);

        LatEditText = (EditText) SearchDialogView.findViewById(R.id.EditTextLat);
        LngEditText = (EditText) SearchDialogView.findViewById(R.id.EditTextLng);

        AlertDialog dlg = new AlertDialog.Builder(this).setTitle("经纬度查询基站")
            .setView(SearchDialogView).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(LngEditText.getWindowToken(), 0);
                    // If either field is blank after trimming, the dialog closes and nothing else
                    // happens.
                    if (!LatEditText.getText().toString().trim().equals("") && !LngEditText.getText().toString().trim().equals("")) {

                        // Connectivity is checked before login. When offline, only a toast is
                        // shown and no thread starts.
                        boolean netCheck = mCellmapManager.isConnectingToInternet(context);
                        if (!netCheck) {
                            feedback("手机未联网，请重试！");
                        } else {
                            LoginState = Myapp.getLoginState();
                            errormes = "";

                            if (LoginState) {
                                // Search_Thread reads only the page fields, so the dialog values
                                // are copied there first; the text watcher also cleans the copied
                                // text.
                                LatEditText001.setText(LatEditText.getText());
                                LngEditText001.setText(LngEditText.getText());
                                // The progress dialog is indeterminate and cancelable. It is
                                // dismissed by handler or by the thread's error runnable.
                                progressDialog = ProgressDialog.show(Gps2CellSearchActivity.this,
                                        "查询中...", "Please wait...", true, true);

                                Thread SeachThread = new Search_Thread();
                                SeachThread.start();

                            } else {
                                notice_over_search();
                            }
                        }
                    }
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(LngEditText.getWindowToken(), 0);
                }
            }).create();
        dlg.show();


    }

    /**
     * Hides the keyboard, then requires login and two non-blank page fields before it picks the
     * network and starts the thread.
     */
    private void DoPageSearch() {

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(LngEditText001.getWindowToken(), 0);
        if (!Myapp.getLoginState()) {
            Notice("提示", "请登录后继续使用！");
        } else if (!LatEditText001.getText().toString().trim().equals("") && !LngEditText001.getText().toString().trim().equals("")) {

        	// The spinner's three labels map to "0", "1" and "3". If no label matches, mnc keeps
        	// whatever value it last held.
        	if(SpinnerText.getSelectedItem().toString().equals("移动"))
            	mnc = "0";
            if(SpinnerText.getSelectedItem().toString().equals("联通"))
            	mnc = "1";
            if(SpinnerText.getSelectedItem().toString().equals("电信"))
            	mnc = "3";

            // Shows the chosen network code as a short toast.
            feedback(mnc);

           progressDialog = ProgressDialog.show(this, "查询中...", "Please wait...", true, true);
                
            Thread SeachThread = new Search_Thread();
            SeachThread.start();
           }
    }

    /**
     * Runs the network query off the main thread. Looper.prepare gives this worker a message
     * queue, but results still reach the main thread through handler.
     */
    private class Search_Thread extends Thread {
        public void run() {
            Looper.prepare();

            try {
                lat = LatEditText001.getText().toString();
                lng = LngEditText001.getText().toString();

                // Non-numeric text such as "abc" makes parseDouble throw, which ends in the catch
                // block below.
                Gps Gcj_loc = PositionUtil.gps84_To_Gcj02(Double.parseDouble(lat), Double.parseDouble(lng));
                Double _fixlat = Gcj_loc.getWgLat();
                Double _fixlng = Gcj_loc.getWgLon();

                fixlat = _fixlat.toString();
                fixlng = _fixlng.toString();

                // If both converted values are zero or negative, no query is made and no message
                // is posted.
                if (_fixlat > 0 || _fixlng > 0) {
                    String userid = Myapp.getAccounts();
                    String password = Myapp.getAccountsPassWord();
                    
                    // GSM networks pass the mnc code to the server; the CDMA query takes only the
                    // account and point.
                    if(mnc == "0" || mnc == "1"){
                    	searchReply = mCellmapManager.GetGsmNeighCellInfo(userid, password, fixlat, fixlng, mnc);	
        			}
                    if(mnc == "3"){
                    	searchReply = mCellmapManager.GetCdmaNeighCellInfo(userid, password, fixlat, fixlng);
        			}                    

                    // The reply is posted to handler so that parsing and drawing happen on the
                    // main thread.
                    Message msg = new Message();
                    msg.obj = searchReply;
                    handler.sendMessage(msg);
                }
            } catch (java.lang.Exception e) {
                // The failure text is kept in errormes, and the notice and dismiss are posted to
                // the main thread, since dialogs need that thread.
                errormes = e.toString();
                handler.post(new Runnable() {
                    public void run() {
                        Notice("提示", "查询失败，请稍后再试！");                       
                        progressDialog.dismiss();
                    }
                });

            }

        }
    }

    /**
     * Built when the activity is constructed on the main thread, so handleMessage runs there.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {

        	if(mnc == "0" || mnc == "1"){
        		// The last element of the reply (the trailer) is skipped and each earlier element is
        		// one cell. For example, "c1;c2;2" gives validCellnum 2 and draws c1 and c2.
        		String[] cells = msg.obj.toString().split(";");			 
	            int len = cells.length;

	            validCellnum = len - 1;

	            for (int i = 0; i < len - 1; i++) {
	            	myresult += cells[i] + "\r\n";
	            	DrawGsmCellOnMap(cells[i]);
	            }            
			}            
            if(mnc == "3"){
            	// CDMA replies separate cells with "@" rather than ";". The last element is skipped
            	// the same way.
            	String[] cells = msg.obj.toString().split("@");			 
	            int len = cells.length;
	            
	            validCellnum = len - 1;
	            
	            for (int i = 0; i < len - 1; i++) {
	            	myresult += cells[i] + "\r\n";
	            	DrawCdmaCellOnMap(cells[i]);	
	            } 
			}            

            // The centre marker is drawn last so the final camera move lands on the searched point
            // rather than on the last cell.
            DrawCenter(fixlat, fixlng);            
            progressDialog.dismiss();
        }
    };

    /**
     * Each GSM cell is comma-separated: [0] lac, [1] cell, [4] latitude, [5] longitude, [6]
     * address. A cell with fewer than seven fields or a non-numeric position throws, and the catch
     * skips just that cell.
     */
    private void DrawGsmCellOnMap(String cell_info) {
        try {
            String[] cellinfo = cell_info.split(",");

            String _title = "Lac: " + cellinfo[0] + "   Cell: " + cellinfo[1];
            String tips = "Lat: " + cellinfo[4] + "\n" + "Lng: " + cellinfo[5] + "\n" + CellmapManager.CharCut("地址: " + cellinfo[6],
                    CellmapManager.CharCutNumber);

            Double slat = Double.parseDouble(cellinfo[4]);
            Double slng = Double.parseDouble(cellinfo[5]);

            // The icon bitmap is built from the lac and cell values in blue and is anchored at its
            // centre, so the icon sits over the point.
            search_marker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).position(new LatLng(slat, slng))
                .icon(BitmapDescriptorFactory.fromBitmap(CellmapManager.getBitMap(cellinfo[0], cellinfo[1], Color.BLUE))).title(_title)
                .snippet(tips).draggable(true));
            
            list_search_marker.add(search_marker);
            // Each cell moves the camera, so after the loop the view rests on the last cell drawn.
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(slat, slng), current_zoom_level));
        } catch (Exception ex) {

        }

    }

    /**
     * Each CDMA cell needs eight comma-separated fields: [0] sid, [1] nid, [2] bid, [3] and [4]
     * shown in the snippet, [5] and [6] used as the marker position, [7] address. A shorter or
     * malformed cell is skipped by the catch.
     */
    private void DrawCdmaCellOnMap(String cell_info) {
        try {
            String[] cellinfo = cell_info.split(",");

            String sid = cellinfo[0];
            String nid = cellinfo[1];
            String bid = cellinfo[2];

            String _title = "Sid: " + cellinfo[0] + "\n" +
                            "Nid: " + cellinfo[1] + "\n" +
                            "Bid: " + cellinfo[2];
            String tips = "Lat: " + cellinfo[3] + "\n" + "Lng: " + cellinfo[4] + "\n" + CellmapManager.CharCut("地址: " + cellinfo[7],
                    CellmapManager.CharCutNumber);

            // The marker is placed by fields 5 and 6, while the snippet prints fields 3 and 4.
            double slat = Double.parseDouble(cellinfo[5]);
            double slng = Double.parseDouble(cellinfo[6]);
            
            search_marker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).position(new LatLng(slat, slng))
                .icon(BitmapDescriptorFactory.fromBitmap(CellmapManager.getBitMap(sid, bid, Color.BLUE))).title(_title)
                .snippet(tips).draggable(true));

            list_search_marker.add(search_marker);

            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(slat, slng), current_zoom_level));
        } catch (Exception ex) {

        }

    }
    
    private void DrawCenter(String fixlat, String fixlng) {
        try {
        	// Rounds up to 6 decimal places. For example, 39.9042001 becomes 39.904201. The marker
        	// sits at the GCJ-02 point sent to the server; the snippet shows the typed text.
        	Double slat = Math.ceil(Double.parseDouble(fixlat) * 1E6) / 1E6;
        	Double slng = Math.ceil(Double.parseDouble(fixlng) * 1E6) / 1E6;
            // The snippet shows the text as the user typed it, before conversion.
            String tips = "Lat: " + lat + "\n" + "Lng: " + lng + "\n";            
            
            // Uses the bundled cell drawable, so the searched point looks different from the blue
            // cell icons.
            search_marker =  aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).position(new LatLng(slat, slng))
            .icon(BitmapDescriptorFactory.fromResource(R.drawable.cell)).title("当前位置")
                    .snippet(tips).draggable(true));

            list_search_marker.add(search_marker);
            
           aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(slat, slng), current_zoom_level));
        } catch (Exception ex) {

        }

    }

    /**
     * Remembers the tapped marker so a later map tap can hide its window. setToTop lifts it above
     * overlapping markers, and returning true consumes the click so the map's default marker
     * handling does not run.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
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
    }
    
   /**
    * The screenshot arrives asynchronously. The two-argument callback saves it under a 14-digit
    * name built from the current time (year through second) and offers the saved file to any app
    * that accepts an image send.
    */
   public void share(Activity activity){
  	 aMap.getMapScreenShot(new OnMapScreenShotListener() {
     	   
			@Override
			public void onMapScreenShot(Bitmap bitmap, int status) {
				SimpleDateFormat sdf = new SimpleDateFormat( "yyyyMMddHHmmss" );
	    		   
				// A null bitmap means no capture, and then nothing is shared.
				if(bitmap != null){
						try {
							@SuppressWarnings("static-access")
							Intent intent = new Intent(Intent.ACTION_SEND);
               intent.setType("image/*");
               
               intent.putExtra(Intent.EXTRA_STREAM, mCellmapManager.saveBitmap(bitmap, sdf.format(new Date()), mContext));
               // The chooser is shown with an empty title.
               intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
               startActivity(Intent.createChooser(intent, ""));
						} catch (Exception e) {
							e.printStackTrace();
						}
             
         }
			}
			
			@Override
			public void onMapScreenShot(Bitmap bitmap) {
				
			}
       });
   }
}
