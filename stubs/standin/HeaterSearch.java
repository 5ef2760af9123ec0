/*
 * Stand-in for the heaters' Wi-Fi modules answering the app's LAN search: a UDP responder that
 * answers each 0x0A search datagram with one 0x800A datagram per running Heater stand-in
 * (payload: ip text 16, MAC text 18, version text 8). Used by tests and by the README's start
 * command.
 */
package standin;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;

public class HeaterSearch {

    public final String ip;
    public final int port;

    private volatile DatagramSocket socket;
    private volatile Thread thread;

    public HeaterSearch(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    /** Binds ip:port and answers searches on a daemon thread. */
    public synchronized void start() throws IOException {
        if (socket != null) {
            return;
        }
        DatagramSocket s = new DatagramSocket(null);
        s.setReuseAddress(true);
        try {
            s.bind(new InetSocketAddress(ip, port));
        } catch (IOException e) {
            s.close();
            throw e;
        }
        socket = s;
        Thread t = new Thread(() -> loop(s), "heater-search-" + port);
        t.setDaemon(true);
        thread = t;
        t.start();
    }

    /** Closes the socket and waits for the answering thread, so the port is free on return. */
    public void stop() {
        DatagramSocket s;
        Thread t;
        synchronized (this) {
            s = socket;
            t = thread;
            socket = null;
            thread = null;
        }
        if (s != null) {
            s.close();
        }
        if (t != null && t != Thread.currentThread()) {
            try {
                t.join(3000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private void loop(DatagramSocket s) {
        byte[] buf = new byte[2048];
        while (!s.isClosed()) {
            DatagramPacket in = new DatagramPacket(buf, buf.length);
            try {
                s.receive(in);
            } catch (IOException e) {
                break;
            }
            byte[] frame = Frames.read(in.getData(), in.getOffset(), in.getLength());
            if (frame == null || Frames.command(frame) != Heater.CMD_SEARCH) {
                continue;
            }
            SocketAddress to = in.getSocketAddress();
            for (Heater h : Heater.running()) {
                byte[] answer = Frames.build(Heater.CMD_SEARCH | Heater.ANSWER, h.searchPayload());
                try {
                    s.send(new DatagramPacket(answer, answer.length, to));
                } catch (IOException e) {
                    if (s.isClosed()) {
                        return;
                    }
                }
            }
        }
    }
}
