/*
 * Drives a registration form for users who live either in a company-provided house or a private
 * house, and registers them with the server only after their phone number passes an SMS one-time
 * code. For a company house, picking a location starts a chain: house type, then house number,
 * then address. Each step is a network fetch, and each new choice resets the steps after it. For a
 * private house, a plant question must be answered yes and a consumer number typed in. Phone
 * checking runs through verifyUserInfo with request type 0, which goes on to getSmsConfiguration,
 * sendSMS and startSMSListener; registration runs through validate, saveUserInfo, verifyUserInfo
 * with request type 1 and getMenuOdisha, and ends by opening HomeActivityOd. The fields
 * modelUserInfo, addressSaveModel, generatedOTP and the selected ids are shared state that these
 * callbacks fill in step by step.
 */
package com.pelvanix.zimmedaarnagrik.odisha.activities

import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager

import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.pelvanix.zimmedaarnagrik.BuildConfig
import com.pelvanix.zimmedaarnagrik.R
import com.pelvanix.zimmedaarnagrik.datamodels.NetworkResponse
import com.pelvanix.zimmedaarnagrik.db.AppDatabase
import com.pelvanix.zimmedaarnagrik.models.ModelAppMenu
import com.pelvanix.zimmedaarnagrik.models.ModelDataIdValue
import com.pelvanix.zimmedaarnagrik.models.ModelMenu
import com.pelvanix.zimmedaarnagrik.network.RestManager
import com.pelvanix.zimmedaarnagrik.network.SendSMS
import com.pelvanix.zimmedaarnagrik.network.Service
import com.pelvanix.zimmedaarnagrik.odisha.adapters.LocationAdapter
import com.pelvanix.zimmedaarnagrik.odisha.models.AddressSaveModel
import com.pelvanix.zimmedaarnagrik.odisha.models.ModelOdAddress
import com.pelvanix.zimmedaarnagrik.odisha.models.ModelUserInfo
import com.pelvanix.zimmedaarnagrik.others.SharedPrefManager
import com.pelvanix.zimmedaarnagrik.others.Util
import com.pelvanix.zimmedaarnagrik.services.MySMSBroadcastReceiver

import java.net.URLEncoder
import java.security.SecureRandom

import kotlinx.android.synthetic.main.activity_od_register.*

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements OTPReceiveListener so the SMS broadcast receiver can call onOTPReceived, and
 * OnClickListener so the house type and house number selectors can open their choice dialogs.
 */
class Register : AppCompatActivity(),MySMSBroadcastReceiver.OTPReceiveListener ,View.OnClickListener  {
    private val TAG = "Register"
    /**
     * Holds the display value of the chosen location. Empty means nothing is chosen. It is sent as
     * the location parameter to getHouseType, getHouseNo and getAddress, and validate requires it
     * for a company house.
     */
    var locDesc: String = ""
    lateinit var smsBroadcastReceiver: MySMSBroadcastReceiver
    /**
     * Stays empty until sendSMS runs. Both the OTP text watcher and validate compare the typed
     * code against it, so a four-digit entry can never match before an SMS has been sent.
     */
    var generatedOTP: String = ""
    /**
     * Set from the mobile field when Verify is tapped; sendSMS puts the 91 prefix in front of it.
     */
    var phone: String = ""
    lateinit var locationAdapter: LocationAdapter
    /**
     * Tells singleSelectionDialog which pair of lists to read and which fields to update.
     */
    private val TYPE_HOUSE_TYPE = 2
    private val TYPE_HOUSE_NO = 3

    /**
     * Each String list is paired with a model list at the same index: the dialog shows the
     * strings, and the chosen index `which` reads the id from the model list. Both lists must be
     * cleared and filled together, or the index would point at the wrong item.
     */
    private val houseTypeListString = ArrayList<String>()
    private val houseTypeListModel = ArrayList<ModelDataIdValue>()
    private val houseNoListString = ArrayList<String>()
    private val houseNoListModel = ArrayList<ModelDataIdValue>()
    /**
     * Collects the display texts of location, house type, house number and address. It is written
     * to SharedPrefManager only after a registration succeeds, and the saved copy is read back to
     * prefill the labels and the location selection.
     */
    val addressSaveModel=AddressSaveModel()
    /**
     * Holds the server id (value.id), not the shown text. An empty string means not yet chosen.
     */
    private var houseType  = ""
    private var houseNo = ""
    /**
     * The most recent house type request; getHouseType's onResponse ignores replies from any other
     * call.
     */
    private var houseTypeCall: Call<Any>? = null
    /**
     * Filled only by a successful getAddress; validate requires it for a company house.
     */
    private var address = ""

