/*
 * Serializable so that WebActivity can receive it as the "data" extra; there it overrides the url
 * and title extras.
 */
package com.bradavo.magicphotos.bean;

import java.io.Serializable;

/** 首页广告 之Bean
*/
public class BannerBean implements Serializable {
	private String id;
	private String title;	//标题
	private String picurl;	//图片地址
	private String url;		//详情页地址

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getPicurl() {
		return picurl;
	}

	public String getUrl() {
		return url;
	}
}
