/*
 * One Detail entry: id, CmdtId, a photo path and an int ShowFlag.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;

public class VolunteerShopDetailItemBean implements Serializable {

	public int Id;
	public int CmdtId;
	public String PhotoPath;
	public int ShowFlag;
}
