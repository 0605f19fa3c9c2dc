/*
 * Checks observed cells against the watch list kept in default shared preferences, and plays a
 * sound and shows a toast for each match. The list is stored as Alarm_size plus one string per
 * index under Alarm_0, Alarm_1 and so on. saveArray writes it, and loadListArray and both check
 * methods read it. Both checks read the alarm_status flag from the alarm_setting_info preferences
 * on every call, so they do nothing while monitoring is off.
 */
package com.sollenia.cellmap.sydedex;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.CellIdentityGsm;
import android.telephony.CellInfoGsm;
import android.widget.Toast;

import com.amap.api.maps.model.Marker;
import com.sollenia.cellmap.myclass.ApiManager;
import com.sollenia.cellmap.myclass.CellmapManager;

import java.util.ArrayList;
import java.util.List;

public class AlarmClass{
	 
	String cid5;
	int hex5;
	String lac5;
	String mnc5;

	private Activity mContext;
	private GlobalDeclare Myapp;
	
	public List<Marker> list_neighcell;
	public List<Marker> list_search_marker;

	private String currentcellinfo = "Welcome to Cellmap!";

	private Handler handler;
	
	private CellmapManager mCellmapManager = new CellmapManager();
	private ApiManager mApiManager= new ApiManager();
	
	private SoundPool soundPool;

	/**
	 * Needs an Activity because it casts getApplication and shows toasts in this context.
	 */
	public AlarmClass(Activity context){
	    
		mContext=context;
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
		soundPool.load(mContext, R.raw.sound, 1);
		
		Myapp = (GlobalDeclare)mContext.getApplication();
		
	}
	
	public boolean IsFindTarget(String mnc,String lac,String cid) {
		boolean result = false;
		boolean IsAlarmOn = mContext.getSharedPreferences("alarm_setting_info", Context.MODE_PRIVATE).getBoolean("alarm_status",false);
		if(IsAlarmOn){
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
			int size = preferences.getInt("Alarm_size", 0);  
		    // The loop does not stop at the first hit: every matching entry alerts separately, and
		    // the method returns true if any entry matched.
		    for(int i=0;i<size;i++) {
		    	String target_ci = preferences.getString("Alarm_"+i, null);
				if(this.IsMatched(target_ci,mnc,lac,cid)) {
					result = true;
					soundPool.play(1, 1, 1, 0, 0, 1);
					feedback("发现目标基站："+target_ci);
				}  
		    }
		}	
		return result;
	}
	
	public void FindTargetInGsmList(List<CellInfoGsm> list) {

		boolean IsAlarmOn = mContext.getSharedPreferences("alarm_setting_info", Context.MODE_PRIVATE).getBoolean("alarm_status",false);
		if(IsAlarmOn){
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
			int size = preferences.getInt("Alarm_size", 0);  
		    for(int i=0;i<size;i++) {
		    	String target_ci = preferences.getString("Alarm_"+i, null);
		    	for(int j=0;j<list.size();j++) {
		    		CellInfoGsm cellinfoGsm = list.get(j);
					CellIdentityGsm cellIdentityGsm = cellinfoGsm.getCellIdentity();
					// LAC and CID are turned into decimal text, for example 6699 becomes "6699";
					// mnc is passed empty because IsMatched compares only LAC and CID.
					if(this.IsMatched(target_ci,"",cellIdentityGsm.getLac()+"",cellIdentityGsm.getCid()+"")) {
						soundPool.play(1, 1, 1, 0, 0, 1);
						feedback("发现目标基站："+target_ci);
					}
		    	}
		    }
		}	
	}
	
	public boolean IsMatched(String targetCell,String mnc,String lac,String cid) {
		boolean result = false;
		// "460-1234-5678[10]" splits into ["460","1234","5678","10"], and the empty string after
		// ']' is dropped; a blank MNC leaves parts[0] empty, so the radix stays at index 3.
		String[] parts = targetCell.split("-|\\[|\\]");
		if(parts[3].equals("10")) {
			if( lac.equals(parts[1])&&
				cid.equals(parts[2]) ) {
				result = true;
			}
		}else if(parts[3].equals("16")) {
			// Hex fields become decimal text to match the caller's values: "1A2B" becomes "6699"
			// and "FF" becomes "255".
			String decimalLac = Integer.parseInt(parts[1],16)+"";
			String decimalCid = Long.parseLong(parts[2],16)+"";
			if( lac.equals(decimalLac)&&
				cid.equals(decimalCid) ) {
				result = true;
			}			
		}		
		return result;
	}
	
	
	public void feedback(String message) {
		Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
	}
	
		public boolean saveArray(Context _context,List<String> _listarray) {
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(_context);
		        SharedPreferences.Editor editor = sp.edit();
		        // The size is written first; keys above the new size are left in place but never
		        // read.
		        editor.putInt("Alarm_size", _listarray.size());  

		        for(int i=0;i<_listarray.size();i++)
		        {

		            editor.remove("Alarm_" + i);
		            editor.putString("Alarm_" + i, _listarray.get(i));  
		        }
		        return editor.commit();     
		    }  
		public List<String> loadListArray(Context mContext) { 
	        
	        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);  
	        List<String> list = new ArrayList<String>();  
	        int size = preferences.getInt("Alarm_size", 0);  
	        for(int i=0;i<size;i++) {  
	        	// A missing key yields null in the list.
	        	list.add(preferences.getString("Alarm_"+i, null));  
	        }
	        return list;
	    }
        
		public boolean updateListArray(Context mContext,String ci_str) { 
	         List<String>list = new ArrayList<String>();  
	         list = loadListArray(mContext);
	         // Duplicates are detected by exact text; a toast reports whether the entry was added.
	         if (list.contains(ci_str)){
	           feedback("重复数据，添加失败！");
	           return false;
	         }
	         else{
			   list.add(ci_str);
			   saveArray(mContext,list);
				feedback("基站添加成功！");	
				return true;
			}  
		}
		
		
		private Handler gsm_search_Handler = new Handler()
		{
		    
	        public void handleMessage(Message msg)
	        {
	        	
	        } 
		};
		private class Gsm_Search_Thread extends Thread
		{
			@Override
			public void run()
			{	  
				Looper.prepare();
				gsm_search_Handler.sendMessage(gsm_search_Handler.obtainMessage());
			}
		}
		
}
