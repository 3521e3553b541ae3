/*
 * A bank the user can bind a card to, identified by id and name.
 */
package com.bradavo.magicphotos.bean;

import java.io.Serializable;

/**
 * 可绑定的银行
 */
public class BankBean implements Serializable {
	private String bank_id;
	private String bank_name;

	public String getBank_id() {
		return bank_id;
	}

	public String getBank_name() {
		return bank_name;
	}
}
