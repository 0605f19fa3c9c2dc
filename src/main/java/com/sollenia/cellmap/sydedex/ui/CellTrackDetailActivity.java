/*
 * Shows one track file as a two-line list. The file path arrives in the CellTrackFile intent
 * extra, its bare name becomes the heading, and each comma-separated line becomes a row. Tapping
 * any row opens CellTrackOnMapActivity for the same file with request code 1, whatever the
 * position. A line too short for its fields is reported in a toast and skipped.
 */
package com.sollenia.cellmap.sydedex.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.sollenia.cellmap.sydedex.CellTrackOnMapActivity;
import com.sollenia.cellmap.sydedex.GlobalDeclare;
import com.sollenia.cellmap.sydedex.R;
import com.sollenia.cellmap.myclass.CellmapManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CellTrackDetailActivity extends AbstractBaseActivity {
	private ListView myList1 = null;// 菜单ListView
	private SimpleAdapter sa = null;
	private GlobalDeclare Myapp;
	private CellmapManager mCellmapManager = new CellmapManager();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_listview);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Intent intent = getIntent();
        // The extra must be present: a null path makes getFileName throw when it calls
        // lastIndexOf.
        String CellTrackFile = intent.getStringExtra("CellTrackFile");
        TextView textView=(TextView) findViewById(R.id.TextView1);
        textView.setText(getFileName(CellTrackFile));
    	this.myList1 =  findViewById(R.id.MenuListView01);
		// WriteListView must run before setAdapter because it is what assigns sa; if the file
		// cannot be opened, sa stays null and the list is blank.
		WriteListView(CellTrackFile);
	    myList1.setAdapter(sa);
	    /**对ListView进行单击事件的监听*/
	    myList1.setOnItemClickListener(new OnItemClickListener() {
	      public void onItemClick(AdapterView<?> parent, View view, int position,
	          long id) {
	          Intent intent=new Intent();
	   		 //设置单击列表项后打开的Activity
	          intent.setClass(CellTrackDetailActivity.this, CellTrackOnMapActivity.class);
	          intent.putExtra("CellTrackFile", CellTrackFile);
	          // Only the file path is passed, so the map screen receives the same track whichever
	          // row was tapped.
	          startActivityForResult(intent,1);
	        }
	    });
        
      }
	
    /** 当Activity进入前台时被调用 */
    @Override
    protected void onResume() {
        super.onResume();
    } 
    /** 当Activity中断时被调用 */
    @Override
    protected void onPause() {
        super.onPause();
    }
    /**
     * Strips the folder and extension, e.g. "/sdcard/track/a.txt" gives "a". It returns null when
     * there is no "/". A name without a "." after the last "/" is returned whole.
     */
    public  String getFileName(String apath) {  
       //参数apath表示路径名，该方法去掉路径和扩展名，返回文件名
       int start=apath.lastIndexOf("/");
       int end=apath.lastIndexOf(".");
       // A dot inside a folder name is ignored here: for "/a.b/c", start is 4 and end is 2, so end
       // becomes 6 and the result is "c".
       if(end<=start) end=apath.length();
       // After the previous line end can no longer be -1, so only start decides whether null is
       // returned.
       if(start!=-1 && end!=-1){  
         return apath.substring(start+1,end);  
         }
       else return null;
    }   
    void sa_init(){
	    List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
	    Map<String,Object> map1 = new HashMap<String,Object>();
	    map1.put("姓名", "张三同学");
	    map1.put("性别", "男");
	    list.add(map1);
	    Map<String,Object> map2 = new HashMap<String,Object>();
	    map2.put("姓名", "李四同学");
	    map2.put("性别", "男");
	    list.add(map2);
	    Map<String,Object> map3 = new HashMap<String,Object>();
	    map3.put("姓名", "小兰同学");
	    map3.put("性别", "女");
	    list.add(map3);
	    String[] str = new String[] { "姓名", "性别" };
	    int[] id = new int[] { android.R.id.text1, android.R.id.text2 };//表的数据格式
	    sa = new SimpleAdapter(this, list, android.R.layout.simple_list_item_2, str, id);
    }
    /**
     * 写ListView
     */
    public void WriteListView(String file){

	    List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
	    try{

	    FileReader fr = new FileReader(file);
	    BufferedReader br=new BufferedReader(fr);
	    StringBuffer sb = new StringBuffer("");
		String str_data = "";
		while ((str_data = br.readLine())!= null) {
			// Field 2 picks the row format: "g" rows show fields 1, 3 and 4 with field 9 beneath,
			// and every other value shows fields 1, 3, 4 and 5 with field 10 beneath. For a "g"
			// line split into a..j, the row reads "b    c - d" over "j".
			String[] TrackInfo=str_data.split(",");
			try{
			  String cell_1,cell_2;
			  if(TrackInfo[2].equals("g"))
			  {cell_1=TrackInfo[1]+"    "+TrackInfo[3]+" - "+TrackInfo[4];
			   cell_2=TrackInfo[9];
			   }
              else{
				 cell_1=TrackInfo[1]+"    "+TrackInfo[3]+"-"+TrackInfo[4]+"-"+TrackInfo[5];
				 cell_2=TrackInfo[10];
				 }
			  Map<String,Object> item = new HashMap<String,Object>();
		      item.put("1", cell_1);
		      item.put("2", cell_2);
		      list.add(item);
	        }
		    catch(Exception e){
		   	Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
		   	}
	 }          
			br.close();  
			fr.close();    
	    String[] str = new String[] { "1", "2"};
	    int[] id = new int[] { android.R.id.text1, android.R.id.text2 };//表的数据格式
	    // Keys "1" and "2" fill text1 and text2 of the platform two-line item layout, so each map
	    // becomes one two-line row.
	    sa = new SimpleAdapter(this, list, android.R.layout.simple_list_item_2, str, id);
	    }
	catch(Exception e){
   	}
}
 
}
