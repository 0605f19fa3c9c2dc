/*
 * Looks up cell towers through a remote HTTP lookup service and records them through
 * CellmapManager. GetGps2Cell asks for the cells near a coordinate and GetCell2Gps asks for one
 * cell's position; both return the raw response text, or the text "null" on any failure. The
 * neighbour-cell methods pass each cell from GetGps2Cell to upload_cell_data. That method resolves
 * the cell's position with GetCell2Gps, converts it with PositionUtil and hands it to the CDMA or
 * GSM update chosen by mnc. The GSM lookup methods take the same resolve, convert and save path,
 * and also return a comma-separated record to the caller.
 */
package com.sollenia.cellmap.myclass;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class CellocationManager {

		private static String gsm_neigh_cellfile = "/sdcard/CellMap/GsmNeighCellData.txt";
		private static String gsm_cell_history_file = "/sdcard/CellMap/GsmCellHistoryData.txt";
		private static String gsmfile = "/sdcard/CellMap/GsmCellData.txt";	
		private static String cdmafile = "/sdcard/CellMap/CdmaCellData.txt";
		
		public static String WebSite = "http://www.service.example/mapapi";
		public static int CharCutNumber = 14;

		// 周边基站信息获取(3*3，9次查询)
		public static String Get_cellocation_neighcell_9time(double lat,double lng) {
			String result_str = "";
			//初始化GPS点周边点查询
			double finallat = lat - 0.01;
			double finallng = lng - 0.01;
			// A single try surrounds all nine queries, so one failed request or unparsable
			// response stops the remaining grid points. result_str is never changed, so callers
			// always get an empty string and results are stored only through upload_cell_data.
			try {
				 for(int flatint=0;flatint<=2;flatint++){				
					double finallatnew = finallat+(flatint*0.01);					
					for(int flngint=0;flngint<=2;flngint++){												
						double finallngnew = finallng+(flngint*0.01);
						
						// A failed request returns the text "null", which JSONArray rejects, so
						// control goes to the catch.
						String cell_result = GetGps2Cell(finallatnew+"",finallngnew+"");
						JSONArray jsonArray = new JSONArray(cell_result); 	 
						int iSize=jsonArray.length();
						for(int i=0;i<iSize;i++){
						    JSONObject jsonObj=jsonArray.getJSONObject(i); 
							String mnc = jsonObj.get("mnc").toString();
							String lac = jsonObj.get("lac").toString();
							String cell = jsonObj.get("ci").toString();
							// Each neighbour costs one more blocking lookup request, and up to
							// nine grid points are queried in sequence, so this belongs off the
							// main thread, where Android forbids network access.
							upload_cell_data(mnc, lac, cell);					
						}				
					}
				 }
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result_str;
		}

		// 周边基站信息获取(一次查询)
		public static String Get_cellocation_neighcell_once(double lat,double lng) {
			String result_str = "";
			try {					
						// This works like the grid version but queries only the given point; its
						// return value is likewise always empty.
						String cell_result = GetGps2Cell(lat+"",lng+"");
						JSONArray jsonArray = new JSONArray(cell_result); 	 
						int iSize=jsonArray.length();
						for(int i=0;i<iSize;i++){
						    JSONObject jsonObj=jsonArray.getJSONObject(i); 
							String mnc = jsonObj.get("mnc").toString();
							String lac = jsonObj.get("lac").toString();
							String cell = jsonObj.get("ci").toString();
							upload_cell_data(mnc, lac, cell);					
						}				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result_str;
		}
				
		/*
		 * 基站位置解析以及上传(上传到本地缓存库以及云端数据仓库)
		 * */
	    public static String upload_cell_data(String mnc,String lac,String cell){
	    	String result_str = "";
	    	try {
				// The mcc is fixed at "460" here, so cells are resolved only under that country
				// code.
				String cellinfo = GetCell2Gps("wgs84", "json", "460",mnc, lac, cell);
				JSONObject jsonObject = new JSONObject(cellinfo); 
				// getString throws if any of these five keys is missing, so such a response ends
				// in the catch before errcode is tested.
				String errcode = jsonObject.getString("errcode");	//0表示成功
				String lat = jsonObject.getString("lat");	
				String lng = jsonObject.getString("lon");
				String address = jsonObject.getString("address");						
				String radius = jsonObject.getString("radius");					
				if (errcode.equals("0")){
					//坐标转换WGS84->GCJ-02，并保存计算后的结果
					Gps Gcj_loc = PositionUtil.gps84_To_Gcj02(Double.parseDouble(lat), Double.parseDouble(lng));
					Double _olat = Gcj_loc.getWgLat();
					Double _olng = Gcj_loc.getWgLon();
					int _mnc = Integer.parseInt(mnc);
					// The parsed value is discarded; the call only makes a non-numeric lac throw
					// NumberFormatException into the catch before anything is saved.
					Integer.parseInt(lac);
					// mnc chooses the store: a value above 10000 or exactly 11 goes to CDMA, and 0
					// or 1 goes to GSM. Any other value, such as 3, is resolved but saved nowhere.
					if(_mnc>10000 ||_mnc==11){
						//CDMA云端数据缓存
						CellmapManager.UpdateCdmaDataBase(mnc,lac,cell,lat,lng,_olat.toString(),_olng.toString(),address,radius);
					}
					if((_mnc==0||_mnc==1)){
						//GSM云端数据缓存
						CellmapManager.UpdateGsmDataBase(mnc,lac,cell,lat,lng,_olat.toString(),_olng.toString(),address,radius,"cl");		
					}
				}
				// The record is built even when errcode is not "0", so callers must check the
				// first field before trusting the coordinates.
				result_str = errcode+","+lat+","+lng+","+address;
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    		// On failure the exception text is returned instead of the four-field record.
	    		result_str=e.toString();
			}
	    	return result_str;
	    }
		
		/*
		 * 基站信息获取(先按mnc 0查询，失败再按mnc 1查询)，再保存
		 */

		public static String GetGsmCell2Gps(String lac, String cell) {
			String result_str = "";
			try {			
					
						// The first try uses mnc "0"; a non-"0" errcode falls through to a second
						// request that uses mnc "1".
						String cellinfo = GetCell2Gps("wgs84", "json", "460","0", lac, cell);
						JSONObject jsonObject = new JSONObject(cellinfo); 
						String errcode = jsonObject.getString("errcode");	//0表示成功
						String lat = jsonObject.getString("lat");	
						String lng = jsonObject.getString("lon");
						String address = jsonObject.getString("address");						
						String radius = jsonObject.getString("radius");					
						if (errcode.equals("0")){
							//坐标转换WGS84->GCJ-02，并保存计算后的结果
							Gps Gcj_loc = PositionUtil.gps84_To_Gcj02(Double.parseDouble(lat), Double.parseDouble(lng));
							Double _olat = Gcj_loc.getWgLat();
							Double _olng = Gcj_loc.getWgLon();
							
							//显示当前基站，记录新采集到的基站(移动)		
							result_str = "g,"+lac+","+cell+","+lat+","+lng+","+_olat.toString()+","+_olng.toString()+","+address+","+radius+",cl"+",";
							//GSM云端数据缓存
							CellmapManager.UpdateGsmDataBase("0",lac,cell,lat,lng,_olat.toString(),_olng.toString(),address,radius,"cl");
						}																
										
									
						
						else{						
							String cellinfo1 = GetCell2Gps("wgs84", "json", "460","1", lac, cell);
							JSONObject jsonObject1 = new JSONObject(cellinfo1); 
							String errcode1 = jsonObject1.getString("errcode");
							String lat1 = jsonObject1.getString("lat");	
							String lng1 = jsonObject1.getString("lon");
							String address1 = jsonObject1.getString("address");						
							String radius1 = jsonObject1.getString("radius");					
							if (errcode1.equals("0")){
								//坐标转换WGS84->GCJ-02，并保存计算后的结果
								Gps Gcj_loc = PositionUtil.gps84_To_Gcj02(Double.parseDouble(lat1), Double.parseDouble(lng1));
								Double _olat = Gcj_loc.getWgLat();
								Double _olng = Gcj_loc.getWgLon();
								
								//显示当前基站，记录新采集到的基站(联通)		
								result_str = "g,"+lac+","+cell+","+lat1+","+lng1+","+_olat.toString()+","+_olng.toString()+","+address1+","+radius1+",cl"+",";
								//GSM云端数据缓存
								CellmapManager.UpdateGsmDataBase("1",lac,cell,lat1,lng1,_olat.toString(),_olng.toString(),address1,radius1,"cl");
							}
							else {
								// Both operator codes returned a nonzero errcode.
								result_str = "null";
							}
						}					
			} catch (Exception e) {
				e.printStackTrace();
				// Any network or JSON failure, including a key missing from either response,
				// yields "error", which callers can tell apart from "null".
				result_str = "error";
			}

			return result_str;
		}
		/*
		 * 按指定mcc/mnc查询基站位置，成功则按制式保存
		 */
		public static String GetGsmCell2GpsByMccMnc(String mcc, String mnc, String lac, String cell) {
			String result_str = "";
			try {											
				String cellinfo = GetCell2Gps("wgs84", "json", mcc,mnc, lac, cell);
				JSONObject jsonObject = new JSONObject(cellinfo); 
				String errcode = jsonObject.getString("errcode");	//0表示成功
				String lat = jsonObject.getString("lat");	
				String lng = jsonObject.getString("lon");
				String address = jsonObject.getString("address");						
				String radius = jsonObject.getString("radius");					
				if (errcode.equals("0")){
					//坐标转换WGS84->GCJ-02，并保存计算后的结果
					Gps Gcj_loc = PositionUtil.gps84_To_Gcj02(Double.parseDouble(lat), Double.parseDouble(lng));
					Double _olat = Gcj_loc.getWgLat();
					Double _olng = Gcj_loc.getWgLon();
					int _mnc = Integer.parseInt(mnc);
					Integer.parseInt(lac);					
					// Routing is the same as in upload_cell_data; the caller's mcc is used for the
					// lookup but is not passed to either store.
					if(_mnc>10000 ||_mnc==11){
						//CDMA云端数据缓存
						CellmapManager.UpdateCdmaDataBase(mnc,lac,cell,lat,lng,_olat.toString(),_olng.toString(),address,radius);						
					}
					if((_mnc==0||_mnc==1)){
						//GSM云端数据缓存
						CellmapManager.UpdateGsmDataBase(mnc,lac,cell,lat,lng,_olat.toString(),_olng.toString(),address,radius,"cl");		
					}
					
					// Unlike GetGsmCell2Gps, the record has nine fields and a trailing comma with
					// no cl tag, and it is returned even when mnc matched neither store.
					result_str = "g,"+lac+","+cell+","+lat+","+lng+","+_olat.toString()+","
							+_olng.toString()+","+address+","+radius+",";
				}
				else {
					result_str = "null";
				}
								
			} catch (Exception e) {
				e.printStackTrace();
				result_str = e.toString();
			}

			return result_str;
		}

		// 获取坐标周边的基站信息
		public static String GetGps2Cell(String finallat,String finallng) {
			String cell_result = "";
			HttpURLConnection conn = null;
			try {
				// Asks for up to 10 nearby cells (n=10). The coordinates are inserted unencoded,
				// exactly as the caller's double-to-string conversion wrote them.
				String myurl = "http://api.cellocation.com/recell/?coord=gcj02&n=10&lat="+finallat+"&lon="+finallng;
				URL url = new URL(myurl);
				conn = (HttpURLConnection) url.openConnection();
				conn.setDoInput(true);//设置输入（接收）流，因为默认的是true，所以这里不用设置
				conn.setConnectTimeout(10000);
				conn.setRequestMethod("GET");//设置请求方法为GET
				conn.setRequestProperty("accept", "*/*");
				conn.connect(); // 连接
				InputStream input = conn.getInputStream();// 得到网络返回的输入流
				// Reads into a fixed 100 KB buffer until end of stream or until the buffer is
				// full, so any reply longer than 102400 bytes is cut off. The bytes are decoded
				// with the platform default charset.
				byte[] data = new byte[1024 * 100];// 读数据
				int length = input.read(data);// 读取数据
				for (int n; length > 0 && (n = input.read(data, length, data.length - length)) > 0; ) length += n;
				cell_result = new String(data, 0, length);
				conn.disconnect();		
				input.close();// 关闭流
			} catch (Exception e) {
				e.printStackTrace();		
				// The literal text "null" signals failure, and the callers' JSON parsing rejects
				// it.
				cell_result = "null";
			}

			return cell_result;
		}


		public static String GetCell2Gps(final String coord, final String output,String mcc,
				final String mnc, final String lac, final String cell) {
			String cell_result = ""; 
			HttpURLConnection conn = null;
			try {
				// Parameters are concatenated without URL encoding, so they must already be
				// URL-safe digits or tokens.
				String myurl = "http://api.cellocation.com:81/cell/?coord="+coord+"&output="+output+"&mcc="+mcc+"&mnc="+mnc+"&lac="+lac+"&ci="+cell;
				URL url = new URL(myurl);
				conn = (HttpURLConnection) url.openConnection();
				conn.setDoInput(true);//设置输入（接收）流，因为默认的是true，所以这里不用设置
				conn.setConnectTimeout(10000);
				conn.setRequestMethod("GET");//设置请求方法为GET
				conn.setRequestProperty("accept", "*/*");
				conn.connect(); // 连接
				InputStream input = conn.getInputStream();// 得到网络返回的输入流
				byte[] data = new byte[1024 * 100];// 读数据
				int length = input.read(data);// 读取数据
				for (int n; length > 0 && (n = input.read(data, length, data.length - length)) > 0; ) length += n;
				cell_result = new String(data, 0, length);
				conn.disconnect();		
				input.close();// 关闭流
			} catch (Exception e) {
				e.printStackTrace();			
				cell_result = "null";
			}

			return cell_result;
		}


		/**
		 * Lists the cells near a point using only the lookup response, without resolving or saving
		 * any of them.
		 */
		public static String Get_cellocation_neighcell_temp(double fixlat,double fixlng) {		
			String result_cells = "";	
			try {						
				String cell_result = GetGps2Cell(fixlat+"",fixlng+"");
				JSONArray jsonArray = new JSONArray(cell_result); 			 
				int iSize=jsonArray.length();
				for(int i=0;i<iSize;i++){
				    JSONObject jsonObj=jsonArray.getJSONObject(i); 
					String mnc = jsonObj.get("mnc").toString();
					String lac = jsonObj.get("lac").toString();
					String cell = jsonObj.get("ci").toString();
					// Each position comes from the entry's nested location object, in the gcj02
					// system requested by GetGps2Cell.
					String cell_loc = jsonObj.getString("location");
					JSONObject jsonObject_loc = new JSONObject(cell_loc);
					String _olat = jsonObject_loc.getString("lat");
					String _olng = jsonObject_loc.getString("lon");
					
					// Each record is mnc,lac,cell,0,0,lat,lon,null followed by "@", with the
					// literal 0, 0 and null written in fixed slots.
					result_cells+=mnc+","+lac+","+cell+","+0+","+0+","+_olat+","+_olng+","+"null"+"@";
			    }		
					
			} catch (Exception e) {
				// Records built before a failure are kept and returned; a failed request gives an
				// empty string.
				e.printStackTrace();			
				
			}
			return result_cells;
		
		}

}
