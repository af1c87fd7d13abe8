/*
 * Carries a user's profile as thirteen fields, with JSON keys fixed by the SerializedName
 * annotations, so property names differ from keys such as customeR_NAME for name. Implementing
 * Serializable lets instances go through Java serialization. The secondary constructors set every
 * string field they are not given to an empty string and visiblE_TSL to false.
 */
package com.pelvanix.zimmedaarnagrik.odisha.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ModelUserInfo(
    @SerializedName("address")
    var address: String?,
    @SerializedName("apP_VERSION")
    var apPVERSION: String?,
    @SerializedName("consumeR_NO")
    var consumeRNO: String?,
    @SerializedName("cusT_PNO")
    var cusTPNO: String?,
    @SerializedName("cusT_TYPE")
    var cusTTYPE: String?,
    @SerializedName("email")
    var email: String?,
    @SerializedName("imeI_NO")
    var imeINO: String?,
    @SerializedName("locatioN_DESC")
    var locatioNDESC: String?,
    @SerializedName("mobilE_NO")
    var mobilENO: String?,
    @SerializedName("customeR_NAME")
    var name: String?,
    @SerializedName("connection")
    var connection : String?,
    @SerializedName("zonE_CODE")
    var zone_Code: String?,
    @SerializedName("visiblE_TSL")
    val visiblE_TSL: Boolean,
): Serializable {
    /**
     * Every string field becomes empty rather than null, even though the types allow null.
     */
    constructor() : this("", "", "", "", "", "", "", "", "", "", "", "",false)
    /**
     * Order is positional: imeINO goes seventh and mobilENO ninth, so swapping them would store
     * the IMEI as the mobile number.
     */
    constructor(mobilENO: String?, imeINO: String?) : this(
        "",
        "",
        "",
        "",
        "",
        "",
        imeINO,
        "",
        mobilENO,
        "",
        "",
        "",
        false
    )

    /**
     * Puts address first, mobilENO ninth and name tenth, leaving every other string empty.
     */
    constructor(address: String?, mobilENO: String?, name: String?) : this(
        address,
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        mobilENO,
        name,
        "",
        "",
         false
    )
}
