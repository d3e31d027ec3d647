package com.valnetix.guotaiyayi.base;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 基类实体
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BaseBean {
}
