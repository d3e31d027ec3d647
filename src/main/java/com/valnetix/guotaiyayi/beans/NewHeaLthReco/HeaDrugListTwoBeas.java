/*
 * Holds one drug entry for a follow-up visit as three strings, name, usage and dosage, each with a
 * getter and setter.
 */
package com.valnetix.guotaiyayi.beans.NewHeaLthReco;

import java.io.Serializable;

/**
 * 随访用药
 */
public class HeaDrugListTwoBeas implements Serializable {
    private String d_name;
    private String d_usage;//用法
    /**
     * Dosage is free text rather than a number, so any unit travels inside the string.
     */
    private String d_dosage;//用量

    public String getD_name() {
        return d_name;
    }

    public void setD_name(String d_name) {
        this.d_name = d_name;
    }

    public String getD_usage() {
        return d_usage;
    }

    public void setD_usage(String d_usage) {
        this.d_usage = d_usage;
    }

    public String getD_dosage() {
        return d_dosage;
    }

    public void setD_dosage(String d_dosage) {
        this.d_dosage = d_dosage;
    }
}
