/*
 * Plant address record for Gson, where the annotations fix the JSON keys, so renaming a property
 * leaves its key unchanged.
 */
package com.pelvanix.zimmedaarnagrik.odisha.models

import com.google.gson.annotations.SerializedName

data class ModelPlantAddressDetail(
    @SerializedName("address")
    var address: String,
    @SerializedName("consumeR_NO")
    var consumeRNO: String?,
    @SerializedName("joB_DONE_BY")
    var jobDoneBy: String
)
