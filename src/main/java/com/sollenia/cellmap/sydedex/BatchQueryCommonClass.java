/*
 * Supports the spreadsheet batch-query screen: it opens a file picker limited to xls and xlsx
 * files, decides whether a touch falls outside an input field, measures first-row text widths for
 * a table preview and starts a background sheet reader. In the constructor it sets up the same map
 * handle and hidden placeholder marker as the single-cell lookup class. The picked file comes back
 * through the activity's result callback with the request code held in EX_FILE_PICKER_RESULT.
 * Sheet reading is handed to ReadXlsThread along with the caller's handler.
 */
package com.sollenia.cellmap.sydedex;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.sollenia.cellmap.sydedex.util.AppUtils;
import com.sollenia.cellmap.sydedex.widget.cell.TableRow;
import com.sollenia.cellmap.sydedex.xls.ReadXlsThread;
import com.sollenia.cellmap.myclass.ApiManager;
import com.sollenia.cellmap.myclass.CellmapManager;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

import ru.bartwell.exfilepicker.ExFilePicker;

public class BatchQueryCommonClass {
	private Activity mContext;
	private AMap aMap;
	private MapView mapView;
	private String currentcellinfo = "Welcome to Cellmap!";
	private CellmapManager mCellmapManager = new CellmapManager();
	private ApiManager mApiManager = new ApiManager();
	private Marker current_marker,search_marker,neigh_cell_marker,current_cell_marker;
	private List<Marker> list_search_marker,list_neighcell;
	private Circle circle;
	private double clat=39.908700,clng=115.397494;
	private int count=0;
	EditText EditText01,LacEditText,CellEditText;
	private Handler handler;
	private float current_zoom_level=17.0F;
	private String startDirectory = null;
	private BatchQueryTableAdapter tableAdapter;
	ArrayList<TableRow> table;
	private GlobalDeclare Myapp;
	//构造函数
	public BatchQueryCommonClass(Activity context){
		LayoutInflater MyInflater = LayoutInflater.from(context);
		mContext=context;
	    mapView = (MapView) mContext.findViewById(R.id.Map_View);
 	    if (aMap == null) {
	 		aMap = mapView.getMap();
	 	}
 	    
	  Myapp = (GlobalDeclare)mContext.getApplication();   
	  current_cell_marker = aMap.addMarker(new MarkerOptions()
		.anchor(0.5f,0.5f)
		.position(new LatLng(22.935029,113.384377))
		.icon(BitmapDescriptorFactory.fromResource(R.drawable.bc2))
		.visible(false)
		.title("当前基站")
		.snippet(currentcellinfo)
		.draggable(false));
	  list_search_marker = new ArrayList <Marker>();
	}

	
    /**
     * Request code passed to the picker; the activity must match this value when the picked file
     * comes back.
     */
    private final int EX_FILE_PICKER_RESULT = 64001; 
    
	
	
    
    /**
     * 功能：调用XLS文件选择器
     */
    public void LoadFile(String mnc01,String lac01,String cid01){
  		ExFilePicker exFilePicker = new ExFilePicker();
  		exFilePicker.setCanChooseOnlyOneItem(true);
  		exFilePicker.setQuitButtonEnabled(true);
  		// With no start directory set, whether null or empty, the picker opens at the root of
  		// external storage.
  		if (TextUtils.isEmpty(startDirectory)) {
  			exFilePicker.setStartDirectory(Environment.getExternalStorageDirectory().getPath());
  		} else {
  			exFilePicker.setStartDirectory(startDirectory);
  		}
  		exFilePicker.setShowOnlyExtensions("xls","xlsx");
  		exFilePicker.setNewFolderButtonDisabled(true);
  		exFilePicker.setChoiceType(ExFilePicker.ChoiceType.FILES);
  		exFilePicker.start(mContext, EX_FILE_PICKER_RESULT);
    }
    
    /** 
    * 判定是输入法和软键盘弹出的时候**，点击除输入框外的其他地方隐藏 
    */  
   public  boolean isShouldHideInput(View v, MotionEvent event) {  
       // A null view or a view that is not an EditText never asks for the keyboard to be hidden.
       if (v != null && (v instanceof EditText)) {  
           int[] leftTop = { 0, 0 };  
           //获取输入框当前的location位置  
           v.getLocationOnScreen(leftTop);  
           int left = leftTop[0];  
           int top = leftTop[1];  
           int bottom = top + v.getHeight();  
           int right = left + v.getWidth();  
           // Touch points exactly on an edge count as inside, so only points strictly beyond the
           // on-screen rectangle return true.
           if (event.getX() < left || event.getX() > right || event.getY() < top  
                   || event.getY() > bottom) {  
               // 点击的是输入框以外的区域，需要隐藏
               return true;  
           } else {  
               return false;  
           }  
       }  
       return false;  
   }  
    
   //判定是否含有汉字
	public static Boolean HasChinese(String str){
		// Matches any single character from U+4E00 to U+9FA5, so "基站1" returns true and "Cell1"
		// returns false; the pattern is compiled again on every call.
		String regEx = "[\\u4e00-\\u9fa5]"; 
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		if(m.find()){
			return true;
		}
		else{
			return false;
		}
	}
	
	/**
	 功能：获取预览中的单元格最宽度
	 */
	public static int[] get_column_length(Sheet sheet,int columnCount){
		int celllength;
		// columnCount must be at least the number of cells in the first row, or writing to col_len
		// goes past the end of the array.
		int[] col_len =new int[columnCount];
		int rowCount=0;
		for(Row row:sheet){
			// Only the first row is measured; the loop breaks when the second row comes up.
			if(rowCount==0){
				int col_num=0;
				for(Cell cell:row){
					String value=AppUtils.getCellText(cell);
					celllength=value.length();
if(!TextUtils.isEmpty(value)){
					if(HasChinese(value)){
						// Text with any Chinese character counts double, so "地址" with length 2 is
						// stored as 4.
						celllength=celllength*2;
					};
}
					if(col_len[col_num]<celllength){
						col_len[col_num]=celllength;
					};
					col_num++;
				};
				
			}
			else{
				break;
			}
			rowCount++;
			};
		return col_len;
	};
	   /**
	    * 
	    * Toast消息框
	    */
		public void feedback(String message){
			Toast toast = Toast.makeText(mContext, message, Toast.LENGTH_SHORT);
		    toast.show();	
		}
		

	   /**
	    * 
	    * 打开工作簿
	    */
		public void loadXlsData(Workbook workbook,Sheet mysheet,Handler handler,Activity mContext){
			// Reading runs off the calling thread; the handler and activity are passed to the
			// reader so it can report back.
			ReadXlsThread thread=new ReadXlsThread(workbook,mysheet,handler,mContext);
			thread.start();
		}

}
