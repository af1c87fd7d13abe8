/*
 * Loads one user's cleaning schedule from a web service and shows four of its fields. onCreate
 * sets up the toolbar and then starts the request. getOTHCleaning sends the user id from shared
 * preferences and receives the body as a raw string. Util turns that string into a JSON array, and
 * only its first object goes to setData. Any failure is logged and leaves the text views as the
 * layout defines them.
 */
package com.pelvanix.zimmedaarnagrik.activities

import android.os.Bundle
import android.util.Log
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.pelvanix.zimmedaarnagrik.R
import com.pelvanix.zimmedaarnagrik.network.RestManager
import com.pelvanix.zimmedaarnagrik.others.SharedPrefManager
import com.pelvanix.zimmedaarnagrik.others.Util
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OTHActivity : AppCompatActivity() {
    val TAG = "OTHActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_oth)
        // The title override applies only when the extra is present and non-empty. A null value
        // under the key throws at !!.
        if (intent.hasExtra("com.pelvanix.zimmedaarnagrik")) {
            val title = intent.getStringExtra("com.pelvanix.zimmedaarnagrik")
            if (title!!.isNotEmpty()) {
                findViewById<Toolbar>(R.id.toolbar).title = title
            }
        }
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { onBackPressed() }
        getOTHCleaning()
    }

    private fun getOTHCleaning() {
        val prefManager = SharedPrefManager(this)
        val perNo = prefManager.getUSERID()

        // enqueue returns at once. Retrofit on Android delivers the callbacks on the main thread,
        // so setData can touch views.
        val call = RestManager().getService().getOTHCleaning(perNo)
        call.enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                if (response.isSuccessful) {
                    Log.d(TAG, "Success")
                    try {
                        Log.d(TAG, "Response : ${response.body().toString()}")
                        Log.d(TAG, "Response Array: ${Util.convertIntoJSONArray(response.body())}")
                        val jsonArray = Util.convertIntoJSONArray(response.body())
                        // Only the first element is shown. A null or empty array leaves every
                        // field untouched.
                        if (jsonArray != null && jsonArray.length() > 0) {

                            val jsonObject: JSONObject = jsonArray.getJSONObject(0)
                            setData(jsonObject)
                        }
                    } catch (exception: Exception) {
                        exception.printStackTrace()
                    }
                } else {
                    // A response outside the 2xx range is only logged.
                    Log.d(TAG, "Fail")
                }

            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                Log.d(TAG, "onFailure")
                t.printStackTrace()
            }
        })


    }

    /**
     * Sets the four views in order. getString throws on a missing key, which stops the later
     * fields from being set, and a null object throws at !!.
     */
    @Throws(JSONException::class)
    private fun setData(jObject: JSONObject?) {
        findViewById<TextView>(R.id.tv_feq_mon).text = jObject!!.getString("FREQ_MONTH")
        findViewById<TextView>(R.id.tv_lst_clean).text = jObject.getString("LAST_CLEAN_DT")
        findViewById<TextView>(R.id.tv_clean_stats).text = jObject.getString("JOB_STATUS")
        findViewById<TextView>(R.id.tv_sch_date).text = jObject.getString("NEXT_SCH_DT")


    }
}
