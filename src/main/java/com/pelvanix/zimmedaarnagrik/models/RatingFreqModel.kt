/*
 * Gson fills this description–value pair from the mcM_TYPE_DESC and mcM_TYPE_VALUE JSON keys.
 */
package com.pelvanix.zimmedaarnagrik.models

import com.google.gson.annotations.SerializedName

data class RatingFreqModel (
    @SerializedName("mcM_TYPE_DESC")
    var  mcMTYPEDESC: String,
    @SerializedName("mcM_TYPE_VALUE")
    var  mcMTYPEVALUE: String
)
