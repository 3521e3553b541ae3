/*
 * Holds a balance amount and a bound-card count; the count is kept as a String.
 */
package com.bradavo.magicphotos.bean;

/** 余额与已绑银行卡数 */
public class BalanceBean {
	private double balance;
	private String card_num;

	public double getBalance() {
		return balance;
	}

	public void setBalance(double balance) {
		this.balance = balance;
	}

	public String getCard_num() {
		return card_num;
	}

	public void setCard_num(String card_num) {
		this.card_num = card_num;
	}
}
