/*
 * Runs one LAN search per call on a new thread. It packs a search request frame, sends it once to
 * the search address on port 48899, then takes replies for up to WAIT_MS. Each reply whose command
 * is the search response is merged into MediaCenter's heater list under that list's lock. After
 * the socket is closed, MainActivity's handler gets one of two message codes, chosen by whether
 * any reply was merged.
 */
package com.lanvomex.kangquan.tcp;

import com.lanvomex.kangquan.Constant.Constant;
import com.lanvomex.kangquan.MainActivity;
import com.lanvomex.kangquan.entity.WaterHeaterEntity;
import com.lanvomex.kangquan.frame.KQSearchFrame;
import com.lanvomex.kangquan.frame.KangQuanFrame;
import com.lanvomex.kangquan.logic.ConfigApp;
import com.lanvomex.kangquan.logic.MediaCenter;
import com.lanvomex.kangquan.util.LogUtil;
import com.lanvomex.kangquan.util.ModuleUtil;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.List;

import struct.JavaStruct;

/**
 * LAN search: sends the 0x000A frame by UDP to the search address and merges the heaters that
 * answer (0x800A: ip, MAC, version) into the heater list.
 */
public class UdpClient {
	private static final String TAG = "UdpClient";
	public static final int PORT = 48899;
	private static final int WAIT_MS = 2000;

	public static void search() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				int found = 0;
				DatagramSocket ds = null;
				try {
					// The request has a 2-byte payload; command and length are passed through
					// palm_swap16 before packing, so the packed bytes carry the swapped order.
					KangQuanFrame f = new KangQuanFrame(new byte[2]);
					f.command = ModuleUtil.palm_swap16(Constant.MSG_KQ_CMD.CMD_SEARCH_REQ);
					f.length = ModuleUtil.palm_swap16((short) f.data.length);
					byte[] req = JavaStruct.pack(f);

					ds = new DatagramSocket();
					ds.setBroadcast(true);
					ds.send(new DatagramPacket(req, req.length, InetAddress.getByName(ConfigApp.getSearchAddress()), PORT));

					// The deadline is fixed once. Each receive waits only the time left, for
					// example 1500 ms when 500 ms have passed. It waits at least 1 ms because a
					// timeout of 0 would make setSoTimeout wait forever.
					long end = System.currentTimeMillis() + WAIT_MS;
					byte[] buf = new byte[512];
					while (System.currentTimeMillis() < end) {
						ds.setSoTimeout((int) Math.max(1, end - System.currentTimeMillis()));
						DatagramPacket p = new DatagramPacket(buf, buf.length);
						try {
							ds.receive(p);
						} catch (SocketTimeoutException e) {
							// A timeout means no further reply came before the deadline, so
							// collecting stops.
							break;
						}
						// Only the received length is copied, because buf is reused and
						// p.getData() returns all 512 bytes.
						if (merge(Arrays.copyOf(p.getData(), p.getLength()))) {
							found++;
						}
					}
				} catch (Exception e) {
					// Any failure, including a reply that fails to unpack, ends the search early
					// but still reaches the message below.
					LogUtil.error(TAG, "search() e:" + e.toString());
				} finally {
					if (ds != null) {
						ds.close();
					}
				}
				// found counts only merged search responses; other replies do not count.
				MainActivity.sendHandlerMessage(found == 0 ? 10001 : 38, null);
			}
		}).start();
	}

	/**
	 * A bound heater gets its LAN address and is marked local; a new one is listed unbound.
	 */
	private static boolean merge(byte[] recv) throws Exception {
		KangQuanFrame f = new KangQuanFrame(recv);
		JavaStruct.unpack(f, recv);
		if (ModuleUtil.palm_swap16(f.command) != Constant.MSG_KQ_CMD.CMD_SEARCH_RES) {
			return false;
		}
		KQSearchFrame sf = new KQSearchFrame();
		JavaStruct.unpack(sf, f.data);
		String mac = ModuleUtil.filterStrOfBytes(sf.mac);
		List<WaterHeaterEntity> list = MediaCenter.getIns().getWaterHeaterList();
		synchronized (list) {
			// A MAC already listed updates that entry in place, so repeated answers never add
			// duplicates.
			WaterHeaterEntity entity = MediaCenter.findFindUdpDataByMac(mac, list);
			if (entity == null) {
				entity = new WaterHeaterEntity();
				entity.setMac(mac);
				// A new heater's name is its MAC until something else sets a name.
				entity.setName(mac);
				list.add(entity);
			}
			entity.setIp(ModuleUtil.filterStrOfBytes(sf.ip));
			entity.setVersion(ModuleUtil.filterStrOfBytes(sf.version));
			entity.setLocalOp(true);
		}
		return true;
	}
}
