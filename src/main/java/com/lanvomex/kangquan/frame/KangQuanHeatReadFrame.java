/*
 * Request layout packed in StructField order: an 18-byte mac, a 3-byte property, then single bytes
 * property_keep and request_mode.
 */
package com.lanvomex.kangquan.frame;

import struct.StructClass;
import struct.StructField;

/**
 * 与KangQuanHeatInfoFrame的前四个字段相同
 */
@StructClass 
public class KangQuanHeatReadFrame {

    @StructField(order = 0)
    public byte[] mac = new byte[18];
  
    @StructField(order = 1)
    public byte[] property = new byte[3];
    /**
     * 低四Byte为燃气性质，其他保持
     * 0x00：天然气
     * 0x02：液化气
     */
    @StructField(order = 2)
    public byte property_keep;
    /**
     * 请求模式
     * 0x0b:复位
     */
    @StructField(order = 3)
    public byte request_mode;

}
