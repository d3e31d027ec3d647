/*
 * Shows one session's text and image messages, oldest first, from a cursor that IMessageSqlManager
 * opens for mSessionId. Each row is drawn by one of four IChattingRow objects, built once per
 * ChattingRowType and keyed by ordinal, and the row is chosen by the message's type and direction.
 * getView also decides whether a time header shows and passes the doctor name, doctor id and order
 * status into the row. One shared click listener resends the message whose position is stored in
 * the clicked view's tag.
 */
package com.valnetix.guotaiyayi.ronglianyun.chatting;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valnetix.guotaiyayi.ronglianyun.ChattingNewFragment;
import com.valnetix.guotaiyayi.ronglianyun.adapter.CCPListAdapter;
import com.valnetix.guotaiyayi.ronglianyun.bean.ChattingRowType;
import com.valnetix.guotaiyayi.ronglianyun.bean.DescriptionRxRow;
import com.valnetix.guotaiyayi.ronglianyun.bean.DescriptionTxRow;
import com.valnetix.guotaiyayi.ronglianyun.bean.IChattingRow;
import com.valnetix.guotaiyayi.ronglianyun.bean.ImageRxRow;
import com.valnetix.guotaiyayi.ronglianyun.bean.ImageTxRow;
import com.valnetix.guotaiyayi.ronglianyun.holder.BaseHolder;
import com.valnetix.guotaiyayi.ronglianyun.manager.IMessageSqlManager;
import com.valnetix.guotaiyayi.ronglianyun.utils.DateUtil;
import com.yuntongxun.ecsdk.ECMessage;

import java.util.HashMap;

/**
 * 聊天消息列表：一个会话的文字和图片消息，按时间先后。
 * 与上一条相隔5分钟以上的消息显示时间
 */
public class ChattingListAdapter extends CCPListAdapter<ECMessage> {

    /**
     * 相隔多久显示时间
     */
    private static final long TIME_INTERVAL = 5 * 60 * 1000;

    private final ChattingNewFragment mFragment;
    private final LayoutInflater mInflater;
    /**
     * One row builder per ChattingRowType, keyed by ordinal, so the value getItemViewType returns
     * is also the lookup key here.
     */
    private final HashMap<Integer, IChattingRow> mRowItems = new HashMap<Integer, IChattingRow>();
    private String mSessionId;

    /**
     * 点击发送失败的图标：重发该条消息
     */
    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag must be the Integer list position. A position that no longer maps to a row
            // gives null, and the click does nothing.
            ECMessage msg = getItem((Integer) v.getTag());
            if (msg != null) {
                mFragment.resendMessage(msg);
            }
        }
    };

    public ChattingListAdapter(Context context, ChattingNewFragment fragment) {
        super(context);
        mFragment = fragment;
        mInflater = LayoutInflater.from(context);
        // Filling the map from every enum value keeps it in step with getViewTypeCount. A new
        // ChattingRowType without its own case in createRow would fall through to ImageTxRow.
        for (ChattingRowType type : ChattingRowType.values()) {
            mRowItems.put(type.ordinal(), createRow(type));
        }
    }

    private static IChattingRow createRow(ChattingRowType type) {
        switch (type) {
            case DESCRIPTION_ROW_RECEIVED:
                return new DescriptionRxRow(type.ordinal());
            case DESCRIPTION_ROW_TRANSMIT:
                return new DescriptionTxRow(type.ordinal());
            case IMAGE_ROW_RECEIVED:
                return new ImageRxRow(type.ordinal());
            // Any type not listed above builds an ImageTxRow; today that is only
            // IMAGE_ROW_TRANSMIT.
            default:
                return new ImageTxRow(type.ordinal());
        }
    }

    /**
     * 设置会话并载入其消息
     */
    public void setSessionId(String sessionId) {
        mSessionId = sessionId;
        // Changing the session requeries at once, which closes the previous session's cursor.
        notifyChange();
    }

    public View.OnClickListener getOnClickListener() {
        return mOnClickListener;
    }

    @Override
    protected Cursor onQuery() {
        // Before a session is set, the cursor is null, which the base adapter reads as zero rows.
        if (mSessionId == null) {
            return null;
        }
        // Only TXT and IMAGE messages are loaded, so the four row types cover every row. Rows are
        // ordered by serverTime, then ID.
        return IMessageSqlManager.getIMessageCursor(mSessionId,
                new ECMessage.Type[]{ECMessage.Type.TXT, ECMessage.Type.IMAGE});
    }

    @Override
    protected ECMessage getItem(Cursor cursor) {
        return IMessageSqlManager.packageMessage(cursor);
    }

    @Override
    public int getViewTypeCount() {
        return ChattingRowType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        ECMessage msg = getItem(position);
        // Any direction other than RECEIVE, meaning sent messages, takes a transmit row.
        boolean receive = msg.getDirection() == ECMessage.Direction.RECEIVE;
        // Example: a received IMAGE gives IMAGE_ROW_RECEIVED's ordinal 2, and a sent TXT gives
        // DESCRIPTION_ROW_TRANSMIT's ordinal 1.
        if (msg.getType() == ECMessage.Type.IMAGE) {
            return (receive ? ChattingRowType.IMAGE_ROW_RECEIVED : ChattingRowType.IMAGE_ROW_TRANSMIT).ordinal();
        }
        return (receive ? ChattingRowType.DESCRIPTION_ROW_RECEIVED : ChattingRowType.DESCRIPTION_ROW_TRANSMIT)
                .ordinal();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ECMessage msg = getItem(position);
        IChattingRow row = mRowItems.get(getItemViewType(position));
        // ListView only hands back a convertView of the same view type, so the row may reuse it.
        // The view returned must carry a BaseHolder as its tag.
        View view = row.buildChatView(mInflater, convertView);
        BaseHolder holder = (BaseHolder) view.getTag();
        // Row 0 always shows its time. Any later row shows it when at least 300000 ms have passed
        // since the row above. Example: previous 1000000 and this 1300000 differ by exactly
        // 300000, so the time shows; at 1299999 it is hidden.
        long previous = position == 0 ? 0 : getItem(position - 1).getMsgTime();
        if (position == 0 || msg.getMsgTime() - previous >= TIME_INTERVAL) {
            holder.getChattingTime().setText(DateUtil.getDateString(msg.getMsgTime(),
                    DateUtil.SHOW_TYPE_CONVERSATION));
            holder.getChattingTime().setVisibility(View.VISIBLE);
        } else {
            // GONE is set explicitly because a recycled view may still show the time from the row
            // it held before.
            holder.getChattingTime().setVisibility(View.GONE);
        }
        // Doctor name, doctor id and order status are read from the fragment on every bind, so
        // changes there appear on the next redraw.
        row.buildChattingBaseData(mContext, holder, msg, position, mFragment.getDoctorName(),
                ChattingNewFragment.getdoctorId(), mFragment.getOrderStatus());
        return view;
    }
}
