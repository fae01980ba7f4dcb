// Stand-in for the SmartTable library (com.bin.david.form): the cell handed to a draw format.
package com.bin.david.form.data;

public class CellInfo<T> {
    public final T data;

    public CellInfo(T data) {
        this.data = data;
    }
}
