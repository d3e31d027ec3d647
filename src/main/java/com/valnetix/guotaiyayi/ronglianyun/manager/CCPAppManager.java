/*
 * Static holder for the application context and the logged-in ClientUser, which the database and
 * notification code read, plus a launcher for the outgoing call screen. The getters return null
 * until the matching setters have run.
 */
package com.valnetix.guotaiyayi.ronglianyun.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.valnetix.guotaiyayi.ronglianyun.utils.ClientUser;
import com.valnetix.guotaiyayi.ronglianyun.voip.ECVoIPBaseActivity;
import com.valnetix.guotaiyayi.ronglianyun.voip.VoIPCallActivity;
import com.yuntongxun.ecsdk.ECVoIPCallManager;

/**
 * 聊天模块的全局信息：应用上下文和当前登录的容联云账号
 */
public class CCPAppManager {

    private static Context mContext = null;
    private static ClientUser mClientUser = null;

    public static Context getContext() {
        return mContext;
    }

    public static void setContext(Context context) {
        mContext = context;
    }

    public static ClientUser getClientUser() {
        return mClientUser;
    }

    public static void setClientUser(ClientUser user) {
        mClientUser = user;
    }

    /**
     * 打开通话界面呼叫对方（通话进行中时回到该通话）
     *
     * @param name       对方名称
     * @param photo      对方头像
     * @param techCd     咨询类型
     * @param number     对方的容联云账号
     * @param isCallBack 是否回拨
     * @param ifCharge   是否计时收费
     * @param doctorId   医生ID
     */
    public static void callVoIPAction(Context context, ECVoIPCallManager.CallType callType, String name, String photo,
                                      int techCd, String number, boolean isCallBack, boolean ifCharge, int doctorId) {
        // Each call opens VoIPCallActivity as an outgoing call. Call type, name, number, callback
        // and charge flags go under ECVoIPBaseActivity's keys. Photo, techCd and doctorId use the
        // literal keys doctorPic, techCd and doctorId.
        Intent intent = new Intent(context, VoIPCallActivity.class);
        intent.putExtra(ECVoIPBaseActivity.EXTRA_OUTGOING_CALL, true);
        intent.putExtra(ECVoIPBaseActivity.EXTRA_CALL_TYPE, callType);
        intent.putExtra(ECVoIPBaseActivity.EXTRA_CALL_NAME, name);
        intent.putExtra(ECVoIPBaseActivity.EXTRA_CALL_NUMBER, number);
        intent.putExtra(ECVoIPBaseActivity.EXTRA_CALLBACK, isCallBack);
        intent.putExtra(ECVoIPBaseActivity.EXTRA_CALL_IFCHARGE, ifCharge);
        intent.putExtra("doctorPic", photo);
        intent.putExtra("techCd", techCd);
        intent.putExtra("doctorId", doctorId);
        // Starting an activity from a non-Activity context, such as a service or the application,
        // needs FLAG_ACTIVITY_NEW_TASK, so the flag is added only then.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
