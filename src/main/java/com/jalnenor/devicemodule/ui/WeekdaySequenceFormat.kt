package com.jalnenor.devicemodule.ui

import com.bin.david.form.data.format.sequence.ISequenceFormat

/**
 * Column labels of the record plan table: one weekday per column, Sunday first, as the
 * schedule strings 0..6 are ordered.
 */
class WeekdaySequenceFormat : ISequenceFormat {
    /**
     * Valid positions are 0..6. Any other position throws ArrayIndexOutOfBoundsException.
     */
    override fun format(position: Int): String = arrayOf("日", "一", "二", "三", "四", "五", "六")[position]
}
