// Stand-in for the umipay SDK's UmiPaymentInfo, written for this project.
package net.umipay.android;

public class UmiPaymentInfo {

	int amount;

	public void setAmount(int amount) {
		this.amount = amount;
	}
}
