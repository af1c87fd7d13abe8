/*
 * Holds a location's ID with English and Hindi descriptions, decoded from JSON by Gson.
 */
package com.pelvanix.zimmedaarnagrik.datamodels

import com.google.gson.annotations.SerializedName

data class ModelComplaintLocation(

    @SerializedName("loC_DESC")
    val loCDESC: String,

    @SerializedName("loC_DESC_HINDI")
    val loCDESCHINDI: String,

    @SerializedName("loC_ID")
    val loCID: String
)
