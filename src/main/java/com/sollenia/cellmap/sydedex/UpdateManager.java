package com.sollenia.cellmap.sydedex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.sollenia.cellmap.myclass.CellNetTask;
import com.sollenia.cellmap.myclass.CellmapManager;

/**
 * Asks the app's server for the newest version ("versionName,downloadUrl") and, when it is newer
 * than the running one, offers the download in a dialog.
 */
public class UpdateManager {

	private Context mContext;

	public UpdateManager(Context context) {
		mContext = context;
	}

	/** At start: says nothing when the app is up to date or the server does not answer. */
	public void checkUpdateInfoAtStart(String versionName) {
		check(versionName, false);
	}

	/** From Settings: also says when the app is up to date or the check failed. */
	public void checkUpdateInfo(String versionName) {
		check(versionName, true);
	}

	private void check(final String versionName, final boolean manual) {
		// CellNetTask fetches off the main thread; onPostExecute runs on it.
		new CellNetTask(CellmapManager.WebSite + "/CellmapUpdateInfo.aspx") {
			@Override
			protected void onPostExecute(String result) {
				String[] info = result.trim().split(",");
				if (info.length < 2) {
					if (manual) {
						notice("检查更新失败，请稍后再试！");
					}
				} else if (isNewer(info[0], versionName)) {
					showDownloadDialog(info[0], info[1]);
				} else if (manual) {
					notice("当前已是最新版本：" + versionName);
				}
			}
		}.execute();
	}

	/** Compares dotted version numbers part by part; a missing part counts as 0. */
	private static boolean isNewer(String server, String local) {
		String[] s = server.split("\\.");
		String[] l = local.split("\\.");
		for (int i = 0; i < Math.max(s.length, l.length); i++) {
			long a = i < s.length ? number(s[i]) : 0;
			long b = i < l.length ? number(l[i]) : 0;
			if (a != b) {
				return a > b;
			}
		}
		return false;
	}

	private static long number(String part) {
		String digits = part.replaceAll("\\D", "");
		return digits.length() == 0 ? 0 : Long.parseLong(digits);
	}

	private void notice(String message) {
		new AlertDialog.Builder(mContext).setTitle("软件更新").setMessage(message)
				.setPositiveButton("确  定", null).show();
	}

	private void showDownloadDialog(String newVersion, final String url) {
		new AlertDialog.Builder(mContext).setTitle("软件更新")
				.setMessage("发现新版本：" + newVersion + "，是否下载？")
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim())));
					}
				})
				.setNegativeButton("以后再说", null).show();
	}
}
