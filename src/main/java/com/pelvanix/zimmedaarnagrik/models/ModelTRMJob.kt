/*
 * Describes one job entry parsed from JSON, where each property maps to the lowercase key named in
 * its annotation.
 */
package com.pelvanix.zimmedaarnagrik.models

import com.google.gson.annotations.SerializedName

/**
 * All fields are nullable because absent keys stay null; the annotations keep JSON keys fixed even
 * if properties are renamed.
 */
data class ModelTRMJob(
    @SerializedName("amount")
    var amount: String?,
    @SerializedName("ismajorndj")
    var ismajorndj: String?,
    @SerializedName("jobcategory")
    var jobcategory: String?,
    @SerializedName("jobcode")
    var jobcode: String?,
    @SerializedName("jobcodeid")
    var jobcodeid: String?,
    @SerializedName("jobdesc")
    var jobdesc: String?,
    @SerializedName("singlejobcard")
    var singlejobcard: String?,
    @SerializedName("slgtime")
    var slgtime: String?
)
