/*
 * Requests an SMS verification code and turns a button into a 60-second countdown. State is static
 * and shared by every button: runnable marks a running countdown, time holds the seconds left and
 * isBack asks the countdown to stop early, so only one countdown runs at a time.
 */
package com.valnetix.guotaiyayi.utils;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.beans.User;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取验证码
 */

public class MessageCodeUtil {
    static Runnable runnable;
    static int time;
    static boolean isBack;
    /**
     * Sends at once, then makes each later click send again through onClick2.
     */
    public static void getMessageCode(final Context context, final Button button, final String phone, final User user, final int statusCode){
        onClick2(context, button, phone,user, statusCode);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick2(context, button, phone,user, statusCode);
            }
        });
    }

    public static void onClick2(final Context context, final Button button, final String phone, final User user, final int statusCode){//发送短信
        button.setClickable(false);
        button.setEnabled(false);
            // While a countdown runs the button is only disabled; the running countdown re-enables
            // it when it ends.
            if (runnable == null){
        time = 60;
        ApiService.getInstance().service.sendCaptCha(HeaderUtil.getHeader(context,user),
                phone, new ApiResponHandler() {
                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        JSONObject meta = response.getJSONObject("Meta");
                        int status = meta.getInt("Status");
                        // Only a Meta.Status equal to the caller's statusCode starts the
                        // countdown; any other status shows Meta.Message.
                        if(status == statusCode){
                            button.setEnabled(false);
                            ToastUtils.showToastShort(context, "短信已发送");
                            runnable = new Runnable() {
                                @Override
                                public void run() {
                                    button.setText(time+"S");
                                    time--;
                                    // Each tick shows time, then decrements: from 60 the text runs
                                    // 60S down to 0S, and the tick that writes 0S drops time to -1
                                    // and resets the button at once, about 60 seconds after the
                                    // start.
                                    if (time < 0 || isBack){
                                        button.setClickable(true);
                                        button.setEnabled(true);
                                        button.setText("获取验证码");
                                        time = 60;
                                        isBack = false;
                                        runnable = null;
                                    }else {
                                        button.postDelayed(this,1000);
                                    }
                                }
                            };
                            button.post(runnable);
                        }else{
                            String msg = meta.getString("Message");
                            ToastUtils.showToastShort(context, msg);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // runnable is still null only when no countdown started, so this
                        // re-enables the button after a rejected or failed request.
                        if (runnable == null){
                            button.setClickable(true);
                            button.setEnabled(true);
                        }
                    }


                });
    }}

    /**
     * Setting true stops the countdown at its next tick and resets the button; that tick clears
     * the flag.
     */
    public static void setIsBack(boolean Back){
        isBack = Back;
    }
}
