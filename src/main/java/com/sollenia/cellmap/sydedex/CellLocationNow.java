/*
 * Tracks the phone's serving cells on each radio type and shows them as text and as map markers.
 * start() registers a phone-state listener and schedules a timer. The listener keeps the last GSM
 * or CDMA location and the last signal strength. Each timer tick is relayed through a Handler to
 * loadPhoneDatas on the thread that called start(). A tick rescans all cells into per-radio lists,
 * refreshes the text views and alarm checks, and appends a history line when the cells or the
 * position changed. When drawing is on and the user is logged in, it also starts a worker thread
 * that looks each cell up remotely and posts marker updates back through the same Handler.
 */
package com.sollenia.cellmap.sydedex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityNr;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.sollenia.cellmap.sydedex.bean.cellinfo.CdmaCell;
import com.sollenia.cellmap.sydedex.bean.cellinfo.GsmCell;
import com.sollenia.cellmap.sydedex.util.AppUtils;
import com.sollenia.cellmap.myclass.ApiManager;
import com.sollenia.cellmap.myclass.CellmapManager;
import com.sollenia.cellmap.myclass.Gps;
import com.sollenia.cellmap.myclass.PositionUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Needs an Activity whose current layout holds the map and text views. Call start() once, use
 * stop() and continued() to gate drawing, and call onDestroy() to end tracking.
 */
public class CellLocationNow
{
    private Activity mContext;
    private String DeviceId;
    private GlobalDeclare Myapp;
    private String AllCurrentNeighCellInfo;
	/**
	 * Point of the last history line written. RecordCellHistory writes again once the device is 50
	 * metres or more from it.
	 */
	LatLng previouslatLng =  new LatLng(22.935029, 113.384377); 
    /**
     * Cell string of the last history line. It starts empty, and every joined cell string contains
     * three semicolons, so the first tick always writes a line.
     */
    String pre_cellinfo = "";

	
	
    private TextView textView,tvCdma,tvGsm,tvLte,neighcells_textview,tvWcdma,tvNr;
    private PhoneStateListener phoneStateListener; 
    
    private String currentcellinfo = "Welcome to Cellmap!";
    private int lastcellid = 0;
    private int currentlac = 0;
    private int currentcellid = 0;
    TelephonyManager tm;
    
    private Handler handler;
    /**
     * Ticks per full sweep of the progress bar. With the 10-second timer period, one sweep lasts
     * 200 seconds.
     */
    private int TimerMax = 20;
    /**
     * Starts one below TimerMax, so the first tick takes it to 20, fills the bar and wraps it to
     * 0. Later ticks count 1 to 20 again.
     */
    private int TimerAdd = TimerMax - 1;
    private CellmapManager mCellmapManager = new CellmapManager();
    private ApiManager mApiManager = new ApiManager();
    private double clat = 39.9087;
    private double clng = 115.397494;
    ProgressBar TimerBar=null;
    private int cdmaCount = 0;
    private int gsmCount = 0;
    private int lteCount = 0;
    private int wcdmaCount = 0;

    
    
    private int current_nid;
    private int current_sid;
    private String timerstatus = "on";
    private int num_neighborcell = 0;
    
    private int lastbid = 0;
    private int current_bid = 0;
    /**
     * Static, so NeighCellsInfo() can return it without an instance. Only setJalenText sets it,
     * and only when the scan holds usable GSM cells; otherwise it keeps its last value.
     */
    private static String NeighCellsInfo;

    private String currentAddress;
    private String cellinfoCdmaTxt = "Welcome to Cellmap!";
    private String cellinfoGsmTxt = "Welcome to Cellmap!";
    private String cellinfoLteTxt = "Welcome to Cellmap!";
    private String cellinfoWcdmaTxt = "Welcome to Cellmap!";
    private String cellinfoNrTxt = "Welcome to Cellmap!";
    
    
    
    private int cdmaSid = 0;
    private int cdmaBid = 0;
    private int cdmaNid = 0;
    private int gsmLac = 0;
    private int gsmCid = 0;
    private int lteLac = 0;
    private int lteCid = 0;
    private int wcdmaLac = 0;
    private int wcdmaCid = 0;
    
    private int mccLte = 0;
    private int mncLte = 0;
    private int mccGsm = 0;
    private int mncGsm = 0;
    private int wcdmaMcc = 0;
    private int wcdmaMnc = 0;
    private int mccNr = 0;
    private int mncNr = 0;
    private int NrTac = 0;
    private long NrCid = 0;
    
    private int lastGsmCid = 0;
    private int lastLteCid = 0;
    private int lastWcdmaCid = 0;
    private int lastCdmaBid = 0;
        
    /**
     * First cell of each radio type in the latest scan, taken before any list filtering. The map
     * lookups use these directly, while the text and history read them only when the matching list
     * is non-empty.
     */
    private CellInfoCdma cellInfoCdma = null;
    private CellInfoGsm cellInfoGsm = null;
    private CellInfoLte cellInfoLte = null;
    private CellInfoWcdma cellInfoWcdma = null;
    private CellInfoNr cellInfoNr = null;
    
    /**
     * All cells of each type from the latest scan. The GSM and LTE lists drop entries with unknown
     * identity, and whether a list is empty decides which source setJalenText and
     * RecordCellHistory use.
     */
    private List<CellInfoCdma> cellInfoCdmaList = new ArrayList<CellInfoCdma>();
    private List<CellInfoGsm> cellInfoGsmList = new ArrayList<CellInfoGsm>();
    private List<CellInfoLte> cellInfoLteList = new ArrayList<CellInfoLte>();
    private List<CellInfoWcdma> cellInfoWcdmaList = new ArrayList<CellInfoWcdma>();
    private List<CellInfoNr> cellInfoNrList = new ArrayList<CellInfoNr>();
    
    private double latCdma = 0;
    private double latGsm = 0;
    private double latLte = 0;
    private double latWcdma = 0;
    private double latNr = 0;    
    
    private double lngCdma = 0;
    private double lngGsm = 0;
    private double lngLte = 0;
    private double lngWcdma = 0;
    private double lngNr = 0;    
    
    private Marker current_cell_marker;
    private Marker markerGsm;    
    private Marker markerLte;
    private Marker markerWcdma;
    private Marker markerCdma;
    private Marker markerNr;
    
    private AMap aMap;
    /**
     * Filled by the listener from the cell-location callback. Both are the fallback when the scan
     * has no matching cells, and loadCoverGsm reads gsmCell first before the scan overrides it.
     */
    private GsmCell gsmCell = null;
    private CdmaCell cdmaCell = null;
    /**
     * Latest signal in dBm, derived from the GSM ASU in onSignalStrengthsChanged and copied into
     * each new GsmCell or CdmaCell.
     */
    private int lastSignal = 0;
    private int phoneType = 0;
    private MapView mapView;
    private int count = 0;
	/**
	 * Final and scheduled once in start(). After onDestroy cancels it, it cannot take tasks again,
	 * so an instance cannot be restarted.
	 */
	private final Timer timer = new Timer();
	private float current_zoom_level = 17F;
    /**
     * Gates only the marker drawing in loadPhoneDatas. Scanning, text updates and history writing
     * go on while it is false.
     */
    private Boolean TimerON = false;

