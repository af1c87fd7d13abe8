/*
 * Holds one scan record as a Gson-mapped data class, where each property is bound by its
 * SerializedName annotation to a snake_case JSON key.
 */
package com.pelvanix.zimmedaarnagrik.d2d.models

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Latitude and longitude stay strings, so no number parsing happens here, while scannedAt is a
 * Date whose JSON form follows the date handling of the Gson instance in use.
 */
data class ScanData(
    @SerializedName("employee_id")
    var employeeId: String,
    @SerializedName("house_id")
    var houseId: String,
    @SerializedName("jusco_address")
    var juscoAddress: String,
    @SerializedName("jusco_id")
    var juscoId: String,
    @SerializedName("lat")
    var lat: String,
    @SerializedName("lng")
    var lng: String,
    @SerializedName("location_id")
    var locationId: String,
    @SerializedName("scanned_at")
    var scannedAt: Date,
    @SerializedName("status")
    var status: String,
)
