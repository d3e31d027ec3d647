/*
 * Wraps one row of a list as either a title row, which holds a HealthOutBean, or an item row,
 * which holds a left and a right HealthAllListBaseBean. The int type tells which kind it is, but
 * nothing here checks it against the fields, so a caller must pass a type that matches the
 * constructor it uses.
 */
package com.valnetix.guotaiyayi.mybeans;

import com.valnetix.guotaiyayi.base.BaseBean;

import java.io.Serializable;

/**
 * 医学视频list
 *
 */
public class HealthAllListBean extends BaseBean implements Serializable {


	/** Item type: 标题 or Item */
	private int type;
	private HealthOutBean titleBean;
	
	private HealthAllListBaseBean leftBean;

	private HealthAllListBaseBean rightBean;
	
	
	public HealthAllListBean(){
		
	}
	
	public HealthAllListBean(int type,HealthOutBean titleBean){
		this.type = type;
		this.titleBean = titleBean;
	}
	
	/**
	 * Leaves titleBean null; the two-argument constructor instead leaves both side beans null.
	 */
	public HealthAllListBean(int type,HealthAllListBaseBean leftBean,HealthAllListBaseBean rightBean){
		this.type = type;
		this.leftBean = leftBean;
		this.rightBean = rightBean;
	}
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public HealthOutBean getTitleBean() {
		return titleBean;
	}

	public void setTitleBean(HealthOutBean titleBean) {
		this.titleBean = titleBean;
	}

	public HealthAllListBaseBean getLeftBean() {
		return leftBean;
	}

	public void setLeftBean(HealthAllListBaseBean leftBean) {
		this.leftBean = leftBean;
	}

	public HealthAllListBaseBean getRightBean() {
		return rightBean;
	}

	public void setRightBean(HealthAllListBaseBean rightBean) {
		this.rightBean = rightBean;
	}
	

}
