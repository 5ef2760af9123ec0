/*
 * Holds the app's shared numeric codes: bit masks for a device status byte, socket states, device
 * command codes, handler message codes, HTTP request result codes and heating-mode values.
 * Interfaces hold plain int, short or byte constants. Enums wrap a mode code that callers read
 * with getValue(). AppApplication stores SOCKET_STATUS values in its conncect field.
 */
package com.lanvomex.kangquan.Constant;

public class Constant {
	
	/**
	 * Single-bit masks for one status byte: a flag is set when (status & mask) != 0. For example,
	 * status 0x48 has BYTE3 and BYTE6 set. BYTE7 needs a cast because 0x80 is above
	 * Byte.MAX_VALUE.
	 */
	public static interface BYTE_0_7 {
		/**
		 * bit 0: 隔热棉、保温膜 0未安装 1已安装/状态异常  CMD 0x9107
		 */
		public static final byte BYTE0 = 0x01;
		/**
		 * bit 1: 防冻线温度  0:>=5℃  1:<5℃  
		 *  //  1 未安装 CMD 0x9107
		 */
		public static final byte BYTE1 = 0x02;
		/**
		 * bit 2: 机器类型 0:商用 1:家用  CMD 0x9107
		 */
		public static final byte BYTE2 = 0x04;
		/**
		 *bit 3: >10度时 1:缺水   0:无安装或者>10度检查为没缺水 CMD 0x9107
		 */
		public static final byte BYTE3 = 0x08;
		/**
		 * bit 4: 水量  0:无水 1:有水 CMD 0x9107
		 */
		public static final byte BYTE4 = 0x10;
		/**
		 * bit 5: 保留
		 */
		public static final byte BYTE5 = 0x20;
		/**
		 * bit 6: 防冻线或水尺状态  1:未安装或者接触不良
		 *  CMD 0x9107
		 */
		public static final byte BYTE6 = 0x40;
		/**
		 * bit 7: 温度  1:故障  0:正常  
		 */
		public static final byte BYTE7 = (byte)0x80;
	}
	
	/**
	 * States of the TCP link held in AppApplication.conncect. connectSocket treats STATUS_DEF as a
	 * first attempt and does nothing while the value is STATUS_CONNECTED.
	 */
	public static interface SOCKET_STATUS {
		public static final int STATUS_DEF = 0;
		public static final int STATUS_CONNECTING = 1;
		public static final int STATUS_CONNECTED = 2;
		public static final int STATUS_DISCONNECTED = 3;
	}

    /**
     * Device command codes as 16-bit shorts. Each request/response pair listed here differs only
     * in the 0x8000 bit, e.g. CMD_READ_VERSION_REQ 0x0001 and CMD_READ_VERSION_RES 0x8001.
     */
    public static interface MSG_KQ_CMD {

        /** Tcp request UDP *//* ------------------------------------------------- */
        /** Read WiFi module version information */
        public static final short CMD_READ_VERSION_REQ = 0x0001;
        /** Read WiFi module configuration data */
        public static final short CMD_READ_CONFIG_REQ = 0x0002;
        /** Update ota program */
        public static final short CMD_OTA_REQ = 0x0005;
        /** host send to device */
        public static final short CMD_NET2COM_REQ = 0x0006;
        /** device send to host */
        public static final short CMD_COM2NET_REQ = 0x0007;
        /** Search module */
        public static final short CMD_SEARCH_REQ = 0x000A;


        /** UDP Response TCP *//* ------------------------------------------------- */
        /** Module version information */
        public static final short CMD_READ_VERSION_RES = (short)0x8001;
        /** Module's configuration data */
        public static final short CMD_READ_CONFIG_RES = (short)0x8002;
        /**
         * Values of 0x8000 and above exceed Short.MAX_VALUE, so the cast is needed and they are
         * negative as shorts: 0x8003 becomes -32765. Compare a received short with these
         * constants, since the int literal 0x8003 never equals it.
         */
        public static final short CMD_WRITE_CONFIG_RES = (short)0x8003;
        public static final short CMD_COM2NET_RES = (short)0x8007;
        public static final short CMD_NET2COM_RES = (short)0x8006;
        public static final short CMD_GET_STATUS_RES = (short)0x8008;
        /**
         * A request code placed among the responses; it pairs with CMD_SCAN_RES 0x8004.
         */
        public static final short CMD_SCAN_REQ = 0x0004;
        public static final short CMD_SCAN_RES = (short)0x8004;
        public static final short CMD_SEARCH_RES = (short)0x800A;

    }
	
	/**
	 * Read the code with getValue(), not ordinal(): the ordinal is 0 while the value is 1.
	 */
	public static enum MODE_ZHINENG 
	{
		MODE_SHENGDIAN (0x01);
		
		private int value;
		
		public int getValue()
		{
			return value;
		}
		private MODE_ZHINENG(int value)
		{
			this.value = value;
		}
	}
	
