/*
 * Maps numeric call-failure codes to string resource ids so a failed call can show a localized
 * reason, falling back to a generic failure string for any code not listed.
 */
package com.valnetix.guotaiyayi.ronglianyun.voip;

import android.util.SparseIntArray;

import com.valnetix.guotaiyayi.R;

public class CallFailReason {
    /**
     * Filled once in the static initializer below; keys are failure codes and values are string
     * resource ids.
     */
    private static final SparseIntArray sReasonsMap = new SparseIntArray();

    static {
        // 被叫拒接
        sReasonsMap.put(175603, R.string.ec_voip_calling_refuse);
        // 被叫不在线
        sReasonsMap.put(175404, R.string.ec_voip_calling_notfound);
        // 被叫响铃超时
        sReasonsMap.put(175408, R.string.ec_voip_calling_timeout);
        sReasonsMap.put(175409, R.string.ec_voip_calling_no_answer);
        // 被叫忙
        sReasonsMap.put(175486, R.string.ec_voip_calling_busy);
        // 未知原因失败 如后台错误
        sReasonsMap.put(175488, R.string.ec_voip_call_error);
        // 鉴权失败
        sReasonsMap.put(175700, R.string.ec_voip_call_fail_connection_failed_auth);
        // APP_ID无效
        sReasonsMap.put(175702, R.string.ec_voip_call_fail_not_find_appid);
        // 未连接状态下的呼叫
        sReasonsMap.put(175704, R.string.ec_voip_call_fail_not_online_only_call);
        // 呼叫失败 鉴权失败
        sReasonsMap.put(175705, R.string.ec_voip_call_auth_failed);
        // 会议不存在
        sReasonsMap.put(175707, R.string.ec_meeting_not_exist);
        // 邀请失败 密码错误
        sReasonsMap.put(175708, R.string.ec_meeting_pass_error);
        // 用户未充值，请先充值再发起会议
        sReasonsMap.put(175710, R.string.ec_voip_call_fail_no_pay_account);
    }

    /**
     * 获取呼叫失败原因对应文本
     *
     * @param reason 呼叫失败原因
     * @return 呼叫失败文本原因
     */
    public static int getCallFailReason(int reason) {
        // indexOfKey is checked first because SparseIntArray.get returns 0 for an absent key,
        // which is not a usable resource id; for example 175603 yields ec_voip_calling_refuse,
        // while an unlisted code such as 1 yields ec_voip_call_fail.
        return (sReasonsMap == null || sReasonsMap.indexOfKey(reason) < 0) ?
                R.string.ec_voip_call_fail : sReasonsMap.get(reason);
    }
}
