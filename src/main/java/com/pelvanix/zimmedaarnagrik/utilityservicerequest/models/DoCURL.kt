/*
 * Holds a button label and a download URL; either may be null.
 */
package com.pelvanix.zimmedaarnagrik.utilityservicerequest.models

data class DoCURL(var button_text: String?, var download_url: String?) {
}
