/*
 * Verifies the user's phone number with a 4-digit one-time code and, on a match, stores the login
 * flag and opens HomeActivity. On start the screen shows the stored name and number, then fetches
 * the SMS gateway settings from the server. sendSMS uses the chosen settings entry to build a
 * gateway URL, generates and keeps the code, sends it, and starts the SMS Retriever. A received
 * SMS arrives through onOTPReceived, which fills the pin view and calls verify, the same check the
 * Verify button runs on typed digits. Resend repeats the settings fetch with index 1 and replaces
 * the stored code.
 */
package com.pelvanix.zimmedaarnagrik.activities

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
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.goodiebag.pinview.Pinview
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.auth.api.phone.SmsRetrieverClient
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.pelvanix.zimmedaarnagrik.R
import com.pelvanix.zimmedaarnagrik.models.ModelCredential
import com.pelvanix.zimmedaarnagrik.network.RestManager
import com.pelvanix.zimmedaarnagrik.network.SendSMS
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

class OTPVerify : AppCompatActivity(), MySMSBroadcastReceiver.OTPReceiveListener {

    private val TAG: String = "OTPVerify"

    /**
     * Updated from the pin view on every entry event; verification reads the pin view directly
     * instead of this field.
     */
    var userOTP: String = ""
    /**
     * Set by sendSMS to a value in 1000..9999. Each send overwrites it, so after a resend verify
     * accepts only the newest code.
     */
    var generatedOTP: String = ""

    // One receiver for the screen: a resend restarts the retriever but registers no second receiver.
    private val smsReceiver = MySMSBroadcastReceiver()
    /**
     * Guards both registerReceiver and the unregister in onDestroy, because Android throws when
     * asked to unregister a receiver that was never registered.
     */
    private var receiverRegistered = false

    /**
     * Called by the receiver with the extracted code. A code of any length other than 4 is only
     * shown in the pin view, where the user can still edit it and press Verify.
     */
    override fun onOTPReceived(otp: String) {
        Log.d(TAG, "onOTPReceived")
        pinview.setValue(otp)
        if (otp.length == 4) {
            verify(otp)
        }
    }

    /**
     * A retriever timeout is only logged; the user can still type the code or press resend.
     */
    override fun onOTPTimeOut() {
        Log.d(TAG, "onOTPTimeOut")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_otp)
        setSupportActionBar(findViewById(R.id.toolbar))

        // The stored mobile number is appended to the message and then highlighted by
        // styleTextView. That call needs the number to be non-null and to appear in the sentence.
        val verificationMessage = getString(R.string.we_have_sent_verification)
        val mob = SharedPrefManager(this).getMOBILE_NO()
        val name = SharedPrefManager(this).getUSER_NAME()
        tv_username.text = name
        styleTextView(
            sentence = "$verificationMessage $mob",
            word = mob,
            textView = tv_phone_number
        )

