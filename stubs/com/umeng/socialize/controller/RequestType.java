// Stand-in for the share library imported as com.umeng.socialize (not served by any registry):
// the kind of share service requested.
package com.umeng.socialize.controller;

public enum RequestType {
	SOCIAL
}
