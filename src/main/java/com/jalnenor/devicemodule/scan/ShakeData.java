/*
 * Builds and parses a 24-byte packet header made of six int-sized slots: version, data length,
 * main command, assist command, a random value from 1 to 100, and a zero word. getBytes emits the
 * bare header from a ShakeData, while getWifiListBytes and setWifi append a JSON string after it,
 * set the length slot to that string's byte count and write a fixed main command instead of the
 * instance's. getShakeData reads the first four slots back from a ByteBuffer. The m_ device fields
 * are only held by accessors; none of these methods read or write them.
 */
package com.jalnenor.devicemodule.scan;

import java.nio.ByteBuffer;
import java.util.Random;

public class ShakeData {

    /**
     * Header defaults that the constructor copies into every new instance: version 1, length 0,
     * main command 200, assist command 91.
     */
    public static final int SERVER_DWVERSION = 1;
    public static final int SERVER_DWLEN = 0;
    public static final int SERVER_DWMAINCMD = 200;
    public static final int SERVER_DWASSISTCMD = 91;

    private int dwVersion;//协议版本号，默认＝1
    private int dwLen;//数据段的总长度，不包含24个字节负载信息长度
    private int dwMainCmd;//大命令
    private int dwAssistCmd;//小命令

    /**
     * Everything from here down is only stored and returned by the accessors below; getBytes,
     * getWifiListBytes, setWifi and getShakeData ignore it, so it stays at Java's zero defaults
     * unless a setter is called.
     */
    private int m_bytDevType;//0x02－IPC设备,0x03－NVS设备(除Cloud客户端)0x04－Cloud用户 5 - UDP穿透探测包无返回
    private byte m_bytDevChan;//通道号
    private byte m_bytDevAutoReg;//自动注册，0-禁止，1-允许
    private byte m_bytDevRegInterval;//自动注册的时间间隙，以10秒为单位；
    private byte m_bytPadding1;//留作字节对齐byte值
    private byte m_bytDevMac;//Mac地址
    private byte m_bytPadding2;//留作字节对齐byte值
    private byte m_bytDevIP;//IP地址
    private byte m_bytDevMask;//子网掩码
    private byte m_bytDevGateway;//网关地址
    private byte m_bytDevManHost;//管理机地址
    private int m_bytDevDetectPort;//探测端口  udp 广播端口
    private int m_wManHostPort;//管理机端口
    private int m_wCmdPort;//命令端口
    private int m_wMediaPort;//数据端口
    private int m_dwValidMask;//有效字节 连接设备 0x01  Remote连 是否连接上本地网络0x02 本地是否有IPC 0x04
    private int m_dwValidMask2;//有效字节2 是否连得上互联网 0x01 是否有下挂ipc 0x02
    private int m_dwReserveFirst;
    private int m_dwReserveSecond;
    private char m_bytDeviceVersion;
    private char m_bytP2PUUID;
    private char m_bytReserved;


    /**
     * A new instance therefore always serializes as version 1, length 0, main 200, assist 91 until
     * a setter changes those values.
     */
    public ShakeData() {


        setDwVersion(SERVER_DWVERSION);
        setDwLen(SERVER_DWLEN);
        setDwMainCmd(SERVER_DWMAINCMD);
        setDwAssistCmd(SERVER_DWASSISTCMD);

    }

    /**
     * Only the four header words of data are used, and the result is always exactly 24 bytes. Each
     * setLong call names a four-byte slot by its first and last index, so slots sit at 0, 4, 8,
     * 12, 16 and 20.
     */
    public static byte[] getBytes(ShakeData data) {
        // nextInt(100) yields 0..99, so the value written at offset 16 is from 1 to 100 and
        // differs between calls.
        int random = new Random().nextInt(100) + 1;
        byte[] b = new byte[24];
        PublicFunction.setLong(b, data.getDwVersion(), 0, 3);
        PublicFunction.setLong(b, data.getDwLen(), 4, 7);
        PublicFunction.setLong(b, data.getDwMainCmd(), 8, 11);
        PublicFunction.setLong(b, data.getDwAssistCmd(), 12, 15);
        PublicFunction.setLong(b, random, 16, 19);
        // The last slot is always written as zero, whatever the instance holds.
        PublicFunction.setLong(b, 0, 20, 23);
        return b;
    }

    /**
     * The version and assist command come from data, but the main command is always 705, so data's
     * main command is ignored.
     */
    public static byte[] getWifiListBytes(ShakeData data, String jsonObjectStr) {
        //此方法为连接IPC名单
        int random = new Random().nextInt(100) + 1;
        // The string is encoded with the platform default charset on each getBytes call. For
        // example "{}" gives 2 bytes, so the array is 26 bytes and the length slot holds 2; a null
        // string throws NullPointerException here.
        byte[] b = new byte[24 + jsonObjectStr.getBytes().length];
        PublicFunction.setLong(b, data.getDwVersion(), 0, 3);
        // The length slot counts only the JSON bytes, never the 24 header bytes.
        PublicFunction.setLong(b, jsonObjectStr.getBytes().length, 4, 7);
        PublicFunction.setLong(b, 705, 8, 11);
        PublicFunction.setLong(b, data.getDwAssistCmd(), 12, 15);
        PublicFunction.setLong(b, random, 16, 19);
        PublicFunction.setLong(b, 0, 20, 23);
        // The payload starts right after the header at offset 24 and fills the array to its end.
        System.arraycopy(jsonObjectStr.getBytes(), 0, b, 24, jsonObjectStr.getBytes().length);
        return b;
    }

    /**
     * Same layout as getWifiListBytes; the only difference is main command 701 in place of 705.
     */
    public static byte[] setWifi(ShakeData data, String jsonObjectStr) {
        int random = new Random().nextInt(100) + 1;
        byte[] b = new byte[24 + jsonObjectStr.getBytes().length];
        PublicFunction.setLong(b, data.getDwVersion(), 0, 3);
        PublicFunction.setLong(b, jsonObjectStr.getBytes().length, 4, 7);
        PublicFunction.setLong(b, 701, 8, 11);
        PublicFunction.setLong(b, data.getDwAssistCmd(), 12, 15);
        PublicFunction.setLong(b, random, 16, 19);
        PublicFunction.setLong(b, 0, 20, 23);
        System.arraycopy(jsonObjectStr.getBytes(), 0, b, 24, jsonObjectStr.getBytes().length);
        return b;
    }

    /**
     * Reads the four header words at absolute offsets 0, 4, 8 and 12, the layout getBytes writes,
     * and leaves the buffer position unchanged; the buffer needs at least 16 bytes, or getInt throws.
     */
    public static ShakeData getShakeData(ByteBuffer buffer) {

        // Every header word the constructor set is overwritten from the buffer, so none of its
        // defaults survive here.
        ShakeData shakeData = new ShakeData();
        shakeData.setDwVersion(buffer.getInt(0));
        shakeData.setDwLen(buffer.getInt(4));
        shakeData.setDwMainCmd(buffer.getInt(8));
        shakeData.setDwAssistCmd(buffer.getInt(12));

        return shakeData;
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

    public void setM_wManHostPort(int m_wManhostPort) {
        this.m_wManHostPort = m_wManhostPort;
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
