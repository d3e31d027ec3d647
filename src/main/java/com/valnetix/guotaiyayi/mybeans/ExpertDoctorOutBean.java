/*
 * Pairs a PerSeekbean DefaultPatt with an ExpertDoctorBean OrderPar, both read through getters and
 * null by Java default until filled.
 */
package com.valnetix.guotaiyayi.mybeans;

import com.valnetix.guotaiyayi.beans.PerSeekbean;

import java.io.Serializable;

/**
 * 专家下单参数
 */
public class ExpertDoctorOutBean implements Serializable {
    private PerSeekbean DefaultPatt;
    private ExpertDoctorBean OrderPar;

    public PerSeekbean getDefaultPatt() {
        return DefaultPatt;
    }

    public ExpertDoctorBean getOrderPar() {
        return OrderPar;
    }
}
