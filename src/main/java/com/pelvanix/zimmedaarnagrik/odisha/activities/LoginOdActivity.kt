/*
 * Runs the Odisha login screen: it offers the device's phone number through the credentials hint
 * picker, checks a typed 10-character number, and sends it with the device id for verification.
 * Control passes from onSubmit to verifyUserInfo. A successful verification hands the returned
 * user record to getMenuOdisha, which clears the stored app menu, refills it from the server's
 * menu list, and only then opens OTPVerifyOd with that record. Both network steps are asynchronous
 * Retrofit calls, and each onFailure re-enables the two buttons and hides the progress bar. The
 * system bars are hidden again on every resume.
 */
package com.pelvanix.zimmedaarnagrik.odisha.activities

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.credentials.HintRequest
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.pelvanix.zimmedaarnagrik.R
import com.pelvanix.zimmedaarnagrik.datamodels.NetworkResponse
import com.pelvanix.zimmedaarnagrik.db.AppDatabase
import com.pelvanix.zimmedaarnagrik.models.ModelAppMenu
import com.pelvanix.zimmedaarnagrik.models.ModelMenu
import com.pelvanix.zimmedaarnagrik.network.RestManager
import com.pelvanix.zimmedaarnagrik.odisha.models.ModelUserInfo
import com.pelvanix.zimmedaarnagrik.others.NetworkUtil

