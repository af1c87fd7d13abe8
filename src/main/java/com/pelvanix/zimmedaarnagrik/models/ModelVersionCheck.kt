/*
 * Gson reads a version code plus two separate integer update priorities into this record.
 */
package com.pelvanix.zimmedaarnagrik.models

import com.google.gson.annotations.SerializedName

data class ModelVersionCheck(@SerializedName("updatE_PRIORITY_JSR") var updatEPRIORITYJSR: Int, @SerializedName("updatE_PRIORITY_OD")var updatEPRIORITYOD : Int, @SerializedName("versioN_CODE") var versioNCODE: Int )
