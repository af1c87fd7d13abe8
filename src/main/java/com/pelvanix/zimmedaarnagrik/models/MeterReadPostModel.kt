/*
 * Holds one meter-reading submission as Gson-mapped fields whose JSON keys match the property
 * names. Every field defaults to an empty string, so an instance can be built with no arguments
 * and filled in afterwards.
 */
package com.pelvanix.zimmedaarnagrik.models

import com.google.gson.annotations.SerializedName

/**
 * Only videoPath, imagePath and imagePathKvah may be null. The other ten fields are non-null
 * strings, so each holds at least an empty string.
 */
data class MeterReadPostModel(

    @SerializedName("bpNo")
    var bpNo: String = "",
    @SerializedName("empPerNo")
    var empPerNo: String = "",
    @SerializedName("imeiNo")
    var imeiNo: String = "",
    @SerializedName("mobileNo")
    var mobileNo: String = "",
    @SerializedName("meterReading")
    var meterReading: String = "",
    @SerializedName("meterReadingKva")
    var meterReadingKva: String = "",
    @SerializedName("meterSerialNo")
    var meterSerialNo: String = "",
    @SerializedName("meterInstallation")
    var meterInstallation: String = "",
    @SerializedName("meterType")
    var meterType: String = "",
    @SerializedName("companyCode")
    var companyCode: String = "",
    @SerializedName("videoPath")
    var videoPath: String? = "",
    @SerializedName("imagePath")
    var imagePath: String? = "",
    @SerializedName("imagePathKvah")
    var imagePathKvah: String? = ""
)
