package com.sollenia.cellmap.sydedex.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mappn.sdk.statitistics.GFAgent;
import com.sollenia.cellmap.myclass.CellmapManager;
import com.sollenia.cellmap.sydedex.CellTrackOnMapActivity;
import com.sollenia.cellmap.sydedex.GlobalDeclare;
import com.sollenia.cellmap.sydedex.R;

import java.io.File;

/**
 * Lists the track files under /sdcard/CellMap/history/ and opens the tapped one on the map.
 */
public class CellTrackActivity extends Activity {

	private GlobalDeclare Myapp;
	private CellmapManager mCellmapManager = new CellmapManager();
	
    
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_listview);
		TextView textView = (TextView)findViewById(R.id.TextView1);
		textView.setText("Cell Track");
		Myapp = (GlobalDeclare)this.getApplication();
		initView();
	}
	@Override
	protected void onResume() {
		super.onResume();
		GFAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		GFAgent.onPause(this);
	}
	
	private void initView() {

			File path = new File("/sdcard/CellMap/history/");
			// listFiles gives null when the directory is missing or unreadable; the list is then
			// empty.
			File[] listed = path.listFiles();
			File[] files = listed != null ? listed : new File[0];   		
	        
	        String[] trackfiles = new String[files.length];
	        for (int i=0; i < files.length;i++){	        
		        
		        // Shows only the bare name, e.g. "/sdcard/CellMap/history/a.txt" gives "a". A name
		        // without a dot is shown whole.
		        trackfiles[i] = getFileName(files[i].getAbsolutePath());	        
	        	        
	        }
	        	
			//用array数组构建ArrayAdapter对象
			ListView list = (ListView)findViewById(R.id.MenuListView01);
			
			ArrayAdapter adapter = new ArrayAdapter(this,android.R.layout.simple_list_item_1,trackfiles);
			
			list.setAdapter(adapter);
			//监听
	        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					Intent intent = new Intent();	
					intent.setClass(CellTrackActivity.this, CellTrackOnMapActivity.class);					
					// position indexes files directly, which holds because trackfiles was filled in
					// the same order.
					intent.putExtra("CellTrackFile", files[position].toString());					
					startActivityForResult(intent, 1);						
				
				}		
	        	});			
	        
	}
	
	public String getFileName(String apath){
		int start=apath.lastIndexOf("/");
		int end=apath.lastIndexOf(".");
		if(end<=start) end=apath.length();
		if(start!=-1 && end!=-1){
			return apath.substring(start+1,end);
		}else{
			return null;
		}
	}

}
