/*
 * Logs the seeded user in to the backend through ApiService, then logs the chat SDK in, and builds
 * an incoming cancelled-voice-call message for chat tests. signIn polls the main looper until the
 * login answer comes, adds chat credentials to the user JSON, stores that user in App, fills a
 * ClientUser for CCPAppManager and only then calls SDKCoreHelper.init. cancelledCall hands the
 * message to IMChattingHelper and reads back the last row of the list it is given, so it expects a
 * chat screen already open on doc0001's session.
 */
package com.valnetix.guotaiyayi.ronglianyun;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.beans.User;
import com.valnetix.guotaiyayi.ronglianyun.chatting.IMChattingHelper;
import com.valnetix.guotaiyayi.ronglianyun.manager.CCPAppManager;
import com.valnetix.guotaiyayi.ronglianyun.utils.ClientUser;
import com.valnetix.guotaiyayi.ronglianyun.utils.DemoUtils;
import com.valnetix.guotaiyayi.ronglianyun.view.SDKCoreHelper;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECInitParams;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

import org.json.JSONObject;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Signs the seeded user in with the backend stand-in and logs the chat SDK in with a chat account. */
public class SignedInChat {

    public static final String ACCOUNT = "user0001";

    public static void signIn(App app) throws Exception {
        // A one-element array lets the anonymous handler pass the response out, since a captured
        // local must be effectively final.
        final JSONObject[] answer = new JSONObject[1];
        ApiService.getInstance();
        ApiService.service.phoneLogin(HeaderUtil.getHeader(app, null), "13800000001", DemoUtils.md5("123456"),
                new ApiResponHandler() {
                    @Override
                    public void onData(JSONObject response) {
                        answer[0] = response;
                    }
                });
        // Each turn idles the main looper, so a callback posted there can run, and sleeps 10 ms,
        // for at most 5 seconds; if no answer arrives by then answer[0] stays null and the next
        // statement throws a NullPointerException.
        long deadline = System.currentTimeMillis() + 5000;
        while (answer[0] == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // the seeded user has no chat account, so one is given here
        JSONObject user = answer[0].getJSONObject("Response").put("VoipAccount", ACCOUNT).put("VoipPwd", "pwd");
        // The User is rebuilt with Gson from the edited JSON, so the chat account and password sit
        // beside the login fields in one object.
        app.setLoginUser(new Gson().fromJson(user.toString(), User.class));
        ClientUser clientUser = new ClientUser(ACCOUNT);
        clientUser.setAppKey("appid");
        clientUser.setAppToken("apptoken");
        clientUser.setPassword("pwd");
        clientUser.setLoginAuthType(ECInitParams.LoginAuthType.PASSWORD_AUTH);
        CCPAppManager.setClientUser(clientUser);
        SDKCoreHelper.init(app, ECInitParams.LoginMode.FORCE_LOGIN);
        shadowOf(Looper.getMainLooper()).idle();
        // The main looper is idled once before the connection state is read; the assertion stops
        // the calling test here unless the state is CONNECT_SUCCESS.
        assertEquals(ECDevice.ECConnectState.CONNECT_SUCCESS, SDKCoreHelper.getConnectState());
    }

    /** The doctor (doc0001) cancels a voice call: the card of its row in the open chat (checked by its label), to tap. */
    public static View cancelledCall(ListView list) {
        ECMessage msg = ECMessage.createECMessage(ECMessage.Type.TXT);
        // nanoTime makes each call's message id distinct; IMessageSqlManager.insertIMessage
        // returns -1 for an id it has already stored.
        msg.setMsgId("cancelled" + System.nanoTime());
        msg.setFrom("doc0001");
        msg.setSessionId("doc0001");
        msg.setDirection(ECMessage.Direction.RECEIVE);
        msg.setMsgStatus(ECMessage.MessageStatus.RECEIVE);
        msg.setUserData("{\"TechCd\":3,\"Timestamp\":" + System.currentTimeMillis() + "}");
        msg.setBody(new ECTextMessageBody("gtyy consult voicecallno ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"));
        IMChattingHelper.getInstance().OnReceivedMessage(msg);
        shadowOf(Looper.getMainLooper()).idle();
        // The newest message is expected at the adapter's last position; the row is built fresh
        // through getView, checked by its label text, and the label's parent is returned as the
        // card to tap.
        View row = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        View label = row.findViewById(R.id.end_text);
        assertEquals("语音通话已取消，点击回拨", ((TextView) label).getText().toString());
        return (View) label.getParent();
    }
}
