/*
 * Holds the program's shared constant tables: framing values and channel numbers, string tags that
 * label replies, reply text codes, pan-tilt and device-id markers, codec, frame-type and quality
 * numbers, and the numeric command codes for a device. Nested static classes group the values and
 * have no methods, so no call order applies. Nearly all fields are compile-time constants. A few
 * top-level statics are mutable, and they act as process-wide state shared by any code that reads
 * or writes them.
 */
package com.welteren.gcd10000.core.global;

import android.os.Environment;

/**
 * Only static members, grouped into nested classes. Code refers to a value by its full path, such
 * as ConstantsCore.eZWP2P_CMD.AUTH.
 */
public class ConstantsCore {
    /**
     * Ends with a dot, so each prefixed name below reads like "com.welteren.gcd10000.RET_AUTH".
     * This is a compile-time constant, so every concatenation built on it is also a constant and
     * is inlined into the class files that use it. A change here takes effect in those classes
     * only after they are recompiled.
     */
    public final static String PACKAGE_NAME = "com.welteren.gcd10000.";
 	/**
 	 * Both lengths are compile-time constants, so they are inlined at each use, like the strings.
 	 */
 	public final static int COMMAND_LENGTH = 16;
    public final static int COMMAND_AUDIO_LENGTH = 76;
    /**
     * The hex literal has its top bit set, so as a Java int this value is negative. Compare it as
     * an int. If it is widened to long, it is sign-extended and no longer equals the unsigned
     * reading of the same four bytes.
     */
    public final static int COMMAND_SYNC_CODE = 0xFF0001A3;
    public final static int AV_SYNC_CODE = 0xFF0001A5;
    /**
     * The four channel markers are 0 to 3. Each is distinct and fits in a signed byte without a
     * cast.
     */
    public final static byte CHANNEL_COMMAND = 0;
    public final static byte CHANNEL_DATA = 1;
    public final static byte CHANNEL_PUSH = 2;
    public final static byte CHANNEL_AUDIO = 3;
    /**
     * Holds 16, the same number as the length of m_nInitH264DecoderMore below. The array length is
     * a separate literal, so changing one of the two values does not change the other.
     */
    public final static int STREAM_CHANNEL_MAX = 16;
    /**
     * Not final. It is computed once, when this class is first initialised, from the external
     * storage path plus a fixed sub-path. The trailing slash lets a file name be appended
     * directly. Any code may reassign it.
     */
    public static String SCREENSHOT_DIR = Environment.getExternalStorageDirectory()
            + "/screenshot/ldld/";
    /**
     * The int product 1024 * 1000 = 1,024,000 is well inside the int range and is widened to long
     * on assignment. The field is not final, so the limit can be changed at run time.
     */
    public static long lMaxVideoBuff = 1024 * 1000; //动态申请的最大视频缓存
    /**
     * 1024 * 500 = 512,000, exactly half of lMaxVideoBuff. Like that field, it is mutable and is
     * not inlined into callers.
     */
    public static long lMaxMemory = 1024 * 500; // 动态申请的最大数据缓存
    /**
     * Mutable shared state that starts at -1. The per-stream array below starts with every entry
     * at 0, so the single value and the array entries do not share an initial value.
     */
    public static int m_nInitH264Decoder = -1;
    /**
     * A mutable flag that starts false. Nothing in this class ever sets it.
     */
    public static boolean isStartMcodec = false;
    /**
     * Sixteen int slots, all starting at 0. Indexes 0 to 15 are valid, and any other index throws
     * ArrayIndexOutOfBoundsException.
     */
    public static int[] m_nInitH264DecoderMore = new int[16];

