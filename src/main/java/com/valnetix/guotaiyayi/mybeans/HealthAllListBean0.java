/*
 * Groups two HealthAllListBaseBean0 entries as the left and right halves of one row. Unlike
 * HealthAllListBean, it has no type or title field.
 */
package com.valnetix.guotaiyayi.mybeans;

import com.valnetix.guotaiyayi.base.BaseBean;

import java.io.Serializable;

public class HealthAllListBean0 extends BaseBean implements Serializable {
	private HealthAllListBaseBean0 leftBean;

	private HealthAllListBaseBean0 rightBean;
	
	
	public HealthAllListBean0(){
		
	}
	
	/**
	 * Stores the given references rather than copies, and either one may be null.
	 */
	public HealthAllListBean0(HealthAllListBaseBean0 leftBean,HealthAllListBaseBean0 rightBean){
		this.leftBean = leftBean;
		this.rightBean = rightBean;
	}

	public HealthAllListBaseBean0 getLeftBean() {
		return leftBean;
	}

	public void setLeftBean(HealthAllListBaseBean0 leftBean) {
		this.leftBean = leftBean;
	}

	public HealthAllListBaseBean0 getRightBean() {
		return rightBean;
	}

	public void setRightBean(HealthAllListBaseBean0 rightBean) {
		this.rightBean = rightBean;
	}

	

}
