package com.lanvomex.kangquan.tcp;

import com.lanvomex.kangquan.AppApplication;
import com.lanvomex.kangquan.Constant.Constant;
import com.lanvomex.kangquan.MainActivity;
import com.lanvomex.kangquan.logic.ConfigApp;
import com.lanvomex.kangquan.util.LogUtil;
import com.lanvomex.kangquan.util.ModuleUtil;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The one TCP link to a heater's Wi-Fi module (LAN address, port 8080) or to the server's relay.
 * The constructor connects and throws when it cannot; a reader thread cuts the stream into frames
 * (BB 00, command, status, length low byte first, payload, 2 check bytes) and hands each one to
 * ModuleUtil.handleCMDRecv. Frames are written in order on one sender thread.
 */
public class TcpClient {
	private static final String TAG = "TcpClient";
	private static final int RELAY_PORT = 28236;
	/**
	 * One thread keeps writes in call order, and a slow write never blocks the caller.
	 */
	private static final ExecutorService sender = Executors.newSingleThreadExecutor();
	private static Socket socket;

	/**
	 * 连接服务器中转
	 */
	public TcpClient() throws IOException {
		this(ConfigApp.SERVER_IP, RELAY_PORT);
	}

	public TcpClient(String ip, int port) throws IOException {
		if (ConfigApp.SERVER_IP.equals(ip)) {
			ip = ConfigApp.getServerAddress();
		}
		final Socket s = new Socket();
		// Waits at most 5000 ms; a failed connect throws before the socket field changes.
		s.connect(new InetSocketAddress(ip, port), 5000);
		// Set before the reader starts, so the reader's s == socket check sees this link as
		// current.
		socket = s;
		AppApplication.getIns().setConncect(Constant.SOCKET_STATUS.STATUS_CONNECTED);
		MainActivity.sendHandlerMessage(Constant.VIEW_REFRESH.MSG_SOCKET_CONNECT, null);
		new Thread(new Runnable() {
			@Override
			public void run() {
				read(s);
			}
		}).start();
	}

	private static void read(Socket s) {
		try {
			DataInputStream in = new DataInputStream(s.getInputStream());
			byte[] head = new byte[8];
			while (true) {
				head[0] = in.readByte();
				// Bytes before a 0xBB are dropped, so the reader resyncs on the next frame start.
				if (head[0] != (byte) 0xBB) {
					continue;
				}
				in.readFully(head, 1, 7);
				// Length is low byte first: bytes 0x05 0x01 give 0x0105 = 261, so the frame holds
				// 8 + 261 + 2 = 271 bytes.
				int length = (head[6] & 0xFF) | ((head[7] & 0xFF) << 8);
				byte[] frame = new byte[head.length + length + 2];
				System.arraycopy(head, 0, frame, 0, head.length);
				in.readFully(frame, head.length, length + 2);
				ModuleUtil.handleCMDRecv(frame);
			}
		} catch (IOException e) {
			// End of stream and a socket closed elsewhere both arrive as IOException and end the
			// loop.
			LogUtil.d(TAG, "read() e:" + e.toString());
		}
		// Only the current link reports its end; a link replaced or closed by the app stays quiet.
		if (s == socket) {
			closeSocket();
			AppApplication.getIns().setConncect(Constant.SOCKET_STATUS.STATUS_DISCONNECTED);
			MainActivity.sendHandlerMessage(Constant.VIEW_REFRESH.MSG_SOCKET_CLOSED, null);
		}
	}

	public static void sendMsg(byte[] msg) {
		sendMsg(msg, true);
	}

	/**
	 * closeOnFail: a failed write ends the link, so the status timer connects again.
	 */
	public static void sendMsg(final byte[] msg, final boolean closeOnFail) {
		// The link is taken at call time; a frame queued before a reconnect is still written to
		// the old socket.
		final Socket s = socket;
		if (s == null || msg == null) {
			return;
		}
		sender.execute(new Runnable() {
			@Override
			public void run() {
				try {
					OutputStream out = s.getOutputStream();
					out.write(msg);
					out.flush();
				} catch (IOException e) {
					LogUtil.error(TAG, "sendMsg() e:" + e.toString());
					if (closeOnFail) {
						// Closes only this socket without clearing the field, so its reader still
						// sees it as current and reports the disconnect.
						close(s);
					}
				}
			}
		});
	}

	public static void closeSocket() {
		Socket s = socket;
		// Cleared before closing, so the reader of this socket sees it is no longer current and
		// stays quiet.
		socket = null;
		close(s);
	}

	private static void close(Socket s) {
		try {
			if (s != null) {
				s.close();
			}
		} catch (IOException e) {
			LogUtil.error(TAG, "close() e:" + e.toString());
		}
	}
}
