/*
 * Search reply layout: 16-byte ip, 18-byte mac and 8-byte version, in StructField order.
 */
package com.lanvomex.kangquan.frame;

import struct.StructClass;
import struct.StructField;

@StructClass 
public class KQSearchFrame {
	@StructField(order = 0)
	public byte[] ip = new byte[16];
	@StructField(order = 1)
	public byte[] mac = new byte[18];
	@StructField(order = 2)
	public byte[] version = new byte[8];
}
