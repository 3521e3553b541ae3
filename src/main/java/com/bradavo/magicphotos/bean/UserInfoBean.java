/*
 * User profile data that is Serializable so it can be passed between screens. Every field has both
 * a getter and a setter.
 */
package com.bradavo.magicphotos.bean;

import java.io.Serializable;

/** 用户资料 */
public class UserInfoBean implements Serializable {
	private String nickname;
	private String phone;
	private String headimgurl;
	/**
	 * Seconds, not milliseconds; multiply by 1000 before making a Date.
	 */
	private long created;		// 注册时间（秒）
	/**
	 * The work count is a String, so parse it before doing arithmetic.
	 */
	private String portait_num;	// 作品数
	/**
	 * An int, so it reads 0 when never set.
	 */
	private int level;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}

	public void setHeadimgurl(String headimgurl) {
		this.headimgurl = headimgurl;
	}

	public long getCreated() {
		return created;
	}

	public void setCreated(long created) {
		this.created = created;
	}

	public String getPortait_num() {
		return portait_num;
	}

	public void setPortait_num(String portait_num) {
		this.portait_num = portait_num;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}
}
