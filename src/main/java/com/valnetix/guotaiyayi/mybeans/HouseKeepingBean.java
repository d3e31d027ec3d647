/*
 * One housekeeping item: id, name, subtitle, photo path, an int OrderNum, a double Price with its
 * unit text, and a list of label strings.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;
import java.util.List;

public class HouseKeepingBean implements Serializable {
   public int Id;
   public String PhotoPath;
   public String Name;
   public int OrderNum;
   public  double Price;
   public String SubName;
   public List<String> LabelList;
   public String PriceUnit;
}
