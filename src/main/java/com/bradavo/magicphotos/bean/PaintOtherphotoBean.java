/*
 * Holds an id, a picture path and a required amount as a float, so an unset amount reads as 0.0;
 * unlike the gallery beans it is not Serializable.
 */
package com.bradavo.magicphotos.bean;

public class PaintOtherphotoBean {
	private String id;//主键
	private String visit_url;//图片路径
	private float money;//需要金额
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getVisit_url() {
		return visit_url;
	}
	public void setVisit_url(String visit_url) {
		this.visit_url = visit_url;
	}
	public float getMoney() {
		return money;
	}
	public void setMoney(float money) {
		this.money = money;
	}
	

}
