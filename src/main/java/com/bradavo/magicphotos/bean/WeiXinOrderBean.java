/*
 * Holds the parameters of a WeChat Pay order. Field names match the response keys, except for the
 * package value.
 */
package com.bradavo.magicphotos.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 微信支付下单结果, 调起微信支付所需的参数
 */
public class WeiXinOrderBean {
	private String appid;
	private String partnerid;
	private String prepayid;
	/**
	 * "package" is a Java keyword, so the field is named packageValue and is mapped back to
	 * "package" by this annotation.
	 */
	@SerializedName("package")
	private String packageValue;
	private String noncestr;
	/**
	 * Kept as a String, exactly as received.
	 */
	private String timestamp;
	private String sign;
	private String notify_url;// 支付结果通知地址

	public String getAppid() {
		return appid;
	}

	public String getPartnerid() {
		return partnerid;
	}

	public String getPrepayid() {
		return prepayid;
	}

	public String getPackageValue() {
		return packageValue;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getSign() {
		return sign;
	}

	public String getNotify_url() {
		return notify_url;
	}
}
