// Stand-in for ActiveAndroid (com.activeandroid.ActiveAndroid): opens the app's SQLite database
// ("Application.db") for the models; a model's table is made the first time the model is used.
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashSet;
import java.util.Set;

public final class ActiveAndroid {

	static final String DATABASE_NAME = "Application.db";

	private static SQLiteDatabase database;
	private static final Set<Class<?>> createdTables = new HashSet<Class<?>>();

	private ActiveAndroid() {
	}

	public static synchronized void initialize(Context context) {
		String path = context.getDatabasePath(DATABASE_NAME).getPath();
		if (database == null || !database.isOpen() || !path.equals(database.getPath())) {
			database = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
			createdTables.clear();
		}
	}

	/** The database, with the table of this model made if it is not there yet. */
	static synchronized SQLiteDatabase getDatabase(Class<? extends Model> type) {
		if (database == null) {
			throw new IllegalStateException("ActiveAndroid.initialize was not called");
		}
		// Lazy here; ActiveAndroid makes all model tables when creating the database.
		if (createdTables.add(type)) {
			database.execSQL(TableInfo.of(type).createSql());
		}
		return database;
	}
}
