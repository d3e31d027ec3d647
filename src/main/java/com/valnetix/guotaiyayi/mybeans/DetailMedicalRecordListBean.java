/*
 * List item for one medical-record detail, holding uploaded media paths, the nurse's profile, an
 * order link and view state such as delete mode and selection. It nests lists of its own type,
 * PhotoBean and VideoBean, so one item can carry child photo and video items with the same shape.
 * Fields are public and the accessors simply mirror them. The class does not declare Serializable
 * itself, so whether it is serializable depends on BaseBean.
 */
package com.valnetix.guotaiyayi.mybeans;

import com.valnetix.guotaiyayi.base.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 病历详情列表项
 */
public class DetailMedicalRecordListBean extends BaseBean {
	public String PhotoPath;// 详情图片
	public String TechHosp;// 护士所属医院
	public String TechDept;// 护士所属科室
	public String VideoPhotoPath,// 用户上传视频缩添图
			VideoPath,// 用户上传视频
			PhotoCd,// 用户上传图片逗号分隔
			AudioPath,// 用户上传音频
			DissDesc;// 咨询问题描述
	/**
	 * DeleteTy and isDEleteOK are local view state with fixed starting values of false and 0, so a
	 * new item begins outside delete mode and unselected.
	 */
	public boolean DeleteTy = false;// 列表是否可以删除
	public int isDEleteOK = 0;// 编辑删除是否选中,0默认未选中
	/**
	 * The int fields start at 0; setDetCd and the other setters accept any value without checking
	 * it against the described states.
	 */
	public int Id,// 详情Id
			AdvUpId,// 病历ID
			DetCd,// 0未自动提交资料，1待提交，2已提交，3 已处理
			TechId,// 护士ID
			Sex,// 护士性别（1:男;2:女）
			TechCd,// 护士是否在线0不在线1在线
			OrderId,//订单Id
			AudioDura;//音频时长
	/**
	 * The child lists start empty rather than null, and because they hold this same type a child
	 * can carry lists of its own; their getters return the stored list, not a copy.
	 */
	public List<DetailMedicalRecordListBean> PhotoBean = new ArrayList<DetailMedicalRecordListBean>();
	public List<DetailMedicalRecordListBean> VideoBean = new ArrayList<DetailMedicalRecordListBean>();
	/**
	 * These accessors appear above the ServArea field they use, which Java allows because fields
	 * are resolved across the whole class.
	 */
	public String getServArea() {
		return ServArea;
	}

	public void setServArea(String servArea) {
		ServArea = servArea;
	}

	/**
	 * The four nurse profile strings are public and stay null until set; only ServArea and the
	 * first three have accessors.
	 */
	public String TechName, TechPhoto, TechPost, ServArea;
	/**
	 * 是否是关注医生-0-默认 1-关注
	 */
	public int isToDoctor = 1;

	/**
	 * isToDoctorShow is a separate flag from isToDoctor; it starts at 0 and has its own accessors.
	 */
	public int isToDoctorShow = 0;

	public int getTechCd() {
		return TechCd;
	}

	public void setTechCd(int techCd) {
		TechCd = techCd;
	}

	public int getSex() {
		return Sex;
	}

	public void setSex(int sex) {
		Sex = sex;
	}

	public int getOrderId() {
		return OrderId;
	}

	public void setOrderId(int orderId) {
		OrderId = orderId;
	}

	public int getIsToDoctorShow() {
		return isToDoctorShow;
	}

	public void setIsToDoctorShow(int isToDoctorShow) {
		this.isToDoctorShow = isToDoctorShow;
	}

	public int getIsToDoctor() {
		return isToDoctor;
	}

	public void setIsToDoctor(int isToDoctor) {
		this.isToDoctor = isToDoctor;
	}

	public int getAudioDura() {
		return AudioDura;
	}

	public void setAudioDura(int audioDura) {
		AudioDura = audioDura;
	}

	public List<DetailMedicalRecordListBean> getVideoBean() {
		return VideoBean;
	}

	public void setVideoBean(List<DetailMedicalRecordListBean> videoBean) {
		VideoBean = videoBean;
	}

	public List<DetailMedicalRecordListBean> getPhotoBean() {
		return PhotoBean;
	}

	public void setPhotoBean(List<DetailMedicalRecordListBean> photoBean) {
		PhotoBean = photoBean;
	}

	public int getIsDEleteOK() {
		return isDEleteOK;
	}

	public void setIsDEleteOK(int isDEleteOK) {
		this.isDEleteOK = isDEleteOK;
	}

	public boolean isDeleteTy() {
		return DeleteTy;
	}

	public void setDeleteTy(boolean deleteTy) {
		DeleteTy = deleteTy;
	}

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public int getAdvUpId() {
		return AdvUpId;
	}

	public void setAdvUpId(int advUpId) {
		AdvUpId = advUpId;
	}

	public String getVideoPhotoPath() {
		return VideoPhotoPath;
	}

	public void setVideoPhotoPath(String videoPhotoPath) {
		VideoPhotoPath = videoPhotoPath;
	}

	public String getVideoPath() {
		return VideoPath;
	}

	public void setVideoPath(String videoPath) {
		VideoPath = videoPath;
	}

	public String getPhotoCd() {
		return PhotoCd;
	}

	public void setPhotoCd(String photoCd) {
		PhotoCd = photoCd;
	}

	public String getPhotoPath() {
		return PhotoPath;
	}

	public void setPhotoPath(String photoPath) {
		PhotoPath = photoPath;
	}

	public String getAudioPath() {
		return AudioPath;
	}

	public void setAudioPath(String audioPath) {
		AudioPath = audioPath;
	}

	public String getDissDesc() {
		return DissDesc;
	}

	public void setDissDesc(String dissDesc) {
		DissDesc = dissDesc;
	}

	public int getDetCd() {
		return DetCd;
	}

	public void setDetCd(int detCd) {
		DetCd = detCd;
	}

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

	public String getTechPhoto() {
		return TechPhoto;
	}

	public void setTechPhoto(String techPhoto) {
		TechPhoto = techPhoto;
	}

	public String getTechPost() {
		return TechPost;
	}

	public void setTechPost(String techPost) {
		TechPost = techPost;
	}

	public String getTechHosp() {
		return TechHosp;
	}

	public void setTechHosp(String techHosp) {
		TechHosp = techHosp;
	}

	public String getTechDept() {
		return TechDept;
	}

	public void setTechDept(String techDept) {
		TechDept = techDept;
	}

}