    private double mylat = 0;	
    private double mylng = 0;

    /**
     * Static, and replaced by a new list on each drawing tick. A list obtained from GetAllMarkers
     * earlier is left as it was.
     */
    private static List<Marker> allmarkers = new ArrayList<Marker>();
	private AMapLocation myLocation;
	/**
	 * Receives each serving cell's three identifiers through IsFindTarget, and the filtered GSM
	 * list through FindTargetInGsmList.
	 */
	public AlarmClass MyAlarm;	
	
	  
    /**
     * Runs on the Timer's own background thread, so it only posts message 1 and leaves all view
     * and map work to the Handler.
     */
    private TimerTask timerTask = new TimerTask() { 
        @Override  
        public void run() { 
    	   		handler.sendEmptyMessage(1);
    	      	}; 
        }; 		
	
    
    /**
     * The timer keeps running. The following ticks skip DrawAllCellMarkerOnMap until continued()
     * sets the flag again.
     */
    public void stop() { 
        TimerON = false;	
    } 
    

    
    /**
     * Drawing resumes from the next tick. start() sets the same flag when it schedules the timer.
     */
    public void continued() { 
        TimerON = true;	
    } 
    
    /**
     * Ends the timer and the phone listener for good; the owning screen calls it when it is
     * destroyed, as stop() only pauses the drawing.
     */
    public void onDestroy() {
        // Cancelling drops the pending timer task, but ticks already posted to the Handler can
        // still run after this line.
        timer.cancel();
        // tm is set only in start(), so this expects start() to have run. LISTEN_NONE unregisters
        // the listener from every event.
        tm.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
    }
    
