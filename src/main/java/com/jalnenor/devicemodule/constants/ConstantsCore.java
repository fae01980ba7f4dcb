/*
 * A central table of constants for device traffic: numeric command codes, Action broadcast strings
 * built from PACKAGE_NAME, result and error strings, codec names with matching numeric ids, frame
 * types, quality levels and channel numbers. None of it runs logic; values are grouped in static
 * nested classes so callers write ConstantsCore.Action.RET_AUTH and the like. Most fields are
 * static final primitives or strings with constant initializers, which javac copies into calling
 * classes, so changing one means rebuilding those callers. The two sync words are int literals
 * above Integer.MAX_VALUE, so 0xFF0001A3 holds -16776797 and needs masking with 0xFFFFFFFFL when
 * widened to long. A few top-level fields are not final and act as mutable process-wide state.
 */
package com.jalnenor.devicemodule.constants;

import android.os.Environment;

/**
 * Only static members are declared, so no instance is needed, and the nested classes are static
 * too, so they need no ConstantsCore object.
 */
public class ConstantsCore {
    /**
     * A compile-time constant that also sets the length of m_nInitH264DecoderMore when the class
     * initializes, so changing it resizes that array and requires recompiling every class that
     * reads the inlined value.
     */
    public static final int STREAM_CHANNEL_MAX = 16;
    /**
     * Not final, and built once on first class load by appending a relative path to the external
     * storage root from Environment. The trailing slash lets a file name be appended directly, and
     * any reassignment is seen by every later reader in the process.
     */
    public static String SCREENSHOT_DIR = Environment.getExternalStorageDirectory() + "/screenshot/welteren/";
    /**
     * Not final, so any code may change it at run time. Its starting value of 1024000 is 1000 ×
     * 1024, exactly twice lMaxMemory.
     */
    public static long lMaxVideoBuff = 1024000;
    /**
     * Mutable like lMaxVideoBuff; it starts at 512000, which is 500 × 1024.
     */
    public static long lMaxMemory = 512000;
    /**
     * A shared mutable int that starts at -1, unlike the per-channel entries in
     * m_nInitH264DecoderMore, which Java fills with 0 when the array is created.
     */
    public static int m_nInitH264Decoder = -1;
    /**
     * A process-wide mutable boolean that starts false; nothing in this class changes it.
     */
    public static boolean isStartMcodec = false;
    /**
     * One entry per stream channel: valid indexes are 0 to STREAM_CHANNEL_MAX - 1.
     */
    public static int[] m_nInitH264DecoderMore = new int[STREAM_CHANNEL_MAX];
    /**
     * Prefix for every Action string below. The trailing dot separates it from the suffix, giving
     * "com.welteren.gcd10000.RET_AUTH", for example.
     */
    public static final String PACKAGE_NAME = "com.welteren.gcd10000.";
    // 设备类型
    public static class DeviceType {

        /**
         * Plain upper-case tags; if compared with String.equals, case matters, so stored values
         * must keep exactly this form.
         */
        public static final String GLSP = "GLSP";
        public static final String LDIPC = "LDIPC";
        public static final String ZWYZ = "ZWYZ";
    }

    /**
     * The four values are distinct one-letter strings.
     */
    public static class DIDType {
        public static final String SINGLE = "P";
        public static final String MORE = "N";
        public static final String SINGLE_3D = "Q";
        public static final String MORE_DVR = "D";
    }

    // 命令数据头标识设备
    public static final int COMMAND_SYNC_CODE = 0xFF0001A3;
    // AV帧数据头标识设备
    public static final int AV_SYNC_CODE = 0xFF0001A5;

    /**
     * The two length constants are 16 and 76, a difference of 60, and both are inlined into
     * callers at compile time.
     */
    public static final int COMMAND_LENGTH = 16;
    public static final int COMMAND_AUDIO_LENGTH = 76;

