/*
 * Holds Id, Name, SubName, PhotoPath, Price, OrderNum and GoodRate as public fields, with no
 * accessors.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;

public class RecPackBean implements Serializable{

    public int Id;
    public String Name;
    public String PhotoPath;
    public String SubName;
    public double Price;
    public int OrderNum;
    public double GoodRate;
}
