/*
 * Public-field record of one topic post. It holds the poster's ids and name, the title and
 * content, the photos as PhotoBean entries, and int counters and flags.
 */
package com.valnetix.guotaiyayi.mybeans;

import com.valnetix.guotaiyayi.beans.PhotoBean;

import java.io.Serializable;
import java.util.List;

/**
 * 首页主体数据
 */
public class HomePageTopArtBean implements Serializable {
	public int Id;
	public  String Title;
	public int PosterId;
	public String Content;
	public String CustName;
	public int PosterCd;
	public String PhotoPath;
	public  List<PhotoBean> PictureList;
	/**
	 * AddTime is a String here, unlike the long AddTime in HomePageKnowledgBean.
	 */
	public String AddTime;
	public int HotFlag;
	public int ActvFlag;
	public int PraiseNum;
	public int FineFlag;
	public int RewardNum;
	public int ReplyNum;
	public  int IsPraised;
	public String LevelName;
}
