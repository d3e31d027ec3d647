/*
 * Builds the chat-list rows for description messages: a plain text line with clickable links, or
 * one of several cards for special events in a chat session. buildChattingData checks the
 * message's text body against fixed marker strings. A matching marker hides the normal avatar and
 * bubble and fills the holder's description container with a card built from the message's JSON
 * user data. Any other text goes into the description text view. buildChattingData stores the
 * context in mCon, and every card builder and the thank-bag popup read it, so they only work after
 * a bind. showPop keeps its window in mPopupWindow so that the popup's close icon can dismiss it.
 */
package com.valnetix.guotaiyayi.ronglianyun.bean;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.method.LinkMovementMethod;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.myactivities.UserCenterActivity;
import com.valnetix.guotaiyayi.myactivities.doctors.DoctorDetailActivity;
import com.valnetix.guotaiyayi.ronglianyun.ChattingActivity;
import com.valnetix.guotaiyayi.ronglianyun.ChattingNewFragment;
import com.valnetix.guotaiyayi.ronglianyun.chatting.base.EmojiconTextView;
import com.valnetix.guotaiyayi.ronglianyun.holder.BaseHolder;
import com.valnetix.guotaiyayi.ronglianyun.holder.DescriptionViewHolder;
import com.valnetix.guotaiyayi.ronglianyun.view.ChattingItemContainer;
import com.valnetix.guotaiyayi.utils.DateTimeUtil;
import com.valnetix.guotaiyayi.utils.ScreenUtil;
import com.valnetix.guotaiyayi.widget.view.RectangleImageView;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.ECVoIPCallManager.CallType;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One reusable row renderer, selected by the row type passed to the constructor, serves every
 * description message in the list.
 */
public class DescriptionTxRow extends BaseChattingRow {

    /**
     * Context from the most recent buildChattingData call. It is used for inflating, dp-to-px
     * conversion and starting activities, so no builder may run before a bind has set it.
     */
    private Context mCon;
    /**
     * Popup from the latest showPop call. The close icon dismisses whatever window this field
     * holds at the moment of the click.
     */
    private PopupWindow mPopupWindow;

    /**
     * The row type is kept by the base class as mRowType. buildChatView compares it with a
     * recycled view's holder type.
     */
    public DescriptionTxRow(int type) {
        super(type);
    }

    @Override
    public View buildChatView(LayoutInflater inflater, View convertView) {
        // A recycled view is reused only when its tag holder has the same type as this row.
        // Otherwise a new container is inflated from the outgoing-side layout chatting_item_to.
        if (convertView == null
                || ((BaseHolder) convertView.getTag()).getType() != mRowType) {
            convertView = new ChattingItemContainer(inflater,
                    R.layout.chatting_item_to);

            // The holder is stored as the view's tag so the type check above can read it on the
            // next recycle.
            convertView.setTag(new DescriptionViewHolder(mRowType)
                    .initBaseHolder(convertView, false));
        }

        return convertView;
    }

