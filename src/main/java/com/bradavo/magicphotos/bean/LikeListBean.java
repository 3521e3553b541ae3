/*
 * Wraps the list of liking or viewing users.
 */
package com.bradavo.magicphotos.bean;

import java.util.List;

/** 点赞/浏览列表 之Bean
*/
public class LikeListBean {
	private List<LikeBean> list;

	public List<LikeBean> getList() {
		return list;
	}

	public void setList(List<LikeBean> list) {
		this.list = list;
	}
}
