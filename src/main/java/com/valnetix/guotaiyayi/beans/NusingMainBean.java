package com.valnetix.guotaiyayi.beans;

import java.io.Serializable;

/**
 * 护理-主界面，cell关联的实体类
 */
public class NusingMainBean implements Serializable {
    public int Id;
    public String NursName;//姓名
    public String NursDesc;//描述
    public String PhotoPath;//头像
    public String LabelOne;//标签
    public String LabelTwo;
    public int PackCount;//套餐数量
    public String Address;//关联地址
    public String FullAddress;//全部地址
    public int SelectCnt;//预约数
    /**
     * Longitude and latitude default to 0.0 when missing, which is a real map point, not an empty
     * value.
     */
    public double Longitude;//经度
    public double Latitude;//纬度
}
