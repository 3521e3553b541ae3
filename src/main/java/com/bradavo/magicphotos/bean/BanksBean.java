/*
 * Wraps the list of banks; it has only a getter.
 */
package com.bradavo.magicphotos.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 银行列表
 */
public class BanksBean implements Serializable {
	private List<BankBean> list;

	public List<BankBean> getList() {
		return list;
	}
}
