/*
 * One balance history entry. Every field is a String with only a getter.
 */
package com.bradavo.magicphotos.bean;

import java.io.Serializable;

/**
 * 一条余额明细
 */
public class BalanceRecordBean implements Serializable {
	private String title;// 标题
	/**
	 * The value is in seconds, so it must be multiplied by 1000 before building a millisecond
	 * Date.
	 */
	private String created;// 时间(秒)
	private String money;// 金额
	/**
	 * Compare it as a String: "1" is income and anything else, including null, is expense.
	 */
	private String order_type;// "1" 收入, 其他 支出
	private String headimgurl;// 头像
	private String order_id;// 订单号
	private String remark;// 备注

	public String getTitle() {
		return title;
	}

	public String getCreated() {
		return created;
	}

	public String getMoney() {
		return money;
	}

	public String getOrder_type() {
		return order_type;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}

	public String getOrder_id() {
		return order_id;
	}

	public String getRemark() {
		return remark;
	}
}
