/*
 * Gathers the home-screen data into one object. It holds two link URLs, a HelpConfigBean and a set
 * of lists, all as public fields with no accessors.
 */
package com.valnetix.guotaiyayi.mybeans;

import com.valnetix.guotaiyayi.beans.BannerAds;
import com.valnetix.guotaiyayi.beans.ButtonConfigureBean;
import com.valnetix.guotaiyayi.beans.HouseKeepingMainBean;
import com.valnetix.guotaiyayi.beans.NusingMainBean;

import java.io.Serializable;
import java.util.List;

/**
 * 首页主体数据
 */
public class HomePageBeanNew implements Serializable {
	public String CircleUrl;
	public String VipLinkUrl;
	public HelpConfigBean HelpConfig;
	public List<BannerAds> AdvertList;//广告位列表
	/**
	 * ButtonConfigure and TopModuleConfigure share the ButtonConfigureBean type; only the field
	 * name tells them apart.
	 */
	public List<ButtonConfigureBean> ButtonConfigure;//主题配置顶部
	public List<ButtonConfigureBean> TopModuleConfigure;//顶部模块
	public List<RehabilitationHospitalListBen> HospList;/*康复中心*/
	/**
	 * DoctList and ServiceList both hold HomePageItemBean entries.
	 */
	public List<HomePageItemBean> DoctList;//康复医生
	public List<NusingMainBean> NusingList;
	public List<HouseKeepingMainBean> HouseKeepingList;//家务保洁
	public List<HomePageItemBean> ServiceList;//为您推荐的康复服务
	public List<HomePageTopArtBean> TopArtList;//话题
	public List<HomePageVideoBean> VideoList;//视频
	/**
	 * Each entry pairs an int Type with a Name.
	 */
	public List<HomePageConfigTypeBean> ConfigType;
	public List<HomePageKnowledgBean> KnowledgeList;//康复知识
}
