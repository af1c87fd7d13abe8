/*
 * Holds customer details that Gson parses from a JSON object whose keys match the @SerializedName
 * strings.
 */
package com.pelvanix.zimmedaarnagrik.datamodels

import com.google.gson.annotations.SerializedName

/**
 * Gson matches keys case-sensitively, so each annotation string must keep its exact mixed casing,
 * such as "zonE_CODE"; the Kotlin property names only mirror those keys. Gson fills fields by
 * reflection rather than through this constructor, so a key absent from the JSON leaves its
 * property null despite the non-null String type.
 */
data class ModelCustomerDetails(@SerializedName("address") val address: String,
                                @SerializedName("areacode") val areacode: String,
                                @SerializedName("bP_NO") val bPNO: String,
                                @SerializedName("coN_NO") val coNNO: String,
                                @SerializedName("cusT_NAME") val cusTNAME: String,
                                @SerializedName("cusT_TYPE") val cusTYPE: String,
                                @SerializedName("emP_PERNO") val emPPERNO: String,
                                @SerializedName("esT_SRL_NO") val esTSRLNO: String,
                                @SerializedName("esT_UNIT_NO") val esTUNITNO: String,
                                @SerializedName("housetype") val housetype: String,
                                @SerializedName("housetypedescription") val housetypedescription: String,
                                @SerializedName("message") val message: String,
                                @SerializedName("suB_ZONE_CODE") val suBZONECODE: String,
                                @SerializedName("suB_ZONE_CODE_ICS") val suBZONECODEICS: String,
                                @SerializedName("zonE_CODE") val zonECODE: String,
                                @SerializedName("zonE_CODE_ICS") val zonECODEICS: String)
