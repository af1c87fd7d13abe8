/*
 * Holds one JSON record of an earlier complaint, parsed by Gson through the @SerializedName keys.
 */
package com.pelvanix.zimmedaarnagrik.datamodels

import com.google.gson.annotations.SerializedName

/**
 * Equality and hashing, generated for the data class, compare all six strings.
 */
data class ModelDuplicate(@SerializedName("joB_DESC") val joBDESC: String,
                          @SerializedName("loC_DESC") val loCDESC: String,
                          @SerializedName("message") val message: String,
                          @SerializedName("reQ_COMP_DATE") val reQCOMPDATE: String,
                          @SerializedName("reQ_COMP_NO") val reQCOMPNO: String,
                          @SerializedName("statuS_DESC") val statuSDESC: String)