    /**
     * Finds the map and views in the activity's current layout, so the activity must have set that
     * layout first. Each marker is added once here and is later only moved and restyled.
     */
    @SuppressLint("LongLogTag")
	public CellLocationNow(Activity context)
    {
        LayoutInflater.from(context);
        mContext = context;
        mapView = (MapView) mContext.findViewById(R.id.Map_View);
        if (aMap == null) {
            aMap = mapView.getMap();
        }
		TimerBar = (ProgressBar)context.findViewById(R.id.progress_time);
		// The bar's range matches the tick counter, which runs from 0 to TimerMax.
		TimerBar.setMax(TimerMax);
		textView = (TextView)context.findViewById(R.id.TextView00);
		tvCdma = (TextView)context.findViewById(R.id.TextView01);
		tvLte = (TextView)context.findViewById(R.id.TextView02);
		tvGsm = (TextView)context.findViewById(R.id.TextView03);		
		neighcells_textview = (TextView)context.findViewById(R.id.TextViewGps);
		tvWcdma = (TextView)context.findViewById(R.id.TextView04);
		tvNr = (TextView)context.findViewById(R.id.TextView05); 		
		
				
		/****初始化全局静态变量**********************/
		Myapp = (GlobalDeclare)mContext.getApplication();
		
		// All markers start hidden at the same placeholder point. Only loadCellMarker makes them
		// visible, and DrawAllCellMarkerOnMap collects markers by that visibility.
		current_cell_marker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
        	.position(new LatLng(22.935029, 113.384377))          
            .icon(BitmapDescriptorFactory.fromResource(R.drawable.bc2)) 
            .visible(false).title("当前基站")  
            .snippet(currentcellinfo)  
            .draggable(false));  		
        markerCdma = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
        	.position(new LatLng(22.935029, 113.384377))          
            .icon(BitmapDescriptorFactory.fromResource(R.drawable.cell)) 
            .visible(false).title("CDMA基站信息")  
            .snippet(cellinfoCdmaTxt)  
            .draggable(false)); 
        markerLte = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
        	.position(new LatLng(22.935029, 113.384377))          
            .icon(BitmapDescriptorFactory.fromResource(R.drawable.cell_lte1)) 
            .visible(false).title("LTE基站信息")  
            .snippet(cellinfoLteTxt)  
            .draggable(false));    
        markerGsm = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
        	.position(new LatLng(22.935029, 113.384377))          
            .icon(BitmapDescriptorFactory.fromResource(R.drawable.gpsicon2)) 
            .visible(false).title("GSM基站信息")  
            .snippet(cellinfoGsmTxt)  
            .draggable(false));  
        markerWcdma = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
        	.position(new LatLng(22.935029, 113.384377))          
            .icon(BitmapDescriptorFactory.fromResource(R.drawable.cell_wcdma1)) 
            .visible(false).title("WCDMA基站信息")  
            .snippet(cellinfoWcdmaTxt)  
            .draggable(false)); 
        markerNr = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
            	.position(new LatLng(22.935029, 113.384377))          
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.cell_wcdma1)) 
                .visible(false).title("WCDMA基站信息")  
                .snippet(cellinfoWcdmaTxt)  
                .draggable(false)); 
        MyAlarm = new AlarmClass(mContext);        
    }    

    /**
     * Must run once, on a thread with a Looper, because initHandler binds the Handler to the
     * calling thread. Scheduling the same TimerTask a second time throws IllegalStateException,
     * which the catch turns into the failure toast.
     */
    public void start() {
        try {     

        	tm = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);   
            DeviceId = CellmapManager.getDeviceId(mContext);
            
            //设置监听器
        	initHandler();
        	// The listener must exist before listen() registers it and before the direct call
        	// below. Both events it handles are requested together here.
        	initPhoneStateListener();
        	tm.listen(phoneStateListener, PhoneStateListener.LISTEN_CELL_LOCATION | PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);

    		//获取手机基站信息
    		if(tm.getCellLocation() != null){
    			// Feeds the current location straight to the listener, so gsmCell or cdmaCell is
    			// filled before the first tick ten seconds later.
    			phoneStateListener.onCellLocationChanged(tm.getCellLocation());   
    		}   		
    		
    		TimerON = true;
            // First tick after 10 seconds, then one every 10 seconds.
            timer.schedule(timerTask, 10000, 10000);
            
        } catch (Exception e1) {
			e1.printStackTrace();
			feedback("初始化失败");
        }   
    	
    }
    
    
   
   
    //Handler的作用在这里体现出与timer交互
	private void initHandler() {

		// new Handler() binds to the Looper of the calling thread. handleMessage and every
		// Runnable posted by feedback and the loadCover methods run on that thread.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
			   		count++;
		    		// Example: the first tick raises TimerAdd from 19 to 20, shows a full bar and
		    		// resets it to 0. The 21st tick shows 20 again.
		    		TimerAdd++;	
		    		TimerBar.setProgress(TimerAdd);	
		    		if(TimerAdd == TimerMax){		  
		    			TimerAdd = 0;
		    		}		    		
		    		
		    		loadPhoneDatas();				
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
	}	
	
	
	/**
	 * Order matters. getCellInfoList refreshes the lists and first-cell fields that setJalenText
	 * and RecordCellHistory read, and both write shared fields such as gsmLac and gsmCid that the
	 * lookup thread later sets again.
	 */
	private void loadPhoneDatas()
	{
		getCellInfoList();//加载手机基站列表信息			     		
		setJalenText();	    
		RecordCellHistory();
      	
		// Drawing needs both the stop()/continued() flag and a logged-in user, while history and
		// text update regardless.
		if(TimerON && Myapp.getLoginState()){				
			DrawAllCellMarkerOnMap();
		}
	}
    
    
    private void initPhoneStateListener()
    {
    	// Each location callback replaces gsmCell or cdmaCell with a new object, and phoneType
    	// records which kind arrived last.
    	phoneStateListener = new PhoneStateListener(){
    		//获取基站信息
        	@Override  
        	public void onCellLocationChanged(CellLocation location) {          
	        // Any location that is not a GsmCellLocation is cast to CdmaCellLocation. A
	        // ClassCastException from another type is caught and leaves cdmaCell as it was.
	        if(location instanceof GsmCellLocation) {
	        	// GSM基站
	        	try{
	        		phoneType = 1;
	        		gsmCell = new GsmCell();
	        		gsmCell.lac = ((GsmCellLocation)location).getLac();
	        		gsmCell.cid = ((GsmCellLocation)location).getCid();
	        		
            		// The first three operator digits become mcc and the next two mnc, so "12345"
            		// gives "123" and "45". A six-digit code loses its last digit, and a shorter
            		// or null string leaves both fields untouched.
            		String mccMnc = tm.getNetworkOperator();
            		if ( mccMnc != null && mccMnc.length()>=5) {
            			gsmCell.mcc = mccMnc.substring(0, 3);
            			gsmCell.mnc = mccMnc.substring(3, 5);
            		}
            		
                    // The cell takes whatever strength arrived last, so the value can predate this
                    // location change.
                    gsmCell.signal = lastSignal;
                    gsmCell.time = System.currentTimeMillis();                     
	        	}catch(Exception e){
	        		e.printStackTrace();
	        	}
            } else {
                //CDMA 基站
            	try{
            		phoneType = 2;
	                CdmaCellLocation cdma = (CdmaCellLocation)location;
	                cdmaCell = new CdmaCell();
	                // A negative id is not stored; the new CdmaCell keeps the value it already
	                // holds.
	                cdmaCell.stationId = cdma.getBaseStationId()>=0 ? cdma.getBaseStationId(): cdmaCell.stationId;
	                cdmaCell.networkId = cdma.getNetworkId()>=0 ? cdma.getNetworkId(): cdmaCell.networkId;
	                cdmaCell.systemId = cdma.getSystemId()>=0 ? cdma.getSystemId(): cdmaCell.systemId;
	                
            		String mccMnc = tm.getNetworkOperator();
            		if ( mccMnc != null && mccMnc.length() >= 5){
            			cdmaCell.mcc = mccMnc.substring(0, 3);
            			cdmaCell.mnc = mccMnc.substring(3, 5);
            		}
	                cdmaCell.signal = lastSignal;
	                cdmaCell.time = System.currentTimeMillis();	    
	                
	                
	                int lat = cdma.getBaseStationLatitude();
	                int lon = cdma.getBaseStationLongitude();
	                // Coordinates equal to Integer.MAX_VALUE are not copied, so the cell keeps its
	                // own lat and lon.
	                if( lat < Integer.MAX_VALUE && lon < Integer.MAX_VALUE){
	                    cdmaCell.lat = lat;
	                    cdmaCell.lon = lon;
	                }           	
            	}catch(Exception e){
            		e.printStackTrace();
            	}
            }			
			super.onCellLocationChanged(location);    
        }  
        
        @Override
		public void onServiceStateChanged(ServiceState serviceState) {
			super.onServiceStateChanged(serviceState);
		}
    		
        //获取信号强度
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            int asu = signalStrength.getGsmSignalStrength();
            // GSM ASU to dBm is -113 + 2 × ASU, so ASU 20 gives -73 dBm and ASU 0 gives -113 dBm.
            lastSignal = -113 + 2*asu;     
            
            super.onSignalStrengthsChanged(signalStrength);
        }
	
    	};

    }	    

	/*
	 * 获取当前手机基站列表
	 * */
	private void getCellInfoList() { 
	    try {  	    	
	        // The previous scan is replaced only when the phone returns a non-empty list. On null
	        // or empty, the lists and first-cell fields from the last tick stay, and the display
	        // and lookups keep their old cells.
	        List<CellInfo> allCellInfo = tm.getAllCellInfo();
	        if(allCellInfo == null || allCellInfo.isEmpty()) {
	            return;
	        }
		 
		    Log.d("TEST1","allCellInfo:"+allCellInfo.toString());
		    
		    // Clearing the lists and nulling the fields together keeps both from the same scan.
		    // Below, the first entry of each type becomes the first-cell field.
		    cellInfoCdmaList.clear();
		    cellInfoGsmList.clear();
		    cellInfoLteList.clear();
		    cellInfoWcdmaList.clear();
		    cellInfoNrList.clear();
		    
		    cellInfoGsm = null; 
		    cellInfoCdma = null;
		    cellInfoLte = null;
		    cellInfoWcdma = null;
		    cellInfoNr = null;
		    
		    
	        for(int i=0; i<allCellInfo.size(); ++i) {
	            CellInfo cellInfo = allCellInfo.get(i);
	            if(cellInfo instanceof CellInfoCdma) {
	                CellInfoCdma cdmaInfo = (CellInfoCdma)cellInfo;
	            	if(cellInfoCdma==null){
	            		cellInfoCdma = cdmaInfo;
		            }
	            	cellInfoCdmaList.add(cdmaInfo);
	            } else if(cellInfo instanceof CellInfoGsm) {
	                CellInfoGsm gsmInfo = (CellInfoGsm)cellInfo;
	            	if(cellInfoGsm==null){
	            		cellInfoGsm = gsmInfo;
		            }	   
                    // cellInfoGsm takes the first GSM entry even when the filter below keeps it
                    // out of the list. The list can then be empty while cellInfoGsm is set, so the
                    // lookup uses that entry while the text falls back to gsmCell.
                    CellIdentityGsm cellIdentity = gsmInfo.getCellIdentity();
                    
                    // An entry is kept only with a non-zero cid and with lac and cid both
                    // different from Integer.MAX_VALUE.
                    if(cellIdentity.getCid() != 0 && cellIdentity.getLac() != Integer.MAX_VALUE
                                                      && cellIdentity.getCid() != Integer.MAX_VALUE){
		            	cellInfoGsmList.add(gsmInfo);		            	
		            }	            	
	            } else if(cellInfo instanceof CellInfoLte) {
	                CellInfoLte lteInfo = (CellInfoLte)cellInfo;
		            if(cellInfoLte==null){
		            	cellInfoLte = lteInfo;
		            }
		            // LTE entries with a tac of Integer.MAX_VALUE are left out of the list but can
		            // still become cellInfoLte.
		            if(lteInfo.getCellIdentity().getTac() != Integer.MAX_VALUE){
		            	cellInfoLteList.add(lteInfo);
		            }	            	
	            } else if(cellInfo instanceof CellInfoWcdma) {
	                CellInfoWcdma wcdmaInfo = (CellInfoWcdma)cellInfo;
	                cellInfoWcdmaList.add(wcdmaInfo);
		            if(cellInfoWcdma==null){
	                	cellInfoWcdma = wcdmaInfo;
		            }	            	
	            }else if(Build.VERSION.SDK_INT>=29 && cellInfo instanceof CellInfoNr) {
	                CellInfoNr nrInfo = (CellInfoNr)cellInfo;
	                cellInfoNrList.add(nrInfo);
		            if(cellInfoNr==null){
	                	cellInfoNr = nrInfo;
		            }	            	
	            }	            
	        }		        
	    }catch (Exception e){  	
	    		e.printStackTrace(); 
	    }  
	} 
	
	/**
	 * Updates one text view per radio and passes each serving cell to MyAlarm. A view is hidden
	 * when there is nothing to show, and the GSM and CDMA views fall back to the listener's cells
	 * when the scan list is empty.
	 */
	@SuppressLint("NewApi")
	private void setJalenText(){
		try {
			/********从手机基站信息中获取CDMA-LTE-GSM信息***************/
			if( !cellInfoCdmaList.isEmpty()){
				// A non-empty CDMA list means cellInfoCdma came from the same scan, because CDMA
				// entries are not filtered and both are filled together.
				CellIdentityCdma cellIdentity = cellInfoCdma.getCellIdentity();
				int networkId = cellIdentity.getNetworkId();
				int basestationId = cellIdentity.getBasestationId();
				int systemId = cellIdentity.getSystemId();
				cdmaSid = systemId;
				cdmaNid = networkId;
				cdmaBid = basestationId;							
				cdmaCount = cdmaCount+1;
				tvCdma.setText("CDMA："+ cdmaSid+" - "+cdmaNid+" - "+cdmaBid);

				// A base-station id of 0 hides the view and skips the alarm check, although the
				// text was already set above.
				if(cdmaBid != 0){
					tvCdma.setVisibility(View.VISIBLE);
					MyAlarm.IsFindTarget(cdmaSid+"",cdmaNid+"",cdmaBid+"");
				}else{
					tvCdma.setVisibility(View.GONE);
				}				
			}else{
				if(cdmaCell != null){
		    		String cdma_mnc = cdmaCell.mnc;		
					int networkId = cdmaCell.networkId;
					int basestationId = cdmaCell.stationId;					
					int systemId = cdmaCell.systemId;
					cdmaSid = systemId;
					cdmaNid = networkId;
					cdmaBid = basestationId;							
					cdmaCount = cdmaCount+1;
					tvCdma.setText("CDMA:("+cdma_mnc+") "+ cdmaSid+" - "+cdmaNid+" - "+cdmaBid);	
					
					if(cdmaBid != 0){
						tvCdma.setVisibility(View.VISIBLE);
						MyAlarm.IsFindTarget(cdmaSid+"",cdmaNid+"",cdmaBid+"");
					}else{
						tvCdma.setVisibility(View.GONE);
					}						
		    	}else{
		    		tvCdma.setVisibility(View.GONE);
		    	}			
			}		

			
	    	if(!cellInfoGsmList.isEmpty()){     
	            CellIdentityGsm cellIdentity = cellInfoGsm.getCellIdentity();
	            int lac = cellIdentity.getLac();
	            int cid = cellIdentity.getCid();
	            mncGsm = cellIdentity.getMnc();
				gsmLac = lac;
				gsmCid = cid;    
				Integer.toHexString(lac);
				Integer.toHexString(cid);    				
				gsmCount = gsmCount+1;	
				// The neighbour text is built from the filtered GSM list of this scan and also
				// stored in the static field that NeighCellsInfo() returns.
				NeighCellsInfo = AppUtils.getGsmList(cellInfoGsmList);
				neighcells_textview.setText("相邻基站：\r\n" + NeighCellsInfo()+ "\r\n");
				// Ids below 65535 show in decimal and hex, and larger ones also show
				// GetShortCell's form. Example: lac 4096 and cid 12345 give "4096 - 12345 [1000 -
				// 3039]".
				if(gsmCid < 65535){
					tvGsm.setText("GSM:("+mncGsm+") "+ gsmLac+" - "+gsmCid+" ["+Integer.toHexString(gsmLac)+" - "+Integer.toHexString(gsmCid)+"]");
				}else{
					tvGsm.setText("GSM:("+mncGsm+") "+ gsmLac+" - "+gsmCid+" ("+mCellmapManager.GetShortCell(Integer.toString(gsmCid))+") ["+Integer.toHexString(gsmLac)+" - "+Integer.toHexString(gsmCid)+"]");

				}
				tvGsm.setVisibility(View.VISIBLE);	
				// The GSM alarm check gets mnc, lac and cid, while the CDMA check gets sid, nid
				// and bid.
				MyAlarm.IsFindTarget(mncGsm+"",gsmLac+"",gsmCid+"");	
				MyAlarm.FindTargetInGsmList(cellInfoGsmList);				
	    	}else{
	    		if(gsmCell != null)
	    		{
		        	int lac = gsmCell.lac;
					int cid = gsmCell.cid;
					
					int mnc;
					try {
						// An empty or missing mnc keeps the previous mncGsm, so the alarm check
						// can receive the mnc of an earlier cell.
						if(gsmCell != null && !TextUtils.isEmpty(gsmCell.mnc))
						{
						    mnc = Integer.parseInt(gsmCell.mnc);
							mncGsm = mnc;							
						}
						gsmLac = lac;
						gsmCid = cid;    
						Integer.toHexString(lac);
						Integer.toHexString(cid);    				
						gsmCount = gsmCount+1;	
						tvGsm.setText("GSM："+ gsmLac+" - "+gsmCid);
						tvGsm.setVisibility(View.VISIBLE);			
						MyAlarm.IsFindTarget(mncGsm+"",gsmLac+"",gsmCid+"");								
					}  catch (Exception e) {							
						e.printStackTrace();
					}			    	

	    		}else{
	    			tvGsm.setVisibility(View.GONE);		
	    		}            	
	    	}

	    	
			// LTE has no listener fallback, so an empty list simply hides the view.
			if(!cellInfoLteList.isEmpty()){     
	            // The identity comes from cellInfoLte, the first LTE cell of the scan, whether or
	            // not the tac filter kept it in the list.
	            CellIdentityLte cellIdentity = cellInfoLte.getCellIdentity();
	            int lac = cellIdentity.getTac();
	            int cid = cellIdentity.getCi();
	            mncLte = cellIdentity.getMnc();
	            lteLac = lac;
	            lteCid = cid;
				Integer.toHexString(lac);
				Integer.toHexString(cid);    						
				lteCount = lteCount+1;
				tvLte.setText("LTE:("+mncLte+") "+lteLac+"-"+lteCid+" ["+Integer.toHexString(lteLac)+"-"+Integer.toHexString(lteCid)+"]");
				tvLte.setVisibility(View.VISIBLE);		
				MyAlarm.IsFindTarget(mncLte+"",lteLac+"",lteCid+"");	
					
	    	}else {
				tvLte.setVisibility(View.GONE);		
	    	}


	    	if(!cellInfoWcdmaList.isEmpty()){        	
                CellIdentityWcdma cellIdentity = cellInfoWcdma.getCellIdentity();
                int wcdma_mnc = cellIdentity.getMnc();	            	
	            int lac = cellIdentity.getLac();
	            int cid = cellIdentity.getCid();
	            wcdmaLac = lac;
	            wcdmaCid = cid;
				Integer.toHexString(lac);
				Integer.toHexString(cid);    	
				wcdmaCount = wcdmaCount+1;
				// Same 65535 threshold as GSM, adding the short form for larger ids.
				if(wcdmaCid < 65535){
					tvWcdma.setText("WCDMA:("+ wcdma_mnc+") "+ wcdmaLac+" - "+wcdmaCid+" ["+Integer.toHexString(wcdmaLac)+" - "+Integer.toHexString(wcdmaCid)+"]");
				}else{
					tvWcdma.setText("WCDMA:("+ wcdma_mnc+") "+ wcdmaLac+" - "+wcdmaCid+" ("+mCellmapManager.GetShortCell(Integer.toString(wcdmaCid))+")"+" ["+Integer.toHexString(wcdmaLac)+" - "+Integer.toHexString(wcdmaCid)+"]");
				}
				tvWcdma.setVisibility(View.VISIBLE);
				MyAlarm.IsFindTarget(wcdma_mnc+"",wcdmaLac+"",wcdmaCid+"");
				
	    			
	    	}else {
				tvWcdma.setVisibility(View.GONE);		
	    	}
	    	
			// Below API 29 this block is skipped, so the NR view is neither shown nor hidden here.
			if((Build.VERSION.SDK_INT>=29)){    	
		    	if(!cellInfoNrList.isEmpty()){        	
	                CellIdentityNr cellIdentity = (CellIdentityNr)cellInfoNr.getCellIdentity();
	                
	                int lac = cellIdentity.getTac();
	                // The NR cell id is a long, so it stays a local long and is printed in decimal
	                // only.
	                long nci = cellIdentity.getNci();
	                String mncNr = cellIdentity.getMncString();		         
	                
	                
		            NrTac = lac;
					Integer.toHexString(lac);    	
					lteCount = lteCount+1;
					tvNr.setText("Nr:("+ mncNr+") "+ NrTac+" - "+nci);	
					tvNr.setVisibility(View.VISIBLE);
					MyAlarm.IsFindTarget(mncNr+"",NrTac+"",nci+"");
					
		    	}else {
					tvNr.setVisibility(View.GONE);		
		    	}
			}  

        
		}catch (Exception e) {
			e.printStackTrace();
		}
		
	}  	
        
	/**
	 * Starts the remote lookups on a new thread each tick, then at once rebuilds allmarkers from
	 * the markers visible now. The lookups post their redraws later, so a marker first shown by
	 * this tick's lookup is listed on the next tick.
	 */
	private void DrawAllCellMarkerOnMap(){
    	// 开启新线程
        Thread thread=new AllCellThread();  
        thread.start();
        
	
		/****************刷新markers*****************/
	    	allmarkers = new ArrayList<Marker>();				
    		if(markerCdma.getOptions().isVisible()){
        		allmarkers.add(markerCdma);
        	}
    		if(markerLte.getOptions().isVisible()){
        		allmarkers.add(markerLte);
        	}
    		if(markerGsm.getOptions().isVisible()){
        		allmarkers.add(markerGsm);
        	}
    		if(markerWcdma.getOptions().isVisible()){
        		allmarkers.add(markerWcdma);
        	}
    		if(markerNr.getOptions().isVisible()){
        		allmarkers.add(markerNr);
        	}
		
	}	 
        
	
    /**
     * Runs on AllCellThread. It takes the GSM identity from gsmCell, overrides it with the scan's
     * first GSM cell when one exists, and resolves it through GetCell2Gps_surveying.
     */
    private void loadCoverGsm()
    {
		try{			
			if(gsmCell != null){
				gsmLac = gsmCell.lac;
				gsmCid = gsmCell.cid;	
				// Integer.parseInt throws on a missing or non-numeric mcc or mnc. The catch at the
				// end then ends the lookup silently, with no marker change.
				mccGsm= Integer.parseInt(gsmCell.mcc);			
				mncGsm = Integer.parseInt(gsmCell.mnc);		
			}		
			
			if(cellInfoGsm != null){
                CellIdentityGsm cellIdentity = cellInfoGsm.getCellIdentity();
                mccGsm = cellIdentity.getMcc();
	            mncGsm = cellIdentity.getMnc();
				gsmLac = cellIdentity.getLac();
				gsmCid = cellIdentity.getCid();					
			}		
			
			// A cid of 0 or Integer.MAX_VALUE ends the lookup before any request is made.
			if(gsmCid == 0 || gsmCid==Integer.MAX_VALUE){
				return;
			}        	
			
			lastGsmCid = gsmCid;
			
			String cellinfo = mApiManager.GetCell2Gps_surveying(DeviceId,Integer.toString(mccGsm), Integer.toString(mncGsm), Integer.toString(gsmLac), Integer.toString(gsmCid));	
			// The literal "null" means no result. Otherwise fields 5 and 6 become the marker
			// position, fields 3 and 4 are shown as Lat and Lng, field 7 is the address and field
			// 8 the range in metres. A reply with fewer than nine fields throws and is dropped by
			// the catch.
			if(!cellinfo.equals("null")){
				String[] tmp = cellinfo.split(",");
				latGsm = Double.parseDouble(tmp[5]);
				lngGsm = Double.parseDouble(tmp[6]);  
				cellinfoGsmTxt = "Mnc："+mncGsm+"\nLac："+gsmLac+"\nCid："+gsmCid+"\nLat："+tmp[3]+"\nLng："+tmp[4]+"\n"+CellmapManager.CharCut("地址: "+tmp[7],CellmapManager.CharCutNumber)+"\n范围: "+ tmp[8] +"米";
				// Marker changes are posted to the Handler's thread instead of being made from
				// this worker thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						drawGsm();
					}
				});
				
			}        			
		}catch(Exception e1){
			
		}
    }        
    
    /**
     * Prefers the listener's cdmaCell over the scan's first CDMA cell, the reverse of the GSM
     * lookup, and resolves the three ids through GetCdmaCellInfo.
     */
    private void loadCoverCdma()
    {
    	String cellinfo = "";
		try{
			if(cdmaCell != null){
				cdmaSid = cdmaCell.systemId;
				cdmaNid = cdmaCell.networkId;
				cdmaBid = cdmaCell.stationId;			
				cellinfo = mCellmapManager.GetCdmaCellInfo(DeviceId, cdmaSid+"", cdmaNid+"", cdmaBid+"");
				if(!cellinfo.equals("null")){
					// CDMA replies use other positions: fields 6 and 7 place the marker, fields 4
					// and 5 are shown, and field 8 is the address.
					String[] tmp = cellinfo.split(",");	
					latCdma = Double.parseDouble(tmp[6]);
					lngCdma = Double.parseDouble(tmp[7]);
					// Math.ceil(x*1000000)/1000000 rounds up to six decimals, so 23.1234561
					// becomes 23.123457.
					cellinfoCdmaTxt = "基站："+cdmaSid+" - "+cdmaNid+" - "+cdmaBid+"\nLat："+Math.ceil(Double.parseDouble(tmp[4])*1000000)/1000000+"\nLng："+Math.ceil(Double.parseDouble(tmp[5])*1000000)/1000000+"\n"+CellmapManager.CharCut("地址："+tmp[8],CellmapManager.CharCutNumber);
					handler.post(new Runnable() {
						@Override
						public void run() {
							drawCdma();
						}
					});
				}				
			}else if(cdmaCell == null){	
				if(cellInfoCdma != null){ 
	                CellIdentityCdma cellIdentity = cellInfoCdma.getCellIdentity();
					cdmaSid = cellIdentity.getSystemId();
					cdmaNid = cellIdentity.getNetworkId();
					cdmaBid = cellIdentity.getBasestationId();	
					
					cellinfo = mCellmapManager.GetCdmaCellInfo(DeviceId, cdmaSid+"", cdmaNid+"", cdmaBid+"");

					if(!cellinfo.equals("null")){	
						String[] tmp = cellinfo.split(",");	
						latCdma = Double.parseDouble(tmp[6]);
						lngCdma = Double.parseDouble(tmp[7]);
						cellinfoCdmaTxt = "基站："+cdmaSid+" - "+cdmaNid+" - "+cdmaBid+"\nLat："+Math.ceil(Double.parseDouble(tmp[4])*1000000)/1000000+"\nLng："+Math.ceil(Double.parseDouble(tmp[5])*1000000)/1000000+"\n"+CellmapManager.CharCut("地址："+tmp[8],CellmapManager.CharCutNumber);
						handler.post(new Runnable() {
							@Override
							public void run() {
								drawCdma();
							}
						});

					}        				
				}					
			}	
		}catch(Exception e1){
			// On any failure the toast shows the bid and the raw reply, which is still empty if
			// the request itself threw.
			feedback("定位CDMA失败#1："+cdmaBid+","+cellinfo);

		}    	
    }	  
    
    /**
     * Uses only the scan's first LTE cell. lastLteCid is set before the request, so it changes
     * even when the lookup fails.
     */
    private void loadCoverLte()
    {        	
		try{	
			if(cellInfoLte != null){         
                CellIdentityLte cellIdentity = cellInfoLte.getCellIdentity();
                mccLte = cellIdentity.getMcc();
	            mncLte = cellIdentity.getMnc();
	            lteLac = cellIdentity.getTac();
	            lteCid = cellIdentity.getCi();	
	            lastLteCid = lteCid;
	            
				String cellinfo = mApiManager.GetCell2Gps_surveying(DeviceId,Integer.toString(mccLte), Integer.toString(mncLte), Integer.toString(lteLac), Integer.toString(lteCid));
				// The reply has the same field layout as in the GSM lookup.
				if(!cellinfo.equals("null")){
					String[] tmp = cellinfo.split(",");				
					latLte = Double.parseDouble(tmp[5]);
					lngLte = Double.parseDouble(tmp[6]);       
					cellinfoLteTxt = "Mnc："+mncLte+"\nTac："+lteLac+"\nCid："+lteCid+"\nLat："+tmp[3]+"\nLng："+tmp[4]+"\n"+CellmapManager.CharCut("地址："+tmp[7],CellmapManager.CharCutNumber)+"\n范围："+ tmp[8] +"米";
				
					handler.post(new Runnable() {
						@Override
						public void run() {
							drawLte();
						}
					});
					
				}				
			}
			
		}catch(Exception e1){
			feedback("定位LTE失败#1　"+lteLac+" - "+lteCid);
		}
    }
    
    /**
     * MCC and MNC go into the request as strings and the nci as a long, so NR ids beyond the int
     * range are passed whole.
     */
    @SuppressLint("NewApi")
	private void loadCoverNr()
    {        	
		try{	
			if(cellInfoNr != null){         
                CellIdentityNr cellIdentity = (CellIdentityNr)cellInfoNr.getCellIdentity();
                String mccNr = cellIdentity.getMccString();
	            String mncNr = cellIdentity.getMncString();
	            int lac = cellIdentity.getTac();
	            long nci = cellIdentity.getNci();	         
				NrTac = lac;
				NrCid = nci;
				String cellinfo = mApiManager.GetCell2Gps_surveying(DeviceId,mccNr, mncNr, Integer.toString(lac), Long.toString(nci));
				
				if(!cellinfo.equals("null")){
					String[] tmp = cellinfo.split(",");				
					latNr = Double.parseDouble(tmp[5]);
					lngNr = Double.parseDouble(tmp[6]);       
					cellinfoNrTxt = "Mnc："+mncNr+"\nTac："+lac+"\nCid："+nci+"\nLat："+tmp[3]+"\nLng："+tmp[4]+"\n"+CellmapManager.CharCut("地址："+tmp[7],CellmapManager.CharCutNumber)+"\n范围："+ tmp[8] +"米";
				
					handler.post(new Runnable() {
						@Override
						public void run() {
							drawNr();
						}
					});
					
				}				
			}
			
		}catch(Exception e1){
			// NrTac and NrCid are set before the request, so this toast names the cell whose
			// lookup failed.
			feedback("定位Nr失败#1　"+NrTac+" - "+NrCid);
		}
    }
    
    
    
    /**
     * Places the LTE marker at the device's own location rather than a looked-up one. The text
     * shows that location converted by gcj_To_Gps84 and rounded up to six decimals, plus the RSRP
     * on API levels above 26.
     */
    @SuppressLint("NewApi")
	private void loadCoverLteStep2()
    {                	
		try{	
			if(cellInfoLte != null){         
	            CellIdentityLte cellIdentity = cellInfoLte.getCellIdentity();
	            mccLte = cellIdentity.getMcc();
	            mncLte = cellIdentity.getMnc();
	            lteLac = cellIdentity.getTac();
	            lteCid = cellIdentity.getCi(); 
	            
            	myLocation = Myapp.getMyLocation();
        		mylat = myLocation.getLatitude();
	            mylng = myLocation.getLongitude();
	            
	        	latLte = mylat;
	        	lngLte = mylng;
	        	currentAddress = Myapp.getMyAddress();
	
	    		Gps mylocGps = PositionUtil.gcj_To_Gps84(myLocation.getLatitude(), myLocation.getLongitude());
	    		
	    	    double gpslat = Math.ceil(mylocGps.getWgLat()*1000000)/1000000;
	    	    double gpslng = Math.ceil(mylocGps.getWgLon()*1000000)/1000000;
	    	    // Stays -99999 when the signal object is null or the API level is 26 or lower.
	    	    int radius = -99999;  
	    	    
	       		CellSignalStrengthLte cellSignalStrength =  cellInfoLte.getCellSignalStrength();

	       		if(cellSignalStrength != null  && Build.VERSION.SDK_INT>26){
	       			radius = cellSignalStrength.getRsrp();
	       		}
	       		
	    	    cellinfoLteTxt = "Mnc："+mncLte+"\nTac："+lteLac+"\nCid："+lteCid+"\nLat："+gpslat+"\nLng："+gpslng+"\n"+CellmapManager.CharCut("地址："+currentAddress,CellmapManager.CharCutNumber)+"\n强度："+ radius;
			}
	    	    
   			// The redraw is posted even when cellInfoLte is null, and it then reuses the LTE
   			// fields left from earlier.
   			handler.post(new Runnable() {
   				@Override
   				public void run() {
   					drawLte();
   				}
   			});	        	
			
		}catch(Exception e1){
			feedback(e1.toString());
		}
    }    
    /**
     * Same flow and reply layout as the LTE lookup, using the scan's first WCDMA cell. Failures
     * end silently, with no toast.
     */
    private void loadCoverWcdma()
    {        	
		try{	
			if(cellInfoWcdma != null){         
                CellIdentityWcdma cellIdentity = cellInfoWcdma.getCellIdentity();
                wcdmaMcc = cellIdentity.getMcc();
                wcdmaMnc = cellIdentity.getMnc();
	            wcdmaLac = cellIdentity.getLac();
	            wcdmaCid = cellIdentity.getCid();	
				String cellinfo = mApiManager.GetCell2Gps_surveying(DeviceId,Integer.toString(wcdmaMcc), Integer.toString(wcdmaMnc), Integer.toString(wcdmaLac), Integer.toString(wcdmaCid));
				if(!cellinfo.equals("null")){
					String[] tmp = cellinfo.split(",");				
					latWcdma = Double.parseDouble(tmp[5]);
					lngWcdma = Double.parseDouble(tmp[6]);       
					cellinfoWcdmaTxt = "Mnc："+wcdmaMnc+"\nLac："+wcdmaLac+"\nCid："+wcdmaCid+"\nLat："+tmp[3]+"\nLng："+tmp[4]+"\n"+CellmapManager.CharCut("地址："+tmp[7],CellmapManager.CharCutNumber)+"\n范围："+ tmp[8] +"米";
				
					handler.post(new Runnable() {
						@Override
						public void run() {
							drawWcdma();
						}
					});
					
				}				
			}
			
		}catch(Exception e1){
		}
    }    
    
	/**
	 * Runs on the Handler's thread after a CDMA lookup. The label under the icon reads
	 * sid-nid-bid.
	 */
	public void drawCdma() {
		if(markerCdma != null){			
			markerCdma = loadCellMarker(markerCdma,cdmaSid+"-"+cdmaNid+"-"+cdmaBid ,"CDMA基站", cellinfoCdmaTxt,R.drawable.cell,lngCdma, latCdma, Color.parseColor("#f54336"));
		}	
	}   
    
	public void drawGsm() {
		if(markerGsm != null){			
			markerGsm = loadCellMarker(markerGsm,gsmLac+"-"+gsmCid ,"GSM基站", cellinfoGsmTxt,R.drawable.gpsicon2,lngGsm, latGsm, Color.parseColor("#01b4ec"));
		}	
	}        
	
	/**
	 * Both loadCoverLte and loadCoverLteStep2 post this, so the marker shows whichever of them
	 * last set latLte, lngLte and cellinfoLteTxt.
	 */
	public void drawLte() {
		if(markerLte != null){			
			markerLte = loadCellMarker(markerLte,lteLac+"-"+lteCid ,"LTE基站" ,cellinfoLteTxt,  R.drawable.cell_lte1, lngLte, latLte, Color.parseColor("#6ec842"));								
		}	
	}
	
	public void drawNr() {
		if(markerNr != null){			
			markerNr = loadCellMarker(markerNr,NrTac+"-"+NrCid ,"Nr基站" ,cellinfoNrTxt,  R.drawable.cell_nr1, lngNr, latNr, Color.parseColor("#6ec842"));								
		}	
	}	
	
	public void drawWcdma() {
		if(markerWcdma != null){			
			markerWcdma = loadCellMarker(markerWcdma,wcdmaLac+"-"+wcdmaCid ,"WCDMA基站" ,cellinfoWcdmaTxt,  R.drawable.cell_wcdma1, lngWcdma, latWcdma, Color.parseColor("#ff8d18"));								
		}	
	}	    

         

	/**
	 * Restyles and shows the given marker the same way as loadCellMarker but does not return it.
	 */
	private void loadBigMarker(Marker marker,String bottomText, String title, String snippet, int iconId,double longitude, double latitude,int textColor)  
    {  
		LayoutInflater inflater = LayoutInflater.from(mContext);

		View markerView = inflater.inflate(R.layout.custom_marker_1,null);
		TextView cellidText = (TextView) markerView.findViewById(R.id.cid_textview);
		ImageView iv = (ImageView) markerView.findViewById(R.id.iv);

		cellidText.setText(bottomText);
		cellidText.setTextColor(Color.RED);
		iv.setImageResource(iconId);
        
        
        Bitmap custom_marker_bitmap = CellmapManager.getBitmapFromView(markerView); 
		marker.setIcon(BitmapDescriptorFactory.fromBitmap(custom_marker_bitmap));
		marker.setTitle(title);
		marker.setSnippet(snippet);
		marker.setDraggable(false);
		marker.setToTop();
		marker.setPosition(new LatLng(latitude,longitude)); 
		marker.setVisible(true);	
    } 
   
	/**
	 * Renders custom_marker_1 with the label and icon into a bitmap through getBitmapFromView,
	 * then moves the existing marker there and shows it. It returns the same marker, so the
	 * callers' reassignment keeps their reference. The parameters list longitude first, while
	 * LatLng takes latitude first.
	 */
	private Marker loadCellMarker(Marker marker,String bottomText, String title, String snippet, int iconId,double longitude, double latitude,int textColor)  
    {  
		LayoutInflater inflater = LayoutInflater.from(mContext);

		View markerView = inflater.inflate(R.layout.custom_marker_1,null);
		TextView cellidText = (TextView) markerView.findViewById(R.id.cid_textview);
		ImageView iv = (ImageView) markerView.findViewById(R.id.iv);

		cellidText.setText(bottomText);
		cellidText.setTextColor(Color.RED);
		iv.setImageResource(iconId);
        
        
        Bitmap custom_marker_bitmap = CellmapManager.getBitmapFromView(markerView); 
		marker.setIcon(BitmapDescriptorFactory.fromBitmap(custom_marker_bitmap));
		marker.setTitle(title);
		marker.setSnippet(snippet);
		marker.setDraggable(false);
		marker.setToTop();
		marker.setPosition(new LatLng(latitude,longitude)); 
		marker.setVisible(true);
		
		return marker;
    } 
	

    // The GSM cell as the history writes it; a cid of 65535 or more also gets its short form.
    private String GsmCellStr(){
		if(gsmCid < 65535){
			return mncGsm+"-"+gsmLac+"-"+gsmCid;
		}
		return mncGsm+"-"+gsmLac+"-"+gsmCid+"-("+mCellmapManager.GetShortCell(Integer.toString(gsmCid))+")";
    }

    /**
     * Rebuilds the same per-radio identities as setJalenText and joins them into one string. It
     * publishes that string through setCurrentCellInfo on every tick, but appends a history line
     * only when the device has moved or the cells have changed.
     */
    @SuppressLint("SimpleDateFormat")
	private void RecordCellHistory(){
		try{
        	String gsm_str = null;
        	String lte_str = null;
        	String cdma_str = null;
        	String wcdma_str = null;        	

			if(!cellInfoCdmaList.isEmpty()){
				CellIdentityCdma cellIdentity = cellInfoCdma.getCellIdentity();
				int networkId = cellIdentity.getNetworkId();
				int basestationId = cellIdentity.getBasestationId();
				int systemId = cellIdentity.getSystemId();
				cdmaSid = systemId;
				cdmaNid = networkId;
				cdmaBid = basestationId;		
				cdmaCount = cdmaCount+1;
				cdma_str = cdmaSid+"-"+cdmaNid+"-"+cdmaBid;				
			}else if(cdmaCell != null){
				String mnc = cdmaCell.mnc;		
				int networkId = cdmaCell.networkId;
				int basestationId = cdmaCell.stationId;					
				int systemId = cdmaCell.systemId;
				cdmaSid = systemId;
				cdmaNid = networkId;
				cdmaBid = basestationId;							
				cdmaCount = cdmaCount+1;
				cdma_str = cdmaSid+"-"+cdmaNid+"-"+cdmaBid;								
			}      	
			
	    	if(!cellInfoGsmList.isEmpty()){     
	            CellIdentityGsm cellIdentity = cellInfoGsm.getCellIdentity();
	            int lac = cellIdentity.getLac();
	            int cid = cellIdentity.getCid();
	            mncGsm = cellIdentity.getMnc();
	            gsmLac = lac;
	            gsmCid = cid;
	            Integer.toHexString(lac);
	            Integer.toHexString(cid);    						
	            gsmCount = gsmCount + 1;
				gsm_str = GsmCellStr();
					
	    	}else{
	    		if(gsmCell != null){
		        	int lac = gsmCell.lac;
					int cid = gsmCell.cid;
					
					int mnc;
					try {
						if(gsmCell != null && !TextUtils.isEmpty(gsmCell.mnc))
						{
						    mnc = Integer.parseInt(gsmCell.mnc);
							mncGsm = mnc;							
						}
						gsmLac = lac;
						gsmCid = cid;  
						Integer.toHexString(lac);
						Integer.toHexString(cid);    						
						gsmCount = gsmCount + 1;							
						gsm_str = GsmCellStr();
					}  catch (Exception e) {							
						e.printStackTrace();
					}	    			
	    		}            	
	    	}

			if(!cellInfoLteList.isEmpty()){     
	            CellIdentityLte cellIdentity = cellInfoLte.getCellIdentity();
	            int lac = cellIdentity.getTac();
	            int cid = cellIdentity.getCi();
	            mncLte = cellIdentity.getMnc();
	            lteLac = lac;
	            lteCid = cid;
				Integer.toHexString(lac);
				Integer.toHexString(cid);    						
				lteCount = lteCount+1;	
				lte_str = mncLte+"-"+lteLac+"-"+lteCid;				
					
	    	}


	    	if(!cellInfoWcdmaList.isEmpty()){        	
                CellIdentityWcdma cellIdentity = cellInfoWcdma.getCellIdentity();
                int wcdma_mnc = cellIdentity.getMnc();
	            int lac = cellIdentity.getLac();
	            int cid = cellIdentity.getCid();
	            wcdmaLac = lac;
	            wcdmaCid = cid;
	            
				Integer.toHexString(lac);
				Integer.toHexString(cid);    	
				wcdmaCount = wcdmaCount+1;

				wcdma_str = wcdma_mnc+"-"+wcdmaLac+"-"+wcdmaCid;
				if(wcdmaCid < 65535){
					
				}			
	    			
	    	}
        	
			// The order is gsm;cdma;lte;wcdma, NR is left out, and a missing radio concatenates as
			// "null". For example, only GSM with mnc 1, lac 4096 and cid 12345 gives
			// "1-4096-12345;null;null;null".
			String allCellStr = gsm_str+ ";" + cdma_str+ ";" + lte_str + ";" + wcdma_str; 
			Myapp.setCurrentCellInfo(allCellStr);
			
    		// Any exception from here on, such as from the location lookup, skips the write for
    		// this tick and leaves both reference values unchanged.
    		myLocation = Myapp.getMyLocation();

    		// Rounded up to six decimals before both the distance test and the file line.
    		mylat = Math.ceil(myLocation.getLatitude()*1000000)/1000000;	
    		mylng = Math.ceil(myLocation.getLongitude()*1000000)/1000000;
    		
    		LatLng currentlatLng = new LatLng(mylat,mylng);
			float distance = AMapUtils.calculateLineDistance(currentlatLng, previouslatLng);
			
			
			// While the cells stay the same, a line is written only once the device is 50 metres
			// or more from previouslatLng, and any cell change writes at once. After a write, both
			// reference values move to the current tick.
			if(distance >= 50f || !allCellStr.equals(pre_cellinfo)){    				
				RecordCellHistory2File(mylat+","+mylng+","+allCellStr);    				
				previouslatLng = new LatLng(mylat, mylng);
				pre_cellinfo = allCellStr;
			}
		}catch(Exception e){
			e.printStackTrace();
		}    	
	}	
    
	 /**
	  * Appends one line per call to a file named after the current day, so each day gets its own
	  * file. The line holds date, time, lat, lng, then the joined cell string.
	  */
	 @SuppressLint("SimpleDateFormat")
	public void RecordCellHistory2File(String cellinfo){
	    	SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd,HH:mm:ss"); 
	    	String time = timeFormat.format(new Date());   
	    	   
	    	SimpleDateFormat dayFormat = new SimpleDateFormat ("yyyyMMdd");   
	    	String file = dayFormat.format(new Date());  
	    	
	    	String line = time+","+ cellinfo+"\n";
	    	
	    	CellmapManager.write2file("/sdcard/CellMap/history/"+file+".txt",line);
		}   
	 
    public void find5g(String cellinfo){
        List<CellInfo> allCellInfo = tm.getAllCellInfo();
        if(allCellInfo==null || allCellInfo.size()<=0){
        	return;
        }
        
        for(int i=0; i<allCellInfo.size(); ++i) {
            CellInfo cellInfo = allCellInfo.get(i);
            if(Build.VERSION.SDK_INT>=29 && cellInfo instanceof CellInfoNr) {
                CellInfoNr nrInfo = (CellInfoNr)cellInfo;            	
                CellIdentityNr nr = (CellIdentityNr) nrInfo.getCellIdentity();
                nr.getPci();
                nr.getNci();
                CellSignalStrengthNr nrLevel = (CellSignalStrengthNr) nrInfo.getCellSignalStrength();    	            		            					
            }        	
        	
        }        
    } 
    
    /**
     * A fresh thread is started on every drawing tick. Each lookup catches its own exceptions, so
     * one failing radio does not stop the next, and threads from successive ticks are not joined
     * and can run at the same time.
     */
    private class AllCellThread extends Thread{      
	    public void run() {    	
	    	loadCoverGsm(); 
			loadCoverCdma();
			loadCoverLte();	 
			loadCoverWcdma();	 
			if(Build.VERSION.SDK_INT>=29){
				loadCoverNr();	
			}
			
	    }
    }     
    
    /**
     * Returns the list built by the most recent DrawAllCellMarkerOnMap, which is empty until
     * drawing has run once.
     */
    public static List<Marker> GetAllMarkers(){
    	return allmarkers;
    }    
    
    /**
     * Null until setJalenText has seen a scan with usable GSM cells.
     */
    public static String NeighCellsInfo(){
    	return NeighCellsInfo;
    }
           
    /**
     * Posts the toast to the Handler's thread, so worker threads can call it. It needs start() to
     * have created the Handler first.
     */
    public void feedback(final String message){
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
			}
		});

    }    
        
}
