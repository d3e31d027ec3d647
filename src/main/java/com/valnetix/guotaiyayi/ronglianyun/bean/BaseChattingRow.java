/*
 * Base for chat list rows: buildChattingBaseData sets the avatar from the message direction, then
 * hands the row to the subclass's buildChattingData, so every row gets its avatar before its
 * content. Subclasses also supply the context menu and can call getMsgStateResId to set the
 * failed, sending or idle state on the row's holder. mRowType is the type each subclass compares
 * with a recycled holder's type before reusing a view.
 */
package com.valnetix.guotaiyayi.ronglianyun.bean;

import android.content.Context;
import android.view.ContextMenu;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.ronglianyun.ChattingActivity;
import com.valnetix.guotaiyayi.ronglianyun.holder.BaseHolder;
import com.yuntongxun.ecsdk.ECMessage;

/**
 * 聊天行的基类：填写头像和发送状态，内容由各行类型填写
 */
public abstract class BaseChattingRow implements IChattingRow {

    protected int mRowType;

    public BaseChattingRow(int type) {
        mRowType = type;
    }

    /**
     * 头像：发出的消息为当前用户，收到的为对方；然后填写该行内容
     *
     * @param docName     对方名称
     * @param mRecipients 对方ID
     * @param o_status    订单状态
     */
    @Override
    public void buildChattingBaseData(Context context, BaseHolder baseHolder, ECMessage msg, int position,
                                      String docName, long mRecipients, int o_status) {
        if (baseHolder.getChattingAvatar() != null) {
            String photo;
            if (msg.getDirection() == ECMessage.Direction.SEND) {
                photo = App.getInstance().getLoginUser() == null ? null
                        : App.getInstance().getLoginUser().getPhotoPath();
            } else {
                // Received messages take the photo from the chatting fragment, so context must be
                // a ChattingActivity or this cast throws ClassCastException.
                photo = ((ChattingActivity) context).mChattingFragment.getDoctorPhoto();
            }
            ImageLoader.getInstance().displayImage(photo, baseHolder.getChattingAvatar(), App.imageOptionsHead);
        }
        buildChattingData(context, baseHolder, msg, position, docName, mRecipients, o_status);
    }

    public abstract void buildChattingData(Context context, BaseHolder baseHolder, ECMessage detail, int position,
                                           String docName, long mRecipients, int o_status);

    public abstract boolean onCreateRowContextMenu(ContextMenu contextMenu, View v, ECMessage detail);

    /**
     * 发送状态：发送中显示进度，失败显示失败图标（点击重发，图标的标签为该行位置），其余都不显示
     *
     * @return 显示的状态图标，没有时为 0
     */
    protected int getMsgStateResId(int position, BaseHolder holder, ECMessage msg,
                                   View.OnClickListener onClickListener) {
        if (holder.getChattingState() == null) {
            return 0;
        }
        int resId = 0;
        if (msg.getMsgStatus() == ECMessage.MessageStatus.FAILED) {
            resId = R.drawable.msg_state_failed;
            holder.getChattingState().setImageResource(resId);
            holder.getChattingState().setVisibility(View.VISIBLE);
            // The row position goes into the tag so the one shared click listener can tell which
            // row's icon was clicked.
            holder.getChattingState().setTag(position);
            holder.getChattingState().setOnClickListener(onClickListener);
            holder.getUploadState().setVisibility(View.GONE);
        } else if (msg.getMsgStatus() == ECMessage.MessageStatus.SENDING) {
            holder.getChattingState().setVisibility(View.GONE);
            // The listener is cleared in both other branches because holders are recycled; a row
            // reused from a failed message would otherwise keep the failed row's click handler.
            holder.getChattingState().setOnClickListener(null);
            holder.getUploadState().setVisibility(View.VISIBLE);
        } else {
            holder.getChattingState().setVisibility(View.GONE);
            holder.getChattingState().setOnClickListener(null);
            holder.getUploadState().setVisibility(View.GONE);
        }
        // SENDING also returns 0 even though the upload indicator is then visible.
        return resId;
    }
}
