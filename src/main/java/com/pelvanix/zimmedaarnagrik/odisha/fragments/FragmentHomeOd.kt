/*
 * Builds the Odisha home screen: a three-column grid of menu entries read from the local database,
 * an auto-scrolling banner pager filled from a network call, and a rate-app button. onCreateView
 * reads the stored user info, fills the grid and routes item taps to complaint screens by menu id.
 * It then starts the banner request and sends the stored user info to the server, whose successful
 * reply replaces the stored copy. The location description captured at creation is shared with
 * onResume, which requests banners again once the stored value differs. Both network calls run
 * asynchronously through Retrofit callbacks, and the banner callback reaches the pager through
 * mView.
 */
package com.pelvanix.zimmedaarnagrik.odisha.fragments

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.pelvanix.zimmedaarnagrik.R
import com.pelvanix.zimmedaarnagrik.activities.MeterVideoReadingActivity
import com.pelvanix.zimmedaarnagrik.activities.UtilityBill
import com.pelvanix.zimmedaarnagrik.adapter.HomeAdapter
import com.pelvanix.zimmedaarnagrik.adapter.SliderAdapter
import com.pelvanix.zimmedaarnagrik.datamodels.NetworkResponse
import com.pelvanix.zimmedaarnagrik.db.AppDatabase
import com.pelvanix.zimmedaarnagrik.models.ModelAppMenu
import com.pelvanix.zimmedaarnagrik.network.RestManager
import com.pelvanix.zimmedaarnagrik.odisha.activities.ActivityAccComplaint
import com.pelvanix.zimmedaarnagrik.odisha.activities.ActivityPlantDepartment
import com.pelvanix.zimmedaarnagrik.odisha.activities.ComplaintActivityOd
import com.pelvanix.zimmedaarnagrik.odisha.models.ModelUserInfo
import com.pelvanix.zimmedaarnagrik.others.AutoScrollViewPager
import com.pelvanix.zimmedaarnagrik.others.ListPaddingDecoration
import com.pelvanix.zimmedaarnagrik.others.SharedPrefManager
import com.tbuonomo.viewpagerdotsindicator.SpringDotsIndicator

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FragmentHomeOd : Fragment() {
    /**
     * Grid adapter. It is created in onCreateView, and the item click listener reads it back to
     * turn a tapped position into its menu model.
     */
    var adapter: HomeAdapter? = null
    private lateinit var mFirebaseAnalytics: FirebaseAnalytics
    /**
     * Root view inflated in onCreateView. The banner callbacks look up the pager and the indicator
     * through it.
     */
    private var mView: View? = null
    private val TAG: String = "FragmentHomeOd"
    /**
     * Location description captured in onCreateView. onResume compares the stored value against
     * it, and it stays empty until creation fills it.
     */
    private var locationDesc = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mView = inflater.inflate(R.layout.fragment_home, container, false)
        // Both the stored user info and its location description are asserted non-null, so user
        // info must be saved before this screen opens.
        locationDesc = SharedPrefManager(requireContext()).userInfo!!.locatioNDESC!!

        // FireBase
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context!!)

        adapter = HomeAdapter()

        mView!!.findViewById<RecyclerView>(R.id.rv_home).adapter = adapter

        // Menu entries come from the local database. An empty table leaves the grid empty, while
        // the banner and user refresh still run.
        val db = AppDatabase.getAppDataBase(requireContext())
        val dao = db!!.dbDao()

        mView!!.findViewById<Button>(R.id.btn_rate).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                goToMyApp()
            }

        })

        // Each stored menu row becomes one grid cell, in the order the query returns the rows.
        if (!dao.getAppHomeMenu().isEmpty()) {
            for (m in dao.getAppHomeMenu()) {
                adapter!!.addItem(m)
            }
        }
        val layoutManager = GridLayoutManager(context, 3)
        mView!!.findViewById<RecyclerView>(R.id.rv_home).layoutManager = layoutManager
        mView!!.findViewById<RecyclerView>(R.id.rv_home).addItemDecoration(
            ListPaddingDecoration(
                24, 3
            )
        )
        // On a tap, the menu name is logged as the item category of a select-content analytics
        // event before the menu id picks a screen. Ids other than 20, 21 and 22 are logged but
        // open nothing.
        adapter!!.setClickListener(object : HomeAdapter.OnItemClick {
            override fun onClick(position: Int, view: View) {
                val model: ModelAppMenu = adapter!!.getItem(position)
                val bundle = Bundle()
                bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, model.menuName)
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
                when (model.menuId) {

                    20 -> {

                        // User info is read fresh on every tap, so it reflects any copy that
                        // updateInfo saved after the screen was created.
                        var userInfo = SharedPrefManager(requireContext()).userInfo

                        if (userInfo == null) {
                            Toast.makeText(
                                requireContext(),
                                "Something went wrong",
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            try {
                                // If the customer type is "Co. Provided House" and visiblE_TSL is
                                // true, the user picks a screen in a dialog. The same type without
                                // the flag goes straight to ActivityAccComplaint. Any other type
                                // opens ActivityPlantDepartment only when the flag is true;
                                // otherwise the tap does nothing.
                                if (userInfo.cusTTYPE == "Co. Provided House") {
                                    if(userInfo.visiblE_TSL )
                                         singleSelectionDialog(
                                        arrayOf("Co. Accommodation", "TSL Plant")
                                    )
                                    else {
                                        val intent = Intent(context, ActivityAccComplaint::class.java)
                                        startActivity(intent)
                                    }
                                } else {

                                    if(userInfo.visiblE_TSL) {
                                        val intent = Intent(context, ActivityPlantDepartment::class.java)
                                        startActivity(intent)
                                    }
                                }

                            } catch (e: java.lang.Exception) {

                              // Any exception thrown while routing is shown in a long toast and
                              // printed, so the tap does not end the app.
                              Toast.makeText(requireContext(), "Error ${e.message}", Toast.LENGTH_LONG).show()
                                e.printStackTrace()
                            }
                        }
                    }

                    21 -> {
                        val intent = Intent(context, ComplaintActivityOd::class.java)
                        // Ids 21 and 22 open the same activity and differ only in this integer
                        // extra (0 for 21, 1 for 22). The menu name goes along under the "_one"
                        // key.
                        intent.putExtra("com.pelvanix.zimmedaarnagrik", 0)
                        intent.putExtra("com.pelvanix.zimmedaarnagrik_one", model.menuName)
                        startActivity(intent)
                    }
                    22 -> {
                        val intent = Intent(context, ComplaintActivityOd::class.java)
                        intent.putExtra("com.pelvanix.zimmedaarnagrik", 1)
                        intent.putExtra("com.pelvanix.zimmedaarnagrik_one", model.menuName)
                        startActivity(intent)
                    }
                }
            }
        })

        // The banner load and the user refresh are both enqueued, so neither one delays returning
        // the view.
        getBanner()
        val userInfo = SharedPrefManager(requireContext()).userInfo
        // The stored user info is posted to the server. A successful reply overwrites the stored
        // copy, and later reads in onResume and menu id 20 pick up that copy.
        updateInfo(userInfo!!)
        return mView
    }

    /**
     * Shows the given labels as a single-choice list. Index 0 opens ActivityAccComplaint and any
     * other index opens ActivityPlantDepartment, so the order of listItems must match this
     * mapping.
     */
    private fun singleSelectionDialog(listItems: Array<String>) {
        MaterialAlertDialogBuilder(requireContext())
            .setTitle("Select Complaint For")
            .setItems(listItems) { dialog, index ->
                if (index == 0) {
                    val intent = Intent(context, ActivityAccComplaint::class.java)
                    startActivity(intent)
                } else {
                    val intent = Intent(context, ActivityPlantDepartment::class.java)
                    startActivity(intent)
                }
            }
            .show()
    }

    /**
     * Requests banner events for the stored location and connection. If the body reports success,
     * the pager and dots indicator are filled and auto-scrolling starts. If the body reports
     * failure, the pager is cleared and hidden. An HTTP error or a network failure is only logged,
     * and the pager stays as it was.
     */
    private fun getBanner() {
        Log.d(TAG, "getBanner: ")
        val userInfo = SharedPrefManager(requireContext()).userInfo
        Log.d(TAG, "getBanner: " + userInfo.locatioNDESC!! + ", " + userInfo.connection!!)
        (RestManager().odishaApi
            .getEvents(userInfo.locatioNDESC!!, userInfo.connection!!) as Call<Any>)
            .enqueue(object : Callback<Any> {
                override fun onResponse(call: Call<Any>, response: Response<Any>) {
                    Log.d(TAG, " BannerSuccess " + Gson().toJson(response.body()))
                    if (response.isSuccessful) {
                        // The call is typed as Any, so the body is cast to NetworkResponse here.
                        // Its data is then cast to a plain list, which goes to SliderAdapter as it
                        // is.
                        val networkResponse = response.body() as NetworkResponse<*>?
                        Log.d(TAG, "onResponse: " + Gson().toJson(networkResponse))
                        if (networkResponse!!.isSuccessful) {
                            val bannerList: List<*> = networkResponse.data as List<*>
                            val adapter = SliderAdapter(
                                context,
                                bannerList
                            )
                            mView!!.findViewById<AutoScrollViewPager>(R.id.view_pager).adapter =
                                adapter
                            // The dots indicator follows the same pager that was just given the
                            // banner adapter.
                            mView!!.findViewById<SpringDotsIndicator>(R.id.spring_dots_indicator)
                                .setViewPager(
                                    mView!!.findViewById(R.id.view_pager)
                                )
                            mView!!.findViewById<AutoScrollViewPager>(R.id.view_pager)
                                .startAutoScroll()
                            mView!!.findViewById<AutoScrollViewPager>(R.id.view_pager).interval =
                                5000
                            mView!!.findViewById<AutoScrollViewPager>(R.id.view_pager)
                                .setCycle(true)
                            mView!!.findViewById<AutoScrollViewPager>(R.id.view_pager)
                                .setStopScrollWhenTouch(true)
                            // Visibility is set last. This also undoes a GONE left by an earlier
                            // reply that reported failure.
                            mView!!.findViewById<AutoScrollViewPager>(R.id.view_pager)
                                .visibility = View.VISIBLE
                        } else {
                            // Removing the adapter and hiding the pager means that a failed reload
                            // from onResume does not leave old banners on screen.
                            mView!!.findViewById<AutoScrollViewPager>(R.id.view_pager).adapter =
                                null
                            mView!!.findViewById<AutoScrollViewPager>(R.id.view_pager).visibility =
                                View.GONE
                        }
                    } else {
                        Log.d(TAG, "Fail " + response.message())
                    }
                }

                override fun onFailure(call: Call<Any>, t: Throwable) {
                    Log.d(TAG, "Banner onFailure " + t.message)
                    t.printStackTrace()
                }
            })
    }

    /**
     * Shows the utility notice under the given title. OK opens UtilityBill with the title as an
     * extra. Because the dialog is cancelable, backing out dismisses it without opening anything.
     */
    private fun dialogUtility(title: String) {
        val builder = AlertDialog.Builder(context)
        val inflater = layoutInflater
        val view = inflater.inflate(R.layout.meter_reading_alert_dialog, null)
        builder.setView(view)
        (view.findViewById<View>(R.id.message) as TextView).text =
            "Dear Customer, Due to technical reasons you might not seen the utility bill details every Saturday and Sunday. Monday to Friday this page will provide you correct information. Still, if you need any further assistance please call us at 01234567890. Thanks, Example Utility Co."
        (view.findViewById<View>(R.id.title) as TextView).text = title
        val s1 = SpannableString("Thanks.")
        s1.setSpan(ForegroundColorSpan(Color.BLACK), 0, s1.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setPositiveButton("OK") { di, i ->
            val intent = Intent(context, UtilityBill::class.java)
            intent.putExtra("com.pelvanix.zimmedaarnagrik", title)
            startActivity(intent)
        }
        val dialog: AlertDialog = builder.create()
        dialog.setCancelable(true)
        dialog.show()
    }

    /**
     * Builds the meter-reading notice from three styled parts, appended to the message view in
     * this order: the upload instructions in black, the date-range warning in red, then a closing
     * line in black. OK opens MeterVideoReadingActivity with the title as an extra.
     */
    private fun dialogMeterReading(title: String) {
        val builder = AlertDialog.Builder(context)
        val inflater = layoutInflater
        val view = inflater.inflate(R.layout.meter_reading_alert_dialog, null)
        builder.setView(view)
        var s = SpannableString("Dear Customer, you must upload either video clip or an image of the correct meter reading ALONG WITH METER READING ENTRY IN THE TEXT BOX. You must upload correct kWh reading for Electricity and KL for Water. ")
        s.setSpan(ForegroundColorSpan(Color.BLACK), 0, s.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        (view.findViewById<View>(R.id.message) as TextView).text = s;
        s = SpannableString("You also must follow the meter reading entry Date range, because you are not allowed for entry meter reading beyond this date range. ")
        s.setSpan(ForegroundColorSpan(Color.RED), 0, s.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        (view.findViewById<View>(R.id.title) as TextView).text = title
        (view.findViewById<View>(R.id.message) as TextView).append(s)
        var s1 = SpannableString("Thanks.")
        s1.setSpan(ForegroundColorSpan(Color.BLACK), 0, s1.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        (view.findViewById<View>(R.id.message) as TextView).append(s1)
        builder.setPositiveButton("OK") { di, i ->
            val intent = Intent(context, MeterVideoReadingActivity::class.java)
            intent.putExtra("com.pelvanix.zimmedaarnagrik", title)
            startActivity(intent)
        }
        val dialog: AlertDialog = builder.create()
        dialog.setCancelable(true)
        dialog.show()
    }

    /**
     * Posts the given user info to verifyUser. The returned data is stored as the new user info
     * only when the HTTP call succeeds, the body is non-null and the body reports success. Every
     * other outcome keeps the stored copy and is at most logged. The save uses the application
     * context captured up front, so it does not need the fragment to be attached when the reply
     * arrives.
     */
    private fun updateInfo(modelUserInfo: ModelUserInfo) {
        val apiInterface = RestManager().odishaApi
        val appContext = requireContext().applicationContext
        Log.d(TAG, "updateInfo: " + Gson().toJson(modelUserInfo))
        apiInterface!!.verifyUser(modelUserInfo)
            .enqueue(object : Callback<NetworkResponse<ModelUserInfo>?> {
                override fun onResponse(
                    call: Call<NetworkResponse<ModelUserInfo>?>,
                    response: Response<NetworkResponse<ModelUserInfo>?>
                ) {
                    Log.d(TAG, "updateInfo: " + response.message())
                    if (response.isSuccessful) {
                        val networkResponse: NetworkResponse<ModelUserInfo>? = response.body()
                        Log.d(TAG, "updateInfo: $networkResponse")
                        if (networkResponse != null) {
                            if (networkResponse.isSuccessful) {
                                SharedPrefManager(appContext).userInfo =
                                    networkResponse.data
                            }
                        }
                    }
                }

                override fun onFailure(
                    call: Call<NetworkResponse<ModelUserInfo>?>,
                    t: Throwable
                ) {
                    Log.d(TAG, "onFailure: " + t.message)
                }
            })
    }

    fun goToMyApp() {
        try {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + "com.pelvanix.zimmedaarnagrik")
                )
            )
        } catch (e: ActivityNotFoundException) {
            try {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + "com.pelvanix.zimmedaarnagrik")
                    )
                )
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * This also runs right after the first onCreateView, but locationDesc has just been captured
     * then, so banners reload only on later resumes after the stored location has changed.
     * locationDesc is never reassigned here, so every later resume that finds a different stored
     * value reloads the banners again.
     */
    override fun onResume() {
        super.onResume()
        Log.d(TAG, "onResume: fragment")
        // Reload the banners when the stored location differs from the one seen at creation
        if (SharedPrefManager(requireContext()).userInfo.locatioNDESC != locationDesc) {
            getBanner()
        }
    }
}
