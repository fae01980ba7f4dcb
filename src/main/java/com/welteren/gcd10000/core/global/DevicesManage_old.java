/*
 * Keeps one P2PDev session per device ID in a map and turns each app request into a numbered
 * command with a JSON body, sent through that device's session. initAll must run first to start
 * the PPCS_APIs layer and the H264 decoder, and connectDevice must add a device before any send
 * method can reach it. Every int-returning send method gives -1 when the ID is not in the map.
 * Replies arrive through the static receiveCommad, which reads a fixed binary header, checks the
 * sync code and passes the JSON text to the single static ISettingListener by command number.
 * Request numbers match reply numbers, e.g. 205 out and 205 back for the device time.
 */
package com.welteren.gcd10000.core.global;

import android.util.Base64;
import android.util.Log;

import com.welteren.core.FfmpegIF;
import com.welteren.core.utils.PublicFunction;
import com.welteren.core.utils.PwdPolicyUtils;
import com.welteren.gcd10000.core.P2PInterface.IAVListener;
import com.welteren.gcd10000.core.P2PInterface.ISettingListener;
import com.welteren.gcd10000.core.device.P2PDev;
import com.welteren.gcd10000.core.utils.Utils;
import com.lingdian.common.tools.util.Tools;
import com.p2p.pppp_api.PPCS_APIs;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * <br>
 * <b>类名称：</b> DevicesManage_old 管理SDK接口的类
 */

public class DevicesManage_old {

	/**
	 * Holds one session per device ID and is filled only through connectDevice. No method here
	 * removes an entry. disconnectDevice disconnects the session but leaves it in the map, so a
	 * later connectDevice for that ID returns -1 without reconnecting.
	 */
	private Map<String, P2PDev> m_mapP2PDevice = new HashMap<String, P2PDev>();
	/**
	 * Created lazily by getInstance and shared by all callers of the class.
	 */
	private static DevicesManage_old manager;
	static final String m_strInitString = "EDGKFOBBKJJFGJJFEEGEFGEJHJMJHHJPCDELAECLEBILPEKNGEBGGFPECJPNIEKIENNGPJHPONMBEFHENOMEMOAJJEPNFPDCFNCICGENJJPGAPHCEE";

	/**
	 * Passed as bytes to PPCS_Initialize in initAll.
	 */
	final static String m_strInitStringApp = "EDGKFOBBKJJFGJJFEEGEFGEJHJMJHHNHHHFOBBCJAPJLLFKBDCAECOPGGNLMJHLLAPMCKODFOOMEBOCKJGMC:fwp2pkey";

	/**
	 * Tag for the error logs written by the command builders and receiveCommad.
	 */
	static final String TAG = "SDK";

	/**
	 * Private, so the only instance is the one getInstance hands out.
	 */
	private DevicesManage_old() {

	}

	public static DevicesManage_old getInstance() {
		// Locking on the class object keeps two threads that race on the first call from each
		// building an instance.
		synchronized (DevicesManage_old.class) {
			if (null == manager) {
				manager = new DevicesManage_old();
			}
			return manager;
		}
	}

	/**
	 * Returns the PPCS_Initialize code. The decoder result does not affect the return value and is
	 * kept in ConstantsCore for other code to read.
	 */
	public int initAll() {
		int k = PPCS_APIs.PPCS_Initialize(m_strInitStringApp.getBytes());
		// 初始化H264解码器
		ConstantsCore.m_nInitH264Decoder = FfmpegIF.DecodeInit(640, 360, 28);
		return k;
	}

	/**
	 * Returns the PPCS_DeInitialize code. The decoder is released whatever that code is, so it
	 * must be set up again through initAll before further decoding.
	 */
	public int deinitAll() {
		int k = PPCS_APIs.PPCS_DeInitialize();
		FfmpegIF.DecodeRelease();
		return k;
	}

	/**
	 * Returns the PPCS_Connect_Break code unchanged. It does not touch the device map.
	 */
	public int breakConnect() {
		return PPCS_APIs.PPCS_Connect_Break();
	}

	/**
	 * Static, so the listener set on the instance is the one the static receiveCommad reaches.
	 * While it is null, every reply is decoded and then dropped.
	 */
	static ISettingListener mSettingListener;

	/**
	 * 注册SDK监听
	 * 
	 * @param iSettingListener
	 */
	public void setCallBack(ISettingListener iSettingListener) {
		// Replaces any earlier listener, since only one is kept.
		mSettingListener = iSettingListener;
	}

	/**
	 * 注册视频监听
	 * 
	 * @param deviceDID
	 * @param iavListener
	 */
	public void regAVListener(String deviceDID, IAVListener iavListener) {
		// Null, empty or unconnected IDs are ignored with no error, so registering before
		// connectDevice has no effect.
		if (deviceDID != null && deviceDID.length() != 0) {
			if (m_mapP2PDevice.containsKey(deviceDID)) {
				m_mapP2PDevice.get(deviceDID).regAVListener(iavListener);
			}
		}
	}

	public void unregAVListener(String deviceDID, IAVListener iavListener) {
		// Same checks as regAVListener, so unknown IDs are ignored.
		if (deviceDID != null && deviceDID.length() != 0) {
			if (m_mapP2PDevice.containsKey(deviceDID)) {
				m_mapP2PDevice.get(deviceDID).unregAVListener(iavListener);
			}
		}
	}

	/**
	 * Called with no IDs, or with a null array, it disconnects every session. Otherwise it
	 * disconnects only the sessions whose key equals one of the given IDs. For a map holding A and
	 * B, disconnectDevice("B", "C") disconnects B only, and C is skipped because it has no entry.
	 */
	public void disconnectDevice(String... deviceDID) {
		for (Iterator<Entry<String, P2PDev>> iterator = m_mapP2PDevice.entrySet()
				.iterator(); iterator.hasNext();) {
			boolean isDisconnetDev = false;
			Entry<String, P2PDev> entry = iterator.next();
			// The array is null only when a caller passes (String[]) null. An empty vararg call
			// gives length 0, and both cases fall to the disconnect-all branch.
			if(deviceDID != null && deviceDID.length>0) {
				for(String did : deviceDID) {
					if (entry.getKey().equals(did)) {
						isDisconnetDev = true;
						break;
					}
				}
			}else {
				isDisconnetDev = true;
			}
			if(isDisconnetDev){
				entry.getValue().disconnDev();
			}
		}
	}

	/**
	 * Returns -1 for a null or empty ID and for an ID already in the map. In the latter case the
	 * existing session is not reconnected.
	 */
	public int connectDevice(String deviceDID) {
		int result = -1;
		if (deviceDID != null && deviceDID.length() != 0) {
			if (!m_mapP2PDevice.containsKey(deviceDID)) {
				// The entry goes in before connectDev runs, so the session stays in the map even
				// when the connect result signals failure.
				m_mapP2PDevice.put(deviceDID, new P2PDev(deviceDID));
				result = m_mapP2PDevice.get(deviceDID).connectDev();
			}
		}
		return result;
	}

