/*
 * Bundles the parts kept together for an order: a ServiceListBean, an Address, a PackageOrderBean,
 * a HelpParamBean, an int FreeKm, a double KmPrice and a CardAdv string, all read-only through
 * getters.
 */
package com.valnetix.guotaiyayi.mybeans;

import com.valnetix.guotaiyayi.beans.Address;

import java.io.Serializable;

/**
 * 下单默认参数
 */
public class FamilyCreateOrderBean implements Serializable {
    private ServiceListBean ServiceItem;
    private Address DefaultAddress;
    private PackageOrderBean PackageOrder;
    private HelpParamBean HelpParam;
    /**
     * FreeKm is an int and KmPrice a double, and the class does no arithmetic with them.
     */
    private int FreeKm;
    private double KmPrice;
    private String CardAdv;

    public ServiceListBean getServiceItem() {
        return ServiceItem;
    }

    public Address getDefaultAddress() {
        return DefaultAddress;
    }

    public PackageOrderBean getPackageOrder() {
        return PackageOrder;
    }

    public HelpParamBean getHelpParam() {
        return HelpParam;
    }

    public int getFreeKm() {
        return FreeKm;
    }

    public double getKmPrice() {
        return KmPrice;
    }

    public String getCardAdv() {
        return CardAdv;
    }
}
