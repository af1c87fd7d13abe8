/*
 * Signs a user in by chaining two asynchronous Retrofit calls. After local checks, the user ID,
 * mobile number and the device's Android ID go to the login endpoint, and SharedPrefManager stores
 * the returned record. Only then does getMenu run, because it sends the user ID and type from that
 * stored record. The menu table is emptied and refilled before OTPVerify opens and this screen
 * finishes. The submit button stays disabled and the progress bar visible until a callback ends
 * the chain through enableControls or by finishing.
 */
package com.pelvanix.zimmedaarnagrik.activities

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.pelvanix.zimmedaarnagrik.R
import com.pelvanix.zimmedaarnagrik.db.AppDatabase
import com.pelvanix.zimmedaarnagrik.models.ModelAppMenu
import com.pelvanix.zimmedaarnagrik.models.ModelCredential
import com.pelvanix.zimmedaarnagrik.network.RestManager
import com.pelvanix.zimmedaarnagrik.others.NetworkUtil
import com.pelvanix.zimmedaarnagrik.others.SharedPrefManager
import com.pelvanix.zimmedaarnagrik.others.Util

import kotlinx.android.synthetic.main.activity_login.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Jamshedpur login: the user ID (P. No or BP No) and the registered mobile number are verified with
 * the server together with the device ID. The user's record is stored, the menu table reloaded as
 * SplashScreen does for a stored login, then OTP verification opens.
 */
class LoginActivity : AppCompatActivity() {

    private val TAG = LoginActivity::class.java.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        btn_submit.setOnClickListener { onSubmit(it) }
    }

    /**
     * The checks run in order and the first one that fails shows a Snackbar and returns; the phone
     * rule checks only for 10 characters after trimming.
     */
    private fun onSubmit(v: View) {
        val userId = et_user_id.text.toString().trim()
        val phoneNumber = et_mobile.text.toString().trim()
        if (userId.isEmpty()) {
            Snackbar.make(v, "Enter your User ID", Snackbar.LENGTH_SHORT).show()
            return
        }
        if (phoneNumber.length != 10) {
            Snackbar.make(v, "Enter 10 digit mobile number", Snackbar.LENGTH_SHORT).show()
            return
        }
        if (!NetworkUtil.getConnectivityStatus(this)) {
            Snackbar.make(v, "Please check internet connectivity", Snackbar.LENGTH_SHORT).show()
            return
        }
        // Every failure path in both callbacks calls enableControls, so the button comes back
        // unless the screen finishes.
        btn_submit.isEnabled = false
        progressBar.visibility = View.VISIBLE
        val deviceId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
        RestManager().service.loginVerify(ModelCredential(userId, phoneNumber, deviceId)).enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                Log.d(TAG, "Response : ${response.body()}")
                // A reply that is not the user's record ("0" for an unknown user) fails here.
                val stored = try {
                    SharedPrefManager(applicationContext).setUserData(Util.convertIntoJSONObject(response.body()))
                } catch (e: Exception) {
                    false
                }
                // A false result from setUserData and a thrown exception both count as a rejected
                // login.
                if (stored) {
                    getMenu()
                } else {
                    Toast.makeText(applicationContext, "Invalid User ID or Mobile Number", Toast.LENGTH_SHORT).show()
                    enableControls()
                }
            }

            // A network failure shows no message; it only logs and re-enables the controls.
            override fun onFailure(call: Call<String>, t: Throwable) {
                Log.d(TAG, "onFailure: ${t.message}")
                enableControls()
            }
        })
    }

    private fun getMenu() {
        val preferenceManager = SharedPrefManager(this)
        val dbDao = AppDatabase.getAppDataBase(this)!!.dbDao()
        // The old rows are deleted before the request, so a failed or unparseable menu response
        // leaves the table empty or partly filled.
        dbDao.deleteAppMenu()
        RestManager().service.getMenu(preferenceManager.userid, "Jamshedpur", preferenceManager.useR_TYPE)
            .enqueue(object : Callback<String> {
                override fun onResponse(call: Call<String>, response: Response<String>) {
                    // Controls are re-enabled as soon as any response arrives, before the body is
                    // parsed.
                    enableControls()
                    try {
                        val jsonArray = Util.convertIntoJSONArray(response.body())
                        for (i in 0 until jsonArray.length()) {
                            val modelAppMenu = Gson().fromJson(jsonArray.getJSONObject(i).toString(), ModelAppMenu::class.java)
                            // Missing flags are stored as "N", so no menu row is saved with a null
                            // home, drawer or enabled value.
                            if (modelAppMenu.home == null) modelAppMenu.home = "N"
                            if (modelAppMenu.drawer == null) modelAppMenu.drawer = "N"
                            if (modelAppMenu.enabled == null) modelAppMenu.enabled = "N"
                            dbDao.addMenu(modelAppMenu)
                        }
                        // OTPVerify opens only after every row is inserted; a parse error stops
                        // here with a Toast and leaves the user on this screen.
                        startActivity(Intent(applicationContext, OTPVerify::class.java))
                        finish()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Toast.makeText(applicationContext, "Unable to load menu, please try again", Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onFailure(call: Call<String>, t: Throwable) {
                    Log.d(TAG, "onFailure: menu")
                    enableControls()
                }
            })
    }

    private fun enableControls() {
        btn_submit.isEnabled = true
        progressBar.visibility = View.GONE
    }
}
