package com.sollenia.cellmap.sydedex;

import android.app.Activity;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * WIFI侦测: lists the Wi-Fi networks around (number, SSID, MAC, signal in dBm). The row of the
 * target MAC is red; tapping a row makes its MAC the target.
 */
public class WifiMapActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifi_map_activity);
		setTitle("WIFI侦测");
		final List<WifiInfo> list = new ArrayList<WifiInfo>();
		int i = 1;
		for (ScanResult result : new WifiManagerClass(this).getWifiList()) {
			list.add(new WifiInfo(String.valueOf(i++), result.SSID, result.BSSID, String.valueOf(result.level)));
		}
		ListView listView = (ListView) findViewById(R.id.wifi_list);
		final WifiTableAdapter1 adapter = new WifiTableAdapter1(this, this, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				((GlobalDeclare) getApplication()).setTargetMac(list.get(position).getmac_address());
				adapter.notifyDataSetChanged();
			}
		});
	}
}
