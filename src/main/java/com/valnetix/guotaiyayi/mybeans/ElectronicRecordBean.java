package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;

/**
 * 电子病历
 */
public class ElectronicRecordBean implements Serializable {
    /**
     * Read-only: no setter writes these fields, so an unfilled DiagTime reads as 0.
     */
    private int Id;
    private String DoctName;
    private String DiagCont;
    private long DiagTime;

    public int getId() {
        return Id;
    }

    public String getDoctName() {
        return DoctName;
    }

    public String getDiagCont() {
        return DiagCont;
    }

    public long getDiagTime() {
        return DiagTime;
    }
}
