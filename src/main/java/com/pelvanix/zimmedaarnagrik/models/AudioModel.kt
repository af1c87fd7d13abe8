/*
 * Holds one audio record whose fields Gson fills from the JSON keys named in each annotation.
 */
package com.pelvanix.zimmedaarnagrik.models

import com.google.gson.annotations.SerializedName

data class AudioModel(
    @SerializedName("brD_ID")
    var brdId: String,
    @SerializedName("useR_ID")
    var useR_ID: String,
    @SerializedName("brD_FILE_PATH")
    var brDFILEPATH: String
) {
    /**
     * Secondary constructor sets the file path to an empty string.
     */
    constructor(
        brdId: String,
        useR_ID: String,
    ) : this(brdId, useR_ID, "")
}
