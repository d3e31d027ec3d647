/*
 * Serializable invite entry with name, amount, activation code and invite time. All fields are
 * boxed or reference types, so each getter returns null until its setter is called.
 */
package com.valnetix.guotaiyayi.beans;

import java.io.Serializable;

public class InviteListBeans implements Serializable {
	private String Name;   //被邀请人姓名
	private Double Amt;
	/**
	 * Kept as a String holding "0" or "1", not as an int.
	 */
	private String ObjCd;//0未激活  1激活
	private Long InvTime;
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public Double getAmt() {
		return Amt;
	}
	public void setAmt(Double amt) {
		Amt = amt;
	}
	public String getObjCd() {
		return ObjCd;
	}
	public void setObjCd(String objCd) {
		ObjCd = objCd;
	}
	public Long getInvTime() {
		return InvTime;
	}
	public void setInvTime(Long invTime) {
		InvTime = invTime;
	}
	
	
	

}
