/*
 * Holds one selectable record option: an id, a name, an int selection marker and an extra text
 * field, each with a getter and setter and no logic of its own.
 */
package com.valnetix.guotaiyayi.beans.NewHeaLthReco;

import java.io.Serializable;

/**
 * 档案选项
 */
public class BasicOptionsOneBeas implements Serializable {
    private int basicid;
    private String basicname;
    /**
     * Selection is kept as an int and is 0 until setSelect is called.
     */
    private int select;
    /**
     * Free text stored beside the option; it is null until setQitaname is called.
     */
    private String qitaname;

    public int getBasicid() {
        return basicid;
    }

    public void setBasicid(int basicid) {
        this.basicid = basicid;
    }

    public String getBasicname() {
        return basicname;
    }

    public void setBasicname(String basicname) {
        this.basicname = basicname;
    }

    public int getSelect() {
        return select;
    }

    public void setSelect(int select) {
        this.select = select;
    }

    public String getQitaname() {
        return qitaname;
    }

    public void setQitaname(String qitaname) {
        this.qitaname = qitaname;
    }
}
