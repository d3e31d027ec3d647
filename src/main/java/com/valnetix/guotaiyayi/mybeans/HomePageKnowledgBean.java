/*
 * Public-field record of one knowledge entry: id, title, photo path and an AddTime held as a long.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;

/**
 * 首页主体数据
 */
public class HomePageKnowledgBean implements Serializable {
	public int Id;
	public  String Title;
	public String PhotoPath;
	public long AddTime;
}
