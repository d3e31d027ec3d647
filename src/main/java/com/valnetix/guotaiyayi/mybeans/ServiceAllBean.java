/*
 * Describes one service listing with public fields only: identity, item code, merchant and service
 * names, three labels, price and unit, coordinates, rating, free-trial flag, order count, address
 * and a price range.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;

public class ServiceAllBean implements Serializable {
/**
 * Type starts at 1 in every new instance, so an object whose Type is never assigned reads as the
 * first category.
 */
public int Type = 1;//服务类型（1医院，2社区，3返乡）

    public int Id;
    public int ItemCd;
    public String MercName;
    public String Name;
    public String LabelOne;
    public String LabelTwo;
    public String LabelThr;
    public double Price;
    public int UnitCd;
    public int ItemNum;
    public String Target;
    public int ServiceTime;// 服务时长
    public String PhotoPath;


    public double Longitude;
    public double Latitude;
    public double GoodRate;// 好评率
    public int IsHelp;// 是否免费体验
    public int OrderNum;// 购买量
    public String Address;// 所属地址
    public double MinPrice;// 起步价
    public double MaxPrice;// 最高价
}
