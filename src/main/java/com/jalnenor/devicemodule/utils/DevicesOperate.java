/*
 * Singleton that turns raw device payloads into Android Bundles and publishes them on RxBus. Each
 * payload is a two-byte command number followed by JSON text. receiveCommand splits the two with
 * subByte and switches on the number. It then reads the JSON either by hand with org.json or into
 * a bean with Gson, and posts the bundle under a fixed string tag, often with the sender's DID.
 * Some commands share one tag, so subscribers must tell them apart by the bundle keys present.
 * Commands with no case are dropped silently. setCallBack stores one listener both here and in
 * DevicesManage's static field.
 */
package com.jalnenor.devicemodule.utils;

import android.os.Bundle;
import android.text.TextUtils;

import com.jalnenor.devicemodule.Bean.AlertSettingBean;
import com.jalnenor.devicemodule.Bean.EmailSettingBean;
import com.jalnenor.devicemodule.Bean.FtpSettingBean;
import com.jalnenor.devicemodule.Bean.NvrChannelInfoItem;
import com.jalnenor.devicemodule.Bean.MonthDataBean;
import com.jalnenor.devicemodule.Bean.MonthDataBean_N;
import com.jalnenor.devicemodule.Bean.NvrChannelInfoBean;
import com.jalnenor.devicemodule.Bean.NvrChannelListBean;
import com.jalnenor.devicemodule.Bean.NvrChannelNameBean;
import com.jalnenor.devicemodule.Bean.NvrCheckVersionBean;
import com.jalnenor.devicemodule.Bean.NvrDeviceInfoBean;
import com.jalnenor.devicemodule.Bean.NvrDiskManageBean;
import com.jalnenor.devicemodule.Bean.NvrEmailSettingBean;
import com.jalnenor.devicemodule.Bean.NvrPrimaryStreamParamBean;
import com.jalnenor.devicemodule.Bean.NvrRecordPlanBean;
import com.jalnenor.devicemodule.Bean.NvrSystemMaintenanceBean;
import com.jalnenor.devicemodule.Bean.NvrUpdatePercentBean;
import com.jalnenor.devicemodule.Bean.QualityBean;
import com.jalnenor.devicemodule.Bean.UserManagerConfigBean;
import com.jalnenor.devicemodule.constants.ConstantsCore;
import com.welteren.core.utils.PublicFunction;
import com.welteren.gcd10000.core.entity.RecordListVO;
import com.welteren.gcd10000.core.global.DevicesManage;
import com.welteren.gcd10000.core.utils.LogHelper;
import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 控制device的类
 */
public class DevicesOperate {
    private static final String TAG = "DevicesOperate";
    /**
     * Lazily created by getInstance and never replaced afterwards.
     */
    private static DevicesOperate manager;
    /**
     * Static, so it is shared by every caller regardless of which reference set it.
     */
    static IReceiveSettingListener mSettingListener;
    private DevicesOperate() {
    }

