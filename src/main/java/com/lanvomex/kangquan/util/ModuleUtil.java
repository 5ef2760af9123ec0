/*
 * Builds the binary frames sent to a module through TcpClient, and decodes the frames that come
 * back. It also provides byte, hex and integer helpers that those frames need. Simple requests go
 * through sendFrame as a bare KangQuanFrame header around a small payload. Heater write commands
 * start from the CMDNET2COMInfo that the last decoded heater reply left in MediaCenter, copy it
 * into a KangQuanHeatInfoFrame, change one field or bit, and add a checksum. Received bytes enter
 * through handleCMDRecv, which picks a parser by command code; the parsers store results in
 * MediaCenter and post refresh messages to MainActivity. Header numbers are byte-swapped with
 * palm_swap16 and palm_swap32 before packing and after unpacking, so a heater write can only be
 * built after a read reply has filled MediaCenter.
 */
package com.lanvomex.kangquan.util;

import com.lanvomex.kangquan.AppApplication;
import com.lanvomex.kangquan.Constant.Constant;
import com.lanvomex.kangquan.MainActivity;
import com.lanvomex.kangquan.entity.CMDNET2COMInfo;
import com.lanvomex.kangquan.entity.ModuleConfigEntity;
import com.lanvomex.kangquan.entity.WifiEntity;
import com.lanvomex.kangquan.frame.Data;
import com.lanvomex.kangquan.frame.KQAPFrame;
import com.lanvomex.kangquan.frame.KQCMDStatusFrame;
import com.lanvomex.kangquan.frame.KangQuanFrame;
import com.lanvomex.kangquan.frame.KangQuanHeatInfoFrame;
import com.lanvomex.kangquan.frame.KangQuanHeatReadFrame;
import com.lanvomex.kangquan.logic.MediaCenter;
import com.lanvomex.kangquan.tcp.TcpClient;

import java.util.ArrayList;
import java.util.List;

import struct.JavaStruct;
import struct.StructException;

/**
 * Holds no state of its own. Everything it reads or writes is reached through MediaCenter.getIns()
 * and AppApplication.getIns(), so callers on different threads share that state.
 */
public class ModuleUtil {

    private static final String TAG = "ModuleUtil";

    /**
     * Emits two lowercase hex digits per byte with no separator, so {0x1A, (byte) 0xF0} becomes
     * "1af0". An empty array gives "", and a null array throws NullPointerException on b.length.
     */
    public static String byteArrayToHexString(byte[] b) {

        int len = b.length;

        String data = new String();

        for (int i = 0; i < len; i++) {
            // The shift keeps the sign of a negative byte: (byte) 0xF0 >> 4 is -1. The & 0xf keeps
            // only the high nibble, 15, which prints as "f".
            data += Integer.toHexString((b[i] >> 4) & 0xf);
            data += Integer.toHexString(b[i] & 0xf);
        }
        return data;
    }

    /**
     * Exchanges the two bytes of a 16-bit value, so 0x1234 becomes 0x3412. Calling it twice
     * returns the input, which is why the same function converts header fields both when packing
     * and when unpacking.
     */
    public static final short palm_swap16(short word) {

        // Masking after >> 8 removes the sign extension of negative shorts. For 0xFF00 (-256),
        // word >> 8 is -1, & 0xFF gives 0xFF, and the result is 0x00FF.
        return (short) (((word & 0xFF) << 8) | ((word >> 8) & 0xFF));
    }

    /**
     * Reverses all four bytes, so 0x12345678 becomes 0x78563412. Like palm_swap16 it is its own
     * inverse, and it is used on the int fields dhcp, port, Signal and sigal.
     */
    public static final int palm_swap32(int i) {

        return (((i & 0xff) << 24) | (((i >> 8) & 0xff) << 16)
                | (((i >> 16) & 0xff) << 8) | ((i >> 24) & 0xff));
    }

    /**
     * Returns a new array of exactly NBByteToWrite bytes. Shorter input is padded with zeros and
     * longer input is cut off: a 40-byte SSID becomes its first 32 bytes. DataToWrite must not be
     * null, because its length is read on every pass.
     */
    public static byte[] fillbyte(int NBByteToWrite, byte[] DataToWrite) {

        byte[] fullByteArrayToWrite = new byte[NBByteToWrite];
        for (int j = 0; j < NBByteToWrite; j++) {
            if (j < DataToWrite.length) {
                fullByteArrayToWrite[j] = DataToWrite[j];
            } else {
                fullByteArrayToWrite[j] = 0x00;
            }
        }
        return fullByteArrayToWrite;
    }

    /**
     * Reads the first four bytes as a big-endian unsigned-byte int, so {0x00, 0x00, 0x1F, 0x90}
     * gives 8080. Bytes past index 3 are ignored, and fewer than four bytes throw
     * ArrayIndexOutOfBoundsException. Using += gives the same result as OR, because each byte
     * lands in its own 8-bit slot.
     */
    public static int byteArrayToInt(byte[] b) {

        int value = 0;
        for (int i = 0; i < 4; i++) {
            int shift = (4 - 1 - i) * 8;
            // The & 0x000000FF turns a negative byte into 0..255 before shifting; without it, sign
            // extension would smear ones across the higher bytes.
            value += (b[i] & 0x000000FF) << shift;
        }

        return value;
    }

    /**
     * Pairs characters left to right, high nibble first, so "1AF0" gives {0x1A, (byte) 0xF0}. With
     * an odd length the last character is dropped, because len is length / 2.
     */
    public static byte[] hexStringToByte(String hex) {

        int len = (hex.length() / 2);
        byte[] result = new byte[len];
        char[] achar = hex.toCharArray();
        for (int i = 0; i < len; i++) {
            int pos = i * 2;
            // The high nibble is shifted before the OR; the cast back to byte keeps the low eight
            // bits of the combined value.
            result[i] = (byte) (toByte(achar[pos]) << 4 | toByte(achar[pos + 1]));
        }
        return result;
    }

