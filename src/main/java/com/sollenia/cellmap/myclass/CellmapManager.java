/*
 * Resolves cell towers to positions and addresses: a GSM tower by LAC and cell id, a CDMA tower by
 * SID, NID and BID. A lookup first scans comma-separated text caches under /sdcard/CellMap, then
 * asks the web API under WebSite. A record found remotely is appended back to its cache, so the
 * next lookup stays local. Most network calls build a query URL, start a CellNetTask or
 * CellReaderNetTask and block on get(), and the string "null" rather than Java null marks a miss.
 * The class also corrects coordinates (an offset table with a remote fallback, or the local
 * FixGpsApi formula), runs reverse geocoding and account requests, searches neighbour cells inside
 * a lat/lng box, and provides drawing, file and device-id helpers.
 */
package com.sollenia.cellmap.myclass;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextPaint;
import android.text.method.DigitsKeyListener;
import android.text.method.KeyListener;
import android.view.View;
import android.widget.Toast;

import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.cellmap.amap.Utils;
import com.sollenia.cellmap.sydedex.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CellmapManager {
	/**
	 * Neighbour-cell cache: one line per cell, with mnc first, lac and cell at fields 1 and 2, and
	 * latitude and longitude at fields 5 and 6.
	 */
	private static String gsm_neigh_cellfile = "/sdcard/CellMap/GsmNeighCellData.txt";
	/**
	 * GSM cells already seen, as lines "g,lac,cell"; IsGsmCellInHistroy reads this file and
	 * appends to it.
	 */
	private static String gsm_cell_history_file = "/sdcard/CellMap/GsmCellHistoryData.txt";
	/**
	 * GSM cache: lines "g,lac,cell,<server fields>," keyed on fields 1 and 2; a line is written
	 * only when its field 7 is not "null".
	 */
	private static String gsmfile = "/sdcard/CellMap/GsmCellData.txt";
	/**
	 * CDMA cache: lines "c,sid,nid,bid,..." keyed on fields 1 to 3; CdmaNeighbourCellInfo reads
	 * latitude and longitude from fields 4 and 5.
	 */
	private static String cdmafile = "/sdcard/CellMap/CdmaCellData.txt";
	/**
	 * Base URL of most API pages; WebSite1 is used only by the free-limit GSM lookup.
	 */
	public static String WebSite = "http://www.cellsite.example/cellmapapi";
	public static String WebSite1 = "http://www.cellsite.example/cellmap_android_api";

    public static int  CharCutNumber = 14;

    // 十六进制和MAC地址输入框只接受这些字符
    public static KeyListener mykeyListener = DigitsKeyListener.getInstance("0123456789abcdefABCDEF:");

    /**
     * pi, semiMajorAxis and ee are read only by FixGpsApi and its transformLat/transformLon
     * helpers.
     */
    private static double pi = 3.14159265358979324;
    private static double semiMajorAxis = 6378245.0;
    private static double ee = 0.00669342162296594323;

	public String   GetGsmCellLocation(Context context)
	{
		String cellinfo="null";

		try {
              TelephonyManager tm = (TelephonyManager) context
                           .getSystemService(Context.TELEPHONY_SERVICE);
              // Only a GSM phone type is handled; on other phones the method returns "null"
              // without a lookup.
              if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
                  // A null location, or one of another class, throws on the cast or on first use,
                  // and the method returns "null".
                  GsmCellLocation cell_location = (GsmCellLocation) tm
                          .getCellLocation();

                  int lac = cell_location.getLac();
                  int cellid = cell_location.getCid();

                  cellinfo=GetGsmCellInfo(Integer.toString(lac),Integer.toString(cellid));
                  String[] datas2 = cellinfo.split(",");
    				// The record is shortened to "lac-cid, field 7"; for example lac 4567 and cid
    				// 12345 give "4567-12345, " followed by field 7. After a miss, "null" has a
    				// single field, so indexing throws and the catch keeps the "null" already
    				// stored. A record with fewer than eight fields is returned whole for the same
    				// reason.
    				cellinfo=lac + "-" + cellid+", "+datas2[7];
              }
		} catch (Exception e) {
			e.printStackTrace();
		}

		return cellinfo;
		
	}
	
	/**
	 * DeviceId takes no part in the lookup.
	 */
	public String   GetCdmaCellInfo(String DeviceId,String sid,String nid,String bid)
	{
		return GetCdmaCellInfo(sid,nid,bid);
	}
	
	public String   GetCdmaCellInfo(String sid,String nid,String bid)
	{
		String cellinfo = "null";

		try {

			// The local cache is tried first; a missing file or no matching line leaves "null",
			// and the lookup falls through to the server.
			if (Utils.hasFile(cdmafile))
			{ cellinfo=CdmaCellInfoFromFile(cdmafile,sid,nid,bid);
			}
			
			if (cellinfo.equals("null"))
			{  cellinfo=CdmaCellInfoFromLbs2011(sid,nid,bid);
			
			   if (!cellinfo.equals("null"))
			   { 
				// The server reply is wrapped as "c,sid,nid,bid,<reply>\r\n", so reply field k
				// lands at index 4+k. A line read from the file has no line ending, while this
				// fresh one ends in \r\n.
				cellinfo="c,"+sid+","+nid+","+bid+","+cellinfo+"\r\n";
				// The line is cached only when index 8 (the reply's fifth field) is not "null". A
				// reply with fewer than five fields makes this indexing throw, and the catch
				// returns "null".
				if ((!cellinfo.equals("null"))&&(!cellinfo.split(",")[8].equals("null"))  )
				{   write2file(cdmafile,cellinfo);   }
			  }
		    }
			
		} catch (Exception e) {
			e.toString();
			cellinfo = "null";
		}	
		
		return cellinfo;
	}
	
	public String CdmaCellInfoFromAndroidApi(Context context) {
		
		 String fixlldata = "null";
		 String result="null";
		 
		try {
       	 
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The cast throws on a non-CDMA location, and a null location throws on first use; both
        // end in the empty catch, and the method returns "null".
        CdmaCellLocation Cdmacell_location = (CdmaCellLocation) tm.getCellLocation();
        
        int c_nid = Cdmacell_location.getNetworkId();
        int c_sid = Cdmacell_location.getSystemId();
        int c_bid = Cdmacell_location.getBaseStationId();
        
        // Base station coordinates come in quarter arc-seconds, and 14400 of them make one degree.
        // Math.ceil then rounds up to six decimals; for example 40.1234561 becomes 40.123457.
        double tlat=Cdmacell_location.getBaseStationLatitude() / 14400.0;
        
	       tlat=Math.ceil(tlat*1000000)/1000000;
	       
	    double tlng=Cdmacell_location.getBaseStationLongitude() / 14400.0;
	       tlng=Math.ceil(tlng*1000000)/1000000;

            fixlldata =fixlatlngNew(tlat+"",tlng+"");      	

        	if (fixlldata!="null")
            {
            	   // fixlatlngNew returns "lng,lat,", so temp[0] is the longitude and temp[1] the
            	   // latitude.
            	   String[] temp=fixlldata.split(",");
            	   String fix_lat=temp[1];
            	   String fix_lng=temp[0];

            	   String address = geocodeAddr(fix_lat,fix_lng);
            	   
            	 // The fields are c, sid, nid, bid, raw lat, raw lng, corrected lat, corrected lng
            	 // and address. CdmaNeighbourCellInfo relies on this order when it reads fields 4
            	 // and 5.
            	 String CdmaCellInfo="c,"+c_sid+","+c_nid+","+c_bid+","+tlat+","+tlng+","+fix_lat+","+fix_lng+","+address+",\r\n";
            	   
            	   // A failed address lookup discards the whole record.
            	   if (address=="null")
            		   result="null";
            	   else
            		result= CdmaCellInfo;       	   
            }
        	
		} catch (Exception e) {    }
	
		return result;
	}	
	
	public  static  String GetGsmCellInfo(String lac,String cell){

		String cellinfo="null";
	
		try {
			
			// The cache comes first. Each remote source below is asked only when every source
			// before it gave "null" or "error".
			if (Utils.hasFile(gsmfile))
			{  cellinfo=GetGsmCellInfoFromFile(gsmfile,lac,cell);
			}
			
			if (cellinfo.equals("null"))
			{  cellinfo=GsmCellInfoFromMyWebSite(lac,cell);  
			  
			  // The replies "freeoveruse" and "overuse" from the first source are neither "null"
			  // nor "error", so they stop the chain and are returned as they are.
			  if (cellinfo.equals("null")||cellinfo.equals("error"))
			  {  cellinfo=CellocationManager.GetGsmCell2Gps(lac,cell);

			  if ( cellinfo.equals("null")||cellinfo.equals("error") )
			  {  cellinfo=GpsspgCellApi.GetGsmCellInfo(lac,cell); 
			     }  
			  }
			  
			 // Only results found remotely reach this write, so a cache hit is never written
			 // again. A record is appended only when it has more than six fields and field 7 is
			 // not "null". Any exception here is printed, and the record is still returned.
			 if (!(cellinfo.equals("null")||cellinfo.equals("error") ))
            {
            	String[] datas1 =  cellinfo.split(",");
            	if ((datas1.length)>6)
            	{	if (!(datas1[7].equals("null")))
				{
					write2file(gsmfile, cellinfo);
				}
            	}
            }
		   	}
	
		} catch (Exception e) {
			e.printStackTrace();
		}

		return cellinfo;
		
	}	
	
	public  static  String GetGsmCellInfo4Userid(String lac,String cell,String userid,String password){

		String cellinfo="null";

		try {
			
			if (Utils.hasFile(gsmfile))
			{  cellinfo=GetGsmCellInfoFromFile(gsmfile,lac,cell);
			}
			
			// Same cache-then-server order as GetGsmCellInfo, but with one account-checked source,
			// no fallback and no write back to the cache.
			if (cellinfo.equals("null"))
			{  cellinfo=GsmCellInfoFromMyWebSite4Userid(lac,cell,userid,password);   }
			
		   	
		} catch (Exception e) {
			e.printStackTrace();
		}

		return cellinfo;
		
	}	
	
	public  static  String GetGsmCellInfo4FreeLimit(String lac,String cell){

		String cellinfo="null";

		try {
			
			if (Utils.hasFile(gsmfile))
			{  cellinfo=GetGsmCellInfoFromFile(gsmfile,lac,cell);
			}
			
			// Free-limit source on WebSite1; as in GetGsmCellInfo4Userid, nothing is written back
			// to the cache.
			if (cellinfo.equals("null"))
			{  cellinfo=GsmCellInfoFromMyWebSite4Free(lac,cell);   }
			
		   	
		} catch (Exception e) {
			e.printStackTrace();
		}

		return cellinfo;
		
	}	
	
	public String   IsGsmCellInHistroy(String lac,String cell)
	{
		String cellinfo="null";
		
		// A miss appends "g,lac,cell", so the next call with the same pair returns that line; the
		// method both reports whether the cell was seen before and records it. A non-numeric lac
		// or cell makes GetGsmCellInfoFromFile throw NumberFormatException, which is not caught
		// here.
		cellinfo=GetGsmCellInfoFromFile(gsm_cell_history_file,lac,cell);
		
		if (cellinfo.equals("null"))
		{  write2file(gsm_cell_history_file,"g"+","+lac+","+cell+"\r\n");}
		
		return cellinfo;
	}
	
	public static  String  GsmCellInfoFromMyWebSite(String lac,String cellid)
	{
		String result="null";
		
		try {
			String myurl1=WebSite+"/cellmap_gsm2gps_android_api.aspx?lac="+lac+"&cell="+cellid;
		    CellNetTask cellNetTask = new CellNetTask(myurl1);
		    
		    // execute() starts the task, and get() blocks the calling thread until the task
		    // finishes.
		    AsyncTask<Void, Void, String> execute = cellNetTask
					.execute();
			result = execute.get();		

			// The four replies "null", "error", "freeoveruse" and "overuse" pass through
			// unwrapped. Any other reply becomes "g,lac,cell,<reply>,\r\n"; for example reply
			// "x,y" with lac 4567 and cell 12345 gives "g,4567,12345,x,y,\r\n". A null reply makes
			// equals throw, and the catch returns "null".
			if ((!result.equals("null"))&&(!(result.equals("error")))&&(!(result.equals("freeoveruse")))&&(!(result.equals("overuse"))))
			{  result="g"+","+lac+","+cellid +","+result+",\r\n";  }
			
		} catch (Exception e) {result="null";}	
		
		   return result;
	}	
	
	public static  String  GsmCellInfoFromMyWebSite4Userid(String lac,String cellid,String userid,String password)
	{
		String result="null";
		
		try {
			// The password is URL-encoded as UTF-8; userid, lac and cell go into the query as
			// given.
			String myurl1=WebSite+"/a_cellmap_gsm2gps_api.aspx?userid="+userid+"&password="+URLEncoder.encode(password, "UTF-8")+"&lac="+lac+"&cell="+cellid;
		    CellNetTask cellNetTask = new CellNetTask(myurl1);
		    
		    AsyncTask<Void, Void, String> execute = cellNetTask
					.execute();
			result = execute.get();		

			// Same wrapping rules as GsmCellInfoFromMyWebSite.
			if ((!result.equals("null"))&&(!(result.equals("error")))&&(!(result.equals("freeoveruse")))&&(!(result.equals("overuse"))))
			{  result="g"+","+lac+","+cellid +","+result+",\r\n";  }
			
		} catch (Exception e) {result="null";}	
		
		   return result;
	}	
	
	public static  String  GsmCellInfoFromMyWebSite4Free(String lac,String cellid)
	{
		String result="null";
		
		try {
			String myurl1=WebSite1+"/a_cellmap_gsm2gps_free_limit_api.aspx?lac="+lac+"&cell="+cellid;
		    CellNetTask cellNetTask = new CellNetTask(myurl1);
		    
		    AsyncTask<Void, Void, String> execute = cellNetTask
					.execute();
			result = execute.get();		

			if ((!result.equals("null"))&&(!(result.equals("error")))&&(!(result.equals("freeoveruse")))&&(!(result.equals("overuse"))))
			{  result="g"+","+lac+","+cellid +","+result+",\r\n";  }
			
		} catch (Exception e) {result="null";}	
		
		   return result;
	}	
	
	public String   GetGsmCellInfo_mysql(String lac,String cell)
	{ 
		String cellinfo="null";

		if (Utils.hasFile(gsmfile))
		{  cellinfo=GetGsmCellInfoFromFile(gsmfile,lac,cell);
		}
		
		if (cellinfo.equals("null"))
		{  cellinfo=GsmCellInfoFromMyWebSiteMysql(lac,cell);  
			
			if (!(cellinfo.equals("null")))
			{
				String[] datas1 =  cellinfo.split(",");
				// The length check comes first, so a short record skips the cache instead of
				// throwing.
				if (datas1.length>7&&!(datas1[7].equals("null")))
					write2file(gsmfile,cellinfo);
			}
		}
		
		return cellinfo;
	}

	public String  GsmCellInfoFromMyWebSiteMysql(String lac,String cellid)
	{
		String result="null";
		
		try {
			String myurl1=WebSite+"/cellmap_gsm2gps_mysql_api.aspx?lac="+lac+"&cell="+cellid;
		    CellNetTask cellNetTask = new CellNetTask(myurl1);
		    
		    AsyncTask<Void, Void, String> execute = cellNetTask
					.execute();
			result = execute.get();		
			
			// Only "null" stays unwrapped here; "error" or any other reply is wrapped as a record.
			if (!(result.equals("null")))
			{  result="g"+","+lac+","+cellid +","+result+",\r\n";  }
			
		} catch (Exception e) {result="null";}	

		return result;		
	}	
	
	public boolean CreatFolder(String strFolder) { 
		 File file = new File(strFolder);
		 if (!file.exists()) {
			  // File.mkdir creates only the last path element, so the parent must already exist.
			  // An existing path, whether file or folder, counts as success.
			  if (file.mkdir()) {
			   return true;
			  } else return false;
			 } else return true;
	}
	
	
	public boolean  InitCellmapFolder()
	{
		// The parent folder is created first, because CreatFolder cannot create intermediate
		// folders. The results are ignored, and the method always returns true.
		CreatFolder("/sdcard/CellMap");
		CreatFolder("/sdcard/CellMap/track");
		CreatFolder("/sdcard/CellMap/history");
		
		return true;
	}
	
	public static boolean  IsCellInfoExist(String cell,List<String> celllist)
	{
		boolean result=false;
		
		// Linear exact-string scan. An empty list gives false, and a null cell throws on the first
		// element.
		for(String x : celllist) {
			if (cell.equals(x))
				{result=true;break;}
		}

		return result;
	}
	
	public  String   InitAboutViewInfoFromLbs2011()
	{
		String result="null";
		
		try {
			String myurl1=WebSite+"/Cellmap4AndroidInitAboutView.aspx";
		    CellNetTask cellNetTask = new CellNetTask(myurl1);
		    
		    AsyncTask<Void, Void, String> execute = cellNetTask
					.execute();
			result = execute.get();		
			
		} catch (Exception e) {result="null";}	

		   return result;
	}	
	
	public  String   GsmCellInfoFromAaa2011(String lac,String cellid)
	{
		String result="null";
		
		try {

			// The raw reply is returned, not wrapped as a record.
			String myurl1="http://mirror.hosting.example/cellmap_gsm2gps_by_google_mobile_api.aspx?lac="+lac+"&cell="+cellid;
		    CellNetTask cellNetTask = new CellNetTask(myurl1);
		    
		    AsyncTask<Void, Void, String> execute = cellNetTask
					.execute();
			result = execute.get();		
			
		} catch (Exception e) {result="null";}	

		   return result;
	}	
	
    public static String GetGsmCellInfoFromFile(String file,String lac,String cell){
		
		String result="null";
		String str_data;
		
		// These are parsed outside the try, so a non-numeric lac or cell throws
		// NumberFormatException to the caller.
		int lac_input = Integer.parseInt(lac);
		long cell_input= Long.parseLong(cell);
		
      try{
    	  
              //读取记录数据文件  
    	        FileReader fr=new FileReader(file);   
    	        BufferedReader br=new BufferedReader(fr);   
    	        StringBuffer rbuffer=new StringBuffer(""); 
    	         
    	        while((str_data=br.readLine()) != null){  
    	        
    	        String[] laccell = str_data.split(",");
        		String s1=laccell[1];
        		String s2=laccell[2];
            	// Keys are compared as numbers, so "0123" in the file matches "123". A line whose
            	// fields 1 or 2 are not numbers throws, and the catch ends the scan with "null".
            	int lac_num = Integer.parseInt(laccell[1]);  
        		long cell_num = Long.parseLong(laccell[2]);  
        		
        		if ((lac_input==lac_num)&&(cell_input==cell_num))
        		{ result=str_data;
        	      break;  }
    	      }   
              
    	        br.close();   
    	        fr.close(); 
    	        
        } catch(Exception ex){
              ex.printStackTrace();
        }
       
        return result;
     }
    
    public  String  CdmaCellInfoFromFile(String file,String sid,String nid,String bid){
		
		String result="null";
		String str_data;
		
      try{
		// Parsing happens inside the try here, so bad input gives "null" rather than an exception.
		int sid_input = Integer.parseInt(sid);
		int nid_input= Integer.parseInt(nid);
		int bid_input= Integer.parseInt(bid);
    	  
              //读取记录数据文件  
    	        FileReader fr=new FileReader(file);   
    	        BufferedReader br=new BufferedReader(fr);   
    	        StringBuffer rbuffer=new StringBuffer(""); 
    	         
    	        while((str_data=br.readLine()) != null){  
    	        
    	        String[] sid_nid_bid = str_data.split(",");
            	int sid_num = Integer.parseInt(sid_nid_bid[1]);  
        		int nid_num = Integer.parseInt(sid_nid_bid[2]);  
        		int bid_num= Integer.parseInt(sid_nid_bid[3]);  
        		
        		
        		// When sid and nid are both -1 they act as a wildcard, and the first line with the
        		// same bid matches; for example ("-1","-1","345") finds the first line whose field
        		// 3 is 345.
        		if ((bid_input==bid_num)&&(sid_input==sid_num)&&(nid_input==nid_num))
        		{ result=str_data;
        	      break;  }
        		else
        			if ((bid_input==bid_num)&&(sid_input==-1)&&(nid_input==-1))
            		{ result=str_data;
            	      break;  }
    	      }   
              
    	        br.close();   
    	        fr.close(); 
    	        
        } catch(Exception ex){
        	   result="null";
        }
       
        return result;
     }
	
    public  String  CdmaCellInfoFromLbs2011(String sid,String nid,String bid){
		
		String result="null";
        try {
        	   
        	   String myurl1=WebSite+"/cellMap_cdma2gps_api.aspx?sid="+sid+"&nid="+nid+"&bid="+bid;
        	   CellNetTask cellNetTask = new CellNetTask(myurl1);
        	 	    
        	 	AsyncTask<Void, Void, String> execute = cellNetTask
        	 				.execute();
        	 	result = execute.get();  
		      } catch (Exception e) {result="null";}			
       
        return result;
     }
    
    public void  uploadcdma2web(String sid,String nid,String bid,String DeviceId){
  		
          try {
        	  
        	  String myurl1=WebSite+"/CellmapCdmaRecord.aspx?sid="+sid+"&nid="+nid+"&bid="+bid+"&DeviceId="+DeviceId;
  		      CellNetTask cellNetTask = new CellNetTask(myurl1);
  		          
  			  // The task is started and its reply is never read.
  			  cellNetTask.execute();
 		    		  
  	      } catch (Exception e) {}			
    }
    
    public void upload2web(String SimOperatorName,String DeviceId,String lac,String cellid){
  		
          try {
        	  
        	  String myurl1=WebSite+"/CellmapGsmRecord.aspx?SimOperatorName="+ SimOperatorName +"&lac="+lac+"&cell="+cellid+"&DeviceId="+DeviceId;
  		      CellNetTask cellNetTask = new CellNetTask(myurl1);
  		          
  			  // As in uploadcdma2web, nothing waits for the reply.
  			  cellNetTask.execute();
 		    		  
  	      } catch (Exception e) {}			
    }
   
    public String fixlatlng(String o_lat,String o_lng)
    {
    	String fixlldata="null";
    	
    	try {
	    		  // The reply is returned unchanged; fixlatlngNew reads it as "lng,lat".
	    		  String myurl1=WebSite+"/gps2mar4cellmap4android.aspx?id=1000&lng="+o_lng+"&lat="+o_lat;
	    	      CellNetTask cellNetTask = new CellNetTask(myurl1);
	    	          
	    		  AsyncTask<Void, Void, String> execute = cellNetTask
									.execute();
	    		  fixlldata = execute.get();
    		 }catch(Exception ex)
             	{
    		 	}
         
         return fixlldata;       
    }
    
    public static void write2file(String file, String data_str) {

		try {

			// true opens in append mode, which creates a missing file but not its folder; callers
			// supply the line ending.
			FileWriter fw = new FileWriter(file, true);  
			fw.write(data_str);  
			fw.close();

		} catch (Exception e) { e.printStackTrace();}
	}
    
    public void  SearchRecord2file(String data_str) {

		try {

			// false truncates the file, so it holds only the latest record.
			FileWriter fw = new FileWriter("/sdcard/Android/data/" + "cellmaplog.ini", false);  
			fw.write(data_str);  
			fw.close();

		} catch (Exception e) { e.printStackTrace();}
	}

	public String  LoadSearchRecordFromFile(){
			
		 String str_data="null";
			
	      try{
	    	  
	              //读取记录数据文件  
	    	        FileReader fr=new FileReader("/sdcard/Android/data/" + "cellmaplog.ini");   
	    	        BufferedReader br=new BufferedReader(fr);   
	    	        StringBuffer rbuffer=new StringBuffer(""); 
	    	        
	    	        // Only the first line is read back; an empty file yields Java null, not
	    	        // "null".
	    	        str_data=br.readLine();
	    	         
	    	        br.close();   
	    	        fr.close(); 
	                 
	        } catch(Exception ex){
	        	
	              ex.printStackTrace();
	              str_data="null";
	        }
	       
	        return str_data;
	     }
	
    public String  geocodeAddr1(String latitude,String longitude) {
		 String data = null;
		 String addr="null";
		 
		 // CSV reply, of which only the first line is read.
		 String url = String.format("http://ditu.google.cn/maps/geo?output=csv&key=abcdef&q=%s,%s", latitude, longitude);
		 
		 URL myURL = null;
		 URLConnection httpsConn = null;
		 
		 try {
			 myURL = new URL(url);
		 } catch (MalformedURLException e) {
			 return addr;
		 }

		 try {
			 httpsConn = myURL.openConnection();
			 if (httpsConn != null) {
				 
				 InputStreamReader insr = new InputStreamReader(httpsConn.getInputStream(),"UTF-8");
				 BufferedReader br = new BufferedReader(insr);
				 
				 data = br.readLine();
				 
				 if (data != null) {
					 String retList[] = data.split(",");
					 // Field 0 must be "200", and field 2 is the address with quotes stripped; for
					 // example 200,6,"Main St" gives Main St. An address that contains a comma is
					 // cut at that comma.
					 if (retList.length > 2 && "200".equals(retList[0])) {
						 addr = retList[2].replace("\"", "");
					 }
					 else {
						 addr = "null";
					 }
				 }
				 
				 insr.close();
				 
			 }
		 } catch (IOException e) {
			 addr="null";
		 }
		 
		 return addr;
	
	}
    
    public static String  geocodeAddr(String latitude,String longitude) {

		 String data = "";
		 String addr="null";
		 
		 String url = String.format("http://maps.google.com/maps/api/geocode/json?sensor=false&language=zh-cn&latlng=%s,%s", latitude, longitude);
		 
		 URL myURL = null;
		 URLConnection httpsConn = null;
		 
		 try {
			 myURL = new URL(url);
		 } catch (MalformedURLException e) {
			 return addr;
		 }

		 try {
			 httpsConn = myURL.openConnection();
			 if (httpsConn != null) {
				 
				 InputStreamReader insr = new InputStreamReader(httpsConn.getInputStream(),"UTF-8");
				 BufferedReader br = new BufferedReader(insr);
				 
				 // Lines are joined without separators before the JSON is parsed.
				 while (true) {
					 
				 String tempstr = br.readLine();
				 
				 if (tempstr != null)  { data=data+ tempstr;    }
				 else break;
				 
			        }

				 try{
					 JSONObject reply = new JSONObject(data);
			            JSONArray results = reply.getJSONArray("results");
			            // Only the first result's formatted_address is taken. An empty results
			            // array leaves "null", and a missing key throws JSONException, which is
			            // printed and also leaves "null".
			            for (int i = 0; i < results.length(); i++) {  
			                JSONObject result = (JSONObject) results.opt(i);  
			                addr=result.getString("formatted_address");
			               break;
			            }		              
				          } catch (JSONException e) {	e.printStackTrace(); }
				 
				
				 insr.close();
				 
			 }
		 } catch (IOException e) {
			 addr="null";
		 }
		 
		 return addr;
	
	}
    
    public String GetBaiduAddress(String lat,String lng)
    {
    	String result="null";
    	
    	try {
    		  
    	      String myurl1=WebSite+"/gps2baiduaddress.aspx?lat="+lat+"&lng="+lng;
    	      CellNetTask cellNetTask = new CellNetTask(myurl1);
    	          
    		  AsyncTask<Void, Void, String> execute = cellNetTask
								.execute();
    		  // " <B>" is appended to whatever the task returns; only an exception keeps the plain
    		  // "null".
    		  result = execute.get()+" <B>";
    		  
    	} catch (Exception e) {}			
    	
    	return result;
    }
    
   
    
    public String GetAddressFromAMap(String lat,String lng,String coordsys)
    {
    	String result="null";
    	
    	try {
    		    // The location parameter is given as lng,lat.
    		    String myurl1="http://restapi.amap.com/v3/geocode/regeo?key=YOUR_AMAP_KEY&location="+lng+","+lat;
    	      
                CellNetTask cellNetTask = new CellNetTask(myurl1);
    	          
    		  AsyncTask<Void, Void, String> execute = cellNetTask
								.execute();
    		  result = execute.get()+" <B>";
    		  
    	} catch (Exception e) {	}			
    	
    	return result;
    }
    
    public boolean login(String userid,String password)
    {
    	String result="false";
    	try {
    		  
    	      String myurl1=WebSite+"/cellmap_user_login_2013.aspx?id="+userid+"&pw="+URLEncoder.encode(password, "UTF-8");
    	      CellNetTask cellNetTask = new CellNetTask(myurl1);
    	          
    		  AsyncTask<Void, Void, String> execute = cellNetTask
								.execute();
    		      result = execute.get();
    		      // Only the part before the first comma counts. Login succeeds only when that
    		      // part is exactly "true", and any failure reads as false.
    		      result=result.split(",")[0];
    		  
    	 } catch (Exception e) {result="false";}
    	 
         if (result.equals("true"))  return true;
         else return false;	
    }
    
    public String GetLoginInfo(String userid,String password)
    {
    	String result="null";
    	try {
    		  
    	      String myurl1=WebSite+"/cellmap_user_login_2013.aspx?id="+userid+"&pw="+URLEncoder.encode(password, "UTF-8");
    	      CellNetTask cellNetTask = new CellNetTask(myurl1);
    	          
    		  AsyncTask<Void, Void, String> execute = cellNetTask
								.execute();
    		      result = execute.get();
    		      // Returns that same first field, or "null" on failure.
    		      result=result.split(",")[0];
    	        
    	 } catch (Exception e) {	e.printStackTrace();result="null";}

      return result;
    }
    
    public String show(String userid,String password,Context context)
    {
    	 Toast.makeText(context,"hello", Toast.LENGTH_SHORT).show();
    	 
    	 return "";
    }
    
    public void CdmaDataSourceUpdate(String sid,String nid,String bid,String lat,String lng){
  		
          try {
        	  
        	  String myurl1=WebSite+"/CellmapCdmaUpdate.aspx?sid="+sid+"&nid="+nid+"&bid="+bid+"&lat="+lat+"&lng="+lng;
        	  
  		      CellNetTask cellNetTask = new CellNetTask(myurl1);
  		          
  		      cellNetTask.execute();
 		    		  
  	      } catch (Exception e) {}			
    }
    
    public void GsmDataSourceUpdate(String lac,String cellid){
  		
          try {
        	  
        	  String myurl1=WebSite+"/CellmapGsmUpdate.aspx?lac="+lac+"&cell="+cellid;
  		      CellNetTask cellNetTask = new CellNetTask(myurl1);
  		          
  		      cellNetTask.execute();
 		    		  
  	      } catch (Exception e) {}			
    }
    
    public String fixlatlngNew(String o_lat,String o_lng)
    {
        	String fixlldata="null";
        	Double inputlat;
        	Double inputlng;
        	Double tlat;
        	Double tlng;
        	
        	String file="/sdcard/CellMap/CellmapFixLLDataBase.txt";
        	
        	 try {
        		   inputlat = Double.parseDouble(o_lat);
        		   inputlng = Double.parseDouble(o_lng);
        		   
        	 	   // The lookup key is the input rounded up to a 0.01-degree grid; for example
        	 	   // 39.9042 gives ceil(3990.42)/100 = 39.91. A non-numeric input returns "null"
        	 	   // at once.
        	 	   tlat=Math.ceil(inputlat*100)/100;
        	 	   tlng=Math.ceil(inputlng*100)/100;
        	 	   
        	 	  } catch (Exception e) {return "null";}
        	 	
        	 	
        	String str_data;

              try{
            	  //读取偏差数据文件  
            	    FileReader fr=new FileReader(file);   
            	    BufferedReader br=new BufferedReader(fr);   
            	    StringBuffer rbuffer=new StringBuffer("");               
                    //循环读取文件的每一行
            	    while((str_data=br.readLine()) != null)
            	    { String[] llfixdata = str_data.split(",");
            	    	
            	      // Offset table lines are "f,gridlat,gridlng,offlat,offlng,". The ==
            	      // comparison holds because the table lines are written from the same
            	      // tlat/tlng arithmetic through Double's round-trip string form.
            	      if ((tlat==Double.parseDouble(llfixdata[1]))&&(tlng==Double.parseDouble(llfixdata[2])))
            	      {
            	    	  // The grid cell's offsets are added to the unrounded input, which is
            	    	  // then rounded up to six decimals; the result is "lng,lat,", longitude
            	    	  // first.
            	    	  Double output_fix_lat=inputlat+Double.parseDouble(llfixdata[3]);
            	          Double output_fix_lng=inputlng+Double.parseDouble(llfixdata[4]);

            	          output_fix_lng=Math.ceil(output_fix_lng*1000000)/1000000;
            	          output_fix_lat=Math.ceil(output_fix_lat*1000000)/1000000;
            	          
            	    	  fixlldata=output_fix_lng+","+output_fix_lat+",";
            	    	  
            	    	  br.close();   
              	          fr.close(); 
              	          
              	        return fixlldata;
            	      } 
            	    }   
                    br.close();   
            	    fr.close(); 
                    
            }catch(Exception ex){
             }
            
            // A missing table, no matching line or a malformed line all fall through to the
            // server, which is asked with the grid corner instead of the raw point.
            try{
            	fixlldata=fixlatlng(Double.toString(tlat),Double.toString(tlng));
            	
            	if (fixlldata!="null")
            	{
            		  String[] temp=fixlldata.split(",");
 	        		  // Each offset is the server reply minus the grid corner, rounded up to six
 	        		  // decimals, with the reply read as "lng,lat".
 	        		  Double offsetlng=Math.ceil( Double.valueOf((Double.parseDouble(temp[0])-tlng)*1000000))/1000000;
 	        		  Double offsetlat=Math.ceil( Double.valueOf((Double.parseDouble(temp[1])-tlat)*1000000))/1000000;
 	        	       
 	        		  String data_str="f"+","+tlat+","+tlng+","+offsetlat+","+offsetlng+","+"\r\n";
 	        		  // Appending the new grid entry lets later points in the same 0.01-degree
 	        		  // cell be corrected from the file without a request.
 	        		  write2file(file, data_str);
 	        		  
 	        		  Double lngoutput=inputlng+offsetlng;
 	        		  Double latoutput=inputlat+offsetlat;
 	        		  lngoutput=Math.ceil(lngoutput*1000000)/1000000;
 	        		  latoutput=Math.ceil(latoutput*1000000)/1000000;
 	        		  
 	        		  return  lngoutput+","+latoutput+",";
 	        	  }
            	}catch(Exception ex){ }
            
            // A server miss or an unparsable reply ends here.
            return "null";   
         
          }
      
    public String  CdmaNeighbourCellInfo(String olat,String olng){
    	
    	String NeighCellsInfo="";
    	String str_data;
    	
    	try{
    		
    		   Double lat = Double.parseDouble(olat);
    		   Double lng= Double.parseDouble(olng);
               
    		   // A square of ±0.01 degree around the point, edges included.
    		   Double minlat=lat-0.01;
    		   Double maxlat=lat+0.01;
    		   Double minlng=lng-0.01;
    		   Double maxlng=lng+0.01;

               //读取记录数据文件  
     	        FileReader fr=new FileReader(cdmafile);   
     	        BufferedReader br=new BufferedReader(fr);   
     	        StringBuffer rbuffer=new StringBuffer(""); 
     	       
     	        // A line whose field 4 or 5 is not a number throws and ends the scan, keeping the
     	        // matches found before it; a missing file gives "null".
     	        while((str_data=br.readLine()) != null){  

     	        	String[] cellinfo = str_data.split(",");

     	    		Double nlat =  Double.parseDouble(cellinfo[4]);
     	    		Double nlng =  Double.parseDouble(cellinfo[5]);;

     	    		// Each match is followed by "@", so the result ends with "@", and splitting on
     	    		// it gives one cell per piece.
     	    		if (nlat<=maxlat && nlat>=minlat && nlng<=maxlng && nlng>=minlng) 
     	    		  {  NeighCellsInfo=NeighCellsInfo+str_data+"@";}
     	    		
           } 
     	        
     	        br.close();
     	        fr.close(); 
   	} catch (Exception e) {}

    	// No match, or a non-numeric centre, gives "null" instead of an empty string.
    	if (NeighCellsInfo=="")
    		return "null";
    	else
         return	NeighCellsInfo;
    }
    
    public String  GsmNeighbourCellInfo(String olat,String olng,String mnc){
    	
    	String NeighCellsInfo="";
    	String str_data;
    	
    	try{
    		
    		   Double lat = Double.parseDouble(olat);
    		   Double lng= Double.parseDouble(olng);
               
    		   // Half the CDMA box: ±0.005 degree.
    		   Double minlat=lat-0.005;
    		   Double maxlat=lat+0.005;
    		   Double minlng=lng-0.005;
    		   Double maxlng=lng+0.005;

               //读取记录数据文件  
     	        FileReader fr=new FileReader(gsm_neigh_cellfile);   
     	        BufferedReader br=new BufferedReader(fr);   
     	        StringBuffer rbuffer=new StringBuffer(""); 
     	       
     	        while((str_data=br.readLine()) != null){  

     	        	String[] cellinfo = str_data.split(",");

     	    		Double nlat =  Double.parseDouble(cellinfo[5]);
     	    		Double nlng =  Double.parseDouble(cellinfo[6]);
     	    		String _mnc =  cellinfo[0];
     	    				
     	    	  // Field 0 must equal mnc exactly as a string before the position is tested.
     	    	  if  (_mnc.equals(mnc))
     	          { if (nlat<=maxlat && nlat>=minlat && nlng<=maxlng && nlng>=minlng) 
     	    		  {  NeighCellsInfo=NeighCellsInfo+str_data+"@";}
     	          }
           } 
     	        
     	        br.close();
     	        fr.close(); 
   	} catch (Exception e) {}

    	if (NeighCellsInfo=="")
    		return "null";
    	else
         return	NeighCellsInfo;
    }
    
    
    public String RegisterId(String UserId,String days)
    {
    	String result="null";
    	try {
    		  
    	      String myurl1=WebSite+"/CellmapIdRegedit.aspx?id="+UserId+"&days="+days;
    	      CellNetTask cellNetTask = new CellNetTask(myurl1);
    	          
    		  AsyncTask<Void, Void, String> execute = cellNetTask
								.execute();
    		      result = execute.get();
    		
    	 } catch (Exception e) {result="null";}
    	 
         return result;
    }
    
    public String RenewId(String UserId,String days)
    {
    	String result="null";
    	try {
    		  
    	      String myurl1=WebSite+"/CellmapIdRenew.aspx?id="+UserId+"&days="+days;
    	      CellNetTask cellNetTask = new CellNetTask(myurl1);
    	          
    		  AsyncTask<Void, Void, String> execute = cellNetTask
								.execute();
    		      result = execute.get();
    		  
    	 } catch (Exception e) {	e.printStackTrace();result="null";}

      return result;
    }
    
    public void RecordCellTrack(String cellinfo){
    	
    	 // One track file per day, named by the yyyyMMdd pattern in the default time zone. Records
    	 // are appended as given, so cellinfo must carry its own line ending.
    	 SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMdd"); 
    	 String file=sdf.format(new Date());		
    	 write2file("/sdcard/CellMap/track/"+file+".txt", cellinfo);
    }
    
    public String GetCityLac(String city){
    	
    	String result="null";
    	
		try {

			// City names are percent-encoded as GB2312 bytes, while passwords elsewhere use UTF-8.
			String content=URLEncoder.encode(city, "gb2312");
			
			String myurl1=WebSite+"/cellmap_city_lac_api.aspx?city="+content;
 		    // CellReaderNetTask returns the whole multi-line body, or "null" when the request
 		    // fails.
 		    CellReaderNetTask cellReaderNetTask = new CellReaderNetTask(myurl1);
 		    
 		    AsyncTask<Void, Void, String> execute = cellReaderNetTask
 					.execute();
 		    result = execute.get();
 		
		} catch (Exception e1) {}	
		
		return result;
    }
    
    public String GetGsmCityCell(String userid,String pw,String city,String cell)
    {
    	// "error" remains only when this method itself throws, during encoding or while waiting on
    	// get(); a failed request gives "null" from the task.
    	String result="error";
    	
    	try {
    		  String city_fix=URLEncoder.encode(city, "gb2312");
    	      String myurl1=WebSite+"/a_cellmap_city_cell_api.aspx?userid="+userid+"&password="+URLEncoder.encode(pw, "UTF-8")+"&cell="+cell+"&city="+city_fix;
    	      CellReaderNetTask cellReaderNetTask = new CellReaderNetTask(myurl1);
    	      
    	      AsyncTask<Void, Void, String> execute = cellReaderNetTask
    	    			.execute();
    	      result=execute.get();
    	    		  
    	 } catch (Exception e) {}
    	 
        return result;    
    }
    
    public String GetCdmaCityBid(String userid,String pw,String city,String bid)
    {
    	// Same result rules as GetGsmCityCell.
    	String result="error";
    	
    	try {
    		  String city_fix=URLEncoder.encode(city, "gb2312");
    	      String myurl1=WebSite+"/a_cellmap_city_bid_api.aspx?userid="+userid+"&password="+URLEncoder.encode(pw, "UTF-8")+"&bid="+bid+"&city="+city_fix;
    	      CellReaderNetTask cellReaderNetTask = new CellReaderNetTask(myurl1);
    	      
    	      AsyncTask<Void, Void, String> execute = cellReaderNetTask
    	    			.execute();
    	      result=execute.get();
    	    		  
    	 } catch (Exception e) {}
    	 
        return result; 
    }
    
    public String GetCitySidNid(String city)
    {
    	String result="null";
    	
    	try {
		  String content=URLEncoder.encode(city, "gb2312");
	      String myurl1=WebSite+"/cellmap_city_sid_api.aspx?city="+content;
	      CellReaderNetTask cellReaderNetTask = new CellReaderNetTask(myurl1);
	      
	      AsyncTask<Void, Void, String> execute = cellReaderNetTask
	    			.execute();
	      result=execute.get();
	    		  
		 } catch (Exception e) {}

        return result;
    }
    
    
    public String GetGsmLacArea(String Lac)
    {
    	String result="null";
    	
    	try {
		  // The lac is encoded the same way as a city name.
		  String content=URLEncoder.encode(Lac, "gb2312");
	      String myurl1=WebSite+"/cellmap_lac_api.aspx?lac="+content;
	      CellReaderNetTask cellReaderNetTask = new CellReaderNetTask(myurl1);
	      
	      AsyncTask<Void, Void, String> execute = cellReaderNetTask
	    			.execute();
	      result=execute.get();
	    		  
		 } catch (Exception e) {}

        return result;
    }
    
    public String  GetGsmNeighCellInfo_old(String lat,String lng,String mnc)
    {
    	String result="null";
    	
    	try {
	      String myurl1=WebSite+"/cellmap_neigh_cells_detail_api.aspx?mnc="+mnc+"&lat="+lat+"&lng="+lng;
	      CellReaderNetTask cellReaderNetTask = new CellReaderNetTask(myurl1);
	      
	      AsyncTask<Void, Void, String> execute = cellReaderNetTask
	    			.execute();
	      result=execute.get();
	    		  
		 } catch (Exception e) {	}

        return result;
    }
    
    public String  GetGsmNeighCellInfo(String userid,String password,String lat,String lng,String mnc)
    {
    	String result="null";
    	
    		try {
    	      String myurl=WebSite+"/a_cellmap_neigh_cells_detail_api.aspx?userid="+userid+"&password="+URLEncoder.encode(password, "UTF-8")+"&mnc="+mnc+"&lat="+lat+"&lng="+lng;
    	      CellReaderNetTask cellReaderNetTask = new CellReaderNetTask(myurl);
    	      
    	      AsyncTask<Void, Void, String> execute = cellReaderNetTask
    	    			.execute();
    	      result=execute.get();
    	    		  
    		 } catch (Exception e) {	}

            return result;
    }
    
    public String  GetCdmaNeighCellInfo_old(String lat,String lng)
    {
    	String result="null";
    	
    	try {

	      String myurl1=WebSite+"/cellmap_cdma_neigh_cells_api.aspx?lat="+lat+"&lng="+lng;
	      CellReaderNetTask cellReaderNetTask = new CellReaderNetTask(myurl1);
	      
	      AsyncTask<Void, Void, String> execute = cellReaderNetTask
	    			.execute();
	      result=execute.get();
	    		  
		 } catch (Exception e) {	}

        return result;
    }
    
    public String  GetCdmaNeighCellInfo(String userid,String password,String lat,String lng)
    {
    	String result="null";
    	
    	try {

	      String myurl1=WebSite+"/a_cellmap_cdma_neigh_cells_api.aspx?userid="+userid+"&password="+URLEncoder.encode(password, "UTF-8")+"&lat="+lat+"&lng="+lng;
	      CellReaderNetTask cellReaderNetTask = new CellReaderNetTask(myurl1);
	      
	      AsyncTask<Void, Void, String> execute = cellReaderNetTask
	    			.execute();
	      result=execute.get();
	    		  
		 } catch (Exception e) {	}

        return result;
    }
    
    public String  DownloadNeighCellInfo(String lat,String lng,String mnc)
    { 
	   
	   String result="error"; 
	   try{
			   
	   // The reply is split on ";". The loop skips the first and last pieces and treats each inner
	   // one as "lac,cell,...". A "null" reply has one piece, so nothing is written and "ok" is
	   // still returned.
	   String[] cells=GetGsmNeighCellInfo_old(lat,lng,mnc).split(";");	  
	   int len=cells.length;
	   
	  for (int i=1;i<len-1;i++)
	  {
		  String[] cellinfo = cells[i].split(",");
		  String lac=cellinfo[0];
		  String cell=cellinfo[1];

		  // Duplicates are checked by lac and cell only, not by mnc. Each line is appended before
		  // the next check, so a pair repeated within one reply is stored once.
		  String result1=GetGsmCellInfoFromFile(gsm_neigh_cellfile,lac,cell);
		  
		  if (result1.equals("null"))
		  { String _cell=mnc+","+cells[i]+",\r\n";
			write2file(gsm_neigh_cellfile, _cell);
		  }
	  }
	  
	  // Any exception, such as a non-numeric lac thrown from GetGsmCellInfoFromFile, skips this
	  // and returns "error"; lines written before it stay in the file.
	  result="ok";
		  
	 }catch(Exception ex){ ex.printStackTrace();  }
       
	return result;
     
     }
    
   
    
    public static String  UpdateCdmaDataBase(String sid,String nid,String bid,String lat,String lng,String olat,String olng,String address,String radius )
    { 
	   String result="error";   
	   try{

		   // Only the address is GB2312-encoded; the other values go into the query as given. The
		   // raw reply is returned, or "error" when this method throws.
		   String encodedAddress = URLEncoder.encode(address, "gb2312");

     	   String myurl1=WebSite+"/cellmap_update_cdma_data.aspx?sid="+sid+"&nid="+nid+"&bid="+bid+"&lat="+lat+"&lng="+lng+"&olat="+olat+"&olng="+olng+"&address="+encodedAddress+"&radius="+radius;
     	   CellNetTask cellNetTask = new CellNetTask(myurl1);
     	          
     	   AsyncTask<Void, Void, String> execute = cellNetTask
  								.execute();
     	   result = execute.get(); 
     	   
	 }catch(Exception ex){ }
       
	return result;
     
     }
    
    
    public  static String  UpdateGsmDataBase(String mnc,String lac,String cell,String lat,String lng,String olat,String olng,String address,String radius,String source )
    { 
	   String result="error";   
	   try{

		   // Same encoding and result rules as UpdateCdmaDataBase, with mnc and source added.
		   String encodedAddress = URLEncoder.encode(address, "gb2312");
        	 
     	   String myurl1=WebSite+"/cellmap_update_gsm_data.aspx?mnc="+mnc+"&lac="+lac+"&cell="+cell+"&lat="+lat+"&lng="+lng+"&olat="+olat+"&olng="+olng+"&address="+encodedAddress+"&radius="+radius+"&source="+source;
     	   CellNetTask cellNetTask = new CellNetTask(myurl1);
     	          
     	   AsyncTask<Void, Void, String> execute = cellNetTask
  								.execute();
     	   result = execute.get();
     	   
	 }catch(Exception ex){ }
       
	return result;
     
     }
    
    public boolean isConnectingToInternet(Context context) {
        ConnectivityManager connectivity = 
                             (ConnectivityManager) context
                              .getSystemService(Context.CONNECTIVITY_SERVICE);
          if (connectivity != null) {
              NetworkInfo[] info = connectivity.getAllNetworkInfo();
              if (info != null) {
                  // True as soon as any listed network, of any type, is CONNECTED; a missing
                  // manager or list gives false.
                  for (int i = 0; i < info.length; i++) {
                      if (info[i].getState() == NetworkInfo.State.CONNECTED)
                      {
                          return true;
                      }
                  }
              }
          }
          return false;
    }
    
    
    public String  GetShortCell(String cell){
    	
    	String s="";
    	 	
    	try {
		  int cellint=Integer.parseInt(cell);  
		  String str= Integer.toHexString(cellint);
          int str_len=str.length();
          // Keeps the low 16 bits of the cell id by taking the last four hex digits: 12345678 is
          // bc614e, which gives 614e, printed as 24910. An id below 0x1000 has fewer than four hex
          // digits, so substring throws and the result is "".
          s=str.substring(str_len-4);
          s=Integer.valueOf(s,16).toString();
          
		} catch (Exception ex1) {
				s="";	
		}

		return s;
    }
    
    public static boolean getNetWorkInfo(Context cont) {
    	boolean flag = false;
    	try {
    		ConnectivityManager cManager = (ConnectivityManager) cont
    				.getApplicationContext().getSystemService(
    						Context.CONNECTIVITY_SERVICE);
    		if (cManager != null) {
    			// Only the active network is checked, and openUrl makes a real request only when
    			// that network reports available and connected or connecting.
    			NetworkInfo info = cManager.getActiveNetworkInfo();
    			if (info != null && info.isAvailable()
    					&& info.isConnectedOrConnecting()) {
    				flag = openUrl();
    			}
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return flag;
    }

public static boolean openUrl() {
		
		boolean result=false;
		
    	String myString = null;
		try {
			URL url = new URL("HTTP://www.cellsite.example/");
			URLConnection urlCon = url.openConnection();
			// Only connecting is limited, to 1.5 s; the body is then read one byte at a time into
			// a buffer that starts at 50 bytes and grows.
			urlCon.setConnectTimeout(1500);
			InputStream is = urlCon.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);
			ByteArrayBuffer baf = new ByteArrayBuffer(50);
			int current = 0;
			while ((current = bis.read()) != -1) {
				baf.append((byte) current);
			}
			myString = EncodingUtils.getString(baf.toByteArray(), "UTF-8");

			bis.close();
			is.close();

		} catch (Exception e) {
			e.printStackTrace();
			return result;
		}
		
		// True only when the fetched page contains the site's host name; any other page counts as
		// offline.
		if ((myString.indexOf("www.cellsite.example")>-1))
		   result=true;
		
		return result;
	}
    
    public boolean isWifiConnected(Context context) {
        if (context != null) {
        // Returns the getNetWorkInfo check, which looks at the active network of any type; a null
        // context gives false.
        return getNetWorkInfo(context);
        }
        return false;
        }
    
    public  String  UpdateGsmCellInfoMccMnc(int mcc,int mnc,int lac,int cell)
    {
    	String result;
    	
    	try {

    		String myurl1=WebSite+"/cellmap_update_MNC_MCC_api.aspx?mcc="+mcc+"&mnc="+mnc+"&lac="+lac+"&cell="+cell;
    		CellNetTask cellNetTask = new CellNetTask(myurl1);

    		AsyncTask<Void, Void, String> execute = cellNetTask
    				.execute();
    		result = execute.get();
    		// Any reply other than "null", including "error", is reported as "true,". A "null"
    		// reply is returned as it is, and an exception gives "false".
    		if (!result.equals("null"))
    		{ result="true,";}

		 } catch (Exception e) {  result="false";}

        return result;
    }
    
    public String  GetAdInfo()
    {
    	String result="null";
    	
    	try {

    	      String myurl1=WebSite+"/CellmapAdInfo.txt";
    	      CellNetTask cellNetTask = new CellNetTask(myurl1);
    	      
    	      AsyncTask<Void, Void, String> execute = cellNetTask
    	    			.execute();
    	      result=execute.get();
    	    		  
    		 } catch (Exception e) {	}

        return result;
    }
    
    public static String CharCut(String str,int breakAt)
    {
    	String temp ="";
    	int lineLength=breakAt;
    	int line_num=1;
    			
    	// A line break is added after index breakAt only when that character is not a digit, and
    	// breakAt then advances by lineLength; for example CharCut("abcdef", 2) gives
    	// "abc\r\nde\r\nf". A digit at a break index leaves breakAt where it is, so no later break
    	// is added either.
    	for (int i=0;i<str.length();i++)
    	{
    		temp=temp+str.substring(i,i+1);
    		
    		if ((!CellmapManager.isNumeric(str.substring(i,i+1)))&&(i==breakAt))
    		{
    			temp=temp+"\r\n";
    			breakAt=breakAt+lineLength;
    			line_num++;
    		}  		
    	}	
       return temp;
    }
    
    
    public static  boolean isNumeric(String str) {
    	// An empty string has no non-digit and counts as numeric; Character.isDigit also accepts
    	// non-ASCII digits.
    	for (int i = 0; i < str.length(); i++) {
    		if (!Character.isDigit(str.charAt(i))) {
    			return false;
    		}
    	}	
    	return true;
      }

    /**    
    *    
    * @param wgLat
    * @param wgLon
    * @return 偏移好的 经纬度
    */
    public static String FixGpsApi(double wgLat,double wgLon)
    {            
             
        double mgLat, mgLon;
    	
        // Points outside the outOfChina rectangle come back unchanged. The result is "lon,lat",
        // longitude first and not rounded.
        if (outOfChina(wgLat, wgLon)) {           
        	return wgLon+","+wgLat;
        }
        // Offsets are computed at (lon − 105, lat − 35) by the series in transformLat and
        // transformLon.
        double dLat = transformLat(wgLon - 105.0, wgLat - 35.0);           
        double dLon = transformLon(wgLon - 105.0, wgLat - 35.0); 
        double radLat = wgLat / 180.0 * pi; 
        double magic = Math.sin(radLat);            
        magic = 1 - ee * magic * magic;           
        double sqrtMagic = Math.sqrt(magic);           
        // These two lines turn the series values into degrees: dLat is divided by the meridian
        // radius of curvature at radLat, and dLon by the radius of the parallel,
        // semiMajorAxis/sqrtMagic·cos(radLat), each scaled by 180/pi.
        dLat = (dLat * 180.0) / ((semiMajorAxis * (1 - ee)) / (magic * sqrtMagic) * pi);           
        dLon = (dLon * 180.0) / (semiMajorAxis / sqrtMagic * Math.cos(radLat) * pi);        
	       
        mgLat = wgLat + dLat;           
        mgLon = wgLon + dLon;    
        
        return mgLon+","+mgLat;
    }
    
    static Boolean outOfChina(double lat, double lon) {
        	// A plain rectangle test on longitude 72.004–137.8347 and latitude 0.8293–55.8271,
        	// with the edges counting as inside.
        	if (lon < 72.004 || lon > 137.8347)
            	return true;
        	if (lat < 0.8293 || lat > 55.8271) 
            	return true;
        	return false;
        } 
    
    static double transformLat(double x, double y) { 
            // A polynomial plus sine terms in x and y, which FixGpsApi passes as offsets from
            // longitude 105 and latitude 35; transformLon has the same shape with other
            // coefficients.
            double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x)); 
            ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
            ret += (20.0 * Math.sin(y * pi) + 40.0 * Math.sin(y / 3.0 * pi)) * 2.0 / 3.0;
            ret += (160.0 * Math.sin(y / 12.0 * pi) + 320 * Math.sin(y * pi / 30.0)) * 2.0 / 3.0;           
            return ret; 
           } 
    
    static double transformLon(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0; 
        ret += (20.0 * Math.sin(x * pi) + 40.0 * Math.sin(x / 3.0 * pi)) * 2.0 / 3.0; 
        ret += (150.0 * Math.sin(x / 12.0 * pi) + 300.0 * Math.sin(x / 30.0 * pi)) * 2.0 / 3.0;
        return ret; 
       }
    
    public static Bitmap getBitMap(String text1,String text2,int color) {  
    	
    	Bitmap bitmap= BitmapDescriptorFactory
		   .fromResource(R.drawable.custom_info_bubble).getBitmap(); 
    	// Resource bitmaps are immutable and a Canvas needs a mutable bitmap, so the text is drawn
    	// on a mutable ARGB_8888 copy.
    	bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);

        Canvas canvas= new Canvas(bitmap);
        TextPaint textPaint = new TextPaint();  
        textPaint.setTextSize(20);
        textPaint.setColor(color);
        
        //画出内容的起点
        canvas.drawText(text1,5,22, textPaint); 
        // Two lines of size-20 text at x 5 with baselines 22 and 45; anything beyond the bubble's
        // edges is not drawn.
        canvas.drawText(text2,5,45, textPaint);
        
        return bitmap;  
     }  
    
    public static Bitmap getCellBitMap(String text1,String text2,int color) {  
    	
    	Bitmap bitmap= BitmapDescriptorFactory
		   .fromResource(R.drawable.cell).getBitmap(); 
        
    	// Copied to make it mutable, as in getBitMap.
    	bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);

        Canvas canvas= new Canvas(bitmap);
        TextPaint textPaint = new TextPaint();  
        textPaint.setTextSize(20);
        textPaint.setColor(color);
        
        return bitmap;  
     }  
    
    public static Bitmap getBitmapFromViewOnBackground(View v) {

        // The view must already have a non-zero size, because createBitmap rejects a zero width or
        // height. RGB_565 has no alpha, so a white fill stands in for a missing background.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.RGB_565);
        Canvas c = new Canvas(b);

        v.layout(v.getLeft(), v.getTop(), v.getRight(),
                v.getBottom());
        Drawable bgDrawable = v.getBackground();
        if (bgDrawable != null)
            bgDrawable.draw(c);
        else
            c.drawColor(Color.WHITE);
        v.draw(c);
        
        return b;
    }
    
    public static Bitmap getBitmapFromView(View addViewContent ) {

        addViewContent.setDrawingCacheEnabled(true);
        // Measured with UNSPECIFIED specs, so the view takes its natural size, and laid out at
        // 0,0; this lets a view that was never attached to a window be rendered.
        addViewContent.measure(View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0 ,View.MeasureSpec.UNSPECIFIED));
        addViewContent.layout(0, 0, addViewContent.getMeasuredWidth(), addViewContent.getMeasuredHeight());
        addViewContent.buildDrawingCache();
        Bitmap cacheBitmap = addViewContent.getDrawingCache();
        return Bitmap.createBitmap(cacheBitmap );

    }
    
    /**
     * 本机的设备号。Android 10 起普通应用拿不到时（异常或空），用本次安装生成并保存的随机号代替。
     */
    public static String getDeviceId(Context context) {
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            id = tm.getDeviceId();
        } catch (Exception e) { }
        // A null or empty id, or an exception, falls back to the stored install id. The first time
        // none exists, a random UUID without dashes (32 hex digits) is stored with commit, which
        // writes synchronously, so later calls return the same id until the app data is cleared.
        if (id == null || id.length() == 0) {
            SharedPreferences sp = context.getSharedPreferences("device_info", Context.MODE_PRIVATE);
            id = sp.getString("install_id", "");
            if (id.length() == 0) {
                id = UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString("install_id", id).commit();
            }
        }
        return id;
    }
    
    public static String getNowTime() {
        // Local time in the default time zone, on a 24-hour clock.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date());
    }
    
    /**
     * Writes the bitmap as a JPEG at quality 80 to CellMap/ScreenShot/<picName>.jpg under external
     * storage. An existing file with that name is overwritten. It returns a FileProvider content
     * Uri, or null if writing fails.
     */
    public static Uri saveBitmap(Bitmap bm, String picName, Context context) {
        try {
            String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/CellMap/ScreenShot/" + picName + ".jpg";
            File f = new File(dir);
            // Parent directories are created only when the file does not exist yet, so the first
            // screenshot also creates the folder.
            if (!f.exists()) {
                f.getParentFile().mkdirs();
                f.createNewFile();
            }
            FileOutputStream out = new FileOutputStream(f);
            bm.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.flush();
            out.close();
            Uri file_uri = Uri.fromFile(f);
            // The authority string must match the FileProvider declared in the manifest, and this
            // path must be covered by that provider's paths. Otherwise getUriForFile throws, and
            // that exception is not one of the two caught below.
            return FileProvider.getUriForFile(context,"com.sollenia.cellmap.sydedex.fileProvider", f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } 
        return null;
    }
    
}
