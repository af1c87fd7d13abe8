package com.pelvanix.zimmedaarnagrik.others

import java.text.DecimalFormat

/**
 * English ordinal of a day number: 1st, 2nd, 3rd, 4th, 11th-13th, 21st.
 */
fun ordinalNumber(n: Int): String {
    val suffix = if (n % 100 in 11..13) "th" else when (n % 10) {
        1 -> "st"
        2 -> "nd"
        3 -> "rd"
        else -> "th"
    }
    return "$n$suffix"
}

/**
 * At most one decimal, without a trailing ".0": 25.0 shows "25", 12.34 shows "12.3".
 */
fun myFormat(value: Double): String {
    return try {
        DecimalFormat("0.#").format(value)
    } catch (ex: Exception) {
        ex.printStackTrace()
        value.toString()
    }
}
