/*
 * Singleton that connects the SDK chat manager with the local message database, the app's backend
 * API and Qiniu cloud storage. Outgoing messages are sent through one shared send listener and
 * stored locally. When the SDK reports completion, the status is saved and passed to the
 * registered OnMessageReportCallback; its onMessageReport uploads any image or voice file through
 * a fetched Qiniu token and then records the message on the backend. Incoming live, offline and
 * desk messages all pass through postReceiveMessage, which stores them and starts media downloads.
 * Those downloads are tracked in the static syncMessage map and retried, and a successful download
 * updates the stored message and pushes it to the callback. Call setOnMessageReportCallback and
 * setData (or setOneData for a single message) before sending, so that reports carry the right
 * techCd and doctorId.
 */
package com.valnetix.guotaiyayi.ronglianyun.chatting;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.mybeans.VideoInformationBean;
import com.valnetix.guotaiyayi.mybeans.VoiceInformationBean;
import com.valnetix.guotaiyayi.ronglianyun.ChattingNewFragment;
import com.valnetix.guotaiyayi.ronglianyun.bean.ImgInfo;
import com.valnetix.guotaiyayi.ronglianyun.manager.CCPAppManager;
import com.valnetix.guotaiyayi.ronglianyun.manager.ConversationSqlManager;
import com.valnetix.guotaiyayi.ronglianyun.manager.GroupSqlManager;
import com.valnetix.guotaiyayi.ronglianyun.manager.IMessageSqlManager;
import com.valnetix.guotaiyayi.ronglianyun.manager.ImgInfoSqlManager;
import com.valnetix.guotaiyayi.ronglianyun.utils.ClientUser;
import com.valnetix.guotaiyayi.ronglianyun.utils.ComparatorECMessage;
import com.valnetix.guotaiyayi.ronglianyun.utils.DateUtil;
import com.valnetix.guotaiyayi.ronglianyun.utils.DemoUtils;
import com.valnetix.guotaiyayi.ronglianyun.utils.ECPreferenceSettings;
import com.valnetix.guotaiyayi.ronglianyun.utils.ECPreferences;
import com.valnetix.guotaiyayi.ronglianyun.utils.FileAccessor;
import com.valnetix.guotaiyayi.ronglianyun.utils.LogUtil;
import com.valnetix.guotaiyayi.ronglianyun.view.SDKCoreHelper;
import com.valnetix.guotaiyayi.ronglianyun.voip.VoIPCallHelper;
import com.valnetix.guotaiyayi.utils.DateTimeUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.SpfUtil;
import com.valnetix.guotaiyayi.utils.VideoViewUtil;
import com.valnetix.guotaiyayi.utils.VoiceViewUtil;
import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.OnChatReceiveListener;
import com.yuntongxun.ecsdk.PersonInfo;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.ecsdk.im.ECMessageNotify;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.im.ECVoiceMessageBody;
import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;

import java.io.File;
import java.io.IOException;
import java.io.InvalidClassException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天相关辅助类,监听客户端发送消息的回执,对应发送消息的内容.
 * 监听接收到的消息,进行存储并刷新对应的(群组,联系人,或私聊)会话信息
 * 
 */
public class IMChattingHelper implements OnChatReceiveListener  , ECChatManager.OnDownloadMessageListener{

    /**
     * 群组讨论组标记
     */
    public static final String GROUP_PRIVATE_TAG = "@priategroup.com";
    
    /**
     * Broadcast action sent once an offline sync finishes, after every message in the batch has
     * been stored.
     */
    public static final String INTENT_ACTION_SYNC_MESSAGE = "com.yuntongxun.ecdemo_sync_message";
    
    private static final String TAG = "ECSDK_Demo.IMChattingHelper";
    
    /**
     * Receives both send reports and pushed messages; while it is null, reports and pushes are
     * silently dropped.
     */
    private OnMessageReportCallback mOnMessageReportCallback;
    private boolean isSyncOffline = false;
    /**
     * Set by the first offline batch and reset when offline sync completes; at completion it gates
     * the notification for the last offline message.
     */
    private boolean isFirstSync = false;
    /**
     * Server-side profile version reported by the SDK; getPersonInfo fetches the profile only when
     * the local version is lower than this.
     */
    public int mServicePersonVersion = 0;
    /**
     * Offline count reported by the SDK; a positive value is required before the last offline
     * message is notified.
     */
    private int mHistoryMsgCount = 0;
    private ECChatManager mChatManager = null;
    private ChatManagerListener mListener = null;
    /**
     * Last message of the most recent offline batch, kept for onReceiveOfflineMessageCompletion
     * and cleared there.
     */
    private ECMessage mOfflineMsg = null;
    /**
     * Pending media downloads keyed by SDK message id. An entry is removed when its download
     * succeeds, and also on failure unless a retry re-adds it. The map is static and outlives any
     * one instance until destroy clears it.
     */
    private static HashMap<String, SyncMsgEntry> syncMessage = new HashMap<String, SyncMsgEntry>();
    private static IMChattingHelper sInstance = null;

    /**
     * Default techCd and doctorId attached to every send report unless the one-shot values from
     * setOneData match the message.
     */
    private int techCd;
    private int doctorId;
    private int oneTechCh;
    /**
     * One-shot override for a single message, identified by its UserData string, consumed by
     * onMessageReportMy.
     */
    private int oneDoctorId;
    private VideoInformationBean videoBean;
    private VoiceInformationBean voiceBean;
    /**
     * 是否发送单条消息，若的话；发送成功后提示修改
     */
    private boolean OneDataFlag = false;
    private String oneUserData;

