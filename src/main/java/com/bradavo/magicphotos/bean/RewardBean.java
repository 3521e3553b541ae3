/*
 * Only the waiting rank, kept as a String.
 */
package com.bradavo.magicphotos.bean;

/** 悬赏后返回的数据 */
public class RewardBean {

	private String rank;	//悬赏后的等待排名

	public String getRank() {
		return rank;
	}
}
