// Stand-in for ActiveAndroid (com.activeandroid.Model): the base of a stored model; its @Column fields are
// one row of its table, with the row id kept in the model.
package com.activeandroid;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

public abstract class Model {

	Long id;

	/** Inserts the model (first save) or updates its row; returns the row id. */
	public final Long save() {
		Class<? extends Model> type = getClass();
		SQLiteDatabase db = ActiveAndroid.getDatabase(type);
		TableInfo info = TableInfo.of(type);
		ContentValues values;
		try {
			values = info.values(this);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		if (id == null) {
			id = db.insert(info.name, null, values);
		} else {
			db.update(info.name, values, TableInfo.ID + "=?", new String[] {String.valueOf(id)});
		}
		return id;
	}

	/** Deletes the model's row; a model never saved has none. */
	public final void delete() {
		if (id == null) {
			return;
		}
		Class<? extends Model> type = getClass();
		ActiveAndroid.getDatabase(type).delete(TableInfo.of(type).name, TableInfo.ID + "=?",
				new String[] {String.valueOf(id)});
		id = null;
	}
}
