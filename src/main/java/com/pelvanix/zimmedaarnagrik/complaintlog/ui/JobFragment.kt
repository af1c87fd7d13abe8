/*
 * Runs one step of a complaint form where the user picks a job, a location, and either a
 * registered address or a typed address with an area, then builds the outgoing complaint from
 * those picks. The fragment shares an activity-scoped ComplaintViewModel with the other steps. It
 * reads the chosen section and any saved selections from that model, asks it for job, location,
 * zone and address lists, and renders each list from an observer. A job pick triggers the location
 * request and the inside-or-outside question. validate copies the picks into the shared
 * ModelPostComplaint and calls checkStatus, which queries the server; a successful answer moves to
 * position 2 and the back button returns to position 0. Selections are mirrored into UIUserData
 * and pushed back with setUIData, so reopening the step replays them through the same observers.
 */
package com.pelvanix.zimmedaarnagrik.complaintlog.ui

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.BulletSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.pelvanix.zimmedaarnagrik.R
import com.pelvanix.zimmedaarnagrik.datamodels.ModelComplaintJob
import com.pelvanix.zimmedaarnagrik.datamodels.ModelComplaintLocation
import com.pelvanix.zimmedaarnagrik.datamodels.ModelComplaintSection
import com.pelvanix.zimmedaarnagrik.datamodels.ModelComplaintZone
import com.pelvanix.zimmedaarnagrik.datamodels.ModelCustomerDetails
import com.pelvanix.zimmedaarnagrik.datamodels.ModelDuplicate
import com.pelvanix.zimmedaarnagrik.datamodels.ModelPostComplaint
import com.pelvanix.zimmedaarnagrik.datamodels.NetworkResponse
import com.pelvanix.zimmedaarnagrik.datamodels.UIUserData
import com.pelvanix.zimmedaarnagrik.network.ApiInterface
import com.pelvanix.zimmedaarnagrik.network.NetworkResource
import com.pelvanix.zimmedaarnagrik.network.RestManager
import com.pelvanix.zimmedaarnagrik.others.SharedPrefManager
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as the single click listener for every view wired in onCreateView; onClick tells the views
 * apart by id.
 */
class JobFragment : Fragment(), View.OnClickListener {

    /**
     * Set in onActivityCreated, so any use before that, such as an early click, would hit an
     * uninitialised lateinit property.
     */
    private lateinit var viewModel: ComplaintViewModel
    lateinit var titleSection: TextView
    lateinit var shimmerFrameLayout: ShimmerFrameLayout
    /**
     * Each title list runs parallel to its model list: listTitleJobs[i] is the bulleted label for
     * jobList[i]. This lets the dialog position index both lists, so they must always be cleared
     * and filled together.
     */
    private val listTitleJobs : ArrayList<SpannableString> = arrayListOf()
    private val jobList : ArrayList<ModelComplaintJob> = arrayListOf()
    private val listTitleLocation : ArrayList<SpannableString> = arrayListOf()
    private val locationList : ArrayList<ModelComplaintLocation> = arrayListOf()

    /**
     * Has no title list of its own; onClick builds the address labels from this list in the same
     * order, so a dialog position indexes it directly.
     */
    private val addressList : ArrayList<ModelCustomerDetails> = arrayListOf()
    private val listTitleZone : ArrayList<SpannableString> = arrayListOf()
    private val zoneList : ArrayList<ModelComplaintZone> = arrayListOf()
    lateinit var rootLayout : View
    private val TAG = "JobFragment"

    /**
     * The saved selections held by the view model. It is read once in onActivityCreated, then
     * mutated or replaced by dialog picks and validate, and pushed back with setUIData. While it
     * is null, no restore happens and picks are not remembered.
     */
    var uiUserData: UIUserData? = null

    /**
     * Filled only by the observerPostData observer. Every write in this class checks for null
     * first, except the branch of validate where no registered address is selected.
     */
    var postComplaint: ModelPostComplaint? = null
    var selectedAddress : ModelCustomerDetails? = null
    var selectedArea : ModelComplaintZone? = null
    /**
     * True while the job is marked as away from the house, either by the second dialog option or
     * because userType "GC" forces it. validate uses it to choose between the registered address
     * and the typed address with an area.
     */
    var isOutside : Boolean = false

    /**
     * Both selections are required by validate; selectedLocation can also be preset by
     * locationObserve for jobs whose getVisiblEADDS is true.
     */
    var selectedJob : ModelComplaintJob? = null
    var selectedLocation : ModelComplaintLocation? = null

    /**
     * Both values are passed to the three-argument BulletSpan, which exists only from API 28.
     * Every span below is therefore guarded by an SDK check, and on older devices the labels keep
     * their two leading spaces without a bullet.
     */
    val bulletRadius: Int = 15 // The radius of the bullet point circle
    val gapWidth: Int = 10



