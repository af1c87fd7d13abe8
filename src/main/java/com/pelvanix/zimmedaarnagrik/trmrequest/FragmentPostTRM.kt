/*
 * Lets the user pick a job category and then a job from server-supplied lists, queue several such
 * jobs in a list, and send them all in one request along with an email, a remark and a chosen
 * request type. Data flows from the activity-scoped view model's user detail into getJobCategory,
 * which loads categories and then calls checkNDJ to decide which request-type radio buttons can be
 * chosen. Picking a category calls getJobs, picking a job fills the read-only fields, and the add
 * button moves that selection into trmJobAdapter. Submitting goes through showConfirmDialog,
 * submitData and logTRM, and the result is shown on the one shared dialog by progress followed by
 * success or fail.
 */
package com.pelvanix.zimmedaarnagrik.trmrequest

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.Toast

import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.Gson
import com.pelvanix.zimmedaarnagrik.R
import com.pelvanix.zimmedaarnagrik.datamodels.NetworkResponse
import com.pelvanix.zimmedaarnagrik.models.ModelDataIdValue
import com.pelvanix.zimmedaarnagrik.models.ModelLogTRMItem
import com.pelvanix.zimmedaarnagrik.models.ModelTRMJob
import com.pelvanix.zimmedaarnagrik.models.ModelUserDetail
import com.pelvanix.zimmedaarnagrik.models.TRMCode
import com.pelvanix.zimmedaarnagrik.network.ApiInterface
import com.pelvanix.zimmedaarnagrik.network.RestManager
import com.pelvanix.zimmedaarnagrik.others.SharedPrefManager

