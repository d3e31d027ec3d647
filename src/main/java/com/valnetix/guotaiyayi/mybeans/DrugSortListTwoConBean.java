/*
 * Leaf entry with Id, Name and PhotoPath, each read-only through getters. Instances sit in
 * DrugSortListTwoBean's DrugsThreeList.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;

/**
 * 药品三级分类
 */
public class DrugSortListTwoConBean implements Serializable {
    private int Id;
    private String Name;
    private String PhotoPath;

    public int getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }

    public String getPhotoPath() {
        return PhotoPath;
    }
}
