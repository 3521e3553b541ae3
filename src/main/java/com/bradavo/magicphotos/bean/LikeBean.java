/*
 * ScanOrLikeAdapter reads only headimgurl from this bean.
 */
package com.bradavo.magicphotos.bean;

/** 点赞/浏览的用户 之Bean
*/
public class LikeBean {
	private String uid;			//用户id
	private String nickname;	//昵称
	private String headimgurl;	//头像

	public String getUid() {
		return uid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}
}
