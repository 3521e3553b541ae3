/*
 * Holds a pay-order response whose data is the signed order string.
 */
package com.bradavo.magicphotos.mode;

/**
 * 支付宝下单结果: data 为签好名的订单信息
 */
public class AliPayMode extends BaseMode {
	private String data;

	public String getData() {
		return data;
	}
}
