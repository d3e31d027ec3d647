package com.valnetix.guotaiyayi.interfaces;

/**
 * GtyyUtil的REST代理接口(用@GET/@POST标注的方法由GtyyUtil.RestHandler发出请求)
 */
public interface GtyyService {
}