    /**
     * Status codes run 1 to 4 with no gaps, and AV_ONLINENUM takes the highest value, 4, even
     * though it is declared first.
     */
    public static class Code_Info {
        public final static int AV_ONLINENUM = 4;
        public final static int CONNECTING = 1;
        public final static int CONNECT_FAIL = 2;
        public final static int PPCS_CHECK_OK = 3;
    }

    /**
     * 700 and 701 sit just below the 702 to 705 block in eZWP2P_CMD (ENTER_AP_MODE through
     * GET_AP_LIST), so the two classes do not overlap there.
     */
    public static class eBroadcastCMD {
        public final static int GET_WIFI_INFO = 700;
        public final static int SET_WIFI_INFO = 701;
    }

    /**
     * 海思信道数据定义：
     * <p>
     * 0-----控制指令通道 1-----数据传输通道 2-----预留 3-----音频
     */
    public static final byte CHANNEL_COMMAND = 0;
    /**
     * Channel ids are declared as byte, so any new id must stay within -128 to 127.
     */
    public static final byte CHANNEL_DATA = 1;
    public static final byte CHANNEL_PUSH = 2;
    public static final byte CHANNEL_AUDIO = 3;

    /**
     * Every value here except the three BROAD_CAST_ strings is PACKAGE_NAME plus a suffix; both
     * parts are constants, so the concatenation happens at compile time, not on each use.
     */
    public static class Action {
        // 刷新设备状态
        public final static String GET_DEVICES_STATE_NOW = PACKAGE_NAME + "GET_DEVICES_STATE_NOW";
        // 刷新设备状态
        public final static String GET_DEVICES_STATE = PACKAGE_NAME + "GET_DEVICES_STATE";
        // 国家选择
        public final static String ACTION_COUNTRY_CHOOSE = PACKAGE_NAME + "ACTION_COUNTRY_CHOOSE";


        /*******************************************************/
        // 处理实时预览
        public static final String RET_SNAPSHOT = PACKAGE_NAME + "RET_SNAPSHOT";
        public static final String RET_SPEAK = PACKAGE_NAME + "RET_SPEAK";
        public static final String RET_START_TALK = PACKAGE_NAME + "RET_START_TALK";
        public static final String RET_STOP_TALK = PACKAGE_NAME + "RET_STOP_TALK";
        public static final String RET_FORMAT_SDCARD = PACKAGE_NAME + "RET_FORMAT_SDCARD";
        // 关闭实时预览
        public static final String RET_CLOSESTREAM = PACKAGE_NAME + "RET_CLOSESTREAM";
        // 广播消息
        public static final String RET_MESSAGE = PACKAGE_NAME + "RET_MESSAGE";
        // 打开实时预览
        public static final String RET_OPENSTREAM = PACKAGE_NAME + "RET_OPENSTREAM";
        public static final String RET_AUDIOSTART = PACKAGE_NAME + "RET_AUDIOSTART";
        // 关闭声音
        public static final String RET_AUDIOSTOP = PACKAGE_NAME + "RET_AUDIOSTOP";
        public static final String RET_DEVICECAP = PACKAGE_NAME + "RET_DEVICECAP";
        // 设备信息
        public static final String RET_DEVICEINFO = PACKAGE_NAME + "RET_DEVICEINFO";
        // 远程重启
        public static final String RET_REMOTE_REBOOT = PACKAGE_NAME + "RET_REMOTE_REBOOT";
        // 恢复出厂设置
        public static final String RET_RESUME_FACTORY = PACKAGE_NAME + "RET_RESUME_FACTORY";
        public static final String RET_GET_DEVICE_UPDATE_STATUS = PACKAGE_NAME + "RET_GET_DEVICE_UPDATE_STATUS";
        public static final String RET_GET_UPGRADE_STATUS = PACKAGE_NAME + "RET_GET_UPGRADE_STATUS";
        public static final String RET_STOP_UPGRADE = PACKAGE_NAME + "RET_STOP_UPGRADE";
        // 启动升级
        public static final String RET_START_UPGRADE = PACKAGE_NAME + "RET_START_UPGRADE";
        public static final String RET_PTZ_CAP = PACKAGE_NAME + "RET_PTZ_CAP";
        // 巡航
        public static final String RET_PTZ_CRUISE = PACKAGE_NAME + "RET_PTZ_CRUISE";
        // PTZ Normal
        public static final String RET_PTZ_NORMAL = PACKAGE_NAME + "RET_PTZ_NORMAL";
        public static final String RET_PTZ_PRESET = PACKAGE_NAME + "RET_PTZ_PRESET";
        public static final String RET_PTZ_TRACK = PACKAGE_NAME + "RET_PTZ_TRACK";
        public static final String RET_GET_NETCARD_INFO = PACKAGE_NAME + "RET_GET_NETWORK_INFO";
        public static final String RET_ENTER_AP_MODE = PACKAGE_NAME + "RET_ENTER_AP_MODE";
        public static final String RET_TOO_MANY_CLIENT = PACKAGE_NAME + "TOO_MANY_CLIENT";
        public static final String RET_GET_AP_LIST = PACKAGE_NAME + "RET_GET_AP_LIST";
        public static final String RET_GET_WIFI_INFO = PACKAGE_NAME + "RET_GET_WIFI_INFO";
        public static final String RET_SET_WIFI_INFO = PACKAGE_NAME + "RET_SET_WIFI_INFO";
        public static final String RET_GET_MIRROR_MODE = PACKAGE_NAME + "RET_GET_MIRROR_MODE";
        public static final String RET_GET_DEVICE_VERSION = PACKAGE_NAME + "GET_DEVICE_VERSION";
        public static final String RET_SET_DEVICE_UPDATE = PACKAGE_NAME + "SET_DEVICE_UPDATE";

