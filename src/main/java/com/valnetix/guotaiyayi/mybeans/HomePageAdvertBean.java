/*
 * Public-field record of one advertisement: three int ids, a name, a link URL and a photo path.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;

/**
 * 首页主体数据
 */
public class HomePageAdvertBean implements Serializable {
	public int Id;
	public int AdvCd;
	public String AdvName;
	public int AdvId;
	public String LinkUrl;
    public String PhotoPath;
}
