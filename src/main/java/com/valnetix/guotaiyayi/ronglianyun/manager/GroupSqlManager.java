/*
 * Reads per-group notify settings from the groups table.
 */
package com.valnetix.guotaiyayi.ronglianyun.manager;

import android.database.Cursor;

/**
 * 群组表
 */
public class GroupSqlManager extends AbstractSQLManager {

    /**
     * 群组是否接收消息提醒，没有记录的群组默认提醒
     */
    public static boolean isGroupNotify(String groupId) {
        Cursor cursor = sqliteDB().query(TABLE_GROUPS, new String[]{"isNotice"}, "groupid = ?",
                new String[]{groupId}, null, null, null);
        try {
            // No row means notify. Otherwise only an isNotice of exactly 1 notifies, so 0 or any
            // other value mutes the group.
            return !cursor.moveToFirst() || cursor.getInt(0) == 1;
        } finally {
            cursor.close();
        }
    }
}
