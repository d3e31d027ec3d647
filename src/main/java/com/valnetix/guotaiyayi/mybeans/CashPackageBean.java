/*
 * Serializable container for two lists: HealthAllListBaseBean0 entries and BannerAds items. Each
 * instance creates its own empty ArrayLists, so both getters return non-null lists until a setter
 * is given null. Setters replace the list reference, and getters return the live list.
 */
package com.valnetix.guotaiyayi.mybeans;

import com.valnetix.guotaiyayi.beans.BannerAds;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CashPackageBean implements Serializable
{
 private  List<HealthAllListBaseBean0> CashPackageLists=new ArrayList<HealthAllListBaseBean0>();
	/** * 轮播广告 **/
	private  List<BannerAds>   AdvertList=new ArrayList<BannerAds>();

	public  List<HealthAllListBaseBean0> getCashPackageLists() {
		return CashPackageLists;
	}

	public void setCashPackageLists(
			List<HealthAllListBaseBean0> cashPackageLists) {
		CashPackageLists = cashPackageLists;
	}

	public  List<BannerAds> getAdvertList() {
		return AdvertList;
	}

	public void setAdvertList(List<BannerAds> advertList) {
		AdvertList = advertList;
	}

}
