/*
 * Holds one complaint-status record that Gson fills from JSON. Each @SerializedName gives the
 * exact, oddly cased JSON key, so the Kotlin property names can differ from the keys. Dates, codes
 * and remarks all stay raw strings, so any parsing is left to callers.
 */
package com.pelvanix.zimmedaarnagrik.odisha.models

import com.google.gson.annotations.SerializedName

/**
 * Gson matches these keys case-sensitively, so renaming a property is harmless but editing an
 * annotation value leaves that field unfilled. Gson skips Kotlin's null checks, so a missing key
 * can leave even a non-nullable String null.
 */
data class ModelComplaintStatus(
    @SerializedName("closE_DT")
    var closEDT: String,
    @SerializedName("comP_DATE")
    var comPDATE: String,
    @SerializedName("compliancE_DATE")
    var compliancEDATE: String,
    @SerializedName("cusT_REMARK")
    var cusTREMARK: String,
    @SerializedName("depT_REMARK")
    var depTREMARK: String?,
    @SerializedName("entrY_DT")
    var entrYDT: String?,
    @SerializedName("feeD_DESC")
    var feeDDESC: String?,
    @SerializedName("joB_DESC")
    var joBDESC: String?,
    @SerializedName("otherS_JOB_REMARK")
    var otherSJOBREMARK: String?,
    @SerializedName("piC_PATH")
    var piCPATH: String?,
    @SerializedName("reQ_COMP_NO")
    var reQCOMPNO: String,
    @SerializedName("reQ_DEPT_CODE")
    var reQDEPTCODE: String?,
    @SerializedName("reQ_FIN_YR")
    var reQFINYR: String,
    @SerializedName("reQ_PNO")
    var reQPNO: String,
    @SerializedName("reQ_SEC_CD")
    var reQSECCD: String,
    @SerializedName("reQ_ZONE_CD")
    var reQZONECD: String?,
    @SerializedName("reply")
    var reply: String?,
    @SerializedName("slg")
    var slg: String?,
    @SerializedName("stA_DESC")
    var stADESC: String,
    @SerializedName("statuS_REMARKS")
    var statuSREMARKS: String?,
    @SerializedName("tickeT_NO")
    var tickeTNO: String?,
    @SerializedName("userid")
    var userid: String?,
    @SerializedName("reQ_ADDRESS")
    var req_address: String?,
    @SerializedName("depT_DESC")
    var deptDesc: String?
)