    /**
     * Fetches the chat manager once at construction; checkChatManager refreshes it before each
     * send, because the SDK may have been reinitialised since.
     */
    private IMChattingHelper() {
        mChatManager = SDKCoreHelper.getECChatManager();
        mListener = new ChatManagerListener();
    }

    /**
     * Created lazily on first use; destroy sets it back to null, so the next call builds a fresh
     * helper with a new chat manager and listener.
     */
    public static IMChattingHelper getInstance() {

        if (sInstance == null) {
            sInstance = new IMChattingHelper();
        }
        return sInstance;
    }
    private void checkChatManager (){
        mChatManager = SDKCoreHelper.getECChatManager();
    }

    /**
     * 发送即时消息,文本消息,其它类型文本消息统一封装为文件
     * 
     * @param msg
     *            {@link ECMessage}
     * @return
     */
    public static long sendECMessage(ECMessage msg) {

        // Refreshes the chat manager first, so a reinitialised SDK is picked up.
        getInstance().checkChatManager();
        String userdata=msg.getUserData();
        if(getInstance().mChatManager != null) {
            getInstance().mChatManager.sendMessage(msg,
                    getInstance().mListener);

            // File and video bodies are cast here, but nothing is done with them, so every type
            // follows the same path.
            if (msg.getType() == ECMessage.Type.FILE || msg.getType() == ECMessage.Type.VIDEO) {
                try {
                    ECFileMessageBody msgBody = (ECFileMessageBody) msg.getBody();
                    if (msgBody != null) {

                    }
                } catch (Exception e) {
                }
            }
        }else{

            // Without a chat manager nothing is sent, but the message is still stored below, now
            // with FAILED status, so it can be resent later.
            msg.setMsgStatus(ECMessage.MessageStatus.FAILED);

        }

        // The sender's "Timestamp" in UserData overrides the message time, and optLong gives 0
        // when the key is missing. If the UserData is not valid JSON, a JSONException leaves the
        // SDK time unchanged.
        try
        {
            JSONObject jsonObj = new JSONObject(userdata);
            msg.setMsgTime(jsonObj.optLong("Timestamp"));
        } catch (JSONException e)
        {
            e.printStackTrace();
        }

        // Stored as an outgoing message with unified_status 1. The returned value from the message
        // table is the method's result.
        return IMessageSqlManager.insertIMessage(msg, ECMessage.Direction.SEND
                .ordinal(), true,1,0);
    }

    /**
     * Drops pending download bookkeeping and forgets the singleton, so later calls start from a
     * new instance.
     */
    public void destroy() {
        if (syncMessage != null) {
            syncMessage.clear();
        }
        mListener = null;
        mChatManager = null;
        isFirstSync = false;
        sInstance = null;
    }

