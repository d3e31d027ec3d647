/*
 * Holds one drug order's details as plain state: the patient and contact person, the coordinate
 * and detailed addresses, the pharmacy, points and their cash value, payment time and method,
 * order id, number and status, several amounts, and the list of ordered items. Each method is a
 * direct getter or setter. No amount is computed or checked here, so TotalAmt, MileCost, CashVal
 * and TrueAmt keep exactly the values they were given.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;
import java.util.List;

public class OrderDetailInfoDrug implements Serializable {

    /**
     * BalanceAmt has no doc comment, is stored apart from the other amounts and is not deducted
     * from any of them here.
     */
    private double BalanceAmt;
    /**
     * 患者姓名
     */
    private String MedName;
    /**
     * 就诊卡号
     */
    private String MedCard;
    /**
     * 联系人
     */
    private String ContactName;
    /**
     * 联系人电话
     */
    private String ContactPhone;
    /**
     * 坐标地址
     */
    private String CoorAddress;
    /**
     * 详细地址
     */
    private String DetAddress;
    /**
     * 药店编码
     */
    private int PharId;
    /**
     * 药店名称
     */
    private String PharName;
    /**
     * 积分
     */
    private double ScoreAmt;
    /**
     * 金额折算
     */
    private double CashVal;
    /**
     * 支付时间
     */
    private long PayTime;
    /**
     * 支付方式
     */
    private int PayCd;
    /**
     * 订单号
     */
    private int OrderId;
    /**
     * 订单编号
     */
    private String OrderNo;
    /**
     * 订单状态
     */
    private int Status;
    /**
     * 应付金额
     */
    private double TrueAmt;
    /**
     * 下单时间
     */
    private double OrderDateTime;
    /**
     * 配送费用
     */
    private double MileCost;
    /**
     * 商品总金额
     */
    private double TotalAmt;
    /**
     * 是否赠险
     */
    private int GiveCd;

    public double getBalanceAmt() {
        return BalanceAmt;
    }

    public void setBalanceAmt(double balanceAmt) {
        BalanceAmt = balanceAmt;
    }

    public String getMedName() {
        return MedName;
    }

    public void setMedName(String medName) {
        MedName = medName;
    }

    public String getMedCard() {
        return MedCard;
    }

    public void setMedCard(String medCard) {
        MedCard = medCard;
    }

    public String getContactName() {
        return ContactName;
    }

    public void setContactName(String contactName) {
        ContactName = contactName;
    }

    public String getContactPhone() {
        return ContactPhone;
    }

    public void setContactPhone(String contactPhone) {
        ContactPhone = contactPhone;
    }

    public String getCoorAddress() {
        return CoorAddress;
    }

    public void setCoorAddress(String coorAddress) {
        CoorAddress = coorAddress;
    }

    public String getDetAddress() {
        return DetAddress;
    }

    public void setDetAddress(String detAddress) {
        DetAddress = detAddress;
    }

    public int getPharId() {
        return PharId;
    }

    public void setPharId(int pharId) {
        PharId = pharId;
    }

    public String getPharName() {
        return PharName;
    }

    public void setPharName(String pharName) {
        PharName = pharName;
    }

    /**
     * ScoreAmt and CashVal are independent fields, and nothing here turns points into a cash
     * value.
     */
    public double getScoreAmt() {
        return ScoreAmt;
    }

    public void setScoreAmt(double scoreAmt) {
        ScoreAmt = scoreAmt;
    }

    public double getCashVal() {
        return CashVal;
    }

    public void setCashVal(double cashVal) {
        CashVal = cashVal;
    }

    /**
     * PayTime is a long while OrderDateTime is a double, so the two times come back as different
     * numeric types and need converting before they are compared.
     */
    public long getPayTime() {
        return PayTime;
    }

    public void setPayTime(long payTime) {
        PayTime = payTime;
    }

    /**
     * PayCd, Status and GiveCd are raw int codes; no mapping to names and no range check happens
     * here, and an unset code reads as 0.
     */
    public int getPayCd() {
        return PayCd;
    }

    public void setPayCd(int payCd) {
        PayCd = payCd;
    }

    public int getOrderId() {
        return OrderId;
    }

    public void setOrderId(int orderId) {
        OrderId = orderId;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    public void setOrderNo(String orderNo) {
        OrderNo = orderNo;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public double getTrueAmt() {
        return TrueAmt;
    }

    public void setTrueAmt(double trueAmt) {
        TrueAmt = trueAmt;
    }

    /**
     * Returned as a double, so any date formatting needs a conversion by the caller first.
     */
    public double getOrderDateTime() {
        return OrderDateTime;
    }

    public void setOrderDateTime(double orderDateTime) {
        OrderDateTime = orderDateTime;
    }

    public double getMileCost() {
        return MileCost;
    }

    public void setMileCost(double mileCost) {
        MileCost = mileCost;
    }

    public double getTotalAmt() {
        return TotalAmt;
    }

    public void setTotalAmt(double totalAmt) {
        TotalAmt = totalAmt;
    }

    public int getGiveCd() {
        return GiveCd;
    }

    public void setGiveCd(int giveCd) {
        GiveCd = giveCd;
    }

    /**
     * Returns the list reference itself, so changes to the returned list show in the bean.
     */
    public List<OrderInfoDrugListBean> getOrderDetail() {
        return OrderDetail;
    }

    public void setOrderDetail(List<OrderInfoDrugListBean> orderDetail) {
        OrderDetail = orderDetail;
    }

    /**
     * OrderDetail has no initializer, so getOrderDetail returns null until setOrderDetail is
     * called.
     */
    private List<OrderInfoDrugListBean> OrderDetail;
}
