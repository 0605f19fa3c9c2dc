// Stand-in for the Baidu panorama SDK's MKGeneralListener, written for this project.
package com.baidu.lbsapi;

public interface MKGeneralListener {
	void onGetPermissionState(int state);
}
