/*
 * Carries the app version with device, mobile and user identifiers, each bound to its JSON key by
 * Gson.
 */
package com.pelvanix.zimmedaarnagrik.models

import com.google.gson.annotations.SerializedName

data class ModelAppVersion(
    @SerializedName("apP_VER")
    val apPVER: String,
    @SerializedName("imeI_NO")
    var imeINO: String,
    @SerializedName("mobilE_NO")
    val mobilENO: String,
    @SerializedName("useR_ID")
    val useRID: String
)
