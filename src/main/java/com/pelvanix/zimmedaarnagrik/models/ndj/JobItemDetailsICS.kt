/*
 * Holds one job item record whose six mutable fields are all non-null strings.
 */
package com.pelvanix.zimmedaarnagrik.models.ndj

data class JobItemDetailsICS(
    var jobcardreqno: String,
    var jobdesc: String,
    var occupantid: String,
    var req_date: String,
    var req_id: String,
    var req_prifix: String
)