        public static final String RET_SET_LIGHT = PACKAGE_NAME + "SET_LIGHT";
        public static final String RET_GET_LIGHT = PACKAGE_NAME + "GET_LIGHT";

        // 广播停止实时预览
        public static final String BROAD_CAST_STOP_VIEW_BY_DEV_DEL = "stop_view_by_dev";
        /**
         * These broadcast names have no PACKAGE_NAME prefix, so they are bare lower-case strings,
         * unlike the rest of Action.
         */
        public static final String BROAD_CAST_STOP_LIVE_VIEW = "stop_live_view";
        public static final String BROAD_CAST_STOP_PLAY_BACK = "stop_play_back";

        public static final String RET_GET_SDCARD_INFO = PACKAGE_NAME + "RET_GET_SDCARD_INFO";
        public static final String RET_GET_SDCARD_FORMATTING_PROCESS = PACKAGE_NAME + "RET_GET_SDCARD_FORMATTING_PROCESS";

        // 回放
        public final static String RET_PLAYBACK_START = PACKAGE_NAME + "RET_PLAYBACK_START";
        public final static String RET_PLAYBACK_CLOSE = PACKAGE_NAME + "RET_PLAYBACK_CLOSE";
        public final static String RET_PLAYBACK_SEEK = PACKAGE_NAME + "RET_PLAYBACK_SEEK";
        public static final String RET_PLAYBACK_SPEED = PACKAGE_NAME + "RET_PLAYBACK_SPEED";
        public static final String RET_PLAYBACK_PAUSE = PACKAGE_NAME + "RET_PLAYBACK_PAUSE";

        public static final String RET_GET_RECORDINFO_BY_DAY = PACKAGE_NAME + "RET_GET_RECORDINFO_BY_DAY";
        public static final String RET_GET_RECORDINFO_BY_MONTH = PACKAGE_NAME + "RET_GET_RECORDINFO_BY_MONTH";
        public static final String RET_PLAYBACK_MANAGE_CHANNEL = PACKAGE_NAME + "RET_PLAYBACK_MANAGE_CHANNEL";

