/*
 * Common part of a chat-row view holder. It records the row type, and initBaseHolder finds the
 * time label, avatar, send-state icon and upload progress bar in the row view. Subclasses call it
 * first and then look up their own views. The getters return whatever findViewById found.
 */
package com.valnetix.guotaiyayi.ronglianyun.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;

/**
 * 聊天行的公共视图：时间、头像，发出的消息还有发送状态图标和发送进度
 */
public class BaseHolder {

    /**
     * 行类型，ChattingRowType 的序号
     */
    protected int type;
    protected View baseView;
    protected TextView chattingTime;
    protected ImageView chattingAvatar;
    protected ImageView chattingState;
    protected ProgressBar uploadState;

    public BaseHolder(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * 查找公共视图，收到的消息没有发送状态
     */
    protected void initBaseHolder(View baseView) {
        // Views missing from a layout, such as the state icon in received rows, are left null
        // here, so callers must check before using them.
        this.baseView = baseView;
        chattingTime = (TextView) baseView.findViewById(R.id.chatting_time_tv);
        chattingAvatar = (ImageView) baseView.findViewById(R.id.chatting_avatar_iv);
        chattingState = (ImageView) baseView.findViewById(R.id.chatting_state_iv);
        uploadState = (ProgressBar) baseView.findViewById(R.id.uploading_pb);
    }

    public View getBaseView() {
        return baseView;
    }

    public TextView getChattingTime() {
        return chattingTime;
    }

    public ImageView getChattingAvatar() {
        return chattingAvatar;
    }

    public ImageView getChattingState() {
        return chattingState;
    }

    public ProgressBar getUploadState() {
        return uploadState;
    }
}