    /**
     * Maps a character to its index in the uppercase table, 0..15. Any character not in the table,
     * lowercase hex letters included, gives -1 from indexOf.
     */
    private static byte toByte(char c) {

        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    /**
     * Sends the read-version request with the two ASCII bytes '0' and '1' as payload. The reply
     * reaches parseVersion through handleCMDRecv.
     */
    public static void readVersion() {

        LogUtil.systemLog(TAG, "readVersion()");

        sendFrame(Constant.MSG_KQ_CMD.CMD_READ_VERSION_REQ, new byte[]{'0','1'});
    }

    /**
     * The payload is two zero bytes; the configuration comes back asynchronously and is decoded by
     * parseConfig.
     */
    public static void readConfig() {

        LogUtil.systemLog(TAG, "readConfig()");

        byte[] buff = new byte[2];

        sendFrame(Constant.MSG_KQ_CMD.CMD_READ_CONFIG_REQ, buff);
    }

    /**
     * Only sends when AppApplication reports STATUS_CONNECTED; otherwise it does nothing. The
     * command is the literal 0x08 rather than a named constant, and its reply is handled by
     * parseCmdGetStatus.
     */
    public static void cmdGetStatus() {

        if (AppApplication.getIns().getConncect() == Constant.SOCKET_STATUS.STATUS_CONNECTED) {

            LogUtil.systemLog(TAG, "cmdGetStatus()");

            byte[] buff = new byte[2];
            sendFrame((short) 0x08, buff);
        }
    }

    /**
     * Packs a Data block that combines the stored module configuration with the new station
     * credentials, and sends it as command 0x03. Each string is converted with the platform
     * default charset through getBytes. ssid and pass must be non-null; a null value throws before
     * any send and is not caught here.
     */
    public static void writeConfig(String ssid, String pass) {

        ModuleConfigEntity entity = MediaCenter.getIns().getModuleConfigEntity();

        LogUtil.systemLog(TAG, "writeConfig() entity:" + entity);

        Data d = new Data();
        // Stored values replace the Data fields only when they are non-empty. An empty or missing
        // entry leaves the field as Data starts it, and fillbyte then pads it.
        if (entity != null) {

            if (!StringUtil.isStringEmpty(entity.getUapSsid()))
                d.uap_ssid = entity.getUapSsid().getBytes();
            if (!StringUtil.isStringEmpty(entity.getUapKey()))
                d.uap_key = entity.getUapKey().getBytes();
            if (!StringUtil.isStringEmpty(entity.getDomain()))
                d.server_domain = entity.getDomain().getBytes();
        }

        // The station credentials always come from the arguments, so stored station values are
        // never resent.
        d.sta_ssid = ssid.getBytes();

        d.sta_key = pass.getBytes();

        // Every byte field is brought to a fixed width before packing: 32 bytes for the four
        // credential fields, 64 for the domain, 16 for each of the next four, and 18 for mac. This
        // keeps the packed layout the same whatever the string lengths.
        d.uap_ssid = fillbyte(32, d.uap_ssid);
        d.uap_key = fillbyte(32, d.uap_key);

        d.sta_ssid = fillbyte(32, d.sta_ssid);
        d.sta_key = fillbyte(32, d.sta_key);

        d.server_domain = fillbyte(64, d.server_domain);

        d.ip = fillbyte(16, d.ip);

        d.dns = fillbyte(16, d.dns);

        d.gw = fillbyte(16, d.gw);

        d.mask = fillbyte(16, d.mask);

        d.mac = fillbyte(18, d.mac);

        // dhcp and port are byte-swapped just before packing, the same way header numbers are. A
        // port of 8080 (0x00001F90) is stored as 0x901F0000.
        d.dhcp = palm_swap32(d.dhcp);

        d.port = palm_swap32(d.port);

        byte[] data = null;

        try {
            // If packing fails, the error is only logged; data stays null and the next lines
            // depend on it.
            data = JavaStruct.pack(d);
        } catch (StructException e) {
            LogUtil.error(TAG, "writeConfig() e:" + e.toString());
        }
        KangQuanFrame quanFrame = new KangQuanFrame(data);
        // Unlike the heater commands, this frame gets no crc.
        quanFrame.command = palm_swap16((short) 0x03);
        // The length field is the swapped size of the packed Data block.
        quanFrame.length = palm_swap16((short) data.length);
        quanFrame.data = data;
        byte[] sendData = null;
        try {
            sendData = JavaStruct.pack(quanFrame);
        } catch (StructException e) {
            LogUtil.error(TAG, "writeConfig() e2:" + e.toString());
        }

        // Sent without checking the connection state first.
        TcpClient.sendMsg(sendData);
    }

    public static void scanAp() {

        // No scan is requested when MediaCenter.isXuNiMode() is true or DeviceUtil.is3G() returns
        // true.
        if (!MediaCenter.getIns().isXuNiMode() && !DeviceUtil.is3G()) {

            LogUtil.systemLog(TAG, "scanAp()");

            byte[] buff = new byte[2];
            sendFrame(Constant.MSG_KQ_CMD.CMD_SCAN_REQ, buff);
        }
    }

    /**
     * Sends the search request with a two-byte zero payload and no connection check.
     */
    public static void search() {

        LogUtil.systemLog(TAG, "search()");

        byte[] buff = new byte[2];
        sendFrame(Constant.MSG_KQ_CMD.CMD_SEARCH_REQ, buff);
    }

    /********************************** heat 0 **********************************************/

    public static void readHeatWaterStatus() {

        // Only runs when MediaCenter holds a non-empty MAC. Any failure while building or sending
        // is logged and swallowed, and no connection check is made before sending.
        if (!StringUtil.isStringEmpty(MediaCenter.getIns().getMac())) {
            try {
                byte[] b = generReadHeaterData(MediaCenter.getIns().getMac());
                LogUtil.systemLog(TAG, "readHeatWaterStatus() b "
                        + byteArrayToHexString(b));
                // This is the only send in this class that uses the two-argument sendMsg with
                // false.
                TcpClient.sendMsg(b, false);
            } catch (Exception e) {
                LogUtil.error(TAG, "readHeatWaterStatus() e:" + e.toString());
            }

        }
    }

    /********************************** heat 1 **********************************************/

    public static void changeHeatModeTo24h() {

        // Sets heat_mode to 1 and keeps every other heater field as last reported. Like every
        // heater write below, it copies the cached CMDNET2COMInfo into a fresh
        // KangQuanHeatInfoFrame, packs it, wraps it in a CMD_NET2COM_REQ frame with a checksum,
        // and sends it only when connected. When info is null, nothing happens. Any exception,
        // including a null MAC, is logged by the outer catch.
        LogUtil.systemLog(TAG, "changeModeTo24h() ");

        try {

            CMDNET2COMInfo info = MediaCenter.getIns().getCmdnet2comInfo();
            if (info != null) {

                // & 0xFF followed by the byte cast keeps the low eight bits of whatever type the
                // getter returns.
                byte status = (byte) (info.getHeat_status_1() & 0xFF);

                // When isModeSuRe() is true, the value 2 bit is cleared and the value 4 bit is
                // set. For 0x03 that gives 0x01 and then 0x05. All heater writes that change
                // heat_mode apply the same adjustment.
                if (MediaCenter.getIns().isModeSuRe()) {

                    status &= ~2;

                    status |= 4;
                }

                KangQuanHeatInfoFrame f = new KangQuanHeatInfoFrame();

                // getMac() must be non-null. getBytes uses the default charset, and fillbyte then
                // pads or cuts the result to exactly 18 bytes.
                f.mac = MediaCenter.getIns().getMac().getBytes();

                f.mac = fillbyte(18, f.mac);

                f.property = info.getProperty();
                f.property_keep = info.getProperty_keep();
                f.request_mode = 1;// 读取：2，写：1
                f.time = info.getTime();

                // This single assignment is what separates this method from the other heat-mode
                // setters, which write 2, 3, 4 or 5 here.
                f.heat_mode = 1;
                f.preheat_time = info.getPreheat_time();
                f.power_mode = info.getPower_mode();
                f.heat_temperature_set = info.getHeat_temperature_set();
                f.heat_temperature_real = info.getHeat_temperature_real();
                f.electric = info.getElectric();
                f.heat_water_status = info.getHeat_water_status();
                f.electric_keep = info.getElectric_keep();
                f.heat_status_1 = status;
                f.heat_status_2 = info.getHeat_status_2();
                f.heat_status_keep = info.getHeat_status_keep();
                f.error = info.getError();
                f.error_keep = info.getError_keep();

                // The heater block is packed first, so that its size and checksum can go into the
                // outer header.
                byte[] data = JavaStruct.pack(f);
                KangQuanFrame quanFrame = new KangQuanFrame(data);
                quanFrame.command = palm_swap16(Constant.MSG_KQ_CMD.CMD_NET2COM_REQ);
                // The length is the packed heater block size, byte-swapped like the command.
                quanFrame.length = palm_swap16((short) data.length);
                quanFrame.data = data;

                // The checksum covers only the payload, not the header. checkSum02 adds the
                // unsigned bytes and shortToByte stores the sum low byte first; handleCMDRecv
                // checks incoming replies the same way.
                quanFrame.crc = shortToByte(checkSum02(data));

                byte[] sendData = JavaStruct.pack(quanFrame);

                // The frame is built even when disconnected; in that case it is dropped and no
                // timestamp or message is recorded.
                if (AppApplication.getIns().getConncect() == Constant.SOCKET_STATUS.STATUS_CONNECTED) {

                    TcpClient.sendMsg(sendData);

                    // The send time and the setOp(true) call are recorded right after the send.
                    // The MSG_CMD_SEND_REQUEST post follows, so MainActivity sees the request only
                    // after MediaCenter has been updated.
                    MediaCenter.getIns().setTimeOutStime(
                            System.currentTimeMillis());
                    MediaCenter.getIns().setOp(true);

                    MainActivity.sendHandlerMessage(Constant.VIEW_REFRESH.MSG_CMD_SEND_REQUEST, null);
                }

            }

        } catch (Exception e) {

            LogUtil.error(TAG, "changeModeTo24h() e:" + e.toString());
        }

    }

    public static void changeHeatModeToYeDian() {

        // Same path as changeHeatModeTo24h, except that heat_mode is set to 2. The CMDNET2COMInfo
        // object is also logged before use.
        LogUtil.systemLog(TAG, "changeModeToYeDian() ");

        try {

            CMDNET2COMInfo info = MediaCenter.getIns().getCmdnet2comInfo();
            LogUtil.systemLog(TAG, "changeModeToYeDian() CMDNET2COMInfo="
                    + info);
            // A null cached state means no heater reply has been decoded yet, so nothing is sent.
            if (info != null) {

                byte status = (byte) (info.getHeat_status_1() & 0xFF);

                if (MediaCenter.getIns().isModeSuRe()) {

                    status &= ~2;

                    status |= 4;
                }

                KangQuanHeatInfoFrame f = new KangQuanHeatInfoFrame();

                f.mac = MediaCenter.getIns().getMac().getBytes();

                f.mac = fillbyte(18, f.mac);

                f.property = info.getProperty();
                f.property_keep = info.getProperty_keep();
                f.request_mode = 1;// 读取：2，写：1
                f.time = info.getTime();

                // heat_mode 2; every other field is copied unchanged from info.
                f.heat_mode = 2;
                f.preheat_time = info.getPreheat_time();
                f.power_mode = info.getPower_mode();
                f.heat_temperature_set = info.getHeat_temperature_set();
                f.heat_temperature_real = info.getHeat_temperature_real();
                f.electric = info.getElectric();
                f.heat_water_status = info.getHeat_water_status();
                f.electric_keep = info.getElectric_keep();
                f.heat_status_1 = status;
                f.heat_status_2 = info.getHeat_status_2();
                f.heat_status_keep = info.getHeat_status_keep();
                f.error = info.getError();
                f.error_keep = info.getError_keep();

                byte[] data = JavaStruct.pack(f);
                KangQuanFrame quanFrame = new KangQuanFrame(data);
                quanFrame.command = palm_swap16(Constant.MSG_KQ_CMD.CMD_NET2COM_REQ);
                quanFrame.length = palm_swap16((short) data.length);
                quanFrame.data = data;

                quanFrame.crc = shortToByte(checkSum02(data));

                byte[] sendData = JavaStruct.pack(quanFrame);

                if (AppApplication.getIns().getConncect() == Constant.SOCKET_STATUS.STATUS_CONNECTED) {

                    TcpClient.sendMsg(sendData);

                    MediaCenter.getIns().setTimeOutStime(
                            System.currentTimeMillis());
                    MediaCenter.getIns().setOp(true);

                    MainActivity.sendHandlerMessage(Constant.VIEW_REFRESH.MSG_CMD_SEND_REQUEST, null);
                }

            }

        } catch (Exception e) {

            LogUtil.error(TAG, "changeModeToYeDian() e:" + e.toString());
        }

    }

    public static void changeHeatModeToYuYue() {

        // Same path as changeHeatModeTo24h, but heat_mode becomes 3 and the value 1 bit can also
        // be cleared. preheat_time is copied from info; setBookTime, which also writes mode 3,
        // replaces it instead.
        LogUtil.systemLog(TAG, "changeModeToYuYue() ");

        try {

            CMDNET2COMInfo info = MediaCenter.getIns().getCmdnet2comInfo();

            if (info != null) {

                byte status = (byte) (info.getHeat_status_1() & 0xFF);

                if (MediaCenter.getIns().isModeSuRe()) {

                    status &= ~2;

                    status |= 4;
                }

                byte b = (byte) (info.getHeat_status_1() & 0xFF);

                // When isModeShengDian() is true, the value 1 bit is cleared after the SuRe step.
                // With both flags set, 0x03 becomes 0x05 and then 0x04.
                if (MediaCenter.getIns().isModeShengDian()) {

                    status &= ~1;
                }

                KangQuanHeatInfoFrame f = new KangQuanHeatInfoFrame();

                f.mac = MediaCenter.getIns().getMac().getBytes();

                f.mac = fillbyte(18, f.mac);

                f.property = info.getProperty();
                f.property_keep = info.getProperty_keep();
                f.request_mode = 1;// 读取：2，写：1
                f.time = info.getTime();

                // heat_mode 3; changeHeatModeToYuYue and setBookTime are the two writers of this
                // value.
                f.heat_mode = 3;
                f.preheat_time = info.getPreheat_time();
                f.power_mode = info.getPower_mode();
                f.heat_temperature_set = info.getHeat_temperature_set();
                f.heat_temperature_real = info.getHeat_temperature_real();
                f.electric = info.getElectric();
                f.heat_water_status = info.getHeat_water_status();
                f.electric_keep = info.getElectric_keep();
                f.heat_status_1 = status;
                f.heat_status_2 = info.getHeat_status_2();
                f.heat_status_keep = info.getHeat_status_keep();
                f.error = info.getError();
                f.error_keep = info.getError_keep();

                byte[] data = JavaStruct.pack(f);
                KangQuanFrame quanFrame = new KangQuanFrame(data);
                quanFrame.command = palm_swap16(Constant.MSG_KQ_CMD.CMD_NET2COM_REQ);
                quanFrame.length = palm_swap16((short) data.length);
                quanFrame.data = data;

                quanFrame.crc = shortToByte(checkSum02(data));

                byte[] sendData = JavaStruct.pack(quanFrame);

                if (AppApplication.getIns().getConncect() == Constant.SOCKET_STATUS.STATUS_CONNECTED) {

                    TcpClient.sendMsg(sendData);

                    MediaCenter.getIns().setTimeOutStime(
                            System.currentTimeMillis());
                    MediaCenter.getIns().setOp(true);

                    MainActivity.sendHandlerMessage(Constant.VIEW_REFRESH.MSG_CMD_SEND_REQUEST, null);
                }

            }

        } catch (Exception e) {

            LogUtil.error(TAG, "changeModeToYuYue() e:" + e.toString());
        }

    }

    /**
     * Sends heat_mode 3 with a new preheat_time built from time. The shown code reads time as two
     * digits, one separator character, then the minutes. Parsing errors are thrown inside the try,
     * so they are logged and nothing is sent.
     */
    public static void setBookTime(String time) {

        LogUtil.systemLog(TAG, "setBookTime() ");

        try {

            CMDNET2COMInfo info = MediaCenter.getIns().getCmdnet2comInfo();

            if (info != null) {

                byte status = (byte) (info.getHeat_status_1() & 0xFF);

                if (MediaCenter.getIns().isModeSuRe()) {

                    status &= ~2;

                    status |= 4;
                }

                // For "07:30", t1 is "07" and t2 is "30". Anything after index 3 also goes into
                // t2, and a string shorter than three characters throws
                // StringIndexOutOfBoundsException.
                String t1 = time.substring(0, 2);

                String t2 = time.substring(3);

                // Six bytes all start as -1 (0xFF); only the first two are replaced, so "07:30"
                // yields {7, 30, -1, -1, -1, -1}.
                byte[] bookTime = new byte[]{-1, -1, -1, -1, -1, -1};

                // Only the exact uppercase "FF" maps to -1. "ff" reaches Byte.parseByte, which
                // throws NumberFormatException.
                if ("FF".equals(t1)) {

                    bookTime[0] = -1;

                } else {

                    // Byte.parseByte reads a decimal number from -128 to 127. "07" gives 7; "200"
                    // throws, so the whole call is abandoned.
                    bookTime[0] = Byte.parseByte(t1);
                }

                if ("FF".equals(t2)) {

                    bookTime[1] = -1;

                } else {

                    bookTime[1] = Byte.parseByte(t2);
                }

                LogUtil.d(TAG, "setBookTime() t1:" + t1 + " t2:" + t2 + " 0:"
                        + bookTime[0] + " 1:" + bookTime[1]);

                KangQuanHeatInfoFrame f = new KangQuanHeatInfoFrame();

                f.mac = MediaCenter.getIns().getMac().getBytes();

                f.mac = fillbyte(18, f.mac);

                f.property = info.getProperty();
                f.property_keep = info.getProperty_keep();
                f.request_mode = 1;// 读取：2，写：1
                f.time = info.getTime();

                f.heat_mode = 3;
                // This is the only heater write that replaces preheat_time instead of copying it
                // from info.
                f.preheat_time = bookTime;
                f.power_mode = info.getPower_mode();
                f.heat_temperature_set = info.getHeat_temperature_set();
                f.heat_temperature_real = info.getHeat_temperature_real();
                f.electric = info.getElectric();
                f.heat_water_status = info.getHeat_water_status();
                f.electric_keep = info.getElectric_keep();
                f.heat_status_1 = status;
                f.heat_status_2 = info.getHeat_status_2();
                f.heat_status_keep = info.getHeat_status_keep();
                f.error = info.getError();
                f.error_keep = info.getError_keep();

                byte[] data = JavaStruct.pack(f);
                KangQuanFrame quanFrame = new KangQuanFrame(data);
                quanFrame.command = palm_swap16(Constant.MSG_KQ_CMD.CMD_NET2COM_REQ);
                quanFrame.length = palm_swap16((short) data.length);
                quanFrame.data = data;

                quanFrame.crc = shortToByte(checkSum02(data));

                byte[] sendData = JavaStruct.pack(quanFrame);

                if (AppApplication.getIns().getConncect() == Constant.SOCKET_STATUS.STATUS_CONNECTED) {

                    TcpClient.sendMsg(sendData);

                    MediaCenter.getIns().setTimeOutStime(
                            System.currentTimeMillis());
                    MediaCenter.getIns().setOp(true);

                    // The full packed frame is logged as hex, which makes it possible to check the
                    // encoded hour and minute bytes.
                    LogUtil.d(TAG, "setBookTime():"
                            + byteArrayToHexString(sendData));

                    MainActivity.sendHandlerMessage(Constant.VIEW_REFRESH.MSG_CMD_SEND_REQUEST, null);
                }

            }

        } catch (Exception e) {

            LogUtil.error(TAG, "setBookTime() e:" + e.toString());
        }

    }

    public static void changeHeatModeToZhiNeng() {

        // Same path as changeHeatModeTo24h, except that heat_mode is set to 4.
        LogUtil.systemLog(TAG, "changeModeToZhiNeng() ");

        try {

            CMDNET2COMInfo info = MediaCenter.getIns().getCmdnet2comInfo();
            if (info != null) {

                byte status = (byte) (info.getHeat_status_1() & 0xFF);

                if (MediaCenter.getIns().isModeSuRe()) {

                    status &= ~2;

                    status |= 4;
                }

                KangQuanHeatInfoFrame f = new KangQuanHeatInfoFrame();

                f.mac = MediaCenter.getIns().getMac().getBytes();

                f.mac = fillbyte(18, f.mac);

                f.property = info.getProperty();
                f.property_keep = info.getProperty_keep();
                f.request_mode = 1;// 读取：2，写：1
                f.time = info.getTime();

                // heat_mode 4; the SuRe bit adjustment from above still applies.
                f.heat_mode = 4;

                f.preheat_time = info.getPreheat_time();

                f.power_mode = info.getPower_mode();
                f.heat_temperature_set = info.getHeat_temperature_set();
                f.heat_temperature_real = info.getHeat_temperature_real();
                f.electric = info.getElectric();
                f.heat_water_status = info.getHeat_water_status();
                f.electric_keep = info.getElectric_keep();
                f.heat_status_1 = status;
                f.heat_status_2 = info.getHeat_status_2();
                f.heat_status_keep = info.getHeat_status_keep();
                f.error = info.getError();
                f.error_keep = info.getError_keep();

                byte[] data = JavaStruct.pack(f);
                KangQuanFrame quanFrame = new KangQuanFrame(data);
                quanFrame.command = palm_swap16(Constant.MSG_KQ_CMD.CMD_NET2COM_REQ);
                quanFrame.length = palm_swap16((short) data.length);
                quanFrame.data = data;

                quanFrame.crc = shortToByte(checkSum02(data));

                byte[] sendData = JavaStruct.pack(quanFrame);

                if (AppApplication.getIns().getConncect() == Constant.SOCKET_STATUS.STATUS_CONNECTED) {

                    TcpClient.sendMsg(sendData);

                    MediaCenter.getIns().setTimeOutStime(
                            System.currentTimeMillis());
                    MediaCenter.getIns().setOp(true);
                    MainActivity.sendHandlerMessage(Constant.VIEW_REFRESH.MSG_CMD_SEND_REQUEST, null);
                }

            }

        } catch (Exception e) {

            LogUtil.error(TAG, "changeModeToZhiNeng() e:" + e.toString());
        }

    }

    public static void changeHeatModeTo55Du() {

        // Same path as changeHeatModeTo24h, except that heat_mode is set to 5.
        LogUtil.systemLog(TAG, "changeMode55Du() ");

        try {

            CMDNET2COMInfo info = MediaCenter.getIns().getCmdnet2comInfo();
            if (info != null) {

                byte status = (byte) (info.getHeat_status_1() & 0xFF);

                if (MediaCenter.getIns().isModeSuRe()) {

                    status &= ~2;

                    status |= 4;
                }

                KangQuanHeatInfoFrame f = new KangQuanHeatInfoFrame();

                f.mac = MediaCenter.getIns().getMac().getBytes();

                f.mac = fillbyte(18, f.mac);

                f.property = info.getProperty();
                f.property_keep = info.getProperty_keep();
                f.request_mode = 1;// 读取：2，写：1
                f.time = info.getTime();

                // heat_mode 5; preheat_time and the remaining fields are copied unchanged.
                f.heat_mode = 5;
                f.preheat_time = info.getPreheat_time();
                f.power_mode = info.getPower_mode();
                f.heat_temperature_set = info.getHeat_temperature_set();
                f.heat_temperature_real = info.getHeat_temperature_real();
                f.electric = info.getElectric();
                f.heat_water_status = info.getHeat_water_status();
                f.electric_keep = info.getElectric_keep();
                f.heat_status_1 = status;
                f.heat_status_2 = info.getHeat_status_2();
                f.heat_status_keep = info.getHeat_status_keep();
                f.error = info.getError();
                f.error_keep = info.getError_keep();

                byte[] data = JavaStruct.pack(f);
                KangQuanFrame quanFrame = new KangQuanFrame(data);
                quanFrame.command = palm_swap16(Constant.MSG_KQ_CMD.CMD_NET2COM_REQ);
                quanFrame.length = palm_swap16((short) data.length);
                quanFrame.data = data;

                quanFrame.crc = shortToByte(checkSum02(data));

                byte[] sendData = JavaStruct.pack(quanFrame);

                if (AppApplication.getIns().getConncect() == Constant.SOCKET_STATUS.STATUS_CONNECTED) {

                    TcpClient.sendMsg(sendData);

                    MediaCenter.getIns().setTimeOutStime(
                            System.currentTimeMillis());
                    MediaCenter.getIns().setOp(true);

                    MainActivity.sendHandlerMessage(Constant.VIEW_REFRESH.MSG_CMD_SEND_REQUEST, null);
                }

            }

        } catch (Exception e) {

            LogUtil.error(TAG, "changeMode55Du() e:" + e.toString());
        }

    }

    public static void changePowerModeP1() {

        // Writes power_mode 1 and keeps the current heat_mode. heat_status_1 gets the SuRe bit
        // adjustment only when isModeSuRe() is true; otherwise it is copied from info.
        LogUtil.systemLog(TAG, "changePowerModeP1() ");

        try {

            CMDNET2COMInfo info = MediaCenter.getIns().getCmdnet2comInfo();
            if (info != null) {

                byte status = (byte) (info.getHeat_status_1() & 0xFF);

                // flag records whether the SuRe adjustment ran; it decides which heat_status_1
                // value is sent.
                boolean flag = false;

                if (MediaCenter.getIns().isModeSuRe()) {

                    status &= ~2;

                    status |= 4;

                    flag = true;
                }

                LogUtil.systemLog(TAG, "changePowerModeP1() status:" + status);

                KangQuanHeatInfoFrame f = new KangQuanHeatInfoFrame();

                f.mac = MediaCenter.getIns().getMac().getBytes();

                f.mac = fillbyte(18, f.mac);

                f.property = info.getProperty();
                f.property_keep = info.getProperty_keep();
                f.request_mode = 1;// 读取：2，写：1
                f.time = info.getTime();

                f.heat_mode = info.getHeat_mode();
                f.preheat_time = info.getPreheat_time();
                // The only field changed besides heat_status_1; changePowerModeP2 writes 2 here
                // instead.
                f.power_mode = 1;

                f.heat_temperature_set = info.getHeat_temperature_set();
                f.heat_temperature_real = info.getHeat_temperature_real();
                f.electric = info.getElectric();
                f.heat_water_status = info.getHeat_water_status();
                f.electric_keep = info.getElectric_keep();

                // When flag is false, status still equals the cached byte, so both branches send
                // the same value in that case.
                if (flag) {

                    f.heat_status_1 = status;

                } else {

                    f.heat_status_1 = info.getHeat_status_1();
                }

                f.heat_status_2 = info.getHeat_status_2();

                f.heat_status_keep = info.getHeat_status_keep();
                f.error = info.getError();
                f.error_keep = info.getError_keep();

                byte[] data = JavaStruct.pack(f);
                KangQuanFrame quanFrame = new KangQuanFrame(data);
                quanFrame.command = palm_swap16(Constant.MSG_KQ_CMD.CMD_NET2COM_REQ);
                quanFrame.length = palm_swap16((short) data.length);
                quanFrame.data = data;

                quanFrame.crc = shortToByte(checkSum02(data));

                byte[] sendData = JavaStruct.pack(quanFrame);

                if (AppApplication.getIns().getConncect() == Constant.SOCKET_STATUS.STATUS_CONNECTED) {

                    TcpClient.sendMsg(sendData);

                    MediaCenter.getIns().setTimeOutStime(
                            System.currentTimeMillis());
                    MediaCenter.getIns().setOp(true);

                    MainActivity.sendHandlerMessage(Constant.VIEW_REFRESH.MSG_CMD_SEND_REQUEST, null);
                }

            }

        } catch (Exception e) {

            LogUtil.error(TAG, "changePowerModeP1() e:" + e.toString());
        }

    }

    public static void changePowerModeP2() {

        // Identical to changePowerModeP1 except that power_mode is set to 2.
        LogUtil.systemLog(TAG, "changePowerModeP2() ");

        try {

            CMDNET2COMInfo info = MediaCenter.getIns().getCmdnet2comInfo();
            if (info != null) {

                byte status = (byte) (info.getHeat_status_1() & 0xFF);

                boolean flag = false;

                if (MediaCenter.getIns().isModeSuRe()) {

                    status &= ~2;

                    status |= 4;

                    flag = true;
                }

                LogUtil.systemLog(TAG, "changePowerModeP2() status:" + status);

                KangQuanHeatInfoFrame f = new KangQuanHeatInfoFrame();

                f.mac = MediaCenter.getIns().getMac().getBytes();

                f.mac = fillbyte(18, f.mac);

                f.property = info.getProperty();
                f.property_keep = info.getProperty_keep();
                f.request_mode = 1;// 读取：2，写：1
                f.time = info.getTime();

                f.heat_mode = info.getHeat_mode();
                f.preheat_time = info.getPreheat_time();
                // power_mode 2; heat_mode and preheat_time are copied from info.
                f.power_mode = 2;

                f.heat_temperature_set = info.getHeat_temperature_set();
                f.heat_temperature_real = info.getHeat_temperature_real();
                f.electric = info.getElectric();
                f.heat_water_status = info.getHeat_water_status();
                f.electric_keep = info.getElectric_keep();

                if (flag) {

                    f.heat_status_1 = status;

                } else {

                    f.heat_status_1 = info.getHeat_status_1();
                }

                f.heat_status_2 = info.getHeat_status_2();

                f.heat_status_keep = info.getHeat_status_keep();
                f.error = info.getError();
                f.error_keep = info.getError_keep();

                byte[] data = JavaStruct.pack(f);
                KangQuanFrame quanFrame = new KangQuanFrame(data);
                quanFrame.command = palm_swap16(Constant.MSG_KQ_CMD.CMD_NET2COM_REQ);
                quanFrame.length = palm_swap16((short) data.length);
                quanFrame.data = data;

                quanFrame.crc = shortToByte(checkSum02(data));

                byte[] sendData = JavaStruct.pack(quanFrame);

                if (AppApplication.getIns().getConncect() == Constant.SOCKET_STATUS.STATUS_CONNECTED) {

                    TcpClient.sendMsg(sendData);

                    MediaCenter.getIns().setTimeOutStime(
                            System.currentTimeMillis());
                    MediaCenter.getIns().setOp(true);

                    MainActivity.sendHandlerMessage(Constant.VIEW_REFRESH.MSG_CMD_SEND_REQUEST, null);
                }

            }

        } catch (Exception e) {

            LogUtil.error(TAG, "changePowerModeP2() e:" + e.toString());
        }

    }

    public static void changePowerModeP3() {

        // Sets bits instead of a mode value. The current SuRe flag is logged first, because it
        // decides whether any bit changes.
        LogUtil.systemLog(TAG,
                "changePowerModeP3() isSuRe:"
                        + MediaCenter.getIns().isModeSuRe());

        try {

            CMDNET2COMInfo info = MediaCenter.getIns().getCmdnet2comInfo();
            if (info != null) {

                byte status = (byte) (info.getHeat_status_1() & 0xFF);

                // This test is the reverse of the one in the other setters. When isModeSuRe() is
                // false, both the value 2 and the value 4 bits are set, so 0x01 becomes 0x07. When
                // it is true, heat_status_1 is sent unchanged.
                if (!MediaCenter.getIns().isModeSuRe()) {

                    status |= 2;

                    status |= 4;
                }

                LogUtil.systemLog(TAG, "changePowerModeP3() status:" + status);

                KangQuanHeatInfoFrame f = new KangQuanHeatInfoFrame();

                f.mac = MediaCenter.getIns().getMac().getBytes();

                f.mac = fillbyte(18, f.mac);

                f.property = info.getProperty();
                f.property_keep = info.getProperty_keep();
                f.request_mode = 1;// 读取：2，写：1
                f.time = info.getTime();

                f.heat_mode = info.getHeat_mode();
                f.preheat_time = info.getPreheat_time();
                // power_mode is copied from info, so this method changes only heat_status_1.
                f.power_mode = info.getPower_mode();

                f.heat_temperature_set = info.getHeat_temperature_set();
                f.heat_temperature_real = info.getHeat_temperature_real();
                f.electric = info.getElectric();
                f.heat_water_status = info.getHeat_water_status();
                f.electric_keep = info.getElectric_keep();

                f.heat_status_1 = status;

                f.heat_status_2 = info.getHeat_status_2();

                f.heat_status_keep = info.getHeat_status_keep();
                f.error = info.getError();
                f.error_keep = info.getError_keep();

                byte[] data = JavaStruct.pack(f);
                KangQuanFrame quanFrame = new KangQuanFrame(data);
                quanFrame.command = palm_swap16(Constant.MSG_KQ_CMD.CMD_NET2COM_REQ);
                quanFrame.length = palm_swap16((short) data.length);
                quanFrame.data = data;

                quanFrame.crc = shortToByte(checkSum02(data));

                byte[] sendData = JavaStruct.pack(quanFrame);

                if (AppApplication.getIns().getConncect() == Constant.SOCKET_STATUS.STATUS_CONNECTED) {

                    TcpClient.sendMsg(sendData);

                    MediaCenter.getIns().setTimeOutStime(
                            System.currentTimeMillis());
                    MediaCenter.getIns().setOp(true);

                    MainActivity.sendHandlerMessage(Constant.VIEW_REFRESH.MSG_CMD_SEND_REQUEST, null);
                }

            }

        } catch (Exception e) {

            LogUtil.error(TAG, "changePowerModeP3() e:" + e.toString());
        }

    }

    /**
     * Writes a new set temperature and leaves every other field, heat_status_1 included, as last
     * reported, with no SuRe adjustment. The connection check, the timestamp and the UI message
     * follow the same pattern as the mode setters.
     */
    public static void changeTemperature(int temp) {

        LogUtil.systemLog(TAG, "changeTemperature() temp:" + temp);

        try {

            CMDNET2COMInfo info = MediaCenter.getIns().getCmdnet2comInfo();
            if (info != null) {

                KangQuanHeatInfoFrame f = new KangQuanHeatInfoFrame();

                f.mac = MediaCenter.getIns().getMac().getBytes();

                f.mac = fillbyte(18, f.mac);

                f.property = info.getProperty();
                f.property_keep = info.getProperty_keep();
                f.request_mode = 1;// 读取：2，写：1
                f.time = info.getTime();

                f.heat_mode = info.getHeat_mode();
                f.preheat_time = info.getPreheat_time();
                f.power_mode = info.getPower_mode();
                // The cast keeps only the low eight bits: 55 is sent as 0x37, and 300 is sent as
                // 44. Range checks, if any, must happen before this call.
                f.heat_temperature_set = (byte) temp;
                f.heat_temperature_real = info.getHeat_temperature_real();
                f.electric = info.getElectric();
                f.heat_water_status = info.getHeat_water_status();
                f.electric_keep = info.getElectric_keep();
                f.heat_status_1 = info.getHeat_status_1();
                f.heat_status_2 = info.getHeat_status_2();
                f.heat_status_keep = info.getHeat_status_keep();
                f.error = info.getError();
                f.error_keep = info.getError_keep();

                byte[] data = JavaStruct.pack(f);
                KangQuanFrame quanFrame = new KangQuanFrame(data);
                quanFrame.command = palm_swap16(Constant.MSG_KQ_CMD.CMD_NET2COM_REQ);
                quanFrame.length = palm_swap16((short) data.length);
                quanFrame.data = data;

                quanFrame.crc = shortToByte(checkSum02(data));

                byte[] sendData = JavaStruct.pack(quanFrame);

                if (AppApplication.getIns().getConncect() == Constant.SOCKET_STATUS.STATUS_CONNECTED) {

                    TcpClient.sendMsg(sendData);

                    MediaCenter.getIns().setTimeOutStime(
                            System.currentTimeMillis());
                    MediaCenter.getIns().setOp(true);

                    MainActivity.sendHandlerMessage(Constant.VIEW_REFRESH.MSG_CMD_SEND_REQUEST, null);
                }

            }

        } catch (Exception e) {

            LogUtil.error(TAG, "changeTemperature() e:" + e.toString());
        }

    }

    public static void openOrClose() {

        // Flips the 0x80 bit of heat_status_2 away from the current isOpen() value and sends the
        // frame. It sends without a connection check and posts no MSG_CMD_SEND_REQUEST, unlike the
        // setters above.
        LogUtil.systemLog(TAG, "openOrClose() isOpen:"
                + MediaCenter.getIns().isOpen());

        try {

            CMDNET2COMInfo info = MediaCenter.getIns().getCmdnet2comInfo();
            if (info != null) {

                byte status = (byte) (info.getHeat_status_2() & 0xFF);

                // When isOpen() is true, the top bit is cleared, so 0x81 becomes 0x01. Otherwise
                // it is set, so 0x01 becomes 0x81. The lower seven bits are kept either way.
                if (MediaCenter.getIns().isOpen()) {

                    status &= 0x7f;

                } else {

                    status |= 0x80;
                }

                LogUtil.systemLog(TAG, "openOrClose() status:" + status);

                KangQuanHeatInfoFrame f = new KangQuanHeatInfoFrame();

                f.mac = MediaCenter.getIns().getMac().getBytes();

                f.mac = fillbyte(18, f.mac);

                f.property = info.getProperty();
                f.property_keep = info.getProperty_keep();
                f.request_mode = 1;// 读取：2，写：1
                f.time = info.getTime();

                f.heat_mode = info.getHeat_mode();
                f.preheat_time = info.getPreheat_time();
                f.power_mode = info.getPower_mode();
                f.heat_temperature_set = info.getHeat_temperature_set();
                f.heat_temperature_real = info.getHeat_temperature_real();
                f.electric = info.getElectric();
                f.heat_water_status = info.getHeat_water_status();
                f.electric_keep = info.getElectric_keep();
                f.heat_status_1 = info.getHeat_status_1();
                // heat_status_2 is the only field this method changes.
                f.heat_status_2 = status;
                f.heat_status_keep = info.getHeat_status_keep();
                f.error = info.getError();
                f.error_keep = info.getError_keep();

                byte[] data = JavaStruct.pack(f);
                KangQuanFrame quanFrame = new KangQuanFrame(data);
                quanFrame.command = palm_swap16(Constant.MSG_KQ_CMD.CMD_NET2COM_REQ);
                quanFrame.length = palm_swap16((short) data.length);
                quanFrame.data = data;

                quanFrame.crc = shortToByte(checkSum02(data));

                byte[] sendData = JavaStruct.pack(quanFrame);

                // The send, the timestamp and setOp(true) all run without a connection check.
                TcpClient.sendMsg(sendData);

                MediaCenter.getIns().setTimeOutStime(System.currentTimeMillis());
                MediaCenter.getIns().setOp(true);

            }

        } catch (Exception e) {

            LogUtil.error(TAG, "openOrClose() e:" + e.toString());
        }

    }

    public static void changeHeatModeShengDian() {

        // Flips the value 1 bit of heat_status_1 away from the current isModeShengDian() value,
        // then applies the SuRe adjustment. The rest of the path matches the heat-mode setters.
        LogUtil.systemLog(TAG, "changeHeatModeShengDian() isShengDian:"
                + MediaCenter.getIns().isModeShengDian());

        try {

            CMDNET2COMInfo info = MediaCenter.getIns().getCmdnet2comInfo();
            if (info != null) {

                byte status = (byte) (info.getHeat_status_1() & 0xFF);

                // When the flag is true, bit 0 is cleared; otherwise it is set. Starting from 0x02
                // with the flag false, the result is 0x03.
                if (MediaCenter.getIns().isModeShengDian()) {

                    status &= ~1;

                } else {

                    status |= 1;
                }

                // The SuRe step runs after the toggle. Continuing the example with SuRe true, 0x03
                // becomes 0x01 and then 0x05.
                if (MediaCenter.getIns().isModeSuRe()) {

                    status &= ~2;

                    status |= 4;
                }

                LogUtil.systemLog(TAG, "changeHeatModeShengDian() status:"
                        + status);

                KangQuanHeatInfoFrame f = new KangQuanHeatInfoFrame();

                f.mac = MediaCenter.getIns().getMac().getBytes();

                f.mac = fillbyte(18, f.mac);

                f.property = info.getProperty();
                f.property_keep = info.getProperty_keep();
                f.request_mode = 1;// 读取：2，写：1
                f.time = info.getTime();

                f.heat_mode = info.getHeat_mode();
                f.preheat_time = info.getPreheat_time();
                f.power_mode = info.getPower_mode();
                f.heat_temperature_set = info.getHeat_temperature_set();
                f.heat_temperature_real = info.getHeat_temperature_real();
                f.electric = info.getElectric();
                f.heat_water_status = info.getHeat_water_status();
                f.electric_keep = info.getElectric_keep();
                f.heat_status_1 = status;
                f.heat_status_2 = info.getHeat_status_2();
                f.heat_status_keep = info.getHeat_status_keep();
                f.error = info.getError();
                f.error_keep = info.getError_keep();

                byte[] data = JavaStruct.pack(f);
                KangQuanFrame quanFrame = new KangQuanFrame(data);
                quanFrame.command = palm_swap16(Constant.MSG_KQ_CMD.CMD_NET2COM_REQ);
                quanFrame.length = palm_swap16((short) data.length);
                quanFrame.data = data;

                quanFrame.crc = shortToByte(checkSum02(data));

                byte[] sendData = JavaStruct.pack(quanFrame);

                if (AppApplication.getIns().getConncect() == Constant.SOCKET_STATUS.STATUS_CONNECTED) {

                    TcpClient.sendMsg(sendData);

                    MediaCenter.getIns().setTimeOutStime(
                            System.currentTimeMillis());
                    MediaCenter.getIns().setOp(true);

                    MainActivity.sendHandlerMessage(Constant.VIEW_REFRESH.MSG_CMD_SEND_REQUEST, null);
                }

            }

        } catch (Exception e) {

            LogUtil.error(TAG, "changeHeatModeShengDian() e:" + e.toString());
        }

    }

    /********************************** utils ************************************************/

    private static void sendFrame(short command, byte[] data) {
        // Builds and sends a header-only frame: the command and payload length are byte-swapped
        // and no crc is set. Pack or send errors are logged and swallowed, so callers get no
        // failure signal.
        try {
            KangQuanFrame f = new KangQuanFrame(data);
            f.command = palm_swap16(command);
            // The length is read from f.data after construction, which expects the constructor to
            // have stored the given payload.
            f.length = palm_swap16((short) f.data.length);
            TcpClient.sendMsg(JavaStruct.pack(f));
        } catch (Exception e) {
            LogUtil.error(TAG, "sendFrame() e:" + e.toString());
        }
    }

    /**
     * Builds a heater read request that contains only the padded MAC and request_mode 2, wrapped
     * like the heater writes with a payload checksum. Unlike most methods here, pack errors are
     * thrown to the caller.
     */
    private static byte[] generReadHeaterData(String mac) throws Exception {

        KangQuanHeatReadFrame heatReadFrame = new KangQuanHeatReadFrame();
        heatReadFrame.mac = mac.getBytes();
        // The MAC is padded or cut to 18 bytes, the same width the write frames use.
        heatReadFrame.mac = fillbyte(18, heatReadFrame.mac);
        heatReadFrame.request_mode = 2;// 读取：2，写：1

        byte data[] = JavaStruct.pack(heatReadFrame);
        KangQuanFrame quanFrame = new KangQuanFrame(data);
        quanFrame.command = palm_swap16(Constant.MSG_KQ_CMD.CMD_NET2COM_REQ);
        quanFrame.length = palm_swap16((short) data.length);
        quanFrame.data = data;

        // This is the same checkSum02 and low-byte-first layout that handleCMDRecv expects on
        // replies.
        quanFrame.crc = shortToByte(checkSum02(data));

        LogUtil.systemLog(TAG, "generReadHeaterData() quanFrame.crc:"
                + quanFrame.crc + " mac:" + mac);

        return JavaStruct.pack(quanFrame);
    }

    /**
     * 把该字节数组过滤一下,并去除收尾空格,然后返回该字符串
     *
     * @param oldBytes
     * @return
     */
    public static String filterStrOfBytes(byte[] oldBytes) {

        // Copies up to the first zero byte, so {'a', 'b', 0, 'c'} becomes "ab". Bytes after the
        // first zero are never copied. The leftover zeros are removed by trim() together with
        // surrounding whitespace, and the string is decoded with the platform default charset.
        byte[] newBytes = new byte[oldBytes.length];
        byte b;

        for (int i = 0; i < oldBytes.length; i++) {

            b = oldBytes[i];

            if (b == '\0')
                break;

            newBytes[i] = b;
        }

        return new String(newBytes).trim();
    }

    /**
     * 把该字节数组过滤一下,遇到 0 即截止,然后返回过滤后的字节数组
     *
     * @param oldBytes
     * @return
     */
    public static byte[] filterStrOfBytes2(byte[] oldBytes) {

        // The result keeps the input length, and every position from the first zero onward stays
        // zero. {'a', 0, 'c'} gives {'a', 0, 0}, so callers that need the true length must search
        // for the zero themselves.
        byte[] newBytes = new byte[oldBytes.length];
        byte b;

        for (int i = 0; i < oldBytes.length; i++) {

            b = oldBytes[i];

            if (b == '\0')
                break;

            newBytes[i] = b;
        }

        return newBytes;
    }

    /**
     * 把该字符数组过滤一下,遇到 '\0' 即截止,然后返回过滤后的字符数组
     *
     * @param oldBytes
     * @return
     */
    public static char[] filterStrOfBytes1(char[] oldBytes) {

        // Like filterStrOfBytes2 but for chars. The returned array is as long as the input, so a
        // String built from it still contains the trailing '\0' characters.
        char[] newBytes = new char[oldBytes.length];
        char b;

        for (int i = 0; i < oldBytes.length; i++) {

            b = oldBytes[i];

            if (b == '\0')
                break;

            newBytes[i] = b;
        }
        return newBytes;
    }

    /**
     * Entry point for received bytes. It unpacks the frame header, swaps the command to host
     * order, and dispatches to a parser. Unknown commands are ignored.
     */
    public static void handleCMDRecv(byte[] recv) {

        KangQuanFrame f = new KangQuanFrame(recv);
        try {
            // An unpack failure is only logged; the switch still runs on whatever f holds.
            JavaStruct.unpack(f, recv);
        } catch (Exception e) {
            LogUtil.error(TAG, "handleCMDRecv() e:" + e.toString());
        }
        short comand = palm_swap16(f.command);

        // Incoming command codes are compared after swapping to host order; each reply carries the
        // request code with the high bit set, so 0x8001 (-32767 as a short) answers 0x01; a heater
        // answer to 0x06 comes as 0x8006 (-32762) or 0x8007 (-32761).
        switch (comand) {
            case Constant.MSG_KQ_CMD.CMD_READ_VERSION_RES: {
                parseVersion(f.data);
                break;
            }
            case Constant.MSG_KQ_CMD.CMD_READ_CONFIG_RES: {
                parseConfig(f.data);
                break;
            }
            case Constant.MSG_KQ_CMD.CMD_WRITE_CONFIG_RES: {
                LogUtil.d(TAG,
                        "parseWriteConfig() status:" + (int) f.status);

                // "suc" is posted whatever value f.status holds; the status is only logged.
                MainActivity.sendHandlerMessage(Constant.VIEW_REFRESH.MSG_WRITE_CONFIG, "suc");

                break;
            }
            case Constant.MSG_KQ_CMD.CMD_SCAN_RES: {
                // parseAp is given the whole received buffer rather than f.data, because it
                // unpacks the frame again itself.
                parseAp(recv);

                MainActivity.sendHandlerMessage(Constant.VIEW_REFRESH.MSG_AP_SEARCH, null);

                break;
            }
            case Constant.MSG_KQ_CMD.CMD_NET2COM_RES:
            case Constant.MSG_KQ_CMD.CMD_COM2NET_RES: {

                // A NET2COM or COM2NET reply is accepted only when the received crc, read low byte
                // first by byte2int, equals the payload sum from checkSum02. A frame that does not
                // match is dropped with no log and no refresh.
                if (ModuleUtil.byte2int(f.crc) == checkSum02(f.data)) {

                    parse6CMDNET2COMBack(f.data);

                    MainActivity.sendHandlerMessage(Constant.VIEW_REFRESH.MSG_STATUS_REFRESH, null);
                }

                break;
            }
            case Constant.MSG_KQ_CMD.CMD_GET_STATUS_RES: {

                // parseCmdGetStatus posts its own MSG_REFRESH_TOPSTATUS, so this case leads to two
                // UI messages.
                parseCmdGetStatus(f.data);

                MainActivity.sendHandlerMessage(Constant.VIEW_REFRESH.MSG_STATUS_REFRESH, null);

                break;
            }
            default:
                break;
        }
    }

    /**
     * Drops the last two payload bytes, then keeps the first eight characters. A 12-byte payload
     * gives a 10-character string, cut to 8. A payload that yields fewer than eight characters
     * throws, and handleCMDRecv does not catch it.
     */
    public static void parseVersion(byte[] bytes) {

        // The bytes are decoded with the platform default charset.
        String version = new String(bytes, 0, bytes.length - 2);

        version = String.copyValueOf(version.toCharArray(), 0, 8);

        MediaCenter.getIns().setVersion(version);

        LogUtil.systemLog(TAG, "parseVersion() version:" + version);
    }

    /**
     * Decodes the module configuration from fixed offsets into a new ModuleConfigEntity, stores it
     * in MediaCenter, and replaces the stored MAC. The payload must hold at least 282 bytes;
     * shorter input throws out of this method.
     */
    public static void parseConfig(byte[] bytes) {

        LogUtil.systemLog(TAG, "parseConfig()--------------------->"
                + byteArrayToHexString(bytes));

        // The offsets are 0, 32, 64 and 96 for four 32-byte fields, then 128 for a 64-byte field.
        // This matches the order and widths that writeConfig packs.
        String conf = new String(bytes, 0, 32);
        String conf1 = new String(bytes, 32, 32);
        String conf2 = new String(bytes, 64, 32);
        String conf3 = new String(bytes, 96, 32);
        // This call sets the scanner's lower limit: the 64 bytes at 128 end at 191, just before
        // the port bytes at 192..195.
        String conf4 = new String(bytes, 128, 64);

        // 192 193 194 195
        byte[] conf5 = {bytes[195], bytes[194], bytes[193], bytes[192]};

        // Bytes 196..199 and 248..263 are skipped. The three 16-byte fields start at 200, 216 and
        // 232, and the 18-byte field starts at 264.
        String conf6 = new String(bytes, 200, 16);
        String conf7 = new String(bytes, 216, 16);
        String conf8 = new String(bytes, 232, 16);
        // mac 18
        String conf9 = new String(bytes, 264, 18);

        LogUtil.systemLog(TAG, "parseConfig() \nconf:" + conf
                + "\nconf2:" + conf2 + "\nconf4:" + conf4);

        ModuleConfigEntity entity = new ModuleConfigEntity();

        // filterStrOfBytes1 keeps the array length, so each stored string still has '\0' padding
        // after its text, out to the full field width.
        entity.setUapSsid(String
                .copyValueOf(filterStrOfBytes1(conf.toCharArray())));
        entity.setUapKey(String.copyValueOf(filterStrOfBytes1(conf1
                .toCharArray())));

        entity.setStaSsid(String.copyValueOf(filterStrOfBytes1(conf2
                .toCharArray())));
        entity.setStakey(String.copyValueOf(filterStrOfBytes1(conf3
                .toCharArray())));

        entity.setDomain(String.copyValueOf(filterStrOfBytes1(conf4
                .toCharArray())));

        // conf5 holds the port bytes in reverse order, so byteArrayToInt reads them little-endian.
        // Bytes {0x90, 0x1F, 0, 0} at 192..195 give 8080, which is stored as the string "8080".
        entity.setDomainPort(Integer.toString(byteArrayToInt(conf5)));

        entity.setIp(String.copyValueOf(filterStrOfBytes1(conf6.toCharArray())));
        entity.setGateWay(String.copyValueOf(filterStrOfBytes1(conf7
                .toCharArray())));
        entity.setDns(String.copyValueOf(filterStrOfBytes1(conf8.toCharArray())));
        entity.setMac(String.copyValueOf(filterStrOfBytes1(conf9.toCharArray())));

        LogUtil.systemLog(TAG, "parseConfig() mac:" + entity.getMac()
                + " entity " + entity);

        // The entity is replaced as a whole. writeConfig later reads the uap and domain values
        // from it.
        MediaCenter.getIns().setModuleConfigEntity(entity);
        MediaCenter.getIns().setMac(entity.getMac());

    }

    /**
     * Unpacks the frame again and splits its payload into 36-byte KQAPFrame records. It then
     * replaces MediaCenter's wifi list with one WifiEntity per record. Errors are logged, and the
     * scan tip is hidden in every case.
     */
    public static void parseAp(byte[] aps) {
        try {
            KangQuanFrame frame = new KangQuanFrame(aps);
            JavaStruct.unpack(frame, aps);
            int index = 0;
            byte[] item = null;
            List<KQAPFrame> apList = new ArrayList<KQAPFrame>();

            LogUtil.systemLog(TAG, "parseAp() aps.length " + frame.data.length);

            for (int i = 0; i < frame.data.length; i++) {

                // A new buffer starts every 36 bytes, and a record is kept only when it is
                // complete. An 80-byte payload yields two entries, and its last 8 bytes are
                // ignored.
                if (i % 36 == 0) {
                    item = new byte[36];
                    index = 0;
                }
                item[index] = frame.data[i];
                index++;

                if (index == 36) {
                    KQAPFrame apItem = new KQAPFrame();
                    JavaStruct.unpack(apItem, item);
                    apList.add(apItem);
                    item = null;
                }
            }

            // The list is cleared only after every record has unpacked, so a failure in the loop
            // above leaves the previous list in place.
            MediaCenter.getIns().getWifiList().clear();
            for (int i = 0, size = apList.size(); i < size; i++) {
                KQAPFrame apItem = apList.get(i);
                WifiEntity entity = new WifiEntity();
                entity.setSid(new String(filterStrOfBytes(apItem.ssid)));
                // Signal arrives in the swapped byte order and is converted with palm_swap32
                // before it is stored.
                entity.setSingal(palm_swap32(apItem.Signal));

                LogUtil.systemLog(TAG, "parseAp() ssid :" + entity.getSid()
                        + " sigal :" + entity.getSingal());

                MediaCenter.getIns().getWifiList().add(entity);
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "parseAp() e:" + e.toString());
        }

        // Placed outside the try so that the scan tip is hidden even when parsing fails.
        MainActivity.sendHandlerMessage(Constant.VIEW_REFRESH.MSG_HIDE_SCAN_TIP, null);
    }

    public static void parseWriteConfig(byte[] bytes) {
    }

    /**
     * Decodes a complete frame: first the outer header, then the heater block inside its data. It
     * stores a new CMDNET2COMInfo. The crc is not checked here, and every failure is logged
     * through systemLog instead of error.
     */
    public static void parseReadHeatWaterStatus(byte[] bytes) {

        KangQuanFrame f = new KangQuanFrame(bytes);
        try {
            JavaStruct.unpack(f, bytes);

            KangQuanHeatInfoFrame heatFrame = new KangQuanHeatInfoFrame();
            // The heater block is unpacked from f.data; the bytes of the outer header are not part
            // of it.
            JavaStruct.unpack(heatFrame, f.data);

            String mac = new String(heatFrame.mac);
            String property = new String(heatFrame.property);
            String time = new String(heatFrame.time);
            String preheat_time = new String(heatFrame.preheat_time);
            String electric = new String(heatFrame.electric);
            String electric_keep = new String(heatFrame.electric_keep);
            String heat_status_keep = new String(heatFrame.heat_status_keep);

            LogUtil.systemLog(
                    TAG,
                    "parseReadHeatWaterStatus() " + "\n mac :" + mac
                            + "\n property :" + property + "\n property_keep :"
                            + heatFrame.property_keep + "\n request_mode :"
                            + heatFrame.request_mode + "\n time :" + time
                            + "\n heat_mode :" + heatFrame.heat_mode
                            + "\n preheat_time :" + preheat_time
                            + "\n power_mode :" + heatFrame.power_mode
                            + "\n heat_temperature_set :"
                            + heatFrame.heat_temperature_set
                            + "\n heat_temperature_real :"
                            + heatFrame.heat_temperature_real + "\n electric :"
                            + electric + "\n heat_water_status :"
                            + heatFrame.heat_water_status + "\n electric_keep :"
                            + electric_keep + "\n heat_status_1 :"
                            + heatFrame.heat_status_1 + "\n heat_status_2 :"
                            + heatFrame.heat_status_2 + "\n heat_status_keep :"
                            + heat_status_keep + "\n error :" + heatFrame.error
                            + "\n error_keep :" + heatFrame.error_keep);

            CMDNET2COMInfo info = new CMDNET2COMInfo();
            info.setMac(new String(filterStrOfBytes(heatFrame.mac)));
            info.setProperty(heatFrame.property);
            info.setProperty_keep(heatFrame.property_keep);
            // request_mode is forced to 1 in the stored copy, whatever the reply holds.
            info.setRequest_mode((byte) 1);// 读取：2，写：1
            info.setTime(heatFrame.time);

            info.setHeat_mode(heatFrame.heat_mode);
            info.setPreheat_time(heatFrame.preheat_time);
            info.setPower_mode(heatFrame.power_mode);
            info.setHeat_temperature_set(heatFrame.heat_temperature_set);
            info.setHeat_temperature_real(heatFrame.heat_temperature_real);
            info.setElectric(heatFrame.electric);
            info.setHeat_water_status(heatFrame.heat_water_status);
            info.setElectric_keep(heatFrame.electric_keep);
            info.setHeat_status_1(heatFrame.heat_status_1);
            info.setHeat_status_2(heatFrame.heat_status_2);
            info.setHeat_status_keep(heatFrame.heat_status_keep);
            info.setError(heatFrame.error);
            info.setError_keep(heatFrame.error_keep);

            MediaCenter.getIns().setCmdnet2comInfo(info);
            // The stored MAC is replaced only when the decoded one is non-empty.
            if (!StringUtil.isStringEmpty(info.getMac()))
                MediaCenter.getIns().setMac(info.getMac());

        } catch (Exception e) {

            LogUtil.systemLog(TAG, "parseReadHeatWaterStatus() e "
                    + e.toString());
        }

    }

    /**
     * Decodes a heater reply payload into a new CMDNET2COMInfo. It replaces both the cached heater
     * state and the MAC, then posts message 48. handleCMDRecv calls it only after the checksum
     * matches.
     */
    public static void parse6CMDNET2COMBack(byte[] bytes) {

        LogUtil.systemLog(TAG, "parse6CMDNET2COMBack() bytes.length:"
                + bytes.length + " sure:" + MediaCenter.getIns().isModeSuRe());

        // The raw payload is stored before unpacking, so it is kept even when the unpack below
        // fails.
        MediaCenter.getIns().setMachineCode(bytes);

        try {

            KangQuanHeatInfoFrame heatFrame = new KangQuanHeatInfoFrame();
            JavaStruct.unpack(heatFrame, bytes);

            String mac = new String(heatFrame.mac);
            String property = new String(heatFrame.property);
            String time = new String(heatFrame.time);
            String preheat_time = new String(heatFrame.preheat_time);
            String electric = new String(heatFrame.electric);
            String electric_keep = new String(heatFrame.electric_keep);
            String heat_status_keep = new String(heatFrame.heat_status_keep);

            LogUtil.systemLog(
                    TAG,
                    "parse6CMDNET2COMBack() " + "\n mac :" + mac
                            + "\n property :" + property + "\n property_keep :"
                            + heatFrame.property_keep + "\n request_mode :"
                            + heatFrame.request_mode + "\n time :" + time
                            + "\n heat_mode :" + heatFrame.heat_mode
                            + "\n preheat_time :" + new String(preheat_time)
                            + "\n power_mode :" + heatFrame.power_mode
                            + "\n heat_temperature_set :"
                            + heatFrame.heat_temperature_set
                            + "\n heat_temperature_real :"
                            + heatFrame.heat_temperature_real + "\n electric :"
                            + electric + "\n heat_water_status :"
                            + heatFrame.heat_water_status + "\n electric_keep :"
                            + electric_keep + "\n heat_status_1 :"
                            + heatFrame.heat_status_1 + "\n heat_status_2 :"
                            + heatFrame.heat_status_2 + "\n heat_status_keep :"
                            + heat_status_keep + "\n error :" + heatFrame.error
                            + "\n error_keep :" + heatFrame.error_keep + " |"
                            + ConvertHexByteToString(heatFrame.preheat_time[0])
                            + " |"
                            + ConvertHexByteToString(heatFrame.preheat_time[1]));

            // & 0xFF turns the signed byte into 0..255, so the "FF" placeholder that setBookTime
            // sends reads as 255 here. These values are only logged.
            int hour = heatFrame.preheat_time[0] & 0xFF;

            int minute = heatFrame.preheat_time[1] & 0xFF;

            LogUtil.d(TAG, "parse6CMDNET2COMBack() i:" + hour + " " + minute);

            CMDNET2COMInfo info = new CMDNET2COMInfo();
            info.setMac(new String(filterStrOfBytes(heatFrame.mac)));
            info.setProperty(heatFrame.property);
            info.setProperty_keep(heatFrame.property_keep);
            // Unlike parseReadHeatWaterStatus, this keeps the request_mode that the reply carries.
            info.setRequest_mode(heatFrame.request_mode);
            info.setTime(heatFrame.time);

            info.setHeat_mode(heatFrame.heat_mode);
            info.setPreheat_time(heatFrame.preheat_time);
            info.setPower_mode(heatFrame.power_mode);
            info.setHeat_temperature_set(heatFrame.heat_temperature_set);
            info.setHeat_temperature_real(heatFrame.heat_temperature_real);
            info.setElectric(heatFrame.electric);
            info.setHeat_water_status(heatFrame.heat_water_status);
            info.setElectric_keep(heatFrame.electric_keep);
            info.setHeat_status_1(heatFrame.heat_status_1);
            info.setHeat_status_2(heatFrame.heat_status_2);
            info.setHeat_status_keep(heatFrame.heat_status_keep);
            info.setError(heatFrame.error);
            info.setError_keep(heatFrame.error_keep);

            MediaCenter.getIns().setCmdnet2comInfo(info);
            // The MAC is replaced even when the decoded value is empty.
            MediaCenter.getIns().setMac(info.getMac());

            MainActivity.sendHandlerMessage(48, null);

        } catch (Exception e) {

            LogUtil.systemLog(TAG, "parseReadHeatWaterStatus() e "
                    + e.toString());
        }
    }

    /**
     * Reads the sigal field, swaps it with palm_swap32, and stores it in MediaCenter. If unpacking
     * fails, 0 is stored instead.
     */
    public static void parseCmdGetStatus(byte recv[]) {

        KQCMDStatusFrame f = new KQCMDStatusFrame();
        try {
            JavaStruct.unpack(f, recv);
            int sigal = palm_swap32(f.sigal);

            MediaCenter.getIns().setCmdSigal(sigal);

            LogUtil.d(TAG, "parseCmdGetStatus()------------------>sigal:"
                    + sigal);

        } catch (StructException e) {

            LogUtil.systemLog(TAG, "parseCmdGetStatus() e " + e.toString());

            // Storing 0 on failure keeps the old value from surviving a bad frame.
            MediaCenter.getIns().setCmdSigal(0);
        }

        // Outside the try, so the top-status refresh is posted whether parsing worked or failed.
        MainActivity.sendHandlerMessage(Constant.VIEW_REFRESH.MSG_REFRESH_TOPSTATUS, null);
    }

    /**
     * Adds the bytes as signed values, then keeps the low 16 bits, low byte first. {(byte) 0xFF}
     * sums to -1 and gives {0xFF, 0xFF}, while checkSum02 gives 0x00FF for the same input.
     */
    public static byte[] checkCrcData(byte[] data) {
        int crcNum = 0;
        for (byte numByte : data) {
            crcNum = numByte + crcNum;
        }

        return short2byte((short) crcNum);
    }

    /**
     * Low byte first: 0x0110 becomes {0x10, 0x01}.
     */
    public static byte[] short2byte(short res) {
        byte[] targets = new byte[2];
        targets[0] = (byte) (res & 0xff);// 最低位
        targets[1] = (byte) ((res >> 8) & 0xff);// 最高位
        return targets;
    }

    /**
     * Adds each byte as 0..255 in a short that wraps at 16 bits. {0x01, 0xFF, 0x10} gives 0x0110
     * (272), and an empty array gives 0.
     */
    public static short checkSum02(byte[] buf) {
        short sb = 0;
        for (byte bytes : buf) {
            sb = (short) ((bytes & 0xFF) + sb);
        }
        return sb;
    }

    /**
     * Writes the short low byte first, the same layout as short2byte. 0x0110 becomes {0x10, 0x01},
     * and byte2int turns that back into 0x0110.
     */
    public static byte[] shortToByte(short number) {
        int temp = number;
        byte[] b = new byte[2];
        for (int i = 0; i < b.length; i++) {
            b[i] = new Integer(temp & 0xff).byteValue();// 将最低位保存在最低位
            // The shift on the int keeps the sign, but only the low eight bits of each step are
            // stored, so -1 becomes {0xFF, 0xFF}.
            temp = temp >> 8; // 向右移8位
        }
        return b;
    }

    /**
     * Formats one byte as two lowercase hex digits followed by a space: -1 gives "ff ", 5 gives
     * "05 ", and 0x2A gives "2a ".
     */
    public static String ConvertHexByteToString(byte byteToConvert) {

        String ConvertedByte = "";

        // Adding 256 to a negative byte gives its unsigned value, so -1 becomes 255, shown as
        // "ff".
        if (byteToConvert < 0) {
            ConvertedByte = ConvertedByte
                    + Integer.toString(byteToConvert + 256, 16) + " ";

        } else if (byteToConvert <= 15) {
            ConvertedByte = ConvertedByte + "0"
                    + Integer.toString(byteToConvert, 16) + " ";

        } else {
            ConvertedByte = ConvertedByte + Integer.toString(byteToConvert, 16)
                    + " ";
        }
        return ConvertedByte;

    }

    /**
     * Formats the value as two bytes and removes the spaces, so 300 gives "012c".
     */
    public static String ConvertIntToHexFormatString(int iNumberToConvert) {
        return ConvertHexByteArrayToString(ConvertIntTo2bytesHexaFormat(iNumberToConvert)).replaceAll(" ", "");
    }

    /**
     * Splits the value into a high byte and a low byte, high first. 300 gives 300 / 256 = 1 and
     * 300 - 256 = 44 (0x2c). Values from 65536 up keep only the low bits of the high byte after
     * the cast.
     */
    public static byte[] ConvertIntTo2bytesHexaFormat(int numberToConvert) {
        byte[] ConvertedNumber = new byte[2];
        ConvertedNumber[0] = (byte) (numberToConvert / 256);
        ConvertedNumber[1] = (byte) (numberToConvert - (numberToConvert / 256
                * 256));// the modulus
        return ConvertedNumber;
    }

    /**
     * Joins ConvertHexByteToString-style pieces, each followed by a space: {1, 44} gives "01 2c ".
     */
    public static String ConvertHexByteArrayToString(byte[] byteArrayToConvert) {
        String ConvertedByte = "";

        for (int i = 0; i < byteArrayToConvert.length; i++) {
            if (byteArrayToConvert[i] < 0) {
                ConvertedByte = ConvertedByte
                        + (Integer.toString(byteArrayToConvert[i] + 256, 16))
                        + " ";
            } else if (byteArrayToConvert[i] <= 15) {
                ConvertedByte = ConvertedByte + "0"
                        + (Integer.toString(byteArrayToConvert[i], 16)) + " ";
            } else {
                ConvertedByte = ConvertedByte
                        + (Integer.toString(byteArrayToConvert[i], 16)) + " ";
            }
        }
        return ConvertedByte;
    }

    /**
     * Reads two bytes high byte first: {0x01, 0x10} gives 0x0110 (272).
     */
    public static int byte2int2(byte[] b) {
        return (b[1] & 0xFF) | ((b[0] & 0xFF) << 8);
    }

    // 低字节在前
    public static int byte2int(byte[] res) {
        // Reads two bytes low byte first and returns 0..65535. The & 0xff00 removes the sign
        // extension of res[1], so {0x00, (byte) 0x80} gives 0x8000 (32768) instead of a negative
        // number.
        return (res[0] & 0xff) | ((res[1] << 8) & 0xff00);
    }

}
