/*
 * Renders a received chat message as one of several structured cards, or as a plain text bubble
 * when its text ends with none of the known marker suffixes. buildChatView creates a recycled
 * ChattingItemContainer and tags it with a DescriptionViewHolder. buildChattingData then picks a
 * card builder by the message-text suffix and hands it the message's user-data JSON, and the built
 * view goes into the holder's description container. Card click handlers start detail activities
 * or send a call-back broadcast, and they read the shared context field when tapped. Transfer
 * cards keep a per-transfer flag in SpfUtil, so the previous doctor's name is passed on only once.
 */
package com.valnetix.guotaiyayi.ronglianyun.bean;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.activities.DoctorAdviceDetailActivity;
import com.valnetix.guotaiyayi.activities.myorder.OrderDetailHospitalActivity;
import com.valnetix.guotaiyayi.activities.myorder.OrderDetailProjectActivity;
import com.valnetix.guotaiyayi.myactivities.doctors.DoctorReferralsDetailActivity;
import com.valnetix.guotaiyayi.myactivities.healthrecord.ElectronicDetailsActivity;
import com.valnetix.guotaiyayi.myactivities.message.MessageReVisitActivity;
import com.valnetix.guotaiyayi.ronglianyun.ChattingActivity;
import com.valnetix.guotaiyayi.ronglianyun.ChattingNewFragment;
import com.valnetix.guotaiyayi.ronglianyun.holder.BaseHolder;
import com.valnetix.guotaiyayi.ronglianyun.holder.DescriptionViewHolder;
import com.valnetix.guotaiyayi.ronglianyun.view.ChattingItemContainer;
import com.valnetix.guotaiyayi.utils.PriceUtil;
import com.valnetix.guotaiyayi.utils.ScreenUtil;
import com.valnetix.guotaiyayi.utils.SpfUtil;
import com.valnetix.guotaiyayi.widget.view.RectangleImageView;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医嘱,处方
 */
public class DescriptionRxRow extends BaseChattingRow {
    private String content;
    Dialog dialog1;
    private int evalId=1;
    /**
     * Overwritten together with fromId and order_status on every buildChattingData call, so each
     * holds the value from the most recent bind.
     */
    private String doctorName;
    private long fromId;
    /**
     * Context from the most recent bind. The anonymous click listeners read this field when
     * tapped, not when built, so they use whichever context the latest bind supplied.
     */
    private Context mCon;
    private int order_status;

    public DescriptionRxRow(int rowType) {
        super(rowType);
    }

    @Override
    public View buildChatView(LayoutInflater inflater, View convertView) {
        // The container and holder are built only for a fresh view. A recycled view keeps its
        // tagged holder, and buildChattingData must clear or overwrite whatever it shows.
        if (convertView == null) {
            convertView = new ChattingItemContainer(inflater, R.layout.chatting_item_from);
            DescriptionViewHolder descViewHolder = new DescriptionViewHolder(mRowType);
            descViewHolder.initBaseHolder(convertView, true);
            convertView.setTag(descViewHolder);
        }
        return convertView;
    }

