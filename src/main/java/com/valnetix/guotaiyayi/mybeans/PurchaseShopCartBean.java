/*
 * Carries a default Address, a list of cart orders, two score balances and a conversion rate, each
 * behind a plain getter and setter.
 */
package com.valnetix.guotaiyayi.mybeans;

import com.valnetix.guotaiyayi.beans.Address;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PurchaseShopCartBean implements Serializable{


    private Address DefaultAddress;
    private double LeftScore;
    /**
     * A separate double from LeftScore; nothing in this class keeps the two in step.
     */
    private double LeftScoreTWO;

    public double getLeftScoreTWO() {
        return LeftScoreTWO;
    }

    public void setLeftScoreTWO(double leftScoreTWO) {
        LeftScoreTWO = leftScoreTWO;
    }

    public double getConvRate() {
        return ConvRate;
    }

    public void setConvRate(double convRate) {
        ConvRate = convRate;
    }

    private double ConvRate;

    /**
     * Starts as an empty list, so getCartOrders returns a usable list before any setter call.
     */
    private List<ShoppingCartListBean> CartOrders=new ArrayList<>();

    public Address getDefaultAddress() {
        return DefaultAddress;
    }

    public void setDefaultAddress(Address defaultAddress) {
        DefaultAddress = defaultAddress;
    }

    public List<ShoppingCartListBean> getCartOrders() {
        return CartOrders;
    }

    public void setCartOrders(List<ShoppingCartListBean> cartOrders) {
        CartOrders = cartOrders;
    }


    public double getLeftScore() {
        return LeftScore;
    }




    public void setLeftScore(double leftScore) {
        LeftScore = leftScore;
    }


}
