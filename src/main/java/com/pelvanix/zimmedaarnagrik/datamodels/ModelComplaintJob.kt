/*
 * Holds one job record decoded by Gson; each @SerializedName maps the JSON's mixed-case key to the
 * Kotlin property it annotates, and compliance time comes as separate employee and non-employee
 * integers alongside a unit string.
 */
package com.pelvanix.zimmedaarnagrik.datamodels

import com.google.gson.annotations.SerializedName

/**
 * Every field is declared non-null, but Gson fills fields reflectively instead of calling this
 * constructor, so a key missing from the JSON leaves null in a field Kotlin assumes non-null.
 */
data class ModelComplaintJob(

    @SerializedName("depT_CODE")
    val depTCODE: String,

    @SerializedName("direcT_COMP_LOG")
    val direcTCOMPLOG: Boolean,

    @SerializedName("joB_CODE")
    val joBCODE: String,

    @SerializedName("joB_COMPLIANCE_TIME_EMP")
    val joBCOMPLIANCETIMEEMP: Int,

    @SerializedName("joB_COMPLIANCE_TIME_NONEMP")
    val joBCOMPLIANCETIMENONEMP: Int,

    @SerializedName("joB_COMPLIANCE_UNIT")
    val joBCOMPLIANCEUNIT: String,

    @SerializedName("joB_DESC")
    val joBDESC: String,

    @SerializedName("mobilE_HINDI_JOB_DESC")
    val mobilEHINDIJOBDESC: String,

    @SerializedName("visiblE_ADDS")
    val visiblEADDS: Boolean,

    @SerializedName("quantity")
    val quantity: String,

    @SerializedName("repeat")
    val repeat: String,

    @SerializedName("visiblE_IMG_REQ")
    val visibleImage: String
)
