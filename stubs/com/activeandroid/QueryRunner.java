// Part of the ActiveAndroid stand-in (not an ActiveAndroid class the app uses): runs the queries built
// with com.activeandroid.query on the models' tables.
package com.activeandroid;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public final class QueryRunner {

	private QueryRunner() {
	}

	@SuppressWarnings("unchecked")
	public static <T extends Model> List<T> select(Class<? extends Model> type, String where, List<Object> args) {
		SQLiteDatabase db = ActiveAndroid.getDatabase(type);
		TableInfo info = TableInfo.of(type);
		List<T> models = new ArrayList<T>();
		Cursor cursor = db.query(info.name, null, where, strings(args), null, null, null);
		try {
			while (cursor.moveToNext()) {
				// This stub builds a new instance for every row, unlike ActiveAndroid, which first
				// looks the row's id up in its entity cache and reuses a model already loaded.
				Model model = newModel(type);
				info.load(model, cursor);
				models.add((T) model);
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		} finally {
			cursor.close();
		}
		return models;
	}

	public static void delete(Class<? extends Model> type, String where, List<Object> args) {
		ActiveAndroid.getDatabase(type).delete(TableInfo.of(type).name, where, strings(args));
	}

	private static Model newModel(Class<? extends Model> type) {
		try {
			java.lang.reflect.Constructor<? extends Model> constructor = type.getDeclaredConstructor();
			constructor.setAccessible(true);
			return constructor.newInstance();
		} catch (Exception e) {
			throw new IllegalStateException("cannot make a " + type.getName(), e);
		}
	}

	private static String[] strings(List<Object> args) {
		if (args.isEmpty()) {
			return null;
		}
		String[] strings = new String[args.size()];
		for (int i = 0; i < strings.length; i++) {
			Object arg = args.get(i);
			strings[i] = arg instanceof Boolean ? ((Boolean) arg ? "1" : "0") : String.valueOf(arg);
		}
		return strings;
	}
}
