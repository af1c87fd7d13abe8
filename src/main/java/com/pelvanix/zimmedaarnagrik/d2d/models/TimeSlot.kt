/*
 * Describes a time slot as a Gson-mapped data class, with a shorter constructor for callers that
 * know only the slot's ids and date.
 */
package com.pelvanix.zimmedaarnagrik.d2d.models

import com.google.gson.annotations.SerializedName

data class TimeSlot(
    @SerializedName("created_at")
    var createdAt: String,
    @SerializedName("from")
    var from: Int,
    @SerializedName("id")
    var id: Int,
    @SerializedName("organization_id")
    var organizationId: Int,
    @SerializedName("slot_id")
    var slotId: String,
    @SerializedName("to")
    var to: Int,
    @SerializedName("updated_at")
    var updatedAt: String,
    @SerializedName("date")
    var date: String
) {
    /**
     * Fills the rest with defaults: createdAt and updatedAt become empty strings, and from,
     * organizationId and to become 0, so TimeSlot(3, s, d) gives from = to = 0.
     */
    constructor(id: Int, slotId: String, date: String) : this("",0,id,0, slotId,0,"",date)
}
