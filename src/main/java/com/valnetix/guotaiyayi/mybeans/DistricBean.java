package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;

/**
 * 区县
 */
public class DistricBean implements Serializable {
}
