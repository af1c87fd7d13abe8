/*
 * Generic Gson wrapper for a reply, carrying the payload twice, as data and as dataObject (both
 * typed T), beside the isSuccessful, message and flag fields.
 */
package com.pelvanix.zimmedaarnagrik.datamodels

import com.google.gson.annotations.SerializedName

data class NetworkResponse<T>(
    @SerializedName("data")
    val data: T,
    @SerializedName("isSuccessful")
    val isSuccessful: Boolean,
    @SerializedName("message")
    val message: String,
    @SerializedName("dataObject")
    val dataObject: T,
    @SerializedName("flag")
    val flag: Boolean
)
