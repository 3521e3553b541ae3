package com.bradavo.magicphotos.bean;

/**
 * 红包订单: what /balance/sendRedenvelope answers; order_id travels in the chat message as
 * "packetId" and is sent back to claim the packet.
 */
public class RedOrderBean {
	private String order_id;

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
}
