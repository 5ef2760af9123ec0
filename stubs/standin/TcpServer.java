/*
 * Stand-in support code: the TCP server shared by the Heater (a heater's Wi-Fi module) and Relay
 * (cloud relay) stand-ins. It binds ip:port, accepts clients on daemon threads and, on close,
 * closes the server and every client and waits for the threads so the port is free again. Used
 * by tests and by the README's start command.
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

abstract class TcpServer {

    private volatile ServerSocket server;
    private final Set<Socket> clients = Collections.synchronizedSet(new HashSet<>());
    private final Set<Thread> threads = Collections.synchronizedSet(new HashSet<>());

    /** Talks to one client until it goes away; the socket is closed afterwards. */
    abstract void serve(InputStream in, OutputStream out) throws IOException;

    /**
     * Binds ip:port and accepts clients on daemon threads named acceptName and clientName.
     * Returns false, doing nothing, when already listening.
     */
    synchronized boolean listen(String ip, int port, String acceptName, String clientName)
            throws IOException {
        if (server != null) {
            return false;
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
        spawn(() -> acceptLoop(ss, clientName), acceptName);
        return true;
    }

    /** Closes the server and every client, and waits for their threads. */
    void close() {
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
        synchronized (clients) {
            open = new ArrayList<>(clients);
            clients.clear();
        }
        for (Socket s : open) {
            closeQuietly(s);
        }
        // A socket closed while another thread is blocked on it is only released when that
        // thread wakes up, so wait for them: the port is free when close() returns.
        joinAll();
    }

    /** How many clients are connected. */
    int clientCount() {
        return clients.size();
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

    private void joinAll() {
        List<Thread> list;
        synchronized (threads) {
            list = new ArrayList<>(threads);
        }
        long deadline = System.currentTimeMillis() + 3000;
        for (Thread t : list) {
            if (t == Thread.currentThread()) {
                continue;
            }
            long left = deadline - System.currentTimeMillis();
            if (left <= 0) {
                break;
            }
            try {
                t.join(left);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    private void acceptLoop(ServerSocket ss, String clientName) {
        while (!ss.isClosed()) {
            Socket s;
            try {
                s = ss.accept();
            } catch (IOException e) {
                break;
            }
            clients.add(s);
            if (server != ss) { // close() ran meanwhile
                clients.remove(s);
                closeQuietly(s);
                break;
            }
            spawn(() -> handle(s), clientName);
        }
    }

    private void handle(Socket s) {
        try (Socket sock = s) {
            sock.setTcpNoDelay(true);
            serve(new BufferedInputStream(sock.getInputStream()), sock.getOutputStream());
        } catch (IOException ignored) {
            // client went away or close() closed the socket
        } finally {
            clients.remove(s);
        }
    }

    private static void closeQuietly(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }
}
