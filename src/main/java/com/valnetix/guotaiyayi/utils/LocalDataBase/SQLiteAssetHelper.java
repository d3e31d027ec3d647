/*
 * Opens a database that ships in the APK. Both getters copy the asset file into the app's database
 * path before the standard helper opens it. The copy happens only when no file exists there, so a
 * changed asset does not replace an existing copy, and the empty onCreate and onUpgrade leave the
 * schema as shipped.
 */
package com.valnetix.guotaiyayi.utils.LocalDataBase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 打开随应用发布的只读数据库：第一次用时把assets/databases/下同名的SQLite文件复制到应用的数据库目录
 */
public class SQLiteAssetHelper extends SQLiteOpenHelper {

	private static final String ASSET_DB_PATH = "databases";

	private final Context mContext;
	private final String mName;

	public SQLiteAssetHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		mContext = context;
		mName = name;
	}

	@Override
	public synchronized SQLiteDatabase getReadableDatabase() {
		// The copy runs under the getter's lock, so two threads cannot copy at the same time.
		copyDatabaseFromAssets();
		return super.getReadableDatabase();
	}

	@Override
	public synchronized SQLiteDatabase getWritableDatabase() {
		copyDatabaseFromAssets();
		return super.getWritableDatabase();
	}

	/**
	 * 库的内容全部来自assets，建表不在这里
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private void copyDatabaseFromAssets() {
		File dbFile = mContext.getDatabasePath(mName);
		if (dbFile.exists()) {
			return;
		}
		dbFile.getParentFile().mkdirs();
		try {
			InputStream in = mContext.getAssets().open(ASSET_DB_PATH + "/" + mName);
			OutputStream out = new FileOutputStream(dbFile);
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
		} catch (IOException e) {
			// Deleting the partial file lets the next open try the copy again instead of opening a
			// broken database.
			dbFile.delete();
			throw new IllegalStateException("missing database asset " + ASSET_DB_PATH + "/" + mName, e);
		}
	}
}
