/*
 * Holds one entry of the gallery's "newest" list as plain fields with getters and setters. It
 * carries the same fields as BestBean except painter level, and adds rating, unlock flag, amount
 * and the original author's avatar. The two classes share no supertype, so code handling both must
 * treat them separately. Like BestBean it is Serializable and stores counts and flags as strings.
 */
package com.bradavo.magicphotos.bean;

import java.io.Serializable;

/**  画廊最新  之Bean
*/
public class NewBean implements Serializable{
	
	private String id;				//用户id
	private String painter_uid;		//画家uid
	private String painter_headimg;	//画家头像
	private String origin_uid;		//原作者uid
	private String	painter_name;	//画家名字
	private String  origin_name;	//原作者名字
	private String	visit_url;		//图片地址
	/**
	 * Text, not a number; parse before arithmetic.
	 */
	private String	seen_num;		//浏览量
	private String	praise_num;		//赞
	private String	created;		//创建时间
	private String  is_praise; 		// 1 已赞  0 未赞
	/**
	 * Primitive int, so an entry whose rating was never set reads as 0.
	 */
	private int		rating;			//等级
	/**
	 * A string flag, so checks must compare text ("1"), not a boolean.
	 */
	private String is_choice;       // 是否解锁 0 没有  1 有
	private String origin_phone;    //原作者手机号
	private String painter_phone;   //画家手机号
	/**
	 * Kept as a string here, whereas PaintOtherphotoBean keeps its amount as a float.
	 */
	private String money; //金额
	private String origin_headimg; //原作者头像
	
	
	public String getOrigin_headimg() {
		return origin_headimg;
	}
	public void setOrigin_headimg(String origin_headimg) {
		this.origin_headimg = origin_headimg;
	}
	public int getRating() {
		return rating;
	}
	public void setRating(int rating) {
		this.rating = rating;
	}
	public String getIs_choice() {
		return is_choice;
	}
	public void setIs_choice(String is_choice) {
		this.is_choice = is_choice;
	}
	public String getOrigin_phone() {
		return origin_phone;
	}
	public void setOrigin_phone(String origin_phone) {
		this.origin_phone = origin_phone;
	}
	public String getPainter_phone() {
		return painter_phone;
	}
	public void setPainter_phone(String painter_phone) {
		this.painter_phone = painter_phone;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getPainter_uid() {
		return painter_uid;
	}
	public void setPainter_uid(String painter_uid) {
		this.painter_uid = painter_uid;
	}
	public String getPainter_headimg() {
		return painter_headimg;
	}
	public void setPainter_headimg(String painter_headimg) {
		this.painter_headimg = painter_headimg;
	}
	public String getOrigin_uid() {
		return origin_uid;
	}
	public void setOrigin_uid(String origin_uid) {
		this.origin_uid = origin_uid;
	}
	public String getPainter_name() {
		return painter_name;
	}
	public void setPainter_name(String painter_name) {
		this.painter_name = painter_name;
	}
	public String getOrigin_name() {
		return origin_name;
	}
	public void setOrigin_name(String origin_name) {
		this.origin_name = origin_name;
	}
	public String getVisit_url() {
		return visit_url;
	}
	public void setVisit_url(String visit_url) {
		this.visit_url = visit_url;
	}
	public String getSeen_num() {
		return seen_num;
	}
	public void setSeen_num(String seen_num) {
		this.seen_num = seen_num;
	}
	public String getPraise_num() {
		return praise_num;
	}
	public void setPraise_num(String praise_num) {
		this.praise_num = praise_num;
	}
	public String getCreated() {
		return created;
	}
	public void setCreated(String created) {
		this.created = created;
	}
	public String getIs_praise() {
		return is_praise;
	}
	public void setIs_praise(String is_praise) {
		this.is_praise = is_praise;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	
	
	
}
