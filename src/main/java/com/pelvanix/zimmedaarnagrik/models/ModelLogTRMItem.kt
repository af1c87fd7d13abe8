/*
 * Holds one log record's fields read from JSON by Gson; every value, including cost, amount and
 * time, is kept as a String.
 */
package com.pelvanix.zimmedaarnagrik.models

import com.google.gson.annotations.SerializedName

/**
 * Gson matches annotated properties by the quoted key, so apcltype is filled from "aplctype";
 * jobDesc, amount, email and remarks have no annotation and use their own names as keys.
 */
data class ModelLogTRMItem(
    @SerializedName("estimatedcost")
    var estimatedcost: String,
    @SerializedName("houseid")
    var houseid: String,
    @SerializedName("jobtype")
    var jobtype: String,
    @SerializedName("mobileno")
    var mobileno: String,
    @SerializedName("occupantid")
    var occupantid: String,
    @SerializedName("slgtime")
    var slgtime: String,
    var jobDesc: String,
    var amount: String,
    @SerializedName("aplctype")
    var apcltype: String,
    var email: String,
    var remarks: String
)
