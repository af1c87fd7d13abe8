/*
 * Holds a feedback record that Gson reads and writes under the exact JSON keys named in each
 * SerializedName annotation, not under the property names.
 */
package com.pelvanix.zimmedaarnagrik.odisha.models

import com.google.gson.annotations.SerializedName

/**
 * Every field is a var, so values can be changed after construction, and only deptCode is declared
 * nullable, so it is the one field Kotlin callers must null-check.
 */
data class ModelFeedbackOd(
    @SerializedName("compNo")
    var compNo: String,
    @SerializedName("connection")
    var connection: String,
    @SerializedName("custType")
    var custType: String,
    @SerializedName("deptCode")
    var deptCode: String?,
    @SerializedName("feedbackCode")
    var feedbackCode: String,
    @SerializedName("finYear")
    var finYear: String,
    @SerializedName("pNo")
    var pNo: String,
    @SerializedName("reason")
    var reason: String,
    @SerializedName("remark")
    var remark: String
)
