package com.pelvanix.zimmedaarnagrik.activities

import java.io.Serializable

/**
 * Serializable holder of occupant and house ids, a title and a type.
 */
data class ModelStatusParams(
    var occupId: String,
    var houseId: String,
    var title: String,
    val type: String
): Serializable