    /**
     * 获取单例对象
     */
    public static DevicesOperate getInstance() {
        // The null check and the construction both run under the class lock, so concurrent first
        // calls still produce exactly one instance.
        synchronized (DevicesOperate.class) {
            if (manager == null) {
                synchronized (DevicesOperate.class) {
                    manager = new DevicesOperate();
                }
            }
            return manager;
        }
    }
    public void setCallBack(IReceiveSettingListener listener){
        // Both fields get the same object; passing null clears both.
        mSettingListener = listener;
        DevicesManage.mSettingListener = listener;
    }
    /**
     * 接收来自设备发来数据的回调
     * Each device's receive thread calls this. It is synchronized because RxBus loses one of two
     * events posted under one tag at the same moment.
     * @param in_strDID 设备DID
     * @param in_pData 前两个字节为命令号，其余为json数据
     */
    public static synchronized void receiveCommand(String in_strDID, byte[] in_pData) {
        String jsonString = "";

        // At least two bytes are needed for the command number. A payload of exactly two bytes
        // continues with empty JSON text, which the org.json branches reject and the Gson branches
        // turn into a null bean.
        if (in_pData == null || in_pData.length < 2) {
            LogHelper.d("receiveCommand: payload too short, in_strDID:" + in_strDID);
            return;
        }

        byte[] by_cmd = subByte(in_pData, 0, 2);

        // The value is a signed short, so only command numbers 0 to 32767 can match; every case
        // label below lies in that range.
        short cmdInt = PublicFunction.byteToShort(by_cmd, 0);
        LogHelper.d("!!!!!!!!!!!!!!!!!!!!!!!!!:  cmdInt:"+cmdInt);


        // Everything after the two command bytes; a 10-byte payload yields 8 bytes of JSON.
        byte[] by_data = subByte(in_pData, 2, in_pData.length-2);//byte[] -> string json

         // Decoded with the platform default charset, which is UTF-8 on Android.
         jsonString = new String(by_data);

        LogHelper.d("jsonString:" + jsonString+ "  cmdInt:" + cmdInt);
        LogHelper.d("in_strDID:" + in_strDID);


        Gson gson = new Gson();

        // A fresh Bundle per call, posted at most once, so subscribers never share one bundle
        // between events.
        Bundle bundle = new Bundle();

        // Where a constant and a literal label the same branch, as with RANDOM and 28672, both
        // numbers select it. The constant cannot equal the literal, or the switch would not
        // compile.
        switch (cmdInt) {
            case ConstantsCore.eZWP2P_CMD.RANDOM:
            case 28672:
                LogHelper.d("ConstantsCore.eZWP2P_CMD.RANDOM:" + jsonString);
                String random = "";
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    // getString throws JSONException when the key is missing; the catch then only
                    // prints the trace, and no event is posted.
                    random = jsonObject.getString("random");
                    bundle.putString("random", random);

                    bundle.putString("DID",in_strDID);
                    RxBus.get().post("com.welteren.gcd10000.GET_random",bundle);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case ConstantsCore.eZWP2P_CMD.AUTH:
            case 28673:
                LogHelper.d("ConstantsCore.eZWP2P_CMD.AUTH:" + jsonString);
                String authrst = "";
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    // The device's "result" string is forwarded unchanged; the subscriber decides
                    // what counts as success.
                    authrst = jsonObject.getString("result");


                    bundle.putString("result",authrst);
                    bundle.putString("DID",in_strDID);
                    RxBus.get().post("com.welteren.gcd10000.RET_AUTH",bundle);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case ConstantsCore.eZWP2P_CMD.MODIFY_PASSWORD:
                LogHelper.d("ConstantsCore.eZWP2P_CMD.MODIFY_PASSWORD:" + jsonString);
                String modifyrst = "";
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    modifyrst = jsonObject.getString("result");


                    // Same shape as the AUTH reply, but posted under its own tag so
                    // password-change listeners do not react to logins.
                    bundle.putString("result",modifyrst);
                    bundle.putString("DID",in_strDID);
                    RxBus.get().post("com.welteren.gcd10000.RET_MODIFY_PWD",bundle);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 200:
                // Starts empty, so malformed JSON and a missing ChannelNum both fall through to
                // the isEmpty check and post nothing.
                String channelNum = "";
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    channelNum = jsonObject.getString("ChannelNum");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(channelNum) ){
                    bundle.putString("ChannelNumber",channelNum);

                    bundle.putString("DID",in_strDID);
                    RxBus.get().post("com.welteren.gcd10000.GET_CHANNEL_NUM",bundle);

                }else{
                    LogHelper.d("======================== TextUtils.isEmpty(channelNum) ========================");
                }

                LogHelper.d("======================== receiveCommand ========================");
                LogHelper.d("in_pData.lenth:" + (in_pData.length));

                break;

            case 202:
                // Reads a nested reply, for example {"Channels":{"Channel":[{"channel":"4"}]}},
                // which gives "4". Android's org.json getString turns a nested object or array
                // into its JSON text, so the value parses again whether the device sent it as a
                // string or an object.
                String channelNumber = "";
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    String channels = jsonObject.getString("Channels");


                    JSONObject jsonObject1 = new JSONObject(channels);
                    String channel = jsonObject1.getString("Channel");

                    JSONArray array = new JSONArray(channel);
                    // Only the first entry's channel is used; an empty array throws JSONException
                    // here, which is caught below, and nothing is posted.
                    JSONObject jsonObject2 = array.getJSONObject(0);
                    channelNumber = jsonObject2.getString("channel");


                    LogHelper.d("channelNumber:" + channelNumber);
                    if (!TextUtils.isEmpty(channelNumber) ){
                        bundle.putString("ChannelNumber",channelNumber);

                        bundle.putString("DID",in_strDID);
                        // This shares the GET_CHANNEL_NUM tag and the "ChannelNumber" key with
                        // 200 and 28710.
                        RxBus.get().post("com.welteren.gcd10000.GET_CHANNEL_NUM",bundle);

                    }else{
                        LogHelper.d("======================== TextUtils.isEmpty(channelNum) ========================");
                    }
                } catch (JSONException e) {
                    LogHelper.d("channelNumber:" + e.getMessage().toLowerCase());
                    e.printStackTrace();
                }
                break;

