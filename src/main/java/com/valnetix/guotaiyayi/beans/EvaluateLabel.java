/*
 * Holds one evaluation label as an id, a code and a name, readable through getters only; no method
 * here assigns them.
 */
package com.valnetix.guotaiyayi.beans;

import java.io.Serializable;

/**
 * 评价标签
 */
public class EvaluateLabel implements Serializable {
    private int LabelId;
    private int LabelCd;
    private String LabelName;

    public int getLabelId() {
        return LabelId;
    }

    public int getLabelCd() {
        return LabelCd;
    }

    public String getLabelName() {
        return LabelName;
    }
}
