/*
 * Holds one status record read by Gson, with each property bound to its exact mixed-case JSON key,
 * such as "reQ_PREFIX".
 */
package com.pelvanix.zimmedaarnagrik.datamodels

import com.google.gson.annotations.SerializedName

data class ModelStatusTDN(
    var id: Int,
    @SerializedName("houseid")
    var houseid: String,
    @SerializedName("joB_DESC")
    var joBDESC: String?,
    @SerializedName("occupantid")
    var occupantid: String,
    @SerializedName("reQ_NUMBER")
    var reQNUMBER: String?,
    @SerializedName("reQ_PREFIX")
    var reQPREFIX: String,
    @SerializedName("statuS_UPDT_DATE")
    var statuSUPDTDATE: String?,
    @SerializedName("status")
    var status: String?,
)
