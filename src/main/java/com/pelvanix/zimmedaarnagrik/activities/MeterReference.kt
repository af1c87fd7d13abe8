package com.pelvanix.zimmedaarnagrik.activities

/**
 * Holds a meter's image resource id, name and type string.
 */
data class MeterReference(
        var imageResource: Int,
        var meterName:String,
        var type: String
)
