/*
 * Stores chat messages in im_message and keeps each session's im_thread row in step with them.
 * insertIMessage writes a message and, in the same transaction, updates or creates its session row
 * with snippet, status, time and unread count. A status change reaches the session row only when
 * it concerns that session's newest message. Other methods read messages back as ECMessage objects
 * through packageMessage, record attachment URLs and download state, sum unread counts, and delete
 * sessions. Observers registered here receive a session id and a change code, always posted to the
 * main thread.
 */
package com.valnetix.guotaiyayi.ronglianyun.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.im.ECVoiceMessageBody;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息表：保存收发的消息，并维护每个会话的摘要、发送状态和未读数（会话表），变化时通知监听者
 */
public class IMessageSqlManager extends AbstractSQLManager {

    /**
     * 会话中有消息新增或状态变化
     */
    public static final int MSG_CHANGED = 1;
    /**
     * 会话内容已提交到服务器
     */
    public static final int SESSION_CHANGED = 2;
    /**
     * 会话已删除
     */
    public static final int SESSION_DELETED = 3;

    /**
     * 附件下载状态：无附件可下载（发送的消息）、已下载、待下载
     */
    public static final int DOWNLOAD_NONE = 0;
    /**
     * These values live in download_state: getDowndFailMsg looks for DOWNLOAD_PENDING, and
     * updateIMessageDownload writes DOWNLOAD_SUCCESS.
     */
    public static final int DOWNLOAD_SUCCESS = 1;
    public static final int DOWNLOAD_PENDING = 2;

    /**
     * Guarded by synchronizing on the list itself in register, unregister and notify.
     */
    private static final List<OnMessageChange> mObservers = new ArrayList<OnMessageChange>();

