/*
 * Shop item summary: id, CmdtName, SurfacePlot, a double Price, an int IntgVal, and the AllNum and
 * RestNum counts.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;

public class VolunteerShopBean implements Serializable {

	public int Id;
	public String CmdtName;
	public String SurfacePlot;
	public double Price;
	public int IntgVal;
	public int AllNum;
	public int RestNum;
}
