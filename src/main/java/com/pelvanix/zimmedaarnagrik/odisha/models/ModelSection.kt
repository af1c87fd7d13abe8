/*
 * Section entry with a code, a description and an icon path, all non-null and mapped by Gson from
 * annotated JSON keys.
 */
package com.pelvanix.zimmedaarnagrik.odisha.models

import com.google.gson.annotations.SerializedName

data class ModelSection(
    @SerializedName("seC_CODE")
    var seCCODE: String,
    @SerializedName("seC_DESC")
    var seCDESC: String,
    @SerializedName("seC_ICON_PATH")
    var seCICONPATH: String
)
