/*
 * Carries one dispatched order's details as public fields with matching getters and setters: order
 * and package identity, the service and technician, the hospital and its coordinates, contact and
 * address data, price and quantity, several time values, a status code and the customer. No method
 * computes anything; getters return their field and setters overwrite it, so direct field access
 * and accessor calls read and write the same storage.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;

public class SendOrderDetailBean implements Serializable {
    /**
     * OrderId is numeric while OrderNo is separate text; the class keeps both and nothing here
     * ties one to the other.
     */
    public int OrderId;
    public String OrderNo;
    public int PackageId;
    public String PackageName;
    public int ServiceId;
    public String ServiceName;
    public int TechId;
    public String TechName;
    public String HospName;
    /**
     * Lat and Lng are held as strings, unlike the double coordinates in ServiceAllBean, so map
     * code must parse them and cope with null or non-numeric text itself.
     */
    public String Lat;
    public String Lng;
    public String PostName;
    public String DepName;
    public String TechImg;
    /**
     * Num and ServicePrice are stored separately and no total is computed here; a caller needing
     * one multiplies them, e.g. Num 3 at ServicePrice 50.0 gives 150.0.
     */
    public int Num;
    public double ServicePrice;
    public String ContactName;
    public String ContactPhone;
    public String DetAddress;
    public String ServicePhotoPath;
    /**
     * OrderDateTime, like the other time fields below, is a double; a double holds whole numbers
     * exactly only up to 2^53, so integer timestamps within that range come back unchanged.
     */
    public double OrderDateTime;
    public int UnitCd;
    public int TimeInt;
    /**
     * ExptTime and ExptEndTime are independent values; nothing here checks that the end is not
     * before the start.
     */
    public double ExptTime;
    public double ExptEndTime;
    /**
     * Status is a plain int with no value mapping in this class; its meaning comes from whatever
     * code fills it.
     */
    public int Status;
    public String SympDesc;
    /**
     * Overtime and Nowtime sit side by side as doubles, and this class does no comparison between
     * them.
     */
    public double Overtime;
    public double Nowtime;
    public int ItemCd;
    public int CustId;
    public String CustName;
    public String CustImg;
    public int getOrderId() {
        return OrderId;
    }

    public void setOrderId(int orderId) {
        OrderId = orderId;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    public void setOrderNo(String orderNo) {
        OrderNo = orderNo;
    }

    public int getPackageId() {
        return PackageId;
    }

    public void setPackageId(int packageId) {
        PackageId = packageId;
    }

    public String getPackageName() {
        return PackageName;
    }

    public void setPackageName(String packageName) {
        PackageName = packageName;
    }

    public int getServiceId() {
        return ServiceId;
    }

    public void setServiceId(int serviceId) {
        ServiceId = serviceId;
    }

    public String getServiceName() {
        return ServiceName;
    }

    public void setServiceName(String serviceName) {
        ServiceName = serviceName;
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

    public String getHospName() {
        return HospName;
    }

    public void setHospName(String hospName) {
        HospName = hospName;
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

    public String getPostName() {
        return PostName;
    }

    public void setPostName(String postName) {
        PostName = postName;
    }

    public String getDepName() {
        return DepName;
    }

    public void setDepName(String depName) {
        DepName = depName;
    }

    public String getTechImg() {
        return TechImg;
    }

    public void setTechImg(String techImg) {
        TechImg = techImg;
    }

    public int getNum() {
        return Num;
    }

    public void setNum(int num) {
        Num = num;
    }

    public double getServicePrice() {
        return ServicePrice;
    }

    public void setServicePrice(double servicePrice) {
        ServicePrice = servicePrice;
    }

    public String getContactName() {
        return ContactName;
    }

    public void setContactName(String contactName) {
        ContactName = contactName;
    }

    public String getContactPhone() {
        return ContactPhone;
    }

    public void setContactPhone(String contactPhone) {
        ContactPhone = contactPhone;
    }

    public String getDetAddress() {
        return DetAddress;
    }

    public void setDetAddress(String detAddress) {
        DetAddress = detAddress;
    }

    public String getServicePhotoPath() {
        return ServicePhotoPath;
    }

    public void setServicePhotoPath(String servicePhotoPath) {
        ServicePhotoPath = servicePhotoPath;
    }

    public double getOrderDateTime() {
        return OrderDateTime;
    }

    public void setOrderDateTime(double orderDateTime) {
        OrderDateTime = orderDateTime;
    }

    public int getUnitCd() {
        return UnitCd;
    }

    public void setUnitCd(int unitCd) {
        UnitCd = unitCd;
    }

    public int getTimeInt() {
        return TimeInt;
    }

    public void setTimeInt(int timeInt) {
        TimeInt = timeInt;
    }

    public double getExptTime() {
        return ExptTime;
    }

    public void setExptTime(double exptTime) {
        ExptTime = exptTime;
    }

    public double getExptEndTime() {
        return ExptEndTime;
    }

    public void setExptEndTime(double exptEndTime) {
        ExptEndTime = exptEndTime;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public String getSympDesc() {
        return SympDesc;
    }

    public void setSympDesc(String sympDesc) {
        SympDesc = sympDesc;
    }

    public double getOvertime() {
        return Overtime;
    }

    public void setOvertime(double overtime) {
        Overtime = overtime;
    }

    public double getNowtime() {
        return Nowtime;
    }

    public void setNowtime(double nowtime) {
        Nowtime = nowtime;
    }

    public int getItemCd() {
        return ItemCd;
    }

    public void setItemCd(int itemCd) {
        ItemCd = itemCd;
    }

    public int getCustId() {
        return CustId;
    }

    public void setCustId(int custId) {
        CustId = custId;
    }

    public String getCustName() {
        return CustName;
    }

    public void setCustName(String custName) {
        CustName = custName;
    }

    public String getCustImg() {
        return CustImg;
    }

    public void setCustImg(String custImg) {
        CustImg = custImg;
    }
}
