// Stand-in for the SmartTable library (com.bin.david.form): labels of the X sequence (one per
// column, above the table) and of the Y sequence (one per row, left of it).
package com.bin.david.form.data.format.sequence;

public interface ISequenceFormat {
    /** Label of the column or row with this index, counted from 0. */
    String format(int position);
}
