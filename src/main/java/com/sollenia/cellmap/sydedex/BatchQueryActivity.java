/*
 * Lets the user import an xls or xlsx sheet, pick a row from it and locate that row's cell on an
 * AMap map. onCreate wires the views, reads the saved column settings and shows an intro dialog;
 * its import button, like the menu, opens a file picker. onActivityResult records the chosen path,
 * and loadXlsData hands the first sheet to BatchQueryCommonClass, which posts parsed rows to
 * tableHandler. A row click stores currentSelect, and locate reads that row's LAC and CID cells
 * using the saved column indexes and passes them with mnc and hex_position to BatchQueryClase.
 */
package com.sollenia.cellmap.sydedex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MyLocationStyle;
import com.sollenia.cellmap.sydedex.ui.AbstractBaseActivity;
import com.sollenia.cellmap.sydedex.util.AppUtils;
import com.sollenia.cellmap.sydedex.util.MapNaviUtils;
import com.sollenia.cellmap.sydedex.util.MapViewUtils;
import com.sollenia.cellmap.sydedex.widget.cell.TableRow;
import com.sollenia.cellmap.myclass.ApiManager;
import com.sollenia.cellmap.myclass.CellmapManager;
import com.sollenia.cellmap.myclass.Gps;
import com.sollenia.cellmap.myclass.PositionUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

import ru.bartwell.exfilepicker.ExFilePicker;
import ru.bartwell.exfilepicker.data.ExFilePickerResult;

