package com.valnetix.guotaiyayi.mybeans;

import com.valnetix.guotaiyayi.base.BaseBean;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Unknown keys in the incoming JSON are skipped instead of causing a deserialization error. This
 * lets the server add fields without breaking parsing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CoupListBean extends BaseBean implements Serializable {
	/**
	 * There are two ids here: Id identifies this coupon entry, and CoupId points to the
	 * platform-level coupon it came from.
	 */
	private int Id, //优惠券Id
	        CoupId;//平台优惠券Id
	private String CoupName;
	private double Amt;//面额
	/**
	 * @return the id
	 */
	public int getId() {
		return Id;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(int id) {
		Id = id;
	}
	/**
	 * @return the coupId
	 */
	public int getCoupId() {
		return CoupId;
	}
	/**
	 * @param coupId the coupId to set
	 */
	public void setCoupId(int coupId) {
		CoupId = coupId;
	}
	/**
	 * @return the coupName
	 */
	public String getCoupName() {
		return CoupName;
	}
	/**
	 * @param coupName the coupName to set
	 */
	public void setCoupName(String coupName) {
		CoupName = coupName;
	}
	/**
	 * @return the amt
	 */
	public double getAmt() {
		return Amt;
	}
	/**
	 * @param amt the amt to set
	 */
	public void setAmt(double amt) {
		Amt = amt;
	}

}
