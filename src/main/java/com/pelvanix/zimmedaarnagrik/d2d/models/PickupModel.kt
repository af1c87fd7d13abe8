/*
 * Holds one pickup record read from JSON, with each property bound to the key in its
 * @SerializedName. The nested slot object and the flat slotId both come from the same record.
 */
package com.pelvanix.zimmedaarnagrik.d2d.models

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * The Any-typed fields take whatever Gson builds for that JSON value, such as a String, Double,
 * map or null. Callers must check the runtime type before using them.
 */
data class PickupModel(
    @SerializedName("address")
    var address: String,
    @SerializedName("assigned_at")
    var assignedAt: Any,
    @SerializedName("assigned_by_id")
    var assignedById: Any,
    @SerializedName("created_at")
    var createdAt: String,
    @SerializedName("house_id")
    var houseId: String,
    @SerializedName("id")
    var id: Int,
    @SerializedName("jusco_address")
    var juscoAddress: String,
    @SerializedName("jusco_id")
    var juscoId: String,

    @SerializedName("pickup_dt")
    var pickupDt: Date,
    @SerializedName("pickup_id")
    var pickupId: String,
    @SerializedName("slot")
    var slot: TimeSlot,
    @SerializedName("slot_id")
    var slotId: Int,
    @SerializedName("soc_ent")
    var socEnt: Any,
    @SerializedName("soc_ent_id")
    var socEntId: Any,

    @SerializedName("status")
    var status: String
)
