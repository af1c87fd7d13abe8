/*
 * Request body that pairs one house with its chosen time slots, serialised under house_master and
 * time_slots.
 */
package com.pelvanix.zimmedaarnagrik.d2d.models

import com.google.gson.annotations.SerializedName

data class PostRequestModel(
    @SerializedName("house_master")
    var houseMaster: HouseInfo?,
    @SerializedName("time_slots")
    var timeSlots: MutableList<PostTimeSlot>
){
    /**
     * No-argument form starts with no house and an empty mutable slot list, to be filled in later.
     */
    constructor() : this(null, mutableListOf<PostTimeSlot>())
}