    /**
     * String tags for replies and events. Most are PACKAGE_NAME plus a suffix. Code that matches a
     * tag compares against the string value, which for several fields differs from the field's own
     * name.
     */
    public static class Action {
        public static final String RET_AUTH = PACKAGE_NAME + "RET_AUTH";
        /**
         * The suffix here is "GET_random", with the second part in lower case. String comparison
         * is case-sensitive, so a tag built as "GET_RANDOM" does not match it.
         */
        public static final String GET_RANDOM = PACKAGE_NAME + "GET_random";
        public static final String GET_DEVICES_STATE = PACKAGE_NAME + "GET_DEVICES_STATE";
        public static final String GET_DEVICES_STATE_NOW = PACKAGE_NAME + "GET_DEVICES_STATE_NOW";
        /**
         * The field is named RET_ but the string has no RET_ prefix. RET_GET_LIGHT,
         * RET_SET_DEVICE_UPDATE, RET_SET_LIGHT and RET_TOO_MANY_CLIENT below follow the same
         * pattern.
         */
        public static final String RET_GET_DEVICE_VERSION = PACKAGE_NAME + "GET_DEVICE_VERSION";
        public static final String RET_GET_DEVICE_UPDATE_STATUS = PACKAGE_NAME + "RET_GET_DEVICE_UPDATE_STATUS";
        public static final String RET_GET_LIGHT = PACKAGE_NAME + "GET_LIGHT";
        public static final String RET_PLAYBACK_MANAGE_CHANNEL = PACKAGE_NAME + "RET_PLAYBACK_MANAGE_CHANNEL";
        public static final String RET_PLAYBACK_SPEED = PACKAGE_NAME + "RET_PLAYBACK_SPEED";
        public static final String RET_PLAYBACK_SEEK = PACKAGE_NAME + "RET_PLAYBACK_SEEK";
        public static final String RET_PLAYBACK_START = PACKAGE_NAME + "RET_PLAYBACK_START";
        public static final String RET_PLAYBACK_CLOSE = PACKAGE_NAME + "RET_PLAYBACK_CLOSE";
        public static final String RET_PLAYBACK_PAUSE = PACKAGE_NAME + "RET_PLAYBACK_PAUSE";
        public static final String RET_START_UPGRADE = PACKAGE_NAME + "RET_START_UPGRADE";
        public static final String GET_CHANNEL_NUM = PACKAGE_NAME + "GET_CHANNEL_NUM";
        public static final String RET_OPENSTREAM = PACKAGE_NAME + "RET_OPENSTREAM";
        public static final String RET_STOP_UPGRADE = PACKAGE_NAME + "RET_STOP_UPGRADE";
        public static final String RET_GET_UPGRADE_STATUS = PACKAGE_NAME + "RET_GET_UPGRADE_STATUS";
        public static final String RET_GET_DST = PACKAGE_NAME + "RET_GET_DST";
        public static final String RET_SET_DST = PACKAGE_NAME + "RET_SET_DST";
        public static final String RET_GET_CODEC_CFG = PACKAGE_NAME + "RET_GET_CODEC_CFG";
        public static final String RET_SET_CODEC_CFG = PACKAGE_NAME + "RET_SET_CODEC_CFG";
        public static final String RET_GET_OSD = PACKAGE_NAME + "RET_GET_OSD";
        public static final String RET_SET_OSD = PACKAGE_NAME + "RET_SET_OSD";
        public static final String RET_GET_FIREWARE_DESC_LIST = PACKAGE_NAME + "RET_GET_FIREWARE_DESC_LIST";
        public static final String RET_GET_MIRROR_MODE = PACKAGE_NAME + "RET_GET_MIRROR_MODE";
        public static final String RET_SET_MIRROR_MODE = PACKAGE_NAME + "RET_SET_MIRROR_MODE";
        public static final String RET_GET_IRCUT_SETTING = PACKAGE_NAME + "RET_GET_IRCUT_SETTING";
        public static final String RET_SET_IRCUT_SETTING = PACKAGE_NAME + "RET_SET_IRCUT_SETTING";
        public static final String RET_GET_MOTION = PACKAGE_NAME + "RET_GET_MOTION";
        public static final String RET_SET_MOTION = PACKAGE_NAME + "RET_SET_MOTION";
        public static final String RET_GET_EMAIL_SETTING = PACKAGE_NAME + "RET_GET_EMAIL_SETTING";
        public static final String RET_SET_EMAIL_SETTING = PACKAGE_NAME + "RET_SET_EMAIL_SETTING";
        public static final String RET_GET_FTP_SETTING = PACKAGE_NAME + "RET_GET_FTP_SETTING";
        public static final String RET_SET_FTP_SETTING = PACKAGE_NAME + "RET_SET_FTP_SETTING";
        public static final String RET_GET_RECORDINFO_BY_MONTH = PACKAGE_NAME + "RET_GET_RECORDINFO_BY_MONTH";
        /**
         * The _N variant is a separate tag with its own suffix. It mirrors the _N command codes in
         * eZWP2P_CMD.
         */
        public static final String RET_GET_RECORDINFO_BY_MONTH_N = PACKAGE_NAME + "RET_GET_RECORDINFO_BY_MONTH_N";
        public static final String RET_GET_RECORDINFO_BY_DAY = PACKAGE_NAME + "RET_GET_RECORDINFO_BY_DAY";
        public static final String RET_GET_RECORD_PLAN = PACKAGE_NAME + "RET_GET_RECORD_PLAN";
        /**
         * These three tags carry no PACKAGE_NAME prefix. They are short bare strings, unlike every
         * other entry in this class.
         */
        public static final String BROAD_CAST_STOP_LIVE_VIEW = "stop_live_view";
        public static final String BROAD_CAST_STOP_PLAY_BACK = "stop_play_back";
        public static final String BROAD_CAST_STOP_VIEW_BY_DEV_DEL = "stop_view_by_dev";
        public static final String RET_MESSAGE = PACKAGE_NAME + "RET_MESSAGE";
        public static final String RET_REMOTE_REBOOT = PACKAGE_NAME + "RET_REMOTE_REBOOT";
        public static final String RET_GET_DISK_MANAGE = PACKAGE_NAME + "RET_GET_DISK_MANAGE";
        public static final String ACTION_COUNTRY_CHOOSE = PACKAGE_NAME + "ACTION_COUNTRY_CHOOSE";
        public static final String RET_GET_SDCARD_FORMATTING_PROCESS = PACKAGE_NAME + "RET_GET_SDCARD_FORMATTING_PROCESS";
        public static final String RET_GET_SDCARD_INFO = PACKAGE_NAME + "RET_GET_SDCARD_INFO";
        public static final String RET_FORMAT_SDCARD = PACKAGE_NAME + "RET_FORMAT_SDCARD";
        public static final String RET_PTZ_CAP = PACKAGE_NAME + "RET_PTZ_CAP";
        public static final String RET_PTZ_CRUISE = PACKAGE_NAME + "RET_PTZ_CRUISE";
        public static final String RET_PTZ_PRESET = PACKAGE_NAME + "RET_PTZ_PRESET";
        public static final String RET_PTZ_TRACK = PACKAGE_NAME + "RET_PTZ_TRACK";
        public static final String RET_PTZ_NORMAL = PACKAGE_NAME + "RET_PTZ_NORMAL";
        public static final String RET_DEVICECAP = PACKAGE_NAME + "RET_DEVICECAP";
        public static final String RET_CLOSESTREAM = PACKAGE_NAME + "RET_CLOSESTREAM";
        public static final String RET_START_TALK = PACKAGE_NAME + "RET_START_TALK";
        public static final String RET_STOP_TALK = PACKAGE_NAME + "RET_STOP_TALK";
        public static final String RET_DEVICEINFO = PACKAGE_NAME + "RET_DEVICEINFO";
        public static final String RET_GET_DEVICE_INFO = PACKAGE_NAME + "RET_GET_DEVICE_INFO";
        public static final String RET_SET_DEVICE_UPDATE = PACKAGE_NAME + "SET_DEVICE_UPDATE";
        public static final String RET_SET_LIGHT = PACKAGE_NAME + "SET_LIGHT";
        public static final String RET_GET_CHANNEL_NAME = PACKAGE_NAME + "RET_GET_CHANNEL_NAME";
        public static final String RET_TOO_MANY_CLIENT = PACKAGE_NAME + "TOO_MANY_CLIENT";
        public static final String RET_GET_CHANNEL_LIST = PACKAGE_NAME + "RET_GET_CHANNEL_LIST";
        public static final String RET_MODIFY_PWD = PACKAGE_NAME + "RET_MODIFY_PWD";
        public static final String RET_GET_NETCFG = PACKAGE_NAME + "RET_GET_NETCFG";
        public static final String RET_SET_NETCFG = PACKAGE_NAME + "RET_SET_NETCFG";
        public static final String RET_ENTER_AP_MODE = PACKAGE_NAME + "RET_ENTER_AP_MODE";
        public static final String RET_GET_AP_LIST = PACKAGE_NAME + "RET_GET_AP_LIST";
        /**
         * The field name says NETCARD, but the string ends in "RET_GET_NETWORK_INFO". Match on the
         * string.
         */
        public static final String RET_GET_NETCARD_INFO = PACKAGE_NAME + "RET_GET_NETWORK_INFO";
        public static final String RET_SNAPSHOT = PACKAGE_NAME + "RET_SNAPSHOT";
        public static final String RET_RESUME_FACTORY = PACKAGE_NAME + "RET_RESUME_FACTORY";
        public static final String RET_GET_DEVICETIME = PACKAGE_NAME + "RET_GET_DEVICETIME";
        public static final String RET_SET_DEVICETIME = PACKAGE_NAME + "RET_SET_DEVICETIME";
        public static final String RET_GET_DEVICEQUALITY = PACKAGE_NAME + "RET_GET_DEVICEQUALITY";
        public static final String RET_SET_DEVICEQUALITY = PACKAGE_NAME + "RET_SET_DEVICEQUALITY";
        public static final String RET_SET_RECORD_SCHEDULE = PACKAGE_NAME + "RET_SET_RECORD_SCHEDULE";
        public static final String RET_GET_RECORD_SCHEDULE = PACKAGE_NAME + "RET_GET_RECORD_SCHEDULE";
        public static final String RET_GET_GETUSERMANAGECONFIG = PACKAGE_NAME + "RET_GET_GETUSERMANAGECONFIG";
        public static final String RET_GET_WIFI_INFO = PACKAGE_NAME + "RET_GET_WIFI_INFO";
        public static final String RET_SET_WIFI_INFO = PACKAGE_NAME + "RET_SET_WIFI_INFO";
        public static final String RET_SET_VENC_PROMPT = PACKAGE_NAME + "RET_SET_VENC_PROMPT";
        public static final String RET_GET_VENC_PROMPT = PACKAGE_NAME + "RET_GET_VENC_PROMPT";
        public static final String RET_UPDATE_PERCENT = PACKAGE_NAME + "RET_UPDATE_PERCENT";
        //语音
        public static final String RET_SPEAK = PACKAGE_NAME + "RET_SPEAK";
        public static final String RET_GET_PRIMARY_STREAM_PARAM = PACKAGE_NAME + "RET_GET_PRIMARY_STREAM_PARAM";
        public static final String RET_GET_SYSTEM_MAINTENANCE_CONFIG = PACKAGE_NAME + "RET_GET_SYSTEM_MAINTENANCE_CONFIG";
        //音频
        public static final String RET_AUDIOSTART = PACKAGE_NAME + "RET_AUDIOSTART";
        public static final String RET_AUDIOSTOP = PACKAGE_NAME + "RET_AUDIOSTOP";
        //更新
        public static final String RET_CHECK_VERSION = PACKAGE_NAME + "RET_CHECK_VERSION";
    }

