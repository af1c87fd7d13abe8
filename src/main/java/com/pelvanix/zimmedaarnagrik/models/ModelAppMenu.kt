/*
 * Maps one app menu entry from upper-case JSON keys to Kotlin properties. The ENABLED, DRAWER and
 * HOME flags are nullable strings, and drawer and home default to "N".
 */
package com.pelvanix.zimmedaarnagrik.models

import com.google.gson.annotations.SerializedName

/**
 * isAlert has no SerializedName, so Gson maps it under its own property name; it defaults to
 * false.
 */
data class ModelAppMenu(

    @SerializedName("MENU_ID")
    var menuId: Int,
    @SerializedName("DRAWER")
    var drawer: String? = "N",
    @SerializedName("ENABLED")
    var enabled: String?,
    @SerializedName("HOME")
    var home: String? = "N",
    @SerializedName("MENU_ICON_PATH")
    var menuIconPath: String,
    @SerializedName("MENU_NAME")
    var menuName: String,
    @SerializedName("MENU_SEQ")
    var menuSeq: Int,
    var isAlert: Boolean = false
)
