/*
 * Looks up one GSM cell by network code, LAC and CID on a background thread and plots the answer
 * on an AMap map. getCellLocation stores the inputs in fields, a Gsm_Search_Thread copies them and
 * calls the lookup API, and gsm_search_Handler receives the finished thread back on the looper the
 * handler was created on. Error strings from the lookup become a dialog; any other result is kept
 * in GsmSearchResult and parsed by Draw_Gsm_Search, which adds a marker and a circle, moves the
 * camera and swaps the visible layouts. Search markers pile up in list_search_marker, which the
 * camera-fit methods read and resetMap empties.
 */
package com.sollenia.cellmap.sydedex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.sollenia.cellmap.myclass.ApiManager;
import com.sollenia.cellmap.myclass.CellmapManager;

import java.util.ArrayList;
import java.util.List;

public class BatchQueryClase {

	private AMap aMap;
	private MapView mapView;
	private GlobalDeclare Myapp;
	private Activity mContext;
	
	private String currentcellinfo = "Welcome to Cellmap!";
	private CellmapManager mCellmapManager = new CellmapManager();
	private ApiManager mApiManager = new ApiManager();
	private Marker current_marker,search_marker,neigh_cell_marker,current_cell_marker;
	private Circle circle;
	public List<Marker> list_search_marker;
	public List<Marker> list_neighcell;
	private double clat=39.908700,clng=115.397494;
	private Handler handler;

	
	/**
	 * Starting zoom; Draw_Gsm_Search lowers it to 15 on the first hit and it stays at 15
	 * afterwards, since nothing shown raises it again.
	 */
	private float current_zoom_level=17.0F;


	//构造函数
	public BatchQueryClase(Activity context){
		LayoutInflater MyInflater = LayoutInflater.from(context);
		mContext=context;
	    mapView = (MapView) mContext.findViewById(R.id.Map_View);
 	    if (aMap == null) {
	 		aMap = mapView.getMap();
	 	}
 	    
	  Myapp = (GlobalDeclare)mContext.getApplication();   
	  // Added hidden at a fixed position; aMap must already exist here, so the map lookup above
	  // has to come first.
	  current_cell_marker = aMap.addMarker(new MarkerOptions()
		.anchor(0.5f,0.5f)
		.position(new LatLng(22.935029,113.384377))
		.icon(BitmapDescriptorFactory.fromResource(R.drawable.bc2))
		.visible(false)
		.title("当前基站")
		.snippet(currentcellinfo)
		.draggable(false));
	  // Holds every plotted search marker in the order found; ShowAllMarkers and
	  // zoomToSpanWithCenter fit the camera to this list.
	  list_search_marker = new ArrayList <Marker>();
	}
   	/* 批量 ***************************************/
	String searchMnc,searchLac,searchCid;
	int searchHex;
	/**
	 * The inputs go through fields; each thread copies them when it is made, so a second call
	 * does not replace the inputs of a lookup already started.
	 */
	public void getCellLocation(String mnc,String lac,String cid,int hex){		
		searchMnc = mnc;
		searchLac = lac;
		searchCid = cid;
		searchHex = hex;
	  Thread searchThread = new Gsm_Search_Thread();
	  searchThread.start();
	  
	}
	/**
	 * 移动或联通基站查询，并输出结果的线程
	 */
	private class Gsm_Search_Thread extends Thread{
		String mnc=searchMnc,lac=searchLac,cid=searchCid,result;
		int hex=searchHex;
		
