package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;

/**
 * 市
 */
public class CityBean implements Serializable {
}