	/**
	 * Message codes for view refresh handling. Every value in this interface is distinct, so a new
	 * code must not reuse an existing one.
	 */
	public static interface VIEW_REFRESH {
		/**
		 * Decimal 2000, well outside the small hexadecimal message codes below.
		 */
		public static final int SETTING_TO_MANAGER_KQ = 2000;
		
		public final static int MSG_CMD_SEND_REQUEST = 0x09;
		public final static int MSG_REQ_FAIL = 0x0B;
		public final static int MSG_REQ_TIMEOUT = 0x0C;

		public final static int MSG_SOCKET_CONNECT = 0x22;
		public final static int MSG_SOCKET_CLOSED = 0x23;
		public final static int MSG_STATUS_REFRESH = 0x24;
		public final static int MSG_SEND_REQUEST = 0x0A;
		public final static int MSG_TO_SHOW_YUYIN = 0x16;
		public final static int MSG_TO_SELEDT_WIFI = 0x15;

		public final static int MSG_AP_SEARCH = 0x26;
		
		public final static int MSG_CMD = 0x21;
		public final static int MSG_UDP_SEARCH = 0x25;
		
		
		public final static int MSG_NETINFO_DISCONNECT = 0x27;
		public final static int MSG_NETINFO_CONNECT = 0x28;
		public final static int MSG_NETINFO_3G = 0x29;
		public final static int MSG_NETINFO_WIFI = 0x2A;
		public final static int MSG_TO_NETSETTING = 0x2B;
		
		public final static int MSG_SHOW_SCAN_TIP = 0x2C;
		public final static int MSG_HIDE_SCAN_TIP = 0x2D;

		public final static int MSG_REFRESH_TOPSTATUS = 0x2E;
		
		public final static int MSG_CHECK_NETCONNECT = 0x2F;
		
		public final static int MSG_STARTING = 0x30;
		public final static int MSG_EXITLOGIN = 0x31;
		public final static int MSG_TO_SELECTWATERVIEW = 0x32;
		
		public final static int MSG_VIEW_TO_LEFT = 0x33;
		public final static int MSG_VIEW_TO_RIGHT = 0x34;
		public final static int MSG_HIDE_HELPVIEW = 0x35;
		
		public final static int MSG_WRITE_CONFIG = 0x36;
		public final static int MSG_BOTTOM_RESET = 0x37;
		public final static int MSG_HIDE_BOTTOM_BAR = 0x38;
		public final static int MSG_SHOW_BOTTOM_BAR = 0x39;
		
		// http
		public final static int HTTP_STATUSCODE= 0xC8;
		
	}

	/**
	 * Interface fields are implicitly public static final. Each failure code equals its success
	 * code plus 1000 (0x3E8): REQUEST_TYPE_LOGIN 0x64 is 100 and REQUEST_TYPE_LOGIN_FAIL 0x44C is
	 * 1100.
	 */
	public static interface HTTP_REQUEST_TYPE{
		int REQUEST_TYPE_LOGIN = 0X64;
		int REQUEST_TYPE_LOGIN_FAIL = 0X44C;

		int REQUEST_TYPE_REGISTER = 0X65;
		int REQUEST_TYPE_REGISTER_FAIL = 0X44D;

		// 	发送短信验证码
		int REQUEST_TYPE_MSG_CODE = 0X66;
		int REQUEST_TYPE_MSG_CODE_FAIL = 0X44E;

		// 绑定机器
		int REQUEST_TYPE_BANGDINGMACHINE = 0X67;
		int REQUEST_TYPE_BANGDINGMACHINE_FAIL = 0X44F;

		// 获取版本号
		int REQUEST_TYPE_GETVERSION = 0X69;
		int REQUEST_TYPE_GETVERSION_FAIL = 0X451;
		// 机器列表
		int REQUEST_TYPE_MACHINELIST = 0X68;
		int REQUEST_TYPE_MACHINELIST_FAIL = 0X450;

		// 意见返回
		int REQUEST_TYPE_YIJIANFANKUI = 0X6A;
		int REQUEST_TYPE_YIJIANFANKUI_FAIL = 0X452;

		// 咨询信息
		int REQUEST_TYPE_ZIXUN = 0X6B;
		int REQUEST_TYPE_ZIXUN_FAIL = 0X453;

		//  info
		int REQUEST_TYPE_INFO = 0X6C;
		int REQUEST_TYPE_INFO_FAIL = 0X454;

		//  updatepass
		int REQUEST_TYPE_UPDATEPASS = 0X6D;
		int REQUEST_TYPE_UPDATEPASS_FAIL = 0X455;
		// 	POST_INFO
		int REQUEST_TYPE_POST_INFO = 0X6E;
		int REQUEST_TYPE_POST_INFO_FAIL = 0X456;

		//  REQUEST_TYPE_FORGET_PASS
		int REQUEST_TYPE_FORGET_PASS = 0X6F;
		int REQUEST_TYPE_FORGET_PASS_FAIL = 0X457;

