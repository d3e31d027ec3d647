/*
 * Serializable record of one geofence: its id, name, on/off switch, area as a SafaAreaBean, begin
 * and end times, and a repeat flag.
 */
package com.valnetix.guotaiyayi.beans;

import com.valnetix.guotaiyayi.mybeans.SafaAreaBean;

import java.io.Serializable;

/**
 * 保存设备的电子围栏实体类
 */
public class DeviceFencesBean implements Serializable {

    public int seqid;//电子围栏的id
    public String name;//电子围栏名称
    public boolean enable;//开启与关闭，true开启，false关闭
    public SafaAreaBean safe_area;//电子围栏的位置信息
    public int time_begin;//开始的时间
    public int time_end;//结束的时间
    public boolean freq;//重复周期
}
