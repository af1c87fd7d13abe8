/*
 * Looks up a report by the ID typed into a text field. A button tap sends that ID to the server
 * through RestManager, and the string reply is turned into a JSONArray of report rows. A non-empty
 * array becomes ModelReport objects shown in a RecyclerView. An empty array, a parse or field
 * error, an HTTP error or a network failure all end in fail(), which only hides the progress bar.
 */
package com.pelvanix.zimmedaarnagrik.fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelvanix.zimmedaarnagrik.R
import com.pelvanix.zimmedaarnagrik.adapter.ReportAdapter
import com.pelvanix.zimmedaarnagrik.models.ModelReport
import com.pelvanix.zimmedaarnagrik.network.RestManager
import com.pelvanix.zimmedaarnagrik.others.Util
import org.json.JSONArray
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FragmentReportStatus : Fragment() {
    /**
     * Kept in a field so the asynchronous callbacks can reach views after onCreateView returns; it
     * is non-null from inflation onward.
     */
    private var mView: View? = null
    private val TAG = "FragmentReportStatus"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_report_fetch, container, false)
        mView!!.findViewById<EditText>(R.id.et_ticket).hint = "Report ID"

        mView!!.findViewById<Button>(R.id.btn_get).setOnClickListener {
            val ticket: String = mView!!.findViewById<EditText>(R.id.et_ticket).text.toString()
            // Whitespace-only input sends nothing; otherwise the untrimmed text, e.g. " 42 ", is
            // what gets sent.
            if (ticket.trim().isNotEmpty()) {
                getReportStatus(ticket)
            }
        }

        return mView
    }

    private fun getReportStatus(ticket: String) {
        mView!!.findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        val restManager = RestManager()
        val fetchReportStatus: Call<String> = restManager.service!!.getReportStatus(ticket)

        fetchReportStatus.enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                if (response.isSuccessful) {
                    Log.d(TAG, "Success")
                    // The try also covers setData, so a row missing one of its six keys, or a
                    // CALL_ID that cannot be read as an int, drops the whole result and ends in
                    // fail().
                    try {
                        Log.d(TAG, "Response : " + response.body())
                        val jsonArray = Util.convertIntoJSONArray(response.body())
                        Log.d(TAG, "Response Array: $jsonArray")
                        // A successful reply with zero rows is handled like an error: the spinner
                        // hides and the list keeps its earlier state.
                        if (jsonArray.length() > 0) {
                            setData(jsonArray)
                        } else {
                            fail()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        fail()
                    }
                } else {
                    Log.d(TAG, "Fail")
                    fail()
                }
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                Log.d(TAG, "onFailure")
                t.printStackTrace()
                fail()
            }
        })
    }

    private fun setData(jsonArray: JSONArray) {
        mView!!.findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        val reportArrayList = ArrayList<ModelReport>()
        val size = jsonArray.length()
        for (i in 0 until size) {
            val obj = jsonArray.getJSONObject(i)
            val report = ModelReport(
                obj.getInt("CALL_ID"),
                obj.getString("CALL_DATE"),
                obj.getString("CALL_REMARKS"),
                obj.getString("PIC_PATH"),
                obj.getString("REPLY_REMARKS"),
                obj.getString("REPLY_DATE")
            )
            reportArrayList.add(report)
        }
        // The list is made visible only here, so it appears after the first successful lookup;
        // each later success replaces the adapter with a new one.
        mView!!.findViewById<RecyclerView>(R.id.rv_list_report).visibility = View.VISIBLE
        mView!!.findViewById<RecyclerView>(R.id.rv_list_report).adapter = ReportAdapter(reportArrayList)
        mView!!.findViewById<RecyclerView>(R.id.rv_list_report).layoutManager = LinearLayoutManager(context)
    }

    private fun fail() {
        mView!!.findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
    }
}