    // 错误码
    public static class CommandResult {
        /**
         * Reply result texts. They are lower case, and "param error", "invalid command" and "other
         * error" contain a space rather than an underscore, so they must be matched exactly.
         */
        public static final String AV_ERROR_INVALID_PARAMETERS = "invalid_parameters";
        public static final String AV_ERROR_AUTH_FAILURE = "auth_failure";
        public static final String AV_ERROR_NOTALLOWED = "notallowed";
        public static final String AV_ERROR_INVALID_CHANNEL = "invalid_channel";
        public static final String AV_ERROR_INVALID_CODEC_TYPE = "invalid_codec_type";
        public static final String AV_ERROR_PARAM_ERROR = "param error";
        public static final String AV_ERROR_INVALID_COMMAND = "invalid command";
        public static final String AV_ERROR_VIDEO_NOTOPENED = "video_notopened";
        public static final String AV_ERROR_UNSUPPORT = "unsupport";
        public static final String AV_ERROR_OTHER_ERROR = "other error";

        /**
         * AV_SUCCESS and AUTH_SUCCESS are both "ok". A reply string alone cannot show which of the
         * two was meant.
         */
        public static final String AV_SUCCESS = "ok";
        public static final String AV_FAILED = "failed";
        public static final String AUTH_SUCCESS = "ok";
        /**
         * The three auth results, "ok", "usr" and "pwd", are distinct, so one auth reply string
         * maps to at most one of them.
         */
        public static final String AUTH_ERROR_USER = "usr";
        public static final String AUTH_ERROR_PWD = "pwd";

    }

