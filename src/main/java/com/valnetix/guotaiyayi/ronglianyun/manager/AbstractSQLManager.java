/*
 * Owns the one SQLite helper shared by the SqlManager subclasses, along with the schema of its
 * five tables. sqliteDB opens the database for the context CCPAppManager currently holds and
 * rebuilds the helper when that context object changes. It is synchronized so concurrent callers
 * share one helper. CCPAppManager.setContext must have run before the first call, since the helper
 * is built from that context.
 */
package com.valnetix.guotaiyayi.ronglianyun.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 聊天数据库：联系人、会话、消息、图片和群组表
 */
public abstract class AbstractSQLManager {

    static final String DATABASE_NAME = "guotaiyayi_im.db";
    static final int VERSION = 1;

    static final String TABLE_CONTACTS = "contacts";
    static final String TABLE_THREAD = "im_thread";
    static final String TABLE_MESSAGE = "im_message";
    static final String TABLE_IMGINFO = "imginfo";
    static final String TABLE_GROUPS = "groups";

    /**
     * The helper and the context it was built from. The two contexts are compared by reference,
     * not by equals.
     */
    private static DatabaseHelper sHelper;
    private static Context sHelperContext;

    /**
     * 当前应用上下文的数据库，上下文更换时（如重新创建应用）重新打开
     */
    protected static synchronized SQLiteDatabase sqliteDB() {
        Context context = CCPAppManager.getContext();
        // A different context object closes the old helper first, so only one helper stays open.
        if (sHelper == null || sHelperContext != context) {
            if (sHelper != null) {
                sHelper.close();
            }
            sHelper = new DatabaseHelper(context);
            sHelperContext = context;
        }
        // The first getWritableDatabase call creates the tables through onCreate. Later calls on
        // the same helper reuse the open database.
        return sHelper.getWritableDatabase();
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            // No cursor factory is passed, so the default cursor is used.
            super(context, DATABASE_NAME, null, VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // contact_id is UNIQUE, so inserting an existing contact fails and insert returns -1,
            // which ContactSqlManager's insertContact passes on.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_CONTACTS + " ("
                    + "ID INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "contact_id TEXT UNIQUE, "
                    + "username TEXT)");
            // 每个会话一行：最后一条消息的摘要、发送状态、时间，以及未读数和是否提醒
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_THREAD + " ("
                    + "ID INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "sessionId TEXT UNIQUE, "
                    + "contactid TEXT, "
                    + "techCd INTEGER DEFAULT 0, "
                    + "msgType INTEGER, "
                    + "snippet TEXT, "
                    + "sendStatus INTEGER, "
                    + "dateTime INTEGER, "
                    + "unreadCount INTEGER DEFAULT 0, "
                    + "isNotice INTEGER DEFAULT 1)");
            // Enums are stored as ordinals: box_type is the direction, state the status, msgType
            // the type. sid matches im_thread.sessionId, and msgid matches imginfo.msglocalid.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_MESSAGE + " ("
                    + "ID INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "msgid TEXT, "
                    + "sid TEXT, "
                    + "sender TEXT, "
                    + "receiver TEXT, "
                    + "techCd INTEGER DEFAULT 0, "
                    + "isRead INTEGER, "
                    + "box_type INTEGER, "
                    + "state INTEGER, "
                    + "msgType INTEGER, "
                    + "text TEXT, "
                    + "localPath TEXT, "
                    + "url TEXT, "
                    + "fileName TEXT, "
                    + "duration INTEGER DEFAULT 0, "
                    + "userData TEXT, "
                    + "serverTime INTEGER, "
                    + "unified_status INTEGER, "
                    + "download_state INTEGER)");
            // Image rows link to messages only through msglocalid, with no foreign key, so
            // deleteChattingMessage removes them explicitly.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_IMGINFO + " ("
                    + "ID INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "msglocalid TEXT, "
                    + "bigImgPath TEXT, "
                    + "thumbImgPath TEXT, "
                    + "isGif INTEGER DEFAULT 0)");
            // The default of 1 matches how GroupSqlManager reads a group with no row: as
            // notifying.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_GROUPS + " ("
                    + "ID INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "groupid TEXT UNIQUE, "
                    + "isNotice INTEGER DEFAULT 1)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
