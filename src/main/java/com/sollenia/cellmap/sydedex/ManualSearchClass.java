/*
 * Shows dialogs for cell lookups on an AMap map and keeps a search history in default shared
 * preferences. In the history dialog the user picks one saved entry, and confirming starts
 * Gsm_Search_Thread. That thread splits the entry into mnc, lac and cid, calls the ApiManager
 * lookup and posts an empty message to gsm_search_Handler. The handler reads the shared
 * GsmSearchResult field and either shows a notice or calls Draw_Gsm_Search, which places a marker
 * and circle and moves the entry to the top of the history. Fields the worker writes (mnc, lac,
 * cid, markertitle, GsmSearchResult) are read afterwards on the handler's thread.
 */
package com.sollenia.cellmap.sydedex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.sollenia.cellmap.myclass.ApiManager;
import com.sollenia.cellmap.myclass.CellmapManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ManualSearchClass {
	//----- xml
	EditText MncSidEditText;
	EditText LacNidEditText;
	EditText CellBidEditText;
	RadioButton RadioButton10;
	RadioButton RadioButton16;
	
	//----- class
	private String currentcellinfo = "Welcome to Cellmap!";
	private CellmapManager mCellmapManager = new CellmapManager();
	private ApiManager mApiManager = new ApiManager();
	
	//----- basic
	private Activity mContext;
	private SoundPool soundPool;
	private GlobalDeclare Myapp;
	private MapView mapView;
	private AMap aMap;
	private Handler handler;
	
	//----- cell monitor 
	int click_num;
	public List<Marker> list_neighcell;
	public List<Marker> list_search_marker;
	View AlarmDialogView;
	LayoutInflater AlarmFactory;

	//----- search result 
	private List<String> IdList = new ArrayList<String>();
	String Choosen_Cell_Str;
	
	String GsmSearchResult;
	
	String lac;
	String cid;
	String mnc;
	String radix;
	int hex5;
	String markertitle;
	
	/**
	 * The activity's layout must already contain R.id.Map_View, because the map is looked up once
	 * here and reused by every later draw.
	 */
	public ManualSearchClass(Activity context){
		mContext=context;
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
		soundPool.load(mContext, R.raw.sound, 1);
		Myapp = (GlobalDeclare)mContext.getApplication();
		mapView = (MapView) mContext.findViewById(R.id.Map_View);
		aMap = mapView.getMap();
		list_search_marker =  new ArrayList<Marker>();
	}
	
    public void CreateAlarmAlert(){
		// -------- Cell alarm setting
		AlarmFactory = LayoutInflater.from(mContext);
		// A new dialog view is inflated on each call and the input fields are rebound to it, so
		// the fields always refer to the dialog most recently shown.
		AlarmDialogView = AlarmFactory.inflate(R.layout.alarm_set_dialog,null);
		
		MncSidEditText = (EditText) AlarmDialogView.findViewById(R.id.EditTextSid);
		LacNidEditText = (EditText) AlarmDialogView.findViewById(R.id.EditTextNid);
		CellBidEditText = (EditText) AlarmDialogView.findViewById(R.id.EditTextBid);
		RadioButton10 = (RadioButton) AlarmDialogView.findViewById(R.id.radio10);
		RadioButton16 = (RadioButton) AlarmDialogView.findViewById(R.id.radio16);
		
		// The two radio buttons are kept mutually exclusive by hand, each click checking one and
		// clearing the other.
		RadioButton10.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RadioButton10.setChecked(true);
				RadioButton16.setChecked(false);
			}
		});
		RadioButton16.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RadioButton10.setChecked(false);
				RadioButton16.setChecked(true);
			}
		});
		
		AlertDialog dlg = new AlertDialog.Builder(mContext)
			.setTitle("基站报警")
			.setView(AlarmDialogView)
			.setPositiveButton("开始监控", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					
				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					return;
				}
			})
			.create();
		dlg.show();
	}  
	
	// -------- record history search
    public void AddResultListAlert(String cellstr){
    	// Reloads the stored history before appending so entries saved by updatelist are kept; the
    	// new entry goes at the end, whereas updatelist puts its entry first.
    	IdList = loadListArray(mContext); 
		IdList.add(cellstr);
		saveArray(mContext,IdList);
	} 
    
    /**
     * Stores the count under search_size and each entry under search_0, search_1 and so on,
     * returning whether the commit succeeded; keys past the new count are left as they are, and
     * loadListArray reads only up to the stored count.
     */
    public boolean saveArray(Context _context,List<String> _listarray){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(_context);  
		SharedPreferences.Editor mEdit1 = sp.edit();  
		mEdit1.putInt("search_size", _listarray.size());  
		for(int i=0;i<_listarray.size();i++) 
		{    
			mEdit1.remove("search_" + i);  
			mEdit1.putString("search_" + i, _listarray.get(i));   
		}  
		return mEdit1.commit();     
	}  
 
	/**
	 * A missing search_size gives an empty list, and an entry whose key is missing comes back as
	 * null.
	 */
	public List<String> loadListArray(Context mContext)
	{  
		SharedPreferences mSharedPreference1 =PreferenceManager.getDefaultSharedPreferences(mContext);   
		List<String> List1=new ArrayList<String>();  
		int size = mSharedPreference1.getInt("search_size", 0);    
		for(int i=0;i<size;i++)  
		{  
			List1.add(mSharedPreference1.getString("search_" + i, null));  
		}  
		return List1;  
	}
	   
	// Feedback gadget
	public void feedback(String message) {
		Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
	}
	   
	public void CreateResultListAlert(boolean LoginState) {
		if (!LoginState) {
			feedback("账号未登陆，请登陆后继续使用！");
		} 
		else {
			// -------- Cell list setting
			AlarmFactory = LayoutInflater.from(mContext);
			AlarmDialogView = AlarmFactory.inflate(R.layout.manualsearch_list_dialog,null);
			// -1 means no row has been chosen yet; tapping a row sets both click_num and
			// Choosen_Cell_Str, and the OK button starts a lookup only after that.
			click_num   = -1;						
			IdList = loadListArray(mContext);
			ListView tableListView = (ListView)AlarmDialogView.findViewById(R.id.ListView01);
			// The adapter is built on IdList itself, so the tapped position i indexes the same
			// list that onItemClick reads.
			tableListView.setAdapter(new ArrayAdapter<String>(
				mContext,
				android.R.layout.simple_list_item_single_choice,
				IdList));
			tableListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			tableListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int i,long l) {
					click_num = i;
					Choosen_Cell_Str = IdList.get(i);
				}
		  });
		
		  AlertDialog dlg = new AlertDialog.Builder(mContext)
			.setTitle("基站查询历史")
			.setView(AlarmDialogView)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					if (click_num >= 0 ) {
							Thread GsmSeachThread = new Gsm_Search_Thread();
							GsmSeachThread.start();
					}
				}
			})
			.setNegativeButton("取消",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int whichButton){}
			})
			.create();
		dlg.show();
	  }	
	   }
	       
	// -------- Marker event
	public void Draw_Gsm_Search(){
	  try{
		// Expects comma-separated fields: 1 lac, 2 cell, 3 and 4 shown as Lat/Lng, 5 and 6 parsed
		// as the marker position, 7 address and 8 range in metres. A missing field or an
		// unparsable number lands in the catch, which toasts the raw result and the exception.
		String[] cellinfo = GsmSearchResult.split(",");
		String endLac=cellinfo[1];
		String endCell=cellinfo[2];
		String endAddress=cellinfo[7];
		String EndCellInfo = "Mnc: "+ mnc +
		"\nLac: "+cellinfo[1]+" - Cell: "+cellinfo[2]+
		"\nLat: "+cellinfo[3]+ "\nLng: "+cellinfo[4]+
		"\n"+mCellmapManager.CharCut("地址: "+cellinfo[7],mCellmapManager.CharCutNumber)+
		"\n范围："+cellinfo[8]+"米";
		Double slat =Double.parseDouble(cellinfo[5]);
		Double slng =Double.parseDouble(cellinfo[6]);
		int endlat = (int) (Double.parseDouble(cellinfo[5]) * 1E6);
		int endlng = (int) (Double.parseDouble(cellinfo[6]) * 1E6);
		LayoutInflater Custom_Marker_ViewFactory = LayoutInflater.from(mContext);
		View Custom_Marker_View = Custom_Marker_ViewFactory.inflate(R.layout.custom_marker_1,null);
		TextView cellidText = (TextView) Custom_Marker_View.findViewById(R.id.cid_textview);
		cellidText.setText(cellinfo[1]+"-"+cellinfo[2]);
		// The marker icon is the inflated layout rendered to a bitmap, showing lac-cell as its
		// label.
		Bitmap custom_marker_bitmap=CellmapManager.getBitmapFromView(Custom_Marker_View);
			Marker search_marker=aMap.addMarker(new MarkerOptions()
				.anchor(0.5f, 0.5f)
				.position(new LatLng(slat,slng))
				.icon(BitmapDescriptorFactory.fromBitmap(custom_marker_bitmap))
				.title(markertitle)
				.snippet(EndCellInfo)
				.draggable(true));
		// markertitle was rebuilt by the worker in the mnc-lac-cid[radix] form that history
		// entries use, so the matching entry is removed and re-added at the top.
		updatelist(markertitle);
		// The circle radius is fixed at 400 m and does not use the range field.
		aMap.addCircle(new CircleOptions()
			.center(new LatLng(slat,slng))
			.radius(400)
			.strokeColor(Color.BLUE)
			.fillColor(Color.TRANSPARENT)
			.strokeWidth(3));
		list_search_marker.add(search_marker);
		aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(slat,slng),15));
	} catch (Exception e) {
		feedback(GsmSearchResult);
		feedback(e.toString());
	}
}
	
	/**
	 * Walks backwards so removing an item does not shift indices still to be checked, then
	 * reverses, appends and reverses again to put cellinfo first. For example, [A,B,C] with B
	 * becomes [A,C], then [C,A], then [C,A,B], and finally [B,A,C].
	 */
	public void updatelist(String cellinfo){
		IdList = loadListArray(mContext);
		for(int i=IdList.size()-1;i>-1;i--){
			if(IdList.get(i).equals(cellinfo)){
				IdList.remove(i);
			}
		}
		Collections.reverse(IdList);
		IdList.add(cellinfo);
		Collections.reverse(IdList);
		saveArray(mContext,IdList);
	}
	// -------- Cell GPS search
	private class Gsm_Search_Thread extends Thread {
	@Override
	public void run() {
		// Each lookup runs on a new thread, so preparing a Looper here happens once per thread.
		Looper.prepare();
		try {
			// Splitting on '-', '[' and ']' turns 0-10-FF[16] into [0, 10, FF, 16], because split
			// drops the trailing empty piece. With radix 16, lac becomes 16 and cid becomes 255 in
			// decimal; any other radix passes both parts through unchanged.
			String[] entryParts = Choosen_Cell_Str.split("-|\\[|\\]");
			radix = entryParts[3];
			mnc = entryParts[0];
			if (entryParts[3].equals("16")) {
				lac = "" + Integer.parseInt(entryParts[1], 16);
				cid = "" + Long.parseLong(entryParts[2], 16);
			} else {
				lac = entryParts[1];
				cid = entryParts[2];
			}
			markertitle = mnc + "-" + entryParts[1] + "-" + entryParts[2] + "[" + radix + "]";
			String userid = Myapp.getAccounts();
			String password = Myapp.getAccountsPassWord();
			GsmSearchResult = mApiManager.Cell2Gps_userid("460", mnc, lac, cid,userid, password);
		} catch (Exception e)	{
			GsmSearchResult = "error";
		}
		// The message is sent on success and failure alike, so the handler runs once per lookup.
		gsm_search_Handler.sendMessage(gsm_search_Handler.obtainMessage());
		  }
	}

	/**
	 * Built with no Looper argument, so messages are delivered on the thread that created this
	 * object; Draw_Gsm_Search and the dialogs run there, not on the worker.
	 */
	private Handler gsm_search_Handler = new Handler() {
	public void handleMessage(Message msg) {
		String notice = "";
		// These four strings are status replies rather than cell data, and any other value is
		// handed to Draw_Gsm_Search for parsing.
		if (GsmSearchResult.equals("null")
				|| GsmSearchResult.equals("error")
				|| GsmSearchResult.equals("freeoveruse")
				|| GsmSearchResult.equals("overuse")) {

			if (GsmSearchResult.equals("null")
					|| GsmSearchResult.equals("error")) {
				notice = "该数据未收录，或输入有误。";
			}
			if (GsmSearchResult.equals("overuse")) {
				notice = "当天使用次数超量，请明天继续使用。";
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setMessage(notice)
					.setTitle("提示")
					.setPositiveButton("确  定",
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
			Draw_Gsm_Search();
			feedback("查询完成。");
		}
	}
	};
}
