/*
 * Turns calls on the IApiService interface into asynchronous HTTP requests through a dynamic
 * proxy. init, which must run before the static service field is used, stores the context and base
 * URLs in static fields, builds one AsyncHttpClient with a persistent cookie store, and wraps
 * ReqHandler in the proxy. On every call ReqHandler reads the method's annotations for the HTTP
 * verb and path, gathers annotated arguments into a data map, signs it in a Header, sends the
 * whole envelope as JSON in one request parameter, and hands the reply to the handler passed as
 * the last argument.
 */
package com.valnetix.guotaiyayi.api;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.valnetix.guotaiyayi.annotation.ReqPackData;
import com.valnetix.guotaiyayi.annotation.ReqPackHeader;
import com.valnetix.guotaiyayi.annotation.RestMethod;
import com.valnetix.guotaiyayi.utils.DeviceUtil;
import com.valnetix.guotaiyayi.utils.Md5Util;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

public class ApiService {

    private static ApiService instance = null;

    public final static String HTTP_METHOD_GET = "GET";
    public final static String HTTP_METHOD_POST = "POST";
    public final static String API_QUERY_KEY = "apiRequest";

    public static IApiService service = null;
    public static IApiService serviceTwo = null;

    public static String prefix = "";
    public static String prefixTwo = "";

    public static Context mContext;

    public static PersistentCookieStore cookieStore;

    private ApiService() {

    }

    /**
     * Creates the single instance lazily on first call; the static fields init fills are shared by
     * every caller.
     */
    public static ApiService getInstance() {
        if (instance == null) {
            instance = new ApiService();
        }
        return instance;
    }

    public void init(Context context, String url, String urlTwo) {
        mContext = context;

        prefix = url;
        prefixTwo = urlTwo;

        cookieStore = new PersistentCookieStore(mContext);

        // No NoHttpResponseException fix, with HTTP on port 80 and HTTPS on 443; the timeout is 60
        // seconds.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.setCookieStore(cookieStore);
        client.setTimeout(60*1000);
        ReqHandler reqHandler;
        // 请求
        reqHandler = new ReqHandler(prefix, client, 1);
        service = (IApiService) Proxy.newProxyInstance(mContext.getClassLoader(),
                new Class[] { IApiService.class }, reqHandler);
    }

    class ReqHandler implements InvocationHandler {

        String rootUrl;
        AsyncHttpClient client;
        int getType;

        public ReqHandler(String url, AsyncHttpClient c, int getType) {
            rootUrl = url;
            client = c;
            this.getType = getType;
        }

        /**
         * Always returns null, so interface methods must return void or an object type; the result
         * arrives only through the handler.
         */
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            String type = "";
            String url = "";

            ApiReqPack reqPack = new ApiReqPack();
            Header reqHeader = new Header();
            reqHeader.setDeviceId(DeviceUtil.getDeviceId(mContext));
            reqHeader.setOSVersion(DeviceUtil.getSystemVersion());
            reqHeader.setAppVersion(DeviceUtil.getCurrVersion(mContext));
            Long tsLong = System.currentTimeMillis() / 1000;
            reqHeader.setTimestamp(tsLong);
            Map<String, Object> params = new HashMap<String, Object>();
            RequestParams reqParams = new RequestParams();

            // A method annotation counts when its own type is marked with RestMethod: the verb
            // comes from RestMethod and the path from that annotation's value(), read by
            // reflection. Without one, type stays empty and no request is sent.
            for (Annotation v : method.getAnnotations()) {
                Class methodN = v.annotationType();
                for (Annotation h : methodN.getAnnotations()) {
                    if (h.annotationType() == RestMethod.class) {
                        RestMethod m = (RestMethod) h;
                        type = m.value();
                        url = ((String) methodN.getMethod("value").invoke(v));
                    }
                }
                // 以上请求地址解析

                // 解析参数
                Class<?>[] methodParameterTypes = method.getParameterTypes();
                // This scan sits inside the annotation loop, so it repeats once per method
                // annotation; repeated puts under the same key store the same values.
                Annotation[][] methodParameterAnnotationArrays = method.getParameterAnnotations();
                for (int i = 0; i < methodParameterTypes.length; i++) {
                    Annotation[] methodParameterAnnotations = methodParameterAnnotationArrays[i];

                    for (Annotation ann : methodParameterAnnotations) {
                        // header
                        Class headerClass = ann.annotationType();
                        if (ReqPackHeader.class == headerClass) {
                            ReqPackHeader header = (ReqPackHeader) ann;
                            // A ReqPackHeader argument replaces the whole built header, so the
                            // device id, versions and timestamp set above are dropped in favour of
                            // the caller's.
                            reqHeader = (Header) args[i];
                        } else {
                            // data
                            Class queryClass = ann.annotationType();
                            if (ReqPackData.class == queryClass) {
                                ReqPackData q = (ReqPackData) ann;
                                String qkey = q.value();
                                params.put(qkey, args[i]);
                            }
                        }
                    }
                }
            }

            // Signs after the header is final: with data {"id":5} and timestamp 100 the hash is
            // the MD5 of {"id":5}100.
            String md5String = Md5Util.md5(new Gson().toJson(params) + reqHeader.getTimestamp());
            reqHeader.setHash(md5String);

            reqPack.setHeader(reqHeader);
            reqPack.setData(params);
            Log.e(ReqHandler.class.getSimpleName(), "req.pack.header=" + new Gson().toJson(reqHeader));
            Log.e(ReqHandler.class.getSimpleName(), "req.pack.data=" + new Gson().toJson(params));
            // The data map and header travel together as one JSON string under the apiRequest key
            // rather than as separate form fields.
            reqParams.put(API_QUERY_KEY, new Gson().toJson(reqPack));
            // addHeader acts on the shared client, so these values stay on its later requests too.
            if (getType == 2) {
                client.addHeader("Tokenid", reqHeader.getTokenid());
                client.addHeader("Platform", reqHeader.getPlatform());
                client.addHeader("version", reqHeader.getVersion());
                client.addHeader("CreateTime", String.valueOf(reqHeader.getCreateTime()));
                client.addHeader("SessionID", reqHeader.getSessionID());
                client.addHeader("UserTy", reqHeader.getUserTy());
                client.addHeader("Login", reqHeader.getLogin());
                client.addHeader("OsSys", reqHeader.getOsSys());
                client.addHeader("DeviceID", reqHeader.getDeviceID());
                client.addHeader("DataKey", reqHeader.getDataKey());
            }

            // The response handler must be the last argument; anything else fails this cast.
            JsonHttpResponseHandler handler = (JsonHttpResponseHandler) args[args.length - 1];

            client.setUserAgent(System.getProperty("http.agent"));
            Log.e(ReqHandler.class.getSimpleName(), "req.pack.url=" + rootUrl + url + reqParams + handler);

            if (type.equals(HTTP_METHOD_GET)) {
                client.get(rootUrl + url, reqParams, handler);
            } else if (type.equals(HTTP_METHOD_POST)) {
                client.post(rootUrl + url, reqParams, handler);
            }
            return null;
        }

        private void doGet() {

        }

        private void doPost() {

        }
    }
}
