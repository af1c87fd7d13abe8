/*
 * Has the same six string fields as JobItemDetailsICS, but instances of the two types never
 * compare equal.
 */
package com.pelvanix.zimmedaarnagrik.models.ndj

data class JobItemDetailsTE(
    var jobcardreqno: String,
    var jobdesc: String,
    var occupantid: String,
    var req_date: String,
    var req_id: String,
    var req_prifix: String
)
