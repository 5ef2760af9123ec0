/*
 * Holds the app's shared in-memory state as a lazily created singleton. This includes the device
 * lists, the current connection target, mode values, and the latest status record (CMDNET2COMInfo)
 * from the control board. Status queries read single bits or fields from that record and return
 * false or 0 when no record is held. Five of them also require AppApplication to report a
 * connected socket. initWaterInfo loads devices from WaterHeaterDao, and handleFlipList then
 * derives bangList as the bound entries, numbered by position for findFlipDeviceByPos.
 */
package com.lanvomex.kangquan.logic;

import com.lanvomex.kangquan.AppApplication;
import com.lanvomex.kangquan.Constant.Constant;
import com.lanvomex.kangquan.db.WaterHeaterDao;
import com.lanvomex.kangquan.entity.CMDNET2COMInfo;
import com.lanvomex.kangquan.entity.InfoEntity;
import com.lanvomex.kangquan.entity.ModuleConfigEntity;
import com.lanvomex.kangquan.entity.WaterHeaterEntity;
import com.lanvomex.kangquan.entity.WifiEntity;
import com.lanvomex.kangquan.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class MediaCenter {
	/**
	 * These lists are handed out by reference through their getters, so callers read and change
	 * the same list objects this class holds.
	 */
	private List<WifiEntity> wifiList = new ArrayList<WifiEntity>();
	private List<InfoEntity> infoiList = new ArrayList<InfoEntity>();
	private List<WaterHeaterEntity> waterHeaterList = new ArrayList<WaterHeaterEntity>();
	/**
	 * Holds the same entity objects as waterHeaterList, not copies. A setPos call in
	 * handleFlipList therefore also changes the matching entry in waterHeaterList.
	 */
	private List<WaterHeaterEntity> bangList = new ArrayList<WaterHeaterEntity>();
	/**
	 * Stays -1 until setModeZhiNeng is called. The other three modes start from the values of
	 * their Constant enums.
	 */
	private int modeZhiNeng = -1;
	private int modeYeJian = Constant.MODE_YEJIAN.MODE_YEJIAN_24H.getValue();
	private int modeWenDu = Constant.MODE_55DU.MODE_JIA_55DU.getValue();
	private int modeDangWei = Constant.MODE_P.MODE_P_P1.getValue();
	/**
	 * Starts empty. getMac also turns a null set through setMac into an empty string.
	 */
	private String mac = "";
	private String connectMac = "";

	private static MediaCenter ins;
	private ModuleConfigEntity moduleConfigEntity;
	private String version;
	private boolean xuNiMode = false;
	private CMDNET2COMInfo cmdnet2comInfo;
	/**
	 * This IP and port are the connection target until setCurConnectIp and setCurConnedtPort
	 * replace them.
	 */
	private String curConnectIp = "10.10.10.1";
	private int curConnedtPort = 8080;
	private int udpConnectStatus = 0;
	private byte[] machineCode;
	/**
	 * Width starts at 720, while height stays 0 until setScreen_h is called.
	 */
	private int screen_w = 720;
	private int screen_h;
	private String curDeviceName;
	private String serverAppVersion;
	private String downLoadUrl;
	private int cmdSigal;
	private boolean isOp;
	private long timeOutStime;
	private int connectFialCount;
	/**
	 * -1 marks that no device is selected. clearCash puts it back to -1.
	 */
	private int curDevicePos = -1;

	public int getCurDevicePos() {
		return curDevicePos;
	}

	public void setCurDevicePos(int curDevicePos) {
		this.curDevicePos = curDevicePos;
	}

	public int getScreen_w() {
		return screen_w;
	}

	public void setScreen_w(int screen_w) {
		this.screen_w = screen_w;
	}

	public int getScreen_h() {
		return screen_h;
	}

	public void setScreen_h(int screen_h) {
		this.screen_h = screen_h;
	}

	public int getCmdSigal() {
		return cmdSigal;
	}

	public void setCmdSigal(int cmdSigal) {
		this.cmdSigal = cmdSigal;
	}

	public String getCurConnectIp() {
		return curConnectIp;
	}

	public void setCurConnectIp(String curConnectIp) {
		this.curConnectIp = curConnectIp;
	}

	public int getCurConnedtPort() {
		return curConnedtPort;
	}

	public void setCurConnedtPort(int curConnedtPort) {
		this.curConnedtPort = curConnedtPort;
	}

	public static MediaCenter getIns() {
		// The instance is created on the first call and kept until clear() sets ins back to null.
		if (ins == null) {
			ins = new MediaCenter();
		}
		return ins;
	}

	public List<WifiEntity> getWifiList() {
		return wifiList;
	}

	public List<InfoEntity> getInfoiList() {
		return infoiList;
	}

	public List<WaterHeaterEntity> getWaterHeaterList() {
		return waterHeaterList;
	}

	public List<WaterHeaterEntity> getBangList() {
		return bangList;
	}

	public ModuleConfigEntity getModuleConfigEntity() {
		return moduleConfigEntity;
	}

	public void setModuleConfigEntity(ModuleConfigEntity moduleConfigEntity) {
		this.moduleConfigEntity = moduleConfigEntity;
	}

	public int getModeZhiNeng() {
		return modeZhiNeng;
	}

	public void setModeZhiNeng(int modeZhiNeng) {
		this.modeZhiNeng = modeZhiNeng;
	}

	public int getModeYeJian() {
		return modeYeJian;
	}

	public void setModeYeJian(int modeYeJian) {
		this.modeYeJian = modeYeJian;
	}

	public int getModeWenDu() {
		return modeWenDu;
	}

	public void setModeWenDu(int modeWenDu) {
		this.modeWenDu = modeWenDu;
	}

	public int getModeDangWei() {
		return modeDangWei;
	}

	public void setModeDangWei(int modeDangWei) {
		this.modeDangWei = modeDangWei;
	}

	public CMDNET2COMInfo getCmdnet2comInfo() {
		return cmdnet2comInfo;
	}

	public void setCmdnet2comInfo(CMDNET2COMInfo cmdnet2comInfo) {
		this.cmdnet2comInfo = cmdnet2comInfo;
	}

	public String getMac() {
		return mac == null ? "" : mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public boolean isXuNiMode() {
		return xuNiMode;
	}

	public void setXuNiMode(boolean xuNiMode) {
		this.xuNiMode = xuNiMode;
	}

	/**
	 * 0x00为智能模式 0x01为星期模式
	 */
	public int getHeatMode() {
		// Returns 0 while no status record is held.
		return cmdnet2comInfo != null ? cmdnet2comInfo.getHeat_mode() : 0;
	}

	/**
	 * 从控制板回来的功率
	 */
	public int getPowerMode() {
		return cmdnet2comInfo != null ? cmdnet2comInfo.getPower_mode() : 0;
	}

	public boolean isAppSetOk() {
		// True only while connected and the latest record's request mode is 3. isControlSetOk
		// below makes the same check against 2.
		return AppApplication.getIns().getConncect() == Constant.SOCKET_STATUS.STATUS_CONNECTED && cmdnet2comInfo != null
				&& cmdnet2comInfo.getRequest_mode() == 3;
	}

	/**
	 * 是否下发成功
	 */
	public boolean isControlSetOk() {
		return AppApplication.getIns().getConncect() == Constant.SOCKET_STATUS.STATUS_CONNECTED && cmdnet2comInfo != null
				&& cmdnet2comInfo.getRequest_mode() == 2;
	}

	/**
	 * 是否漏电
	 */
	public boolean isGuLouDian() {
		if (AppApplication.getIns().getConncect() == Constant.SOCKET_STATUS.STATUS_CONNECTED && cmdnet2comInfo != null) {
			byte status = cmdnet2comInfo.getError();
			// Masking with 0xff turns the signed byte into 0..255 before the bit tests. For
			// example, a byte of -127 (bits 0x81) becomes 129, which has bit 0x01 set.
			int b = status & 0xff;
			// Leakage is read from bit 0x01 of the error byte, while isGuGanShao reads bit 0x02 of
			// the same byte. Both can be true at once.
			if ((b & 0x01) == 0x01)
				return true;
			else
				return false;
		}

		return false;
	}

	/**
	 * 是否是干烧
	 */
	public boolean isGuGanShao() {
		if (AppApplication.getIns().getConncect() == Constant.SOCKET_STATUS.STATUS_CONNECTED && cmdnet2comInfo != null) {
			byte status = cmdnet2comInfo.getError();
			int b = status & 0xff;
			if ((b & 0x02) == 0x02)
				return true;
			else
				return false;
		}

		return false;
	}

	public boolean isOpen() {
		if (AppApplication.getIns().getConncect() == Constant.SOCKET_STATUS.STATUS_CONNECTED && cmdnet2comInfo != null) {
			byte status = cmdnet2comInfo.getHeat_status_2();
			int b = status & 0xff;
			// The top bit makes the byte negative in Java. For example, 0x84 reads as -124 and
			// masks to 132, so isOpen (0x80) and isHeatStatus (0x04) are both true.
			if ((b & 0x80) == 0x80)
				return true;
			else
				return false;
		}

		return false;
	}

	/**
	 * 是否加热中
	 */
	public boolean isHeatStatus() {
		// There is no socket check here, unlike isOpen. The answer comes from the last record held
		// even after the connection drops.
		if (cmdnet2comInfo != null) {
			byte status = cmdnet2comInfo.getHeat_status_2();
			int b = status & 0xff;
			if ((b & 0x04) == 0x04)
				return true;
			else
				return false;
		}

		return false;
	}

	/**
	 * 是否省电模式
	 */
	public boolean isModeShengDian() {
		if (cmdnet2comInfo != null) {
			// Bit 0x01 of heat_status_1 marks the power-saving mode, and isModeSuRe reads bit 0x02
			// of the same byte.
			byte status = cmdnet2comInfo.getHeat_status_1();
			int b = status & 0xff;
			if ((b & 0x01) == 0x01)
				return true;
			else
				return false;
		}

		return false;
	}

	/**
	 * 是否速热模式
	 */
	public boolean isModeSuRe() {
		if (cmdnet2comInfo != null) {
			byte status = cmdnet2comInfo.getHeat_status_1();
			int b = status & 0xff;
			if ((b & 0x02) == 0x02)
				return true;
			else
				return false;
		}

		return false;
	}

	/**
	 * After this runs, the lists are null and the singleton is dropped. Code still holding this
	 * instance gets null from the list getters, while the next getIns() builds a new instance with
	 * fresh lists.
	 */
	public void clear() {
		if (wifiList != null) {
			wifiList.clear();
			wifiList = null;
		}

		if (infoiList != null) {
			infoiList.clear();
			infoiList = null;
		}

		if (waterHeaterList != null) {
			waterHeaterList.clear();
			waterHeaterList = null;
		}

		if (bangList != null) {
			bangList.clear();
			bangList = null;
		}
		curDeviceName = "";
		ins = null;
	}

	/**
	 * Keeps both the instance and the list objects. References obtained earlier from the getters
	 * stay valid and now see empty lists.
	 */
	public void clearCash() {
		if (wifiList != null) {
			wifiList.clear();
		}

		if (infoiList != null) {
			infoiList.clear();
		}

		if (waterHeaterList != null) {
			waterHeaterList.clear();
		}

		if (bangList != null) {
			bangList.clear();
		}
		curDeviceName = "";
		curDevicePos = -1;
	}

	/**
	 * Returns the first entry whose mac equals the argument once both sides are trimmed. Entries
	 * with an empty mac are skipped, and an empty argument or empty list gives null.
	 */
	public static WaterHeaterEntity findFindUdpDataByMac(String mac, List<WaterHeaterEntity> list) {
		if (StringUtil.isStringEmpty(mac)) {
			return null;
		}

		if (list == null || list.size() == 0) {
			return null;
		}

		for (int i = 0; i < list.size(); i++) {
			String ma = list.get(i).getMac();
			if (StringUtil.isStringEmpty(ma)) {
				continue;
			}

			if (mac.trim().equals(ma.trim())) {
				return list.get(i);
			}
		}

		return null;
	}

	/**
	 * Uses an exact, untrimmed, case-sensitive comparison. An entry whose name is null never
	 * matches.
	 */
	public static boolean findFindUdpDataByName(String name, List<WaterHeaterEntity> list) {
		if (StringUtil.isStringEmpty(name)) {
			return false;
		}

		if (list == null || list.size() == 0) {
			return false;
		}

		for (int i = 0; i < list.size(); i++) {
			String pName = list.get(i).getName();

			if (name.equals(pName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Removes only the first entry whose mac matches exactly. It returns right after the removal,
	 * so the index loop never runs over a shifted list.
	 */
	public static void remove(String mac, List<WaterHeaterEntity> list) {
		if (StringUtil.isStringEmpty(mac)) {
			return;
		}

		if (list == null || list.size() == 0) {
			return;
		}

		for (int i = 0; i < list.size(); i++) {
			String tmMac = list.get(i).getMac();

			if (mac.equals(tmMac)) {
				list.remove(i);
				return;
			}
		}
	}

	public byte[] getMachineCode() {
		return machineCode;
	}

	public void setMachineCode(byte[] machineCode) {
		this.machineCode = machineCode;
	}

	
	/**
	 * Both lists are cleared first, so an empty or null query result leaves both empty. The full
	 * list copied into bangList is then replaced by handleFlipList with only the bound entries.
	 */
	public void initWaterInfo() {
		waterHeaterList.clear();
		bangList.clear();
		List<WaterHeaterEntity> list = WaterHeaterDao.query();
		if (list == null || list.size() == 0) {
			return;
		}
		waterHeaterList.addAll(list);
		bangList.addAll(list);

		// This goes through getIns() rather than this. It acts on the same object only while this
		// instance is still the singleton.
		MediaCenter.getIns().handleFlipList();
	}

	public int getUdpConnectStatus() {
		return udpConnectStatus;
	}

	public void setUdpConnectStatus(int udpConnectStatus) {
		this.udpConnectStatus = udpConnectStatus;
	}

	public String getConnectMac() {
		return connectMac;
	}

	public void setConnectMac(String connectMac) {
		this.connectMac = connectMac;
	}

	/**
	 * Matches against this instance's current mac field and also needs a non-empty version on the
	 * entry. findWaterEntityByMac1 drops the version condition.
	 */
	public boolean findWaterByMac() {
		if (StringUtil.isStringEmpty(mac)) {
			return false;
		}

		for (int i = 0; i < waterHeaterList.size(); i++) {
			if (mac.equals(waterHeaterList.get(i).getMac())
					&& !StringUtil.isStringEmpty(waterHeaterList.get(i).getVersion())) {
				return true;
			}
		}
		return false;
	}

	public WaterHeaterEntity findWaterEntityByMac() {
		if (StringUtil.isStringEmpty(mac)) {
			return null;
		}

		for (int i = 0; i < waterHeaterList.size(); i++) {
			if (mac.equals(waterHeaterList.get(i).getMac())
					&& !StringUtil.isStringEmpty(waterHeaterList.get(i).getVersion())) {
				return waterHeaterList.get(i);
			}
		}
		return null;
	}

	public WaterHeaterEntity findWaterEntityByMac1() {
		if (StringUtil.isStringEmpty(mac)) {
			return null;
		}

		for (int i = 0; i < waterHeaterList.size(); i++) {
			if (mac.equals(waterHeaterList.get(i).getMac())) {
				return waterHeaterList.get(i);
			}
		}
		return null;
	}

	public String getServerAppVersion() {
		return serverAppVersion;
	}

	public void setServerAppVersion(String serverAppVersion) {
		this.serverAppVersion = serverAppVersion;
	}

	public int getConnectFialCount() {
		return connectFialCount;
	}

	public void setConnectFialCount(int connectFialCount) {
		this.connectFialCount = connectFialCount;
	}

	public long getTimeOutStime() {
		return timeOutStime;
	}

	public void setTimeOutStime(long timeOutStime) {
		this.timeOutStime = timeOutStime;
	}

	public String getDownLoadUrl() {
		return downLoadUrl;
	}

	public void setDownLoadUrl(String downLoadUrl) {
		this.downLoadUrl = downLoadUrl;
	}

	public boolean isOp() {
		return isOp;
	}

	public void setOp(boolean isOp) {
		this.isOp = isOp;
	}

	public String getCurDeviceName() {
		return curDeviceName;
	}

	public void setCurDeviceName(String curDeviceName) {
		this.curDeviceName = curDeviceName;
	}

	
	public void handleFlipList() {
		// Locking bangList makes findFlipDeviceByPos and findFlipDeviceByMac wait while the list
		// is rebuilt, so they never see it half filled.
		synchronized (bangList) {
			bangList.clear();
			int size = waterHeaterList.size();
			for (int i = 0; i < size; i++) {
				if (waterHeaterList.get(i).isBandding()) {
					bangList.add(waterHeaterList.get(i));
				}
			}

			// 重新编排位置
			int allBangsize = bangList.size();
			for (int i = 0; i < allBangsize; i++) {
				bangList.get(i).setPos(i);
			}
		}
	}

	public WaterHeaterEntity findFlipDeviceByPos(int pos) {
		synchronized (bangList) {
			int size = bangList.size();
			for (int i = 0; i < size; i++) {
				// After handleFlipList each pos is unique, so the first match is the only one.
				if (bangList.get(i).getPos() == pos) {
					return bangList.get(i);
				}
			}
		}
		return null;
	}

	public WaterHeaterEntity findFlipDeviceByMac(String mac) {
		if (StringUtil.isStringEmpty(mac)) {
			return null;
		}
		synchronized (bangList) {
			int size = bangList.size();
			for (int i = 0; i < size; i++) {
				// Compares exactly, without the trimming that findFindUdpDataByMac applies.
				if (mac.equals(bangList.get(i).getMac())) {
					return bangList.get(i);
				}
			}
		}
		return null;
	}
}
