/*
 * Serializable value holders for the monitoring view. Record carries one captured frame with its
 * flag, size and target mp4 path, while Playback and Player gather the arguments for playback,
 * live-view and PTZ commands. Each command-style method on Playback and Player only stores its
 * arguments. ECPlayer.playback and ECPlayer.player then read the getters that match the command
 * code. Fields a call does not set keep whatever an earlier call on the same object put there, or
 * null.
 */
package com.welteren.gcd10000.core.device.custom;

import java.io.Serializable;

/**
 * 视频监控实体
 */
public class ECEntity implements Serializable {

    private static final long serialVersionUID = -6186907361631638213L;

    /**
     * 录像实体对象
     */
    public static class Record implements Serializable {

        private static final long serialVersionUID = 6704417130654984796L;
        private String path;
        /**
         * ECPlayer.recordStart treats 1 as a frame a recording may begin at. Frames with other
         * values are only appended once recording has begun.
         */
        private int iAVflag;
        private int width;
        private int height;
        /**
         * Kept by reference. ECPlayer.writeByteBuffer writes the whole array to the raw file.
         */
        private byte[] data;
        private int dataSize;

        public Record(int iAVflag, int width, int height, byte[] data, int dataSize) {
            this.iAVflag = iAVflag;
            this.width = width;
            this.height = height;
            this.data = data;
            this.dataSize = dataSize;
        }

        /**
         * Leaves iAVflag, width and height at 0, so a Record built this way can only join a
         * recording in ECPlayer.recordStart, never begin one.
         */
        public Record(byte[] data, int dataSize) {
            this.data = data;
            this.dataSize = dataSize;
        }

        public int getiAVflag() {
            return iAVflag;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public byte[] getData() {
            return data;
        }

        public int getDataSize() {
            return dataSize;
        }

        public String getPath() {
            return path;
        }

        /**
         * ECPlayer.recordStart sets this on a recording's first frame to the mp4 path it will be
         * written to.
         */
        public void setPath(String path) {
            this.path = path;
        }
    }

    /**
     * 回放实体对象
     */
    public static class Playback implements Serializable {

        private static final long serialVersionUID = -3359337453006379982L;
        private String channel;
        /**
         * Integer channel read for playback start and close, kept apart from the string channel.
         */
        private Integer ichannel;
        private String recordType;
        private String year;
        private String month;
        private String day;
        private String startTime;
        private String endTime;
        private String time;
        private Boolean pause;
        private String speed;

        /**
         * Fills only channel, type and date fields. ichannel, the times and the rest keep their
         * earlier values.
         */
        public void setMonth(String channel, String recordType, String year, String month) {
            this.channel = channel;
            this.recordType = recordType;
            this.year = year;
            this.month = month;
        }

        public void setDay(String channel, String recordType, String year, String month, String day) {
            this.channel = channel;
            this.recordType = recordType;
            this.year = year;
            this.month = month;
            this.day = day;
        }

        /**
         * ECPlayer.playback reads these fields for command 402. ichannel is boxed and may be null.
         */
        public void start(String channel, Integer ichannel, String recordType, String startTime, String endTime) {
            this.channel = channel;
            this.ichannel = ichannel;
            this.recordType = recordType;
            this.startTime = startTime;
            this.endTime = endTime;
        }

        public void close(Integer ichannel) {
            this.ichannel = ichannel;
        }

        /**
         * Command 405 passes this through String.valueOf, so a time that was never set is sent as
         * the text "null".
         */
        public void seek(String time) {
            this.time = time;
        }

        /**
         * Command 407 sends this as "true" or "false", or as "null" if it was never set.
         */
        public void pause(Boolean pause) {
            this.pause = pause;
        }

        public void speed(String speed) {
            this.speed = speed;
        }

        public String getChannel() {
            return channel;
        }

        public Integer getIchannel() {
            return ichannel;
        }

        public String getRecordType() {
            return recordType;
        }

        public String getYear() {
            return year;
        }

        public String getMonth() {
            return month;
        }

        public String getDay() {
            return day;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getTime() {
            return time;
        }

        public Boolean getPause() {
            return pause;
        }

        public String getSpeed() {
            return speed;
        }
    }

    /**
     * 播放器实体对象
     */
    public static class Player implements Serializable {

        private static final long serialVersionUID = 6209469069571771467L;
        private String channel;
        private String quality;
        private String cmd;
        private String id;
        private String cruiseId;
        private String presetId;
        private String speed;
        private String lasttime;
        private String action;

        public void setChannel(String channel) {
            this.channel = channel;
        }

        /**
         * Channel and quality for commands 100, 206, 207 and 20105. For 207 and 20105 the channel
         * must be a decimal integer string, because ECPlayer parses it with Integer.parseInt and a
         * bad value throws NumberFormatException.
         */
        public void setData(String channel, String quality) {
            this.channel = channel;
            this.quality = quality;
        }

        public void ptzCap(String channel) {
            this.channel = channel;
        }

        /**
         * Arguments for the PTZ cruise call, command 304.
         */
        public void ptzCruise(String channel, String cmd, String cruiseId, String presetId, String speed, String lasttime) {
            this.channel = channel;
            this.cmd = cmd;
            this.cruiseId = cruiseId;
            this.presetId = presetId;
            this.speed = speed;
            this.lasttime = lasttime;
        }

        /**
         * ptzPreset and ptzTrack fill the same cmd and id fields. The code given to
         * ECPlayer.player, 302 or 303, decides which device call reads them.
         */
        public void ptzPreset(String channel, String cmd, String id) {
            this.channel = channel;
            this.cmd = cmd;
            this.id = id;
        }

        public void ptzTrack(String channel, String cmd, String id) {
            this.channel = channel;
            this.cmd = cmd;
            this.id = id;
        }

        /**
         * Command 301. This leaves action from any earlier ptzControl call untouched.
         */
        public void ptzNormal(String channel,String cmd,String speed,String lasttime) {
            this.channel = channel;
            this.cmd = cmd;
            this.speed = speed;
            this.lasttime = lasttime;
        }

        /**
         * Command 320 is the only one that reads action.
         */
        public void ptzControl(String channel, String cmd, String speed, String lasttime, String action) {
            this.channel = channel;
            this.cmd = cmd;
            this.speed = speed;
            this.lasttime = lasttime;
            this.action = action;
        }

        public String getChannel() {
            return channel;
        }

        public String getQuality() {
            return quality;
        }

        public String getId() {
            return id;
        }

        public String getCmd() {
            return cmd;
        }

        public String getCruiseId() {
            return cruiseId;
        }

        public String getPresetId() {
            return presetId;
        }

        public String getSpeed() {
            return speed;
        }

        public String getLasttime() {
            return lasttime;
        }

        public String getAction() {
            return action;
        }
    }

}
