/*
 * Builds small JSON payload strings for chat messages: transfer notices, auto-replies, video and
 * voice call start, refusal and end, case uploads and expert prompts. Each method makes a fresh
 * JSONObject, puts the doctor code under "TechCd" plus its own fields and a "Timestamp" taken when
 * the method runs, then returns the compact text form. The call-start payloads also read the
 * current login user's nickname and photo path from App, so they depend on a logged-in user. The
 * methods share no state beyond the single instance.
 */
package com.valnetix.guotaiyayi.ronglianyun.annotation;

import com.valnetix.guotaiyayi.App;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明：初始化MSG显示内容
 */

public class InitString {

    /**
     * Holds the one instance; it stays null until the first getInstance call creates it.
     */
    private static InitString info;

    private InitString() {
    }

    /**
     * Returns the shared instance, creating it on the first call; it has no fields of its own, so
     * every caller gets the same behaviour.
     */
    public static InitString getInstance() {
        if (info == null) {
            info = new InitString();
        }
        return info;
    }

    /**
     * 转诊通知
     *
     * @param techCd
     * @param docName
     * @return
     */
    public String initTransferShowString(int techCd, String docName, String TechName, String PostName, String DepName) {
        // Keys are case-sensitive, so a receiver must read exactly these names; a null name string
        // leaves its key out, since an org.json put with a null value removes the mapping.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("TechCd", techCd);
            jsonObj.put("UserName", docName);
            jsonObj.put("TechName", TechName);
            jsonObj.put("PostName", PostName);
            jsonObj.put("DepName", DepName);
            // Milliseconds since the epoch at build time, so two payloads built from the same
            // arguments still differ in text.
            jsonObj.put("Timestamp", System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Auto-reply payload; "content" is lowercase while the other keys are capitalised, so a
     * receiver must match that exact spelling.
     */
    public String initAutoReplyString(int docId, int techCd, String Photo, String content) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("TechCd", techCd);
            jsonObj.put("DocId", docId);
            jsonObj.put("Photo", Photo);
            jsonObj.put("content", content);
            jsonObj.put("Timestamp", System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * --------------------Video呼叫--------------------
     * 视频呼叫
     *
     * @param techCd       医生id
     * @param ReceiveState 接收还是拒绝 0,1
     */
    public String initVideoCallNoString(int techCd, int ReceiveState) {
        // ReceiveState is written as passed, with no check that it is 0 or 1.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("TechCd", techCd);
            // Nickname and photo come from the logged-in user at the moment of the call, not from
            // parameters.
            jsonObj.put("Name", App.getInstance().getLoginUser().getNickName());
            jsonObj.put("Photo", App.getInstance().getLoginUser().getPhotoPath());
            jsonObj.put("ReceiveState", ReceiveState);
            jsonObj.put("Timestamp", System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj.toString();

    }

    /**
     * --------------------Voice呼叫--------------------
     * 语音呼叫
     *
     * @param techCd
     */
    public String initVoiceCallNoString(int techCd) {
        // Same shape as the video call payload, minus ReceiveState.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("TechCd", techCd);
            jsonObj.put("Name", App.getInstance().getLoginUser().getNickName());
            jsonObj.put("Photo", App.getInstance().getLoginUser().getPhotoPath());
            jsonObj.put("Timestamp", System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj.toString();

    }

    /**
     * 拒绝语音呼叫
     *
     * @param techCd
     * @return
     */
    public String initVoiceCallRefuseString(int techCd) {
        // A refusal carries only the doctor code and the timestamp.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("TechCd", techCd);
            jsonObj.put("Timestamp", System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * 视频呼叫结束
     *
     * @param techCd
     * @param Time
     * @param AllTime
     * @param ReceiveState 接收还是拒绝 0,1,2
     * @return
     */
    public String initVideoCallEndString(int techCd, int Time, int AllTime, int ReceiveState) {
        // All three ints are stored unchecked, so a caller must pass the codes the receiver
        // expects.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("TechCd", techCd);
            jsonObj.put("Time", Time);// Time=1：主叫取消呼叫，Time=2：问诊中，Time=0：超时无人接听，根据Time获取通话时长
            jsonObj.put("AllTime", AllTime);// 从接起到接到通话结束
            jsonObj.put("ReceiveState", ReceiveState);// ReceiveState=0：挂断拒绝，ReceiveState=1：挂断接收、主叫取消呼叫，ReceiveState=2：问诊中
            jsonObj.put("Timestamp", System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj.toString();

    }

    /**
     * 语音呼叫结束
     *
     * @param techCd
     * @param Time
     * @param AllTime
     * @return
     */
    public String initVoiceCallEndString(int techCd, int Time, int AllTime) {
        // Matches the video end payload without ReceiveState.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("TechCd", techCd);
            jsonObj.put("Time", Time);// Time=1：主叫取消呼叫，Time=2：问诊中，Time=0：超时无人接听，根据Time获取通话时长
            jsonObj.put("AllTime", AllTime);// 从接起到接到通话结束
            jsonObj.put("Timestamp", System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj.toString();

    }


    /**
     * 发送MSG 案例消息
     *
     * @param techCd
     * @param UploadId
     * @return
     */
    public String initHairCaseString(int techCd, int UploadId) {
        // Refers to the case only by its UploadId.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("TechCd", techCd);
            jsonObj.put("UploadId", UploadId);
            jsonObj.put("Timestamp", System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj.toString();

    }

    /**
     * 专家提示类型：0 拨打固定电话 1 不在服务时间 2 咨询忙
     *
     * @param type
     * @return
     */
    public String initExpertPromptString(int techCd, int type, int time) {
        // The payload holds only TechCd, Time and Timestamp.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("TechCd", techCd);
            jsonObj.put("Time", time);
            jsonObj.put("Timestamp", System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj.toString();

    }

}
