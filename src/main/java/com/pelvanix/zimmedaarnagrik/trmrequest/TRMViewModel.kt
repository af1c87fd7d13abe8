package com.pelvanix.zimmedaarnagrik.trmrequest

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.pelvanix.zimmedaarnagrik.models.ModelUserDetail
import com.pelvanix.zimmedaarnagrik.network.ApiInterface

/**
 * Shared by ActivityTRM and FragmentPostTRM: the house (user detail) the request is for. The host
 * sets it when an address is picked.
 */
class TRMViewModel(val apiInterface: ApiInterface) : ViewModel() {
    val uiData = MutableLiveData<ModelUserDetail?>()
}
