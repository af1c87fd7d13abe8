package com.pelvanix.zimmedaarnagrik.datamodels

/** The offices' model under its older name. */
typealias Model = com.pelvanix.zimmedaarnagrik.models.ModelOffice
