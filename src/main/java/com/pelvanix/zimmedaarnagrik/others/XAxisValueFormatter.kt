package com.pelvanix.zimmedaarnagrik.others

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.ValueFormatter

/**
 * Axis label for a bar at x = index: the name at that index, or "" outside the list.
 */
class XAxisValueFormatter(private val labels: Array<String?>) : ValueFormatter() {
    override fun getAxisLabel(value: Float, axis: AxisBase?): String {
        return labels.getOrNull(value.toInt()) ?: ""
    }
}
