package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;

/**
 * 家庭医生
 */
public class FamilyDocListBean implements Serializable {
}
