/*
 * Per-user counts of complaints, meter readings and vocCount, plus a review flag, which Gson fills
 * from the JSON keys named in @SerializedName.
 */
package com.pelvanix.zimmedaarnagrik.models

import com.google.gson.annotations.SerializedName

data class RatingConfigCount (
    @SerializedName("comP_COUNT")
    var  complaintCount: Int,
    @SerializedName("meteR_READING_COUNT")
    var  meterReadingCount: Int,
    @SerializedName("useR_ID")
    var  useRID: String,
    @SerializedName("voC_COUNT")
    var  vocCount: Int,
    @SerializedName("revieW_DONE")
    var isReview: String?,
    ) {
    /**
     * Needs only the user ID; all counts start at zero and isReview at null.
     */
    constructor( useRID: String) : this(0,0, useRID, 0, null)
}
