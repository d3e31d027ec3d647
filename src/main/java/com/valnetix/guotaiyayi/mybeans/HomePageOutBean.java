/*
 * Carries home-page data behind private fields with getter and setter pairs. It holds a
 * HelpConfigBean, three ArrayList<HomePageItemBean> lists, a VIP link URL and an int ScoreVal.
 * Each setter stores the reference it receives, so later changes the caller makes to a list show
 * through the getters. Every object field starts null and ScoreVal starts at 0.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 首页，产品搜索
 */
public class HomePageOutBean implements Serializable {
	private HelpConfigBean HelpConfig;/*
									 * 登录或app升级--弹窗 */
	private ArrayList<HomePageItemBean> DoctList;/*** 大咖 **/
	private ArrayList<HomePageItemBean> ServiceList;/* 在线义诊 **/
	/**
	 * DrugsList also holds HomePageItemBean, the same type as DoctList and ServiceList.
	 */
	private ArrayList<HomePageItemBean> DrugsList;/* 好医生推荐的产品 */
	private String VipLinkUrl;/* vip概括 在线咨询 */
	private int ScoreVal;/* 是否显示签到 */

	public HelpConfigBean getHelpConfig() {
		return HelpConfig;
	}

	public void setHelpConfig(HelpConfigBean helpConfig) {
		HelpConfig = helpConfig;
	}

	/**
	 * Returns the stored list, so edits made through it change this bean.
	 */
	public ArrayList<HomePageItemBean> getDoctList() {
		return DoctList;
	}

	public void setDoctList(ArrayList<HomePageItemBean> doctList) {
		DoctList = doctList;
	}

	public ArrayList<HomePageItemBean> getServiceList() {
		return ServiceList;
	}

	public void setServiceList(ArrayList<HomePageItemBean> serviceList) {
		ServiceList = serviceList;
	}

	public ArrayList<HomePageItemBean> getDrugsList() {
		return DrugsList;
	}

	public void setDrugsList(ArrayList<HomePageItemBean> drugsList) {
		DrugsList = drugsList;
	}

	public String getVipLinkUrl() {
		return VipLinkUrl;
	}

	public void setVipLinkUrl(String vipLinkUrl) {
		VipLinkUrl = vipLinkUrl;
	}

	/**
	 * Returns 0 if setScoreVal was never called.
	 */
	public int getScoreVal() {
		return ScoreVal;
	}

	public void setScoreVal(int scoreVal) {
		ScoreVal = scoreVal;
	}

}
