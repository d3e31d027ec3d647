/*
 * Turns calls on IApiService into asynchronous HTTP requests through its own dynamic proxy,
 * separate from ApiService and with its own static service field set by init. Unlike ApiService,
 * it sends each annotated argument as a separate form parameter rather than a signed JSON
 * envelope, appends a ReqPackURL argument to the path, and adds a Cookie header read from stored
 * preferences on every call. init must run before service is used; the base URL lives only in the
 * handler, not in the prefix fields.
 */
package com.valnetix.guotaiyayi.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.valnetix.guotaiyayi.annotation.ReqPackData;
import com.valnetix.guotaiyayi.annotation.ReqPackURL;
import com.valnetix.guotaiyayi.annotation.RestMethod;
import com.valnetix.guotaiyayi.utils.SpfUtil;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ApiService2 {

    private static ApiService2 instance = null;

    public final static String HTTP_METHOD_GET = "GET";
    public final static String HTTP_METHOD_POST = "POST";
    public final static String API_QUERY_KEY = "apiRequest";

    public static IApiService service = null;
    public static IApiService serviceTwo = null;

    public static String prefix = "";
    public static String prefixTwo = "";

    public static Context mContext;

    public static PersistentCookieStore cookieStore;

    private ApiService2() {

    }

    /**
     * Creates the single instance lazily; the fields init fills are static and shared.
     */
    public static ApiService2 getInstance() {
        if (instance == null) {
            instance = new ApiService2();

        }
        return instance;
    }

    /**
     * Builds a client with no NoHttpResponseException fix, ports 80 and 443, a persistent cookie
     * store and a 60 second timeout, shared by every proxied call.
     */
    public void init(Context context, String url) {
        mContext = context;

        cookieStore = new PersistentCookieStore(mContext);

        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.setCookieStore(cookieStore);
        client.setTimeout(60 * 1000);
        ReqHandler reqHandler;
        // 请求
        reqHandler = new ReqHandler(url, client, 1);
        service = (IApiService) Proxy.newProxyInstance(mContext.getClassLoader(),
                new Class[]{IApiService.class}, reqHandler);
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
         * Always returns null, so interface methods must return void or an object type; results
         * arrive through the handler.
         */
        @Override
        public Object invoke(Object proxy, Method method, Object[] args)
                throws Throwable {
            String type = "";
            String url = "";
            String url1 = "";

            Map<String, Object> params = new HashMap<String, Object>();
            RequestParams reqParams = new RequestParams();

            // The verb comes from a RestMethod marker on the method annotation's type and the path
            // from that annotation's value(); with neither, type stays empty and nothing is sent.
            for (Annotation v : method.getAnnotations()) {
                Class methodN = v.annotationType();
                for (Annotation h : methodN.getAnnotations()) {
                    if (h.annotationType() == RestMethod.class) {
                        RestMethod m = (RestMethod) h;
                        type = m.value();
                        url = ((String) methodN.getMethod("value").invoke(
                                v));
                    }
                }

                // 解析参数
                Class<?>[] methodParameterTypes = method.getParameterTypes();
                Annotation[][] methodParameterAnnotationArrays = method
                        .getParameterAnnotations();
                // Each parameter's annotations are scanned once per method annotation, since this
                // loop sits inside the outer one; repeated puts under one key store the same
                // value.
                for (int i = 0; i < methodParameterTypes.length; i++) {
                    Annotation[] methodParameterAnnotations = methodParameterAnnotationArrays[i];

                    for (Annotation ann : methodParameterAnnotations) {

                        // data
                        Class queryClass = ann.annotationType();
                        if (ReqPackData.class == queryClass) {
                            ReqPackData q = (ReqPackData) ann;
                            String qkey = q.value();
                            params.put(qkey, args[i]);
                            Log.e(ReqHandler.class.getSimpleName(), "params "
                                    + qkey + "=" + args[i]);
                        }

                        Log.e("now", "args[i]=" + args[i]);

                        Class urlClass = ann.annotationType();
                        // A ReqPackURL argument is cast to String and appended after the
                        // annotation path: path order/ with argument 12 gives rootUrl + order/12.
                        if (ReqPackURL.class == urlClass) {
                            ReqPackURL urlAnn = (ReqPackURL) ann;
                            url1 = (String) args[i];
                        }
                    }
                }

            }

            // 以上请求地址解析

            client.addHeader(
                    "Cookie",
                    SpfUtil.getInstance(mContext).get("cookie",
                            ""));
            // Replaces the empty params built earlier with form fields filtered by iteratorMap.
            reqParams = iteratorMap(params);

            // The response handler must be the last argument, or this cast fails.
            JsonHttpResponseHandler handler = (JsonHttpResponseHandler) args[args.length - 1];

            client.setUserAgent(System.getProperty("http.agent"));
            if (type.equals(HTTP_METHOD_GET)) {
                client.get(rootUrl + url + url1, reqParams, handler);
            } else if (type.equals(HTTP_METHOD_POST)) {
                client.post(rootUrl + url + url1, reqParams, handler);
            }
            Log.e(ReqHandler.class.getSimpleName(), "req.pack.url=" + rootUrl
                    + url + url1 + reqParams);
            return null;
        }

        private void doGet() {

        }

        private void doPost() {

        }
    }

    /**
     * Copies the map into form parameters, skipping strings that are empty or only whitespace:
     * {name: "  ", page: 2} yields just page=2. Non-string values pass through unchanged.
     */
    private RequestParams iteratorMap(Map<String, Object> map) {
        RequestParams params = new RequestParams();
        Object val;
        Set ks = map.keySet();
        Iterator it = ks.iterator();
        while (it.hasNext()) {
            String Id = (String) it.next();
            val = map.get(Id);
            if (val instanceof java.lang.String) {
                if (!TextUtils.isEmpty(val.toString().trim())) {
                    params.put(Id, val);
                }
            } else {
                params.put(Id, val);
            }

        }
        return params;
    }
}
