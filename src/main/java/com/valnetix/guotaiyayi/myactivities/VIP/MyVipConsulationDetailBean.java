/*
 * Holds the details of one VIP consultation order: order number, price, times and statuses,
 * package ids and names, the people, cities and hospital involved, and the disease. Each private
 * field has a plain getter and setter that store or return the value as it is, with no checks, so
 * null strings and zero numbers pass through. Implementing Serializable lets a whole instance be
 * stored as one value, for example in a Bundle or Intent extra. Field names keep a capital first
 * letter, and their declarations are mixed in among the accessors. Unset fields keep Java
 * defaults: null for strings, 0 for numbers.
 */
package com.valnetix.guotaiyayi.myactivities.VIP;

import com.valnetix.guotaiyayi.base.BaseBean;

import java.io.Serializable;

public class MyVipConsulationDetailBean extends BaseBean implements Serializable{

	private String OrderNo;
	
    public String getOrderNo() {
		return OrderNo;
	}

	public void setOrderNo(String orderNo) {
		OrderNo = orderNo;
	}

	public double getServPrice() {
		return ServPrice;
	}

	public void setServPrice(double servPrice) {
		ServPrice = servPrice;
	}

	/**
	 * Kept as a double, so any sums made from it use binary floating point, and rounding for
	 * display is left to the caller.
	 */
	private double ServPrice;
    
	/**
	 * Stored as a raw long and returned without any unit or time zone conversion; this holds for
	 * BeginTime, EndTime and ArrivateTime too.
	 */
	private long OrderTime;
	
	public long getOrderTime() {
		return OrderTime;
	}

	public void setOrderTime(long orderTime) {
		OrderTime = orderTime;
	}

	public int getOrderStatus() {
		return OrderStatus;
	}

	public void setOrderStatus(int orderStatus) {
		OrderStatus = orderStatus;
	}

	/**
	 * OrderStatus and Status are two separate int codes; this class defines no constants or
	 * mapping for their values.
	 */
	private int OrderStatus;
    
    public int getStatus() {
		return Status;
	}

	public void setStatus(int status) {
		Status = status;
	}

	private int Status;

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public String getVipName() {
		return VipName;
	}

	public void setVipName(String vipName) {
		VipName = vipName;
	}

	public String getVipSubName() {
		return VipSubName;
	}

	public void setVipSubName(String vipSubName) {
		VipSubName = vipSubName;
	}

	public int getVipId() {
		return VipId;
	}

	public void setVipId(int vipId) {
		VipId = vipId;
	}

	/**
	 * Id and VipId are separate ints, so code must not use one in place of the other.
	 */
	private int Id;
	private String VipName;
	private String VipSubName;
	private int VipId;
	
	public String getPostName() {
		return PostName;
	}

	public void setPostName(String postName) {
		PostName = postName;
	}

	public String getDoctCityName() {
		return DoctCityName;
	}

	public void setDoctCityName(String doctCityName) {
		DoctCityName = doctCityName;
	}

	public String getDiagCityName() {
		return DiagCityName;
	}

	public void setDiagCityName(String diagCityName) {
		DiagCityName = diagCityName;
	}

	public long getBeginTime() {
		return BeginTime;
	}

	public void setBeginTime(long beginTime) {
		BeginTime = beginTime;
	}

	public long getEndTime() {
		return EndTime;
	}

	public void setEndTime(long endTime) {
		EndTime = endTime;
	}

	public long getArrivateTime() {
		return ArrivateTime;
	}

	public void setArrivateTime(long arrivateTime) {
		ArrivateTime = arrivateTime;
	}

	public int getAccoNum() {
		return AccoNum;
	}

	public void setAccoNum(int accoNum) {
		AccoNum = accoNum;
	}

	public String getAccpDiagName() {
		return AccpDiagName;
	}

	public void setAccpDiagName(String accpDiagName) {
		AccpDiagName = accpDiagName;
	}

	public String getAccpDiagTel() {
		return AccpDiagTel;
	}

	public void setAccpDiagTel(String accpDiagTel) {
		AccpDiagTel = accpDiagTel;
	}

	public String getHospName() {
		return HospName;
	}

	public void setHospName(String hospName) {
		HospName = hospName;
	}

	public String getDoctName() {
		return DoctName;
	}

	public void setDoctName(String doctName) {
		DoctName = doctName;
	}

	private String PostName;
	
	public String getPattName() {
		return PattName;
	}

	public void setPattName(String pattName) {
		PattName = pattName;
	}

	private String PattName;
    
	private String DoctCityName;
    private String DiagCityName;
    
    private long BeginTime;
    private long EndTime;
    private long ArrivateTime;
    
    public String getDisease() {
		return Disease;
	}

	public void setDisease(String disease) {
		Disease = disease;
	}


	/**
	 * A plain int count with no lower bound enforced, so a negative value would be stored as
	 * given.
	 */
	private int AccoNum;
    private String AccpDiagName;
    /**
     * Kept as a String, which keeps leading zeros and symbols in the number unchanged.
     */
    private String AccpDiagTel;
    
    private String HospName;//医院名
    private String DoctName;//医师名
    private String Disease;//疾病
}
