/*
 * Carries purchase data for one pharmacy: its id and name, a default Address, express and city
 * prices with a CityKm value, coordinates, a CardAdv text and the list of drugs. Each accessor
 * directly reads or overwrites one private field, with no checks and no derived values.
 */
package com.valnetix.guotaiyayi.mybeans;

import com.valnetix.guotaiyayi.beans.Address;

import java.io.Serializable;
import java.util.List;

public class PurchaseDrugBean implements Serializable{

    private String CardAdv;
    private double CityKm;
    private double CityPrice;
    /**
     * Keeps the Address reference passed to setDefaultAddress and stays null until that call.
     */
    private Address DefaultAddress;

    private double ExpressPrice;
    private int PharId;
    private String PharName;

    public int getPharId() {
        return PharId;
    }

    public void setPharId(int pharId) {
        PharId = pharId;
    }

    public String getPharName() {
        return PharName;
    }

    public void setPharName(String pharName) {
        PharName = pharName;
    }

    public double getCityKm() {
        return CityKm;
    }

    public void setCityKm(double cityKm) {
        CityKm = cityKm;
    }

    /**
     * The coordinates are declared after several accessors, which does not matter to Java; both
     * read 0.0 until set.
     */
    private double Longitude;
    private double Latitude;

    public double getLongitude() {
        return Longitude;
    }

    public void setLongitude(double longitude) {
        Longitude = longitude;
    }

    public double getLatitude() {
        return Latitude;
    }

    public void setLatitude(double latitude) {
        Latitude = latitude;
    }

    public double getExpressPrice() {
        return ExpressPrice;
    }

    public void setExpressPrice(double expressPrice) {
        ExpressPrice = expressPrice;
    }

    public double getCityPrice() {
        return CityPrice;
    }

    public void setCityPrice(double cityPrice) {
        CityPrice = cityPrice;
    }

    public Address getDefaultAddress() {
        return DefaultAddress;
    }

    public void setDefaultAddress(Address defaultAddress) {
        DefaultAddress = defaultAddress;
    }

    /**
     * Null until setDrugsList runs, because it has no initialiser, so callers must check for null
     * before iterating.
     */
    private List<DrugMoreListBean> DrugsList;

    public List<DrugMoreListBean> getDrugsList() {
        return DrugsList;
    }

    public void setDrugsList(List<DrugMoreListBean> drugsList) {
        DrugsList = drugsList;
    }

    public String getCardAdv() {
        return CardAdv;
    }

    public void setCardAdv(String cardAdv) {
        CardAdv = cardAdv;
    }
}
