/*
 * Stand-in for the cloud relay (TCP, normally port 28236) that carries the app's frames to a
 * heater's Wi-Fi module when the phone is not on the heater's LAN. Each app link is routed by
 * MAC: a 0x06 frame goes to the running Heater stand-in whose MAC it carries, and that heater
 * becomes the link's target for other frames (0x02, 0x04, 0x08, ...). The heater's answers are
 * written back on the link. Used by tests and by the README's start command.
 */
package standin;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Relay {

    public final String ip;
    public final int port;

    private volatile ServerSocket server;
    private final Set<Socket> links = Collections.synchronizedSet(new HashSet<>());
    private final Set<Thread> threads = Collections.synchronizedSet(new HashSet<>());

    public Relay(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    /** Binds ip:port and accepts app links on daemon threads. */
    public synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        ServerSocket ss = new ServerSocket();
        ss.setReuseAddress(true);
        try {
            ss.bind(new InetSocketAddress(ip, port));
        } catch (IOException e) {
            ss.close();
            throw e;
        }
        server = ss;
        spawn(() -> acceptLoop(ss), "relay-" + port + "-accept");
    }

    private void spawn(Runnable r, String name) {
        Thread t = new Thread(() -> {
            try {
                r.run();
            } finally {
                threads.remove(Thread.currentThread());
            }
        }, name);
        t.setDaemon(true);
        threads.add(t);
        t.start();
    }

    /** Closes the server and every link. */
    public void stop() {
        ServerSocket ss;
        synchronized (this) {
            ss = server;
            server = null;
        }
        if (ss != null) {
            try {
                ss.close();
            } catch (IOException ignored) {
            }
        }
        List<Socket> open;
        synchronized (links) {
            open = new ArrayList<>(links);
            links.clear();
        }
        for (Socket s : open) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
        // sockets are only released once their blocked threads wake: wait for them
        Heater.joinAll(threads);
    }

    /** The port actually bound (useful when started with port 0), or -1 when stopped. */
    public int localPort() {
        ServerSocket ss = server;
        return ss == null ? -1 : ss.getLocalPort();
    }

    private void acceptLoop(ServerSocket ss) {
        while (!ss.isClosed()) {
            Socket s;
            try {
                s = ss.accept();
            } catch (IOException e) {
                break;
            }
            if (server != ss) {
                try {
                    s.close();
                } catch (IOException ignored) {
                }
                break;
            }
            links.add(s);
            spawn(() -> serve(s), "relay-" + port + "-link");
        }
    }

    private void serve(Socket s) {
        String lastMac = null; // heater last named on this link
        try (Socket sock = s) {
            sock.setTcpNoDelay(true);
            InputStream in = new BufferedInputStream(sock.getInputStream());
            OutputStream out = sock.getOutputStream();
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
        } catch (IOException ignored) {
            // link closed
        } finally {
            links.remove(s);
        }
    }
}
