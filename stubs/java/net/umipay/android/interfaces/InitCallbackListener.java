// Stand-in for the umipay SDK's InitCallbackListener, written for this project.
package net.umipay.android.interfaces;

public interface InitCallbackListener {
	void onInitCallback(int code, String msg);
}
