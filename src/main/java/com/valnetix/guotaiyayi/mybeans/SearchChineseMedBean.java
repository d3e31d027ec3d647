/*
 * Holds one search history entry, a public keyword and an integer type. type has a setter but no
 * getter, so readers use the public field.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;

/**
 * 搜索历史
 */
public class SearchChineseMedBean implements Serializable {
    public String keyword;
    public int type;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setType(int type) {
        this.type = type;
    }
}
