/*
 * Groups a token with a user ID and customer type, all immutable, non-null strings.
 */
package com.pelvanix.zimmedaarnagrik.models

data class ModelToken(
    val userID: String,
    val custType: String,
    val token: String,

) {
}
