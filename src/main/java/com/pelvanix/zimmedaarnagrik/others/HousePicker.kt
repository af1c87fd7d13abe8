package com.pelvanix.zimmedaarnagrik.others

import android.app.Activity
import android.util.Log
import android.view.View
import android.widget.Toast
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.gson.Gson
import com.pelvanix.zimmedaarnagrik.models.ModelUserDetail
import com.pelvanix.zimmedaarnagrik.network.RestManager
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The user's houses for a request screen (TRM, door-to-door pickup): loads them, picks a single
 * house at once, and with several opens the list for a choice.
 */
class HousePicker(private val activity: Activity, private val onSelect: (ModelUserDetail) -> Unit) {
    private var addresses: Array<ModelUserDetail> = arrayOf()

    fun pick() {
        if (addresses.isEmpty()) return
        MaterialAlertDialogBuilder(activity).setTitle("Select Address")
                .setItems(addresses.map { it.address }.toTypedArray()) { _, i -> onSelect(addresses[i]) }
                .show()
    }

    /** Loads the houses, hiding the progress view when the reply comes. */
    fun load(progress: View) {
        RestManager().service.getUserDetails(SharedPrefManager(activity).userid).enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                progress.visibility = View.GONE
                try {
                    addresses = Gson().fromJson(response.body(), Array<ModelUserDetail>::class.java) ?: arrayOf()
                } catch (e: Exception) {
                    e.printStackTrace()
                    addresses = arrayOf()
                    Toast.makeText(activity, "Could not load addresses", Toast.LENGTH_SHORT).show()
                }
                if (addresses.size == 1) onSelect(addresses[0]) else pick()
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                progress.visibility = View.GONE
                Log.d("HousePicker", "onFailure: ${t.message}")
            }
        })
    }
}
