/*
 * Plain holder for list paging values that MoneyRecordHelper fills from the Offset, Length and
 * RedpacketCount response fields.
 */
package com.easemob.luckymoneylibrary.bean;

public class MoneyRecordInfo {
	/**
	 * Offset 标识列表的开始位置 Length 标识当前数据长度
	 */
	public int offset;
	public int length;
	public int redpacketCount;

	@Override
	public String toString() {
		return "MoneyRecordInfo{" +
				", offset=" + offset +
				", length=" + length +
				'}';
	}
}
