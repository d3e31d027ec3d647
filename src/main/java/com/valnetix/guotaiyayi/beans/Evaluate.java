/*
 * Serializable review record holding reviewer name and phones, rating code, comment text, add and
 * service times, order id, and the attached EvaluateLabel tags. The label list starts as an empty
 * ArrayList, so a fresh object never returns null from getEvalLabelList. However, setEvalLabelList
 * stores whatever it is given, null included.
 */
package com.valnetix.guotaiyayi.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 评价类，包括它关联的评价标签
 * 
 */
public class Evaluate implements Serializable {

    private String evalName;// 评论人
    private String CustTel;// 评论人手机号
    private long AddTime;// 评论时间
    private int EvalCd;// 评论等级
    private int Id;
    private String EvalDet;// 评论详细建议内容
    private long EvalTime;// 服务时间
    private String Telephone;// 评论人电话
    private String OrderId;// 单号
    private List<EvaluateLabel> EvalLabelList = new ArrayList<EvaluateLabel>();// 评论标签

    public long getAddTime() {
        return AddTime;
    }

    public void setAddTime(long addTime) {
        AddTime = addTime;
    }

    public String getCustTel() {
        return CustTel;
    }

    public void setCustTel(String custTel) {
        CustTel = custTel;
    }

    public int getEvalCd() {
        return EvalCd;
    }

    public void setEvalCd(int evalCd) {
        EvalCd = evalCd;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getEvalName() {
        return evalName;
    }

    public void setEvalName(String evalName) {
        this.evalName = evalName;
    }

    public String getEvalDet() {
        return EvalDet;
    }

    public void setEvalDet(String evalDet) {
        EvalDet = evalDet;
    }

    public long getEvalTime() {
        return EvalTime;
    }

    public void setEvalTime(long evalTime) {
        EvalTime = evalTime;
    }

    public String getTelephone() {
        return Telephone;
    }

    public void setTelephone(String telephone) {
        Telephone = telephone;
    }

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    /**
     * Returns this same list object, not a copy, so items added through the getter change the
     * review itself.
     */
    public List<EvaluateLabel> getEvalLabelList() {
        return EvalLabelList;
    }

    /**
     * Replaces the list reference without copying, so later changes to the passed list also show
     * up here.
     */
    public void setEvalLabelList(List<EvaluateLabel> evalLabelList) {
        EvalLabelList = evalLabelList;
    }

}
