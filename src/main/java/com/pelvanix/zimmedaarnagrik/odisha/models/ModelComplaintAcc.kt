/*
 * Gson-mapped record of one complaint entry, built from JSON. Each SerializedName gives the exact
 * JSON key with its mixed letter case, so Gson matches keys by that text and the Kotlin property
 * name can differ, as when the key loC_DESC fills locDesc.
 */
package com.pelvanix.zimmedaarnagrik.odisha.models

import com.google.gson.annotations.SerializedName

/**
 * All sixteen properties have defaults, so Kotlin also creates a no-argument constructor, which
 * Gson calls. A key missing from the JSON therefore leaves its property as an empty string.
 */
data class ModelComplaintAcc(
    @SerializedName("address")
    var address: String = "",

    @SerializedName("consumeR_NO")
    var consumeR_NO: String = "",

    @SerializedName("connection")
    var connection: String = "",

    @SerializedName("cusT_REMARKS")
    var cusTREMARKS: String = "",

    @SerializedName("depT_CODE")
    var depTCODE: String = "",

    @SerializedName("joB_CODE")
    var joBCODE: String = "",

    @SerializedName("joB_COMPLIANCE_TIME_EMP")
    var joBCOMPLIANCETIMEEMP: String = "",

    @SerializedName("joB_COMPLIANCE_UNIT")
    var joBCOMPLIANCEUNIT: String = "",

    @SerializedName("joB_DESC")
    var joBDESC: String = "",

    @SerializedName("loC_CODE")
    var loCCODE: String = "",

    @SerializedName("loC_DESC")
    var locDesc: String = "",

    @SerializedName("mobilE_NO")
    var mobilENO: String = "",

    @SerializedName("peR_NO")
    var peRNO: String = "",

    @SerializedName("piC_PATH")
    var piCPATH: String = "",

    @SerializedName("seC_CODE")
    var seCCODE: String = "",

    @SerializedName("zonE_CODE")
    var zonECODE: String = "",
)
