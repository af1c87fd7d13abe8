package com.pelvanix.zimmedaarnagrik.activities

import com.pelvanix.zimmedaarnagrik.datamodels.ModelStatusTDN

/**
 * Pairs a request number with its mutable list of ModelStatusTDN entries.
 */
data class ModelBlockStatus(
    val reqNo: String,
    val list: MutableList<ModelStatusTDN>
)
