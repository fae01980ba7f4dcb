// Stand-in for the SmartTable library (com.bin.david.form): sizes and draws the table's cells.
package com.bin.david.form.data.format.draw;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.bin.david.form.core.TableConfig;
import com.bin.david.form.data.CellInfo;
import com.bin.david.form.data.column.Column;

public interface IDrawFormat<T> {
    /** Width in px of the cell at row position of column. */
    int measureWidth(Column<T> column, int position, TableConfig config);

    /** Height in px of the cell at row position of column. */
    int measureHeight(Column<T> column, int position, TableConfig config);

    void draw(Canvas canvas, Rect rect, CellInfo<T> cellInfo, TableConfig config);
}
