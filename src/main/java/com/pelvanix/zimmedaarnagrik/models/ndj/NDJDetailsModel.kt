/*
 * Holds NDJ job details together with their ICS and TE item lists.
 */
package com.pelvanix.zimmedaarnagrik.models.ndj

data class NDJDetailsModel(
    var listJobDetails: List<JobDetails>,
    var listJobItemDetailsICS: List<JobItemDetailsICS>,
    var listJobItemDetailsTE: List<JobItemDetailsTE>
)
