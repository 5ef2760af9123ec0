/*
 * Turns JSON response bodies from HttpUtils into app state, dispatching on the request type to one
 * parser per endpoint. Each parser expects an object with code, message and optional data, and
 * code 0 means success. Otherwise most parsers send a type-specific _FAIL handler message carrying
 * the server message. Successful login, register, machine-list, info-list and version replies
 * write their data into ConfigApp, MediaCenter or WaterHeaterDao. Malformed JSON is logged and
 * yields false without a _FAIL message, leaving HttpUtils to post MSG_REQ_FAIL.
 */
package com.lanvomex.kangquan.util;

import com.lanvomex.kangquan.Constant.Constant;
import com.lanvomex.kangquan.MainActivity;
import com.lanvomex.kangquan.db.WaterHeaterDao;
import com.lanvomex.kangquan.entity.InfoEntity;
import com.lanvomex.kangquan.entity.WaterHeaterEntity;
import com.lanvomex.kangquan.logic.ConfigApp;
import com.lanvomex.kangquan.logic.MediaCenter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParseUtil {

	/**
	 * Returns the chosen parser's result; a type with no case leaves suc false and sends nothing.
	 */
	public static boolean parse(final int type, final String result) {
		boolean suc = false;
		switch (type) {
		case Constant.HTTP_REQUEST_TYPE.REQUEST_TYPE_LOGIN:
			suc = parseLogin(result);
			break;
		case Constant.HTTP_REQUEST_TYPE.REQUEST_TYPE_REGISTER:
			suc = parseRegiter(result);
			break;
		case Constant.HTTP_REQUEST_TYPE.REQUEST_TYPE_MSG_CODE:
			suc = parseMsgCode(result);
			break;
		case Constant.HTTP_REQUEST_TYPE.REQUEST_TYPE_BANGDINGMACHINE:
			suc = parseBangDing(result);
			break;
		case Constant.HTTP_REQUEST_TYPE.REQUEST_TYPE_MACHINELIST:
			suc = parseMachineList(result);
			break;
		case Constant.HTTP_REQUEST_TYPE.REQUEST_TYPE_GETVERSION:
			suc = parseGetVersion(result);
			break;
		case Constant.HTTP_REQUEST_TYPE.REQUEST_TYPE_YIJIANFANKUI:
			suc = parseFanKui(result);
			break;
		case Constant.HTTP_REQUEST_TYPE.REQUEST_TYPE_ZIXUN:
			suc = parseZiXun(result);
			break;
		case Constant.HTTP_REQUEST_TYPE.REQUEST_TYPE_INFO:
			suc = parseInfoList(result);
			break;
		case Constant.HTTP_REQUEST_TYPE.REQUEST_TYPE_UPDATEPASS:
			suc = parseUpdatePass(result);
			break;
		case Constant.HTTP_REQUEST_TYPE.REQUEST_TYPE_POST_INFO:
			suc = parsePostInfo(result);
			break;
		case Constant.HTTP_REQUEST_TYPE.REQUEST_TYPE_FORGET_PASS:
			suc = parseForgetPass(result);
			break;
		case Constant.HTTP_REQUEST_TYPE.REQUEST_TYPE_WANG_MSG_CODE:
			suc = parseWangMsgCode(result);
			break;
		case Constant.HTTP_REQUEST_TYPE.REQUEST_TYPE_CHANGE_PHONE:
			suc = parseChangePhone(result);
			break;
		}
		return suc;
	}

	/**
	 * On code 0 the data string is parsed again as a JSON object, and its id, isVirtual and phone
	 * are stored. optInt gives 0 when code is missing, so a body like {} takes the success branch.
	 * optString then gives an empty data string, new JSONObject("") throws, and the result is
	 * false.
	 */
	private static boolean parseLogin(final String result) {
		boolean success = false;
		if (!StringUtil.isStringEmpty(result)) {
			try {
				JSONObject js = new JSONObject(result);
				int code = js.optInt("code");
				String data = js.optString("data");
				String msg = js.optString("message");
				if (code == 0) {
					JSONObject member = new JSONObject(data);
					ConfigApp.setUid(member.optInt("id"));
					MediaCenter.getIns().setXuNiMode(member.optBoolean("isVirtual"));
					ConfigApp.setBangPhone(member.optString("phone"));
					success = true;
				}else{
					// The server's message text, or an empty string when absent, becomes the
					// handler payload.
					MainActivity.sendHandlerMessage(Constant.HTTP_REQUEST_TYPE.REQUEST_TYPE_LOGIN_FAIL, msg);
				}
			} catch (Exception e) {
				LogUtil.error("ParseUtil", "parseLogin() e " + e.toString());
			}
		}
		return success;
	}
	
	/**
	 * Only the code is checked; nothing is stored on success.
	 */
	private static boolean parseChangePhone(final String result) {
		boolean success = false;
		if (!StringUtil.isStringEmpty(result)) {
			try {
				JSONObject js = new JSONObject(result);
				int code = js.optInt("code");
				String msg = js.optString("message");
				if (code == 0) {
					success = true;
				}else{
					MainActivity.sendHandlerMessage(Constant.HTTP_REQUEST_TYPE.REQUEST_TYPE_CHANGE_PHONE_FAIL, msg);
				}
			} catch (Exception e) {
				LogUtil.error("ParseUtil", "parseChangePhone() e " + e.toString());
			}
		}
		return success;
	}

	/**
	 * Stores the same member fields as parseLogin and reports failures as
	 * REQUEST_TYPE_REGISTER_FAIL.
	 */
	private static boolean parseRegiter(final String result) {
		boolean success = false;
		if (!StringUtil.isStringEmpty(result)) {
			try {
				JSONObject js = new JSONObject(result);
				int code = js.optInt("code");
				String data = js.optString("data");
				String msg = js.optString("message");
				if (code == 0) {
					JSONObject member = new JSONObject(data);
					ConfigApp.setUid(member.optInt("id"));
					MediaCenter.getIns().setXuNiMode(member.optBoolean("isVirtual"));
					ConfigApp.setBangPhone(member.optString("phone"));
					success = true;
				}else{
					MainActivity.sendHandlerMessage(Constant.HTTP_REQUEST_TYPE.REQUEST_TYPE_REGISTER_FAIL, msg);
				}
			} catch (Exception e) {
				LogUtil.error("ParseUtil", "parseRegiter() e " + e.toString());
			}
		}
		return success;
	}

	/**
	 * Checks the code alone. Because a missing code reads as 0, any JSON object without one, even
	 * {}, counts as success.
	 */
	private static boolean parseMsgCode(final String result) {
		boolean success = false;
		if (!StringUtil.isStringEmpty(result)) {
			try {
				JSONObject js = new JSONObject(result);
				int code = js.optInt("code");
				String message = js.optString("message");
				if (code == 0) {
					success = true;
				}else{
					MainActivity.sendHandlerMessage(Constant.HTTP_REQUEST_TYPE.REQUEST_TYPE_MSG_CODE_FAIL, message);
				}
			} catch (Exception e) {
				LogUtil.error("ParseUtil", "parseMsgCode() e " + e.toString());
			}
		}
		return success;
	}
	
	/**
	 * Same check as parseMsgCode, with its own failure type.
	 */
	private static boolean parseWangMsgCode(final String result) {
		boolean success = false;
		if (!StringUtil.isStringEmpty(result)) {
			try {
				JSONObject js = new JSONObject(result);
				int code = js.optInt("code");
				String message = js.optString("message");
				if (code == 0) {
					success = true;
				}else{
					MainActivity.sendHandlerMessage(Constant.HTTP_REQUEST_TYPE.REQUEST_TYPE_WANG_MSG_CODE_FAIL, message);
				}
			} catch (Exception e) {
				LogUtil.error("ParseUtil", "parseWangMsgCode() e " + e.toString());
			}
		}
		return success;
	}

	/**
	 * Code-only check; the binding itself is not stored here.
	 */
	private static boolean parseBangDing(final String result) {
		boolean success = false;
		if (!StringUtil.isStringEmpty(result)) {
			try {
				JSONObject js = new JSONObject(result);
				int code = js.optInt("code");
				String message = js.optString("message");
				if (code == 0) {
					success = true;
				}else{
					MainActivity.sendHandlerMessage(Constant.HTTP_REQUEST_TYPE.REQUEST_TYPE_BANGDINGMACHINE_FAIL, message);
				}
			} catch (Exception e) {
				LogUtil.error("ParseUtil", "parseBangDing() e " + e.toString());
			}
		}
		return success;
	}

	/**
	 * Rebuilds the in-memory machine list and the WaterHeaterDao table from the server's data
	 * array. It holds the list's monitor for the whole run, so other code that synchronizes on the
	 * same list object waits until the rebuild ends.
	 */
	private static boolean parseMachineList(final String result) {
		synchronized (MediaCenter.getIns().getWaterHeaterList()) {
			boolean success = false;
			// An empty body is treated as no machines: memory and database are both emptied, yet
			// false is still returned.
			if (StringUtil.isStringEmpty(result)) {
				MediaCenter.getIns().getWaterHeaterList().clear();
				WaterHeaterDao.delAll();
			} else {

				try {
					JSONObject js = new JSONObject(result);
					int code = js.optInt("code");
					String message = js.optString("message");
					if (code == 0) {
						// data must hold a JSON array as text. Anything else throws here, before
						// delAll, and leaves memory and database unchanged.
						JSONArray arr = new JSONArray(js.optString("data"));
						WaterHeaterDao.delAll();
						int len = arr.length();
						// 保留已有版本号的设备, 用于继承其IP
						List<WaterHeaterEntity> list = new ArrayList<WaterHeaterEntity>();
						// Entities with a non-empty version are set aside before the list is
						// cleared, so their IP can be copied to the matching server entry.
						for (int j = 0; j < MediaCenter.getIns().getWaterHeaterList().size(); j++) {
							if(!StringUtil.isStringEmpty(MediaCenter.getIns().getWaterHeaterList().get(j).getVersion())){
								list.add(MediaCenter.getIns().getWaterHeaterList().get(j));
							}
						}
						MediaCenter.getIns().getWaterHeaterList().clear();
						for (int i = 0; i < len; i++) {

							// A non-object element makes this cast throw; by then the database has
							// been emptied and the list cleared.
							JSONObject machine = (JSONObject) arr.get(i);
							WaterHeaterEntity entity = new WaterHeaterEntity();
							entity.setMac(machine.optString("mac"));
							entity.setName(machine.optString("machineName"));
							entity.setId(machine.optInt("id"));
							entity.setTimeStr(machine.optString("create_time_str"));
							entity.setTime(machine.optLong("create_time"));
							// Every machine from the server is marked bound.
							entity.setBanding(true);
							entity.setConnected(machine.optBoolean("isConnected"));
							
							// A saved entity returned for this MAC gives its IP to the new entity,
							// and is then passed to MediaCenter.remove with that MAC and list.
							WaterHeaterEntity oldEntity = MediaCenter.findFindUdpDataByMac(entity.getMac(), list);
							if(oldEntity != null){
								entity.setIp(oldEntity.getIp());
								MediaCenter.remove(entity.getMac(), list);
							}
							MediaCenter.getIns().getWaterHeaterList().add(entity);

							// Only server machines are written to the database.
							WaterHeaterDao.insert(entity);
						}
						// Saved entities still in list are appended after the server's machines.
						// They stay in memory but are not stored in WaterHeaterDao.
						if(list.size() != 0){
							MediaCenter.getIns().getWaterHeaterList().addAll(list);
						}
						
						// Runs once the list holds its final contents.
						MediaCenter.getIns().handleFlipList();
						success = true;
					}else{
						MainActivity.sendHandlerMessage(Constant.HTTP_REQUEST_TYPE.REQUEST_TYPE_MACHINELIST_FAIL, message);
					}
				} catch (Exception e) {
					LogUtil.error("ParseUtil", "parseBangDing() e " + e.toString());
				}
			}

			return success;
		}

	}

	private static boolean parseFanKui(final String result) {
		boolean success = false;
		if (!StringUtil.isStringEmpty(result)) {
			try {
				JSONObject js = new JSONObject(result);
				int code = js.optInt("code");
				String msg = js.optString("message");
				if (code == 0) {
					success = true;
				}else{
					MainActivity.sendHandlerMessage(Constant.HTTP_REQUEST_TYPE.REQUEST_TYPE_YIJIANFANKUI_FAIL, msg);
				}
			} catch (Exception e) {
				LogUtil.error("ParseUtil", "parseFanKui() e " + e.toString());
			}
		}
		return success;
	}

	/**
	 * Code-only check like parseFanKui, with its own failure type.
	 */
	private static boolean parseZiXun(final String result) {
		boolean success = false;
		if (!StringUtil.isStringEmpty(result)) {
			try {
				JSONObject js = new JSONObject(result);
				int code = js.optInt("code");
				String msg = js.optString("message");
				if (code == 0) {
					success = true;
				}else{
					MainActivity.sendHandlerMessage(Constant.HTTP_REQUEST_TYPE.REQUEST_TYPE_ZIXUN_FAIL, msg);
				}
			} catch (Exception e) {
				LogUtil.error("ParseUtil", "parseZiXun() e " + e.toString());
			}
		}
		return success;
	}

	private static boolean parseUpdatePass(final String result) {
		boolean success = false;
		if (!StringUtil.isStringEmpty(result)) {
			try {
				JSONObject js = new JSONObject(result);
				int code = js.optInt("code");
				String msg = js.optString("message");
				if (code == 0) {
					success = true;
				}else{
					MainActivity.sendHandlerMessage(Constant.HTTP_REQUEST_TYPE.REQUEST_TYPE_UPDATEPASS_FAIL, msg);
				}
			} catch (Exception e) {
				LogUtil.error("ParseUtil", "parseUpdatePass() e " + e.toString());
			}
		}
		return success;
	}

	/**
	 * Replaces MediaCenter's info list with the entries of the data array. The list is cleared
	 * before the code is checked, so a non-zero code leaves it empty. A body that is not JSON
	 * throws before the clear and keeps the old entries.
	 */
	private static boolean parseInfoList(final String result) {
		boolean success = false;
		if (!StringUtil.isStringEmpty(result)) {
			try {
				JSONObject js = new JSONObject(result);
				int code = js.optInt("code");
				String msg = js.optString("message");
				MediaCenter.getIns().getInfoiList().clear();
				if (code == 0) {
					// An exception from here on leaves only the entries added so far.
					JSONArray arr = new JSONArray(js.optString("data"));
					int len = arr.length();
					for(int i = 0; i < len; i++){
						JSONObject info = (JSONObject) arr.get(i);
						InfoEntity entity = new InfoEntity();
						entity.setTitle(info.optString("title"));
						entity.setContent(info.optString("content"));
						entity.setTime(info.optLong("create_time"));
						entity.setId(info.optInt("id"));
						entity.setImport(info.optBoolean("isImport"));
						MediaCenter.getIns().getInfoiList().add(entity);
					}
					success = true;
				}else{
					MainActivity.sendHandlerMessage(Constant.HTTP_REQUEST_TYPE.REQUEST_TYPE_INFO_FAIL, msg);
				}
			} catch (Exception e) {
				LogUtil.error("ParseUtil", "parseUpdatePass() e " + e.toString());
			}
		}
		return success;
	}

	/**
	 * A non-zero code returns false with no _FAIL message, so only the MSG_REQ_FAIL from HttpUtils
	 * follows.
	 */
	private static boolean parsePostInfo(final String result) {
		boolean success = false;
		if (!StringUtil.isStringEmpty(result)) {
			try {
				JSONObject js = new JSONObject(result);
				int code = js.optInt("code");
				LogUtil.d("ParseUtil", "parsePostInfo() code " + code);
				if (code == 0) {
					success = true;
				}
			} catch (Exception e) {
				LogUtil.error("ParseUtil", "parsePostInfo() e " + e.toString());
			}
		}
		return success;
	}
	
	/**
	 * Code-only check, reported as REQUEST_TYPE_FORGET_PASS_FAIL.
	 */
	private static boolean parseForgetPass(final String result) {
		boolean success = false;
		if (!StringUtil.isStringEmpty(result)) {
			try {
				JSONObject js = new JSONObject(result);
				int code = js.optInt("code");
				String msg = js.optString("message");
				if (code == 0) {
					success = true;
				}else{
					MainActivity.sendHandlerMessage(Constant.HTTP_REQUEST_TYPE.REQUEST_TYPE_FORGET_PASS_FAIL, msg);
				}
			} catch (Exception e) {
				LogUtil.error("ParseUtil", "parseUpdatePass() e " + e.toString());
			}
		}
		return success;
	}

	/**
	 * Stores the server's version and download URL in MediaCenter, then copies the URL into
	 * ConfigApp by reading it back. A non-zero code returns false without a _FAIL message.
	 */
	private static boolean parseGetVersion(final String result) {
		boolean success = false;
		if (!StringUtil.isStringEmpty(result)) {
			try {
				JSONObject js = new JSONObject(result);
				int code = js.optInt("code");
				String data = js.optString("data");
				if (code == 0) {
					// A missing or non-object data field throws here, so nothing is stored.
					JSONObject versionInfo = new JSONObject(data);
					MediaCenter.getIns().setServerAppVersion(versionInfo.optString("version"));
					MediaCenter.getIns().setDownLoadUrl(versionInfo.optString("url"));
					ConfigApp.setDownloadUrl(MediaCenter.getIns().getDownLoadUrl());
					success = true;
				}
			} catch (Exception e) {
				LogUtil.error("ParseUtil", "parseGetVersion() e " + e.toString());
			}
		}
		return success;
	}
}