    //云台控制
    public static class PTZControl {
        /**
         * Plain strings with no package prefix. ACTION_START and ACTION_STOP are distinct.
         */
        public static final String ACTION_START = "start";
        public static final String ACTION_STOP = "stop";
        public static final String ACTION_SLIDE = "start";
    }

    // DID
    public static class DIDType {
        /**
         * Single-letter string markers, each distinct. Because they are Strings, compare with
         * equals() rather than relying on identity.
         */
        public static final String SINGLE = "P";
        public static final String MORE = "N";
        public static final String SINGLE_3D = "Q";
        public static final String MORE_DVR = "D";
    }


    public static class DeviceType {

        /**
         * Three distinct upper-case type strings with no package prefix.
         */
        public static final String GLSP = "GLSP";
        public static final String ZWYZ = "ZWYZ";

        public static final String LDIPC = "LDIPC";

    }

    /*-----------------------------各种返回码说明-------------------------------------*/
    public static class Code_Info {
        /**
         * Consecutive ints 1 to 4. None of them is 0, so 0 never matches one of these states.
         */
        public static final int CONNECTING = 1;       //监控界面连接中
        public static final int CONNECT_FAIL = 2;     //监控界面连接失败
        public static final int PPCS_CHECK_OK = 3;    //PPCS验证成功
        public static final int AV_ONLINENUM = 4;     //Video用于存储设备最大连接数
    }

    public static class P2P {
        /**
         * Same string as Action.RET_AUTH. Code that compares tags cannot tell the two fields
         * apart.
         */
        public static final String RET_AUTH = PACKAGE_NAME + "RET_AUTH";
    }

    public static class SIO_TYPE {
        /**
         * Values 0, 1 and 5. The numbers in between are not defined here.
         */
        public static final int UNKN = 0x00;    /*未知类型*/
        public static final int VIDEO = 0x01;    /*视频类型*/
        public static final int AUDIO = 0x05;    /*音频类型*/
    }

    // 编解码ID
    public static class ZWP2P_CODECID {
        /**
         * Numeric codec ids. eZWP2P_CODEC below lists the same fourteen names as strings, but no
         * code here links a number to its string, so the two tables have to be kept in step by
         * hand.
         */
        public static final int UNKNOWN = 0;
        public static final int VIDEO_H264 = 1;
        /**
         * The video ids after H264 are 76, 77, 79 and 80, listed out of numeric order. 78 is not
         * used.
         */
        public static final int VIDEO_MPEG4 = 76;
        public static final int VIDEO_MJPEG = 79;
        public static final int VIDEO_H263 = 77;
        public static final int VIDEO_H265 = 80;
        public static final int AUDIO_G711A = 4;
        public static final int AUDIO_G711U = 5;
        /**
         * Apart from G711A (4) and G711U (5), the audio ids form the unbroken run 139 to 144.
         */
        public static final int AUDIO_ADPCM = 139;
        public static final int AUDIO_PCM = 140;
        public static final int AUDIO_SPEEX = 141;
        public static final int AUDIO_MP3 = 142;
        public static final int AUDIO_G726 = 143;
        public static final int AUDIO_AAC = 144;
    }

    // 帧类型
    public static class ZWP2P_FRAMETYPE {
        /**
         * Each frame type is a different single bit: 0x01, 0x02 and 0x08.
         */
        public static final int FRAMETYPE_I = 0x01;    /*I帧 */
        public static final int FRAMETYPE_P = 0x02;    /*P帧 */
        public static final int FRAMETYPE_AUDIO = 0x08;    /*音频帧*/
    }

