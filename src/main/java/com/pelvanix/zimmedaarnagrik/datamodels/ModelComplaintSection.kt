/*
 * Holds a section's English and Hindi texts, codes and icon path as Gson decodes them from JSON.
 */
package com.pelvanix.zimmedaarnagrik.datamodels

import com.google.gson.annotations.SerializedName

data class ModelComplaintSection(

    @SerializedName("abouT_SEC_ENG")
    val aboutSectionEng: String,

    @SerializedName("abouT_SEC_HINDI")
    val aboutSectionHindi: String,

    @SerializedName("connection")
    val connection: String,

    @SerializedName("depT_CODE")
    val departmentCode: String,

    @SerializedName("icoN_PATH")
    val iconPath: String,

    @SerializedName("mobilE_HINDI_SEC_DESC")
    val mobileSectionDescHindi: String,

    @SerializedName("mobilE_SEC_CODE")
    val mobileSectionCode: String,

    @SerializedName("mobilE_SEC_DESC")
    val mobileSectionDescEng: String,

    var selectPosition: Int

)
