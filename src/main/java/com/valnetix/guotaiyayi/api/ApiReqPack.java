/*
 * Pairs one Header with a Data map; the field names are capitalized because they serve as the JSON
 * keys, and the class has setters only.
 */
package com.valnetix.guotaiyayi.api;

import java.util.Map;

/**
 * 请求包：{"Header": {...}, "Data": {...}}，以apiRequest参数发送
 */
public class ApiReqPack {
	private Header Header;
	private Map<String, Object> Data;

	public void setHeader(Header header) {
		Header = header;
	}

	public void setData(Map<String, Object> data) {
		Data = data;
	}
}
