// Stand-in for the share library's log switch, imported as com.umeng.socom (not served by any
// registry).
package com.umeng.socom;

public class Log {

	public static boolean LOG = false;

	private Log() {
	}
}
