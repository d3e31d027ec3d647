/*
 * Holds one listed centre: id, CentName, address, region, grade, distance, two description texts,
 * phone, HospScale and photo path. All eleven fields are private and reached through getters and
 * setters. The setters store values as given, with no checks or conversion.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;

public class chieseMListBen implements Serializable {

	/**
	 * Id and Grade default to 0 and Distance to 0.0 until set, so an unset value reads the same as
	 * a real zero.
	 */
	private int Id;
	/**
	 * The String fields stay null until their setters run, so getters can return null rather than
	 * empty text.
	 */
	private String Address;
	private String CentName;
	private int Grade;
	private double Distance;
	private String CentDesc;
	/**
	 * Kept as a String, so leading zeros and symbols in the number are preserved.
	 */
	private String TelePhone;
	private String ItemDesc;
	private String HospScale;
	private String PhotoPath;
	private String Region;

	public String getRegion() {
		return Region;
	}

	public void setRegion(String region) {
		Region = region;
	}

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

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public String getCentName() {
		return CentName;
	}

	public void setCentName(String centName) {
		CentName = centName;
	}

	public int getGrade() {
		return Grade;
	}

	public void setGrade(int grade) {
		Grade = grade;
	}

	public double getDistance() {
		return Distance;
	}

	public void setDistance(double distance) {
		Distance = distance;
	}

	public String getCentDesc() {
		return CentDesc;
	}

	public void setCentDesc(String centDesc) {
		CentDesc = centDesc;
	}

	public String getTelePhone() {
		return TelePhone;
	}

	public void setTelePhone(String telePhone) {
		TelePhone = telePhone;
	}

	public String getItemDesc() {
		return ItemDesc;
	}

	public void setItemDesc(String itemDesc) {
		ItemDesc = itemDesc;
	}

	public String getHospScale() {
		return HospScale;
	}

	public void setHospScale(String hospScale) {
		HospScale = hospScale;
	}

}
