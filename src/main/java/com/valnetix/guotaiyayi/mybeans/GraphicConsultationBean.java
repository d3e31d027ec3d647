/*
 * Describes one text-and-picture consultation record tied to a doctor: the doctor's id, name,
 * photo, department, title and hospital, an audio account, a creation time and the chat text. Most
 * fields are public and also have accessors, so code can read or write them either way with the
 * same effect. VoipAccount and ChatContent are private and can be reached only through their
 * accessors.
 */
package com.valnetix.guotaiyayi.mybeans;

import com.valnetix.guotaiyayi.base.BaseBean;

/** 图文咨询 */
public class GraphicConsultationBean extends BaseBean {

	public int TechId;// 医生id
	public String TechName;// 医生姓名
	public String TechPhotoPath;// 医生头像
	public String DepartName;// 科
	public String PostName;// 医院职称
	public long CreatedTime;// 时间
	private String VoipAccount;// 音频账号
	public String HospName;// 医生所在医院名称
	public int TechCd;
	public int Id;
	private String ChatContent;// 聊天内容

	/**
	 * Has no getter or setter, so it is read and written only as a public field, and it stays 0
	 * until assigned.
	 */
	public int IsCollection;

	public int getTechId() {
		return TechId;
	}

	public void setTechId(int techId) {
		TechId = techId;
	}

	public String getTechName() {
		return TechName;
	}

	public void setTechName(String techName) {
		TechName = techName;
	}

	public String getTechPhotoPath() {
		return TechPhotoPath;
	}

	public void setTechPhotoPath(String techPhotoPath) {
		TechPhotoPath = techPhotoPath;
	}

	public String getDepartName() {
		return DepartName;
	}

	public void setDepartName(String departName) {
		DepartName = departName;
	}

	public String getPostName() {
		return PostName;
	}

	public void setPostName(String postName) {
		PostName = postName;
	}

	public long getCreatedTime() {
		return CreatedTime;
	}

	public void setCreatedTime(long createdTime) {
		CreatedTime = createdTime;
	}

	public String getVoipAccount() {
		return VoipAccount;
	}

	public void setVoipAccount(String voipAccount) {
		VoipAccount = voipAccount;
	}

	public String getHospName() {
		return HospName;
	}

	public void setHospName(String hospName) {
		HospName = hospName;
	}

	public int getTechCd() {
		return TechCd;
	}

	public void setTechCd(int techCd) {
		TechCd = techCd;
	}

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public String getChatContent() {
		return ChatContent;
	}

	public void setChatContent(String chatContent) {
		ChatContent = chatContent;
	}

}