    @Override
    public void buildChattingData(final Context context, BaseHolder baseHolder,
            final ECMessage msg, int position, String docName,
            long mRecipients, int o_status) {
        // The cast relies on the holder having been created by buildChatView, which always
        // attaches a DescriptionViewHolder.
        DescriptionViewHolder holder = (DescriptionViewHolder) baseHolder;
        // Stored before any card builder runs, because all of them inflate from mCon.
        mCon = context;
        // A null message leaves the holder untouched, so a recycled view keeps whatever it showed
        // before.
        if (null != msg) {
            // The body must be an ECTextMessageBody; any other body type throws ClassCastException
            // here.
            ECTextMessageBody textBody = (ECTextMessageBody) msg.getBody();
            //病历
            if (textBody.getMessage().equals(
                    ChattingNewFragment.sickCaseAdviceTxt)) {
                // Each marker branch first calls showImage(holder, false), which clears the
                // container's old children so cards do not pile up on a recycled row. The branches
                // are tested top to bottom and the first match wins. Some use equals, most use
                // endsWith, and one uses startsWith, so a text that ends with one marker and also
                // equals an earlier one goes to the earlier branch.
                showImage(holder,false);
                holder.getDescRecView().addView(
                        getSickCaseView(msg.getUserData()));

            }
            //昵称
            else if(textBody.getMessage().equals(ChattingNewFragment.NickTxt)){
                showImage(holder, false);
                holder.getDescRecView().addView(getNickView());
                
            }
            //红包
            else if (textBody.getMessage().equals(
                    "gtyy consult thankbag ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789")) {
                showImage(holder,false);
                // This replaces the 15dp left and right margins that showImage just set with a
                // left-only 15dp margin.
                LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT, 1);
                layout.setMargins(ScreenUtil.Dp2Px(context, 15), 0, 0, 0);
                holder.getDescRecView().setLayoutParams(layout);
                // The face layout was hidden by showImage a moment earlier, and it is shown again
                // for the thank-bag card.
                holder.getFaceLayout().setVisibility(View.VISIBLE);
                holder.getDescRecView().addView(
                        getThankBagView(msg.getUserData()));
            }
            //转接显示
            else if (textBody.getMessage()
                    .endsWith(
                            "gtyy consult transfer_show ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789")) {
                showImage(holder,false);
                holder.getDescRecView().addView(
                        getTransferShowView(msg.getUserData()));

            }
            //自动回复
            else if (textBody
                    .getMessage()
                    .startsWith(
                            "gtyy consult autoreply ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789")) {
                showImage(holder, false);
                // Zero margins let the auto-reply card, which reuses the incoming-message layout,
                // span the full row width.
                LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT, 1);
                layout.setMargins(0, 0, 0, 0);
                holder.getDescRecView().setLayoutParams(layout);
                holder.getDescRecView().addView(
                        getAutoReplyView(msg.getUserData()));

            }
            //视频通话 接收方挂断
            else if (textBody
                    .getMessage()
                    .endsWith(
                            "gtyy consult videocallend ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789")) {
                showImage(holder,false);
                // The video and voice hang-up branches share getVedioEndView; the CallType
                // argument changes only the icon.
                holder.getDescRecView().addView(getVedioEndView(msg.getUserData(), ECVoIPCallManager.CallType.VIDEO));

            }
            //语音 接收方挂断
            else if (textBody
                    .getMessage()
                    .endsWith(
                            "gtyy consult voicecallend ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789")) {
                showImage(holder,false);
                holder.getDescRecView().addView(getVedioEndView(msg.getUserData(), ECVoIPCallManager.CallType.VOICE));

            }
            //视频 取消通话
            else if (textBody
                    .getMessage()
                    .endsWith(
                            "gtyy consult videocallno ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789")) {
                showImage(holder,false);
                // A cancelled call gets a card that sends a call-back broadcast on tap; the call
                // type passed here is what the broadcast carries.
                holder.getDescRecView().addView(getVedioNoView(msg.getUserData(), ECVoIPCallManager.CallType.VIDEO));

            }
            //语音 取消通话
            else if (textBody
                    .getMessage()
                    .endsWith(
                            "gtyy consult voicecallno ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789")) {
                showImage(holder,false);
                holder.getDescRecView().addView(getVedioNoView(msg.getUserData(), ECVoIPCallManager.CallType.VOICE));

            }
            //语音 拒绝通话
            else if (textBody
                    .getMessage()
                    .endsWith(
                            "gtyy consult voicecallrefuse ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789")) {
                showImage(holder,false);
                // For refused calls userdata is passed but not read; the card depends only on the
                // call type.
                holder.getDescRecView().addView(getVedioRefuseView(msg.getUserData(), ECVoIPCallManager.CallType.VOICE));

            }
            //语音 提示对方不在线
            else if (textBody
                    .getMessage()
                    .endsWith(
                            "gtyy consult voicecallnotonline ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789")) {
                showImage(holder,false);
                // The not-online card, like the refused one, ignores userdata and differs from it
                // only in its fixed text.
                holder.getDescRecView().addView(getVedioOnlineView(msg.getUserData(), ECVoIPCallManager.CallType.VOICE));

            }
            //视频 拒绝通话
            else if (textBody
                    .getMessage()
                    .endsWith(
                            "gtyy consult videocallrefuse ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789")) {
                showImage(holder,false);
                holder.getDescRecView().addView(getVedioRefuseView(msg.getUserData(), ECVoIPCallManager.CallType.VIDEO));

            }
            //视频 提示对方不在线
            else if (textBody
                    .getMessage()
                    .endsWith(
                            "gtyy consult videocallnotonline ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789")) {
                showImage(holder,false);
                holder.getDescRecView().addView(getVedioOnlineView(msg.getUserData(), ECVoIPCallManager.CallType.VIDEO));
            }
            //发送发型的请求 （自己看到）
            else if (textBody
                    .getMessage()
                    .endsWith(
                            "gtyy consult haircase ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789")) {
                showImage(holder,false);
                // Like the thank-bag branch, this shows the face layout again and keeps only a
                // left margin of 15dp.
                holder.getFaceLayout().setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT, 1);
                layout.setMargins(ScreenUtil.Dp2Px(mCon,15), 0, 0, 0);
                holder.getDescRecView().setLayoutParams(layout);
                holder.getDescRecView().addView(getHairCaseView(msg.getUserData()));
            }
            //专家提示
            else if (textBody.getMessage().equals("gtyy consult expertprompt ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789")) {
                showImage(holder, false);
                holder.getDescRecView().addView(getExpertPromptView(msg.getUserData()));

            }
            else {
                // Fallback for ordinary text: the bubble is shown, and LinkMovementMethod makes
                // link spans in the text respond to taps.
                showImage(holder,true);
                holder.getDescTextView().setText(textBody.getMessage());
                holder.getDescTextView().setMovementMethod(
                        LinkMovementMethod.getInstance());
            }

            // The context must be a ChattingActivity, or this cast throws. The adapter's shared
            // click listener is handed to the base class's getMsgStateResId together with the list
            // position.
            OnClickListener onClickListener = ((ChattingActivity) context).mChattingFragment
                    .getChattingAdapter().getOnClickListener();
            getMsgStateResId(position, holder, msg, onClickListener);

        }

    }

    @Override
    public int getChatViewType() {

        // Reports the ordinal of DESCRIPTION_ROW_TRANSMIT as this row's view type.
        return ChattingRowType.DESCRIPTION_ROW_TRANSMIT.ordinal();
    }

    @Override
    public boolean onCreateRowContextMenu(ContextMenu contextMenu, View v,
            ECMessage detail) {
        // Returns false without adding items, so these rows contribute nothing to a context menu.
        return false;
    }

    //病历 样式
    private View getSickCaseView(String userdata) {
        // Inflated with no parent and attach set to false; layout params come from the container
        // it is later added to.
        View view = LayoutInflater.from(mCon).inflate(
                R.layout.layout_case_detail_case, null, false);
        RectangleImageView case_head = (RectangleImageView) view
                .findViewById(R.id.case_head);
        TextView case_name = (TextView) view.findViewById(R.id.case_name);
        TextView case_age = (TextView) view.findViewById(R.id.case_age);
        TextView case_sex = (TextView) view.findViewById(R.id.case_sex);
        TextView case_illness = (TextView) view.findViewById(R.id.case_illness);
        JSONObject jsonObj = null;
        try {
            // userdata must be valid JSON. If parsing fails, jsonObj stays null when read below.
            jsonObj = new JSONObject(userdata);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsonObj.optString("UploadId");
        String PattName = jsonObj.optString("PattName");
        String Birthday = jsonObj.optString("Birthday");
        String Sex = jsonObj.optString("Sex");
        String DissSymp = jsonObj.optString("DissSymp");
        case_name.setText(PattName);
        // Birthday must be a numeric string that Long.parseLong accepts. optString returns an
        // empty string for a missing key, and parseLong throws on that. DateTimeUtil.getAge turns
        // the value into a whole age shown with the 岁 suffix.
        int age = DateTimeUtil.getAge(Long.parseLong(Birthday));
        case_age.setText(age + "岁");
        // Sex must parse as an integer: 1 selects the male picture and label, and any other number
        // selects the female ones.
        if (Integer.parseInt(Sex) == 1) {
            case_head.setImageResource(R.drawable.record_user_man_pic);
            case_sex.setText("男");
        } else {
            case_head.setImageResource(R.drawable.record_user_woman_pic);
            case_sex.setText("女");
        }

        case_illness.setText(DissSymp);
        // The empty click handler still makes the card clickable, so a tap is taken by the card
        // and goes no further.
        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        // Returning true marks the long press as consumed. The same pattern is repeated on every
        // card below.
        view.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                return true;
            }
        });
        return view;

    }
    
    //取昵称
    private View getNickView(){
        View view = LayoutInflater.from(mCon).inflate(
                R.layout.layout_nick_case, null, false);
        // RelativeLayout params make the card fill the container's width and wrap its height.
        view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        LinearLayout nick_layout = (LinearLayout) view.findViewById(R.id.nick_layout);
        // Only the inner nick_layout opens UserCenterActivity; a tap elsewhere on the card does
        // nothing.
        nick_layout.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                mCon.startActivity(new Intent(mCon, UserCenterActivity.class));
                
            }
        });
        view.setOnLongClickListener(new OnLongClickListener() {
            
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        return view;
        
    }

    //红包 样式
    private View getThankBagView(String userdata) {
        View view = LayoutInflater.from(mCon).inflate(
                R.layout.layout_case_detial_thank_bag, null, false);
        TextView doc_name = (TextView) view.findViewById(R.id.doc_name);
        TextView doc_post = (TextView) view.findViewById(R.id.doc_post);
        TextView mark = (TextView) view.findViewById(R.id.mark);
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(userdata);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // TechName and PostName go on the card. Mark, UserName, HeadPhoto and Money are captured
        // as finals for the popup opened on tap.
        String TechName = jsonObj.optString("TechName");
        String PostName = jsonObj.optString("PostName");
        final String Mark = jsonObj.optString("Mark");
        final String UserName = jsonObj.optString("UserName");
        final String UserPhoto = jsonObj.optString("HeadPhoto");
        final String Money = jsonObj.optString("Money");
        doc_name.setText(TechName);
        doc_post.setText(PostName);
        mark.setText(Mark);

        view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        view.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                return true;
            }
        });
        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tap builds a new popup and replaces mPopupWindow with it.
                showPop(Mark, UserName, UserPhoto, Money);

            }
        });
        return view;
    }

    //转接显示的样式
    private View getTransferShowView(String userdata) {
        View view = LayoutInflater.from(mCon).inflate(
                R.layout.layout_case_transfer_show, null, false);
        TextView text = (TextView) view.findViewById(R.id.text);
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(userdata);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String TechName = jsonObj.optString("TechName");
        String PostName = jsonObj.optString("PostName");
        String DepName = jsonObj.optString("DepName");
        // The order is name, department, then post. With TechName "A", DepName "B" and PostName
        // "C", the text becomes 您已成功转接到A B C对话, and missing keys become empty strings.
        text.setText("您已成功转接到" + TechName + " " + DepName + " " + PostName
                + "对话");

        view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        view.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                return true;
            }
        });
        return view;

    }

    //自动回复样式
    private View getAutoReplyView(String userdata) {
        // Reuses the incoming-message layout, so the auto-reply looks like a message from the
        // other side, with an avatar and emoji text.
        View view = LayoutInflater.from(mCon).inflate(
                R.layout.chatting_item_from, null, false);
        final RectangleImageView chatting_avatar_iv = (RectangleImageView) view
                .findViewById(R.id.chatting_avatar_iv);
        final EmojiconTextView chatting_content_itv = (EmojiconTextView) view
                .findViewById(R.id.chatting_content_itv);
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(userdata);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String Photo = jsonObj.optString("Photo");
        final String Content = jsonObj.optString("content");
        final int DocId = jsonObj.optInt("DocId");
        // optInt returns 0 for a missing key. Only the value 3 makes the avatar tap open
        // DoctorDetailActivity, with DocId as the extra.
        final int TechCd = jsonObj.optInt("TechCd");//=3是否是专家
        // The avatar loads asynchronously through the shared ImageLoader, using the app-wide
        // options for doctor heads.
        ImageLoader.getInstance().displayImage(Photo, chatting_avatar_iv,
                App.imageOptionsDocHead);
        chatting_content_itv.setText(Content);

        view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        view.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                return true;
            }
        });
        chatting_avatar_iv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (TechCd == 3) {
                    Intent intent = new Intent(mCon, DoctorDetailActivity.class);
                    intent.putExtra("DocId", DocId);
                    mCon.startActivity(intent);

                }
            }
        });

        return view;

    }

    //视频 语音 被拒绝
    private View getVedioRefuseView(String userdata, CallType callType) {
        StringBuilder stringBuilder = new StringBuilder();
        // This shares layout_vedio_end with the hang-up card. Both the duration and the overtime
        // text are hidden, and only the icon and end_text are filled.
        View view = LayoutInflater.from(mCon).inflate(
                R.layout.layout_vedio_end, null, false);//把Video_end 复用一下
        view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        TextView time_text = (TextView) view.findViewById(R.id.time);
        ImageView icon = (ImageView) view.findViewById(R.id.icon);
        TextView overtime_text = (TextView) view.findViewById(R.id.overtime);
        TextView end_text = (TextView) view.findViewById(R.id.end_text);
        if (CallType.VIDEO == callType) {
            icon.setImageResource(R.drawable.video_chat_me_icon);
        } else {
            icon.setImageResource(R.drawable.thsc_icon);
        }

        time_text.setVisibility(View.GONE);
        overtime_text.setVisibility(View.GONE);
        end_text.setText("对方已拒绝");
        view.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                return true;
            }
        });
        return view;

    }

    //视频 语音 对方不在线
    private View getVedioOnlineView(String userdata, CallType callType) {
        StringBuilder stringBuilder = new StringBuilder();
        // Built like the refused card; only the end text differs.
        View view = LayoutInflater.from(mCon).inflate(
                R.layout.layout_vedio_end, null, false);//把Video_end 复用一下
        view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        TextView time_text = (TextView) view.findViewById(R.id.time);
        ImageView icon = (ImageView) view.findViewById(R.id.icon);
        TextView overtime_text = (TextView) view.findViewById(R.id.overtime);
        TextView end_text = (TextView) view.findViewById(R.id.end_text);
        if (CallType.VIDEO == callType) {
            icon.setImageResource(R.drawable.video_chat_me_icon);
        } else {
            icon.setImageResource(R.drawable.thsc_icon);
        }
        time_text.setVisibility(View.GONE);
        overtime_text.setVisibility(View.GONE);
        end_text.setText("对方不在线");
        view.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                return true;
            }
        });
        return view;

    }

    //视频 语音 视频通话or语音通话（取消通话）
    private View getVedioNoView(String userdata, final CallType callType) {
        StringBuilder stringBuilder = new StringBuilder();
        // Declared final together with callType so the click handler below can capture them.
        final View view = LayoutInflater.from(mCon).inflate(
                R.layout.layout_vedio_end, null, false);//把Video_end 复用一下
        view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        TextView time_text = (TextView) view.findViewById(R.id.time);
        ImageView icon = (ImageView) view.findViewById(R.id.icon);
        TextView overtime_text = (TextView) view.findViewById(R.id.overtime);
        TextView end_text = (TextView) view.findViewById(R.id.end_text);
        time_text.setVisibility(View.GONE);
        overtime_text.setVisibility(View.GONE);
        String vedio_text;
        if (CallType.VIDEO == callType) {
            vedio_text = "视频";
            icon.setImageResource(R.drawable.video_chat_me_icon);
        } else {
            vedio_text = "语音";
            icon.setImageResource(R.drawable.thsc_icon);
        }
        // The prefix depends on the call type, giving for example 视频通话已取消，点击回拨 for video.
        end_text.setText(vedio_text + "通话已取消，点击回拨");
        view.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // A tap sends an app-wide broadcast with action TRUNK_IM_CALL_BACK and the enum
                // CallType under the key com.ccp.phone.call_type. It goes through the application
                // context, so it does not depend on mCon.
                Intent ii = new Intent();   
                ii.setAction("TRUNK_IM_CALL_BACK");
                ii.putExtra("com.ccp.phone.call_type", callType);
                App.getInstance().getApplicationContext().sendBroadcast(ii);  

                
            }
        });

        view.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                return true;
            }
        });
        return view;

    }
    //视频 语音 接收方挂断的通知
    private View  getVedioEndView(String userdata, CallType callType) {
        StringBuilder stringBuilder = new StringBuilder();
        // The card shows a call duration and, when it applies, a remaining-time or overtime note,
        // all taken from userdata.
        View view = LayoutInflater.from(mCon).inflate(
                R.layout.layout_vedio_end, null, false);
        view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        TextView time_text = (TextView) view.findViewById(R.id.time);
        ImageView icon = (ImageView) view.findViewById(R.id.icon);
        TextView overtime_text = (TextView) view.findViewById(R.id.overtime);
        if (CallType.VIDEO == callType) {
            icon.setImageResource(R.drawable.video_chat_me_icon);
        } else {
            icon.setImageResource(R.drawable.thsc_icon);
        }

        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(userdata);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Time is treated as seconds and shown as mm:ss. Minutes and seconds below 10 get a
        // leading zero: 125 becomes 02:05, and 600 becomes 10:00.
        int time = jsonObj.optInt("Time");
        int ReceiveState = jsonObj.optInt("ReceiveState");// 5=已接通
        int AllTime = jsonObj.optInt("AllTime");//通话总时长
        // On the connected path, the remaining time is AllTime minus the whole minutes already
        // used. With AllTime 600 and time 125, that is 600 - 120 = 480, shown as 还剩8分钟 after
        // 02:05，. With AllTime 130 and time 125, it is 10, shown as 还剩10秒. With AllTime 0 the
        // result is negative, and the note stays hidden.
        if (ReceiveState == 5) {
            if (time / 60 > 9) {
                stringBuilder.append(time / 60);
            } else {
                stringBuilder.append("0" + time / 60);
            }
            stringBuilder.append(":");
            if (time % 60 > 9) {
                stringBuilder.append(time % 60);
            } else {
                stringBuilder.append("0" + time % 60);
            }
            long overtime = AllTime - (time - time % 60);
            if (overtime <= 0) {
                overtime_text.setVisibility(View.GONE);
            } else {
                // The full-width comma is added only when a remaining-time note follows. The
                // duration text is set after this branch, so the comma is included.
                stringBuilder.append("，");
                overtime_text.setVisibility(View.VISIBLE);
                if (overtime / 60 > 0) {
                    overtime_text.setText("还剩" + overtime / 60 + "分钟");
                } else {
                    overtime_text.setText("还剩" + overtime % 60 + "秒");
                }

            }

            time_text.setText(stringBuilder.toString());
        } else {
            // On the other path, the limit is AllTime minus 120 seconds, and overtime is counted
            // past that limit.
            AllTime = AllTime - 120;

            // Example: AllTime 600 gives a limit of 480. Time 500 shows 08:20， and 超时20秒. Time 700
            // gives 220, shown as 超时3分钟 because the division truncates.
            if (time > AllTime && AllTime != -120) {//-120 表示 AllTime 原为 0
                if (time / 60 > 9) {
                    stringBuilder.append(time / 60);
                } else {
                    stringBuilder.append("0" + time / 60);
                }
                stringBuilder.append(":");
                if (time % 60 > 9) {
                    stringBuilder.append(time % 60);
                } else {
                    stringBuilder.append("0" + time % 60);
                }
                stringBuilder.append("，");
                time_text.setText(stringBuilder.toString());
                overtime_text.setVisibility(View.VISIBLE);
                long overtime = time - AllTime;
                if (overtime / 60 > 0) {
                    overtime_text.setText("超时" + overtime / 60 + "分钟");
                } else {
                    overtime_text.setText("超时" + overtime % 60 + "秒");
                }
            } else {
                // When time is within the limit, or AllTime was 0, only mm:ss is shown, without a
                // comma, and the overtime text is hidden.
                if (time / 60 > 9) {
                    stringBuilder.append(time / 60);
                } else {
                    stringBuilder.append("0" + time / 60);
                }
                stringBuilder.append(":");
                if (time % 60 > 9) {
                    stringBuilder.append(time % 60);
                } else {
                    stringBuilder.append("0" + time % 60);
                }
                time_text.setText(stringBuilder.toString());
                overtime_text.setVisibility(View.GONE);
            }
            view.setOnLongClickListener(new OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {

                    return true;
                }
            });

        }

        return view;
    }

    //头发问题的样式
    private View getHairCaseView(String userdata) {
        // The layout is static; userdata is not read.
        View view = LayoutInflater.from(mCon).inflate(
                R.layout.layout_hair_case, null, false);
        view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        view.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                return true;
            }
        });
        return view;

    }
    //专家提示的样式
    private View getExpertPromptView(String userdata) {
        View view = LayoutInflater.from(mCon).inflate(
                R.layout.layout_expert_prompt_case, null, false);
        TextView text = (TextView) view.findViewById(R.id.text);
        view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(userdata);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Time is shown as minutes. A value of 15 gives 视频咨询（15分钟）, and a missing key gives 0.
        int Time = jsonObj.optInt("Time");
        text.setText("视频咨询（" + Time + "分钟）");
        view.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                return true;
            }
        });
        return view;

    }

    /**
     * With flag true, the avatar, bubble and text view are shown and the card container is hidden.
     * With flag false, it is the reverse: the container is emptied and given 15dp margins on both
     * sides. Callers that want other margins must set them after this call, as the thank-bag,
     * auto-reply and hair-case branches do.
     */
    private void showImage(DescriptionViewHolder holder, boolean flag) {
        if (flag) {
            holder.getFaceLayout().setVisibility(View.VISIBLE);
            holder.getMessageLayout().setVisibility(View.VISIBLE);
            holder.getDescRecView().setVisibility(View.GONE);
            holder.getDescTextView().setVisibility(View.VISIBLE);

        } else {
            holder.getFaceLayout().setVisibility(View.GONE);
            holder.getMessageLayout().setVisibility(View.GONE);
            holder.getDescRecView().setVisibility(View.VISIBLE);
            holder.getDescTextView().setVisibility(View.GONE);
            holder.getDescRecView().removeAllViews();
            LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT, 1);
            layout.setMargins(ScreenUtil.Dp2Px(mCon, 15), 0,
                    ScreenUtil.Dp2Px(mCon, 15), 0);
            holder.getDescRecView().setLayoutParams(layout);
        }
    }

    private void showPop(final String Mark, final String UserName,
            final String UserPhoto, final String Money) {
        // Builds a full-screen popup showing the amount, note, sender name and sender photo from
        // the tapped thank-bag card.
        final View view = LayoutInflater.from(mCon).inflate(
                R.layout.pop_im_thank_bag, null, false);
        ImageView del_icon = (ImageView) view.findViewById(R.id.del_icon);
        TextView money = (TextView) view.findViewById(R.id.money);
        final RectangleImageView user_icon = (RectangleImageView) view
                .findViewById(R.id.user_icon);
        TextView name = (TextView) view.findViewById(R.id.name);
        TextView mark = (TextView) view.findViewById(R.id.mark);
        final TextView balance = (TextView) view.findViewById(R.id.balance);
        money.setText(Money);
        mark.setText(Mark);
        name.setText(UserName);
        // The photo uses options whose loading, empty-URI and failure images are all user_pic, so
        // a missing HeadPhoto still shows the default picture.
        ImageLoader.getInstance().displayImage(UserPhoto, user_icon,
                getDisplayImageOptions(R.drawable.user_pic));

        del_icon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismisses the window held in the field when the tap happens, which is the one
                // created last.
                mPopupWindow.dismiss();

            }
        });
        // The balance view has an empty click handler, so tapping it consumes the tap and does
        // nothing.
        balance.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        // The popup matches the parent in both directions and is focusable, so it takes key input
        // such as back while open.
        mPopupWindow = new PopupWindow(view,
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT, true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setTouchInterceptor(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                return false;
            }
        });

        // 要为popWindow设置一个背景才有效
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x77000000));

        // An animation style of 0 shows and hides the popup with no animation.
        mPopupWindow.setAnimationStyle(0);

        // Placed at the top with zero offsets; because it matches the parent, it covers the whole
        // window.
        mPopupWindow.showAtLocation(view, Gravity.TOP, 0, 0);

    }

    /**
     * Caches images in memory and on disk, and uses the same drawable for the loading, empty-URI
     * and failure states. IN_SAMPLE_INT scales images down by whole-number factors while decoding.
     */
    private DisplayImageOptions getDisplayImageOptions(int res) {
        return new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisc(true).showImageOnLoading(res)
                .showImageForEmptyUri(res).showImageOnFail(res)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
    }

}
