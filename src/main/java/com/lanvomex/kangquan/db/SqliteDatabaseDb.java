/*
 * Keeps one lazily created handle to a per-user SQLite database named DB_NAME plus the current
 * user name, and creates the waterheater table whenever it is opened. Callers go through getDb();
 * closeDb() releases the handle so the next getDb() opens it again.
 */
package com.lanvomex.kangquan.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lanvomex.kangquan.AppApplication;
import com.lanvomex.kangquan.logic.ConfigApp;
import com.lanvomex.kangquan.util.StringUtil;

public class SqliteDatabaseDb {
	public static final String DB_NAME ="kangnquandb";

	public static final String TABLE_WATERHEATER = "waterheater";


	public static final int VERSION = 1;
	private static SqliteDatabaseDb ins;
	private SQLiteDatabase db;

	public static SqliteDatabaseDb getIns(){
		if(ins == null){
			ins = new SqliteDatabaseDb();
		}
		return ins;
	}

	/**
	 * 打开数据库连接
	 */
	public void openDb(){
		// With an empty user name nothing opens, db stays null and getDb() returns null.
		if(!StringUtil.isStringEmpty(ConfigApp.getUserName())){
			if(db == null){
				db = AppApplication.getIns().openOrCreateDatabase(
						DB_NAME+ConfigApp.getUserName(), Context.MODE_PRIVATE, null);
			}
			// 用户对应配置数据库
			upgradeDb();
			// Runs on every openDb call even if db was already open; IF NOT EXISTS keeps the
			// repeats harmless.
			createTable();
		}
	}
	/**
	 * 获取用户的数据库
	 */
	public SQLiteDatabase getDb() {
		if(db == null){
			openDb();
		}
		return db;
	}
	/**
	 * 创建热水器表
	 */
	private void createTable() {

		String sqlUserCfg = "create table IF NOT EXISTS "
				+ TABLE_WATERHEATER
				+ " (_id integer primary key autoincrement,  "
				+ "id integer (10),"
				+ "time varchar (20),"
				+ "type integer (10) ,"
                + "status integer(10),"
				+ "name varchar (50) ,"
				+ "mac varchar (30),"
				+ "bangdingstatus integer (10),"
				+ "ip varchar (20),"
				+ "version varchar(50) )";
		db.execSQL(sqlUserCfg);
	}
	
	/**
	 * 数据库升级，目前无需升级
	 */
	public void upgradeDb(){

	}






	/**
	 * 关闭数据库
	 */
	public void closeDb() {
		if(db != null){
			db.close();
			db = null;
		}
	}

	/**
	 * 清除单例
	 */
	public void clear() {
		ins = null;

	}
}
