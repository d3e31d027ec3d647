package com.valnetix.guotaiyayi.myadapters;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.SwipeMenuLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.base.ConstansIntent;
import com.valnetix.guotaiyayi.myactivities.doctors.DoctorDetailActivity;
import com.valnetix.guotaiyayi.mybeans.Conversation;
import com.valnetix.guotaiyayi.mybeans.GraphicConsultationBean;
import com.valnetix.guotaiyayi.ronglianyun.adapter.CCPListAdapter;
import com.valnetix.guotaiyayi.ronglianyun.chatting.base.EmojiconTextView;
import com.valnetix.guotaiyayi.ronglianyun.manager.CCPAppManager;
import com.valnetix.guotaiyayi.ronglianyun.manager.ConversationSqlManager;
import com.valnetix.guotaiyayi.ronglianyun.manager.OnMessageChange;
import com.valnetix.guotaiyayi.ronglianyun.utils.DateUtil;
import com.valnetix.guotaiyayi.ronglianyun.utils.DemoUtils;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.view.RectangleImageView;
import com.yuntongxun.ecsdk.ECMessage;

import junit.framework.Assert;

/**
 * Adapter for the graphic consultation list. Each row comes from mDatas, and its snippet, time and
 * unread badge are overlaid from the conversation cursor when a session matches the row's VoIP
 * account.
 */
public class GraphicConsultationAdapter2 extends BaseRecyclerAdapter<GraphicConsultationBean> implements OnMessageChange {
    protected Context mContext;
    /**
     * 聊天列表监听
     */
    protected CCPListAdapter.OnCursorChangeListener mOnCursorChangeListener;
    private CCPListAdapter.OnListAdapterCallBackListener mCallBackListener;
    private Cursor mCursor;
    protected int mCount;
    /**
     * Set true for the whole of onBind so that notifyChange, if it runs during a bind, swaps the
     * cursor but skips notifyDataSetChanged.
     */
    private boolean mOnBind; // 数据是否正在加载过程中。
    private ConsultClickBack mConsultClickBack;

