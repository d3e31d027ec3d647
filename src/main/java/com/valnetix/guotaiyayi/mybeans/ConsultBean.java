/*
 * Serializable doctor detail record holding profile strings, hospital and department names, flags,
 * a service time and four call-account strings. Each accessor just reads or writes one private
 * field. Id is the only public field and has no getter or setter, so it is read and written
 * directly.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;

/**
 * 医生详情(平台医生)列表
 */
public class ConsultBean implements Serializable{
	public int Id;
	private String Name, PhotoPath, Telephone, PostName, HospName, HospPhotoPath, DepartName, AutoReplyContent;//用户名，所属医院名称，所属医院大图，科室名称，自动回复内容
	/**
	 * HospId, PartFlag and IsHomeDoc are plain ints with no range check; they start at 0 and hold
	 * whatever the setters are given.
	 */
	private int HospId , PartFlag, IsHomeDoc;
	/**
	 * ServTime is a double, so fractional values are kept, and setServTime stores any value it
	 * receives, negatives included.
	 */
	private double ServTime;

	/**
	 * The four call-account strings have no default and stay null until set; they are not
	 * transient, so they are written out whenever the bean is serialized.
	 */
	private String VoipAccount, VoipPwd, SubToken, SubAccountSid;
	public String getVoipAccount() {
		return VoipAccount;
	}
	public void setVoipAccount(String voipAccount) {
		VoipAccount = voipAccount;
	}
	public String getVoipPwd() {
		return VoipPwd;
	}
	public void setVoipPwd(String voipPwd) {
		VoipPwd = voipPwd;
	}
	public String getSubToken() {
		return SubToken;
	}
	public void setSubToken(String subToken) {
		SubToken = subToken;
	}
	public String getSubAccountSid() {
		return SubAccountSid;
	}
	public void setSubAccountSid(String subAccountSid) {
		SubAccountSid = subAccountSid;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getPhotoPath() {
		return PhotoPath;
	}

	public void setPhotoPath(String photoPath) {
		PhotoPath = photoPath;
	}

	public String getTelephone() {
		return Telephone;
	}

	public void setTelephone(String telephone) {
		Telephone = telephone;
	}

	public String getPostName() {
		return PostName;
	}

	public void setPostName(String postName) {
		PostName = postName;
	}

	public String getHospName() {
		return HospName;
	}

	public void setHospName(String hospName) {
		HospName = hospName;
	}

	public String getHospPhotoPath() {
		return HospPhotoPath;
	}

	public void setHospPhotoPath(String hospPhotoPath) {
		HospPhotoPath = hospPhotoPath;
	}

	public int getHospId() {
		return HospId;
	}

	public void setHospId(int hospId) {
		HospId = hospId;
	}

	public int getPartFlag() {
		return PartFlag;
	}

	public void setPartFlag(int partFlag) {
		PartFlag = partFlag;
	}

	public String getDepartName() {
		return DepartName;
	}

	public void setDepartName(String departName) {
		DepartName = departName;
	}

	public String getAutoReplyContent() {
		return AutoReplyContent;
	}

	public void setAutoReplyContent(String autoReplyContent) {
		AutoReplyContent = autoReplyContent;
	}

	public double getServTime() {
		return ServTime;
	}

	public void setServTime(double servTime) {
		ServTime = servTime;
	}
	public int getIsHomeDoc() {
		return IsHomeDoc;
	}
	public void setIsHomeDoc(int isHomeDoc) {
		IsHomeDoc = isHomeDoc;
	}
}
