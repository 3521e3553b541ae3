package com.bradavo.magicphotos.bean;

import java.io.Serializable;

/**
 * 我的一张银行卡
 */
public class MybankBean implements Serializable {
	private String id;// 卡id
	private String bank_name;// 银行名
	/**
	 * Base64 text; decode it to bytes before building an image.
	 */
	private String bank_logo;// base64 图标
	private String number;// 卡号

	public String getId() {
		return id;
	}

	public String getBank_name() {
		return bank_name;
	}

	public String getBank_logo() {
		return bank_logo;
	}

	public String getNumber() {
		return number;
	}
}
