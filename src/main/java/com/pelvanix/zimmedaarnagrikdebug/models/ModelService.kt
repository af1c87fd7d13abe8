/*
 * Pairs a title string with a data string; both fields stay mutable.
 */
package com.pelvanix.zimmedaarnagrikdebug.models

data class ModelService(
    var title: String,
    var data: String,
) {
}
