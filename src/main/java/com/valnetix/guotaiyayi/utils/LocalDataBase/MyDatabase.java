/*
 * Reads a region hierarchy from the table AREA_CODE_ALL in the database "areas", which is opened
 * through the SQLiteAssetHelper superclass. Each row links to its parent through pid, and pid 0
 * marks top-level provinces. Listing cities or counties is therefore the same query with a
 * different parent id. The list methods return cursors already moved to the first row, and the
 * caller closes them. The lookup methods read one value and return "0" when no row matches.
 */
package com.valnetix.guotaiyayi.utils.LocalDataBase;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

public class MyDatabase extends SQLiteAssetHelper {

	private static final String DATABASE_NAME = "areas";

	private static final int DATABASE_VERSION = 1;

	public MyDatabase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * 获取省
	 */
	public Cursor getProvinces() {
		SQLiteDatabase db = getReadableDatabase();
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		// 表名
		String sqlTables = "AREA_CODE_ALL";
		// 条件
		String sqlSelection = " pid=0 ";
		// 条件值
		String[] sArgs = {};
		qb.setTables(sqlTables);
		Cursor c = qb.query(db, null, sqlSelection, sArgs, null, null, null);
		// An empty result still returns a cursor, with zero rows.
		c.moveToFirst();
		db.close();
		return c;
	}

	/**
	 * 获取市
	 * 
	 * @param provinceId
	 *            参数名称只做示例 一般获取某个省下的市列表时 传想要在哪个省下查询市的id
	 * @return
	 */
	public Cursor getCities(int provinceId) {
		SQLiteDatabase db = getReadableDatabase();
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		// 表名
		String sqlTables = "AREA_CODE_ALL";
		// 条件
		String sqlSelection = " pid =" + provinceId;
		// 条件值
		String[] sArgs = {};
		qb.setTables(sqlTables);
		Cursor c = qb.query(db, null, sqlSelection, sArgs, null, null, null);
		c.moveToFirst();
		db.close();
		return c;
	}

	/**
	 * 获取区县
	 * 
	 * @param cityId
	 *            参数名称只作示例 获取某个城市下区县列表所传的市ID
	 * @return
	 */
	public Cursor getCounties(int cityId) {
		SQLiteDatabase db = getReadableDatabase();
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		// 表名
		String sqlTables = "AREA_CODE_ALL";
		// 条件
		String sqlSelection = " pid=" + cityId;
		// 条件值
		String[] sArgs = {};
		qb.setTables(sqlTables);
		Cursor c = qb.query(db, null, sqlSelection, sArgs, null, null, null);
		c.moveToFirst();
		db.close();
		return c;
	}

	/**
	 * 获取所有城市
	 * 
	 * @return 返回城市集合
	 */
	public Cursor getAllCity() {
		SQLiteDatabase db = getReadableDatabase();
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		// 表名
		String sqlTables = "AREA_CODE_ALL";
		qb.setTables(sqlTables);
		// There is no selection, so every row in the table is returned, provinces and counties
		// included.
		Cursor c = qb.query(db, null, null, null, null, null, null);
		c.moveToFirst();
		db.close();
		return c;
	}

	/**
	 * 根据城市名模糊查询城市id，查不到时返回"0"
	 *
	 * @param city
	 * @return
	 */
	public String getCityIdByName(String city) {
		String city_id = "0";
		SQLiteDatabase db = getReadableDatabase();
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		// 表名
		String sqlTables = "AREA_CODE_ALL";
		// 条件
		String sqlSelection = " name like ?";
		// 条件值
		String[] sArgs = { "%" + city + "%" };
		qb.setTables(sqlTables);
		Cursor c = qb.query(db, null, sqlSelection, sArgs, null, null, null);
		if (c.moveToFirst()) {
			// The query selects all columns, so this relies on column 0 being the id.
			city_id = c.getString(0);
		}
		db.close();
		c.close();
		return city_id;
	}

	/**
	 * 根据cityid查询其父类id
	 *
	 * @return
	 */
	public String getProvinceIdByCityId(String city_id) {
		String provinceId = "0";
		SQLiteDatabase db = getReadableDatabase();
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		// 表名
		String sqlTables = "AREA_CODE_ALL";
		// 条件
		String sqlSelection = " id = ?";
		// 条件值
		String[] sArgs = { city_id };
		qb.setTables(sqlTables);
		Cursor c = qb.query(db, null, sqlSelection, sArgs, null, null, null);
		if (c.moveToFirst()) {
			// Column 1 of the row whose id equals city_id is returned as its parent id.
			provinceId = c.getString(1);
		}
		db.close();
		c.close();
		return provinceId;
	}
}
