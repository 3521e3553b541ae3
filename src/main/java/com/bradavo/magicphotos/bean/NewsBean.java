/*
 * Wraps the works list, which can be read or replaced.
 */
package com.bradavo.magicphotos.bean;

import java.io.Serializable;
import java.util.List;

/** 作品列表 */
public class NewsBean implements Serializable {
	private List<NewBean> list;

	public List<NewBean> getList() {
		return list;
	}

	public void setList(List<NewBean> list) {
		this.list = list;
	}
}
