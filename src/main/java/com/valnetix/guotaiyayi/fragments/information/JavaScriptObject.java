/*
 * Object exposed to page JavaScript. Its @JavascriptInterface methods can be called from script:
 * ShareFromAndroid passes four share strings to the owning PropagandaFragment's Shareone, and fun2
 * shows a toast that includes the given name.
 */
package com.valnetix.guotaiyayi.fragments.information;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.valnetix.guotaiyayi.App;

/**
 * function： 该类作为 JavaScript的调用类
 */
public class JavaScriptObject {

    Context mContxt;
    Activity activity;
    App app;
    PropagandaFragment propagandaFragment;
    /**
     * Bound to the main looper so bridge methods can post UI work to the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private Handler handler = new Handler();

    public JavaScriptObject(Context c, PropagandaFragment propagandaFragment, App app) {
        mContxt = c;
        this.app = app;
        this.propagandaFragment = propagandaFragment;
    }

    @JavascriptInterface
    public void ShareFromAndroid(String title, String ShareContent, String PhotoPath, String Url){
        // Runs on the bridge thread, so Shareone is not on the main thread when it is called.
        propagandaFragment.Shareone(title, ShareContent, PhotoPath, Url);
    }

    @JavascriptInterface
    public void fun2(final String name) {

        Toast.makeText(mContxt, "调用fun2:" + name, Toast.LENGTH_SHORT).show();

        //JS接口方法不在主线程上运行，界面操作需投递到主线程
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContxt, "调用fun2:" + name, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
