/*
 * Shows the status timeline of one utility service request. onCreate reads the JobRequestDetail
 * passed as a Serializable extra and titles the toolbar with its description and ticket. It then
 * fetches the statuses for that ticket. Each status becomes a StatusData with only the last marked
 * active, and the list is kept in items. A StatusAdapter drives the TimelineView, and a step click
 * opens the step's URL through ACTION_VIEW.
 */
package com.pelvanix.zimmedaarnagrik.utilityservicerequest.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.pelvanix.zimmedaarnagrik.R
import com.pelvanix.zimmedaarnagrik.datamodels.NetworkResponse
import com.pelvanix.zimmedaarnagrik.network.RestManager
import com.pelvanix.zimmedaarnagrik.others.SharedPrefManager
import com.pelvanix.zimmedaarnagrik.utilityservicerequest.adapters.StatusAdapter
import com.pelvanix.zimmedaarnagrik.utilityservicerequest.models.JobRequestDetail
import com.pelvanix.zimmedaarnagrik.utilityservicerequest.models.StatusModel
import com.pelvanix.zimmedaarnagrik.utilityservicerequest.utilitytimeline.TimelineView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Status history of one utility service request, newest step active. A step's button opens its
 * document link (receipt, estimate, payment).
 */
class ActivityServiceDetail : AppCompatActivity() {
    private val TAG = "ActivityServiceDetail"
    /**
     * Kept as a field so onStepClick can look up a step's URL by position after the response.
     */
    private var items: List<StatusAdapter.StatusData> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_service_detail)
        // The extra is required: the non-null cast fails when it is absent or of another type.
        val detail = intent.getSerializableExtra("com.pelvanix.zimmedaarnagrik") as JobRequestDetail
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = detail.joB_DESC
        toolbar.subtitle = detail.ujE_TICKET_NO
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        getStatus(detail.ujE_TICKET_NO)
    }

    private fun getStatus(ticketNo: String) {
        val userId = SharedPrefManager(this).getUSERID()
        RestManager().apiInterface.getRecentUtilityStatus(userId, ticketNo).enqueue(object : Callback<NetworkResponse<List<StatusModel>>> {
            override fun onResponse(call: Call<NetworkResponse<List<StatusModel>>>, response: Response<NetworkResponse<List<StatusModel>>>) {
                // The progress bar is hidden for every response, including error responses.
                findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
                // A body without data leaves the timeline empty.
                val list = response.body()?.data ?: return
                // Example with three statuses: only index 2 is active. Department remarks win over
                // customer remarks. The "Amount Due" label appears only when duE_AMT is not null,
                // and a missing date becomes "".
                items = list.mapIndexed { i, status ->
                    StatusAdapter.StatusData(i == list.lastIndex, status.procceD_DATE ?: "", status.statuS_DESC,
                            status.depT_REMARKS ?: status.cusT_REMARKS, status.duE_AMT?.let { "Amount Due" }, status.duE_AMT,
                            status.doC_URL?.button_text, status.doC_URL?.download_url, 0)
                }
                findViewById<TimelineView>(R.id.timeline_status).setAdapter(StatusAdapter(items, object : StatusAdapter.OnClick {
                    override fun onStepClick(view: View, pos: Int) {
                        // Steps without a document URL ignore clicks.
                        val url = items[pos].url ?: return
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    }
                }))
            }

            // On failure the error is only logged, and the timeline stays empty.
            override fun onFailure(call: Call<NetworkResponse<List<StatusModel>>>, t: Throwable) {
                findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
                Log.d(TAG, "onFailure: ${t.message}")
            }
        })
    }
}
