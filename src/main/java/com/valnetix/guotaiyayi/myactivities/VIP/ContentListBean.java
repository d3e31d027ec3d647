/*
 * Serializable pair of a name and its content for one VIP service item, exposed only through
 * getters.
 */
package com.valnetix.guotaiyayi.myactivities.VIP;

import com.valnetix.guotaiyayi.base.BaseBean;

import java.io.Serializable;

/**
 * vip服务内容的一项：Key为名称，Content为内容
 */
@SuppressWarnings("serial")
public class ContentListBean extends BaseBean implements Serializable {
	private String Key;
	private String Content;

	public String getKey() {
		return Key;
	}

	public String getContent() {
		return Content;
	}
}
