// Stand-in for the SmartTable library (com.bin.david.form): table data from a 2D array whose first
// index is the column and second the row.
package com.bin.david.form.data.table;

import com.bin.david.form.data.column.Column;
import com.bin.david.form.data.format.draw.IDrawFormat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ArrayTableData<T> extends TableData<T> {

    private ArrayTableData(List<Column<T>> columns, IDrawFormat<T> drawFormat) {
        super(columns, drawFormat);
    }

    /** The table and column titles are not drawn here (the caller hides them), so they are not kept. */
    public static <T> ArrayTableData<T> create(String tableName, String[] titleNames, T[][] data,
                                               IDrawFormat<T> drawFormat) {
        List<Column<T>> columns = new ArrayList<>();
        for (int i = 0; i < data.length; i++) {
            columns.add(new Column<>(Arrays.asList(data[i])));
        }
        return new ArrayTableData<>(columns, drawFormat);
    }
}
