/*
 * Holds an id, a Name, a TotalSize count and a list of PublicMoneyBean entries as public fields;
 * isOpen starts true.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.util.List;

public class PublicMoneyActivityBean {
    public int Id;
    public String Name;
    public int TotalSize;
    public List<PublicMoneyBean> HelpServiceInfoList;
    public boolean isOpen=true;
}
