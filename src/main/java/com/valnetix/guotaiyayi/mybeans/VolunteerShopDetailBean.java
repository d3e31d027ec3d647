/*
 * Repeats VolunteerShopBean's fields and adds Detail, a list of VolunteerShopDetailItemBean
 * entries, each carrying its own CmdtId.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;
import java.util.List;

public class VolunteerShopDetailBean implements Serializable {

	public int Id;
	public String CmdtName;
	public String SurfacePlot;
	public double Price;
	public int IntgVal;
	public int AllNum;
	public int RestNum;
	public List<VolunteerShopDetailItemBean> Detail;
}
