/*
 * Bundles user, mobile and house identifiers with a form string and form path.
 */
package com.pelvanix.zimmedaarnagrik.models

data class PostTRM(var UserID:String, var TrmFormString:String, var MobileNo:String, var HouseID:String, var FormPath:String)
