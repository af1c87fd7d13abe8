/*
 * Pairs an id with a display value and a reassignable icon string.
 */
package com.pelvanix.zimmedaarnagrik.models

import com.google.gson.annotations.SerializedName

data class ModelDataIdValue(
    @SerializedName("id")
    val id: String,
    @SerializedName("value")
    val value: String,
    var icon: String
){

    /**
     * The two-argument form leaves icon as an empty string.
     */
    constructor(id: String, value: String) : this(id, value, "")

    /**
     * Anything that renders this object through toString shows only the value text.
     */
    override fun toString(): String{
        return value
    }

}
