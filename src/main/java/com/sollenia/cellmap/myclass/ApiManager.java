/*
 * Resolves a cell tower (LAC and cell id) or a MAC address to a location text record: cache-first
 * methods look in a local GSM cache file, and HTTP GET methods ask a lookup service. The
 * cache-first methods ask the shared mCellmapManager to find the LAC and cell in gsmfile, and only
 * when that yields the string "null" do they call the matching web method. The surveying and
 * freelimit variants then append a usable web record to that file. Most web methods wrap a
 * successful reply as a comma line starting with "g", the LAC and the cell id. The literal replies
 * "null", "error", "freeoveruse" and "overuse" pass through unchanged, and failures come back as
 * strings rather than exceptions.
 */
package com.sollenia.cellmap.myclass;

import com.cellmap.amap.Utils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class ApiManager {
	private static String gsm_neigh_cellfile="/sdcard/CellMap/GsmNeighCellData.txt";
	private static String gsm_cell_history_file="/sdcard/CellMap/GsmCellHistoryData.txt";
	/**
	 * Cache file read through mCellmapManager by all four cache-first lookups; only the surveying
	 * and freelimit lookups append new records to it.
	 */
	private static String gsmfile = "/sdcard/CellMap/GsmCellData.txt";

	private static String cdmafile = "/sdcard/CellMap/CdmaCellData.txt";

	public static String WebSite="http://www.geo-lookup.example/api";
	public static String WebSite1="http://www.geo-lookup.example/android_api";

    public static  int CharCutNumber=14;

	/**
	 * Single instance shared by every static method here for reading and appending the cache file.
	 */
	public static CellmapManager mCellmapManager =new CellmapManager();

	/**
	 * Returns the cached record for lac and cell when gsmfile exists and holds one, and otherwise
	 * the reply from GetCell2GpsOnWeb_surveying. The string "null" means no data. An exception is
	 * returned as its toString text, unlike the freelimit variant, which returns whatever cellinfo
	 * already held.
	 */
	public static String GetCell2Gps_surveying(String DeviceId,String mcc,String mnc,String lac,String cell)
	{
		// Miss sentinel: it stays "null" when the file is absent, so the web is tried.
		String cellinfo="null";

		try
		{
			if (Utils.hasFile(gsmfile))
			{
				cellinfo = mCellmapManager.GetGsmCellInfoFromFile(gsmfile,lac,cell) ;
			}

			if(cellinfo.equals("null"))
			{
				cellinfo=GetCell2GpsOnWeb_surveying(DeviceId,mcc,mnc,lac,cell);

				if(!cellinfo.equals("null")&&!cellinfo.equals("error"))
				{
					String[] datas1 = cellinfo.split(",");
					// Only a wrapped record passes, because a status word such as "overuse" splits
					// into a single part. Example: reply "r0,r1,r2,r3,r4" becomes
					// "g,lac,cell,r0,r1,r2,r3,r4,\r\n", which splits into nine parts with part 7
					// being r4, so it is written unless r4 is "null".
					if (datas1.length>7&&!datas1[7].equals("null"))
					{
						mCellmapManager.write2file(gsmfile, cellinfo);
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			cellinfo=e.toString();
		}

		return cellinfo;
	}

	/**
	 * Sends one GET with the device id and the MCC, MNC, LAC and cell values concatenated as
	 * given, so they must already be URL-safe. Returns the wrapped record, one of the server's
	 * status words unchanged, or "null" when any step throws.
	 */
	public static String GetCell2GpsOnWeb_surveying(String DeviceId,String mcc,String mnc,String lac,String cellid){

		String result;

		try
		{
			String myurl1="http://www.geo-lookup.example/android_api/cell2Gps_surveying.aspx?deviceid="+DeviceId+"&mcc="+mcc+"&mnc="+mnc+"&lac="+lac+"&cell="+cellid;

			URL url1 = new URL(myurl1);
			HttpURLConnection conn1 = (HttpURLConnection)url1.openConnection();
			conn1.setDoInput(true);
			conn1.setConnectTimeout(10000);
			conn1.setRequestMethod("GET");
			conn1.setRequestProperty("accept", "*/*");

			conn1.connect();

			InputStream stream1 = conn1.getInputStream();

			byte[] data2 = new byte[100 * 1024];
			// The first read may return only part of the body, so the loop keeps filling the rest
			// of the 100 KiB buffer until the stream ends or the buffer is full; longer replies
			// are cut at 102400 bytes. An empty body leaves length1 at -1, and the String
			// constructor then throws, which the catch turns into "null".
			int length1 = stream1.read(data2);
			for (int n; length1 > 0 && (n = stream1.read(data2, length1, data2.length - length1)) > 0; ) length1 += n;

			// Decoded with the platform default charset.
			result=new String(data2, 0, length1);

			conn1.disconnect();
			stream1.close();

			if(!result.equals("null")&&!result.equals("error")&&!result.equals("freeoveruse")&&!result.equals("overuse"))
			{
				// Builds a cache line: "g", the queried LAC and cell, the reply fields, then a
				// trailing comma and CRLF so it can be appended as one line.
				result="g,"+lac+","+cellid+","+result+",\r\n";

			}



		}
		catch (Exception e)
		{
			e.printStackTrace();
			result="null";
		}

		return result;
	}

	/**
	 * Same cache-then-web flow as GetCell2Gps_surveying, against the freelimit endpoint. An
	 * exception leaves cellinfo at whatever it held, for example "null" or the cached record.
	 */
	public static String GetCell2Gps_freelimit(String DeviceId,String mcc,String mnc,String lac,String cell)
	{
		String cellinfo="null";

		try
		{
			if (Utils.hasFile(gsmfile))
			{
				cellinfo = mCellmapManager.GetGsmCellInfoFromFile(gsmfile,lac,cell) ;
			}

			if(cellinfo.equals("null"))
			{
				cellinfo=GetCell2GpsOnWeb_freelimit(DeviceId,mcc,mnc,lac,cell);

				if(!cellinfo.equals("null")&&!cellinfo.equals("error"))
				{
					String[] datas1 = cellinfo.split(",");
					if (datas1.length>7&&!datas1[7].equals("null"))
					{
						mCellmapManager.write2file(gsmfile, cellinfo);
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return cellinfo;
	}

	/**
	 * Same request, reading and wrapping as the surveying web call; only the endpoint path
	 * differs.
	 */
	public static String GetCell2GpsOnWeb_freelimit(String DeviceId,String mcc,String mnc,String lac,String cellid){

		String result;

		try
		{
			String myurl1="http://www.geo-lookup.example/android_api/Cell2Gps_freelimit.aspx?deviceid="+DeviceId+"&mcc="+mcc+"&mnc="+mnc+"&lac="+lac+"&cell="+cellid;

			URL url1 = new URL(myurl1);
			HttpURLConnection conn1 = (HttpURLConnection)url1.openConnection();
			conn1.setDoInput(true);
			conn1.setConnectTimeout(10000);
			conn1.setRequestMethod("GET");
			conn1.setRequestProperty("accept", "*/*");

			conn1.connect();

			InputStream stream1 = conn1.getInputStream();

			byte[] data2 = new byte[100 * 1024];
			int length1 = stream1.read(data2);
			for (int n; length1 > 0 && (n = stream1.read(data2, length1, data2.length - length1)) > 0; ) length1 += n;

			result=new String(data2, 0, length1);

			conn1.disconnect();
			stream1.close();

			if(!result.equals("null")&&!result.equals("error")&&!result.equals("freeoveruse")&&!result.equals("overuse"))
			{
				result="g,"+lac+","+cellid+","+result+",\r\n";

			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			result="null";
		}

		return result;
	}

	/**
	 * Cache-first lookup with account credentials. A web result is returned but never written to
	 * gsmfile, so a repeated miss goes to the server each time.
	 */
	public static String Cell2Gps_userid(String mcc,String mnc,String lac,String cell,String userid,String password)
	{
		String cellinfo="null";

		try
		{
			if (Utils.hasFile(gsmfile))
			{
				cellinfo = mCellmapManager.GetGsmCellInfoFromFile(gsmfile,lac,cell) ;
			}

			if(cellinfo.equals("null"))
			{
				cellinfo=Cell2GpsOnWeb_userid(mcc,mnc,lac,cell,userid,password);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return cellinfo;
	}

	/**
	 * Looks in the same GSM cache file as the other lookups before calling the LTE endpoint, and
	 * does not cache web results.
	 */
	public static String Lte2Gps(String mcc,String mnc,String lac,String cell,String userid,String password)
	{
		String cellinfo="null";

		try
		{
			if (Utils.hasFile(gsmfile))
			{
				cellinfo = mCellmapManager.GetGsmCellInfoFromFile(gsmfile,lac,cell);
			}

			if(cellinfo.equals("null"))
			{
				cellinfo=Lte2Gps_userid(mcc,mnc,lac,cell,userid,password);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return cellinfo;
	}

	public static String Cell2GpsOnWeb_userid(String mcc,String mnc,String lac,String cellid,String userid,String password){

		String result;

		try
		{
			// Only the password is URL-encoded as UTF-8; userid and the cell values go in raw.
			String myurl1="http://www.geo-lookup.example/android_api/cell2gps_userid.aspx?userid="+userid+"&password="+URLEncoder.encode(password, "UTF-8")+"&mcc="+mcc+"&mnc="+mnc+"&lac="+lac+"&cell="+cellid;

			URL url1 = new URL(myurl1);
			HttpURLConnection conn1 = (HttpURLConnection)url1.openConnection();
			conn1.setDoInput(true);
			conn1.setConnectTimeout(10000);
			conn1.setRequestMethod("GET");
			conn1.setRequestProperty("accept", "*/*");

			conn1.connect();

			InputStream stream1 = conn1.getInputStream();

			byte[] data2 = new byte[100 * 1024];
			int length1 = stream1.read(data2);
			for (int n; length1 > 0 && (n = stream1.read(data2, length1, data2.length - length1)) > 0; ) length1 += n;

			result=new String(data2, 0, length1);

			conn1.disconnect();
			stream1.close();

			if(!result.equals("null")&&!result.equals("error")&&!result.equals("freeoveruse")&&!result.equals("overuse"))
			{
				result="g,"+lac+","+cellid+","+result+",\r\n";

			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			result="null";
		}

		return result;
	}

	/**
	 * Same as Cell2GpsOnWeb_userid, but against the LTE endpoint.
	 */
	public static String Lte2Gps_userid(String mcc,String mnc,String lac,String cellid,String userid,String password){

		String result;

		try
		{
			String myurl1="http://www.geo-lookup.example/android_api/Lte2gps_userid.aspx?userid="+userid+"&password="+URLEncoder.encode(password, "UTF-8")+"&mcc="+mcc+"&mnc="+mnc+"&lac="+lac+"&cell="+cellid;

			URL url1 = new URL(myurl1);
			HttpURLConnection conn1 = (HttpURLConnection)url1.openConnection();
			conn1.setDoInput(true);
			conn1.setConnectTimeout(10000);
			conn1.setRequestMethod("GET");
			conn1.setRequestProperty("accept", "*/*");

			conn1.connect();

			InputStream stream1 = conn1.getInputStream();

			byte[] data2 = new byte[100 * 1024];
			int length1 = stream1.read(data2);
			for (int n; length1 > 0 && (n = stream1.read(data2, length1, data2.length - length1)) > 0; ) length1 += n;

			result=new String(data2, 0, length1);

			conn1.disconnect();
			stream1.close();

			if(!result.equals("null")&&!result.equals("error")&&!result.equals("freeoveruse")&&!result.equals("overuse"))
			{
				result="g,"+lac+","+cellid+","+result+",\r\n";

			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			result="null";
		}

		return result;
	}

	public static String Cell2GpsGlobalOnWeb_userid(String mcc,String mnc,String lac,String cellid,String userid,String password)
	{

		String result;

		try
		{
			String myurl1="http://www.geo-lookup.example/android_api/cell2gps4global_userid.aspx?userid="+userid+"&password="+URLEncoder.encode(password, "UTF-8")+"&mcc="+mcc+"&mnc="+mnc+"&lac="+lac+"&cell="+cellid;

			URL url1 = new URL(myurl1);
			HttpURLConnection conn1 = (HttpURLConnection)url1.openConnection();
			conn1.setDoInput(true);
			conn1.setConnectTimeout(10000);
			conn1.setRequestMethod("GET");
			conn1.setRequestProperty("accept", "*/*");

			conn1.connect();

			InputStream stream1 = conn1.getInputStream();

			byte[] data2 = new byte[100 * 1024];
			int length1 = stream1.read(data2);
			for (int n; length1 > 0 && (n = stream1.read(data2, length1, data2.length - length1)) > 0; ) length1 += n;

			result=new String(data2, 0, length1);

			conn1.disconnect();
			stream1.close();

			// The empty block means every reply, status words included, is returned as received,
			// with no "g" prefix or line ending.
			if(!result.equals("null")&&!result.equals("error")&&!result.equals("freeoveruse")&&!result.equals("overuse"))
			{
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			result="null";
		}

		return result;
	}

	/**
	 * Looks up a MAC address. A successful reply only gets ",\r\n" appended, with no "g", LAC or
	 * cell prefix, so it does not have the cache-line shape of the cell lookups.
	 */
	public static String Mac2GpsOnWeb_userid(String mac,String userid,String password){

		String result;

		try
		{
			String myurl1="http://www.geo-lookup.example/android_api/mac2gps_userid.aspx?userid="+userid+"&password="+URLEncoder.encode(password, "UTF-8")+"&mac="+mac;

			URL url1 = new URL(myurl1);
			HttpURLConnection conn1 = (HttpURLConnection)url1.openConnection();
			conn1.setDoInput(true);
			conn1.setConnectTimeout(10000);
			conn1.setRequestMethod("GET");
			conn1.setRequestProperty("accept", "*/*");

			conn1.connect();

			InputStream stream1 = conn1.getInputStream();

			byte[] data2 = new byte[100 * 1024];
			int length1 = stream1.read(data2);
			for (int n; length1 > 0 && (n = stream1.read(data2, length1, data2.length - length1)) > 0; ) length1 += n;

			result=new String(data2, 0, length1);

			conn1.disconnect();
			stream1.close();

			if(!result.equals("null")&&!result.equals("error")&&!result.equals("freeoveruse")&&!result.equals("overuse"))
			{
				result=result+",\r\n";

			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			result="null";
		}

		return result;
	}

}
