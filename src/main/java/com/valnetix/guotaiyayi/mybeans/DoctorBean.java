/*
 * Serializable doctor record used in lists, with ids, location strings, a distance, profile text,
 * hospital data, status flags and counters. Most fields are public and their accessors only mirror
 * them; OnlineStatus, ObjId and PartFlag are private and can be reached only through their getters
 * and setters. No accessor checks or converts its input, so each stored value is whatever the
 * caller supplied.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;

public class DoctorBean implements Serializable {
	/**
	 * These are private, unlike most fields here, so callers must use getOnlineStatus and
	 * getObjId.
	 */
	private int OnlineStatus, ObjId;
	/**
	 * IsChoose starts at 0 and is changed only through its setter or by direct field access.
	 */
	public int PacgOrderId, IsChoose;
	public int Id, IsHelp, IsService, ItemCd;
	/**
	 * Lng and Lat are strings, so distance math must parse them first; Double.parseDouble("30.5")
	 * gives 30.5, and malformed text throws NumberFormatException.
	 */
	public String Lng, Lat;
	private int PartFlag;//1主任,2副主任,3知名专家
	/**
	 * Distance is stored as given and is never computed from Lng and Lat inside this class.
	 */
	public double Distance;// 和约医部间距离

	public int getIsChoose() {
		return IsChoose;
	}

	public void setIsChoose(int isChoose) {
		IsChoose = isChoose;
	}

	public String getLat() {
		return Lat;
	}

	public void setLat(String lat) {
		Lat = lat;
	}

	public String getLng() {
		return Lng;
	}

	public void setLng(String lng) {
		Lng = lng;
	}

	public double getDistance() {
		return Distance;
	}

	public void setDistance(double distance) {
		Distance = distance;
	}

	public int getItemCd() {
		return ItemCd;
	}

	public void setItemCd(int itemCd) {
		ItemCd = itemCd;
	}

	public int getPacgOrderId() {
		return PacgOrderId;
	}

	public void setPacgOrderId(int pacgOrderId) {
		PacgOrderId = pacgOrderId;
	}

	public int getIsService() {
		return IsService;
	}

	public void setIsService(int isService) {
		IsService = isService;
	}

	/**
	 * FullName's accessors come before its declaration, which Java permits for fields.
	 */
	public String getFullName() {
		return FullName;
	}

	public void setFullName(String fullName) {
		FullName = fullName;
	}

	public int getValidFlag() {
		return ValidFlag;
	}

	public void setValidFlag(int validFlag) {
		ValidFlag = validFlag;
	}

	public int getIsHelp() {
		return IsHelp;
	}

	public void setIsHelp(int isHelp) {
		IsHelp = isHelp;
	}

	public int Sex;
	/**
	 * RegAmt is a double with no rounding applied here.
	 */
	public double RegAmt;
	// 会话状态,0默认未会话,1正常会话
	public int ValidFlag;
	/**
	 * DoctName and FullName are kept separately, and neither is derived from the other.
	 * VoipAccount has no getter or setter, so it is read and written directly.
	 */
	public String DoctName, FullName, Skill, PhotoPath, Exp, DepName,
			VoipAccount;
	public String PostName, HospName, HospAddress;// 医院地址
	/**
	 * OrderId has no accessor, unlike PacgOrderId, so code reaches it through the public field.
	 */
	public int IsCollection, DepId, HospId, OrderId;
	/**
	 * The explicit 0 matches Java's default, so AskNum is 0 until set either way.
	 */
	public int AskNum = 0;// 医生现已服务人数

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

	public String getDoctName() {
		return DoctName;
	}

	public void setDoctName(String doctName) {
		DoctName = doctName;
	}

	public int getSex() {
		return Sex;
	}

	public void setSex(int sex) {
		Sex = sex;
	}

	public String getExp() {
		return Exp;
	}

	public void setExp(String exp) {
		Exp = exp;
	}

	public String getSkill() {
		return Skill;
	}

	public void setSkill(String skill) {
		Skill = skill;
	}

	public String getDepName() {
		return DepName;
	}

	public void setDepName(String depName) {
		DepName = depName;
	}

	public int getIsCollection() {
		return IsCollection;
	}

	public void setIsCollection(int isCollection) {
		IsCollection = isCollection;
	}

	public String getPostName() {
		return PostName;
	}

	public void setPostName(String postName) {
		PostName = postName;
	}

	public int getDepId() {
		return DepId;
	}

	public void setDepId(int depId) {
		DepId = depId;
	}

	public int getHospId() {
		return HospId;
	}

	public void setHospId(int hospId) {
		HospId = hospId;
	}

	public String getHospName() {
		return HospName;
	}

	public void setHospName(String hospName) {
		HospName = hospName;
	}

	public String getHospAddress() {
		return HospAddress;
	}

	public void setHospAddress(String hospAddress) {
		HospAddress = hospAddress;
	}

	public int getObjId() {
		return ObjId;
	}

	public void setObjId(int objId) {
		ObjId = objId;
	}

	public int getOnlineStatus() {
		return OnlineStatus;
	}

	public void setOnlineStatus(int onlineStatus) {
		OnlineStatus = onlineStatus;
	}

	public int getAskNum() {
		return AskNum;
	}

	public void setAskNum(int askNum) {
		AskNum = askNum;
	}

	public double getRegAmt() {
		return RegAmt;
	}

	public void setRegAmt(double regAmt) {
		RegAmt = regAmt;
	}

	public int getPartFlag() {
		return PartFlag;
	}

	public void setPartFlag(int partFlag) {
		PartFlag = partFlag;
	}
}
