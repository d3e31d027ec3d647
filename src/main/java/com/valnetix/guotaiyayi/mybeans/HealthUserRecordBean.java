/*
 * Holds one user health record: an id, symptom text, a diagnosis date, a hospital, a birthday,
 * sex, a user id, a customer name, a remark and a description, plus a selection marker. All fields
 * pass through plain accessors unchanged.
 */
package com.valnetix.guotaiyayi.mybeans;

import com.valnetix.guotaiyayi.base.BaseBean;

import java.io.Serializable;

public class HealthUserRecordBean extends BaseBean implements Serializable{
	private int Id;
	private String DissSymp;
	/**
	 * DiagDate and Birthday are longs, not ints, so their full 64-bit values pass through the
	 * accessors.
	 */
	private long DiagDate;
	private String HospName;
	private long Birthday;
	private int Sex;
	private int UserId;
	private String CustName;
	private String Remark;
	private String Description;
	
	/**
	 * Starts at 0 for each new instance. The field is public, so direct writes and setIsSelected
	 * change the same value, and nothing here limits it to 0 or 1.
	 */
	public int IsSelected=0;//判断是否选中
	
	public int getIsSelected() {
		return IsSelected;
	}
	public void setIsSelected(int isSelected) {
		IsSelected = isSelected;
	}
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}
	public String getDissSymp() {
		return DissSymp;
	}
	public void setDissSymp(String dissSymp) {
		DissSymp = dissSymp;
	}
	public long getDiagDate() {
		return DiagDate;
	}
	public void setDiagDate(long diagDate) {
		DiagDate = diagDate;
	}
	public String getHospName() {
		return HospName;
	}
	public void setHospName(String hospName) {
		HospName = hospName;
	}
	public long getBirthday() {
		return Birthday;
	}
	public void setBirthday(long birthday) {
		Birthday = birthday;
	}
	public int getSex() {
		return Sex;
	}
	public void setSex(int sex) {
		Sex = sex;
	}
	public int getUserId() {
		return UserId;
	}
	public void setUserId(int userId) {
		UserId = userId;
	}
	public String getCustName() {
		return CustName;
	}
	public void setCustName(String custName) {
		CustName = custName;
	}
	public String getRemark() {
		return Remark;
	}
	public void setRemark(String remark) {
		Remark = remark;
	}
	public String getDescription() {
		return Description;
	}
	public void setDescription(String description) {
		Description = description;
	}
	
}
