/*
 * Holds the signed-in user's account: ids and token, profile fields, grade and help status, a
 * FirstStatus code with RejRID and RejReason, card and contact data, device and SIM identifiers, a
 * voice-call account and a local boolean flag. Profile and status fields have setters so they can
 * be edited in place, while Id, UserId, Token, Telephone, Imei, Imei15, VoipAccount and VoipPwd
 * are read-only here.
 */
package com.valnetix.guotaiyayi.beans;

import java.io.Serializable;

/**
 * 登录用户
 */
public class User implements Serializable {
    private int Id;
    private int UserId;
    /**
     * Token has no setter, so a different token means a different User object.
     */
    private String Token;
    private String NickName;
    private String PhotoPath;
    private String Telephone;
    private int Sex;
    /**
     * Birthday is a raw long; its unit is not fixed here.
     */
    private long Birthday;
    private int GradeId;
    private String GradeName;
    private int IsHelp;
    private int FirstStatus;
    private int RejRID;
    private String RejReason;
    /**
     * IsVolt, IdcardNo, MedCardNo and MedTelePhone have setters but no getters in this class.
     */
    private int IsVolt;
    private String IdcardNo;
    private String MedCardName;
    private String MedCardNo;
    private String MedTelePhone;
    /**
     * Imei and Imei15 are two separate strings with getters only, while Sim_phone beside them can
     * be changed.
     */
    private String Imei;
    private String Imei15;
    private String Sim_phone;
    private String VoipAccount;
    private String VoipPwd;
    /**
     * A plain boolean, so it defaults to false; its getter is named isonstorint, following the
     * boolean getter pattern.
     */
    private boolean isonstorint;

    public int getId() {
        return Id;
    }

    public int getUserId() {
        return UserId;
    }

    public String getToken() {
        return Token;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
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

    public int getSex() {
        return Sex;
    }

    public void setSex(int sex) {
        Sex = sex;
    }

    public long getBirthday() {
        return Birthday;
    }

    public void setBirthday(long birthday) {
        Birthday = birthday;
    }

    public int getGradeId() {
        return GradeId;
    }

    public void setGradeId(int gradeId) {
        GradeId = gradeId;
    }

    public String getGradeName() {
        return GradeName;
    }

    public void setGradeName(String gradeName) {
        GradeName = gradeName;
    }

    public int getIsHelp() {
        return IsHelp;
    }

    public void setIsHelp(int isHelp) {
        IsHelp = isHelp;
    }

    public int getFirstStatus() {
        return FirstStatus;
    }

    public void setFirstStatus(int firstStatus) {
        FirstStatus = firstStatus;
    }

    public int getRejRID() {
        return RejRID;
    }

    public void setRejRID(int rejRID) {
        RejRID = rejRID;
    }

    public String getRejReason() {
        return RejReason;
    }

    public void setRejReason(String rejReason) {
        RejReason = rejReason;
    }

    public void setIsVolt(int isVolt) {
        IsVolt = isVolt;
    }

    public void setIdcardNo(String idcardNo) {
        IdcardNo = idcardNo;
    }

    public String getMedCardName() {
        return MedCardName;
    }

    public void setMedCardName(String medCardName) {
        MedCardName = medCardName;
    }

    public void setMedCardNo(String medCardNo) {
        MedCardNo = medCardNo;
    }

    public void setMedTelePhone(String medTelePhone) {
        MedTelePhone = medTelePhone;
    }

    public String getImei() {
        return Imei;
    }

    public String getImei15() {
        return Imei15;
    }

    public String getSim_phone() {
        return Sim_phone;
    }

    public void setSim_phone(String sim_phone) {
        Sim_phone = sim_phone;
    }

    public String getVoipAccount() {
        return VoipAccount;
    }

    public String getVoipPwd() {
        return VoipPwd;
    }

    public boolean isonstorint() {
        return isonstorint;
    }

    public void setIsonstorint(boolean isonstorint) {
        this.isonstorint = isonstorint;
    }
}
