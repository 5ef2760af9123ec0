package com.lanvomex.kangquan.frame;

import struct.StructClass;
import struct.StructField;

/**
 * This is the status payload. Each array's size fixes how many bytes the field takes on the wire,
 * so changing a size shifts every later field.
 */
@StructClass
public class KangQuanHeatInfoFrame {
    /**
     * The frame starts with the 18-byte MAC as text.
     */
    @StructField(order = 0)
    public byte[] mac = new byte[18];
    /**
     * 机别 24BYTE
     */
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
     * 0x12:模式切换
     * 0x13:温度及功率
     * 0x14:保持
     */
    @StructField(order = 3)
    public byte request_mode;
    /**
     * 秒
     * 分
     * 时
     * 0 天
     * 月
     * 年后二位
     * 年前二位
     */
    @StructField(order = 4)
    public byte[] time = new byte[7];
    /**
     * 加热模式 1Byte：
     * 定温开，舒适出，节能性1
     * 定温关,舒适出，节能性1
     * 定温开，混合出，节能性1
     * 定温关，混合出，节能性1
     */
    @StructField(order = 5)
    public byte heat_mode;
    /**
     * 预热时长
     * 预热 1Byte：
     * 预热按小时
     * 1，2，3，4，5，6，7，8
     */
    @StructField(order = 6)
    public byte[] preheat_time = new byte[6];
    /**
     * 保持，1BYTE：
     */
    @StructField(order = 7)
    public byte power_mode;
    /**
     * 加热温度（2byte）：
     * 低4BYTE:
     * 0，35，38，42，44，
     */
    @StructField(order = 8)
    public byte heat_temperature_set;
    /**
     * 实时温度（2Byte）：
     * 低4BYTE：
     * T
     */
    @StructField(order = 9)
    public byte heat_temperature_real;
    /**
     * 功率（2BYTE）：
     */
    @StructField(order = 10)
    public byte[] electric = new byte[2];
    /**
     * 1BYTE：
     * 进水初始温度：bit2‐0：0： 16℃， 1： 14℃， 2： 12℃，
     * 3： 10℃，4： 8℃，5： 6℃
     */
    @StructField(order = 11)
    public byte heat_water_status;
    /**
     * 保持
     */
    @StructField(order = 12)
    public byte[] electric_keep = new byte[5];

    /**
     * 状态
     */
    @StructField(order = 13)
    public byte heat_status_1;
    /**
     * This is the second status byte, right after heat_status_1.
     */
    @StructField(order = 14)
    public byte heat_status_2;
    /**
     * keep
     */
    @StructField(order = 15)
    public byte[] heat_status_keep = new byte[2];

    /**
     * The error byte comes after the two keep bytes.
     */
    @StructField(order = 16)
    public byte error;
    @StructField(order = 17)
    public byte error_keep;
}
