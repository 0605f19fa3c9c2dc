// Stand-in for the umipay SDK's UmiPaySDKManager, written for this project: init succeeds, no payment ever completes.
package net.umipay.android;

import android.content.Context;

import net.umipay.android.interfaces.InitCallbackListener;
import net.umipay.android.interfaces.OrderReceiverListener;

public class UmiPaySDKManager {

	public static void initSDK(Context context, GameParamInfo info, InitCallbackListener initListener,
			OrderReceiverListener orderListener) {
		initListener.onInitCallback(0, "");
	}

	public static void showPayView(Context context, UmiPaymentInfo info) {
	}
}