    // 录像分辨率
    public static class ZWP2P_QUALITY_LEVEL {
        /**
         * 0 means unknown. The other levels run from 1 to 6.
         */
        public static final int UNKNOWN = 0;

        public static final int MAX = 1;    /* 1.3m */
        public static final int HIGH = 2;    /* 720P */
        public static final int MIDDLE = 3;    /* vga */
        public static final int LOW = 4;    /* QVGA */
        public static final int MIN = 5;    /* QQVGA */
        /**
         * SUPPER is 6, the highest number, but by the existing comments it is the largest picture,
         * while 1 to 5 go from large to small. Sorting by value does not sort by resolution.
         */
        public static final int SUPPER=6;/*1080*/
    }

    // GCD命令码
    public static class eZWP2P_CMD {
        /**
         * Int command codes. Several names share one value, for example AUTH_N and
         * JSON_CMD_USERLOGIN are both 0x7001. Java rejects two case labels with the same constant
         * value, so one switch can use only one name from each such pair.
         */
        public static final int CLIENT_NUMBER = 0;    // 0X00, 获取已连接客户端当前数量
        public static final int AUTH = 0X0B;    // 0X0B, 客户端认证
        /**
         * Equal to JSON_CMD_USERLOGIN (0x7001), just as RANDOM_N below equals JSON_CMD_RANDOM
         * (0x7000).
         */
        public static final int AUTH_N = 0X7001;
        public static final int RANDOM = 0X0A;    // 0X0A, 获取随机数
        public static final int RANDOM_N = 0X7000;
        public static final int MODIFY_PASSWORD = 0X0C;    // 0X0C, 修改密码

        public static final int GET_FIRMWARE_DESC_LIST = 0X0D;    // 0X0D, 获取设备支持的功能
        public static final int START_UPGRADE = 0X0E;        // 0X0E, 启动升级
        public static final int STOP_UPGRADE = 0X0F;        // 0X0F, 停止升级
        public static final int GET_UPGRADE_STATUS = 0X10;    // 0X10, 获取设备升级状态

        /**
         * Listed before RESUME_FACTORY although its value is higher. 0x12 is not defined in this
         * class.
         */
        public static final int HEART_BEAT = 0X13;    // 0X13, 心跳信号
        public static final int RESUME_FACTORY = 0X11;    // 0X11, 恢复到出厂设置
        /**
         * 0x1F4 is 500 and REMOTE_REBOOT 0x1F5 is 501. GET_NETCARD_INFO further down is 0x1F6,
         * which is 502, and continues the same run.
         */
        public static final int SNAPSHOT = 0x01F4;    // 0x01F4，截图
        public static final int REMOTE_REBOOT = 0x1F5;    // 0x1F5，远程重启

        public static final int DEVICEINFO = 0xC8;    // 0XC8, 获取设备信息
        /**
         * Equal to JSON_CMD_GETDEVICEINFO (0x7002).
         */
        public static final int DEVICEINFO_N = 0X7002;
        public static final int DEVICECAP = 0XC9;    // 0XC9, 获取设备能力
        public static final int GET_CHANNEL_INFO = 0XCA;    // 0XCA, 获取通道信息
        /**
         * Equal to JSON_CMD_GETCHNINFOLIST_EX (0x7026).
         */
        public static final int GET_CHANNEL_INFO_N = 0X7026;
        public static final int SET_CHANNEL_INFO = 0XCB;    // 0XCB, 设置通道信息
        /**
         * For the time pair the SET code, 0xCC, is lower than the GET code, 0xCD. For its
         * neighbours GET is even and SET is GET + 1, so do not derive one code of a pair from the
         * other by arithmetic.
         */
        public static final int GET_DEVICETIME = 0XCD;    // 0XCD, 获取设备时间
        public static final int SET_DEVICETIME = 0XCC;    // 0XCC, 设置设备时间
        public static final int GET_QUALITY = 0XCE;    // 0XCE, 获取画质
        public static final int SET_QUALITY = 0XCF;    // 0XCF, 设置画质
        public static final int GET_RECORD_SCHEDULE = 0XD0;    // 0XD0, 获取录像计划
        public static final int SET_RECORD_SCHEDULE = 0XD1;    // 0XD1, 设置录像计划
        public static final int GET_IRCUT_SETTING = 0XD2;    // 0XD2, 获取日夜模式配置
        public static final int SET_IRCUT_SETTING = 0XD3;    // 0XD3, 设置日夜模式配置
        public static final int GET_MIRROR_MODE = 0XD4;    // 0XD4, 获取画面翻转配置
        public static final int SET_MIRROR_MODE = 0XD5;    // 0XD5, 设置画面翻转配置
        public static final int GET_EMAIL_SETTING = 0XD6;    // 0XD6, 获取Email配置
        /**
         * Equal to JSON_CMD_GETEMAILCONFIG (0x1030).
         */
        public static final int GET_EMAIL_SETTING_N = 0X1030;
        public static final int SET_EMAIL_SETTING = 0XD7; // 0XD7, 设置Email配置
        /**
         * The FTP codes 0xDA and 0xDB are numerically after the motion pair 0xD8 and 0xD9,
         * although they are listed first.
         */
        public static final int GET_FTP = 0XDA;    // 0XDA, 获取FTP配置
        public static final int SET_FTP = 0XDB;    // 0XDB, 设置FTP配置
        public static final int GET_MOTION = 0XD8;    // 0XD8, 获取移动侦测配置
        public static final int SET_MOTION = 0XD9;    // 0XD9, 设置移动侦测配置



