/*
 * Describes the location nested in HouseInfo; Gson maps the area_id and location_id keys onto
 * camelCase properties.
 */
package com.pelvanix.zimmedaarnagrik.d2d.models

import com.google.gson.annotations.SerializedName

data class Location (
    @SerializedName("active")
    var active: Boolean,
    @SerializedName("area_id")
    var areaId: String,
    @SerializedName("location_id")
    var locationId: String,
    @SerializedName("name")
    var name: String
)
