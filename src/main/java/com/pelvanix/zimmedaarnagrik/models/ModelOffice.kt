/*
 * Holds one office's name, address, image, an optional contact number and its latitude and
 * longitude as doubles.
 */
package com.pelvanix.zimmedaarnagrik.models

data class ModelOffice(
    var contacT_NO: String?,
    var geO_LOC_LAT: Double,
    var geO_LOC_LONG:Double,
    var image: String,
    var officE_ADDRESS:String,
    var officE_NAME:String
)
