/*
 * Gson fills these fields from a JSON record whose keys keep their mixed-case spelling, so
 * renaming a property leaves matching unchanged.
 */
package com.pelvanix.zimmedaarnagrik.models

import com.google.gson.annotations.SerializedName

/**
 * Only cV_TYPE, depT_CODE and id are typed non-null, yet Gson can leave them null when those keys
 * are absent.
 */
data class ModelVOC(
    @SerializedName("cV_TYPE") val cVTYPE: String,
    @SerializedName("closeD_DATE") val closeDDATE: String?,
    @SerializedName("depT_CODE") val depTCODE: String,
    @SerializedName("entrY_DT") val entrYDT: String?,
    @SerializedName("id") val id: String,
    @SerializedName("juscO_REMARKS") val juscOREMARKS: String?,
    @SerializedName("piC_PATH") val piCPATH: String?,
    @SerializedName("remarks") val remarks: String?,
    @SerializedName("status") val status: String?
)
