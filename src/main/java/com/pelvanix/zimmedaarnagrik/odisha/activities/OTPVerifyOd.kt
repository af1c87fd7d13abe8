/*
 * Verifies a user's phone number with a one-time code before login, starting from a serialized
 * user passed in the launching intent. It fetches SMS provider settings from the server, picks one
 * by index, generates a four-digit code, sends it through that provider's URL and then starts the
 * SMS Retriever. A code arrives either from the receiver callback or from the verify button, and
 * both go through verify. generatedOTP is shared state that each send overwrites, so only the
 * newest code matches; a match saves the user and opens HomeActivityOd.
 */
package com.pelvanix.zimmedaarnagrik.odisha.activities

import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.goodiebag.pinview.Pinview
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.tasks.Task
import com.pelvanix.zimmedaarnagrik.R
import com.pelvanix.zimmedaarnagrik.network.RestManager
import com.pelvanix.zimmedaarnagrik.network.SendSMS
import com.pelvanix.zimmedaarnagrik.odisha.models.ModelUserInfo
import com.pelvanix.zimmedaarnagrik.others.SharedPrefManager
import com.pelvanix.zimmedaarnagrik.others.Util
import com.pelvanix.zimmedaarnagrik.services.MySMSBroadcastReceiver

import java.net.URLEncoder
import java.security.SecureRandom

