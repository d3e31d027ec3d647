/*
 * Holds one row of the conversation list, copied from a database cursor. setCursor reads every
 * column by name from the cursor's current row without moving or closing it, so the caller
 * positions the cursor and owns it. The getters just return the copied values.
 */
package com.valnetix.guotaiyayi.mybeans;

import android.database.Cursor;

/**
 * 会话列表的一行. 由ConversationSqlManager.getConversationCursor()的当前行装填, 读取的列:
 * sessionId, contactId, content, dateTime, msgType, sendStatus, unreadCount, isNotice(0/1)
 */
public class Conversation {
    private String sessionId;//会话id(对方voip账号)
    private String contactId;//最后一条消息的发送者
    private String content;//最后一条消息内容
    private long dateTime;//最后一条消息时间
    private int msgType;//ECMessage.Type的序号
    private int sendStatus;//ECMessage.MessageStatus的序号
    private int unreadCount;//未读数
    private boolean isNotice;//是否提醒（0 为免打扰）

    /**
     * @param cursor 已移动到要读取的行
     */
    public void setCursor(Cursor cursor) {
        // The query must return all eight columns named here, since no index is checked before
        // reading.
        sessionId = cursor.getString(cursor.getColumnIndex("sessionId"));
        contactId = cursor.getString(cursor.getColumnIndex("contactId"));
        content = cursor.getString(cursor.getColumnIndex("content"));
        dateTime = cursor.getLong(cursor.getColumnIndex("dateTime"));
        msgType = cursor.getInt(cursor.getColumnIndex("msgType"));
        sendStatus = cursor.getInt(cursor.getColumnIndex("sendStatus"));
        unreadCount = cursor.getInt(cursor.getColumnIndex("unreadCount"));
        // Any nonzero stored value counts as notify: 0 gives false, while 1 or 2 give true.
        isNotice = cursor.getInt(cursor.getColumnIndex("isNotice")) != 0;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getContactId() {
        return contactId;
    }

    public String getContent() {
        return content;
    }

    public long getDateTime() {
        return dateTime;
    }

    public int getMsgType() {
        return msgType;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public boolean isNotice() {
        return isNotice;
    }
}
