// Stand-in for the SmartTable library (com.bin.david.form): a view that draws the cells of its table
// data in a grid, with the X sequence labels above and the Y sequence labels to the left, scrolls by
// dragging and reports a tapped cell to the data's OnItemClickListener.
package com.bin.david.form.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.bin.david.form.data.CellInfo;
import com.bin.david.form.data.column.Column;
import com.bin.david.form.data.format.sequence.ISequenceFormat;
import com.bin.david.form.data.table.TableData;

import java.util.List;

/**
 * Lays out the table from the sizes measured in setTableData, draws only the cells in view plus
 * the X and Y sequence bars, scrolls by dragging and reports a tap on a cell to the data's
 * listener. Unlike the library's SmartTable, this stub draws no column title row or table title,
 * whatever TableConfig holds, and offers no zooming.
 */
public class SmartTable<T> extends View {
    private final TableConfig config = new TableConfig();
    private final Paint sequencePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private TableData<T> tableData;
    private int[] widths = new int[0];
    private int[] heights = new int[0];
    private int sequenceWidth;
    private int sequenceHeight;
    private float downX, downY, lastX, lastY;
    private boolean dragged;

    public SmartTable(Context context) {
        this(context, null);
    }

    public SmartTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        sequencePaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
        sequencePaint.setColor(0xFF333333);
        sequencePaint.setTextAlign(Paint.Align.CENTER);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public TableConfig getConfig() {
        return config;
    }

    public void setTableData(TableData<T> tableData) {
        this.tableData = tableData;
        List<Column<T>> columns = tableData.getColumns();
        int rowCount = columns.isEmpty() ? 0 : columns.get(0).getDatas().size();
        widths = new int[columns.size()];
        heights = new int[rowCount];
        int total = 0;
        for (int c = 0; c < columns.size(); c++) {
            Column<T> column = columns.get(c);
            for (int r = 0; r < rowCount; r++) {
                widths[c] = Math.max(widths[c], tableData.getDrawFormat().measureWidth(column, r, config));
                heights[r] = Math.max(heights[r], tableData.getDrawFormat().measureHeight(column, r, config));
            }
            widths[c] = Math.max(widths[c], column.getMinWidth()) + 2 * config.horizontalPadding;
            total += widths[c];
        }
        if (total < config.minTableWidth) {
            for (int c = 0; c < widths.length; c++) widths[c] += (config.minTableWidth - total) / widths.length;
        }
        float labelWidth = 0;
        for (int r = 0; r < rowCount; r++) {
            labelWidth = Math.max(labelWidth, sequencePaint.measureText(label(tableData.getYSequenceFormat(), r)));
        }
        sequenceWidth = (int) labelWidth + 2 * config.sequenceHorizontalPadding;
        sequenceHeight = (int) sequencePaint.getFontSpacing() + 2 * config.sequenceVerticalPadding;
        requestLayout();
        invalidate();
    }

    private static String label(ISequenceFormat format, int position) {
        return format == null ? String.valueOf(position + 1) : format.format(position);
    }

    private int contentWidth() {
        int sum = sequenceWidth;
        for (int w : widths) sum += w;
        return sum;
    }

    private int contentHeight() {
        int sum = sequenceHeight;
        for (int h : heights) sum += h;
        return sum;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(contentWidth(), widthMeasureSpec),
                resolveSize(contentHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (tableData == null) return;
        List<Column<T>> columns = tableData.getColumns();
        config.getContentGridStyle().fillPaint(gridPaint);
        Rect rect = new Rect();
        Rect visible = new Rect(getScrollX(), getScrollY(), getScrollX() + getWidth(), getScrollY() + getHeight());
        int left = sequenceWidth;
        for (int c = 0; c < widths.length; c++) {
            int top = sequenceHeight;
            for (int r = 0; r < heights.length; r++) {
                rect.set(left, top, left + widths[c], top + heights[r]);
                if (Rect.intersects(rect, visible)) {
                    tableData.getDrawFormat().draw(canvas, rect, new CellInfo<>(columns.get(c).getDatas().get(r)), config);
                    canvas.drawRect(rect, gridPaint);
                }
                top += heights[r];
            }
            left += widths[c];
        }
        int seqTop = config.fixedXSequence ? getScrollY() : 0;
        int seqLeft = config.fixedYSequence ? getScrollX() : 0;
        Paint.FontMetrics metrics = sequencePaint.getFontMetrics();
        float baseline = (sequenceHeight - metrics.ascent - metrics.descent) / 2f;
        canvas.save();
        canvas.clipRect(seqLeft, seqTop, seqLeft + sequenceWidth, seqTop + getHeight());
        canvas.drawColor(0xFFFFFFFF);
        int top = sequenceHeight;
        for (int r = 0; r < heights.length; r++) {
            canvas.drawText(label(tableData.getYSequenceFormat(), r), seqLeft + sequenceWidth / 2f,
                    top + (heights[r] - metrics.ascent - metrics.descent) / 2f, sequencePaint);
            top += heights[r];
        }
        canvas.restore();
        canvas.save();
        canvas.clipRect(seqLeft, seqTop, seqLeft + getWidth(), seqTop + sequenceHeight);
        canvas.drawColor(0xFFFFFFFF);
        left = sequenceWidth;
        for (int c = 0; c < widths.length; c++) {
            canvas.drawText(label(tableData.getXSequenceFormat(), c), left + widths[c] / 2f, seqTop + baseline, sequencePaint);
            left += widths[c];
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) dragged = true;
                if (dragged) {
                    int maxX = Math.max(0, contentWidth() - getWidth());
                    int maxY = Math.max(0, contentHeight() - getHeight());
                    scrollTo(Math.max(0, Math.min(maxX, getScrollX() + (int) (lastX - event.getX()))),
                            Math.max(0, Math.min(maxY, getScrollY() + (int) (lastY - event.getY()))));
                    lastX = event.getX();
                    lastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragged) clickAt(event.getX(), event.getY());
                return true;
            default:
                return true;
        }
    }

    /** Finds the cell under a tap (view coordinates) and reports it; taps on the labels are ignored. */
    private void clickAt(float x, float y) {
        if (tableData == null || tableData.getOnItemClickListener() == null) return;
        if (x < (config.fixedYSequence ? sequenceWidth : sequenceWidth - getScrollX())) return;
        if (y < (config.fixedXSequence ? sequenceHeight : sequenceHeight - getScrollY())) return;
        int col = indexAt(widths, x + getScrollX() - sequenceWidth);
        int row = indexAt(heights, y + getScrollY() - sequenceHeight);
        if (col < 0 || row < 0) return;
        Column<T> column = tableData.getColumns().get(col);
        T value = column.getDatas().get(row);
        tableData.getOnItemClickListener().onClick(column, String.valueOf(value), value, col, row);
    }

    private static int indexAt(int[] sizes, float offset) {
        for (int i = 0; i < sizes.length; i++) {
            if (offset < sizes[i]) return i;
            offset -= sizes[i];
        }
        return -1;
    }
}
