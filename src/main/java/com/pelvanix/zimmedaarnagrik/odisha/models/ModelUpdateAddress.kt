/*
 * Holds the six string fields of an address update, each mapped by Gson to the JSON key named in
 * its annotation.
 */
package com.pelvanix.zimmedaarnagrik.odisha.models

import com.google.gson.annotations.SerializedName

data class ModelUpdateAddress (
    @SerializedName("address")
    var address: String,
    @SerializedName("consumerNo")
    var consumerNo: String,
    @SerializedName("imeiNo")
    var imeiNo: String,
    @SerializedName("locationDesc")
    var locationDesc: String,
    @SerializedName("mobileNo")
    var mobileNo: String,
    @SerializedName("zoneCode")
    var zoneCode: String
) {
    /**
     * Sets all six fields to empty strings, so an instance can exist before any values are known
     * and be filled later through its var properties.
     */
    constructor() : this("","","", "", "","")
}
