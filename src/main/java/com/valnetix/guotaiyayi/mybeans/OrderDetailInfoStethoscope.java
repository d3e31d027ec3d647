/*
 * Holds one appointment order's details (hospital, department, doctor, patient, card and fee) as a
 * plain serializable value object. Each private field has a matching getter and setter that return
 * or store the value unchanged, with no checks, so null strings and zero numbers pass straight
 * through. The four public fields declared after the private ones have no accessors, so callers
 * read and write them directly. Nothing is computed or shared between instances, and accessors may
 * be called in any order.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;

/**
 * Serializable works here without extra code because every field is a primitive or a String.
 */
public class OrderDetailInfoStethoscope implements Serializable
{
    private int Id;
    private String OrderNo; // 预约单号
    private int Status; // 状态
    private int HospId;
    private String HospName; // 医院名称
    private int DoctId;
    private String DoctName; // 医生名称
    private String DepName; // 科室名称
    private int PayCd;
    /**
     * AddTime and TreatTime are raw doubles, not date objects, and their getters return them with
     * no conversion.
     */
    private double AddTime;
    private double TreatTime;
    private String PostName; // 职务（职称）
    private String IdcardNo;
    
    private String PhotoPath; // 照片
    private int OrderCd; // 订单类型
    private String TelePhone; // 联系电话
    private String UserName; // 就诊人名
    private int DepId; // 科室ID
    private String MedCardNo; // 就诊卡号
    private String MedCardName; // 卡类型
    private String HospAddress; // 医院地址
    private int PostCd; // 职务CODE
    
    private String Remark;
    /**
     * Being a double, a summed fee can carry binary rounding, e.g. 0.1 + 0.2 yields
     * 0.30000000000000004, so round before display.
     */
    private double RegAmt; // 挂号费用
    
    /**
     * Public with no getter or setter, so it stays 0 until a caller assigns it directly.
     */
    public int OneDepId; //一级科室
    
    public int TwoDepId; //二级科室
    
    public String OneDepName; //一级科室名称
    
    /**
     * Like the other three public fields it has no accessor, and it stays null until assigned.
     */
    public String TwoDetName; //二级科室名称

    public double getRegAmt() {
		return RegAmt;
	}

	/**
	 * A plain assignment works without "this." because the lowercase parameter differs from the
	 * capitalized field; renaming the parameter to the field's name would turn this into a
	 * self-assignment that never stores the value.
	 */
	public void setRegAmt(double regAmt) {
		RegAmt = regAmt;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String remark) {
		Remark = remark;
	}

	public int getPostCd() {
		return PostCd;
	}

	public void setPostCd(int postCd) {
		PostCd = postCd;
	}

	public String getHospAddress() {
		return HospAddress;
	}

	public void setHospAddress(String hospAddress) {
		HospAddress = hospAddress;
	}

	public String getMedCardName() {
		return MedCardName;
	}

	public void setMedCardName(String medCardName) {
		MedCardName = medCardName;
	}

	public String getMedCardNo() {
		return MedCardNo;
	}

	public void setMedCardNo(String medCardNo) {
		MedCardNo = medCardNo;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getTelePhone() {
		return TelePhone;
	}

	public void setTelePhone(String telePhone) {
		TelePhone = telePhone;
	}

	public int getOrderCd() {
		return OrderCd;
	}

	public void setOrderCd(int orderCd) {
		OrderCd = orderCd;
	}

	public String getPhotoPath() {
		return PhotoPath;
	}

	public void setPhotoPath(String photoPath) {
		PhotoPath = photoPath;
	}

	public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    public void setOrderNo(String orderNo) {
        OrderNo = orderNo;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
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

    public int getDoctId() {
        return DoctId;
    }

    public void setDoctId(int doctId) {
        DoctId = doctId;
    }

    public String getDoctName() {
        return DoctName;
    }

    public void setDoctName(String doctName) {
        DoctName = doctName;
    }

    public String getDepName() {
        return DepName;
    }

    public void setDepName(String depName) {
        DepName = depName;
    }

    public int getPayCd() {
        return PayCd;
    }

    public void setPayCd(int payCd) {
        PayCd = payCd;
    }

    public double getAddTime() {
        return AddTime;
    }

    public void setAddTime(double addTime) {
        AddTime = addTime;
    }

    public double getTreatTime() {
        return TreatTime;
    }

    public void setTreatTime(double treatTime) {
        TreatTime = treatTime;
    }

    public String getPostName() {
        return PostName;
    }

    public void setPostName(String postName) {
        PostName = postName;
    }

    public String getIdcardNo() {
        return IdcardNo;
    }

    public void setIdcardNo(String idcardNo) {
        IdcardNo = idcardNo;
    }

    public int getDepId() {
        return DepId;
    }

    /**
     * Same direct-store pattern as every other setter, so any int, including negative or zero, is
     * kept as given.
     */
    public void setDepId(int depId) {
        DepId = depId;
    }

}
