/*
 * Serializable cart entry carrying service and drug names, merchant id and name, a price,
 * quantities, deduction values, distance data, coordinates, expected delivery times, a remark and
 * an optional OrderCoupon. CartsList holds further entries of this same type, so one instance can
 * act as a group whose children are ordinary entries. Defaults set here (ValidFlag 1, the flags
 * and type codes 0, editboolen false, an empty CartsList, a non-null AddRemark) apply until a
 * setter or direct field write changes them.
 */
package com.valnetix.guotaiyayi.mybeans;

import com.valnetix.guotaiyayi.beans.OrderCoupon;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CartsListTwoBean implements Serializable {
	private int Id;
	private int ServiceId;
	private String ServiceName;
	public String DrugName;
	//---------------------------
	private int IsCollection =0;
	private  int TOPIsCollection=0;
	public  String MercName;
	/** * 商家id **/
	public  int MercId;
	private double DeduRate;
	private double MaxDeduAmt;
	/**
	 * Boxed Double, so it is null until setPrice is called. Unboxing it, as in double p =
	 * bean.getPrice(), then throws NullPointerException, while DeduRate and MaxDeduAmt are
	 * primitives that read 0.0.
	 */
	private Double Price;
	public String Standard;


	public String getStandard() {
		return Standard;
	}

	public void setStandard(String standard) {
		Standard = standard;
	}

	/**
	 * Num and addNum are independent ints, both 0 until set.
	 */
	private int Num;
	private int BuyCd;
	private  String ServiceOne ;
	private  String   ServiceTwo;
	private  String  PhotoPath;
    private  int    addNum;
	/**
	 * Starts at 1 on each new entry, unlike the other int flags here, which start at 0.
	 */
	private int  ValidFlag=1;
	/**
	 * Public and false by default, so it can be toggled directly or through setEditboolen.
	 */
	public  boolean editboolen=false;
	private  int UnitCd;
	/**
	 * Each instance gets its own empty list, so getCartsList is non-null unless setCartsList(null)
	 * is called. The getter returns the live list, so adding through it changes this entry; the
	 * setter replaces the reference without copying.
	 */
	public List<CartsListTwoBean>  CartsList=new ArrayList<CartsListTwoBean>();
	/** * 距离(单位：km) **/
	private double  DistKm;
	/** * 距离费 **/
	private double  DistPrice;
	//------------------用于批量购买时的药品餐厅经纬度------------------
	/** * 经度 **/
	private double  Log;
	/** * 纬度 **/
	private double  Lat;
    /**
     * ONETYPE, TWOTYPE and CarryType are raw int codes starting at 0, and no method here reads or
     * combines them.
     */
    private   int ONETYPE=0;
    private   int TWOTYPE=0;
    private int   CarryType=0;
	private  double ScoreVal;
	/** * 期望送药时间 (时间戳) **/
	private long  ExptTime;
	/** * 期望送药结束时间 (时间戳) **/
	private  long   ExptEndTime;
	/**
	 * A free-form String, null until set.
	 */
	private   String day;

	/**
	 * Initialised so getAddRemark returns a non-null String until a caller sets null.
	 */
	private  String  AddRemark="";
	/**
	 * Null until set. Serializing the bean also writes this coupon, so any OrderCoupon stored here
	 * must be serializable.
	 */
	private   OrderCoupon orderCoupon;
	public String getDrugName() {
		return DrugName;
	}

	public void setDrugName(String drugName) {
		DrugName = drugName;
	}

	public  int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public int getServiceId() {
		return ServiceId;
	}

	public void setServiceId(int serviceId) {
		ServiceId = serviceId;
	}

	public String getServiceName() {
		return ServiceName;
	}

	public void setServiceName(String serviceName) {
		ServiceName = serviceName;
	}

	public Double getPrice() {
		return Price;
	}

	public void setPrice(Double price) {
		Price = price;
	}

	public int getNum() {
		return Num;
	}

	public void setNum(int num) {
		Num = num;
	}

	public int getBuyCd() {
		return BuyCd;
	}

	public void setBuyCd(int buyCd) {
		BuyCd = buyCd;
	}

	public String getServiceOne() {
		return ServiceOne;
	}

	public void setServiceOne(String serviceOne) {
		ServiceOne = serviceOne;
	}

	public String getServiceTwo() {
		return ServiceTwo;
	}

	public void setServiceTwo(String serviceTwo) {
		ServiceTwo = serviceTwo;
	}

	public String getPhotoPath() {
		return PhotoPath;
	}

	public void setPhotoPath(String photoPath) {
		PhotoPath = photoPath;
	}

	public int getAddNum() {
		return addNum;
	}

	public void setAddNum(int addNum) {
		this.addNum = addNum;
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

	public int getValidFlag() {
		return ValidFlag;
	}

	public void setValidFlag(int validFlag) {
		ValidFlag = validFlag;
	}

	public int getUnitCd() {
		return UnitCd;
	}

	public void setUnitCd(int unitCd) {
		UnitCd = unitCd;
	}

	public  double getMaxDeduAmt() {
		return MaxDeduAmt;
	}

	public void setMaxDeduAmt(double maxDeduAmt) {
		MaxDeduAmt = maxDeduAmt;
	}

	public  double getDeduRate() {
		return DeduRate;
	}

	public void setDeduRate(double deduRate) {
		DeduRate = deduRate;
	}

	public int getMercId() {
		return MercId;
	}

	public void setMercId(int mercId) {
		MercId = mercId;
	}

	public  String getMercName() {
		return MercName;
	}

	public void setMercName(String mercName) {
		MercName = mercName;
	}

	public List<CartsListTwoBean> getCartsList() {
		return CartsList;
	}

	public void setCartsList(List<CartsListTwoBean> cartsList) {
		CartsList = cartsList;
	}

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

	public  String getAddRemark() {
		return AddRemark;
	}

	public void setAddRemark(String addRemark) {
		AddRemark = addRemark;
	}

	public OrderCoupon getOrderCoupon() {
		return orderCoupon;
	}

	public void setOrderCoupon(OrderCoupon orderCoupon) {
		this.orderCoupon = orderCoupon;
	}

	public double getScoreVal() {
		return ScoreVal;
	}

	public void setScoreVal(double scoreVal) {
		ScoreVal = scoreVal;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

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

	public int getCarryType() {
		return CarryType;
	}

	public void setCarryType(int carryType) {
		CarryType = carryType;
	}

	public int getONETYPE() {
		return ONETYPE;
	}

	public void setONETYPE(int ONETYPE) {
		this.ONETYPE = ONETYPE;
	}

	public int getTWOTYPE() {
		return TWOTYPE;
	}

	public void setTWOTYPE(int TWOTYPE) {
		this.TWOTYPE = TWOTYPE;
	}

	public int getTOPIsCollection() {
		return TOPIsCollection;
	}

	public void setTOPIsCollection(int TOPIsCollection) {
		this.TOPIsCollection = TOPIsCollection;
	}
}
