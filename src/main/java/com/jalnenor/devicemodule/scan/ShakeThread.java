/*
 * Runs a timed UDP device search and reports each reply to a Handler. run() sets isRun, then
 * starts a sender thread that opens one socket bound to port 6556 and sends SEND_TIMES rounds of
 * two probes to BROADCAST_ADDRESS:6555, one second apart. Meanwhile the calling thread loops,
 * receiving on that same socket once the sender has created it, and passes each datagram to
 * receiveData. receiveData picks a layout from the first byte, pulls out a JSON object and posts
 * it as message 18. The loop ends only when isRun goes false, after which message 17 is posted and
 * the sockets are closed.
 */
package com.jalnenor.devicemodule.scan;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.jalnenor.devicemodule.utils.Dutil;
import com.jalnenor.devicemodule.utils.LogHelper;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import org.json.JSONObject;

public class ShakeThread extends Thread {


    public static final int DEFAULT_PORT = 6555;//udp socket发包端口
    /**
     * The sending socket is bound to this port, so device replies arrive on the same socket the
     * receive loop reads.
     */
    public static final int RECEIVE_PORT = 6556;//udp socket接包端口，用于接收设备返回数据
    public static final int RECEIVE_IPC_INFO = 0;//接到设备返回
    public static final int CLOSE_SERVER = 999;//结束线程
    /** Where the search is sent; runs and tests on one machine point it at 127.0.0.1. */
    public static String BROADCAST_ADDRESS = "255.255.255.255";

    /**
     * Read by both the receive loop and the sender thread; within this class only killThread
     * clears it, and run() sets it again on start.
     */
    private boolean isRun; // 发送与接收标记

    private Handler handler;
    private String address; //IPC 广播地址 或者IPC连接时 Wifi 出来的地址
    private DatagramSocket server;
    /**
     * Assigned on the sender thread and polled by the receive loop, which does not receive until
     * this is non-null.
     */
    private DatagramSocket broadcast;

    private int port = DEFAULT_PORT;//发送端口
    /**
     * Used both as the number of send rounds and, in run(), as the socket timeout in milliseconds.
     */
    public int SEND_TIMES = 10;//发送广播的次数。无动作一定时间后，停止发送

    public ShakeThread(Handler handler) {
        this.handler = handler;
    }

    //扫描时间
    public void setSearchTime(long time){
        // The time is in milliseconds with one send per second. For example 15000 gives 15 rounds,
        // while anything under 1000 gives 0, so no probe is sent.
        SEND_TIMES = (int) (time/1000);
    }

