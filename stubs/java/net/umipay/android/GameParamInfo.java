// Stand-in for the umipay SDK's GameParamInfo, written for this project.
package net.umipay.android;

public class GameParamInfo {

	String appId;
	String appSecret;
	boolean sdkCallBack;

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setAppSecret(String appSecret) {
		this.appSecret = appSecret;
	}

	public void setSDKCallBack(boolean sdkCallBack) {
		this.sdkCallBack = sdkCallBack;
	}
}
