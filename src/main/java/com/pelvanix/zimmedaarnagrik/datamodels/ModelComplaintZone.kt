/*
 * Holds one zone entry, a code and its description, read from JSON by Gson.
 */
package com.pelvanix.zimmedaarnagrik.datamodels

import com.google.gson.annotations.SerializedName

data class ModelComplaintZone(@SerializedName("zone_code") val zoneCode: String,
                              @SerializedName("zone_descr") val zoneDescr: String)