import kotlinx.android.synthetic.main.activity_otp.*

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OTPVerifyOd : AppCompatActivity(), MySMSBroadcastReceiver.OTPReceiveListener {

    /**
     * Created only by the first successful retriever start, so every use is guarded by an
     * isInitialized check.
     */
    lateinit var smsBroadcastReceiver: MySMSBroadcastReceiver

    /**
     * Auto-filled codes are always shown in the pin view, but only a four-character value is
     * checked.
     */
    override fun onOTPReceived(otp: String) {
        val pinview = findViewById<Pinview>(R.id.pinview)
        pinview.value = otp
        if (otp.length == 4) {
            verify(otp)
        }
    }

    override fun onOTPTimeOut() {

    }

    var userInfo: ModelUserInfo? = null
    private val TAG = "OTPVerify"
    var userOTP: String = ""

    /**
     * Stays empty until the first configuration response triggers sendSMS; verify never accepts a
     * code while it is empty.
     */
    var generatedOTP: String = ""
    var phone: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_otp)
        setSupportActionBar(toolbar)

        val msg = getString(R.string.we_have_sent_verification)

        // A missing extra makes this cast throw, because null cannot be cast to the non-null
        // ModelUserInfo type.
        userInfo =
            intent.getSerializableExtra("com.pelvanix.zimmedaarnagrik") as ModelUserInfo

        tv_username.text = "${userInfo!!.name}\n${userInfo!!.email}"
        textView.text = "You're just one step away from login"
        // The `!!` throws if the user record has no mobile number.
        phone = userInfo!!.mobilENO!!

        // The leading space separates the number from the message; styleTextView trims it before
        // searching, so only the digits are styled.
        val val2 = " $phone"

        val sentence = msg + val2
        styleTextView(sentence, val2, findViewById(R.id.tv_phone_number))

        btn_verify.setOnClickListener {
            val userEnteredOTP: String = pinview.value
            verify(userEnteredOTP)
        }

        btn_resend.setOnClickListener {
            // A resend requests the second provider configuration; getSmsConfiguration falls back
            // to the first when only one exists.
            getSmsConfiguration(1)
        }

        pinview.setPinViewEventListener { pinview, fromUser ->
            val value = pinview.value
            userOTP = value
        }

        // The first send uses the first provider configuration.
        getSmsConfiguration(0)
    }

    private fun verify(otp: String) {
        // The receiver is unregistered on any exact match, before the length check below.
        if (this::smsBroadcastReceiver.isInitialized && otp == generatedOTP) {
            unregisterReceiver(smsBroadcastReceiver)
        }
        if (otp.length == 4) {
            // The emptiness check stops an empty entry from matching before any code has been
            // generated.
            if (generatedOTP.isNotEmpty() && otp == generatedOTP) {

                Toast.makeText(applicationContext, "Phone Number Verified", Toast.LENGTH_SHORT)
                    .show()
                val sharedPrefManager = SharedPrefManager(applicationContext)
                // User info is persisted only after a successful match, so the home screen opens
                // with a verified user.
                sharedPrefManager.setUserInfo(userInfo)
                startActivity(Intent(applicationContext, HomeActivityOd::class.java))
                finish()
            }
        }

    }

    private fun startSMSListener() {
        try {
            val mClient = SmsRetriever.getClient(this)
            val mTask: Task<Void> = mClient.startSmsRetriever()
            mTask.addOnSuccessListener {
                // A resend restarts the retriever; the receiver registered first stays the only one.
                if (this::smsBroadcastReceiver.isInitialized) return@addOnSuccessListener
                smsBroadcastReceiver = MySMSBroadcastReceiver();
                smsBroadcastReceiver.initOTPListener(this);
                val filter = IntentFilter()
                filter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION)
                registerReceiver(smsBroadcastReceiver, filter)
            }

            mTask.addOnFailureListener {
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    // Shows the trimmed word inside the sentence in bold red.
    private fun styleTextView(sentence: String, word: String, textView: TextView) {
        val spanTxt = SpannableStringBuilder()
        val sentence1 = sentence
        val word1 = word
        // indexOf returns the first occurrence, so if the same digits also appear earlier in the
        // message, that earlier text is the part that gets styled.
        val startIndexOfLink = sentence1.indexOf(word1.trim())

        val spannable = SpannableString(sentence1)
        spannable.setSpan(
            StyleSpan(Typeface.BOLD), startIndexOfLink,
            startIndexOfLink + word1.trim().length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        spannable.setSpan(
            ForegroundColorSpan(Color.RED),
            startIndexOfLink,
            startIndexOfLink + word1.trim().length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spanTxt.append(spannable)
        textView.setText(spanTxt, TextView.BufferType.SPANNABLE)

    }

    private fun getSmsConfiguration(index: Int) {
        var service = RestManager().service;
        service.getSMSConfiguration().enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                if (response.isSuccessful) {
                    try {
                        val result = response.body()
                        var array = Util.convertIntoJSONArray(result)
                        // Example: with two configurations and index 1, the second is used; with
                        // one configuration and index 1, the first is used; with an empty array
                        // nothing is sent and generatedOTP is unchanged.
                        if (array.length() > 0) {
                            if (array.length() > index) {
                                var obj = array.get(index) as JSONObject
                                sendSMS(obj)
                            } else {
                                var obj = array.get(0) as JSONObject
                                sendSMS(obj)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                t.printStackTrace()
            }

        })
    }

    private fun sendSMS(obj: JSONObject) {
        val providerName = obj.getString("PROVIDER_NAME")
        val smsURL = obj.getString("URL")
        val queryString = obj.getString("QUERY_STRING")
        val mobNoFieldName = obj.getString("MOB_NO_FIELD_NAME")
        val messageFieldName = obj.getString("MSG_FIELD_NAME")
        // nextInt(9000) yields 0 to 8999, and adding 1000 gives 1000 to 9999, so the code always
        // has four digits; for example 0 becomes "1000" and 8999 becomes "9999".
        generatedOTP = SecureRandom().nextInt(9000).plus(1000).toString()
        val smsMsg = "<#> $generatedOTP is your one time password for accessing Zimmedaar Nagrik Application. <APP_HASH>.ExampleCorp"
        val encodedMsg = URLEncoder.encode(smsMsg)
        // The country prefix "91" is prepended to the stored number, and the field names from the
        // configuration tell Util.getValuePair which parameters hold the number and the encoded
        // message.
        var valuePair = Util.getValuePair(queryString,mobNoFieldName,messageFieldName,"91"+phone,encodedMsg!!)
        val urlParams = Util.params(Util.getKeys(queryString),valuePair);
        // The URL is built from the provider base URL and the parameters in the order of the keys
        // in the configured query string.
        val url = smsURL+"?"+urlParams
        SendSMS(valuePair).execute(url)
        // The listener starts only after generatedOTP is set, so any code the receiver reports is
        // compared with this send's value.
        startSMSListener()
    }


}
