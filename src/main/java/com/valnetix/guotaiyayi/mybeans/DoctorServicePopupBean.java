/*
 * Describes one service item: a name, a double price, an int service time and a list of
 * DoctorServicePopupBeanTWO content entries, all read-only through getters.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;
import java.util.List;

/**
 * 服务项目弹窗
 */
public class DoctorServicePopupBean implements Serializable {
    private String Name;
    private double Price;
    private int ServiceTime;
    private List<DoctorServicePopupBeanTWO> ServiceContent;

    public String getName() {
        return Name;
    }

    public double getPrice() {
        return Price;
    }

    public int getServiceTime() {
        return ServiceTime;
    }

    /**
     * Returns the stored list reference, which is null by Java default until assigned, so callers
     * must handle null before iterating.
     */
    public List<DoctorServicePopupBeanTWO> getServiceContent() {
        return ServiceContent;
    }
}
