package com.sollenia.cellmap.sydedex.util;

import android.content.Context;
import android.telephony.CellIdentityGsm;
import android.telephony.CellInfoGsm;
import android.text.TextUtils;

import java.util.List;
import java.util.regex.Pattern;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

public class AppUtils {

	// 当前程序的版本名
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	// 所有 GSM 基站，每行一个：LAC - CID  信号(dBm)
	public static String getGsmList(List<CellInfoGsm> list) {
		StringBuilder sb = new StringBuilder();
		for (CellInfoGsm info : list) {
			CellIdentityGsm id = info.getCellIdentity();
			if (sb.length() > 0)
				sb.append("\r\n");
			sb.append(id.getLac()).append(" - ").append(id.getCid())
					.append("  ").append(info.getCellSignalStrength().getDbm()).append("dBm");
		}
		return sb.toString();
	}

	// 单元格的文字，空单元格为 ""，不返回 null
	public static String getCellText(Cell cell) {
		return getCellValue(cell);
	}

	// 单元格显示的内容（整数不带 ".0"），空单元格为 ""
	public static String getCellValue(Cell cell) {
		return new DataFormatter().formatCellValue(cell);
	}

	/**
	 功能：获取预览中的单元格最宽度（只看第一行，汉字按两个字符算）
	 */
	public static int[] get_column_length(Sheet sheet1, int columnCount) {
		int[] col_len = new int[columnCount];
		Row row = sheet1.getRow(0);
		if (row == null)
			return col_len;
		int col_num = 0;
		for (Cell cell : row) {
			String value = getCellText(cell);
			int celllength = value.length();
			if (!TextUtils.isEmpty(value) && Pattern.compile("[\\u4e00-\\u9fa5]").matcher(value).find()) {
				celllength = celllength * 2;
			}
			if (col_len[col_num] < celllength) {
				col_len[col_num] = celllength;
			}
			col_num++;
		}
		return col_len;
	}
}
