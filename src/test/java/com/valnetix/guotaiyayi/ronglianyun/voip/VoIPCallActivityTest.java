package com.valnetix.guotaiyayi.ronglianyun.voip;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.TextView;

import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.StandIn;
import com.valnetix.guotaiyayi.ronglianyun.SignedInChat;
import com.valnetix.guotaiyayi.ronglianyun.manager.CCPAppManager;
import com.valnetix.guotaiyayi.ronglianyun.manager.IMessageSqlManager;
import com.valnetix.guotaiyayi.ronglianyun.view.SDKCoreHelper;
import com.yuntongxun.ecsdk.ECMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        server = Server.start(18080);
        SignedInChat.signIn((App) RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        SDKCoreHelper.logout(false);
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    @Test
    public void aCallingScreenShowsOnlyItsHangUpButton() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        CCPAppManager.callVoIPAction(app, com.yuntongxun.ecsdk.ECVoIPCallManager.CallType.VOICE, "王建国", "",
                1, "doc0001", false, false, 1);
        VoIPCallActivity activity = Robolectric.buildActivity(VoIPCallActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertFalse(activity.findViewById(R.id.voice_stop).isShown()); // 拒绝 and 接听 are for incoming calls
        assertFalse(activity.findViewById(R.id.voice_botton_begin).isShown());
        TextView hangUp = (TextView) activity.findViewById(R.id.voice_botton_cancle);
        assertEquals("挂断", hangUp.getText().toString());
        StandIn.touch(hangUp);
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
        assertEquals("正在呼叫...", ((TextView) activity.findViewById(R.id.voice_call_tips)).getText().toString());

        activity.findViewById(R.id.voice_botton_cancle).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        Cursor chat = IMessageSqlManager.getIMessageCursor("doc0001", new ECMessage.Type[]{ECMessage.Type.TXT});
        assertTrue(chat.moveToFirst());
        assertTrue(chat.getString(chat.getColumnIndex("text")).startsWith("gtyy consult voicecallno"));
    }
}
