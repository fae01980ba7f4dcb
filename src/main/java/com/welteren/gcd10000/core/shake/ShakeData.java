/*
 * Models the header of a UDP discovery message plus a set of device fields. The constructor
 * presets the four header values. getBytes turns those values into a fixed 24-byte packet for
 * sending, and getShakeData reads length, main command and assist command back out of a received
 * buffer. The device fields are only stored and returned through their accessors; neither getBytes
 * nor getShakeData reads or writes them.
 */
package com.welteren.gcd10000.core.shake;

import com.welteren.core.utils.PublicFunction;

import java.nio.ByteBuffer;
import java.util.Random;

public class ShakeData { 
	private int dwVersion;//版本号
	private int dwLen;//长度
	private int dwMainCmd;//主命令字
	private int dwAssistCmd;//辅助命令字
	private int m_bytDevType;//设备类型
	private byte m_bytDevChan;//设备通道数
	private byte m_bytDevAutoReg;//设备自动注册
	private byte m_bytDevRegInterval;//注册间隔时间
	private byte m_bytPadding1;//保留
	private byte m_bytDevMac;//MAC地址
	private byte m_bytPadding2;//保留
	private byte m_bytDevIP;//设备IP地址
	private byte m_bytDevMask;//设备子网掩码
	private byte m_bytDevGateway;//设备网关
	private byte m_bytDevManHost;//管理主机地址
	private int m_bytDevDetectPort;//注册检测端口
	private int m_wManHostPort;//管理端口
	private int m_wCmdPort;//命令端口
	private int m_wMediaPort;//媒体端口
	private int m_dwReserveFirst;//保留
	private int m_dwReserveSecond;//保留
	private char m_bytDeviceVersion;//设备版本号
	private char m_bytP2PUUID;//P2P UUID特征码
	private char m_bytReserved;//保留
	private int m_dwValidMask;//地址掩码
	private int m_dwValidMask2;//保留
	/**
	 * Header defaults applied by the constructor; getBytes sends them unchanged unless the setters
	 * override them first, and a parsed object keeps SERVER_DWVERSION because the version slot is
	 * never read.
	 */
	public static final int SERVER_DWVERSION = 1;
	public static final int SERVER_DWLEN = 0;
	public static final int SERVER_DWMAINCMD = 200;
	public static final int SERVER_DWASSISTCMD = 91;
	/**
	 * Sets only the four header fields; every device field keeps Java's default of zero or the
	 * zero char.
	 */
	public ShakeData() {
		setDwVersion(SERVER_DWVERSION);
		setDwLen(SERVER_DWLEN);
		setDwMainCmd(SERVER_DWMAINCMD);
		setDwAssistCmd(SERVER_DWASSISTCMD);
	}
	
	/**
	 * 构造24字节的广播报文
	 */
	public static byte[] getBytes(ShakeData d){
		// nextInt(100) returns 0 to 99, so the value written at bytes 16 to 19 is 1 to 100 and
		// never zero; it is drawn anew each call, so two packets built from the same ShakeData can
		// differ in that slot.
		int randomInt = new Random().nextInt(100)+1;
		// The size is fixed at 24: four header slots of four bytes each, then the random slot and
		// a zero slot.
		byte[]  buf = new byte[24];
		// Each setLong call gets a start and an end index four bytes apart, e.g. 0 and 3 for the
		// version, and the slots must not overlap; changing an offset here needs the matching
		// change in getShakeData. Only the four header getters of d are used, and a null d throws
		// NullPointerException at this first call.
		PublicFunction.setLong(buf, d.getDwVersion(), 0, 3);
		PublicFunction.setLong(buf, d.getDwLen(), 4, 7);
		PublicFunction.setLong(buf, d.getDwMainCmd(), 8, 11);
		PublicFunction.setLong(buf, d.getDwAssistCmd(), 12, 15);
		PublicFunction.setLong(buf, randomInt, 16, 19);
		// The last four bytes are always zero; neither they nor the random slot hold any ShakeData
		// field.
		PublicFunction.setLong(buf, 0L, 20, 23);
		return buf;
	}
	
	/**
	 * Uses absolute getInt reads, so the buffer position is left unchanged. The buffer must hold
	 * at least 16 bytes, or getInt(12) throws IndexOutOfBoundsException. Values follow the buffer's
	 * byte order, which is big-endian unless it was changed. The version is not read and stays at
	 * 1. The fields are read where getBytes writes them: length at 4, main command at 8, assist
	 * command at 12.
	 */
	public static ShakeData getShakeData(ByteBuffer byteBuffer){
		// The new object starts with the constructor defaults, so any header slot not read below
		// keeps its default rather than the packet's value.
		ShakeData sd= new ShakeData();
		sd.setDwLen(byteBuffer.getInt(4));
		sd.setDwMainCmd(byteBuffer.getInt(8));
		sd.setDwAssistCmd(byteBuffer.getInt(12));
		return sd;
	}
	
	
	public int getDwVersion() {
		return dwVersion;
	}
	public void setDwVersion(int dwVersion) {
		this.dwVersion = dwVersion;
	}
	public int getDwLen() {
		return dwLen;
	}
	public void setDwLen(int dwLen) {
		this.dwLen = dwLen;
	}
	public int getDwMainCmd() {
		return dwMainCmd;
	}
	public void setDwMainCmd(int dwMainCmd) {
		this.dwMainCmd = dwMainCmd;
	}
	public int getDwAssistCmd() {
		return dwAssistCmd;
	}
	public void setDwAssistCmd(int dwAssistCmd) {
		this.dwAssistCmd = dwAssistCmd;
	}

