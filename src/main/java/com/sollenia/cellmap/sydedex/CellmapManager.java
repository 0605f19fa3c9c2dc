/*
 * Looks up where the current GSM or CDMA cell tower is and what its street address is. Results are
 * cached as comma-separated records in text files on external storage, and a web host is called
 * over HTTP GET for lookups, uploads, login and ID registration. A lookup tries the local file
 * first, then, for CDMA only, the coordinates the handset reports, then the web services. Web
 * results are appended to the file so the next lookup is answered locally. Most methods swallow
 * exceptions and report failure by returning the literal string "null". InitCellmapFolder should
 * run before any write, because FileWriter creates no directories.
 */
package com.sollenia.cellmap.sydedex;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.widget.Toast;

import com.sydedex.mapapi.core.GeoPoint;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基站信息检索、坐标纠偏、本地文件读写及WEB服务调用
 */
 public class CellmapManager {

	    /**
	     * GSM cache, one record per line in the form
	     * g,lac,cell,field3,field4,fixedLat,fixedLng,address, as built by
	     * GsmCellInfoFromMyWebSite.
	     */
	    private String gsmfile = "/sdcard/CellMap/CellmapGsmDataBase.txt";
	    /**
	     * CDMA cache, one record per line in the form
	     * c,sid,nid,bid,lat,lng,fixedLat,fixedLng,address, as built by CdmaCellInfoFromAndroidApi
	     * or GetCdmaCellLocation.
	     */
	    private String cdmafile = "/sdcard/CellMap/CellmapCdmaDataBase.txt";
	    
	    /**
	     * Base URL for every web call in this class except GsmCellInfoFromAaa2011, which has its
	     * own host hard-coded, and the second login attempt.
	     */
	    private String WebSite="http://primary.example";
	    /**
	     * Read only by login, as the host for its second attempt.
	     */
	    private String WebSite2011="http://backup.example";
	    
	    /**
		 * @param context
		 * @group gsm
		 * @function 获得GSM基站信息
		 */
	    //获得GSM基站信息
	    public String GetGsmCellLocation(Context context){
	    	// Stays "null" when the phone is not GSM, no cell location is available, or the lookup
	    	// has no address field.
	    	String cellinfo="null";
			TelephonyManager tm = (TelephonyManager)context.getSystemService(context.TELEPHONY_SERVICE);
			//Get GSM cellinfo
			if(tm.getPhoneType()==TelephonyManager.PHONE_TYPE_GSM && tm.getCellLocation()!=null){
				GsmCellLocation cell_location = (GsmCellLocation)tm.getCellLocation();
				int lac = cell_location.getLac();
				int cellid = cell_location.getCid();
				// GetGsmCellInfo returns a whole cache record, and field 7 of that record is the
				// address. For lac 9520 and cid 3841 the result is "9520-3841, " followed by the
				// address.
				String[] datas2=this.GetGsmCellInfo(Integer.toString(lac), Integer.toString(cellid)).split(",");
				// a failed lookup answers "null", which has no address field
				if(datas2.length>7){cellinfo=lac+"-"+cellid+", "+datas2[7];}
			}
			return cellinfo;
	    }
	    
	    /**
		 * @param context
		 * @return cdma_cellLocation
		 * @group cdma
		 * @function 获得CDMA基站信息
		 */
	    //获得CDMA基站信息
	    public String GetCdmaCellLocation(Context context){
	    	// Stays "null" unless the phone type is CDMA and a cell location exists.
	    	String cellinfo="null";
			TelephonyManager tm = (TelephonyManager)context.getSystemService(context.TELEPHONY_SERVICE);
			//Get CDMA cellinfo
			if(tm.getPhoneType()==TelephonyManager.PHONE_TYPE_CDMA && tm.getCellLocation()!=null){
				CdmaCellLocation Cdmacell_location = (CdmaCellLocation)tm.getCellLocation();
				int nid1 = Cdmacell_location.getNetworkId();
				int sid1 = Cdmacell_location.getSystemId();
				int bid1 = Cdmacell_location.getBaseStationId();
				String nid=Integer.toString(nid1);
				String bid=Integer.toString(bid1);
				String sid=Integer.toString(sid1);	
				//1. check CDMA-DBs in phone folder
				cellinfo=CdmaCellInfoFromFile(cdmafile,sid,nid,bid);
				if(cellinfo=="null"){
					//2. check android api
					cellinfo=CdmaCellInfoFromAndroidApi(context);
					if(cellinfo=="null")
					{
						//3. check web query
						cellinfo=CdmaCellInfoFromLbs2011(sid,nid,bid);
						// The web answer is wrapped into the same record layout the other sources
						// produce, c,sid,nid,bid,..., so that index 4 and 5 below are the latitude
						// and longitude and index 8 is the address.
						if(cellinfo!="null"){cellinfo="c,"+sid+","+nid+","+bid+","+cellinfo+"\r\n";}
					}
					//data handling begin		
					if(cellinfo!="null"){
						// This split assumes a full record. A shorter web answer makes temp[8]
						// throw ArrayIndexOutOfBoundsException, which is not caught here.
						String[] temp=cellinfo.split(",");
						//step 1. update cdma datasource for next use
						this.CdmaDataSourceUpdate(sid, nid, bid,temp[4],temp[5]);
						//step 2. store data in local file
						if(!"null".equals(temp[8])){write2file(cdmafile,cellinfo);}
					}
					//data handling end
				}
			}	
			return cellinfo;
	    }
	    
	    /**
		 * @param context
		 * @return cdma_cellLocation
		 * @group cdma
		 * @function 获得CDMA基站信息
		 */
	    //获得CDMA基站信息(Android API返回的基站坐标)
	    public String CdmaCellInfoFromAndroidApi(Context context){
	    	String result="null";
	    	try{
	    		// This repeats the cast done by the caller. On a non-CDMA phone, or with no
	    		// location, the cast or the null access throws, and the catch turns that into
	    		// "null".
	    		TelephonyManager tm = (TelephonyManager)context.getSystemService(context.TELEPHONY_SERVICE);
				CdmaCellLocation Cdmacell_location = (CdmaCellLocation)tm.getCellLocation();
				int c_nid = Cdmacell_location.getNetworkId();
				int c_sid = Cdmacell_location.getSystemId();
				int c_bid = Cdmacell_location.getBaseStationId();
				// 基站坐标以1/4秒为单位,除以14400换算为度
				double tlat=(double)Cdmacell_location.getBaseStationLatitude()/14400.00;
				// Rounds up to six decimals: 22.5431234 becomes 22.543124, while -1.2345678
				// becomes -1.234567, because ceil moves toward zero for negatives.
				tlat=Math.ceil(tlat*1000000.00)/1000000.00;
				double tlng=(double)Cdmacell_location.getBaseStationLongitude()/14400.00;
				tlng=Math.ceil(tlng*1000000.00)/1000000.00;
				// fixlatlngNew answers "lng,lat," with longitude first, which is why index 1 is
				// read as latitude and index 0 as longitude below.
				String fixll=fixlatlngNew(tlat+"",tlng+"");
				if(fixll!="null")
				{
					String CdmaCellInfo="";
					String[] tempfixll=fixll.split(",");
					String fix_lat=tempfixll[1];
					String fix_lng=tempfixll[0];
					String address=geocodeAddr(fix_lat,fix_lng);
					// Keeps both the raw handset coordinates (fields 4 and 5) and the corrected
					// ones (fields 6 and 7), so that CdmaNeighbourCellInfo can search on the raw
					// pair.
					CdmaCellInfo="c,"+c_sid+","+c_nid+","+c_bid+","+tlat+","+tlng+","+fix_lat+","+fix_lng+","+address+","+"\r\n";
					// Only a record that has an address is returned, so the caller falls through
					// to the web query when geocoding fails.
					if(address!= "null"){result=CdmaCellInfo;}
				}
	    	}catch(Exception ex){}
			return result;
	    }

	    
	    /**
		 * @param lac,cell
		 * @return 
		 * @group gsm
		 * @function 检索GSM基站信息
		 */
	    //检索GSM基站信息
	    public String GetGsmCellInfo(String lac,String cell){
	    	String cellinfo="";
	    	// The cached line is returned as read, without its line break, while a web result
	    	// still ends in "\r\n".
	    	cellinfo=GetGsmCellInfoFromFile(gsmfile,lac,cell);
	    	if(cellinfo=="null"){
	    		cellinfo=GsmCellInfoFromMyWebSite(lac,cell);
	    		// Field 7 is the address slot of a GSM record, and a record without an address is
	    		// returned but not cached.
	    		if(cellinfo!="null" && !"null".equals(cellinfo.split(",")[7]))
				{
					//Data handling begins here 
					write2file(gsmfile,cellinfo);
					//Data handling ends here 
				}
	    	}
	    	return cellinfo;
	    }
	    
	    //创建指定的文件夹
	    public boolean CreatFolder(String strFolder) {
	       	// mkdir creates only the last path element, so the parent must already exist.
	       	File file = new File(strFolder);
	       	if (file.exists()) { return true;  }
	       	else {  return file.mkdir(); }
	    }
	    
	    /**
		 * @group file system
		 * @function 创建存储文件夹
		 */
	    //创建初始文件夹
	    public boolean InitCellmapFolder(){
	    	// The parent is created first, because CreatFolder cannot create the track folder
	    	// without it. The method reports true whatever the mkdir results were.
	    	CreatFolder("/sdcard/CellMap");
	    	CreatFolder("/sdcard/CellMap/track");
	    	return true;
	    }
	    
	    /**
		 * @group web service
		 * @function 初始化app数据提示
		 */
	    public String InitAboutViewInfoFromLbs2011(){
	    	InputStream stream1=null;
	    	String result="";
			try{	
				String myurl1 = WebSite+"/Cellmap4AndroidInitAboutView.aspx";
				URL url1=new URL(myurl1);
				HttpURLConnection conn1 = (HttpURLConnection)url1.openConnection();
				conn1.setDoInput(true); 
				conn1.setConnectTimeout(10000); 
				conn1.setRequestMethod("GET"); 
				conn1.setRequestProperty("accept", "*/*"); 
				conn1.connect(); 
				// The response is read into one 102400-byte buffer, and anything longer is cut off
				// at that size.
				int bufferSize=1024*100; 
				stream1 = conn1.getInputStream(); 
				byte[] data2 = new byte[bufferSize]; 
				int length = stream1.read(data2); 
				// Keeps reading until the stream ends or the buffer is full (a zero-length read
				// returns 0). An empty body leaves length at -1, so the String constructor throws
				// and the catch returns "null".
				for (int n; length > 0 && (n = stream1.read(data2, length, data2.length - length)) > 0; ) length += n;
				// The bytes are decoded with the platform default charset.
				result= new String(data2,0,length); 
				conn1.disconnect();stream1.close();
			}catch (Exception ex){
				result="null";
			}
			return result;
	    }
	    
	    
	    /**
		 * @group web service
		 * @function 从web获得GSM坐标信息
		 */
	    //从web获得GSM坐标信息
	    public String GsmCellInfoFromMyWebSite(String lac,String cellid){
	    	String s="";
	    	try{
	    		// The backup service is asked only when the primary one reports failure with
	    		// "null".
	    		String cellinfo= GsmCellInfoFromLbs2011(lac,cellid);
	    		if(cellinfo=="null")
	    		{cellinfo= this.GsmCellInfoFromAaa2011(lac,cellid);}
		    	// A failure from both services leaves the single field "null", so the index 2
		    	// below throws and the catch returns "null".
		    	String[] tempfixll=cellinfo.split(",");	
				// Fields 2 and 3 of the reply are used as the corrected latitude and longitude,
				// rounded up to six decimals, and they are what gets geocoded.
				Double lat_fix1=Math.ceil(Double.parseDouble(tempfixll[2])*1000000)/1000000;
				Double lng_fix1=Math.ceil(Double.parseDouble(tempfixll[3])*1000000)/1000000;
				String lat_fix=Double.toString(lat_fix1);
				String lng_fix=Double.toString(lng_fix1);
				//3. search address
				String address=geocodeAddr(lat_fix,lng_fix);
				// Falls back to the server address service, passing reply fields 0 and 1 as
				// latitude and longitude. Its result carries a " <B>" marker, where geocodeAddr
				// uses " <G>".
				if(address=="null"){address=this.GetBaiduAddress(tempfixll[0], tempfixll[1]);}
				// The record ends in ",\r\n", so it can be appended to the cache file directly and
				// split without losing the address as the last field.
				s="g,"+lac+","+cellid+","+tempfixll[0]+","+tempfixll[1]+","+lat_fix+","+lng_fix+","+address+","+"\r\n";
	    	}catch(Exception ex){
	    		ex.printStackTrace();
	    		s="null";
	    	}
	    	return s;
	    }
	    
	    
	   

	    /**
		 * @group web service
		 * @function 从web获得GSM坐标信息
		 */
	    //从web获得GSM坐标信息
	    public String GsmCellInfoFromLbs2011(String lac,String cellid){
	    	InputStream stream1=null;
	    	String result=null;
			try{	
					// Returns the raw comma-separated reply for the given lac and cell.
					// GsmCellInfoFromMyWebSite expects at least four fields in it.
					String myurl1 = WebSite+"/cellmap_gsm2gps_by_google_mobile_api.aspx?lac="+lac+"&cell="+cellid;
					URL url1=new URL(myurl1);
					HttpURLConnection conn1 = (HttpURLConnection)url1.openConnection();
					conn1.setDoInput(true); 
					conn1.setConnectTimeout(10000); 
					conn1.setRequestMethod("GET"); 
					conn1.setRequestProperty("accept", "*/*"); 
					conn1.connect(); 
					int bufferSize=1024*100; 
					stream1 = conn1.getInputStream(); 
					byte[] data2 = new byte[bufferSize]; 
					int length = stream1.read(data2); 
					for (int n; length > 0 && (n = stream1.read(data2, length, data2.length - length)) > 0; ) length += n;
					result= new String(data2,0,length); 
					conn1.disconnect();stream1.close();
			}catch (Exception ex){
				result="null";
			}
			return result;
	    }

	    /**
		 * @group web service
		 * @function 从web获得GSM坐标信息
		 */
	    //从web获得GSM坐标信息
	    public String GsmCellInfoFromAaa2011(String lac,String cellid){
	    	InputStream stream1=null;
	    	String result=null;
			try{	
					// Same request as GsmCellInfoFromLbs2011, sent to a fixed backup host instead
					// of WebSite.
					String myurl1 = "http://backup.example/cellmap_gsm2gps_by_google_mobile_api.aspx?lac="+lac+"&cell="+cellid;
					URL url1=new URL(myurl1);
					HttpURLConnection conn1 = (HttpURLConnection)url1.openConnection();
					conn1.setDoInput(true); 
					conn1.setConnectTimeout(10000); 
					conn1.setRequestMethod("GET"); 
					conn1.setRequestProperty("accept", "*/*"); 
					conn1.connect(); 
					int bufferSize=1024*100; 
					stream1 = conn1.getInputStream(); 
					byte[] data2 = new byte[bufferSize]; 
					int length = stream1.read(data2); 
					for (int n; length > 0 && (n = stream1.read(data2, length, data2.length - length)) > 0; ) length += n;
					result= new String(data2,0,length); 
					conn1.disconnect();stream1.close();
			}catch (Exception ex){
				result="null";
			}
			return result;
	    }
	    
	    
	    /**
		 * @param file,lac,cell
		 * @return 
		 * @group gsm 
		 * @function 从文件检索GSM基站信息
		 */
	    //从文件检索GSM基站信息
	    public String GetGsmCellInfoFromFile(String file,String lac,String cell){
	    	String result="null";
	      	// These are parsed outside the try, so a non-numeric lac or cell throws
	      	// NumberFormatException to the caller instead of returning "null".
	      	int lac_input = Integer.parseInt(lac);
	      	int cell_input = Integer.parseInt(cell);
	      	try{
	      		FileReader fr = new FileReader(file);
	      		BufferedReader br = new BufferedReader(fr);
	      		StringBuffer buf = new StringBuffer("");
	      		String str_data ;
	      		// Lines are compared numerically on fields 1 and 2, so "0123" matches 123, and the
	      		// first match wins over any later duplicate.
	      		while((str_data=br.readLine()) != null) {
	        		String[] laccell=str_data.split(",");
	        		String s=laccell[1];
	        		String s1=laccell[2];
	        		// A line that is too short or not numeric throws, which ends the whole scan:
	        		// any matches after it are never reached and "null" is returned.
	        		int lac_num = Integer.parseInt(laccell[1]);
	        		int cell_num = Integer.parseInt(laccell[2]);  
	        		if(lac_input==lac_num && cell_input==cell_num)
	        		{	
	        			result=str_data;
	        			break;
	        		}
	      		}
	      		br.close();
	      		fr.close();
	      	}catch(Exception e){} 
			return result;
	    }
	    
	    /**
			 * @param file,sid,nid,bid
			 * @return result
			 * @group cdma
			 * @function 从文件检索CDMA基站信息
	    */
		//从文件检索CDMA基站信息
	    public String CdmaCellInfoFromFile(String file,String sid,String nid,String bid){
	    	String result="null";
	    	try{
	    		int sid_input = Integer.parseInt(sid);
	    		int nid_input = Integer.parseInt(nid);
	    		int bid_input = Integer.parseInt(bid);
				FileReader fr = new FileReader(file);
				BufferedReader br = new BufferedReader(fr);
				StringBuffer buf = new StringBuffer("");
				String str_data ;
				while((str_data=br.readLine()) != null) {
					String[] sid_nid_bid=str_data.split(",");
					int sid_num = Integer.parseInt(sid_nid_bid[1]);
		    		int nid_num = Integer.parseInt(sid_nid_bid[2]);
		    		int bid_num = Integer.parseInt(sid_nid_bid[3]);
					// All three ids must match. The exception is a caller passing sid and nid as
					// -1, which the next branch treats as a wildcard that matches on bid alone.
					if(bid_input==bid_num && sid_input==sid_num && nid_input==nid_num)
		    		{	
		    			result=str_data;
		    			break;
		    		}
		    		else if(bid_input==bid_num && sid_input==-1 && nid_input==-1) {	
		    			result=str_data;
		    			break;
		    		}
		      	}
		      	br.close();
		      	fr.close();
	    	}catch(Exception e){} 
	    	return result;
	    }
	    /**
	  	 * @param sid,nid,bid
	  	 * @return result
	  	 * @group cdma
	  	 * @function 从web获得CDMA基站信息
	  	 */
	  	//从web获得CDMA基站信息
	  	public String CdmaCellInfoFromLbs2011(String sid,String nid,String bid){
	  		String result="null";
	  		try{
	  			// The reply is expected to be the lat,lng,fixedLat,fixedLng,address part of a CDMA
	  			// record, without the leading ids, which GetCdmaCellLocation adds.
	  			String myurl1 = WebSite+"/CellMap4Android4CdmaCell2gps.aspx?sid="+sid+"&nid="+nid+"&bid="+bid;
	  			URL url1=new URL(myurl1);
	  			HttpURLConnection conn1 = (HttpURLConnection)url1.openConnection();
	  			conn1.setDoInput(true); 
	  			conn1.setConnectTimeout(10000); 
	  			conn1.setRequestMethod("GET"); 
	  			conn1.setRequestProperty("accept", "*/*"); 
	  			conn1.connect();  
	  			int bufferSize=1024*100;
	  			InputStream stream1 = conn1.getInputStream(); 
	  			byte[] data2 = new byte[bufferSize]; 
	  			int length = stream1.read(data2); 
	  			// As elsewhere, the reply is limited to 102400 bytes. An empty reply throws in the
	  			// String constructor below and leaves result as "null".
	  			for (int n; length > 0 && (n = stream1.read(data2, length, data2.length - length)) > 0; ) length += n;
	  			conn1.disconnect();stream1.close();
	  			result = new String(data2,0,length); 
	  		}catch(Exception e){}
	  		return result;
	  	}
	  	
	    public void uploadcdma2web(String sid,String nid,String bid,String DeviceId){
	    	InputStream stream1=null;
			try{ 
				String myurl1 = WebSite+"/CellmapCdmaRecord.aspx?sid="+sid+"&nid="+nid+"&bid="+bid+"&DeviceId="+DeviceId;
				URL url1=new URL(myurl1);
				HttpURLConnection conn1 = (HttpURLConnection)url1.openConnection();
				conn1.setDoInput(true); 
				conn1.setConnectTimeout(10000); 
				conn1.setRequestMethod("GET"); 
				conn1.setRequestProperty("accept", "*/*"); 
				conn1.connect(); 
				// getInputStream is what actually sends the GET request. The response body is
				// never read, so the call only reports the ids to the server.
				stream1 = conn1.getInputStream(); 
				conn1.disconnect();stream1.close();
			}catch(Exception e){}
	    }
	    
	    /**
		 * @param SimOperatorName, DeviceId, lac, cellid
		 * @return nothing
		 * @group gsm
		 * @function 把GSM元基本信息上传到Web服务器
		 */
	    //把GSM元基本信息上传到Web服务器
	    public void upload2web(String SimOperatorName, String DeviceId,String lac,String cellid){
			InputStream stream1=null;
			try{ 
				String myurl1 = WebSite+"/CellmapGsmRecord.aspx?SimOperatorName="+SimOperatorName+"&lac="+lac+"&cell="+cellid+"&DeviceId="+DeviceId;
				URL url1=new URL(myurl1);
				HttpURLConnection conn1 = (HttpURLConnection)url1.openConnection();
				conn1.setDoInput(true); 
				conn1.setConnectTimeout(10000); 
				conn1.setRequestMethod("GET"); 
				conn1.setRequestProperty("accept", "*/*"); 
				conn1.connect(); 
				// Fire-and-forget: the reply is ignored and every failure is swallowed.
				stream1 = conn1.getInputStream(); 
				conn1.disconnect();stream1.close();
			}catch(Exception e){}
	    }
	    
	    /**
		 * @param o_lat,o_lng
		 * @return 
		 * @group web service
		 * @function 坐标纠偏调用函数
		 */
	    //坐标纠偏调用函数
	    public String fixlatlng(String o_lat,String o_lng){
	    	InputStream stream1=null;
	    	String s="null";
	    	try{	
				// Expects the reply as "lng,lat" for the point given. fixlatlngNew calls this only
				// with grid-rounded coordinates.
				String myurl1 = WebSite+"/gps2mar4cellmap4android.aspx?id=1000&lng="+o_lng+"&lat="+o_lat;
				URL url1=new URL(myurl1);
				HttpURLConnection conn1 = (HttpURLConnection)url1.openConnection();
				conn1.setDoInput(true); 
				conn1.setConnectTimeout(10000); 
				conn1.setRequestMethod("GET"); 
				conn1.setRequestProperty("accept", "*/*"); 
				conn1.connect(); 
				int bufferSize=1024*100; 
				stream1 = conn1.getInputStream(); 
				byte[] data2 = new byte[bufferSize]; 
				int length = stream1.read(data2); 
				for (int n; length > 0 && (n = stream1.read(data2, length, data2.length - length)) > 0; ) length += n;
				s= new String(data2,0,length); 
				conn1.disconnect();stream1.close();
				}catch (Exception e){ s = "null" ; }
				return s;
		}
	    /**
		 * @param file,data_str
		 * @return 
		 * @group mobile api
		 * @function 手机数据存储函数
		 */
	    //手机数据存储函数
	    public void write2file(String file,String data_str){
	    	try{
	    		// Opens in append mode, so callers must supply their own "\r\n". A missing folder
	    		// or any write error is silently ignored.
	    		FileWriter fw = new FileWriter(file, true);
	    		fw.write(data_str);
	    		fw.close();
	    	}catch(Exception e){ }
	    }
	    
	    /**
		 * @param data_str
		 * @return 
		 * @group mobile api
		 * @function 手机数据存储函数
		 */
	    //手机数据存储函数
	    public void SearchRecord2file(String data_str){
	    	try{
	    		// Opens without append, so each call replaces the previous log content.
	    		FileWriter fw = new FileWriter("/sdcard/Android/data/cellmaplog.ini",false);
	    		fw.write(data_str);
	    		fw.close();
	    	}catch(Exception e){ }
	    }
	    
	    /**
		 * @return 
		 * @group mobile api
		 * @function 读取log信息
		 */
	    public String LoadSearchRecordFromFile(){
	    	String s;
	    	try{
	    		FileReader fr = new FileReader("/sdcard/Android/data/cellmaplog.ini");
	    		BufferedReader br = new BufferedReader(fr);
	    		StringBuffer buf = new StringBuffer("");
	    		// Only the first line is returned. A missing file gives the string "null", but an
	    		// empty file gives a Java null from readLine.
	    		s=br.readLine();
	    		br.close();
	    		fr.close(); 
	    	}catch(Exception e){s="null"; }
	    	return s;
	    }
	    
	    /**
		 * @param encoded
		 * @return poly(List<GeoPoint>)
		 * @group googlemapapi
		 * @function 解析Google的编码折线用以解析轨迹数据
		 */
	    public List<GeoPoint> decodePoly(String encoded) {

	        List<GeoPoint> poly = new ArrayList<GeoPoint>();
	        // Decodes the encoded-polyline format. Each value is a run of 5-bit groups stored as
	        // characters offset by 63, and bit 0x20 marks that more groups follow.
	        int index = 0, len = encoded.length();
	        int lat = 0, lng = 0;
	        while (index < len) {
	            int b, shift = 0, result = 0;
	            do {
	                // The scan has no bounds check, so a string that ends in the middle of a value
	                // throws StringIndexOutOfBoundsException.
	                b = encoded.charAt(index++) - 63;
	                result |= (b & 0x1f) << shift;
	                shift += 5;
	            } while (b >= 0x20);
	            // Undoes the sign folding: 'A' (65) gives b=2, result=2, delta +1, while '@' (64)
	            // gives result=1 and ~0 = -1. A '?' gives delta 0.
	            int dlat = (((result & 1) != 0) ? ~(result >> 1) : (result >> 1));
	            // Each value is a delta that is added to the running total, so every point depends
	            // on all the points before it.
	            lat += dlat;
	            shift = 0;
	            result = 0;
	            do {
	                b = encoded.charAt(index++) - 63;
	                result |= (b & 0x1f) << shift;
	                shift += 5;
	            } while (b >= 0x20);
	            int dlng = (((result & 1) != 0) ? ~(result >> 1) : (result >> 1));
	            lng += dlng;
	            // Totals are in units of 1e-5 degrees. Multiplying by 10 here turns a total of 1
	            // (0.00001 degrees) into 10 for GeoPoint.
	            GeoPoint p = new GeoPoint(
	                    (int) ( ( ((double) lat / 1E5) * 1E6)),
	                    (int) ( ( ((double) lng / 1E5) * 1E6)));
	            poly.add(p);
	        }
	        return poly;
	    }
	    
	    /**
		 * @param start_lat,start_lng,end_lat,end_lng
		 * @return poly(List<GeoPoint>)
		 * @group googlemapapi
		 * @function 解析Google的xml数据用以解析轨迹数据
		 */
	    public List<GeoPoint>  GetPathPoints(double start_lat,double start_lng,double end_lat,double end_lng){
	    	// Asks the public Google Directions service for a walking route as XML.
	    	String url = "http://maps.google.com/maps/api/directions/xml?origin="+start_lat+","+start_lng+"&destination="+end_lat+","+end_lng+"&sensor=false&mode=walking";
	    	HttpGet get = new HttpGet(url);
	    	String strResult="";
	    	List<GeoPoint> list=null;
	    	try {
		    	HttpParams httpParameters= new BasicHttpParams();
		        // Only the connection timeout is set, so a server that accepts the connection but
		        // answers slowly is not limited by it.
		        HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);
		        
	    		HttpClient httpclient = new DefaultHttpClient(httpParameters);
	     		HttpResponse httpResponse= httpclient.execute(get);
	     		if (httpResponse.getStatusLine().getStatusCode()== 200){
	     			 strResult =EntityUtils.toString(httpResponse.getEntity());
	     		}
	     	} catch (Exception e){
	     		// Returns null, not an empty list, on any network failure. A non-200 status leaves
	     		// strResult empty and also ends in null below.
	     		return list;
	     	}
	     	if ((-1 !=strResult.indexOf("<status>OK</status>")) ){
	 			// Searches for the points element after overview_polyline, so that the per-step
	 			// polylines appearing earlier in the XML are skipped.
	 			int pos =strResult.indexOf("<points>", strResult.indexOf("<overview_polyline>")+1);
	 			int pos2 =strResult.indexOf("</points>", pos);
	 			// The +8 skips the eight characters of "<points>" so that only the encoded text is
	 			// decoded.
	 			strResult =strResult.substring(pos+8, pos2);
	 			list = decodePoly(strResult);
	 			return list;
	 		} 
	     	else{
	     		return list;
	     	}
	    }
	    
		public String geocodeAddr1(String latitude,String longitude) {
			String addr = "null";
			// build api call url
			String url = String.format(
					"http://ditu.google.cn/maps/geo?output=csv&key=abcdef&q=%s,%s", latitude,longitude);
			URL myURL = null;
			try {
				myURL = new URL(url);
			} catch (MalformedURLException e) {
				return addr;
			}
			// send http request to geocode the address
			URLConnection httpsConn;
			try {
				httpsConn = (URLConnection) myURL.openConnection();
				if (httpsConn != null) {
					InputStreamReader insr = new InputStreamReader(
							httpsConn.getInputStream(), "UTF-8");
					BufferedReader br = new BufferedReader(insr);
					String data = null;
					if ((data = br.readLine()) != null) {
						// parse the response string
						String[] retList = data.split(",");
						// A CSV reply whose field 0 is "200" carries the address in field 2, and
						// the quotes around it are stripped.
						if (retList.length > 2 && ("200".equals(retList[0]))) {
							// get the most accurate address
							addr = retList[2].replace("\"", "");
						} else {
							addr = "null";
						}
					}
					insr.close();
				}
			} catch (IOException e1) {
				addr = "null";
			}
			return addr;
		}
		
	    public static String geocodeAddr(String latitude,String longitude) {
	    	String responseData = "";
			String addr = "null";
			// build api call url
			String url = String.format("http://maps.google.com/maps/api/geocode/json?sensor=false&language=zh-cn&latlng=%s,%s",  latitude,longitude);
			URL myURL = null;
			try {
				myURL = new URL(url);
			} catch (MalformedURLException e) {
				return addr;
			}
			// send http request to geocode the address
			URLConnection httpsConn;
			try {
				httpsConn = (URLConnection) myURL.openConnection();
				if (httpsConn != null) {
					InputStreamReader insr = new InputStreamReader(httpsConn.getInputStream(), "UTF-8");
					BufferedReader br = new BufferedReader(insr);
					String data = null;
					while ((data = br.readLine()) != null){
						responseData=responseData+data;
					}
	                 try {
	                 	JSONArray jsonArray = new JSONObject(responseData).getJSONArray("results");
						// Only the first result is taken, because of the break. An empty results
						// array or unparsable JSON leaves addr as "null".
						for (int i = 0; i < jsonArray.length(); i++) {
							 addr=((JSONObject)jsonArray.opt(i)).getString("formatted_address");
								// The " <G>" suffix marks an address that came from this service,
								// as opposed to " <B>" in GetBaiduAddress.
								addr=addr+" <G>";
							break;
						} 
					} catch (JSONException e) {}
					insr.close();
				}
			}catch (IOException e1) {addr = "null";}
			return addr;
		}
	    
	    
	    /**
		 * description 从WEB服务器获得中文地址
		 */
	    public String GetBaiduAddress(String lat,String lng){
	    			InputStream stream1=null;
					String result="null";
					try{
						String myurl1 = WebSite+"/gps2baiduaddress.aspx?lat="+lat+"&lng="+lng;
						URL url1=new URL(myurl1);
						HttpURLConnection conn1 = (HttpURLConnection)url1.openConnection();
						conn1.setDoInput(true); 
						conn1.setConnectTimeout(10000); 
						conn1.setRequestMethod("GET"); 
						conn1.setRequestProperty("accept", "*/*"); 
						conn1.connect();  
						int bufferSize=1024*100; 
						stream1 = conn1.getInputStream(); 
						byte[] data2 = new byte[bufferSize]; 
						int length = stream1.read(data2); 
						for (int n; length > 0 && (n = stream1.read(data2, length, data2.length - length)) > 0; ) length += n;
						result= new String(data2,0,length);						
						// The marker is appended only after a successful read, so a failure still
						// returns the plain sentinel "null".
						result=result+" <B>";
						conn1.disconnect();stream1.close();
					}catch (Exception ex){
						result="null";
					}				
					return result;
	    }
	    
		public boolean login(String userid, String password){
			InputStream stream1=null;
			String result="false";
			try{		
				// The password is URL-encoded. The server reply is comma-separated, and only its
				// first field decides the outcome.
				String myurl1 = WebSite+"/cellmap_user_login_2013.aspx?id="+userid+"&pw="+URLEncoder.encode(password, "UTF-8");
				URL url1=new URL(myurl1);
				HttpURLConnection conn1 = (HttpURLConnection)url1.openConnection();
				conn1.setDoInput(true);
				conn1.setConnectTimeout(10000); 
				conn1.setRequestMethod("GET"); 
				conn1.setRequestProperty("accept", "*/*"); 
				conn1.connect(); 
				int bufferSize=1024*100;
				stream1 = conn1.getInputStream(); 
				byte[] data2 = new byte[bufferSize]; 
				int length = stream1.read(data2); 
				for (int n; length > 0 && (n = stream1.read(data2, length, data2.length - length)) > 0; ) length += n;
				String result0="";
				result0= new String(data2,0,length);
				
				conn1.disconnect();stream1.close();
				result=result0.split(",")[0];
			}catch (Exception ex){
				result="false";
			}
			// The same request is repeated against WebSite2011 when the first attempt leaves
			// result at the sentinel "false".
			if(result=="false")
			{
				try{	
					String myurl1 = WebSite2011+"/cellmap_user_login_2013.aspx?id="+userid+"&pw="+URLEncoder.encode(password, "UTF-8");
					URL url1=new URL(myurl1);
					HttpURLConnection conn1 = (HttpURLConnection)url1.openConnection();
					conn1.setDoInput(true);
					conn1.setConnectTimeout(10000); 
					conn1.setRequestMethod("GET"); 
					conn1.setRequestProperty("accept", "*/*"); 
					conn1.connect(); 
					int bufferSize=1024*100;
					stream1 = conn1.getInputStream(); 
					byte[] data2 = new byte[bufferSize]; 
					int length = stream1.read(data2); 
					for (int n; length > 0 && (n = stream1.read(data2, length, data2.length - length)) > 0; ) length += n;
					String result0="";
					result0= new String(data2,0,length);
					
					conn1.disconnect();stream1.close();
					result=result0.split(",")[0];
				}catch (Exception ex){
					result="false";
				}
			}
			// Only a first field of exactly "true" counts as a successful login. Any other reply
			// or failure gives false.
			return result.equals("true");
		}
		
	    public String show(String userid, String password, Context context){
	    	CharSequence cs = "hello";
	    	
	    	// Shows a fixed short toast and always returns an empty string. The userid and
	    	// password arguments are not read.
	    	Toast.makeText(context, cs, Toast.LENGTH_SHORT).show();
	        return "";
	    }
	    
	    //更新WEB服务器的CDMA基站数据源
	    public void CdmaDataSourceUpdate(String sid,String nid,String bid,String lat,String lng){
	    	InputStream stream1=null;
			try{		
				String myurl1 = WebSite+"/CellmapCdmaUpdate.aspx?sid="+sid+"&nid="+nid+"&bid="+bid+"&lat="+lat+"&lng="+lng;
				URL url1=new URL(myurl1);
				HttpURLConnection conn1 = (HttpURLConnection)url1.openConnection();
				conn1.setDoInput(true);
				conn1.setConnectTimeout(10000); 
				conn1.setRequestMethod("GET"); 
				conn1.setRequestProperty("accept", "*/*"); 
				conn1.connect(); 
				stream1 = conn1.getInputStream(); 
				// Like the upload methods, this only sends the GET and discards the reply.
				conn1.disconnect();stream1.close();
			}catch(Exception ex){}
	    }
	    
	    //更新WEB服务器的GSM基站数据源
	    public void GsmDataSourceUpdate(String lac,String cellid){
	    	InputStream stream1=null;
			try{ 
				// Sends lac and cell to the server's GSM update endpoint. The reply is discarded
				// and errors are swallowed.
				String myurl1 = WebSite+"/CellmapGsmUpdate.aspx?lac="+lac+"&cell="+cellid;
				URL url1=new URL(myurl1);
				HttpURLConnection conn1 = (HttpURLConnection)url1.openConnection();
				conn1.setDoInput(true); 
				conn1.setConnectTimeout(10000); 
				conn1.setRequestMethod("GET"); 
				conn1.setRequestProperty("accept", "*/*"); 
				conn1.connect(); 
				stream1 = conn1.getInputStream(); 
				conn1.disconnect();stream1.close();
			}catch(Exception e){}
	    }
	    
	    
	    /**
		 * @param o_lat,o_lng
		 * @return newlatlng
		 * @group gps2mapcar
		 * @function 坐标纠偏调用函数
		 */
	    public String fixlatlngNew(String o_lat,String o_lng){
	    	
	    	try{	
	    		//坐标偏移库文件
	    		String file="/sdcard/CellMap/CellmapFixLLDataBase.txt";
				Double inputlat = Double.parseDouble(o_lat);
				Double inputlng = Double.parseDouble(o_lng);
				//向上取整到0.01,用以多点数据整理
				Double tlat=Math.ceil(inputlat*100)/100;
				Double tlng=Math.ceil(inputlng*100)/100;
				//1. check offset DB in phone folder
				FileReader fr;
				String str_data;
		      	try{
		      		fr = new FileReader(file);
		      		BufferedReader br = new BufferedReader(fr);
		      		StringBuffer buf = new StringBuffer("");
		      		while((str_data=br.readLine()) != null) {
		        		String[] llfixdata=str_data.split(",");
		        		// Grid cells are matched by exact double equality against the values
		        		// written by this same method, so the text in the file must parse back to
		        		// the same double.
		        		if(tlat==Double.parseDouble(llfixdata[1]) && tlng==Double.parseDouble(llfixdata[2]))
		        		{	
		        			// The cached offset is applied to the raw input, not to the grid
		        			// corner. The result is returned longitude first, as "lng,lat,".
		        			Double output_fix_lat=inputlat+Double.parseDouble(llfixdata[3]);
		        			Double output_fix_lng=inputlng+Double.parseDouble(llfixdata[4]);
		        			String s=Math.ceil(output_fix_lng*1000000.00)/1000000.00+","+Math.ceil(output_fix_lat*1000000.00)/1000000.00+",";
		        			br.close();
		    				fr.close();
		    				return s;
		        		}
		      		}
		      		br.close();
		      		fr.close();
		      	}catch(Exception e){} 
		      	//2. call web service to do fix ll process
		      	String fixlldata=this.fixlatlng(tlat.toString(),tlng.toString());
		      	if(fixlldata!="null")
				{
					String[] templl=fixlldata.split(",");
					//get offset number that needed
					Double offsetlng=Math.ceil((Double.parseDouble(templl[0])-tlng)*1000000.00)/1000000.00;
					Double offsetlat=Math.ceil((Double.parseDouble(templl[1])-tlat)*1000000.00)/1000000.00;
					String data_str="f,"+tlat+","+tlng+","+offsetlat+","+offsetlng+","+"\r\n";
					//Data handling begins here 
					this.write2file(file,data_str);
					Double lngoutput=Math.ceil((inputlng+offsetlng)*1000000.00)/1000000.00;
					Double latoutput=Math.ceil((inputlat+offsetlat)*1000000.00)/1000000.00;
					//Data handling ends here 
					return lngoutput+","+latoutput+",";
				}
		}catch (Exception e){ }
			// Reached when the web call fails or any parse throws.
			return "null";
	    }
	    
	    //周围基站信息显示信息
	    public String CdmaNeighbourCellInfo(String olat, String olng){
	    	String NeighCellsInfo="";
	    	try{
	    		Double lat = Double.parseDouble(olat);
	    		Double lng = Double.parseDouble(olng);
	    		//检索范围
				Double v = 0.01;
				//基站纬度范围计算
				Double minlat = lat- v;
				Double maxlat =lat+v;
				//基站经度范围计算
				Double minlng = lng- v;
				Double maxlng =lng+v;
				//读取本地基站文件
				FileReader fr = new FileReader(cdmafile);
				String str_data ;
		      	BufferedReader br = new BufferedReader(fr);
		      	StringBuffer buf = new StringBuffer("");
		      	while((str_data=br.readLine()) != null) {
		        	String[] cellinfo=str_data.split(",");
		        	// Fields 4 and 5 of a CDMA record are the raw coordinates, so the box is
		        	// tested against those and not against the corrected pair.
		        	Double nlat = Double.parseDouble(cellinfo[4]);
		        	Double nlng = Double.parseDouble(cellinfo[5]);
		        	if(nlat<=maxlat && nlat>= minlat && nlng<= maxlng && nlng>= minlng)
		        	{	
		        		// Matching records are joined with "@", and each one keeps a trailing
		        		// comma. A malformed line ends the scan but keeps the matches found before
		        		// it.
		        		NeighCellsInfo=NeighCellsInfo+str_data+"@";
		      		}
		      	}
	      		br.close();
	      		fr.close();
	    	}catch(Exception e){}
	    	// An empty file, no matches, or an unreadable file all give "null", so callers never
	    	// receive an empty string.
	    	if(NeighCellsInfo==""){NeighCellsInfo= "null"; }
	    	return NeighCellsInfo;
	    }
	    
	    //周围基站信息显示信息
	    public String GsmNeighbourCellInfo(String olat, String olng){
	    	String NeighCellsInfo="";
	    	try{
	    		Double lat = Double.parseDouble(olat);
	    		Double lng = Double.parseDouble(olng);
	    		//检索范围
				Double v = 0.01;
				//基站纬度范围计算
				Double minlat = lat- v;
				Double maxlat =lat+v;
				//基站经度范围计算
				Double minlng = lng- v;
				Double maxlng =lng+v;
				//读取本地基站文件
				FileReader fr = new FileReader(gsmfile);
				String str_data ;
		      	BufferedReader br = new BufferedReader(fr);
		      	StringBuffer buf = new StringBuffer("");
		      	while((str_data=br.readLine()) != null) {
		        	String[] cellinfo=str_data.split(",");
		        	// Fields 3 and 4 of a GSM record hold reply fields 0 and 1 from the web
		        	// lookup, so the box is tested against those.
		        	Double nlat = Double.parseDouble(cellinfo[3]);
		        	Double nlng = Double.parseDouble(cellinfo[4]);
		        	if(nlat<=maxlat && nlat>= minlat && nlng<= maxlng && nlng>= minlng)
		        	{	
		        		NeighCellsInfo=NeighCellsInfo+str_data+"@";
		      		}
		      	}
	      		br.close();
	      		fr.close();
	    	}catch(Exception e){}
	    	if(NeighCellsInfo==""){NeighCellsInfo= "null"; }
	    	return NeighCellsInfo;
	    }
	    
	    /**
		 * @group web service
		 * @function 手机ID自动注册
		 */
	    //手机ID自动注册
	    public String RegisterId(String UserId,String days){
	    	InputStream stream1=null;
	    	String result=null;
			try{	
					// Returns the raw server reply to the registration, or "null" on any failure.
					String myurl1 = WebSite +"/CellmapIdRegedit.aspx?id="+UserId+"&days="+days;
					URL url1=new URL(myurl1);
					HttpURLConnection conn1 = (HttpURLConnection)url1.openConnection();
					conn1.setDoInput(true); 
					conn1.setConnectTimeout(10000); 
					conn1.setRequestMethod("GET"); 
					conn1.setRequestProperty("accept", "*/*"); 
					conn1.connect(); 
					int bufferSize=1024*100; 
					stream1 = conn1.getInputStream(); 
					byte[] data2 = new byte[bufferSize]; 
					int length = stream1.read(data2); 
					for (int n; length > 0 && (n = stream1.read(data2, length, data2.length - length)) > 0; ) length += n;
					result= new String(data2,0,length); 
					conn1.disconnect();stream1.close();
			}catch (Exception ex){
				result="null";
			}
			return result;
	    }
	    
	    /**
		 * @group web service
		 * @function 手机ID自动续期
		 */
	    //手机ID自动续期
	    public String RenewId(String UserId,String days){
	    	InputStream stream1=null;
	    	String result=null;
			try{	
					// Returns the raw server reply to the renewal, or "null" on any failure.
					String myurl1 = WebSite +"/CellmapIdRenew.aspx?id="+UserId+"&days="+days;
					URL url1=new URL(myurl1);
					HttpURLConnection conn1 = (HttpURLConnection)url1.openConnection();
					conn1.setDoInput(true); 
					conn1.setConnectTimeout(10000); 
					conn1.setRequestMethod("GET"); 
					conn1.setRequestProperty("accept", "*/*"); 
					conn1.connect(); 
					int bufferSize=1024*100; 
					stream1 = conn1.getInputStream(); 
					byte[] data2 = new byte[bufferSize]; 
					int length = stream1.read(data2); 
					for (int n; length > 0 && (n = stream1.read(data2, length, data2.length - length)) > 0; ) length += n;
					result= new String(data2,0,length); 
					conn1.disconnect();stream1.close();
			}catch (Exception ex){
				result="null";
			}
			return result;
	    }
	    /**
	     * Appends to one file per day, named by the current date in yyyyMMdd form. The track
	     * folder must exist, or the write is silently lost.
	     */
	    public void RecordCellTrack(String cellinfo){
	    	//获得日期
	    	SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
	    	String file = sdf.format(new Date());
	    	write2file("/sdcard/CellMap/track/" + file + ".txt",cellinfo);
	    }
	    
	    
}
