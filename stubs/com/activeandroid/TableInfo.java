// Part of the ActiveAndroid stand-in (not an ActiveAndroid class the app uses): a Model class's table
// name and its @Column fields, with the conversions between field values and SQLite values.
package com.activeandroid;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class TableInfo {

	static final String ID = "Id";

	private static final Map<Class<?>, TableInfo> infos = new HashMap<Class<?>, TableInfo>();

	final String name;
	final Map<String, Field> columns = new LinkedHashMap<String, Field>();

	private TableInfo(Class<? extends Model> type) {
		Table table = type.getAnnotation(Table.class);
		name = table != null ? table.name() : type.getSimpleName();
		List<Class<?>> classes = new ArrayList<Class<?>>();
		for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
			classes.add(0, c);
		}
		for (Class<?> c : classes) {
			for (Field field : c.getDeclaredFields()) {
				Column column = field.getAnnotation(Column.class);
				if (column != null && !Modifier.isStatic(field.getModifiers())) {
					field.setAccessible(true);
					columns.put(column.name().length() > 0 ? column.name() : field.getName(), field);
				}
			}
		}
	}

	static synchronized TableInfo of(Class<? extends Model> type) {
		TableInfo info = infos.get(type);
		if (info == null) {
			info = new TableInfo(type);
			infos.put(type, info);
		}
		return info;
	}

	String createSql() {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name)
				.append(" (").append(ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Map.Entry<String, Field> column : columns.entrySet()) {
			sql.append(", ").append(column.getKey()).append(' ').append(sqlType(column.getValue().getType()));
		}
		return sql.append(')').toString();
	}

	private static String sqlType(Class<?> type) {
		if (type == String.class) {
			return "TEXT";
		} else if (type == byte[].class) {
			return "BLOB";
		} else if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
			return "REAL";
		} else if (type.isPrimitive() || type == Integer.class || type == Long.class || type == Short.class
				|| type == Byte.class || type == Boolean.class) {
			return "INTEGER";
		}
		// This stub throws for any other field type, unlike ActiveAndroid, which also stores
		// enums, Date and Calendar values through its type serializers, and stores a field that
		// holds another Model as that model's id.
		throw new IllegalArgumentException("unsupported column type " + type.getName());
	}

	ContentValues values(Model model) throws IllegalAccessException {
		ContentValues values = new ContentValues();
		for (Map.Entry<String, Field> column : columns.entrySet()) {
			String key = column.getKey();
			Object value = column.getValue().get(model);
			if (value == null) {
				values.putNull(key);
			} else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
				values.put(key, ((Number) value).intValue());
			} else if (value instanceof Long) {
				values.put(key, (Long) value);
			} else if (value instanceof Float || value instanceof Double) {
				values.put(key, ((Number) value).doubleValue());
			} else if (value instanceof Boolean) {
				values.put(key, (Boolean) value ? 1 : 0);
			} else if (value instanceof byte[]) {
				values.put(key, (byte[]) value);
			} else {
				values.put(key, value.toString());
			}
		}
		return values;
	}

	void load(Model model, Cursor cursor) throws IllegalAccessException {
		model.id = cursor.getLong(cursor.getColumnIndexOrThrow(ID));
		for (Map.Entry<String, Field> column : columns.entrySet()) {
			int index = cursor.getColumnIndex(column.getKey());
			if (index < 0) {
				continue;
			}
			Field field = column.getValue();
			Class<?> type = field.getType();
			if (cursor.isNull(index)) {
				if (!type.isPrimitive()) {
					field.set(model, null);
				}
			} else if (type == String.class) {
				field.set(model, cursor.getString(index));
			} else if (type == byte[].class) {
				field.set(model, cursor.getBlob(index));
			} else if (type == int.class || type == Integer.class) {
				field.set(model, cursor.getInt(index));
			} else if (type == long.class || type == Long.class) {
				field.set(model, cursor.getLong(index));
			} else if (type == short.class || type == Short.class) {
				field.set(model, cursor.getShort(index));
			} else if (type == byte.class || type == Byte.class) {
				field.set(model, (byte) cursor.getInt(index));
			} else if (type == float.class || type == Float.class) {
				field.set(model, cursor.getFloat(index));
			} else if (type == double.class || type == Double.class) {
				field.set(model, cursor.getDouble(index));
			} else if (type == boolean.class || type == Boolean.class) {
				field.set(model, cursor.getInt(index) != 0);
			}
		}
	}
}
