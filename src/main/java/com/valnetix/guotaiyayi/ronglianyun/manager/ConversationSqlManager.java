/*
 * Reads and updates im_thread rows, which IMessageSqlManager creates and keeps current. This class
 * lists conversations and changes unread counts for one session, a quoted list of sessions, or all
 * of them.
 */
package com.valnetix.guotaiyayi.ronglianyun.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

/**
 * 会话表：每个会话的摘要、发送状态、时间、未读数和是否提醒
 */
public class ConversationSqlManager extends AbstractSQLManager {

    /**
     * 全部会话，最近的在前。列：ID, sessionId, contactId, techCd, msgType, content, sendStatus, dateTime,
     * unreadCount, isNotice
     */
    public static Cursor getConversationCursor() {
        // Columns are aliased to contactId and content for the cursor's readers. When dateTime
        // ties, the higher ID comes first.
        return sqliteDB().rawQuery("SELECT ID, sessionId, contactid AS contactId, techCd, msgType, snippet AS content,"
                + " sendStatus, dateTime, unreadCount, isNotice FROM " + TABLE_THREAD
                + " ORDER BY dateTime DESC, ID DESC", null);
    }

    /**
     * 设置一个会话的未读数
     */
    public static int updateUnreadForBySessionId(String sessionId, int unreadCount) {
        ContentValues values = new ContentValues();
        values.put("unreadCount", unreadCount);
        // Returns the number of rows changed, which is 0 when the session has no row.
        return sqliteDB().update(TABLE_THREAD, values, "sessionId = ?", new String[]{sessionId});
    }

    /**
     * 清除多个会话的未读数
     *
     * @param sessionIds 单引号括起、逗号分隔的会话ID，如 'a','b'
     */
    public static int updateUnreadForBySessionIds(String sessionIds) {
        // Null or empty input changes nothing and returns 0 without opening the database.
        if (TextUtils.isEmpty(sessionIds)) {
            return 0;
        }
        // Each id is trimmed and its surrounding single quotes removed, then bound as one ?
        // argument. Example: "'a', 'b'" splits into "'a'" and " 'b'", becomes a and b, and the
        // clause reads sessionId IN (?,?).
        String[] ids = sessionIds.split(",");
        StringBuilder in = new StringBuilder();
        for (int i = 0; i < ids.length; i++) {
            String id = ids[i].trim();
            // The length check matters because a lone quote both starts and ends with a quote, and
            // substring(1, 0) would throw. Ids without quotes are kept as they are.
            if (id.length() >= 2 && id.startsWith("'") && id.endsWith("'")) {
                id = id.substring(1, id.length() - 1);
            }
            ids[i] = id;
            in.append(i == 0 ? "?" : ",?");
        }
        ContentValues values = new ContentValues();
        values.put("unreadCount", 0);
        return sqliteDB().update(TABLE_THREAD, values, "sessionId IN (" + in + ")", ids);
    }

    /**
     * 清除全部会话的未读数
     */
    public static int updateUnreadAll() {
        ContentValues values = new ContentValues();
        values.put("unreadCount", 0);
        return sqliteDB().update(TABLE_THREAD, values, null, null);
    }
}
