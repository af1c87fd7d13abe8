/*
 * Holds one job request record as a data class with mutable, non-null fields, mostly strings, plus
 * a list and a count.
 */
package com.pelvanix.zimmedaarnagrik.models.ndj

/**
 * Generated equality and copy cover every field, jobList and jobSize included.
 */
data class JobDetails(
    var closuredate: String,
    var department: String,
    var expectedcompliancedate: String,
    var jobcardprintdate: String,
    var jobcardreqno: String,
    var occupantid: String,
    var req_date: String,
    var req_id: String,
    var req_prifix: String,
    var status: String,
    var vendorname: String,
    var jobList: List<String>,
    var jobSize: Int
)
