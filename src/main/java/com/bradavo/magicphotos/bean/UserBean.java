/*
 * Holds the logged-in uid and token, both of which can be set.
 */
package com.bradavo.magicphotos.bean;

/** 登录返回的用户，整个保存为 "userinfo" */
public class UserBean {
	private String uid;
	private String token;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
