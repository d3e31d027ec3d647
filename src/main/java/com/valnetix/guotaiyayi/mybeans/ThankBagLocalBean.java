/*
 * Flat record of tech name and id, post name, mark, money text and user id.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;

public class ThankBagLocalBean implements Serializable {
	
	public String TechName;
	public int TechId;
	public String PostName;
	public String Mark;
	public String Money;
	public int UserId;

}
