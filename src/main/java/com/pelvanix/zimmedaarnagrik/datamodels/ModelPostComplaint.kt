/*
 * Holds the fields of a complaint as one mutable Kotlin object that Gson turns into JSON, or fills
 * from it, under the fixed key names given by each @SerializedName, so renaming a property does
 * not change its key.
 */
package com.pelvanix.zimmedaarnagrik.datamodels

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor; Gson can use
 * it, and any key missing from the JSON keeps its default. Nearly all values are nullable strings,
 * even counts and durations such as qty and reqJobDuration. With a default Gson instance, null
 * fields are left out of the output JSON. Only two fields always appear: othersComplaintType,
 * which starts as "N" rather than null, and outsideHouse, a non-null Boolean that starts as false.
 */
data class ModelPostComplaint(
        @SerializedName("userID")
        var userID: String? = null,
        @SerializedName("customerType")
        var customerType: String? = null,
        @SerializedName("bpNo")
        var bpNo: String? = null,
        @SerializedName("reqPNo")
        var reqPNo: String? = null,
        @SerializedName("deptCode")
        var deptCode: String? = null,
        @SerializedName("imeiNo")
        var imeiNo: String? = null,
        @SerializedName("finYear")
        var finYear: String? = null,
        @SerializedName("address")
        var address: String? = null,
        @SerializedName("currentMonth")
        var currentMonth: String? = null,
        @SerializedName("directComplaintLog")
        var directComplaintLog: String? = null,
        @SerializedName("estSrlNo")
        var estSrlNo: String? = null,
        @SerializedName("estUnitNo")
        var estUnitNo: String? = null,
        @SerializedName("houseType")
        var houseType: String? = null,
        @SerializedName("houseTypeCode")
        var houseTypeCode: String? = null,
        @SerializedName("jobCode")
        var jobCode: String? = null,
        @SerializedName("jobDesc")
        var jobDesc: String? = null,
        @SerializedName("landmark")
        var landmark: String? = null,
        @SerializedName("location")
        var location: String? = null,
        @SerializedName("locationDesc")
        var locationDesc: String? = null,
        @SerializedName("othersComplaintType")
        var othersComplaintType: String? = "N",
        @SerializedName("outsideHouse")
        var outsideHouse: Boolean = false,
        @SerializedName("picString")
        var picString: String? = null,
        @SerializedName("qty")
        var qty: String? = null,
        @SerializedName("remarks")
        var remarks: String? = null,
        @SerializedName("repeat")
        var repeat: String? = null,
        @SerializedName("reqAreaCode")
        var reqAreaCode: String? = null,
        @SerializedName("reqJobDuration")
        var reqJobDuration: String? = null,
        @SerializedName("reqJobUnit")
        var reqJobUnit: String? = null,
        @SerializedName("reqVisibleSocialMedia")
        var reqVisibleSocialMedia: String? = null,
        @SerializedName("smsAlertNo")
        var smsAlertNo: String? = null,
        @SerializedName("subZone")
        var subZone: String? = null,
        @SerializedName("zone")
        var zone: String? = null,
        @SerializedName("picPath")
        var picPath: String? = null,
        @SerializedName("picID")
        var picID: String? = null

)
