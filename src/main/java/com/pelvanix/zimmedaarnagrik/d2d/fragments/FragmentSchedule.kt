/*
 * Lets the user pick a from date and a to date, builds one row per day in that range, has them
 * choose a pickup slot for each row from a server-fetched list, and then submits one pickup
 * request. onCreateView wires the three clickable views to onClick. onActivityCreated sets up the
 * activity-scoped view model and the adapter, starts the slot fetch, and fills the house fields of
 * postRequestModel from observed data. The date picker's callback calls addDaysOnList to fill the
 * adapter. Submit checks every row has a slot, then postRequest drives the shared dialog through
 * progress() and then success() or fail().
 */
package com.pelvanix.zimmedaarnagrik.d2d.fragments

import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.Gson
import com.pelvanix.zimmedaarnagrik.R
import com.pelvanix.zimmedaarnagrik.d2d.D2DViewModel
import com.pelvanix.zimmedaarnagrik.d2d.adapters.PostTimeSlotAdapter
import com.pelvanix.zimmedaarnagrik.d2d.models.HouseInfo
import com.pelvanix.zimmedaarnagrik.d2d.models.PostRequestModel
import com.pelvanix.zimmedaarnagrik.d2d.models.PostTimeSlot
import com.pelvanix.zimmedaarnagrik.d2d.models.TimeSlot
import com.pelvanix.zimmedaarnagrik.models.ModelUserDetail
import com.pelvanix.zimmedaarnagrik.network.ApiInterface
import com.pelvanix.zimmedaarnagrik.network.ApiInterfaceD2D
import com.pelvanix.zimmedaarnagrik.network.NetworkResource
import com.pelvanix.zimmedaarnagrik.network.RestManager
import com.pelvanix.zimmedaarnagrik.others.Util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FragmentSchedule : Fragment(), View.OnClickListener {
    private val TAG = "D2DSchedule"
    lateinit var rootLayout: View
    private lateinit var viewModel: D2DViewModel

    /**
     * Parallel to listTimeSlotModel: both are appended in the same loop in getTimeSlots, so index
     * i of these labels (shown by showDialog) is the model at index i. Both stay empty until the
     * fetch returns, and a row click before then only shows a toast.
     */
    private val listTimeSlot = ArrayList<String>()
    private val listTimeSlotModel = ArrayList<TimeSlot>()

    lateinit var postTimeSlotAdapter: PostTimeSlotAdapter
    /**
     * Created in onCreateView and reused by progress, success and fail, which all dereference it
     * with !!; onDestroyView dismisses it.
     */
    private var dialog: Dialog? = null
    /**
     * Filled in two places: houseMaster from the user-detail observer and timeSlots on submit, so
     * both must have run before postRequest sends it.
     */
    private val postRequestModel = PostRequestModel()
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootLayout = inflater.inflate(R.layout.fragment_d2d_schedule, container, false)
        dialog = Dialog(requireContext())
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        rootLayout.findViewById<ConstraintLayout>(R.id.layout_date_from).setOnClickListener(this)
        rootLayout.findViewById<ConstraintLayout>(R.id.layout_date_to).setOnClickListener(this)
        rootLayout.findViewById<Button>(R.id.btn_submit).setOnClickListener(this)
        return rootLayout
    }

    override fun onDestroyView() {
        dialog?.dismiss()
        super.onDestroyView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The view model is scoped to the activity, so the factory runs only when no D2DViewModel
        // exists there yet; otherwise the existing instance is returned and these two API objects
        // go unused.
        val apiInterface = RestManager().apiInterface
        val d2DApi = RestManager().d2DApi
        viewModel = getViewModel(apiInterface, d2DApi)
        // The adapter starts empty and gets its rows only from addDaysOnList; tapping a row opens
        // the slot picker for that row's date and position.
        postTimeSlotAdapter = PostTimeSlotAdapter(
            ArrayList(),
            object : PostTimeSlotAdapter.OnItemClick {
                override fun onClick(view: View, model: PostTimeSlot, position: Int) {
                    val title: String =
                        "Pickup time for " + model.date
                    if (listTimeSlot.isNotEmpty()) {
                        showDialog(
                            title, listTimeSlot.toTypedArray(),
                            model, position
                        )

                    } else {
                        Toast.makeText(
                            requireContext(),
                            "Slots not available", Toast.LENGTH_SHORT
                        ).show()

                    }
                }
            })
        val layoutManager = LinearLayoutManager(requireContext())
        rootLayout.findViewById<RecyclerView>(R.id.rv_dates).apply {
            adapter = postTimeSlotAdapter
            this.layoutManager = layoutManager
        }
        // Starts the asynchronous slot fetch that fills the lists the row-click handler above
        // reads.
        getTimeSlots()
        viewModel.getUIData()
            .observe(viewLifecycleOwner, object : Observer<ModelUserDetail> {
                override fun onChanged(data: ModelUserDetail?) {
                    data?.let {
                        val houseInfo =
                            HouseInfo(it.esT_UNIT_NO)
                        postRequestModel.houseMaster = houseInfo
                    }
                }
            })
        viewModel.observerHouseData().observe(viewLifecycleOwner, Observer {
            Log.d(TAG, "onActivityCreated: $it")
            if (it != null) {
                when (it.status) {
                    NetworkResource.Status.SUCCESS -> {
                        // On SUCCESS, data is dereferenced with !!; the location field is filled
                        // only when a location is present.
                        rootLayout!!.findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                        val houseInfo = it.data
                        if (houseInfo!!.location != null) {
                            rootLayout!!.findViewById<TextInputEditText>(R.id.et_location)
                                .setText(houseInfo!!.location!!.name)
                        }

                        Log.d(TAG, "HouseData: $houseInfo")

                    }
                    NetworkResource.Status.LOADING -> {
                        rootLayout!!.findViewById<ProgressBar>(R.id.progress).visibility =
                            View.VISIBLE
                    }
                    NetworkResource.Status.ERROR -> {
                        rootLayout!!.findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                    }
                }
            }
        })
    }

    private fun getViewModel(
        apiInterface: ApiInterface,
        apiInterfaceD2D: ApiInterfaceD2D
    ): D2DViewModel {
        return ViewModelProvider(
            requireActivity(),
            object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return D2DViewModel(apiInterface, apiInterfaceD2D) as T
                }
            }
        ).get(D2DViewModel::class.java)
    }

    /**
     * Sets the dialog content that success and fail later look up views in, so it must run first.
     * It loops animation frames 0 to 320 and makes the dialog non-cancelable while the request is
     * in flight.
     */
    private fun progress() {
        dialog!!.setCancelable(false)
        dialog!!.setContentView(R.layout.dialog_post_trm)
        val lottieAnimationView: LottieAnimationView =
            dialog!!.findViewById(R.id.lottieAnimationView)
        dialog!!.findViewById<TextView>(R.id.tv_title).text =
            "Submitting Request..."
        lottieAnimationView.setAnimation("success_failed.json")
        lottieAnimationView.loop(true)
        lottieAnimationView.playAnimation()
        lottieAnimationView.setMinAndMaxFrame(0, 320)
        dialog!!.window!!.setLayout(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        dialog!!.show()
    }

    /**
     * Plays frames 320 to 390 once and shows the close icon, then dismisses and goes back after
     * 20000 ms. Closing or cancelling earlier removes the pending runnable, so backPress runs once
     * rather than twice.
     */
    private fun success(string: String) {
        val tvTitle: TextView = dialog!!.findViewById(R.id.tv_title)
        val lottieAnimationView: LottieAnimationView =
            dialog!!.findViewById(R.id.lottieAnimationView)
        val ivClose: ImageView = dialog!!.findViewById(R.id.iv_close)
        val handler = Handler()
        val runnable = Runnable {
            dialog!!.dismiss()
            backPress()
        }
        ivClose.visibility = View.VISIBLE
        ivClose.setOnClickListener {
            dialog!!.dismiss()
            handler.removeCallbacks(runnable)
            backPress()
        }
        tvTitle.text = string
        tvTitle.setTextColor(resources.getColor(R.color.black))
        lottieAnimationView.setMinAndMaxFrame(320, 390)
        lottieAnimationView.loop(false)
        dialog!!.setCancelable(true)
        dialog!!.setOnCancelListener {
            dialog!!.dismiss()
            handler.removeCallbacks(runnable)
            backPress()
        }
        handler.postDelayed(runnable, 20000)
    }

    /**
     * Plays frames 700 to 830 once; the close icon here only dismisses the dialog, so the user
     * stays on the form and can submit again.
     */
    private fun fail(msg: String = "Failed to submit") {
        val lottieAnimationView: LottieAnimationView =
            dialog!!.findViewById(R.id.lottieAnimationView)
        val tvTitle: TextView = dialog!!.findViewById(R.id.tv_title)
        tvTitle.text = msg
        tvTitle.setTextColor(resources.getColor(R.color.failRed))
        lottieAnimationView.setMinAndMaxFrame(700, 830)
        lottieAnimationView.loop(false)
        dialog!!.setCancelable(true)
        val ivClose: ImageView = dialog!!.findViewById(R.id.iv_close)
        ivClose.visibility = View.VISIBLE
        ivClose.setOnClickListener {
            dialog!!.dismiss()
        }
    }

    private fun backPress() {
        // Runs 200 ms later, when the fragment may be detached; requireActivity then throws
        // IllegalStateException, which the catch absorbs.
        Handler().postDelayed(Runnable {
            try {
                requireActivity().onBackPressed()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }, 200)
    }


    /**
     * Opens a date picker seeded with today. The from picker's earliest date is tomorrow; the to
     * picker's earliest date is the chosen from date.
     */
    private fun showDate(
        clickedView: View
    ) {
        Log.d(TAG, "showDate: ")
        val calendar: Calendar = Calendar.getInstance()
        val year: Int = calendar.get(Calendar.YEAR)
        val month: Int = calendar.get(Calendar.MONTH)
        val day: Int = calendar.get(Calendar.DAY_OF_MONTH)

        val dpd =
            DatePickerDialog(
                context!!,
                object : DatePickerDialog.OnDateSetListener {
                    override fun onDateSet(
                        view: DatePicker?,
                        yearLocal: Int, monthOfYearLocal: Int,
                        dayOfMonthLocal: Int
                    ) {
                        Log.d(
                            TAG,
                            "Date : $dayOfMonthLocal $monthOfYearLocal $yearLocal"
                        )
                        // Pads day and month to two digits: day 5 with month index 2 gives "05"
                        // and "03" (the month index is zero-based). The result uses the dd-MM-yyyy
                        // layout that showDate and addDaysOnList parse.
                        var date = ""
                        val sdate =
                            if (dayOfMonthLocal.toString().length == 1) "0$dayOfMonthLocal" else dayOfMonthLocal.toString()
                        val smth =
                            if ((monthOfYearLocal + 1).toString().length == 1) "0${(monthOfYearLocal + 1)}" else (monthOfYearLocal + 1).toString()
                        date = "$sdate-$smth-$yearLocal"
                        // Picking a from date only sets its text; rows are built once a to date is
                        // chosen.
                        if (clickedView.id == R.id.layout_date_from) {
                            rootLayout.findViewById<TextView>(R.id.tv_from_date)
                                .setText(date)

                        } else if (clickedView.id == R.id.layout_date_to) {
                            val fromDate =
                                rootLayout.findViewById<TextView>(R.id.tv_from_date).text.toString()
                            rootLayout.findViewById<TextView>(R.id.tv_to_date).setText(date)
                            // The to picker cannot go earlier than the from date, so this rejects
                            // only the same day. The to text is still updated, but no rows are
                            // built.
                            if (date != fromDate) {
                                addDaysOnList(
                                    fromDate, date
                                )
                            } else Toast.makeText(
                                requireContext(), "Please select different dates",
                                Toast.LENGTH_SHORT
                            ).show()

                        }
                    }
                }, year, month, day
            )
        if (clickedView.id == R.id.layout_date_to) {
            val date_from =
                rootLayout.findViewById<TextView>(R.id.tv_from_date).text.toString()
            // If the from text cannot be parsed, the catch falls back to tomorrow as the earliest
            // selectable date.
            try {
                val date_fromD: Date = SimpleDateFormat(
                    "dd-MM-yyyy",
                    Locale.ENGLISH
                ).parse(date_from)!!
                dpd.datePicker.minDate = date_fromD.time
            } catch (
                e: Exception
            ) {
                calendar.add(Calendar.DAY_OF_MONTH, 1)
                dpd.datePicker.minDate = calendar.timeInMillis
                e.printStackTrace()
            }
        } else {
            calendar.add(Calendar.DAY_OF_MONTH, 1)
            dpd.datePicker.minDate = calendar.timeInMillis
        }
        dpd.show()
    }

    /**
     * Builds days + 1 rows, because the loop bounds are inclusive. If Util.getDays returns 2, the
     * rows are the from date and the two days after it, each labelled in dd-MMM-yyyy with a short
     * English month name.
     */
    private fun addDaysOnList(fromDate: String, toDate: String) {
        val days = Util.getDays(fromDate, toDate)
        val c: Calendar = Calendar.getInstance()
        val sdf: SimpleDateFormat = SimpleDateFormat(
            "dd-MM-yyyy",
            Locale.ENGLISH
        )
        val sdfwithMonth: SimpleDateFormat = SimpleDateFormat(
            "dd-MMM-yyyy",
            Locale.ENGLISH
        )
        try {
            // Clearing first means choosing a new range replaces the rows instead of appending. A
            // parse exception skips toggleViews, so the views stay hidden.
            postTimeSlotAdapter.clear()
            if (days >= 0) {
                for (i in 0..days) {
                    // The from date is parsed again each pass because c.add mutates c. Restarting
                    // from fromDate and adding i gives day i without carrying over earlier
                    // additions.
                    val date = sdf.parse(fromDate)!!
                    c.time = date
                    c.add(Calendar.DATE, i)
                    val dateIs: String = sdfwithMonth.format(c.time)
                    postTimeSlotAdapter.addItem(
                        PostTimeSlot(dateIs)
                    )
                }
            }
            // Runs even when days is negative, which shows the section with an empty list.
            toggleViews(true)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onClick(v: View) {
        if (v.id == R.id.layout_date_from) {
            // A new from date resets the to text and hides the rows and the submit button until a
            // new to date rebuilds them. The adapter itself is not cleared here.
            rootLayout.findViewById<TextView>(R.id.tv_to_date).setText("Select Date")
            toggleViews(false)
            showDate(
                v
            )
        } else if (v.id == R.id.layout_date_to) {
            val fromDate =
                rootLayout.findViewById<TextView>(R.id.tv_from_date).text.toString()
            if (fromDate == "Select Date") {
                Toast.makeText(
                    requireContext(), "Please select from date",
                    Toast.LENGTH_SHORT
                ).show()
                return
            }

            showDate(
                v
            )
        } else if (v.id == R.id.btn_submit) {
            // Any row whose slotId is still 0 (no slot chosen) stops the submit, with a toast
            // naming the first such date. An empty list does nothing.
            val listPostSlot: MutableList<PostTimeSlot> =
                postTimeSlotAdapter.list
            if (listPostSlot.size > 0) {
                for (item in listPostSlot) {
                    if (item.slotId == 0) {
                        Toast.makeText(
                            requireContext(),
                            "Please select pickup time for ${item.date}", Toast.LENGTH_SHORT
                        )
                            .show()
                        return
                    }
                }
                // Hands the adapter's own list to the request model, so rows changed later would
                // be reflected in it.
                postRequestModel.timeSlots = listPostSlot
                postRequest()
            }
        }
    }

    /**
     * Appends to both slot lists without clearing them first; failures and unsuccessful responses
     * are only logged, leaving the lists as they were.
     */
    private fun getTimeSlots() {
        val call = RestManager().d2DApi.getSlots()
        call.enqueue(object : Callback<List<TimeSlot>> {
            override fun onResponse(
                call: Call<List<TimeSlot>>,
                response: Response<List<TimeSlot>>
            ) {
                if (response.isSuccessful) {
                    val items = response.body()
                    if (items != null && items.isNotEmpty()) {
                        for (item in items) {
                            // Stores the slot's slotId string as the visible label and keeps the
                            // whole model at the same index.
                            listTimeSlot.add(item.slotId)
                            listTimeSlotModel.add(item)
                        }
                    }

                } else Log.d(TAG, "onResponse: " + response.message())
            }

            override fun onFailure(call: Call<List<TimeSlot>>, t: Throwable) {
                Log.d(TAG, "onFailure: " + t.message)
            }
        })
    }

    /**
     * Shows the progress dialog before enqueueing, because success and fail look up views in the
     * content progress() sets. The isAdded checks keep requireContext and resources from being
     * used after the fragment has detached.
     */
    private fun postRequest() {
        progress()
        Log.d(TAG, "postRequest: ${Gson().toJson(postRequestModel)}")
        val call = RestManager().d2DApi.logPickupRequest(postRequestModel) as Call<List<*>>
        call.enqueue(object : Callback<List<*>> {
            override fun onResponse(
                call: Call<List<*>>,
                response: Response<List<*>>
            ) {
                if (!isAdded) return
                if (response.isSuccessful) {
                    val items = response.body()
                    // A successful response with a null or empty body is treated as failure; only
                    // a non-empty list counts as created requests.
                    if (!items.isNullOrEmpty()) {
                        // A body of 3 items gives "Your 3 request(s) created successfully".
                        val string = "Your ${items.size} request(s) created successfully"
                        success(string = string)
                    } else fail()
                    Log.d(TAG, "onResponse: " + response.body())
                } else {
                    fail()
                    Log.d(TAG, "onResponse: " + response.message())
                }
            }

            override fun onFailure(call: Call<List<*>>, t: Throwable) {
                Log.d(TAG, "onFailure: " + t.message)
                if (!isAdded) return
                fail()
            }
        })
    }

    /**
     * which is the index in the label array, the same order as listTimeSlotModel, so it selects
     * the matching model. Its id is the nonzero slotId that submit checks, and its slotId becomes
     * the row's displayed time; updateItem then redraws the row at position.
     */
    private fun showDialog(
        title: String,
        list: Array<String>,
        model: PostTimeSlot,
        position: Int
    ) {
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(title)
            .setItems(list) { dialog, which ->
                val timeSlot = listTimeSlotModel[which]
                model.slotId = timeSlot.id
                model.timeSlot = timeSlot.slotId
                postTimeSlotAdapter.updateItem(model, position)
            }.show()
    }

    /**
     * Shows or hides the pickup-time header, the date rows and the submit button together, so the
     * button is only reachable when rows have been built.
     */
    private fun toggleViews(isShow: Boolean) {
        rootLayout.findViewById<TextView>(R.id.tv_pickup_time).visibility =
            if (isShow) View.VISIBLE else View.GONE
        rootLayout.findViewById<RecyclerView>(R.id.rv_dates).visibility =
            if (isShow) View.VISIBLE else View.GONE
        rootLayout.findViewById<Button>(R.id.btn_submit).visibility =
            if (isShow) View.VISIBLE else View.GONE
    }
}
