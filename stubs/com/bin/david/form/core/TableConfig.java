// Stand-in for the SmartTable library (com.bin.david.form): the table's settings. Column titles and
// the table title are not drawn by this stand-in (its one caller hides them); their settings are
// only kept.
package com.bin.david.form.core;

import android.graphics.Paint;

import com.bin.david.form.data.style.FontStyle;
import com.bin.david.form.data.style.LineStyle;

public class TableConfig {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private FontStyle columnTitleStyle;
    private LineStyle contentGridStyle = new LineStyle(1, 0xFFDDDDDD);
    boolean fixedXSequence;
    boolean fixedYSequence;
    int minTableWidth;
    int sequenceHorizontalPadding = 10;
    int sequenceVerticalPadding = 10;
    int horizontalPadding;
    private boolean showColumnTitle = true;
    private boolean showTableTitle = true;
    private int columnTitleHorizontalPadding;

    /** Paint shared by the draw formats. */
    public Paint getPaint() {
        return paint;
    }

    public FontStyle getColumnTitleStyle() {
        return columnTitleStyle;
    }

    public void setColumnTitleStyle(FontStyle columnTitleStyle) {
        this.columnTitleStyle = columnTitleStyle;
    }

    public LineStyle getContentGridStyle() {
        return contentGridStyle;
    }

    public void setContentGridStyle(LineStyle contentGridStyle) {
        this.contentGridStyle = contentGridStyle;
    }

    /** Keeps the X sequence (column labels) on screen when the table scrolls up and down. */
    public TableConfig setFixedXSequence(boolean fixed) {
        fixedXSequence = fixed;
        return this;
    }

    /** Keeps the Y sequence (row labels) on screen when the table scrolls sideways. */
    public TableConfig setFixedYSequence(boolean fixed) {
        fixedYSequence = fixed;
        return this;
    }

    /** Columns are widened evenly up to this total width in px. */
    public TableConfig setMinTableWidth(int width) {
        minTableWidth = width;
        return this;
    }

    public TableConfig setSequenceHorizontalPadding(int padding) {
        sequenceHorizontalPadding = padding;
        return this;
    }

    public TableConfig setSequenceVerticalPadding(int padding) {
        sequenceVerticalPadding = padding;
        return this;
    }

    /** Added on both sides of each cell. */
    public TableConfig setHorizontalPadding(int padding) {
        horizontalPadding = padding;
        return this;
    }

    public TableConfig setShowColumnTitle(boolean show) {
        showColumnTitle = show;
        return this;
    }

    public TableConfig setShowTableTitle(boolean show) {
        showTableTitle = show;
        return this;
    }

    public TableConfig setColumnTitleHorizontalPadding(int padding) {
        columnTitleHorizontalPadding = padding;
        return this;
    }
}
