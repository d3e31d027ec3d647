/*
 * Checks for and adds rows in the contacts table, keyed by contact_id.
 */
package com.valnetix.guotaiyayi.ronglianyun.manager;

import android.content.ContentValues;
import android.database.Cursor;

import com.valnetix.guotaiyayi.ronglianyun.bean.ECContacts;

/**
 * 联系人表
 */
public class ContactSqlManager extends AbstractSQLManager {

    public static boolean hasContact(String contactId) {
        // Only the count matters, so just ID is selected. The cursor is closed in finally on every
        // path.
        Cursor cursor = sqliteDB().query(TABLE_CONTACTS, new String[]{"ID"}, "contact_id = ?",
                new String[]{contactId}, null, null, null);
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * @return 新行的ID，已存在或失败时为 -1
     */
    public static long insertContact(ECContacts contacts) {
        ContentValues values = new ContentValues();
        values.put("contact_id", contacts.getContactid());
        values.put("username", contacts.getNickname());
        // Because contact_id is UNIQUE, a second insert for the same id is rejected and -1 comes
        // back instead of a duplicate row.
        return sqliteDB().insert(TABLE_CONTACTS, null, values);
    }
}
