package com.valnetix.guotaiyayi.ronglianyun.manager;

/**
 * 会话消息变化监听，由 IMessageSqlManager 通知
 */
public interface OnMessageChange {

    /**
     * @param sessionId 发生变化的会话
     * @param what      变化类型，见 IMessageSqlManager 的 MSG_CHANGED、SESSION_CHANGED、SESSION_DELETED
     */
    void onChanged(String sessionId, int what);
}
