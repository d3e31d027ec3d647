/*
 * A chat row kind builds or reuses its list view, fills a BaseHolder from an ECMessage with
 * position, an hx string, message time and chatting mode, and reports its view type.
 */
package com.valnetix.guotaiyayi.ronglianyun.bean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.valnetix.guotaiyayi.ronglianyun.holder.BaseHolder;
import com.yuntongxun.ecsdk.ECMessage;

public interface IChattingRow {
    public abstract View buildChatView(LayoutInflater inflater, View convertView);

    public abstract void buildChattingBaseData(Context context, BaseHolder baseHolder, ECMessage msg,
                                               int position, String hx, long msgtime, int chattingMode);

    public abstract int getChatViewType();
}
