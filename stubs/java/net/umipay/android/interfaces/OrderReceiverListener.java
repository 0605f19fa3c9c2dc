// Stand-in for the umipay SDK's OrderReceiverListener, written for this project.
package net.umipay.android.interfaces;

import java.util.List;

public interface OrderReceiverListener {
	List onReceiveOrders(List orders);
}
