/*
 * Carries a status record; only cusT_REMARKS, doC_URL, statuS_DESC and tranS_REF_NO are non-null.
 */
package com.pelvanix.zimmedaarnagrik.utilityservicerequest.models

/**
 * duE_AMT is typed String but estimateD_AMT is Double?, so the two amounts need different
 * handling.
 */
data class StatusModel(
        var compliancE_DATE: String?,
        var cusT_REMARKS: String,
        var depT_REMARKS: String?,
        var doC_URL: DoCURL,
        var duE_AMT: String?,
        var estimateD_AMT: Double?,
        var feedback: String?,
        var procceD_DATE: String?,
        var sitE_VISIT_DATE: String?,
        var statuS_DESC: String,
        var tranS_REF_NO: String
)
