/*
 * Holds the house the user picked, and that house's D2D info, for the pickup screens. setUIData
 * stores the house and at once starts a fetch keyed by its esT_UNIT_NO. The result moves houseData
 * from LOADING to SUCCESS or ERROR. apiInterface is public but is not used in this class.
 */
package com.pelvanix.zimmedaarnagrik.d2d

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.pelvanix.zimmedaarnagrik.d2d.models.HouseInfo
import com.pelvanix.zimmedaarnagrik.models.ModelUserDetail
import com.pelvanix.zimmedaarnagrik.network.ApiInterface
import com.pelvanix.zimmedaarnagrik.network.ApiInterfaceD2D
import com.pelvanix.zimmedaarnagrik.network.NetworkResource
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Shared by ActivityD2DHome and FragmentSchedule: the picked house (user detail) and its D2D house
 * info, fetched whenever a house is set.
 */
class D2DViewModel(val apiInterface: ApiInterface, private val apiInterfaceD2D: ApiInterfaceD2D) : ViewModel() {
    private val userDetail = MutableLiveData<ModelUserDetail>()
    private val houseData = MutableLiveData<NetworkResource<HouseInfo>>()

    fun getUIData(): LiveData<ModelUserDetail> = userDetail

    fun observerHouseData(): LiveData<NetworkResource<HouseInfo>> = houseData

    fun setUIData(detail: ModelUserDetail) {
        userDetail.value = detail
        // Set before the request, so observers can show progress while it runs.
        houseData.value = NetworkResource.loading()
        apiInterfaceD2D.getHouseInfo(detail.esT_UNIT_NO).enqueue(object : Callback<HouseInfo> {
            override fun onResponse(call: Call<HouseInfo>, response: Response<HouseInfo>) {
                val body = response.body()
                // For a non-2xx reply Retrofit gives a null body, so this becomes ERROR. If houses
                // are picked quickly one after another, the response that arrives last is the one
                // kept.
                houseData.value = if (body != null) NetworkResource.success(body) else NetworkResource.error(response.message())
            }

            override fun onFailure(call: Call<HouseInfo>, t: Throwable) {
                // The error message is null when the throwable has none.
                houseData.value = NetworkResource.error(t.message)
            }
        })
    }
}
