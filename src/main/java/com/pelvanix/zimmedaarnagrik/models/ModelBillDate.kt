/*
 * Holds a bill number and two date strings, each read from its own JSON key.
 */
package com.pelvanix.zimmedaarnagrik.models

import com.google.gson.annotations.SerializedName

data class ModelBillDate(
    @SerializedName("bilL_DATE")
    val bilLDATE: String,

    @SerializedName("bilL_NO")
    val bilLNO: String,

    @SerializedName("billdate")
    val billdate: String,
)