    /**
     * 重发消息
     * 
     * @param msg
     * @return
     */
    public static long reSendECMessage(ECMessage msg,Context mcon) {
        getInstance().checkChatManager();
        String userdata=msg.getUserData();
        // A null state or CONNECT_FAILED triggers SDK initialisation with the given context before
        // the resend is attempted.
        ECDevice.ECConnectState curState = SDKCoreHelper.getConnectState();
        if(curState == null || curState == ECDevice.ECConnectState.CONNECT_FAILED){
            SDKCoreHelper.init(mcon);
        }
        if(getInstance().mChatManager != null) {
            msg.getMsgId();
            getInstance().mChatManager.sendMessage(msg,
                    getInstance().mListener);
            try
            {
                JSONObject jsonObj = new JSONObject(userdata);
                msg.setMsgTime(jsonObj.optLong("Timestamp"));
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
            // The message keeps its existing local row id, and that row is updated in place
            // instead of a new one being inserted.
            return IMessageSqlManager.changeResendMsg(msg.getId(), msg);
        }
        // Returned only when no chat manager is available; the row is then left untouched.
        return -1;
    }

    /**
     * 发送图片
     * @param imgInfo
     * @param msg
     * @return
     */
    public static long sendImageMessage(ImgInfo imgInfo, ECMessage msg) {
        // Uses the chat manager already held by the singleton; unlike the other send methods, this
        // one does not refresh it first.
        String userdata=msg.getUserData();
        if(getInstance().mChatManager != null) {
            getInstance().mChatManager.sendMessage(msg,
                    getInstance().mListener);
            // Links the image record to the SDK message id assigned by sendMessage, so later
            // thumbnail lookups can find it.
            imgInfo.setMsglocalid(msg.getMsgId());
            try
            {
                JSONObject jsonObj = new JSONObject(userdata);
                msg.setMsgTime(jsonObj.optLong("Timestamp"));
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
            IMessageSqlManager.insertIMessage(msg, ECMessage.Direction.SEND
                    .ordinal(), false,1,0);
        }
        // Returns -1 in every case, whether or not the message was stored.
        return -1;
    }

    /**
     * 获取个人信息
     */
    public void getPersonInfo() {
        LogUtil.d(TAG,"[getPersonInfo] currentVersion :");
        final ClientUser clientUser = CCPAppManager.getClientUser();
        if(clientUser != null) {

            LogUtil.d(TAG,"[getPersonInfo] currentVersion :"+clientUser.getpVersion()+" ,ServerVersion: "+mServicePersonVersion);
            // Example: a local version of 3 and a server version of 5 trigger a fetch, while equal
            // versions skip the network call.
            if(clientUser.getpVersion() < mServicePersonVersion) {
                SDKCoreHelper.getECChatManager().getPersonInfo(
                        new ECChatManager.OnGetPersonInfoListener() {

                            @Override
                            public void onGetPersonInfoComplete(ECError e, PersonInfo p) {
                                if(e.errorCode == 200 && p != null) {
                                    clientUser.setpVersion(p.getVersion());
                                    // The SDK sex enum is stored as ordinal plus one, so the first
                                    // enum constant is saved as 1.
                                    clientUser.setSex(p.getSex().ordinal() + 1);
                                    clientUser.setUserName(p.getNickName());
                                    clientUser.setSignature(p.getSign());
                                    if(!TextUtils.isEmpty(p.getBirth())) {
                                        clientUser.setBirth(DateUtil.getActiveTimelong(p.getBirth()));
                                    }
                                    String cu = clientUser.toString();
                                    LogUtil.d(TAG,"[getPersonInfo -result] ClientUser :"+cu);
                                    try {
                                        // Persists the updated user as its string form, so the
                                        // refreshed profile survives restarts.
                                        ECPreferences.savePreference(ECPreferenceSettings.SETTINGS_REGIST_AUTO, cu, true);
                                    } catch (InvalidClassException e1) {
                                        e1.printStackTrace();
                                    }
                                }
                            }
                        });
            }
        }
    }

    /**
     * Only one callback is held; a new registration replaces the previous one.
     */
    public static void setOnMessageReportCallback(OnMessageReportCallback l) {
        getInstance().mOnMessageReportCallback = l;
    }

    /**
     * 接收到新消息
     * 
     * @param msg 接收到的消息
     */
    @Override
    public void OnReceivedMessage(ECMessage msg) {
        LogUtil.d(TAG,"[OnReceivedMessage] show notice true");
        if(msg != null) {
            // Live messages request a notification and are stored with unified_status 1.
            postReceiveMessage(msg,true, 1);
        }
    }

    @Override
    public void onReceiveMessageNotify(ECMessageNotify ecMessageNotify) {

    }

    /**
     * Shared send listener for sendECMessage, reSendECMessage and sendImageMessage; it turns SDK
     * completions into database updates and callback reports.
     */
    private class ChatManagerListener implements ECChatManager.OnSendMessageListener {

        @Override
        public void onSendMessageComplete(ECError error, ECMessage message) {
            if(message != null && message!=null){
                // Only voice messages play a sound when sending completes.
                if (message.getType() == ECMessage.Type.VOICE) { // 语音，发送消息提示音
                    try {
                        DemoUtils.playNotifycationMusic(CCPAppManager.getContext(),
                                "sound/voice_message_sent.mp3");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Saves the SDK's final status first, so the UI refreshed by notifyMsgChanged
                // shows the result.
                IMessageSqlManager.setIMessageSendStatus(message.getMsgId(),
                        message.getMsgStatus().ordinal());
                IMessageSqlManager.notifyMsgChanged(message.getSessionId());
                // Hands on the SDK error, so a 200 result can start the upload and backend record
                // in onMessageReport.
                onMessageReportMy(error, message);//发送完刷新界面
            }

        }

        @Override
        public void onProgress(String msgId, int total, int progress) {
            LogUtil.d(TAG,"[IMChattingHelper - onProgress] msgId："+msgId+" ,total："+total+" ,progress:"+progress);
        }
    }
    
    /**
     * Live messages arrive with unified_status 1 and offline ones with 0. The UserData "Timestamp"
     * replaces the message time and becomes 0 when the key or the UserData is absent. Images are stored without a
     * download. Voice and file bodies get a fresh local path and a media download. Text is first
     * checked against the call-end markers.
     */
    private synchronized void postReceiveMessage(ECMessage msg,boolean showNotice,int unified_status) {
        LogUtil.e(TAG, msg.getUserData()+"user"+msg.getBody());
        String userdata=msg.getUserData();
        try
        {
            JSONObject jsonObj = new JSONObject(userdata == null ? "{}" : userdata);
            msg.setMsgTime(jsonObj.optLong("Timestamp"));
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        if (msg.getType() != ECMessage.Type.TXT)
        {
            boolean thumbnail = false;
        	// Every non-text type is treated as a file body; voice and image bodies are subclasses
        	// that are cast further below.
        	ECFileMessageBody body = (ECFileMessageBody) msg.getBody();
            FileAccessor.initFileAccess();

            if (!TextUtils.isEmpty(body.getRemoteUrl()))
            {
                // The extension comes from the remote URL and is reused for generic file names;
                // for example, a remote name ending in ".pdf" gives a local ".pdf" file.
                String fileExt = DemoUtils.getExtensionName(body.getRemoteUrl());

                if(msg.getType() == ECMessage.Type.VOICE) {
                    ECVoiceMessageBody voiceBody = (ECVoiceMessageBody) body;
                    // Duration comes from the sender's UserData "Duration" and is 0 when the key
                    // is absent.
                    voiceBody.setDuration(getDuration(msg.getUserData()));
                    // The local name is the md5 of the current millisecond time plus ".amr", which
                    // gives each download its own file in the voice folder.
                    voiceBody.setLocalUrl(
                            new File(FileAccessor.getVoicePathName(),
                                    DemoUtils.md5(String.valueOf(System.currentTimeMillis()))+ ".amr")
                                    .getAbsolutePath());
                } else if(msg.getType() == ECMessage.Type.IMAGE) {
                    ECImageMessageBody imageBody = (ECImageMessageBody) body;
                    // Images keep an empty local path and are stored without a download; they skip
                    // the callback push and the notification.
                    imageBody.setLocalUrl("");
                    long ret = IMessageSqlManager.insertIMessage(msg, msg.getDirection()
                            .ordinal(), false,unified_status,2);
                    if(ret > 0)
                    {

                      clearRed(msg);
                        return;
                    }
                    else
                    {
                        clearRed(msg);
                        return;
                    }
                } else {
                    // Other file types get a time-based md5 name in the file folder, keeping the
                    // remote extension.
                    body.setLocalUrl(
                            new File(FileAccessor.getFilePathName(),
                                    DemoUtils.md5(String.valueOf(System.currentTimeMillis()))
                                            + "." + fileExt).getAbsolutePath());
                }
                
                // Registers the download before it starts, so the completion callback can find
                // showNotice and the retry state. thumbnail is always false here, so the full
                // media is requested.
                if(syncMessage != null) {
                    syncMessage.put(msg.getMsgId(), new SyncMsgEntry(showNotice, thumbnail,msg));
                }
                if (mChatManager != null) {
                    if(thumbnail) {
                        mChatManager.downloadThumbnailMessage(msg,this);
                    } else {
                        mChatManager.downloadMediaMessage(msg,this);
                    }
                }
                // Fills in a missing file name from the remote URL before storing.
                if (TextUtils.isEmpty(body.getFileName()) && !TextUtils.isEmpty(body.getRemoteUrl()))
                {
                    body.setFileName(FileAccessor.getFileName(body.getRemoteUrl()));
                }
                // When this insert succeeds the method returns without pushing or notifying; that
                // happens later, in postDowloadMessageResult, once the download finishes.
                long ret = IMessageSqlManager.insertIMessage(msg, msg.getDirection().ordinal(),
                        false,unified_status,2);
                if(ret > 0) {
                    clearRed(msg);
                    return;
                }
            }
            else
            {
                // A media message without a remote URL is logged and then stored like a text
                // message by the common insert below.
                LogUtil.e(TAG, "ECMessage fileUrl: null");
            }
        }
        else {
            // Both checks run on every text message; each acts only on its own fixed call-end
            // text.
            disposeVoiceExitTxt(msg);
            disposeVideoExitTxt(msg);
        }
        // Reached for text, for media without a URL, and for media whose insert above returned no
        // positive id.
        long ret = IMessageSqlManager.insertIMessage(msg, msg.getDirection().ordinal(), false,unified_status,2);
        if(ret <= 0) {
            clearRed(msg);
            return;
        }
        else
        {
            clearRed(msg);
            // The pushed list always holds exactly this one message.
            if(mOnMessageReportCallback != null) {
                ArrayList<ECMessage> msgs = new ArrayList<ECMessage>();
                msgs.add(msg);
                mOnMessageReportCallback.onPushMessage(msg.getSessionId(), msgs);
            }
            if(showNotice) {
                showNotification(msg);
            }
        }
    }

    /**
     * Refreshes unread-count displays after a message is stored.
     */
    private void clearRed(ECMessage msg)
    {
        try
        {
            String userdata=msg.getUserData();
            JSONObject jsonObj = new JSONObject(userdata);
            // Messages marked DoctorStatus 1 reset the session's unread count to 0; any other
            // value leaves it as it is.
            if (jsonObj.optInt("DoctorStatus") == 1) //调用前先判断是否医生回复的
            {
                //将未读数清零
                ConversationSqlManager.updateUnreadForBySessionId(msg.getSessionId(),0);
            }
            // Broadcast for every message whose UserData parses; if the JSON is invalid, neither
            // the reset nor the broadcast happens.
            Intent ii = new Intent();
            ii.setAction("com.valnetix.guotaiyayi.broadcast.OnUpdateMsgUnreadCounts");
            App.getInstance().getApplicationContext().sendBroadcast(ii);

        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Returns the "Duration" value from UserData, or 0 when the key is missing or the text is not
     * valid JSON.
     */
    public int getDuration(String userdata)
    {
        int Duration = 0;
        try
        {
            JSONObject jsonObj = new JSONObject(userdata);
            if (jsonObj != null)
            {
                Duration = jsonObj.optInt("Duration");
            }
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        return Duration;
    }
    private static void showNotification(ECMessage msg) {
    }
    
    public static void checkDownFailMsg() {
    	getInstance().postCheckDownFailMsg();
    }
    
    /**
     * Retries thumbnail downloads for stored messages whose download failed.
     */
    private void postCheckDownFailMsg() {
    	List<ECMessage> downdFailMsg = IMessageSqlManager.getDowndFailMsg();
    	if (null == downdFailMsg || downdFailMsg.isEmpty()) {
    		return;
    	}
        for (ECMessage msg : downdFailMsg) {
        	// Each returned message is cast to an image body, so the list must hold only image
        	// messages.
        	ECImageMessageBody body = (ECImageMessageBody) msg.getBody();
        	// The thumbnail URL is the remote URL with "_thum" appended; for example, "a.jpg"
        	// becomes "a.jpg_thum".
        	body.setThumbnailFileUrl(body.getRemoteUrl() + "_thum");
        	if (syncMessage != null) {
        		// Registered as a silent thumbnail download, so a failure retries with
        		// downloadThumbnailMessage.
        		syncMessage.put(msg.getMsgId(),new SyncMsgEntry(false, true,msg));
        	}
        	
        	if (mChatManager != null) {
        		mChatManager.downloadThumbnailMessage(msg, this);
        	}
        }
        
        
    }
    
    /**
     * Returns false for the contact currently open in the chat screen, as stored in preferences,
     * and true for a null id.
     */
    public static boolean checkNeedNotification(String contactId) {
        String currentChattingContactId = ECPreferences.getSharedPreferences()
                .getString(ECPreferenceSettings.SETTING_CHATTING_CONTACTID.getId(),
                        (String) ECPreferenceSettings.SETTING_CHATTING_CONTACTID.getDefaultValue());
        boolean notify = true;
        if (contactId == null) {
            return notify;
        }
        if (contactId.equals(currentChattingContactId)) {
            return false;
        }
        // Ids starting with G in any case (for example "g12") are groups, and they follow the
        // group's notify setting.
        if (contactId.toUpperCase().startsWith("G")) {
            boolean isReceiveGroupMsg = GroupSqlManager.isGroupNotify(contactId);
            notify = isReceiveGroupMsg;
        }

        return notify;
    }

    @Override
    public void OnReceiveGroupNoticeMessage(ECGroupNoticeMessage arg0) {
    }


  /**
   * 接收到 offlinecount
   * @param i
   */
    @Override
    public void onOfflineMessageCount(int i)
    {
         // Stored for onReceiveOfflineMessageCompletion, which notifies only when this is
         // positive.
         mHistoryMsgCount = i;
    }

    /**
     * 是否拉取离线消息，此处固定返回 -1
     * @return
     */
    @Override
    public int onGetOfflineMessage()
    {
        return -1;
    }

    /**
     * 调用拉去离线消息，接收离线消息时调用
     * @param ecMessages
     */
    @Override
    public void onReceiveOfflineMessage(List<ECMessage> ecMessages)
    {
        LogUtil.d(TAG,"[onReceiveOfflineMessage] show notice false");
        if (null == ecMessages || ecMessages.isEmpty()) {
            return ;
        }
        if (!isFirstSync) {
            isFirstSync = true;
        }
        // Sorted with ComparatorECMessage before storing, so the message kept in mOfflineMsg is
        // the last one in that order.
        Collections.sort(ecMessages,new ComparatorECMessage());
        for(ECMessage msg : ecMessages) {
            mOfflineMsg = msg;
            // Offline messages are stored silently with unified_status 0.
            postReceiveMessage(msg,false,0);
        }
    }

    /**
     * 拉取离线消息完成后调用
     */
    @Override
    public void onReceiveOfflineMessageCompletion()
    {
        // Runs its steps only if a batch arrived since the last completion; otherwise nothing is
        // reset or broadcast.
        if(mOfflineMsg != null)
        {
            ECMessage lastECMessage = mOfflineMsg;
            if(mOfflineMsg != null && lastECMessage != null )
            {
                try {
                    if (mHistoryMsgCount > 0) {
                        if (isFirstSync) {
                            showNotification(lastECMessage);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // Resets the sync flags and tells listeners that the offline messages are now stored.
            isSyncOffline = false;
            isFirstSync = false;
            CCPAppManager.getContext().sendBroadcast(
                    new Intent(INTENT_ACTION_SYNC_MESSAGE));
            mOfflineMsg = null;

        }
    }



    /**
     * 个人信息变更的version回调 //服务器个人信息版本
     * @param version
     */
    @Override
    public void onServicePersonVersion(int version)
    {
        mServicePersonVersion = version;
    }

    /**
     * 接收到客服信息
     * @param msg
     */
    @Override
    public void onReceiveDeskMessage(ECMessage msg)
    {
        LogUtil.d(TAG,"[onReceiveDeskMessage] show notice true");
        // Desk messages take the same path as live messages, including the notification request.
        OnReceivedMessage(msg);
    }

    /**
     * 返回软件版本信息
     * @param s
     * @param i
     */
    @Override
    public void onSoftVersion(String s, int i)
    {

    }


    public static boolean isSyncOffline() {
    	return getInstance().isSyncOffline;
    }
    
    /**
     * Download bookkeeping for one message: whether to notify, whether the thumbnail or the full
     * media is fetched, and the attempt count.
     */
    public class SyncMsgEntry {
    	boolean showNotice = false;
    	boolean thumbnail = false;
    	/**
    	 * Counts attempts starting at 1 for the first download.
    	 */
    	private int retryCount = 1;
    	ECMessage msg;
    	
    	public SyncMsgEntry(boolean showNotice, boolean thumbnail,ECMessage message) {
    		this.showNotice = showNotice;
    		this.msg = message;
    		this.thumbnail = thumbnail;
    	}
    	
    	public void increase() {
    		retryCount++;
    	}
    	
    	/**
    	 * Example: attempts 1 and 2 fail and are retried; after the third failure the count is 3,
    	 * the limit is reached, and the entry is dropped.
    	 */
    	public boolean isRetryLimit() {
    		return retryCount >= 3;
    	}
    }



    @Override
    public void onDownloadMessageComplete(ECError error, ECMessage msg)
    {


        if(error.errorCode == 200) { // 下载成功
            if(msg != null) {

                    LogUtil.d(TAG,"[onDownloadMessageComplete] msgId："+msg.getMsgId());
                    postDowloadMessageResult(msg);
            }
        } else { // 失败重试

            // Removed before retrying, so an exhausted entry does not stay in the map.
            SyncMsgEntry sme = syncMessage.remove(msg.getMsgId());
            if(sme != null) {
                LogUtil.d(TAG,"[onDownloadMessageComplete] download fail , retry ："+sme.retryCount);
                retryDownload(sme);
            }
        }
        
    }

    @Override
    public void onProgress(String msgId, int totalByte, int progressByte)
    {
        LogUtil.d(TAG,"[IMChattingHelper - onProgress] msgId: "+msgId+" , totalByte: "+totalByte+" , progressByte:"+progressByte);
    }

    private void retryDownload(SyncMsgEntry sme) {
        // Only retries while the limit is not reached, and re-adds the entry so the next
        // completion can find it.
        if(sme != null && sme.msg != null && !sme.isRetryLimit()) {
            sme.increase();
            if (mChatManager != null) {
                if(sme.thumbnail) {
                    mChatManager.downloadThumbnailMessage(sme.msg,this);
                } else {
                    mChatManager.downloadMediaMessage(sme.msg,this);
                }
            }
            syncMessage.put(sme.msg.getMsgId(), sme);
        }
    }

    /**
     * 处理下载成功的事件
     * @param message
     */
    private synchronized void postDowloadMessageResult(ECMessage message) {
        // 附件下载完成要更新该消息附件对应的下载进度
        if (message != null) {
        	// A voice duration is recomputed from the downloaded file, replacing the value taken
        	// from UserData.
        	if(message.getType() == ECMessage.Type.VOICE) {
                ECVoiceMessageBody voiceBody = (ECVoiceMessageBody) message.getBody();
                voiceBody.setDuration(DemoUtils.calculateVoiceTime(voiceBody.getLocalUrl()));
            } else if(message.getType() == ECMessage.Type.IMAGE) {
                // Without a thumbnail record the method returns early; the message row is not
                // updated and the sync entry stays in the map.
                ImgInfo  thumbImg= ImgInfoSqlManager.getInstance()
                        .getThumbImgInfo(message);
                if(thumbImg == null)
                {
                    return;
                }
                ImgInfoSqlManager.getInstance().insertImageInfo(thumbImg);
                // Reads the thumbnail's pixel size from the image folder; the resulting userData
                // string is built but not used in the shown code.
                BitmapFactory.Options options = DemoUtils.getBitmapOptions(new File(FileAccessor.getImagePathName(),
                        thumbImg.getThumbImgPath()).getAbsolutePath());

                String userData = "outWidth://" + options.outWidth+",outHeight://" + options.outHeight+",THUMBNAIL://" + message.getMsgId()+",ORDERID://"
                        + ChattingNewFragment.getdoctorId()+",PICGIF://" + thumbImg.isGif;
            }

            // A positive change count is needed before the UI is told about the download.
            long change = IMessageSqlManager.updateIMessageDownload(message);
            if(change > 0) {
                // Passes a null error, so the shown onMessageReport skips its upload branch for
                // received downloads.
                onMessageReportMy(null, message);

                // The entry is removed here once the download succeeds, and the stored message is
                // pushed to the callback.
                SyncMsgEntry sme = syncMessage.remove(message.getMsgId());
                if(sme != null) {
                    boolean showNotice = sme.showNotice;
                    if(mOnMessageReportCallback != null && sme.msg != null) {
                        ArrayList<ECMessage> msgs = new ArrayList<ECMessage>();
                        msgs.add(sme.msg);
                        mOnMessageReportCallback.onPushMessage(sme.msg.getSessionId(), msgs);
                    }
                }
            }
        }
    }

    public void onReceiveSingleMessage(ECMessage message) {
        if(message != null) {
            // Stored as a live message with unified_status 1, but without a notification.
            postReceiveMessage(message,false,1);
        }
    }

    /**
     * Returns the "imageData" string from UserData, or an empty string when the key is missing or
     * the JSON is invalid.
     */
    public static String getImageData(String userdata)
    {
        String imagedata = "";
        try
        {

            JSONObject jsonObj = new JSONObject(userdata);
            if (jsonObj != null)
            {
                imagedata = jsonObj.optString("imageData");
            }
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        return imagedata;
    }

    /**
     * Sets the defaults used by every later send report until it is called again.
     */
    public  void setData(int techCd, int doctorId) {
        this.techCd = techCd;
        this.doctorId = doctorId;
    }

    /**
     * Runs after a send completes, but only when the error code is 200. Images (ChatCd 4) and
     * voice (ChatCd 2) are first uploaded to Qiniu, while text (ChatCd 1) is recorded directly.
     */
    public void onMessageReport(ECError error, ECMessage message,int techCh,int doctorId ) {

        if(error != null) {
            String SessionId = message.getSessionId();
            LogUtil.e(TAG,"onMessageReport");
            if(200 == error.errorCode) { // 消息发送成功
                String UploadId="0";
                String UserData=message.getUserData();
                int ChatCd =1;
                if(message.getType() == ECMessage.Type.IMAGE) { // 图片消息

                    LogUtil.e(TAG,"上传图片");
                    ChatCd =4;

                    // itype 3 selects a ".jpg" storage key; the local file path is what gets
                    // uploaded.
                    requestQiniuToken(3, ((ECFileMessageBody)message.getBody()).getLocalUrl(),0,ChatCd,UserData,doctorId,techCh,SessionId,message.getTo());
                } else if(message.getType() == ECMessage.Type.VOICE) {
                    ChatCd =2;
                    requestQiniuToken(2, ((ECFileMessageBody)message.getBody()).getLocalUrl(),0,ChatCd,UserData,doctorId,techCh,SessionId,message.getTo());
                } else {
                    ChatCd =1;
                    ECTextMessageBody txmesse = (ECTextMessageBody) message.getBody();
                    String msginfo= txmesse.getMessage();
                    // Only the two fixed advice texts carry an "UploadId" in UserData; every other
                    // text uses "0".
                    if (msginfo.equals(ChattingNewFragment.sickCaseAdviceTxt)||msginfo.equals(ChattingNewFragment.DoctorAdviceTxt))
                    {
                        JSONObject jsonObj = null;
                        try
                        {
                            jsonObj = new JSONObject(UserData);
                        } catch (JSONException e)
                        {
                            e.printStackTrace();
                        }

                        UploadId =jsonObj.optString("UploadId");
                    }
                    // techCh 20 records the message through AddChatMessage with both VoIP
                    // accounts; every other value uses MySendMessage.
                    if (techCh == 20)
                    {
                        AddChatMessage(message.getTo(), ChatCd, txmesse.getMessage(), Integer.parseInt(UploadId), UserData, doctorId, techCh,SessionId);
                    }
                    else
                    {
                        MySendMessage(ChatCd, txmesse.getMessage(), Integer.parseInt(UploadId), UserData, doctorId, techCh,SessionId);
                    }


                }

            }
        }
    }

    public void MySendMessage(int ChatCd,String Content,int UplaodId,String UserData,int doctorId,int TechCd,final String SessionId) {
        ApiService.getInstance();
        // Records the message on the backend; on an OK status the session view is told to refresh.
        ApiService.service.SendMessage(HeaderUtil.getHeader(CCPAppManager.getContext(),App.getInstance().getLoginUser()), doctorId,ChatCd, Content,UplaodId,UserData,TechCd, new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {
                JSONObject meta=response.getJSONObject("Meta");
                String Message=meta.getString("Message");
                int Status =meta.getInt("Status");
                if (Status== ApiStatusCode.OK)   //状态为0表示上传成功
                {
                    Log.e("TAG", "上传成功的");
                    IMessageSqlManager.notifyChanged(SessionId);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });

    }

    public void AddChatMessage(String doctorVoipAccount, int ChatCd, String Content, int UplaodId, String UserData, int doctorId, int TechCd,final String SessionId)
    {
        ApiService.getInstance();
        // The backend call includes the logged-in user's id and VoIP account together with the
        // doctor's VoIP account.
        ApiService.service.AddChatMessage(HeaderUtil.getHeader(CCPAppManager.getContext(), App.getInstance().getLoginUser()), App.getInstance().getLoginUser().getId(),App.getInstance().getLoginUser().getVoipAccount(), doctorId, doctorVoipAccount, ChatCd, Content,UserData, new ApiResponHandler()
        {
            @Override
            public void onData(JSONObject response) throws JSONException
            {
                JSONObject meta = response.getJSONObject("Meta");
                String Message = meta.getString("Message");
                int Status = meta.getInt("Status");
                if (Status == ApiStatusCode.OK) //状态为0表示上传成功
                {
                    Log.e("TAG", "上传成功的");
                    IMessageSqlManager.notifyChanged(SessionId);
                }
            }

            @Override
            public void onFinish()
            {
                super.onFinish();
            }
        });
    }

    /**
     * First step of the media upload: fetches a Qiniu token and URL prefix, then starts the
     * upload. A non-OK status ends the chain silently.
     */
    private   synchronized void requestQiniuToken(final int itype, final String file, final int recodeTime ,final int Chatcd, final String userData, final int doctorId, final int techCd, final String SessionId, final String doctorVoipAccount )
    {
        ApiService.getInstance();
        ApiService.service.getQiNiuToken(HeaderUtil.getHeader(CCPAppManager.getContext(), null), new ApiResponHandler()
        {
            @Override
            public void onData(JSONObject response) throws JSONException
            {
                JSONObject meta = response.getJSONObject("Meta");
                String Message = meta.getString("Message");
                int Status = meta.getInt("Status");
                if (Status == ApiStatusCode.OK)
                {
                    JSONObject object = response.getJSONObject("Response");
                    String qiniuToken = object.optString("Token");
                    String UrlPrefix=object.getString("UrlPrefix");
                    updatePicToQiniu(itype, file, qiniuToken,UrlPrefix, recodeTime,Chatcd,userData,doctorId,techCd, SessionId,doctorVoipAccount);
                }

            }
        });
    }

    /**
     * Uploads the local file to Qiniu; files larger than the threshold are sent in 256 KB chunks.
     */
    private    synchronized void updatePicToQiniu(final int itype, final String file, String qiniuToken, final String UrlPrefix, final int recodeTime, final int chatCd, final String userData, final int doctorId, final int techCd,final String SessionId,final String doctorVoipAccount)
    {
        // 设置高级选项
        Configuration config = new Configuration.Builder()
                .chunkSize(256 * 1024)  //分片上传时，每片的大小
                .putThreshhold(512 * 1024)  // 启用分片上传阀值
                .connectTimeout(10) // 链接超时，秒
                .responseTimeout(60) // 服务器响应超时，秒
                .recorder(null)  // recorder分片上传时，已上传片记录器
                .build();
        UploadManager uploadManager = new UploadManager(config);
        String key=null;
        if (itype==2) //语音
        {
          // The key is the current time as 14 digits (yyyyMMddHHmmss), a random UUID and the
          // extension, so uploads within the same second (photos sent together) each keep their
          // own key. For itype values other than 2 or 3 the key stays null.
          key = DateTimeUtil.format2String2(DateTimeUtil.getTodayStamp("yyyyMMddHHmmss"), "yyyyMMddHHmmss")+UUID.randomUUID()+".amr";
        }
        else
        {
            if (itype==3) //图片
            {
                key = DateTimeUtil.format2String2(DateTimeUtil.getTodayStamp("yyyyMMddHHmmss"), "yyyyMMddHHmmss")+UUID.randomUUID()+".jpg";
            }
        }


        final String token=qiniuToken;
        // The last argument is the optional upload options, passed as null.
        uploadManager.put(file,key,token, new UpCompletionHandler()
        {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response)
            {
                // A failed upload is neither reported nor retried.
                if (info.isOK())  //上传成功
                {
                              String backcllkey=response.optString("key");
                              // The public URL is the token's prefix followed by the key returned
                              // by the server; for example, prefix "P/" and key "K.jpg" give
                              // "P/K.jpg".
                              String pothstring=UrlPrefix+backcllkey;
                              // The stored message is matched by its local file path and given the
                              // remote URL.
                              IMessageSqlManager.updateFileUrl(pothstring,file);
                              // The same routing rule as in onMessageReport: techCd 20 uses
                              // AddChatMessage, anything else uses MySendMessage, with upload id
                              // 0.
                              if (techCd==20)
                              {
                                  AddChatMessage(doctorVoipAccount,chatCd,pothstring,0,userData,doctorId,techCd,SessionId);
                              }
                              else
                              {
                                  MySendMessage(chatCd,pothstring,0,userData,doctorId,techCd,SessionId);
                              }
                }

            }
        },null);
    }
    /**
     * 语音通话还未结束，接收到结束通话文本的处理
     */
    private void disposeVoiceExitTxt(ECMessage message) {
        ECTextMessageBody txmesse = null;
        txmesse = (ECTextMessageBody) message.getBody();
        // The message text must match the fixed voice-call-end text exactly.
        if (txmesse.getMessage().equals("gtyy consult voicecallend ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789")) {
            voiceBean = new Gson().fromJson(SpfUtil.getImInstance(CCPAppManager.getContext()).get("gtyy_cache_im_voice", ""), VoiceInformationBean.class);
            // Without a cached call id there is no call to release, so nothing changes.
            if (voiceBean == null || TextUtils.isEmpty(voiceBean.mCallId))
                return;
            VoIPCallHelper.initData();
            VoIPCallHelper.releaseCall(voiceBean.mCallId);
            // The cache is cleared after the release, so a repeated end message finds no call id
            // and returns early.
            SpfUtil.getImInstance(CCPAppManager.getContext()).put("gtyy_cache_im_voice", "");
            VoiceViewUtil.getInstance(CCPAppManager.getContext()).dismissView();
        }
    }

    /**
     * 视频通话还未结束，接收到结束通话文本的处理
     */
    private void disposeVideoExitTxt(ECMessage message) {
        ECTextMessageBody txMesse = null;
        txMesse = (ECTextMessageBody) message.getBody();
        // The message text must match the fixed video-call-end text exactly; the steps mirror the
        // voice handler, using the video cache and view.
        if (txMesse.getMessage().equals("gtyy consult videocallend ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789")) {
            videoBean = new Gson().fromJson(SpfUtil.getImInstance(CCPAppManager.getContext()).get("gtyy_cache_im_video", ""), VideoInformationBean.class);
            if (videoBean == null || TextUtils.isEmpty(videoBean.mCallId))
                return;
            VoIPCallHelper.initData();
            VoIPCallHelper.releaseCall(videoBean.mCallId);
            SpfUtil.getImInstance(CCPAppManager.getContext()).put("gtyy_cache_im_video", "");
            VideoViewUtil.getInstance(CCPAppManager.getContext()).dismissView();
        }
    }
    /**
     * Implemented by the chat UI: onMessageReport receives send and download results, and
     * onPushMessage receives newly stored incoming messages.
     */
    public interface OnMessageReportCallback {
        void onMessageReport(ECError error, ECMessage message,int techCd,int doctorId );
        void onPushMessage(String sessionId, List<ECMessage> msgs);
    }
    /**
     * 消息回执
     * @param error
     * @param message
     */
    private void onMessageReportMy(ECError error, ECMessage message) {
        if(mOnMessageReportCallback != null) {

            // Used once: the first report whose UserData equals the stored string gets the one-off
            // values and clears the flag. For example, after setOneData(20, 7, u), the next report
            // for UserData u uses 20 and 7, and later reports use the setData values again.
            if (OneDataFlag && oneUserData.equals(message.getUserData()))  //单独设置过参数的消息，使用其对应的参数
            {
                mOnMessageReportCallback.onMessageReport(error, message,oneTechCh,oneDoctorId);
                OneDataFlag = false;
            }
            else
            {
                mOnMessageReportCallback.onMessageReport(error, message,techCd,doctorId);
            }
        }
    }

    /**
     * 为 UserData 相同的单条消息单独设置 techCd 和 doctorId
     * @param techCh
     * @param doctorId
     * @param userdata
     */
    public  void setOneData(int techCh,int doctorId, String userdata)
    {
        oneTechCh = techCh;
        oneDoctorId = doctorId;
        OneDataFlag =true;
        oneUserData=userdata;
    }
}
