/*
 * Keeps the app's persistent settings in one private SharedPreferences file, one key per setting.
 * Each getter reads its key and returns a fixed default when the key has never been written. Each
 * setter stores the value with commit(), which finishes the write before it returns. Every call
 * goes through AppApplication.getIns(), so the application object must exist before any of these
 * methods runs. Nothing is cached in fields, so a getter always reflects the last committed write.
 */
package com.lanvomex.kangquan.logic;

import android.content.Context;

import com.lanvomex.kangquan.AppApplication;
import com.lanvomex.kangquan.util.StringUtil;

public class ConfigApp {
	public static final String VERSION = "version";
	public static final String XUNI_NAME = "KQVirtual";
	public static final String XUNI_PASS = "kq123";
	// key of the mac address of the last connected device
	public static final String LAST_CONNECT_MAC = "last_connect_mac";
	// fixed address of the cloud server as the code names it; requests and sockets go to the
	// server address setting instead
	public static final String SERVER_IP = "203.0.113.10";

	/**
	 * commit() writes to storage on the calling thread before it returns. Calling any of these
	 * setters from the UI thread therefore does disk I/O there.
	 */
	public static void setDownloadUrl(String url) {
		AppApplication.getIns().getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE).edit()
				.putString(DOWNLOAD_URL, url).commit();
	}

	public static String getDownloadUrl() {
		// Until setDownloadUrl stores a value, this returns the built-in default location.
		return AppApplication.getIns().getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE).getString(DOWNLOAD_URL, "http://downloads.example/app/app.apk");

	}

	public static void setFirstInstall(boolean first) {
		AppApplication.getIns().getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE).edit()
				.putBoolean(FIRST_INSTALL, first).commit();
	}

	public static boolean isFirstInstall() {
		// The default is true, so a fresh install reports itself as the first install until
		// setFirstInstall(false) has been committed.
		return AppApplication.getIns().getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE).getBoolean(FIRST_INSTALL, true);
	}

	public static void setUserName(String userName) {
		AppApplication.getIns().getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE).edit().putString(USERNAME, userName).commit();
	}

	public static String getUserName() {
		return AppApplication.getIns().getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE).getString(USERNAME, "");
	}

	public static void setAutoLogin(boolean auto) {
		AppApplication.getIns().getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE).edit().putBoolean(ISAUTOLOGIN, auto).commit();
	}

	public static boolean isAutoLogin() {
		// Auto-login counts as on when the key has never been written.
		return AppApplication.getIns().getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE).getBoolean(ISAUTOLOGIN, true);
	}

	public static void setUid(int uId) {
		AppApplication.getIns().getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE).edit().putInt(UID, uId).commit();
	}

	public static int getuId() {
		// When no uid is stored, this returns 2. A stored 2 and a missing value cannot be told
		// apart.
		return AppApplication.getIns().getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE).getInt(UID, 2);
	}

	public static void setOpenPush(String open) {
		AppApplication.getIns().getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE).edit().putString(OPEN_PUSH, open).commit();
	}

	public static boolean isOpenPush() {
		// The result is whatever StringUtil.isStringEmpty reports for the stored string. An empty
		// string stands in when nothing is stored.
		return StringUtil.isStringEmpty(AppApplication.getIns().getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE)
				.getString(OPEN_PUSH, ""));
	}

	public static void setBangPhone(String phone) {
		AppApplication.getIns().getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE).edit()
				.putString(BANG_PHONE, phone).commit();
	}

	public static String getBangPhone() {
		return AppApplication.getIns().getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE).getString(BANG_PHONE, "");
	}

	public static String getVersion() {
		return AppApplication.getIns().getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE).getString(VERSION, "");
	}

	public static void setVersion(String version) {
		AppApplication.getIns().getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE).edit()
				.putString(VERSION, version).commit();
	}

	/**
	 * Get the mac address of the last connected device
	 */
	public static String getLastConnectMac() {
		// Returns an empty string when no device has been recorded yet.
		return AppApplication.getIns().getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE).getString(LAST_CONNECT_MAC, "");
	}

	public static void setLastConnectMac(String mac) {
		AppApplication.getIns().getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE).edit().putString(LAST_CONNECT_MAC, mac).commit();
	}

	public static String getServerAddress() {
		// Falls back to SERVER_IP, so a value written by setServerAddress takes precedence over
		// the fixed constant.
		return AppApplication.getIns().getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE).getString(SERVER_ADDRESS, SERVER_IP);
	}

	public static void setServerAddress(String address) {
		AppApplication.getIns().getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE).edit().putString(SERVER_ADDRESS, address).commit();
	}

	/**
	 * Where the LAN search is sent; the broadcast address unless set.
	 */
	public static String getSearchAddress() {
		return AppApplication.getIns().getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE).getString(SEARCH_ADDRESS, "255.255.255.255");
	}

	/**
	 * The address is stored exactly as given, with no format check. getSearchAddress hands it back
	 * as the same raw string.
	 */
	public static void setSearchAddress(String address) {
		AppApplication.getIns().getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE).edit().putString(SEARCH_ADDRESS, address).commit();
	}

	/**
	 * Every accessor uses this file name. Changing it would leave values already saved under the
	 * old name unreachable.
	 */
	private static final String CONFIG_NAME = "kangquanconfig";
	private static final String FIRST_INSTALL = "first_install";
	private static final String DOWNLOAD_URL = "downloadurl";
	private static final String USERNAME = "username";
	private static final String ISAUTOLOGIN = "isautologin";
	private static final String UID = "uid";
	private static final String OPEN_PUSH = "";
	private static final String BANG_PHONE = "bangphone";
	private static final String SERVER_ADDRESS = "server_address";
	private static final String SEARCH_ADDRESS = "search_address";
}
