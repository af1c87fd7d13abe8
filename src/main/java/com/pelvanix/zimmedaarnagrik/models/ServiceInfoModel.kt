/*
 * Holds a titled, tagged list of steps, all Java-serializable together.
 */
package com.pelvanix.zimmedaarnagrik.models

import java.io.Serializable

data class ServiceInfoModel (
    val info_title : String,
    val tag : String,
    val steps : MutableList<Step>
): Serializable
