/*
 * Groups three objects, each readable and writable through a getter and setter pair: VIP info, a
 * default PerSeekbean and an order-parameter bean.
 */
package com.valnetix.guotaiyayi.mybeans;

import com.valnetix.guotaiyayi.beans.PerSeekbean;

import java.io.Serializable;

public class MecailServiceBaseBean implements Serializable {
      /**
       * VipInfo and OrderPar are package-private while DefaultPatt is public. Code in the same
       * package can skip the accessors for all three, but code elsewhere only for DefaultPatt.
       */
      MecailServiceVipInfoBean  VipInfo;
      public PerSeekbean DefaultPatt;
     MecailServiceOrderPerBean OrderPar;

    public PerSeekbean getDefaultPatt() {
        return DefaultPatt;
    }

    public void setDefaultPatt(PerSeekbean defaultPatt) {
        DefaultPatt = defaultPatt;
    }

    public MecailServiceOrderPerBean getOrderPar() {
        return OrderPar;
    }

    public void setOrderPar(MecailServiceOrderPerBean orderPar) {
        OrderPar = orderPar;
    }

    public MecailServiceVipInfoBean getVipInfo() {
        return VipInfo;
    }

    public void setVipInfo(MecailServiceVipInfoBean vipInfo) {
        VipInfo = vipInfo;
    }


}
