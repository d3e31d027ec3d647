/*
 * Builds a vertical chat row. It picks the incoming or outgoing outer frame from the content
 * layout id, then inflates the content layout into that frame's chatting_item_content slot.
 */
package com.valnetix.guotaiyayi.ronglianyun.view;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.valnetix.guotaiyayi.R;

/**
 * 聊天行的外框：时间、卡片容器、发送状态，内容布局放入其中。
 * 收到的消息卡片在内容右侧，发出的在左侧
 */
public class ChattingItemContainer extends LinearLayout {

    /**
     * @param layoutId 内容布局
     */
    public ChattingItemContainer(LayoutInflater inflater, int layoutId) {
        super(inflater.getContext());
        setOrientation(VERTICAL);
        // Only the two _from layouts count as received; any other id gets the outgoing frame.
        boolean receive = layoutId == R.layout.chatting_item_from || layoutId == R.layout.chatting_item_image_from;
        inflater.inflate(receive ? R.layout.chatting_item_container_from : R.layout.chatting_item_container_to,
                this, true);
        // This must follow the frame inflation, because the content slot exists only once the
        // frame is attached to this view.
        inflater.inflate(layoutId, (ViewGroup) findViewById(R.id.chatting_item_content), true);
    }
}
