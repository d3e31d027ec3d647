/*
 * Holds one service content entry as a name and a content string, in private fields reached only
 * through plain getters and setters.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;

public class ServiceContentListBean implements Serializable{

    private String ServName;
    private String ServCont;

    public String getServName() {
        return ServName;
    }

    public void setServName(String servName) {
        ServName = servName;
    }

    public String getServCont() {
        return ServCont;
    }

    public void setServCont(String servCont) {
        ServCont = servCont;
    }
}
