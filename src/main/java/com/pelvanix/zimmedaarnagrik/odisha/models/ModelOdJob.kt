/*
 * Read-only job entry that Gson fills from the JSON keys given in its annotations.
 */
package com.pelvanix.zimmedaarnagrik.odisha.models

import com.google.gson.annotations.SerializedName

/**
 * Only the two compliance fields may be null.
 */
data class ModelOdJob(
    @SerializedName("joB_CODE")
    val joBCODE: String,
    @SerializedName("joB_COMPLIANCE_TIME_EMP")
    val joBCOMPLIANCETIMEEMP: String?,
    @SerializedName("joB_COMPLIANCE_UNIT")
    val joBCOMPLIANCEUNIT: String?,
    @SerializedName("joB_DESC")
    val joBDESC: String
)
