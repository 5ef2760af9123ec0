/*
 * Static helpers that write, read and delete WaterHeaterEntity rows in the waterheater table of
 * the per-user database from SqliteDatabaseDb. Each call fetches the shared handle through getDb()
 * and gives up, returning 0, null or nothing, when no user database is open. The binding flag
 * travels through the status column as 1 or 0.
 */
package com.lanvomex.kangquan.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.lanvomex.kangquan.entity.WaterHeaterEntity;
import com.lanvomex.kangquan.util.LogUtil;
import com.lanvomex.kangquan.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class WaterHeaterDao {
	private static final String TAG = "WaterHeaterDao";

	/**
	 * 插入一个热水器
	 *
	 * @return 插入生成的ID
	 */
	public static long insert(WaterHeaterEntity enity) {
		long result = 0;
		if (SqliteDatabaseDb.getIns().getDb() == null || enity == null) {
			return result;
		}
		ContentValues values = new ContentValues();
		values.put("id", enity.getId());
		values.put("time", enity.getTime());
		values.put("ip", enity.getIp());
		values.put("mac", enity.getMac());
		values.put("name", enity.getName());
		values.put("status", enity.isBandding() ? 1 : 0);
		values.put("type", enity.getType());
		values.put("version", enity.getVersion());

		// SQLiteDatabase.insert returns the new row id, or -1 if the row could not be written.
		result = SqliteDatabaseDb.getIns().getDb().insert(SqliteDatabaseDb.TABLE_WATERHEATER, null, values);

		values.clear();
		return result;
	}


	/**
	 * 查询热水器列表
	 *
	 * @return 数据库不可用时为null
	 */
	public static List<WaterHeaterEntity> query() {
		if (SqliteDatabaseDb.getIns().getDb() == null) {
			return null;
		}
		List<WaterHeaterEntity> list = new ArrayList<WaterHeaterEntity>();
		Cursor cursor = null;

		try {
			cursor = SqliteDatabaseDb.getIns().getDb().query(SqliteDatabaseDb.TABLE_WATERHEATER, null, null, null, null, null, null);

			while (cursor.moveToNext()) {
				WaterHeaterEntity data = new WaterHeaterEntity();
				data.setId(cursor.getInt(cursor.getColumnIndex("id")));
				data.setMac(cursor.getString(cursor.getColumnIndex("mac")));
				data.setIp(cursor.getString(cursor.getColumnIndex("ip")));
				data.setName(cursor.getString(cursor.getColumnIndex("name")));
				// time is kept as text: null or empty leaves the entity's time unset, otherwise it
				// is parsed as a long, and a non-numeric value throws to the catch below, which
				// then returns only the rows read before it.
				if (!StringUtil.isStringEmpty(cursor.getString(cursor
						.getColumnIndex("time")))) {
					data.setTime(Long.valueOf(cursor.getString(cursor
							.getColumnIndex("time"))));
				}
				data.setBanding(cursor.getInt(cursor.getColumnIndex("status")) == 1 ? true : false);
				data.setType(cursor.getInt(cursor.getColumnIndex("type")));
				data.setVersion(cursor.getString(cursor.getColumnIndex("version")));
				list.add(data);
			}


		} catch (Exception e) {
			LogUtil.systemLog(TAG, "query () e" + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		LogUtil.systemLog(TAG, "query () list.size():" + list.size());

		return list;
	}

	/**
	 * 删除全部热水器
	 */
	public static void delAll() {
		if (SqliteDatabaseDb.getIns().getDb() == null) {
			return;
		}
		// The always-true clause 1=1 removes every row.
		SqliteDatabaseDb.getIns().getDb().delete(SqliteDatabaseDb.TABLE_WATERHEATER, "1=1", null);
	}

	public static void delAll(String mac) {
		if (SqliteDatabaseDb.getIns().getDb() == null || mac == null) {
			return;
		}
		// Removes only rows whose mac matches exactly; the value is bound as a parameter rather
		// than pasted into the clause.
		SqliteDatabaseDb.getIns().getDb().delete(SqliteDatabaseDb.TABLE_WATERHEATER, " mac=?", new String[]{mac});
	}
}
