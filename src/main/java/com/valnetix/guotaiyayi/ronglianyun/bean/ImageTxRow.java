/*
 * Row for an outgoing image message. It reuses ImageRxRow's binding, supplies the outgoing layout,
 * and adds the send-state display tied to the chat adapter's resend listener.
 */
package com.valnetix.guotaiyayi.ronglianyun.bean;

import android.content.Context;
import android.view.View;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.ronglianyun.ChattingActivity;
import com.valnetix.guotaiyayi.ronglianyun.holder.BaseHolder;
import com.yuntongxun.ecsdk.ECMessage;

/**
 * 发出的图片消息：缩略图和发送状态
 */
public class ImageTxRow extends ImageRxRow {

    public ImageTxRow(int type) {
        super(type);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.chatting_item_image_to;
    }

    @Override
    public void buildChattingData(Context context, BaseHolder baseHolder, ECMessage detail, int position,
                                  String docName, long mRecipients, int o_status) {
        // The parent binds the image first, and the send state is added afterwards.
        super.buildChattingData(context, baseHolder, detail, position, docName, mRecipients, o_status);
        // The cast requires the row to be built with a ChattingActivity context. The listener is
        // the adapter's own, so tapping the state icon resends through the fragment.
        View.OnClickListener onClickListener = ((ChattingActivity) context).mChattingFragment
                .getChattingAdapter().getOnClickListener();
        getMsgStateResId(position, baseHolder, detail, onClickListener);
    }

    @Override
    public int getChatViewType() {
        // This value must match the key under which ChattingListAdapter stores this row: ordinal
        // 3.
        return ChattingRowType.IMAGE_ROW_TRANSMIT.ordinal();
    }
}
