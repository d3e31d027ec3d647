package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;

/**
 * 省
 */
public class ProvinceBean implements Serializable {
}
