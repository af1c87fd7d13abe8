/*
 * Declares the Retrofit endpoints for pickup scheduling: time slots, house information, a house's
 * pickup requests over a date range, and logging a new request. Only the pickup listing comes
 * wrapped in NetworkResponse, while the others parse the body directly.
 */
package com.pelvanix.zimmedaarnagrik.network

import com.pelvanix.zimmedaarnagrik.d2d.models.HouseInfo
import com.pelvanix.zimmedaarnagrik.d2d.models.PickRequestModel
import com.pelvanix.zimmedaarnagrik.d2d.models.PickupModel
import com.pelvanix.zimmedaarnagrik.d2d.models.PostRequestModel
import com.pelvanix.zimmedaarnagrik.d2d.models.TimeSlot
import com.pelvanix.zimmedaarnagrik.datamodels.NetworkResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface ApiInterfaceD2D {
    @GET("/api/v1//data/slots")
    fun getSlots(): Call<List<TimeSlot>>

    /**
     * houseId is URL-encoded into the path segment, so a slash inside it becomes %2F rather than a
     * new segment.
     */
    @GET("/api/v1//jusco/house_info/{houseId}")
    fun getHouseInfo(@Path("houseId") houseId: String): Call<HouseInfo>

    @GET("/api/v1//jusco/pickup_requests/{houseId}")
    fun getPickupRequest(@Path("houseId") houseId: String,
                                 @Query("FROMDATE") fromDate: String,
                                 @Query("TODATE") toDate: String
    ): Call<NetworkResponse<PickRequestModel>>

    @POST("/api/v1//jusco/pickup_request")
    fun logPickupRequest(
        @Body params: PostRequestModel
    ): Call<List<PickupModel>>
}
