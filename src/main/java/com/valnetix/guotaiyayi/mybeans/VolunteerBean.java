/*
 * Volunteer list entry: id, nickname, level name, VoltIntegral, HelpNum and photo path as public
 * fields.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;

public class VolunteerBean implements Serializable {

	public int Id;
	public String NickName;
	public String LevelName;
	public int VoltIntegral;
	public int HelpNum;
	public String PhotoPath;
}