		// 更换手机
		int REQUEST_TYPE_CHANGE_PHONE = 0X71;
		int REQUEST_TYPE_CHANGE_PHONE_FAIL = 0X459;

		int REQUEST_TYPE_WANG_MSG_CODE = 0X70;
		int REQUEST_TYPE_WANG_MSG_CODE_FAIL = 0X458;

	}
	
	/**
	 * Flat mode codes numbered 0x01 to 0x12 across all groups, unlike the enums below, which
	 * restart at 1 per group. For example, MODE_JIA_55DU is 0x0c here but
	 * MODE_55DU.MODE_JIA_55DU.getValue() is 1, so check which scheme a caller expects.
	 */
	public static interface MODE {
		
		// 恒温节能
		public static final int MODE_ZHINENG_ZHI = 0x01;
		// 恒温超能
		public static final int MODE_ZHINENG_SHENG = 0x02;
		public static final int MODE_ZHINENG_5BEI = 0x03;
		public static final int MODE_ZHINENG_6BEI = 0x04;
		
		// 夜间节能
		public static final int MODE_YEJIAN_24H = 0x06;
		/**
		 * Numeric order differs from declaration order here: 24H is 0x06 and YE is 0x05, while in
		 * the MODE_YEJIAN enum 24H is 1 and YE is 2.
		 */
		public static final int MODE_YEJIAN_YE = 0x05;
		// 预约
		public static final int MODE_YEJIAN_YUYUE = 0x07;
		public static final int MODE_YEJIAN_JISHI = 0x08;		
		      
		// 适老模式
		public static final int MODE_P_P1 = 0x09;
		public static final int MODE_P_P2 = 0x0a;
		public static final int MODE_P_P3 = 0x0b;
	   
        // 家庭恒温模式
		public static final int MODE_JIA_55DU = 0x0c;
		public static final int MODE_JIA_XIA = 0x0d;
		public static final int MODE_JIA_DONG = 0x0e;
		public static final int MODE_JIA_FANGDONG = 0x0f;
		public static final int MODE_JIA_CHUN = 0x10;
		public static final int MODE_JIA_QIU = 0x11;
		public static final int MODE_JIA_YIJUN = 0x12;
		
	}
	
	/**
	 * Codes 1 to 5 equal ordinal()+1 but must be read with getValue(). For example, MODE_YUYUE has
	 * ordinal 2 and value 3.
	 */
	public static enum HEAT_MODE {
		MODE_24H (0x01), // 设备节能
		MODE_YEDIAN (0x02),
		MODE_YUYUE(0x03),  
		MODE_SHENGDIAN (0x04),
		MODE_55DU (0x05);
		/**
		 * Device code, set only by the constructor.
		 */
		private int value;
		
		public int getValue() {
			return value;
		}
		
		private HEAT_MODE(int value) {
			this.value = value;
		}
	}
	
	/**
	 * Same values as POWER_MODE, and equal to MODE.MODE_P_P1 to MODE_P_P3 minus 8 (0x09 gives 1).
	 */
	public static enum MODE_P 
	{
		MODE_P_P1 (0x01),
		MODE_P_P2 (0x02),
		MODE_P_P3 (0x03);
		
		private int value;
		
		public int getValue()
		{
			return value;
		}
		private MODE_P(int value)
		{
			this.value = value;
		}
	}
	
	public static enum MODE_YEJIAN 
	{
		MODE_YEJIAN_24H (0x01),
		MODE_YEJIAN_YE (0x02),
		MODE_YEJIAN_YUYUE (0x03);
		
		private int value;
		
		public int getValue()
		{
			return value;
		}
		private MODE_YEJIAN(int value)
		{
			this.value = value;
		}
	}
	
	//  55度模式
	public static enum MODE_55DU {
		/**
		 * Values 1 to 7 match MODE.MODE_JIA_55DU to MODE_JIA_YIJUN (0x0c to 0x12) minus 11, e.g.
		 * 0x10 minus 11 gives 5 for MODE_JIA_CHUNTIAN.
		 */
		MODE_JIA_55DU(0x01),
		MODE_JIA_XIATIAN(0x02),
		MODE_JIA_DONGTIAN(0x03),
		MODE_JIA_FANGDONG(0x04),
		MODE_JIA_CHUNTIAN(0x05),
		MODE_JIA_QIUTIAN(0x06),
		MODE_JIA_YIJUN(0x07);
		private int value;
		
		public int getValue() {
			return value;
		}
		
		private MODE_55DU(int value){
			this.value = value;
		}
	}
	
	/**
	 * Holds the same codes as MODE_P, but as a separate type, so values pass between the two only
	 * through getValue().
	 */
	public static enum POWER_MODE {
		MODE_P1 (0x01),
		MODE_P2 (0x02),
		MODE_P3 (0x03);
		
		private int value;
		
		public int getValue() {
			return value;
		}
		
		private POWER_MODE(int value) {
			this.value = value;
		}
	}
}