    /**
     * 保存一条消息并更新所属会话：摘要、发送状态、时间，收到的未读消息使会话未读数加一
     *
     * @param boxType       消息方向 ECMessage.Direction 的序号
     * @param isRead        是否已读
     * @param unifiedStatus 1 在线收发，0 离线同步
     * @param downloadState 附件下载状态
     * @return 新消息的ID，消息已存在时为 -1
     */
    public static long insertIMessage(ECMessage msg, int boxType, boolean isRead, int unifiedStatus,
                                      int downloadState) {
        SQLiteDatabase db = sqliteDB();
        // Duplicates are detected by msgid only, so a message with an empty msgid skips the check
        // and is inserted every time.
        if (!TextUtils.isEmpty(msg.getMsgId()) && findId(db, msg.getMsgId()) > 0) {
            return -1;
        }
        // The session id and TechCd are computed once and written to both the message row and the
        // session row.
        String sid = getSessionId(msg, boxType);
        int techCd = getTechCd(msg.getUserData());
        ContentValues values = getMessageValues(msg);
        values.put("sid", sid);
        values.put("techCd", techCd);
        values.put("isRead", isRead ? 1 : 0);
        values.put("box_type", boxType);
        values.put("unified_status", unifiedStatus);
        values.put("download_state", downloadState);
        long rowId;
        // The message insert and the session update share one transaction, so if updateThread
        // throws, the inserted message is rolled back too.
        db.beginTransaction();
        try {
            rowId = db.insert(TABLE_MESSAGE, null, values);
            // Only received messages not yet read raise the unread count; sent messages never do.
            boolean unread = boxType == ECMessage.Direction.RECEIVE.ordinal() && !isRead;
            // The contact stored on the session is the other party: the sender of a received
            // message, the receiver of a sent one.
            updateThread(db, sid, msg, boxType == ECMessage.Direction.RECEIVE.ordinal() ? msg.getFrom() : msg.getTo(),
                    techCd, unread);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Observers are told only after the transaction has ended, so a listener that requeries
        // sees the new row.
        notify(sid, MSG_CHANGED);
        // rowId is also -1 when the insert itself failed, the same value the duplicate case
        // returns.
        return rowId;
    }

    /**
     * 重发消息：原记录换成新的消息ID、状态和时间
     *
     * @return 消息的ID，记录不存在时为 -1
     */
    public static long changeResendMsg(long id, ECMessage msg) {
        ContentValues values = new ContentValues();
        values.put("msgid", msg.getMsgId());
        values.put("state", msg.getMsgStatus().ordinal());
        values.put("serverTime", msg.getMsgTime());
        // The row is found by local ID because the resent message's msgid is new and not yet
        // stored.
        int rows = sqliteDB().update(TABLE_MESSAGE, values, "ID = ?", new String[]{String.valueOf(id)});
        // With no row for that ID, -1 is returned and no observer is notified.
        if (rows <= 0) {
            return -1;
        }
        // Both lookups below use the new msgid, which the update above has just written.
        updateThreadStatus(msg.getMsgId());
        notify(getSessionIdByMsgId(msg.getMsgId()), MSG_CHANGED);
        return id;
    }

    /**
     * 更新消息的发送状态（ECMessage.MessageStatus 的序号），是会话最后一条消息时同时更新会话
     */
    public static int setIMessageSendStatus(String msgId, int state) {
        ContentValues values = new ContentValues();
        values.put("state", state);
        // Every row with this msgid is updated. The session row follows only when the message is
        // the session's newest, and no observer is notified.
        int rows = sqliteDB().update(TABLE_MESSAGE, values, "msgid = ?", new String[]{msgId});
        if (rows > 0) {
            updateThreadStatus(msgId);
        }
        return rows;
    }

    /**
     * 附件上传后记录其地址
     */
    public static int updateFileUrl(String url, String localPath) {
        ContentValues values = new ContentValues();
        values.put("url", url);
        // Rows are matched by local path, so every message sharing that file gets the URL.
        return sqliteDB().update(TABLE_MESSAGE, values, "localPath = ?", new String[]{localPath});
    }

    /**
     * 附件下载完成：记录本地路径（语音还有时长），下载状态改为已下载
     *
     * @return 更新的行数
     */
    public static long updateIMessageDownload(ECMessage msg) {
        ContentValues values = new ContentValues();
        values.put("download_state", DOWNLOAD_SUCCESS);
        // Voice bodies are file bodies, so they receive both the path and the duration. For other
        // bodies only the download state changes.
        if (msg.getBody() instanceof ECFileMessageBody) {
            values.put("localPath", ((ECFileMessageBody) msg.getBody()).getLocalUrl());
        }
        if (msg.getBody() instanceof ECVoiceMessageBody) {
            values.put("duration", ((ECVoiceMessageBody) msg.getBody()).getDuration());
        }
        return sqliteDB().update(TABLE_MESSAGE, values, "msgid = ?", new String[]{msg.getMsgId()});
    }

    /**
     * 收到但图片未下载成功的消息
     */
    public static List<ECMessage> getDowndFailMsg() {
        // Selects received IMAGE messages still marked DOWNLOAD_PENDING, oldest first. The
        // ordinals are passed as strings because query binds its arguments as text.
        Cursor cursor = sqliteDB().query(TABLE_MESSAGE, null, "msgType = ? AND box_type = ? AND download_state = ?",
                new String[]{String.valueOf(ECMessage.Type.IMAGE.ordinal()),
                        String.valueOf(ECMessage.Direction.RECEIVE.ordinal()), String.valueOf(DOWNLOAD_PENDING)},
                null, null, "serverTime, ID");
        List<ECMessage> list = new ArrayList<ECMessage>();
        try {
            // Each row becomes a full ECMessage before the cursor is closed in finally, so the
            // list stays usable afterwards.
            while (cursor.moveToNext()) {
                list.add(packageMessage(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * 一个会话中这些类型的消息，按时间先后
     */
    public static Cursor getIMessageCursor(String sessionId, ECMessage.Type[] types) {
        // args[0] is the session id and args[i + 1] is each type's ordinal, one ? per type.
        // Example: {TXT, IMAGE} gives sid = ? AND msgType IN (?,?) with three arguments.
        StringBuilder in = new StringBuilder();
        String[] args = new String[types.length + 1];
        args[0] = sessionId;
        for (int i = 0; i < types.length; i++) {
            in.append(i == 0 ? "?" : ",?");
            args[i + 1] = String.valueOf(types[i].ordinal());
        }
        // The caller owns the returned cursor and must close it. CCPListAdapter does this on its
        // next notifyChange or in closeCursor.
        return sqliteDB().query(TABLE_MESSAGE, null, "sid = ? AND msgType IN (" + in + ")", args, null, null,
                "serverTime, ID");
    }

    /**
     * 用消息表当前行生成消息
     */
    public static ECMessage packageMessage(Cursor cursor) {
        // Stored integers become enums again by ordinal, so the ECMessage enum orders must be the
        // same as when the row was written.
        ECMessage.Type type = ECMessage.Type.values()[cursor.getInt(cursor.getColumnIndex("msgType"))];
        ECMessage msg = ECMessage.createECMessage(type);
        msg.setId(cursor.getLong(cursor.getColumnIndex("ID")));
        msg.setMsgId(cursor.getString(cursor.getColumnIndex("msgid")));
        msg.setSessionId(cursor.getString(cursor.getColumnIndex("sid")));
        msg.setFrom(cursor.getString(cursor.getColumnIndex("sender")));
        msg.setTo(cursor.getString(cursor.getColumnIndex("receiver")));
        msg.setDirection(ECMessage.Direction.values()[cursor.getInt(cursor.getColumnIndex("box_type"))]);
        msg.setMsgStatus(ECMessage.MessageStatus.values()[cursor.getInt(cursor.getColumnIndex("state"))]);
        msg.setMsgTime(cursor.getLong(cursor.getColumnIndex("serverTime")));
        msg.setUserData(cursor.getString(cursor.getColumnIndex("userData")));
        // TXT gets a text body. Every other type gets a file body filled with local path, URL and
        // file name, and VOICE also gets its duration.
        if (type == ECMessage.Type.TXT) {
            msg.setBody(new ECTextMessageBody(cursor.getString(cursor.getColumnIndex("text"))));
        } else {
            ECFileMessageBody body;
            if (type == ECMessage.Type.IMAGE) {
                body = new ECImageMessageBody();
            } else if (type == ECMessage.Type.VOICE) {
                body = new ECVoiceMessageBody();
                ((ECVoiceMessageBody) body).setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
            } else {
                body = new ECFileMessageBody();
            }
            body.setLocalUrl(cursor.getString(cursor.getColumnIndex("localPath")));
            body.setRemoteUrl(cursor.getString(cursor.getColumnIndex("url")));
            body.setFileName(cursor.getString(cursor.getColumnIndex("fileName")));
            msg.setBody(body);
        }
        return msg;
    }

    /**
     * 删除一个会话及其消息、图片记录
     */
    public static void deleteChattingMessage(String sessionId) {
        SQLiteDatabase db = sqliteDB();
        db.beginTransaction();
        try {
            // Image records go first, found through the session's msgids, because the subquery
            // would match nothing once the message rows are gone. All three deletes commit
            // together.
            db.delete(TABLE_IMGINFO, "msglocalid IN (SELECT msgid FROM " + TABLE_MESSAGE + " WHERE sid = ?)",
                    new String[]{sessionId});
            db.delete(TABLE_MESSAGE, "sid = ?", new String[]{sessionId});
            db.delete(TABLE_THREAD, "sessionId = ?", new String[]{sessionId});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Observers get SESSION_DELETED only after the transaction has ended.
        notify(sessionId, SESSION_DELETED);
    }

    /**
     * 清空全部消息、会话和图片记录
     */
    public static void ClearDateBase() {
        // Contacts and groups are kept, and no observer is notified.
        SQLiteDatabase db = sqliteDB();
        db.delete(TABLE_IMGINFO, null, null);
        db.delete(TABLE_MESSAGE, null, null);
        db.delete(TABLE_THREAD, null, null);
    }

    /**
     * 全部会话的未读数，不含咨询类型为 techCd 的会话（如客服会话 20）
     */
    public static int qureyIMUnreadCountForAllSession(String techCd) {
        // techCd is bound as a string and compared against an INTEGER column. Example: "20" sums
        // the unreadCount of every session whose techCd is not 20.
        return sumUnread("techCd <> ?", new String[]{techCd});
    }

    /**
     * 关闭了提醒的会话的未读数
     */
    public static int getUnNotifyUnreadCount() {
        return sumUnread("isNotice = 0", null);
    }

    /**
     * 该时间以后收到的消息的ID，以逗号分隔
     */
    public static String queryAllTime(long time) {
        // Lists only received messages that have a msgid and a serverTime at or after the given
        // time.
        Cursor cursor = sqliteDB().query(TABLE_MESSAGE, new String[]{"msgid"},
                "box_type = ? AND serverTime >= ? AND msgid IS NOT NULL",
                new String[]{String.valueOf(ECMessage.Direction.RECEIVE.ordinal()), String.valueOf(time)},
                null, null, null);
        StringBuilder sb = new StringBuilder();
        try {
            while (cursor.moveToNext()) {
                // Produces a comma list with no spaces: ids a, b and c give a,b,c, the form
                // updateStatus splits.
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return sb.toString();
    }

    /**
     * 设置消息的收发方式标记（unified_status：1 在线，0 离线）
     *
     * @param msgIds queryAllTime 给出的以逗号分隔的消息ID
     */
    public static int updateStatus(String msgIds, int status) {
        // Null or empty input returns 0 and leaves the table untouched.
        if (TextUtils.isEmpty(msgIds)) {
            return 0;
        }
        // Unlike updateUnreadForBySessionIds, ids are neither trimmed nor unquoted, so each piece
        // must match a stored msgid exactly. Each one becomes a ? argument.
        String[] ids = msgIds.split(",");
        StringBuilder in = new StringBuilder();
        for (int i = 0; i < ids.length; i++) {
            in.append(i == 0 ? "?" : ",?");
        }
        ContentValues values = new ContentValues();
        values.put("unified_status", status);
        return sqliteDB().update(TABLE_MESSAGE, values, "msgid IN (" + in + ")", ids);
    }

    public static void registerMsgObserver(OnMessageChange observer) {
        synchronized (mObservers) {
            // Null and already-registered observers are ignored, so each observer is called at
            // most once per change.
            if (observer != null && !mObservers.contains(observer)) {
                mObservers.add(observer);
            }
        }
    }

    public static void unregisterMsgObserver(OnMessageChange observer) {
        synchronized (mObservers) {
            mObservers.remove(observer);
        }
    }

    /**
     * 通知会话内容已提交到服务器
     */
    public static void notifyChanged(String sessionId) {
        notify(sessionId, SESSION_CHANGED);
    }

    /**
     * 通知会话中的消息有变化
     */
    public static void notifyMsgChanged(String sessionId) {
        notify(sessionId, MSG_CHANGED);
    }

    /**
     * 在主线程通知全部监听者
     */
    private static void notify(final String sessionId, final int what) {
        final List<OnMessageChange> observers;
        synchronized (mObservers) {
            // A snapshot is taken under the lock, so observers that register or unregister
            // afterwards do not affect this delivery.
            observers = new ArrayList<OnMessageChange>(mObservers);
        }
        // Delivery is posted to the main looper, so observers run on the UI thread after the
        // calling method has returned, even when it was called from the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (OnMessageChange observer : observers) {
                    observer.onChanged(sessionId, what);
                }
            }
        });
    }

    private static int sumUnread(String where, String[] args) {
        // SUM adds unreadCount over the session rows that match the where clause supplied by the
        // two public callers.
        Cursor cursor = sqliteDB().rawQuery("SELECT SUM(unreadCount) FROM " + TABLE_THREAD
                + " WHERE " + where, args);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    private static long findId(SQLiteDatabase db, String msgId) {
        Cursor cursor = db.query(TABLE_MESSAGE, new String[]{"ID"}, "msgid = ?", new String[]{msgId},
                null, null, null);
        try {
            // AUTOINCREMENT IDs start at 1, so -1 means no row, and insertIMessage's > 0 test
            // relies on that.
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        } finally {
            cursor.close();
        }
    }

    private static String getSessionIdByMsgId(String msgId) {
        Cursor cursor = sqliteDB().query(TABLE_MESSAGE, new String[]{"sid"}, "msgid = ?", new String[]{msgId},
                null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * 会话即对方的账号：发出的消息取接收方，收到的取发送方
     */
    private static String getSessionId(ECMessage msg, int boxType) {
        if (!TextUtils.isEmpty(msg.getSessionId())) {
            return msg.getSessionId();
        }
        // Example: a received message from account x that has no session id is filed under session
        // x.
        return boxType == ECMessage.Direction.RECEIVE.ordinal() ? msg.getFrom() : msg.getTo();
    }

    /**
     * 附加数据中的咨询类型 TechCd，没有时为 0
     */
    private static int getTechCd(String userData) {
        if (TextUtils.isEmpty(userData)) {
            return 0;
        }
        try {
            // optInt gives 0 when TechCd is missing or not numeric, and userData that is not a
            // JSON object also gives 0.
            return new JSONObject(userData).optInt("TechCd");
        } catch (JSONException e) {
            return 0;
        }
    }

    private static ContentValues getMessageValues(ECMessage msg) {
        ContentValues values = new ContentValues();
        values.put("msgid", msg.getMsgId());
        values.put("sender", msg.getFrom());
        values.put("receiver", msg.getTo());
        values.put("state", msg.getMsgStatus().ordinal());
        values.put("msgType", msg.getType().ordinal());
        values.put("userData", msg.getUserData());
        values.put("serverTime", msg.getMsgTime());
        // Text bodies fill text. File bodies, voice included, fill path, URL and file name. Other
        // bodies store none of these columns.
        if (msg.getBody() instanceof ECTextMessageBody) {
            values.put("text", ((ECTextMessageBody) msg.getBody()).getMessage());
        } else if (msg.getBody() instanceof ECFileMessageBody) {
            ECFileMessageBody body = (ECFileMessageBody) msg.getBody();
            values.put("localPath", body.getLocalUrl());
            values.put("url", body.getRemoteUrl());
            values.put("fileName", body.getFileName());
            if (body instanceof ECVoiceMessageBody) {
                values.put("duration", ((ECVoiceMessageBody) body).getDuration());
            }
        }
        return values;
    }

    /**
     * 会话摘要改为该消息，未读消息使未读数加一
     */
    private static void updateThread(SQLiteDatabase db, String sid, ECMessage msg, String contactId, int techCd,
                                     boolean unread) {
        ContentValues values = new ContentValues();
        values.put("contactid", contactId);
        values.put("techCd", techCd);
        values.put("msgType", msg.getType().ordinal());
        // Only text messages give a snippet. Images and files leave it null, so readers have only
        // msgType to go by.
        values.put("snippet", msg.getBody() instanceof ECTextMessageBody
                ? ((ECTextMessageBody) msg.getBody()).getMessage() : null);
        values.put("sendStatus", msg.getMsgStatus().ordinal());
        values.put("dateTime", msg.getMsgTime());
        // The update runs first, and an insert happens only when no session row matched, so each
        // session keeps one row. A new row starts at unread 0 before the increment below.
        if (db.update(TABLE_THREAD, values, "sessionId = ?", new String[]{sid}) == 0) {
            values.put("sessionId", sid);
            values.put("unreadCount", 0);
            db.insert(TABLE_THREAD, null, values);
        }
        if (unread) {
            // The count is raised in SQL from its stored value, so 2 becomes 3 without reading it
            // first.
            db.execSQL("UPDATE " + TABLE_THREAD + " SET unreadCount = unreadCount + 1 WHERE sessionId = ?",
                    new Object[]{sid});
        }
    }

    /**
     * 消息是其会话的最后一条时，会话的发送状态随之更新
     */
    private static void updateThreadStatus(String msgId) {
        SQLiteDatabase db = sqliteDB();
        Cursor cursor = db.query(TABLE_MESSAGE, new String[]{"sid", "state"}, "msgid = ?", new String[]{msgId},
                null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return;
            }
            String sid = cursor.getString(0);
            int state = cursor.getInt(1);
            // Finds the session's newest message by serverTime, then ID, descending, limited to
            // one row: the last row in display order.
            Cursor last = db.query(TABLE_MESSAGE, new String[]{"msgid"}, "sid = ?", new String[]{sid}, null, null,
                    "serverTime DESC, ID DESC", "1");
            try {
                // Only when the newest message is this one does the session's sendStatus change.
                // Status changes on older messages leave the session row alone.
                if (last.moveToFirst() && msgId.equals(last.getString(0))) {
                    db.execSQL("UPDATE " + TABLE_THREAD + " SET sendStatus = ? WHERE sessionId = ?",
                            new Object[]{state, sid});
                }
            } finally {
                last.close();
            }
        } finally {
            cursor.close();
        }
    }
}
