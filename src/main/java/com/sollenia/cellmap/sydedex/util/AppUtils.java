/*
 * Static helpers: the app's version name, a text listing of GSM cells, the displayed text of
 * spreadsheet cells read with Apache POI, and column widths taken from BatchQueryCommonClass.
 */
package com.sollenia.cellmap.sydedex.util;

import android.content.Context;
import android.telephony.CellIdentityGsm;
import android.telephony.CellInfoGsm;

import com.sollenia.cellmap.sydedex.BatchQueryCommonClass;

import java.util.List;
import java.util.Objects;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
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
			// Lines are joined with CRLF only between entries, so one cell with LAC 9340, CID
			// 12001 and -75 dBm gives "9340 - 12001  -75dBm", and an empty list gives "".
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

	// 单元格显示的内容（整数不带 ".0"），空单元格为 ""；行里没有的单元格（null）抛出异常
	public static String getCellValue(Cell cell) {
		// DataFormatter renders the value as the sheet displays it, applying the cell's number
		// format.
		return new DataFormatter().formatCellValue(Objects.requireNonNull(cell));
	}

	// 预览中各列的最宽度，见 BatchQueryCommonClass
	public static int[] get_column_length(Sheet sheet1, int columnCount) {
		return BatchQueryCommonClass.get_column_length(sheet1, columnCount);
	}
}
