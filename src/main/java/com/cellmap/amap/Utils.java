/*
 * Small static helpers: a version name lookup through AppUtils, an API level check, a
 * file-existence test and hiding the soft keyboard.
 */
package com.cellmap.amap;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.sollenia.cellmap.sydedex.util.AppUtils;

import java.io.File;

public class Utils {

	// 当前程序的版本名
	public static String getVersionName(Context context) {
		return AppUtils.getVersionName(context);
	}

	// Android 6.0 及以上
	public static boolean isMarshmallow() {
		// Build.VERSION_CODES.M is API level 23.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

	public static boolean hasFile(String path) {
		// Also returns true for a directory at that path.
		return new File(path).exists();
	}

	// 收起该输入框的系统软键盘
	public static void hideEditSoftKeyBoard(Activity activity, EditText editText) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// When the manager is null, hiding is skipped.
		if (imm != null) {
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}
}