        // 获取日期
        public final static String RET_GET_DEVICETIME = PACKAGE_NAME + "RET_GET_DEVICETIME";
        // 设置日期
        public static final String RET_SET_DEVICETIME = PACKAGE_NAME + "RET_SET_DEVICETIME";
        // 设置质量
        public final static String RET_SET_DEVICEQUALITY = PACKAGE_NAME + "RET_SET_DEVICEQUALITY";
        // 获取质量
        public final static String RET_GET_DEVICEQUALITY = PACKAGE_NAME + "RET_GET_DEVICEQUALITY";
        // 获取录像设置
        public final static String RET_GET_RECORD_SCHEDULE = PACKAGE_NAME + "RET_GET_RECORD_SCHEDULE";
        // 设置录像
        public static final String RET_SET_RECORD_SCHEDULE = PACKAGE_NAME + "RET_SET_RECORD_SCHEDULE";
        // 获取夜视灯光设置
        public final static String RET_GET_IRCUT_SETTING = PACKAGE_NAME + "RET_GET_IRCUT_SETTING";
        // 设置夜视灯光配置
        public final static String RET_SET_IRCUT_SETTING = PACKAGE_NAME + "RET_SET_IRCUT_SETTING";
        // 设置镜像
        public final static String RET_SET_MIRROR_MODE = PACKAGE_NAME + "RET_SET_MIRROR_MODE";
        public final static String RET_GET_EMAIL_SETTING = PACKAGE_NAME + "RET_GET_EMAIL_SETTING";
        // 设置邮件配置
        public final static String RET_SET_EMAIL_SETTING = PACKAGE_NAME + "RET_SET_EMAIL_SETTING";
        // 获取移动帧检测
        public final static String RET_GET_MOTION = PACKAGE_NAME + "RET_GET_MOTION";
        // 设置移动帧检测
        public final static String RET_SET_MOTION = PACKAGE_NAME + "RET_SET_MOTION";
        // 获取设备的夏令时配置
        public final static String RET_GET_DST = PACKAGE_NAME + "RET_GET_DST";
        // 设置设备的夏令时配置
        public final static String RET_SET_DST = PACKAGE_NAME + "RET_SET_DST";
        // 获取设备的码流配置
        public final static String RET_GET_CODEC_CFG = PACKAGE_NAME + "RET_GET_CODEC_CFG";
        // 设置设备的码流配置
        public final static String RET_SET_CODEC_CFG = PACKAGE_NAME + "RET_SET_CODEC_CFG";
        // 获取无线路由器信息
        public final static String RET_GET_NETCFG = PACKAGE_NAME + "RET_GET_NETCFG";
        // 设置无线路由器信息
        public final static String RET_SET_NETCFG = PACKAGE_NAME + "RET_SET_NETCFG";
        // 获取保护区入侵提醒配置
        public final static String RET_GET_VENC_PROMPT = PACKAGE_NAME + "RET_GET_VENC_PROMPT";
        public final static String RET_SET_VENC_PROMPT = PACKAGE_NAME + "RET_SET_VENC_PROMPT";
        public final static String RET_GET_OSD = PACKAGE_NAME + "RET_GET_OSD";
        public final static String RET_SET_OSD = PACKAGE_NAME + "RET_SET_OSD";
        public final static String RET_GET_FIREWARE_DESC_LIST = PACKAGE_NAME + "RET_GET_FIREWARE_DESC_LIST";
        public final static String RET_AUTH = PACKAGE_NAME + "RET_AUTH";
        public final static String RET_MODIFY_PWD = PACKAGE_NAME + "RET_MODIFY_PWD";
    }

    public static class P2P {
        /**
         * Holds the same string as Action.RET_AUTH, so an equals check against either constant
         * matches both.
         */
        public final static String RET_AUTH = PACKAGE_NAME + "RET_AUTH";
    }

    public static class PTZControl {

        // ptz 控制的命令
        public final static String ACTION_START = "start";
        public final static String ACTION_STOP = "stop";
        public final static String ACTION_SLIDE = "start";
    }

