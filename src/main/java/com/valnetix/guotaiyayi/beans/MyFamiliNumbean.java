/*
 * Serializable family-number entry holding two ids, a display name, a number, a dial flag and a
 * device-type code, each with a plain getter and setter.
 */
package com.valnetix.guotaiyayi.beans;

import java.io.Serializable;

/**
 * 我的亲情号码实体类
 * 
 */
public class MyFamiliNumbean implements Serializable {

	private int seqid;// 输入亲情号码的id
	/**
	 * Starts at -1 instead of the int default 0, so an unset value can be told apart from an id of
	 * 0.
	 */
	private int seqidTwo = -1; // 输入设备的id
	private String name;// 输入亲情号码对话框的名字
	private String num;// 输入亲情号码对话框的号码
	/**
	 * Per its comment the sense is inverted: false means on and true means off.
	 */
	private boolean dial_flag; // 0 false 开启，1 true 不开启
	private int DevType; //0为设备，1为紧急联系人

	
	
	
	
	public int getSeqidTwo() {
		return seqidTwo;
	}

	public void setSeqidTwo(int seqidTwo) {
		this.seqidTwo = seqidTwo;
	}

	public int getDevType() {
		return DevType;
	}

	public void setDevType(int devType) {
		DevType = devType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isDial_flag() {
		return dial_flag;
	}

	public void setDial_flag(boolean dial_flag) {
		this.dial_flag = dial_flag;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public int getSeqid() {
		return seqid;
	}

	public void setSeqid(int seqid) {
		this.seqid = seqid;
	}
}
