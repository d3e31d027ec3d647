/*
 * Data holder for one medical file: patient and diagnosis fields plus record lists grouped under
 * Long keys. The collection fields start as empty containers, so their getters return non-null
 * values until a setter stores null. Setters store the given reference without copying, so later
 * changes to the caller's map or list show through this bean.
 */
package com.valnetix.guotaiyayi.mybeans;

import com.valnetix.guotaiyayi.base.BaseBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class MedicalFileDetailBean extends BaseBean {

    public int Id;
    public int UserId;
    public String CustName;
    public int Sex;
    /**
     * Birthday and DiagDate are boxed Long, so they can be null, unlike the int fields that
     * default to 0. Auto-unboxing a null one into a long throws a NullPointerException.
     */
    public Long Birthday;
    public String HospName;
    public Long DiagDate;
    public String DissSymp;
    public String Remark;


    /**
     * LinkedHashMap keeps insertion order, so iterating yields groups in the order their keys were
     * first put. For example, putting keys 200 then 100 iterates 200 first. Putting an existing
     * key again keeps its original position.
     */
    public LinkedHashMap<Long, List<DetailMedicalRecordListBean>> MedicalRecordList = new LinkedHashMap<>();
    public LinkedHashMap<Long, List<DetailMedicalRecordListBean>> getMedicalRecordList() {
        return MedicalRecordList;
    }

    public void setMedicalRecordList(LinkedHashMap<Long, List<DetailMedicalRecordListBean>> medicalRecordList) {
        MedicalRecordList = medicalRecordList;
    }

    /**
     * isToDoctor and datetime are independent lists. Nothing here keeps their sizes or positions
     * aligned with each other or with MedicalRecordList.
     */
    public List<Integer> isToDoctor = new ArrayList<>();
    public List<Integer> getIsToDoctor() {
        return isToDoctor;
    }
    public void setIsToDoctor(List<Integer> isToDoctor) {
        this.isToDoctor = isToDoctor;
    }



    public List<Long> datetime = new ArrayList<>();
    public List<Long> getDatetime() {
        return datetime;
    }
    public void setDatetime(List<Long> datetime) {
        this.datetime = datetime;
    }


    public int getId() {
        return Id;
    }
    public void setId(int id) {
        Id = id;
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
    public int getSex() {
        return Sex;
    }
    public void setSex(int sex) {
        Sex = sex;
    }
    public Long getBirthday() {
        return Birthday;
    }
    public void setBirthday(Long birthday) {
        Birthday = birthday;
    }
    public String getHospName() {
        return HospName;
    }
    public void setHospName(String hospName) {
        HospName = hospName;
    }
    public Long getDiagDate() {
        return DiagDate;
    }
    public void setDiagDate(Long diagDate) {
        DiagDate = diagDate;
    }
    public String getDissSymp() {
        return DissSymp;
    }
    public void setDissSymp(String dissSymp) {
        DissSymp = dissSymp;
    }
    public String getRemark() {
        return Remark;
    }
    public void setRemark(String remark) {
        Remark = remark;
    }



}