    /**
     * Chooses a card by testing which marker suffix the message text ends with. Each test compares
     * a full distinct suffix, so at most one branch matches, and text matching none falls through
     * to the plain bubble. Every card branch first calls showImage(holder, false), which hides the
     * text parts and empties the description container. Without that call, a recycled row would
     * stack the new card onto the old one.
     */
    @Override
    public void buildChattingData(Context context, BaseHolder viewHolder, ECMessage detail, int position,String docName,long mRecipients,int o_status) {
        DescriptionViewHolder holder = (DescriptionViewHolder) viewHolder;
        mCon=context;
        fromId=mRecipients;
        order_status=o_status;
        doctorName=docName;
        ECMessage msg = detail;
        // With a null message nothing is reset, so a recycled view keeps showing its previous
        // content.
        if (null != msg) {
            // The body is cast to a text body without a check, so every message routed to this row
            // must carry text.
            ECTextMessageBody body = (ECTextMessageBody) msg.getBody();
            if(body.getMessage().endsWith(ChattingNewFragment.DoctorAdviceTxt)) {
                // The advice card opens its detail screen when any part of the card is tapped, not
                // through a button.
                showImage(holder, false);
                holder.getDescLayoutView().addView(getAdviceView(msg.getUserData()));
            }else if(body.getMessage().endsWith(ChattingNewFragment.DoctorPrescriptionTxt)){
                showImage(holder,false);
                holder.getDescLayoutView().addView(getPrescriptionView());
            }else if(body.getMessage().endsWith(ChattingNewFragment.DoctorInformationTxt)){
                showImage(holder,false);
                holder.getDescLayoutView().addView(getInformationView(msg.getUserData()));
            }else if(body.getMessage().endsWith("gtyy consult visit ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789")){
                showImage(holder,false);
                holder.getDescLayoutView().addView(getVisitView(msg.getUserData()));
            }else if(body.getMessage().endsWith("gtyy consult fund ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789")){
                showImage(holder,false);
                holder.getDescLayoutView().addView(getCreateOrder(msg.getUserData()));
            }else if(body.getMessage().endsWith("gtyy consult transfer ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789")){
                showImage(holder,false);
                // This must run after showImage(false), which sets 15dp margins on both sides. It
                // replaces them with a right-only 15dp margin, and it shows the face layout that
                // showImage just hid.
                LinearLayout.LayoutParams layout=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                layout.setMargins(0,0, ScreenUtil.Dp2Px(context, 15),0);
                holder.getDescLayoutView().setLayoutParams(layout);
                holder.getFaceLayout().setVisibility(View.VISIBLE);
                holder.getDescLayoutView().addView(getTransferView(msg.getUserData()));
            }else if(body.getMessage().endsWith("gtyy consult videocallno ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789")){
                // The missed, refused, not-online and ended call cards share one layout. The call
                // type passed here chooses the icon, and for missed calls it also chooses the word
                // in the label.
                showImage(holder,false);
                holder.getDescLayoutView().addView(getVedioNoView(msg.getUserData(), ECVoIPCallManager.CallType.VIDEO));
            }else if(body.getMessage().endsWith("gtyy consult voicecallno ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789")){
                showImage(holder,false);
                holder.getDescLayoutView().addView(getVedioNoView(msg.getUserData(), ECVoIPCallManager.CallType.VOICE));
            }else if(body.getMessage().endsWith("gtyy consult voicecallrefuse ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789")){
                showImage(holder,false);
                holder.getDescLayoutView().addView(getVedioRefuseView(msg.getUserData(), ECVoIPCallManager.CallType.VOICE));
            }else if(body.getMessage().endsWith("gtyy consult voicecallnotonline ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789")){
                showImage(holder,false);
                holder.getDescLayoutView().addView(getVedioOnLineView(msg.getUserData(), ECVoIPCallManager.CallType.VOICE));
            }else if(body.getMessage().endsWith("gtyy consult videocallrefuse ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789")){
                showImage(holder,false);
                holder.getDescLayoutView().addView(getVedioRefuseView(msg.getUserData(), ECVoIPCallManager.CallType.VIDEO));
            }else if(body.getMessage().endsWith("gtyy consult videocallnotonline ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789")){
                showImage(holder,false);
                holder.getDescLayoutView().addView(getVedioOnLineView(msg.getUserData(), ECVoIPCallManager.CallType.VIDEO));
            }else if(body.getMessage().endsWith("gtyy consult voicecallend ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789")){
                showImage(holder,false);
                holder.getDescLayoutView().addView(getVedioEndView(msg.getUserData(), ECVoIPCallManager.CallType.VOICE));
            }else if(body.getMessage().endsWith("gtyy consult videocallend ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789")){
                showImage(holder,false);
                holder.getDescLayoutView().addView(getVedioEndView(msg.getUserData(), ECVoIPCallManager.CallType.VIDEO));
            }else if(body.getMessage().endsWith("gtyy consult electroniccase ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789")){
                showImage(holder,false);
                // As with the transfer card, this overrides what showImage(false) set: the face
                // layout is made visible again, and the left margin is dropped.
                holder.getFaceLayout().setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams layout=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                layout.setMargins(0,0,ScreenUtil.Dp2Px(mCon,15),0);
                holder.getDescLayoutView().setLayoutParams(layout);
                holder.getDescLayoutView().addView(getElectronicCaseView(msg.getUserData()));
            }else {
                // Plain-text mode shows the bubble and hides the card container.
                // LinkMovementMethod makes any link spans in the text respond to taps.
                showImage(holder,true);
                holder.getDescTextView().setText(body.getMessage());
                holder.getDescTextView().setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

    @Override
    public int getChatViewType() {
        // Every message this row renders reports the same view type, because the holder switches
        // between text and card modes itself.
        return ChattingRowType.DESCRIPTION_ROW_RECEIVED.ordinal();
    }

    @Override
    public boolean onCreateRowContextMenu(ContextMenu menu, View view, ECMessage message) {
        // Returns false and adds no context-menu items for these rows.
        return false;
    }

    /**
     * Builds the prescription card without reading any message data, so its text views keep
     * whatever the layout defines. Its button listener does nothing.
     */
    private View getPrescriptionView(){
        View convertView= LayoutInflater.from(mCon).inflate(R.layout.layout_case_prescription, null, false);
        TextView prescription_name=(TextView)convertView.findViewById(R.id.prescription_name);
        TextView prescription_work=(TextView)convertView.findViewById(R.id.prescription_work);
        TextView prescription_address=(TextView)convertView.findViewById(R.id.prescription_address);
        TextView prescription_btn=(TextView)convertView.findViewById(R.id.prescription_btn);
        prescription_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Returning true consumes the long press, so it is not passed on to the row. The same
        // pattern appears on every card below.
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        return convertView;
    }

    /**
     * Referral information card. A null userdata is parsed as "{}", and text that fails to parse
     * becomes an empty object, so missing keys show as empty strings.
     */
    private View getInformationView(String userdata){
        View convertView= LayoutInflater.from(mCon).inflate(R.layout.layout_case_information, null, false);
        TextView information_name=(TextView)convertView.findViewById(R.id.information_name);
        TextView information_work=(TextView)convertView.findViewById(R.id.information_work);
        TextView information_address=(TextView)convertView.findViewById(R.id.information_address);
        TextView information_btn=(TextView)convertView.findViewById(R.id.information_btn);
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(userdata == null ? "{}" : userdata);
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObj = new JSONObject();
        }
        final String OrderId=jsonObj.optString("OrderId");
        final String DocName=jsonObj.optString("DoctName");
        final String PostName=jsonObj.optString("PostName");
        final String HospName=jsonObj.optString("HospName");
        information_name.setText(DocName);
        information_work.setText(PostName);
        information_address.setText(HospName);
        information_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order id goes into the bundle twice, as "orderId" and as "OrderId", so a
                // screen reading either key gets the same value.
                Intent ca1 = new Intent(mCon, DoctorReferralsDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("orderId", OrderId);
                bundle.putString("DocName",DocName);
                bundle.putString("PostName",PostName);
                bundle.putString("HospName",HospName);
                bundle.putString("OrderId",OrderId);
                ca1.putExtras(bundle);
                mCon.startActivity(ca1);
            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        return convertView;
    }

    /**
     * Order card. Flag selects both the label and the detail screen, TrueAmt is formatted by
     * PriceUtil, and ProjectName fills the third line.
     */
    private View getCreateOrder(String userdata){
        View convertView= LayoutInflater.from(mCon).inflate(R.layout.layout_case_create_order, null, false);
        TextView case_name=(TextView)convertView.findViewById(R.id.case_name);
        TextView case_money=(TextView)convertView.findViewById(R.id.case_money);
        TextView case_illness=(TextView)convertView.findViewById(R.id.case_illness);
        TextView information_btn=(TextView)convertView.findViewById(R.id.information_btn);
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(userdata);
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObj = new JSONObject();
        }
        // userdata is expected to be JSON object text. If parsing fails, jsonObj is left empty.
        final int OrderId=jsonObj.optInt("OrderId");
        String ProjectName=jsonObj.optString("ProjectName");
        // optDouble returns NaN when TrueAmt is absent or not numeric. optInt returns 0 for a
        // missing OrderId or Flag.
        double TrueAmt=jsonObj.optDouble("TrueAmt");
        final int Flag=jsonObj.optInt("Flag");
        String FlagName="";
        // Flags 1 to 4 map to four service labels. Any other value, including 0 for a missing
        // Flag, leaves the label empty because the switch has no default.
        switch (Flag) {
            case 1:
                FlagName= "上门康复";
                break;
            case 2:
                FlagName= "上门护理";
                break;
            case 3:
                FlagName= "到院康复";
                break;
            case 4:
                FlagName= "到院护理";
                break;
        }
        case_name.setText(FlagName);
        case_money.setText("￥"+PriceUtil.price(TrueAmt));
        case_illness.setText(ProjectName);
        information_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flags 1 and 2 open the project order detail screen. Every other flag, including
                // 3, 4 and 0, opens the hospital order detail screen. Both screens receive the
                // order id under "orderId".
                if(Flag == 1 || Flag ==2){
                    Intent intent = new Intent(mCon, OrderDetailProjectActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("orderId", OrderId);
                    intent.putExtras(bundle);
                    mCon.startActivity(intent);
                }else{
                    Intent intent = new Intent(mCon, OrderDetailHospitalActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("orderId", OrderId);
                    intent.putExtras(bundle);
                    mCon.startActivity(intent);
                }
            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        return convertView;
    }

    /**
     * Revisit card. It shows the doctor, department, post and hospital names from the JSON, and
     * its button opens the revisit screen with that visit's id.
     */
    private View getVisitView(String userdata){
        View convertView= LayoutInflater.from(mCon).inflate(R.layout.layout_case_visit, null, false);
        TextView docName=(TextView)convertView.findViewById(R.id.docName);
        TextView depName=(TextView)convertView.findViewById(R.id.depName);
        TextView postName=(TextView)convertView.findViewById(R.id.postName);
        TextView hospitalName=(TextView)convertView.findViewById(R.id.hospitalName);
        TextView visit_btn=(TextView)convertView.findViewById(R.id.visit_btn);
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(userdata);
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObj = new JSONObject();
        }
        String TechName=jsonObj.optString("TechName");
        String PostName=jsonObj.optString("PostName");
        String DepName=jsonObj.optString("DepName");
        String HospitalName=jsonObj.optString("HospitalName");
        final int VisitId=jsonObj.optInt("VisitId");
        docName.setText(TechName);
        depName.setText(DepName);
        postName.setText(PostName);
        hospitalName.setText(HospitalName);
        visit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent revvIntent = new Intent(mCon, MessageReVisitActivity.class);
                Bundle bundle = new Bundle();
                // VisitType is fixed at 1 for revisits started from chat. VisitId is 0 when the
                // JSON lacks it.
                bundle.putInt("VisitType", 1);
                bundle.putInt("VisitId", VisitId);
                revvIntent.putExtras(bundle);
                mCon.startActivity(revvIntent);
            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        return convertView;
    }

    /**
     * Transfer card. It shows the new doctor's photo, name, post and department. Tapping its
     * button opens a chat with that doctor and closes the current screen.
     */
    private View getTransferView(String userdata){
        View convertView= LayoutInflater.from(mCon).inflate(R.layout.layout_case_transfer, null, false);
        RectangleImageView user_list_img=(RectangleImageView)convertView.findViewById(R.id.user_list_img);
        TextView name=(TextView)convertView.findViewById(R.id.name);
        TextView tv_doc_post=(TextView)convertView.findViewById(R.id.tv_doc_post);
        TextView depname=(TextView)convertView.findViewById(R.id.depname);
        TextView transfer_btn=(TextView)convertView.findViewById(R.id.transfer_btn);
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(userdata);
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObj = new JSONObject();
        }
        final long Timestamp=jsonObj.optLong("Timestamp",0);
        // The value is read from the "OTechCd" key but sent to ChattingActivity as the "TechCd"
        // extra.
        final int TechCd=jsonObj.optInt("OTechCd",0);
        final int TechId=jsonObj.optInt("TechId",0);
        final String OldDocName=jsonObj.optString("OldDocName");
        String PostName=jsonObj.optString("PostName");
        String DepName=jsonObj.optString("DepName");
        String DocPhoto=jsonObj.optString("DocPhoto");
        String TechName=jsonObj.optString("TechName");
        // The key is the decimal text of the numeric sum TechId + Timestamp, not the two joined as
        // text. For example, TechId 12 and Timestamp 1000 give the key "1012". A missing entry
        // reads as -1 and is set to 0 the first time the card renders.
        int SpfCount = SpfUtil.getInstance(mCon).get(String.valueOf(TechId + Timestamp), -1);
        if (SpfCount==-1) {
            SpfUtil.getInstance(mCon).put(String.valueOf( TechId + Timestamp), 0);
        }
        name.setText(TechName);
        tv_doc_post.setText(PostName);
        depname.setText(DepName);
        ImageLoader.getInstance().displayImage(DocPhoto,user_list_img, getDisplayImageOptions(R.drawable.doctor_icon));
        // The flag is read under a key built from Timestamp + TechId, which is the same sum as the
        // key written during render. At 0, OldDocName is added and the flag is set to 1, so later
        // taps open the chat without it. If the card has never rendered, the flag is -1 and the
        // name is never added.
        transfer_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mCon, ChattingActivity.class);
                intent.putExtra("doctorId", TechId);
                intent.putExtra("TechCd", TechCd);
                int SpfCount = SpfUtil.getInstance(mCon).get(String.valueOf(Timestamp + TechId), -1);
                if (SpfCount ==0) {
                    intent.putExtra("OldDocName",OldDocName);
                    SpfUtil.getInstance(mCon).put(String.valueOf( Timestamp + TechId), 1);
                }
                // finish() is called on mCon cast to Activity, so the context given to
                // buildChattingData must be an Activity. Otherwise the cast throws
                // ClassCastException after the chat has already started.
                mCon.startActivity(intent);
                ((Activity) mCon).finish();
            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        return convertView;
    }

    /**
     * Doctor advice card. It fills the doctor's name, post, hospital, department and photo, and
     * the photo uses the app-wide head image options.
     */
    private View getAdviceView(String userdata){
        View convertView= LayoutInflater.from(mCon).inflate(R.layout.layout_doc_advice, null, false);
        RectangleImageView add_doctor_pic_img=(RectangleImageView)convertView.findViewById(R.id.advice_head);
        TextView advice_name=(TextView)convertView.findViewById(R.id.advice_name);
        TextView advice_post=(TextView)convertView.findViewById(R.id.advice_post);
        TextView advice_address=(TextView)convertView.findViewById(R.id.advice_address);
        TextView advice_illness=(TextView)convertView.findViewById(R.id.advice_illness);
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(userdata);
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObj = new JSONObject();
        }
        final String UploadId=jsonObj.optString("UploadId");
        final String FullName=jsonObj.optString("FullName");
        String PostName=jsonObj.optString("PostName");
        String HospName=jsonObj.optString("HospName");
        String DeptName=jsonObj.optString("DeptName");
        String PhotoPath=jsonObj.optString("PhotoPath");
        advice_name.setText(FullName);
        advice_post.setText(PostName);
        advice_address.setText(HospName);
        advice_illness.setText(DeptName);
        ImageLoader.getInstance().displayImage(PhotoPath, add_doctor_pic_img, App.imageOptionsHead);
        // Tapping opens the advice detail screen by id. UploadId must be decimal integer text, or
        // Integer.parseInt throws NumberFormatException during the tap, and a missing key gives an
        // empty string that fails this way.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent itMessage = new Intent(mCon, DoctorAdviceDetailActivity.class);
                Bundle b = new Bundle();
                b.putInt("ID", Integer.parseInt(UploadId));
                itMessage.putExtras(b);
                mCon.startActivity(itMessage);
            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        return convertView;
    }

