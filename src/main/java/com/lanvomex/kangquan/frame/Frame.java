package com.lanvomex.kangquan.frame;

import struct.StructClass;
import struct.StructField;

@StructClass 
public class Frame {
	/**
	 * content is the whole received frame; data is its payload between the 8 header bytes and the
	 * last two bytes, which are taken as the CRC.
	 */
	public Frame(byte[] content){
		head= new byte[]{(byte) 0xbb, 0};
		// The 8 bytes removed are head, command, status and length at 2 bytes each; for example, a
		// 20-byte frame gives 12.
		length = (short) (content.length -8);
		data=java.util.Arrays.copyOfRange(content, 8, content.length-2);
		crc1 = content[content.length-2];
		crc2 = content[content.length-1];
	}
	@StructField(order = 0)
	public byte[] head;
	@StructField(order = 1)
	public short command;
	@StructField(order = 2)
	public short status;
	@StructField(order = 3)
	public short length;
	@StructField(order = 4)
	public byte[] data;
	@StructField(order = 5)
	public short crc1;
	@StructField(order = 6)
	public short crc2;
}