        /**
         * The record and playback block runs 0x190 to 0x198, which is 400 to 408. Each _N variant
         * below equals a JSON_CMD code: 0x7014 is GETRDMONTHINFO, 0x7052 is GETPLAYBACKLIST and
         * 0x7053 is PLAYBACK.
         */
        public static final int GET_RECORDINFO_BY_MONTH = 0X190;  // 0X190，获取月历时间事件
        public static final int GET_RECORDINFO_BY_MONTH_N = 0X7014;
        public static final int GET_RECORDINFO_BY_DAY = 0X191;  // 0X191，获取录像文件列表
        public static final int GET_RECORDINFO_BY_DAY_N = 0X7052;
        public static final int PLAYBACK_START = 0X192;  // 0X192， 打开客户端开始回放
        public static final int PLAYBACK_START_N = 0X7053;
        public static final int PLAYBACK_SPEED = 0X193;  // 0X193， 客户端加速设备停止发送帧数据
        public static final int PLAYBACK_MANAGE_CHANNEL = 0X194;  // 0X194， 回放中的设备停止发送音视频帧数据
        public static final int PLAYBACK_SEEK = 0X195;  // 0X195， 回放拖动跳帧
        public static final int PLAYBACK_CLOSE = 0X196;  // 0X196， 关闭客户端回放
        public static final int PLAYBACK_PAUSE = 0X197;  // 0X197， 暂停回放播放
        public static final int RECORD_CONTROL = 0X198;  // 0X198， 录像控制

        /**
         * 0x258 to 0x25A is 600 to 602.
         */
        public static final int GET_SDCARD_INFO = 0X258;  //0X258，获取SD卡信息
        public static final int FORMAT_SDCARD = 0X259;  //0X259，格式化SD卡
        public static final int GET_SDCARD_FORMATTING_PROCESS = 0X25A;  //0X25A，获取SD卡格式化进度
        /**
         * The pan-tilt codes 0x12C to 0x130 are 300 to 304, and PTZ_CONTROL 0x140 is 320. They are
         * listed out of numeric order.
         */
        public static final int PTZ_TRACK = 0X12F;
        public static final int PTZ_CAP = 0X12C;
        public static final int PTZ_CONTROL = 0X140;
        public static final int PTZ_CRUISE = 0X130;
        public static final int PTZ_NORMAL = 0X12D;
        public static final int PTZ_PRESET = 0X12E;

        /**
         * Written in decimal: the stream and audio codes are 100 to 106. OPENSTREAM_N equals
         * JSON_CMD_REALVIDEO (0x7050).
         */
        public static final int OPENSTREAM = 100;
        public static final int OPENSTREAM_N = 0X7050;
        public static final int AUDIOSTART = 102;
        public static final int START_TALK = 104;
        public static final int SPEAK = 105;
        public static final int STOP_TALK = 106;
        public static final int CLOSESTREAM = 101;
        public static final int AUDIOSTOP = 103;

        /**
         * 800 in decimal, which is 0x320.
         */
        public static final int MESSAGE = 800;


        /**
         * OSD, DST and codec settings use 0x4C0 to 0x4C5. Within each pair GET is even and SET is
         * GET + 1.
         */
        public static final int SET_OSD = 0X4C5;
        public static final int GET_OSD = 0X4C4;
        public static final int GET_DST = 0X4C0;
        public static final int SET_DST = 0X4C1;
        public static final int GET_CODEC_CFG = 0X4C2;
        public static final int SET_CODEC_CFG = 0X4C3;