import kotlinx.android.synthetic.main.dialog_post_trm.*
import kotlinx.android.synthetic.main.dialog_trm_mobile_email.*
import kotlinx.android.synthetic.main.fragment_trm_post.view.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FragmentPostTRM : Fragment() {

    private val TAG = "FragmentPostTRM"

    /**
     * Created once in onCreateView and reused for the progress, success and failure states, which
     * replace its content. It is dismissed in onDestroyView.
     */
    private var dialog: Dialog? = null

    /**
     * Obtained from the activity's ViewModelProvider, so other fragments of the same activity
     * share this instance and its uiData.
     */
    private lateinit var viewModel: TRMViewModel

    /**
     * listCategory and listCategoryModel are filled together in the same order, so index i in the
     * dialog's string list is entry i in the model list. listJob and listJobModel follow the same
     * rule.
     */
    private val listCategory = ArrayList<String>()
    private val listCategoryModel = ArrayList<ModelDataIdValue>()
    private val listJob = ArrayList<String>()
    private val listJobModel = ArrayList<ModelTRMJob>()

    /**
     * Set only from the category dialog. getJobs compares against it to drop job responses that
     * arrive for a category that is no longer selected.
     */
    private var selectedCat: ModelDataIdValue? = null

    private var modelUserDetail: ModelUserDetail? = null
    private var modelTRMJob: ModelTRMJob? = null

    /**
     * CATEGORY and JOB are only used as the type argument of showDialog, to choose which list a
     * tapped index is read from.
     */
    private val CATEGORY = 1
    private val JOB = 0

    /**
     * Holds the jobs queued for submission. submitData reads and sends everything it holds.
     */
    lateinit var trmJobAdapter: TRMJobAdapter

    lateinit var rootLayout : View
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
         rootLayout = inflater.inflate(R.layout.fragment_trm_post, container, false)
        // Inflate the layout for this fragment

        trmJobAdapter = TRMJobAdapter(ArrayList(), object : TRMJobAdapter.OnItemClick {
            // Only the delete icon reacts; it drops the row at the clicked position from the
            // queue.
            override fun onClick(view: View, model: ModelLogTRMItem, position: Int) {
                when(view.id){
                    R.id.iv_delete -> {
                        trmJobAdapter.removeItem(position)
                    }
                }
            }

        })

        // The title bar is turned off before any content is set, which Android requires.
        dialog = Dialog(requireContext())
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)

        rootLayout.recycler_view.adapter = trmJobAdapter
        rootLayout.recycler_view.layoutManager =
            LinearLayoutManager(requireContext())

        return rootLayout
    }

    /**
     * Dismissing here stops a progress or result dialog from outliving the view it was shown over.
     */
    override fun onDestroyView() {
        dialog?.dismiss()
        super.onDestroyView()
    }

    /**
     * Listeners and the observer are wired here, after onCreateView has set rootLayout and the
     * adapter that they use.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val apiInterface = RestManager().apiInterface
        viewModel = getViewModel(apiInterface)

        rootLayout.tv_category.setOnClickListener {
            // The lists are emptied while a category or job request is in flight, so taps are
            // ignored until a response fills them.
            if (listCategory.isEmpty() || listCategoryModel.isEmpty()) {
                return@setOnClickListener
            }

            val arr = listCategory.toTypedArray()

            showDialog("Select Job Category", arr, CATEGORY)

        }

        rootLayout.tv_job.setOnClickListener {
            if (listJob.isEmpty() || listJobModel.isEmpty()) {
                return@setOnClickListener
            }

            val arr = listJob.toTypedArray()

            showDialog("Select Job", arr, JOB)

        }

        // Collapsing reuses whatever card_button's own click does instead of driving the motion
        // layout directly.
        rootLayout.btn_collapse.setOnClickListener {
            rootLayout.card_button.performClick()
        }

        rootLayout.btn_submit.setOnClickListener {
            showConfirmDialog()

        }


        rootLayout.btn_add_job.setOnClickListener {

            // A job can be queued only after both a category and a job have been chosen. Each add
            // needs a new selection, because a successful add clears both.
            if(selectedCat == null) {
                Toast.makeText(requireContext(), "Please select category", Toast.LENGTH_SHORT)
                    .show()
                return@setOnClickListener
            }

            if(modelTRMJob == null) {
                Toast.makeText(requireContext(), "Please select job", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // Amount, job code, job description and slgtime come from the selected job, and the
            // unit number from the current user detail. Mobile number and user id are read from
            // SharedPrefManager.
            val item = ModelLogTRMItem(
                modelTRMJob!!.amount!!, modelUserDetail!!.esT_UNIT_NO,
                modelTRMJob!!.jobcodeid!!, SharedPrefManager(requireContext()).mobilE_NO,
                SharedPrefManager(requireContext()).userid, modelTRMJob!!.slgtime!!,
                modelTRMJob!!.jobdesc!!, modelTRMJob!!.amount!!
                , "", "", ""
            )

            // A false result is treated as a duplicate entry: the form is left as it is and a
            // toast is shown.
            val added = trmJobAdapter.addItem(item)

            // After a successful add the form goes back to its prompts, so the next add needs a
            // fresh category and job.
            if (added) {
                rootLayout.card_button.performClick()

                rootLayout.et_sllg.setText("")
                rootLayout.et_amount.setText("")
                rootLayout.tv_job.text = "Select Job"
                rootLayout.tv_category.text = "Select Job Category"

                modelTRMJob = null
                selectedCat = null
            } else {
                Toast.makeText(requireContext(), "Job already added on list", Toast.LENGTH_SHORT)
                    .show()
            }
        }

        // The view model is activity scoped, so this fires again for each new user detail. Each
        // non-null detail reloads categories; every detail, null or not, clears the chosen
        // category and job.
        viewModel.uiData.observe(viewLifecycleOwner, Observer<ModelUserDetail?> { detail ->

            Log.d(TAG, "onObserve: " + Gson().toJson(detail))

            detail?.let { getJobCategory(it.esT_UNIT_NO) }

            this.modelUserDetail = detail
            selectedCat = null
            modelTRMJob = null

            rootLayout.tv_job.text = "Select Job"
            rootLayout.tv_category.text = "Select Job Category"

        })

        // Only onTransitionCompleted changes the UI. The other callbacks just log.
        rootLayout.motion_layout.setTransitionListener(object :
            MotionLayout.TransitionListener {
            override fun onTransitionStarted(
                p0: MotionLayout?,
                p1: Int,
                p2: Int
            ) {
                Log.d(TAG, "onTransitionStarted: ")

            }

            override fun onTransitionChange(
                p0: MotionLayout?,
                p1: Int,
                p2: Int,
                p3: Float
            ) {
                Log.d(TAG, "onTransitionChange: ")

            }

            override fun onTransitionCompleted(p0: MotionLayout?, p1: Int) {
                Log.d(TAG, "onTransitionCompleted: ")
                // The label flips on every completed transition. Any text other than "COLLAPSE"
                // becomes "COLLAPSE", so the label stays correct only while transitions alternate
                // direction.
                if (rootLayout.tv_toggle.text.toString() == "COLLAPSE") {
                    rootLayout.tv_toggle.text = "EXPAND"
                } else {
                    rootLayout.tv_toggle.text = "COLLAPSE"
                }
            }

            override fun onTransitionTrigger(
                p0: MotionLayout?,
                p1: Int,
                p2: Boolean,
                p3: Float
            ) {
                Log.d(TAG, "onTransitionTrigger: ")

            }

        })
    }

    /**
     * Runs only after showConfirmDialog has checked the email and the remark. An empty queue opens
     * a prompt to add jobs instead of sending anything.
     */
    private fun submitData(email: String, remark: String) {

        if (trmJobAdapter.itemCount > 0) {

            val list = ArrayList<ModelLogTRMItem>()

            // -1 means no radio button is checked. checkNDJ clears the selection and may leave
            // both buttons disabled, in which case this check blocks submission.
            if (rootLayout.rg_trm_confirm.checkedRadioButtonId == -1) {
                Toast.makeText(
                    requireContext(),
                    "Please select request type",
                    Toast.LENGTH_SHORT
                ).show()
                // If the motion layout sits at R.id.end, card_button is clicked before returning
                // so the request-type choice comes back into play.
                if (rootLayout.motion_layout.currentState == R.id.end) rootLayout.card_button.performClick()
                return
            }

            // If rb_nt is checked, every item gets "NT". Any other checked button gives "T".
            val isTaxable =
                if (rootLayout.rg_trm_confirm.checkedRadioButtonId == R.id.rb_nt) "NT" else "T"

            // The same item objects that the adapter holds are changed in place. A failed send
            // therefore leaves them queued with these values, and the next submit overwrites them.
            trmJobAdapter.list.forEach {
                it.apcltype = isTaxable
                it.email = email
                it.remarks = remark
                list.add(it)

            }

            // At R.id.start, card_button is clicked and the send waits 400 ms. At any other state
            // the send happens at once.
            if (rootLayout.motion_layout.currentState == R.id.start) {
                rootLayout.card_button.performClick()
                Handler().postDelayed({
                    logTRM(list)
                }, 400)

            } else {
                logTRM(list)
            }

        } else {
            showDialogToAdd()
        }
    }

    /**
     * Shown instead of sending when the queue is empty. Its only button just closes it.
     */
    private fun showDialogToAdd() {
        MaterialAlertDialogBuilder(requireContext())
            .setTitle("TRM Jobs")
            .setMessage("Please click on add jobs to continue")
            .setNegativeButton("OK") { dialogInterface, _ -> dialogInterface.dismiss() }
            .show()
    }

    /**
     * The factory runs only when the activity has no TRMViewModel yet. Later calls return the
     * existing instance and ignore the apiInterface passed in.
     */
    private fun getViewModel(apiInterface: ApiInterface): TRMViewModel {
        return ViewModelProvider(
            requireActivity(), object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return TRMViewModel(apiInterface) as T
                }
            }
        ).get(TRMViewModel::class.java)
    }

    /**
     * Runs for each non-null user detail. It empties all four lists and the job fields, and shows
     * the category shimmer until checkNDJ or onFailure hides it.
     */
    private fun getJobCategory(houseId: String) {
        listCategory.clear()
        listCategoryModel.clear()
        listJobModel.clear()
        listJob.clear()

        rootLayout.tv_job.text = "Select Job"
        rootLayout.et_sllg.setText("")
        rootLayout.et_amount.setText("")
        rootLayout.shimmer_layout_category.visibility = View.VISIBLE

        val apiInterface = RestManager().apiInterface

        apiInterface.getTRMCategory(houseId).enqueue(object : Callback<NetworkResponse<List<ModelDataIdValue>>> {
            override fun onResponse(
                call: Call<NetworkResponse<List<ModelDataIdValue>>>,
                response: Response<NetworkResponse<List<ModelDataIdValue>>>
            ) {

                // the category shimmer is hidden once the NDJ check answers
                checkNDJ(houseId)

                // The categories are added only when both the HTTP call and the body's own
                // isSuccessful report success. Otherwise the lists stay empty and category taps do
                // nothing.
                if (response.isSuccessful) {
                    val networkResponse = response.body()!!
                    if (networkResponse.isSuccessful) {
                        networkResponse.data!!.forEach {
                            listCategoryModel.add(it)
                            listCategory.add(it.value)
                        }
                    }
                }

            }

            // checkNDJ is not called on failure, so the radio buttons keep whatever state they
            // were in before.
            override fun onFailure(call: Call<NetworkResponse<List<ModelDataIdValue>>>, t: Throwable) {
                rootLayout.shimmer_layout_category.visibility = View.GONE
                Log.d(TAG, "category onFailure: " + t.message)
            }

        })
    }

    /**
     * Clears any chosen job and the job list before asking for the jobs of the tapped category, so
     * job taps are ignored until this response arrives.
     */
    private fun getJobs(houseId: String, categoryId: String) {
        modelTRMJob = null
        listJobModel.clear()
        listJob.clear()
        rootLayout.tv_job.text = "Select Job"
        rootLayout.et_sllg.setText("")
        rootLayout.et_amount.setText("")
        rootLayout.shimmer_layout_job.visibility = View.VISIBLE
        val apiInterface = RestManager().apiInterface

        apiInterface.getTRMJob(houseId, categoryId).enqueue(object : Callback<NetworkResponse<List<ModelTRMJob>>> {
            override fun onResponse(
                call: Call<NetworkResponse<List<ModelTRMJob>>>,
                response: Response<NetworkResponse<List<ModelTRMJob>>>
            ) {

                rootLayout.shimmer_layout_job.visibility = View.GONE

                // The shimmer is hidden first so that it disappears even for a discarded response.
                // The response is dropped if the category changed or was reset while the request
                // ran, for example when categories A and then B are tapped quickly and A's answer
                // arrives last.
                if (selectedCat?.id != categoryId) return

                if (response.isSuccessful) {
                    val networkResponse = response.body()!!
                    if (networkResponse.isSuccessful) {
                        networkResponse.data!!.forEach {
                            listJobModel.add(it)
                            listJob.add(it.jobdesc!!)
                        }
                    }
                }

            }

            override fun onFailure(call: Call<NetworkResponse<List<ModelTRMJob>>>, t: Throwable) {
                rootLayout.shimmer_layout_job.visibility = View.GONE
                Log.d(TAG, "job onFailure: " + t.message)
            }
        })
    }

    /**
     * Disables both request-type buttons and clears the choice before asking the server. If the
     * call fails or returns no usable body, both stay disabled.
     */
    private fun checkNDJ(houseId: String) {
        rootLayout.rb_nt.isEnabled = false
        rootLayout.rb_only_t.isEnabled = false
        rootLayout.rg_trm_confirm.clearCheck()

        Log.d(TAG, "checkNDJ: $houseId")

        val apiInterface = RestManager().apiInterface
        val userId = SharedPrefManager(requireContext()).userid
        apiInterface.checkNDJTRM(houseId, userId)
            .enqueue(object : Callback<NetworkResponse<TRMCode>> {
                override fun onResponse(
                    call: Call<NetworkResponse<TRMCode>>,
                    response: Response<NetworkResponse<TRMCode>>
                ) {
                    // This is where the category shimmer started by getJobCategory is hidden on
                    // the success path.
                    rootLayout.shimmer_layout_category.visibility = View.GONE
                    Log.d(TAG, "jobs onResponse: " + response.body())

                    if (response.isSuccessful) {
                        val body = response.body()

                        if (body != null) {

                            val message = body.message
                            val dataObject = body.dataObject

                            Log.d(TAG, "Message " + message)

                            // This class only ever makes tv_msg_check and the divider visible, so
                            // an earlier message stays shown when a later answer carries none.
                            if (message != null) {
                                rootLayout.tv_msg_check.visibility = View.VISIBLE
                                rootLayout.divider.visibility = View.VISIBLE
                                rootLayout.tv_msg_check.text = message
                            }

                            // The code is compared as a Double. 1.0 enables only rb_only_t, 2.0
                            // enables only rb_nt, and any other value leaves both disabled.
                            if (dataObject != null) {
                                if (dataObject.code == 1.0) {
                                    rootLayout.rb_nt.isEnabled = false
                                    rootLayout.rb_only_t.isEnabled = true
                                } else if (dataObject.code == 2.0) {
                                    rootLayout.rb_only_t.isEnabled = false
                                    rootLayout.rb_nt.isEnabled = true
                                }
                            }

                            // Checked after the code, so a true flag enables both buttons whatever
                            // the code was. For example, code 1.0 with flag true still allows
                            // either choice.
                            if (body.flag) {
                                rootLayout.rb_nt.isEnabled = true
                                rootLayout.rb_only_t.isEnabled = true
                            }
                        }
                    }
                }

                override fun onFailure(call: Call<NetworkResponse<TRMCode>>, t: Throwable) {
                    rootLayout.shimmer_layout_category.visibility = View.GONE
                    Log.d(TAG, "job onFailure: " + t.message)
                }

            })
    }


    /**
     * The tapped index i is read from the model list that matches type, which relies on the string
     * list and the model list being in the same order. For example, tapping the second category
     * reads listCategoryModel[1].
     */
    private fun showDialog(title: String, list: Array<String>, type: Int) {
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(title)
            .setItems(list)
            { dialogInterface, i ->

                if (type == JOB) {
                    // The job fields are display text built from the model, such as slgtime 3
                    // becoming "3 Day(s)". The values that are sent come from modelTRMJob, not
                    // from these fields.
                    val model = listJobModel[i]
                    rootLayout.tv_job.text = model.jobdesc
                    rootLayout.et_sllg.setText(model.slgtime.toString() + " Day(s)")
                    rootLayout.et_amount.setText("Rs. " + model.amount.toString())

                    modelTRMJob = model
                } else if (type == CATEGORY) {
                    // Choosing a category sets selectedCat before getJobs runs, so the
                    // stale-response check in getJobs compares against this choice.
                    val value = listCategoryModel[i]
                    rootLayout.tv_category.text = value.value
                    selectedCat = value
                    getJobs(modelUserDetail!!.esT_UNIT_NO, value.id)
                }
            }.show()

    }


    /**
     * The whole queue goes out in a single call. progress shows the blocking dialog before the
     * request is made.
     */
    private fun logTRM(requestList: List<ModelLogTRMItem>) {

        Log.d(TAG, "logTRM: Triggered " + Gson().toJson(requestList))

        progress()
        val apiInterface = RestManager().apiInterface

        apiInterface.logTRM(requestList)
            .enqueue(object : Callback<NetworkResponse<String>> {
                override fun onResponse(
                    call: Call<NetworkResponse<String>>,
                    response: Response<NetworkResponse<String>>
                ) {
                    // If the fragment is no longer added, the result is ignored, so the shared
                    // dialog and resources are not touched after detaching.
                    if (!isAdded) return
                    // success needs both HTTP success and a true flag in the body. A false flag
                    // shows the server's message through fail, and any other outcome uses fail's
                    // default text.
                    if (response.isSuccessful && response.body() != null) {
                        val networkResponse = response.body()!!
                        if (networkResponse.flag) {
                            success(networkResponse.message)
                        } else {
                            fail(networkResponse.message)
                        }
                    } else {
                        fail()
                    }

                    Log.d(TAG, "post trm onResponse: " + Gson().toJson(response.body()))
                }

                // The failure is logged even after detaching, but the dialog is updated only while
                // the fragment is added.
                override fun onFailure(call: Call<NetworkResponse<String>>, t: Throwable) {
                    Log.d(TAG, "post trm  onFailure: " + t.message)
                    if (!isAdded) return
                    fail()

                }
            })
    }

    /**
     * The dialog cannot be cancelled while the request runs. success or fail later makes it
     * cancellable and shows the close icon.
     */
    private fun progress() {
        dialog!!.setCancelable(false)
        dialog!!.setContentView(R.layout.dialog_post_trm)
        val animationView = dialog!!.findViewById<LottieAnimationView>(R.id.animation_view)

        dialog!!.tv_msg.text = "Submitting Request..."

        animationView.setAnimation("success_failed.json")
        animationView.loop(true)
        animationView.playAnimation()

        // The looping animation is held to frames 0 to 320 until success or fail switches it to
        // another range that plays once.
        animationView.setMinAndMaxFrame(0, 320)

        dialog!!.window!!.setLayout(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )


        dialog!!.show()

    }

    /**
     * Shows the server's message and plays frames 320 to 390 once. It then leaves the screen
     * through backPress, either after 20000 ms, when the close icon is tapped, or when the dialog
     * is cancelled.
     */
    private fun success(string: String) {

        val handler = Handler()

        val tvMessage = dialog!!.tv_msg
        val animationView = dialog!!.animation_view
        val ivCancel = dialog!!.iv_cancel_trm

        // Kept as a named object so that the close icon and the cancel listener can remove it,
        // which stops backPress from running a second time.
        val runnable = object : Runnable {
            override fun run() {
                dialog!!.dismiss()
                backPress()
            }

        }
        ivCancel.visibility = View.VISIBLE

        ivCancel.setOnClickListener {
            dialog!!.dismiss()
            handler.removeCallbacks(runnable)
            backPress()

        }

        tvMessage.text = string

        tvMessage.setTextColor(resources.getColor(R.color.black))

        animationView.setMinAndMaxFrame(320, 390)

        animationView.loop(false)

        dialog!!.setCancelable(true)
        // Handles back-key and outside-touch cancellation the same way as the close icon.
        dialog!!.setOnCancelListener {
            dialog!!.dismiss()
            handler.removeCallbacks(runnable)
            backPress()

        }
        handler.postDelayed(runnable, 20000)

    }

    /**
     * Keeps the user on this screen with the queue unchanged, so submitting again resends the same
     * items. The close icon only dismisses the dialog.
     */
    private fun fail(msg : String = "Failed to submit trm") {
        val animationView = dialog!!.animation_view
        val tvMessage = dialog!!.tv_msg

        tvMessage.text = msg
        tvMessage.setTextColor(resources.getColor(R.color.failRed))

        // Plays frames 700 to 830 once.
        animationView.setMinAndMaxFrame(700, 830)

        animationView.loop(false)
        dialog!!.setCancelable(true)

        val ivCancel = dialog!!.findViewById<ImageView>(R.id.iv_cancel_trm)
        ivCancel.visibility = View.VISIBLE

        ivCancel.setOnClickListener {
            dialog!!.dismiss()
        }
    }

    /**
     * Waits 200 ms and then goes back through the activity. requireActivity throws if the fragment
     * has been detached by then, and that exception is caught and printed.
     */
    private fun backPress() {

        Handler().postDelayed({

            try {
                requireActivity().onBackPressed()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }, 200)
    }

    /**
     * The dialog cannot be cancelled, so it closes only through its cancel button or a submit that
     * passes both checks.
     */
    private fun showConfirmDialog() {
        val confirmDialog = Dialog(requireContext())
        confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        confirmDialog.setCancelable(false)
        confirmDialog.setContentView(R.layout.dialog_trm_mobile_email)

        val etEmail = confirmDialog.findViewById<TextInputEditText>(R.id.et_email)
        val etRemark = confirmDialog.findViewById<TextInputEditText>(R.id.et_remarks)

        confirmDialog.btn_submit.setOnClickListener {
            val email = etEmail.text.toString().trim()
            val remark = etRemark.text.toString().trim()

            // The trimmed email must match Android's EMAIL_ADDRESS pattern, and the remark must be
            // non-empty. Each failure shows a snackbar and keeps the dialog open.
            if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                Snackbar.make(it, "Please enter valid email", Snackbar.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            if (remark.isEmpty()) {
                Snackbar.make(it, "Please enter remark", Snackbar.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // The dialog is dismissed even when submitData returns early because the queue is
            // empty or no request type is checked.
            submitData(email, remark)
            confirmDialog.dismiss()

        }

        confirmDialog.btn_cancel.setOnClickListener { confirmDialog.dismiss() }

        confirmDialog.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )

        confirmDialog.show()
    }

}