	/**
	 * Hashes "did:user:pwd" with PwdPolicyUtils.md5 and sends it as command 11. It returns true
	 * whenever the hash is non-empty, even if the device is not in the map, so the result only
	 * says that the request was built. The device's answer arrives later as retAuth.
	 */
	public Boolean verification(String deviceDID, String user, String pwd) {
		String auth = PwdPolicyUtils.md5(deviceDID + ":" + user + ":" + pwd);
		if (!Tools.isEmpty(auth)) {
			JSONObject param_object = new JSONObject();
			try {
				param_object.accumulate("username", user);
				param_object.accumulate("auth", auth);
			} catch (Exception e) {
				Utils.showLog(Log.ERROR, TAG, e.toString(), e);
			}
			// The true result below does not depend on this check.
			if(m_mapP2PDevice.containsKey(deviceDID)){
				m_mapP2PDevice.get(deviceDID).sendCommand(11, param_object.toString().getBytes(), param_object.toString().length());
			}
			return true;
		}else{
			return false;
		}

	}

	/**
	 * Unlike verification, the auth word here is Base64 of "did:user:oldPwd", not a hash. With
	 * Base64.DEFAULT the encoded text ends in a newline, and that newline is carried inside the
	 * JSON string values.
	 */
	public void modifyPwd(String deviceDID, String username, String oldPwd, String newPwd) {
		// 设备ID，用户名，旧密码，字串做Base64转码作为认证字，
		String auth = Base64.encodeToString(
				(deviceDID + ":" + username + ":" + oldPwd).getBytes(), Base64.DEFAULT);
		// The encoded new password fills both new_password and confirm_password. A null newPwd
		// throws here before anything is sent.
		String realNewPwd = Base64.encodeToString(newPwd.getBytes(), Base64.DEFAULT);
		JSONObject param_object = new JSONObject();
		try {
			param_object.accumulate("username", username);
			param_object.accumulate("auth", auth);
			// The reply comes back as command 12 and goes to retModifyPwd.
			param_object.accumulate("new_password", realNewPwd);
			param_object.accumulate("confirm_password", realNewPwd);
		} catch (Exception e) {
			Utils.showLog(Log.ERROR, TAG, e.toString(), e);
		}
		if(m_mapP2PDevice.containsKey(deviceDID)){
			m_mapP2PDevice.get(deviceDID).sendCommand(12, param_object.toString().getBytes(), param_object.toString().length());
		}
	}

	/**
	 * Sends an empty JSON object as command 200 and returns true whether or not the device is
	 * known. The info itself arrives as retDeviceInfo.
	 */
	public Boolean getDeviceInfo(String deviceDID) {
		if(m_mapP2PDevice.containsKey(deviceDID)){
			JSONObject param_object = new JSONObject();
			m_mapP2PDevice.get(deviceDID).sendCommand(200, param_object.toString().getBytes(),param_object.toString().length());
		}
		return true;
	}

	/**
	 * Same pattern as getDeviceInfo, with command 201 and the retDeviceCap reply.
	 */
	public Boolean getDeviceCap(String deviceDID) {
		if(m_mapP2PDevice.containsKey(deviceDID)){
			JSONObject param_object = new JSONObject();
			m_mapP2PDevice.get(deviceDID).sendCommand(201, param_object.toString().getBytes(),param_object.toString().length());
		}
		return true;
	}

	/**
	 * Both values are sent as JSON strings. quality is also parsed with Integer.valueOf for the
	 * five-argument sendCommand, so a non-numeric quality throws from this call, but only when the
	 * device is in the map.
	 */
	public void openVideoStream(String deviceDID, String channel, String quality) {
		JSONObject param_object = new JSONObject();
		try {
			param_object.accumulate("channel", String.valueOf(channel));
			param_object.accumulate("quality", String.valueOf(quality));
		} catch (Exception e) {
			Utils.showLog(Log.ERROR, TAG, e.toString(), e);
		}
		if(m_mapP2PDevice.containsKey(deviceDID)){
			Utils.showLog(Log.ERROR, TAG, "openVideoStream,in params:" + param_object.toString());
			// Besides the JSON body, this sendCommand form takes the channel and the numeric
			// quality as separate arguments.
			m_mapP2PDevice.get(deviceDID).sendCommand(100, param_object.toString().getBytes(),param_object.toString().length(),channel,Integer.valueOf(quality));
		}
	}

	/**
	 * Sends command 101 through the five-argument sendCommand with a fixed 5 as the last argument,
	 * and logs the int it returns.
	 */
	public void closeVideoStream(String deviceDID, String channel) {
		JSONObject param_object = new JSONObject();
		try {
			param_object.accumulate("channel", channel);
		} catch (Exception e) {
			Utils.showLog(Log.ERROR, TAG, e.toString(), e);
		}
		if(m_mapP2PDevice.containsKey(deviceDID)){
			Utils.showLog(Log.ERROR, TAG, "mothed:closeVideoStream,in params:"+param_object.toString());
			Utils.showLog(Log.ERROR, TAG,m_mapP2PDevice.get(deviceDID).sendCommand(101, param_object.toString().getBytes(), param_object.toString().length(),channel,5)+"");
		}
	}

	/**
	 * Opens audio with command 102. The reply is dispatched to retAudioStart.
	 */
	public void openAudioStream(String deviceDID, String channel) {
		JSONObject param_object = new JSONObject();
		try {
			param_object.accumulate("channel", channel);
		} catch (Exception e) {
			Utils.showLog(Log.ERROR, TAG, e.toString(), e);
		}
		if(m_mapP2PDevice.containsKey(deviceDID)){
			m_mapP2PDevice.get(deviceDID).sendCommand(102, param_object.toString().getBytes(),param_object.toString().length());
		}
	}

	/**
	 * Clears the session's buffered audio before sending stop, so buffered samples are dropped
	 * even if the stop command fails.
	 */
	public void closeAudioStream(String deviceDID, String channel) {
		JSONObject param_object = new JSONObject();
		try {
			param_object.accumulate("channel", channel);
		} catch (Exception e) {
			Utils.showLog(Log.ERROR, TAG, e.toString(), e);
		}
		if(m_mapP2PDevice.containsKey(deviceDID)){
			clearAudioData(deviceDID);
			m_mapP2PDevice.get(deviceDID).sendCommand(103, param_object.toString().getBytes(),param_object.toString().length());
		}
	}
	
	/**
	 * Does nothing for an unknown ID.
	 */
	public void clearAudioData(String deviceDID) {
		if(m_mapP2PDevice.containsKey(deviceDID)){
			m_mapP2PDevice.get(deviceDID).clearAudioData();
		}
	}
	
