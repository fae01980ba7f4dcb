package com.jalnenor.devicemodule.custom;

import com.welteren.gcd10000.core.entity.RecordListVO;

import java.util.Calendar;

/**
 * A recording on the TimeView: start as seconds since local midnight of its start, end = start +
 * its length in seconds.
 */
public class TimeIntervalVO {
    private final long startTime;
    private final long endTime;

    public TimeIntervalVO(RecordListVO vo) {
        // Both times are epoch milliseconds held as strings. A non-number throws
        // NumberFormatException.
        long start = Long.parseLong(vo.getStart_time());
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(start);
        startTime = calendar.get(Calendar.HOUR_OF_DAY) * 3600 + calendar.get(Calendar.MINUTE) * 60
                + calendar.get(Calendar.SECOND);
        // Example: a 90-minute file starting at 23:30 gives 84600 to 90000, which is past the
        // 86400 of one day.
        endTime = startTime + (Long.parseLong(vo.getEnd_time()) - start) / 1000;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
