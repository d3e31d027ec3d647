/*
 * Chat screen for one consultation with a doctor or customer service over the IM SDK. onArguments
 * copies the intent into fields, and onFragmentCreated wires the UI, connects the SDK when needed
 * and calls requestChatUser. Only when that response supplies a recipient account does onChatUser
 * open the stored conversation and send the content the intent brought. Every send path returns
 * early while mRecipients is empty, so nothing goes out before that response. Send reports and
 * incoming messages reach the open screen through the static fragment field, and a receiver
 * registered while resumed handles call-back requests, querying a charged order before dialing.
 */
package com.valnetix.guotaiyayi.ronglianyun;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.base.ConstansIntent;
import com.valnetix.guotaiyayi.base.ShareName;
import com.valnetix.guotaiyayi.beans.ChattingOrderBean;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.mybeans.ConsultBean;
import com.valnetix.guotaiyayi.ronglianyun.annotation.InitString;
import com.valnetix.guotaiyayi.ronglianyun.bean.ImgInfo;
import com.valnetix.guotaiyayi.ronglianyun.chatting.ChattingListAdapter;
import com.valnetix.guotaiyayi.ronglianyun.chatting.IMChattingHelper;
import com.valnetix.guotaiyayi.ronglianyun.manager.CCPAppManager;
import com.valnetix.guotaiyayi.ronglianyun.manager.ConversationSqlManager;
import com.valnetix.guotaiyayi.ronglianyun.manager.ImgInfoSqlManager;
import com.valnetix.guotaiyayi.ronglianyun.utils.DemoUtils;
import com.valnetix.guotaiyayi.ronglianyun.utils.ECPreferenceSettings;
import com.valnetix.guotaiyayi.ronglianyun.utils.ECPreferences;
import com.valnetix.guotaiyayi.ronglianyun.utils.FileAccessor;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.ronglianyun.view.SDKCoreHelper;
import com.valnetix.guotaiyayi.ronglianyun.voip.ECVoIPBaseActivity;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.SpfUtil;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

import java.io.InvalidClassException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天界面：与一位医生（或客服）的会话。
 * 先向服务器查询对方的容联云账号（平台客服 TechCd 20 查询客服信息，其余按 doctorId 和 TechCd 查询），
 * 再载入本地保存的该会话消息。发送文字和图片，每条消息显示发送状态；发送回执和收到的消息由 App 转来。
 * 参数（Intent）：doctorId、TechCd、RECEIVESTATE 订单状态、RECEIVEORDERID 咨询订单ID、PostName、DepartName；
 * content 和 imgs（图片路径的JSON数组）打开后即发送；OldDocName 为转接前的医生，打开后发送转接提示
 */