            case 206:
                // Like every Gson branch below, this one's bundle carries only the bean and no
                // DID, so subscribers cannot tell which device replied.
                LogHelper.d("ConstantsCore.eZWP2P_CMD.GET_QUALITY:" + jsonString);
                QualityBean qualityBean = null;
                try {
                    // validates the payload before Gson parsing
                    JSONObject jsonObject = new JSONObject(jsonString);

                    qualityBean = gson.fromJson(jsonString, QualityBean.class);

                    LogHelper.d("qualityBean.getAudio().getCodec():" + qualityBean.getAudio().getCodec());

                    bundle.putSerializable("qualityBean",qualityBean);
                    RxBus.get().post("com.welteren.gcd10000.RET_GET_DEVICEQUALITY",bundle);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 214:
                LogHelper.d("ConstantsCore.eZWP2P_CMD.GET_EMAIL_SETTING:" + jsonString);
                // There is no JSON check first. Malformed text makes Gson throw an unchecked
                // exception that leaves receiveCommand, and empty text gives a null bean that is
                // still posted.
                EmailSettingBean emailSettingBean =gson.fromJson(jsonString, EmailSettingBean.class);
                bundle.putSerializable("emailSettingBean",emailSettingBean);
                RxBus.get().post("com.welteren.gcd10000.RET_GET_EMAIL_SETTING",bundle);
                break;
            case 216:
                LogHelper.d("ConstantsCore.eZWP2P_CMD.GET_MOTION:" + jsonString);
                AlertSettingBean alertSettingBean = gson.fromJson(jsonString, AlertSettingBean.class);
                bundle.putSerializable("alertSettingBean",alertSettingBean);
                RxBus.get().post("com.welteren.gcd10000.RET_GET_MOTION",bundle);
                break;
            case 218:
                LogHelper.d("ConstantsCore.eZWP2P_CMD.RET_GET_FTP_SETTING:" + jsonString);
                FtpSettingBean ftpSettingBean = gson.fromJson(jsonString, FtpSettingBean.class);
                bundle.putSerializable("ftpSettingBean",ftpSettingBean);
                RxBus.get().post("com.welteren.gcd10000.RET_GET_FTP_SETTING",bundle);
                break;

                case ConstantsCore.eZWP2P_CMD.GET_RECORDINFO_BY_MONTH:
                LogHelper.d("ConstantsCore.eZWP2P_CMD.GET_RECORDINFO_BY_MONTH:" + jsonString);
                // Posted under the same tag as command 28692, but with the key monthDataBean, so a
                // subscriber tells the two formats apart by which key is present.
                MonthDataBean monthDataBean = gson.fromJson(jsonString, MonthDataBean.class);
                bundle.putSerializable("monthDataBean",monthDataBean);
                RxBus.get().post("com.welteren.gcd10000.RET_GET_RECORDINFO_BY_MONTH",bundle);

                break;
            case ConstantsCore.eZWP2P_CMD.GET_RECORDINFO_BY_DAY:
                // Each record is copied into a RecordListVO whose start and end times are epoch
                // milliseconds in string form, the format that DateConvertUtils.setStartTime
                // reads.
                List<RecordListVO> recordList = new ArrayList();
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    JSONArray array = new JSONArray(jsonObject.getString("recordlist"));
                    for (int i = 0; i < array.length(); i++) {
                        RecordListVO recordListVO = new RecordListVO();
                        JSONObject jsonObject2 = array.getJSONObject(i);
                        String channel = jsonObject2.getString("channel");
                        String streamType = jsonObject2.getString("streamType");
                        String recType = jsonObject2.getString("recType");
                        String startTimestamp = jsonObject2.getString("startTimestamp");
                        String endTimestamp = jsonObject2.getString("endTimestamp");

                        recordListVO.setChannel(channel);
                        recordListVO.setStreamType(streamType + "");
                        recordListVO.setRecType(recType + "");

                        // seconds -> milliseconds
                        recordListVO.setStart_time((Long.parseLong(startTimestamp)) * 1000 + "");
                        recordListVO.setEnd_time((Long.parseLong(endTimestamp)) * 1000 + "");

                        recordList.add(recordListVO);
                    }

                    LogHelper.d("dataaa:--------------------------------------------" + "recordList.size:" + recordList.size());

                    // An empty list posts nothing, so subscribers get no event at all for a day
                    // without recordings.
                    if (recordList.size() > 0) {
                        bundle.putString("DID", in_strDID);
                        bundle.putSerializable("recordList", (Serializable)recordList);
                        RxBus.get().post("com.welteren.gcd10000.RET_GET_RECORDINFO_BY_DAY", bundle);


                    } else {
                        LogHelper.d("======================== TextUtils.isEmpty(channelNum) ========================");
                    }


                } catch (JSONException e) {
                    LogHelper.d("dataaa:--------------------------------------------" + " e:" + e.getMessage().toString());
                    e.printStackTrace();
                }
                break;

