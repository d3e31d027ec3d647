/*
 * Tests the voice call screen against the local server and chat SDK. It covers an outgoing call
 * from CCPAppManager.callVoIPAction, an incoming call rung through the SDK's call manager, and
 * charged call-backs opened from a phone-consult order's chat. Each time, the screen is built from
 * the Intent the app's shadow recorded. Time is advanced with idleFor on the main looper, which
 * drives the call's clock, the warning tone and the hang-up. orderStatus queries the server
 * through ApiService, reading 2 once the doctor answers and 3 once the call ends.
 */
package com.valnetix.guotaiyayi.ronglianyun.voip;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.StandIn;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.ronglianyun.ChattingActivity;
import com.valnetix.guotaiyayi.ronglianyun.SignedInChat;
import com.valnetix.guotaiyayi.ronglianyun.manager.CCPAppManager;
import com.valnetix.guotaiyayi.ronglianyun.manager.IMessageSqlManager;
import com.valnetix.guotaiyayi.ronglianyun.view.SDKCoreHelper;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.ECVoIPCallManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VoIPCallActivityTest {

    private Server server;

    @Before
    public void setUp() throws Exception {
        // This is the same fixed port that ChattingActivityTest uses.
        server = Server.start(18080);
        SignedInChat.signIn((App) RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Logs out and idles before stopping the server, as the chat tests do.
        SDKCoreHelper.logout(false);
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    @Test
    public void aCallingScreenShowsOnlyItsHangUpButton() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        // The arguments after the name are passed as given; the call screen is started through the
        // app, so its Intent is read from the app's shadow.
        CCPAppManager.callVoIPAction(app, com.yuntongxun.ecsdk.ECVoIPCallManager.CallType.VOICE, "王建国", "",
                1, "doc0001", false, false, 1);
        VoIPCallActivity activity = Robolectric.buildActivity(VoIPCallActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // isShown is false for a hidden view, so both buttons meant for incoming calls must be
        // hidden on an outgoing call.
        assertFalse(activity.findViewById(R.id.voice_stop).isShown()); // 拒绝 and 接听 are for incoming calls
        assertFalse(activity.findViewById(R.id.voice_botton_begin).isShown());
        TextView hangUp = (TextView) activity.findViewById(R.id.voice_botton_cancle);
        assertEquals("挂断", hangUp.getText().toString());
        StandIn.touch(hangUp);
        // A touch on 挂断 finishes the screen at once, with no idle needed.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aVoiceCallRingsAndCancelledBeforeAnswerTellsTheDoctorInTheChat() {
        App app = (App) RuntimeEnvironment.getApplication();
        CCPAppManager.callVoIPAction(app, com.yuntongxun.ecsdk.ECVoIPCallManager.CallType.VOICE, "王建国", "",
                1, "doc0001", false, false, 1);
        Intent started = shadowOf(app).getNextStartedActivity();
        VoIPCallActivity activity = Robolectric.buildActivity(VoIPCallActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("王建国", ((TextView) activity.findViewById(R.id.voice_call_name)).getText().toString());
        // This tip belongs to an outgoing call that has not been answered yet.
        assertEquals("正在呼叫...", ((TextView) activity.findViewById(R.id.voice_call_tips)).getText().toString());

        // Cancelling before an answer finishes the screen and stores a text for doc0001 that
        // starts with the fixed prefix checked below.
        activity.findViewById(R.id.voice_botton_cancle).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        Cursor chat = IMessageSqlManager.getIMessageCursor("doc0001", new ECMessage.Type[]{ECMessage.Type.TXT});
        assertTrue(chat.moveToFirst());
        assertTrue(chat.getString(chat.getColumnIndex("text")).startsWith("gtyy consult voicecallno"));
    }

    private static String tips(VoIPCallActivity activity) {
        // Reads the tip line, which changes with the call's state.
        return ((TextView) activity.findViewById(R.id.voice_call_tips)).getText().toString();
    }

    @Test
    public void aCallFromTheDoctorOpensTheCallScreenAndIsAnsweredAndHungUp() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        // Both permissions are granted before the ring, so the screen finds them already held.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        // the doctor rings (the host's part): the SDK opens the screen the app gave it at sign-in
        ECDevice.getECVoIPCallManager().ring(ECVoIPCallManager.CallType.VOICE, "doc0001");
        // The SDK started the screen through the app, so the Intent is taken from the app's
        // shadow.
        VoIPCallActivity activity = Robolectric.buildActivity(VoIPCallActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        TextView name = (TextView) activity.findViewById(R.id.voice_call_name);
        // The doctor's name arrives asynchronously, so the test waits for it before checking the
        // incoming tip.
        StandIn.waitFor(() -> "王建国".contentEquals(name.getText()));
        assertEquals("邀请您语音电话...", tips(activity));

        activity.findViewById(R.id.voice_botton_begin).performClick();
        // Idling 500 ms lets the answer take effect, after which the tip reads 通话时长.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("通话时长", tips(activity));
        activity.findViewById(R.id.voice_botton_cancle).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    private static int orderStatus(App app, int orderId) throws Exception {
        // Sends GetOrderStatus with the login user's header through StandIn.answer, then reads
        // Response.Status from the JSON that comes back.
        return StandIn.answer(h -> ApiService.service.GetOrderStatus(HeaderUtil.getHeader(app, app.getLoginUser()),
                orderId, h)).getJSONObject("Response").getInt("Status");
    }

    @Test
    public void aChargedCallBackInAFamilyDoctorsPhoneConsultStartsAndEndsItsOrder() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        // a phone consult the family doctor took; its card opens the chat as FamilyDoctorSendOrderFragment does
        int orderId = StandIn.answer(h -> ApiService.service.SetEmployOrder(HeaderUtil.getHeader(app,
                app.getLoginUser()), 7, "GT1717200000000007", 1, 2, "张三", "13800000001", "厦门市思明区", 0, 0,
                24.48, 118.09, "", 350200, 1, "王建国", 1, h)).getJSONObject("Response").getInt("OrderId");
        // RECEIVESTATE 3, RECEIVEORDERID and TechCd 3 open the chat for the new order, which makes
        // the call a charged one; doctorId matches the other chats.
        ChattingActivity chat = Robolectric.buildActivity(ChattingActivity.class, new Intent(app, ChattingActivity.class)
                .putExtra("RECEIVESTATE", 3).putExtra("RECEIVEORDERID", orderId).putExtra("doctorId", 1)
                .putExtra("TechCd", 3)).setup().get();
        TextView title = (TextView) chat.findViewById(R.id.chatting_title_tv);
        StandIn.waitFor(() -> "王建国".contentEquals(title.getText()));

        ListView history = (ListView) chat.findViewById(R.id.chatting_history_lv);
        // The cancelled call row is what starts the call-back from the chat.
        SignedInChat.cancelledCall(history).performClick();
        StandIn.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null); // after the order's status came
        VoIPCallActivity activity = Robolectric.buildActivity(VoIPCallActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // its window shown, as on a phone (the host leaves it hidden, so the call's clock would never tick)
        activity.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        // The screen's mCallId identifies the call the SDK is told to accept.
        ECDevice.getECVoIPCallManager().acceptCall(activity.mCallId); // the doctor answers
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("通话时长", tips(activity));
        // Status 2 marks the order as started once the doctor has answered.
        StandIn.waitFor(() -> orderStatus(app, orderId) == 2);

        // the package's phone consult pays for 600 s: the call goes on past 02:00
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(150));
        // At about 150 s, well within the 600 s paid, the call is still open.
        assertFalse(activity.isFinishing());
        // at 07:00, 5 minutes before the call is cut (600 s and 120 s grace), the warning tone (sound/overtime.mp3) plays
        List<ShadowMediaPlayer> tones = new ArrayList<>();
        // The listener is registered before the tone is due, so every MediaPlayer created from
        // this point on is collected.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> tones.add(shadow));
        // Every source reports a 400 ms duration with no preparation delay, so the tone finishes
        // within the next idle.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(400, 0));
        // 150 + 260 = 410 s, still before 420 s (720 − 300), so no tone has played yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(260));
        assertTrue(tones.isEmpty());
        // 20 s more reaches 430 s, past the 420 s mark, so exactly one player has been created.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(1, tones.size());
        assertTrue(tones.get(0).getDataSource() != null);
        assertEquals(ShadowMediaPlayer.State.END, tones.get(0).getState()); // played through and released
        assertFalse(activity.isFinishing());
        // Hanging up at about 430 s is still within the paid time.
        activity.findViewById(R.id.voice_botton_cancle).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // Status 3 marks the order as ended after the hang-up.
        StandIn.waitFor(() -> orderStatus(app, orderId) == 3);
        // The last row in the chat is the call's end record.
        View end = history.getAdapter().getView(history.getAdapter().getCount() - 1, null, history);
        // 07:10 is 430 s written as minutes and seconds: 7 × 60 + 10.
        assertEquals("07:10", ((TextView) end.findViewById(R.id.time)).getText().toString());
        assertEquals(View.GONE, end.findViewById(R.id.overtime).getVisibility()); // no 超时 within the paid time
    }

    @Test
    public void aChargedCallShrunkToItsIconAndReopenedAfterItsPaidTimeIsHungUp() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        // This creates the same order as the test above and uses the returned Response.OrderId.
        int orderId = StandIn.answer(h -> ApiService.service.SetEmployOrder(HeaderUtil.getHeader(app,
                app.getLoginUser()), 7, "GT1717200000000007", 1, 2, "张三", "13800000001", "厦门市思明区", 0, 0,
                24.48, 118.09, "", 350200, 1, "王建国", 1, h)).getJSONObject("Response").getInt("OrderId");
        ChattingActivity chat = Robolectric.buildActivity(ChattingActivity.class, new Intent(app, ChattingActivity.class)
                .putExtra("RECEIVESTATE", 3).putExtra("RECEIVEORDERID", orderId).putExtra("doctorId", 1)
                .putExtra("TechCd", 3)).setup().get();
        TextView title = (TextView) chat.findViewById(R.id.chatting_title_tv);
        StandIn.waitFor(() -> "王建国".contentEquals(title.getText()));
        ListView history = (ListView) chat.findViewById(R.id.chatting_history_lv);
        SignedInChat.cancelledCall(history).performClick();
        StandIn.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        ActivityController<VoIPCallActivity> first = Robolectric.buildActivity(VoIPCallActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        // The window is made visible so the call's clock ticks, as in the test above.
        first.get().getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        ECDevice.getECVoIPCallManager().acceptCall(first.get().mCallId);
        shadowOf(Looper.getMainLooper()).idle();
        StandIn.waitFor(() -> orderStatus(app, orderId) == 2);

        // shrunk to the small icon, the screen closes and the call goes on past its 600 s and 120 s grace
        ShadowSettings.setCanDrawOverlays(true);
        // small_icon shrinks the call into its icon; overlay drawing was allowed just above so
        // that path can go ahead.
        first.get().findViewById(R.id.small_icon).performClick();
        // Only the screen is destroyed; the call itself is not hung up.
        first.pause().stop().destroy();
        // 800 s goes past 720 s, the paid 600 s plus the 120 s grace.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(800));
        // reopened from the chat, the screen resumes the call and hangs it up at once
        SignedInChat.cancelledCall(history).performClick();
        // Reopening from the chat's call row starts the screen again for the same call.
        StandIn.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        VoIPCallActivity activity = Robolectric.buildActivity(VoIPCallActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        activity.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        // Within 2 s, the reopened screen sees that more than 720 s have passed and hangs up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(activity.isFinishing());
        // Status 3 shows that the forced hang-up ends the order too.
        StandIn.waitFor(() -> orderStatus(app, orderId) == 3);
    }
}
