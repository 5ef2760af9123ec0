/*
 * Fixed configuration record the struct library packs in StructField order: four 32-byte buffers,
 * a 64-byte server_domain, the ints port and dhcp, four 16-byte address buffers and an 18-byte
 * mac. Unless overwritten, port is 28236 and dhcp is 1.
 */
package com.lanvomex.kangquan.frame;

import struct.StructClass;
import struct.StructField;

@StructClass 
public class Data {
	@StructField(order = 0)
	public byte[] uap_ssid = new byte[32];
	@StructField(order = 1)
	public byte[] uap_key = new byte[32];
	@StructField(order = 2)
	public byte[] sta_ssid = new byte[32];
	@StructField(order = 3)
	public byte[] sta_key = new byte[32];
	@StructField(order = 4)
	public byte[] server_domain = new byte[64];
	@StructField(order = 5)
	public int port = 28236;
	@StructField(order = 6)
	public int dhcp = 1;
	@StructField(order = 7)
	public byte[] ip = new byte[16];
	@StructField(order = 8)
	public byte[] mask = new byte[16];
	@StructField(order = 9)
	public byte[] gw = new byte[16];
	@StructField(order = 10)
	public byte[] dns = new byte[16];
	@StructField(order = 11)
	public byte[] mac = new byte[18];
}
