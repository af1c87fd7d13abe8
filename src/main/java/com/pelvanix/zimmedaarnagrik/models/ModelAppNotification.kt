/*
 * Holds a notification's title, body, timestamp and read state. The secondary constructors set
 * both id and readStatus to 0.
 */
package com.pelvanix.zimmedaarnagrik.models

import com.google.gson.annotations.SerializedName

data class ModelAppNotification(
    var id: Int,
    @SerializedName("readStatus")
    var readStatus: Int,
    @SerializedName("title")
    val title: String,
    @SerializedName("body")
    val body: String,
    @SerializedName("time")
    val time: Long
) {
    /**
     * id has no SerializedName, so Gson maps it under the key id.
     */
    constructor(title: String, body: String, time:Long) : this(0, 0, title, body, time)
    /**
     * This two-argument form also sets time to 0L.
     */
    constructor(title: String, body: String) : this(0, 0, title, body, 0L)
}