    /**
     * 设置广播地址
     *
     * @param address
     */
    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public void run() {
        isRun = true;
        try {

            //发送广播的新线程
            new Thread() {
                @Override
                public void run() {
                    try {
                        broadcast = new DatagramSocket(RECEIVE_PORT);
                        // setSoTimeout takes milliseconds, so with the default 10 each receive
                        // waits at most 10 ms before throwing, and the receive loop swallows that
                        // and tries again.
                        broadcast.setSoTimeout(SEND_TIMES);
                        broadcast.setBroadcast(true);
                        // 向255.255.255.255:6555发送广播
                        for (int i = 0; i < SEND_TIMES; i++) {
                            if (!isRun) {
                                return;
                            }
                            Log.e("my", "shake thread send broadcast.");
                            // This overwrites any address set through setAddress, so every send
                            // goes to BROADCAST_ADDRESS.
                            address = BROADCAST_ADDRESS;
                            DatagramPacket packet = new DatagramPacket(ShakeData.getBytes(new ShakeData()), 24, InetAddress.getByName(address), port);
                            broadcast.send(packet);
                            Log.e("my", "broadcast.send(packet)");
                            // A fixed 8-byte probe goes after each 24-byte header packet, to the
                            // same address and port.
                            DatagramPacket packet2 = new DatagramPacket(new byte[]{-86, 85, 0, 0, 0, 0, 1, 91}, 8, InetAddress.getByName(address), port);
                            broadcast.send(packet2);

                            // With a one-second pause per round, sending lasts about SEND_TIMES
                            // seconds, e.g. 10 rounds take about 10 s.
                            Thread.sleep(1000);
                        }
                        Log.e("my", "shake thread broadcast end.");
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Runs whether sending finished, was stopped through isRun or failed, and
                        // closes the socket, so a receive still in progress fails and the loop
                        // keeps polling until isRun is false.
                        ShakeManager.getInstance().stopShaking();
                        LogHelper.d("ShakeManager.getInstance().stopShaking()");
                        try {
                            broadcast.close();
                        } catch (Exception e) {

                        }

                    }
                }
            }.start();


            //本地消息接收线程
            while (isRun) {

                // Any failure here, such as a timeout, a closed socket or bad JSON in receiveData,
                // is swallowed so that one bad datagram does not end the search.
                try {
                    byte buf[] = new byte[2 * 1024];
                    DatagramPacket pack = new DatagramPacket(buf, buf.length);
                    // A 100 ms pause on each pass keeps the loop from spinning while broadcast is
                    // still null or after it is closed.
                    Thread.sleep(100);
                    if (null != broadcast) {
                        LogHelper.d("null != broadcast");
                        // Blocks until a datagram arrives or the timeout passes; the 2 KB buffer
                        // cuts longer datagrams short.
                        broadcast.receive(pack);
                        LogHelper.d("--- target:" + Dutil.formatHexString(pack.getData(), true));
                        receiveData(pack);
                    }
                } catch (Exception e) {
                }

            }

            // Posted once the loop has ended, after killThread, whether or not any device
            // answered.
            if (null != handler) {
                handler.sendEmptyMessage(17);
            }
            Log.e("my", "shake thread end.");

        } catch (Exception e) {
        } finally {

            // Both sockets are closed here as well as in the sender's finally, and each close is
            // guarded so that closing twice or a null socket cannot escape.
            ShakeManager.getInstance().stopShaking();
            try {
                if (null != broadcast) {
                    broadcast.close();
                }
                if (null != server) {
                    server.close();
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * @param pack 接收IPC广播后接收IP，Mac地址 json
     * @throws Exception
     */
    private void receiveData(DatagramPacket pack) throws Exception {
        // The first byte selects the layout. For any value other than 0xAA or 0x01, jsonObject
        // stays empty and "{}" is still posted. A missing IP, did or MAC key makes JSONObject.get
        // throw, and nothing is posted.
        byte[] dataArray = pack.getData();
        JSONObject jsonObject = new JSONObject();
        byte version = pack.getData()[0];// 包起始标志位
        switch (version) {

            case (byte) 0xAA:

                // A 16-bit length read at offset 4; the JSON text starts at offset 8 and is
                // jsonLength - 4 bytes long.
                short jsonLength = PublicFunction.byteToShort(dataArray, 4);

                LogHelper.d("jsonStr:" + jsonLength);
                byte[] jsonBytes = Dutil.subByte(dataArray, 8, jsonLength - 4);
                String str = new String(jsonBytes);
                LogHelper.d("jsonStr:" + str);
                JSONObject json = new JSONObject(str);
                // Renames the device keys IP, did and MAC to ip, DID and mac, and adds sid "0", so
                // both layouts post the same shape.
                jsonObject.accumulate("ip", json.get("IP"));
                jsonObject.accumulate("DID", json.get("did"));
                jsonObject.accumulate("mac", json.get("MAC"));
                jsonObject.accumulate("sid", "0");

                break;

            case 0x01: {
                // did服务发送数据
                byte lenArray[] = PublicFunction.subByte(dataArray, 5, 4);
                int len = PublicFunction.byteToInt(lenArray);
                byte didBytes[] = PublicFunction.subByte(dataArray, 25, len);
                // Line breaks and tabs are removed before parsing the JSON text.
                String didJson = new String(didBytes).replaceAll("\\n|\\r|\\t", "");
                JSONObject did = new JSONObject(didJson);
                jsonObject.accumulate("ip", did.get("IP"));
                jsonObject.accumulate("DID", did.get("did"));
                jsonObject.accumulate("mac", did.get("MAC"));
                jsonObject.accumulate("sid", "0");
                break;
            }

        }

        // Message 18 carries the JSON text as obj, e.g. {"ip":…,"DID":…,"mac":…,"sid":"0"}.
        if (null != handler) {
            LogHelper.d("=========================================================");
            Message message = new Message();
            message.what = 18;
            message.obj = jsonObject.toString();
            handler.sendMessage(message);
        }

    }

    /**
     * Formats bytes as colon-separated upper-case hex pairs, e.g. {0x0A, (byte) 0xAB} gives
     * "0A:AB"; an empty array gives "".
     */
    private String getMacAddress(byte[] bytesArray) {
        String result = "";
        int i = 0;
        String hex = "";
        for (byte b : bytesArray) {
            hex = Integer.toHexString(b).toUpperCase();
            // Integer.toHexString sign-extends a negative byte to eight digits ("FFFFFFAB"), so
            // only the last two are kept; one-digit values are padded to two digits with a leading
            // zero.
            if (hex.length() == 8)
                hex = hex.substring(6);
            if (hex.length() <= 1) hex = "0" + hex;
            if (i++ == 0) {
                result += hex;
            } else {
                result += (":" + hex);
            }
        }
        return result;
    }

    /**
     * Only clears the flag. The sender stops before its next round, and the receive loop stops
     * after its current receive returns or times out.
     */
    public void killThread() {
        if (isRun) {
            isRun = false;
        }
    }


}
