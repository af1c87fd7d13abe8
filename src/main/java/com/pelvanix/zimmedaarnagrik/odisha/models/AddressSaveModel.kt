/*
 * Holds four nullable strings, loc, hType, hNo and address, each defaulting to empty.
 */
package com.pelvanix.zimmedaarnagrik.odisha.models

data class AddressSaveModel(
    var loc: String? = "",
    var hType: String? = "",
    var hNo: String? = "",
    var address: String? = "",
)
