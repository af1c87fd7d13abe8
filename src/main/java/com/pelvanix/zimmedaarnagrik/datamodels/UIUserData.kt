/*
 * Holds a user's form choices, pairing each chosen model object with an Int selection field, plus
 * free-text fields.
 */
package com.pelvanix.zimmedaarnagrik.datamodels

data class UIUserData(
    var section: ModelComplaintSection? = null,
    var selectedSection: Int = -1,
    var job: ModelComplaintJob? = null,
    var selectedJob: Int = -1,
    var location: ModelComplaintLocation? = null,
    var selectedLocation: Int = -1,
    var otherLocation: String? = null,
    var area: ModelComplaintZone? = null,
    var selectedArea: Int = -1,
    var details: ModelCustomerDetails? = null,
    var selectedDetail: Int = -1,
    var remarks: String? = null,
    var picPath: String? = null,
    var quantity: String? = null,
    var repeat: String? = null,
    var selectOption: Int = -1,
    var otherAddress: String? = null
)
