/*
 * Carries one points-change record: a long change time, a description and an int change value,
 * kept in private fields that are read and written only through their getters and setters, on top
 * of BaseBean.
 */
package com.valnetix.guotaiyayi.mybeans;

import com.valnetix.guotaiyayi.base.BaseBean;

import java.io.Serializable;

/**
 * 积分详情
 */

public class ScoreDetailBean extends BaseBean implements Serializable{
    private long AddTime;// 变更时间
    private String ChangeCont;// 积分变更描述
    private int ScoreVal;// 积分变更值

    public String getChangeCont() {
        return ChangeCont;
    }

    public void setChangeCont(String changeCont) {
        ChangeCont = changeCont;
    }

    public int getScoreVal() {
        return ScoreVal;
    }

    public void setScoreVal(int scoreVal) {
        ScoreVal = scoreVal;
    }

    public long getAddTime() {
        return AddTime;
    }

    public void setAddTime(long addTime) {
        AddTime = addTime;
    }
}
