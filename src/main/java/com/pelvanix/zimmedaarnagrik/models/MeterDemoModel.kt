/*
 * Holds a numeric id with path and title strings, without annotations.
 */
package com.pelvanix.zimmedaarnagrik.models

data class MeterDemoModel(
    var dmO_ID: Double,
    var dmO_PATH: String,
    var dmO_TITLE: String
)