        /**
         * JSON command block. The codes below are unique except where a comment notes a shared
         * value.
         */
        public static final int JSON_CMD_AUDOADDIPC = 0X7028;
        /**
         * JSON_CMD_DOWNLOAD and DOWNLOAD_START are both 0x7054.
         */
        public static final int JSON_CMD_DOWNLOAD = 0X7054;
        public static final int DOWNLOAD_START = 0X7054;
        public static final int JSON_CMD_EDITCHNINFO_EX = 0X7027;
        public static final int JSON_CMD_GETAUDOADDIPCSTATUS = 0X7029;
        /**
         * The same value as GET_CHANNEL_INFO_N.
         */
        public static final int JSON_CMD_GETCHNINFOLIST_EX = 0X7026;
        public static final int JSON_CMD_GETCHNINFO_EX = 0X7025;
        public static final int JSON_CMD_GETDEVICEINFO = 0X7002;
        public static final int JSON_CMD_GETDEVSTORAGECONFIG = 0X7043;
        public static final int JSON_CMD_GETDSTCONFIG = 0X1020;
        public static final int JSON_CMD_GETEMAILCONFIG = 0X1030;
        public static final int JSON_CMD_GETEVENTSCONFIG = 0X10E0;
        public static final int JSON_CMD_GETGENERALRECCONFIG = 0X1090;
        public static final int JSON_CMD_GETHDDFORMATPERCENT = 0X7042;
        public static final int JSON_CMD_GETHDDINFOLIST = 0X7040;
        public static final int JSON_CMD_GETIPCCOMMONCFG = 0X702A;
        public static final int JSON_CMD_GETIPCHNCONFIG = 0X702B;
        public static final int JSON_CMD_GETIPCSERCHRESULT = 0X7022;
        public static final int JSON_CMD_GETIPFILTERPARA = 0X10A0;
        public static final int JSON_CMD_GETLIVECONFIG = 0X1070;
        public static final int JSON_CMD_GETMAINSTREAMCONFIG = 0X10F0;
        public static final int JSON_CMD_GETMAINTAINCONFIG = 0X10B0;
        /**
         * The network pair is 0x1001 and 0x1002, and the sub-stream pair is 0x1101 and 0x1102.
         * Most other pairs here start at a multiple of 0x10.
         */
        public static final int JSON_CMD_GETNETWORKCONFIG = 0X1001;
        /**
         * SET is 0x1012, two above GET at 0x1010, not one.
         */
        public static final int JSON_CMD_GETNTPCONFIG = 0X1010;
        public static final int JSON_CMD_GETPLAYBACKLIST = 0X7052;
        public static final int JSON_CMD_GETRDMONTHINFO = 0X7014;
        public static final int JSON_CMD_GETRECORDINFO = 0X10D0;
        public static final int JSON_CMD_GETRECORDLIST = 0X7012;
        public static final int JSON_CMD_GETRTSPCONFIG = 0X1040;
        public static final int JSON_CMD_GETSCHEDULECONFIG = 0X1080;
        /**
         * JSON_CMD_GETSTREAMURLCONFIG and JSON_CMD_SEFBTRANSPARENT are both 0x7045.
         */
        public static final int JSON_CMD_GETSTREAMURLCONFIG = 0X7045;
        public static final int JSON_CMD_GETSUBSTREAMCONFIG = 0X1101;
        public static final int JSON_CMD_GETSYNCNTPTIMESTATUS = 0X7006;
        public static final int JSON_CMD_GETSYSLOG = 0X7013;
        public static final int JSON_CMD_GETSYSTEMCONFIG = 0X10C0;
        public static final int JSON_CMD_GETUSERMANAGECONFIG = 0X1050;
        /**
         * The permit pair 0x1052 and 0x1053 shares the 0x1050 block with the user-manage pair
         * 0x1050 and 0x1051.
         */
        public static final int JSON_CMD_GETUSERPERMIT = 0X1052;
        public static final int JSON_CMD_GETVIDEOCOLORCONFIG = 0X1060;
        public static final int JSON_CMD_HDDFORMAT = 0X7041;
        public static final int JSON_CMD_HTTPUPGRADECHECK = 0X70F0;
        public static final int JSON_CMD_HTTPUPGRADEPERCENT = 0X70F2;
        public static final int JSON_CMD_HTTPUPGRADESTART = 0X70F1;
        public static final int JSON_CMD_IPCSERCHSTART = 0X7020;
        public static final int JSON_CMD_IPCSERCHSTOP = 0X7021;
        public static final int JSON_CMD_LOADDEFAULT = 0X7003;
        public static final int JSON_CMD_PLAYBACK = 0X7053;
        public static final int JSON_CMD_PTZCTL = 0X7030;
        public static final int JSON_CMD_RANDOM = 0X7000;
        public static final int JSON_CMD_REALVIDEO = 0X7050;
        public static final int JSON_CMD_REBOOT = 0X7004;
        public static final int JSON_CMD_SEFBTRANSPARENT = 0X7045;
        public static final int JSON_CMD_SENDTESTEMAIL = 0X1032;
        public static final int JSON_CMD_SETDEVSTORAGECONFIG = 0X7044;
        public static final int JSON_CMD_SETDSTCONFIG = 0X1021;
        public static final int JSON_CMD_SETEMAILCONFIG = 0X1031;
        public static final int JSON_CMD_SETEVENTSCONFIG = 0X10E1;
        public static final int JSON_CMD_SETGENERALRECCONFIG = 0X1091;
        public static final int JSON_CMD_SETIPCHNCONFIG = 0X702C;
        public static final int JSON_CMD_SETIPFILTERPARA = 0X10A1;
        public static final int JSON_CMD_SETLIVECONFIG = 0X1071;
        public static final int JSON_CMD_SETMAINSTREAMCONFIG = 0X10F1;
        public static final int JSON_CMD_SETMAINTAINCONFIG = 0X10B1;
        public static final int JSON_CMD_SETNETWORKCONFIG = 0X1002;
        public static final int JSON_CMD_SETNTPCONFIG = 0X1012;
        public static final int JSON_CMD_SETRTSPCONFIG = 0X1041;
        public static final int JSON_CMD_SETSCHEDULECONFIG = 0X1081;
        public static final int JSON_CMD_SETSUBSTREAMCONFIG = 0X1102;
        public static final int JSON_CMD_SETSYSTEMCONFIG = 0X10C1;
        public static final int JSON_CMD_SETUSERMANAGECONFIG = 0X1051;
        public static final int JSON_CMD_SETUSERPERMIT = 0X1053;
        public static final int JSON_CMD_SETVIDEOCOLORCONFIG = 0X1061;
        public static final int JSON_CMD_STARTRECORD = 0X7010;
        public static final int JSON_CMD_STOPRECORD = 0X7011;
        public static final int JSON_CMD_SYNCNTPTIME = 0X7005;
        public static final int JSON_CMD_TALKBACK = 0X7051;
        public static final int JSON_CMD_USERLOGIN = 0X7001;
        