            case 4176:
                LogHelper.d("ConstantsCore.eZWP2P_CMD.JSON_CMD_GETUSERMANAGECONFIG:" + jsonString);
                UserManagerConfigBean userManagerConfigBean = gson.fromJson(jsonString, UserManagerConfigBean.class);
                // Only logged. A reply that Gson maps to null, such as empty text, throws
                // NullPointerException here before anything is posted.
                LogHelper.d("userManagerConfigBean.getDefaultUser():" + userManagerConfigBean.getDefaultUser());

                bundle.putSerializable("userManagerConfigBean",userManagerConfigBean);
                RxBus.get().post("com.welteren.gcd10000.RET_GET_GETUSERMANAGECONFIG",bundle);
                break;

            case 28692:
                LogHelper.d("ConstantsCore.eZWP2P_CMD.GET_RECORDINFO_BY_MONTH_N:" + jsonString);
                // Same tag as GET_RECORDINFO_BY_MONTH, but the bean is stored under the key
                // monthDataBean_N.
                MonthDataBean_N monthDataBean_N = gson.fromJson(jsonString, MonthDataBean_N.class);
                bundle.putSerializable("monthDataBean_N",monthDataBean_N);
                RxBus.get().post("com.welteren.gcd10000.RET_GET_RECORDINFO_BY_MONTH",bundle);

                break;