    /**
     * Replies are matched against these exact spellings, so underscores and spaces must be kept as
     * written.
     */
    public static class CommandResult {
        public final static String AV_ERROR_NOTALLOWED = "notallowed";
        public final static String AV_ERROR_INVALID_CHANNEL = "invalid_channel";
        public final static String AV_ERROR_INVALID_CODEC_TYPE = "invalid_codec_type";
        // 视频没有起，不能进行操作录像等
        public final static String AV_ERROR_VIDEO_NOTOPENED = "video_notopened";
        public final static String AV_ERROR_INVALID_PARAMETERS = "invalid_parameters";
        public final static String AV_ERROR_AUTH_FAILURE = "auth_failure";
        /**
         * This value and the next two contain a space, which a match must include.
         */
        public final static String AV_ERROR_OTHER_ERROR = "other error";
        public final static String AV_ERROR_PARAM_ERROR = "param error";
        public final static String AV_ERROR_INVALID_COMMAND = "invalid command";
        public final static String AV_SUCCESS = "ok";
        /**
         * Aliases AV_SUCCESS, so a successful auth reply and a successful command reply are the
         * same string, "ok", and can't be told apart by value alone.
         */
        public final static String AUTH_SUCCESS = AV_SUCCESS;
        public final static String AV_FAILED = "failed";
        /**
         * The two auth error tags, "usr" and "pwd", are distinct from every other value in this
         * class.
         */
        public final static String AUTH_ERROR_USER = "usr";
        public final static String AUTH_ERROR_PWD = "pwd";
        public final static String AV_ERROR_UNSUPPORT = "unsupport";
    }

    /**
     * Command codes mix decimal and hex literals, and no two share a value. Check a new code
     * against both notations: for example, 0x258 is 600 and 0x198 is 408.
     */
    public static class eZWP2P_CMD {
        /**
         * The low codes are 0, 10 to 17 and 19, which leaves 1 to 9 and 18 unused in this class.
         */
        public final static int CLIENT_NUMBER = 0;
        public final static int AUTH = 11;
        public final static int RANDOM = 10;
        public final static int MODIFY_PASSWORD = 12;
        // 获取固件版本预览
        public final static int GET_FIRMWARE_DESC_LIST = 13;
        // 启动升级
        public final static int START_UPGRADE = 14;
        // 停止升级
        public final static int STOP_UPGRADE = 15;
        public final static int GET_UPGRADE_STATUS = 16;
        // 恢复出厂设置
        public final static int RESUME_FACTORY = 17;
        public final static int HEART_BEAT = 19;
        // 开始视频流
        public final static int OPENSTREAM = 0x64;
        /**
         * The stream commands run 0x64 to 0x6A, which is 100 to 106 in decimal, with no gap.
         */
        public final static int CLOSESTREAM = 0x65;
        public final static int AUDIOSTART = 0x66;
        public final static int AUDIOSTOP = 0x67;
        public final static int START_TALK = 0x68;
        public final static int SPEAK = 0x69;
        public final static int STOP_TALK = 0x6A;


        /**
         * 0x00c8 to 0x00dd is 200 to 221. From GET_DEVICETIME (202) on, each GET is even and its
         * SET is the next odd number; for example, GET_OSD is 220 and SET_OSD is 221.
         */
        public final static int DEVICEINFO = 0x00c8;
        public final static int DEVICECAP = 0x00c9;
        public final static int GET_DEVICETIME = 0x00ca;
        public final static int SET_DEVICETIME = 0x00cb;
        public final static int GET_QUALITY = 0x00cc;
        public final static int SET_QUALITY = 0x00cd;
        public final static int GET_RECORD_SCHEDULE = 0x00ce;
        public final static int SET_RECORD_SCHEDULE = 0x00cf;
        public final static int GET_IRCUT_SETTING = 0x00d0;
        public final static int SET_IRCUT_SETTING = 0x00d1;
        public final static int GET_MIRROR_MODE = 0x00d2;
        public final static int SET_MIRROR_MODE = 0x00d3;
        public final static int GET_EMAIL_SETTING = 0x00d4;
        public final static int SET_EMAIL_SETTING = 0x00d5;
        public final static int GET_MOTION = 0x00d6;
        public final static int SET_MOTION = 0x00d7;
        public final static int GET_DST = 0x00d8;
        public final static int SET_DST = 0x00d9;
        public final static int GET_CODEC_CFG = 0x00da;
        public final static int SET_CODEC_CFG = 0x00db;
        public final static int GET_OSD = 0x00dc;
        public final static int SET_OSD = 0x00dd;

