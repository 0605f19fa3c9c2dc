/*
 * Plain holder for one CDMA cell reading: public fields with no behaviour, and time starts at 0.
 */
package com.sollenia.cellmap.sydedex.bean.cellinfo;

/**
 * cdma基站信息
 *
 */
public class CdmaCell {

	public String mcc;
	public String mnc;
	public int cellid;
	public int lac;
	public int stationId;
	public int networkId;
	public int systemId;
	public long  time=0;
	public int signal;
	public int lat;
	public int lon;
}
