/*
 * Carries one long Taketime value, read through its getter.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;

/**
 * 用药记录(按日)
 */
public class DrugRecordList implements Serializable {
    private long Taketime;

    public long getTaketime() {
        return Taketime;
    }
}