        // 请求摄像机重新标定
        public final static int RESET_DEMARCATE = 20910;
        // 请求设置摄像机的检测模式
        public final static int TEST_TYPE = 20909;
        // 请求设置人体感应
        public final static int SET_HUMAN_INDUCTION = 20908;
        // 请求获取人体感应
        public final static int GET_HUMAN_INDUCTION = 20907;
        // 请求获取静电板灯光
        public final static int GET_LIGHT = 20905;
        // 请求设置静电板灯光
        public final static int SET_LIGHT = 20906;
        // 请求设置快速惯动侦测标定
        public final static int SET_DEMARCATE = 20911;
        // 开启录像
        public final static int RECORDING = 20102;
        // 拍照
        public final static int CUT_PHOTO = 20101;
        // 关闭声音
        public final static int PLAYBACK_AUDIO_CLOSE = 0x4E88;
        // 开启声音
        public final static int PLAYBACK_AUDIO_OPEN = 0x4E87;
        // 请求改变摄像机视频分辨率
        public final static int SET_QUALITY_HD = 0x4E89;
        /**
         * The hex codes just above are 0x4E87 = 20103, 0x4E88 = 20104 and 0x4E89 = 20105, right
         * after CUT_PHOTO (20101) and RECORDING (20102). PTZ_CONTROL at 320 stands apart from the
         * other PTZ codes, which run 300 to 304.
         */
        public final static int PTZ_CONTROL = 320;

        public final static int MESSAGE = 800;
        public final static int ENTER_AP_MODE = 702;
        public final static int GET_NETCARD_INFO = 502;
        /**
         * 0x12d to 0x130 is 301 to 304, and PTZ_CRUISE (0x130 = 304) is declared before PTZ_TRACK
         * (0x12f = 303) even though its value is higher.
         */
        public final static int PTZ_NORMAL = 0x12d;
        public final static int PTZ_PRESET = 0x12e;
        public final static int PTZ_CRUISE = 0x130;
        public final static int PTZ_TRACK = 0x12f;
        public final static int REMOTE_REBOOT = 501;
        public final static int GET_DEVICE_VERSION = 20902;
        public final static int SET_DEVICE_UPDATE = 20903;
        public final static int GET_DEVICE_UPDATE_STATUS = 20904;
        public final static int SNAPSHOT = 500;
        /**
         * The SD card codes form the block 0x258 to 0x25a, that is 600 to 602, next to the 500 to
         * 502 block of SNAPSHOT, REMOTE_REBOOT and GET_NETCARD_INFO.
         */
        public final static int FORMAT_SDCARD = 0x259;
        public final static int GET_SDCARD_FORMATTING_PROCESS = 0x25a;
        /**
         * 20900 to 20911 is fully used, from GET_VENC_PROMPT up to SET_DEMARCATE, so the next free
         * code in this series is 20912.
         */
        public final static int SET_VENC_PROMPT = 20901;
        public final static int GET_VENC_PROMPT = 20900;
        public final static int PTZ_CAP = 300;
        public final static int GET_AP_LIST = 705;
        public final static int GET_NETCFG = 703;
        public final static int SET_NETCFG = 704;
        public final static int GET_SDCARD_INFO = 0x258;

