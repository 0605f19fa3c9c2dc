/*
 * Plain holder for one GSM cell reading; time starts at 0.
 */
package com.sollenia.cellmap.sydedex.bean.cellinfo;

/**
 * gsm网络基站信息
 *
 */
public class  GsmCell {

	public String mcc;
	public String mnc;
	public int cid;
	public int lac;
	public int signal;
	public long  time=0;
}
