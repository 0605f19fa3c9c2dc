// Stand-in for the AMap search SDK's GeocodeSearch, written for this project: asks the AMap geocode web endpoints.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class GeocodeSearch {

	public static final String AMAP = "autonavi";

	private static final int SUCCESS = 1000;
	private static final int FAILURE = 1900;

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int code);

		void onGeocodeSearched(GeocodeResult result, int code);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public RegeocodeAddress getFromLocation(RegeocodeQuery query) throws AMapException {
		LatLonPoint point = query.point;
		JSONObject regeocode = ask("regeo?location=" + point.getLongitude() + "," + point.getLatitude()
				+ "&radius=" + (int) query.radius).getJSONObject("regeocode");
		String address = regeocode == null ? null : regeocode.getString("formatted_address");
		// Only the formatted address is read from the reply, whereas the SDK's RegeocodeAddress
		// also gives province, city, roads and POIs.
		return new RegeocodeAddress(address == null ? "" : address);
	}

	public void getFromLocationAsyn(final RegeocodeQuery query) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				RegeocodeAddress address;
				int code = SUCCESS;
				try {
					address = getFromLocation(query);
				} catch (AMapException e) {
					address = new RegeocodeAddress("");
					code = FAILURE;
				}
				final RegeocodeResult result = new RegeocodeResult(address);
				final int resultCode = code;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onRegeocodeSearched(result, resultCode);
						}
					}
				});
			}
		}).start();
	}

	public void getFromLocationNameAsyn(final GeocodeQuery query) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<GeocodeAddress> addresses = new ArrayList<GeocodeAddress>();
				int code = SUCCESS;
				try {
					JSONArray geocodes = ask("geo?address=" + URLEncoder.encode(query.address, "UTF-8")
							+ "&city=" + URLEncoder.encode(query.city, "UTF-8")).getJSONArray("geocodes");
					for (int i = 0; geocodes != null && i < geocodes.size(); i++) {
						JSONObject geocode = geocodes.getJSONObject(i);
						String address = geocode.getString("formatted_address");
						String[] location = geocode.getString("location").split(",");
						// Each entry keeps only its formatted address and point, whereas the SDK's
						// GeocodeAddress also gives province, city and level.
						addresses.add(new GeocodeAddress(address == null ? "" : address,
								new LatLonPoint(Double.parseDouble(location[1]), Double.parseDouble(location[0]))));
					}
				} catch (Exception e) {
					addresses.clear();
					code = FAILURE;
				}
				final int resultCode = code;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onGeocodeSearched(new GeocodeResult(addresses), resultCode);
						}
					}
				});
			}
		}).start();
	}

	private static JSONObject ask(String path) throws AMapException {
		JSONObject reply;
		try {
			InputStream in = new URL("http://restapi.amap.com/v3/geocode/" + path).openStream();
			try {
				reply = JSON.parseObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
			} finally {
				in.close();
			}
		} catch (Exception e) {
			throw new AMapException(e.toString());
		}
		if (reply == null || !"1".equals(reply.getString("status"))) {
			throw new AMapException("geocode failed");
		}
		return reply;
	}
}