        /**
         * The playback codes run 400 to 408 without gaps; the last one, RECORD_CONTROL, is written
         * as 0x198.
         */
        public final static int GET_RECORDINFO_BY_MONTH = 400;
        public final static int GET_RECORDINFO_BY_DAY = 401;
        public final static int PLAYBACK_MANAGE_CHANNEL = 404;
        public final static int PLAYBACK_START = 402;
        public final static int PLAYBACK_SPEED = 403;
        public final static int PLAYBACK_SEEK = 405;
        public final static int PLAYBACK_CLOSE = 406;
        public final static int PLAYBACK_PAUSE = 407;
        public final static int RECORD_CONTROL = 0x198;
    }

    /**
     * String names for the same fourteen codecs that ZWP2P_CODECID lists numerically. Nothing here
     * links the two classes, so mapping between them goes by field name.
     */
    public static class eZWP2P_CODEC {
        public final static String UNKNOWN = "unknown";
        public final static String VIDEO_MPEG4 = "mpeg4";
        public final static String VIDEO_H263 = "h263";
        public final static String VIDEO_H264 = "h264";
        public final static String VIDEO_H265 = "h265";
        public final static String VIDEO_MJPEG = "mjpeg";
        public final static String AUDIO_PCM = "pcm";
        public final static String AUDIO_ADPCM = "adpcm";
        public final static String AUDIO_AAC = "aac";
        public final static String AUDIO_G711A = "g711a";
        public final static String AUDIO_G711U = "g711u";
        public final static String AUDIO_MP3 = "mp3";
        public final static String AUDIO_SPEEX = "speex";
        public final static String AUDIO_G726 = "g726";
    }

    /**
     * Every audio id (0x89 to 0x90, that is 137 to 144) has bit 0x80 set, and no video id does.
     * H264 is 0x01, and the other video ids fall between 0x4c and 0x50, skipping 0x4e.
     */
    public  static  class ZWP2P_CODECID {
        public final static int UNKNOWN = 0x00;
        public final static int VIDEO_MPEG4 = 0x4c;
        public final static int VIDEO_H263 = 0x4d;
        public final static int VIDEO_H264 = 0x01;
        public final static int VIDEO_H265 = 0x50;
        public final static int VIDEO_MJPEG = 0x4f;
        public final static int AUDIO_G711U = 0x89;
        public final static int AUDIO_G711A = 0x8a;
        public final static int AUDIO_ADPCM = 0x8b;
        public final static int AUDIO_PCM = 0x8c;
        public final static int AUDIO_SPEEX = 0x8d;
        public final static int AUDIO_MP3 = 0x8e;
        public final static int AUDIO_G726 = 0x8f;
        public final static int AUDIO_AAC = 0x90;
    }

    /**
     * Each frame type is a distinct single bit (1, 2 and 8), so it can be tested with a mask as
     * well as by equality.
     */
    public static class ZWP2P_FRAMETYPE {
        public final static int FRAMETYPE_AUDIO = 0x08;
        public final static int FRAMETYPE_I = 0x01;
        public final static int FRAMETYPE_P = 0x02;
    }

    /**
     * Values run 0 to 6 with no gaps, but a larger value doesn't mean a larger level: MAX is 1,
     * MIN is 5 and SUPPER comes last at 6.
     */
    public static class ZWP2P_QUALITY_LEVEL {
        public final static int UNKNOWN = 0x00; // 未知
        public final static int MAX = 0x01; // 极高
        public final static int HIGH = 0x02; // 高等
        public final static int MIDDLE = 0x03; // 中等
        public final static int LOW = 0x04; // 低等
        public final static int MIN = 0x05; // 极低
        public final static int SUPPER = 0x06; // 超高
    }

    /**
     * Values run 0 to 2, with UNKN at 0.
     */
    public static class SIO_TYPE {
        public final static int UNKN = 0;
        public final static int VIDEO = 1;
        public final static int AUDIO = 2;
    }
}