public class BatchQueryActivity extends AbstractBaseActivity 
implements AMap.InfoWindowAdapter,AMap.OnMapClickListener,AMap.OnMarkerClickListener{
	/**
	 * Both hold this activity once initData runs. mContext serves the view lookups in
	 * initMapButton, and mActivity is the launcher for the file picker and the context of the
	 * table adapter.
	 */
	private Activity mContext;
	private AppCompatActivity mActivity;
   	private MapView mapView;
	/**
	 * Map type selector: 1 is normal and 2 is satellite, toggled by clickMapmode. 0 picks the
	 * night map in clickMapmode's second switch.
	 */
	private int mapMode=1;
	private AMap aMap;
	private UiSettings mUiSettings;
	private LocationSource.OnLocationChangedListener mListener;
	private ImageButton LocButton,MyDestinationButton,MapmodeButton,NeighCellButton,StreetViewButton,NaviButton,MyLocationButton;
	/**
	 * The last marker tapped, kept so that a map tap can close its info window.
	 */
	private Marker current_marker;
	Button search;
	SoundPool soundPool;

 	private GlobalDeclare Myapp;

	private ProgressDialog progressDialog = null;
	private BatchQueryClase mBatchQueryClase;
	private BatchQueryCommonClass mBatchQueryCommonClass;
    private MapViewUtils mMapViewUtils;

	private float current_zoom_level=17;
	/**
	 * Adapter position of the selected table row, or -1 when none is selected. It is reset to -1
	 * each time a new table arrives.
	 */
	private int currentSelect =   -1;
	/**
	 * Spinner index saved under hex_position and passed unchanged to getCellLocation.
	 */
	private int hex_position;
	private String Hex;
 
    private ApiManager mApiManager = new ApiManager();
    
    

    private CellmapManager mCellmapManager = new CellmapManager();

    /**
     * Settings read from the batch_setting_info preferences and edited in SetView. lacCol and
     * cidCol are kept as text and parsed to zero-based cell indexes only when used, so the empty
     * default fails parsing and leads to the settings or invalid-data messages.
     */
    private String mnc;
    private String lacCol;
	private String cidCol;
	FrameLayout comm_map_view;
	LinearLayout first_view;
	
private BatchQueryTableAdapter tableAdapter;
ListView tableListView;
TextView textview;
MenuItem item1;
EditText EditText01,LacEditText,CellEditText;
/**
 * Row view highlighted by the previous click; it is turned white again on the next click.
 */
private View formerView;
/**
 * Rows last delivered through tableHandler; the whole list is replaced on each load.
 */
private ArrayList<TableRow> table=new ArrayList<TableRow>();
	List<WifiInfo> list;

	/**
	 * Absolute path of the chosen spreadsheet, set in onActivityResult and opened by loadXlsData.
	 */
	String filename="";
	/**
	 * Stays null until a file is opened, which is what onBackPressed checks to skip the exit
	 * prompt. It is closed in onDestroy.
	 */
	private Workbook workbook;
	/**
	 * Folder of the last picked file. When it is empty, the picker opens at the external storage
	 * root.
	 */
	private String startDirectory = null;
	/**
	 * First sheet of the workbook, read by row clicks and by locate. Null means no file is loaded.
	 */
	private Sheet mysheet;

	 
	/**
	 * Request code that pairs the picker launch with its result in onActivityResult.
	 */
	private final int EX_FILE_PICKER_RESULT = 64001;

    @Override
	public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.batchquery);
       	setTitle("");
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    	mapView = (MapView) findViewById(R.id.Map_View);
		// The MapView must receive the lifecycle calls itself, starting with this one; onResume,
		// onPause and onDestroy below forward the rest.
		mapView.onCreate(savedInstanceState);
        Myapp = ((GlobalDeclare) getApplication());        
		// The pool allows ten streams on the music stream, and the alarm sound is loaded into it
		// here.
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5); 
		soundPool.load(this, R.raw.alarm8,1); 
		tableListView=(ListView) this.findViewById(R.id.ListView01);  
		textview=(TextView) this.findViewById(R.id.TextView01);
		EditText01=(EditText) this.findViewById(R.id.EditText01);
		LacEditText=(EditText) this.findViewById(R.id.EditText02); 
		CellEditText=(EditText) this.findViewById(R.id.EditText03);
		first_view=(LinearLayout) this.findViewById(R.id.FirstView01);
		comm_map_view=(FrameLayout) this.findViewById(R.id.MapView001);
		// Keeps the screen on while this activity is in front.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,   WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);      
		mBatchQueryCommonClass = new BatchQueryCommonClass(this);
		mBatchQueryClase=new BatchQueryClase(this);
		// The dialog is only shown here. Its import button runs later, after initData has set
		// mActivity, which OpenFile needs as the picker's launcher.
		StartDialog();
        // initData must run before initMapButton, which uses mContext, and mContext is only
        // assigned in initData.
        initData();
        initMap();
        initMapButton();

	}
    /**
     * Intro dialog that offers to import a file right away or to cancel. Touches outside it don't
     * dismiss it.
     */
    public void StartDialog(){        
		String Tips="1、支持xls、xlsx文件格式\r\n2、先导入文件，然后设置参数\r\n3、点击选择数据行\r\n4、点击定位按钮进行地图定位"; 
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
 		builder.setMessage(Tips)
  		       .setTitle("批量查询")
  		       .setCancelable(true)
  		       .setPositiveButton("导入文件", new DialogInterface.OnClickListener() {
  		           public void onClick(DialogInterface dialog, int id) {
  		            	OpenFile();
    		                dialog.cancel();
  		           }
  		       })

  		       .setNegativeButton("取消", new DialogInterface.OnClickListener() {
  		           public void onClick(DialogInterface dialog, int id) {
    		                dialog.cancel();
  		           }
  		       });
   		AlertDialog alert = builder.create();
  		alert.show();
  		alert.setCanceledOnTouchOutside(false);
   	}
 
    
    /**
     * Clears the workbook and loads the saved settings, falling back to empty strings and index 0
     * when nothing has been saved yet.
     */
    private void initData() {
		workbook = null;
		SharedPreferences setInfo = this.getSharedPreferences("batch_setting_info", MODE_PRIVATE);
		mnc = setInfo.getString("mnc", "");
		lacCol = setInfo.getString("laccolumn", "");
		cidCol = setInfo.getString("cidcolumn", "");			
	  	hex_position= setInfo.getInt("hex_position", 0);
		mContext = this;
		mActivity	=this;
    }
    
    /**
     * Gets the map only once and routes map taps, marker taps and info windows to this activity.
     * It then turns on the my-location display with a custom icon, a zero-width border and a
     * translucent fill, and zooms to 16.
     */
    private void initMap() {
    	if (aMap == null) {
            aMap = mapView.getMap();
            mUiSettings = aMap.getUiSettings();
		}
    	aMap.setOnMapClickListener(this);
		aMap.setOnMarkerClickListener(this);
		aMap.setMapType(AMap.MAP_TYPE_NORMAL);
 		aMap.setInfoWindowAdapter(this);
 		
		mUiSettings.setZoomControlsEnabled(true);
		mUiSettings.setRotateGesturesEnabled(false);
		mUiSettings.setScaleControlsEnabled(true);
		MyLocationStyle locationStyle=new MyLocationStyle();
		locationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker));
		locationStyle.strokeColor(Color.BLUE);
		locationStyle.radiusFillColor(Color.argb(50, 0, 0, 30));
		locationStyle.strokeWidth(0);
		aMap.setMyLocationStyle(locationStyle);

    	aMap.setMyLocationEnabled(true);
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
			aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
    }
    

   /**
    * Finds the floating map buttons and sets their icons, alpha and clicks. The location and
    * destination buttons are gone and navigation is invisible. The street-view-id button calls
    * resetMap, the my-location button calls ShowAllMarkers, and the mode button toggles the map
    * type.
    */
   private void initMapButton() {
 	   
	   LocButton = ((ImageButton)mContext.findViewById(R.id.ImageButtonLocationIcon));
		MyDestinationButton = ((ImageButton)mContext.findViewById(R.id.ImageButtonDestination));
		MapmodeButton = ((ImageButton)mContext.findViewById(R.id.ImageButtonMapmode));   		 
		LocButton.setImageResource(R.drawable.location_icon_48_2);
		LocButton.getDrawable().setAlpha(250);
		LocButton.setVisibility(View.GONE);
		
		MyDestinationButton.setImageResource(R.drawable.destination);
		MyDestinationButton.getDrawable().setAlpha(250);
		MyDestinationButton.setVisibility(View.GONE);
		
		MapmodeButton.setImageResource(R.drawable.mapmode);
		MapmodeButton.getDrawable().setAlpha(250);

        NeighCellButton = ((ImageButton) mContext.findViewById(R.id.ImageButtonNeighCell));
        NeighCellButton.setImageResource(R.drawable.neighcell3_48);
        NeighCellButton.getDrawable().setAlpha(250);
        // The NeighCellButton helper is built with this activity and the map, and the instance is
        // not stored.
        new com.sollenia.cellmap.sydedex.NeighCellButton(mContext, aMap);


		StreetViewButton  = ((ImageButton)mContext.findViewById(R.id.ImageButtonStreetView));
		StreetViewButton.setImageResource(R.drawable.cleaner_48);
		StreetViewButton.getDrawable().setAlpha(250);
		StreetViewButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBatchQueryClase.resetMap();
			}
		});
		
		NaviButton  = ((ImageButton)mContext.findViewById(R.id.ImageButtonNavigation));
		NaviButton.setImageResource(R.drawable.navigate_48);
		NaviButton.getDrawable().setAlpha(250);
		NaviButton.setVisibility(View.INVISIBLE);
		NaviButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		MyLocationButton=((ImageButton)mContext.findViewById(R.id.ImageButtonMyLocation));
		MyLocationButton.setImageResource(R.drawable.mylocation);
		MyLocationButton.getDrawable().setAlpha(250);
		MyLocationButton.setOnClickListener(new View.OnClickListener(){
	      public void onClick(View v) {	    	  
	    	  mBatchQueryClase.ShowAllMarkers();
	     }});
		
		LocButton.setOnClickListener(new View.OnClickListener(){
	      public void onClick(View v) {
	     }});
		
		MyDestinationButton.setOnClickListener(new View.OnClickListener(){
		      public void onClick(View v) {		  
		     }});
		
		MapmodeButton.setOnClickListener(new View.OnClickListener(){
		      public void onClick(View v) {	    	  
		    	  clickMapmode();
		     }
	});	
		
		NeighCellButton.setOnClickListener(new View.OnClickListener(){
	      public void onClick(View v) {
	    	  
	}});	 
	
		search = (Button) findViewById(R.id.MacSearchButton);
		search.setOnClickListener(new View.OnClickListener(){
	    public void onClick(View v) {

			}});

	}

      
	/**
	 * Flips mapMode between 1 and 2, then applies the type that mode names. For example, mode 1
	 * becomes 2 and the map turns to satellite. Any other value is left as it is, and of those
	 * only 0 changes the map, to night.
	 */
	private void clickMapmode() {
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

		switch (mapMode) {
			case 0:
				aMap.setMapType(AMap.MAP_TYPE_NIGHT);
				break;
			case 1:
				aMap.setMapType(AMap.MAP_TYPE_NORMAL);
				break;
			case 2:
				aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
				break;
			default:
				break;
		}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.batchquerymenu, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
    /**
     * Returns true for every item, home included, so the event counts as handled. Home asks before
     * leaving, action_switch swaps the table and map panels, and the other items open locate, the
     * settings, the file picker or the help dialog.
     */
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed_local(this);
				break;
			case R.id.action_loc:
				locate();
				break;
	        case R.id.action_switch:
	        	// Exactly one of the two panels is visible. INVISIBLE keeps the hidden panel's
	        	// layout space.
	        	if(first_view.getVisibility()==View.VISIBLE){
	        		comm_map_view.setVisibility(View.VISIBLE);
	        		first_view. setVisibility(View.INVISIBLE);  
	        	}else{
	        		comm_map_view.setVisibility(View.INVISIBLE);
	        		first_view. setVisibility(View.VISIBLE);
	        	}
				break;	
	        case R.id.action_setting:
	        	SetView();
				break;	
	        case R.id.action_loadfile:
	        	OpenFile();    		
	    		break;
	        case R.id.action_shuoming:
				shuoming();
				break;
			default:
				break;
		}
		
		return true;	
	}

	/**
	 * Opens a single-file picker limited to xls and xlsx, starting at the last folder used. The
	 * answer comes back in onActivityResult under EX_FILE_PICKER_RESULT.
	 */
	private void OpenFile(){
		ExFilePicker exFilePicker = new ExFilePicker();
		exFilePicker.setCanChooseOnlyOneItem(true);
		exFilePicker.setQuitButtonEnabled(true);
 
		if (TextUtils.isEmpty(startDirectory)) {
			exFilePicker.setStartDirectory(Environment.getExternalStorageDirectory().getPath());
		} else {
			exFilePicker.setStartDirectory(startDirectory);
		}
		exFilePicker.setShowOnlyExtensions("xls","xlsx");
		exFilePicker.setNewFolderButtonDisabled(true);
		exFilePicker.setChoiceType(ExFilePicker.ChoiceType.FILES);
		exFilePicker.start(mActivity, EX_FILE_PICKER_RESULT);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == EX_FILE_PICKER_RESULT) {
			ExFilePickerResult result = ExFilePickerResult.getFromIntent(data);		 
			// Only a result with at least one chosen name changes the file, so a cancelled pick
			// leaves the current file and table as they were.
			if (result != null && result.getCount() > 0) {
				String path = result.getPath();
				List<String> names = result.getNames();
				// Only one item can be chosen, so the loop sets filename once; with several names,
				// the last one would win. The picked folder is remembered for the next picker.
				for (int i = 0; i < names.size(); i++) {
					File f = new File(path, names.get(i));
					try {
						Uri uri = Uri.fromFile(f);
						feedback("选择文件:" + uri.getPath());
						filename=uri.getPath();
						startDirectory=path;
					}catch (Exception ex){
						ex.printStackTrace();
					}
				}
				// Shows the table view so the rows appear once tableHandler receives them.
				comm_map_view.setVisibility(View.INVISIBLE);
       		    first_view. setVisibility(View.VISIBLE); 

				loadXlsData();
			}
		}
	}

	/**
	 * WorkbookFactory opens either format as a workbook, and only the first sheet is kept and
	 * read.
	 */
	private void loadXlsData() {
		try {
			workbook= WorkbookFactory.create(new FileInputStream(new File(filename)));
			this.mysheet = workbook.getSheetAt(0);
			// Rows come back through tableHandler; any failure here is only logged and the table stays
			// unchanged.
			this.mBatchQueryCommonClass.loadXlsData(workbook,mysheet,this.tableHandler,mContext);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}



	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
     }
	
	/**
	 * Closes the workbook, if any, after the map is destroyed. A failure to close is only logged.
	 */
	@Override 
	public void onDestroy(){
		super.onDestroy();
		mapView.onDestroy(); 
		if(workbook!=null) {
			try {
				workbook.close();
				workbook=null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}	
	
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}
	
	public void feedback(String s){
		Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
	} 
	/**
	 * Without a loaded workbook, back leaves at once; once a file is open, it goes through the
	 * confirmation dialog.
	 */
	@Override
	public void onBackPressed() {

		if(workbook == null){
			finish();
		}else {
			onBackPressed_local(this);
		}
	}

    /**
     * Yes finishes this activity and No only closes the dialog, so the activity stays with its
     * data.
     */
    public void onBackPressed_local(Activity context) {   	 
  	 	String Tips="退出批量查询？"; 
  		AlertDialog.Builder builder = new AlertDialog.Builder(this);
  		builder.setMessage(Tips)
   		       .setTitle("提示")
   		       .setCancelable(true)
   		       .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
   		           public void onClick(DialogInterface dialog, int id) {
   		        	   BatchQueryActivity.this.finish();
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

    // Receives the rows parsed from the sheet and rebuilds the table list
    @SuppressLint("HandlerLeak")
	private Handler tableHandler = new Handler() {
  		@Override
  			public void handleMessage(Message msg) {
    			table=(ArrayList<TableRow>) msg.obj;
  				tableAdapter=new BatchQueryTableAdapter(mActivity,table);
  				tableListView.setAdapter(tableAdapter);
  				// Each new table gets a fresh click listener. Clearing currentSelect means locate
  				// has no row until the user clicks again.
  				tableListView.setOnItemClickListener(new ItemClickEvent());  
  				currentSelect=-1;	
  			}
  		};

    
	/**
	 * Highlights the clicked row and toasts its LAC and CID values, so the user can check the
	 * column settings before locating.
	 */
	class ItemClickEvent implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
			
            if (formerView != null) 			   
            	formerView.setBackgroundColor(Color.WHITE); 
            formerView=view;
            // Hands selectRow the previous and new positions, the view at this child index and the
            // list.
            View current_view=tableListView.getChildAt(position) ;
            tableAdapter.selectRow(currentSelect, position,current_view, tableListView);
            currentSelect=position;
            try {

  				// List position N reads sheet row N-1, e.g. position 3 shows row index 2. lacCol
  				// and cidCol are zero-based cell indexes. A bad index or a missing row or cell all
  				// end in the settings message.
  				feedback("选中第"+String.valueOf(position)+"行\r\n"+AppUtils.getCellValue(mysheet.getRow(position-1).getCell(Integer.parseInt(lacCol)))+" , "+AppUtils.getCellValue(mysheet.getRow(position-1).getCell(Integer.parseInt(cidCol))));
            }catch (Exception e){
            	feedback("参数设置有误，请重新设置。");
            }
		}
	}
	
	/**
	 * Checks in this order: a sheet is loaded, mnc is exactly "0" or "1", and both column settings
	 * parse as integers; only then does it read the selected row's LAC and CID. For example,
	 * currentSelect 5 with lacCol "2" reads cell 2 of sheet row index 4.
	 */
	private void locate() {
		if(mysheet==null){ 
			feedback("请导入数据文件！");
		}else{
			if(!mnc.equals("1")&&!mnc.equals("0")){
	            feedback("mnc设置有误，请重新设置。" + mnc);  			
  			}else{        			 				
  				try {
 					// Parsed first so that a bad column setting fails before any row lookup. Like
 					// a missing row or cell, it lands in the invalid-data message. With no row
 					// selected, currentSelect is -1 and the lookup targets row -2, which also ends
 					// there.
 					Integer.parseInt(lacCol);
					Integer.parseInt(cidCol);
  					String lac=AppUtils.getCellValue(mysheet.getRow(currentSelect-1).getCell(Integer.parseInt(lacCol)));
  					String cid=AppUtils.getCellValue(mysheet.getRow(currentSelect-1).getCell(Integer.parseInt(cidCol)));

  					// mnc, both values as text and the spinner index go to BatchQueryClase.
  					mBatchQueryClase.getCellLocation(mnc,lac,cid,hex_position);  
  				} catch (Exception e) {  
  					feedback("基站数据无效，请重新选择。");  
  				} 
  			} 
		}  		 
	}
	
	/**
	 * On a finger down, hides the soft keyboard when isShouldHideInput says the touch calls for
	 * it, then dispatches normally. Other events go to the window first and fall back to
	 * onTouchEvent when no view handles them.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (mBatchQueryCommonClass.isShouldHideInput(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	
	/**
	 * Brings the tapped marker to the top and opens its info window. Returning true tells the map
	 * that the tap is handled.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		this.current_marker=marker;
		current_marker.setToTop();
		marker.showInfoWindow();	

		return true;
	}

    /**
     * Any map tap closes the info window of the last tapped marker; the marker reference itself is
     * kept.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        if (current_marker != null) {
            current_marker.hideInfoWindow();
          }
    	
	}

	/**
	 * Because this returns a view, the map uses it as the whole window. Untitled markers get the
	 * home layout, labelled as the current position; titled ones get the regular layout with title
	 * and snippet. Button 1 needs a login, and button 2 opens the street view activity.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getInfoWindow(final Marker marker) {
		View view;
		if (TextUtils.isEmpty(marker.getTitle())) {
			view = getLayoutInflater().inflate(R.layout.home_infowindow, null);
		} else {
			view = getLayoutInflater().inflate(R.layout.infowindow, null);
		}
		// A failed lookup or listener setup is only logged, and the partly filled view is still
		// returned.
		try {
 
			TextView marker_name = (TextView) view.findViewById(R.id.marker_name);
			marker_name.setText(TextUtils.isEmpty(marker.getTitle()) ? "当前定位" : marker.getTitle());
			TextView name = (TextView) view.findViewById(R.id.inforwindow_text);
			name.setText(!TextUtils.isEmpty(marker.getSnippet()) ? marker.getSnippet() : "");

			TextView route_search_button =((TextView) view.findViewById(R.id.inforwindow_btn1));
			route_search_button.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					// When the user is logged out, only a notice is shown and nothing else
					// happens.
					if (!Myapp.getLoginState()) {
						String Tips="1、请登录后使用\r\n2、本功能可对目标基站位置进行实时路径规划及语音导航";
						AlertDialog.Builder builder = new AlertDialog.Builder(BatchQueryActivity.this);
						builder.setMessage(Tips)
								.setTitle("路径规划导航")
								.setCancelable(true)
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										dialog.cancel();
									}
								});
						AlertDialog alert = builder.create();
						alert.show();
					} else{
						marker.hideInfoWindow();
						// The untitled current-position marker shows neighbour cells; titled
						// markers open navigation from the device location to the marker, once
						// there is a fix.
						if (TextUtils.isEmpty(marker.getTitle())) {
							com.sollenia.cellmap.sydedex.NeighCellButton neighCellButton = new com.sollenia.cellmap.sydedex.NeighCellButton();
							neighCellButton.ShowNeighCells(BatchQueryActivity.this,aMap);
						} else if (aMap.getMyLocation() != null) {
							MapNaviUtils.selectMap(BatchQueryActivity.this,aMap.getMyLocation().getLatitude(),aMap.getMyLocation().getLongitude(),marker.getPosition().latitude,marker.getPosition().longitude);
						}
					}
				}

			});
			TextView streetview_button =((TextView) view.findViewById(R.id.inforwindow_btn2));
			streetview_button.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) { 
					// Sends the PositionUtil-converted coordinates as strings under lat and lng,
					// and the raw map position as doubles under glat and glng.
					LatLng destlatlng = marker.getPosition();
					Intent intent = new Intent();
					intent.setClass(BatchQueryActivity.this, StreetViewActivity_baidu.class);
					Gps bd=PositionUtil.gcj02_To_Bd09(destlatlng.latitude, destlatlng.longitude);
					intent.putExtra("lat", Double.toString(bd.getWgLat()));
					intent.putExtra("lng", Double.toString(bd.getWgLon()));
					intent.putExtra("glat", destlatlng.latitude);
					intent.putExtra("glng",destlatlng.longitude);
					BatchQueryActivity.this.startActivity(intent);
				}
			});
		}catch (Exception ex){
			ex.printStackTrace();
		}
		
		
		
        return view;
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	/**
	 * Settings dialog prefilled with the current values. Save copies all four fields into the
	 * activity and the preferences without checking them, so bad input shows up later in locate or
	 * a row click. Touches outside don't close the dialog.
	 */
	private void SetView() {
   		AlertDialog.Builder SearchDialog = new AlertDialog.Builder(this);
   		LayoutInflater inflater = LayoutInflater.from(this);
   		View SearchDialogView=inflater.inflate(R.layout.batchquery_setting_dialog, null); 
   		
   		final EditText MncSetEditText = (EditText) SearchDialogView.findViewById(R.id.EditTextMnc0001);
   		final EditText LacSetEditText = (EditText) SearchDialogView.findViewById(R.id.EditTextLac001);
  		final EditText CidSetEditText = (EditText) SearchDialogView.findViewById(R.id.EditTextCid001);
  		final Spinner HexSpinnerText = (Spinner) SearchDialogView.findViewById(R.id.spinner_simple);

  	 	MncSetEditText.setText(mnc);
   		LacSetEditText.setText(lacCol);
  		CidSetEditText.setText(cidCol);
  		HexSpinnerText.setSelection(hex_position);
  		
    	AlertDialog dlg = SearchDialog.setTitle("参数设置")
   		.setView(SearchDialogView)
   		.setPositiveButton("保存", new DialogInterface.OnClickListener() {

   			public void onClick(DialogInterface dialog, int which) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(MncSetEditText.getWindowToken(), 0); 
                if(!MncSetEditText.getText().toString().trim().equals("")&&LacSetEditText.getText().toString().trim().equals("")){
  	   			}
			
	   			BatchQueryActivity.this.mnc=MncSetEditText.getText().toString();
   	   			BatchQueryActivity.this.lacCol=LacSetEditText.getText().toString();
  	   			BatchQueryActivity.this.cidCol=CidSetEditText.getText().toString();	
  	   			BatchQueryActivity.this.hex_position=HexSpinnerText.getSelectedItemPosition();
  		   			
 	   			SharedPreferences setInfo = BatchQueryActivity.this.getSharedPreferences("batch_setting_info", MODE_PRIVATE);
	   			// Each value is committed by its own editor, so saving makes four separate
	   			// synchronous writes.
	   			setInfo.edit().putString("mnc", 	 BatchQueryActivity.this.mnc).commit(); 	 			
	   			setInfo.edit().putString("laccolumn", BatchQueryActivity.this.lacCol).commit();
 	   			setInfo.edit().putString("cidcolumn", BatchQueryActivity.this.cidCol).commit(); 	   			
  	   			setInfo.edit().putInt("hex_position", 	 BatchQueryActivity.this.hex_position).commit();
  	   			 
  			}
			
   		})
   		
    	.setNegativeButton("取消",new DialogInterface.OnClickListener() { 

  			// Cancel only hides the keyboard; the fields and saved settings stay as they were.
  			public void onClick(DialogInterface dialog, int which) { 
  		          InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
  		          
  		          imm.hideSoftInputFromWindow(LacSetEditText.getWindowToken(),0);
  		         
  			} 
 		}).create(); 
    	dlg.setCanceledOnTouchOutside(false);
    	dlg.show();

	}
 
     
    /**
     * Help dialog with the same four tips as the start dialog, but without the import button.
     */
    public void shuoming() {		         
   	 	String Tips="1、支持xls、xlsx格式\r\n2、先导入文件，然后设置参数\r\n3、点击选择数据行\r\n4、点击定位按钮进行地图定位"; 
   		AlertDialog.Builder builder = new AlertDialog.Builder(this);
  		builder.setMessage(Tips)
   		       .setTitle("使用说明")
   		       .setCancelable(true)
   		       .setPositiveButton("确  定", new DialogInterface.OnClickListener() {
   		           public void onClick(DialogInterface dialog, int id) {
    		                dialog.cancel();
   		           }
   		       });
   		AlertDialog alert = builder.create();
   		alert.show();  
  	}   	

}