		@Override
		public void run(){
            Looper.prepare();;
		try {
			// hex == 1 means LAC and CID were typed in hexadecimal and are turned into decimal
			// strings, e.g. "1A2B" becomes "6699". Bad hex throws and ends up as "error".
			if(hex==1){
				lac=""+Integer.parseInt(lac,16);
				cid=""+Integer.parseInt(cid,16);
			}
			String userId=Myapp.getAccounts();
			String password=Myapp.getAccountsPassWord();
			// The country code is fixed at "460"; the account id and password come from the
			// application object on every lookup.
			result = mApiManager.Cell2Gps_userid("460",mnc,lac,cid,userId,password);
		}
		catch (Exception e){
			// Any failure, including a bad hex parse or an exception from the API call, is
			// reported as "error", which the handler treats like "null".
			result="error";
		}
		// The message carries this thread, so the handler reads its own result and cell.
		gsm_search_Handler.sendMessage(gsm_search_Handler.obtainMessage(0, this));
					
	      }
	}
	private String GsmSearchResult;  
	/**
	 * A Handler made with no Looper binds to the Looper of the thread that builds this object, so
	 * handleMessage runs there, not on the search thread; built on the UI thread, it can show
	 * dialogs and change views.
	 */
	private Handler gsm_search_Handler = new Handler()	{
		public void handleMessage(Message msg){
			Gsm_Search_Thread search=(Gsm_Search_Thread)msg.obj;
			// Stored in a field because Draw_Gsm_Search takes no argument and parses whatever
			// result was handled last.
			GsmSearchResult=search.result;
			String notice="";
			// Only these four strings count as failures; any other text, even an empty one, goes
			// to Draw_Gsm_Search and, if it cannot be parsed, ends in a toast.
			if(GsmSearchResult.equals("null")||GsmSearchResult.equals("error")||GsmSearchResult.equals("freeoveruse")||GsmSearchResult.equals("overuse")){
				if(GsmSearchResult.equals("null")||GsmSearchResult.equals("error"))
					notice=search.lac + "   " + search.cid + "   该数据未收录，或输入有误。";
				if(GsmSearchResult.equals("freeoveruse"))
					notice="免费使用超量，请登录后继续使用。";
				if(GsmSearchResult.equals("overuse"))
					notice="当天使用次数超量，请明天继续使用。";

				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setMessage(notice)
				.setTitle("提示")
				.setPositiveButton("确  定",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
				});
				AlertDialog alert = builder.create();
				alert.show();
				}
				else {
					Draw_Gsm_Search();
	
				};
			}
		
	}; 
	public void Draw_Gsm_Search(){

		try {	  
          String cellInfoText;
          // The result must hold at least nine comma-separated fields: 1 and 2 are LAC and cell, 3
          // and 4 are shown as text, 5 and 6 place the marker, 7 is an address and 8 a range in
          // metres. With fewer fields or non-numeric 5 and 6, the exception is caught and a toast
          // appears.
          String[] cellinfo=GsmSearchResult.split(",");
          String s=cellinfo[1];
          String s1=cellinfo[2];
          String s2=cellinfo[7];
          cellInfoText="Lac: " + cellinfo[1] + " - Cell: " + cellinfo[2] + "\n"
                    + "Lat: " + cellinfo[3] + "\n" + "Lng: " + cellinfo[4] + "\n" + CellmapManager.CharCut("地址: " + cellinfo[7],CellmapManager.CharCutNumber)
                    + "\n范围：" + cellinfo[8] + "米";
          Double slat = Double.parseDouble(cellinfo[5]);
	      Double slng = Double.parseDouble(cellinfo[6]);
	      int i=(int) (Double.parseDouble(cellinfo[5])*1E6);
	      int i1=(int) (Double.parseDouble(cellinfo[6])*1E6);
		  LayoutInflater inflater = LayoutInflater.from(mContext);
		  // The marker icon is this layout drawn to a bitmap, so its text shows "LAC-cell", for
		  // example "4305-12345".
		  View markerView = inflater.inflate(R.layout.custom_marker_1, null);
		  TextView cellidText = (TextView) markerView.findViewById(R.id.cid_textview);
		  cellidText.setText(cellinfo[1] + "-" + cellinfo[2]);
		  Bitmap custom_marker_bitmap = mCellmapManager.getBitmapFromView(markerView);
		  
		       search_marker = aMap.addMarker(new MarkerOptions()
		                    .anchor(0.5f,0.5f)
		                    .position(new LatLng(slat, slng))
		                    .icon(BitmapDescriptorFactory.fromBitmap(custom_marker_bitmap))
		                    .title("移动联通基站")
		                    .snippet(cellInfoText)
		                    .draggable(false));
		                    
	         // The circle radius is fixed at 400 m, whatever range field 8 gives; only the latest
	         // circle is kept in the field, while earlier ones stay on the map.
	         circle = aMap.addCircle(new CircleOptions()
                     .center(new LatLng(slat, slng))
                     .radius(400)
          	         .strokeColor(Color.BLUE)
          	         .fillColor(0x00000000)
          	         .strokeWidth(3));
        	         
          list_search_marker.add(search_marker);
        	  
          // Caps the zoom at 15 so the circle fits on screen; lower values set elsewhere are kept.
          if(current_zoom_level>15){
        	 current_zoom_level=15;
         }
         aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(slat, slng),current_zoom_level));
          
			LinearLayout first_view = (LinearLayout) mContext.findViewById(R.id.FirstView01);
            FrameLayout comm_map_view=(FrameLayout) mContext.findViewById(R.id.MapView001);
            // Shows the map frame and hides the first view, so a successful search always ends on
            // the map screen.
            comm_map_view.setVisibility(View.VISIBLE);
            first_view.setVisibility(View.INVISIBLE);
	}
		catch (Exception e){
			feedback("基站数据无效，请检查参数设置。");
		}

		
	}
	
	public void feedback(String message){
		Toast toast = Toast.makeText(mContext, message, Toast.LENGTH_SHORT);
	    toast.show();	
	}
	
