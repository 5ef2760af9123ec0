/*
 * Frame wrapper for scan replies: the 0xbb,0 head, the command, status and length shorts, an array
 * of 32 KQAPFrame slots, then 2 CRC bytes.
 */
package com.lanvomex.kangquan.frame;

import struct.StructClass;
import struct.StructField;

@StructClass 
public class KangQuanFrameForSCAN {
	public KangQuanFrameForSCAN(){
		head= new byte[]{(byte) 0xbb, 0};
		data=new KQAPFrame[32];
		crc=new byte[2];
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
	public KQAPFrame[] data;
	@StructField(order = 5)
	public byte[] crc;
}
