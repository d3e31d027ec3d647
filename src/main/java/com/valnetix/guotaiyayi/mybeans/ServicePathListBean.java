/*
 * Wraps a single photo path string behind a getter and setter.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;

public class ServicePathListBean implements Serializable {

    private String PhotoPath;

    public String getPhotoPath() {
        return PhotoPath;
    }

    public void setPhotoPath(String PhotoPath) {
        this.PhotoPath = PhotoPath;
    }
}
