/*
 * Wraps a single content string, ServCont, exposed read-only.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;

/**
 * 服务项目弹窗内容
 */
public class DoctorServicePopupBeanTWO implements Serializable {
    private String ServCont;

    public String getServCont() {
        return ServCont;
    }
}
