/*
 * Builds the home screen: a three-column grid of menu tiles read from the local app database, a
 * banner slider filled from a server call, an update notice and a meter consumption alert on the
 * tiles. Each tile click is logged to analytics and routed by its menuId to an activity or to a
 * pre-check dialog, unless the tile is marked disabled. Creating the view starts the banner
 * request, and that request's callback then starts the store version check and the meter reading
 * refresh, which empties and refills the local meter table. The consumption alert is computed at
 * once from the readings already stored, and again when the meter screen started for request 99
 * returns.
 */
package com.pelvanix.zimmedaarnagrik.fragment

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.media.MediaPlayer
import android.net.Uri
import android.os.AsyncTask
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

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.testing.FakeReviewManager
import com.google.android.gms.tasks.Task
import com.google.firebase.analytics.FirebaseAnalytics
import com.pelvanix.zimmedaarnagrik.BuildConfig
import com.pelvanix.zimmedaarnagrik.R
import com.pelvanix.zimmedaarnagrik.activities.ActivityBarCode
import com.pelvanix.zimmedaarnagrik.activities.BestPractices
import com.pelvanix.zimmedaarnagrik.activities.DDJActivity
import com.pelvanix.zimmedaarnagrik.activities.EventList
import com.pelvanix.zimmedaarnagrik.activities.FogSchedule
import com.pelvanix.zimmedaarnagrik.activities.MeterActivity
import com.pelvanix.zimmedaarnagrik.activities.MeterVideoReadingActivity
import com.pelvanix.zimmedaarnagrik.activities.MyComplaintActivity
import com.pelvanix.zimmedaarnagrik.activities.NDJActivity
import com.pelvanix.zimmedaarnagrik.activities.Notification
import com.pelvanix.zimmedaarnagrik.activities.OTHActivity
import com.pelvanix.zimmedaarnagrik.activities.OfficeFinderActivity
import com.pelvanix.zimmedaarnagrik.activities.ReportMisuse
import com.pelvanix.zimmedaarnagrik.activities.ServiceCategory
import com.pelvanix.zimmedaarnagrik.activities.UtilityBill
import com.pelvanix.zimmedaarnagrik.activities.VoiceOfCustomer
import com.pelvanix.zimmedaarnagrik.adapter.HomeAdapter
import com.pelvanix.zimmedaarnagrik.adapter.SliderAdapter
import com.pelvanix.zimmedaarnagrik.complaintlog.ui.NewComplainActivity
import com.pelvanix.zimmedaarnagrik.d2d.activities.ActivityD2DHome
import com.pelvanix.zimmedaarnagrik.db.AppDatabase
import com.pelvanix.zimmedaarnagrik.models.ModelEvents
import com.pelvanix.zimmedaarnagrik.models.ModelMeterReading
import com.pelvanix.zimmedaarnagrik.network.RestManager
import com.pelvanix.zimmedaarnagrik.others.AutoScrollViewPager
import com.pelvanix.zimmedaarnagrik.others.Database
import com.pelvanix.zimmedaarnagrik.others.ListPaddingDecoration
import com.pelvanix.zimmedaarnagrik.others.SharedPrefManager
import com.pelvanix.zimmedaarnagrik.others.Util
import com.pelvanix.zimmedaarnagrik.trmrequest.ActivityTRM
import com.pelvanix.zimmedaarnagrik.utilityservicerequest.activities.ActivityUtilityService
import com.tbuonomo.viewpagerdotsindicator.SpringDotsIndicator

import java.util.ArrayList
import java.util.Calendar

