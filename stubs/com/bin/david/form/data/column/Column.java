// Stand-in for the SmartTable library (com.bin.david.form): one column of the table and its values.
package com.bin.david.form.data.column;

import java.util.List;

public class Column<T> {
    private final List<T> datas;
    private int minWidth;

    public Column(List<T> datas) {
        this.datas = datas;
    }

    public List<T> getDatas() {
        return datas;
    }

    public int getMinWidth() {
        return minWidth;
    }

    public void setMinWidth(int minWidth) {
        this.minWidth = minWidth;
    }
}
