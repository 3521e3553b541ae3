/*
 * Wraps the user's bound cards; it has only a getter.
 */
package com.bradavo.magicphotos.bean;

import java.util.List;

/**
 * 我的银行卡列表
 */
public class MyBanksBean {
	private List<MybankBean> list;

	public List<MybankBean> getList() {
		return list;
	}
}
