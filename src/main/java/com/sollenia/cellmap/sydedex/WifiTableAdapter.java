/*
 * Binds a list of WifiInfo records to rows of four text cells: id, SSID, MAC address and signal
 * strength. The constructor takes the application object from the activity. getView compares each
 * row's MAC with that object's target MAC and paints the matching row's cells with a highlight
 * color. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.sollenia.cellmap.sydedex;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class WifiTableAdapter extends BaseAdapter {
   
    private LayoutInflater inflater;
    private Activity mContext;
    private List<WifiInfo> list;
    /**
     * This is the application object cast to GlobalDeclare, so a different Application class makes
     * the constructor throw ClassCastException. It is read on every getView call to get the
     * current target MAC.
     */
    private GlobalDeclare Myapp;
   
    public static class ViewHolder {
    	public TextView id;
    	public TextView ssid;
    	public TextView mac_address;
    	public TextView signal_strength;
    }
    
    public WifiTableAdapter(Activity activity, Context context,List<WifiInfo> list) {
        this.list = list;
        this.inflater = LayoutInflater.from(context);
        mContext = activity;
        Myapp =(GlobalDeclare)mContext.getApplication(); // app在整个应用程序中全局唯一
    }                
    @Override
    public int getCount() {
        // A null list gives an empty view instead of a crash, but getItem and getView still read
        // the list directly.
        return list == null ? 0 : list.size();
    }
    @Override
    public Object getItem(int position) {
        return list.get(position);
    }
    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with a record when the list changes.
        return position;
    }
        
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	WifiInfo wifiinfo = (WifiInfo) getItem(position);    	
    	ViewHolder viewHolder = null;
    	// Only a fresh row pays for inflation and the four findViewById lookups. A recycled row
    	// gets its holder back from the tag set here.
    	if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.wifi_list_item, null);
			viewHolder.id = (TextView) convertView.findViewById(R.id.text_id);
		    viewHolder.ssid = (TextView) convertView.findViewById(R.id.text_ssid);
		    viewHolder.mac_address = (TextView) convertView.findViewById(R.id.text_mac_address);
			viewHolder.signal_strength = (TextView) convertView.findViewById(R.id.text_signal_strength);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
    	
		viewHolder.id.setText(wifiinfo.getId());
    	// setTextSize takes scaled pixels, so 13 follows the user's font scale.
    	viewHolder.id.setTextSize(13);
    	viewHolder.ssid.setText(wifiinfo.getssid());    	
    	viewHolder.ssid.setTextSize(13);
    	viewHolder.mac_address.setText(wifiinfo.getmac_address());
    	viewHolder.mac_address.setTextSize(13);    	
    	viewHolder.signal_strength.setText(wifiinfo.getsignal_strength()+"");
    	viewHolder.signal_strength.setTextSize(13); 
    	//改变行背景色
        String mac=list.get(position).getmac_address();
        // The target MAC must be non-null here; a row whose MAC is null simply fails the match.
        if (Myapp.getTargetMac().equals(mac)){
        	viewHolder.id.setBackgroundColor(Color.parseColor("#FF4C3A")); 
        	viewHolder.ssid.setBackgroundColor(Color.parseColor("#FF4C3A"));
        	viewHolder.mac_address.setBackgroundColor(Color.parseColor("#FF4C3A")); 
        	viewHolder.signal_strength.setBackgroundColor(Color.parseColor("#FF4C3A"));
        } else {
        	// a recycled row may still be red from the target it showed before
        	viewHolder.id.setBackground(null);
        	viewHolder.ssid.setBackground(null);
        	viewHolder.mac_address.setBackground(null);
        	viewHolder.signal_strength.setBackground(null);
        }    		
        return convertView;   
            
    }
          
}
