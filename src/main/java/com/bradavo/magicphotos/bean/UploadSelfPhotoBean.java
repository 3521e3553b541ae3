/*
 * Serializable so it can travel in an Intent. Only rank has a setter, so rank alone can be changed
 * after parsing.
 */
package com.bradavo.magicphotos.bean;

import java.io.Serializable;

/** 上传照片(求被画)或上传作品(替人作画)后返回的数据 */
public class UploadSelfPhotoBean implements Serializable {

	private String photo_id;	//照片或作品id
	private String visit_url;	//图片地址
	private String rank;		//等待排名
	private String headimgurl;	//头像
	private String nickname;	//昵称

	public String getPhoto_id() {
		return photo_id;
	}

	public String getVisit_url() {
		return visit_url;
	}

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}

	public String getNickname() {
		return nickname;
	}
}