    /**
     * 取消通话
     */
    private View getVedioRefuseView(String userdata, ECVoIPCallManager.CallType callType){
        // The userdata argument is not read. Only the call type matters, and it sets the icon to
        // the video or the voice drawable.
        StringBuilder stringBuilder=new StringBuilder();
        View convertView= LayoutInflater.from(mCon).inflate(R.layout.layout_vedio_end, null, false);
        convertView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
        TextView time_text=(TextView)convertView.findViewById(R.id.time);
        ImageView icon=(ImageView)convertView.findViewById(R.id.icon);
        TextView overtime_text=(TextView)convertView.findViewById(R.id.overtime);
        TextView end_text=(TextView)convertView.findViewById(R.id.end_text);
        if (ECVoIPCallManager.CallType.VIDEO== callType) {
            icon.setImageResource(R.drawable.video_chat_me_icon);
        }else{
            icon.setImageResource(R.drawable.thsc_icon);
        }
        // The duration and remaining-time fields are hidden, so only the icon and the fixed
        // cancelled-call label are shown.
        time_text.setVisibility(View.GONE);
        overtime_text.setVisibility(View.GONE);
        end_text.setText("通话已取消");
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        return convertView;
    }

    /**
     * 医生不在线
     */
    private View getVedioOnLineView(String userdata, ECVoIPCallManager.CallType callType){
        // Like the refused-call card, this ignores userdata, hides both time fields and shows the
        // same cancelled-call label. Only the icon differs between video and voice.
        StringBuilder stringBuilder=new StringBuilder();
        View convertView= LayoutInflater.from(mCon).inflate(R.layout.layout_vedio_end, null, false);
        convertView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
        TextView time_text=(TextView)convertView.findViewById(R.id.time);
        ImageView icon=(ImageView)convertView.findViewById(R.id.icon);
        TextView overtime_text=(TextView)convertView.findViewById(R.id.overtime);
        TextView end_text=(TextView)convertView.findViewById(R.id.end_text);
        if (ECVoIPCallManager.CallType.VIDEO== callType) {
            icon.setImageResource(R.drawable.video_chat_me_icon);
        }else{
            icon.setImageResource(R.drawable.thsc_icon);
        }
        time_text.setVisibility(View.GONE);
        overtime_text.setVisibility(View.GONE);
        end_text.setText("通话已取消");
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        return convertView;
    }

