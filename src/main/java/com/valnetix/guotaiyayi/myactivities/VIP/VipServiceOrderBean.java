/*
 * Holds the amounts and identifiers of a VIP service order, with one plain getter and setter per
 * field and no logic between them.
 */
package com.valnetix.guotaiyayi.myactivities.VIP;

import com.valnetix.guotaiyayi.base.BaseBean;

import java.io.Serializable;

/**
 * Serializable, so an instance can be placed in an Intent extra or a Bundle.
 */
@SuppressWarnings("serial")
public class VipServiceOrderBean extends BaseBean implements Serializable {
	/**
	 * Stored as a double here, while the list adapter reads TrueAmt from raw JSON as an int.
	 */
	private double TrueAmt;
	private double CoupAmt;
	private double CashVal;
	private int ScoreVal;
	/**
	 * Numeric order id, kept apart from the string OrderNo below.
	 */
	private int OrderId;
	private String OrderNo;
	private int Status;
	private int ChanCd;

	public double getTrueAmt() {
		return TrueAmt;
	}

	public void setTrueAmt(double trueAmt) {
		TrueAmt = trueAmt;
	}

	public double getCoupAmt() {
		return CoupAmt;
	}

	public void setCoupAmt(double coupAmt) {
		CoupAmt = coupAmt;
	}

	public double getCashVal() {
		return CashVal;
	}

	public void setCashVal(double cashVal) {
		CashVal = cashVal;
	}

	public int getScoreVal() {
		return ScoreVal;
	}

	public void setScoreVal(int scoreVal) {
		ScoreVal = scoreVal;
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

	public int getChanCd() {
		return ChanCd;
	}

	public void setChanCd(int chanCd) {
		ChanCd = chanCd;
	}

}
