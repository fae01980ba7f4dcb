/*
 * Serializable bean for one entry of a day's recording list. Channel, stream type, recording type
 * and both times are strings, and only size is an int. Being Serializable lets it go into an
 * Intent or Bundle extra.
 */
package com.welteren.gcd10000.core.entity;

import java.io.Serializable;

/**
 * One recording of a day: start and end in epoch milliseconds (as text).
 */
public class RecordListVO implements Serializable {
    private String channel;
    private String streamType;
    private String recType;
    /**
     * The times are digit strings, so parse them before comparing: as text, "999" sorts after
     * "1000".
     */
    private String start_time;
    private String end_time;
    private int size;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getStreamType() {
        return streamType;
    }

    public void setStreamType(String streamType) {
        this.streamType = streamType;
    }

    public String getRecType() {
        return recType;
    }

    public void setRecType(String recType) {
        this.recType = recType;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
