/*
 * Groups a service's status values as public, mutable fields that are read and written directly,
 * with no accessors or checks.
 */
package com.valnetix.guotaiyayi.beans;

import java.io.Serializable;

public class ServStatusBean implements Serializable{

    public int Status;//[0]可安排,[1]上门服务中,[2]已下班,[3]今日无排班
    public int ContId;//关怀ID
    public long ServBeginTime;//服务开始时间
    public long ServEndTime;//服务结束时间
    public int CntLimit;//[0]无限制,[其他]服务次数限制，累计
    public int LeftSevCount;//[0]无限制,[其他]剩余可约服务次数
    public int ServStatus;
    public int LeftSevTime;//服务结束离的时间(分钟)
    public int TimeInt;//时间间隔
}
