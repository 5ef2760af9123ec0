/*
 * Stand-in for the cloud relay (TCP, normally port 28236) that carries the app's frames to a
 * heater's Wi-Fi module when the phone is not on the heater's LAN. Each app link is routed by
 * MAC: a 0x06 frame goes to the running Heater stand-in whose MAC it carries, and that heater
 * becomes the link's target for other frames (0x02, 0x04, 0x08, ...). The heater's answers are
 * written back on the link. Used by tests and by the README's start command.
 */
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Relay extends TcpServer {

    public final String ip;
    public final int port;

    public Relay(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    /** Binds ip:port and accepts app links on daemon threads. */
    public void start() throws IOException {
        listen(ip, port, "relay-" + port + "-accept", "relay-" + port + "-link");
    }

    /** Closes the server and every link. */
    public void stop() {
        close();
    }

    @Override
    void serve(InputStream in, OutputStream out) throws IOException {
        String lastMac = null; // heater last named on this link
        byte[] frame;
        while ((frame = Frames.read(in)) != null) {
            Heater target;
            if (Frames.command(frame) == Heater.CMD_NET2COM) {
                byte[] p = Frames.payload(frame);
                if (p.length < 18) {
                    continue;
                }
                String named = Frames.text(p, 0, 18);
                target = Heater.byMac(named);
                if (target == null) {
                    continue; // no such heater online: dropped
                }
                lastMac = named;
            } else {
                target = lastMac == null ? null : Heater.byMac(lastMac);
                if (target == null) {
                    continue;
                }
            }
            for (byte[] a : target.answer(frame)) {
                out.write(a);
                out.flush();
            }
        }
    }
}
