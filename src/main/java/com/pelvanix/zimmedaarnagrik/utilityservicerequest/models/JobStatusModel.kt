/*
 * Pairs a nullable date string with a required status description; unlike JobModel, not
 * Serializable.
 */
package com.pelvanix.zimmedaarnagrik.utilityservicerequest.models

data class JobStatusModel(
        var procceD_DATE: String?,
        var statuS_DESC: String
)