public class ChattingNewFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Request code for the system image picker; onActivityResult acts only on this code together
     * with RESULT_OK.
     */
    private static final int REQUEST_PICK_IMAGE = 1;

    /**
     * 特殊消息的文字标记，消息的附加数据携带详情
     */
    public static final String DoctorAdviceTxt = "gtyy consult doctoradvice ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    public static final String sickCaseAdviceTxt = "gtyy consult sickcase ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    public static final String DoctorInformationTxt = "gtyy consult doctorinformation ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    public static final String DoctorPrescriptionTxt = "gtyy consult doctorprescription ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    public static final String NickTxt = "gtyy consult nick ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    /**
     * 当前打开的聊天界面，没有时为 null
     */
    public static ChattingNewFragment fragment;
    /**
     * Static so getdoctorId can be read without an instance. It holds the id from the most
     * recently created chat's intent, or the server-assigned id for customer service.
     */
    private static int doctorId;

    @InjectView(R.id.chatting_history_lv)
    private ListView mListView;
    @InjectView(R.id.chatting_content_et)
    private EditText mEditText;
    @InjectView(R.id.chatting_send_btn)
    private Button mSendBtn;
    @InjectView(R.id.chatting_attach_btn)
    private Button mAttachBtn;
    @InjectView(R.id.chatting_title_tv)
    private TextView mTitle;
    @InjectView(R.id.chatting_back_tv)
    private TextView mBack;

    private ChattingListAdapter mChattingAdapter;
    /**
     * Consultation type from the intent; comparing it with ConstansIntent.kfTecd selects the
     * customer-service path.
     */
    private int TechCd;
    /**
     * Order status from RECEIVESTATE; the values 2 and 3 mark the charged calls handled in
     * mCallBackReceiver.
     */
    private int orderStatus;
    private int orderId;
    private String postName;
    private String departName;
    private String oldDocName;
    /**
     * Content from the intent waits here for the recipient account. sendPending sends it and then
     * nulls it, so it goes out at most once even if onChatUser runs again.
     */
    private String pendingContent;
    private List<String> pendingImgs;
    /**
     * 对方的容联云账号，即会话ID
     */
    private String mRecipients;
    private String doctorName;
    private String doctorPhoto;

    public static int getdoctorId() {
        return doctorId;
    }

    public ChattingListAdapter getChattingAdapter() {
        return mChattingAdapter;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getDoctorPhoto() {
        return doctorPhoto;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_chatting_new;
    }

    @Override
    protected void onArguments(Bundle savedInstanceState) {
        super.onArguments(savedInstanceState);
        Intent intent = getActivity().getIntent();
        // Missing extras default to 0 or null. A 0 doctorId is replaced only for customer service,
        // after the server replies.
        doctorId = intent.getIntExtra("doctorId", 0);
        TechCd = intent.getIntExtra("TechCd", 0);
        orderStatus = intent.getIntExtra("RECEIVESTATE", 0);
        orderId = intent.getIntExtra("RECEIVEORDERID", 0);
        postName = intent.getStringExtra("PostName");
        departName = intent.getStringExtra("DepartName");
        oldDocName = intent.getStringExtra("OldDocName");
        pendingContent = intent.getStringExtra("content");
        String imgs = intent.getStringExtra("imgs");
        // imgs is a JSON array string. It is parsed only when present, so otherwise pendingImgs
        // stays null and sendPending skips it.
        if (!TextUtils.isEmpty(imgs)) {
            pendingImgs = new Gson().fromJson(imgs, new TypeToken<List<String>>() {
            }.getType());
        }
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        // Published here so forwarded send reports and incoming messages reach this instance;
        // onDestroy clears it again.
        fragment = this;
        // The adapter must exist before requestChatUser, because onChatUser gives it the session
        // id.
        mChattingAdapter = new ChattingListAdapter(getActivity(), this);
        mListView.setAdapter(mChattingAdapter);
        mSendBtn.setOnClickListener(this);
        mAttachBtn.setOnClickListener(this);
        mBack.setOnClickListener(this);
        // 未连接时先连接，发送时才能取得SDK的消息管理
        ECDevice.ECConnectState state = SDKCoreHelper.getConnectState();
        // A null state is treated like a failed connection, so the SDK is also initialized when it
        // has never connected.
        if (state == null || state == ECDevice.ECConnectState.CONNECT_FAILED) {
            SDKCoreHelper.init(getActivity());
        }
        // 发送回执和收到的消息经 App 转到本界面
        App.getInstance().initnMessageReportCallback();
        // Uses the intent's doctorId for now; for customer service it is set again once the server
        // supplies the id.
        IMChattingHelper.getInstance().setData(TechCd, doctorId);
        requestChatUser();
    }

    /**
     * 查询对方的账号、名称和头像
     */
    private void requestChatUser() {
        // One handler serves both endpoints. A non-OK status only shows the server message and
        // leaves mRecipients empty, so sending stays off.
        ApiResponHandler handler = new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {
                JSONObject meta = response.getJSONObject("Meta");
                if (meta.getInt("Status") == ApiStatusCode.OK) {
                    ConsultBean bean = new Gson().fromJson(response.getJSONObject("Response").toString(),
                            ConsultBean.class);
                    if (TechCd == ConstansIntent.kfTecd) {
                        // 客服的ID由服务器分配
                        doctorId = bean.Id;
                        IMChattingHelper.getInstance().setData(TechCd, doctorId);
                    }
                    onChatUser(bean);
                } else {
                    ToastUtil.show(meta.getString("Message"));
                }
            }
        };
        ApiService.getInstance();
        // Customer service is looked up without a doctor id; every other type is looked up by
        // doctorId and TechCd.
        if (TechCd == ConstansIntent.kfTecd) {
            ApiService.service.GetCsInfo(HeaderUtil.getHeader(getActivity(), App.getInstance().getLoginUser()),
                    handler);
        } else {
            ApiService.service.GetChatUserDetail(HeaderUtil.getHeader(getActivity(),
                    App.getInstance().getLoginUser()), doctorId, TechCd, handler);
        }
    }

    private void onChatUser(ConsultBean bean) {
        mRecipients = bean.getVoipAccount();
        doctorName = bean.getName();
        doctorPhoto = bean.getPhotoPath();
        // The title is set even when the account is missing, so the name still shows on a screen
        // that cannot send.
        mTitle.setText(doctorName);
        if (TextUtils.isEmpty(mRecipients)) {
            ToastUtil.show("对方暂时无法咨询");
            return;
        }
        // The steps run in order: mark the contact as open, point the adapter at the conversation,
        // clear unread, then send what the intent brought, so pending messages land in the
        // conversation being shown.
        saveChattingContactId(mRecipients);
        mChattingAdapter.setSessionId(mRecipients);
        clearUnread();
        sendPending();
    }

    /**
     * 打开时带来的内容：转接提示、文字、图片，只发送一次
     */
    private void sendPending() {
        if (!TextUtils.isEmpty(oldDocName)) {
            // The transfer notice goes first, with the TransferShow marker as its text and the
            // InitString result as its user data, so it comes before the user's own content.
            handleSendTextMessage(ConstansIntent.TransferShow.TransferShow, InitString.getInstance().initTransferShowString(TechCd,
                    oldDocName, doctorName, postName, departName));
            oldDocName = null;
        }
        if (!TextUtils.isEmpty(pendingContent)) {
            handleSendTextMessage(pendingContent, getUserData());
            pendingContent = null;
        }
        if (pendingImgs != null) {
            // Images are sent in array order, and handleSendImageMessage skips with a toast any
            // one it cannot process.
            for (String path : pendingImgs) {
                handleSendImageMessage(path);
            }
            pendingImgs = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chatting_send_btn:
                // Input is trimmed and blank input sends nothing; the field is cleared only after
                // a send call.
                String text = mEditText.getText().toString().trim();
                if (!TextUtils.isEmpty(text)) {
                    handleSendTextMessage(text, getUserData());
                    mEditText.setText("");
                }
                break;
            case R.id.chatting_attach_btn:
                // Opens the system picker for any image type; the pick comes back through
                // onActivityResult under REQUEST_PICK_IMAGE.
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_PICK_IMAGE);
                break;
            case R.id.chatting_back_tv:
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == Activity.RESULT_OK) {
            // Resolves the picked image to a local path using FileAccessor.IMESSAGE_IMAGE; an
            // empty path means there is nothing to send.
            String path = DemoUtils.resolvePhotoFromIntent(getActivity(), data, FileAccessor.IMESSAGE_IMAGE);
            if (!TextUtils.isEmpty(path)) {
                handleSendImageMessage(path);
            }
        }
    }

    /**
     * 普通消息的附加数据：咨询类型和时间
     */
    private String getUserData() {
        JSONObject obj = new JSONObject();
        try {
            // If a put fails, the exception is only printed and the possibly incomplete object is
            // still returned.
            obj.put(ConstansIntent.TechCd, TechCd);
            // Local wall-clock milliseconds, which serverTimeUserData shifts before the message is
            // sent.
            obj.put(ConstansIntent.Timestamp, System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * 发送文字消息，附加数据的时间按服务器时间差校正
     */
    private void handleSendTextMessage(CharSequence text, String userdata) {
        if (TextUtils.isEmpty(mRecipients)) {
            return;
        }
        ECMessage msg = ECMessage.createECMessage(ECMessage.Type.TXT);
        msg.setTo(mRecipients);
        msg.setUserData(serverTimeUserData(userdata));
        msg.setBody(new ECTextMessageBody(text.toString()));
        // The row id returned by sendECMessage becomes the message id, and notifyChange then
        // refreshes the adapter.
        long rowId = IMChattingHelper.sendECMessage(msg);
        msg.setId(rowId);
        mChattingAdapter.notifyChange();
    }

    /**
     * 发送图片消息：先生成缩略图，图片无法读取时提示
     */
    private void handleSendImageMessage(String path) {
        if (TextUtils.isEmpty(mRecipients)) {
            return;
        }
        // The image record is created before the message. A null result means the file could not
        // be processed, and nothing is sent.
        ImgInfo imgInfo = ImgInfoSqlManager.getInstance().createImgInfo(path);
        if (imgInfo == null) {
            ToastUtil.show("此类图片不支持");
            return;
        }
        ECMessage msg = ECMessage.createECMessage(ECMessage.Type.IMAGE);
        msg.setTo(mRecipients);
        msg.setUserData(serverTimeUserData(getUserData()));
        ECImageMessageBody body = new ECImageMessageBody();
        body.setFileName(FileAccessor.getFileName(path));
        body.setLocalUrl(path);
        msg.setBody(body);
        IMChattingHelper.sendImageMessage(imgInfo, msg);
        // The image record is stored after the send call.
        ImgInfoSqlManager.getInstance().insertImageInfo(imgInfo);
        mChattingAdapter.notifyChange();
    }

    /**
     * 重发发送失败的消息
     */
    public void resendMessage(ECMessage msg) {
        // Resends through the helper and refreshes the list so the message's status is redrawn.
        IMChattingHelper.reSendECMessage(msg, getActivity());
        mChattingAdapter.notifyChange();
    }

    private static String serverTimeUserData(String userdata) {
        try {
            JSONObject obj = new JSONObject(userdata);
            // Shifts the timestamp by App.differenceTime: a local 1,000,000 ms with a difference
            // of 3,000 becomes 997,000. If parsing fails or Timestamp is missing, a JSONException
            // is thrown and the text is returned unchanged.
            obj.put(ConstansIntent.Timestamp, obj.getLong(ConstansIntent.Timestamp) - App.differenceTime);
            return obj.toString();
        } catch (JSONException e) {
            return userdata;
        }
    }

    /**
     * 发送回执（App 转来）：本会话的消息更新显示
     */
    public void onMessageReport(ECError error, ECMessage message) {
        // Reports are matched by session id. Reports for other conversations, or those arriving
        // before the recipient is known, are ignored.
        if (message != null && mRecipients != null && mRecipients.equals(message.getSessionId())) {
            mChattingAdapter.notifyChange();
        }
    }

    /**
     * 收到消息（App 转来）：本会话的消息显示出来并清除未读
     */
    public void onPushMessage(String sessionId, List<ECMessage> msgs) {
        // The list is refreshed as a whole rather than appended to, so msgs itself is not read
        // here.
        if (mRecipients != null && mRecipients.equals(sessionId)) {
            mChattingAdapter.notifyChange();
            clearUnread();
        }
    }

    private void clearUnread() {
        // Sets this conversation's stored unread count to 0 and broadcasts the update action so
        // receivers of that action can refresh their counts.
        ConversationSqlManager.updateUnreadForBySessionId(mRecipients, 0);
        Intent intent = new Intent();
        intent.setAction("com.valnetix.guotaiyayi.broadcast.OnUpdateMsgUnreadCounts");
        App.getInstance().getApplicationContext().sendBroadcast(intent);
    }

    /**
     * 记录正在聊天的联系人，与其的消息不再通知
     */
    private void saveChattingContactId(String contactId) {
        try {
            ECPreferences.savePreference(ECPreferenceSettings.SETTING_CHATTING_CONTACTID, contactId, true);
        } catch (InvalidClassException e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击“通话已取消，点击回拨”：回拨对方。家庭医生的视频、电话咨询（RECEIVESTATE 2、3）计时收费，
     * 通话界面从 ShareName.OrderBean 读取该咨询订单：先查询订单状态（GetOrderStatus，含已付的通话秒数）再拨打
     */
    private final BroadcastReceiver mCallBackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            // With no recipient there is no one to call back, so the broadcast is ignored.
            if (TextUtils.isEmpty(mRecipients)) {
                return;
            }
            final ECVoIPCallManager.CallType callType = (ECVoIPCallManager.CallType) intent.getSerializableExtra(
                    ECVoIPBaseActivity.EXTRA_CALL_TYPE);
            // Other statuses dial at once with the charging flag false; charged statuses dial only
            // after a successful order query.
            boolean ifCharge = orderStatus == 2 || orderStatus == 3;
            if (!ifCharge) {
                CCPAppManager.callVoIPAction(context, callType, doctorName, doctorPhoto, TechCd, mRecipients, false,
                        false, doctorId);
                return;
            }
            ApiService.getInstance();
            ApiService.service.GetOrderStatus(HeaderUtil.getHeader(context, App.getInstance().getLoginUser()), orderId,
                    new ApiResponHandler() {
                        @Override
                        public void onData(JSONObject response) throws JSONException {
                            JSONObject meta = response.getJSONObject("Meta");
                            // A non-OK status shows the message, and no call is placed.
                            if (meta.getInt("Status") != ApiStatusCode.OK) {
                                ToastUtil.show(meta.getString("Message"));
                                return;
                            }
                            ChattingOrderBean order = new Gson().fromJson(response.getJSONObject("Response").toString(),
                                    ChattingOrderBean.class);
                            // The recipient account is attached to the order before it is saved,
                            // and the save happens before the call starts.
                            order.mRecipients = mRecipients;
                            SpfUtil.getInstance(context).put(ShareName.OrderBean, new Gson().toJson(order));
                            CCPAppManager.callVoIPAction(context, callType, doctorName, doctorPhoto, TechCd,
                                    mRecipients, false, true, doctorId);
                        }
                    });
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Restores the open-chat contact that onPause cleared, once the recipient is known.
        if (mRecipients != null) {
            saveChattingContactId(mRecipients);
        }
        // The overload that takes an export flag exists only from TIRAMISU on, so older versions
        // use the two-argument form. The receiver is registered in every onResume and removed in
        // every onPause, which keeps the two calls paired.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(mCallBackReceiver, new IntentFilter("TRUNK_IM_CALL_BACK"),
                    Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(mCallBackReceiver, new IntentFilter("TRUNK_IM_CALL_BACK"));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the open-chat contact while the screen is not visible, so this contact no longer
        // counts as the one being chatted with.
        saveChattingContactId("");
        getActivity().unregisterReceiver(mCallBackReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared only when it still points to this instance, so a newer chat screen that has
        // already replaced it is left alone.
        if (fragment == this) {
            fragment = null;
        }
        if (mChattingAdapter != null) {
            // Closes the adapter's cursor; the null check covers destruction before
            // onFragmentCreated ran.
            mChattingAdapter.closeCursor();
        }
    }
}
