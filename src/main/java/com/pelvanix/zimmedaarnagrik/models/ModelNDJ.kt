/*
 * Groups a job's status, start, completion and close values, its vendor and a list of job strings.
 */
package com.pelvanix.zimmedaarnagrik.models

data class ModelNDJ(
    var status: String,
    var job_start: String,
    var comp_date: String,
    var job_close: String,
    var vendor:String,
    var job_list: List<String>
)
