/*
 * Holds the details of one utility job request as a single mutable record, with one constructor
 * property per field, that can be passed around as a java.io.Serializable object.
 */
package com.pelvanix.zimmedaarnagrik.utilityservicerequest.models

import java.io.Serializable

/**
 * As a data class, its equals, hashCode, toString and copy cover every property listed here.
 * Fields typed Any? accept any value or null. For Java serialization to succeed, each non-null
 * value they hold must itself be Serializable, or writing the object throws
 * NotSerializableException. Fields declared without a question mark, such as the Boolean flags and
 * the Long mobile number, can never hold null.
 */
data class JobRequestDetail(
    var joB_DESC: String,
    var statuS_DESC: String,
    var ujE_ACTUAL_EXEC_COST: Any?,
    var ujE_ADDRESS: String,
    var ujE_AREA: String,
    var ujE_BP_NO: String,
    var ujE_CREATED_BY: String,
    var ujE_CREATED_DATE: String,
    var ujE_CUST_APPD_DATE: Any?,
    var ujE_CUST_APPD_FLAG: Boolean,
    var ujE_CUST_APPD_PYMT_FLAG: Boolean,
    var ujE_CUST_APPD_PYMT_REF_NO: Any?,
    var ujE_CUST_APPD_REMARKS: Any?,
    var ujE_CUST_EMAIL: String,
    var ujE_CUST_MOBILE_NO: Long,
    var ujE_CUST_REMARKS: String,
    var ujE_CUST_TYPE: String,
    var ujE_DEPT_PROPOSAL_ENTRY_BY: Any?,
    var ujE_DEPT_PROPOSAL_ENTRY_DATE: Any?,
    var ujE_DEPT_PROPOSAL_REMARKS: Any?,
    var ujE_ESTIMATED_AMT: Double?,
    var ujE_EXP_COMP_DATE: Any?,
    var ujE_FEEDBACK: Any?,
    var ujE_FEEDBACK_DATE: Any?,
    var ujE_FEEDBACK_DONE_BY: Any?,
    var ujE_FEEDBACK_REMARKS: Any?,
    var ujE_FINAL_STLMT_BY: Any?,
    var ujE_FINAL_STLMT_DATE: Any?,
    var ujE_FINAL_STLMT_REMARKS: Any?,
    var ujE_INVOICE_UPLOAD_BY: Any?,
    var ujE_INVOICE_UPLOAD_DATE: Any?,
    var ujE_INVOICE_UPLOAD_PATH: Any?,
    var ujE_JOB_CLOSED_BY: Any?,
    var ujE_JOB_CLOSED_DATE: Any?,
    var ujE_JOB_CODE: String,
    var ujE_PIC_PATH: Any?,
    var ujE_SITE_VISIT_AMT: Double,
    var ujE_SITE_VISIT_DATE: Any?,
    var ujE_SITE_VISIT_DEPT_ENTRY_BY: Any?,
    var ujE_SITE_VISIT_DEPT_ENTRY_DATE: Any?,
    var ujE_SITE_VISIT_DEPT_REMARKS: Any?,
    var ujE_SITE_VISIT_PYMT_FLAG: Boolean,
    var ujE_SITE_VISIT_PYMT_REFNO: String,
    var ujE_STATUS_CODE: String,
    var ujE_TICKET_NO: String,
    var ujE_UPLOAD_MOU_BY: Any?,
    var ujE_UPLOAD_MOU_DATE: Any?,
    var ujE_UPLOAD_MOU_PATH: Any?,
    var ujE_UPLOAD_PROPOSAL_PATH: Any?
) : Serializable