    companion object {
        fun newInstance() = JobFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
       // Inflated with attachToRoot false; the fragment manager adds it to the container itself.
       val view: View = inflater.inflate(R.layout.complaint_jobs_fragment, container, false)

        // Kept as a field so observers, dialogs and validate can look up views after this method
        // returns.
        rootLayout = view

        titleSection = view.findViewById(R.id.sec_title)
        shimmerFrameLayout = view.findViewById(R.id.shimmer_layout)


        view.findViewById<Button>(R.id.btn_back).setOnClickListener(this)

        view.findViewById<TextView>(R.id.tv_job).setOnClickListener(this)
        view.findViewById<TextView>(R.id.tv_loc).setOnClickListener(this)
        view.findViewById<TextView>(R.id.tv_zone).setOnClickListener(this)
        view.findViewById<TextView>(R.id.tv_address).setOnClickListener(this)
        view.findViewById<Button>(R.id.btn_job_next).setOnClickListener(this)


       return  rootLayout
    }

    /**
     * Work is done here rather than in onCreateView because the observers need viewLifecycleOwner
     * and the activity-scoped view model.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val apiInterface: ApiInterface = RestManager().apiInterface
        viewModel = getViewModel(apiInterface)

        // The complaint under construction lives in the view model; this fragment holds the latest
        // emitted instance and mutates it in place.
        viewModel.observerPostData().observe(viewLifecycleOwner){
            Log.d(TAG, "onActivityCreated: $it")
            postComplaint = it
        }

        // A one-off snapshot rather than an observer, so later setUIData calls from other
        // fragments are not seen here.
        uiUserData = viewModel.getUIData().value
        Log.d(TAG, "uiUserData: $uiUserData")


        // The section chosen in the previous step; it is needed for the job request and for every
        // later location request.
        val dataSection: ModelComplaintSection? = viewModel.getSectionData().value
        val lang = SharedPrefManager(requireContext()).lang

        if (dataSection != null) {
            val userType = SharedPrefManager(requireContext()).getUSER_TYPE()
            val userID = SharedPrefManager(requireContext()).getUSERID()

            // Only the exact value "hi" selects Hindi text; any other value, including null, falls
            // back to English.
            if (lang == "hi"){
                titleSection.text = dataSection.mobileSectionDescHindi
            }else{
                titleSection.text = dataSection.mobileSectionDescEng
            }


            // The results of this request reach jobDataObserve through the observer registered by
            // getJobList below.
            viewModel.requestJobList(userType,dataSection.mobileSectionCode,dataSection.connection, userID)
        } else {

            // With no section there is nothing to list, so the flow is sent back to position 0.
            viewModel.putPosition(0)
        }

        // A LiveData observer receives the latest value once it becomes active, so registering
        // after the request still delivers whatever the request has posted.
        getJobList()
        setLocation()
        setAddress()
        setZone()

    }



    /**
     * Turns each job-list state into UI. ERROR shows a fallback text, LOADING clears the lists and
     * resets the layout, and SUCCESS builds the labels and replays a saved job pick. A null
     * resource is ignored.
     */
    private fun jobDataObserve(dataResource: NetworkResource<NetworkResponse<MutableList<ModelComplaintJob>>>?){

        val lang = SharedPrefManager(requireContext()).lang

        if (dataResource!= null) {
            when (dataResource.status) {
                NetworkResource.Status.ERROR -> {

                    // Stops the placeholder animation and shows the text view again with an error
                    // message instead of an empty picker.
                    shimmerFrameLayout.stopShimmer()
                    rootLayout.findViewById<TextView>(R.id.tv_job).visibility = View.VISIBLE
                    rootLayout.findViewById<TextView>(R.id.tv_job).text = "Job Not Available"
                    shimmerFrameLayout.visibility = View.GONE
                    Log.d(TAG, "observerSectionList: Error -> ${dataResource.message}")
                }
                NetworkResource.Status.LOADING -> {
                    // Clearing here keeps a reload from appending to old entries, which would
                    // shift the label and model indexes out of step.
                    listTitleJobs.clear()
                    jobList.clear()
                    // A new job list invalidates any inside/outside layout left over from a
                    // previous job.
                    defaultVisibility()
                    rootLayout.findViewById<TextView>(R.id.tv_job).visibility = View.GONE
                    shimmerFrameLayout.startShimmer()
                    shimmerFrameLayout.visibility = View.VISIBLE
                    Log.d(TAG, "observerSectionList: Loading")


                }
                NetworkResource.Status.SUCCESS -> {
                    rootLayout.findViewById<TextView>(R.id.tv_job).text = "Please Select Job"
                    rootLayout.findViewById<TextView>(R.id.tv_job).visibility = View.VISIBLE
                    shimmerFrameLayout.stopShimmer()
                    shimmerFrameLayout.visibility = View.GONE

                    Log.d(
                        TAG,
                        "observerSectionList: Success -> ${dataResource.data as NetworkResponse<MutableList<ModelComplaintJob>>}"
                    )
                    val response = dataResource.data
                    // Success is checked at two levels: the resource status above, and the
                    // isSuccessful flag inside the server's response.
                    if (response != null && response.isSuccessful) {
                        val dataListNw = response.data
                        if (dataListNw != null) {
                            for (job in dataListNw){
                                if (lang == "hi"){
                                    // The two leading spaces are exactly the span range 0 to 2, so
                                    // the bullet is attached to padding and not to the job text.
                                    val span = SpannableString("  ${job.mobilEHINDIJOBDESC}")
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                        span.setSpan(
                                            BulletSpan(gapWidth, Color.BLACK, bulletRadius),
                                            0,
                                            2,
                                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                        )
                                    }
                                    listTitleJobs.add(span)
                                }else{
                                    val span = SpannableString("  ${job.joBDESC}")
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                        span.setSpan(
                                            BulletSpan(gapWidth, Color.BLACK, bulletRadius),
                                            0,
                                            2,
                                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                        )
                                    }
                                    listTitleJobs.add(span)
                                }
                                // Added once per job after either language branch, which keeps
                                // jobList aligned with listTitleJobs.
                                jobList.add(job)
                            }
                            // Replays a saved job pick only when a job, a non-negative index and a
                            // section are all stored. The index is taken as a position in the
                            // freshly built list, so it relies on the server returning the same
                            // order. Replaying also repeats the side effects of onJobSelected: the
                            // location request and the address question.
                            if (uiUserData != null){
                                if (uiUserData!!.getJob() != null){
                                    if (uiUserData!!.getSelectedJob() >= 0){
                                        if (uiUserData!!.getSection() != null)
                                        onJobSelected(uiUserData!!.getSelectedJob(), uiUserData!!.getSection()!!)
                                    }
                                }
                            }

                        }

                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Binds the job list to the view lifecycle, so updates stop when the view is destroyed.
     */
    private fun getJobList(){
        viewModel.observerJobList().observe(viewLifecycleOwner){ dataResource->

            jobDataObserve(dataResource)

        }
    }


    /**
     * Same state handling as jobDataObserve, but for the location picker. It is also called
     * directly from onJobSelected with the view model's cached value.
     */
    private fun locationObserve(dataResource: NetworkResource<NetworkResponse<MutableList<ModelComplaintLocation>>>?){

        if (dataResource!= null) {
            when (dataResource.status) {
                NetworkResource.Status.ERROR -> {
                    rootLayout.findViewById<ShimmerFrameLayout>(R.id.shimmer_layout_location)
                        .stopShimmer()
                    rootLayout.findViewById<ShimmerFrameLayout>(R.id.shimmer_layout_location)
                        .visibility = View.GONE
                    rootLayout.findViewById<TextView>(R.id.tv_loc).visibility = View.VISIBLE
                    rootLayout.findViewById<TextView>(R.id.tv_loc).text = "Location Not Available"
                }
                NetworkResource.Status.LOADING -> {

                    // Cleared together so that location positions stay valid after a reload.
                    listTitleLocation.clear()
                    locationList.clear()
                    rootLayout.findViewById<ShimmerFrameLayout>(R.id.shimmer_layout_location)
                        .startShimmer()
                    rootLayout.findViewById<ShimmerFrameLayout>(R.id.shimmer_layout_location)
                        .visibility = View.VISIBLE
                    rootLayout.findViewById<TextView>(R.id.tv_loc).visibility = View.GONE

                }
                NetworkResource.Status.SUCCESS -> {
                    rootLayout.findViewById<TextView>(R.id.tv_loc).visibility = View.VISIBLE
                    rootLayout.findViewById<ShimmerFrameLayout>(R.id.shimmer_layout_location)
                        .stopShimmer()
                    rootLayout.findViewById<ShimmerFrameLayout>(R.id.shimmer_layout_location)
                        .visibility = View.GONE
                    rootLayout.findViewById<TextView>(R.id.tv_loc).text = "Please Select Location"

                    val response = dataResource.data
                    if (response != null && response.isSuccessful) {
                        val dataListNw = response.data
                        if (dataListNw != null) {
                            val lang = SharedPrefManager(requireContext()).lang
                            for (location in dataListNw){
                                if (lang == "hi"){
                                    // Only the Hindi description is trimmed; the English one is
                                    // used as received.
                                    val span = SpannableString("  ${location.loCDESCHINDI.trim()}")
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                        span.setSpan(
                                            BulletSpan(gapWidth, Color.BLACK, bulletRadius),
                                            0,
                                            2,
                                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                        )
                                    }
                                    listTitleLocation.add(span)
                                }else{
                                    val span = SpannableString("  ${location.loCDESC}")
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                        span.setSpan(
                                            BulletSpan(gapWidth, Color.BLACK, bulletRadius),
                                            0,
                                            2,
                                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                        )
                                    }
                                    listTitleLocation.add(span)
                                }


                                locationList.add(location)

                            }

                            // For jobs whose getVisiblEADDS is true, the first location is
                            // preselected so that validate's location check passes without a pick.
                            // The tv_loc label is not changed by this.
                            if (selectedJob != null) {
                                if (selectedJob!!.getVisiblEADDS()) {
                                    if (dataListNw.isNotEmpty()){
                                        selectedLocation = dataListNw[0]
                                    }
                                }
                            }

                            // Restores the saved location index and the typed other-location text,
                            // if either was stored.
                            if (uiUserData != null){
                                if (uiUserData!!.getLocation() != null){
                                    if (uiUserData!!.getSelectedLocation() >= 0){
                                        onLocationSelected(uiUserData!!.getSelectedLocation())
                                    }
                                }

                                if (uiUserData!!.getOtherLocation() != null){
                                    rootLayout.findViewById<TextInputEditText>(R.id.et_location).setText(uiUserData!!.getOtherLocation())
                                }
                            }

                        }

                    }
                }
                else -> {}
            }
        }
    }


    private fun setLocation(){

        viewModel.observerLocationList().observe(viewLifecycleOwner){ dataResource->

            locationObserve(dataResource)

        }

    }

    /**
     * Only SUCCESS is handled; there is no loading indicator or error text for addresses, and no
     * LOADING branch clears addressList.
     */
    private fun setAddress(){

            viewModel.observerAddressList().observe(viewLifecycleOwner){ dataResource->

                when (dataResource.status) {
                    NetworkResource.Status.SUCCESS -> {

                        val response = dataResource.data
                        if (response != null && response.isSuccessful) {
                           val dataList = response.data
                            if (dataList != null){

                                for (address in dataList){
                                    addressList.add(address)
                                }

                                // A single address is picked automatically
                                if (dataList.size == 1){
                                    // Also written into uiUserData so the auto-pick is remembered.
                                    // For example, a response with one address fills the label and
                                    // selectedAddress at once, while two or more leave the user to
                                    // tap tv_address.
                                    uiUserData?.setDetails(dataList[0])
                                    selectedAddress = dataList[0]
                                    rootLayout.findViewById<TextView>(R.id.tv_address).text = dataList[0].getAddress()


                                }


                            }
                        }

                    }
                    else -> {}
                }

            }
        }



    /**
     * Requests zones before observing them, then fills the area picker, restores the saved area
     * and typed address, and applies the "GC" rule.
     */
    private fun setZone(){

        viewModel.requestZoneList()

        viewModel.observerZoneList().observe(viewLifecycleOwner){ dataResource->

            when (dataResource.status) {
                NetworkResource.Status.SUCCESS -> {

                    val response = dataResource.data
                    if (response != null && response.isSuccessful) {
                        val dataListNw = response.data
                        if (dataListNw != null) {
                            // zoneList and listTitleZone grow together, one entry per zone, so
                            // onAreaSelected can index both.
                            for (zone in dataListNw){
                                zoneList.add(zone)
                                val span = SpannableString("  ${zone.getZoneDescr()}")
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                    span.setSpan(
                                        BulletSpan(gapWidth, Color.BLACK, bulletRadius),
                                        0,
                                        2,
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                    )
                                }
                                listTitleZone.add(span)


                            }

                            if (uiUserData != null){
                                if (uiUserData!!.getArea() != null){
                                    if (uiUserData!!.getSelectedArea() >= 0){
                                        onAreaSelected(uiUserData!!.getSelectedArea())
                                    }
                                }


                                // The typed address is restored here rather than in setAddress
                                // because the free-text field is only used in outside mode,
                                // alongside the area.
                                if (uiUserData!!.getOtherAddress() != null){
                                    rootLayout.findViewById<TextInputEditText>(R.id.et_address).setText(uiUserData!!.getOtherAddress())
                                }


                            }


                            // For user type "GC", every successful zone load switches the form to
                            // outside mode (the typed address and area), whatever job is selected.
                            val userType = SharedPrefManager(requireContext()).getUSER_TYPE()
                            if (userType == "GC"){
                                onAddressVisible(1)
                            }

                        }

                    }
                }
                else -> {}
            }

        }
    }


