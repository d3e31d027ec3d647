/*
 * Public string constants, each holding its own field name as its value. The class has no methods
 * or state, so changing a value changes the string that every user of that field receives.
 */
package com.valnetix.guotaiyayi.data;

public class JsonDataKey {
	public static final String HOME_JSON_KEY = "HOME_JSON_KEY";
	public static final String ALL_INFORMATION = "ALL_INFORMATION";
	public static final String LOGIN_TOKEN_KEY = "LOGIN_TOKEN_KEY";
	public static final String HELPT_TOKEN_KEY = "HELPT_TOKEN_KEY";
	public static final String BANNERADS_JSON_KEY = "BANNERADS_JSON_KEY";
	public static final String HELPBANNERADS_JSON_KEY = "HELPBANNERADS_JSON_KEY";
	public static final String DRUGS_CLASS_LIST = "DRUGS_CLASS_LIST";
	public static final String PHARMACY_CLASS_ONE_LIST = "PHARMACY_CLASS_ONE_LIST";
	public static final String PHARMACY_CLASS_TWO_LIST = "PHARMACY_CLASS_TWO_LIST";
	public static final String CITY_JSON_KEY = "CITY_JSON_KEY";
	public static final String HOUSE_KEEP = "HOUSE_KEEP";
	public static final String YAO_ZHUI = "YAO_ZHUI";
	public static final String JING_ZHUI = "JING_ZHUI";
	public static final String XI_GUAN_JIE = "XI_GUAN_JIE";
	/**
	 * This is the only constant whose value differs from its field name: the value
	 * GET_DOCOTOR_LIST has underscores the name lacks.
	 */
	public static final String GETDOCOTORLIST = "GET_DOCOTOR_LIST";
	public static final String DRUGS_CLASS_TWO_LIST = "DRUGS_CLASS_TWO_LIST";
	public static final String MY_HELPT_TOKEN_KEY = "MY_HELPT_TOKEN_KEY";
	


}