            case 4336:
                NvrPrimaryStreamParamBean nvrPrimaryStreamParamBean = gson.fromJson(jsonString, NvrPrimaryStreamParamBean.class);
                bundle.putSerializable("nvrPrimaryStreamParamBean",nvrPrimaryStreamParamBean);
                RxBus.get().post("com.welteren.gcd10000.RET_GET_PRIMARY_STREAM_PARAM",bundle);
                break;
            case 4224:
                NvrRecordPlanBean nvrRecordPlanBean = gson.fromJson(jsonString, NvrRecordPlanBean.class);
                bundle.putSerializable("nvrRecordPlanBean",nvrRecordPlanBean);
                RxBus.get().post("com.welteren.gcd10000.RET_GET_RECORD_PLAN",bundle);
                break;

            case 28736:
                NvrDiskManageBean nvrDiskManageBean = gson.fromJson(jsonString, NvrDiskManageBean.class);
                bundle.putSerializable("nvrDiskManageBean",nvrDiskManageBean);
                RxBus.get().post("com.welteren.gcd10000.RET_GET_DISK_MANAGE",bundle);
                break;

            case 28754:
                // A second day-list format. Here each record has "yyyy-MM-dd HH:mm:ss" strings and
                // a size, and the result is posted under the same tag and key as
                // GET_RECORDINFO_BY_DAY. Subscribers therefore get millisecond strings either way.
                List<RecordListVO> recordList2 = new ArrayList();
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    JSONArray array = new JSONArray(jsonObject.getString("recordlist"));
                    for (int i = 0; i < array.length(); i++) {
                        RecordListVO recordListVO = new RecordListVO();
                        JSONObject jsonObject2 = array.getJSONObject(i);
                        String channel = jsonObject2.getString("channel");
                        String streamType = jsonObject2.getString("streamType");
                        String recType = jsonObject2.getString("recType");
                        String startTimestamp = jsonObject2.getString("startTime");
                        String endTimestamp = jsonObject2.getString("endTime");
                        int size = jsonObject2.getInt("size");

                        SimpleDateFormat sdFormatter1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


                        recordListVO.setChannel(channel);
                        recordListVO.setStreamType(streamType + "");
                        recordListVO.setRecType(recType + "");

                        // Parsed in the default zone; a string one second later gives 1000 more
                        // milliseconds. One bad record throws ParseException, which aborts the
                        // whole list, so nothing is posted for that reply.
                        recordListVO.setStart_time((sdFormatter1.parse(startTimestamp)).getTime() + "");
                        recordListVO.setEnd_time((sdFormatter1.parse(endTimestamp)).getTime() + "");

                        recordListVO.setSize(size);
                        recordList2.add(recordListVO);
                    }

                    LogHelper.d("dataaa:--------------------------------------------" + "recordList.size:" + recordList2.size());

