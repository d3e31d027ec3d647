/*
 * Turns calls on the GtyyService interface into asynchronous HTTP requests. init builds one
 * AsyncHttpClient backed by a persistent cookie store and puts a RestHandler for it behind a
 * dynamic proxy stored in gtyy, so init must run before gtyy is used. For each proxied call the
 * handler reads the HTTP verb and relative path from the method's annotations, copies @Header and
 * @Query arguments into the request, and passes the last argument to the client as the JSON
 * response callback. GetInetAddress is a separate host-name lookup.
 */
package com.valnetix.guotaiyayi.utils;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.valnetix.guotaiyayi.annotation.Header;
import com.valnetix.guotaiyayi.annotation.Query;
import com.valnetix.guotaiyayi.annotation.RestMethod;
import com.valnetix.guotaiyayi.interfaces.GtyyService;

import java.io.File;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class GtyyUtil {
    // 和你访问的webservice对应的prefix,用static变量存起来,方便在任何类里面访问
    public static String prefix = "http://192.168.18.165:8088/api";


    /**
     * Null until init runs; every call on it goes through RestHandler.invoke on the one shared
     * client.
     */
    public static GtyyService gtyy;        // 提供给外部接口的实现,外部可以直接通过GtyyUtil.gtyy调用接口方法
    // 供外界查询和编辑cookie
    public static PersistentCookieStore cookieStore;

    /**
     * prefix is read here and kept by the handler, so changing prefix after init does not change
     * requests made through the existing gtyy.
     */
    public static void init(Context ctx) {
        cookieStore = new PersistentCookieStore(ctx);

        AsyncHttpClient ahc = new AsyncHttpClient();
        // Sharing the store means cookies set by any response are sent on later requests and are
        // kept across app restarts.
        ahc.setCookieStore(cookieStore);

        // 动态代理
        InvocationHandler handler = new RestHandler(prefix, ahc);
        ClassLoader cl = ctx.getClassLoader();
        // 反射
        gtyy = (GtyyService)Proxy.newProxyInstance(cl, new Class<?>[] {GtyyService.class}, handler);
    }

    /**
     * 获取当前域名对应的IP地址
     * @param webUrl 域名(例如www.baidu.com)
     * @return String IP地址
     */
    public static String GetInetAddress( String webUrl ){
        // Stays empty when the name cannot be resolved, so callers get "" rather than an
        // exception.
        String IPAddress = "";
        try{
            InetAddress ReturnStr1 = InetAddress.getByName( webUrl );
            IPAddress = ReturnStr1.getHostAddress();
        }catch(UnknownHostException e){
            e.printStackTrace();
        }
        return IPAddress;
    }
    /**
     * Holds the root URL and the client for the lifetime of the proxy; all proxied calls share
     * them.
     */
    static class RestHandler implements InvocationHandler {
        String rootUrl;		  // 调用Rest接口的前缀,例如	http://127.0.0.1:8080/HelloRestServer/rest
        AsyncHttpClient client;

        public RestHandler(String url, AsyncHttpClient c) {
            rootUrl = url;
            client = c;
        }

        /**
         * Always returns null, so proxied interface methods are expected to return void or an
         * object type.
         */
        @Override
        public Object invoke(Object proxy, Method method, Object[] args)
                throws Throwable {
            // 获取目标方法(或者它的代理方法,因为目标方法是我们自己定义的接口方法,所以只用Annotation修饰的那些接口)
            //      上的Annotation
            Annotation[] methodAnnotations = method.getAnnotations();
            String type = "";		      // 方法的HTTP请求类型,例如POST,GET
            RequestParams params = new RequestParams();		// 方法的键值对
            String url = "";
            // The parameter scan and the send happen inside this loop, which stops once the verb's
            // request is sent, so a later annotation on the method does not send it again.
            for (Annotation ann : methodAnnotations) {
                // 方法上的Annotation的类型
                Class<? extends Annotation> atype = ann.annotationType();
                // 方法上的Annotation的注解,例如@POST的注解
                Annotation[] typeAnnotations = atype.getAnnotations();
                // An annotation counts as a verb only when its own type is marked with
                // @RestMethod, e.g. a method annotation whose type carries @RestMethod("POST") and
                // whose value() returns "/user" gives type POST and url "/user", later sent to
                // rootUrl + "/user".
                for (Annotation ty : typeAnnotations) {
                    if (ty.annotationType() == RestMethod.class) {
                        RestMethod resttp = (RestMethod)ty;
                        // 例如POST
                        type = resttp.value();
                        // Method类对象的"()"运算,Method对象代表一个方法,每个方法都可以像函数一样去执行
                        //      执行atype的value()方法,即获取atype的相对URL,例如@POST注解里面的 /user ,要知道，url变量本身值不是/user，它只是个叫做value()的方法
                        url = (String) atype.getMethod("value").invoke(ann);
                    }
                }

                // 参数列表
                Class<?>[] methodParameterTypes = method.getParameterTypes();
                // 参数注解数组
                Annotation[][] parameterAnnotationArrays = method.getParameterAnnotations();
                // 检测参数是否有@Header,@Query标注,即是否有http头和查询串
                for (int i=0; i<methodParameterTypes.length-1; ++i) {
                    // 获取某个第i个参数的注解数组
                    Annotation[] anns = parameterAnnotationArrays[i];
                    // 检查这个参数注解里面有没有@Header,@Query,并且把它们加到请求里面去
                    for (Annotation aj : anns) {
                        // The scan stops before the last parameter, which is the response callback
                        // and never becomes a header or query value.
                        Class<? extends Annotation> annType = aj.annotationType();
                        // 如果是http头注解,加到client的http头上,例如@Header("HTTP_TOKEN"),对应的请求头就是HTTP_TOKEN 97834598435345
                        if(Header.class == annType) {
                            Header queryValue = (Header) aj;
                            // The header goes on the shared client, not on this one request, so it
                            // is also sent on later calls through gtyy.
                            client.addHeader(queryValue.value(), args[i].toString());
                        }
                        // 如果是http查询串注解
                        if(Query.class == annType) {
                            Query queryValue = (Query) aj;
                            // File arguments are added as files so the client uploads them; every
                            // other argument is sent as its toString() text.
                            if("java.io.File".equals(methodParameterTypes[i].getName())){
                                params.put(queryValue.value(), (File)args[i]);
                            }else{
                                params.put(queryValue.value(), args[i].toString());
                            }
                        }
                    }
                }

                // 最后一个参数是响应回调
                JsonHttpResponseHandler handler = (JsonHttpResponseHandler)args[args.length - 1];

                // A verb other than GET or POST sends nothing, yet its non-empty type still ends
                // the loop below.
                if (type.equals("GET")) {
                    client.get(rootUrl + url, params, handler);
                } else if (type.equals("POST")) {
                    client.post(rootUrl + url, params, handler);
                }
                // An annotation without @RestMethod leaves type empty, so the loop goes on to the
                // next method annotation.
                if (!type.equals("")) {
                    break;
                }
            }

            return null;
        }
    }
}
