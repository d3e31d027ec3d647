package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;

/**
 * 图片
 */
public class ImageListBeans implements Serializable {
}