    /**
     * 重拨
     */
    private View getVedioNoView(String userdata,final ECVoIPCallManager.CallType callType){
        // Missed-call card. The whole card is tappable, and its label starts with the word for
        // video or voice, depending on the call type.
        StringBuilder stringBuilder=new StringBuilder();
        View convertView= LayoutInflater.from(mCon).inflate(R.layout.layout_vedio_end, null, false);
        convertView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
        TextView time_text=(TextView)convertView.findViewById(R.id.time);
        ImageView icon=(ImageView)convertView.findViewById(R.id.icon);
        TextView overtime_text=(TextView)convertView.findViewById(R.id.overtime);
        TextView end_text=(TextView)convertView.findViewById(R.id.end_text);
        time_text.setVisibility(View.GONE);
        overtime_text.setVisibility(View.GONE);
        String ct="";
        if (ECVoIPCallManager.CallType.VIDEO== callType) {
            ct="视频";
             icon.setImageResource(R.drawable.video_chat_me_icon);
        }else{
            icon.setImageResource(R.drawable.thsc_icon);
            ct="语音";
        }
        end_text.setText(ct+"通话已取消，点击回拨");
        // The tap does not dial directly. It sends a broadcast through the application context
        // with action "TRUNK_IM_CALL_BACK" and the call type under "com.ccp.phone.call_type", and
        // any receiver registered for that action does the call-back.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ii = new Intent();
                ii.setAction("TRUNK_IM_CALL_BACK");
                ii.putExtra("com.ccp.phone.call_type",callType);
                App.getInstance().getApplicationContext().sendBroadcast(ii);
            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        return convertView;
    }

