/*
 * Not Serializable. ChoiceContactActivity uses uid to open a chat, and shows the nickname or,
 * failing that, the masked phone.
 */
package com.bradavo.magicphotos.bean;

/** 联系人 之Bean
*/
public class ContactBean {
	private String uid;			//用户id
	private String nickname;	//昵称
	private String phone;		//手机
	private String headimgurl;	//头像

	public String getUid() {
		return uid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getPhone() {
		return phone;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}
}
