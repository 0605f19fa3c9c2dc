// Stand-in for the umipay SDK's UmipayOrderInfo, written for this project (no order is ever delivered).
package net.umipay.android;

public class UmipayOrderInfo {

	int status;
	String oid;
	String payType;
	int amount;
	float realMoney;
	long payTime_s;

	public int getStatus() {
		return status;
	}

	public String getOid() {
		return oid;
	}

	public String getPayType() {
		return payType;
	}

	public int getAmount() {
		return amount;
	}

	public float getRealMoney() {
		return realMoney;
	}

	public long getPayTime_s() {
		return payTime_s;
	}
}