    /**
     * Scoped to requireActivity, so every fragment of the activity gets the same
     * ComplaintViewModel. The factory runs only when no instance exists yet. The factory ignores
     * modelClass, and the unchecked cast holds only because get is always called with
     * ComplaintViewModel.
     */
    private fun getViewModel(apiInterface: ApiInterface): ComplaintViewModel {

        return ViewModelProvider(requireActivity(), object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return ComplaintViewModel(apiInterface) as T
            }
        }).get(
            ComplaintViewModel::class.java
        )

    }


    /**
     * Shows a list dialog and routes the tapped position by type: 0 job, 1 location, 2
     * inside/outside option, 3 registered address, 4 area. spanList is shown when it is non-null,
     * otherwise listItems. The section is read when the dialog is built, and with no section a tap
     * changes nothing.
     */
    private fun singleSelectionDialog(title: String, listItems: Array<String>, spanList: Array<SpannableString>?, type: Int){

        val dataSection: ModelComplaintSection? = viewModel.getSectionData().value



        MaterialAlertDialogBuilder(requireContext())
            .setTitle(title)

            .setItems(spanList ?: listItems) { dialog, pos ->

                if (dataSection != null) {
                    if (pos >= 0) {

                        when (type) {

                            0 -> {
                                if (uiUserData != null) {
                                    if (uiUserData!!.getSelectedSection() >= 0) {
                                        // A job pick rebuilds uiUserData from the section, section
                                        // index, job and position instead of mutating it, and only
                                        // when a section index of 0 or more is stored.
                                        uiUserData=UIUserData(dataSection, uiUserData!!.getSelectedSection(), jobList[pos], pos)
                                        viewModel.setUIData(uiUserData!!)
                                    }
                                }
                                onJobSelected(pos, dataSection)

                            }

                            1 -> {

                                if (uiUserData != null) {

                                    // Stored before onLocationSelected runs, so the saved index
                                    // matches the label it is about to show.
                                    uiUserData!!.setLocation(locationList[pos])
                                    uiUserData!!.setSelectedLocation(pos)
                                    viewModel.setUIData(uiUserData!!)

                                }

                                onLocationSelected(pos)

                            }

                            2 -> {

                                if (uiUserData != null) {
                                    // Remembering the option lets a later onJobSelected replay it
                                    // without asking again.
                                    uiUserData!!.setSelectOption(pos)
                                    viewModel.setUIData(uiUserData!!)
                                }

                                onAddressVisible(pos)

                            }
                            3 -> {

                                if (pos >= 0) {

                                    // Unlike the other types, an address pick is not pushed with
                                    // setUIData here; validate pushes uiUserData once all checks
                                    // pass.
                                    selectedAddress = addressList[pos]
                                    if (uiUserData != null) {
                                        uiUserData!!.setDetails(addressList[pos])
                                    }

                                    rootLayout.findViewById<TextView>(R.id.tv_address).text =
                                        addressList[pos].getAddress()

                                }

                            }

                            4 -> {
                                if (uiUserData != null) {

                                    // Like the location pick, the saved area is pushed before the
                                    // label updates.
                                    uiUserData!!.setArea(zoneList[pos])
                                    uiUserData!!.setSelectedArea(pos)
                                    viewModel.setUIData(uiUserData!!)

                                }

                                onAreaSelected(pos)

                            }


                        }

                    }
                }


            }

            .show()


    }

    /**
     * pos must be a valid index into the zone lists; callers pass either a dialog position or a
     * saved index.
     */
    private fun onAreaSelected(pos: Int) {
        requireView().findViewById<TextView>(R.id.tv_zone).text = listTitleZone[pos]
        selectedArea =zoneList[pos]
    }

    /**
     * Position 0 (near the house) restores the default layout. Any other value switches to outside
     * mode: the area picker and typed-address field are shown, and the registered address and
     * location pickers are hidden. For example, the second dialog option passes 1, and the "GC"
     * rule passes 1 directly.
     */
    private fun onAddressVisible(pos: Int) {
        if (pos == 0){
            isOutside = false
            // When postComplaint is still null, only the local flag and the layout change.
            postComplaint?.setOutsideHouse(false)
            defaultVisibility()
        }else{
            isOutside = true
            postComplaint?.setOutsideHouse(true)

            rootLayout.findViewById<View>(R.id.view_area).visibility = View.VISIBLE
            rootLayout.findViewById<TextView>(R.id.label_area).visibility = View.VISIBLE
            rootLayout.findViewById<FrameLayout>(R.id.layout_area).visibility = View.VISIBLE

            rootLayout.findViewById<View>(R.id.view_address).visibility = View.GONE
            rootLayout.findViewById<TextView>(R.id.label_address).visibility = View.GONE
            rootLayout.findViewById<FrameLayout>(R.id.layout_address).visibility = View.GONE

            rootLayout.findViewById<View>(R.id.view_location).visibility = View.GONE
            rootLayout.findViewById<TextView>(R.id.label_location).visibility = View.GONE
            rootLayout.findViewById<FrameLayout>(R.id.layout_location).visibility = View.GONE

            rootLayout.findViewById<TextInputLayout>(R.id.layout_address_ot).visibility = View.VISIBLE

        }
    }

    /**
     * A location whose id is "OT" shows the free-text location field; any other id hides it.
     * validate later requires that text for "OT" unless isOutside is set.
     */
    private fun onLocationSelected(pos: Int) {

        if (locationList[pos].getLoCID() == "OT"){

            rootLayout.findViewById<TextInputLayout>(R.id.layout_other_location).visibility =
                View.VISIBLE
        }else{
            rootLayout.findViewById<TextInputLayout>(R.id.layout_other_location).visibility =
                View.GONE
        }

        selectedLocation= locationList[pos]
        requireView().findViewById<TextView>(R.id.tv_loc).text = listTitleLocation[pos]
    }

    /**
     * Resets the layout, records the job, makes sure locations for the job's department are
     * loaded, copies job fields into postComplaint, and then decides whether to ask about inside
     * or outside.
     */
    private fun onJobSelected(pos: Int, dataSection:ModelComplaintSection) {

        defaultVisibility()

        val job = jobList[pos]
        Log.d(TAG, "onJobSelected: $job")
        selectedJob = jobList[pos]



        requireView().findViewById<TextView>(R.id.tv_job).text = listTitleJobs[pos]

        // This local shadows the locationList field; it is the view model's cached location
        // resource, not the rendered list.
        val locationList: NetworkResource<NetworkResponse<MutableList<ModelComplaintLocation>>>? = viewModel.observerLocationList().value

        val uiData = uiUserData
        // With cached data and a saved job, a department code that differs from the new job's
        // re-renders the cache without a request, while an equal code requests again. With no
        // cached data, no UI state or no saved job, a request is always made, using the job's
        // department code and the section code.
        if (locationList != null && uiData != null){

            if (uiData.getJob() != null){
                if (uiData.getJob()!!.getDepTCODE() != job.getDepTCODE()){

                    locationObserve(locationList)
                }else{
                    viewModel.requestLocationList(job.getDepTCODE(), dataSection.mobileSectionCode)
                }
            }else{
                viewModel.requestLocationList( job.getDepTCODE(), dataSection.mobileSectionCode)
            }
        }else{
            viewModel.requestLocationList(job.getDepTCODE(), dataSection.mobileSectionCode)
        }




        // Each job pick starts inside the house, until the option below or the "GC" rule changes
        // it.
        isOutside = false
        if (postComplaint != null){
            postComplaint!!.setOutsideHouse(false)
            postComplaint!!.setDeptCode(job.getDepTCODE())
            postComplaint!!.setJobCode(job.getJoBCODE())
            postComplaint!!.setJobDesc(job.getJoBDESC())
            // The boolean is sent as the string "Y" or "N".
            postComplaint!!.setDirectComplaintLog(if (job.getDirecTCOMPLOG()) "Y" else "N")
            postComplaint!!.setReqJobUnit(job.getJoBCOMPLIANCEUNIT())

        }



        // Option order matters: dialog type 2 passes the tapped index to onAddressVisible, where 0
        // means near the house and 1 means elsewhere.
        val enOptions = arrayOf("Selected job is in your house/near house", "Selected job is in other location/area (far from house)")
        val hiOptions = arrayOf("चयनित कंप्लेंट/जॉब आपके घर के अंदर का या निकट का है", "चयनित कंप्लेंट/जॉब अन्य स्थान/क्षेत्र (घर से दूर) में है")

        val userType = SharedPrefManager(requireContext()).getUSER_TYPE()
        val lang = SharedPrefManager(requireContext()).lang


        // Only jobs with getVisiblEADDS true ask about location; for the rest the typed-address
        // field is hidden and the registered address is used.
        if (job.getVisiblEADDS()){
            rootLayout.findViewById<TextInputLayout>(R.id.layout_address_ot).visibility = View.VISIBLE

            if (uiUserData != null){
                // A stored option is replayed silently; the dialog appears only when none is
                // stored (a negative index).
                if (uiUserData!!.getSelectOption() >= 0){
                    onAddressVisible(uiUserData!!.getSelectOption())
                }else{
                    // Users of type "GC" are never asked and always go to outside mode.
                    if (userType != "GC"){
                        singleSelectionDialog("Please Confirm", if (lang == "hi") hiOptions else enOptions, null, 2)

                    }else{
                        onAddressVisible(1)
                    }

                }
            }
            else{
                if (userType != "GC"){
                    singleSelectionDialog("Please Confirm", if (lang == "hi") hiOptions else enOptions, null, 2)

                }else{
                    onAddressVisible(1)
                }
            }


        }else{
            rootLayout.findViewById<TextInputLayout>(R.id.layout_address_ot).visibility = View.GONE
        }


    }

    /**
     * The inside-house layout: location and registered address pickers are shown, and the area
     * picker and both free-text fields are hidden. It runs on job LOADING, at the start of each
     * job pick, and for option 0.
     */
    private fun defaultVisibility(){


        rootLayout.findViewById<View>(R.id.view_location).visibility = View.VISIBLE
        rootLayout.findViewById<TextView>(R.id.label_location).visibility = View.VISIBLE
        rootLayout.findViewById<FrameLayout>(R.id.layout_location).visibility = View.VISIBLE

        rootLayout.findViewById<View>(R.id.view_address).visibility = View.VISIBLE
        rootLayout.findViewById<TextView>(R.id.label_address).visibility = View.VISIBLE
        rootLayout.findViewById<FrameLayout>(R.id.layout_address).visibility = View.VISIBLE

        rootLayout.findViewById<View>(R.id.view_area).visibility = View.GONE
        rootLayout.findViewById<TextView>(R.id.label_area).visibility = View.GONE
        rootLayout.findViewById<FrameLayout>(R.id.layout_area).visibility = View.GONE

        rootLayout.findViewById<TextInputLayout>(R.id.layout_address_ot).visibility = View.GONE


        rootLayout.findViewById<TextInputLayout>(R.id.layout_other_location).visibility = View.GONE

    }

    override fun onClick(v: View){
       when(v.id){
           R.id.tv_job -> {
               // Pickers open only after their list has loaded; tapping earlier does nothing.
               if (listTitleJobs.size >0){
                   // An empty listItems is passed because the span array takes priority.
                   singleSelectionDialog("Select Job", arrayOf(), listTitleJobs.toTypedArray(), 0)
               }

           }

           R.id.tv_loc -> {
               if (listTitleLocation.size > 0){
                   singleSelectionDialog("Select Location", arrayOf(), listTitleLocation.toTypedArray(), 1)
               }

           }

           R.id.tv_zone -> {
               if (listTitleZone.size > 0){
                   singleSelectionDialog("Select Area", arrayOf(), listTitleZone.toTypedArray(), 4)
               }

           }

           R.id.tv_address -> {
               // Labels are rebuilt from addressList on every tap in the same order, so the dialog
               // position indexes addressList. Unlike the other pickers, this dialog opens even
               // when the list is empty.
               val addressListArray = ArrayList<String>()

               for (address in addressList){
                   addressListArray.add(address.getAddress())
               }


               singleSelectionDialog("Select Address", addressListArray.toTypedArray(), null,3)

           }

           R.id.btn_job_next -> {
               validate()

           }

           R.id.btn_back -> {
               // Returns to the first step; nothing entered here is cleared.
               viewModel.putPosition(0)

           }

       }
    }

    /**
     * Checks run in a fixed order: job, location, then address and area. Each failure shows a
     * Snackbar and returns, which can leave postComplaint partly filled from earlier checks. Only
     * when every check passes are uiUserData and postComplaint pushed and the server queried.
     */
    private fun validate(){



        if (selectedJob == null){
            Snackbar.make(rootLayout, "Please select job", Snackbar.LENGTH_SHORT).show()

            return
        }

        // The job is saved to the view model before the location is checked, so it is recorded
        // even when a later check fails.
        viewModel.setJobData(selectedJob!!)

        if (selectedLocation == null){
            Log.d(TAG, "validate: location $selectedLocation")
            Snackbar.make(rootLayout, "Please select location", Snackbar.LENGTH_SHORT).show()


            return
        }
        if (postComplaint != null){
            // For "OT", the typed text is required unless isOutside is set. For example, "OT" with
            // empty text and isOutside false shows the Snackbar, while with isOutside true it sets
            // location "OT" and no description.
            if (selectedLocation!!.getLoCID() == "OT"){
                val loc = rootLayout.findViewById<TextInputEditText>(R.id.et_location).text.toString()
                if (loc.isNotEmpty() || isOutside){
                    postComplaint!!.setLocation(selectedLocation!!.getLoCID())
                    if (!isOutside){
                        uiUserData?.setOtherLocation(loc)
                        postComplaint!!.setLocationDesc(loc)
                    }

                }else{
                    Log.d(TAG, "validate: loc $loc $isOutside")
                    Snackbar.make(rootLayout, "Please enter other location", Snackbar.LENGTH_SHORT).show()
                    return

                }

            }else{
                postComplaint!!.setLocation(selectedLocation!!.getLoCID())
                // A non-"OT" location sends an empty description, replacing any text stored by an
                // earlier "OT" attempt.
                postComplaint!!.setLocationDesc("")

            }
        }

        // A registered address is required only for jobs whose getVisiblEADDS is false; other jobs
        // may continue without one and fall into the typed-address branch below.
        if (!selectedJob!!.getVisiblEADDS() && selectedAddress == null){
            Snackbar.make(rootLayout, "Please select address", Snackbar.LENGTH_SHORT).show()

            return
        }

        // With a registered address, outside mode takes the typed address and the selected area's
        // zone. Inside mode copies zone, sub-zone and house fields from the address instead.
        if (selectedAddress!= null){
            if (postComplaint != null){
                postComplaint!!.setReqJobDuration(selectedJob!!.getJoBCOMPLIANCETIMEEMP().toString())
                if (isOutside){
                    val address = rootLayout.findViewById<TextInputEditText>(R.id.et_address).text.toString()
                    if (address.isNotEmpty()){

                        uiUserData?.setOtherAddress(address)
                        postComplaint!!.setAddress(address)

                        // The typed address is stored before the area check, so a missing area
                        // still leaves it in postComplaint and uiUserData.
                        if (selectedArea == null){
                            Snackbar.make(rootLayout, "Please select area", Snackbar.LENGTH_SHORT).show()

                            return
                        }
                        postComplaint!!.setZone(selectedArea!!.getZoneCode())

                    }else{
                        Snackbar.make(rootLayout, "Please enter address", Snackbar.LENGTH_SHORT).show()
                        return
                    }

                }else{
                    // Department code "441" reads the zone codes from the getters ending in ICS;
                    // every other department uses the plain ones.
                    if (selectedJob!!.getDepTCODE() == "441"){
                        postComplaint!!.setSubZone(selectedAddress!!.getSuBZONECODEICS())
                        postComplaint!!.setZone(selectedAddress!!.getZonECODEICS())
                    }else{
                        postComplaint!!.setSubZone(selectedAddress!!.getSuBZONECODE())
                        postComplaint!!.setZone(selectedAddress!!.getZonECODE())
                    }


                    uiUserData?.setDetails(selectedAddress!!)
                    postComplaint!!.setEstSrlNo(selectedAddress!!.getEsTSRLNO())
                    postComplaint!!.setEstUnitNo(selectedAddress!!.getEsTUNITNO())

                    postComplaint!!.setHouseType(selectedAddress!!.getHousetype())
                    postComplaint!!.setHouseTypeCode(selectedAddress!!.getHousetypedescription())
                    // Inside mode sends an empty typed address, so text kept from an earlier
                    // outside attempt is not sent.
                    postComplaint!!.setAddress("")
                }
            }
        }else{
            postComplaint!!.setReqJobDuration(selectedJob!!.getJoBCOMPLIANCETIMEEMP().toString())
            val address = rootLayout.findViewById<TextInputEditText>(R.id.et_address).text.toString()
            if (address.isNotEmpty()){

                postComplaint!!.setAddress(address)

                if (selectedArea == null){
                    Snackbar.make(rootLayout, "Please select area", Snackbar.LENGTH_SHORT).show()

                    return
                }
                postComplaint!!.setZone(selectedArea!!.getZoneCode())


            }else{
                Snackbar.make(rootLayout, "Please enter address", Snackbar.LENGTH_SHORT).show()
                return
            }

        }



        // Pushed only after every check has passed, so a failed validation does not update the
        // saved selections in the view model.
        if (uiUserData != null){
            viewModel.setUIData(uiUserData!!)
        }

        // Without a post object validation ends here and no request is made.
        if (postComplaint != null){
            viewModel.putPostData(postComplaint!!)
            checkStatus()
        }



        Log.d(TAG, "Data: ${Gson().toJson(postComplaint)}")

    }

    /**
     * Shows progress and disables the next button so a second tap cannot send another request. It
     * then sends five fields of the complaint to checkComplaintStatus; a positive answer moves to
     * position 2, and any other outcome goes through failed.
     */
    private fun checkStatus() {


        rootLayout.findViewById<ProgressBar>(R.id.progress_job).visibility = View.VISIBLE
        rootLayout.findViewById<Button>(R.id.btn_job_next).isEnabled = false

        val postData: ModelPostComplaint = postComplaint!!

        Log.d(TAG, "posting Data : ${Gson().toJson(postComplaint)}")

        val apiInterface: ApiInterface = RestManager().apiInterface



        // Each !! requires the field to be set already: job code and department code come from
        // onJobSelected, location from validate, and user ID and customer type from earlier steps.
        Log.d(TAG, "Params: ${postData.getUserID()!!}, ${postData.getCustomerType()!!}, ${postData.getJobCode()!!}, ${postData.getDeptCode()!!}, ${postData.getLocation()!!}")
        val call = apiInterface.checkComplaintStatus(
            postData.getUserID()!!,
            postData.getCustomerType()!!,
            postData.getJobCode()!!,
            postData.getDeptCode()!!,
            postData.getLocation()!!
        )

        // enqueue runs the call off the main thread; Retrofit on Android delivers these callbacks
        // on the main thread, so views may be touched directly.
        call.enqueue(object : Callback<NetworkResponse<ModelDuplicate>> {
            override fun onResponse(
                call: Call<NetworkResponse<ModelDuplicate>>,
                response: Response<NetworkResponse<ModelDuplicate>>
            ) {
                Log.d(TAG, "onResponse: " + response.message())
                if (response.isSuccessful) {
                    val responseNetwork = response.body()
                    Log.d(TAG, "onResponse: $responseNetwork")

                    if (responseNetwork != null) {
                        if (responseNetwork.isSuccessful) {
                            // On success the progress bar and disabled button are left as they
                            // are, because the flow moves on to the next step.
                            viewModel.putPosition(2)

                        } else {

                            // Shows the server's own message when the body carries one; otherwise
                            // a generic text.
                            if (responseNetwork.data != null) {
                                failed(responseNetwork.data.message)
                            } else {
                                failed("Something went wrong")
                            }
                        }
                    } else {

                        failed("Something went wrong")
                    }

                } else {

                    failed("Something went wrong")
                }
            }

            // Network errors and conversion errors both end here and are reported with the generic
            // message.
            override fun onFailure(call: Call<NetworkResponse<ModelDuplicate>>, t: Throwable) {
                Log.d(TAG, "onFailure: " + t.message)

                failed("Something went wrong")
            }
        })

    }

    private fun failed(msg: String) {
        // The callback can arrive after the fragment has left its activity; requireContext would
        // throw then, so the reset is skipped.
        if (!isAdded) return
        rootLayout.findViewById<ProgressBar>(R.id.progress_job).visibility = View.GONE
        rootLayout.findViewById<Button>(R.id.btn_job_next).isEnabled = true
        Toast.makeText(requireContext(), msg, Toast.LENGTH_LONG).show()

    }

}
