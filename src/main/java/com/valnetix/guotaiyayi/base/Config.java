/*
 * Holds the server base URLs and service endpoints read from a properties file, together with the
 * property key names that ConfigManager uses to look them up. Some values are set through setters
 * and others by direct field assignment. Any key absent from the file leaves its field null.
 */
package com.valnetix.guotaiyayi.base;

public class Config {
    public String serverUrl; //正式
    public String serverH5Url;
    public String ShareUrl;
    public String cookieServier;
    public String serverUrl2; //自测
    public String serverUrlTwo; //自测
    public String baiduApiUrl; //百度地图 Web 服务(地点检索)
    public String idCardApiUrl; //身份证识别(Face++)
    
    /**
     * These constants are property key names, not URLs; ConfigManager.init looks up each one and
     * stores the result in the matching field.
     */
    public static final String SERVERURL = "apiServerUrl";//正式
    public static final String SERVERURLH5 = "apiH5ServerUrl";// H5
    public static final String SHAREURL = "apiShareUrl";
    public static final String COOKIESERVIER = "cookieServerUrl";
    public static final String SERVERURL2 = "apiServerUrl2";
    public static final String SERVERURLTWo = "apiServerUrlTwo";
    public static final String BAIDUAPIURL = "baiduApiUrl";
    public static final String IDCARDAPIURL = "idCardApiUrl";




    public String getServerUrl() {
        return serverUrl;
    }
    
    public String getServerUrl2() {
        return serverUrl2;
    }


    
    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public void setServerUrl2(String serverUrl) {
        this.serverUrl2 = serverUrl;
    }
    
    public String getServerUrlTwo() {
        return serverUrlTwo;
    }
    
    public void setServerUrlTwo(String serverUrlTwo) {
    	this.serverUrlTwo = serverUrlTwo;
    }
    
    public String getServerUrlH5() {
        return serverH5Url;
    }
    
    public void setServerUrlH5(String serverh5Url) {
    	this.serverH5Url = serverh5Url;
    }

    public String getShareUrl() {
        return ShareUrl;
    }

    public void setShareUrl(String shareUrl) {
        ShareUrl = shareUrl;
    }

}
