// Stand-in for the SmartTable library (com.bin.david.form): the columns of a table, how their cells
// are drawn, the sequence labels and the cell tap listener.
package com.bin.david.form.data.table;

import com.bin.david.form.data.column.Column;
import com.bin.david.form.data.format.draw.IDrawFormat;
import com.bin.david.form.data.format.sequence.ISequenceFormat;

import java.util.List;

public class TableData<T> {
    private final List<Column<T>> columns;
    private final IDrawFormat<T> drawFormat;
    private OnItemClickListener<T> onItemClickListener;
    private ISequenceFormat xSequenceFormat;
    private ISequenceFormat ySequenceFormat;

    public TableData(List<Column<T>> columns, IDrawFormat<T> drawFormat) {
        this.columns = columns;
        this.drawFormat = drawFormat;
    }

    public List<Column<T>> getColumns() {
        return columns;
    }

    public IDrawFormat<T> getDrawFormat() {
        return drawFormat;
    }

    public OnItemClickListener<T> getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public ISequenceFormat getXSequenceFormat() {
        return xSequenceFormat;
    }

    public void setXSequenceFormat(ISequenceFormat xSequenceFormat) {
        this.xSequenceFormat = xSequenceFormat;
    }

    public ISequenceFormat getYSequenceFormat() {
        return ySequenceFormat;
    }

    public void setYSequenceFormat(ISequenceFormat ySequenceFormat) {
        this.ySequenceFormat = ySequenceFormat;
    }

    public interface OnItemClickListener<T> {
        /** A tapped cell: its column, its value as text and as itself, its column and row index. */
        void onClick(Column<T> column, String value, T t, int col, int row);
    }
}
