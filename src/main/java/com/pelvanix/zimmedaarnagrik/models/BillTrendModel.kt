/*
 * Carries one bill record, with every field read by Gson from the JSON key named in its
 * annotation.
 */
package com.pelvanix.zimmedaarnagrik.models

import com.google.gson.annotations.SerializedName

/**
 * Every value stays a String, so callers must parse dates, readings, units and page counts before
 * comparing or calculating.
 */
data class BillTrendModel(
    @SerializedName("bP_NO")
    val bPNO: String,
    @SerializedName("bilL_DATE")
    val bilLDATE: String,
    @SerializedName("billdate")
    val billdate: String,
    @SerializedName("econsumeD_UNIT")
    val econsumeDUNIT: String,
    @SerializedName("ecurrenT_READING")
    val ecurrenTREADING: String,
    @SerializedName("eratE_CATEGORY")
    val eratECATEGORY: String,
    @SerializedName("nO_OF_PAGES")
    val nOOFPAGES: String,
    @SerializedName("wchargE_UNIT")
    val wchargEUNIT: String,
    @SerializedName("wcurR_READING")
    val wcurRREADING: String,
    @SerializedName("wratE_CATEGORY")
    val wratECATEGORY: String
)
