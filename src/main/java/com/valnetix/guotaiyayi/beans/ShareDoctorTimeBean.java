/*
 * Holds a doctor's schedule details as public fields. getAppoTime turns the comma-separated hour
 * list in AppoTime into a morning range and an afternoon range for display. Hours above 11 go to
 * the afternoon range, the rest to the morning.
 */
package com.valnetix.guotaiyayi.beans;

import android.text.TextUtils;

import java.io.Serializable;

public class ShareDoctorTimeBean implements Serializable{

    public int DoctId;
    public double AppoDate;//日期

    public String DoctName;//医生名称
    public String HospName;//医院名称
    public String PostName;//职位
    public int DoctType;//类型
    public String Exp;//经验
    public String Skill;//擅长
    public int Sex;//0保密,1男,2女
    public String AppoTime;//预约时间
    public String PhotoPath;//照片


    public String OneDepName;//一级科室名称
    public String TwoDepName;//二级科室名称

    public int HospId;//医院Id
    public int OneDepId;//一级科室Id
    public int TwoDepId;//二级科室Id
    public int HelId;
    public int PostId;//职位Id


    /**
     * Returns an empty string for null or empty input. Otherwise each range ends one past its last
     * hour: "9,10,14,15" gives 9:00-11:00 then 14:00-16:00 after the label.
     */
    public String getAppoTime() {
        if(TextUtils.isEmpty(AppoTime)){
            return "";
        }
        int MStart=0,MEnd=0;
        int AStart=0,AEnd=0;
        int number = 0;
        StringBuffer sb=new StringBuffer();
        // Each piece goes through Integer.valueOf, so a non-numeric entry or stray space throws
        // NumberFormatException.
        String [] strings=AppoTime.split(",");
        for(int i=0;i<strings.length;i++){
            if(i==0){
                if(Integer.valueOf(strings[i])>11){
                    AStart=Integer.valueOf(strings[i]);
                    AEnd= AStart +1;
                }else{
                    MStart=Integer.valueOf(strings[i]);
                    MEnd=MStart+1;
                }
            }else{
                // If the first hour was above 11, MStart is still 0 here, and every later hour,
                // whatever its value, only moves the afternoon end.
                if(MStart==0){
                    AEnd=Integer.valueOf(strings[i])+1;
                }else{
                    if(Integer.valueOf(strings[i])>11){
                        // number records whether the afternoon start is set; the first hour above
                        // 11 opens the range and later ones only extend AEnd.
                        if(number==0){
                            AStart=Integer.valueOf(strings[i]);
                            AEnd= AStart +1;
                            number++;
                        }else{
                            AEnd=Integer.valueOf(strings[i])+1;
                        }

                    }else{
                        MEnd=Integer.valueOf(strings[i])+1;
                    }
                }

            }
        }
        sb.append("坐诊时间：");
        if(MStart!=0){
            sb.append(MStart+":00"+"-"+MEnd+":00  ");
        }
        if(AStart!=0){
            sb.append(AStart+":00"+"-"+AEnd+":00");
        }
        return sb.toString();
    }
}
