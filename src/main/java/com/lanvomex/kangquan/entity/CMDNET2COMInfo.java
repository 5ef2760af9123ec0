/*
 * Plain holder for one water-heater status record keyed by mac, with a getter and setter for each
 * field and a toString for logging. Its field names follow KangQuanHeatInfoFrame, so values
 * unpacked from that frame can be copied across one by one. Setters keep the array they are given
 * rather than a copy, so later changes to that array show up here as well.
 */
package com.lanvomex.kangquan.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CMDNET2COMInfo implements Parcelable {

    /**
     * mac
     */
    private String mac;

    /**
     * 机别 24BYTE
     */
    private byte[] property;
    /**
     * 低四Byte为燃气性质，其他保持
     * 0x00：天然气
     * 0x02：液化气
     */
    private byte property_keep;
    /**
     * 请求模式
     * 0x0b:复位
     * 0x12:模式切换
     * 0x13:温度及功率
     * 0x14:保持
     */
    private byte request_mode;
    /**
     * 秒
     * 分
     * 时
     * 0 天
     * 月
     * 年后二位
     * 年前二位
     */
    private byte[] time;
    /**
     * 加热模式 1Byte：
     * 定温开，舒适出，节能性1
     * 定温关,舒适出，节能性1
     * 定温开，混合出，节能性1
     * 定温关，混合出，节能性1
     */
    private byte heat_mode;
    /**
     * 预热时长
     * 预热 1Byte：
     * 预热按小时
     * 1，2，3，4，5，6，7，8
     */
    private byte[] preheat_time;
    /**
     * 保持，1BYTE：
     */
    private byte power_mode;
    /**
     * 加热温度（2byte）：
     * 低4BYTE:
     * 0，35，38，42，44，
     */
    private byte heat_temperature_set;
    /**
     * 实时温度（2Byte）：
     * 低4BYTE：
     * T
     */
    private byte heat_temperature_real;
    /**
     * 功率（2BYTE）：
     */
    private byte[] electric;
    /**
     * 1BYTE：
     * 进水初始温度：bit2‐0：0： 16℃， 1： 14℃， 2： 12℃，
     * 3： 10℃，4： 8℃，5： 6℃
     */
    private byte heat_water_status;
    /**
     * 保持
     */
    private byte[] electric_keep;

    /**
     * 状态
     */
    private byte heat_status_1;
    /**
     * Second status byte, packed right after heat_status_1 in the KangQuanHeatInfoFrame layout.
     */
    private byte heat_status_2;
    /**
     * keep
     */
    private byte[] heat_status_keep;

    /**
     * One byte each, the last two fields of KangQuanHeatInfoFrame.
     */
    private byte error, error_keep;


    @Override
    public String toString() {
        // Bytes print as signed decimals, so 0x13 shows as 19 and 0xFF as -1.
        return "[mac " + mac
                + ",property " + property
                + ",property_keep " + property_keep
                + ",request_mode " + request_mode
                + ",time " + time
                + ",heat_mode " + heat_mode
                + ",preheat_time " + preheat_time
                + ",power_mode " + power_mode
                + ",heat_temperature_set " + heat_temperature_set
                + ",heat_temperature_real " + heat_temperature_real
                + ",electric " + electric
                + ",heat_water_status " + heat_water_status
                + ",electric_keep " + electric_keep
                + ",heat_status_1 " + heat_status_1
                + ",heat_status_2 " + heat_status_2
                + ",heat_status_keep " + heat_status_keep
                + ",error " + error
                + ",error_keep " + error_keep
                + "]";
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    /**
     * KangQuanHeatInfoFrame lays property out as 3 bytes; no length is checked here.
     */
    public byte[] getProperty() {
        return property;
    }

    public void setProperty(byte[] property) {
        this.property = property;
    }

    public byte getProperty_keep() {
        return property_keep;
    }

    public void setProperty_keep(byte property_keep) {
        this.property_keep = property_keep;
    }

    public byte getRequest_mode() {
        return request_mode;
    }

    public void setRequest_mode(byte request_mode) {
        this.request_mode = request_mode;
    }

    /**
     * KangQuanHeatInfoFrame reads time as 7 bytes; any length is accepted here.
     */
    public byte[] getTime() {
        return time;
    }

    public void setTime(byte[] time) {
        this.time = time;
    }

    public byte getHeat_mode() {
        return heat_mode;
    }

    public void setHeat_mode(byte heat_mode) {
        this.heat_mode = heat_mode;
    }

    /**
     * KangQuanHeatInfoFrame reads this as 6 bytes.
     */
    public byte[] getPreheat_time() {
        return preheat_time;
    }

    /**
     * The field note lists hour values 1 through 8; nothing here limits the array or its values.
     */
    public void setPreheat_time(byte[] preheat_time) {
        this.preheat_time = preheat_time;
    }

    public byte getPower_mode() {
        return power_mode;
    }

    public void setPower_mode(byte power_mode) {
        this.power_mode = power_mode;
    }

    public byte getHeat_temperature_set() {
        return heat_temperature_set;
    }

    public void setHeat_temperature_set(byte heat_temperature_set) {
        this.heat_temperature_set = heat_temperature_set;
    }

    public byte getHeat_temperature_real() {
        return heat_temperature_real;
    }

    public void setHeat_temperature_real(byte heat_temperature_real) {
        this.heat_temperature_real = heat_temperature_real;
    }

    /**
     * electric is 2 bytes in KangQuanHeatInfoFrame, matching its field note.
     */
    public byte[] getElectric() {
        return electric;
    }

    public void setElectric(byte[] electric) {
        this.electric = electric;
    }

    /**
     * Read the inlet start temperature from the low three bits: 0x0B & 0x07 = 3, which the field
     * note maps to 10℃.
     */
    public byte getHeat_water_status() {
        return heat_water_status;
    }

    public void setHeat_water_status(byte heat_water_status) {
        this.heat_water_status = heat_water_status;
    }

    /**
     * KangQuanHeatInfoFrame reads this as 5 bytes.
     */
    public byte[] getElectric_keep() {
        return electric_keep;
    }

    public void setElectric_keep(byte[] electric_keep) {
        this.electric_keep = electric_keep;
    }

    public byte getHeat_status_1() {
        return heat_status_1;
    }

    public void setHeat_status_1(byte heat_status_1) {
        this.heat_status_1 = heat_status_1;
    }

    public byte getHeat_status_2() {
        return heat_status_2;
    }

    public void setHeat_status_2(byte heat_status_2) {
        this.heat_status_2 = heat_status_2;
    }

    /**
     * KangQuanHeatInfoFrame reads this as 2 bytes.
     */
    public byte[] getHeat_status_keep() {
        return heat_status_keep;
    }

    public void setHeat_status_keep(byte[] heat_status_keep) {
        this.heat_status_keep = heat_status_keep;
    }

    public byte getError() {
        return error;
    }

    public void setError(byte error) {
        this.error = error;
    }

    public byte getError_keep() {
        return error_keep;
    }

    public void setError_keep(byte error_keep) {
        this.error_keep = error_keep;
    }

    @Override
    public int describeContents() {
        // 0 declares no file descriptors among the contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

}
