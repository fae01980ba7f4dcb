/*
 * Stand-in for the cameras (IPC, DID starting LDIPCCN) and NVRs at the far end of the PPCS link: a
 * plain in-process device per DID, reached through PPCS_APIs. It reads the command frames as
 * P2PNewDev writes them and answers in the frames P2PNewDev and DevicesOperate read (layout in the
 * README, "Camera stand-in"): login (random, then auth = md5("random:user:password"); cmd 12
 * changes the password), channel info, each get answering what the last set stored (start values
 * below), record lists, live and playback media (StandInMedia) and the download file transfer.
 *
 * Devices are a setting: system property ppcs.devices = "DID:user:password:channels[:hotspot],..."
 * (default DEFAULT_DEVICES), or register(..) from a test; ppcs.firmware = "DID:version" (or
 * offerFirmware) makes that device offer a firmware upgrade. Factory settings restore the start values.
 */
package com.p2p.pppp_api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class StandInDevice {
    public static final String DEFAULT_DEVICES = "LDIPCCN-000001-AAAAA:admin:123456:1,LDNVRCN-000001-AAAAA:admin:123456:4";
    private static final int FRAGMENT = 1200;
    private static final int TICK_MS = 120;
    /** Media frames are dropped while this much is still unread, as a network would. */
    private static final int MAX_BACKLOG = 1 << 20;
    private static final Map<String, StandInDevice> devices = new ConcurrentHashMap<>();

    static {
        for (String device : System.getProperty("ppcs.devices", DEFAULT_DEVICES).split(",")) {
            String[] f = device.trim().split(":");
            if (f.length >= 4) {
                register(f[0], f[1], f[2], Integer.parseInt(f[3])).onNetwork = f.length == 4 || !f[4].equals("hotspot");
            }
        }
        String[] offer = System.getProperty("ppcs.firmware", "").split(":"); // DID:version
        if (offer.length == 2 && devices.containsKey(offer[0])) {
            devices.get(offer[0]).offerFirmware(offer[1]);
        }
    }

    /** Adds (or replaces) the device with this DID, with fresh start values and recordings. */
    public static StandInDevice register(String did, String user, String password, int channels) {
        StandInDevice device = new StandInDevice(did, user, password, channels);
        devices.put(did, device);
        return device;
    }

    /** Makes the firmware check (28912) offer this version; 28913 then upgrades to it. */
    public StandInDevice offerFirmware(String version) {
        synchronized (settings) {
            offered = version;
        }
        return this;
    }

    /** A device off the network (in hotspot mode, waiting for Wi-Fi set-up) has no PPCS link. */
    static StandInDevice find(String did) {
        StandInDevice device = did == null ? null : devices.get(did);
        return device != null && device.onNetwork ? device : null;
    }

    /** The Wi-Fi the devices see (first the one they can join, with its password), for set-up. */
    public static final String WIFI_SSID = "HomeWiFi", WIFI_PASSWORD = "home12345", OTHER_SSID = "Neighbour";
    private static DatagramSocket udp;

    /**
     * Starts (once) the devices' UDP side on 127.0.0.1:port (the app sends to 6555): devices on the
     * network answer the LAN search probe (0xAA 0x55 ..) with {IP, did, MAC}; devices in hotspot mode
     * answer the ShakeData packets: search 200 ({did, IP, MAC, UUID}), AP list 705 and set-Wi-Fi 701,
     * which puts the device on the network when SSID and base64 password are right. Answers go to the
     * sender's address and port, so the app's own sockets (any address, 6555/6556) coexist with this one.
     */
    public static synchronized void startUdp(int port) throws IOException {
        if (udp != null) {
            return;
        }
        udp = new DatagramSocket(null);
        udp.setReuseAddress(true);
        // The socket is bound to the loopback address only, so only senders on the same machine
        // get these answers, unlike devices found on a real LAN.
        udp.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        Thread thread = new Thread(() -> {
            byte[] buf = new byte[2048];
            while (true) {
                DatagramPacket in = new DatagramPacket(buf, buf.length);
                try {
                    udp.receive(in);
                    for (StandInDevice device : devices.values()) {
                        device.answerUdp(ByteBuffer.wrap(buf, 0, in.getLength()).order(ByteOrder.LITTLE_ENDIAN), in);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, "StandInDevice-udp");
        thread.setDaemon(true);
        thread.start();
    }

    public volatile boolean onNetwork = true;
    /** The name of the Wi-Fi this device can join (tests may give it another). */
    public volatile String wifiSsid = WIFI_SSID;
    /** False: a recorder with no disk installed (its disk list is empty). */
    public volatile boolean hasDisk = true;

    private void answerUdp(ByteBuffer in, DatagramPacket from) throws Exception {
        String mac = String.format("02:00:00:%06X", did.hashCode() & 0xFFFFFF);
        String uuid = UUID.nameUUIDFromBytes(did.getBytes(StandardCharsets.UTF_8)).toString();
        JSONObject me = json("{'IP':'127.0.0.1','did':'" + did + "','MAC':'" + mac + "','UUID':'" + uuid + "'}");
        if (in.limit() == 8 && in.get(0) == (byte) 0xAA && onNetwork) {
            // 8-byte head: AA 55, [4..5] = JSON length + 4 end bytes; then the JSON and 4 end bytes
            byte[] body = me.toString().getBytes(StandardCharsets.UTF_8);
            ByteBuffer out = ByteBuffer.allocate(12 + body.length).order(ByteOrder.LITTLE_ENDIAN);
            out.put((byte) 0xAA).put((byte) 0x55).putShort(4, (short) (body.length + 4));
            out.position(8);
            udp.send(new DatagramPacket(out.put(body).array(), out.capacity(), from.getSocketAddress()));
            return;
        }
        if (in.limit() < 24 || onNetwork) {
            return;
        }
        int cmd = in.getInt(8);
        JSONObject req = in.getInt(4) > 0 ? new JSONObject(new String(in.array(), 24, in.getInt(4), StandardCharsets.UTF_8)) : null;
        boolean mine = req != null && mac.equals(req.optString("MAC", req.optString("mac")))
                && uuid.equals(req.optString("UUID", req.optString("uuid")));
        JSONObject answer = null;
        if (cmd == 200) {
            answer = me;
        } else if (cmd == 705 && mine) {
            answer = json("{'result':'ok','ap_list':[{'ssid':'" + wifiSsid + "','signal':80},{'ssid':'" + OTHER_SSID + "','signal':35}]}");
        } else if (cmd == 701 && mine) {
            onNetwork = wifiSsid.equals(req.optString("ssid")) && Base64.getEncoder().encodeToString(
                    WIFI_PASSWORD.getBytes(StandardCharsets.UTF_8)).equals(req.optString("password"));
        }
        if (answer != null) {
            // 1 start byte (0x01), 24-byte head (version, length, command, ...), then the JSON
            byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
            ByteBuffer out = ByteBuffer.allocate(25 + body.length).order(ByteOrder.LITTLE_ENDIAN);
            out.put((byte) 1).putInt(1).putInt(body.length).putInt(cmd);
            out.position(25);
            udp.send(new DatagramPacket(out.put(body).array(), out.capacity(), from.getSocketAddress()));
        }
    }

    private final String did;
    private final boolean ipc;
    private final int channels;
    private final String user;
    private volatile String password;
    /** Firmware version, the newer one offered for upgrade (or null) and the upgrade's percent (-1: none). */
    private String firmware = "1.0.0", offered;
    private int percent = -1;
    /** Settings by the get command that reads them. */
    private final Map<Integer, JSONObject> settings = new HashMap<>();
    /** Recordings by channel: {start, end} in epoch seconds, in time order. */
    private final Map<Integer, List<long[]>> records = new HashMap<>();

    private StandInDevice(String did, String user, String password, int channels) {
        this.did = did;
        this.ipc = did.startsWith("LDIPCCN");
        this.user = user;
        this.password = password;
        this.channels = channels;
        startSettings();
        // Start recordings: on each of the last 7 days (today included), per channel, 00:00-00:20
        // and 00:40-01:00.
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.add(Calendar.DAY_OF_MONTH, -6);
        for (int c = 0; c < channels; c++) {
            records.put(c, new ArrayList<long[]>());
        }
        for (int d = 0; d < 7; d++, day.add(Calendar.DAY_OF_MONTH, 1)) {
            long s = day.getTimeInMillis() / 1000;
            for (int c = 0; c < channels; c++) {
                records.get(c).add(new long[]{s, s + 1200});
                records.get(c).add(new long[]{s + 2400, s + 3600});
            }
        }
    }

    /** Start values of the settings the app reads, plainly "off" or empty where they are choices. */
    private void startSettings() {
        settings.put(206, json("{'result':'ok','StreamTypeCount':2,'CodecCapabilityList':[{'Codec':'H264','ID':0}],"
                + "'StreamCapability':{'MainStreamCapabilityList':[{'ID':0,'MaxFrameRate':25,'ResolutionWidth':320,"
                + "'ResolutionHeigth':240}],'SubStreamCapabilityList':[{'ID':1,'MaxFrameRate':25,'ResolutionWidth':160,"
                + "'ResolutionHeigth':120}],'MjpegCapabilityList':[]},"
                + "'audio':{'Volume':80,'channel':0,'codec':'G711A','enable':true,'freq':8000,'sample':16,'speakVolume':80},"
                + "'video':[{'type':'main','codec':'H264','ResolutionWidth':320,'ResolutionHeight':240,'FrameRate':8,"
                + "'Bitrate':512,'BitrateType':'VBR','keyFrameInterval':25,'quality':3},{'type':'sub','codec':'H264',"
                + "'ResolutionWidth':160,'ResolutionHeight':120,'FrameRate':8,'Bitrate':128,'BitrateType':'CBR',"
                + "'keyFrameInterval':25,'quality':4}]}"));
        settings.put(214, json("{'result':'ok','action':{'attach_snapshot':false,'interval':60},'email':{'authEnable':true,"
                + "'enable':false,'host':'','port':25,'security':'none','sender_addr':'','sender_psw':'','receiver_1':'',"
                + "'receiver_2':'','receiver_3':'','email_theme':'','email_context':''}}"));
        // alarmArea: 12 rows of the 16 x 12 detection grid, a 16-bit mask each, then 20 unused 0s.
        settings.put(216, json("{'result':'ok','alarmArea':[0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0],"
                + "'isAllArea':true,'alarmBase':{'areaCount':0,'enable':false,"
                + "'enableAlarmAudio':false,'enableAlarmOutput':false,'enableCapture':false,'enableEmail':false,'enableFtp':false,"
                + "'enablePushMsg':false,'enableRecode':false,'recodeTime':30,'sensitiveVal':50},"
                + "'alarmTime':{'isAllTime':true,'timePlan':[]},'relatedAlarm':{'enable':false,'relatedCount':0,'relatedMoudle':[]}}"));
        settings.put(218, json("{'result':'ok','auth_enable':true,'connect_statue':'disconnected','enable':false,'file_path':'/',"
                + "'file_type':'pic','host':'','port':21,'security':'none','sender_name':'','sender_psw':''}"));
        settings.put(4144, json("{'EmailSwitch':0,'IntervalTime':60,'Password':'','RecvEmail_1':'','RecvEmail_2':'','RecvEmail_3':'',"
                + "'SMTPPort':25,'SMTPServer':'','SSLSwitch':0,'Sender':'','ShowPasswd':0,'UserName':''}"));
        settings.put(4272, json("{'AutoMaintain':0,'DefaultUser':'" + user + "','MaintainPeriod1':0,'MaintainPeriod2':0,'time':'03:00'}"));
        JSONArray all = new JSONArray();
        JSONArray stream = new JSONArray();
        JSONArray plan = new JSONArray();
        JSONArray names = new JSONArray();
        String on = "111111111111111111111111111111111111111111111111";
        String off = on.replace('1', '0');
        for (int c = 0; c < channels; c++) {
            all.put(c);
            stream.put(json("{'channel':" + c + ",'AudioSwitch':1,'Bitrate':512,'BitrateMode':0,'BitrateType':0,'CustomBitrate':0,"
                    + "'EnIntervalRangeMax':25,'EnIntervalRangeMin':1,'Fps':8,'FrameRate':[{'FrameRateMax':25,'FrameRateMin':1,'Num':25}],"
                    + "'GovLengthRangeMax':100,'GovLengthRangeMin':1,'IFrameInterval':25,'Online':true,'QualityRangeMax':5,"
                    + "'QualityRangeMin':1,'Res':[{'Num':0,'ResolutionHight':240,'ResolutionWidth':320}],'Resolution':0,"
                    + "'VideoQuality':3,'VideoQualityMax':5,'VideoQualityMin':1,'VideoType':0,'amr':0,'height':240,'width':320}"));
            JSONObject days = json("{'channel':" + c + ",'ScheduleMode':0}");
            for (int d = 0; d < 7; d++) {
                put(days, "NormalRecordSchedule" + d, on);
                put(days, "MotionRecordSchedule" + d, off);
                put(days, "IoRecordSchedule" + d, off);
            }
            plan.put(days);
            names.put(json("{'channel':" + c + ",'CameraType':0,'ChnName':'CH" + (c + 1) + "','ChnNamePos':{'ChnNamePos_x':0,"
                    + "'ChnNamePos_y':0},'DateTimeMode':0,'DateTimePos':{'DateTimePos_x':0,'DateTimePos_y':0},'EQLevel':0,"
                    + "'LiveShowDTime':1,'Preview':1,'RecShowDTime':1,'ShowChnName':1}"));
        }
        JSONObject userNo = json("{'userNo':0,'UserName':'" + user + "','Password':'','UserEnabled':1,'PasswdEnabled':1,"
                + "'RemoteLogin':1,'CanPreview':1,'CanPlayback':1,'CanBackup':1,'CanCtrlPtz':1,'AutoReboot':1,'Disk':1,"
                + "'LogSearch':1,'ManualCapture':1,'ManualRecord':1,'Parameter':1,'SEQControl':1}");
        put(userNo, "PreviewChannel", all);
        put(userNo, "PlayBackChannel", all);
        put(userNo, "BackupChannel", all);
        put(userNo, "PtzControlChannel", all);
        settings.put(4176, put(json("{'DefaultUser':0}"), "UserNo", new JSONArray().put(userNo)));
        settings.put(4336, put(new JSONObject(), "Channel", stream));
        settings.put(4224, put(new JSONObject(), "Channel", plan));
        settings.put(4208, put(new JSONObject(), "Channel", names));
    }

    /** The get command that reads what a set command stores, or -1. */
    private int getFor(int setCmd) {
        switch (setCmd) {
            case 204:
                return 205;
            case 215:
                return ipc ? 214 : 4144;
            case 207: case 209: case 211: case 213: case 217: case 219:
                return setCmd - 1;
            case 701: case 704: case 1217: case 1219: case 1221: case 4177: case 4209:
            case 4225: case 4273: case 4337: case 20901: case 20906:
                return setCmd - 1;
            default:
                return -1;
        }
    }

    /** Replies that only tell the device's own state. */
    private JSONObject state(int cmd, JSONObject req) {
        JSONArray list = new JSONArray();
        switch (cmd) {
            case 200:
                return json("{'ChannelNum':'" + channels + "'}");
            case 202:
                for (int c = 0; c < channels; c++) {
                    list.put(json("{'channel':'" + c + "'}"));
                }
                return put(new JSONObject(), "Channels", put(new JSONObject(), "Channel", list));
            case 28674:
                return json("{'ChannelNum':" + channels + ",'AnalogChNum':0,'AudioNum':1,'AlarmInNum':0,'AlarmOutNum':0,"
                        + "'P2PId':'" + did + "','deviceName':'NVR','deviceModel':'NVR','deviceID':1,'SoftwareVersion':'" + firmware + "',"
                        + "'HardwareVersion':'1.0','KernelVer':'1.0','RootfsVer':'1.0','UbootVer':'1.0','IEVersion':'1.0',"
                        + "'AppVer':'1.0','AppDate':'','AppQr':'','DevQr':'" + did + "','HddNumbers':1,'HddInfo':[" + disk() + "],"
                        + "'MaxPreviewNum':" + channels + ",'MaxUserNum':1,'PasswordFlag':1,'UserNameFlag':1,'ProtocolType':0,"
                        + "'PtzSupported':1,'SupportSpot':0,'VideoFormat':0,'clientPort':0,'httpPort':80,'rtspPort':554,"
                        + "'deviceIp':'127.0.0.1','gatewayAddr':'','hostName':'nvr','macAddress':'','p2pHostName':'',"
                        + "'p2pStatus':true,'timeZone':0}");
            case 28710:
            case 4162:
                JSONArray names = settings.get(4208).optJSONArray("Channel");
                for (int c = 0; c < channels; c++) {
                    String name = names.optJSONObject(c).optString("ChnName");
                    list.put(json(cmd == 28710
                            ? "{'Chn':" + c + ",'DevType':'IPC','Ip':'','Mac':'','MainUri':'','Manufacturer':'','Name':'" + name
                            + "','Port':0,'Proto':0,'State':1,'SubMark':'','SubUri':'','SvrUrl':'','SyncTime':0,'Uuid':'',"
                            + "'Version':'','rPwd':'','rUser':''}"
                            : "{'channel':" + c + ",'channelName':'" + name + "','connect_status':true,'Abilities':0,"
                            + "'AbilitiesEx':0,'MainStreamURL':'','SubStreamURL':'','Protocol':'','mainstream_fps':8,"
                            + "'mainstream_width':320,'mainstream_height':240,'mainstream_kbps':512,'substream_fps':8,"
                            + "'substream_width':320,'substream_height':240,'substream_kbps':512,'motion_status':false,"
                            + "'record_status':true,'supportRes':[]}"));
                }
                return put(new JSONObject(), cmd == 28710 ? "L" : "Channel", list);
            case 28675: // factory settings: the settings go back to their start values
                settings.clear();
                startSettings();
                return result(true);
            case 28736:
                return json("{'L':[" + (hasDisk ? disk() : "") + "]}");
            case 28912:
                return json("{'NewSoftWareVersion':'" + (offered != null ? offered : firmware) + "','SoftWareDetail':'',"
                        + "'UpgradeFlag':" + (offered != null ? 1 : 0) + "}");
            case 28913:
                percent = offered != null ? 0 : percent;
                return result(offered != null);
            case 28914: // each query while upgrading moves it on by a quarter
                // No image is written. Each query from 0 adds 25, so four queries go 25, 50, 75,
                // 100, and at 100 the offered version becomes the firmware and the offer is
                // cleared.
                if (percent >= 0 && offered != null && (percent = Math.min(100, percent + 25)) == 100) {
                    firmware = offered;
                    offered = null;
                }
                return json("{'Percent':" + Math.max(percent, 0) + ",'Status':'" + (percent < 0 ? "idle" : percent < 100
                        ? "upgrading" : "done") + "','result':'ok'}");
            case 400:
            case 28692:
                return month(cmd, req);
            case 401:
            case 28754:
                return day(cmd, req);
            default:
                return null;
        }
    }

    private String disk() {
        long used = 0;
        for (List<long[]> list : records.values()) {
            for (long[] r : list) {
                // Disk use is worked out from the recording list rather than measured, at 64 per
                // second of recording divided by 1024. Each start recording is 1200 s, giving 1200
                // * 64 / 1024 = 75. With two a day for 7 days that is 1050 per channel, so a
                // 4-channel recorder reports freeSize 1000000 - 4200 = 995800.
                used += (r[1] - r[0]) * 64 / 1024;
            }
        }
        return "{'id':0,'GroupNr':0,'active':1,'totalSize':1000000,'freeSize':" + (1000000 - used)
                + ",'freeTime':0,'fw_rev':'1.0','hddtype':0,'model':'HDD','serial_no':'0','status':0}";
    }

    /** The days of the asked month with recordings: bit / character d is day d, as the app reads them. */
    private JSONObject month(int cmd, JSONObject req) {
        Calendar asked = Calendar.getInstance();
        if (cmd == 400) {
            asked.set(req.optInt("year"), req.optInt("month") - 1, 1);
        } else {
            asked.setTimeInMillis(parse(req.optString("time")));
        }
        int mask = 0;
        Calendar at = Calendar.getInstance();
        for (long[] r : recordsOf(req, "Channel")) {
            at.setTimeInMillis(r[0] * 1000);
            if (at.get(Calendar.YEAR) == asked.get(Calendar.YEAR) && at.get(Calendar.MONTH) == asked.get(Calendar.MONTH)) {
                mask |= 1 << at.get(Calendar.DAY_OF_MONTH);
            }
        }
        if (cmd == 400) {
            return put(json("{'count':" + Integer.bitCount(mask) + "}"), "returnDays", new JSONArray().put(mask));
        }
        StringBuilder days = new StringBuilder();
        for (int d = 0; d < 32; d++) {
            days.append((mask >>> d) & 1);
        }
        return json("{'MonRdInfo':'" + days + "'}");
    }

    private JSONObject day(int cmd, JSONObject req) {
        long from = parse(req.optString("startTime")) / 1000;
        long to = parse(req.optString("endTime")) / 1000;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        JSONArray list = new JSONArray();
        int channel = channelOf(req, "channel");
        for (long[] r : recordsOf(req, "channel")) {
            if (r[1] > from && r[0] <= to) {
                JSONObject entry = json("{'channel':" + channel + ",'streamType':0,'recType':0}");
                if (cmd == 401) {
                    put(put(entry, "startTimestamp", r[0]), "endTimestamp", r[1]);
                } else {
                    put(put(put(entry, "startTime", format.format(new Date(r[0] * 1000))),
                            "endTime", format.format(new Date(r[1] * 1000))), "size", (r[1] - r[0]) * 64);
                }
                list.put(entry);
            }
        }
        return put(new JSONObject(), "recordlist", list);
    }

    /** An IPC has one channel whatever the request names; an NVR reads it as a number or [number]. */
    private int channelOf(JSONObject req, String key) {
        if (ipc) {
            return 0;
        }
        JSONArray array = req.optJSONArray(key);
        return array != null ? array.optInt(0) : req.optInt(key);
    }

    private List<long[]> recordsOf(JSONObject req, String key) {
        List<long[]> list = records.get(channelOf(req, key));
        return list != null ? list : new ArrayList<long[]>();
    }

    /** The recording at or after t (epoch seconds) on the channel, or null. */
    private long[] recordFrom(int channel, long t) {
        List<long[]> list = records.get(channel);
        if (list != null) {
            for (long[] r : list) {
                if (r[1] > t) {
                    return r;
                }
            }
        }
        return null;
    }

    /** "yyyy-MM-dd HH:mm:ss" (fields may be one digit) or epoch seconds / milliseconds, in ms. */
    private static long parse(String time) {
        try {
            if (time.contains("-")) {
                return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
            }
            long value = Long.parseLong(time.trim());
            return value > 100000000000L ? value : value * 1000;
        } catch (ParseException | NumberFormatException e) {
            return 0;
        }
    }

    /** Objects merge key by key; arrays of objects with a "channel" merge by channel; an object set
     * onto an array merges into its first element (the main stream); anything else replaces. */
    private static void merge(JSONObject into, JSONObject from) {
        for (Iterator<String> keys = from.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = from.opt(key);
            Object old = into.opt(key);
            if (value instanceof JSONObject && old instanceof JSONObject) {
                merge((JSONObject) old, (JSONObject) value);
            } else if (value instanceof JSONObject && old instanceof JSONArray && ((JSONArray) old).optJSONObject(0) != null) {
                merge(((JSONArray) old).optJSONObject(0), (JSONObject) value);
            } else if (value instanceof JSONArray && old instanceof JSONArray && byChannel((JSONArray) old, (JSONArray) value)) {
                continue;
            } else {
                put(into, key, value);
            }
        }
    }

    private static boolean byChannel(JSONArray into, JSONArray from) {
        for (int i = 0; i < from.length(); i++) {
            JSONObject item = from.optJSONObject(i);
            if (item == null || !item.has("channel")) {
                return false;
            }
        }
        for (int i = 0; i < from.length(); i++) {
            JSONObject item = from.optJSONObject(i);
            JSONObject old = null;
            for (int j = 0; j < into.length() && old == null; j++) {
                JSONObject o = into.optJSONObject(j);
                old = o != null && o.optInt("channel", -1) == item.optInt("channel") ? o : null;
            }
            if (old != null) {
                merge(old, item);
            } else {
                into.put(item);
            }
        }
        return true;
    }

    /** A copy with the "Channel" list cut to the channels of the request's chmask, if it has one. */
    private static JSONObject forMask(JSONObject stored, JSONObject req) {
        JSONArray mask = req.optJSONArray("chmask");
        JSONArray list = stored.optJSONArray("Channel");
        if (mask == null || list == null) {
            return stored;
        }
        JSONArray picked = new JSONArray();
        for (int i = 0; i < list.length(); i++) {
            for (int m = 0; m < mask.length(); m++) {
                if (list.optJSONObject(i).optInt("channel") == mask.optInt(m)) {
                    picked.put(list.opt(i));
                }
            }
        }
        return put(json(stored.toString()), "Channel", picked);
    }

    /** Some sets carry the setting as one JSON text under a key ({"FTPSet":"{..}"}): that text is the setting. */
    private static JSONObject unwrap(JSONObject req) {
        Object value = req.length() == 1 ? req.opt(req.keys().next()) : null;
        try {
            return value instanceof String && ((String) value).startsWith("{") ? new JSONObject((String) value) : req;
        } catch (JSONException e) {
            return req;
        }
    }

    private static JSONObject json(String singleQuoted) {
        try {
            return new JSONObject(singleQuoted.replace('\'', '"'));
        } catch (JSONException e) {
            throw new IllegalArgumentException(singleQuoted, e);
        }
    }

    private static JSONObject put(JSONObject object, String key, Object value) {
        try {
            return object.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(key, e);
        }
    }

    private static JSONObject result(boolean ok) {
        return json(ok ? "{'result':'ok'}" : "{'result':'fail'}");
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Bytes from the device to the app, read in any pieces. */
    static final class ByteQueue {
        private byte[] buf = new byte[1 << 16];
        private int start, end;

        synchronized void write(byte[] data) {
            if (end + data.length > buf.length) {
                int n = end - start;
                byte[] to = n + data.length > buf.length ? new byte[Math.max(buf.length * 2, n + data.length)] : buf;
                System.arraycopy(buf, start, to, 0, n);
                buf = to;
                start = 0;
                end = n;
            }
            System.arraycopy(data, 0, buf, end, data.length);
            end += data.length;
            notifyAll();
        }

        synchronized int available() {
            return end - start;
        }

        synchronized int read(byte[] to, int want, int timeoutMs) {
            long until = System.currentTimeMillis() + timeoutMs;
            try {
                for (long left = timeoutMs; end - start < want && left > 0; left = until - System.currentTimeMillis()) {
                    wait(left);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            int n = Math.min(want, end - start);
            System.arraycopy(buf, start, to, 0, n);
            start += n;
            return n;
        }
    }

    /** One connection of the app to this device. */
    final class Link {
        final ByteQueue toApp = new ByteQueue();
        private final ByteArrayOutputStream fromApp = new ByteArrayOutputStream();
        private final Map<Integer, ByteArrayOutputStream> parts = new HashMap<>();
        /** Live channels and the number of frames sent on each. */
        private final Map<Integer, Integer> live = new ConcurrentHashMap<>();
        private volatile Playback playback;
        private Thread streamer;
        private volatile boolean closed;
        private String random = "";
        private int marking;

        synchronized void close() {
            closed = true;
            live.clear();
            playback = null;
        }

        /** Takes the app's bytes and handles each complete command. */
        synchronized void fromApp(byte[] data, int size) {
            fromApp.write(data, 0, size);
            byte[] in = fromApp.toByteArray();
            int at = 0;
            while (in.length - at >= 28) {
                String magic = new String(in, at, 4, StandardCharsets.ISO_8859_1);
                boolean command = magic.equals("#nsj") || magic.equals("%ldI");
                if (!command && !magic.equals("#iov")) {
                    at++; // not a frame start: look further
                    continue;
                }
                int length = u16(in, at + 6);
                int total = 28 + (command ? 0 : 16) + length + 4;
                if (in.length - at < total) {
                    break;
                }
                if (command) {
                    int key = u16(in, at + 8);
                    ByteArrayOutputStream part = parts.remove(key);
                    part = part != null ? part : new ByteArrayOutputStream();
                    part.write(in, at + 28, length);
                    if (u16(in, at + 10) == 0) {
                        int cmd = u16(in, at + 14);
                        try {
                            handle(cmd, new String(part.toByteArray(), StandardCharsets.UTF_8).replace("\0", "").trim());
                        } catch (RuntimeException e) { // a request the device can't read (bad Base64, ...)
                            reply(cmd, result(false));
                        }
                    } else {
                        parts.put(key, part);
                    }
                }
                at += total; // talk audio (#iov) is taken and not played
            }
            fromApp.reset();
            fromApp.write(in, at, in.length - at);
        }

        private void handle(int cmd, String text) {
            JSONObject req;
            try {
                req = text.isEmpty() ? new JSONObject() : new JSONObject(text);
            } catch (JSONException e) {
                reply(cmd, result(false));
                return;
            }
            JSONObject state;
            synchronized (settings) {
                state = state(cmd, req);
            }
            if (state != null) {
                reply(cmd, state);
                return;
            }
            switch (cmd) {
                case 10:
                case 28672:
                    random = String.valueOf(10000000 + new Random().nextInt(90000000));
                    reply(cmd, json("{'random':'" + random + "'}"));
                    break;
                case 11:
                case 28673:
                    reply(cmd, result(authOk(req)));
                    break;
                case 12:
                    String next = new String(Base64.getMimeDecoder().decode(req.optString("new_password")), StandardCharsets.UTF_8);
                    boolean ok = authOk(req) && req.optString("new_password").equals(req.optString("confirm_password"));
                    if (ok) {
                        password = next;
                    }
                    reply(cmd, result(ok));
                    break;
                case 100:
                    openLive(req.optInt("channel"));
                    reply(cmd, result(true));
                    break;
                case 101:
                    live.remove(req.optInt("channel"));
                    reply(cmd, result(true));
                    break;
                case 28752: // Ctrl 0 open, 1 close, 2 sound (always sent with the video)
                    if (req.optInt("Ctrl") == 0) {
                        openLive(req.optInt("Ch"));
                    } else if (req.optInt("Ctrl") == 1) {
                        live.remove(req.optInt("Ch"));
                    }
                    reply(cmd, result(true));
                    break;
                case 402:
                    reply(cmd, result(openPlayback(channelOf(req, "channel"), parse(req.optString("start_time")))));
                    break;
                case 28755: // ctrl 0 start, 1 stop
                    if (req.optInt("ctrl") == 0) {
                        reply(cmd, result(openPlayback(channelOf(req, "channel"), parse(req.optString("dateTime")))));
                    } else {
                        playback = null;
                        reply(cmd, result(true));
                    }
                    break;
                case 405:
                    Playback now = playback;
                    reply(cmd, result(now != null && openPlayback(now.channel, parse(req.optString("time")))));
                    break;
                case 406:
                    playback = null;
                    reply(cmd, result(true));
                    break;
                case 407:
                    Playback current = playback;
                    if (current != null) {
                        current.paused = req.optString("pause").matches("true|1|pause");
                    }
                    reply(cmd, result(current != null));
                    break;
                case 28756:
                    download(channelOf(req, "channel"), parse(req.optString("dateTimeS")) / 1000, parse(req.optString("dateTimeE")) / 1000);
                    break;
                default:
                    int get = getFor(cmd);
                    synchronized (settings) {
                        if (get >= 0) {
                            JSONObject stored = settings.get(get);
                            if (stored == null) {
                                settings.put(get, stored = new JSONObject());
                            }
                            merge(stored, unwrap(req));
                            reply(cmd, result(true));
                        } else {
                            JSONObject stored = settings.get(cmd);
                            reply(cmd, stored != null ? forMask(stored, req) : result(true));
                        }
                    }
            }
        }

        private boolean authOk(JSONObject req) {
            return user.equals(req.optString("username"))
                    && md5(random + ":" + user + ":" + password).equalsIgnoreCase(req.optString("auth"));
        }

        private void openLive(int channel) {
            if (channel >= 0 && channel < channels) {
                live.put(channel, 0);
                stream();
            }
        }

        private boolean openPlayback(int channel, long timeMs) {
            long[] record = recordFrom(channel, timeMs / 1000);
            if (record == null) {
                return false;
            }
            playback = new Playback(channel, Math.max(timeMs, record[0] * 1000));
            stream();
            return true;
        }

        private synchronized void stream() {
            if (streamer == null && !closed) {
                streamer = new Thread(this::run, "StandInDevice-" + did);
                streamer.setDaemon(true);
                streamer.start();
            }
        }

        private void run() {
            try {
                while (true) {
                    synchronized (this) {
                        if (closed || live.isEmpty() && playback == null) {
                            streamer = null;
                            return;
                        }
                    }
                    long now = System.currentTimeMillis();
                    for (Map.Entry<Integer, Integer> channel : live.entrySet()) {
                        sendMedia(channel.getKey(), channel.getValue(), now);
                        channel.setValue(channel.getValue() + 1);
                    }
                    Playback p = playback;
                    if (p != null && !p.paused) {
                        long[] record = recordFrom(p.channel, p.timeMs / 1000);
                        if (record == null) {
                            playback = null;
                        } else {
                            if (record[0] * 1000 > p.timeMs) { // next recording: a new file, from an I frame
                                p.timeMs = record[0] * 1000;
                                p.frames = 0;
                            }
                            sendMedia(p.channel, p.frames++, p.timeMs);
                            p.timeMs += TICK_MS;
                        }
                    }
                    Thread.sleep(TICK_MS);
                }
            } catch (InterruptedException e) {
                synchronized (this) {
                    streamer = null;
                }
            }
        }

        private void sendMedia(int channel, int frameNo, long timeMs) {
            // Live and playback send the same looping frames from StandInMedia plus the same tone,
            // never real pictures or sound. Only loop position 0 gets frame type 1 and every other
            // position type 2, so a channel's frame number n maps to loop index n % size.
            List<byte[]> frames = StandInMedia.frames();
            int index = frameNo % frames.size();
            byte[] frame = frames.get(index);
            send("$niB", 0, mediaHead(index == 0 ? 1 : 2, 0, channel, frame.length, timeMs, frameNo), frame, true);
            byte[] audio = StandInMedia.tone();
            send("$niB", 0, mediaHead(1, 4, channel, audio.length, timeMs, frameNo), audio, true);
        }

        /** Sends the first 3 s of the recording at dateTimeS as a file transfer, on its own thread. */
        private void download(final int channel, final long from, final long to) {
            final long[] record = recordFrom(channel, from);
            boolean found = record != null && record[0] <= to;
            reply(28756, result(found));
            if (!found) {
                return;
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    byte[] name = (new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(record[0] * 1000))
                            + "_ch" + channel + ".h264").getBytes(StandardCharsets.UTF_8);
                    sendFile(1, name);
                    List<byte[]> frames = StandInMedia.frames();
                    // The transfer is 3000 / 120 = 25 ticks, so 25 picture blocks and 25 tone
                    // blocks whatever end time the request asks for. It stops early only if the
                    // link closes.
                    for (int i = 0; i < 3000 / TICK_MS && !closed; i++) {
                        byte[] frame = frames.get(i % frames.size());
                        sendFile(2, block(i % frames.size() == 0 ? "\0" + "0dc" : "\0" + "1dc", 32, frame));
                        sendFile(2, block("\0" + "1wb", 24, StandInMedia.tone()));
                    }
                    sendFile(4, name);
                }
            }, "StandInDownload-" + did).start();
        }

        /** A file block: flag, the data length as int at 4, zeros to headLength, then the data. */
        private byte[] block(String flag, int headLength, byte[] data) {
            ByteBuffer b = ByteBuffer.allocate(headLength + data.length).order(ByteOrder.LITTLE_ENDIAN);
            b.put(flag.getBytes(StandardCharsets.ISO_8859_1)).putInt(data.length);
            System.arraycopy(data, 0, b.array(), headLength, data.length);
            return b.array();
        }

        private void sendFile(int kind, byte[] data) {
            ByteBuffer head = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN);
            head.put((byte) kind).putInt(4, data.length);
            send("$liF", 0, head.array(), data, false);
        }

        private void reply(int cmd, JSONObject json) {
            send("#nsj", cmd, new byte[0], json.toString().getBytes(StandardCharsets.UTF_8), false);
        }

        /** Writes one frame as fragments of <= FRAGMENT data bytes, each with the 28-byte header and head. */
        private void send(String magic, int cmd, byte[] head, byte[] data, boolean media) {
            if (closed || media && toApp.available() > MAX_BACKLOG) {
                return;
            }
            int count = Math.max(1, (data.length + FRAGMENT - 1) / FRAGMENT);
            ByteBuffer out = ByteBuffer.allocate(count * (32 + head.length) + data.length).order(ByteOrder.LITTLE_ENDIAN);
            synchronized (toApp) {
                marking = (marking + 1) & 0x7FFF;
                for (int i = 0; i < count; i++) {
                    int length = Math.min(FRAGMENT, data.length - i * FRAGMENT);
                    out.put(magic.getBytes(StandardCharsets.ISO_8859_1)).putShort((short) 18767).putShort((short) length)
                            .putShort((short) marking).putShort((short) (count - 1 - i)).putShort((short) 0)
                            .putShort((short) cmd).put(new byte[12]).put(head).put(data, i * FRAGMENT, length).putInt(0);
                }
                toApp.write(out.array());
            }
        }
    }

    /** The 16-byte media header: frame type, codec, channel, position, then ints length, frame number, seconds. */
    static byte[] mediaHead(int frameType, int codec, int channel, int length, long timeMs, int frameNo) {
        return ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN).put((byte) frameType).put((byte) codec)
                .put((byte) channel).put((byte) 0).putInt(length).putInt(frameNo).putInt((int) (timeMs / 1000)).array();
    }

    private static int u16(byte[] b, int at) {
        return (b[at] & 0xFF) | (b[at + 1] & 0xFF) << 8;
    }

    private static final class Playback {
        final int channel;
        volatile long timeMs;
        volatile boolean paused;
        int frames;

        Playback(int channel, long timeMs) {
            this.channel = channel;
            this.timeMs = timeMs;
        }
    }
}
