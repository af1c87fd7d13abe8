/*
 * Gson maps a house record from snake_case JSON keys onto these nullable fields, including a
 * nested Location; message has no annotation, so its key is its own name.
 */
package com.pelvanix.zimmedaarnagrik.d2d.models

import com.google.gson.annotations.SerializedName

data class HouseInfo (
    @SerializedName("active")
    var active: Boolean?,
    @SerializedName("address")
    var address: String?,
    @SerializedName("house_id")
    var houseId: String?,
    @SerializedName("id")
    var id: Int?,
    @SerializedName("jusco_address")
    var juscoAddress: String?,
    @SerializedName("jusco_id")
    var juscoId: String?,
    @SerializedName("lat")
    var lat: String?,
    @SerializedName("lng")
    var lng: String?,
    @SerializedName("location")
    var location: Location?,

    var message: String?
){
    /**
     * Builds a record that carries only the house id and leaves every other field null.
     */
    constructor(houseId:String):this(null,null,houseId,null,null,null,null,null,null,null)
}
