/*
 * One exchange record: VoltId, the IntgVal points exchanged for CmdtId, names, photo and the long
 * ExcgTime.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;

public class VolunteerExchangeReCordBean implements Serializable {

	public int Id;
	public int VoltId;// 用户Id
	/**
	 * Held as a String, unlike the int ids around it.
	 */
	public String VoltLevelId;// 志愿者等级
	public int CmdtId;// 商品Id
	public int IntgVal;// 兑换积分
	public String CmdtName;// 商品名称
	public String PhotoPath;
	public long ExcgTime;
	public String VoltName;

}
