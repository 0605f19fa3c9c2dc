// Stand-in for PermissionGen, written for this project: asks Android for the listed permissions not yet granted.
package kr.co.namee.permissiongen;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class PermissionGen {

	private final Activity activity;
	private int requestCode;
	private String[] permissions = new String[0];

	private PermissionGen(Activity activity) {
		this.activity = activity;
	}

	public static PermissionGen with(Activity activity) {
		return new PermissionGen(activity);
	}

	public PermissionGen addRequestCode(int requestCode) {
		this.requestCode = requestCode;
		return this;
	}

	public PermissionGen permissions(String... permissions) {
		this.permissions = permissions;
		return this;
	}

	public void request() {
		List<String> missing = new ArrayList<String>();
		for (String permission : permissions) {
			if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				missing.add(permission);
			}
		}
		// With all granted, nothing is called back, whereas the library then runs the
		// @PermissionSuccess method for this code.
		if (!missing.isEmpty()) {
			activity.requestPermissions(missing.toArray(new String[0]), requestCode);
		}
	}
}
