/*
 * Wraps the P2P device connection as one process-wide facade: app code calls its methods, and most
 * of them build a small org.json request, serialize it and hand the bytes plus a length to the
 * P2PNewDev singleton's sendCommand with a code from eZWP2P_CMD. Many methods pick a plain code or
 * an "_N" variant depending on whether Utils.isIpcDevice accepts the ID, and the two branches
 * often send differently shaped JSON. Replies come back through the static receiveCommand, which
 * checks a 16-byte header, decodes the payload as UTF-8 and passes it to receiveCmd, which
 * dispatches by command code to the single static ISettingListener stored by setCallBack. initAll
 * must run before any connect or send, because it initializes the P2P library, the H.264 decoders
 * and P2PNewDev; deinitAll tears the same pieces down. Status checks use the same listener, and
 * some of them run on threads they start themselves.
 */
package com.welteren.gcd10000.core.global;

import android.util.Base64;
import android.util.Log;

import com.welteren.core.FfmpegIF;
import com.welteren.core.utils.PublicFunction;
import com.welteren.core.utils.PwdPolicyUtils;
import com.welteren.gcd10000.core.P2PInterface.IAVListener;
import com.welteren.gcd10000.core.P2PInterface.ISettingListener;
import com.welteren.gcd10000.core.device.P2PNewDev;
import com.welteren.gcd10000.core.global.ConstantsCore.eZWP2P_CMD;
import com.welteren.gcd10000.core.utils.LogHelper;
import com.welteren.gcd10000.core.utils.Utils;
import com.lingdian.common.tools.util.Tools;
import com.p2p.pppp_api.PPCS_APIs;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description :全局单例，表示一类设备管理
 */
public class DevicesManage {

    /**
     * Log tag for the Utils.showLog error reports in this class; the three status-check methods
     * log under their own "checkStatus" tag instead.
     */
    static final String TAG = "SDK";

    /**
     * One shared listener for every parsed reply and status result, kept static so the static
     * dispatch path and background threads can reach it. Each setCallBack call replaces it, so
     * only the latest registrant hears anything, and while it is null receiveCmd drops every
     * reply.
     */
    public static ISettingListener mSettingListener = null;

    /**
     * Created lazily by getInstance and kept for the life of the process; deinitAll does not clear
     * it.
     */
    private static DevicesManage manager = null;

    // Initialization string
    // APP端初始化字符串
    public static final String m_strInitStringApp = "EDGKFOBBKJJFGJJFEEGEFGEJHJMJHHNHHHFOBBCJAPJLLFKBDCAECOPGGNLMJHLLAPMCKODFOOMEBOCKJGMC:fwp2pkey";

    /**
     * m_strInitStringServerApp 是服务端初始化字符串
     */
    public static final String m_strInitStringServerApp = "EEGDFHBBKBIFGEJJFDHGFDENGFNHHCMEHDFKAJDAAAIIKCKICGBDDIPFHBKDIOKCBFNCKBCFPFNKBJDH";

    /**
     * Private so the only way to get an instance is getInstance.
     */
    private DevicesManage() {}

    /**
     * The whole null check and construction run under the class monitor, so concurrent first calls
     * still produce a single instance. The inner synchronized block re-enters the monitor the
     * thread already holds and changes nothing about that outcome.
     */
    public static DevicesManage getInstance() {
        synchronized (DevicesManage.class) {
            if (manager == null) {
                synchronized (DevicesManage.class) {
                    manager = new DevicesManage();
                }
            }
        }
        return manager;
    }

    /**
     * P2P服务 初始化
     * @return 错误码（0--成功，小于0-失败）
     */
    public int initAll() {
        Log.d("ioioio","initAll");
        // The PPCS_Initialize result is what initAll returns, but the decoder and P2PNewDev setup
        // below run no matter what it is, so a negative code still leaves the decoders allocated
        // and needing deinitAll.
        int ret = PPCS_APIs.PPCS_Initialize(m_strInitStringApp.getBytes());
        LogHelper.d("PPCS_Initialize"+ret);

        Log.d("ioioio","PPCS_Initialize"+ret);
        //视频解码器 初始化
        ConstantsCore.m_nInitH264Decoder = FfmpegIF.DecodeInit(640, 360, 28);
        // Sixteen more decoders keyed by the channel strings "0" to "15", all created with the
        // same size and third argument as the default decoder. deinitAll releases exactly these
        // sixteen keys, so a change to the count here must be matched there.
        for (int i = 0; i < 16; i++) {
            ConstantsCore.m_nInitH264DecoderMore[i] = FfmpegIF.DecodeInitWithStringChannel(String.valueOf(i),
                    640, 360, 28);
        }
        // P2PNewDev is initialized last, after every decoder has been created.
        P2PNewDev.getInstance().init();
        return ret;
    }

    public static String getAPIVersion() {
        int ver = PPCS_APIs.ms_verAPI;
        LogHelper.d(String.valueOf(ver));
        return String.format("%d.%d.%d.%d", (ver >> 24) & 0xFF, (ver >> 16) & 0xFF,
                (ver >> 8) & 0xFF, ver & 0xFF);
    }

    /**
     * Undoes initAll and returns the PPCS_DeInitialize code; the default decoder, the sixteen
     * channel decoders and P2PNewDev are released whatever that code is.
     */
    public int deinitAll() {
        int ret = PPCS_APIs.PPCS_DeInitialize();
        FfmpegIF.DecodeRelease();
//      视频解码器 释放
        for (int i = 0; i < 16; i++) {
            FfmpegIF.DecodeReleaseWithStringChannel(String.valueOf(i));
        }

        P2PNewDev.getInstance().deinit();
        return ret;
    }

    /**
     * Takes no device ID, so the break applies to the library as a whole; the library's code is
     * returned as is.
     */
    public int breakConnect() {
        return PPCS_APIs.PPCS_Connect_Break();
    }

    /**
     * Overwrites the shared static listener; passing null stops all reply dispatch in receiveCmd.
     */
    public void setCallBack(ISettingListener settingListener) {
        mSettingListener = settingListener;
    }

    /**
     * 注册音视频监听
     * @param deviceID 设备ID
     * @param channel 通道号
     * @param lis 音视频监听实例
     */
    public void regAVListener(final String deviceID,final int channel, IAVListener lis) {
        // A null or empty ID returns without registering anything and without reporting it to the
        // caller.
        if (deviceID == null || deviceID.length() == 0) {
            return;
        }
        P2PNewDev.getInstance().regAVListener(deviceID, channel, lis);
    }

    /**
     * 反注册音视频监听
     * @param deviceID 设备ID
     * @param channel 通道号
     * @param lis 注册监听实例
     */
    public void unregAVListener(final String deviceID,final int channel, IAVListener lis) {
        // Mirrors regAVListener: null or empty IDs are ignored without a word.
        if (deviceID == null || deviceID.length() == 0) {
            return;
        }
        P2PNewDev.getInstance().unregAVListener(deviceID, channel, lis);
    }

    /**
     * 断开设备的P2P连接
     * @param deviceDID 设备ID
     */
    public void disconnectDevice(final String... deviceDID) {
        // With a null array or no IDs nothing happens; otherwise the whole array goes to P2PNewDev
        // in one call.
        if(deviceDID!=null && deviceDID.length>0)
        P2PNewDev.getInstance().disconnectDev(deviceDID);
    }

    /**
     * 连接P2P服务，连接失败时重置连接状态
     * <p>
     * 返回值：小于0 表示连接失败
     *
     * @param deviceDID 设备ID
     */
    public int connectDevice(final String deviceDID) {
        // -1 is the result for a null or empty ID, so callers see it like any other connect
        // failure.
        int ret = -1;
        if (deviceDID == null || deviceDID.length() == 0) {
            return ret;
        }
        Log.d("ioioio","connecting==========================");
        // On a negative result the connection state is reset through reconnectDev, but the
        // original negative code is still returned, so the caller still sees the failure.
        ret = P2PNewDev.getInstance().connectDev(deviceDID);
        if (ret < 0) {
            reconnectDev(deviceDID);
        }
        Log.d("ioioio","connectDevice ret:"+ret+"==========================" +
                "  did:"+deviceDID);
        LogHelper.d("P2PNewDev.getInstance().connectDev(in_strDID) = " + ret + "  did:"+deviceDID);
        LogHelper.d("in_strDID" + deviceDID);
        return ret;
    }

    /**
     * 重置连接状态
     * @param deviceDID 设备号
     * @return 错误码(0--成功，，小于0--失败)
     */
    public int reconnectDev(final String deviceDID) {
        // Only a null or empty ID gives -1. Otherwise the reset is requested and 0 is returned;
        // the result of P2PNewDev.reconnectDev is not read.
        int ret = -1;
        if (deviceDID == null || deviceDID.length() == 0) {
            return ret;
        }
        P2PNewDev.getInstance().reconnectDev(deviceDID);
        ret = 0;
        return ret;
    }

    /**
     * Any exception from getBytes or the send, including the NullPointerException from a null msg,
     * is logged and swallowed. No result reaches the caller.
     */
    public void sendCommand(String deviceDID, int cmd, String msg) {
        try {
            P2PNewDev.getInstance().sendCommand(deviceDID, cmd,
                    msg.getBytes(), msg.length());
        } catch (Exception e) {
            Utils.showLog(Log.ERROR, TAG, e.toString(), e);
        }
    }

