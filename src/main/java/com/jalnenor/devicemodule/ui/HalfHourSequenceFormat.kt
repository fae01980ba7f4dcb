package com.jalnenor.devicemodule.ui

import com.bin.david.form.data.format.sequence.ISequenceFormat

/**
 * Row labels of the record plan table: the start of each of the 48 half hours of a day.
 */
class HalfHourSequenceFormat : ISequenceFormat {
    /**
     * Position 0 gives "00:00", 1 gives "00:30", and 47 gives "23:30".
     */
    override fun format(position: Int): String = String.format("%02d:%02d", position / 2, position % 2 * 30)
}