                    if (recordList2.size() > 0) {
                        bundle.putString("DID", in_strDID);
                        bundle.putSerializable("recordList", (Serializable)recordList2);
                        RxBus.get().post("com.welteren.gcd10000.RET_GET_RECORDINFO_BY_DAY", bundle);


                    } else {
                        LogHelper.d("======================== TextUtils.isEmpty(channelNum) ========================");
                    }


                } catch (JSONException e) {
                    LogHelper.d("dataaa:--------------------------------------------" + " e:" + e.getMessage().toString());
                    e.printStackTrace();
                } catch (ParseException e) {
                    LogHelper.d("dataaa:--------------------------------------------" + " e:" + e.getMessage().toString());
                    e.printStackTrace();
                }
                break;

            case 4272:
                NvrSystemMaintenanceBean nvrSystemMaintenanceBean = gson.fromJson(jsonString, NvrSystemMaintenanceBean.class);
                // Subscribers must read the key exactly as spelled here.
                bundle.putSerializable("nvrSystemMaintanenceBean",nvrSystemMaintenanceBean);
                RxBus.get().post("com.welteren.gcd10000.RET_GET_SYSTEM_MAINTENANCE_CONFIG",bundle);
                break;
            case 28674:
                NvrDeviceInfoBean nvrDeviceInfoBean = gson.fromJson(jsonString, NvrDeviceInfoBean.class);
                bundle.putSerializable("nvrDeviceInfoBean",nvrDeviceInfoBean);
                RxBus.get().post("com.welteren.gcd10000.RET_GET_DEVICE_INFO",bundle);
                break;
            // Shares the RET_GET_EMAIL_SETTING tag with command 214. This bundle holds
            // nvrEmailSettingBean instead of emailSettingBean.
            case 4144:
                LogHelper.d("ConstantsCore.eZWP2P_CMD.GET_EMAIL_SETTING:" + jsonString);
                NvrEmailSettingBean nvrEmailSettingBean =gson.fromJson(jsonString, NvrEmailSettingBean.class);
                bundle.putSerializable("nvrEmailSettingBean",nvrEmailSettingBean);
                RxBus.get().post("com.welteren.gcd10000.RET_GET_EMAIL_SETTING",bundle);
                break;

            case 4208:
                NvrChannelNameBean nvrChannelNameBean = gson.fromJson(jsonString, NvrChannelNameBean.class);
                bundle.putSerializable("nvrChannelNameBean",nvrChannelNameBean);
                RxBus.get().post("com.welteren.gcd10000.RET_GET_CHANNEL_NAME",bundle);
                break;
            case 4162:
                NvrChannelListBean nvrChannelListBean = gson.fromJson(jsonString, NvrChannelListBean.class);
                bundle.putSerializable("nvrChannelListBean",nvrChannelListBean);
                RxBus.get().post("com.welteren.gcd10000.RET_GET_CHANNEL_LIST",bundle);
                break;

            case 28710:
                // A third way to report the channel number, posted under GET_CHANNEL_NUM with the
                // same ChannelNumber key as commands 200 and 202.
                NvrChannelInfoBean channelInfoBean = gson.fromJson(jsonString, NvrChannelInfoBean.class);
                // A null bean, a null list or an empty list posts nothing. The break inside the if
                // leaves the switch.
                if (channelInfoBean == null || channelInfoBean.getL() == null || channelInfoBean.getL().isEmpty()) {
                    LogHelper.d("======================== channel info is empty ========================");
                    break;
                }
                NvrChannelInfoItem deviceLink = channelInfoBean.getL().get(0);
                int chn = deviceLink.getChn();

                // Only the first entry's chn is sent, as a decimal string so it matches the string
                // the other channel-number commands put under this key.
                bundle.putString("ChannelNumber",chn+"");

                bundle.putString("DID", in_strDID);
                RxBus.get().post("com.welteren.gcd10000.GET_CHANNEL_NUM", bundle);

                break;
            case 28912:
                NvrCheckVersionBean nvrCheckVersionBean = gson.fromJson(jsonString, NvrCheckVersionBean.class);
                bundle.putSerializable("nvrCheckVersionBean",nvrCheckVersionBean);
                RxBus.get().post("com.welteren.gcd10000.RET_CHECK_VERSION",bundle);
                break;
            // Each progress reply is posted on its own, so subscribers see one event per message
            // from the device.
            case 28914:
                NvrUpdatePercentBean nvrUpdatePercentBean = gson.fromJson(jsonString, NvrUpdatePercentBean.class);
                bundle.putSerializable("nvrUpdatePercentBean",nvrUpdatePercentBean);
                RxBus.get().post("com.welteren.gcd10000.RET_UPDATE_PERCENT",bundle);
                break;

            // Unknown command numbers are dropped without any log.
            default:

                break;
        }
        
    }

    private static void receiveCmd(String in_strDID,
                                   int in_cmd, int in_err, int param1,  String json){

        if(mSettingListener != null){

        }
    }

    /**
     * Copies length bytes from startIndex into a new array. An out-of-range slice makes
     * System.arraycopy throw, and a negative length throws when the array is created.
     * receiveCommand's length check keeps both of its calls in range; a 10-byte input gives slices
     * (0, 2) and (2, 8).
     */
    public static byte[] subByte(byte[] input, int startIndex, int length) {
        byte[] bt = new byte[length];
        System.arraycopy(input, startIndex, bt, 0, length);
        return bt;
    }
}
