/*
 * Carries an address with its consumer number and zone code, which Gson maps from mixed-case JSON
 * keys.
 */
package com.pelvanix.zimmedaarnagrik.odisha.models

import com.google.gson.annotations.SerializedName

data class ModelOdAddress(
    @SerializedName("address")
    var address: String,
    @SerializedName("consumeR_NO")
    var consumeRNO: String,
    @SerializedName("zonE_CODE")
    var zonECODE: String?
)
