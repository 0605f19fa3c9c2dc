/*
 * Shows a recorded cell track file on an AMap map as numbered markers and as a two-line list, and
 * lets the user step through the points. drawcellonmap reads the file first, adding one marker per
 * usable comma-separated line to list_search_marker and leaving cell_num on the last one, which
 * gets the red pin. WriteListView then reads the same file again to fill cell_list and the list
 * rows. Both readers drop a line on the same conditions (fewer than five fields, or a non-numeric
 * field 2 or 3), so row i and marker i describe the same line. Menu items, bottom buttons and list
 * taps all move cell_num, the red pin and the camera; SpecialAdapter paints the row at
 * current_index red.
 */
package com.sollenia.cellmap.sydedex;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.sollenia.cellmap.sydedex.ui.AbstractBaseActivity;
import com.sollenia.cellmap.myclass.CellmapManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CellTrackOnMapActivity extends AbstractBaseActivity implements AMap.OnMapClickListener, AMap.OnMarkerClickListener{

	private static int                 latitudeE6		   = 39908700;
	private static int                 longitudeE6		   = 115397494;
	LinearLayout 					   gpssearchview;
	ImageButton                        MyLocationButton,MyDestinationButton,MapmodeButton;
	private GestureDetector mGesture                       = null;
	private UiSettings                 mUiSettings;

	//声明AMap对象
	private MapView mapView;
	private AMap aMap;
	FrameLayout mapViewLayout;

	private Marker   current_marker;
	/**
	 * 0 means the list and navigation buttons are shown and 1 means they are hidden; only the
	 * switch-mode menu item changes it.
	 */
	int	showMode=0;
	/**
	 * Passed to SetMapMode; the map-mode button flips it between the normal and satellite type
	 * constants.
	 */
	private int mapMode = 1;
	boolean IsAutoLocCenter = true;
	boolean IsShowYoumi = false;
	Button 							   cellinfo_button;
	private CellmapManager mCellmapManager = new CellmapManager();

	TextView	  CdmaSearchStatus_textview,CdmaSearchResult_textview;
	LinearLayout  CdmaSearchView;
	LinearLayout  GsmSearchView;
	TextView      result_textview;
	EditText editText1,editText2;
	CheckBox autologin;
	ProgressDialog progressDialog;
	LocationManager locationManager;
	/**
	 * Raw lines accepted by WriteListView, in file order; its size minus one is the upper bound
	 * for stepping forward.
	 */
	final List cell_list     = new ArrayList();
	private ListView trackListView = null;
	private SimpleAdapter adapter = null;
	final Context         mContext          = this;
	
	String						  CellTrackFile;
	List<Marker>    			   list_search_marker;
	Button						   previous_button, next_button;
	/**
	 * Index into list_search_marker of the marker with the red pin; -1 until drawcellonmap adds a
	 * marker, after which it holds the last marker's index.
	 */
	int                            cell_num;
	List<MarkerOptions>			   markerOptions;
	private Marker                 search_marker;
	/**
	 * Zoom used for the first camera move and for every per-marker jump in drawcellonmap.
	 */
	private float 				   current_zoom_level = 13;
	
	/**
	 * Row that SpecialAdapter paints red; starting at -1 means no row is highlighted at first,
	 * even though the last marker already has the red pin.
	 */
	private int current_index = -1; 
	
	private GlobalDeclare  Myapp;
	private TextView title_textView;
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.celltrack, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_switchmode) {
			// showMode 0 shows the list and navigation buttons; 1 hides them and shows the file
			// name as title.
			if(showMode==0) {
				trackListView.setVisibility(View.GONE);
				title_textView.setText(getFileName(CellTrackFile));
				previous_button.setVisibility(View.INVISIBLE);
				next_button.setVisibility(View.INVISIBLE);
				showMode=1;
			} else {
				trackListView.setVisibility(View.VISIBLE);
				previous_button.setVisibility(View.VISIBLE);
				next_button.setVisibility(View.VISIBLE);
				showMode=0;
			}
		}
		
		// Steps back one point: the old marker goes back to gpsicon, the new one gets the red pin,
		// comes to the top and opens its info window, and the list row and title follow. For
		// example, with 3 markers and cell_num 1, it becomes 0 and previous is disabled; next is
		// re-enabled whether or not a step happened.
		if (item.getItemId() == R.id.action_left) {
			if (cell_num > 0) {
				list_search_marker.get(cell_num).setIcon(BitmapDescriptorFactory
						.fromResource(R.drawable.gpsicon));
				//上一个
				cell_num--;
				current_index = cell_num;
				// Makes the list redraw so SpecialAdapter repaints the red row for the new
				// current_index.
				adapter.notifyDataSetInvalidated();
				trackListView.setSelection(current_index);
				list_search_marker
				.get(cell_num).setIcon(BitmapDescriptorFactory
						.fromResource(R.drawable.pin_red_48));
				list_search_marker.get(cell_num).setToTop();
				list_search_marker.get(cell_num).showInfoWindow();
				aMap.animateCamera(CameraUpdateFactory.changeLatLng(list_search_marker
						.get(cell_num).getPosition()));
				title_textView.setText(list_search_marker.get(cell_num).getSnippet());
				if (cell_num == 0) {
					previous_button.setEnabled(false);
				}
			}
			next_button.setEnabled(true);
		}

		// The bound uses cell_list, which matches the marker count because both readers keep the
		// same lines; with 3 rows, cell_num 1 becomes 2 and next is disabled.
		if (item.getItemId() == R.id.action_right) {
			// 下一个
			if (cell_num < cell_list.size() - 1) {
				list_search_marker.get(cell_num).setIcon(BitmapDescriptorFactory
						.fromResource(R.drawable.gpsicon));
				cell_num++;
				current_index = cell_num;
				adapter.notifyDataSetInvalidated();
				trackListView.setSelection(current_index);
				list_search_marker
				.get(cell_num).setIcon(BitmapDescriptorFactory
						.fromResource(R.drawable.pin_red_48));
				list_search_marker.get(cell_num).setToTop();
				list_search_marker.get(cell_num).showInfoWindow();
				aMap.animateCamera(CameraUpdateFactory.changeLatLng(list_search_marker.get(cell_num).getPosition()));
				title_textView.setText(list_search_marker.get(cell_num).getSnippet());
				if (cell_num == cell_list.size() - 1) {
					next_button.setEnabled(false);
				}
			}
			previous_button.setEnabled(true);
		}
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
       
		setContentView(R.layout.cell_track_on_map);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		setTitle("");
		mapView = (MapView)findViewById(R.id.Map_View);
		mapView.onCreate(savedInstanceState);// 此方法必须重写
		
		if (aMap == null) {
			aMap = mapView.getMap();
			mUiSettings = aMap.getUiSettings();
		}
		
		// Set before any marker is added; drawcellonmap's newLatLngZoom reuses the same level.
		aMap.moveCamera(CameraUpdateFactory.zoomTo(current_zoom_level));
		aMap.setMapType(AMap.MAP_TYPE_NORMAL);
		// Must exist before drawcellonmap, which appends to it.
		list_search_marker = new ArrayList<Marker>();
		
		aMap.setOnMarkerClickListener(this);
		aMap.setOnMapClickListener(this);
		
		mUiSettings.setRotateGesturesEnabled(false);
		
		Myapp = (GlobalDeclare) getApplication();
		
        // initmapview calls SetMapMode, which needs aMap, so it runs after the map is obtained.
        initmapview();
        
        // Runs before the end of onCreate, which overwrites the buttons' text and visibility that
        // this sets up.
        InitBottomToolbar();
		
        // Path of the track file given in the intent; getFileName calls lastIndexOf on it, so the
        // extra must be present.
        CellTrackFile = getIntent().getStringExtra("CellTrackFile");
        
       
        title_textView = (TextView) findViewById(R.id.TextView01);
        title_textView.setText(getFileName(CellTrackFile));
        
        // Markers are drawn before the list is built; the list tap handler indexes
        // list_search_marker by row position.
        drawcellonmap(CellTrackFile);
        
        //  show cells info into trackListView
    	trackListView = (ListView)findViewById(R.id.MenuListView01);
    	// trackListView must be bound first because WriteListView sets the adapter and the click
    	// listener on it.
    	WriteListView(CellTrackFile);
    	
    	// Opens in map view; the bottom button gets the text that its click handler treats as
    	// "switch to the list".
    	mapViewLayout.setVisibility(View.VISIBLE);
    	cellinfo_button.setText("\u8f68\u8ff9\u5217\u8868");
    	
		previous_button.setVisibility(View.VISIBLE);
		next_button.setVisibility(View.VISIBLE);
	}
	
	public void initmapview()
	{
		result_textview = (TextView) findViewById(R.id.TextView01);
		mapViewLayout = (FrameLayout) findViewById(R.id.MapView);
		
		// Keeps the screen on while this activity is shown.
		getWindow().setFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON , WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        getSharedPreferences("setting_info", Context.MODE_PRIVATE);
                
        SetMapMode(mapMode);
  
		MyLocationButton = (ImageButton) findViewById(R.id.ImageButtonMyLocation);			
		MyLocationButton.setImageResource(R.drawable.mylocation);
		MyLocationButton.getDrawable().setAlpha(250);
		// Frames every track marker through ShowAllMarkers rather than centring on a device
		// location.
		MyLocationButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				ShowAllMarkers();
			}
		});
				
		MyDestinationButton = (ImageButton) findViewById(R.id.ImageButtonDestination);			
		MyDestinationButton.setImageResource(R.drawable.destination);
		MyDestinationButton.getDrawable().setAlpha(250);
		MyDestinationButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
			}
		});
		
		MapmodeButton = (ImageButton) findViewById(R.id.ImageButtonMapmode);			
		MapmodeButton.setImageResource(R.drawable.mapmode);	
		MapmodeButton.getDrawable().setAlpha(250);
		MapmodeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				getSharedPreferences("setting_info", Context.MODE_PRIVATE);
				
                // Only normal and satellite swap with each other; any other value, such as the 0
                // that SetMapMode turns into night mode, stays as it is.
                switch (mapMode) {
                case AMap.MAP_TYPE_SATELLITE:
                	mapMode = AMap.MAP_TYPE_NORMAL;
                        break;
                case AMap.MAP_TYPE_NORMAL:
                	mapMode = AMap.MAP_TYPE_SATELLITE;
                    break;
                }             
				SetMapMode(mapMode);                
			}
		});		  
	}
	
	
	/**
     * 设置地图相关参数信息
     **/  
    public void SetMapMode(int aMapMode)
    {
        // 0 selects the night type, the normal and satellite constants pass through, and any other
        // value leaves the map type unchanged.
        switch (aMapMode) {
        case 0:
        	aMap.setMapType(AMap.MAP_TYPE_NIGHT);
                break;
        case AMap.MAP_TYPE_NORMAL:
        	aMap.setMapType(AMap.MAP_TYPE_NORMAL);
            break;
        case AMap.MAP_TYPE_SATELLITE:
        	aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
                break;
        }             
    }	
	
	public void feedback(String s) {
		Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
	}
	
    /**
     * Reads the track file line by line. Fields 0 and 1 go into the time text, 2 and 3 are
     * latitude and longitude, and 4 is the cell text. A line that fails to parse is skipped by the
     * inner catch, and a file that cannot be opened leaves the map empty through the outer catch.
     */
    public void drawcellonmap(String aPathFileName) {
    	try {
    		// Reset to -1 so that after the loop it equals the index of the last added marker, or
    		// stays -1 when none was added.
    		cell_num = -1;
    		int i=0;
    		FileReader fr = new FileReader(aPathFileName);
			BufferedReader br = new BufferedReader(fr);
			
			StringBuffer sb = new StringBuffer("");
			String line = "";
            while ((line = br.readLine()) != null) {
            	String[] fields = line.split(",");
            	try { 
            		Double slat = Double.parseDouble(fields[2]);
            		Double slng = Double.parseDouble(fields[3]);
            		// Coordinates are rounded up to six decimals for display: 39.9087001 times 1e6
            		// is 39908700.1, its ceiling 39908701 divided by 1e6 gives 39.908701.
            		String tips = "时间：" +fields[0]+"  "+ fields[1] + "\n位置："+(Math.ceil(Double.parseDouble(fields[2])  * 1e6) / 1e6 ) +"，"+ 
                       	 (Math.ceil(Double.parseDouble(fields[3])  * 1e6) / 1e6 ) + "\n基站："+fields[4];
            		// "null;" is removed before "null" so the separator goes with it; the
            		// remaining semicolons in the cell field become line breaks, so "a;b" shows as
            		// two lines.
            		tips = tips.replace("null;", "");
            		tips = tips.replace("null", "");
            		tips = tips.replace(";", "\n");
            		
                    // Incremented before the marker is created, so titles count from 0 and match
                    // each marker's position in list_search_marker.
                    cell_num++;
                    i=i+1;
                    search_marker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                            .position(new LatLng(slat, slng))
                            .icon(BitmapDescriptorFactory
                                    .fromResource(R.drawable.gpsicon))
                              .title("序号："+cell_num)
                              .snippet(tips)
                            .draggable(true)
                    );    	
                    list_search_marker.add(search_marker);
                    // Each marker triggers a camera move, so the last call targets the last marker
                    // in the file.
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(slat, slng), current_zoom_level));
            	} catch (Exception e) {
        		} 
            }

            // Gives the last marker the red pin to match cell_num's final value; skipped when no
            // line parsed.
            if (cell_num > -1) {
        		list_search_marker.get(cell_num).setIcon(BitmapDescriptorFactory.fromResource(R.drawable.pin_red_48));
        		list_search_marker.get(cell_num).setToTop();
        	}
    		
            br.close();
        	fr.close();
		} catch (Exception e) {
		}      
	}
    
    /**
     * Builds one row per usable line: the first text is field 1 plus the raw coordinates, and the
     * second is field 4 with "null" pieces removed but its semicolons kept, unlike the marker
     * snippet. Each accepted raw line is also appended to cell_list, which only grows.
     */
    public void WriteListView(String aPathFileName) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		try {
			FileReader fr = new FileReader(aPathFileName);
			BufferedReader br = new BufferedReader(fr);
			
			StringBuffer sb = new StringBuffer("");
			String line = "";
            while ((line = br.readLine()) != null) {
            	String[] fields = line.split(",");
            	try {
            		// A line that draws no marker (non-numeric coordinate) gets no row either, so
            		// row positions stay marker indexes.
            		Double.parseDouble(fields[2]);
            		Double.parseDouble(fields[3]);
            		String firstLine = fields[1] + "    " + fields[2]+","+fields[3];
                  	String secondLine = fields[4];
                    secondLine = secondLine.replace("null;", "");
                    secondLine = secondLine.replace("null", "");
                    
                    Map<String, Object> item = new HashMap<String, Object>();
        			item.put("1", firstLine);
        			item.put("2", secondLine);
        			list.add(item);
        			
        			cell_list.add(line);
				} catch (Exception e) {
				}
            }
            br.close();
        	fr.close();
        	
			// Keys "1" and "2" map to text1 and text2 of the platform's two-line list item layout.
			String[] keys = { "1", "2" };
			adapter = new SpecialAdapter(CellTrackOnMapActivity.this, list,
					android.R.layout.simple_list_item_2, keys, new int[] {android.R.id.text1,android.R.id.text2});

		} catch (Exception e) {
		} 
		// If the file could not be read, adapter is still null here and the list gets no adapter.
		trackListView.setAdapter(adapter);
		trackListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// A tap moves the red pin from cell_num to the tapped row's marker, shows
						// its info window and pans there, relying on row i being marker i. It
						// leaves the title and the enabled state of the previous and next buttons
						// as they were.
						list_search_marker.get(cell_num).setIcon(BitmapDescriptorFactory
								.fromResource(R.drawable.gpsicon));
						
						cell_num = position;
						current_index = position;
						
						adapter.notifyDataSetInvalidated();
						
						list_search_marker.get(cell_num).setIcon(BitmapDescriptorFactory
								.fromResource(R.drawable.pin_red_48));
						list_search_marker.get(cell_num).setToTop();
						list_search_marker.get(cell_num).showInfoWindow();
						aMap.animateCamera(CameraUpdateFactory.changeLatLng(list_search_marker.get(cell_num).getPosition()));
					}
		 });
	}
    
    /**
     * Binds the three bottom buttons. Previous and next start invisible until onCreate or the mode
     * button reveals them.
     */
    public void InitBottomToolbar() {
		cellinfo_button = (Button) findViewById(R.id.button1);
		cellinfo_button.setText("\u8f68\u8ff9\u5730\u56fe");
		
		previous_button = (Button) findViewById(R.id.button2);
		previous_button.setText("\u4e0a\u4e00\u4e2a");
		previous_button.setVisibility(View.INVISIBLE);
		
		next_button = (Button) findViewById(R.id.button3);
		next_button.setText("\u4e0b\u4e00\u4e2a");
		next_button.setVisibility(View.INVISIBLE);
		
		cellinfo_button.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view){
				// The button's own text is the mode flag. When it equals the text onCreate set, a
				// click hides the map, shows the list, restores the file name as title and hides
				// navigation; otherwise it does the reverse. Each branch swaps the text so the
				// next click goes the other way.
				if ("\u8f68\u8ff9\u5217\u8868".equals(cellinfo_button.getText().toString())) {
					mapViewLayout.setVisibility(View.GONE);
					trackListView.setVisibility(View.VISIBLE);
					cellinfo_button.setText("\u8f68\u8ff9\u5730\u56fe");
					title_textView.setText(getFileName(CellTrackFile));
					previous_button.setVisibility(View.INVISIBLE);
					next_button.setVisibility(View.INVISIBLE);
				} else {
					trackListView.setVisibility(View.GONE);
			        mapViewLayout.setVisibility(View.VISIBLE);						
					cellinfo_button.setText("\u8f68\u8ff9\u5217\u8868");
					previous_button.setVisibility(View.VISIBLE);
					next_button.setVisibility(View.VISIBLE);
				}
			}
		});
		
		// Same stepping as the left menu item, but current_index is not changed and no info window
		// opens, so the list's red row stays where the last menu step or tap put it.
		previous_button.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view){
				if (cell_num > 0) {
					list_search_marker.get(cell_num).setIcon(BitmapDescriptorFactory
							.fromResource(R.drawable.gpsicon));
					//上一个
					cell_num--;
					list_search_marker.get(cell_num).setIcon(BitmapDescriptorFactory
							.fromResource(R.drawable.pin_red_48));
					list_search_marker.get(cell_num).setToTop();
					aMap.animateCamera(CameraUpdateFactory.changeLatLng(list_search_marker.get(cell_num).getPosition()));
					title_textView.setText(list_search_marker.get(cell_num).getSnippet());
					if (cell_num == 0) {
						previous_button.setEnabled(false);
					}
				}
				next_button.setEnabled(true);
			}
		});
		
		// Both buttons start enabled whatever cell_num is, so at the last point a click here does
		// nothing except re-enable previous.
		next_button.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view){
				// 下一个
				if (cell_num < cell_list.size() - 1) {
					list_search_marker.get(cell_num).setIcon(BitmapDescriptorFactory
							.fromResource(R.drawable.gpsicon));
					cell_num++;
					list_search_marker.get(cell_num).setIcon(BitmapDescriptorFactory
							.fromResource(R.drawable.pin_red_48));
					list_search_marker.get(cell_num).setToTop();
					aMap.animateCamera(CameraUpdateFactory.changeLatLng(list_search_marker.get(cell_num).getPosition()));
					title_textView.setText(list_search_marker.get(cell_num).getSnippet());
					if (cell_num == cell_list.size() - 1) {
						next_button.setEnabled(false);
					}
				}
				previous_button.setEnabled(true);
			}
		});
    }
    
	/**
	 * Parses the cell_list line at cell_num the same way drawcellonmap does, but adds a new
	 * red-pinned marker with a fixed title and a trailing newline in its snippet. It appends that
	 * marker to list_search_marker and zooms to it.
	 */
	private void DrawCurrentCell() {        	
		        
		        String[] fields = cell_list.get(cell_num).toString().split(",");
		        Double slat = Double.parseDouble(fields[2]);
        		Double slng = Double.parseDouble(fields[3]);
        		String cur_tips = "时间：" +fields[0]+"  "+ fields[1] + "\n位置："+(Math.ceil(Double.parseDouble(fields[2])  * 1e6) / 1e6 ) +"，"+ 
                   	 (Math.ceil(Double.parseDouble(fields[3])  * 1e6) / 1e6 ) + "\n基站："+fields[4]+"\n";
        		cur_tips = cur_tips.replace("null;", "");
        		cur_tips = cur_tips.replace("null", "");
        		cur_tips = cur_tips.replace(";", "\n");                       
                search_marker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                        .position(new LatLng(slat, slng))
                        .icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.pin_red_48))
                          .title("查询结果")
                          .snippet(cur_tips)
                        .draggable(true)
                );    	
                list_search_marker.add(search_marker);
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(slat, slng), current_zoom_level));
        	
	}
	
	/**
	 * Remembers the tapped marker so a later map tap can close its info window; returning true
	 * tells AMap the click is already handled.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		// 对marker处理		 	
		current_marker = marker;
		current_marker.setToTop();
		current_marker.showInfoWindow();
		return true;
	}
	
	/**
	 * Hides only the window of the last tapped marker; windows opened by navigation are not
	 * tracked here.
	 */
	@Override
	public void onMapClick(LatLng latLng) {
		if (current_marker != null) {
			current_marker.hideInfoWindow();
		}
	}
	
	/**
	 * The MapView is driven by the activity's pause, resume and destroy callbacks, forwarded here
	 * and below.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();		
		//在activity执行onDestroy时销毁地图		
		mapView.onDestroy();
	}
	
    /**
     * The background is set on every getView call, both red and white, because a recycled row view
     * would otherwise keep the colour it had at its old position.
     */
    public class SpecialAdapter extends SimpleAdapter { 
    	private int[] colors = new int[]{0x30FF0000, 0x300000FF};
        public SpecialAdapter(Context context, List<Map<String, Object>> items, int resource, String[] from, int[] to){ 
            super(context, items, resource, from, to); 
        } 

        @Override
        public View getView(int position, View convertView, ViewGroup parent) { 
            View view = super.getView(position, convertView, parent); 
            if(current_index==position)
            view.setBackgroundColor(Color.RED);
            else
            view.setBackgroundColor(Color.WHITE);
            return view; 
        } 
    } 
    
    /**
     * Returns the text between the last "/" and the last ".", so "/sdcard/cells/trackA.csv" gives
     * "trackA". It returns null when either character is missing, and throws when the last dot
     * comes before the last slash, as in "/a.b/c".
     */
    public String getFileName(String path) {
        int start=path.lastIndexOf("/");
        int end=path.lastIndexOf(".");
        if(start!=-1 && end!=-1){
          return path.substring(start+1,end);
        }else{
          return null;
        }
     }
    
	@Override
	public void onBackPressed() {
		finish();
	}
	
	/**
	 * Fits the camera to a bounds box built from every marker's position, with 200 pixels of
	 * padding.
	 */
	public void ShowAllMarkers() {
		List<Marker> markers = list_search_marker; 
		LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
		for (int i=0;i<markers.size();i++){
			boundsBuilder.include(markers.get(i).getPosition());  
		}
		aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 200));
	}
	
	/**
	 * Mirrors each point through centerpoint (p1 = 2 * centre - p) and includes both, so the
	 * bounds are symmetric around the centre. For example, centre (30, 120) and point (31, 121)
	 * add (29, 119).
	 */
	public LatLngBounds getLatLngBounds(LatLng centerpoint, List<LatLng> pointList) {
		LatLngBounds.Builder b = LatLngBounds.builder();
		 if(centerpoint != null){
			 for(int i=0;i<pointList.size();i++){
				 LatLng p = pointList.get(i);
				 LatLng p1 = new LatLng(centerpoint.latitude*2-p.latitude, centerpoint.longitude*2-p.longitude);
				 b.include(p);
				 b.include(p1);
			 }
		}
		return b.build();
	}
}
