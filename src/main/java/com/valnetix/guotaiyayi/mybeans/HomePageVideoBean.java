/*
 * Public-field record of one video: id, name and photo path.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;

/**
 * 首页主体数据
 */
public class HomePageVideoBean implements Serializable {
	public int Id;
	public  String VideoName;
	public String PhotoPath;
}
