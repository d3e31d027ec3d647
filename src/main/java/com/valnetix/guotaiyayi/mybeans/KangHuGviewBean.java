/*
 * Holds a type name string and an int istype that starts at 0. It has no other state or logic.
 */
package com.valnetix.guotaiyayi.mybeans;

public class KangHuGviewBean {
    private String TyepName;
    private int istype = 0;

    public int getIstype() {
        return istype;
    }

    public void setIstype(int istype) {
        this.istype = istype;
    }

    public String getTyepName() {
        return TyepName;
    }

    public void setTyepName(String tyepName) {
        TyepName = tyepName;
    }
}
