/*
 * Shows an HTML notice dialog above a list of the current user's recent utility requests, which
 * are fetched from the server and appended to UtilityMyRequestAdapter. onCreate runs in a fixed
 * order: toolbar, dialog, an empty adapter attached to the RecyclerView, and only then the
 * asynchronous request. Tapping a row opens ActivityServiceDetail with that row's
 * JobRequestDetail, and the floating button opens ActivityUtilityServiceJobs. The progress bar
 * stays visible while the request is in flight and is hidden on either a response or a failure.
 */
package com.pelvanix.zimmedaarnagrik.utilityservicerequest.activities

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.pelvanix.zimmedaarnagrik.R
import com.pelvanix.zimmedaarnagrik.datamodels.NetworkResponse
import com.pelvanix.zimmedaarnagrik.network.RestManager
import com.pelvanix.zimmedaarnagrik.others.SharedPrefManager
import com.pelvanix.zimmedaarnagrik.utilityservicerequest.adapters.UtilityMyRequestAdapter
import com.pelvanix.zimmedaarnagrik.utilityservicerequest.models.JobRequestDetail
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ActivityUtilityService : AppCompatActivity() {

    /**
     * Assigned in onCreate before getRecentJobs and before any click can arrive; reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    lateinit var adapter: UtilityMyRequestAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_utility_services_request)

        // The title extra is keyed by the package name; a missing, null or blank value keeps the
        // toolbar title from the layout.
        if (intent.hasExtra("com.pelvanix.zimmedaarnagrik")) {
            val title = intent.getStringExtra("com.pelvanix.zimmedaarnagrik")
            if (!title.isNullOrBlank()) {
                findViewById<Toolbar>(R.id.toolbar).title = title
            }
        }

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            onBackPressed()
        }

        showWriteUp()

        // The listener reads adapter when a click happens, not when it is built, so referring to
        // adapter inside its own constructor argument works.
        adapter = UtilityMyRequestAdapter(object : UtilityMyRequestAdapter.OnItemClick {
            override fun onClick(index: Int, view: View) {
                val intent = Intent(this@ActivityUtilityService, ActivityServiceDetail::class.java)
                // putExtra needs JobRequestDetail to be Parcelable or Serializable, and
                // ActivityServiceDetail must read it back under the same key.
                intent.putExtra("com.pelvanix.zimmedaarnagrik", adapter.getItem(index))
                startActivity(intent)
            }

        }, ArrayList())

        findViewById<RecyclerView>(R.id.rv_utility_request).adapter = adapter
        findViewById<RecyclerView>(R.id.rv_utility_request).layoutManager = LinearLayoutManager(this)

        // Runs after the adapter is attached, so each item the callback adds appears in the
        // visible list.
        getRecentJobs()

        findViewById<ExtendedFloatingActionButton>(R.id.btn_request).setOnClickListener {
            startActivity(Intent(this, ActivityUtilityServiceJobs::class.java))
        }


    }

    /**
     * Builds an AlertDialog around a WebView of fixed HTML. Because onCreate calls it, the dialog
     * reappears whenever the activity is recreated, for example after rotation.
     */
    private fun showWriteUp() {

        val dialogBuilder: AlertDialog.Builder = AlertDialog.Builder(this)
        val writeUp = WebView(this)
        val mimeType = "text/html"
        val encoding = "UTF-8"
        val text = """<div style="padding:5px 20px 0px 20px">
<h3>Civil Infrastructure Service</h3>
<p align="justify">Acme Civic Works Company (Formerly ACW) over the years has successfully executed utility & infrastructure services in Jamshedpur and other areas and has proven to be the best in class. Our endeavor is to provide quality services and to delight customers at every touch point.</p>

<p align="justify">We wish to extend major civil infrastructure jobs like Roof Leakage Treatment, Construction and repair of pathway / drive way/ Compound wall, Internal / external painting, Construction of car garage, Extension of rooms and Modification of toilets / kitchens to retail consumers within the Command Area of Jamshedpur.</p>

<p align="justify">The price for such service would be subject to type of job requested and would be based on industry standards.</p>
</div>""";
        // The HTML is passed as plain UTF-8 text, not base64, so the markup must not contain raw
        // '#' or '%' characters that the WebView would treat as URL syntax.
        writeUp.loadData(text, mimeType, encoding)
        dialogBuilder.setView(writeUp)
        dialogBuilder.setPositiveButton("Continue", { d, _ ->
            d.dismiss()
        })
        val alertDialog: AlertDialog = dialogBuilder.create()
        // Back or an outside tap dismisses the dialog just as Continue does.
        alertDialog.setCancelable(true)
        alertDialog.show()
    }

    /**
     * Fetches the user's recent requests and appends each one to the adapter on the main thread
     * through Retrofit's callback.
     */
    private fun getRecentJobs() {

        findViewById<ProgressBar>(R.id.progress_bar).visibility = View.VISIBLE
        val repository = RestManager().getApiInterface()
        // The stored user id identifies whose requests the server returns.
        val userid = SharedPrefManager(this).getUSERID()
        (repository.getRecentUtilityRequest(userid) as Call<Any>).enqueue(object : Callback<Any> {


            override fun onResponse(call: Call<Any>, response: Response<Any>) {
                findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
                if (response.isSuccessful) {
                    // A non-2xx status, a null body, or a body whose own isSuccessful flag is
                    // false all leave the list empty with no message.
                    val responseMessage = response.body() as NetworkResponse<*>?
                    if (responseMessage != null && responseMessage.isSuccessful) {
                        // Items are appended rather than replacing the list, so calling this a
                        // second time would duplicate rows.
                        val jobs = responseMessage.data!! as List<JobRequestDetail>;
                        for (detail in jobs) {
                            adapter.addItem(detail)
                        }
                    }
                }
            }

            // A network failure only hides the spinner; the list stays empty and nothing retries.
            override fun onFailure(call: Call<Any>, t: Throwable) {
                findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
            }
        })
    }
}
