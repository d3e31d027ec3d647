/*
 * Feeds GtyyPushReceiver JSON payloads and inspects what it leaves behind through Robolectric
 * shadows: posted notifications and their pending intents, sent broadcasts, and App's static
 * count. setUp zeroes that count and sets a logged-in user before each test. push wraps the
 * payload's UTF-8 bytes in a GTTransmitMessage and hands it to onReceiveMessageData with the
 * application as context, and notification finds a posted notification by its title. The first
 * test checks where a chat and a system notification lead; the second checks that an order push
 * becomes a broadcast with no notification.
 */
package com.valnetix.guotaiyayi.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.igexin.sdk.message.GTTransmitMessage;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.beans.User;
import com.valnetix.guotaiyayi.myactivities.message.MessageSysActivity;
import com.valnetix.guotaiyayi.myactivities.slidingmenu.MainActivity;
import com.valnetix.guotaiyayi.ronglianyun.ChattingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GtyyPushReceiverTest {

    private App app;
    private final GtyyPushReceiver receiver = new GtyyPushReceiver();

    @Before
    public void setUp() {
        app = (App) RuntimeEnvironment.getApplication();
        // The count is static and outlives a test, so it starts from zero here; the expected 2 in
        // the first test depends on this.
        App.setCount(0);
        app.setLoginUser(new Gson().fromJson("{\"Id\":1,\"NickName\":\"张三\"}", User.class));
    }

    private void push(String payload) {
        receiver.onReceiveMessageData(app, new GTTransmitMessage("task", "msg",
                payload.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Walks every notification posted through the shadowed NotificationManager and returns the
     * first whose EXTRA_TITLE equals title; throwing an AssertionError when none matches makes a
     * missing notification fail here instead of as a null pointer later.
     */
    private Notification notification(String title) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            if (title.equals(n.extras.getString(Notification.EXTRA_TITLE))) {
                return n;
            }
        }
        throw new AssertionError("no notification " + title);
    }

    @Test
    public void aChatPushOpensThatDoctorsChatOverTheMainScreenAndASystemPushItsList() {
        push("{\"Mtype\":\"IM\",\"Name\":\"王建国\",\"Content\":\"明天来复诊\",\"ReceiveId\":1,\"ReceiveType\":3}");
        // An IM push's pending intent carries two saved intents: MainActivity first, so the chat
        // opens over the main screen, then ChattingActivity with doctorId taken from ReceiveId (1)
        // and TechCd from ReceiveType (3).
        Intent[] intents = shadowOf(notification("王建国").contentIntent).getSavedIntents();
        assertEquals(MainActivity.class.getName(), intents[0].getComponent().getClassName());
        assertEquals(ChattingActivity.class.getName(), intents[1].getComponent().getClassName());
        assertEquals(1, intents[1].getIntExtra("doctorId", 0));
        assertEquals(3, intents[1].getIntExtra("TechCd", 0));

        push("{\"Mtype\":\"System\",\"Name\":\"系统通知\",\"Content\":\"版本更新\"}");
        Notification system = notification("系统通知");
        assertEquals(MessageSysActivity.class.getName(),
                shadowOf(system.contentIntent).getSavedIntent().getComponent().getClassName());
        // Each of the two pushes raised the count by one from zero, giving 2.
        assertEquals(2, App.getCount());
    }

    @Test
    public void anOrderPushWhileTheAppRunsGoesToTheMainScreenInsteadOfANotification() {
        push("{\"Mtype\":\"HomeDocOrderSend\",\"Name\":\"派单\",\"Content\":\"\",\"RefId\":7,\"TechId\":1}");
        Intent grab = null;
        // If several broadcasts carry the SMKPushGrab action, the last one is kept and checked for
        // RefId 7.
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("com.valnetix.guotaiyayi.broadcast.SMKPushGrab".equals(i.getAction())) {
                grab = i;
            }
        }
        assertTrue(grab != null);
        assertEquals(7, ((com.valnetix.guotaiyayi.beans.MessageBean) grab.getSerializableExtra("mbSystem")).getRefId());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }
}