import org.json.JSONArray
import org.jsoup.Jsoup

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FragmentHome : Fragment() {
    /**
     * Log tag shared by every method here and by the inner version task.
     */
    val TAG = "FragmentHome"
    /**
     * Root view inflated in onCreateView and kept so the network callbacks and the update banner
     * can find views after onCreateView has returned; those callbacks read it with !! and assume
     * it is set.
     */
    private var mView: View? = null
    /**
     * Assigned in onCreateView; showUpdateOption reads it, so the version task must not finish
     * before the view has been created.
     */
    lateinit var tvUpdate: TextView
    lateinit var lottie: LottieAnimationView
    /**
     * Created in onCreateView; the click listener and calculateAvg use it with !!, so neither may
     * run before that point.
     */
    var adapter: HomeAdapter? = null
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Obtained from the fragment's context in onCreateView and used to log one SELECT_CONTENT
     * event per tile click.
     */
    private lateinit var mFirebaseAnalytics: FirebaseAnalytics
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Inflated without attaching to the container; the fragment manager attaches the returned
        // view.
        mView = inflater.inflate(R.layout.fragment_home, container, false)
        tvUpdate = mView!!.findViewById(R.id.tv_update_app)
        lottie = mView!!.findViewById(R.id.update_anim)

        // context!! throws if the fragment is not attached, so this must stay inside the view
        // lifecycle.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context!!)

        adapter = HomeAdapter()
        mView!!.findViewById<RecyclerView>(R.id.rv_home)
            .setAdapter(adapter)

        // Helper over the meter reading store; only used here to decide whether an alert check is
        // worth running.
        val database = Database(context)

        val appDatabase = AppDatabase.getAppDataBase(requireContext())
        val dbDao = appDatabase!!.dbDao()

        // Each row is one tile; rows go to the adapter in the order the DAO returns them, and an
        // empty result leaves the grid empty with no placeholder.
        val menuList = dbDao.getAppHomeMenu()

        if (menuList.isNotEmpty()) {
            for (item in dbDao.getAppHomeMenu()) {
                adapter!!.addItem(item)
            }
        }

        // Three columns; the decoration below is given the same 3 as its second argument.
        val mLayoutManager = GridLayoutManager(context, 3)
        mView!!.findViewById<RecyclerView>(R.id.rv_home).layoutManager = mLayoutManager
        val itemDecorator = ListPaddingDecoration(24, 3)
        mView!!.findViewById<RecyclerView>(R.id.rv_home).addItemDecoration(itemDecorator)

        // The rate button and the update banner both lead to goToMyApp, which opens the app's
        // store page.
        mView!!.findViewById<Button>(R.id.btn_rate).setOnClickListener {
            goToMyApp()
        }

        adapter!!.setClickListener(object : HomeAdapter.OnItemClick {
            override fun onClick(position: Int, view: View?) {

                 // position is the adapter position of the tapped tile, so the item is read back
                 // from the same adapter that drew it.
                 val item = adapter!!.getItem(position)

                val bundle = Bundle()
                // The tile's menuName is sent as the item category, so analytics events are
                // grouped by displayed name rather than by menuId.
                bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, item.menuName)
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)

                Log.d(TAG, "Clicked: ${item.menuName}" + " : " + item.menuId)



                // A tile whose enabled value is exactly "N" only shows a toast; a null or any
                // other value lets the click through to the routing below.
                if (item.enabled!=null && item.enabled=="N"){
                    Toast.makeText(requireContext(), "Currently some process modification is going on. You will get to see the changes in new version of this App.", Toast.LENGTH_SHORT).show()
                }else{
                //---------- Complain Modules ---------
                when (item.menuId) {
                    // Ids 1 to 3 are handled by this first when and ids 4 and above by the second;
                    // each id appears in only one of them, so at most one branch runs per click.
                    // An id listed in neither, such as 16 or 19, does nothing.
                    1 -> {
                        val intent = Intent(context, NewComplainActivity::class.java)
                        // Most targets receive the tile's name under the package-name key and use
                        // it as their own title.
                        intent.putExtra("com.pelvanix.zimmedaarnagrik", item.menuName)
                        startActivity(intent)
                    }
                    2 -> {
                        val intent = Intent(context, MyComplaintActivity::class.java)
                        // Ids 2 and 3 open the same complaint list activity and differ only in
                        // this integer extra, 0 for id 2 and 1 for id 3; the name goes under the
                        // second key.
                        intent.putExtra("com.pelvanix.zimmedaarnagrik", 0)
                        intent.putExtra("com.pelvanix.zimmedaarnagrik_one", item.menuName)
                        startActivity(intent)
                    }
                    3 -> {
                        val intent = Intent(context, MyComplaintActivity::class.java)
                        intent.putExtra("com.pelvanix.zimmedaarnagrik", 1)
                        intent.putExtra("com.pelvanix.zimmedaarnagrik_one", item.menuName)
                        startActivity(intent)
                    }
                }

                //---------- Data Only Modules ---------------

                when (item.menuId) {
                    4 -> {
                        val intent = Intent(context, EventList::class.java)
                        intent.putExtra("com.pelvanix.zimmedaarnagrik", item.menuName)
                        startActivity(intent)
                    }
                    5 -> {
                        val intent = Intent(context, ReportMisuse::class.java)
                        intent.putExtra("com.pelvanix.zimmedaarnagrik", item.menuName)
                        startActivity(intent)
                    }
                    6 -> {
                        val intent = Intent(context, VoiceOfCustomer::class.java)
                        intent.putExtra("com.pelvanix.zimmedaarnagrik", item.menuName)
                        startActivity(intent)
                    }
                    7 -> {
                        val intent = Intent(context, OTHActivity::class.java)
                        intent.putExtra("com.pelvanix.zimmedaarnagrik", item.menuName)
                        startActivity(intent)
                    }
                    8 -> {
                        val intent = Intent(context, MeterActivity::class.java)
                        intent.putExtra("com.pelvanix.zimmedaarnagrik", item.menuName)
                        // Only this tile is started for a result, and onActivityResult matches the
                        // same request code 99 to recompute the consumption alert after the meter
                        // screen closes.
                        startActivityForResult(intent, 99)
                    }
                    9 -> {
                        val intent = Intent(context, FogSchedule::class.java)
                        intent.putExtra("com.pelvanix.zimmedaarnagrik", item.menuName)
                        startActivity(intent)
                    }
                    10 -> {
                        // The utility bill tile goes through a weekday check first instead of
                        // opening directly.
                        checkDate(item.menuName)
                    }
                    11 -> {
                        val intent = Intent(context, NDJActivity::class.java)
                        intent.putExtra("com.pelvanix.zimmedaarnagrik", item.menuName)
                        startActivity(intent)
                    }
                    12 -> {
                        val intent = Intent(context, DDJActivity::class.java)
                        intent.putExtra("com.pelvanix.zimmedaarnagrik", item.menuName)
                        startActivity(intent)
                    }
                    13 -> {
                        val intent = Intent(context, ActivityTRM::class.java)
                        intent.putExtra("com.pelvanix.zimmedaarnagrik", item.menuName)
                        startActivity(intent)
                    }
                    14 -> {
                        val intent = Intent(context, BestPractices::class.java)
                        intent.putExtra("com.pelvanix.zimmedaarnagrik", item.menuName)
                        startActivity(intent)
                    }
                    15 -> {
                        val intent = Intent(context, ServiceCategory::class.java)
                        intent.putExtra("com.pelvanix.zimmedaarnagrik", item.menuName)
                        startActivity(intent)
                    }

                    17 -> {
                        val intent = Intent(context, Notification::class.java)
                        intent.putExtra("com.pelvanix.zimmedaarnagrik", item.menuName)
                        startActivity(intent)
                    }
                    18 -> {
                        // The meter reading tile shows an instructions dialog first; the activity
                        // opens only from its OK button.
                        dialogMeterReading(item.menuName)
                    }


                    20 -> {
                        val intent = Intent(context, ActivityBarCode::class.java)
                        intent.putExtra("com.pelvanix.zimmedaarnagrik", item.menuName)
                        startActivity(intent)
                    }


                    23 -> {
                        val intent = Intent(context, ActivityD2DHome::class.java)
                        intent.putExtra("com.pelvanix.zimmedaarnagrik", item.menuName)
                        startActivity(intent)
                    }
                    24 -> {
                        val intent = Intent(context, OfficeFinderActivity::class.java)
                        intent.putExtra("com.pelvanix.zimmedaarnagrik", item.menuName)
                        startActivity(intent)
                    }
                    26 -> {
                        val intent = Intent(context, ActivityUtilityService::class.java)
                        intent.putExtra("com.pelvanix.zimmedaarnagrik", item.menuName)
                        startActivity(intent)
                    }
                }
            }
            }
        })

        getBanner()
        // The alert check is run only when some meter is stored. It reads readings saved earlier,
        // because the refresh started by getBanner is asynchronous and completes later.
        if (database.meterNumberList().size > 0) {
            calculateAvg(database)
        }

        return mView
    }

    /**
     * Opens the utility bill screen directly from Monday to Friday. On a weekend it shows a notice
     * dialog instead, whose OK button opens the same screen. For example, DAY_OF_WEEK returns 1 on
     * a Sunday, so the dialog appears, and returns 4 on a Wednesday, so the screen opens at once.
     */
    private fun checkDate(menuName: String) {
        val calendar = Calendar.getInstance()
        val day = calendar[Calendar.DAY_OF_WEEK]
        Log.d(TAG, "Day : $day")
        // Saturday (7) or Sunday (1)
        if (day == 7 || day == 1) {
            dialogUtility(menuName)
        } else {
            val intent = Intent(context, UtilityBill::class.java)
            intent.putExtra("com.pelvanix.zimmedaarnagrik", menuName)
            startActivity(intent)
        }
    }

    /**
     * Builds the meter reading instructions dialog from three styled pieces of one message: the
     * upload rule in black, the date range rule in red and a closing thanks in black. OK opens the
     * video reading activity with the tile name. The dialog is cancelable, and cancelling it opens
     * nothing.
     */
    private fun dialogMeterReading(menuName: String) {
        val alertDialogBuilder = AlertDialog.Builder(context)
        val inflater = layoutInflater
        val dialogView = inflater.inflate(R.layout.meter_reading_alert_dialog, null)
        alertDialogBuilder.setView(dialogView)
        val alertMessage1 =
            "Dear Customer, you must upload either video clip or an image of the correct meter reading ALONG WITH METER READING ENTRY IN THE TEXT BOX. You must upload correct kWh reading for Electricity and KL for Water. "
        // Each span covers its whole piece from 0 to length; with EXCLUSIVE_EXCLUSIVE, text added
        // later at either end does not take on the colour.
        val spannable: Spannable = SpannableString(alertMessage1)
        spannable.setSpan(
            ForegroundColorSpan(Color.BLACK),
            0,
            spannable.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // The first piece replaces the message text, and the next two are appended after it, so
        // this assignment must come before the appends.
        dialogView.findViewById<TextView>(R.id.message).text = spannable
        val alertMessage2 =
            "You also must follow the meter reading entry Date range, because you are not allowed for entry meter reading beyond this date range. "
        val spannable2: Spannable = SpannableString(alertMessage2)
        spannable2.setSpan(
            ForegroundColorSpan(Color.RED),
            0,
            spannable2.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        dialogView.findViewById<TextView>(R.id.title).text = menuName
        // Appending keeps the spans already set, so the red piece follows the black one in the
        // same TextView.
        dialogView.findViewById<TextView>(R.id.message).append(spannable2)
        val alertMessage3 = "Thanks."
        val spannable3: Spannable = SpannableString(alertMessage3)
        spannable3.setSpan(
            ForegroundColorSpan(Color.BLACK),
            0,
            spannable3.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        dialogView.findViewById<TextView>(R.id.message).append(spannable3)
        alertDialogBuilder.setPositiveButton("OK",
            object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface?, i: Int) {
                    val intent = Intent(context, MeterVideoReadingActivity::class.java)
                    intent.putExtra("com.pelvanix.zimmedaarnagrik", menuName)
                    startActivity(intent)
                }
            })

        val alertDialog = alertDialogBuilder.create()
        alertDialog.setCancelable(true)
        alertDialog.show()
    }

    /**
     * Shows the weekend notice for the utility bill tile, reusing the meter reading dialog layout
     * for its title and message views. OK continues to the bill screen; cancelling the dialog
     * leaves the user on the home screen.
     */
    private fun dialogUtility(menuName: String) {
        val alertDialogBuilder = AlertDialog.Builder(context)
        val inflater = layoutInflater
        val dialogView = inflater.inflate(R.layout.meter_reading_alert_dialog, null)
        alertDialogBuilder.setView(dialogView)

        val alertMessage1 =
            "Dear Customer, Due to technical reasons you might not seen the utility bill details every Saturday and Sunday. Monday to Friday this page will provide you correct information. Still, if you need any further assistance please call us at 01234567890. Thanks, Example Utilities"
        // The message is set as plain text here, so it takes the layout's own text colour.
        dialogView.findViewById<TextView>(R.id.message).text = alertMessage1
        dialogView.findViewById<TextView>(R.id.title).text = menuName
        val alertMessage3 = "Thanks."
        val spannable3: Spannable = SpannableString(alertMessage3)
        spannable3.setSpan(
            ForegroundColorSpan(Color.BLACK),
            0,
            spannable3.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        alertDialogBuilder.setPositiveButton("OK",
            object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface?, i: Int) {
                    val intent = Intent(context, UtilityBill::class.java)
                    intent.putExtra("com.pelvanix.zimmedaarnagrik", menuName)
                    startActivity(intent)
                }
            })

        val alertDialog = alertDialogBuilder.create()
        alertDialog.setCancelable(true)
        alertDialog.show()
    }


    /**
     * Fetches the app's public store listing page on a background thread and reads the live
     * version text from it. The task is an inner class, so it holds a reference to the fragment
     * until it finishes.
     */
    @SuppressLint("StaticFieldLeak")
    inner class GetVersion : AsyncTask<Void?, Void?, String>() {
        val appId = "com.pelvanix.zimmedaarnagrik"
        /**
         * The listing page is requested with the English locale parameter, which keeps the page's
         * text in the form that the selector below reads.
         */
        val link = "https://play.google.com/store/apps/details?id=$appId&hl=en"


        /**
         * Parses the listing HTML with Jsoup and takes the own text of the eighth element matching
         * the selector. Any failure, from the network, the parse or an index out of range, is
         * caught, and the task then returns an empty string.
         */
        override fun doInBackground(vararg params: Void?): String {
            Log.d(TAG, "Requesting Version : $link")
            try {
                return Jsoup.connect(link)
                    .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                    .referrer("http://www.google.com")
                    .get()
                    .select(".hAyfc .htlgb")[7].ownText()
            } catch (e: Error) {
                // Errors are caught as well as Exceptions, so a failure in the parser also ends in
                // the empty-string result instead of crashing the background thread.
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return ""
        }


        /**
         * Runs on the main thread after the fetch. An empty or null result leaves the update
         * banner untouched, in whatever state the layout defines.
         */
        override fun onPostExecute(onlineVersion: String?) {
            if (!onlineVersion.isNullOrEmpty()) {
                // This is a plain string comparison, not a version ordering. Any text different
                // from the app's version name shows the update banner, whether it is older or newer.
                showUpdateOption(BuildConfig.VERSION_NAME != onlineVersion)
            }

        }

    }

    /**
     * Requests the banner events with the fixed category "3" and the stored user id, and fills the
     * auto-scrolling slider from the response. On a successful HTTP response or on a transport
     * failure it also calls getMeterReading. A non-successful HTTP response only logs, so the
     * version check and meter refresh do not run in that case.
     */
    private fun getBanner() {
        val mCall = RestManager().service.getEvents(
            "3",
            SharedPrefManager(context).userid
        )

        mCall.enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                if (response.isSuccessful) {
                    // Called before the body is parsed, so the version check and meter refresh
                    // still run when the banner JSON is malformed.
                    getMeterReading()

                    Log.d(TAG, "Success")

                    try {
                        // The body arrives as a raw String and is converted to a JSON array by the
                        // helper; a null array or an empty one leaves the slider empty.
                        val jsonArray: JSONArray? = Util.convertIntoJSONArray(response.body())
                        if (jsonArray != null && jsonArray.length() > 0) {
                            val array = ArrayList<ModelEvents>()

                            for (i in 0 until jsonArray.length()) {
                                val obj_events = jsonArray.getJSONObject(i)
                                // The ID is read as a double and then truncated, so a value sent
                                // as 12.0 or "12" becomes 12.
                                val id = obj_events.getDouble("ID").toInt()
                                // Every field is read with getString, which throws when a key is
                                // missing. One bad entry therefore drops the whole list, and the
                                // catch below leaves the slider without an adapter.
                                val events = ModelEvents(
                                    id,
                                    obj_events.getString("INFO_NAME"),
                                    obj_events.getString("CAT_DESC"),
                                    obj_events.getString("INFO_TITLE"),
                                    obj_events.getString("INFO_LOCATION"),
                                    obj_events.getString("INFO_AREA"),
                                    obj_events.getString("START_DATE"),
                                    obj_events.getString("END_DATE"),
                                    obj_events.getString("INFO_DESC"),
                                    obj_events.getString("INFO_BANNER_PATH"),
                                    obj_events.getString("INFO_GALLERY_PATH"),
                                    obj_events.getString("INFO_GALLERY_IMGS_NAME"),
                                    0.0
                                )



                                array.add(events)
                            }
                            // The slider adapter is built from the fragment's context at callback
                            // time, which is after onCreateView has finished.
                            val mAdapter = SliderAdapter(context, array)
                            mView!!.findViewById<AutoScrollViewPager>(R.id.view_pager)
                                .setAdapter(mAdapter)
                            // The dot indicator is bound to the same pager that has just received
                            // its adapter, so the binding must follow setAdapter.
                            mView!!.findViewById<SpringDotsIndicator>(R.id.spring_dots_indicator)
                                .setViewPager(mView!!.findViewById(R.id.view_pager))

                            /**[ AutoScroll View Pager Library ]
                             */
                            mView!!.findViewById<AutoScrollViewPager>(R.id.view_pager)
                                .startAutoScroll()
                            // The pager is given 5000 as its interval, set to wrap around after
                            // the last page and set to stop scrolling when it is touched.
                            mView!!.findViewById<AutoScrollViewPager>(R.id.view_pager)
                                .setInterval(5000)
                            mView!!.findViewById<AutoScrollViewPager>(R.id.view_pager)
                                .setCycle(true)
                            mView!!.findViewById<AutoScrollViewPager>(R.id.view_pager)
                                .setStopScrollWhenTouch(true)

                            /** Hide the Spring Dots Indicator ( if only 1 image)
                             */
                            if (array.size <= 1) {
                                mView!!.findViewById<SpringDotsIndicator>(R.id.spring_dots_indicator)
                                    .setVisibility(
                                        View.GONE
                                    )
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    Log.d(TAG, "Fail")
                }
            }

            // A transport failure still starts the version check and meter refresh, so those two
            // do not depend on the banner service being reachable.
            override fun onFailure(call: Call<String>, t: Throwable) {
                getMeterReading()

                Log.d(TAG, "onFailure")
                t.printStackTrace()
            }
        })
    }

    /**
     * Starts the store version task, then replaces the locally stored meter readings with the
     * server's copy for the current user. The local table is emptied before the request is sent,
     * so after a failed or empty response no readings are stored until the next successful
     * refresh.
     */
    private fun getMeterReading() {
        GetVersion().execute()


        // Skips the refresh when the fragment has been detached by the time the banner callback
        // arrives. The version task above has already started in either case.
        if (context != null)
        try {
            val database = Database(context)
            // Clearing happens before the request, so the table holds only readings from this
            // response and none left from earlier responses.
            database.deleteMeter()
            val id = SharedPrefManager(context).userid

            Log.d(TAG, "ID : $id")

            val mCall = RestManager().service.getMeterReading(id)

            mCall.enqueue(object : Callback<String> {
                override fun onResponse(call: Call<String>, response: Response<String>) {
                    if (response.isSuccessful) {
                        Log.d(TAG, "Success")
                        try {
                            val res = response.body()
                            Log.d(TAG, "Response : $res")
                            // An empty body, "0" or "-1" is treated as having no readings and adds
                            // nothing to the table.
                            if (res != null && res.length > 0 && res != "0" && res != "-1") {
                                Log.d(
                                    TAG,
                                    "Response Array: " + Util.convertIntoJSONArray(res)
                                )

                                val jsonArray = Util.convertIntoJSONArray(res)
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    // Each top-level object is one meter. Its card number comes
                                    // from meter_card_no, and its monthly rows come from the
                                    // nested meterDetails array.
                                    for (i in 0 until jsonArray.length()) {
                                        val jsonObject = jsonArray.getJSONObject(i)

                                        val meter = jsonObject.getString("meter_card_no")
                                        Log.d(TAG, "Meter No : $meter")

                                        val array = jsonObject.getJSONArray("meterDetails")
                                        for (j in 0 until array.length()) {
                                            val obj = array.getJSONObject(j)
                                            Log.d(TAG, "MONTH : " + obj.getString("MONTH"))
                                            Log.d(
                                                TAG,
                                                "CONSUMPTIONVAL : " + obj.getString("CONSUMPTIONVAL")
                                            )
                                            // One row is stored per month per meter. The readings,
                                            // billed units and consumption are read with getInt,
                                            // so a non-numeric value throws and stops parsing, and
                                            // rows added up to that point stay stored.
                                            val reading = ModelMeterReading(
                                                "",
                                                obj.getString("pyrl"),
                                                meter,
                                                obj.getInt("LASTREADING"),
                                                obj.getString("HOUSECODE"),
                                                obj.getString("priv_reading_dt"),
                                                obj.getInt("CURRREADING"),
                                                obj.getString("CURRDATE"),
                                                obj.getString("EMP_OLD_BP_CREDIT_POC_VAL"),
                                                obj.getInt("EMP_ISU_BILLED_UNIT"),
                                                obj.getInt("CONSUMPTIONVAL"),
                                                obj.getString("EMP_NEW_BP_CREDIT_POC_VAL"),
                                                obj.getString("MONTH"),
                                                ""
                                            )
                                            database.addMeterReading(reading)
                                        }
                                        Log.d(
                                            TAG,
                                            "------------------------------------------------"
                                        )
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    } else {
                        Log.d(TAG, "Fail")
                    }
                }

                override fun onFailure(call: Call<String>, t: Throwable) {
                    Log.d(TAG, "onFailure")
                    t.printStackTrace()
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Decides whether the tile grid shows the consumption alert. The alert fires when meter alerts
     * are enabled, a meter number is saved in preferences, that number matches one of the first
     * two stored meters, the limit is at least 1 and the last stored reading for that meter
     * consumes more than the limit. For example, with a limit of 300 and a last consumption of 320
     * on the saved meter, the alert is set. The totals and averages are only logged.
     */
    private fun calculateAvg(db: Database) {
        val limitFlag = SharedPrefManager(context).isMETER_ALERT
        val limit = SharedPrefManager(context).getMETER_UNIT()

        // With alerts turned off the flag is cleared here and never set again below, since each
        // branch that sets it also requires limitFlag.
        if (!limitFlag) adapter!!.setAlert(false)

        val meterNumberList = db.meterNumberList()
        // With two or more meters only the first two are examined; any further meters are ignored.
        if (meterNumberList.size > 1) {
            val meter1 = meterNumberList[0]

            val meterReadingList1 = db.getReadingByMeter(meter1)
            var total = 0
            for (i in meterReadingList1) {
                total += i.consumptionval
            }
            Log.d(
                TAG, "1 Current : " + meterReadingList1[meterReadingList1.size - 1]
                    .month + " " + meterReadingList1[meterReadingList1.size - 1]
                    .consumptionval + ", Total "
                        + total + ", Average :" + total / meterReadingList1.size
            )

            // The second meter's readings are read and summed the same way as the first meter's.
            val meter2 = meterNumberList[1]
            val meterReadingList2 = db.getReadingByMeter(meter2)
            var total2 = 0
            for (i in meterReadingList2) {
                total2 += i.consumptionval
            }
            Log.d(
                TAG, "2 Current : " + meterReadingList2[meterReadingList2.size - 1]
                    .month + " " + meterReadingList2[meterReadingList2.size - 1]
                    .consumptionval + ", Total "
                        + total2 + ", Average :" + total2 / meterReadingList2.size
            )

            // cons is read from the first meter's readings before it is known which meter matches;
            // the second meter's value is read only in its own branch.
            if (limitFlag) {
                val meter = SharedPrefManager(context).getMETER_NUMBER()
                if (meter.isNotEmpty()) {
                    val cons = meterReadingList1[meterReadingList1.size - 1].consumptionval
                    if (meter == meterNumberList[0]) {
                        // 1 <= limit treats a stored limit of 0 or below as "no limit set", so no
                        // alert is raised in that case.
                        if (1 <= limit && cons > limit) {
                            adapter!!.setAlert(true)
                            Log.d(TAG, "--LIMIT EXCEEDED--")
                            Log.d(TAG, "$meter Limit Set : $limit Cons : $cons")
                        }
                    } else if (meter == meterNumberList[1]) {
                        val cons2: Int =
                            meterReadingList2[meterReadingList2.size - 1].consumptionval
                        if (1 <= limit && cons2 > limit) {
                            adapter!!.setAlert(true)
                            Log.d(TAG, "--LIMIT EXCEEDED--")
                            Log.d(TAG, "$meter Limit Set : $limit Cons : $cons2")
                        }
                    }
                }
            }
        } else if (meterNumberList.size == 1) {
            // With exactly one meter, all stored readings are read at once instead of being
            // queried by meter number.
            val meterReading = db.geAllReadingMeter()


            var total = 0
            for (i in meterReading!!) {
                total += i.consumptionval
            }
            Log.d(
                TAG, "Current : " + meterReading[0].month
                        + ", Total " + total + ", Average :" + total / meterReading.size
            )
            if (limitFlag) {
                val meter = SharedPrefManager(context).getMETER_NUMBER()
                if (meter.isNotEmpty()) {
                    val cons = meterReading[meterReading.size - 1].consumptionval
                    // limit > 0 means the same as the 1 <= limit test in the two-meter branch when
                    // the values are integers.
                    if (meter == meterNumberList[0] && limit > 0 && cons!! > limit) {
                        adapter!!.setAlert(true)
                        Log.d(TAG, "--LIMIT EXCEEDED--")
                        Log.d(TAG, "$meter Limit Set : $limit Cons : $cons")
                    }
                }
            }
        }
    }

    /**
     * Any result for request 99, including a cancelled one, triggers a recompute against the
     * current meter table; other request codes are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.d(TAG, "onActivityResult")
        if (requestCode == 99) calculateAvg(
            Database(
                context
            )
        )
    }

    /**
     * Shows or hides the update layout. The text view's click listener is set on every call, and a
     * showing layout plays the download animation on a loop. It uses the lateinit views and mView,
     * so it must run only after onCreateView.
     */
    private fun showUpdateOption(show: Boolean) {
        tvUpdate.setOnClickListener { view -> goToMyApp() }
        if (show) {
            lottie.setAnimation("download.json")
            lottie.loop(true)
            lottie.playAnimation()
            mView!!.findViewById<ConstraintLayout>(R.id.layout_update).visibility =
                View.VISIBLE
        } else {
            mView!!.findViewById<ConstraintLayout>(R.id.layout_update).visibility = View.GONE
        }
    }

    /**
     * Opens the app's page in the store app. If no activity handles that URI, it falls back to the
     * store's web page. If that also has no handler, the failure is logged and nothing opens.
     */
    fun goToMyApp() {
        val appId = "com.pelvanix.zimmedaarnagrik"
        try {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=$appId")
                )
            )
        } catch (anfe: ActivityNotFoundException) {
            try {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=$appId")
                    )
                )
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Requests a review flow from the review manager and, if the request succeeds, launches it
     * over the host activity. The completion of the launch is only logged, with no result passed
     * back. requireContext and requireActivity throw when the fragment is detached.
     */
    private fun requestRating() {
        val reviewManager = FakeReviewManager(requireContext())
        val reviewFlow: Task<ReviewInfo> = reviewManager.requestReviewFlow()
        reviewFlow.addOnCompleteListener { req ->
            if (req.isSuccessful) {
                val reviewInfo: ReviewInfo = req.result
                // The ReviewInfo from a successful request is the only input the launch needs, so
                // the launch must stay inside the success branch.
                val flow = reviewManager.launchReviewFlow(requireActivity(), reviewInfo)
                flow.addOnCompleteListener { Log.d(TAG, "requestRating: Completed") }
                Log.d(TAG, "requestRating: $reviewInfo")
            } else {
                Log.d(TAG, "requestRating: Req Failed")
            }
        }
    }
}
