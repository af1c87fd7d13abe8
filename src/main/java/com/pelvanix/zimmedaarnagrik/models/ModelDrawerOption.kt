package com.pelvanix.zimmedaarnagrik.models

/**
 * A fixed drawer option; the id is the key the drawer's click handler switches on.
 */
data class ModelDrawerOption(val id: Int, val name: String)
