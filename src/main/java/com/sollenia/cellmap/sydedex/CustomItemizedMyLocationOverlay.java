/*
 * Extends the map library's location overlay so that a tap shows the latest fix in a dialog.
 * onLocationChanged keeps each incoming fix before handing it to the base class. dispatchTap reads
 * that stored fix to build its text: provider, latitude, longitude, accuracy and the address
 * extra.
 */
package com.sollenia.cellmap.sydedex;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;

import com.sydedex.mapapi.core.GeoPoint;
import com.sydedex.mapapi.map.MapView;
import com.sydedex.mapapi.map.MyLocationOverlay;

public class CustomItemizedMyLocationOverlay extends MyLocationOverlay{

    private Context context;
    private Bitmap bitmap;
    private String cellinfo;
    private GeoPoint geoPoint;
    Location mylocation;
    	
	
	public CustomItemizedMyLocationOverlay(Context context, MapView mapView) {
		super(context, mapView);
		this.context = context;
	}
	
	
	@Override
	
	public void onLocationChanged(Location location) {
        // The fix is stored before the base call, so a later tap sees the newest one.
        mylocation = location;       
		super.onLocationChanged(location);
	}
	
	@Override  
	protected boolean dispatchTap() {  
	  
        // Before any fix arrives, a tap shows nothing, yet true is still returned below.
        if(mylocation != null){
            
            // 256 is only the starting capacity; the buffer grows if the text runs longer.
            StringBuffer sb = new StringBuffer( 256 );
            sb.append( "Loc type : " );
            sb.append( mylocation.getProvider() );
            sb.append( "\nlatitude : " );
            sb.append( mylocation.getLatitude() );
            sb.append( "\nlontitude : " );
            sb.append( mylocation.getLongitude() );
            sb.append( "\nAccuracy : " );
            sb.append( mylocation.getAccuracy() );
            sb.append( "\nAddr : " );
            // The address text comes from the "desc" extra of the fix; a fix without extras has none.
            sb.append(  mylocation.getExtras() == null ? null : mylocation.getExtras().getString( "desc" ));
            
            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            dialog.setTitle( "当前位置" );
            dialog.setMessage( sb.toString() );
            dialog.show();    
        }        
	    return (true);  
	    } 

}
