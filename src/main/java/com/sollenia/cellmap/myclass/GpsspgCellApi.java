/*
 * Ignores lac and cell and always returns the string "null".
 */
package com.sollenia.cellmap.myclass;

/**
 * GSM 基站查询的最后一个备用接口。代码里没有它的服务器地址，所以不发请求，
 * 直接返回 "null"（调用方表示没查到）。
 */
public class GpsspgCellApi {

	public static String GetGsmCellInfo(String lac,String cell)
	{
		return "null";
	}
}