    private val defaultHouseType = "Select House Type"
    private val defaultHouseNo = "Select House No"
    private val defaultAddress = "Select Address"
    /**
     * The request body, built up over time: locatioNDESC is set when a location is picked,
     * address, consumeRNO and zone_Code come from getAddress, and validate fills the rest.
     */
    private val modelUserInfo:ModelUserInfo = ModelUserInfo()
    var isVerifed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_od_register)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        // A location tap highlights the item and stores model.value in locDesc and
        // addressSaveModel. The id goes into modelUserInfo.locatioNDESC. getHouseType then wipes
        // all later choices and fetches again.
        locationAdapter = LocationAdapter(arrayListOf(),object :LocationAdapter.OnItemClick{
            override fun onItemSelect(position: Int, model: ModelDataIdValue) {
                locationAdapter.setSelection(position)
                locDesc = model.value
                addressSaveModel.loc = model.value
                modelUserInfo.locatioNDESC = model.id
                getHouseType()
            }
        })
        val ctx = this@Register
        rv_location.apply {
            adapter = locationAdapter
            // Lays the locations out two per row.
            layoutManager = GridLayoutManager(ctx,2)
        }
        // The fetch runs asynchronously, so the grid stays empty until the response adds items.
        getLocations()
        // Only the labels are prefilled from the saved address. houseType, houseNo and address
        // stay empty, so validate still asks for each to be picked again for a company house.
        val savedAddress = SharedPrefManager(ctx).getSavedAddress()
        if(!savedAddress.address.isNullOrEmpty()){
            tv_address.text = savedAddress.address
        }
        if(!savedAddress.hType.isNullOrEmpty()){
            tv_house_type.text = savedAddress.hType
        }
        if(!savedAddress.hNo.isNullOrEmpty()){
            tv_house_no.text = savedAddress.hNo
        }

        // Choosing company house clears any location choice and shows the company layout. Choosing
        // private house hides the company layout and shows the plant question; the private layout
        // appears only after that question is answered.
        rg_house_type.setOnCheckedChangeListener { radioGroup, i ->
            if(i==R.id.rb_co_house){
                if(this::locationAdapter.isInitialized){
                    locDesc = ""
                    locationAdapter.clearSelection()
                }
                layout_company_house.visibility = View.VISIBLE
                layout_private_house.visibility = View.GONE
                rg_plant.visibility = View.GONE
                textViewPlant.visibility = View.GONE
                constraint_parent.visibility = View.VISIBLE
            }else if(i==R.id.rb_pvt_house){
                locDesc = ""
                layout_company_house.visibility = View.GONE
                rg_plant.visibility = View.VISIBLE
                textViewPlant.visibility = View.VISIBLE
            }

        }

        // Answering no opens a non-cancellable dialog that closes the activity. Any other checked
        // answer shows the private house inputs.
        rg_plant.setOnCheckedChangeListener { radioGroup, i ->
            if(i==R.id.rb_plant_no){
                exitDialog()
            }else{
                layout_private_house.visibility = View.VISIBLE
                constraint_parent.visibility = View.VISIBLE
            }
        }

        btn_register.setOnClickListener {
            validate(it)
        }

        // Acts only when the trimmed number has exactly 10 characters; otherwise the tap does
        // nothing and shows no message. Request type 0 asks the server whether this number is
        // already registered.
        verify.setOnClickListener {
            phone = et_remarks.text.toString().trim()
            if(phone.length==10){
                val userInfo = ModelUserInfo(phone,getIMEINumber())
                verifyUserInfo(userInfo,0)
            }
        }


        // Checks only when the text reaches exactly 4 characters. For example, if generatedOTP is
        // 4821 and 4821 is typed, the field locks and a success toast shows; any other 4-character
        // entry only hides the spinner and shows an invalid toast.
        et_otp.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(p0: Editable?) {

            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence?, p1: Int, p2: Int, p3: Int) {
               charSequence?.let {
                   if(it.length==4){
                       Log.d(TAG, "onTextChanged")
                       if(generatedOTP==it.toString()){
                           // Locking the field keeps the matched code from being edited before
                           // validate compares it again.
                           et_otp.isEnabled = false
                           pg_verify.visibility = View.GONE
                           Toast.makeText(applicationContext, "Phone number verified", Toast.LENGTH_SHORT).show()
                       }else{
                           pg_verify.visibility = View.GONE
                           Toast.makeText(applicationContext, "Invalid OTP", Toast.LENGTH_SHORT).show()
                       }
                   }
               }
            }

        })

        tv_house_type.setOnClickListener(this)
        tv_house_no.setOnClickListener(this)
        tv_address.setOnClickListener(this)

    }

    /**
     * Shows the code input and passes type 0, which selects the first SMS provider configuration
     * when one is present.
     */
    private fun verifyPhone() {
        layout_otp.visibility = View.VISIBLE
        getSmsConfiguration(0)
    }


    //region Exit Dialog

    private fun exitDialog() {
        // The dialog cannot be dismissed; its only button closes the activity.
        val builder = MaterialAlertDialogBuilder(this@Register)
        builder.setCancelable(false).setTitle(R.string.app_name)
            .setMessage("You are not eligible to use this app")
            .setNegativeButton("OK") { di, i ->
                finish()
            }

        val dialog = builder.create()
        dialog.show()

    }

    //endregion
    private fun validate(view: View) {
        // RadioGroup returns -1 when no button is checked.
        if(rg_house_type.checkedRadioButtonId == -1){
            Snackbar.make(view,"Please select accomodation",Snackbar.LENGTH_SHORT).show()
            return
        }

        // The device id and app version are set again on every attempt.
        modelUserInfo.imeINO = getIMEINumber()
        modelUserInfo.apPVERSION = BuildConfig.VERSION_NAME


        // In the company house branch, the checks run in chain order (location, house type, house
        // number, address) and only the first missing value is reported.
        when(rg_house_type.checkedRadioButtonId){
            R.id.rb_co_house->{
                modelUserInfo.cusTTYPE = "Co. Provided House"
                if(locDesc.isEmpty()){
                    Snackbar.make(view,"Please select location",Snackbar.LENGTH_SHORT).show()
                    return
                }
                if(houseType.isEmpty()){
                    Snackbar.make(view,"Please select house type",Snackbar.LENGTH_SHORT).show()
                    return
                }

                if(houseNo.isEmpty()){
                    Snackbar.make(view,"Please select house no",Snackbar.LENGTH_SHORT).show()
                    return
                }

                if(address.isEmpty()){
                    Snackbar.make(view,"Please select address",Snackbar.LENGTH_SHORT).show()
                    return
                }

            }
            else->{
                // In the private house branch, the consumer number typed in et_address goes into
                // locatioNDESC, replacing any location id, and consumeRNO is forced to "0".
                if(rg_plant.checkedRadioButtonId==-1){
                    Snackbar.make(view,"Please select are you working on EXAMPLE CORP PLANT",Snackbar.LENGTH_SHORT).show()
                    return
                }
                modelUserInfo.cusTTYPE = "Private House"
                val consumerNo = et_address.text.toString().trim()
                if(consumerNo.isEmpty()){
                    Snackbar.make(view,"Please enter consumer no",Snackbar.LENGTH_SHORT).show()
                    return
                }
                modelUserInfo.locatioNDESC = consumerNo
                modelUserInfo.consumeRNO = "0"
            }
        }
        // The shared fields are then checked in order: P.No, name, mobile, OTP, email. Each
        // failure shows a snackbar and returns, so saveUserInfo runs only when every check passes.
        val perNo = et_per_no.text.toString().trim()
        if(perNo.isEmpty()){
            Snackbar.make(view,"Please enter your P.No",Snackbar.LENGTH_SHORT).show()
            return
        }else{
            modelUserInfo.cusTPNO = perNo
        }

        val name = et_name.text.toString().trim()
        if(name.isEmpty()){
            Snackbar.make(view,"Please enter your name",Snackbar.LENGTH_SHORT).show()
            return
        }else{
            modelUserInfo.name = name
        }

        val mobile = et_remarks.text.toString().trim()
        if(mobile.isEmpty()){
            Snackbar.make(view,"Please enter your mobile",Snackbar.LENGTH_SHORT).show()
            return
        }else if(mobile.length!=10){
            Snackbar.make(view,"Please enter valid mobile",Snackbar.LENGTH_SHORT).show()
            return
        }else{
            modelUserInfo.mobilENO = mobile
        }

        val otp = et_otp.text.toString().trim()
        if(otp.isEmpty()){
            Snackbar.make(view,"Please enter otp",Snackbar.LENGTH_SHORT).show()
            return
        }else if(generatedOTP!=otp){
            Snackbar.make(view,"Invalid OTP",Snackbar.LENGTH_SHORT).show()
            et_remarks.isEnabled = true
            verify.isEnabled = true
            return
        }else{
            isVerifed = true
        }

        val email = et_email.text.toString().trim()
        if(email.isEmpty()){
            Snackbar.make(view,"Please enter email",Snackbar.LENGTH_SHORT).show()
            return
        }else{
            modelUserInfo.email = email
        }

        saveUserInfo(modelUserInfo)
    }

    /**
     * Disables Register and shows the progress bar. Every failed path turns them back; on success
     * the spinner stays on while verifyUserInfo with type 1 runs.
     */
    private fun saveUserInfo(userInfo: ModelUserInfo) {
        btn_register.isEnabled = false
        progress_register.visibility = View.VISIBLE
        val odishaApi = RestManager().getOdishaApi()
        Log.d(TAG, "saveUserInfo: ${Gson().toJson(userInfo)}")
        odishaApi.register(userInfo).enqueue(object : Callback<NetworkResponse<ModelUserInfo>>{
            override fun onFailure(call: Call<NetworkResponse<ModelUserInfo>>, t: Throwable) {
                Log.d(TAG, "onFailure: ${t.message}")
                btn_register.isEnabled = true
                progress_register.visibility = View.GONE
            }

            override fun onResponse(
                call: Call<NetworkResponse<ModelUserInfo>>,
                response: Response<NetworkResponse<ModelUserInfo>>
            ) {
                if(response.isSuccessful){
                    val any = response.body()
                    Log.d(TAG, "onResponse: $any")
                    if(any!=null){
                        // The server's flag field, not isSuccessful, decides whether registration
                        // was accepted.
                        if(any.flag){
                            verifyUserInfo(userInfo,1)
                        }else{
                            any.message?.let {
                                Toast.makeText(applicationContext, it, Toast.LENGTH_SHORT).show()
                            }
                            btn_register.isEnabled = true
                            progress_register.visibility = View.GONE
                        }
                    }else{
                        btn_register.isEnabled = true
                        progress_register.visibility = View.GONE
                    }
                }else{
                    btn_register.isEnabled = true
                    progress_register.visibility = View.GONE
                }
            }

        })
    }

    /**
     * requestType 0 is the phone check started by Verify and works only on the phone field, the
     * Verify button and pg_verify; 1 is the lookup after registration and works on the Register
     * button and its progress bar. A successful reply means the user exists: type 0 rejects the
     * number, and type 1 continues to load the menu. An unsuccessful reply sends the OTP for type
     * 0 and restores the controls for type 1.
     */
    private fun verifyUserInfo(modelUserInfo: ModelUserInfo,requestType:Int) {
        if(requestType==0){
            et_remarks.isEnabled = false
            verify.isEnabled = false
            pg_verify.visibility = View.VISIBLE
        }
        val odishaApi = RestManager().getOdishaApi()
        Log.d(TAG, "verifying: ${Gson().toJson(modelUserInfo)}")
        odishaApi.verifyUser(modelUserInfo).enqueue(object : Callback<NetworkResponse<ModelUserInfo>>{
            override fun onFailure(call: Call<NetworkResponse<ModelUserInfo>>, t: Throwable) {
                Log.d(TAG, "onFailure: ${t.message}")
                    if(requestType==0){
                        et_remarks.isEnabled = true
                        verify.isEnabled = true
                        pg_verify.visibility = View.GONE
                    }else{
                        btn_register.isEnabled = true
                        progress_register.visibility = View.GONE
                    }
            }

            override fun onResponse(
                call: Call<NetworkResponse<ModelUserInfo>>,
                response: Response<NetworkResponse<ModelUserInfo>>
            ) {
                Log.d(TAG, "onResponse: ${response.message()}")
                if(response.isSuccessful){
                    val any = response.body()
                    Log.d(TAG, "onResponse: $any")
                    if(any!=null){
                        if(any.isSuccessful){
                            Log.d(TAG, "onResponse: ${Gson().toJson(addressSaveModel)}")
                            if(requestType==0){
                                Toast.makeText(applicationContext, "This phone number is already registered, Please login or register with different number", Toast.LENGTH_SHORT).show()
                                et_remarks.isEnabled = true
                                verify.isEnabled = true
                                pg_verify.visibility = View.GONE
                            }else{
                                // The address is saved before the menu loads, then the returned
                                // data is cast to ModelUserInfo and passed on.
                                SharedPrefManager(this@Register).saveAddressInfo(addressSaveModel)
                                getMenuOdisha(any.data as ModelUserInfo)
                            }
                        }else{
                            if(requestType==0){
                                // pg_verify stays visible here; it is hidden later by a matching
                                // typed code, by onOTPReceived, or by an error in
                                // getSmsConfiguration.
                                verifyPhone()
                            }else{
                                btn_register.isEnabled = true
                                progress_register.visibility = View.GONE
                            }
                        }
                    }else{
                        if(requestType==0){
                            et_remarks.isEnabled = true
                            verify.isEnabled = true
                            pg_verify.visibility = View.GONE
                        }else{
                            btn_register.isEnabled = true
                            progress_register.visibility = View.GONE
                        }
                    }
                }else{
                    if(requestType==0){
                        et_remarks.isEnabled = true
                        verify.isEnabled = true
                        pg_verify.visibility = View.GONE
                    }else{
                        btn_register.isEnabled = true
                        progress_register.visibility = View.GONE
                    }
                }
            }

        })
    }
    /**
     * Saves each server menu entry through dbDao, then stops the SMS receiver, stores the user
     * info, opens HomeActivityOd and finishes this activity. The database result is
     * force-unwrapped. Any exception inside the try, such as a failed cast of the data list, shows
     * a toast and turns Register back on.
     */
    private fun getMenuOdisha(userInfo: ModelUserInfo) {
        val appDataBase = AppDatabase.getAppDataBase(this@Register)
        val dbDao = appDataBase!!.dbDao()
        val service: Service = RestManager().getService()
        (service.getOdishaMenu() as Call<Any>).enqueue(object : Callback<Any> {
            override fun onResponse(call: Call<Any>, response: Response<Any>) {
                if (response.isSuccessful) {
                    Log.d(TAG, "Success")
                    try {
                        Log.d(TAG, "Response : " + (response.body() as NetworkResponse<Any>?))
                        if (response.isSuccessful() && response.body() != null) {
                            val networkResponse = response.body() as NetworkResponse<*>?
                            if (networkResponse != null && networkResponse.isSuccessful) {
                                val menuList = networkResponse.data!! as List<ModelMenu>
                                for (menu in menuList) {
                                    // Booleans become Y/N flags; for example isDrawer true and
                                    // isHome false give "Y" and "N". The third argument is always
                                    // "Y" and the last one is always false.
                                    val drawer = if (menu.isDrawer) "Y" else "N"
                                    val home = if (menu.isHome) "Y" else "N"
                                    val appMenu = ModelAppMenu(
                                        menu.getMENU_ID(),
                                        drawer,
                                        "Y",
                                        home,
                                        menu.getMENU_ICON_PATH(),
                                        menu.getMENU_NAME(),
                                        menu.getMENU_SEQ(),
                                        false

                                    )
                                    dbDao.addMenu(appMenu)
                                }

                                // The receiver is removed directly here. The later call in
                                // onDestroy then throws IllegalArgumentException, which
                                // unregisterSmsReceiver catches.
                                if (this@Register::smsBroadcastReceiver.isInitialized) {
                                    unregisterReceiver(smsBroadcastReceiver)
                                }
                                SharedPrefManager(applicationContext).setUserInfo(userInfo)
                                this@Register.startActivity(Intent(applicationContext,
                                    HomeActivityOd::class.java))
                                this@Register.finish()
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Toast.makeText(applicationContext, "Unable to load menu, please try again", Toast.LENGTH_SHORT).show()
                        btn_register.isEnabled = true
                        progress_register.visibility = View.GONE
                    }
                } else {
                    Log.d(TAG, "Fail : " + response.message())
                    btn_register.isEnabled = true
                    progress_register.visibility = View.GONE
                }
            }

            override fun onFailure(call: Call<Any>, t: Throwable) {
                Log.d(TAG, "onFailure")
                t.printStackTrace()
                btn_register.isEnabled = true
                progress_register.visibility = View.GONE
            }
        })
    }



    /**
     * Adds each returned location to the adapter, then reselects the saved location when one
     * exists. Failures are only logged, which leaves the grid empty.
     */
    private fun getLocations() {
        val api = RestManager().getOdishaApi()
        (api.getLocations() as Call<Any>).enqueue(object :Callback<Any>{
            override fun onFailure(call: Call<Any>, t: Throwable) {
                Log.d(TAG, "onFailure: ${t.message}")
            }

            override fun onResponse(call: Call<Any>, response: Response<Any>) {
                Log.d(TAG, "onResponse location: ${response.message()}")
                if(response.isSuccessful){
                    val networkResponse = response.body() as NetworkResponse<*>?
                    Log.d(TAG, "onResponse location: ${networkResponse}")
                    if(networkResponse!=null){
                        if (networkResponse.isSuccessful) {
                            val data = networkResponse.data as List<ModelDataIdValue>?
                            if(data!=null){
                                for (value in data) {
                                    locationAdapter.addItem(value)
                                }
                                val savedAddress = SharedPrefManager(applicationContext).getSavedAddress()
                                if (!savedAddress.loc.isNullOrEmpty()) {
                                    locationAdapter.checkSelection(savedAddress.loc!!)
                                }
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Clears the house type, house number and address state, and resets all three labels, before
     * the fetch. This way a house type from an earlier location cannot be combined with the new
     * one.
     */
    private fun getHouseType() {
        houseTypeListString.clear()
        houseTypeListModel.clear()
        houseType = ""
        houseNoListString.clear()
        houseNoListModel.clear()
        houseNo = ""
        address = ""
        tv_house_type.text = defaultHouseType
        tv_house_no.text = defaultHouseNo
        tv_address.text = defaultAddress
        shimmer_layout_h_type.visibility = View.VISIBLE
        shimmer_layout_h_type.startShimmer()
        val api = RestManager().getOdishaApi()
        val request = api.getHouseType(locDesc) as Call<Any>
        houseTypeCall = request
        request.enqueue(object :Callback<Any>{
            override fun onFailure(call: Call<Any>, t: Throwable) {
                Log.d(TAG, "onFailure: ${t.message}")

                shimmer_layout_h_type.visibility = View.GONE
                shimmer_layout_h_type.stopShimmer()
            }

            override fun onResponse(call: Call<Any>, response: Response<Any>) {
                // Replies from older calls are dropped. For example, if locations A and then B are
                // tapped quickly, a late reply for A cannot fill B's list.
                if (call !== houseTypeCall) return
                shimmer_layout_h_type.visibility = View.GONE
                shimmer_layout_h_type.stopShimmer()
                Log.d(TAG, "onResponse house type: ${response.message()}")
                if(response.isSuccessful){
                    val networkResponse = response.body() as NetworkResponse<*>?
                    Log.d(TAG, "onResponse house type: ${networkResponse}")
                    if(networkResponse!=null){
                        if (networkResponse.isSuccessful) {
                            val data = networkResponse.data as List<ModelDataIdValue>?
                            if(data!=null){
                                for (value in data) {
                                    houseTypeListModel.add(value)
                                    houseTypeListString.add(value.value)
                                }
                            }

                        }else{
                            // The server message replaces the label. The list stays empty, so
                            // tapping the label opens no dialog.
                            val message = networkResponse.message
                            if(message!=null){
                                tv_house_type.text = message
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Receives the display text of the house type, not its id. It resets the house number choice
     * and the address label before fetching.
     */
    private fun getHouseNo(houseTYpe: String) {
        houseNoListString.clear()
        houseNoListModel.clear()
        houseNo = ""
        tv_house_no.text = defaultHouseNo
        tv_address.text = defaultAddress
        shimmer_layout_h_no.visibility = View.VISIBLE
        shimmer_layout_h_no.startShimmer()
        val api = RestManager().getOdishaApi()
        (api.getHouseNo(locDesc,houseTYpe) as Call<Any>).enqueue(object :Callback<Any>{
            override fun onFailure(call: Call<Any>, t: Throwable) {
                Log.d(TAG, "onFailure: ${t.message}")
                shimmer_layout_h_no.visibility = View.GONE
                shimmer_layout_h_no.stopShimmer()
            }

            override fun onResponse(call: Call<Any>, response: Response<Any>) {
                shimmer_layout_h_no.visibility = View.GONE
                shimmer_layout_h_no.stopShimmer()
                Log.d(TAG, "onResponse house no: ${response.message()}")
                if(response.isSuccessful){
                    val networkResponse = response.body() as NetworkResponse<*>?
                    Log.d(TAG, "onResponse house no : ${networkResponse}")
                    if(networkResponse!=null){
                        if (networkResponse.isSuccessful) {
                            val data = networkResponse.data as List<ModelDataIdValue>?
                            if(data!=null){
                                for (value in data) {
                                    houseNoListModel.add(value)
                                    houseNoListString.add(value.value)
                                }
                            }
                        }else{
                            val message = networkResponse.message
                            if(message!=null){
                                tv_house_no.text = message
                            }
                        }
                    }
                }


            }

        })
    }

    /**
     * Called with locDesc and the ids held in houseType and houseNo. On success, the address text
     * goes into the field, the request body, the label and the saved address model, and consumeRNO
     * is copied too.
     */
    private fun getAddress(locationDesc: String,hType:String,hNo:String) {
        address = ""
        tv_address.text = defaultAddress
        shimmer_layout_address.visibility = View.VISIBLE
        shimmer_layout_address.startShimmer()
        val api = RestManager().getOdishaApi()
        api.getAddress(locationDesc,hType,hNo).enqueue(object :Callback<NetworkResponse<ModelOdAddress>>{
            override fun onFailure(call: Call<NetworkResponse<ModelOdAddress>>, t: Throwable) {
                Log.d(TAG, "onFailure: ${t.message}")
                shimmer_layout_address.visibility = View.GONE
                shimmer_layout_address.stopShimmer()
            }

            override fun onResponse(call: Call<NetworkResponse<ModelOdAddress>>, response: Response<NetworkResponse<ModelOdAddress>>) {
                shimmer_layout_address.visibility = View.GONE
                shimmer_layout_address.stopShimmer()
                Log.d(TAG, "onResponse: ${response.message()}")
                if(response.isSuccessful){
                    val networkResponse = response.body()
                    Log.d(TAG, "onResponse address : ${networkResponse}")
                    networkResponse?.let {
                        if (it.isSuccessful) {
                            val data = it.data
                            if(data!=null){
                                address = data.address
                                modelUserInfo.address = data.address
                                tv_address.text = data.address
                                addressSaveModel.address = data.address
                                modelUserInfo.consumeRNO = data.consumeRNO
                                // zone_Code is set only when the server sends a value; otherwise
                                // the earlier value is kept.
                                data.zonECODE?.let {
                                    modelUserInfo.zone_Code = it
                                }
                            }
                        }else{
                            val message = it.message
                            if(message!=null){
                                tv_address.text = message
                            }
                        }
                    }
                }



            }

        })
    }
    //region SMS
    private fun getIMEINumber(): String {
        // Returns the Settings.Secure ANDROID_ID string. It is used as imeINO and in the phone
        // check request.
        return Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
    }
    /**
     * Turns the response body into a JSONArray and uses the entry at index `type`, falling back to
     * entry 0 when the array is shorter. For example, type 2 with a single entry uses entry 0. An
     * empty array sends nothing and leaves the spinner showing. An exception, including a missing
     * key read in sendSMS, turns the phone controls back on.
     */
    private fun getSmsConfiguration(type: Int) {
        val service: Service = RestManager().getService()
        service.getSMSConfiguration().enqueue(object : Callback<String?> {
            override fun onResponse(call: Call<String?>, response: Response<String?>) {
                if (response.isSuccessful) {
                    Log.d(TAG, "SMS Success")
                    try {
                        Log.d(TAG, "SMS Response : " + response.body())
                        Log.d(TAG, "Response Array: " + Util.convertIntoJSONArray(response.body()))
                        val jsonArray = Util.convertIntoJSONArray(response.body())
                        if (jsonArray.length() > 0) {
                            if (jsonArray.length() > type) {
                                val jsonObject = jsonArray[type] as JSONObject
                                sendSMS(jsonObject)
                            } else {
                                val jsonObject = jsonArray[0] as JSONObject
                                sendSMS(jsonObject)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        et_remarks.isEnabled = true
                        verify.isEnabled = true
                        pg_verify.visibility = View.GONE
                    }
                } else {
                    Log.d(TAG, "SMS Fail")
                }
            }

            override fun onFailure(call: Call<String?>, t: Throwable) {
                Log.d(TAG, "SMS onFailure")
                t.printStackTrace()
            }
        })
    }

    /**
     * Reads five string keys from the provider entry. getString throws JSONException when a key is
     * missing, and the try block in getSmsConfiguration catches it.
     */
    private fun sendSMS(obj: JSONObject) {
        val providerName = obj.getString("PROVIDER_NAME")
        val url = obj.getString("URL")
        val queryString = obj.getString("QUERY_STRING")
        val mobileNumField = obj.getString("MOB_NO_FIELD_NAME")
        val msgField = obj.getString("MSG_FIELD_NAME")
        Log.d(TAG, "PROVIDER_NAME: " + providerName)
        Log.d(TAG, "URL: " + url)
        Log.d(TAG, "QUERY_STRING: " + queryString)
        Log.d(TAG, "MOB_NO_FIELD_NAME: " + mobileNumField)
        Log.d(TAG, "MSG_FIELD_NAME: " + msgField)
        // Random 4 digit OTP
        generatedOTP = ((SecureRandom().nextInt(9000) + 1000).toString())
        val modifiedMsg =
            URLEncoder.encode(
                "<#> $generatedOTP is your one time password for accessing Zimmedaar Nagrik Application." +
                        " APP_HASH_PLACEHOLDER.EXUTIL(EXCO)"
            )


        // The mobile value gets 91 in front, so a 10-digit number becomes 12 digits. Util builds
        // the parameter map from the provider's query template and field names, and SendSMS sends
        // it to the provider URL.
        val map = Util.getValuePair(queryString, mobileNumField, msgField, "91$phone", modifiedMsg)
        val params = Util.params(Util.getKeys(queryString), map)
        SendSMS(map).execute("$url?$params")
        startSMSListener()
    }

    /**
     * Starts SmsRetriever. On success it unregisters any existing receiver, so a repeated Verify
     * leaves only one registered, then registers a new receiver for SMS_RETRIEVED_ACTION. A
     * failure is only logged.
     */
    private fun startSMSListener() {
        try {
            val task = SmsRetriever.getClient(this).startSmsRetriever()
            task.addOnSuccessListener(OnSuccessListener<Void?> {
                if (this@Register::smsBroadcastReceiver.isInitialized) {
                    unregisterSmsReceiver()
                }
                smsBroadcastReceiver = MySMSBroadcastReceiver()
                smsBroadcastReceiver.initOTPListener(this@Register)

                val intentFilter = IntentFilter()
                intentFilter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION)
                registerReceiver(smsBroadcastReceiver, intentFilter)
                Log.d(TAG, "SMSListener Started")
            })
            task.addOnFailureListener {
                Log.d(TAG, "SMSListener Fail")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * setText also fires the TextWatcher above, which does its own 4-character comparison. This
     * method then locks the field and shows the success toast without comparing anything itself.
     */
    override fun onOTPReceived(otp: String) {
        et_otp.setText(otp)
        et_otp.isEnabled = false
        pg_verify.visibility = View.GONE
        Toast.makeText(applicationContext, "Phone number verified", Toast.LENGTH_SHORT).show()
    }

    override fun onOTPTimeOut() {

    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered,
     * for example after getMenuOdisha has already removed it; the exception is ignored.
     */
    private fun unregisterSmsReceiver() {
        try {
            unregisterReceiver(smsBroadcastReceiver)
        } catch (e: IllegalArgumentException) {
        }
    }

    override fun onDestroy() {
        if (this::smsBroadcastReceiver.isInitialized) {
            unregisterSmsReceiver()
        }
        super.onDestroy()
    }
    //endregion

    override fun onClick(v: View) {
        // A dialog opens only when its list has items. tv_address has this listener but no branch
        // here, so tapping it does nothing.
        when(v.id){
            R.id.tv_house_type->{
                if(houseTypeListModel.size>0){
                    singleSelectionDialog("Select House Type", houseTypeListString.toTypedArray(),TYPE_HOUSE_TYPE)
                }
            }
            R.id.tv_house_no->{
                if(houseNoListModel.size>0){
                    singleSelectionDialog("Select House No",houseNoListString.toTypedArray(),TYPE_HOUSE_NO)
                }
            }
        }
    }

    /**
     * The index `which` reads both the shown strings and the matching models. A house type choice
     * stores the id, updates the label and saved model, and fetches house numbers by the shown
     * text. A house number choice stores the id and fetches the address using locDesc and both
     * ids.
     */
    private fun singleSelectionDialog(title: String, listItems: Array<String>,type:Int) {
        MaterialAlertDialogBuilder(this)
            .setTitle(title)
            .setItems(listItems) { dialogInterface, which ->
                if (which >= 0) {
                    when(type) {
                        TYPE_HOUSE_TYPE -> {
                            val value = houseTypeListModel[which]
                            houseType = value.id
                            addressSaveModel.hType = value.value
                            tv_house_type.text = value.value
                            getHouseNo(value.value)
                        }
                        TYPE_HOUSE_NO -> {
                            val value = houseNoListModel[which]
                            addressSaveModel.hNo = value.value
                            houseNo = value.id
                            tv_house_no.text = value.value
                            getAddress(locDesc,houseType,houseNo)
                        }
                    }
                }
            }
            .show()
    }

}
