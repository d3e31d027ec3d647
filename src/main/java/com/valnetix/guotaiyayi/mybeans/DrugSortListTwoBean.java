/*
 * Pairs Pid and Name with a nested list of DrugSortListTwoConBean entries, forming a two-level
 * tree. All three are read through getters, and the list is null by Java default until filled.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;
import java.util.List;

/**
 * 药品二级分类
 */
public class DrugSortListTwoBean implements Serializable {
    private int Pid;
    private String Name;
    private List<DrugSortListTwoConBean> DrugsThreeList;

    public int getPid() {
        return Pid;
    }

    public String getName() {
        return Name;
    }

    public List<DrugSortListTwoConBean> getDrugsThreeList() {
        return DrugsThreeList;
    }
}
