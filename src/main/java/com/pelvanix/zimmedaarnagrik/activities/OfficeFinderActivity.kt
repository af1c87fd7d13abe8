/*
 * Shows a list of offices fetched from the server. onCreate optionally titles the toolbar from the
 * string extra keyed by the package name, makes the navigation icon act as back, and calls
 * getOffice. The getOffice callback hides the progress bar on every outcome. It fills rv_office
 * through AdapterOffice only when both the HTTP response and the body's own isSuccessful flag
 * report success.
 */
package com.pelvanix.zimmedaarnagrik.activities

import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.pelvanix.zimmedaarnagrik.R
import com.pelvanix.zimmedaarnagrik.adapter.AdapterOffice
import com.pelvanix.zimmedaarnagrik.datamodels.Model
import com.pelvanix.zimmedaarnagrik.datamodels.NetworkResponse
import com.pelvanix.zimmedaarnagrik.network.RestManager

import kotlinx.android.synthetic.main.activity_office.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OfficeFinderActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_office)
        // An empty extra keeps the default title. Because of the !!, an extra that is present must
        // be a non-null string.
        if (intent.hasExtra("com.pelvanix.zimmedaarnagrik")) {
            val msg: String = intent.getStringExtra("com.pelvanix.zimmedaarnagrik")!!
            if (msg.isNotEmpty()) {
                toolbar.title = msg
            }
        }

        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onBackPressed()
            }
        })

        getOffice()
    }

    /**
     * A transport error, an HTTP error, a null body or an unsuccessful body each leave the list
     * empty with no message. On success, data must be non-null, and it is copied into a mutable
     * list for the adapter.
     */
    private fun getOffice() {
        RestManager().apiInterface.getOffice()
            .enqueue(object : Callback<NetworkResponse<List<Model>>> {
                override fun onResponse(
                    call: Call<NetworkResponse<List<Model>>>,
                    response: Response<NetworkResponse<List<Model>>>
                ) {
                    progress_bar.visibility = View.GONE
                    if (response.isSuccessful) {
                        response.body()?.let { res ->
                            if (res.isSuccessful) {
                                val list: MutableList<Model> = res.data!!.toMutableList()
                                val adapter = AdapterOffice(list)
                                rv_office.adapter = adapter
                            }
                        }
                    }
                }

                override fun onFailure(call: Call<NetworkResponse<List<Model>>>, t: Throwable) {
                    progress_bar.visibility = View.GONE
                }
            })
    }
}