import kotlinx.android.synthetic.main.login_odisha.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginOdActivity : AppCompatActivity() {

    private val TAG = LoginOdActivity::class.java.simpleName
    /**
     * Request code for the hint picker; onActivityResult reads a picked number only when the
     * result comes back with this code.
     */
    private val RC_HINT = 2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.login_odisha)
        // Logs a select_content event tagged "Login Odisha" each time the activity is created.
        val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        val bundle = Bundle()
        bundle.putString("item_category", "Login Odisha")
        firebaseAnalytics.logEvent("select_content", bundle)

        // The picker is launched on every onCreate; its answer arrives later in onActivityResult,
        // which fills the number field.
        requestHint()

        btn_submit.setOnClickListener({
            onSubmit(it)
        })

        btn_register.setOnClickListener({
            startActivity(
                Intent(applicationContext, Register::class.java)
            )
            // finish removes this screen, so going back from Register does not return here.
            finish()
        })
    }

    private fun onSubmit(v: View) {
        val phoneNumber = et_remarks.text.toString()
        // Length is checked before connectivity, so a wrong-length number gets its message even
        // when offline; either failed check returns before any request is made.
        if (phoneNumber.length != 10) {
            Snackbar.make(v, "Enter 10 digit mobile number", Snackbar.LENGTH_SHORT).show()
            return
        }
        if (!NetworkUtil.getConnectivityStatus(this)) {
            Snackbar.make(
                v,
                "Please check internet connectivity",
                Snackbar.LENGTH_SHORT
            ).show()
            return
        }

        //verify info
        verifyUserInfo(ModelUserInfo(phoneNumber, getIMEINumber()))

    }

    /**
     * Returns the Settings.Secure.ANDROID_ID string, which is sent as the second field of
     * ModelUserInfo.
     */
    private fun getIMEINumber(): String {
        return Settings.Secure.getString(
            contentResolver,
            Settings.Secure.ANDROID_ID
        )
    }

    // Asks the credentials API for the device's phone number
    private fun requestHint() {
        val request = HintRequest.Builder().setPhoneNumberIdentifierSupported(true).build()
        val googleApiClient = GoogleApiClient.Builder(this)
            .addApi(Auth.CREDENTIALS_API)
            .build()
        // The client is used here only to build the picker intent from the request, which asks for
        // phone-number identifiers.
        val intent = Auth.CredentialsApi.getHintPickerIntent(googleApiClient, request)
        try {
            // Any launch error is only logged, leaving the number field for manual entry.
            startIntentSenderForResult(intent.intentSender, RC_HINT, null, 0, 0, 0)
        } catch (e: Exception) {
            Log.e("Error In getting Message", "Error : " + e.message)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RC_HINT) {
            if (resultCode == Activity.RESULT_OK) {
                // On RESULT_OK the intent is assumed present; a missing credential extra is
                // skipped by the let below.
                val credential = data!!.getParcelableExtra<Credential>(Credential.EXTRA_KEY)
                credential?.let {
                    Log.d(TAG, "Phone: ${it.id}")
                    // Strip the country code prefix
                    val drop = it.id.drop(3)
                    et_remarks.setText(drop)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Applied on each resume, so the bars are hidden again whenever the screen returns to the
        // foreground, such as after the hint picker closes.
        hideSystemUI()
    }

    // This snippet hides the system bars.
    private fun hideSystemUI() {
        // Set the IMMERSIVE flag.
        // Set the content to appear under the system bars so that the content
        // doesn't resize when the system bars hide and show.
        if (Build.VERSION.SDK_INT >= 19) {
            // From API 19 the IMMERSIVE flag is added, keeping the navigation bar hidden while the
            // user interacts; older versions get the same flags without it.
            window.decorView.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                        or View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                        or View.SYSTEM_UI_FLAG_IMMERSIVE)
        } else {
            window.decorView.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                        or View.SYSTEM_UI_FLAG_FULLSCREEN)
        }
    }

    private fun verifyUserInfo(userInfo: ModelUserInfo) {
        // Verification goes to the Odisha API from RestManager, while the later menu call uses
        // RestManager().service.
        val apiInterface = RestManager().getOdishaApi()
        Log.d(TAG, "verifying: ${Gson().toJson(userInfo)}")
        // Retrofit delivers these callbacks on the main thread, so the views can be changed
        // directly inside them.
        apiInterface.verifyUser(userInfo).enqueue(object :
            Callback<NetworkResponse<ModelUserInfo>> {
            override fun onFailure(call: Call<NetworkResponse<ModelUserInfo>>, t: Throwable) {
                Log.d(TAG, "onFailure: ${t.message}")
                btn_submit.isEnabled = true
                btn_register.isEnabled = true
                progressBar.visibility = View.GONE
            }

            override fun onResponse(
                call: Call<NetworkResponse<ModelUserInfo>>,
                response: Response<NetworkResponse<ModelUserInfo>>
            ) {
                // An HTTP error or an empty body restores the buttons and hides the progress bar;
                // a body flagged unsuccessful shows its message instead.
                if (response.isSuccessful) {
                    val body = response.body()
                    if (body != null) {
                        if (body.isSuccessful) {
                            // body.data is the server's copy of the user record, and it is what is
                            // later passed on to OTPVerifyOd, not the locally built one.
                            getMenuOdisha(body.data)
                        } else {
                            Toast.makeText(applicationContext, body.message, Toast.LENGTH_SHORT)
                                .show()
                        }
                    } else {
                        btn_submit.isEnabled = true
                        btn_register.isEnabled = true
                        progressBar.visibility = View.GONE
                    }
                } else {
                    btn_submit.isEnabled = true
                    btn_register.isEnabled = true
                    progressBar.visibility = View.GONE
                }
            }
        })
    }

    private fun getMenuOdisha(userInfo: ModelUserInfo) {
        val appDataBase = AppDatabase.getAppDataBase(this)
        val dbDao = appDataBase!!.dbDao()
        // The stored menu is cleared before the request is sent, so until the response is stored
        // the table holds no menu rows.
        dbDao.deleteAppMenu()
        val api = RestManager().service
        api.odishaMenu.enqueue(object : Callback<NetworkResponse<List<ModelMenu>>> {
            override fun onResponse(
                call: Call<NetworkResponse<List<ModelMenu>>>,
                response: Response<NetworkResponse<List<ModelMenu>>>
            ) {
                // Buttons and progress bar are restored first, so every response path, including
                // errors caught below, leaves the screen usable.
                btn_submit.isEnabled = true
                btn_register.isEnabled = true
                progressBar.visibility = View.GONE
                if (response.isSuccessful) {
                    Log.d(TAG, "Success")
                    try {
                        Log.d(TAG, "Response : ${response.body()}")
                        if (response.isSuccessful && response.body() != null) {
                            val body = response.body()
                            if (body!!.isSuccessful) {
                                val data = body.data
                                // data!! throws when the list is null; that lands in the catch
                                // below, which clears any rows and shows the retry toast. An empty
                                // list stores nothing and still moves on to the OTP screen.
                                data!!.forEach { model ->
                                    val appMenu = ModelAppMenu(
                                        model.menU_ID,
                                        if (model.isDrawer) "Y" else "N",
                                        "Y",
                                        if (model.isHome) "Y" else "N",
                                        model.menU_ICON_PATH,
                                        model.menU_NAME,
                                        model.menU_SEQ,
                                        false
                                    )
                                    dbDao.addMenu(appMenu)
                                }
                                // Navigation happens only after every row is added, and the user
                                // record is passed under the package-name key for the next screen
                                // to read.
                                val intent = Intent(applicationContext, OTPVerifyOd::class.java)
                                intent.putExtra("com.pelvanix.zimmedaarnagrik", userInfo)
                                startActivity(intent)
                                finish()
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // Rows written before the error are removed so no partial menu is kept.
                        try {
                            // This delete has its own try, so a second error still lets the toast
                            // below show.
                            dbDao.deleteAppMenu()
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                        Toast.makeText(
                            applicationContext,
                            "Could not load menu, please try again",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } else {
                    // An unsuccessful HTTP status is only logged; the user stays on this screen
                    // with the buttons enabled and can submit again.
                    Log.d(TAG, "Fail : ${response.message()}")
                }
            }

            override fun onFailure(call: Call<NetworkResponse<List<ModelMenu>>>, t: Throwable) {
                Log.d(TAG, "onFailure")
                t.printStackTrace()
                // A network failure restores the controls so the user can retry the login.
                btn_submit.isEnabled = true
                btn_register.isEnabled = true
                progressBar.visibility = View.GONE
            }
        })
    }
}
