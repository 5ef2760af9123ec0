/*
 * One scan entry: a 32-byte ssid buffer, then the int Signal.
 */
package com.lanvomex.kangquan.frame;

import struct.StructClass;
import struct.StructField;

@StructClass 
public class KQAPFrame {
	@StructField(order = 0)
	public byte[] ssid = new byte[32];
	@StructField(order = 1)
	public int Signal;
}
