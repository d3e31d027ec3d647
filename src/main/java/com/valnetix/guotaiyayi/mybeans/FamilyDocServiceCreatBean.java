/*
 * Holds the values for one service offer as a plain serializable carrier: an id, an image path,
 * names, a service time, a price with three rate or amount figures, a remaining score and a
 * default Address. Every getter returns its field as stored and every setter overwrites it, so
 * nothing here checks, derives or rounds a value.
 */
package com.valnetix.guotaiyayi.mybeans;

import com.valnetix.guotaiyayi.beans.Address;

import java.io.Serializable;

public class FamilyDocServiceCreatBean implements Serializable {

	private int Id;
	private String PhotoPath;
	private String Name;
	private String SubName;
	private int ServiceTime;
	private double Price;
	private double MaxDeduAmt;
	private double DeduRate;
	private double ConvRate;
	private int LeftScore;
	/**
	 * This field is public and also has accessors, so a direct assignment and setDefaultAddress
	 * change the same field. Java serialization of a bean with a non-null value here also needs
	 * Address to be serializable.
	 */
	public Address DefaultAddress;
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}
	public String getPhotoPath() {
		return PhotoPath;
	}
	public void setPhotoPath(String photoPath) {
		PhotoPath = photoPath;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getSubName() {
		return SubName;
	}
	public void setSubName(String subName) {
		SubName = subName;
	}
	public int getServiceTime() {
		return ServiceTime;
	}
	public void setServiceTime(int serviceTime) {
		ServiceTime = serviceTime;
	}
	public double getPrice() {
		return Price;
	}
	public void setPrice(double price) {
		Price = price;
	}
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
	public Address getDefaultAddress() {
		return DefaultAddress;
	}
	public void setDefaultAddress(Address defaultAddress) {
		DefaultAddress = defaultAddress;
	}
	
	

}
