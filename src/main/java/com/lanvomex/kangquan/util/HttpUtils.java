/*
 * Static helpers that send HTTP requests on a new background thread and report the outcome only
 * through MainActivity.sendHandlerMessage. Before sending, each URL has ConfigApp.SERVER_IP
 * replaced by ConfigApp.getServerAddress(). A response whose status equals
 * Constant.VIEW_REFRESH.HTTP_STATUSCODE is handed to ParseUtil.parse with the request type. The
 * handler then receives the type itself on success, MSG_REQ_FAIL on a parse or status failure, and
 * MSG_REQ_TIMEOUT when anything throws. Both methods return before the request completes.
 */
package com.lanvomex.kangquan.util;

import com.lanvomex.kangquan.Constant.Constant;
import com.lanvomex.kangquan.MainActivity;
import com.lanvomex.kangquan.logic.ConfigApp;
import com.lanvomex.kangquan.logic.MediaCenter;

import java.nio.charset.Charset;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpUtils {
	/**
	 * Every URI constant except URI_LOADAPK is built on this prefix and ends with '?', so a query
	 * string can follow directly.
	 */
	public static final String URI_PRE = "http://203.0.113.10:9000/api/";
	public static final String URI_PUSH_TOKEN = URI_PRE + "ntf/push_token?";
	public static final String URI_LOGIN = URI_PRE + "member/verify?";
	public static final String URI_MSG_CODE = URI_PRE + "member/getRegistAuthCode?";
	public static final String URI_REGISTER = URI_PRE + "member/regist?";
	public static final String URI_BANGDINGMACHINE = URI_PRE + "machine/bingingMachineToMember?";
	public static final String URI_MACHINELIST = URI_PRE + "machine/getMachineList?";
	public static final String URI_GETVERSION = URI_PRE + "member/checkApkUpdate?";
	public static final String URI_FANKUI = URI_PRE + "msg/addAdvicePost?";
	public static final String URI_GETNOTEPOST = URI_PRE + "msg/fetchNotePost?";	
	public static final String URI_UPDATE_PASS = URI_PRE + "member/changPwd?";
	public static final String URI_WANG_MSG_CODE = URI_PRE + "member/getForgetPwdAuthCode?";
	public static final String URI_WANG_PASS = URI_PRE + "member/forgetPwd?";
	public static final String URI_LOADAPK = "http://www.download.example/app/kq.apk";
	public static final String URI_CHANGE_PHONE = URI_PRE + "member/changeBingPhone?";
	
	/**
	 * Runs a GET for uri and tags its outcome with type. When isFgs is true, the MediaCenter op
	 * flag is cleared and MSG_SEND_REQUEST is posted on the calling thread before the worker
	 * starts.
	 */
	public static void sendReq(final int type, final String uri, boolean isFgs) {
		LogUtil.d("HttpUtils", "sendReq() - type:" + type + " uri:" + uri);
		if (isFgs) {
			MediaCenter.getIns().setOp(false);
			MainActivity.sendHandlerMessage(Constant.VIEW_REFRESH.MSG_SEND_REQUEST, null);
		}
		new Thread(new Runnable() {
			public void run() {
					HttpGet httpGet;
					try {
						// The server placeholder is replaced when the thread runs, so the address
						// current at that moment is used. A null uri throws here and ends as
						// MSG_REQ_TIMEOUT.
						httpGet = new HttpGet(uri.replace(ConfigApp.SERVER_IP, ConfigApp.getServerAddress()));
						HttpClient hc = new DefaultHttpClient();
						HttpResponse response = hc.execute(httpGet);
						// The body is read into a string before the connection manager shuts down,
						// since the entity's stream belongs to that connection.
						final String result = EntityUtils.toString(response.getEntity());
						hc.getConnectionManager().shutdown();
						if (response.getStatusLine().getStatusCode() == Constant.VIEW_REFRESH.HTTP_STATUSCODE) {
							LogUtil.d("HttpUtils", "sendReq() type :" + type + " result :" + result);
							// ParseUtil.parse returns false for a type it has no case for, so such
							// a request always reports MSG_REQ_FAIL.
							if (ParseUtil.parse(type, result)) {
								MainActivity.sendHandlerMessage(type, null);
							} else {
								MainActivity.sendHandlerMessage(Constant.VIEW_REFRESH.MSG_REQ_FAIL, type);
								LogUtil.d("HttpUtils", "sendReq() req fail type:" + type);
							}
						} else {
							MainActivity.sendHandlerMessage(Constant.VIEW_REFRESH.MSG_REQ_FAIL, type);
							LogUtil.d("HttpUtils", "sendReq() code != 200 type:" + type);
						}
					} catch (Exception e) {
						// Connection errors, timeouts and malformed URLs all land here and are
						// reported as MSG_REQ_TIMEOUT with the type as payload.
						MainActivity.sendHandlerMessage(Constant.VIEW_REFRESH.MSG_REQ_TIMEOUT, type);
						LogUtil.error("UdpClient", "sendReq() e:" + e.toString());
					}
				}
		}).start();
	}
	
	/**
	 * Posts a multipart form in which each rawParams entry becomes a UTF-8 text part and bytes
	 * becomes a file part named machineCode. MSG_SEND_REQUEST is always posted first, with no flag
	 * to skip it.
	 */
	public static void postRequestWithByte(final String url,final Map<String, Object> rawParams, final byte[] bytes, final int type) {
		MainActivity.sendHandlerMessage(Constant.VIEW_REFRESH.MSG_SEND_REQUEST, null);
		new Thread(new Runnable() {
		@Override
		public void run() {
			try {
				
				HttpPost httppost = new HttpPost(url.replace(ConfigApp.SERVER_IP, ConfigApp.getServerAddress()));
				// The part's file name is the current time in milliseconds as a decimal string.
				ByteArrayBody bab = new ByteArrayBody(bytes, ( System.currentTimeMillis() + ""));
				MultipartEntity reqEntity = new MultipartEntity();
				for (String key : rawParams.keySet()) {
					// String.valueOf turns a null map value into the text "null" rather than
					// failing.
					String paramValue = String.valueOf(rawParams.get(key));
					reqEntity.addPart(key, new StringBody( paramValue, Charset.forName("UTF-8")));
				}
				// Added after the loop, so a rawParams key named machineCode would yield two parts
				// with that name.
				reqEntity.addPart("machineCode", bab);
				httppost.setEntity(reqEntity);
				HttpClient httpClient = new DefaultHttpClient();
				HttpResponse httpResponse = httpClient.execute(httppost);
				if (httpResponse.getStatusLine().getStatusCode() == Constant.VIEW_REFRESH.HTTP_STATUSCODE) {
					String result = EntityUtils.toString(httpResponse.getEntity());
					LogUtil.systemLog("HttpUtil", "postRequestWithByte() result " + result);
					if(ParseUtil.parse(type, result)){
						MainActivity.sendHandlerMessage(type, null);    //成功
					}else{
						MainActivity.sendHandlerMessage(Constant.VIEW_REFRESH.MSG_REQ_FAIL, type);
						LogUtil.systemLog("HttpUtils", "postRequestWithByte() MSG_REQ_FAIL");
					}				
				} else {
					MainActivity.sendHandlerMessage(Constant.VIEW_REFRESH.MSG_REQ_FAIL, type);
					LogUtil.systemLog("HttpUtils", "postRequestWithByte() MSG_REQ_FAIL..");
				}
				httpClient.getConnectionManager().shutdown();

			} catch (Exception e) {
				// Unlike the other outcomes, this one carries no request type as its payload.
				MainActivity.sendHandlerMessage(Constant.VIEW_REFRESH.MSG_REQ_TIMEOUT, null);
				LogUtil.error("UdpClient", "postRequestWithByte() e:" + e.toString());
			}
		}
	}).start();
	}
}
