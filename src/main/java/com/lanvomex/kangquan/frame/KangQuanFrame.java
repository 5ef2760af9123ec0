package com.lanvomex.kangquan.frame;

import struct.StructClass;
import struct.StructField;

@StructClass 
public class KangQuanFrame {
	/**
	 * Only the sizes are set here; the field values come from unpacking later. The layout is 8
	 * header bytes, the payload, then 2 CRC bytes.
	 */
	public KangQuanFrame(byte[] content){
		head= new byte[]{(byte) 0xbb, 0};
		crc=new byte[2];
		length = (short) (content.length -8);
		// A frame shorter than 8 bytes gives a length of 0 and an empty payload.
		if(length<0){
			length=0;
		}
		// length includes the 2 CRC bytes, so data is length minus 2; for example, 20 bytes give
		// length 12 and data 10.
		data=length>2?new byte[length-2]:new byte[0];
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
	public byte[] crc;
}
