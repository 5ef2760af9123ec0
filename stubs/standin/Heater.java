/*
 * Stand-in for one electric water heater's Wi-Fi module: it listens on ip:8080 for the app's TCP
 * frames (see Frames), keeps the heater's state (mode, power level, temperatures, status and
 * error bits, booking time, the module's Wi-Fi configuration and the access points it sees) and
 * answers each request from that state. Running heaters are listed in a static registry that the
 * HeaterSearch (LAN search) and Relay (cloud relay) stand-ins use. Used by tests and by the
 * README's start command.
 */
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Heater extends TcpServer {

    /** TCP port the module listens on. */
    public static final int PORT = 8080;

    // request codes
    public static final int CMD_VERSION = 0x01;
    public static final int CMD_READ_CONFIG = 0x02;
    public static final int CMD_WRITE_CONFIG = 0x03;
    public static final int CMD_SCAN = 0x04;
    public static final int CMD_NET2COM = 0x06;
    public static final int CMD_COM2NET = 0x07;
    public static final int CMD_STATUS = 0x08;
    public static final int CMD_SEARCH = 0x0A;
    public static final int ANSWER = 0x8000;

    // sizes and offsets of the 0x06 heater payload
    public static final int READ_LEN = 23;
    public static final int INFO_LEN = 54;
    public static final int OFF_MAC = 0, OFF_REQUEST_MODE = 22, OFF_TIME = 23, OFF_HEAT_MODE = 30,
            OFF_PREHEAT = 31, OFF_POWER_MODE = 37, OFF_SET_TEMP = 38, OFF_REAL_TEMP = 39,
            OFF_ELECTRIC = 40, OFF_WATER = 42, OFF_STATUS1 = 48, OFF_STATUS2 = 49, OFF_ERROR = 52;
    /** request_mode values: write from the app, read from the app, write acknowledged. */
    public static final int MODE_WRITE = 1, MODE_READ = 2, MODE_WRITE_DONE = 3;

    // config (Data) layout, 282 bytes
    public static final int CONFIG_LEN = 282;
    public static final int STATUS_LEN = 98;
    public static final int AP_RECORD_LEN = 36;
    public static final String VERSION = "V1.0.0";

    // status bits
    public static final int S1_POWER_SAVING = 0x01, S1_FAST_HEAT = 0x02;
    public static final int S2_HEATING = 0x04, S2_ON = 0x80;
    public static final int ERR_LEAKAGE = 0x01, ERR_DRY_BURN = 0x02;

    private static final Map<String, Heater> REGISTRY = new LinkedHashMap<>();

    public final String ip;
    public final String mac;

    // ---- heater state (the app reads and writes these through 0x06 frames) ----
    /** bit0 power saving, bit1 fast heat. */
    public volatile byte heatStatus1 = 0;
    /** bit7 on, bit2 heating. */
    public volatile byte heatStatus2 = (byte) (S2_ON | S2_HEATING);
    /** bit0 leakage, bit1 dry burn. */
    public volatile byte error = 0;
    /** 1 24h, 2 night, 3 booking, 4 smart, 5 55 degrees. */
    public volatile byte heatMode = 1;
    /** 1..3. */
    public volatile byte powerMode = 2;
    /** Set temperature, degrees C. */
    public volatile int setTemp = 45;
    /** Water temperature, degrees C. */
    public volatile int realTemp = 38;
    /** Water amount 0..6. */
    public volatile byte waterStatus = 3;
    /** Booking: [0] hour, [1] minute, 0xFF when unset; the rest is kept. */
    public volatile byte[] preheat = {-1, -1, -1, -1, -1, -1};

    // ---- module state ----
    /** Wi-Fi signal 0..100 reported by 0x08. */
    public volatile int signal = 80;
    /** Home network the module joins (written by 0x03). */
    public volatile String staSsid = "";
    public volatile String staKey = "";
    /** The module's own access point. */
    public volatile String uapSsid;
    public volatile String uapKey = "12345678";
    /** Cloud server the module is configured for. */
    public volatile String serverDomain = "127.0.0.1";
    public volatile int serverPort = 28236;
    public volatile String mask = "255.255.255.0";
    /** Access points the module "sees", answered to 0x04. */
    public volatile String[] apSsids = {"HomeWiFi", "Office", "Guest"};
    public volatile int[] apSignals = {85, 40, 10};

    public Heater(String ip, String mac) {
        this.ip = ip;
        this.mac = mac;
        String digits = mac.replace(":", "").replace("-", "");
        this.uapSsid = "KQ_" + (digits.length() > 4 ? digits.substring(digits.length() - 4) : digits);
    }

    // ---- registry ----

    private static String key(String mac) {
        return mac == null ? "" : mac.trim().toUpperCase(Locale.ROOT);
    }

    /** The running heater with this MAC, or null. */
    public static Heater byMac(String mac) {
        synchronized (REGISTRY) {
            return REGISTRY.get(key(mac));
        }
    }

    /** The running heaters, in start order. */
    public static List<Heater> running() {
        synchronized (REGISTRY) {
            return new ArrayList<>(REGISTRY.values());
        }
    }

    // ---- lifecycle ----

    /** Binds ip:8080, starts accepting clients and joins the registry. */
    public synchronized void start() throws IOException {
        if (listen(ip, PORT, "heater-" + mac + "-accept", "heater-" + mac + "-client")) {
            synchronized (REGISTRY) {
                REGISTRY.put(key(mac), this);
            }
        }
    }

    /** Leaves the registry and closes the server and every client. */
    public void stop() {
        synchronized (REGISTRY) {
            if (REGISTRY.get(key(mac)) == this) {
                REGISTRY.remove(key(mac));
            }
        }
        close();
    }

    @Override
    void serve(InputStream in, OutputStream out) throws IOException {
        byte[] frame;
        while ((frame = Frames.read(in)) != null) {
            for (byte[] a : answer(frame)) {
                out.write(a);
                out.flush();
            }
        }
    }

    // ---- protocol ----

    /** The answers to one request frame (empty when the frame gets no answer). */
    public synchronized List<byte[]> answer(byte[] frame) {
        List<byte[]> out = new ArrayList<>();
        if (frame == null || frame.length < Frames.HEADER + 2
                || (frame[0] & 0xFF) != Frames.HEAD0 || frame[1] != Frames.HEAD1) {
            return out;
        }
        int cmd = Frames.command(frame);
        byte[] p = Frames.payload(frame);
        switch (cmd) {
            case CMD_VERSION:
                out.add(Frames.build(CMD_VERSION | ANSWER, Frames.text(VERSION + "  ", 10)));
                break;
            case CMD_READ_CONFIG:
                out.add(Frames.build(CMD_READ_CONFIG | ANSWER, configPayload()));
                break;
            case CMD_WRITE_CONFIG:
                if (p.length >= 128) {
                    writeConfig(p);
                    out.add(Frames.build(CMD_WRITE_CONFIG | ANSWER, new byte[0]));
                }
                break;
            case CMD_SCAN:
                out.add(Frames.build(CMD_SCAN | ANSWER, apPayload()));
                break;
            case CMD_NET2COM: {
                byte[] a = heaterRequest(frame, p);
                if (a != null) {
                    out.add(a);
                }
                break;
            }
            case CMD_STATUS:
                out.add(Frames.build(CMD_STATUS | ANSWER, statusPayload()));
                break;
            default:
                break;
        }
        return out;
    }

    /** Handles a 0x06 frame: read (request_mode 2) or write (request_mode 1). */
    private byte[] heaterRequest(byte[] frame, byte[] p) {
        if (p.length < READ_LEN || !Frames.checkOk(frame)) {
            return null;
        }
        if (!key(Frames.text(p, OFF_MAC, 18)).equals(key(mac))) {
            return null;
        }
        int mode = p[OFF_REQUEST_MODE] & 0xFF;
        if (mode == MODE_READ) {
            return Frames.build(CMD_COM2NET | ANSWER, infoPayload(MODE_WRITE));
        }
        if (mode == MODE_WRITE && p.length >= INFO_LEN) {
            int hm = p[OFF_HEAT_MODE] & 0xFF;
            if (hm >= 1 && hm <= 5) {
                heatMode = (byte) hm;
            }
            preheat = java.util.Arrays.copyOfRange(p, OFF_PREHEAT, OFF_PREHEAT + 6);
            int pm = p[OFF_POWER_MODE] & 0xFF;
            if (pm >= 1 && pm <= 3) {
                powerMode = (byte) pm;
            }
            setTemp = p[OFF_SET_TEMP] & 0xFF;
            heatStatus1 = p[OFF_STATUS1];
            int s2 = p[OFF_STATUS2] & 0xFF;
            // a heater that is off does not heat; one that is on heats while below its set point
            if ((s2 & S2_ON) == 0 || realTemp >= setTemp) {
                s2 &= ~S2_HEATING;
            } else {
                s2 |= S2_HEATING;
            }
            heatStatus2 = (byte) s2;
            return Frames.build(CMD_COM2NET | ANSWER, infoPayload(MODE_WRITE_DONE));
        }
        return null;
    }

    /** The 54-byte heater state with the given request_mode. */
    public synchronized byte[] infoPayload(int requestMode) {
        byte[] b = new byte[INFO_LEN];
        Frames.putText(b, OFF_MAC, 18, mac);
        b[OFF_REQUEST_MODE] = (byte) requestMode;
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        b[OFF_TIME] = (byte) c.get(Calendar.SECOND);
        b[OFF_TIME + 1] = (byte) c.get(Calendar.MINUTE);
        b[OFF_TIME + 2] = (byte) c.get(Calendar.HOUR_OF_DAY);
        b[OFF_TIME + 3] = (byte) c.get(Calendar.DAY_OF_MONTH);
        b[OFF_TIME + 4] = (byte) (c.get(Calendar.MONTH) + 1);
        b[OFF_TIME + 5] = (byte) (year % 100);
        b[OFF_TIME + 6] = (byte) (year / 100);
        b[OFF_HEAT_MODE] = heatMode;
        byte[] pre = preheat;
        for (int i = 0; i < 6; i++) {
            b[OFF_PREHEAT + i] = pre != null && i < pre.length ? pre[i] : (byte) 0xFF;
        }
        b[OFF_POWER_MODE] = powerMode;
        b[OFF_SET_TEMP] = (byte) setTemp;
        b[OFF_REAL_TEMP] = (byte) realTemp;
        // drawn power in watts while heating: 1000 W per power level
        int watts = (heatStatus2 & S2_HEATING) != 0 ? 1000 * (powerMode & 0xFF) : 0;
        Frames.putLe16(b, OFF_ELECTRIC, watts);
        b[OFF_WATER] = waterStatus;
        b[OFF_STATUS1] = heatStatus1;
        b[OFF_STATUS2] = heatStatus2;
        b[OFF_ERROR] = error;
        return b;
    }

    /** The 282-byte module configuration answered to 0x02. */
    public synchronized byte[] configPayload() {
        byte[] b = new byte[CONFIG_LEN];
        Frames.putText(b, 0, 32, uapSsid);
        Frames.putText(b, 32, 32, uapKey);
        Frames.putText(b, 64, 32, staSsid);
        Frames.putText(b, 96, 32, staKey);
        Frames.putText(b, 128, 64, serverDomain);
        Frames.putLe32(b, 192, serverPort);
        Frames.putLe32(b, 196, 1); // dhcp
        Frames.putText(b, 200, 16, ip);
        Frames.putText(b, 216, 16, mask);
        Frames.putText(b, 232, 16, gateway());
        Frames.putText(b, 248, 16, gateway());
        Frames.putText(b, 264, 18, mac);
        return b;
    }

    /** Takes the fields of a 0x03 Data payload the module keeps. */
    private void writeConfig(byte[] p) {
        staSsid = Frames.text(p, 64, 32);
        staKey = Frames.text(p, 96, 32);
        String s = Frames.text(p, 0, 32);
        if (!s.isEmpty()) {
            uapSsid = s;
        }
        s = Frames.text(p, 32, 32);
        if (!s.isEmpty()) {
            uapKey = s;
        }
        if (p.length >= 196) {
            s = Frames.text(p, 128, 64);
            if (!s.isEmpty()) {
                serverDomain = s;
            }
            int port = Frames.le32(p, 192);
            if (port > 0 && port < 65536) {
                serverPort = port;
            }
        }
    }

    /** One 36-byte record per access point: SSID (32) + signal int. */
    public synchronized byte[] apPayload() {
        String[] names = apSsids;
        int[] sig = apSignals;
        int n = names == null ? 0 : names.length;
        byte[] b = new byte[n * AP_RECORD_LEN];
        for (int i = 0; i < n; i++) {
            Frames.putText(b, i * AP_RECORD_LEN, 32, names[i]);
            Frames.putLe32(b, i * AP_RECORD_LEN + 32, sig != null && i < sig.length ? sig[i] : 0);
        }
        return b;
    }

    /** The 98-byte module status answered to 0x08. */
    public synchronized byte[] statusPayload() {
        byte[] b = new byte[STATUS_LEN];
        Frames.putLe32(b, 0, 1); // own access point up
        Frames.putLe32(b, 4, staSsid == null || staSsid.isEmpty() ? 0 : 1); // joined home network
        Frames.putLe32(b, 8, clientCount());
        Frames.putLe32(b, 12, signal);
        Frames.putText(b, 16, 16, ip);
        Frames.putText(b, 32, 16, mask);
        Frames.putText(b, 48, 16, gateway());
        Frames.putText(b, 64, 16, gateway());
        Frames.putText(b, 80, 18, mac);
        return b;
    }

    /** The 42-byte search record: ip 16, MAC 18, version 8. */
    public byte[] searchPayload() {
        byte[] b = new byte[42];
        Frames.putText(b, 0, 16, ip);
        Frames.putText(b, 16, 18, mac);
        Frames.putText(b, 34, 8, VERSION);
        return b;
    }

    private String gateway() {
        int dot = ip.lastIndexOf('.');
        return dot > 0 ? ip.substring(0, dot) + ".1" : ip;
    }
}
