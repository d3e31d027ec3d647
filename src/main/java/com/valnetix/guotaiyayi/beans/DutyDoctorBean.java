package com.valnetix.guotaiyayi.beans;

import java.io.Serializable;

public class DutyDoctorBean implements Serializable {
    public int Id;
    public String FullName;//姓名
    public String Exp;//简介
    public String PhotoPath;//用户logo
    public String PostName;//职称
    public String DepName;//科室
    public String HospName;//医院
    /**
     * The count covers one time slot of one duty roster, not the doctor's running total.
     */
    public int AskNum;//某时间段某坐班表的咨询总人数
    public int OnlineStatus;//状态
}
