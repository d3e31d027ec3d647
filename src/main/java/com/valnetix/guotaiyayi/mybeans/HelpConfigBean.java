/*
 * Holds the text settings for a help page: a header image path, a headline, a title and an integer
 * AnonNum, each with a plain getter and setter. It extends BaseBean and is Serializable, so it can
 * be passed whole in an Android Intent or Bundle.
 */
package com.valnetix.guotaiyayi.mybeans;

import com.valnetix.guotaiyayi.base.BaseBean;

import java.io.Serializable;

public class HelpConfigBean extends BaseBean implements Serializable {
	private String PhotoPath;// 活动宣传头部的图片
	private String HeadLine;// 健康提示
	private String Title;// 标题，比如：老人助餐
	private int AnonNum;
	public String getPhotoPath() {
		return PhotoPath;
	}
	public void setPhotoPath(String photoPath) {
		PhotoPath = photoPath;
	}
	public String getHeadLine() {
		return HeadLine;
	}
	public void setHeadLine(String headLine) {
		HeadLine = headLine;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public int getAnonNum() {
		return AnonNum;
	}
	public void setAnonNum(int anonNum) {
		AnonNum = anonNum;
	}
	
}
