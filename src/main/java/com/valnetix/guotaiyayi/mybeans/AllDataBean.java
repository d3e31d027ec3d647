/*
 * Serializable container with one field per home-screen section, each of a different section type.
 * Any field may be null until its setter is called. Unlike most beans here it does not extend
 * BaseBean.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;

public class AllDataBean implements Serializable {

	/**
	 * 页面碎片1
	 */
	private HomeHomeDoctor HomeServicePack;
	public HomeHomeDoctor getHomeServicePack() {
		return HomeServicePack;
	}

	public void setHomeServicePack(HomeHomeDoctor homeServicePack) {
		HomeServicePack = homeServicePack;
	}

	/**家政服务*/
	private HomeHelpOldService HomeHoKeepingItem;
	/**
	 * 养老预约
	 */
	private HomeOldServiceHos HomeNusing;
	/**
	 * 养老机构
	 */
	private HomeOldServiceHosService HomeNusingPack;

	public HomeHelpOldService getHomeHoKeepingItem() {
		return HomeHoKeepingItem;
	}


	public void setHomeHoKeepingItem(HomeHelpOldService homeHoKeepingItem) {
		HomeHoKeepingItem = homeHoKeepingItem;
	}



	public HomeOldServiceHos getHomeNusing() {
		return HomeNusing;
	}

	public void setHomeNusing(HomeOldServiceHos homeNusing) {
		HomeNusing = homeNusing;
	}


	public HomeOldServiceHosService getHomeNusingPack() {
		return HomeNusingPack;
	}

	public void setHomeNusingPack(HomeOldServiceHosService homeNusingPack) {
		HomeNusingPack = homeNusingPack;
	}





	/**
	 * --------------------------------------------------------------------------
	 * 以下为外快到家类的
	 */


	/**
	 * 开方套餐
	 */
	private HomeServiceBean HomeServiceKF;

	/**
	 * 护理
	 */
	private HomeServiceBean HomeServiceHL;

	/**
	 * 医护预约开方
	 */
	private HomeTechnicianKF HomeTechnicianKF;
	/**
	 * 护理
	 */
	private HomeTechnicianKF HomeTechnicianHL;


	/**
	 * 外快到家 相关 (医院)
	 */
	private HomeHospital HomeHospital;


	public HomeHospital getHomeHospital() {
		return HomeHospital;
	}

	public void setHomeHospital(HomeHospital homeHospital) {
		HomeHospital = homeHospital;
	}

	/**
	 * 外快到家、 互联网医院 (药)
	 */

	private   HomeDrugs   HomeDrugs;
	public HomeDrugs getHomeDrugs() {
		return HomeDrugs;
	}

	public void setHomeDrugs(HomeDrugs homeDrugs) {
		HomeDrugs = homeDrugs;
	}
	/**
	 * The HomeDoctor field is declared further down; Java allows a method to use a field declared
	 * later in the class.
	 */
	public HomeDoctor getHomeDoctor() {
		return HomeDoctor;
	}
	public void setHomeDoctor(HomeDoctor homeDoctor) {
		HomeDoctor = homeDoctor;
	}



	/**
	 * 外快到家 相关 (医护)
	 */
	private  HomeDoctor HomeDoctor;
	public HomeTechnicianKF getHomeTechnicianKF() {
		return HomeTechnicianKF;
	}

	public void setHomeTechnicianKF(HomeTechnicianKF homeTechnicianKF) {
		HomeTechnicianKF = homeTechnicianKF;
	}

	public HomeTechnicianKF getHomeTechnicianHL() {
		return HomeTechnicianHL;
	}

	public void setHomeTechnicianHL(HomeTechnicianKF homeTechnicianHL) {
		HomeTechnicianHL = homeTechnicianHL;
	}



	public HomeServiceBean getHomeServiceKF() {
		return HomeServiceKF;
	}

	public void setHomeServiceKF(HomeServiceBean homeServiceKF) {
		HomeServiceKF = homeServiceKF;
	}

	public HomeServiceBean getHomeServiceHL() {
		return HomeServiceHL;
	}

	public void setHomeServiceHL(HomeServiceBean homeServiceHL) {
		HomeServiceHL = homeServiceHL;
	}
}
