/*
 * Groups a tech entry's name, id, DepartName, PostName and PhotoPath with its list of ThankBagBean
 * entries.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;
import java.util.List;

public class ThankBagBeans implements Serializable {
	
	public String TechName;
	public int TechId;
	public String DepartName;
	public String PostName;
	public String PhotoPath;
	public List<ThankBagBean> MoneyList;

}
