/*
 * Task entry: name, click code, score, operation number, target link and AbType, plus two fields
 * set only on the client, btnto and numList. It extends BaseBean and also declares Serializable,
 * so any field added here must itself be serializable for serialization to succeed.
 */
package com.valnetix.guotaiyayi.mybeans;

import com.valnetix.guotaiyayi.base.BaseBean;

import java.io.Serializable;

public class MissionGoDetailBean extends BaseBean implements Serializable {

    private String TaskName;
    public String getTaskName() {
        return TaskName;
    }
    public void setTaskName(String taskName) { TaskName = taskName; }

    private int ClickCd;
    public int getClickCd() {
        return ClickCd;
    }
    public void setClickCd(int clickCd) { ClickCd = clickCd; }

    private int ScoreVal;
    public int getScoreVal() {
        return ScoreVal;
    }
    public void setScoreVal(int scoreVal) { ScoreVal = scoreVal; }

    /**
     * OperNo and ClickCd are kept as plain ints, and nothing here gives them a range.
     */
    private int OperNo;
    public int getOperNo() {
        return OperNo;
    }
    public void setOperNo(int operNo) { OperNo = operNo; }

    private String GoToUrl;
    public String getGoToUrl() {
        return GoToUrl;
    }
    public void setGoToUrl(String goToUrl) { GoToUrl = goToUrl; }

    // 自定义一个字段判断跳转
    private boolean btnto = true;
    public boolean isBtnto() {
        return btnto;
    }
    public void setBtnto(boolean btnto) { this.btnto = btnto; }

    /**
     * Explicitly 0, which is also Java's int default.
     */
    private int numList = 0;
    public int getNumList() {
        return numList;
    }
    public void setNumList(int numList) { this.numList = numList; }

    private int AbType;
    public int getAbType() {
        return AbType;
    }
    public void setAbType(int abType) { AbType = abType; }
}