////////缩放 南北-东西/////

	public void zoomToSpanWithCenter(){
		// Needs a location fix and at least one marker; otherwise the camera stays.
		if(aMap.getMyLocation()==null||list_search_marker.isEmpty()) return;
		List<Marker> markers=list_search_marker;
		LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
	    for (int i = 0; i <markers.size(); i++) {
	        LatLng p=markers.get(i).getPosition();
	        // Mirrors each marker through the current location: with location (30, 120) and a
	        // marker at (31, 121) the mirror point is (29, 119), so the bounds are centred on the
	        // user.
	        LatLng p1=new LatLng( 2*aMap.getMyLocation().getLatitude()-p.latitude,2*aMap.getMyLocation().getLongitude()-p.longitude);
	        boundsBuilder.include(p);
	        boundsBuilder.include(p1);
	    };
	    aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 200));
       };
   	    /**
   	     * Fits the camera to all search markers with 300 px padding; with none it stays.
   	     */
   	    public void ShowAllMarkers(){
   		List<Marker> markers=list_search_marker;
   		if(markers.isEmpty()) return;
   		LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
   	    for (int i = 0; i <markers.size(); i++) {
   	        LatLng p=markers.get(i).getPosition();
   	        boundsBuilder.include(p);
   	    };
   	    aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 300));
          };  
   	    
	/**
	 * Same mirroring as zoomToSpanWithCenter but with a given centre; a null centre returns bounds
	 * built from no points.
	 */
	public LatLngBounds getLatLngBounds(LatLng centerpoint,List<LatLng> pointList){
	    LatLngBounds.Builder b = LatLngBounds.builder();
	    if(centerpoint == null){
	        return b.build();
	    }
	    for(int i=0;i<pointList.size();i++){
		    LatLng p=pointList.get(i);
		    LatLng p1=new LatLng( 2*centerpoint.latitude-p.latitude,2*centerpoint.longitude-p.longitude);
		    b.include(p);
		    b.include(p1);
	    }	
	    return b.build();
	};

	public void resetMap(){
		// clear removes every marker and circle, including the hidden current_cell_marker, so the
		// field still refers to a removed marker afterwards.
		aMap.clear();
		// A new list replaces the old one rather than clearing it, so any caller holding the
		// public reference keeps the old markers.
		list_search_marker = new ArrayList<Marker>();
        // Turns the my-location layer off and then on again after clear.
        aMap.setMyLocationEnabled(false);
        aMap.setMyLocationEnabled(true);
      };

}