        btn_verify.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                Log.d(TAG, "Pin entered")
                verify(pinview.value)
            }
        })

        btn_resend.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Index 1 asks for the second gateway entry. getSmsConfiguration falls back to the
                // first entry when the server returns only one.
                getSmsConfiguration(1)
            }
        })

        pinview.setPinViewEventListener(object : Pinview.PinViewEventListener {
            override fun onDataEntered(pinview: Pinview, fromUser: Boolean) {
                Log.d(TAG, "Pinview data entered")
                userOTP = pinview.value
            }
        })
        // Index 0 sends the first code through the first gateway entry as soon as the screen
        // opens.
        getSmsConfiguration(0)
    }

    /**
     * Succeeds only when the pin has 4 characters and equals generatedOTP; any other pin does
     * nothing and shows no message. On success the login flag is stored before HomeActivity opens,
     * and this screen finishes so that back does not return here.
     */
    private fun verify(pin: String) {
        if (pin.length == 4 &&
            pin == generatedOTP) {
            Toast.makeText(applicationContext, "Phone Number Verified", Toast.LENGTH_SHORT).show()
            SharedPrefManager(applicationContext).setLogin()
            startActivity(Intent(applicationContext, HomeActivity::class.java))
            finish()
        }
    }

    /**
     * Points the receiver at this activity and registers it for SMS_RETRIEVED_ACTION at most once.
     * It then starts a new retriever session on every call. Success or failure of the session is
     * only logged, and any exception thrown during setup is printed and swallowed.
     */
    private fun startSMSListener() {
        try {
            smsReceiver.initOTPListener(this)
            val intentFilter = IntentFilter()
            intentFilter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION)
            if (!receiverRegistered) this.registerReceiver(smsReceiver, intentFilter)
            receiverRegistered = true

            val client: SmsRetrieverClient = SmsRetriever.getClient(this)
            val task: Task<Void> = client.startSmsRetriever()
            task.addOnSuccessListener(object : OnSuccessListener<Void?> {
                override fun onSuccess(aVoid: Void?) {
                    Log.d(TAG, "SMSListener Started")
                }
            })
            task.addOnFailureListener(object : OnFailureListener {
                override fun onFailure(e: java.lang.Exception) {
                    Log.d(TAG, "SMSListener Fail")
                }
            })
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        if (receiverRegistered) unregisterReceiver(smsReceiver)
        super.onDestroy()
    }

    /**
     * Follows the same login path as a successful verify, and also hides the progress bar and
     * re-enables the Verify button that otpVerify disables.
     */
    private fun onResponse() {
        SharedPrefManager(applicationContext).setLogin()
        startActivity(Intent(applicationContext, HomeActivity::class.java))
        finish()
        progressBar.visibility = View.GONE
        btn_verify.isEnabled = true
    }

    /**
     * Shows sentence in textView with word in bold red. word must be non-null, since the !! throws
     * otherwise, and its trimmed form must occur in sentence. For the sentence "sent to 12345" and
     * the word "12345 ", start is 8 and end is 13.
     */
    private fun styleTextView(sentence: String, word: String?, textView: TextView) {
        //Creating a SpanableStringBuilder Object
        val str = SpannableStringBuilder()
        //Getting the staring position of the word in the sentence
        val start = sentence.indexOf(word!!.trim())
        //Getting the ending position of the word in the sentence
        val end = start + word.trim().length

        //Creating a spannable String from the sentence
        val spannableStr = SpannableString(sentence)
        //Adding the Bold style to the word string
        spannableStr.setSpan(StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        //Adding the Color to the word
        spannableStr.setSpan(ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        //Pushing the final string to create
        str.append(spannableStr)
        //Setting the final string to the textview
        textView.setText(str, TextView.BufferType.SPANNABLE)
    }

    /**
     * Sends userId, mobile and otp to the server asynchronously, first showing the progress bar
     * and disabling Verify. On a successful response the JSON body's data field is read and
     * logged; a bad body or a missing field is caught and printed.
     */
    private fun otpVerify(userId: String, mobile: String,otp: String) {
        progressBar.visibility = View.VISIBLE
        btn_verify.isEnabled = false
        Log.d(TAG,"LOGIN: $userId, $mobile")
        val credential = ModelCredential()
        credential.setOptCredentials(userId,mobile,otp)
        val call = RestManager().service.otpVerify(credential)
        call.enqueue(object : Callback<String> {
            override fun onResponse(
                call: Call<String>,
                response: Response<String>
            ) {
                if (response.isSuccessful) {
                    Log.d(TAG, "Success")
                    try {
                        Log.d(TAG, "Response : " + response.body())

                        val obj = Util.convertIntoJSONObject(response.body())
                        if (obj != null) {
                            Log.d(TAG, "Data : " + obj.getString("data"))
                            obj.getString("data")
                        }
                    } catch (e: java.lang.Exception) {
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
    }

    /**
     * Fetches the SMS gateway list and passes one entry to sendSMS: the entry at index when the
     * array is longer than index, otherwise entry 0. With a one-entry array, index 1 gives entry
     * 0. An empty array sends nothing and starts no listener. Parse errors, an entry that is not a
     * JSONObject, and exceptions thrown inside sendSMS are all caught and printed here.
     */
    private fun getSmsConfiguration(index: Int) {
        val call = RestManager().service.smsConfiguration
        call.enqueue(object : Callback<String> {
            override fun onResponse(
                call: Call<String>,
                response: Response<String>
            ) {
                if (response.isSuccessful) {
                    Log.d(TAG, "SMS Success")
                    try {
                        Log.d(TAG, "SMS Response : " + response.body())
                        Log.d(TAG, "Response Array: " + Util.convertIntoJSONArray(response.body()))

                        val mArray = Util.convertIntoJSONArray(response.body())
                        if (mArray.length() > 0) {
                            if (mArray.length() > index) {
                                val obj = (mArray.get(index)) as JSONObject
                                sendSMS(obj)
                            } else {
                                val obj = (mArray.get(0)) as JSONObject
                                sendSMS(obj)
                            }
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                } else {
                    Log.d(TAG, "SMS Fail")
                }
            }
            override fun onFailure(call: Call<String>, t: Throwable) {
                Log.d(TAG, "SMS onFailure")
                t.printStackTrace()
            }
        })
    }

    /**
     * Reads the gateway entry. Each of the five keys must be present, or getString throws and the
     * caller's catch stops the send before any code is generated.
     */
    private fun sendSMS(obj: JSONObject) {
        val providerName: String = obj.getString("PROVIDER_NAME")
        val url: String = obj.getString("URL")
        val queryString: String = obj.getString("QUERY_STRING")
        val mobFieldName: String = obj.getString("MOB_NO_FIELD_NAME")
        val msgFieldName: String = obj.getString("MSG_FIELD_NAME")

        Log.d(TAG, "PROVIDER_NAME: $providerName")
        Log.d(TAG, "URL: $url")
        Log.d(TAG, "QUERY_STRING: $queryString")
        Log.d(TAG, "MOB_NO_FIELD_NAME: $mobFieldName")
        Log.d(TAG, "MSG_FIELD_NAME: $msgFieldName")

        // Generate and save OTP
        generatedOTP = (SecureRandom().nextInt(9000) + 1000).toString()
        Log.d(TAG, "OTP generated")
        val mob =  SharedPrefManager(this).getMOBILE_NO()
        // The message is URL-encoded once here, before it is placed among the query values.
        val message = URLEncoder.encode("<#> $generatedOTP is your one time password for accessing Zimmedaar Nagrik Application. YOUR_APP_HASH.EXAMPLE_SENDER")
        Log.e(TAG, "sendSMS")
        // The country code 91 is prepended to the stored number. The number and message are passed
        // to Util.getValuePair together with queryString and the two field names.
        val values = Util.getValuePair(
            queryString, mobFieldName,
            msgFieldName, "91$mob", message
        )

        // Keys taken from queryString are paired with the values and appended to url after a
        // question mark. SendSMS executes that full URL.
        val params = Util.params(Util.getKeys(queryString), values)
        val sendSMS = SendSMS(values)
        sendSMS.execute("$url?$params")

        // Start SMS Listener
        startSMSListener()
    }
}
