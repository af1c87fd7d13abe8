package com.pelvanix.zimmedaarnagrik.others

import com.github.mikephil.charting.formatter.ValueFormatter

/**
 * Shows bar values as whole counts.
 */
class YAxisValueFormatter : ValueFormatter() {
    override fun getFormattedValue(value: Float): String {
        return value.toInt().toString()
    }
}
