/*
 * Holds a list of balance records that has only a getter, so it stays null unless filled
 * reflectively.
 */
package com.bradavo.magicphotos.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 余额明细列表
 */
public class BalanceDetailBean implements Serializable {
	private List<BalanceRecordBean> list;

	public List<BalanceRecordBean> getList() {
		return list;
	}
}
