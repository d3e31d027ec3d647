/*
 * Exercises IMessageSqlManager and ConversationSqlManager together on Robolectric's database.
 * Inserting messages keeps one conversation row per session with an unread count, the last content
 * and a send status; the test then changes a status, clears unread and deletes a session. setUp
 * gives CCPAppManager the application context before any manager call. text builds a text
 * ECMessage with TechCd in its user data, and conversation moves the conversation cursor to a
 * session's row.
 */
package com.valnetix.guotaiyayi.ronglianyun.manager;

import android.app.Application;
import android.database.Cursor;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IMessageSqlManagerTest {

    @Before
    public void setUp() {
        CCPAppManager.setContext(RuntimeEnvironment.getApplication());
    }

    private static ECMessage text(String msgId, String session, ECMessage.Direction direction, String text,
                                  int techCd, long time) {
        ECMessage msg = ECMessage.createECMessage(ECMessage.Type.TXT);
        msg.setMsgId(msgId);
        msg.setSessionId(session);
        msg.setDirection(direction);
        // Sent messages start as SENDING and received ones as RECEIVE; the conversation row's
        // sendStatus later reports the SENDING of the reply.
        msg.setMsgStatus(direction == ECMessage.Direction.SEND ? ECMessage.MessageStatus.SENDING
                : ECMessage.MessageStatus.RECEIVE);
        msg.setUserData("{\"TechCd\":" + techCd + "}");
        msg.setMsgTime(time);
        msg.setBody(new ECTextMessageBody(text));
        return msg;
    }

    /**
     * Returns the cursor left on the matching row, so callers read its columns directly; if the
     * session has no row it throws.
     */
    private static Cursor conversation(String session) {
        Cursor c = ConversationSqlManager.getConversationCursor();
        while (c.moveToNext()) {
            if (session.equals(c.getString(c.getColumnIndex("sessionId")))) {
                return c;
            }
        }
        throw new AssertionError("no conversation " + session);
    }

    @Test
    public void receivedMessagesCountAsUnreadAndTheLastOneIsTheSnippet() {
        int receive = ECMessage.Direction.RECEIVE.ordinal();
        int send = ECMessage.Direction.SEND.ordinal();
        // doc1 gets two received messages at times 1000 and 2000; kf gets one later with TechCd
        // 20.
        IMessageSqlManager.insertIMessage(text("m1", "doc1", ECMessage.Direction.RECEIVE, "hello", 3, 1000), receive, false, 1, 2);
        IMessageSqlManager.insertIMessage(text("m2", "doc1", ECMessage.Direction.RECEIVE, "again", 3, 2000), receive, false, 1, 2);
        // the same message delivered twice is stored once
        assertEquals(-1, IMessageSqlManager.insertIMessage(text("m2", "doc1", ECMessage.Direction.RECEIVE, "again", 3, 2000), receive, false, 1, 2));
        // The sent reply at 3000 becomes doc1's snippet, yet unread stays 2: it comes only from m1
        // and m2, and the repeated m2 added nothing.
        IMessageSqlManager.insertIMessage(text("m3", "doc1", ECMessage.Direction.SEND, "reply", 3, 3000), send, true, 1, 0);
        IMessageSqlManager.insertIMessage(text("k1", "kf", ECMessage.Direction.RECEIVE, "service", 20, 4000), receive, false, 1, 2);

        Cursor c = conversation("doc1");
        assertEquals(2, c.getInt(c.getColumnIndex("unreadCount")));
        assertEquals("reply", c.getString(c.getColumnIndex("content")));
        assertEquals(ECMessage.MessageStatus.SENDING.ordinal(), c.getInt(c.getColumnIndex("sendStatus")));

        IMessageSqlManager.setIMessageSendStatus("m3", ECMessage.MessageStatus.SUCCESS.ordinal());
        c = conversation("doc1");
        assertEquals(ECMessage.MessageStatus.SUCCESS.ordinal(), c.getInt(c.getColumnIndex("sendStatus")));

        // the customer-service session (TechCd 20) is left out of the count
        assertEquals(2, IMessageSqlManager.qureyIMUnreadCountForAllSession("20"));
        // The ids go as one string of quoted, comma-separated session ids; after the call neither
        // doc1 nor kf has unread messages left.
        ConversationSqlManager.updateUnreadForBySessionIds("'doc1','kf'");
        assertEquals(0, IMessageSqlManager.qureyIMUnreadCountForAllSession("0"));

        // Deleting doc1's chat leaves no stored message of any type in that session.
        IMessageSqlManager.deleteChattingMessage("doc1");
        assertEquals(0, IMessageSqlManager.getIMessageCursor("doc1", ECMessage.Type.values()).getCount());
    }
}
