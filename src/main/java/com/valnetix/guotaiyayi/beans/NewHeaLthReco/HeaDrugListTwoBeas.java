package com.valnetix.guotaiyayi.beans.NewHeaLthReco;

import java.io.Serializable;

/**
 * 随访用药
 */
public class HeaDrugListTwoBeas implements Serializable {
    private String d_name;

    public String getD_name() {
        return d_name;
    }
}
