/*
 * Draws a horizontally scrollable 24-hour timeline, with an hour axis, hour labels and shaded bars
 * for recorded intervals, and reports the time under the view's horizontal centre while the user
 * drags it. The scroll offset iPosX is shared by onDraw, onTouchEvent, setStartTime and dragOver.
 * At 0 the 00:00 mark sits at the centre, and each hour spans iOneHourLength (100) pixels, so the
 * centred time is -iPosX/100 hours. updateTimeLineData supplies the intervals, and dragOver snaps
 * the centred time onto recorded data through handler.
 */
package com.jalnenor.devicemodule.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.jalnenor.deviemodule.R;
import com.welteren.gcd10000.core.entity.RecordListVO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class TimeView extends View {
    private int iOneDayHours = 24;
    private int iOneHourLength = 100;
    int iPosX;
    int iPosY;
    int iScaleHeight = 20;
    int iTimeIntervalHeight = 100;
    /**
     * Axis length in pixels: 24 hours at 100 px per hour.
     */
    int iTotalLength = 24 * 100;

    ITimeViewInterface mTimeViewInterface = null;
    /**
     * Optional values from setTimeViewInterface; onDraw uses only the first, as the axis and label
     * colour.
     */
    int[] params;
    int width;
    int height;
    /**
     * Intervals whose start and end are read as seconds from the 00:00 mark; updateTimeLineData
     * replaces them all at once.
     */
    private ArrayList<TimeIntervalVO> recordList = new ArrayList<>();

    public TimeView(Context context) {
        super(context, null);
    }

    public TimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Calling with no colour values leaves an empty array, so onDraw falls back to black.
     */
    public void setTimeViewInterface(ITimeViewInterface onInterface, int... params){
        this.mTimeViewInterface = onInterface;
        this.params = params;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // width and height stay 0 until the first layout; onDraw places the 00:00 mark at width /
        // 2 plus iPosX.
        this.width = w;
        this.height = h;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint paint = new Paint();
        int color = Color.BLACK;
        if(params != null && params.length > 0){
            color = params[0];
        }
        paint.setColor(color);
        paint.setStyle(Style.STROKE);
        paint.setStrokeWidth(2);

        // The axis sits 50 px above the bottom, labels draw 30 px below it and bars rise
        // iTimeIntervalHeight above it.
        int lineHeight = height - 50;

        if (canvas != null) {
            canvas.drawLine(iPosX + width / 2, lineHeight, iPosX
                    + width / 2 + iTotalLength, lineHeight, paint);

            for (int index = 0; index < recordList.size(); ++index) {
                float startVirtualX = iPosX + width / 2;
                float endVirtualX = iPosX + width / 2;

                // Seconds become pixels: a start of 5400 s is 1.5 h, so the bar begins 150 px
                // right of the 00:00 mark.
                startVirtualX += ((float) recordList.get(index).getStartTime() / 3600) * iOneHourLength;
                endVirtualX += ((float) recordList.get(index).getEndTime() / 3600) * iOneHourLength;

                paint.setStyle(Style.FILL);
                paint.setAntiAlias(true);
                paint.setAlpha(0);

                paint.setColor(getResources().getColor(R.color.time_area));
                // The bar stops 2 px above the axis, so the 2 px axis stroke stays visible.
                canvas.drawRect(startVirtualX, lineHeight - iTimeIntervalHeight, endVirtualX, lineHeight - 2, paint);
            }

            for (int i = 0; i < iOneDayHours; i++) {
                canvas.drawLine(iPosX + width / 2 + iOneHourLength * i,
                        lineHeight, iPosX + width / 2
                                + iOneHourLength * i, lineHeight
                                - iScaleHeight, paint);

                // The text paint is also used for the following scale lines
                paint = new Paint();
                paint.setColor(color);
                paint.setTextSize(30);
                paint.setAntiAlias(true);
                // Single-digit hours are zero-padded, giving labels 00:00 to 23:00; the 24:00 end
                // of the axis gets no label.
                String number = String.valueOf(i > 9 ? String.valueOf(i) : "0" + i) + ":" + "00" ;
                // Subtracting half the measured text width centres each label on its tick.
                float setX = paint.measureText(number);
                canvas.drawText(number, iPosX + width / 2
                                + iOneHourLength * i - setX / 2, lineHeight + 30,
                        paint);
            }
        }
    }

    /**
     * Returns value unchanged when there are no records or when it lies inside some inclusive
     * [start, end]. Otherwise it moves value to the record start nearest by absolute distance. For
     * example, value 5000 with records 3000–4000 and 7200–8000 gives offsets -2000 and 2200; -2000
     * sorts first, so 3000 is returned.
     */
    private long handler(long value) {
        boolean has = false;
        ArrayList<Long> list = new ArrayList<Long>();

        if (recordList.isEmpty()) {
            return value;
        }

        for (TimeIntervalVO timeIntervalVO : recordList) {
            long startTime = timeIntervalVO.getStartTime();
            long endTime = timeIntervalVO.getEndTime();

            if (startTime <= value && endTime >= value) {
                has = true;
            }
            long start = startTime - value;
            list.add(start);
        }

        if (has) {
            return value;
        }

        if(list.isEmpty()){
            return value;
        }

        // Nearest record start first
        Collections.sort(list, new Comparator<Long>() {

            @Override
            public int compare(Long lhs, Long rhs) {
                // Offsets are compared by magnitude only; Collections.sort is stable, so on a tie
                // the earlier record in recordList wins.
                long l = Math.abs(lhs);
                long r = Math.abs(rhs);

                if (l > r) {
                    return 1;
                }else if(l < r){
                    return -1;
                }else{
                    return 0;
                }
            }
        });

        return value + list.get(0);
    }

    /**
     * Fills the closed triangle A-B-C in black with its own paint, leaving the view's other paints
     * untouched.
     */
    private void drawTriangle(Canvas canvas, Point ptA, Point ptB, Point ptC) {
        Path path = new Path();
        path.moveTo(ptA.x, ptA.y);
        path.lineTo(ptB.x, ptB.y);
        path.lineTo(ptC.x, ptC.y);
        path.close();

        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStyle(Style.FILL);
        canvas.drawPath(path, paint);
    }

    int lastX, lastY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int eventX = (int) event.getX();
        int eventY = (int) event.getY();
        // Actions other than down, move and up fall through; returning true still consumes the
        // whole gesture.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastX = eventX;
                lastY = eventY;
                Log.i("down", "(" + lastX + "," + lastY + ")");

                break;
            case MotionEvent.ACTION_MOVE:
                iPosX += eventX - lastX;
                iPosY += eventY - lastY;

                // Clamps iPosX to [-2400, 0], so the centred time stays between 00:00 and 24:00.
                if(iPosX <= - iOneDayHours * iOneHourLength){
                    iPosX = -iOneDayHours * iOneHourLength;
                }

                if(iPosX >= 0){
                    iPosX = 0;
                }

                // Convert the (non-positive) scroll offset to hours, minutes and seconds
                int _hours = iPosX / iOneHourLength;
                // Java's remainder keeps the sign of iPosX, so all three parts are zero or
                // negative and are negated in the callback. For example, -250 gives -2 h,
                // remainder -50 gives -30 min, and -3000 % 100 is 0 s, reported as 2:30:00. One
                // pixel is 36 s, so -1 reports 0:00:36.
                int _tmpMSec = iPosX % iOneHourLength;
                int _minutes = _tmpMSec * 60 / iOneHourLength;
                _tmpMSec = _tmpMSec * 60 % iOneHourLength;
                int _seconds = _tmpMSec * 60 / iOneHourLength;

                if(mTimeViewInterface != null){
                    mTimeViewInterface.onScrollTimeView(-_hours, -_minutes, -_seconds);
                }

                // Storing the current point makes the next move add only the new delta.
                lastX = eventX;
                lastY = eventY;
                Log.i("move", "(" + iPosX + "," + iPosX + ")");
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                iPosX += eventX - lastX;
                iPosY += eventY - lastY;

                if(iPosX <= - iOneDayHours * iOneHourLength){
                    iPosX = -iOneDayHours * iOneHourLength;
                }

                if(iPosX >= 0){
                    iPosX = 0;
                }

                _hours = iPosX / iOneHourLength;
                _tmpMSec = iPosX % iOneHourLength;
                _minutes = _tmpMSec * 60 / iOneHourLength;
                _tmpMSec = _tmpMSec * 60 % iOneHourLength;
                _seconds = _tmpMSec * 60 / iOneHourLength;

                if(mTimeViewInterface != null){
                    // Rebuilds total seconds and splits them again; for example, 2, 30, 0 gives
                    // 9000 s and then 2 h, 30 min, 0 s.
                    long _tmpSecTol = -_hours * 3600 + -_minutes * 60 + -_seconds;
                    int hour = (int) (_tmpSecTol / 3600);
                    int min = (int)(_tmpSecTol - hour * 3600) / 60;
                    int seconds = (int)(_tmpSecTol - hour * 3600 - min * 60);

                    mTimeViewInterface.onPositionTimeView(hour, min, seconds);
                }

                lastX = eventX;
                lastY = eventY;
                Log.i("up", "(" + iPosX + "," + iPosX + ")");
                invalidate();
                break;
        }
        return true;
    }

    public void updateTimeLineData(ArrayList<RecordListVO> recordListTmp) {
        recordList.clear();
        for (RecordListVO vo : recordListTmp) {
            TimeIntervalVO timeIntervalVO = new TimeIntervalVO(vo);
            recordList.add(timeIntervalVO);
        }
        invalidate();
    }

    public void setStartTime(int _day, int _totalSeconds){
        // A negative _day adds a full day of pixels (2400) to the offset.
        int isToday = _day < 0 ? iOneHourLength * 24 : 0;

        // For example, 9000 s is 2.5 h, or 250 px, so iPosX becomes -250 and 02:30 is centred;
        // with a negative _day it becomes 2150. No clamping happens here.
        iPosX = -(int)((float)_totalSeconds/3600 * iOneHourLength) + isToday;

        invalidate();
    }

    /**
     * Ends a drag: the time under the centre moves onto recorded data (see handler).
     */
    public void dragOver() {
        // Casting to long before multiplying, an iPosX of -250 becomes 9000 s. On the way back,
        // integer division truncates: a snapped value of 3000 s gives 83.33 px, stored as -83.
        long seconds = handler((long) -iPosX * 3600 / iOneHourLength);
        iPosX = -(int) (seconds * iOneHourLength / 3600);
        invalidate();
    }

    /**
     * onScrollTimeView fires on each move and onPositionTimeView on release; after clamping, both
     * report non-negative parts.
     */
    public interface ITimeViewInterface{
        void onScrollTimeView(int _hours, int _minutes, int _seconds);
        void onPositionTimeView(int _hours, int _minutes, int _seconds);
    }
}
