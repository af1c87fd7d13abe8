/*
 * Loads the current user's suggestion records as soon as its view is created, querying by the
 * userid and voicE_TYPE values from SharedPrefManager. The reply is a NetworkResponse wrapping a
 * list of ModelVOC, shown through a VocAdapter. The progress bar is shown before the request, and
 * fail() hides it on every outcome.
 */
package com.pelvanix.zimmedaarnagrik.fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.pelvanix.zimmedaarnagrik.R
import com.pelvanix.zimmedaarnagrik.adapter.VocAdapter
import com.pelvanix.zimmedaarnagrik.datamodels.NetworkResponse
import com.pelvanix.zimmedaarnagrik.models.ModelVOC
import com.pelvanix.zimmedaarnagrik.network.RestManager
import com.pelvanix.zimmedaarnagrik.others.SharedPrefManager
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FragmentSuggestStatus : Fragment() {
    private var mView: View? = null
    private val TAG = "FragmentSuggestStatus"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_suggestion_fetch, container, false)

        // Runs on every view creation, so coming back to this fragment after its view was
        // destroyed sends the request again.
        getSuggestionStatus()
        return mView
    }

    private fun getSuggestionStatus() {
        mView!!.findViewById<View>(R.id.progressBar).visibility = View.VISIBLE
        val restManager = RestManager()
        restManager.service!!
            .getSuggestionStatus(
                SharedPrefManager(context).userid,
                SharedPrefManager(context).voicE_TYPE
            ).enqueue(object : Callback<NetworkResponse<List<ModelVOC>>> {
                override fun onResponse(
                    call: Call<NetworkResponse<List<ModelVOC>>>,
                    response: Response<NetworkResponse<List<ModelVOC>>>
                ) {
                    if (response.isSuccessful) {
                        Log.d(TAG, "Success")
                        val data = response.body()
                        // Three checks must pass before the list is shown: HTTP success, a
                        // non-null body whose own isSuccessful flag is set, and a non-null data
                        // list; if any one fails, the list is left untouched.
                        if (data != null && data.isSuccessful) {
                            val list = data.data
                            if (list != null) {
                                // toMutableList copies the received list into a new MutableList
                                // for the adapter.
                                val vocAdapter = VocAdapter(list.toMutableList())
                                val view = mView!!.findViewById<RecyclerView>(R.id.rv_list_report)
                                view.adapter = vocAdapter
                            }
                        }
                    } else {
                        Log.d(TAG, "Fail")
                    }
                    // fail() only hides the progress bar, so calling it after every response,
                    // successful or not, is what stops the spinner.
                    fail()
                }

                override fun onFailure(call: Call<NetworkResponse<List<ModelVOC>>>, t: Throwable) {
                    Log.d(TAG, "onFailure")
                    t.printStackTrace()
                    fail()
                }
            })
    }

    private fun fail() {
        mView!!.findViewById<View>(R.id.progressBar).visibility = View.GONE
    }
}
