/*
 * Static tag-and-message logging entry points used across the app; callers still build their
 * argument strings before each call.
 */
package com.lanvomex.kangquan.util;

// 日志输出已关闭, 所有方法均不做任何处理
public class LogUtil {
	
	public static void systemLog(String tag, String msg){
	}

	public static void info(String tag, String info) {
	}

	public static void error(String tag, String err) {
	}

	public static void d(String tag, String info) {
	}
	
	public static void i(String tag, String info) {
	}
	
	public static void e(String tag, String err) {
	}
}