	public int getM_bytDevType() {
		return m_bytDevType;
	}

	public void setM_bytDevType(int m_bytDevType) {
		this.m_bytDevType = m_bytDevType;
	}

	public byte getM_bytDevChan() {
		return m_bytDevChan;
	}

	public void setM_bytDevChan(byte m_bytDevChan) {
		this.m_bytDevChan = m_bytDevChan;
	}

	public byte getM_bytDevAutoReg() {
		return m_bytDevAutoReg;
	}

	public void setM_bytDevAutoReg(byte m_bytDevAutoReg) {
		this.m_bytDevAutoReg = m_bytDevAutoReg;
	}

	public byte getM_bytDevRegInterval() {
		return m_bytDevRegInterval;
	}

	public void setM_bytDevRegInterval(byte m_bytDevRegInterval) {
		this.m_bytDevRegInterval = m_bytDevRegInterval;
	}

	public byte getM_bytPadding1() {
		return m_bytPadding1;
	}

	public void setM_bytPadding1(byte m_bytPadding1) {
		this.m_bytPadding1 = m_bytPadding1;
	}

	public byte getM_bytDevMac() {
		return m_bytDevMac;
	}

	public void setM_bytDevMac(byte m_bytDevMac) {
		this.m_bytDevMac = m_bytDevMac;
	}

	public byte getM_bytPadding2() {
		return m_bytPadding2;
	}

	public void setM_bytPadding2(byte m_bytPadding2) {
		this.m_bytPadding2 = m_bytPadding2;
	}

	public byte getM_bytDevIP() {
		return m_bytDevIP;
	}

	public void setM_bytDevIP(byte m_bytDevIP) {
		this.m_bytDevIP = m_bytDevIP;
	}

	public byte getM_bytDevMask() {
		return m_bytDevMask;
	}

	public void setM_bytDevMask(byte m_bytDevMask) {
		this.m_bytDevMask = m_bytDevMask;
	}

	public byte getM_bytDevGateway() {
		return m_bytDevGateway;
	}

	public void setM_bytDevGateway(byte m_bytDevGateway) {
		this.m_bytDevGateway = m_bytDevGateway;
	}

	public byte getM_bytDevManHost() {
		return m_bytDevManHost;
	}

	public void setM_bytDevManHost(byte m_bytDevManHost) {
		this.m_bytDevManHost = m_bytDevManHost;
	}

	public int getM_bytDevDetectPort() {
		return m_bytDevDetectPort;
	}

	public void setM_bytDevDetectPort(int m_bytDevDetectPort) {
		this.m_bytDevDetectPort = m_bytDevDetectPort;
	}

	public int getM_wManHostPort() {
		return m_wManHostPort;
	}

	public void setM_wManHostPort(int m_wManHostPort) {
		this.m_wManHostPort = m_wManHostPort;
	}

	public int getM_wCmdPort() {
		return m_wCmdPort;
	}

	public void setM_wCmdPort(int m_wCmdPort) {
		this.m_wCmdPort = m_wCmdPort;
	}

	public int getM_wMediaPort() {
		return m_wMediaPort;
	}

	public void setM_wMediaPort(int m_wMediaPort) {
		this.m_wMediaPort = m_wMediaPort;
	}

	public int getM_dwReserveFirst() {
		return m_dwReserveFirst;
	}

	public void setM_dwReserveFirst(int m_dwReserveFirst) {
		this.m_dwReserveFirst = m_dwReserveFirst;
	}

	public int getM_dwReserveSecond() {
		return m_dwReserveSecond;
	}

	public void setM_dwReserveSecond(int m_dwReserveSecond) {
		this.m_dwReserveSecond = m_dwReserveSecond;
	}

	public char getM_bytDeviceVersion() {
		return m_bytDeviceVersion;
	}

	public void setM_bytDeviceVersion(char m_bytDeviceVersion) {
		this.m_bytDeviceVersion = m_bytDeviceVersion;
	}

	public char getM_bytP2PUUID() {
		return m_bytP2PUUID;
	}

	public void setM_bytP2PUUID(char m_bytP2PUUID) {
		this.m_bytP2PUUID = m_bytP2PUUID;
	}

	public char getM_bytReserved() {
		return m_bytReserved;
	}

	public void setM_bytReserved(char m_bytReserved) {
		this.m_bytReserved = m_bytReserved;
	}

	public int getM_dwValidMask() {
		return m_dwValidMask;
	}

	public void setM_dwValidMask(int m_dwValidMask) {
		this.m_dwValidMask = m_dwValidMask;
	}

	public int getM_dwValidMask2() {
		return m_dwValidMask2;
	}

	public void setM_dwValidMask2(int m_dwValidMask2) {
		this.m_dwValidMask2 = m_dwValidMask2;
	}
	
	
}
