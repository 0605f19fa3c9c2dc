/*
 * Binds WifiInfo records to rows that show id, SSID, MAC address and signal strength, inflating a
 * new row on every getView call instead of reusing convertView. The row whose MAC equals the
 * target MAC held by the GlobalDeclare application object gets its four cells filled with a
 * highlight color.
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

public class WifiTableAdapter1 extends BaseAdapter {
   
    private LayoutInflater inflater;
    private Activity mContext;
    private List<WifiInfo> list;
    private GlobalDeclare Myapp;
   
    /**
     * This is a non-static inner class, so each holder keeps a reference to its adapter. It is
     * stored as the row's tag, but this class never reads the tag back.
     */
    public class ViewHolder {
    	public TextView id;
    	public TextView ssid;
    	public TextView mac_address;
    	public TextView signal_strength;
    }
    
    public WifiTableAdapter1(Activity activity, Context context,List<WifiInfo> list) {
        this.list = list;
        this.inflater = LayoutInflater.from(context);
        mContext = activity;
        Myapp =(GlobalDeclare)mContext.getApplication(); // app在整个应用程序中全局唯一
    }                
    @Override
    public int getCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }
    @Override
    public Object getItem(int position) {
        return list.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
        
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	WifiInfo wifiinfo = (WifiInfo) getItem(position);
    	// Every call builds a new holder and a new row, so each call pays for inflation and four
    	// lookups. In return, no row can carry state from an earlier position.
    	ViewHolder viewHolder = new ViewHolder();
    	
    	// 每次都重新创建行视图，不复用 convertView
    	convertView = inflater.inflate(R.layout.wifi_list_item, null);
    	viewHolder.id = (TextView) convertView.findViewById(R.id.text_id);
		viewHolder.ssid = (TextView) convertView.findViewById(R.id.text_ssid);
		viewHolder.mac_address = (TextView) convertView.findViewById(R.id.text_mac_address);
		viewHolder.signal_strength = (TextView) convertView.findViewById(R.id.text_signal_strength);
		
    	convertView.setTag(viewHolder);
    	   
    	viewHolder.id.setText(wifiinfo.getId()); 
    	viewHolder.id.setTextSize(13);
    	viewHolder.ssid.setText(wifiinfo.getssid());    	
    	viewHolder.ssid.setTextSize(13);
    	viewHolder.mac_address.setText(wifiinfo.getmac_address());
    	viewHolder.mac_address.setTextSize(13);    	
    	viewHolder.signal_strength.setText(wifiinfo.getsignal_strength()+""); 
    	viewHolder.signal_strength.setTextSize(13); 
    	//改变行背景色
        String mac=list.get(position).getmac_address();
        // No else branch is needed, because a freshly inflated row starts with the layout's own
        // backgrounds and only the target row needs painting. The target MAC must be non-null.
        if (Myapp.getTargetMac().equals(mac)){
        	viewHolder.id.setBackgroundColor(Color.parseColor("#FF4C3A")); 
        	viewHolder.ssid.setBackgroundColor(Color.parseColor("#FF4C3A"));
        	viewHolder.mac_address.setBackgroundColor(Color.parseColor("#FF4C3A")); 
        	viewHolder.signal_strength.setBackgroundColor(Color.parseColor("#FF4C3A"));
        }    		
        return convertView;   
            
    }
          
}
