/*
 * Holds process-wide session state for the app, such as account, login and alarm flags, location,
 * target device and map markers, behind plain getters and setters that every screen shares through
 * one Application object. onCreate publishes the instance through a static field and installs a
 * crash handler, so getInstance returns null until the system has created the application.
 * initEngineManager lazily builds a Baidu map manager and initializes it with a listener that
 * reports the authorization outcome as toasts, which themselves depend on that static instance.
 */
package com.sollenia.cellmap.sydedex;

import android.app.Application;
import android.content.Context;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.Marker;
import com.baidu.lbsapi.BMapManager;
import com.baidu.lbsapi.MKGeneralListener;
import com.sollenia.cellmap.myclass.CrashHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GlobalDeclare extends Application {
	//存储开启AD的时间
	private Date AdShowTime=new Date(100,0,1,1,1,1);
	//全局变量：帐号、密码、登陆状态
	private String strAccounts="";
	private String strAccountsPWD="";
	private boolean IsLogined=false;
	// 全局变量，防盗报警状态
	private boolean IsAlarmOn=false;
	//版本号
	private String strVersion="";
	//我的实时定位信息
	private AMapLocation myLocation;
	// 我的地址
	private String myAddress="";
	//目标设备MAC地址
	private String TargetMac="";
	
	//在线设备地址
	private String ScanMacList="";
	//快捷页面指向
	private Integer mainpage=0;
	//所有标记点
	private List<Marker> allmarkers = new ArrayList<Marker>();
	//当前基站信息
	private String strCurrentCellInfo="";
	//帮助及声明
	private String strHelpMessage="1、软件无手机定位功能，谨防受骗！\r\n2、如需显示实时相邻基站，请切换至2G网络\r\n";
	
	//登录时间
	private String strTime="";
	

	public void setHelpMessage(String HelpMessage)
	{
		this.strHelpMessage=HelpMessage;
	}
	public String getHelpMessage()
	{
		return this.strHelpMessage;
	}
	public void setShortCut(Integer _mainpage)
	{
		this.mainpage=_mainpage;
	}
	public Integer getShortCut()
	{
		return this.mainpage;
	}
	public void setAccounts(String accountsNO)
	{
		strAccounts=accountsNO;
	}
	public String getAccounts()
	{
		return strAccounts;
	}
	public void setAccountsPassWord(String passWord)
	{
		strAccountsPWD=passWord;
	}
	public String getAccountsPassWord()
	{
		return strAccountsPWD;
	}
	
	public void setLoginState(boolean loginState)
	{
		IsLogined=loginState;
	}
	
	public boolean getLoginState()
	{
		return IsLogined;
	}
	public void setVersion(String versionNO)
	{
		this.strVersion=versionNO;
	}
	public String getVersion()
	{
		return this.strVersion;
	}
	
	//当前基站信息
	public void setCurrentCellInfo(String currentCell)
	{
		this.strCurrentCellInfo=currentCell;
	}
	public String getCurrentCellInfo()
	{
		return this.strCurrentCellInfo;
	}
	//开启AD的时间
	public void setAdShowTime(Date time)
	{
		this.AdShowTime=time;
	}
	public Date getAdShowTime()
	{
		return this.AdShowTime;
	}
	//我的实时定位信息
	public void setMyLocation(AMapLocation _myLocation)
	{
		this.myLocation=_myLocation;
	}
	public AMapLocation getMyLocation()
	{
		return this.myLocation;
	}
	//我的地址
	public void setMyaddress(String _myAddress)
	{
		this.myAddress=_myAddress;
	}
	public String getMyAddress()
	{
		return this.myAddress;
	}
	//定位的目标设备地址
	public void setTargetMac(String _TargetMac)
	{
		this.TargetMac=_TargetMac;
	}
	public String getTargetMac()
	{
		return this.TargetMac;
	}
	
	//登录时间
	public void setLoginTime(String Time)
	{
		this.strTime=Time;
	}
	public String getLoginTime()
	{
		return this.strTime;
	}
	//防盗监控状态
	public void setAlarmState(boolean AlarmState)
	{
		this.IsAlarmOn=AlarmState;
	}
	public boolean getAlarmState()
	{
		return this.IsAlarmOn;
	}
	
	//在线设备号
	public void setMacList(String _MacList)
	{
		this.ScanMacList=_MacList;
	}
	public String getMacList()
	{
		return this.ScanMacList;
	}
	//所有标记点
		public void setAllMarkers(List<Marker> _allMarkers)
		{
			// Keeps the caller's list object itself, so later changes the caller makes to that
			// list appear here too.
			this.allmarkers=_allMarkers;
		}
		public List<Marker> getAllmarkers()
		{
			// Returns the stored list, not a copy, so a caller that adds or removes markers
			// changes the shared set.
			return this.allmarkers;
		}
		
		
	@Override
	public void onCreate() {
		super.onCreate();

	      // Set before anything else runs so that getInstance, used by the toasts below, returns
	      // this object instead of null.
	      mInstance = this; 
	      // 程序崩溃时触发线程
	      CrashHandler crashHandler = CrashHandler.getInstance();
	      crashHandler.init(getApplicationContext());

	}
	/**
	 * Stays null until onCreate runs, so static callers must not use it earlier.
	 */
	private static GlobalDeclare mInstance = null;
	public BMapManager mBMapManager = null;

	public void initEngineManager(Context context) {

		try {
		    // The manager is built once and reused, but init is called again on every invocation.
		    if (mBMapManager == null) {
		        mBMapManager = new BMapManager(context); 
		    }
		    // A false result from init is reported with a toast; an exception from construction or
		    // init is caught and printed, and any manager already built stays stored.
		    if (!mBMapManager.init(new MyGeneralListener()))
		    { 
		    	Toast.makeText(GlobalDeclare.getInstance().getApplicationContext(), 
	    	"BMapManager  初始化错误",
	    	Toast.LENGTH_LONG).show();
		    }
		    }
		    catch (Exception e) {
		    	e.printStackTrace();
		    }
		}
	// 常用事件监听，用来处理通常的网络错误，授权验证错误等
	static class MyGeneralListener implements MKGeneralListener {
		@Override
		public void onGetPermissionState(int iError) {
			// A nonzero code means the authorization key check failed and the code is shown to the
			// user; zero means it succeeded.
			if (iError != 0) {
				// 授权Key错误：
				Toast.makeText(GlobalDeclare.getInstance().getApplicationContext(), 
	    	"请在AndoridManifest.xml中输入正确的授权Key,并检查您的网络连接是否正常！error: " + iError, Toast.LENGTH_LONG).show();
			}
			else{
				Toast.makeText(GlobalDeclare.getInstance().getApplicationContext(),
	    	"key认证成功", Toast.LENGTH_LONG).show();
			}
		}
	}
		 
	/**
	 * Gives code without a Context access to the shared state; returns null before onCreate.
	 */
	public static GlobalDeclare getInstance() {
	    return mInstance; 
	}
	
}
