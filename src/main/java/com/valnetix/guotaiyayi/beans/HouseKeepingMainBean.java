/*
 * Serializable cell data for a service product: id, unit code, name, description, image, price,
 * sales volume, three label strings and a label list.
 */
package com.valnetix.guotaiyayi.beans;

import java.io.Serializable;
import java.util.List;

/**
 * 管家服务，cell关联的实体类
 */
public class HouseKeepingMainBean implements Serializable {
    public int Id;
    public int UnitCd;//单元id
    public String ItemName;//产品名称
    public String ItemDesc;//描述
    public String PhotoPath;//图片路径
    public double Price;//价格
    public int SaleVol;//销量
    public String LabelOne;//标签1
    public String LabelTwo;
    public String LabelThr;
    public List<String> LabelList;//标签
}
