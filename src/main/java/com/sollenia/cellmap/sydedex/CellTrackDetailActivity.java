/*
 * Shows one track file as a two-line list: the title is the file's bare name, and each
 * comma-separated line of the file becomes one row built from fixed field positions. A line that
 * cannot be turned into a row raises a short toast and is skipped, and reading goes on. Tapping
 * any row opens the whole file, not that single row, in the map activity, passing on the same path
 * extra this screen received.
 */
package com.sollenia.cellmap.sydedex;

import com.sollenia.cellmap.myclass.CellmapManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.mappn.sdk.statitistics.GFAgent;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CellTrackDetailActivity extends Activity {

    private GlobalDeclare Myapp;
    private CellmapManager mCellmapManager = new CellmapManager();
    private ListView trackListView = null;  
    private SimpleAdapter adapter = null;  
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_listview);
		// The extra must be present, since getFileName calls lastIndexOf on it and a null path
		// throws.
		String CellTrackFile = getIntent().getStringExtra("CellTrackFile");
		TextView textView = (TextView)findViewById(R.id.TextView1);
		textView.setText(getFileName(CellTrackFile));
		trackListView = (ListView)findViewById(R.id.MenuListView01);
		
		// Must run before setAdapter because it assigns adapter. If the file cannot be read,
		// adapter is left as it was.
		WriteListView(CellTrackFile);
		
		trackListView.setAdapter(adapter);
		
	
		// position and id are ignored, so every row leads to the same map view of the whole file.
		trackListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();	
				intent.setClass(CellTrackDetailActivity.this, CellTrackOnMapActivity.class);				
				intent.putExtra("CellTrackFile", CellTrackFile);
				
				startActivityForResult(intent, 1);						
			
			}		
    	});
    
    
}
	public String getFileName(String path){
		// For "/sdcard/CellMap/history/a.txt", start is 23 and end is 25, giving "a". For
		// "/d.v/a", the last dot lies before the last slash, so end moves to the length and the
		// result is also "a".
		int start=path.lastIndexOf("/");
		int end=path.lastIndexOf(".");
		if(end<=start) end=path.length();	// no extension: the whole name
		// After the line above, end is never -1, so null is returned only for a path with no
		// slash.
		if(start!=-1 && end!=-1){
			return path.substring(start+1,end);
		}else{
			return null;
		}
	}
	 /**
	  * Builds a fixed three-row adapter with the same two-line layout, replacing whatever adapter
	  * was set before. It reads no file.
	  */
	 void sa_init() {  
		   
	        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();  

	        Map<String, Object> map = new HashMap<String, Object>();  
	           
	        map.put("姓名", "张三同学");
	        map.put("性别", "男");
	       
	        list.add(map);  
	       
	        Map<String, Object> map1 = new HashMap<String, Object>();  
	       
	        map1.put("姓名", "李四同学");
	        map1.put("性别", "男");
	       
	        list.add(map1);  
	        
	        Map<String, Object> map2 = new HashMap<String, Object>();  
	    
	        map2.put("姓名", "小兰同学");
	        map2.put("性别", "女");
	       
	        list.add(map2);     
	           
	        String[] keys = new String[] { "姓名", "性别"};  
	      
	        adapter = new SimpleAdapter(this, list, android.R.layout.simple_list_item_2,keys,  
	                new int[]{android.R.id.text1,android.R.id.text2});  
			
		}
	 /**
	  * The adapter is built only after the whole file has been read. If opening or reading fails,
	  * the outer catch swallows the error and the adapter is not assigned.
	  */
	 public void WriteListView(String file) {  
		 List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();  
		   
	     try {
	    	   
	
	    	 FileReader fr = new FileReader(file);
	    	 BufferedReader br=new BufferedReader(fr);
	    	 
	    	 StringBuffer sb = new StringBuffer("");

	    	 String line=br.readLine();  //取第一条记录
	    	 while (line != null) {
	    		
	    		 // Field 2 picks the layout. For example, "0,T,g,A,B,5,6,7,8,N" gives "T    A - B"
	    		 // over "N". A line without "g" needs at least 11 fields: it joins fields 3 to 5
	    		 // with dashes and uses field 10 as its second line.
	    		 String[] fields = line.split(",");
				
				 String firstLine,secondLine;
			     try{ 
		            if(fields[2].equals("g")){ 
		            	 firstLine = fields[1]+"    "+fields[3]+" - "+fields[4];
		            	 secondLine = fields[9];
		            } else {
		            	 firstLine = fields[1]+"    "+fields[3]+"-"+fields[4]+"-"+fields[5];
		            	 secondLine = fields[10];
		            }
		            Map<String, Object> map = new HashMap<String, Object>();  
			           
			        map.put("1", firstLine);
			        map.put("2", secondLine);
			       
			        list.add(map);  
		            
		        } catch (Exception e) {  	        		
		        	
		        	// A line with too few fields throws an index exception above. The toast shows
		        	// that exception's message, the row is skipped, and the next readLine still
		        	// runs.
		        	Toast.makeText(CellTrackDetailActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
		        		
		        }
				
			      line = br.readLine();

	    	 
	        }
	        
	         br.close();
			 fr.close();
	    	 
	         // Keys "1" and "2" feed text1 and text2 of the built-in two-line item, so each row's
	         // first line sits above its second.
	         String[] keys = new String[] { "1", "2"};  
	      
	         adapter = new SimpleAdapter(this, list, android.R.layout.simple_list_item_2,keys,  
	                new int[]{android.R.id.text1,android.R.id.text2});  		
	     }catch (Exception e) {
	        	
	         
	     }
	}
}
