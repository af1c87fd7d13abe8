/*
 * Holds one schedule entry decoded from JSON by Gson, where each @SerializedName gives the
 * upper-case JSON key, so Kotlin property names can change without changing the wire format.
 * Dates, readings and file paths stay as text and are not parsed here.
 */
package com.pelvanix.zimmedaarnagrik.models

import com.google.gson.annotations.SerializedName

/**
 * Only id is mutable and has no annotation, so it binds to the key "id". String? properties may be
 * absent, and because Gson fills fields reflectively, a missing key for a non-null type is not
 * rejected at parse time.
 */
data class ModelFacilityScheduleItem(
    var id:Int,
    @SerializedName("BAGAN")
    val bAGAN: String,
    @SerializedName("COMPANY_CODE")
    val COMPANYCODE: String,
    @SerializedName("CONTRACT_AC")
    val cONTRACTAC: String,
    @SerializedName("DT_RANGE")
    val DTRANGE: String,
    @SerializedName("EMP_PERNO")
    val eMPPERNO: String,
    @SerializedName("FACILITY")
    val fACILITY: String,
    @SerializedName("INSTALLATION")
    val INSTALLATION: String,
    @SerializedName("METER_SERIAL_NO")
    val METERSERIALNO: String,
    @SerializedName("MRU")
    val mRU: String,
    @SerializedName("PARTNER")
    val pARTNER: String,
    @SerializedName("PORTION")
    val pORTION: String,
    @SerializedName("SCH_READ_DAY")
    val SCHREADDAY: String,
    @SerializedName("CURNT_DATE")
    val CURRENT_DATE_TIME:String,
    @SerializedName("LAST_READING")
    val lastMeterReading: String?,
    @SerializedName("LAST_RD_DT")
    val LAST_RD_DT: String?,

    @SerializedName("CURRENT_METER_READING")
    val CURRENT_METER_READING: String?,

    @SerializedName("CURRENT_METER_READING_KVA")
    val CURRENT_METER_READING_KVA: String?,

    @SerializedName("CURRENT_METER_READING_DT")
    val cURRENT_METER_READING_DT: String?,

    @SerializedName("PIC_PATH")
    val PIC_PATH: String?,

    @SerializedName("IMG_PATH_KVAH")
    val PIC_PATH_KVAH: String?,

    @SerializedName("VIDEO_PATH")
    val VIDEO_PATH: String?,

    @SerializedName("DEPT_UPDATED")
    val DEPT_UPDATED: String?,
)
