/*
 * One step with text, contact details, images and lists; it must stay Serializable because
 * ServiceInfoModel serializes its steps list.
 */
package com.pelvanix.zimmedaarnagrik.models

import java.io.Serializable

data class Step (
    val address: String,
    val bullet_list : MutableList<String>,
    val contact_no: String,
    val description: String,
    val email: String,
    val image_banner: String,
    val image_large: String,
    val notes: MutableList<String>,
    val title: String,
    val website: String,
) : Serializable
