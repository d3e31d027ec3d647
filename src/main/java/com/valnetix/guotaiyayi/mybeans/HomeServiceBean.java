/*
 * Pairs a TotalSize count with a list of ServiceListBean entries. The two are set separately, so
 * TotalSize need not equal ServiceList's size.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;
import java.util.List;

/**
 * 首页，产品搜索  -- 更多
 */
public class HomeServiceBean implements Serializable {
	private int TotalSize;

	public int getTotalSize() {
		return TotalSize;
	}

	public void setTotalSize(int totalSize) {
		TotalSize = totalSize;
	}

	/**
	 * Stays null until setServiceList is called.
	 */
	private List<ServiceListBean> ServiceList;

	public List<ServiceListBean> getServiceList() {
		return ServiceList;
	}

	public void setServiceList(List<ServiceListBean> serviceList) {
		ServiceList = serviceList;
	}


}
