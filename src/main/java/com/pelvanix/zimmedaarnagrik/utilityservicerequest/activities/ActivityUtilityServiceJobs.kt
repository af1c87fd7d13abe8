/*
 * Lists the utility job types returned by the server for the current user and opens
 * ActivityUtilityNewRequest with the JobModel the user taps. onCreate sets up the toolbar,
 * attaches an empty UtilityJobAdapter, and then calls getJobs. getJobs fills the adapter
 * asynchronously and toggles the progress bar around the request.
 */
package com.pelvanix.zimmedaarnagrik.utilityservicerequest.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelvanix.zimmedaarnagrik.R
import com.pelvanix.zimmedaarnagrik.datamodels.NetworkResponse
import com.pelvanix.zimmedaarnagrik.network.RestManager
import com.pelvanix.zimmedaarnagrik.others.SharedPrefManager
import com.pelvanix.zimmedaarnagrik.utilityservicerequest.adapters.UtilityJobAdapter
import com.pelvanix.zimmedaarnagrik.utilityservicerequest.models.JobModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ActivityUtilityServiceJobs : AppCompatActivity() {

    /**
     * Set in onCreate before getJobs runs and before any row can be clicked.
     */
    lateinit var adapter: UtilityJobAdapter


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_utility_services_jobs)


        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            onBackPressed()
        }

        // The adapter is read when the click happens, so the selected item comes from the list as
        // it stands at that moment.
        adapter = UtilityJobAdapter(object : UtilityJobAdapter.OnItemClick {
            override fun onClick(index: Int, view: View) {
                val intent = Intent(this@ActivityUtilityServiceJobs, ActivityUtilityNewRequest::class.java)
                // The extra uses the same package-name key as the other activities, and JobModel
                // must be Parcelable or Serializable for putExtra to accept it.
                intent.putExtra("com.pelvanix.zimmedaarnagrik", adapter.getItem(index))
                startActivity(intent)
            }

        }, ArrayList())

        findViewById<RecyclerView>(R.id.rv_utility_jobs).adapter = adapter
        findViewById<RecyclerView>(R.id.rv_utility_jobs).layoutManager = LinearLayoutManager(this)
        getJobs()

    }


    /**
     * Requests the job list for the stored user id and appends each JobModel to the adapter.
     */
    private fun getJobs() {

        findViewById<ProgressBar>(R.id.progress_bar).visibility = View.VISIBLE
        val repository = RestManager().getApiInterface()
        val userid = SharedPrefManager(this).getUSERID()
        (repository.getUtilityJobs(userid) as Call<Any>).enqueue(object : Callback<Any> {


            override fun onResponse(call: Call<Any>, response: Response<Any>) {
                findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
                if (response.isSuccessful) {
                    // The body is unwrapped only when both the HTTP status and the NetworkResponse
                    // flag report success; otherwise the list stays empty.
                    val responseMessage = response.body() as NetworkResponse<*>?
                    if (responseMessage != null && responseMessage.isSuccessful) {
                        val jobs = responseMessage.data!! as List<JobModel>;
                        for (detail in jobs) {
                            // Rows are appended one at a time, so the list keeps the order the
                            // server returned.
                            adapter.addItem(detail)
                        }
                    }
                }
            }

            // On failure the spinner is hidden and the empty list stays on screen.
            override fun onFailure(call: Call<Any>, t: Throwable) {
                findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
            }
        })
    }
}
