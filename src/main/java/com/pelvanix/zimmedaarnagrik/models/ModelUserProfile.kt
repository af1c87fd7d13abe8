/*
 * Holds a house allotment profile as seven mutable strings, keeping house status and allotment
 * status as separate fields.
 */
package com.pelvanix.zimmedaarnagrik.models

data class ModelUserProfile(var houseId:String , var name:String, var category:String, var allotDate:String, var address:String, var houseStatus:String, var allotStatus:String)
