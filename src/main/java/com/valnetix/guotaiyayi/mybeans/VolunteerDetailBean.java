/*
 * Repeats VolunteerBean's fields and adds Telephone and Rank; it does not extend VolunteerBean, so
 * one can't be used as the other.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;

public class VolunteerDetailBean implements Serializable {

	public int Id;
	public String NickName;
	public String LevelName;
	public int VoltIntegral;
	public int HelpNum;
	public String PhotoPath;
	public String Telephone;
	public int Rank;
}
