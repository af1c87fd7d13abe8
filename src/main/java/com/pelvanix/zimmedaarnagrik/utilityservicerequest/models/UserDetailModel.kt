/*
 * Holds a detail record as sixteen mutable, non-null string properties, with string conversion
 * reduced to the address alone.
 */
package com.pelvanix.zimmedaarnagrik.utilityservicerequest.models

data class UserDetailModel(
    var address: String,
    var areacode: String,
    var bP_NO: String,
    var coN_NO: String,
    var cusT_NAME: String,
    var cusT_TYPE: String,
    var emP_PERNO: String,
    var esT_SRL_NO: String,
    var esT_UNIT_NO: String,
    var housetype: String,
    var housetypedescription: String,
    var message: String,
    var suB_ZONE_CODE: String,
    var suB_ZONE_CODE_ICS: String,
    var zonE_CODE: String,
    var zonE_CODE_ICS: String
){
    /**
     * Replaces the data-class default, so any string conversion shows only the address; equals,
     * hashCode and copy still use all sixteen properties.
     */
    override fun toString(): String {
        return address;
    }
}