    /**
     * Builds the digest as md5 of "ts:username:oldPwd", so ts "42", user "admin" and password "p"
     * hash the text "42:admin:p". The digest and username go out as JSON under AUTH for IPC IDs or
     * AUTH_N for others. True means only that the send returned 0 or more; for the AUTH code the
     * device's answer comes later through retAuth in receiveCmd.
     */
    public Boolean verification(String deviceDID, String username,
                                String oldPwd, String ts) {
        String strTemp = new StringBuffer().append(ts).append(":")
                .append(username).append(":").append(oldPwd).toString();
        String auth = PwdPolicyUtils.md5(strTemp);

        // An empty digest returns false at once and sends nothing.
        if (!Tools.isEmpty(auth)) {
            JSONObject jsonSend = new JSONObject();
            try {
                jsonSend.accumulate("username", username);
                jsonSend.accumulate("auth", auth);
            } catch (Exception e) {
                Utils.showLog(Log.ERROR, TAG, e.toString(), e);
            }

            int ret = -1;
            // IPC and non-IPC devices take the same body and differ only in the command code.
            if (Utils.isIpcDevice(deviceDID)) {
                ret = P2PNewDev.getInstance().sendCommand(deviceDID,
                        eZWP2P_CMD.AUTH,
                        jsonSend.toString().getBytes(), jsonSend.toString().length());
            } else {
                ret = P2PNewDev.getInstance().sendCommand(deviceDID,
                        eZWP2P_CMD.AUTH_N,
                        jsonSend.toString().getBytes(), jsonSend.toString().length());
            }
            if (ret >= 0) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Uses the same digest rule as verification, over the old password. The new password is
     * Base64-encoded with Base64.DEFAULT, which ends the text with a newline, so "abc" is sent as
     * "YWJj\n" in both the new and the confirm field. The send result is discarded.
     */
    public void modifyPwd(String deviceDID, String username, String oldPwd, String newPwd, String ts) {
        String strTemp = new StringBuffer().append(ts).append(":")
                .append(username).append(":").append(oldPwd).toString();
        String auth = PwdPolicyUtils.md5(strTemp);
        String pwdTemp = Base64.encodeToString(newPwd.getBytes(), Base64.DEFAULT);

        JSONObject jsonSend = new JSONObject();
        try {
            jsonSend.accumulate("username", username);
            jsonSend.accumulate("auth", auth);
            jsonSend.accumulate("new_password", pwdTemp);
            jsonSend.accumulate("confirm_password", pwdTemp);
        } catch (Exception e) {
            Utils.showLog(Log.ERROR, TAG, e.toString(), e);
        }

        P2PNewDev.getInstance().sendCommand(deviceDID,
                eZWP2P_CMD.MODIFY_PASSWORD,
                jsonSend.toString().getBytes(), jsonSend.toString().length());
    }

    public void getUserManagerConfig(final String deviceDID) {

        JSONObject jsonSend = new JSONObject();
        // An empty JSONObject serializes to "{}". Adding '\0' makes "{}\0", and since the length
        // passed is 3 the terminator is part of the sent bytes. Helpers without this step send
        // "{}" with length 2.
        String jsoncmd = jsonSend.toString() + '\0';// 命令请求json

        P2PNewDev.getInstance().sendCommand(deviceDID,
                eZWP2P_CMD.JSON_CMD_GETUSERMANAGECONFIG,
                jsoncmd.getBytes(), jsoncmd.length());
    }

    /**
     * userdata goes out exactly as given, with no terminator added, so the caller supplies the
     * whole payload. Unlike the matching getter, this one returns the send result.
     */
    public int setUserManagerConfig(final String deviceDID, String userdata) {

        LogHelper.d("setUserManagerConfig:" + userdata);
        return P2PNewDev.getInstance().sendCommand(deviceDID,
                eZWP2P_CMD.JSON_CMD_SETUSERMANAGECONFIG,
                userdata.getBytes(), userdata.length());
    }

    /**
     * Request with an empty, NUL-terminated body; the send result is discarded, so the caller
     * cannot see a failure.
     */
    public void checkVersion(final String deviceDID) {

        JSONObject jsonSend = new JSONObject();
        String jsoncmd = jsonSend.toString() + '\0';// 命令请求json

        P2PNewDev.getInstance().sendCommand(deviceDID,
                eZWP2P_CMD.JSON_CMD_HTTPUPGRADECHECK,
                jsoncmd.getBytes(), jsoncmd.length());
    }

    /**
     * Same empty NUL-terminated body as checkVersion, under the upgrade-start code; the result is
     * discarded.
     */
    public void updateVersion(final String deviceDID) {

        JSONObject jsonSend = new JSONObject();
        String jsoncmd = jsonSend.toString() + '\0';// 命令请求json

        P2PNewDev.getInstance().sendCommand(deviceDID,
                eZWP2P_CMD.JSON_CMD_HTTPUPGRADESTART,
                jsoncmd.getBytes(), jsoncmd.length());
    }

    /**
     * Same empty body again, under the upgrade-percent code; the result is not returned.
     */
    public void getUpdatePercent(final String deviceDID) {

        JSONObject jsonSend = new JSONObject();
        String jsoncmd = jsonSend.toString() + '\0';// 命令请求json

        P2PNewDev.getInstance().sendCommand(deviceDID,
                eZWP2P_CMD.JSON_CMD_HTTPUPGRADEPERCENT,
                jsoncmd.getBytes(), jsoncmd.length());
    }

    /**
     * Sends all eight category flags as 0 under JSON_CMD_LOADDEFAULT. This body is not
     * NUL-terminated, unlike the JSON_CMD getters around it.
     */
    public void setFactorySettings(String deviceDID) {
        JSONObject jsonSend = new JSONObject();
        try {
            jsonSend.accumulate("DisplayFlag", 0);
            jsonSend.accumulate("RecordFlag", 0);
            jsonSend.accumulate("NetworkFlag", 0);
            jsonSend.accumulate("AlarmFlag", 0);
            jsonSend.accumulate("DeviceFlag", 0);
            jsonSend.accumulate("SystemFlag", 0);
            jsonSend.accumulate("AdvanceFlag", 0);
            jsonSend.accumulate("IntelligentSet_flag", 0);
        } catch (Exception e) {
            Utils.showLog(Log.ERROR, TAG, e.toString(), e);
        }

        P2PNewDev.getInstance().sendCommand(
                deviceDID,
                eZWP2P_CMD.JSON_CMD_LOADDEFAULT,
                jsonSend.toString().getBytes(), jsonSend.toString().length());
    }

    /**
     * Getter with the empty NUL-terminated body; any reply is left to code outside this
     * switch-based dispatcher.
     */
    public void getSystemMaintenanceConfig(final String deviceDID) {

        JSONObject jsonSend = new JSONObject();
        String jsoncmd = jsonSend.toString() + '\0';// 命令请求json

        P2PNewDev.getInstance().sendCommand(deviceDID,
                eZWP2P_CMD.JSON_CMD_GETMAINTAINCONFIG,
                jsoncmd.getBytes(), jsoncmd.length());
    }

    /**
     * indata is forwarded verbatim with no terminator; a null indata throws from getBytes before
     * anything is sent.
     */
    public void setSystemMaintenanceConfig(String deviceDID, String indata) {

        P2PNewDev.getInstance().sendCommand(deviceDID,
                eZWP2P_CMD.JSON_CMD_SETMAINTAINCONFIG,
                indata.getBytes(), indata.length());
    }

    /**
     * Same empty "{}\0" request pattern, under the HDD info list code.
     */
    public void getDiskManage(String deviceDID) {
        JSONObject jsonSend = new JSONObject();
        String jsoncmd = jsonSend.toString() + '\0';

        P2PNewDev.getInstance().sendCommand(deviceDID,
                eZWP2P_CMD.JSON_CMD_GETHDDINFOLIST, jsoncmd.getBytes(),
                jsoncmd.length());
    }

    /**
     * Empty NUL-terminated body under JSON_CMD_GETDEVICEINFO; getDeviceInfo is the other
     * device-info request and uses different codes.
     */
    public void getNvrDeviceInfo(String deviceDID) {

        JSONObject jsonSend = new JSONObject();
        String jsoncmd = jsonSend.toString() + '\0';// 命令请求json

        P2PNewDev.getInstance().sendCommand(deviceDID,
                eZWP2P_CMD.JSON_CMD_GETDEVICEINFO,
                jsoncmd.getBytes(), jsoncmd.length());
    }

    /**
     * 获取设置基本参数配置
     * @param deviceDID 被获取的设备的id
     * @param chmask 获取的通道
     */
    public void getNvrPrimaryStringParam(String deviceDID, int chmask) {

        // chmask is wrapped in a one-element array, so chmask 2 sends {"chmask":[2]} followed by
        // '\0'. A JSONException would leave the key out, but the request is still sent.
        JSONObject jsonSend = new JSONObject();
        JSONArray jsonarr = new JSONArray();
        jsonarr.put(chmask);
        try {
            jsonSend.put("chmask",jsonarr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsoncmd = jsonSend.toString() + '\0';// 命令请求json

        P2PNewDev.getInstance().sendCommand(deviceDID,
                eZWP2P_CMD.JSON_CMD_GETMAINSTREAMCONFIG,
                jsoncmd.getBytes(), jsoncmd.length());
    }

    /**
     * Caller-built JSON is sent as is, with no terminator.
     */
    public void setNvrPrimaryStringParam(String deviceDID, String indata) {

        P2PNewDev.getInstance().sendCommand(deviceDID,
                eZWP2P_CMD.JSON_CMD_SETMAINSTREAMCONFIG,
                indata.getBytes(), indata.length());
    }

    public void getNvrRecordPlan(String deviceDID, int chmask) {

        // Same one-element chmask array as the main-stream getter, plus ScheduleMode fixed at 0.
        JSONObject jsonSend = new JSONObject();
        JSONArray jsonarr = new JSONArray();
        jsonarr.put(chmask);
        try {
            jsonSend.put("chmask",jsonarr);
            jsonSend.put("ScheduleMode",0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String jsoncmd = jsonSend.toString() + '\0';// 命令请求json

        P2PNewDev.getInstance().sendCommand(deviceDID,
                eZWP2P_CMD.JSON_CMD_GETSCHEDULECONFIG,
                jsoncmd.getBytes(), jsoncmd.length());
    }

    /**
     * Forwards indata unchanged under JSON_CMD_SETSCHEDULECONFIG.
     */
    public void setNvrRecordPlan(String deviceDID, String indata) {

        P2PNewDev.getInstance().sendCommand(deviceDID,
                eZWP2P_CMD.JSON_CMD_SETSCHEDULECONFIG,
                indata.getBytes(), indata.length());
    }

    public void getNvrPreviewSetting(String deviceDID, int chmask) {

        // The chmask array and '\0' terminator follow the same rule as getNvrPrimaryStringParam.
        JSONObject jsonSend = new JSONObject();
        JSONArray jsonarr = new JSONArray();
        jsonarr.put(chmask);
        try {
            jsonSend.put("chmask",jsonarr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsoncmd = jsonSend.toString() + '\0';// 命令请求json

        P2PNewDev.getInstance().sendCommand(deviceDID,
                eZWP2P_CMD.JSON_CMD_GETLIVECONFIG,
                jsoncmd.getBytes(), jsoncmd.length());
    }

    /**
     * Verbatim forward of caller-built JSON under JSON_CMD_SETLIVECONFIG.
     */
    public void setNvrPreviewSetting(String deviceDID, String indata) {

        P2PNewDev.getInstance().sendCommand(deviceDID,
                eZWP2P_CMD.JSON_CMD_SETLIVECONFIG,
                indata.getBytes(), indata.length());
    }

    public void sendPtzCtrlCmd(String deviceDID, int PtzCtrlCmd,int chn) {

        // Sends the channel and PTZ command with both parameters at 0 and steps at 1, so chn 1
        // with command 5 gives the fields Chn 1, Cmd 5, Para1 0, Para2 0 and steps 1, then '\0'.
        JSONObject jsonSend = new JSONObject();
        try {
            jsonSend.put("Chn", chn);
            jsonSend.put("Cmd", PtzCtrlCmd);
            jsonSend.put("Para1", 0);
            jsonSend.put("Para2", 0);
            jsonSend.put("steps", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String jsoncmd = jsonSend.toString() + '\0';// 命令请求json

        P2PNewDev.getInstance().sendCommand(deviceDID,
                eZWP2P_CMD.JSON_CMD_PTZCTL,
                jsoncmd.getBytes(), jsoncmd.length());
    }

    public void getChannelList(final String deviceDID) {

        // Empty NUL-terminated body under JSON_CMD_GETCHANNELINFO.
        JSONObject jsonSend = new JSONObject();
        String jsoncmd = jsonSend.toString() + '\0';// 命令请求json

        P2PNewDev.getInstance().sendCommand(deviceDID,
                eZWP2P_CMD.JSON_CMD_GETCHANNELINFO,
                jsoncmd.getBytes(), jsoncmd.length());
    }


    /**
     * 获取设备信息
     *
     * @param deviceDID 设备ID
     */
    public Boolean getDeviceInfo(final String deviceDID) {

        LogHelper.d("getDeviceInfo 发送命令" + deviceDID);
        JSONObject jsonSend = new JSONObject();
        LogHelper.d("json.toString().length()" + jsonSend.toString().length());
        LogHelper.d("json.toString().length()" + jsonSend.toString());
        // Always returns true whatever sendCommand reports; DEVICEINFO goes to IPC IDs and
        // DEVICEINFO_N to the others, and only DEVICEINFO has a case in receiveCmd.
        String jsoncmd = jsonSend.toString() + '\0';// 命令请求json

        if (Utils.isIpcDevice(deviceDID)) {
            P2PNewDev.getInstance().sendCommand(deviceDID,
                    eZWP2P_CMD.DEVICEINFO,
                    jsoncmd.getBytes(), jsoncmd.length());
        } else {
            P2PNewDev.getInstance().sendCommand(deviceDID,
                    eZWP2P_CMD.DEVICEINFO_N,
                    jsoncmd.getBytes(), jsoncmd.length());
        }

        return true;
    }

    /**
     * 动态密码
     * @param deviceDID 设备ID
     */
    public Boolean getRandom(final String deviceDID) {

        LogHelper.d("getDeviceInfo 发送命令" + deviceDID);
        JSONObject jsonSend = new JSONObject();
        LogHelper.d("json.toString().length()" + jsonSend.toString().length());
        LogHelper.d("json.toString().length()" + jsonSend.toString());
        // Same "{}\0" body and IPC branch as getDeviceInfo, under RANDOM or RANDOM_N; the result
        // is always true.
        String jsoncmd = jsonSend.toString() + '\0';// 命令请求json

        if (Utils.isIpcDevice(deviceDID)) {
            P2PNewDev.getInstance().sendCommand(deviceDID,
                    eZWP2P_CMD.RANDOM,
                    jsoncmd.getBytes(), jsoncmd.length());
        } else {
            P2PNewDev.getInstance().sendCommand(deviceDID,
                    eZWP2P_CMD.RANDOM_N,
                    jsoncmd.getBytes(), jsoncmd.length());
        }

        return true;
    }

    /**
     * 获取通道信息
     *
     * @param deviceDID 设备ID
     */
    public Boolean getChannelInfo(final String deviceDID) {

        LogHelper.d("getDeviceInfo 发送命令" + deviceDID);
        JSONObject jsonSend = new JSONObject();

        try {
            JSONArray jChannels = new JSONArray();
            // Asks only for channel 0, as a one-element chmask array; the result is always true.
            jChannels.put(0);
            jsonSend.put("chmask", jChannels);

        } catch (Exception e) {
            Utils.showLog(Log.ERROR, TAG, e.toString(), e);
        }
        LogHelper.d("json.toString().length()" + jsonSend.toString().length());
        LogHelper.d("json.toString().length()" + jsonSend.toString());
        String jsoncmd = jsonSend.toString() + '\0';// 命令请求json

        if (Utils.isIpcDevice(deviceDID)) {
            P2PNewDev.getInstance().sendCommand(deviceDID,
                    eZWP2P_CMD.GET_CHANNEL_INFO,
                    jsoncmd.getBytes(), jsoncmd.length());
        } else {
            P2PNewDev.getInstance().sendCommand(deviceDID,
                    eZWP2P_CMD.GET_CHANNEL_INFO_N,
                    jsoncmd.getBytes(), jsoncmd.length());
        }

        return true;
    }


    /**
     * 发送心跳包
     *
     * @param deviceDID 设备ID
     */
    public Boolean sendHeartBeat(final String deviceDID) {
        LogHelper.d("sendHeartBeat 发送命令");
        JSONObject jsonSend = new JSONObject();
        // The heartbeat body is "{}\0" with length 3, and the method reports true no matter what
        // the send returns.
        String jsoncmd = jsonSend.toString() + '\0';// 命令请求json

        P2PNewDev.getInstance().sendCommand(deviceDID,
                eZWP2P_CMD.HEART_BEAT,
                jsoncmd.getBytes(), jsoncmd.length());

        return true;
    }

    /**
     * 获取设备CAP
     *
     * @param deviceDID 设备ID
     */
    public Boolean getDeviceCap(final String deviceDID) {

        // Here "{}" goes out with length 2 and no terminator; the result is always true.
        JSONObject jsonSend = new JSONObject();
        P2PNewDev.getInstance().sendCommand(deviceDID,
                eZWP2P_CMD.DEVICECAP,
                jsonSend.toString().getBytes(), jsonSend.toString().length());

        return true;
    }

    /**
     * 开启 视频流
     *
     * @param deviceDID 设备ID
     * @param channel 通道号
     * @param quality 视频清晰度
     * @param videoStream 视频流
     */
    public void openVideoStream(String deviceDID, String channel, String quality,int videoStream) {
        // The IPC branch fixes the JSON quality at 3, so the caller's quality string reaches the
        // device only as an extra sendCommand argument. The other branch uses Ctrl 0, which
        // nvrStopVideoStream changes to 1 on the same structure. A non-numeric channel such as "x"
        // makes Integer.valueOf throw before the first accumulate: the IPC branch then sends "{}"
        // and the other branch sends {"Ctrl":0}.
        JSONObject jsonSend = new JSONObject();

        if (Utils.isIpcDevice(deviceDID)) {
            try {
                jsonSend.accumulate("channel", Integer.valueOf(channel));
                jsonSend.accumulate("quality", 3);
            } catch (Exception e) {
                Utils.showLog(Log.ERROR, TAG, e.toString(), e);
            }

            Utils.showLog(Log.ERROR, TAG, "openVideoStream,in params:" + jsonSend.toString());

            LogHelper.d("==============in_iQuality：" + quality);
            P2PNewDev.getInstance().sendCommand(deviceDID,
                    eZWP2P_CMD.OPENSTREAM,
                    jsonSend.toString().getBytes(), jsonSend.toString().length(),
                    channel, quality );
        } else {
            try {
                jsonSend.accumulate("Ctrl", 0);
                jsonSend.accumulate("Ch", Integer.valueOf(channel));
                jsonSend.accumulate("VideoStream", videoStream);
                jsonSend.accumulate("VideoMode", 0);
            } catch (Exception e) {
                Utils.showLog(Log.ERROR, TAG, e.toString(), e);
            }

            Utils.showLog(Log.ERROR, TAG, "openVideoStream,in params:" + jsonSend.toString());

            LogHelper.d("==============in_iQuality：" + quality);
            P2PNewDev.getInstance().sendCommand(deviceDID,
                    eZWP2P_CMD.OPENSTREAM_N,
                    jsonSend.toString().getBytes(), jsonSend.toString().length(),
                    channel, quality);
        }
    }

    /**
     * 关闭 视频流
     *
     * @param deviceDID 设备ID
     * @param channel 通道号
     * @param quality 视频清晰度
     * @param videoStream 视频流
     */
    public void nvrStopVideoStream(String deviceDID, String channel, String quality, int videoStream) {
        // Stops an NVR stream by sending Ctrl 1 under JSON_CMD_REALVIDEO, not OPENSTREAM_N, with
        // the same Ch, VideoStream and VideoMode fields used to open it. No IPC branch exists
        // here.
        JSONObject jsonSend = new JSONObject();

        try {
            jsonSend.accumulate("Ctrl", 1);
            jsonSend.accumulate("Ch", Integer.valueOf(channel));
            jsonSend.accumulate("VideoStream", videoStream);
            jsonSend.accumulate("VideoMode", 0);
        } catch (Exception e) {
            Utils.showLog(Log.ERROR, TAG, e.toString(), e);
        }

        Utils.showLog(Log.ERROR, TAG, "openVideoStream,in params:" + jsonSend.toString());

        LogHelper.d("==============in_iQuality：" + quality);
        P2PNewDev.getInstance().sendCommand(deviceDID,
                eZWP2P_CMD.JSON_CMD_REALVIDEO,
                jsonSend.toString().getBytes(), jsonSend.toString().length(),
                channel, quality);
    }

    /**
     * Only non-IPC IDs send anything: Ctrl 2 with Ch fixed at 0 and VideoStream 1. The channel and
     * quality arguments travel only as extra sendCommand arguments, and IPC IDs return without
     * sending.
     */
    public void openAudioStream(String deviceDID, final String channel, final String quality) {
        JSONObject jsonSend = new JSONObject();

        if (!Utils.isIpcDevice(deviceDID)) {
            try {
                jsonSend.accumulate("Ctrl", 2);
                jsonSend.accumulate("Ch", 0);
                jsonSend.accumulate("VideoStream", 1);
                jsonSend.accumulate("VideoMode", 0);
            } catch (Exception e) {
                Utils.showLog(Log.ERROR, TAG, e.toString(), e);
            }

            Utils.showLog(Log.ERROR, TAG, "openAudioStream,in params:" + jsonSend.toString());

            LogHelper.d("==============openAudioStream：" + jsonSend.toString());
            P2PNewDev.getInstance().sendCommand(deviceDID,
                    eZWP2P_CMD.JSON_CMD_REALVIDEO,
                    jsonSend.toString().getBytes(), jsonSend.toString().length(),
                    channel, quality);
        }
    }


    /**
     * 关闭视频流
     *
     * @param deviceDID 设备ID
     * @param channel 通道号
     */
    public void closeVideoStream(String deviceDID, String channel) {
        // Sends the channel as a JSON string ("channel":"1"), while openVideoStream sends it as an
        // integer. The channel is also passed as an extra argument, and IPC and NVR IDs take the
        // same path.
        JSONObject jsonSend = new JSONObject();
        try {
            jsonSend.accumulate("channel", channel);
        } catch (Exception e) {
            Utils.showLog(Log.ERROR, TAG, e.toString(), e);
        }
        P2PNewDev.getInstance().sendCommand(deviceDID,
                eZWP2P_CMD.CLOSESTREAM,
                jsonSend.toString().getBytes(), jsonSend.toString().length(), channel);
    }

    /**
     * 开启音频流
     *
     * @param deviceDID 设备ID
     * @param channel 通道号
     */
    public void openAudioStream(String deviceDID, String channel) {
        // This two-argument overload sends AUDIOSTART for any device type; the three-argument
        // overload above is the NVR path.
        LogHelper.d("openAudioStream");
        JSONObject jsonSend = new JSONObject();
        try {
            jsonSend.accumulate("channel", channel);
        } catch (Exception e) {
            Utils.showLog(Log.ERROR, TAG, e.toString(), e);
        }
        P2PNewDev.getInstance().sendCommand(deviceDID,
                eZWP2P_CMD.AUDIOSTART,
                jsonSend.toString().getBytes(), jsonSend.toString().length());
    }

    /**
     * 关闭音频流
     *
     * @param deviceDID 设备ID
     * @param channel 通道号
     */
    public void closeAudioStream(String deviceDID, String channel) {
        JSONObject jsonSend = new JSONObject();
        try {
            jsonSend.accumulate("channel", channel);
        } catch (Exception e) {
            Utils.showLog(Log.ERROR, TAG, e.toString(), e);
        }
        // The local audio queue is cleared before AUDIOSTOP is sent, so buffered audio is dropped
        // even if the send fails.
        clearAudioData(deviceDID);
        P2PNewDev.getInstance().sendCommand(deviceDID,
                eZWP2P_CMD.AUDIOSTOP,
                jsonSend.toString().getBytes(), jsonSend.toString().length());
    }

    /**
     * 清空音频队列
     *
     * @param deviceDID 设备ID
     */
    public void clearAudioData(String deviceDID) {
        // deviceDID is not passed on: the queue P2PNewDev clears is not selected per device.
        P2PNewDev.getInstance().clearAudioData();
    }


    /**
     * 收包,处理返回包，并根据其类型回调 和包的内容调用相关监听函数
     *
     * @param deviceDID 设备ID
     * @param result 包内容
     */
    public static void receiveCommand(String deviceDID, byte[] result) {

        // Every packet carries a 16-byte header, so null or shorter buffers are dropped before any
        // field is read.
        if (result == null || result.length < 16) {
            return;
        }

        // Header layout as read here: bytes 0 to 3 give the flag, bytes 4 to 5 the command code
        // and bytes 12 to 15 the payload length. Bytes 6 to 11 are not used.
        int iFlag = PublicFunction
                .getLong(result, 0, 3);
        int m_nCmd = PublicFunction
                .getLong(result, 4, 5);
        int m_nLen = PublicFunction.getLong(
                result, 12, 15);

        // The length must be positive and fit after the header; a 40-byte buffer allows at most
        // 24. A zero-length payload is dropped, so empty-body replies never reach the listener.
        if (m_nLen <= 0 || m_nLen > result.length - 16) {
            return;
        }

        String strResult = "";
        try {

            // Decodes only the declared payload, starting right after the header; a decoding error
            // is logged and the packet dropped.
            strResult = new String(result, 16, m_nLen, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            Utils.showLog(Log.ERROR, TAG, e.toString());
            return;
        }


        // The raw buffer rides along as the varargs argument so the SNAPSHOT case can copy binary
        // bytes that the string decode would corrupt.
        receiveCmd(deviceDID, iFlag, m_nCmd, m_nLen, strResult, result);
    }

    /**
     * 收包后的分发处理
     * @param deviceDID 设备ID
     * @param iFlag  包类型
     * @param m_nCmd  命令类型
     * @param m_nLen  包长度
     * @param strResult  包内容
     * @param o  原始包数据
     */
    public static void receiveCmd(String deviceDID, int iFlag, int m_nCmd, int m_nLen,
                                   String strResult, byte[]... o) {
        // Reads the shared listener once, so the null check and the string callbacks below all use
        // the same instance.
        final ISettingListener settingListener = mSettingListener;

        // Only packets whose flag equals COMMAND_SYNC_CODE are dispatched; other flags, or a null
        // listener, make the reply vanish without error.
        if (settingListener != null
                && ConstantsCore.COMMAND_SYNC_CODE == iFlag) {
            // Each listed code maps to exactly one listener method that receives the decoded
            // payload string; codes without a case fall through and are ignored.
            switch (m_nCmd) {

                case eZWP2P_CMD.AUTH:
                    settingListener.retAuth(deviceDID, strResult);
                    break;
                case eZWP2P_CMD.MODIFY_PASSWORD:
                    settingListener
                            .retModifyPwd(deviceDID, strResult);
                    break;
                case eZWP2P_CMD.GET_FIRMWARE_DESC_LIST:
                    settingListener.retGetFirmwareDescList(deviceDID,
                            strResult);
                    break;
                case eZWP2P_CMD.START_UPGRADE:
                    settingListener.startUpgrade(deviceDID, strResult);
                    break;
                case eZWP2P_CMD.STOP_UPGRADE:
                    settingListener.stopUpgrade(deviceDID, strResult);
                    break;
                case eZWP2P_CMD.GET_UPGRADE_STATUS:
                    settingListener
                            .getUpgradeStatus(deviceDID, strResult);
                    break;
                case eZWP2P_CMD.RESUME_FACTORY:
                    settingListener.resumeFactory(deviceDID, strResult);
                    break;

                case eZWP2P_CMD.OPENSTREAM:
                    settingListener.retOpenStream(deviceDID, strResult);
                    break;
                case eZWP2P_CMD.CLOSESTREAM:
                    settingListener.retCloseStream(deviceDID, strResult);
                    break;
                case eZWP2P_CMD.AUDIOSTART:
                    settingListener.retAudioStart(deviceDID, strResult);
                    break;
                case eZWP2P_CMD.AUDIOSTOP:
                    settingListener.retAudioStop(deviceDID, strResult);
                    break;
                case eZWP2P_CMD.START_TALK:
                    settingListener.startTalk(deviceDID, strResult);
                    break;
                case eZWP2P_CMD.SPEAK:
                    settingListener.speak(deviceDID, strResult);
                    break;
                case eZWP2P_CMD.STOP_TALK:
                    settingListener.stopTalk(deviceDID, strResult);
                    break;

                case eZWP2P_CMD.DEVICEINFO: // 获取设备信息
                    settingListener.retDeviceInfo(deviceDID, strResult);
                    break;

                case eZWP2P_CMD.DEVICECAP:// 获取Cap信息
                    settingListener.retDeviceCap(deviceDID, strResult);
                    break;
                case eZWP2P_CMD.GET_CHANNEL_INFO:// 获取通道信息
                    settingListener
                            .retChannelInfo(deviceDID, strResult);
                    break;
                case eZWP2P_CMD.SET_DEVICETIME:
                    settingListener.retSetDeviceTime(deviceDID, strResult);
                    break;
                case eZWP2P_CMD.GET_DEVICETIME:
                    settingListener.retGetDeviceTime(deviceDID, strResult);
                    break;
                case eZWP2P_CMD.GET_QUALITY:
                    settingListener.retGetDeviceQuality(deviceDID,
                            strResult);
                    break;
                case eZWP2P_CMD.SET_QUALITY:
                    settingListener.retSetDeviceQuality(deviceDID,
                            strResult);
                    break;
                case eZWP2P_CMD.GET_RECORD_SCHEDULE:
                    settingListener.retGetRecordSchedule(deviceDID,
                            strResult);
                    break;
                case eZWP2P_CMD.SET_RECORD_SCHEDULE:
                    settingListener.retSetRecordSchedule(deviceDID,
                            strResult);
                    break;
                case eZWP2P_CMD.GET_IRCUT_SETTING:
                    settingListener.retGetIRcutSetting(deviceDID,
                            strResult);
                    break;
                case eZWP2P_CMD.SET_IRCUT_SETTING:
                    settingListener.retSetIRcutSetting(deviceDID,
                            strResult);
                    break;
                case eZWP2P_CMD.GET_MIRROR_MODE:
                    settingListener.getMirrorMode(deviceDID, strResult);
                    break;
                case eZWP2P_CMD.SET_MIRROR_MODE:
                    settingListener.setMirrorMode(deviceDID, strResult);
                    break;
                case eZWP2P_CMD.GET_EMAIL_SETTING:
                    settingListener.getEmailSetting(deviceDID, strResult);
                    break;
                case eZWP2P_CMD.SET_EMAIL_SETTING:
                    settingListener.setEmailSetting(deviceDID, strResult);
                    break;
                case eZWP2P_CMD.GET_MOTION:
                    settingListener.getMotion(deviceDID, strResult);
                    break;
                case eZWP2P_CMD.SET_MOTION:
                    settingListener.setMotion(deviceDID, strResult);
                    break;
                case eZWP2P_CMD.PTZ_CAP:// 获得云台能力
                    settingListener.retPTZCap(deviceDID, strResult);
                    break;
                case eZWP2P_CMD.PTZ_NORMAL:
                    settingListener.retPTZNormal(deviceDID, strResult);
                    break;
                case eZWP2P_CMD.PTZ_PRESET:
                    settingListener.retPTZPreset(deviceDID, strResult);
                    break;
                case eZWP2P_CMD.PTZ_TRACK:
                    settingListener.retPTZTrack(deviceDID, strResult);
                    break;
                case eZWP2P_CMD.PTZ_CRUISE:
                    settingListener.retPTZCruise(deviceDID, strResult);
                    break;
                case eZWP2P_CMD.GET_RECORDINFO_BY_MONTH:
                    settingListener.retGetRecordInfoByMonth(
                            deviceDID, strResult);
                    break;
                case eZWP2P_CMD.GET_RECORDINFO_BY_DAY:// get records' time
                    settingListener.retGetRecordinfoByDay(deviceDID,
                            strResult);
                    break;
                case eZWP2P_CMD.PLAYBACK_START:
                    settingListener.retPlaybackStart(deviceDID,
                            strResult);
                    break;
                case eZWP2P_CMD.PLAYBACK_SPEED:
                    settingListener.retPlaybackSpeed(deviceDID,
                            strResult);
                    break;
                case eZWP2P_CMD.PLAYBACK_MANAGE_CHANNEL:
                    settingListener.retPlaybackManageChannel(deviceDID,
                            strResult);
                    break;
                case eZWP2P_CMD.PLAYBACK_SEEK:
                    settingListener.retPlaybackSeek(deviceDID,
                            strResult);
                    break;
                case eZWP2P_CMD.PLAYBACK_CLOSE:
                    settingListener.retPlaybackClose(deviceDID,
                            strResult);
                    break;
                case eZWP2P_CMD.PLAYBACK_PAUSE:
                    settingListener.retPlaybackPause(deviceDID,
                            strResult);
                    break;
                // Snapshot replies are binary, so the image bytes are copied straight from the raw
                // buffer at offset 16 instead of using strResult. The bounds are checked again
                // because receiveCmd is public and can be called without a raw buffer; if that
                // check fails, no callback fires.
                case eZWP2P_CMD.SNAPSHOT:
                    if (o == null || o.length == 0 || o[0] == null
                            || m_nLen < 0 || m_nLen > o[0].length - 16) {
                        break;
                    }
                    byte[] temp = new byte[m_nLen];
                    System.arraycopy(o[0], 16, temp, 0, m_nLen);

                    mSettingListener
                            .retSnapshot(deviceDID,temp);
                    break;
                case eZWP2P_CMD.REMOTE_REBOOT:
                    settingListener.remoteReboot(deviceDID, strResult);
                    break;
                case eZWP2P_CMD.GET_NETCARD_INFO:
                    settingListener
                            .getNetcardInfo(deviceDID, strResult);
                    break;
                case eZWP2P_CMD.GET_SDCARD_INFO:
                    settingListener.retGetSDcardInfo(deviceDID,
                            strResult);
                    break;
                case eZWP2P_CMD.FORMAT_SDCARD:
                    settingListener.retFormatSDcard(deviceDID,
                            strResult);
                    break;
                case eZWP2P_CMD.GET_SDCARD_FORMATTING_PROCESS:
                    settingListener.retGetSDcardFormattingProcess(
                            deviceDID, strResult);
                    break;
                // The bare codes 700 and 701 match the numbers getWifiInfo and setWifiInfo send.
                case 700: // 获取WIFI信息
                    settingListener.getWifiInfo(deviceDID, strResult);
                    break;
                case 701: // 设置WIFI信息
                    settingListener.setWifiInfo(deviceDID, strResult);
                    break;
                case eZWP2P_CMD.ENTER_AP_MODE:
                    settingListener.enterAPMode(deviceDID, strResult);
                    break;
                case eZWP2P_CMD.GET_NETCFG:
                    settingListener.getNetcfg(deviceDID, strResult);
                    break;
                case eZWP2P_CMD.SET_NETCFG:
                    settingListener.setNetcfg(deviceDID, strResult);
                    break;
                case eZWP2P_CMD.GET_AP_LIST:
                    settingListener.getAPList(deviceDID, strResult);
                    break;
                case eZWP2P_CMD.MESSAGE:
                    settingListener.message(deviceDID, strResult);
                    break;
                case eZWP2P_CMD.GET_VENC_PROMPT:
                    settingListener.getVencPrompt(deviceDID, strResult);
                    break;
                case eZWP2P_CMD.SET_VENC_PROMPT:
                    settingListener.setVencPrompt(deviceDID, strResult);
                    break;
                case eZWP2P_CMD.GET_DEVICE_VERSION:
                    settingListener.getDeviceVersion(deviceDID, strResult);
                    break;
                case eZWP2P_CMD.SET_DEVICE_UPDATE:
                    settingListener.setDeviceUpdate(deviceDID, strResult);
                    break;
                case eZWP2P_CMD.GET_DEVICE_UPDATE_STATUS:
                    settingListener.getDeviceUpdateStatus(deviceDID, strResult);
                    break;
                case eZWP2P_CMD.GET_LIGHT:
                    settingListener.getLight(deviceDID, strResult);
                    break;
                case eZWP2P_CMD.SET_LIGHT:
                    settingListener.setLight(deviceDID, strResult);
                    break;
                case eZWP2P_CMD.GET_DST:
                    settingListener.getDST(deviceDID, strResult);
                    break;
                case eZWP2P_CMD.SET_DST:
                    settingListener.setDST(deviceDID, strResult);
                    break;
                case eZWP2P_CMD.GET_CODEC_CFG:
                    settingListener.getCodecCfg(deviceDID, strResult);
                    break;
                case eZWP2P_CMD.SET_CODEC_CFG:
                    settingListener.setCodecCfg(deviceDID, strResult);
                    break;
                case eZWP2P_CMD.GET_OSD:
                    settingListener.getOSD(deviceDID, strResult);
                    break;
                case eZWP2P_CMD.SET_OSD:
                    settingListener.setOSD(deviceDID, strResult);
                    break;
            }

            // 命令号为0表示连接的客户端过多
            switch (m_nCmd) {
                // This second switch is reached for every dispatched reply, separately from the
                // first one above.
                case eZWP2P_CMD.CLIENT_NUMBER:
                    settingListener.retTooManyClient(deviceDID,
                            strResult);
                    break;
            }
        }
    }

    /**
     * 获取设备系统时间,并通过监听回调
     * @param deviceDID 设备ID
     */
    public int getDeviceSysTime(String deviceDID) {
        // Empty "{}" body with length 2; the reply comes back through retGetDeviceTime.
        JSONObject jsonSend = new JSONObject();
        return P2PNewDev.getInstance().sendCommand(deviceDID,
                eZWP2P_CMD.GET_DEVICETIME,
                jsonSend.toString().getBytes(), jsonSend.toString().length());
    }

    /**
     * 设置设备系统时间
     * @param deviceDID 设备ID
     * @param currTime 要设置的时间
     */
    public int setDeviceSysTime(final String deviceDID, final Calendar currTime) {
        JSONObject jsonSend = new JSONObject();
        if (currTime != null) {
            try {
                int iYear = currTime.get(Calendar.YEAR);
                // Calendar.MONTH counts from 0, so 1 is added to get the usual month number.
                int iMonth = currTime.get(Calendar.MONTH) + 1;
                int iDay = currTime.get(Calendar.DAY_OF_MONTH);
                int iHour = currTime.get(Calendar.HOUR_OF_DAY);
                int iMinute = currTime.get(Calendar.MINUTE);
                int iSecond = currTime.get(Calendar.SECOND);
                // getRawOffset gives the zone's standard offset in milliseconds, without daylight
                // saving, so a UTC+8 zone yields 28800000 / 1000 = 28800 seconds.
                int tzOffset = currTime.getTimeZone().getRawOffset()/1000;

                // Every time field is sent as a string; with a null Calendar none of them are
                // added and "{}" is still sent under SET_DEVICETIME.
                jsonSend.accumulate("year", String.valueOf(iYear));
                jsonSend.accumulate("month", String.valueOf(iMonth));
                jsonSend.accumulate("day", String.valueOf(iDay));
                jsonSend.accumulate("hour", String.valueOf(iHour));
                jsonSend.accumulate("minute", String.valueOf(iMinute));
                jsonSend.accumulate("second", String.valueOf(iSecond));
                jsonSend.accumulate("tz_offset", String.valueOf(tzOffset));

            } catch (Exception e) {
                Utils.showLog(Log.ERROR, TAG, e.toString(), e);
            }
        }

        return P2PNewDev.getInstance().sendCommand(deviceDID,
                eZWP2P_CMD.SET_DEVICETIME,
                jsonSend.toString().getBytes(), jsonSend.toString().length());
    }

    /**
     * Always asks for the "main" stream type of the given channel string.
     */
    public int getDeviceImageQuality(String deviceDID, String chn) {
        JSONObject jsonSend = new JSONObject();
        try {
            jsonSend.accumulate("channel", chn);
            jsonSend.accumulate("type", "main");
        } catch (Exception e) {
            Utils.showLog(Log.ERROR, TAG, e.toString(), e);
        }

	    /*
         * 参数：
		 * channel 通道号
		 * type 流类型
		 */
        return P2PNewDev.getInstance().sendCommand(deviceDID,
                eZWP2P_CMD.GET_QUALITY,
                jsonSend.toString().getBytes(), jsonSend.toString().length());
    }

    public int setDeviceImageQuality(String deviceDID, int chn, String quality) {

        String rootJson = quality;
        // A one-character quality is treated as a level and wrapped in a full audio/video body.
        // For example "3" on channel 1 sends video quality "3" and channel "1" at both levels.
        // Longer text is taken as a complete payload and sent verbatim; an empty string is sent as
        // an empty payload, and a null one throws before anything is sent.
        if (quality.length() == 1) {
            JSONObject json = new JSONObject();
            try {
                JSONObject videoObject = new JSONObject();
                videoObject.accumulate("codec", "h264");
                videoObject.accumulate("quality", quality);

                JSONObject audioObject = new JSONObject();
                audioObject.accumulate("codec", "h264");
                audioObject.accumulate("freq", "8000");
                audioObject.accumulate("sample", "16");
                audioObject.accumulate("channel", String.valueOf(chn));

                json.accumulate("audio", audioObject);
                json.accumulate("video", videoObject);
                json.accumulate("channel", String.valueOf(chn));

                rootJson = json.toString();
            } catch (Exception e) {
                Utils.showLog(Log.ERROR, TAG, e.toString(), e);
            }
        }

        // The channel and the raw quality argument also go as extra sendCommand arguments,
        // whichever payload form was chosen above.
        return P2PNewDev.getInstance().sendCommand(deviceDID,
                eZWP2P_CMD.SET_QUALITY,
                rootJson.getBytes(), rootJson.length(),
                String.valueOf(chn), quality);
    }


    public int setHDQuality(String deviceDID, int chn, String quality) {

        String rootJson = quality;
        // Builds the same payload as setDeviceImageQuality; the only difference is the extra
        // "true" argument to sendCommand.
        if (quality.length() == 1) {
            JSONObject json = new JSONObject();
            try {
                JSONObject videoObject = new JSONObject();
                videoObject.accumulate("codec", "h264");
                videoObject.accumulate("quality", quality);

                JSONObject audioObject = new JSONObject();
                audioObject.accumulate("codec", "h264");
                audioObject.accumulate("freq", "8000");
                audioObject.accumulate("sample", "16");
                audioObject.accumulate("channel", String.valueOf(chn));

                json.accumulate("audio", audioObject);
                json.accumulate("video", videoObject);
                json.accumulate("channel", String.valueOf(chn));

                rootJson = json.toString();
            } catch (Exception e) {
                Utils.showLog(Log.ERROR, TAG, e.toString(), e);
            }
        }

        return P2PNewDev.getInstance().sendCommand(deviceDID,
                eZWP2P_CMD.SET_QUALITY,
                rootJson.getBytes(), rootJson.length(),
                String.valueOf(chn), quality, "true");
    }

    /**
     * 获取云台能力
     * @param deviceDID 设备id
     * @param chn 通道
     */
    public int ptzCap(String deviceDID, String chn) {
        // The channel is sent as a string under PTZ_CAP, and the answer arrives through retPTZCap.
        JSONObject jsonSend = new JSONObject();
        try {
            jsonSend.accumulate("channel", chn);
        } catch (Exception e) {
            Utils.showLog(Log.ERROR, TAG, e.toString(), e);
        }
        return P2PNewDev.getInstance().sendCommand(deviceDID,
                eZWP2P_CMD.PTZ_CAP,
                jsonSend.toString().getBytes(), jsonSend.toString().length());
    }

    /**
     * 云台运动控制
     * @param deviceDID 设备id
     * @param chn 云台摄像机通道
     * @param cmds 命令内容
     * @param speeds 速度
     * @param times 持续时间
     */
    public int ptzNormal(String deviceDID, String chn, String cmds, String speeds, String times) {
        // All four values are passed as strings unchanged; their meanings are left to the device.
        JSONObject jsonSend = new JSONObject();
        try {
            jsonSend.accumulate("channel", chn);
            jsonSend.accumulate("cmd", cmds);
            jsonSend.accumulate("speed", speeds);
            jsonSend.accumulate("lasttime", times);
        } catch (Exception e) {
            Utils.showLog(Log.ERROR, TAG, e.toString(), e);
        }
        return P2PNewDev.getInstance().sendCommand(deviceDID,
                eZWP2P_CMD.PTZ_NORMAL,
                jsonSend.toString().getBytes(), jsonSend.toString().length());
    }

    /**
     * 云台运动控制（带动作）
     * @param deviceDID 设备id
     * @param chn 通道
     * @param cmds 命令内容
     * @param speeds 速度
     * @param times 持续时间
     * @param action up down
     */
    public int ptzControl(String deviceDID, String chn, String cmds, String speeds, String times, String action) {
        // Uses the same PTZ_NORMAL code as ptzNormal, so the device tells the two apart only by
        // the extra action field.
        JSONObject jsonSend = new JSONObject();
        try {
            jsonSend.accumulate("channel", chn);
            jsonSend.accumulate("cmd", cmds);
            jsonSend.accumulate("speed", speeds);
            jsonSend.accumulate("lasttime", times);
            jsonSend.accumulate("action", action);
        } catch (Exception e) {
            Utils.showLog(Log.ERROR, TAG, e.toString(), e);
        }
        return P2PNewDev.getInstance().sendCommand(deviceDID,
                eZWP2P_CMD.PTZ_NORMAL,
                jsonSend.toString().getBytes(), jsonSend.toString().length());
    }

    public int ptzPreset(String deviceDID, String chn, String cmds, String idq) {
        // Preset and track requests share one body shape: channel, cmd and id, all strings.
        JSONObject jsonSend = new JSONObject();
        try {
            jsonSend.accumulate("channel", chn);
            jsonSend.accumulate("cmd", cmds);
            jsonSend.accumulate("id", idq);
        } catch (Exception e) {
            Utils.showLog(Log.ERROR, TAG, e.toString(), e);
        }
        return P2PNewDev.getInstance().sendCommand(deviceDID,
                eZWP2P_CMD.PTZ_PRESET,
                jsonSend.toString().getBytes(), jsonSend.toString().length());
    }

    public int ptzTrack(String deviceDID, String chn, String cmds, String idq) {
        // Same channel, cmd and id layout as ptzPreset, under PTZ_TRACK.
        JSONObject jsonSend = new JSONObject();
        try {
            jsonSend.accumulate("channel", chn);
            jsonSend.accumulate("cmd", cmds);
            jsonSend.accumulate("id", idq);
        } catch (Exception e) {
            Utils.showLog(Log.ERROR, TAG, e.toString(), e);
        }
        return P2PNewDev.getInstance().sendCommand(deviceDID,
                eZWP2P_CMD.PTZ_TRACK,
                jsonSend.toString().getBytes(), jsonSend.toString().length());
    }

    public int ptzCruise(String deviceDID, String chn, String cmds, String cruise_id, String preset_id, String speed, String lasttime) {
        JSONObject jsonSend = new JSONObject();
        try {
            jsonSend.accumulate("channel", chn);
            jsonSend.accumulate("cmd", cmds);
            jsonSend.accumulate("cruise_id", cruise_id);
            // The optional fields are left out when null or empty, so a call with only cruise_id
            // sends just channel, cmd and cruise_id.
            if (preset_id != null && !"".equals(preset_id)) {
                jsonSend.accumulate("preset_id", preset_id);
            }
            if (speed != null && !"".equals(speed)) {
                jsonSend.accumulate("speed", speed);
            }
            if (lasttime != null && !"".equals(lasttime)) {
                jsonSend.accumulate("lasttime", lasttime);
            }
        } catch (Exception e) {
            Utils.showLog(Log.ERROR, TAG, e.toString(), e);
        }
        return P2PNewDev.getInstance().sendCommand(deviceDID,
                eZWP2P_CMD.PTZ_CRUISE,
                jsonSend.toString().getBytes(), jsonSend.toString().length());
    }

    public int getRecordinfoByMonth(String deviceDID, int year, int month, int... channel) {
        JSONObject jsonSend = new JSONObject();
        if (Utils.isIpcDevice(deviceDID)) {
            try {
                // The IPC branch always asks for Channel 1 and rec_Type 1 and ignores the channel
                // varargs.
                jsonSend.accumulate("Channel", 1);
                jsonSend.accumulate("rec_Type", 1);
                jsonSend.accumulate("streamType", 0);
                jsonSend.accumulate("year", year);
                jsonSend.accumulate("month", month);
            } catch (Exception e) {
                Utils.showLog(Log.ERROR, TAG, e.toString(), e);
            }

            return P2PNewDev.getInstance().sendCommand(deviceDID,
                    eZWP2P_CMD.GET_RECORDINFO_BY_MONTH,
                    jsonSend.toString().getBytes(), jsonSend.toString().length());
        } else {
            try {
                // The NVR branch takes the first varargs value, or 0 when none is given.
                jsonSend.accumulate("Channel", channel.length > 0 ? channel[0] : 0);
                jsonSend.accumulate("rec_Type", 0);
                jsonSend.accumulate("streamType", 0);
                // Month is not zero-padded and the day is fixed at 03, so year Y with month 7
                // sends "Y-7-03 00:00:00".
                jsonSend.accumulate("time", year + "-" + month + "-03 00:00:00");

            } catch (Exception e) {
                Utils.showLog(Log.ERROR, TAG, e.toString(), e);
            }

            return P2PNewDev.getInstance().sendCommand(deviceDID,
                    eZWP2P_CMD.GET_RECORDINFO_BY_MONTH_N,
                    jsonSend.toString().getBytes(), jsonSend.toString().length());
        }
    }

    public int getRecordInfoByDay(String deviceDID, String date, int... channel) {
        JSONObject jsonSend = new JSONObject();
        if (Utils.isIpcDevice(deviceDID)) {
            try {
                // IPC requests use a scalar channel 0 and the key rec_Type; the NVR branch below
                // uses a channel array and the key recType. Both cover the whole day by adding "
                // 00:00:00" and " 23:59:59" to the caller's date and cap the list at 500 records.
                jsonSend.accumulate("channel", 0);
                jsonSend.accumulate("rec_Type", 1);
                jsonSend.accumulate("streamType", 0);
                jsonSend.accumulate("startTime", date + " 00:00:00");
                jsonSend.accumulate("endTime", date + " 23:59:59");
                jsonSend.accumulate("recordMax", 500);
            } catch (Exception e) {
                Utils.showLog(Log.ERROR, TAG, e.toString(), e);
            }

            return P2PNewDev.getInstance().sendCommand(deviceDID,
                    eZWP2P_CMD.GET_RECORDINFO_BY_DAY,
                    jsonSend.toString().getBytes(), jsonSend.toString().length());
        } else {
            try {
                JSONArray jChannels = new JSONArray();
                // The first varargs value, or 0, becomes the single element of the channel array.
                jChannels.put(channel.length > 0 ? channel[0] : 0);

                jsonSend.accumulate("channel", jChannels);
                jsonSend.accumulate("recType", 0);
                jsonSend.accumulate("streamType", 0);
                jsonSend.accumulate("startTime", date + " 00:00:00");
                jsonSend.accumulate("endTime", date + " 23:59:59");
                jsonSend.accumulate("recordMax", 500);

                LogHelper.d("55555 55555:"+jsonSend.toString());
            } catch (Exception e) {
                Utils.showLog(Log.ERROR, TAG, e.toString(), e);
            }

            return P2PNewDev.getInstance().sendCommand(deviceDID,
                    eZWP2P_CMD.GET_RECORDINFO_BY_DAY_N,
                    jsonSend.toString().getBytes(), jsonSend.toString().length());
        }
    }

    public int downloadStart( String deviceDID, String offsetTime, String startTime, String endTime, int i){
        JSONObject jsonSend = new JSONObject();
        int result=0;
            try {
                // Channel and ctrl are both fixed at 0, and there is no IPC branch; the three time
                // strings are sent exactly as given.
                jsonSend.accumulate("channel", 0);
                jsonSend.accumulate("ctrl", 0);
                jsonSend.accumulate("dateTimeOffset", offsetTime);
                jsonSend.accumulate("dateTimeS", startTime);
                jsonSend.accumulate("dateTimeE", endTime);
            } catch (Exception e) {
                Utils.showLog(Log.ERROR, TAG, e.toString(), e);
            }

            LogHelper.d("55555 55555:"+jsonSend.toString());
            result=
            P2PNewDev.getInstance().sendCommand(deviceDID,
                    eZWP2P_CMD.DOWNLOAD_START,
                    jsonSend.toString().getBytes(), jsonSend.toString().length());

        return result;
    }


    public int playbackStart(String deviceDID, String filesInfo,
                             String posBegin, String posEnd, String datetime, int speedq) {
        JSONObject jsonSend = new JSONObject();
        if (Utils.isIpcDevice(deviceDID)) {
            try {
                // The IPC branch plays all record types on channel "0" over the whole day; speedq
                // reaches the device only as the first extra argument.
                jsonSend.accumulate("channel", "0");
                jsonSend.accumulate("record_type", "all");
                jsonSend.accumulate("start_time", datetime + " 00:00:00");
                jsonSend.accumulate("end_time", datetime + " 23:59:59");
            } catch (Exception e) {
                Utils.showLog(Log.ERROR, TAG, e.toString(), e);
            }
            return P2PNewDev.getInstance().sendCommand(deviceDID,
                    eZWP2P_CMD.PLAYBACK_START,
                    jsonSend.toString().getBytes(), jsonSend.toString().length(),
                    String.valueOf(speedq), String.valueOf(5));
        } else {
            try {
                JSONArray jChannels = new JSONArray();
                // In the NVR branch speedq becomes the channel placed in the array, and playback
                // starts at midnight with ctrl 0.
                jChannels.put(speedq);

                jsonSend.accumulate("channel", jChannels);
                jsonSend.accumulate("ctrl", 0);
                jsonSend.accumulate("dateTime", datetime + " 00:00:00");
                jsonSend.accumulate("recordType", 0);
                jsonSend.accumulate("streamType", 0);
            } catch (Exception e) {
                Utils.showLog(Log.ERROR, TAG, e.toString(), e);
            }

            // Both branches pass speedq and the fixed "5" as extra sendCommand arguments.
            return P2PNewDev.getInstance().sendCommand(deviceDID,
                    eZWP2P_CMD.PLAYBACK_START_N,
                    jsonSend.toString().getBytes(), jsonSend.toString().length(),
                    String.valueOf(speedq), String.valueOf(5));
        }
    }

    /**
     * NVR 从指定时刻开始回放
     *
     * @param deviceDID 设备ID
     * @param datetime 日期
     * @param speedq 通道号
     * @param times 当天的时刻
     */
    public int playbackStartNvr(String deviceDID, String filesInfo,
                             String posBegin, String posEnd, String datetime, int speedq, String times) {
        JSONObject jsonSend = new JSONObject();
        int result=0;
        // IPC IDs send nothing and get 0 back, so 0 does not prove that a command went out.
        if (!Utils.isIpcDevice(deviceDID)) {
            try {
                JSONArray jChannels = new JSONArray();
                jChannels.put(speedq);

                jsonSend.accumulate("channel", jChannels);
                jsonSend.accumulate("ctrl", 0);
                // The start moment is the date and time joined by one space, so "08:30:00" on date
                // D gives "D 08:30:00".
                jsonSend.accumulate("dateTime", datetime + " " +times);
                jsonSend.accumulate("recordType", 0);
                jsonSend.accumulate("streamType", 0);
            } catch (Exception e) {
                Utils.showLog(Log.ERROR, TAG, e.toString(), e);
            }

            result = P2PNewDev.getInstance().sendCommand(deviceDID,
                    eZWP2P_CMD.PLAYBACK_START_N,
                    jsonSend.toString().getBytes(), jsonSend.toString().length(),
                    String.valueOf(speedq), String.valueOf(5));
        }
        return result;
    }

    public int playbackSpeed(String deviceDID, String speedType) {
        JSONObject jsonSend = new JSONObject();
        try {
            // The speed string is passed through unchanged; its values are defined by the device.
            jsonSend.accumulate("speed", speedType);
        } catch (Exception e) {
            Utils.showLog(Log.ERROR, TAG, e.toString(), e);
        }
        return P2PNewDev.getInstance().sendCommand(deviceDID,
                eZWP2P_CMD.PLAYBACK_SPEED,
                jsonSend.toString().getBytes(), jsonSend.toString().length());
    }

    public int playbackManageChannel(String deviceDID,
                                     String channel_no, String action) {
        JSONObject jsonSend = new JSONObject();
        try {
            // Both values are strings and are sent unchanged.
            jsonSend.accumulate("channel", channel_no);
            jsonSend.accumulate("action", action);
        } catch (Exception e) {
            Utils.showLog(Log.ERROR, TAG, e.toString(), e);
        }
        return P2PNewDev.getInstance().sendCommand(deviceDID,
                eZWP2P_CMD.PLAYBACK_MANAGE_CHANNEL,
                jsonSend.toString().getBytes(), jsonSend.toString().length());
    }

    public int playbackPause(String deviceDID, String status) {
        JSONObject jsonSend = new JSONObject();
        try {
            // The pause status goes out both in the JSON and as an extra sendCommand argument.
            jsonSend.accumulate("pause", status);
        } catch (Exception e) {
            Utils.showLog(Log.ERROR, TAG, e.toString(), e);
        }
        return P2PNewDev.getInstance().sendCommand(deviceDID,
                eZWP2P_CMD.PLAYBACK_PAUSE,
                jsonSend.toString().getBytes(), jsonSend.toString().length(), status);
    }

    public int playbackSeek(String deviceDID, String time) {
        JSONObject jsonSend = new JSONObject();
        try {
            // The time string is sent unchanged; its format is up to the caller.
            jsonSend.accumulate("time", time);
        } catch (Exception e) {
            Utils.showLog(Log.ERROR, TAG, e.toString(), e);
        }
        LogHelper.d("55555 55555:"+jsonSend.toString());
        return P2PNewDev.getInstance().sendCommand(deviceDID,
                eZWP2P_CMD.PLAYBACK_SEEK,
                jsonSend.toString().getBytes(), jsonSend.toString().length());
    }

    public int playbackClose(String DeviceID, int channel) {
        JSONObject jsonSend = new JSONObject();
        // Empty body, with the channel number as a string extra argument.
        return P2PNewDev.getInstance().sendCommand(DeviceID,
                eZWP2P_CMD.PLAYBACK_CLOSE,
                jsonSend.toString().getBytes(), jsonSend.toString().length(), String.valueOf(channel));
    }

    public int playbackClose_N(String DeviceID, int channel) {
        JSONObject jsonSend = new JSONObject();
        try {
            //{"channel":[5],"ctrl":1,"dateTime":"","recordType":0,"streamType":0}
            JSONArray jChannels = new JSONArray();
            jChannels.put(channel);

            jsonSend.accumulate("channel", jChannels);
            // ctrl 1 closes the NVR playback that playbackStart opened with ctrl 0; here it goes
            // under JSON_CMD_PLAYBACK, with an empty dateTime.
            jsonSend.accumulate("ctrl", 1);
            jsonSend.accumulate("dateTime", "");
            jsonSend.accumulate("recordType", 0);
            jsonSend.accumulate("streamType", 0);
        } catch (Exception e) {
            Utils.showLog(Log.ERROR, TAG, e.toString(), e);
        }
        LogHelper.d("playbackClose_N:"+jsonSend.toString());
        return P2PNewDev.getInstance().sendCommand(DeviceID,
                eZWP2P_CMD.JSON_CMD_PLAYBACK,
                jsonSend.toString().getBytes(), jsonSend.toString().length(), String.valueOf(channel));
    }

    public void playAudioClose(boolean isClose) {
        // Changes only local playback state in P2PNewDev; no command is sent to any device.
        P2PNewDev.getInstance().setPlayControl(isClose);
    }

    /**
     * 抓图
     *
     * @param deviceDID 设备ID
     * @param chn 通道
     * @param quality 图片质量
     */
    public int snapshot(String deviceDID, String chn, String quality) {
        JSONObject jsonSend = new JSONObject();
        try {
            // The reply is binary and is delivered through the SNAPSHOT case of receiveCmd as a
            // byte array.
            jsonSend.accumulate("channel", chn);
            jsonSend.accumulate("quality", quality);
        } catch (Exception e) {
            Utils.showLog(Log.ERROR, TAG, e.toString(), e);
        }
        return P2PNewDev.getInstance().sendCommand(deviceDID,
                eZWP2P_CMD.SNAPSHOT,
                jsonSend.toString().getBytes(), jsonSend.toString().length());
    }

    /**
     * 返回监听到的设备状态
     *
     * @param deviceDID 设备ID
     */
    public int p2pCheckStatus(String deviceDID) {
        // Synchronous: returns whatever P2PNewDev.checkStatus reports, on the caller's thread.
        return P2PNewDev.getInstance().checkStatus(deviceDID);
    }

    /**
     * 校验设备状态
     *
     * @param deviceDID 设备ID
     */
    public synchronized void checkDevStatus(String deviceDID) {
        try {
            // Runs on the caller's thread while holding this instance's lock. It uses
            // checkDevStatus, not checkStatus, and reports through vRetGetDeviceStatus; a null
            // listener means the status is computed and thrown away.
            int status = P2PNewDev.getInstance().checkDevStatus(deviceDID);
            final ISettingListener settingListener = mSettingListener;
            if (settingListener != null) {
                settingListener.vRetGetDeviceStatus(deviceDID, status);
            }
        } catch (Exception e) {
            Utils.showLog(Log.ERROR, "checkStatus", e.toString(), e);
        }
    }

    /**
     * 检查设备当前状态
     * @param deviceDID 设备ID
     */
    public synchronized void checkNowStatus(final String deviceDID) {
        // The lock is held only while the thread starts, so several checks can run at once. The
        // status comes from checkStatus and is delivered through getDeviceStatus on that
        // background thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    int status = P2PNewDev.getInstance().checkStatus(deviceDID);
                    if (mSettingListener != null) {
                        mSettingListener.getDeviceStatus(deviceDID, status);
                    }
                } catch (Exception e) {
                    Utils.showLog(Log.ERROR, "checkStatus", e.toString(), e);
                }
            }
        }).start();

    }

    /**
     * 检查设备状态（连接设备，检查设备状态）
     * @param deviceDID 设备ID
     */
    public synchronized void checkStatus(final String deviceDID) {
        LogHelper.d("checkStatus");
        // The background thread connects first and then reads the status. Any nonzero status
        // resets the connection, and the status is still reported through vRetGetDeviceStatus.
        // connectDevice already resets on a negative connect result, so one failed attempt can
        // lead to two resets.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    connectDevice(deviceDID);
                    int status = p2pCheckStatus(deviceDID);
                    LogHelper.d("+++status:" + status + "   did:"
                            + deviceDID);
                    if (status != 0) {
                        reconnectDev(deviceDID);
                    }
                    if (mSettingListener != null) {
                        mSettingListener.vRetGetDeviceStatus(deviceDID, status);
                    }
                } catch (Exception e) {
                    LogHelper.d("----- e:" + e.getMessage());
                    Utils.showLog(Log.ERROR, "checkStatus", e.toString(), e);
                }
            }
        }).start();
    }

    /**
     * 获取录像配置数据
     *
     * @param deviceDID 设备ID
     * @param channel 通道
     */
    public int getRecordSchedule(String deviceDID, String channel) {

        JSONObject jsonSend = new JSONObject();
        try {
            // The channel string is the only field; the reply arrives through
            // retGetRecordSchedule.
            jsonSend.accumulate("channel", channel);
        } catch (Exception e) {
            Utils.showLog(Log.ERROR, TAG, e.toString(), e);
        }

        return P2PNewDev.getInstance().sendCommand(deviceDID,
                eZWP2P_CMD.GET_RECORD_SCHEDULE,
                jsonSend.toString().getBytes(), jsonSend.toString().length());
    }

    public int setRecordSchedule(String deviceDID,
                                 String channel,
                                 String streamtype,
                                 String recordSchedule,
                                 String... switches) {

        JSONObject jsonSend = new JSONObject();
        try {
            // {"channel":0,"streamtype":0,"schedule":[{"start_time":"00:00","end_time":"12:00","type":"ALM"},
            // {"start_time":"12:00","end_time":"24:00","type":"ALM"}]}
            jsonSend.accumulate("channel", channel);
            jsonSend.accumulate("streamtype", streamtype);

            // When switches are given, the first two values become switch and streamformat.
            if (switches != null && switches.length > 0) {
                jsonSend.accumulate("switch", switches[0]);
                jsonSend.accumulate("streamformat", switches[1]);
            }

            JSONArray jschedule = new JSONArray();
            // recordSchedule must be JSON array text; null or empty sends an empty array.
            // Unparsable text throws, the catch logs it, and the request goes out without a
            // schedule field but with the fields already added.
            if (!(recordSchedule == null || "".equals(recordSchedule))) {
                jschedule = new JSONArray(recordSchedule);
            }

            jsonSend.put("schedule", jschedule);

        } catch (Exception e) {
            Utils.showLog(Log.ERROR, TAG, e.toString(), e);
        }

        return P2PNewDev.getInstance().sendCommand(deviceDID,
                eZWP2P_CMD.SET_RECORD_SCHEDULE,
                jsonSend.toString().getBytes(), jsonSend.toString().length());
    }

    public int getIRcutSetting(String deviceDID, String channel) {
        JSONObject jsonSend = new JSONObject();
        try {
            // Channel-only request under GET_IRCUT_SETTING.
            jsonSend.accumulate("channel", channel);
        } catch (Exception e) {
            Utils.showLog(Log.ERROR, TAG, e.toString(), e);
        }

        return P2PNewDev.getInstance().sendCommand(deviceDID,
                eZWP2P_CMD.GET_IRCUT_SETTING,
                jsonSend.toString().getBytes(), jsonSend.toString().length());
    }

    public int setIRcutSetting(String deviceDID, String channel,
                               String mode, String startTime, String stopTime) {
        JSONObject jsonSend = new JSONObject();
        try {
            // The times are expected as "HH:MM", so "18:30" gives start_hour "18" and start_min
            // "30", with seconds fixed at "0". A value like "07" without a colon fails at
            // start[1], so only channel, mode and start_hour are sent.
            String[] start = startTime.split(":");
            String[] stop = stopTime.split(":");

            jsonSend.accumulate("channel", channel);
            jsonSend.accumulate("mode", mode);
            jsonSend.accumulate("start_hour", start[0]);
            jsonSend.accumulate("start_min", start[1]);
            jsonSend.accumulate("start_sec", "0");
            jsonSend.accumulate("stop_hour", stop[0]);
            jsonSend.accumulate("stop_min", stop[1]);
            jsonSend.accumulate("stop_sec", "0");
        } catch (Exception e) {
            Utils.showLog(Log.ERROR, TAG, e.toString(), e);
        }

        return P2PNewDev.getInstance().sendCommand(deviceDID,
                eZWP2P_CMD.SET_IRCUT_SETTING,
                jsonSend.toString().getBytes(), jsonSend.toString().length());
    }

    /**
     * 获取SD卡信息
     *
     * @param deviceDID 设备ID
     */
    public int getSDcardInfo(final String deviceDID) {
        JSONObject jsonSend = new JSONObject();
        // Empty-body requests like this one have a matching reply case in receiveCmd.
        return P2PNewDev.getInstance().sendCommand(deviceDID,
                eZWP2P_CMD.GET_SDCARD_INFO,
                jsonSend.toString().getBytes(), jsonSend.toString().length());
    }

    /**
     * 格式化SD卡
     *
     * @param deviceDID 设备ID
     */
    public int formatSDcard(final String deviceDID) {
        JSONObject jsonSend = new JSONObject();
        // Empty body; formatting progress is read separately through getSDcardFormattingProcess.
        return P2PNewDev.getInstance().sendCommand(deviceDID,
                eZWP2P_CMD.FORMAT_SDCARD,
                jsonSend.toString().getBytes(), jsonSend.toString().length());
    }

    /**
     * 获取SD卡格式化进度
     *
     * @param deviceDID 设备ID
     */
    public int getSDcardFormattingProcess(final String deviceDID) {
        JSONObject jsonSend = new JSONObject();
        // Polling request; each reply is delivered through retGetSDcardFormattingProcess.
        return P2PNewDev.getInstance().sendCommand(deviceDID,
                eZWP2P_CMD.GET_SDCARD_FORMATTING_PROCESS,
                jsonSend.toString().getBytes(), jsonSend.toString().length());
    }

    /**
     * 获取设备升级描述相关信息
     *
     * @param deviceDID 设备ID
     */
    public int getFirmwareDescList(final String deviceDID) {
        JSONObject jsonSend = new JSONObject();
        // Empty body; the list comes back through retGetFirmwareDescList.
        return P2PNewDev.getInstance().sendCommand(deviceDID,
                eZWP2P_CMD.GET_FIRMWARE_DESC_LIST,
                jsonSend.toString().getBytes(), jsonSend.toString().length());
    }

    /**
     * 开始设备固件升级
     *
     * @param deviceDID 设备ID
     * @param digest 固件包md5
     */
    public int startUpgrade(final String deviceDID, String digest) {
        JSONObject jsonSend = new JSONObject();
        try {
            // The digest string is sent as package_md5; a failing accumulate is silently ignored
            // and an empty body goes out.
            jsonSend.accumulate("package_md5", digest);
        } catch (Exception e) {
        }
        return P2PNewDev.getInstance().sendCommand(deviceDID,
                eZWP2P_CMD.START_UPGRADE,
                jsonSend.toString().getBytes(), jsonSend.toString().length());
    }

    /**
     * 停止设备固件升级
     *
     * @param deviceDID 设备ID
     */
    public int stopUpgrade(final String deviceDID) {
        JSONObject jsonSend = new JSONObject();
        // Empty-body stop request; the answer arrives through stopUpgrade on the listener.
        return P2PNewDev.getInstance().sendCommand(deviceDID,
                eZWP2P_CMD.STOP_UPGRADE,
                jsonSend.toString().getBytes(), jsonSend.toString().length());
    }

    /**
     * 执行升级后，获取设备升级进度
     *
     * @param deviceDID 设备ID
     */
    public int getUpgradeStatus(final String deviceDID) {
        JSONObject jsonSend = new JSONObject();
        // Poll this after startUpgrade; each reply goes to the listener's getUpgradeStatus.
        return P2PNewDev.getInstance().sendCommand(deviceDID,
                eZWP2P_CMD.GET_UPGRADE_STATUS,
                jsonSend.toString().getBytes(), jsonSend.toString().length());
    }

    /**
     * 恢复出厂设置
     *
     * @param deviceDID 设备ID
     */
    public int resumeFactory(final String deviceDID) {
        JSONObject jsonSend = new JSONObject();
        // Empty body under RESUME_FACTORY; compare setFactorySettings, which uses
        // JSON_CMD_LOADDEFAULT with explicit flags.
        return P2PNewDev.getInstance().sendCommand(deviceDID,
                eZWP2P_CMD.RESUME_FACTORY,
                jsonSend.toString().getBytes(), jsonSend.toString().length());

    }

    /**
     * 发送说话请求
     *
     * @param deviceDID 设备ID
     */
    public int startTalk(final String deviceDID) {
        JSONObject jsonSend = new JSONObject();
        // Empty-body talk request; it does not change the local audio-sending flag that speak and
        // speakNvr set.
        return P2PNewDev.getInstance().sendCommand(deviceDID,
                eZWP2P_CMD.START_TALK,
                jsonSend.toString().getBytes(), jsonSend.toString().length());
    }

    /**
     * 发送说话请求,说话，发送语音数据
     *
     * @param deviceDID 设备ID
     * @param mode      "start"开始说话
     *                  "stop"结束说话
     */
    public int speak(final String deviceDID, String mode) {
        JSONObject jsonSend = new JSONObject();
        try {
            jsonSend.accumulate("action", mode);
        } catch (Exception e) {
        }

        // The local audio-sending flag changes only for exactly "start" or "stop", and before the
        // command is sent, so it changes even if the send fails. Any other mode is sent but leaves
        // the flag as it was.
        if ("start".equals(mode)) {
            P2PNewDev.getInstance().setSendAudio(true);
        } else if ("stop".equals(mode)) {
            P2PNewDev.getInstance().setSendAudio(false);
        }

        return P2PNewDev.getInstance().sendCommand(deviceDID,
                eZWP2P_CMD.SPEAK,
                jsonSend.toString().getBytes(), jsonSend.toString().length());
    }

    /**
     * NVR 对讲开关
     *
     * @param deviceDID 设备ID
     * @param mode      true 开始，false 结束
     */
    public int speakNvr(final String deviceDID, boolean mode) {
        // The local flag is set before the request is built; true sends ctrl 0 (start), false
        // sends ctrl 1 (stop), with audioMode always 0.
        P2PNewDev.getInstance().setSendAudio(mode);

        JSONObject jsonSend = new JSONObject();
		/*
		{"audioMode":0,"ctrl":0}
		*/
        try {
            jsonSend.accumulate("audioMode", 0);
            if (mode) {
                jsonSend.accumulate("ctrl", 0);
            } else {
                jsonSend.accumulate("ctrl", 1);
            }
        } catch (Exception e) {
        }

        return P2PNewDev.getInstance().sendCommand(deviceDID,
                eZWP2P_CMD.JSON_CMD_TALKBACK,
                jsonSend.toString().getBytes(), jsonSend.toString().length());
    }

    /**
     * 发送说话请求,双向通话关闭
     *
     * @param deviceDID 设备ID
     */
    public int stopTalk(final String deviceDID) {
        JSONObject jsonSend = new JSONObject();
        // Sends only STOP_TALK; the local audio-sending flag is left unchanged.
        return P2PNewDev.getInstance().sendCommand(deviceDID,
                eZWP2P_CMD.STOP_TALK,
                jsonSend.toString().getBytes(), jsonSend.toString().length());
    }

    /**
     * 获取摄像头镜像模式
     *
     * @param deviceDID 设备ID
     * @param channel 监控通道
     */
    public int getMirrorMode(final String deviceDID, String channel) {
        JSONObject jsonSend = new JSONObject();
        try {
            // An empty catch here means a failed accumulate goes unnoticed and the body is sent
            // without channel.
            jsonSend.accumulate("channel", channel);
        } catch (Exception e) {
        }

        return P2PNewDev.getInstance().sendCommand(deviceDID,
                eZWP2P_CMD.GET_MIRROR_MODE,
                jsonSend.toString().getBytes(), jsonSend.toString().length());

    }

    /**
     * 设置摄像头镜像模式
     *
     * @param deviceDID 设备ID
     * @param channel 监控通道
     * @param mode 镜像模式
     */
    public int setMirrorMode(final String deviceDID, String channel, String mode) {
        JSONObject jsonSend = new JSONObject();
        try {
            // Channel and mode are sent as strings; the result comes back through setMirrorMode on
            // the listener.
            jsonSend.accumulate("channel", channel);
            jsonSend.accumulate("mode", mode);
        } catch (Exception e) {
        }

        return P2PNewDev.getInstance().sendCommand(deviceDID,
                eZWP2P_CMD.SET_MIRROR_MODE,
                jsonSend.toString().getBytes(), jsonSend.toString().length());
    }

    /**
     * 获取FTP信息
     *
     * @param deviceDID 设备ID
     */
    public int getFtpSetting(final String deviceDID) {
        JSONObject jsonSend = new JSONObject();

            // Empty body; no IPC or NVR distinction is made for FTP.
            return P2PNewDev.getInstance().sendCommand(deviceDID,
                    eZWP2P_CMD.GET_FTP,
                    jsonSend.toString().getBytes(), jsonSend.toString().length());
    }

    /**
     * 设置FTP信息
     *
     * @param deviceDID 设备ID
     * @param settingInfo FTP配置json
     */
    public int setFtpSetting(final String deviceDID, String settingInfo) {

            // settingInfo is forwarded verbatim, and a null value throws before sending.
            return P2PNewDev.getInstance().sendCommand(deviceDID,
                    eZWP2P_CMD.SET_FTP,
                    settingInfo.getBytes(), settingInfo.length());
    }

    /**
     * 获取邮箱信息
     *
     * @param deviceDID 设备ID
     */
    public int getEmailSetting(final String deviceDID) {
        JSONObject jsonSend = new JSONObject();

        // The getter chooses GET_EMAIL_SETTING or GET_EMAIL_SETTING_N by device type, while
        // setEmailSetting always uses the plain code.
        if (Utils.isIpcDevice(deviceDID)) {
            return P2PNewDev.getInstance().sendCommand(deviceDID,
                    eZWP2P_CMD.GET_EMAIL_SETTING,
                    jsonSend.toString().getBytes(), jsonSend.toString().length());
        } else {
            return P2PNewDev.getInstance().sendCommand(deviceDID,
                    eZWP2P_CMD.GET_EMAIL_SETTING_N,
                    jsonSend.toString().getBytes(), jsonSend.toString().length());
        }
    }

    /**
     * 设置邮箱信息
     *
     * @param deviceDID 设备ID
     * @param settingInfo 邮箱配置json
     */
    public int setEmailSetting(final String deviceDID, String settingInfo) {
        // Caller-built JSON is sent unchanged under SET_EMAIL_SETTING for every device type.
        return P2PNewDev.getInstance().sendCommand(deviceDID,
                eZWP2P_CMD.SET_EMAIL_SETTING,
                settingInfo.getBytes(), settingInfo.length());
    }

    /**
     * 进入热点模式
     *
     * @param deviceDID 设备ID
     */
    public int enterAPMode(final String deviceDID) {
        JSONObject jsonSend = new JSONObject();

        // Empty body under ENTER_AP_MODE; the reply goes to the listener's enterAPMode.
        return P2PNewDev.getInstance().sendCommand(deviceDID,
                eZWP2P_CMD.ENTER_AP_MODE,
                jsonSend.toString().getBytes(), jsonSend.toString().length());
    }

    /**
     * 获取网卡配置
     *
     * @param deviceDID 设备ID
     */
    public int getNetcfg(final String deviceDID) {
        JSONObject jsonSend = new JSONObject();

        // Empty-body request; the configuration comes back through the listener's getNetcfg.
        return P2PNewDev.getInstance().sendCommand(deviceDID,
                eZWP2P_CMD.GET_NETCFG,
                jsonSend.toString().getBytes(), jsonSend.toString().length());

    }

    /**
     * 设置网卡信息
     *
     * @param deviceDID 设备ID
     * @param netcard 需要配置的网卡参数
     */
    public int setNetcfg(final String deviceDID, String netcard) {
        JSONObject jsonSend = new JSONObject();
        try {
            // put stores netcard as a JSON string value, so JSON text passed in is escaped inside
            // a string and not nested: {"a":1} becomes "netcard":"{\"a\":1}".
            jsonSend.put("netcard", netcard);
        } catch (Exception e) {
        }
        return P2PNewDev.getInstance().sendCommand(deviceDID,
                eZWP2P_CMD.SET_NETCFG,
                jsonSend.toString().getBytes(), jsonSend.toString().length());
    }

    /**
     * 上传移动侦测截图消息
     *
     * @param deviceDID 设备ID
     */
    public int message(final String deviceDID, String channel, String type,
                       String state, String time) {
        JSONObject jsonSend = new JSONObject();
        try {
            // All four message fields are passed as strings under MESSAGE.
            jsonSend.accumulate("channel", channel);
            jsonSend.accumulate("type", type);
            jsonSend.accumulate("state", state);
            jsonSend.accumulate("time", time);
        } catch (Exception e) {
        }

        return P2PNewDev.getInstance().sendCommand(deviceDID,
                eZWP2P_CMD.MESSAGE,
                jsonSend.toString().getBytes(), jsonSend.toString().length());

    }

    /**
     * 根据MAC地址，获取WIFI信息
     *
     * @param deviceDID 设备ID
     * @param mac 设备的MAC地址
     */
    public int getWifiInfo(final String deviceDID, String mac) {
        JSONObject jsonSend = new JSONObject();
        try {
            // Uses the bare code 700, which receiveCmd maps to getWifiInfo.
            jsonSend.accumulate("mac", mac);
        } catch (Exception e) {
        }

        return P2PNewDev.getInstance().sendCommand(deviceDID,
                700,
                jsonSend.toString().getBytes(), jsonSend.toString().length());

    }

    /**
     * 根据MAC地址，设置WIFI信息
     *
     * @param deviceDID 设备ID
     * @param mac 设备的MAC地址
     * @param ssid WIFI的SSID
     * @param random 随机串
     * @param pass WIFI密码
     */
    public int setWifiInfo(final String deviceDID, String mac, String ssid,
                           String random, String pass) {
        JSONObject jsonSend = new JSONObject();
        try {
            // The four fields go out under bare code 701, which receiveCmd maps to setWifiInfo.
            jsonSend.accumulate("mac", mac);
            jsonSend.accumulate("ssid", ssid);
            jsonSend.accumulate("random", random);
            jsonSend.accumulate("password", pass);
        } catch (Exception e) {
        }

        return P2PNewDev.getInstance().sendCommand(deviceDID,
                701,
                jsonSend.toString().getBytes(), jsonSend.toString().length());

    }

    /**
     * 获取WIFI列表
     *
     * @param deviceDID 设备ID
     */
    public int getAPList(final String deviceDID) {
        JSONObject jsonSend = new JSONObject();
        // Empty body; the access point list arrives through the listener's getAPList.
        return P2PNewDev.getInstance().sendCommand(deviceDID,
                eZWP2P_CMD.GET_AP_LIST,
                jsonSend.toString().getBytes(), jsonSend.toString().length());
    }

    /**
     * 设备远程重启
     *
     * @param deviceDID 设备ID
     */
    public int remoteReboot(final String deviceDID) {
        JSONObject jsonSend = new JSONObject();
        // Empty-body reboot request under REMOTE_REBOOT.
        return P2PNewDev.getInstance().sendCommand(deviceDID,
                eZWP2P_CMD.REMOTE_REBOOT,
                jsonSend.toString().getBytes(), jsonSend.toString().length());
    }

    /**
     * 获取网卡信息
     *
     * @param deviceDID 设备ID
     */
    public int getNetcardInfo(final String deviceDID) {
        JSONObject jsonSend = new JSONObject();
        // Empty body under GET_NETCARD_INFO; compare getNetcfg, which uses a different code and
        // callback.
        return P2PNewDev.getInstance().sendCommand(deviceDID,
                eZWP2P_CMD.GET_NETCARD_INFO,
                jsonSend.toString().getBytes(), jsonSend.toString().length());
    }

    /**
     * 获取移动侦测配置参数
     *
     * @param deviceDID 设备ID
     * @param channel 通道
     */
    public int getMotion(final String deviceDID, String channel) {
        JSONObject jsonSend = new JSONObject();
        try {
            // Channel-only request; the reply goes through the listener's getMotion.
            jsonSend.accumulate("channel", channel);
        } catch (Exception e) {
        }

        return P2PNewDev.getInstance().sendCommand(deviceDID,
                eZWP2P_CMD.GET_MOTION,
                jsonSend.toString().getBytes(), jsonSend.toString().length());
    }

    /**
     * 设置移动侦测配置参数
     *
     * @param deviceDID 设备ID
     * @param settingInfo 移动侦测配置json
     */
    public int setMotion(final String deviceDID, String settingInfo) {
        // Caller-built motion JSON is sent unchanged, with no terminator.
        return P2PNewDev.getInstance().sendCommand(deviceDID,
                eZWP2P_CMD.SET_MOTION,
                settingInfo.getBytes(), settingInfo.length());
    }

    /**
     * 查询夏令时数据
     *
     * @param deviceDID 设备ID
     */
    public int getDST(String deviceDID) {
        JSONObject jsonSend = new JSONObject();
        // Empty-body query under GET_DST.
        return P2PNewDev.getInstance().sendCommand(deviceDID, eZWP2P_CMD.GET_DST,
                jsonSend.toString().getBytes(), jsonSend.toString().length());
    }

    /**
     * 设置夏令时数据
     *
     * @param deviceDID 设备ID
     */
    public int setDST(String deviceDID, String begin_month, String begin_week,
                      String begin_week_day, String begin_hour,
                      String begin_minute, String begin_second,
                      String end_month, String end_week,
                      String end_week_day, String end_hour,
                      String end_minute, String end_second,
                      String adjust_minutes) {
        JSONObject jsonSend = new JSONObject();
        try {
            // All thirteen daylight-saving fields (six for the start, six for the end and the
            // adjustment) are sent as strings unchanged.
            jsonSend.accumulate("begin_month", begin_month);
            jsonSend.accumulate("begin_week", begin_week);
            jsonSend.accumulate("begin_week_day", begin_week_day);
            jsonSend.accumulate("begin_hour", begin_hour);
            jsonSend.accumulate("begin_minute", begin_minute);
            jsonSend.accumulate("begin_second", begin_second);

            jsonSend.accumulate("end_month", end_month);
            jsonSend.accumulate("end_week", end_week);
            jsonSend.accumulate("end_week_day", end_week_day);
            jsonSend.accumulate("end_hour", end_hour);
            jsonSend.accumulate("end_minute", end_minute);
            jsonSend.accumulate("end_second", end_second);

            jsonSend.accumulate("adjust_minutes", adjust_minutes);

        } catch (Exception e) {
        }

        return P2PNewDev.getInstance().sendCommand(deviceDID, eZWP2P_CMD.SET_DST,
                jsonSend.toString().getBytes(), jsonSend.toString().length());
    }


    /**
     * 查询OSD 数据
     *
     * @param deviceDID 设备ID
     * @param channel 通道
     */
    public int getOSD(String deviceDID, String channel) {
        JSONObject jsonSend = new JSONObject();
        try {
            // Channel-only query under GET_OSD.
            jsonSend.accumulate("channel", channel);
        } catch (Exception e) {
        }
        return P2PNewDev.getInstance().sendCommand(deviceDID, eZWP2P_CMD.GET_OSD,
                jsonSend.toString().getBytes(), jsonSend.toString().length());
    }

    /**
     * 设置OSD 数据
     * osd_name_show：是否显示名字
     * osd_name_text：OSD 名字内容
     * osd_name_x、osd_name_y：OSD 名字的坐标
     * osd_time_show：是否显示时间
     * osd_time_x、osd_time_y：时间的坐标
     *
     * @param deviceDID 设备ID
     * @param channel 通道
     */
    public int setOSD(String deviceDID, String channel, String osd_name_show, String osd_name_text,
                      String osd_name_x, String osd_name_y, String osd_time_show, String osd_time_x, String osd_time_y) {
        JSONObject jsonSend = new JSONObject();
        try {
            // Sends the channel plus eight OSD fields, all as strings; failed accumulates are
            // silently skipped.
            jsonSend.accumulate("channel", channel);
            jsonSend.accumulate("osd_name_show", osd_name_show);
            jsonSend.accumulate("osd_name_text", osd_name_text);
            jsonSend.accumulate("osd_name_x", osd_name_x);

            jsonSend.accumulate("osd_name_y", osd_name_y);
            jsonSend.accumulate("osd_time_show", osd_time_show);
            jsonSend.accumulate("osd_time_x", osd_time_x);
            jsonSend.accumulate("osd_time_y", osd_time_y);

        } catch (Exception e) {
        }
        return P2PNewDev.getInstance().sendCommand(deviceDID, eZWP2P_CMD.SET_OSD,
                jsonSend.toString().getBytes(), jsonSend.toString().length());
    }


    /**
     * 查询主次码流数据
     *
     * @param deviceDID 设备ID
     * @param channel 指定通道
     * @param which_stream 指定查询的码流
     */
    public int getCodecCfg(String deviceDID, String channel, String which_stream) {
        JSONObject jsonSend = new JSONObject();
        try {
            // Channel and stream selector are both sent as strings.
            jsonSend.accumulate("channel", channel);
            jsonSend.accumulate("which_stream", which_stream);
        } catch (Exception e) {
        }
        return P2PNewDev.getInstance().sendCommand(deviceDID, eZWP2P_CMD.GET_CODEC_CFG,
                jsonSend.toString().getBytes(), jsonSend.toString().length());

    }

    /**
     * 设置主次码流数据
     *
     * @param deviceDID 设备ID
     * @param channel 指定通道
     * @param which_stream 指定设置的码流
     */
    public int setCodecCfg(String deviceDID, String channel, String which_stream,
                           String codec, String only_video,String resolution,
                           String fps, String bitrate_type, String picture_quality_when_vbr, String bitrate_when_cbr ) {

        JSONObject jsonSend = new JSONObject();

        try {
            jsonSend.accumulate("channel", channel);
            jsonSend.accumulate("which_stream", which_stream);

            // The seven video settings are nested under a "video" object, beside channel and
            // which_stream at the top level.
            JSONObject video = new JSONObject();
            video.accumulate("codec", codec);
            video.accumulate("only_video", only_video);
            video.accumulate("resolution", resolution);
            video.accumulate("fps", fps);

            video.accumulate("bitrate_type", bitrate_type);
            video.accumulate("picture_quality_when_vbr", picture_quality_when_vbr);
            video.accumulate("bitrate_when_cbr", bitrate_when_cbr);

            jsonSend.put("video", video);

        } catch (Exception e) {
        }
        return P2PNewDev.getInstance().sendCommand(deviceDID, eZWP2P_CMD.SET_CODEC_CFG,
                jsonSend.toString().getBytes(), jsonSend.toString().length());

    }

    /**
     * 获取升级提醒开关
     *
     * @param deviceDID 设备ID
     */
    public int getVencPrompt(String deviceDID) {
        JSONObject jsonSend = new JSONObject();
        // Empty-body query; the send result is returned directly.
        int ret = P2PNewDev.getInstance().sendCommand(deviceDID, eZWP2P_CMD.GET_VENC_PROMPT,
                jsonSend.toString().getBytes(), jsonSend.toString().length());
        return ret;
    }


    /**
     * 打开或者关闭升级提醒开关
     *
     * @param deviceDID 设备ID
     * @param in_bIsOpen 代表打开或者关闭（0 关闭，1 打开）
     */
    public int setVencPrompt(String deviceDID, String in_bIsOpen) {
        JSONObject jsonSend = new JSONObject();
        try {
            // The switch value is sent as the given string, which the method's own doc gives as
            // "0" or "1".
            jsonSend.accumulate("switch", in_bIsOpen);
        } catch (Exception e) {
        }
        int ret = P2PNewDev.getInstance().sendCommand(deviceDID, eZWP2P_CMD.SET_VENC_PROMPT,
                jsonSend.toString().getBytes(), jsonSend.toString().length());
        return ret;
    }

    /**
     * 获取设备固件版本信息
     *
     * @param deviceDID 设备ID
     */
    public int getDeviceVersion(String deviceDID) {
        JSONObject jsonSend = new JSONObject();
        // Empty body; the version arrives through the listener's getDeviceVersion.
        int ret = P2PNewDev.getInstance().sendCommand(deviceDID, eZWP2P_CMD.GET_DEVICE_VERSION,
                jsonSend.toString().getBytes(), jsonSend.toString().length());
        return ret;
    }

    /**
     * 升级设备固件版本
     *
     * @param deviceDID 设备ID
     */
    public int setDeviceUpdate(String deviceDID, String in_strRandom) {
        JSONObject jsonSend = new JSONObject();
        try {
            // The random string is the only field in the update request.
            jsonSend.accumulate("random", in_strRandom);
        } catch (Exception e) {
        }
        int ret = P2PNewDev.getInstance().sendCommand(deviceDID, eZWP2P_CMD.SET_DEVICE_UPDATE,
                jsonSend.toString().getBytes(), jsonSend.toString().length());
        return ret;
    }

    /**
     * 获取设备固件版本升级状态
     *
     * @param deviceDID 设备ID
     */
    public int getDeviceUpdateStatus(String deviceDID) {
        JSONObject jsonSend = new JSONObject();
        // Empty-body status poll under GET_DEVICE_UPDATE_STATUS.
        int ret = P2PNewDev.getInstance().sendCommand(deviceDID, eZWP2P_CMD.GET_DEVICE_UPDATE_STATUS,
                jsonSend.toString().getBytes(), jsonSend.toString().length());
        return ret;
    }

    /**
     * 获取补光灯状态
     *
     * @param deviceDID 设备ID
     */
    public int getLight(String deviceDID) {
        JSONObject jsonSend = new JSONObject();
        // Empty body; the light state comes back through the listener's getLight.
        int ret = P2PNewDev.getInstance().sendCommand(deviceDID, eZWP2P_CMD.GET_LIGHT,
                jsonSend.toString().getBytes(), jsonSend.toString().length());
        return ret;
    }

    /**
     * 设置补光灯状态
     *
     * @param deviceDID 设备ID
     *
     * @param isOpen 代表开关（0 关闭，1 打开）
     */
    public int setLight(String deviceDID, String isOpen) {
        JSONObject jsonSend = new JSONObject();
        try {
            // The switch string is sent as given under SET_LIGHT.
            jsonSend.accumulate("switch", isOpen);
        } catch (Exception e) {
        }
        int ret = P2PNewDev.getInstance().sendCommand(deviceDID, eZWP2P_CMD.SET_LIGHT,
                jsonSend.toString().getBytes(), jsonSend.toString().length());
        return ret;
    }
}
