package com.lanvomex.kangquan.util;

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

	public static boolean parse(final int type, final String result) {
		boolean suc = false;
		switch (type) {
		case 100:
			suc = parseLogin(result);
			break;
		case 101:
			suc = parseRegiter(result);
			break;
		case 102:
			suc = parseMsgCode(result);
			break;
		case 103:
			suc = parseBangDing(result);
			break;
		case 104:
			suc = parseMachineList(result);
			break;
		case 105:
			suc = parseGetVersion(result);
			break;
		case 106:
			suc = parseFanKui(result);
			break;
		case 107:
			suc = parseZiXun(result);
			break;
		case 108:
			suc = parseInfoList(result);
			break;
		case 109:
			suc = parseUpdatePass(result);
			break;
		case 110:
			suc = parsePostInfo(result);
			break;
		case 111:
			suc = parseForgetPass(result);
			break;
		case 112:
			suc = parseWangMsgCode(result);
			break;
		case 113:
			suc = parseChangePhone(result);
			break;
		}
		return suc;
	}

	private static boolean parseLogin(final String result) {
		boolean success = false;
		if (!StringUtil.isStringEmpty(result)) {
			try {
				JSONObject js = new JSONObject(result);
				int code = js.optInt("code");
				String message = js.optString("data");
				String msg = js.optString("message");
				if (code == 0) {
					JSONObject obj = new JSONObject(message);
					ConfigApp.setUid(obj.optInt("id"));
					MediaCenter.getIns().setXuNiMode(obj.optBoolean("isVirtual"));
					ConfigApp.setBangPhone(obj.optString("phone"));
					success = true;
				}else{
					MainActivity.sendHandlerMessage(1100, msg);
				}
			} catch (Exception e) {
				LogUtil.error("ParseUtil", "parseLogin() e " + e.toString());
			}
		}
		return success;
	}
	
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
					MainActivity.sendHandlerMessage(1113, msg);
				}
			} catch (Exception e) {
				LogUtil.error("ParseUtil", "parseChangePhone() e " + e.toString());
			}
		}
		return success;
	}

	private static boolean parseRegiter(final String result) {
		boolean success = false;
		if (!StringUtil.isStringEmpty(result)) {
			try {
				JSONObject js = new JSONObject(result);
				int code = js.optInt("code");
				String data = js.optString("data");
				String msg = js.optString("message");
				if (code == 0) {
					JSONObject obj = new JSONObject(data);
					ConfigApp.setUid(obj.optInt("id"));
					MediaCenter.getIns().setXuNiMode(obj.optBoolean("isVirtual"));
					ConfigApp.setBangPhone(obj.optString("phone"));
					success = true;
				}else{
					MainActivity.sendHandlerMessage(1101, msg);
				}
			} catch (Exception e) {
				LogUtil.error("ParseUtil", "parseRegiter() e " + e.toString());
			}
		}
		return success;
	}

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
					MainActivity.sendHandlerMessage(1102, message);
				}
			} catch (Exception e) {
				LogUtil.error("ParseUtil", "parseMsgCode() e " + e.toString());
			}
		}
		return success;
	}
	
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
					MainActivity.sendHandlerMessage(1112, message);
				}
			} catch (Exception e) {
				LogUtil.error("ParseUtil", "parseWangMsgCode() e " + e.toString());
			}
		}
		return success;
	}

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
					MainActivity.sendHandlerMessage(1103, message);
				}
			} catch (Exception e) {
				LogUtil.error("ParseUtil", "parseBangDing() e " + e.toString());
			}
		}
		return success;
	}

	private static boolean parseMachineList(final String result) {
		synchronized (MediaCenter.getIns().getWaterHeaterList()) {
			boolean success = false;
			if (StringUtil.isStringEmpty(result)) {
				MediaCenter.getIns().getWaterHeaterList().clear();
				WaterHeaterDao.delAll();
			} else {

				try {
					JSONObject js = new JSONObject(result);
					int code = js.optInt("code");
					String message = js.optString("message");
					if (code == 0) {
						JSONArray arr = new JSONArray(js.optString("data"));
						WaterHeaterDao.delAll();
						int len = arr.length();
						// 保留已有版本号的设备, 用于继承其IP
						List<WaterHeaterEntity> list = new ArrayList<WaterHeaterEntity>();
						for (int j = 0; j < MediaCenter.getIns().getWaterHeaterList().size(); j++) {
							if(!StringUtil.isStringEmpty(MediaCenter.getIns().getWaterHeaterList().get(j).getVersion())){
								list.add(MediaCenter.getIns().getWaterHeaterList().get(j));
							}
						}
						MediaCenter.getIns().getWaterHeaterList().clear();
						for (int i = 0; i < len; i++) {

							JSONObject obj = (JSONObject) arr.get(i);
							WaterHeaterEntity entity = new WaterHeaterEntity();
							entity.setMac(obj.optString("mac"));
							entity.setName(obj.optString("machineName"));
							entity.setId(obj.optInt("id"));
							entity.setTimeStr(obj.optString("create_time_str"));
							entity.setTime(obj.optLong("create_time"));
							entity.setBanding(true);
							entity.setConnected(obj.optBoolean("isConnected"));
							
							WaterHeaterEntity entity2 = MediaCenter.findFindUdpDataByMac(entity.getMac(), list);
							if(entity2 != null){
								entity.setIp(entity2.getIp());
								MediaCenter.remove(entity.getMac(), list);
							}
							MediaCenter.getIns().getWaterHeaterList().add(entity);

							WaterHeaterDao.insert(entity);
						}
						if(list.size() != 0){
							MediaCenter.getIns().getWaterHeaterList().addAll(list);
						}
						
						MediaCenter.getIns().handleFlipList();
						success = true;
					}else{
						MainActivity.sendHandlerMessage(1104, message);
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
					MainActivity.sendHandlerMessage(1106, msg);
				}
			} catch (Exception e) {
				LogUtil.error("ParseUtil", "parseFanKui() e " + e.toString());
			}
		}
		return success;
	}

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
					MainActivity.sendHandlerMessage(1107, msg);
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
					MainActivity.sendHandlerMessage(1109, msg);
				}
			} catch (Exception e) {
				LogUtil.error("ParseUtil", "parseUpdatePass() e " + e.toString());
			}
		}
		return success;
	}

	private static boolean parseInfoList(final String result) {
		boolean success = false;
		if (!StringUtil.isStringEmpty(result)) {
			try {
				JSONObject js = new JSONObject(result);
				int code = js.optInt("code");
				String msg = js.optString("message");
				MediaCenter.getIns().getInfoiList().clear();
				if (code == 0) {
					JSONArray arr = new JSONArray(js.optString("data"));
					int len = arr.length();
					for(int i = 0; i < len; i++){
						JSONObject obj = (JSONObject) arr.get(i);
						InfoEntity entity = new InfoEntity();
						entity.setTitle(obj.optString("title"));
						entity.setContent(obj.optString("content"));
						entity.setTime(obj.optLong("create_time"));
						entity.setId(obj.optInt("id"));
						entity.setImport(obj.optBoolean("isImport"));
						MediaCenter.getIns().getInfoiList().add(entity);
					}
					success = true;
				}else{
					MainActivity.sendHandlerMessage(1108, msg);
				}
			} catch (Exception e) {
				LogUtil.error("ParseUtil", "parseUpdatePass() e " + e.toString());
			}
		}
		return success;
	}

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
					MainActivity.sendHandlerMessage(1111, msg);
				}
			} catch (Exception e) {
				LogUtil.error("ParseUtil", "parseUpdatePass() e " + e.toString());
			}
		}
		return success;
	}

	private static boolean parseGetVersion(final String result) {
		boolean success = false;
		if (!StringUtil.isStringEmpty(result)) {
			try {
				JSONObject js = new JSONObject(result);
				int code = js.optInt("code");
				String message = js.optString("data");
				if (code == 0) {
					JSONObject obj = new JSONObject(message);
					MediaCenter.getIns().setServerAppVersion(obj.optString("version"));
					MediaCenter.getIns().setDownLoadUrl(obj.optString("url"));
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
