/*
 * One dated slot choice inside a PostRequestModel.
 */
package com.pelvanix.zimmedaarnagrik.d2d.models

import com.google.gson.annotations.SerializedName

data class PostTimeSlot(
    @SerializedName("date")
    var date: String,
    @SerializedName("slot_id")
    var slotId: Int,
    var timeSlot: String
) {
    /**
     * Date-only form uses slotId 0 and the label "Select" as placeholders.
     */
    constructor(date: String,) : this(date, 0, "Select")
}
