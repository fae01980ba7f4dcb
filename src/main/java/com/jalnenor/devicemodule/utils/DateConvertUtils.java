/*
 * Static date helpers: format and parse with SimpleDateFormat, do calendar arithmetic, move a
 * wall-clock string or the current time into another zone by raw offsets, and seed a TimeView from
 * a record's start time. Parsing and formatting use the default zone unless a zone is passed, and
 * the conversion helpers swallow their exceptions. On failure they return an empty string, null or
 * the input unchanged. Raw offsets ignore daylight saving, so shifted results can be an hour off
 * in zones that observe it.
 */
package com.jalnenor.devicemodule.utils;

import android.util.Log;

import com.jalnenor.devicemodule.custom.TimeView;
import com.welteren.gcd10000.core.entity.RecordListVO;
import com.lingdian.common.tools.util.Tools;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.joda.time.DateTime;

/**
 * 日期转换工具类
 *
 */
public class DateConvertUtils {
    //格式化日期
    public static String convertDate(Date src, String pattern, String ... timeZone){
        // Stays empty when the pattern is invalid or src is null, because the exception is
        // swallowed below.
        String result = "";
        try{
            SimpleDateFormat dFormat = new SimpleDateFormat(pattern);
            // Only the first vararg is read; with none, the formatter keeps the device's default
            // zone.
            if(timeZone != null && timeZone.length>0){
                dFormat.setTimeZone(TimeZone.getTimeZone(timeZone[0]));
            }
            result =  dFormat.format(src);
        }catch(Exception e){
        }
        return result;
    }
    //时间加减
    public static Date addDate(Date src,int type, int iValue){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(src);
        // type is a Calendar field constant and iValue may be negative; add(Calendar.HOUR_OF_DAY,
        // -3) on 01:00 rolls back to 22:00 of the previous day.
        calendar.add(type, iValue);
        return calendar.getTime();
    }
    //将字符串转化成日期对象
    public static Date convertStrByDate(String src,String pattern){
        // Remains null if parsing fails, so callers must check the result before using it.
        Date result = null;
        try{
            SimpleDateFormat dFormat = new SimpleDateFormat(pattern);
            result =  dFormat.parse(src);
        }catch(Exception e){
            LogHelper.d("date format convert exception,"+e.getMessage(),e);
        }
        return result;
    }
    //时区转换
    public static String beijingTimeZone(String src,String baseTimeZone){
        String result = src;
        try{
            // An empty src gives "", while an empty zone hands src back untouched.
            if(Tools.isEmpty(src)){return "";}
            if (Tools.isEmpty(baseTimeZone)){return result;}
            Calendar calBaseTime = Calendar.getInstance(TimeZone.getTimeZone(baseTimeZone));
            // The string is parsed in the default zone. If it does not parse, setTime receives
            // null and throws, the catch below logs it, and src is returned as given.
            calBaseTime.setTime(convertStrByDate(src,"yyyy-MM-dd HH:mm:ss"));

            int offset = calBaseTime.getTimeZone().getRawOffset();
            //北京时区的偏移量
            Calendar calBeijing = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
            int beijingOffset =calBeijing.getTimeZone().getRawOffset();
            //减去设备时区偏移量,再加上北京时区偏移量
            calBeijing.setTimeInMillis(calBaseTime.getTimeInMillis()-offset+beijingOffset);
            src = convertDate(calBeijing.getTime(), "yyyy-MM-dd HH:mm:ss");
        }catch(Exception e){
            Log.e("beijingTimeZone","date convert beijin time exception,"+e.getMessage(),e);
        }
        return src;
    }
    //时区转换
    public static Date convertTimeZone(String timeZone){
        // With no zone, the current time is returned without any shift.
        if (Tools.isEmpty(timeZone)){
            return new Date();
        }
        //基于本地时区的时间
        Calendar calendar1 = Calendar.getInstance();
        //计算出本地时区与0时区的毫秒数差值
        int offset = calendar1.getTimeZone().getRawOffset();
        Calendar calendar2 = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
        calendar2.setTimeZone(TimeZone.getTimeZone(timeZone));
        //得到设备时区与0时区的毫秒数差值
        int bOffset = calendar2.getTimeZone().getRawOffset();
        //通过1:获取本地时间的毫秒数2:从中减去基于0时区与本地的毫秒数的差值
        //3:再加上基于0时区与设备时区的毫秒数的差值，获得基于设备时区的时间
        calendar2.setTimeInMillis(calendar1.getTimeInMillis()-offset+bOffset);
        // The returned Date is a shifted instant, not a true time: formatted in the local zone it
        // shows the wall clock of timeZone. With local GMT+00:00 and timeZone GMT+08:00, it reads
        // eight hours ahead.
        return calendar2.getTime();
    }

    //读取回放时间，来初始化时间显示
    public static void  setStartTime(TimeView timeView, RecordListVO recordList, RecordListVO recordListVO){
        //String转long转date,获取时分秒
        String start_time = recordList.getStart_time();

        // start_time must be epoch milliseconds as a decimal string; anything else makes
        // Long.parseLong throw, and nothing here catches it.
        Date startTime = new DateTime(Long.parseLong(start_time)).toDate();

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startTime);
        int iPlaybackHour = calendar.get(Calendar.HOUR_OF_DAY);
        int iPlaybackMinute = calendar.get(Calendar.MINUTE);
        int iPlaybackSecond = calendar.get(Calendar.SECOND);
        LogHelper.d("iPlaybackHour"+iPlaybackHour+" iPlaybackMinute"+iPlaybackMinute+" iPlaybackSecond"+iPlaybackSecond);

        recordListVO.getEnd_time();

        // Seconds since midnight in the default zone, so 01:02:03 gives 3600 + 120 + 3 = 3723.
        timeView.setStartTime(0, iPlaybackHour * 3600 + iPlaybackMinute *60 + iPlaybackSecond);


    }
}