    public GraphicConsultationAdapter2(Context context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_list_consult, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, final int RealPosition, final GraphicConsultationBean item) {
        // Every return path below must reset mOnBind to false, or later cursor changes will never
        // refresh the list.
        mOnBind = true;
        if (viewHolder instanceof ViewHolder) {
            final int position = RealPosition;
            // 得到 ViewHolder
            final ViewHolder vh = (ViewHolder) viewHolder;
            final SwipeMenuLayout itemView = (SwipeMenuLayout) viewHolder.itemView;
            vh.txvContent.setMovementMethod(LinkMovementMethod.getInstance());
            // 获取医生头像
            String url = item.getTechPhotoPath();
            // TechCd 4 and 5 overwrite the bean's post name and use the customer-service head
            // options. Any other value keeps the post name and uses the doctor head options.
            if (item.getTechCd() == 4) {
                item.setPostName("医院客服");
                ImageLoader.getInstance().displayImage(url, vh.civ, App.imageOptionsCustomrHead1);
            } else if (item.getTechCd() == 5) {
                item.setPostName("药店客服");
                ImageLoader.getInstance().displayImage(url, vh.civ, App.imageOptionsCustomrHead1);
            } else {
                ImageLoader.getInstance().displayImage(url, vh.civ, App.imageOptionsDocHead1);
            }
            vh.civ.setTag(url);
            String name = item.getTechName();
            vh.txvName.setText(name);
            if (!StringUtil.isEmpty(item.getHospName())) {
                vh.doc_hos_name.setVisibility(View.VISIBLE);
                vh.doc_hos_name.setText(item.getHospName());
            } else {
                vh.doc_hos_name.setVisibility(View.GONE);
            }
            // 科室
            if (!StringUtil.isEmpty(item.getDepartName())) {
                vh.tv_doc_dep.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The department gets weight 1 only when both texts are long, so it shrinks
                // instead of pushing the post off the row. Example: a post of 5 chars with a
                // department of 5 gives weight 1. A post of 4 needs a department of 8 or more. A
                // post of 3 or fewer always keeps weight 0. getPostName must not be null here.
                if (item.getPostName().length() > 4) {
                    if (item.getDepartName().length() > 4) {
                        param.weight = 1.0f;
                    } else {
                        param.weight = 0;
                    }
                } else if (item.getPostName().length() > 3) {
                    if (item.getDepartName().length() > 7) {
                        param.weight = 1.0f;
                    } else {
                        param.weight = 0;
                    }
                }
                vh.tv_doc_dep.setLayoutParams(param);
                vh.tv_doc_dep.setText(item.getDepartName());
            } else {
                vh.tv_doc_dep.setVisibility(View.GONE);
            }

            // 职位
            if (!StringUtil.isEmpty(item.getPostName())) {
                vh.tv_doc_post.setVisibility(View.VISIBLE);
                vh.tv_doc_post.setText(item.getPostName());
            } else {
                vh.tv_doc_post.setVisibility(View.GONE);
            }
            // Hides the divider under the last row only.
            if (position == mDatas.size() - 1) {
                vh.line.setVisibility(View.GONE);
            } else {
                vh.line.setVisibility(View.VISIBLE);
            }

            // With no logged-in user the row keeps only the bean's own data. Content, time, the
            // badge and the click listeners are not set, so a recycled holder keeps its old
            // listeners.
            if (App.getInstance().getLoginUser() == null) {
                mOnBind = false;
                return;
            }

            vh.icon_fragment_first_message.setVisibility(View.GONE);
            vh.txvContent.setText(ConstansIntent.DisposeString(item.getChatContent()));
            vh.txvTime.setText(DateUtil.getDateString(item.getCreatedTime(), 5).trim());

            // Scans the whole cursor for the session matching this row. The first match wins and
            // breaks the loop, so each bind costs O(cursor rows).
            if (getCursor() != null && getCursor().getCount() > 0) {
                for (int i = 0; i < getCursor().getCount(); i++) {
                    Conversation conversation = getChildItem(i);
                    if (conversation != null) {
                        if (conversation.getSessionId().equals(item.getVoipAccount())) {
                            // The local conversation replaces the server content and time only
                            // when it is newer than the bean's createdTime. An empty snippet keeps
                            // the bean's content.
                            if (item.getCreatedTime() < conversation.getDateTime()) {
                                if (!TextUtils.isEmpty(ConstansIntent.DisposeString(getConversationSnippet(conversation)))) {
                                    vh.txvContent.setText(ConstansIntent.DisposeString(getConversationSnippet(conversation)));
                                }
                                vh.txvTime.setText(getConversationTime(conversation));
                            }
                            vh.txvContent.setCompoundDrawables(
                                    getChattingSnippentCompoundDrawables(
                                            mContext,
                                            conversation), null, null, null);
                            setConversationUnread(vh, conversation);
                            vh.txvTime.setVisibility(View.VISIBLE);
                            break;
                        } else {
                            vh.icon_fragment_first_message.setVisibility(View.GONE);
                            vh.txvTime.setText(DateUtil.getDateString(item.getCreatedTime(), 5).trim());
                        }
                    }
                }
            }

            // The listeners capture the position at bind time. They rely on notifyDataSetChanged
            // rebinding after any reorder or removal.
            vh.del_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mConsultClickBack != null) {
                        mConsultClickBack.onDelBack(position, itemView, vh);
                    }
                }
            });

            // 关注状态
            final ViewHolder finalVh = vh;
            // IsCollection 1 shows the highlighted follow icon. The follow button is only visible
            // when TechCd is 3.
            if (mDatas.get(position).IsCollection == 1) {
                vh.follow_btn.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.consult_follow_hl), null, null, null);
            } else {
                vh.follow_btn.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.consult_follow_nl), null, null, null);
            }

            if (mDatas.get(position).getTechCd() == 3) {
                vh.follow_btn.setVisibility(View.VISIBLE);
            } else {
                vh.follow_btn.setVisibility(View.GONE);
            }

            vh.follow_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 关注
                    if (mConsultClickBack != null) {
                        mConsultClickBack.onFollowBack(position, finalVh.follow_btn);
                    }

                }
            });

        }

        mOnBind = false;
    }

    /**
     * Opens the doctor detail for a fixed position. The tech id is read from mDatas at click time,
     * not at construction.
     */
    class MyOnclick implements View.OnClickListener {
        private int position;

        public MyOnclick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // 跳转到对应的医生详情界面
            Intent intent = new Intent(mContext, DoctorDetailActivity.class);
            intent.putExtra("DocId", mDatas.get(position).getTechId());
            mContext.startActivity(intent);
        }
    }


    class ViewHolder extends Holder {
        public RectangleImageView civ;
        public RectangleImageView cfr;
        public TextView txvName;
        private EmojiconTextView txvContent;
        public TextView txvTime;
        public TextView tv_doc_dep;
        public TextView tv_doc_post;
        public TextView doc_hos_name;
        public ImageView offline_icon;
        public TextView icon_fragment_first_message;
        private TextView follow_btn;
        private TextView del_btn;
        private TextView line;

        public ViewHolder(View itemView) {
            super(itemView);
            civ = (RectangleImageView) itemView.findViewById(R.id.doctor_list_img);
            cfr = (RectangleImageView) itemView.findViewById(R.id.doctor_list_fr);
            txvName = (TextView) itemView.findViewById(R.id.item_text_docname);
            doc_hos_name = (TextView) itemView.findViewById(R.id.doc_hos_name);
            txvContent = (EmojiconTextView) itemView.findViewById(R.id.service_content);
            txvTime = (TextView) itemView.findViewById(R.id.chatting_time_tv);
            tv_doc_dep = (TextView) itemView.findViewById(R.id.tv_doc_dep);
            tv_doc_post = (TextView) itemView.findViewById(R.id.tv_doc_post);
            // 离线标识
            offline_icon = (ImageView) itemView.findViewById(R.id.offline_icon);
            // 消息条数
            icon_fragment_first_message = (TextView) itemView.findViewById(R.id.icon_fragment_first_message);
            follow_btn = (TextView) itemView.findViewById(R.id.follow_btn);
            del_btn = (TextView) itemView.findViewById(R.id.del_btn);
            line = (TextView) itemView.findViewById(R.id.line);
        }
    }

    /**
     * Loads the cursor lazily on first use. The assert fails loudly if the query returns null.
     */
    protected Cursor getCursor() {
        if (mCursor == null) {
            mCursor = ConversationSqlManager.getConversationCursor();
            Assert.assertNotNull(mCursor);
        }
        return mCursor;
    }

    /**
     * @param position 会话在数据集光标中的位置
     * @return 列表item实体
     */
    public Conversation getChildItem(int position) {
        // Moves the shared cursor. The returned Conversation is filled from the current row, so
        // callers must read it before moving the cursor again.
        if (position >= 0 && getCursor().moveToPosition(position)) {
            return getCursorItem(getCursor());
        }
        return null;
    }

    /**
     * @param cursor 用当前光标行装填Conversation
     * @see #getChildItem(int)
     */
    protected Conversation getCursorItem(Cursor cursor) {
        Conversation c = new Conversation();
        c.setCursor(cursor);
        return c;
    }

    /**
     * 获取一条聊天缩略
     *
     * @param info 列表实体
     * @return 聊天内容
     */
    protected final CharSequence getConversationSnippet(Conversation info) {
        String content = "";
        if (info == null) {
            return content;
        }
        String sessionId = info.getSessionId();

        // Sessions whose id starts with "G" (case-insensitive) enter this check, but the snippet
        // is not changed by it. sessionId must be non-null.
        if (sessionId.toUpperCase().startsWith("G")) {
            if (info.getContactId() != null && CCPAppManager.getClientUser() != null) {
                if (!info.getContactId().equals(CCPAppManager.getClientUser().getUserId())) {
                }
            }
        }
        // 列表信息处理
        if (info.getMsgType() == ECMessage.Type.VOICE.ordinal()) {
            content = mContext.getString(R.string.app_voice);
        } else if (info.getMsgType() == ECMessage.Type.FILE.ordinal()) {
            content = mContext.getString(R.string.app_file);
        } else if (info.getMsgType() == ECMessage.Type.IMAGE.ordinal()) {
            content = mContext.getString(R.string.app_pic);
        } else if (info.getMsgType() == ECMessage.Type.VIDEO.ordinal()) {
            content = mContext.getString(R.string.app_video);
        } else {
            content = info.getContent();

        }
        return content;
    }

    /**
     * 获取聊天缩略信息的图片,如发送失败显示图片
     * 目前有发送失败图标
     *
     * @param mContext
     * @param mInfo    列表实体
     * @return 发送状态标识
     */
    public static Drawable getChattingSnippentCompoundDrawables(Context mContext,
                                                                Conversation mInfo) {
        Drawable drawable = null;
        // Only FAILED and SENDING statuses produce an icon. Anything else returns null, which
        // clears the compound drawable.
        if (mInfo.getSendStatus() == ECMessage.MessageStatus.FAILED.ordinal()) {
            // 发送失败的标识
            drawable = DemoUtils.getDrawables(mContext,
                    R.drawable.msg_state_failed);
        } else if (mInfo.getSendStatus() == ECMessage.MessageStatus.SENDING.ordinal()) {
            // 消息发送中
            drawable = DemoUtils.getDrawables(mContext,
                    R.drawable.msg_state_sending);
        }
        return drawable;
    }

    /**
     * 如果是未读列表,显示列表中未读消息条数
     *
     * @param mViewHolder
     * @param info
     */
    private void setConversationUnread(ViewHolder mViewHolder,
                                       Conversation info) {
        // Counts above 100 show "...", so 100 shows "100" and 101 shows "...".
        String size = info.getUnreadCount() > 100 ? "..."
                : String.valueOf(info.getUnreadCount());
        Log.e("TAg", "size" + size + info.getSessionId());
        mViewHolder.icon_fragment_first_message.setText(size);
        if (info.getUnreadCount() == 0) {
            mViewHolder.icon_fragment_first_message.setVisibility(View.GONE);
        } else {
            //消息免打扰处理
            if (info.isNotice()) {
                Intent intent = new Intent();
                intent.setAction("com.valnetix.guotaiyayi.broadcast.OnUpdateMsgUnreadCounts");
                App.getInstance().getApplicationContext().sendBroadcast(intent);
                mViewHolder.icon_fragment_first_message.setVisibility(View.VISIBLE);
            } else {
                mViewHolder.icon_fragment_first_message.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 获取聊天缩略时间
     *
     * @param info
     * @return
     */
    protected final CharSequence getConversationTime(Conversation info) {
        // SENDING takes priority over the timestamp. A dateTime of zero or less gives an empty
        // string.
        if (info.getSendStatus() == ECMessage.MessageStatus.SENDING.ordinal()) {
            // 消息发送中
            return mContext.getString(R.string.conv_msg_sending);
        } else if (info.getDateTime() <= 0) {
            return "";
        } else {
            return DateUtil.getDateString(info.getDateTime(), 5).trim();
        }

    }

    @Override
    public void onChanged(String sessionId, int what) {
        // what 3 is ignored entirely. Values 1 and 2 first move the matching row to the top, and
        // any other value only reloads the cursor.
        if (what == 3) {
            return;
        } else if (what == 1 || what == 2) {
            setSessionId(sessionId);
        }

        // The old cursor is closed before the new one is fetched, so no row may be read between
        // these two calls.
        closeCursor();
        notifyChange();
    }

    /**
     * 关闭数据集光标
     */
    public void closeCursor() {
        if (mCursor != null) {
            mCursor.close();
        }
        mCount = -1;
    }

    /**
     * 重新对数据请求,原数据置换为最新数据
     */
    public void notifyChange() {
        if (mCallBackListener != null) {
            mCallBackListener.OnListAdapterCallBack();
        }
        // This local shadows the field. setCursor stores the new cursor in the field.
        Cursor mCursor = ConversationSqlManager.getConversationCursor();
        setCursor(mCursor);
        if (!mOnBind) {
            notifyDataSetChanged();
        }
    }

    /**
     * 置换当前数据源
     *
     * @param mCursor
     */
    protected void setCursor(Cursor mCursor) {
        this.mCursor = mCursor;
        this.mCount = -1;
    }

    public void setConsultClickBack(ConsultClickBack consultClickBack) {
        mConsultClickBack = consultClickBack;
    }

    public interface ConsultClickBack {
        void onDelBack(int position, SwipeMenuLayout itemView, RecyclerView.ViewHolder viewHolder);

        void onFollowBack(int position, TextView followBtn);
    }

    /**
     * Moves the first row matching sessionId, searching from the end, to index 0. If no row
     * matches, a broadcast asks the chatting list to remove that session.
     */
    public void setSessionId(String sessionId) {
        int number = 0;
        for (int i = mDatas.size() - 1; i >= 0; i--) {
            if (sessionId.equals(mDatas.get(i).getVoipAccount())) {
                GraphicConsultationBean bean = mDatas.get(i);
                mDatas.remove(i);
                mDatas.add(0, bean);
                number++;
                break;
            }
        }
        if (number == 0) { //表示在图文咨询列表里面没有找到, 执行正在聊天里删除操作
            //刷新正在聊天列表-删除
            Intent unintent = new Intent();
            unintent.setAction("com.valnetix.guotaiyayi.broadcast.RefreshChattingList_trunk_clear");
            unintent.putExtra("sessionId", sessionId);
            mContext.sendBroadcast(unintent);
        }
    }
}
