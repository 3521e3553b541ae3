/*
 * Plain holder for a balance, a payment-password flag and two quota groups (total, remain, message
 * each), filled by PayInfoHelper from Quota and JdQuota.
 */
package com.easemob.luckymoneylibrary.bean;

public class PayInfo {
	public double balance;
	public boolean hasPwd;
	public double total;
	public double remain;
	public String message;
	public double jdTotal;
	public double jdRemain;
	public String jdMessage;

	@Override
	public String toString() {
		return "PayInfo{" +
				"balance=" + balance +
				", hasPwd=" + hasPwd +
				", total=" + total +
				", remain=" + remain +
				", message='" + message + '\'' +
				", jdTotal=" + jdTotal +
				", jdRemain=" + jdRemain +
				", jdMessage='" + jdMessage + '\'' +
				'}';
	}
}
