/*
 * Single-method callback interface; implementers put their confirm action in sure().
 */
package com.valnetix.guotaiyayi.utils;

public interface NotifyOnClickListenter {

    /**
     * 确认后回调
     */
    void sure();
}
