/*
 * Pairs a donation total, held as a string, with a list of LoveWallBean records.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;
import java.util.List;

/**
 * 爱心墙
 */

public class LoveWallBeans implements Serializable {
    public String DonaTotal;
    public List<LoveWallBean> MyHelpRecordList;

}
