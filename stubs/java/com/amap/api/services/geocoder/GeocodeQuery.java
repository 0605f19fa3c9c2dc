// Stand-in for the AMap search SDK's GeocodeQuery, written for this project.
package com.amap.api.services.geocoder;

public class GeocodeQuery {

	final String address;
	final String city;

	public GeocodeQuery(String address, String city) {
		this.address = address;
		this.city = city;
	}
}
