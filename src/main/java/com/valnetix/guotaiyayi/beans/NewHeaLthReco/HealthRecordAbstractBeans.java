/*
 * Holds a health record summary: the record id, an Editable flag, five int Has flags and a nested
 * PerSeekbean. Only Editable can be changed through a method; the rest are read through getters.
 */
package com.valnetix.guotaiyayi.beans.NewHeaLthReco;

import com.valnetix.guotaiyayi.beans.PerSeekbean;

import java.io.Serializable;

/**
 * 健康档案概要
 */
public class HealthRecordAbstractBeans implements Serializable {
    private int HealthId;
    /**
     * These flags are ints rather than booleans, so callers compare them against numeric values.
     */
    private int Editable;
    private int HasBase;
    private int HasCondition;
    private int HasDiabetesVisit;
    private int HasExam;
    private int HasHighbloodVisit;
    /**
     * Nested object; it stays null if never filled, so callers of getPattInfo must check for null.
     */
    private PerSeekbean PattInfo;

    public int getHealthId() {
        return HealthId;
    }

    public int getEditable() {
        return Editable;
    }

    public void setEditable(int editable) {
        Editable = editable;
    }

    public int getHasBase() {
        return HasBase;
    }

    public int getHasCondition() {
        return HasCondition;
    }

    public int getHasDiabetesVisit() {
        return HasDiabetesVisit;
    }

    public int getHasExam() {
        return HasExam;
    }

    public int getHasHighbloodVisit() {
        return HasHighbloodVisit;
    }

    public PerSeekbean getPattInfo() {
        return PattInfo;
    }
}
