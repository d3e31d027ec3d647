/*
 * Checks that Conversation.setCursor fills each field from the cursor's current row by finding
 * columns by name, using a MatrixCursor whose columns deliberately follow another order than the
 * fields.
 */
package com.valnetix.guotaiyayi.mybeans;

import android.app.Application;
import android.database.MatrixCursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConversationTest {

    @Test
    public void setCursorReadsTheCurrentRowByColumnName() {
        // columns deliberately in another order than the fields
        MatrixCursor cursor = new MatrixCursor(new String[]{"unreadCount", "isNotice", "content",
                "sessionId", "dateTime", "contactId", "sendStatus", "msgType"});
        // The first row is an ordinary chat: isNotice 0 must read as false, and the long dateTime
        // and the int counters must each land in their own field.
        cursor.addRow(new Object[]{3, 0, "你好", "8001", 1500000000000L, "8002", 1, 2});
        cursor.addRow(new Object[]{0, 1, "系统通知", "10089", 1500000001000L, "10089", 0, 0});

        // setCursor reads the row the cursor stands on, so the position is set before each call
        // and each row gets a fresh Conversation.
        cursor.moveToPosition(0);
        Conversation c = new Conversation();
        c.setCursor(cursor);
        assertEquals("8001", c.getSessionId());
        assertEquals("8002", c.getContactId());
        assertEquals("你好", c.getContent());
        assertEquals(1500000000000L, c.getDateTime());
        assertEquals(2, c.getMsgType());
        assertEquals(1, c.getSendStatus());
        assertEquals(3, c.getUnreadCount());
        assertFalse(c.isNotice());

        // Row 1 shows the other cases: isNotice 1 reads as true and an unread count of zero stays
        // zero.
        cursor.moveToPosition(1);
        Conversation notice = new Conversation();
        notice.setCursor(cursor);
        assertEquals("10089", notice.getSessionId());
        assertEquals(0, notice.getUnreadCount());
        assertTrue(notice.isNotice());
    }
}
