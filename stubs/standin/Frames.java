/*
 * Stand-in support code: the frame format spoken by a heater's Wi-Fi module (LAN TCP on ip:8080,
 * the UDP search) and carried unchanged by the cloud relay. Used by the Heater, HeaterSearch and
 * Relay stand-ins, by tests and by the README's start command.
 *
 * Frame layout, both directions (every 16-bit field and every int is low byte first):
 *   BB 00 | command (2) | status (2, 0) | length (2, payload byte count) | payload | check (2)
 * where check = 16-bit sum of the unsigned payload bytes. A request with no payload is 10 bytes.
 * An answer carries the request code | 0x8000.
 */
package standin;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class Frames {

    /** Head bytes that open every frame. */
    public static final int HEAD0 = 0xBB;
    public static final int HEAD1 = 0x00;
    /** Bytes before the payload: head, command, status, length. */
    public static final int HEADER = 8;
    /** Longest payload accepted by {@link #read}; anything longer is taken as noise. */
    public static final int MAX_PAYLOAD = 8192;

    private Frames() {
    }

    /** Builds one whole frame: header (status 0), payload (may be null for none) and check bytes. */
    public static byte[] build(int command, byte[] payload) {
        byte[] p = payload == null ? new byte[0] : payload;
        byte[] f = new byte[HEADER + p.length + 2];
        f[0] = (byte) HEAD0;
        f[1] = (byte) HEAD1;
        putLe16(f, 2, command);
        putLe16(f, 6, p.length);
        System.arraycopy(p, 0, f, HEADER, p.length);
        putLe16(f, HEADER + p.length, checksum(p));
        return f;
    }

    /**
     * Reads one whole frame from the stream. Bytes before a BB 00 head are skipped (resync), then
     * the 8-byte header and length + 2 more bytes are read. Returns null at end of stream.
     */
    public static byte[] read(InputStream in) throws IOException {
        while (true) {
            int prev = -1;
            while (true) {
                int b = in.read();
                if (b < 0) {
                    return null;
                }
                if (prev == HEAD0 && b == HEAD1) {
                    break;
                }
                prev = b;
            }
            byte[] header = new byte[HEADER];
            header[0] = (byte) HEAD0;
            header[1] = (byte) HEAD1;
            if (!readFully(in, header, 2, HEADER - 2)) {
                return null;
            }
            int len = le16(header, 6);
            if (len > MAX_PAYLOAD) {
                continue; // not a believable frame: look for the next head
            }
            byte[] frame = new byte[HEADER + len + 2];
            System.arraycopy(header, 0, frame, 0, HEADER);
            if (!readFully(in, frame, HEADER, len + 2)) {
                return null;
            }
            return frame;
        }
    }

    /** Reads one frame out of a buffer (e.g. a datagram); null if none is in it. */
    public static byte[] read(byte[] buf, int off, int len) {
        try {
            return read(new ByteArrayInputStream(buf, off, len));
        } catch (IOException e) {
            return null;
        }
    }

    private static boolean readFully(InputStream in, byte[] b, int off, int len) throws IOException {
        while (len > 0) {
            int n = in.read(b, off, len);
            if (n < 0) {
                return false;
            }
            off += n;
            len -= n;
        }
        return true;
    }

    /** The command field (unsigned 16 bits). */
    public static int command(byte[] frame) {
        return le16(frame, 2);
    }

    /** The length field (payload byte count). */
    public static int length(byte[] frame) {
        return le16(frame, 6);
    }

    /** A copy of the payload (as many bytes as the length field says and the frame holds). */
    public static byte[] payload(byte[] frame) {
        int len = Math.max(0, Math.min(length(frame), frame.length - HEADER));
        byte[] p = new byte[len];
        System.arraycopy(frame, HEADER, p, 0, len);
        return p;
    }

    /** The check bytes as sent (last two bytes, low byte first). */
    public static int check(byte[] frame) {
        return le16(frame, frame.length - 2);
    }

    /** True when the frame's check bytes equal the sum of its payload bytes. */
    public static boolean checkOk(byte[] frame) {
        if (frame == null || frame.length < HEADER + 2 || frame.length != HEADER + length(frame) + 2) {
            return false;
        }
        return check(frame) == checksum(payload(frame));
    }

    /** 16-bit sum of the unsigned bytes. */
    public static int checksum(byte[] payload) {
        int sum = 0;
        for (byte b : payload) {
            sum += b & 0xFF;
        }
        return sum & 0xFFFF;
    }

    // ---- little-endian numbers ----

    public static int le16(byte[] b, int off) {
        return (b[off] & 0xFF) | ((b[off + 1] & 0xFF) << 8);
    }

    public static void putLe16(byte[] b, int off, int v) {
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >>> 8);
    }

    public static int le32(byte[] b, int off) {
        return (b[off] & 0xFF) | ((b[off + 1] & 0xFF) << 8) | ((b[off + 2] & 0xFF) << 16)
                | ((b[off + 3] & 0xFF) << 24);
    }

    public static void putLe32(byte[] b, int off, int v) {
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >>> 8);
        b[off + 2] = (byte) (v >>> 16);
        b[off + 3] = (byte) (v >>> 24);
    }

    // ---- zero-padded text fields ----

    /** Writes s into b[off, off+width), cut to width and zero-padded. Null writes all zeros. */
    public static void putText(byte[] b, int off, int width, String s) {
        byte[] t = s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < width; i++) {
            b[off + i] = i < t.length ? t[i] : 0;
        }
    }

    /** A zero-padded text field of the given width. */
    public static byte[] text(String s, int width) {
        byte[] b = new byte[width];
        putText(b, 0, width, s);
        return b;
    }

    /** Reads the text in b[off, off+width) up to the first zero byte, trimmed. */
    public static String text(byte[] b, int off, int width) {
        int end = off;
        int lim = Math.min(b.length, off + width);
        while (end < lim && b[end] != 0) {
            end++;
        }
        return new String(b, off, end - off, StandardCharsets.UTF_8).trim();
    }
}
