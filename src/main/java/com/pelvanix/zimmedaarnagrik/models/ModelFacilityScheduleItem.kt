package com.pelvanix.zimmedaarnagrik.models

import com.google.gson.annotations.SerializedName

data class ModelFacilityScheduleItem(
    var id:Int,
    @SerializedName("BAGAN")
    val bAGAN: String,
    @SerializedName("COMPANY_CODE")
    val cOMPANYCODE: String,
    @SerializedName("CONTRACT_AC")
    val cONTRACTAC: String,
    @SerializedName("DT_RANGE")
    val dTRANGE: String,
    @SerializedName("EMP_PERNO")
    val eMPPERNO: String,
    @SerializedName("FACILITY")
    val fACILITY: String,
    @SerializedName("INSTALLATION")
    val iNSTALLATION: String,
    @SerializedName("METER_SERIAL_NO")
    val mETERSERIALNO: String,
    @SerializedName("MRU")
    val mRU: String,
    @SerializedName("PARTNER")
    val pARTNER: String,
    @SerializedName("PORTION")
    val pORTION: String,
    @SerializedName("SCH_READ_DAY")
    val sCHREADDAY: String,
    @SerializedName("CURNT_DATE")
    val cURRENT_DATE_TIME:String,
    @SerializedName("LAST_READING")
    val lastMeterReading: String?,
    @SerializedName("LAST_RD_DT")
    val lAST_RD_DT: String?,

    @SerializedName("CURRENT_METER_READING")
    val cURRENT_METER_READING: String?,

    @SerializedName("CURRENT_METER_READING_KVA")
    val cURRENT_METER_READING_KVA: String?,

    @SerializedName("CURRENT_METER_READING_DT")
    val cURRENT_METER_READING_DT: String?,

    @SerializedName("PIC_PATH")
    val pIC_PATH: String?,

    @SerializedName("IMG_PATH_KVAH")
    val pIC_PATH_KVAH: String?,

    @SerializedName("VIDEO_PATH")
    val vIDEO_PATH: String?,

    @SerializedName("DEPT_UPDATED")
    val dEPT_UPDATED: String?,
)
