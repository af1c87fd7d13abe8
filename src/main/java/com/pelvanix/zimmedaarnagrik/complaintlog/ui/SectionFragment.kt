/*
 * Shows a three-column grid of complaint sections, lets the user pick one, and prepares a
 * ModelPostComplaint with the user's details from SharedPrefManager. onCreateView builds the
 * views, fills the complaint and wires the next buttons and the adapter. onActivityCreated gets
 * the activity-scoped ComplaintViewModel, starts the pending-feedback check and observes the
 * section list. The section list is requested from either feedback callback, so it is loaded only
 * after that call finishes. A tap stores the choice in the view model, and a next button hands the
 * complaint over and sets position 1.
 */
package com.pelvanix.zimmedaarnagrik.complaintlog.ui

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.gson.Gson
import com.pelvanix.zimmedaarnagrik.R
import com.pelvanix.zimmedaarnagrik.activities.MyComplaintActivity
import com.pelvanix.zimmedaarnagrik.complaintlog.adapter.SectionAdapter
import com.pelvanix.zimmedaarnagrik.datamodels.ModelComplaintSection
import com.pelvanix.zimmedaarnagrik.datamodels.ModelPostComplaint
import com.pelvanix.zimmedaarnagrik.datamodels.NetworkResponse
import com.pelvanix.zimmedaarnagrik.datamodels.UIUserData
import com.pelvanix.zimmedaarnagrik.network.ApiInterface
import com.pelvanix.zimmedaarnagrik.network.NetworkResource
import com.pelvanix.zimmedaarnagrik.network.RestManager
import com.pelvanix.zimmedaarnagrik.others.SharedPrefManager
import com.pelvanix.zimmedaarnagrik.others.Util

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SectionFragment : Fragment() {

    companion object {
        fun newInstance() = SectionFragment()
    }

    private val TAG = "SectionFragment"

    /**
     * Assigned only in onActivityCreated; the button and adapter callbacks and requestSection all
     * read it.
     */
    private lateinit var viewModel: ComplaintViewModel
    lateinit var recyclerView: RecyclerView
    lateinit var sectionAdapter: SectionAdapter
    lateinit var rootLayout : View
    lateinit var shimmerFrameLayout : ShimmerFrameLayout
    /**
     * Created and filled in onCreateView; onSelect adds the department code, and the next buttons
     * pass this object to the view model.
     */
    var postComplaint: ModelPostComplaint? = null
    /**
     * Read from the view model in onActivityCreated and replaced on each tap; runLayoutAnimation
     * uses it to restore the last selection after the list reloads.
     */
    var uiUserData : UIUserData? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
         rootLayout = inflater.inflate(R.layout.complaint_section_fragment, container, false)
         shimmerFrameLayout = rootLayout.findViewById(R.id.shimmer_layout)

        recyclerView = rootLayout.findViewById(R.id.recyclerView)
        // Must exist before setBaseData, which dereferences it with !!.
        postComplaint = ModelPostComplaint()

        setBaseData()

        // Both next buttons do the same thing; onSelect is what makes btn_next_ii visible.
        rootLayout.findViewById<Button>(R.id.btn_section_next).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                if(postComplaint != null){
                    viewModel.putPostData(postComplaint!!)
                    viewModel.putPosition(1)
                }
            }
        })
        rootLayout.findViewById<Button>(R.id.btn_next_ii).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                if(postComplaint != null){
                    viewModel.putPostData(postComplaint!!)
                    viewModel.putPosition(1)
                }
            }
        })



        // The adapter starts empty and the list observer adds the items. A tap saves the model and
        // position in the view model before onSelect updates the screen.
        sectionAdapter = SectionAdapter(ArrayList(), object : SectionAdapter.OnItemClick{
            override fun onItemSelect(position: Int, model: ModelComplaintSection) {
                uiUserData = UIUserData(model, position)
                viewModel.setUIData(uiUserData!!)
                onSelect(position, model)
            }
        })
        recyclerView.setAdapter(sectionAdapter)
        recyclerView.layoutManager = GridLayoutManager(requireContext(), 3)
        return rootLayout
    }

    /**
     * Used both for taps and for restoring a saved selection. Language "hi" shows the Hindi title
     * and description; any other value shows English. selectPosition is written on the model
     * before it is handed to setSectionData.
     */
    private fun onSelect(position: Int, model:ModelComplaintSection){
        sectionAdapter.setSelection(position)
        val sharedPrefManager = SharedPrefManager(requireContext())
        val language = sharedPrefManager.getLang()

        postComplaint?.setDeptCode(model.departmentCode)

        if (language == "hi") {
            rootLayout.findViewById<TextView>(R.id.job_title).text = model.mobileSectionDescHindi
            rootLayout.findViewById<TextView>(R.id.job_desc).text = model.aboutSectionHindi
        } else {
            rootLayout.findViewById<TextView>(R.id.job_title).text = model.mobileSectionDescEng
            rootLayout.findViewById<TextView>(R.id.job_desc).text = model.aboutSectionEng
        }
        rootLayout.findViewById<LinearLayout>(R.id.layout_details).visibility =View.VISIBLE
        rootLayout.findViewById<Button>(R.id.btn_next_ii).visibility = View.VISIBLE

        model.selectPosition = position
        viewModel.setSectionData(model)

    }
    /**
     * Order matters: viewModel must be set before checkPendingFeedback, because its callbacks call
     * requestSection. uiUserData is read before the observer is attached so that a restore can use
     * it. The view model receives a fresh, empty complaint here; the filled postComplaint reaches
     * it only through a next button.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val apiInterface = RestManager().apiInterface
         viewModel = getViewModel(apiInterface)
        uiUserData = viewModel.getUIData().value
        Log.d(TAG, "onActivityCreated: $uiUserData")
        checkPendingFeedback()
        val complaint = ModelPostComplaint()
        viewModel.putPostData(complaint)
        // Bound to viewLifecycleOwner, so updates stop when the fragment's view is destroyed.
        viewModel.observerSectionList().observe(viewLifecycleOwner, object : Observer<NetworkResource<NetworkResponse<List<ModelComplaintSection>>>> {
            override fun onChanged(listResource: NetworkResource<NetworkResponse<List<ModelComplaintSection>>>) {
                when (listResource.status) {
                    // The shimmer is hidden even when the response is unsuccessful or has no data;
                    // items are added one at a time with addItem.
                    NetworkResource.Status.SUCCESS -> {
                        shimmerFrameLayout.stopShimmer()
                        shimmerFrameLayout.visibility = View.GONE
                        Log.d(TAG, "observerSectionList: Success -> " + listResource.data)
                        if (listResource.data != null && listResource.data!!.isSuccessful) {
                            val listNetworkResponse = listResource.data
                            val data = listNetworkResponse!!.data
                            if (data != null) {
                                val ids = ArrayList<String>()
                                for (section in data) {
                                    Log.d(TAG, "Section: " + Gson().toJson(section))
                                    ids.add(section.mobileSectionCode)
                                    sectionAdapter.addItem(section)
                                }
                                Log.d(TAG, "onActivityCreated: Section $ids")
                                runLayoutAnimation(recyclerView)
                            }
                        }
                    }
                    // Clears items, selection and the detail panel, so a reload does not append to
                    // the old list.
                    NetworkResource.Status.LOADING -> {
                        sectionAdapter.clear()
                        sectionAdapter.clearSelection()
                        rootLayout.findViewById<LinearLayout>(R.id.layout_details).visibility =View.GONE
                        Log.d(TAG, "observerSectionList: Loading")
                    }
                    // Only hides the shimmer and logs; the adapter keeps whatever the last LOADING
                    // state left.
                    NetworkResource.Status.ERROR -> {
                        shimmerFrameLayout.stopShimmer()
                        shimmerFrameLayout.visibility = View.GONE
                        Log.d(TAG, "observerSectionList: Error -> " + listResource.message)
                    }
                    else -> {}
                }
            }
        })
    }

    /**
     * notifyDataSetChanged comes before scheduleLayoutAnimation so that the fall-down animation
     * runs over the newly added items.
     */
    private fun runLayoutAnimation(recyclerView: RecyclerView) {
        val context = recyclerView.context
        val controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_fall_down)
        recyclerView.layoutAnimation = controller
        recyclerView.adapter!!.notifyDataSetChanged()
        recyclerView.scheduleLayoutAnimation()
        // Restore the previously selected section, if any
        if(uiUserData!=null && uiUserData!!.section!=null && uiUserData!!.selectedSection>-1){
            onSelect(uiUserData!!.selectedSection, uiUserData!!.section!!)
        }
    }

    /**
     * Scoped to the activity, so other fragments of the same activity share this instance. The
     * factory runs only when no instance exists yet, and it always builds a ComplaintViewModel
     * whatever class is requested, which is why the cast is unchecked.
     */
    private fun getViewModel(apiInterface: ApiInterface): ComplaintViewModel {
        return ViewModelProvider(requireActivity(),
            object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return ComplaintViewModel(apiInterface) as T
                }
            })
            .get(ComplaintViewModel::class.java)
    }

    /**
     * For any user type other than "GC", the user ID's length picks the field: "123456" (six
     * characters) goes to setReqPNo, and "1234567890" goes to setBpNo. "GC" users set neither
     * field.
     */
    private fun setBaseData() {
        val UserId: String = SharedPrefManager(requireContext()).getUSERID()
        val MOBILE_NO: String = SharedPrefManager(requireContext()).getMOBILE_NO()
        val USER_TYPE: String = SharedPrefManager(requireContext()).getUSER_TYPE()

        if (USER_TYPE != "GC") {
            if (UserId.length == 6) postComplaint!!.setReqPNo(UserId) else postComplaint!!.setBpNo(UserId)
        }
        postComplaint!!.setCustomerType(USER_TYPE)
        postComplaint!!.setUserID(UserId)
        postComplaint!!.setSmsAlertNo(MOBILE_NO)
        postComplaint!!.setFinYear(Util.getFinancialYear())
        postComplaint!!.setCurrentMonth(Util.getCurrentMonth())
        val AREACODE = SharedPrefManager(requireContext()).getUSER_AREA_CODE()
        postComplaint!!.setReqAreaCode(AREACODE)
        postComplaint!!.setImeiNo(getIMEINumber())
    }


    // Uses the device's ANDROID_ID as identifier
    private fun getIMEINumber(): String {
        return Settings.Secure.getString(requireActivity().getContentResolver(),
            Settings.Secure.ANDROID_ID)
    }
    
    /**
     * The shimmer started here is stopped by the list observer, or by requestSection when there
     * are no departments.
     */
    private fun checkPendingFeedback(){
        shimmerFrameLayout.startShimmer()
        shimmerFrameLayout.visibility = View.VISIBLE
        val userId: String = SharedPrefManager(requireContext()).getUSERID()
        val restManager = RestManager()
        // Uses the service property of RestManager, not the apiInterface used for the view model.
        val apiInterface = restManager.service
        apiInterface.getComplaintsForFeedback(userId).enqueue(object : Callback<String>{
            override fun onResponse(call: Call<String>, response: Response<String>) {
                // The response can arrive after the fragment is detached; requireContext in
                // requestSection would throw then.
                if (!isAdded) return
                // Sections are requested whether or not the feedback call succeeded.
                requestSection()
                if(response.isSuccessful){
                    val counts = response.body()
                    Log.d(TAG, "Success $counts")
                    counts?.let { count ->
                        if(count.isNotEmpty() && count!="0"){
                            showFeedbackPendingDialog()
                        }
                    }
                }
            }

            // Failure still loads the sections, so the screen does not wait on the feedback check.
            override fun onFailure(call: Call<String>, t: Throwable) {
                Log.d(TAG, "onFailure")
                if (!isAdded) return
                requestSection()
                t.printStackTrace()
            }

        })
    }

    /**
     * The dialog cannot be cancelled, so only its two buttons close it. The title and message
     * follow the same "hi" language check as onSelect.
     */
    private fun showFeedbackPendingDialog() {
        val sharedPrefManager = SharedPrefManager(requireContext())
        val language = sharedPrefManager.getLang()
        val builder: MaterialAlertDialogBuilder = MaterialAlertDialogBuilder(requireContext())
        builder.setCancelable(false)
            .setTitle(if (language == "hi") "प्रिय ग्राहक" else "Dear Customer")
            .setMessage(if (language == "hi") "आपके पिछले अटेन्डेड शिकायत की बहुमूल्य प्रतिक्रिया (feedback ) हमे प्राप्त नहीं हुई है जो कि हमे आपको बेहतर सेवा प्रदान  करने में  मदद करेगी!" else "Your valuable feedback is due for your previous attended complaints/Jobs .Your feedback will help us to improve our service delivery")
            .setPositiveButton("Give Feedback", DialogInterface.OnClickListener { dialog, which -> gotoFeedback() })
            .setNegativeButton("Not Now", DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
        val alertDialog: AlertDialog = builder.create()
        alertDialog.show()
    }

    /**
     * Passes an int and a title string under keys that MyComplaintActivity reads.
     */
    private fun gotoFeedback() {
        val intent = Intent(getContext(), MyComplaintActivity::class.java)
        intent.putExtra("com.pelvanix.zimmedaarnagrik", 1)
        intent.putExtra("com.pelvanix.zimmedaarnagrik_one", "Complaint Feedback")
        startActivity(intent)
    }

    /**
     * Department codes are split on commas without trimming: "A,B" gives ["A","B"], while "A, B"
     * gives "A" and " B".
     */
    private fun requestSection(){
        val USER_TYPE: String = SharedPrefManager(requireContext()).getUSER_TYPE()
        val USER_DEPARTMENTS: String = SharedPrefManager(requireContext()).getUSER_DEPARTMENTS()
        Log.d(TAG, "requestSection: $USER_DEPARTMENTS")
        if (USER_DEPARTMENTS.isNotEmpty()) {
            val departs: List<String> = USER_DEPARTMENTS.split(",")
            Log.d(TAG, "Departs : $USER_DEPARTMENTS, $departs")
            viewModel.requestSectionList(departs, USER_TYPE)
        } else {
            shimmerFrameLayout.stopShimmer()
            shimmerFrameLayout.visibility = View.GONE
        }
    }

}
