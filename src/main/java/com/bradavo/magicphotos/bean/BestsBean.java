/*
 * Wraps the gallery's best list, which can be read or replaced.
 */
package com.bradavo.magicphotos.bean;

import java.io.Serializable;
import java.util.List;

/** 画廊最好列表 之Bean
*/
public class BestsBean implements Serializable {
	private List<BestBean> list;

	public List<BestBean> getList() {
		return list;
	}

	public void setList(List<BestBean> list) {
		this.list = list;
	}
}
