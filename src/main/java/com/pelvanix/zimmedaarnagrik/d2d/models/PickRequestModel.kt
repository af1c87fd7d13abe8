/*
 * Pairs pickup requests with scan data, each list under its own snake_case JSON key.
 */
package com.pelvanix.zimmedaarnagrik.d2d.models

import com.google.gson.annotations.SerializedName

data class PickRequestModel (
    @SerializedName("pickup_requests")
    var pickupRequests: List<PickupModel>,
    @SerializedName("scan_data")
    var scanData: List<ScanData>
)
