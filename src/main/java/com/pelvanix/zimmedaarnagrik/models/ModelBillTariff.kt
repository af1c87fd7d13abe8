/*
 * Holds power and water image strings that Gson binds to same-named JSON keys.
 */
package com.pelvanix.zimmedaarnagrik.models

import com.google.gson.annotations.SerializedName

data class ModelBillTariff(
    @SerializedName("powerImage")
    var powerImage: String,
    @SerializedName("waterImage")
    var waterImage: String
)
