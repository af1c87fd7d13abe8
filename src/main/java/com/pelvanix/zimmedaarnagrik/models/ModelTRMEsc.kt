/*
 * Holds one request record whose fields, including dates and status, are all mutable, non-null
 * strings.
 */
package com.pelvanix.zimmedaarnagrik.models

/**
 * Data-class equality and copy use all fourteen fields.
 */
data class ModelTRMEsc(
    var ReqID: String,
    var ReqNo: String,
    var ReqDate: String,
    var Address: String,
    var JobStatusDesc: String,
    var ComplianceDate: String,
    var CompletionDate: String,
    var JobDesc: String,
    var MobileNo: String,
    var Remarks: String,
    var Attachment: String,
    var UserID: String,
    var Email: String,
    var CustType: String,
) {
}