    /**
     * 通话结束
     */
    private View getVedioEndView(String userdata, ECVoIPCallManager.CallType callType){
        // Ended-call card. Time is shown as minutes and seconds, each zero-padded to two digits,
        // and the overtime field shows remaining or overrun time depending on ReceiveState. A null
        // userdata is read as "{}", and missing numbers read as 0.
        StringBuilder stringBuilder = new StringBuilder();
        View convertView= LayoutInflater.from(mCon).inflate(R.layout.layout_vedio_end, null, false);
        convertView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
        TextView time_text=(TextView)convertView.findViewById(R.id.time);
        ImageView icon=(ImageView)convertView.findViewById(R.id.icon);
        TextView overtime_text=(TextView)convertView.findViewById(R.id.overtime);
        if (ECVoIPCallManager.CallType.VIDEO== callType) {
            icon.setImageResource(R.drawable.video_chat_me_icon);
        }else{
            icon.setImageResource(R.drawable.thsc_icon);
        }
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(userdata == null ? "{}" : userdata);
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObj = new JSONObject();
        }
        final int time=jsonObj.optInt("Time");
        int pay_state=jsonObj.optInt("ReceiveState");
        int OverTime=jsonObj.optInt("AllTime");
        if (pay_state==5) {
            // Minutes are not capped at 59 or padded beyond two digits. For example, Time 125
            // gives "02:05", and Time 6000 gives "100:00".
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
            // Remaining time is AllTime minus Time rounded down to whole minutes. For example,
            // AllTime 600 and Time 125 give 600 - 120 = 480, which shows as 8 minutes left.
            // AllTime 150 with the same Time gives 30, which is under a minute and so shows as 30
            // seconds. A result of zero or less hides the field.
            long t = OverTime - (time - time % 60);
            if(t<=0){
                overtime_text.setVisibility(View.GONE);
            }else{
                // The comma separator is added to the duration text only when the remaining-time
                // field is shown next to it.
                stringBuilder.append("，");
                overtime_text.setVisibility(View.VISIBLE);
                if(t/60>0){
                    overtime_text.setText("还剩"+t/ 60+"分钟");
                }else{
                    overtime_text.setText("还剩"+t%60+"秒");
                }
            }
            time_text.setText(stringBuilder.toString());
        }else{
            // For any other ReceiveState, the call counts as overrun once Time exceeds AllTime
            // minus 120. For example, AllTime 600 gives a threshold of 480.
            OverTime=OverTime-120;
            // The -120 check covers an AllTime of 0, usually because the key is missing. Without
            // it, that would make the threshold -120 and mark every call as overrun.
            if(time>OverTime&&OverTime!=-120){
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
                // The overrun is measured past the reduced threshold. For example, AllTime 600 and
                // Time 545 give 545 - 480 = 65, shown as 1 minute. Time 500 gives 20, shown as 20
                // seconds.
                long t=time-OverTime;
                if(t/60>0){
                    overtime_text.setText("超时"+t/ 60+"分钟");
                }else{
                    overtime_text.setText("超时"+t%60+"秒");
                }
            }else{
                // At or below the threshold, or when AllTime is missing, only the padded duration
                // is shown, with no separator.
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
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
        }
        return convertView;
    }

