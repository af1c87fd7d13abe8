/*
 * Holds one job entry as four mutable, non-null properties; being Serializable, it can go through
 * Java serialization.
 */
package com.pelvanix.zimmedaarnagrik.utilityservicerequest.models

import java.io.Serializable

data class JobModel(
        var joB_AMOUNT: Double,
        var joB_CODE: String,
        var joB_DESC: String,
        var joB_ICON_PATH: String
) : Serializable