	/**
	 * Has no body, so the flag has no effect.
	 */
	public void playAudioClose(boolean close) {
	}
	/**
	 * Header layout as read here: bytes 0 to 3 hold the sync code, 4 to 5 the command number, 12
	 * to 15 the content length, and the JSON text starts at byte 16. For a packet whose length
	 * field is 20, the content is bytes 16 through 35. The length check and the decode come before
	 * the listener check, so bad packets return early either way.
	 */
	public static void receiveCommad(String deviceDID, byte[] param_data) {
		int i_start = 0;
		int i_end = 3;
		int verify = PublicFunction.getLong(param_data, i_start, i_end);
		i_start = 4;
		i_end = 5;
		int cmd = PublicFunction.getLong(param_data, i_start, i_end);
		i_start = 12;
		i_end = 15;
		int content_length = PublicFunction.getLong(param_data, i_start,
				i_end);
		// Packets with no content are dropped before any listener is called.
		if (content_length <= 0) {
			return;
		}
		String content = "";
		try {
			// A length that runs past the end of the array makes this constructor throw. The
			// exception is caught below and the packet is dropped.
			content = new String(param_data, 16, content_length, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			Utils.showLog(Log.ERROR, TAG, e.toString());
			return;
		}
		// Packets are dropped here when no listener is set.
		if (null == mSettingListener) {
			return;
		}
		// 包头校验标识
		if (ConstantsCore.COMMAND_SYNC_CODE == verify) {
			// Each case passes the decoded text to one listener method. Numbers with no case, such
			// as 500 (sent by snapshot), are ignored.
			switch (cmd) {
			case 11:
				mSettingListener.retAuth(deviceDID, content);
				break;

			case 12:
				mSettingListener.retModifyPwd(deviceDID, content);
				break;

			case 200:
				mSettingListener.retDeviceInfo(deviceDID, content);
				break;

			case 201:
				mSettingListener.retDeviceCap(deviceDID, content);
				break;

			case 13:
				mSettingListener.retGetFirmwareDescList(deviceDID, content);
				break;

			case 14:
				mSettingListener.startUpgrade(deviceDID, content);
				break;

			case 15:
				mSettingListener.stopUpgrade(deviceDID, content);
				break;

			case 16:
				mSettingListener.getUpgradeStatus(deviceDID, content);
				break;

			case 17:
				mSettingListener.resumeFactory(deviceDID, content);
				break;

			case 100:
				mSettingListener.retOpenStream(deviceDID, content);
				break;

			case 101:
				mSettingListener.retCloseStream(deviceDID, content);
				break;

			case 102:
				mSettingListener.retAudioStart(deviceDID, content);
				break;

			case 103:
				mSettingListener.retAudioStop(deviceDID, content);
				break;

			case 104:
				mSettingListener.startTalk(deviceDID, content);
				break;

			case 105:
				mSettingListener.speak(deviceDID, content);
				break;

			case 106:
				mSettingListener.stopTalk(deviceDID, content);
				break;

			case 204:
				mSettingListener.retSetDeviceTime(deviceDID, content);
				break;

			case 205:
				mSettingListener.retGetDeviceTime(deviceDID, content);
				break;
				
			case 1218:
				mSettingListener.getCodecCfg(deviceDID, content);
				break;
				
			case 1219:
				mSettingListener.setCodecCfg(deviceDID, content);
				break;
				
			case 1216:
				mSettingListener.getDST(deviceDID, content);
				break;
			case 1217:
				mSettingListener.setDST(deviceDID, content);
				break;

			case 1220:
				mSettingListener.getOSD(deviceDID, content);
				break;

			case 1221:
				mSettingListener.setOSD(deviceDID, content);
				break;

			case 208:
				mSettingListener.retGetRecordSchedule(deviceDID, content);
				break;

			case 209:
				mSettingListener.retSetRecordSchedule(deviceDID, content);
				break;

			case 207:
				mSettingListener.retSetDeviceQuality(deviceDID, content);
				break;

			case 206:
				mSettingListener.retGetDeviceQuality(deviceDID, content);
				break;

			case 300:
				mSettingListener.retPTZCap(deviceDID, content);
				break;

			case 301:
				mSettingListener.retPTZNormal(deviceDID, content);
				break;

			case 302:
				mSettingListener.retPTZPreset(deviceDID, content);
				break;

			case 303:
				mSettingListener.retPTZTrack(deviceDID, content);
				break;

			case 304:
				mSettingListener.retPTZCruise(deviceDID, content);
				break;

			case 701:
				mSettingListener.setWifiInfo(deviceDID, content);
				break;

			case 700:
				mSettingListener.getWifiInfo(deviceDID, content);
				break;

			case 702:
				mSettingListener.enterAPMode(deviceDID, content);
				break;

			case 705:
				mSettingListener.getAPList(deviceDID, content);
				break;

			case 703:
				mSettingListener.getNetcfg(deviceDID, content);
				break;

			case 704:
				mSettingListener.setNetcfg(deviceDID, content);
				break;

			// No send method in this class uses command 0, so this branch handles only unsolicited
			// device messages.
			case 0:
				mSettingListener.retTooManyClient(deviceDID, content);
				break;

			case 400:
				mSettingListener.retGetRecordInfoByMonth(deviceDID, content);
				break;

			case 401:
				mSettingListener.retGetRecordinfoByDay(deviceDID, content);
				break;

			case 402:
				mSettingListener.retPlaybackStart(deviceDID, content);
				break;

			case 403:
				mSettingListener.retPlaybackSpeed(deviceDID, content);
				break;

			case 404:
				mSettingListener.retPlaybackManageChannel(deviceDID, content);
				break;

			case 405:
				mSettingListener.retPlaybackSeek(deviceDID, content);
				break;

			case 406:
				mSettingListener.retPlaybackClose(deviceDID, content);
				break;

			case 407:
				mSettingListener.retPlaybackPause(deviceDID, content);
				break;

			case 600:
				mSettingListener.retGetSDcardInfo(deviceDID, content);
				break;

			case 601:
				mSettingListener.retFormatSDcard(deviceDID, content);
				break;

			case 602:
				mSettingListener.retGetSDcardFormattingProcess(deviceDID,content);
				break;

			case 800:
				mSettingListener.message(deviceDID, content);
				break;
				
			case 214:
				mSettingListener.getEmailSetting(deviceDID, content);
				break;
				
			case 215:
				mSettingListener.setEmailSetting(deviceDID, content);
				break;
				
			case 217:
				mSettingListener.setMotion(deviceDID, content);
				break;
				
			case 216:
				mSettingListener.getMotion(deviceDID, content);
				break;
				
			case 501:
				mSettingListener.remoteReboot(deviceDID, content);
				break;
				
			case 502:
				mSettingListener.getNetcardInfo(deviceDID, content);
				break;
				
			case 211:
				mSettingListener.retSetIRcutSetting(deviceDID, content);
				break;
				
			case 210:
				mSettingListener.retGetIRcutSetting(deviceDID, content);
				break;
				
			case 212:
				mSettingListener.getMirrorMode(deviceDID, content);
				break;
				
			case 213:
				mSettingListener.setMirrorMode(deviceDID, content);
				break;
				
			default:
				break;
			}
		}
	}

	/**
	 * Returns the sendCommand result, not the time. The time arrives as retGetDeviceTime for reply
	 * 205.
	 */
	public int getDeviceSysTime(String did) {
		JSONObject param_object = new JSONObject();
		if(m_mapP2PDevice.containsKey(did)){
			return m_mapP2PDevice.get(did).sendCommand(205, param_object.toString().getBytes(),param_object.toString().length());
		}
		return -1;
	}

	/**
	 * A null Calendar sends an empty JSON object. Otherwise every field is sent as a decimal
	 * string.
	 */
	public int setDeviceSysTime(String did, Calendar c) {
		JSONObject param_object = new JSONObject();
		try {
			if (c != null) {
				int year = c.get(Calendar.YEAR);
				// Calendar months count from zero, so March gives 2 + 1 = 3.
				int month = c.get(Calendar.MONTH) + 1;
				int day = c.get(Calendar.DAY_OF_MONTH);
				int hour = c.get(Calendar.HOUR_OF_DAY);
				int minute = c.get(Calendar.MINUTE);
				int second = c.get(Calendar.SECOND);
				// The raw offset leaves out daylight saving and is in milliseconds. UTC+8 gives
				// 28800000 / 1000 = 28800 seconds.
				int time_zone = c.getTimeZone().getRawOffset() / 1000;
				param_object.accumulate("year", String.valueOf(year));
				param_object.accumulate("month", String.valueOf(month));
				param_object.accumulate("day", String.valueOf(day));
				param_object.accumulate("hour", String.valueOf(hour));
				param_object.accumulate("minute", String.valueOf(minute));
				param_object.accumulate("second", String.valueOf(second));
				param_object.accumulate("tz_offset", String.valueOf(time_zone));
			}
		} catch (Exception e) {
			Utils.showLog(Log.ERROR, TAG, e.toString(), e);
		}
		if(m_mapP2PDevice.containsKey(did)){
			return m_mapP2PDevice.get(did).sendCommand(204, param_object.toString().getBytes(),param_object.toString().length());
		}
		return -1;
	}

	/**
	 * Reads the image quality of one channel with command 206. The answer comes back through
	 * retGetDeviceQuality.
	 */
	public int getDeviceImageQuality(String did, String channel) {
		JSONObject param_object = new JSONObject();
		try {
			param_object.accumulate("channel", channel);
		} catch (Exception e) {
			Utils.showLog(Log.ERROR, TAG, e.toString(), e);
		}
		if(m_mapP2PDevice.containsKey(did)){
			return m_mapP2PDevice.get(did).sendCommand(206, param_object.toString().getBytes(),param_object.toString().length());
		}
		return -1;
	}

	/**
	 * A one-character quality is wrapped into a full request with audio and video sub-objects and
	 * the channel. Any longer string is sent as it stands, so it must already be the complete JSON
	 * body. A null quality throws at the length check.
	 */
	public int setDeviceImageQuality(String did, int channel, String quality) {
		if (quality.length() == 1) {
			JSONObject temp_param_object = new JSONObject();
			try {
				JSONObject p_temp_video = new JSONObject();
				p_temp_video.accumulate("codec", "h264");
				p_temp_video.accumulate("quality", quality);
				JSONObject p_temp_audio = new JSONObject();
				// Sets the audio codec field to the same "h264" text as the video codec.
				p_temp_audio.accumulate("codec", "h264");
				p_temp_audio.accumulate("freq", "8000");
				p_temp_audio.accumulate("sample", "16");
				p_temp_audio.accumulate("channel", String.valueOf(channel));
				temp_param_object.accumulate("audio", p_temp_audio);
				temp_param_object.accumulate("video", p_temp_video);
				temp_param_object.accumulate("channel", String.valueOf(channel));
				// From here on, quality holds the whole JSON text. For quality "2" and channel 1,
				// the video object carries quality "2" and both the audio object and the top level
				// carry channel "1". If building fails earlier, quality keeps its single character
				// and that character is sent as the body.
				quality = temp_param_object.toString();
			} catch (Exception e) {
				Utils.showLog(Log.ERROR, TAG, e.toString(), e);
			}
		}
		if(m_mapP2PDevice.containsKey(did)){
			return m_mapP2PDevice.get(did).sendCommand(207, quality.getBytes(),quality.length());
		}
		return -1;
	}

	/**
	 * Asks for the PTZ capabilities of one channel with command 300, answered through retPTZCap.
	 */
	public int ptzCap(String did, String channel) {
		JSONObject param_object = new JSONObject();
		try {
			param_object.accumulate("channel", channel);
		} catch (Exception e) {
			Utils.showLog(Log.ERROR, TAG, e.toString(), e);
		}
		if(m_mapP2PDevice.containsKey(did)){
			return m_mapP2PDevice.get(did).sendCommand(300, param_object.toString().getBytes(),param_object.toString().length());
		}
		return -1;
	}

	/**
	 * All four values are sent as the strings given. The reply is dispatched to retPTZNormal for
	 * command 301.
	 */
	public int ptzNormal(String did, String channel, String cmd, String speed,String lasttime) {
		JSONObject param_object = new JSONObject();
		try {
			param_object.accumulate("channel", channel);
			param_object.accumulate("cmd", cmd);
			param_object.accumulate("speed", speed);
			param_object.accumulate("lasttime", lasttime);
		} catch (Exception e) {
			Utils.showLog(Log.ERROR, TAG, e.toString(), e);
		}
		if(m_mapP2PDevice.containsKey(did)){
			return m_mapP2PDevice.get(did).sendCommand(301, param_object.toString().getBytes(),param_object.toString().length());
		}
		return -1;
	}

	/**
	 * Sends a preset action for one channel. The cmd and id strings are passed through without any
	 * check.
	 */
	public int ptzPreset(String did, String channel, String cmd, String id) {
		JSONObject param_object = new JSONObject();
		try {
			param_object.accumulate("channel", channel);
			param_object.accumulate("cmd", cmd);
			param_object.accumulate("id", id);
		} catch (Exception e) {
			Utils.showLog(Log.ERROR, TAG, e.toString(), e);
		}
		if(m_mapP2PDevice.containsKey(did)){
			return m_mapP2PDevice.get(did).sendCommand(302, param_object.toString().getBytes(),param_object.toString().length());
		}
		return -1;
	}

	/**
	 * Same body shape as ptzPreset, sent as command 303 and answered through retPTZTrack.
	 */
	public int ptzTrack(String did, String channel, String cmd, String id) {
		JSONObject param_object = new JSONObject();
		try {
			param_object.accumulate("channel", channel);
			param_object.accumulate("cmd", cmd);
			param_object.accumulate("id", id);
		} catch (Exception e) {
			Utils.showLog(Log.ERROR, TAG, e.toString(), e);
		}
		if(m_mapP2PDevice.containsKey(did)){
			return m_mapP2PDevice.get(did).sendCommand(303, param_object.toString().getBytes(),param_object.toString().length());
		}
		return -1;
	}

	/**
	 * channel, cmd and cruise_id are added in every case. preset_id, speed and lasttime are left
	 * out when they are null or empty, so callers can send only the fields a cruise action needs.
	 */
	public int ptzCruise(String did, String channel, String cmd,String cruise_id, String preset_id, String speed, String lasttime) {
		JSONObject param_object = new JSONObject();
		try {
			param_object.accumulate("channel", channel);
			param_object.accumulate("cmd", cmd);
			param_object.accumulate("cruise_id", cruise_id);
			if (preset_id != null && !"".equals(preset_id)) {
				param_object.accumulate("preset_id", preset_id);
			}
			if (speed != null && !"".equals(speed)) {
				param_object.accumulate("speed", speed);
			}
			if (lasttime != null && !"".equals(lasttime)) {
				param_object.accumulate("lasttime", lasttime);
			}
		} catch (Exception e) {
			Utils.showLog(Log.ERROR, TAG, e.toString(), e);
		}
		if(m_mapP2PDevice.containsKey(did)){
			return m_mapP2PDevice.get(did).sendCommand(304, param_object.toString().getBytes(),param_object.toString().length());
		}
		return -1;
	}

	/**
	 * Asks for the record list of one month with command 400. The year and month strings are sent
	 * unchanged.
	 */
	public int getRecordinfoByMonth(String did, String channel,String record_type, String year, String month) {
		JSONObject param_object = new JSONObject();
		try {
			param_object.accumulate("channel", channel);
			param_object.accumulate("record_type", record_type);
			param_object.accumulate("year", year);
			param_object.accumulate("month", month);
		} catch (Exception e) {
			Utils.showLog(Log.ERROR, TAG, e.toString(), e);
		}
		if(m_mapP2PDevice.containsKey(did)){
			return m_mapP2PDevice.get(did).sendCommand(400, param_object.toString().getBytes(),param_object.toString().length());
		}
		return -1;
	}

	/**
	 * Same as getRecordinfoByMonth with a day field added, sent as command 401.
	 */
	public int getRecordInfoByDay(String did, String channel,String record_type, String year, String month, String day) {
		JSONObject param_object = new JSONObject();
		try {
			param_object.accumulate("channel", channel);
			param_object.accumulate("record_type", record_type);
			param_object.accumulate("year", year);
			param_object.accumulate("month", month);
			param_object.accumulate("day", day);
		} catch (Exception e) {
			Utils.showLog(Log.ERROR, TAG, e.toString(), e);
		}
		if(m_mapP2PDevice.containsKey(did)){
			return m_mapP2PDevice.get(did).sendCommand(401, param_object.toString().getBytes(),param_object.toString().length());
		}
		return -1;
	}

	/**
	 * The handle is not part of the JSON body. It goes to the five-argument sendCommand as a
	 * decimal string, together with the fixed 5, as in playbackSeek and playbackClose.
	 */
	public int playbackStart(String did, String channel,String record_type, String start_time, String end_time, int handle) {
		JSONObject param_object = new JSONObject();
		try {
			param_object.accumulate("channel", channel);
			param_object.accumulate("record_type", record_type);
			param_object.accumulate("start_time", start_time);
			param_object.accumulate("end_time", end_time);
		} catch (Exception e) {
			Utils.showLog(Log.ERROR, TAG, e.toString(), e);
		}
		if(m_mapP2PDevice.containsKey(did)){
			return m_mapP2PDevice.get(did).sendCommand(402, param_object.toString().getBytes(), param_object.toString().length(),String.valueOf(handle),5);
		}
		return -1;
	}

	/**
	 * Sends only the speed key through the three-argument sendCommand, with no handle, unlike
	 * start, seek and close.
	 */
	public int playbackSpeed(String did, String speed) {
		JSONObject param_object = new JSONObject();
		try {
			param_object.accumulate("speed", speed);
		} catch (Exception e) {
			Utils.showLog(Log.ERROR, TAG, e.toString(), e);
		}
		if(m_mapP2PDevice.containsKey(did)){
			return m_mapP2PDevice.get(did).sendCommand(403, param_object.toString().getBytes(), param_object.toString().length());
		}
		return -1;
	}

	/**
	 * Sends channel and action as given, with command 404.
	 */
	public int playbackManageChannel(String did, String channel, String action) {
		JSONObject param_object = new JSONObject();
		try {
			param_object.accumulate("channel", channel);
			param_object.accumulate("action", action);
		} catch (Exception e) {
			Utils.showLog(Log.ERROR, TAG, e.toString(), e);
		}
		if(m_mapP2PDevice.containsKey(did)){
			return m_mapP2PDevice.get(did).sendCommand(404, param_object.toString().getBytes(), param_object.toString().length());
		}
		return -1;
	}

	/**
	 * pause is passed as a string value without a check, using command 407.
	 */
	public int playbackPause(String did, String pause) {
		JSONObject param_object = new JSONObject();
		try {
			param_object.accumulate("pause", pause);
		} catch (Exception e) {
			Utils.showLog(Log.ERROR, TAG, e.toString(), e);
		}
		if(m_mapP2PDevice.containsKey(did)){
			return m_mapP2PDevice.get(did).sendCommand(407, param_object.toString().getBytes(), param_object.toString().length());
		}
		return -1;
	}

	/**
	 * The handle goes beside the body, as in playbackStart. The JSON body carries only the time.
	 */
	public int playbackSeek(String did, String time, int handle) {
		JSONObject param_object = new JSONObject();
		try {
			param_object.accumulate("time", time);
		} catch (Exception e) {
			Utils.showLog(Log.ERROR, TAG, e.toString(), e);
		}
		if(m_mapP2PDevice.containsKey(did)){
			return m_mapP2PDevice.get(did).sendCommand(405, param_object.toString().getBytes(), param_object.toString().length(),String.valueOf(handle),5);
		}
		return -1;
	}

	/**
	 * The body is an empty JSON object. Only the handle identifies the playback.
	 */
	public int playbackClose(String did, int handle) {
		JSONObject param_object = new JSONObject();
		if(m_mapP2PDevice.containsKey(did)){
			return m_mapP2PDevice.get(did).sendCommand(406, param_object.toString().getBytes(), param_object.toString().length(),String.valueOf(handle),5);
		}
		return -1;
	}

	/**
	 * Sends command 500. receiveCommad has no case for 500, so a reply with that number reaches no
	 * listener.
	 */
	public int snapshot(String did, String channel, String quality) {
		JSONObject param_object = new JSONObject();
		try {
			param_object.accumulate("channel", channel);
			param_object.accumulate("quality", quality);
		} catch (Exception e) {
			Utils.showLog(Log.ERROR, TAG, e.toString(), e);
		}
		if(m_mapP2PDevice.containsKey(did)){
			return m_mapP2PDevice.get(did).sendCommand(500, param_object.toString().getBytes(),param_object.toString().length());
		}
		return -1;
	}

	/**
	 * The lock covers only starting the thread, and the check itself runs on the new thread. The
	 * result never returns to the caller; it goes to vRetGetDeviceStatus on the listener, if one
	 * is set.
	 */
	public synchronized void checkStatus(String deviceDID){
		final String deviceDID1 = deviceDID;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Adds and connects an unknown device first. connectDevice does not add a null
					// or empty ID, so the get below then throws, and the catch logs it.
					if(!m_mapP2PDevice.containsKey(deviceDID1)){
						connectDevice(deviceDID1);
					}
					int  status = m_mapP2PDevice.get(deviceDID1).checkStatus();
					Log.e("SDK", "wifi config status1:"+status +",deviceDID="+deviceDID1);
					// Status 0 and -3 are treated as usable. Any other value makes the code
					// disconnect, reconnect after a delay and check again. For example, a status
					// of 5 leads to a disconnect, then 30 ms later a reconnect, and the second
					// status is the one reported.
					if(status != 0 && -3 != status ){
						// 状态异常时断开并延时重连后再查询
						m_mapP2PDevice.get(deviceDID1).disconnDev();
						// The delay is 30 ms. Each call creates its own Timer and thread, named
						// with a random suffix so the names differ.
						new Timer("status_check_deply_load"+Math.random()).schedule(new TimerTask() {
							@Override
							public void run() {
								m_mapP2PDevice.get(deviceDID1).connectDev();
								int  status = m_mapP2PDevice.get(deviceDID1).checkStatus();
								if(mSettingListener != null){
									mSettingListener.vRetGetDeviceStatus(deviceDID1, status);
								}
							}
						}, 30);
						
						
					}else{
						// Only -3 reaches here as a negative value. It gets exactly one more
						// check, and whatever that check returns is reported.
						if(status < 0){
							status = m_mapP2PDevice.get(deviceDID1).checkStatus();
						}
						Log.e("SDK", "wifi config status2:"+status +",deviceDID="+deviceDID1);
						if(mSettingListener != null){
							mSettingListener.vRetGetDeviceStatus(deviceDID1, status);
						}
					}
				} catch (Exception e) {
					Utils.showLog(Log.ERROR, "checkStatus", e.toString(), e);
				}
				
			}
		}).start();
		
	}
	/**
	 * Reads the record schedule of one channel with command 208. The reply goes to
	 * retGetRecordSchedule.
	 */
	public int getRecordSchedule(String deviceDID, String channel) {
		JSONObject param_object = new JSONObject();
		try {
			param_object.accumulate("channel", channel);
		} catch (Exception e) {
			Utils.showLog(Log.ERROR, TAG, e.toString(), e);
		}
		if(m_mapP2PDevice.containsKey(deviceDID)){
			return m_mapP2PDevice.get(deviceDID).sendCommand(208, param_object.toString().getBytes(),param_object.toString().length());
		}
		return -1;
	}
	public int setRecordSchedule(String deviceDID, String channel,String streamtype, String schedule) {
		JSONObject param_object = new JSONObject();
		try {
			param_object.accumulate("channel", channel);
			param_object.accumulate("streamtype", streamtype);
			// schedule must be JSON array text. If it does not parse, the exception is logged and
			// the command is still sent, with channel and streamtype but no schedule.
			param_object.put("schedule", new JSONArray(schedule));
		} catch (Exception e) {
			Utils.showLog(Log.ERROR, TAG, e.toString(), e);
		}
		if(m_mapP2PDevice.containsKey(deviceDID)){
			return m_mapP2PDevice.get(deviceDID).sendCommand(209, param_object.toString().getBytes(),param_object.toString().length());
		}
		return -1;
	}
	/**
	 * Reads the IR-cut setting of one channel with command 210. The reply goes to
	 * retGetIRcutSetting.
	 */
	public int getIRcutSetting(String deviceDID,String channel){
		JSONObject param_object = new JSONObject();
		try {
			param_object.accumulate("channel", channel);
		} catch (Exception e) {
			Utils.showLog(Log.ERROR, TAG, e.toString(), e);
		}
		if(m_mapP2PDevice.containsKey(deviceDID)){
			return m_mapP2PDevice.get(deviceDID).sendCommand(210, param_object.toString().getBytes(),param_object.toString().length());
		}
		return -1;
	}
	public int setIRcutSetting(String deviceDID,String channel,String model,String starttime,String endtime){
		JSONObject param_object = new JSONObject();
		try {
			// Both times are expected as "HH:MM". "18:30" becomes start_hour "18" and start_min
			// "30". Text without a colon throws at startday[1] after channel, mode and start_hour
			// are already added, and that partial body is still sent.
			String[] startday = starttime.split(":");
			String[] endday = endtime.split(":");
			param_object.accumulate("channel", channel);
			param_object.accumulate("mode", model);
			param_object.accumulate("start_hour", startday[0]);
			param_object.accumulate("start_min", startday[1]);
			// Seconds are not taken from the input and are sent as "0".
			param_object.accumulate("start_sec", "0");
			param_object.accumulate("stop_hour", endday[0]);
			param_object.accumulate("stop_min", endday[1]);
			param_object.accumulate("stop_sec", "0");
		} catch (Exception e) {
			Utils.showLog(Log.ERROR, TAG, e.toString(), e);
		}
		if(m_mapP2PDevice.containsKey(deviceDID)){
			return m_mapP2PDevice.get(deviceDID).sendCommand(211, param_object.toString().getBytes(),param_object.toString().length());
		}
		return -1;		
	}
	/**
	 * The three SD card requests send an empty JSON object with commands 600, 601 and 602. Their
	 * replies go to the matching ret methods.
	 */
	public int getSDcardInfo(String did){
		JSONObject param_object = new JSONObject();
		if(m_mapP2PDevice.containsKey(did)){
			return m_mapP2PDevice.get(did).sendCommand(600, param_object.toString().getBytes(),param_object.toString().length());
		}
		return -1;
	}
	/**
	 * Sends command 601 with an empty body. The formatting progress is read afterwards with
	 * getSDcardFormattingProcess.
	 */
	public int formatSDcard(String did){
		JSONObject param_object = new JSONObject();
		if(m_mapP2PDevice.containsKey(did)){
			return m_mapP2PDevice.get(did).sendCommand(601, param_object.toString().getBytes(),param_object.toString().length());
		}
		return -1;
	}
	public int getSDcardFormattingProcess(String did){
		JSONObject param_object = new JSONObject();
		if(m_mapP2PDevice.containsKey(did)){
			return m_mapP2PDevice.get(did).sendCommand(602, param_object.toString().getBytes(),param_object.toString().length());
		}
		return -1;		
	}
	/**
	 * Firmware requests use the low command numbers 13 to 17, which receiveCommad dispatches to
	 * the firmware and factory listener methods.
	 */
	public int getFirmwareDescList(String did) {
		JSONObject param_object = new JSONObject();
		if(m_mapP2PDevice.containsKey(did)){
			return m_mapP2PDevice.get(did).sendCommand(13, param_object.toString().getBytes(),param_object.toString().length());
		}
		return -1;
	}
	/**
	 * An error while adding the checksum is ignored, and an empty body is sent.
	 */
	public int startUpgrade(String did, String package_md5) {
		JSONObject param_object = new JSONObject();
		try {
			param_object.accumulate("package_md5", package_md5);
		} catch (Exception e) {

		}
		if(m_mapP2PDevice.containsKey(did)){
			return m_mapP2PDevice.get(did).sendCommand(14, param_object.toString().getBytes(),param_object.toString().length());
		}
		return -1;
	}

	public int stopUpgrade(String did) {
		JSONObject param_object = new JSONObject();
		if(m_mapP2PDevice.containsKey(did)){
			return m_mapP2PDevice.get(did).sendCommand(15, param_object.toString().getBytes(),param_object.toString().length());
		}
		return -1;
	}

	public int getUpgradeStatus(String did) {
		JSONObject param_object = new JSONObject();
		if(m_mapP2PDevice.containsKey(did)){
			return m_mapP2PDevice.get(did).sendCommand(16, param_object.toString().getBytes(),param_object.toString().length());
		}
		return -1;
	}

	/**
	 * Sends command 17 with an empty body. The reply goes to resumeFactory on the listener.
	 */
	public int resumeFactory(String did) {
		JSONObject param_object = new JSONObject();
		if(m_mapP2PDevice.containsKey(did)){
			return m_mapP2PDevice.get(did).sendCommand(17, param_object.toString().getBytes(),param_object.toString().length());
		}
		return -1;
	}
	
	/**
	 * Sends command 104 with an empty body. The answer is dispatched to startTalk on the listener.
	 */
	public int startTalk(String did) {
		JSONObject param_object = new JSONObject();
		if(m_mapP2PDevice.containsKey(did)){
			return m_mapP2PDevice.get(did).sendCommand(104, param_object.toString().getBytes(),param_object.toString().length());
		}
		return -1;
	}
	/**
	 * action 
	 * * when push down talk button,send it "start"  
	 * * when up talk button,send it "stop"
	 */
	public int speak(String did,String action) {
		JSONObject param_object = new JSONObject();
		try {
			param_object.accumulate("action", action);
		} catch (Exception e) {

		}
		if(m_mapP2PDevice.containsKey(did)){
			P2PDev p2pDev = m_mapP2PDevice.get(did);
			// The talk flag on the session is set before the command is sent, so it changes even
			// if the send fails. Actions other than "start" and "stop" leave the flag as it was.
			if("start".equals(action)){
				p2pDev.setSendTalk(true);
			}else if("stop".equals(action)){
				p2pDev.setSendTalk(false);
			}
			return p2pDev.sendCommand(105, param_object.toString().getBytes(),param_object.toString().length());
		}
		return -1;
	}
	
	/**
	 * Sends command 106 with an empty body, separate from speak's "stop" action.
	 */
	public int stopTalk(String did) {
		JSONObject param_object = new JSONObject();
		if(m_mapP2PDevice.containsKey(did)){
			return m_mapP2PDevice.get(did).sendCommand(106, param_object.toString().getBytes(),param_object.toString().length());
		}
		return -1;
	}
	/**
	 * Reads the mirror mode of one channel with command 212. Errors while building the body are
	 * ignored without logging.
	 */
	public int getMirrorMode(String did,String channel){
		JSONObject param_object = new JSONObject();
		try {
			param_object.accumulate("channel", channel);
		} catch (Exception e) {

		}
		if(m_mapP2PDevice.containsKey(did)){
			return m_mapP2PDevice.get(did).sendCommand(212, param_object.toString().getBytes(),param_object.toString().length());
		}
		return -1;
	}
	/**
	 * Sends the mode string unchanged with command 213.
	 */
	public int setMirrorMode(String did,String channel,String mode){
		JSONObject param_object = new JSONObject();
		try {
			param_object.accumulate("channel", channel);
			param_object.accumulate("mode", mode);
		} catch (Exception e) {

		}
		if(m_mapP2PDevice.containsKey(did)){
			return m_mapP2PDevice.get(did).sendCommand(213, param_object.toString().getBytes(),param_object.toString().length());
		}
		return -1;
	}
	/**
	 * Sends command 214 with an empty body. The settings arrive through getEmailSetting on the
	 * listener.
	 */
	public int getEmailSetting(String did){
		JSONObject param_object = new JSONObject();
		if(m_mapP2PDevice.containsKey(did)){
			return m_mapP2PDevice.get(did).sendCommand(214, param_object.toString().getBytes(),param_object.toString().length());
		}
		return -1;
	}
	/**
	 * email and action must each be JSON object text. Both are parsed before either is added, so
	 * if one fails to parse, neither is added and an empty object is sent.
	 */
	public int setEmailSetting(String did,String email,String action){
		JSONObject param_object = new JSONObject();
		JSONObject p_email;
		JSONObject p_action;
		try {
			p_email = new JSONObject(email);
			p_action = new JSONObject(action);
			param_object.accumulate("email", p_email);
			param_object.accumulate("action", p_action);
		} catch (Exception e) {

		}
		if(m_mapP2PDevice.containsKey(did)){
			return m_mapP2PDevice.get(did).sendCommand(215, param_object.toString().getBytes(),param_object.toString().length());
		}
		return -1;
	}
	/**
	 * Sends command 702 with an empty body. The reply goes to enterAPMode on the listener.
	 */
	public int enterAPMode(String did) {
		JSONObject param_object = new JSONObject();
		if(m_mapP2PDevice.containsKey(did)){
			return m_mapP2PDevice.get(did).sendCommand(702, param_object.toString().getBytes(),param_object.toString().length());
		}
		return -1;
	}
	/**
	 * Sends command 703 with an empty body. The result goes to getNetcfg on the listener.
	 */
	public int getNetcfg(String did){
		JSONObject param_object = new JSONObject();
		if(m_mapP2PDevice.containsKey(did)){
			return  m_mapP2PDevice.get(did).sendCommand(703, param_object.toString().getBytes(),param_object.toString().length());
		}
		return -1;
	}
	/**
	 * netcard is stored as a plain string, not parsed. JSON text passed here is sent as an escaped
	 * string value.
	 */
	public int setNetcfg(String did,String netcard){
		JSONObject param_object = new JSONObject();
		try {
			param_object.put("netcard", netcard);
		} catch (Exception e) {

		}
		if(m_mapP2PDevice.containsKey(did)){
			return m_mapP2PDevice.get(did).sendCommand(704, param_object.toString().getBytes(),param_object.toString().length());
		}
		return -1;
	}
	/**
	 * Uses command 800, the same number receiveCommad passes to message on the listener.
	 */
	public int message(String did,String channel, String type,String state,String time){
		JSONObject param_object = new JSONObject();
		try {
			param_object.accumulate("channel", channel);
			param_object.accumulate("type", type);
			param_object.accumulate("state", state);
			param_object.accumulate("time", time);
		} catch (Exception e) {

		}
		if(m_mapP2PDevice.containsKey(did)){
			return m_mapP2PDevice.get(did).sendCommand(800, param_object.toString().getBytes(),param_object.toString().length());
		}
		return -1;
	}
	/**
	 * Sends only the mac key, with command 700.
	 */
	public int getWifiInfo(String did,String mac){
		JSONObject param_object = new JSONObject();
		try {
			param_object.accumulate("mac", mac);
		} catch (Exception e) {

		}
		if(m_mapP2PDevice.containsKey(did)){
			return m_mapP2PDevice.get(did).sendCommand(700, param_object.toString().getBytes(),param_object.toString().length());
		}
		return -1;
	}
	/**
	 * All four values are sent as given. Failures while building are ignored and the body is sent
	 * as far as it got.
	 */
	public int setWifiInfo(String did, String mac, String ssid,String random,String password){
		JSONObject param_object = new JSONObject();
		try {
			param_object.accumulate("mac", mac);
			param_object.accumulate("ssid", ssid);
			param_object.accumulate("random", random);
			param_object.accumulate("password", password);
		} catch (Exception e) {

		}
		if(m_mapP2PDevice.containsKey(did)){
			return m_mapP2PDevice.get(did).sendCommand(701, param_object.toString().getBytes(),param_object.toString().length());
		}
		return -1;
	}
	/**
	 * Sends command 705 with an empty body. The list arrives through getAPList on the listener.
	 */
	public int getAPList(String did){
		JSONObject param_object = new JSONObject();
		if(m_mapP2PDevice.containsKey(did)){
			return m_mapP2PDevice.get(did).sendCommand(705, param_object.toString().getBytes(),param_object.toString().length());
		}
		return -1;
	}
	/**
	 * Sends command 501 with an empty body. The reply goes to remoteReboot on the listener.
	 */
	public int remoteReboot(String did){
		JSONObject param_object = new JSONObject();
		if(m_mapP2PDevice.containsKey(did)){
			return m_mapP2PDevice.get(did).sendCommand(501, param_object.toString().getBytes(),param_object.toString().length());
		}
		return -1;
	}
	/**
	 * Sends command 502 with an empty body. The reply goes to getNetcardInfo on the listener.
	 */
	public int getNetcardInfo(String did){
		JSONObject param_object = new JSONObject();
		if(m_mapP2PDevice.containsKey(did)){
			return m_mapP2PDevice.get(did).sendCommand(502, param_object.toString().getBytes(),param_object.toString().length());
		}
		return -1;
	}
	/**
	 * Reads motion detection for one channel with command 216.
	 */
	public int getMotion(String did,String channel){
		JSONObject param_object = new JSONObject();
		try {
			param_object.accumulate("channel", channel);
		} catch (Exception e) {

		}
		if(m_mapP2PDevice.containsKey(did)){
			return m_mapP2PDevice.get(did).sendCommand(216, param_object.toString().getBytes(),param_object.toString().length());
		}
		return -1;
	}
	/**
	 * The msensitivity parameter is sent under the key "sensitivity".
	 */
	public int setMotion(String did,String channel,String msensitivity){
		JSONObject param_object = new JSONObject();
		try {
			param_object.accumulate("channel", channel);
			param_object.accumulate("sensitivity", msensitivity);
		} catch (Exception e) {

		}
		if(m_mapP2PDevice.containsKey(did)){
			return m_mapP2PDevice.get(did).sendCommand(217, param_object.toString().getBytes(),param_object.toString().length());
		}
		return -1;
	}
	/**
	 * Sends command 1216 with an empty body. The answer goes to getDST on the listener.
	 */
	public int getDST(String did){
		JSONObject param_object = new JSONObject();
		if(m_mapP2PDevice.containsKey(did)){
			return m_mapP2PDevice.get(did).sendCommand(1216, param_object.toString().getBytes(),param_object.toString().length());
		}
		return -1;
	}
	/**
	 * All thirteen rule fields are sent as the strings given, with no range check. The reply is
	 * dispatched for command 1217.
	 */
	public int setDST(String did,String begin_month,String begin_week, String begin_week_day,String begin_hour,String begin_minute,String begin_second,String end_month,
			String end_week,String end_week_day,String end_hour,String end_minute,String end_second,String adjust_minutes ){
		JSONObject param_object = new JSONObject();
		try {
			param_object.accumulate("begin_month", begin_month);
			param_object.accumulate("begin_week", begin_week);
			param_object.accumulate("begin_week_day", begin_week_day);
			param_object.accumulate("begin_hour", begin_hour);
			param_object.accumulate("begin_minute", begin_minute);
			param_object.accumulate("begin_second", begin_second);
			param_object.accumulate("end_month", end_month);
			param_object.accumulate("end_week", end_week);
			param_object.accumulate("end_week_day", end_week_day);
			param_object.accumulate("end_hour", end_hour);
			param_object.accumulate("end_minute", end_minute);
			param_object.accumulate("end_second", end_second);
			param_object.accumulate("adjust_minutes", adjust_minutes);
		} catch (Exception e) {

		}
		if(m_mapP2PDevice.containsKey(did)){
			return m_mapP2PDevice.get(did).sendCommand(1217, param_object.toString().getBytes(),param_object.toString().length());
		}
		return -1;
	}
	/**
	 * Reads the on-screen text settings of one channel with command 1220.
	 */
	public int getOSD(String did,String channel){
		JSONObject param_object = new JSONObject();
		try {
			param_object.accumulate("channel", channel);
		} catch (Exception e) {

		}
		if(m_mapP2PDevice.containsKey(did)){
			return m_mapP2PDevice.get(did).sendCommand(1220, param_object.toString().getBytes(),param_object.toString().length());
		}
		return -1;
	}
	/**
	 * Position and visibility values are sent as the strings given, under the same key names as
	 * the parameters.
	 */
	public int setOSD(String did,String channel,String osd_name_show,String osd_name_text,String osd_name_x,String osd_name_y,
			String osd_time_show,String osd_time_x,String osd_time_y){
		JSONObject param_object = new JSONObject();
		try {
			param_object.accumulate("channel", channel);
			param_object.accumulate("osd_name_show", osd_name_show);
			param_object.accumulate("osd_name_text", osd_name_text);
			param_object.accumulate("osd_name_x", osd_name_x);
			param_object.accumulate("osd_name_y", osd_name_y);
			param_object.accumulate("osd_time_show", osd_time_show);
			param_object.accumulate("osd_time_x", osd_time_x);
			param_object.accumulate("osd_time_y", osd_time_y);
		} catch (Exception e) {

		}
		if(m_mapP2PDevice.containsKey(did)){
			return m_mapP2PDevice.get(did).sendCommand(1221, param_object.toString().getBytes(),param_object.toString().length());
		}
		return -1;
	}
	/**
	 * Asks for the encoder setting of one stream of one channel with command 1218.
	 */
	public int getCodecCfg(String did,String channel,String which_stream){
		JSONObject param_object = new JSONObject();
		try {
			param_object.accumulate("channel", channel);
			param_object.accumulate("which_stream", which_stream);
		} catch (Exception e) {

		}
		if(m_mapP2PDevice.containsKey(did)){
			return m_mapP2PDevice.get(did).sendCommand(1218, param_object.toString().getBytes(),param_object.toString().length());
		}
		return -1;
	}
	/**
	 * The video settings go into a nested "video" object, while channel and which_stream stay at
	 * the top level. Errors while building are ignored.
	 */
	public int setCodecCfg(String did,String channel,String which_stream,String codec,String only_video,String resolution,
			String fps,String bitrate_type,String picture_quality_when_vbr,String bitrate_when_cbr){
		JSONObject param_object = new JSONObject();
		try {
			param_object.accumulate("channel", channel);
			param_object.accumulate("which_stream", which_stream);
			JSONObject p_temp_video = new JSONObject();
			p_temp_video.accumulate("codec", codec);
			p_temp_video.accumulate("only_video", only_video);
			p_temp_video.accumulate("resolution", resolution);
			p_temp_video.accumulate("fps", fps);
			p_temp_video.accumulate("bitrate_type", bitrate_type);
			p_temp_video.accumulate("picture_quality_when_vbr", picture_quality_when_vbr);
			p_temp_video.accumulate("bitrate_when_cbr", bitrate_when_cbr);
			// put is used here, so a second "video" entry would replace the first rather than turn
			// into an array as accumulate would.
			param_object.put("video", p_temp_video);
		} catch (Exception e) {

		}
		if(m_mapP2PDevice.containsKey(did)){
			return m_mapP2PDevice.get(did).sendCommand(1219, param_object.toString().getBytes(),param_object.toString().length());
		}
		return -1;
	}
}