    /**
     * Electronic case card. Only its text view responds to taps, which open the case detail screen
     * with the case Id and eletype 1.
     */
    private View getElectronicCaseView(String userdata){
        View convertView= LayoutInflater.from(mCon).inflate(R.layout.layout_electronic_case, null, false);
        TextView text=(TextView)convertView.findViewById(R.id.text);
        convertView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(userdata);
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObj = new JSONObject();
        }
        // optInt yields 0 when Id is missing, or when userdata fails to parse and is replaced by
        // an empty object.
        final int id=jsonObj.optInt("Id");
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mCon, ElectronicDetailsActivity.class);
                Bundle bundle=new Bundle();
                bundle.putInt("Id",id);
                bundle.putInt("eletype",1);
                intent.putExtras(bundle);
                mCon.startActivity(intent);
            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        return convertView;
    }

    /**
     * Switches the holder between plain-text mode (true) and card mode (false). Every branch of
     * buildChattingData calls it before filling the holder, because recycled views keep the
     * previous mode.
     */
    private void showImage(DescriptionViewHolder holder,boolean isShow){
        if(isShow){
            holder.getDescLayoutView().setVisibility(View.GONE);
            holder.getFaceLayout().setVisibility(View.VISIBLE);
            holder.getMessageLayout().setVisibility(View.VISIBLE);
            holder.getDescTextView().setVisibility(View.VISIBLE);
        }else{
            holder.getDescLayoutView().setVisibility(View.VISIBLE);
            holder.getFaceLayout().setVisibility(View.GONE);
            holder.getMessageLayout().setVisibility(View.GONE);
            holder.getDescTextView().setVisibility(View.GONE);
            // Clearing here is what lets each card branch add exactly one child. The default
            // margins of 15dp on both sides set below are what card types without their own layout
            // params end up with.
            holder.getDescLayoutView().removeAllViews();
            LinearLayout.LayoutParams layout=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            layout.setMargins(ScreenUtil.Dp2Px(mCon,15),0,ScreenUtil.Dp2Px(mCon,15),0);
            holder.getDescLayoutView().setLayoutParams(layout);
        }
    }

    /**
     * One drawable serves as the loading, empty-URI and failure image. Results are cached in
     * memory and on disk, and IN_SAMPLE_INT decodes at a reduced size by an integer sampling
     * factor. The transfer card uses this with the doctor icon.
     */
    private DisplayImageOptions getDisplayImageOptions(int res){
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .showImageOnLoading(res)
                .showImageForEmptyUri(res)
                .showImageOnFail(res)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
    }
}
