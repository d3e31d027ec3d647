/*
 * Carries a single public, mutable PhotoPath string for serialization.
 */
package com.valnetix.guotaiyayi.beans;

import java.io.Serializable;

/**
 * 添加图片路径bean
 */
public class PhotoBean implements Serializable{


    public String PhotoPath ;

}
