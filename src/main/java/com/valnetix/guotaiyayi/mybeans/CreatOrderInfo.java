/*
 * Serializable holder for the data returned once an order has been created, which later steps
 * read. It also defines three int constants, 1 to 3, for goods, technician and service order
 * kinds. Every getter and setter reads or writes one private field with no validation, so the
 * values are exactly what the filler stored.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;

/**
 * 第一步, 根据商品信息, 调用接口创建订单, 本参数用于接收下单成功后返回需要的参数数据
 *
 */
public class CreatOrderInfo implements Serializable {
	/** 服务 */
	public static final int ORDER_CD_SERVICE = 3;
	/** 技术人员 */
	public static final int ORDER_CD_TECHNICIAN = 2;
	/** 商品 */
	public static final int ORDER_CD_STORE = 1;
	
	/**
	 * setStatus accepts any int; values other than the two listed get no special handling in this
	 * class.
	 */
	private int Status, // 1:正常;2:提前支付完成(弹框提示去我的订单);
			TimeInt,//提前时间 单位分
			OrderId,//订单Id
			Num,//数量
			PackageId;//套餐Id
	/**
	 * TrueAmt is a double and is kept exactly as set; no rounding is applied here.
	 */
	private double TrueAmt;//支付金额
	/**
	 * The four strings stay null until set.
	 */
	private String ServiceName,//服务名称
			OrderNo,//订单号
			ServicePhotoPath,//商品图片
			Target;//支付宝用
	private double MileCost;//里程费
	/**
	 * ServicePrice is an int while TrueAmt and MileCost are doubles, so adding them widens the int
	 * to double; for example 100 + 12.5 gives 112.5.
	 */
	private int ServicePrice,TechId;//服务价格, 技术人员Id
	public int getTechId() {
		return TechId;
	}
	public void setTechId(int techId) {
		TechId = techId;
	}
	public int getStatus() {
		return Status;
	}
	public void setStatus(int status) {
		Status = status;
	}
	public String getServiceName() {
		return ServiceName;
	}

	public void setServiceName(String serviceName) {
		ServiceName = serviceName;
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

	public double getTrueAmt() {
		return TrueAmt;
	}

	public void setTrueAmt(double trueAmt) {
		TrueAmt = trueAmt;
	}

	public int getPackageId() {
		return PackageId;
	}

	public void setPackageId(int packageId) {
		PackageId = packageId;
	}

	public int getNum() {
		return Num;
	}

	public void setNum(int num) {
		Num = num;
	}

	public String getServicePhotoPath() {
		return ServicePhotoPath;
	}

	public void setServicePhotoPath(String servicePhotoPath) {
		ServicePhotoPath = servicePhotoPath;
	}

	public double getMileCost() {
		return MileCost;
	}

	public void setMileCost(double mileCost) {
		MileCost = mileCost;
	}

	public int getTimeInt() {
		return TimeInt;
	}

	public void setTimeInt(int timeInt) {
		TimeInt = timeInt;
	}

	public int getServicePrice() {
		return ServicePrice;
	}
	public void setServicePrice(int servicePrice) {
		ServicePrice = servicePrice;
	}

	/**
	 * Target is passed through as an opaque string, with no parsing here.
	 */
	public String getTarget() {
		return Target;
	}

	public void setTarget(String target) {
		Target = target;
	}
	
}
