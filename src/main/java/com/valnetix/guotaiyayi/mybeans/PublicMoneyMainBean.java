/*
 * Holds HelpNum and UseAmt as strings, not numbers, plus a list of PublicMoneyActivityBean groups.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;
import java.util.List;

public class PublicMoneyMainBean implements Serializable {
    public String HelpNum;
    public String UseAmt;
    public List<PublicMoneyActivityBean> HelpActiveInfoList;



}
