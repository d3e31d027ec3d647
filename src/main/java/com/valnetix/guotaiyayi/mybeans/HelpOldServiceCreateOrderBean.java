/*
 * Carries the state for creating an order on a service entry: item and price data, the order's id
 * and number, a default Address, a pay amount, a status, a score and three double figures. Nothing
 * is computed here. PayAmt, MaxDeduAmt and the two rates are only stored, so the code that fills
 * the bean must keep them consistent. Most fields are public and can be written directly,
 * bypassing the setters. LeftScore and the three deduction fields can be reached only through
 * their accessors.
 */
package com.valnetix.guotaiyayi.mybeans;

import com.valnetix.guotaiyayi.beans.Address;

import java.io.Serializable;

public class HelpOldServiceCreateOrderBean implements Serializable {

	private int LeftScore;
	public int OrderId;
	public int OrderNo;
	/**
	 * Serializing this bean also serializes the referenced Address, which throws
	 * NotSerializableException unless Address and everything it holds is Serializable; a null
	 * reference is written as null.
	 */
	public Address DefaultAddress;
	public int MercId;
	public String MercName;
	public String ItemName;
	public String ItemDesc;
	public String PhotoPath;
	public double Price;
	public double PayAmt;
	public int Status;
	private double MaxDeduAmt;// 可用积分最大抵扣金额
	private double ConvRate;// 积分转换比率
	private double DeduRate;// 积分最大可抵扣比率


	public double getMaxDeduAmt() {
		return MaxDeduAmt;
	}
	public void setMaxDeduAmt(double maxDeduAmt) {
		MaxDeduAmt = maxDeduAmt;
	}
	public double getDeduRate() {
		return DeduRate;
	}
	public void setDeduRate(double deduRate) {
		DeduRate = deduRate;
	}
	public double getConvRate() {
		return ConvRate;
	}
	public void setConvRate(double convRate) {
		ConvRate = convRate;
	}
	public int getLeftScore() {
		return LeftScore;
	}
	public void setLeftScore(int leftScore) {
		LeftScore = leftScore;
	}
	public int getOrderId() {
		return OrderId;
	}
	public void setOrderId(int orderId) {
		OrderId = orderId;
	}
	public int getOrderNo() {
		return OrderNo;
	}
	public void setOrderNo(int orderNo) {
		OrderNo = orderNo;
	}
	public Address getDefaultAddress() {
		return DefaultAddress;
	}
	public void setDefaultAddress(Address defaultAddress) {
		DefaultAddress = defaultAddress;
	}
	public int getMercId() {
		return MercId;
	}
	public void setMercId(int mercId) {
		MercId = mercId;
	}
	public String getMercName() {
		return MercName;
	}
	public void setMercName(String mercName) {
		MercName = mercName;
	}
	public String getItemName() {
		return ItemName;
	}
	public void setItemName(String itemName) {
		ItemName = itemName;
	}
	public String getItemDesc() {
		return ItemDesc;
	}
	public void setItemDesc(String itemDesc) {
		ItemDesc = itemDesc;
	}
	public String getPhotoPath() {
		return PhotoPath;
	}
	public void setPhotoPath(String photoPath) {
		PhotoPath = photoPath;
	}
	public double getPrice() {
		return Price;
	}
	public void setPrice(double price) {
		Price = price;
	}
	public double getPayAmt() {
		return PayAmt;
	}
	public void setPayAmt(double payAmt) {
		PayAmt = payAmt;
	}
	public int getStatus() {
		return Status;
	}
	public void setStatus(int status) {
		Status = status;
	}

	
}
