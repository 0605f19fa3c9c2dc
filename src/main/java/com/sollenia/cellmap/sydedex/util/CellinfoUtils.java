/*
 * Maps mobile network identifiers to operator names written in Chinese. getOperators reads the
 * subscriber ID from the telephony service and matches its five-digit prefix. The two
 * getOperaterByCode overloads build a name from separate MCC and MNC values, given as ints or
 * strings.
 */
package com.sollenia.cellmap.sydedex.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class CellinfoUtils {

	// 查询运营商
	public static String getOperators(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		String IMSI = tm.getSubscriberId();
		String operators = null;

		// A null or empty ID matches no branch, and neither does an unknown prefix, so the method
		// returns null in those cases.
		if (IMSI == null || IMSI.equals("")) {

		} else if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
			operators = "中国移动";

		} else if (IMSI.startsWith("46001")) {
			operators = "中国联通";

		} else if (IMSI.startsWith("46003")) {
			operators = "中国电信";

		}

		return operators;

	}

	public static String getOperaterByCode(int mcc, int mnc) {
		String result = "";
		// The country prefix is added only for MCC 460, but the MNC suffix is appended whatever
		// the MCC is. For example, mcc 310 with mnc 1 yields the suffix alone, and an unmatched
		// MNC leaves either the prefix alone or an empty string.
		if (mcc == 460)
			result = "中国";
		if (mnc == 3)
			result += "电信";
		else if (mnc == 1)
			result += "联通";
		else if (mnc == 0)
			result += "移动";

		return result;
	}

	public static String getOperaterByCode(String strmcc, String strmnc) {
		String result = "";
		if (strmcc.equals("460"))
			result = "中国";
		// Both one-digit and two-digit MNC forms are accepted, so "3" and "03" give the same
		// result; a null argument throws NullPointerException from equals.
		if (strmnc.equals("3") || strmnc.equals("03"))
			result += "电信";
		else if (strmnc.equals("1") || strmnc.equals("01"))
			result += "联通";
		else if (strmnc.equals("0") || strmnc.equals("00"))
			result += "移动";

		return result;
	}
}