        /**
         * The AP and network codes 0x2BE to 0x2C1 are 702 to 705. eBroadcastCMD uses 700 and 701,
         * directly below them, so the two classes share one run of numbers.
         */
        public static final int ENTER_AP_MODE			= 0X2BE;          // 0X2BE, 进入AP模式
        public static final int GET_NETCFG				= 0X2BF;          // 0X2BF, 获取网络配置
        public static final int GET_NETCARD_INFO		= 0X1F6;          // 0X1F6, 获取网络信息
        public static final int SET_NETCFG				= 0x2C0;          // 0X2C0, 设置网络配置

        public static final int GET_AP_LIST				= 0x2C1;            //0x2C1,获取附近热点列表    

        /**
         * 0x7023 and 0x7024 fill the gap between JSON_CMD_GETIPCSERCHRESULT (0x7022) and
         * JSON_CMD_GETCHNINFO_EX (0x7025).
         */
        public static final int JSON_CMD_CHNBINDIPC = 0X7023;
        public static final int JSON_CMD_CHNUNBINDIPC = 0X7024;
        public static final int JSON_CMD_GETCHANNELINFO = 0X1042;
        /**
         * Part of the block 0x4E85 to 0x4E89 together with CUT_PHOTO, PLAYBACK_AUDIO_OPEN,
         * PLAYBACK_AUDIO_CLOSE and SET_QUALITY_HD. The codes are listed out of numeric order.
         */
        public static final int RECORDING = 0X4E86;
        
        /**
         * The twelve codes 0x51A4 to 0x51AF, which is 20900 to 20911, all use distinct values but
         * are listed out of numeric order.
         */
        public static final int GET_HUMAN_INDUCTION=0X51AB;//区域输入功能
        
		public static final int SET_HUMAN_INDUCTION=0X51AC;//区域输入功能

        
        public static final int GET_VENC_PROMPT=0X51A4;//响铃声提示    0:关闭 1:打开

        
        public static final int SET_VENC_PROMPT=0X51A5;//响铃开关提示    0:关闭 1:打开
        

        public static final int TEST_TYPE=0X51AD;
        public static final int RESET_DEMARCATE=0X51AE;
        public static final int SET_DEMARCATE=0X51AF;

        
        public static final int GET_DEVICE_VERSION=0x51A6;//获取设备固件信息
        

        public static final int SET_DEVICE_UPDATE=0x51A7;//设备升级

        
        public static final int GET_DEVICE_UPDATE_STATUS=0x51A8;//设备升级状态
        

        
        /**
         * For the light pair SET (0x51AA) is one above GET (0x51A9). The human-induction pair
         * (0x51AB and 0x51AC) follows the same pattern.
         */
        public static final int SET_LIGHT=0x51AA;//设置灯光
        
        public static final int GET_LIGHT=0x51A9;//获取灯光

        public static final int PLAYBACK_AUDIO_OPEN=0x4E87;//回放打开音频
        
        public static final int PLAYBACK_AUDIO_CLOSE=0x4E88;//回放关闭音频 
        
        public static final int CUT_PHOTO=0x4E85;//截图
        
        public static final int SET_QUALITY_HD=0x4E89;//高清画质
        
        
    }

    /**
     * Lower-case codec name strings, matching by field name the numeric ids in ZWP2P_CODECID.
     */
    public static class eZWP2P_CODEC {
        public static final String UNKNOWN = "unknown";
        public static final String VIDEO_H264 = "h264";
        public static final String VIDEO_MPEG4 = "mpeg4";
        public static final String VIDEO_MJPEG = "mjpeg";
        public static final String VIDEO_H263 = "h263";
        public static final String VIDEO_H265 = "h265";

        public static final String AUDIO_G711A = "g711a";
        public static final String AUDIO_G711U = "g711u";
        public static final String AUDIO_ADPCM = "adpcm";
        public static final String AUDIO_PCM = "pcm";
        public static final String AUDIO_SPEEX = "speex";
        public static final String AUDIO_MP3 = "mp3";
        public static final String AUDIO_G726 = "g726";
        public static final String AUDIO_AAC = "aac";
    }

    /**
     * Only two codes, kept apart from eZWP2P_CMD.
     */
    public static class eBroadcastCMD {
		/**
		 * 0x2bc is 700 and 0x2bd is 701, directly below ENTER_AP_MODE (702) in eZWP2P_CMD.
		 */
		public static final int GET_WIFI_INFO = 0x2bc;  // 0x2bc,局域网搜索WIFI信息
		public static final int SET_WIFI_INFO = 0x2bd;  // 0x2bd,局域网WIFI信息设置 
    }

}
