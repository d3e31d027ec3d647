/*
 * Holds one merchant's group of cart entries: merchant id and name, the CartsListTwoBean items
 * under it, and order extras such as a remark, a coupon, a score value, two long time values, day
 * text, distance price, coordinates and carry type. Some fields are public and also have getters
 * and setters, so direct access and accessors reach the same storage. A new instance starts with
 * an empty remark, an empty list, editboolen false and IsCollection 0. Every other field keeps its
 * Java default until a setter runs.
 */
package com.valnetix.guotaiyayi.mybeans;

import com.valnetix.guotaiyayi.beans.OrderCoupon;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * ShoppingCartListBean json实体类
 */

public class ShoppingCartListBean implements Serializable {

	/**
	 * Public even though it has a getter and setter, so callers can write it either way and both
	 * reach this one field.
	 */
	public int MercId;
	public String MercName;
	public int BuyCd;
	private String AddRemark = "";
	public boolean editboolen = false;
	/**
	 * Starts as an empty list, so getCartsList gives a non-null list until setCartsList replaces
	 * it with another reference, which may be null.
	 */
	public List<CartsListTwoBean> CartsList = new ArrayList<>();
	private int IsCollection = 0;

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

	public int getBuyCd() {
		return BuyCd;
	}

	public void setBuyCd(int buyCd) {
		BuyCd = buyCd;
	}

	public List<CartsListTwoBean> getCartsList() {
		return CartsList;
	}

	public void setCartsList(List<CartsListTwoBean> cartsList) {
		// Stores the caller's list object, not a copy, so later changes to that list show up here.
		CartsList = cartsList;
	}

	public boolean isEditboolen() {
		return editboolen;
	}

	public void setEditboolen(boolean editboolen) {
		this.editboolen = editboolen;
	}

	public int getIsCollection() {
		return IsCollection;
	}

	public void setIsCollection(int isCollection) {
		IsCollection = isCollection;
	}

	public String getAddRemark() {
		return AddRemark;
	}

	public void setAddRemark(String addRemark) {
		AddRemark = addRemark;
	}

	/**
	 * Null until setOrderCoupon runs, so readers must allow for a group with no coupon.
	 */
	private OrderCoupon orderCoupon;

	public OrderCoupon getOrderCoupon() {
		return orderCoupon;
	}

	public void setOrderCoupon(OrderCoupon orderCoupon) {
		this.orderCoupon = orderCoupon;
	}

	private double ScoreVal;

	public double getScoreVal() {
		return ScoreVal;
	}

	public void setScoreVal(double scoreVal) {
		ScoreVal = scoreVal;
	}

	/**
	 * Both long values default to 0 and day to null until their setters run.
	 */
	private long ExptTime;
	private long ExptEndTime;
	private String day;

	public long getExptTime() {
		return ExptTime;
	}

	public void setExptTime(long exptTime) {
		ExptTime = exptTime;
	}

	public long getExptEndTime() {
		return ExptEndTime;
	}

	public void setExptEndTime(long exptEndTime) {
		ExptEndTime = exptEndTime;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	/**
	 * These doubles default to 0.0 and CarryType to 0, so an unset value can't be told apart from
	 * a real zero.
	 */
	private double DistPrice;
	private double DistKm;
	private double Log;
	private double Lat;
	private int CarryType;

	public double getDistPrice() {
		return DistPrice;
	}

	public void setDistPrice(double distPrice) {
		DistPrice = distPrice;
	}

	public double getDistKm() {
		return DistKm;
	}

	public void setDistKm(double distKm) {
		DistKm = distKm;
	}

	public double getLog() {
		return Log;
	}

	public void setLog(double log) {
		Log = log;
	}

	public double getLat() {
		return Lat;
	}

	public void setLat(double lat) {
		Lat = lat;
	}

	public int getCarryType() {
		return CarryType;
	}

	public void setCarryType(int carryType) {
		CarryType = carryType;
	}

}
