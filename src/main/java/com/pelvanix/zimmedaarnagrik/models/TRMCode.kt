/*
 * Wraps a single mutable Double code value in a data class.
 */
package com.pelvanix.zimmedaarnagrik.models

data class TRMCode(
    var code: Double
)
