/*
 * Runs the app's startup gate: each time the screen resumes it checks connectivity, pings the
 * server, then routes the user onward. A logged-in user first has the local menu table rebuilt
 * from the server for the saved login type, then goes through a version check. Anyone else picks a
 * location first and then goes through the same version check. The version check compares the
 * build's version code with the server's code and a per-location priority, then either shows an
 * update dialog or opens the home or login screen for that location. Any network failure along the
 * chain shows one shared error dialog, whose OK button restarts the chain from checkNet.
 */
package com.pelvanix.zimmedaarnagrik.activities

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.pelvanix.zimmedaarnagrik.BuildConfig
import com.pelvanix.zimmedaarnagrik.R
import com.pelvanix.zimmedaarnagrik.datamodels.NetworkResponse
import com.pelvanix.zimmedaarnagrik.db.AppDatabase
import com.pelvanix.zimmedaarnagrik.models.ModelAppMenu
import com.pelvanix.zimmedaarnagrik.models.ModelMenu
import com.pelvanix.zimmedaarnagrik.models.ModelVersionCheck
import com.pelvanix.zimmedaarnagrik.network.RestManager
import com.pelvanix.zimmedaarnagrik.odisha.activities.HomeActivityOd
import com.pelvanix.zimmedaarnagrik.odisha.activities.LoginOdActivity
import com.pelvanix.zimmedaarnagrik.others.NetworkUtil
import com.pelvanix.zimmedaarnagrik.others.SharedPrefManager
import com.pelvanix.zimmedaarnagrik.others.Util
import org.json.JSONObject
import org.jsoup.Jsoup
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SplashScreen : AppCompatActivity() {

    /**
     * Location code 0. startActivity and checkVersion treat only this value as Jamshedpur; any
     * other type, including odishaLocation's 1, takes the Odisha branch.
     */
    private var jamshedpurLocation: Int = 0
    /**
     * Set only in onCreate, and passed on only when a logged-in user goes to HomeActivity on the
     * Jamshedpur path.
     */
    private var notification = false
    private val TAG = SplashScreen::class.java.simpleName
    private val odishaLocation: Int = 1

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.splash_activity)

        val tv: TextView = findViewById(R.id.tv_app_version)
        tv.text = "Version - " + BuildConfig.VERSION_NAME

        // Check whether the screen was opened from a notification
        if (intent.hasExtra("com.pelvanix.notification") && intent.getBooleanExtra("com.pelvanix.notification", false)){
            // Needs both the extra to be present and its value to be true; an extra sent as false
            // leaves the flag false.
            notification = true
        }

        Log.d(TAG, "notification: $notification")
    }

    /**
     * Entry point of every attempt. When offline, the indefinite snackbar's retry action calls
     * this method again, so each tap re-checks connectivity before any request is made.
     */
    private fun checkNet() {
        if (NetworkUtil.getConnectivityStatus(this)) {
            checkServerConn()
        } else {
            Snackbar.make(
                findViewById<TextView>(R.id.tv_app_version),
                "Please check internet connectivity",
                Snackbar.LENGTH_INDEFINITE
            ).setAction(
                "retry",
                object : View.OnClickListener {
                    override fun onClick(v: View) {
                        checkNet()
                    }
                }
            ).show()
        }
    }

    private fun checkServerConn() {
        // Uses the separate test-connection interface; only whether a body arrives matters here,
        // and the version data it carries is ignored, since checkVersion later fetches it again.
        val networkInterface = RestManager().testConnectionInterface().checkVersion()
        networkInterface.enqueue(object : Callback<NetworkResponse<ModelVersionCheck>> {
            override fun onResponse(
                call: Call<NetworkResponse<ModelVersionCheck>>,
                response: Response<NetworkResponse<ModelVersionCheck>>
            ) {
                // Retrofit gives a null body for non-2xx responses, so both server errors and
                // empty replies lead to the error dialog rather than routing.
                when (response.body()) {
                    null -> {
                        showNetworkErrorDialog()
                    }
                    else -> {
                        start()
                    }
                }
            }

            override fun onFailure(call: Call<NetworkResponse<ModelVersionCheck>>, t: Throwable) {
                Log.d(TAG, "onFailure: ${t.message}")
                showNetworkErrorDialog()
            }
        })
    }

    /**
     * Shared failure handler for the connection ping, both menu fetches and the version check. OK
     * restarts the whole chain through checkNet, which deletes and refetches the menu again.
     * Cancelling the dialog with back or an outside tap calls onBackPressed instead, which leaves
     * the splash screen.
     */
    private fun showNetworkErrorDialog() {
        Log.d(TAG, "showNetworkErrorDialog: ")
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_network_error)

        dialog.findViewById<Button>(R.id.btn_ok).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dialog.dismiss()
                checkNet()
            }
        })
        dialog.setOnCancelListener(object : DialogInterface.OnCancelListener {
            override fun onCancel(di: DialogInterface) {
                onBackPressed()
            }
        })
        // The width is set after the content view so the dialog spans the screen; this assumes the
        // dialog already has a window.
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.show()
    }

    /**
     * Waits one second before routing. Login type 1 fetches the Jamshedpur menu for the stored
     * user type, and 2 fetches the Odisha menu. Any other type, or no login, opens the location
     * chooser.
     */
    private fun start() {
        val handler = Handler()
        val prefManager = SharedPrefManager(this)

        Log.d(TAG, "start: ${prefManager.isLogin}, ${prefManager.loginType}")

        when (prefManager.isLogin) {
            true -> {
                handler.postDelayed(object : Runnable {
                    override fun run() {
                        // The login type is read again through a new SharedPrefManager when the
                        // delayed runnable fires, not taken from prefManager above.
                        when (SharedPrefManager(this@SplashScreen).loginType) {
                            1 -> {
                                Log.d(TAG, "start: jsr menu")
                                val userType = SharedPrefManager(this@SplashScreen).useR_TYPE
                                getMenu(userType)
                            }
                            2 -> {
                                Log.d(TAG, "start: od menu")
                                getMenuOdisha()
                            }
                            else -> {
                                Log.d(TAG, "start: login else")
                                login()
                            }
                        }
                    }
                }, 1000)
            }
            false -> {
                handler.postDelayed(object : Runnable {
                    override fun run() {
                        Log.d(TAG, "start: login no")
                        login()
                    }
                }, 1000)
            }
        }
    }

    /**
     * The stored menu is cleared before the request, so after a failure the table stays empty
     * until a retry succeeds. On success each server item is stored and the Odisha version check
     * follows.
     */
    private fun getMenuOdisha() {
        val database = AppDatabase.getAppDataBase(this)
        val dbDao = database!!.dbDao()

        dbDao.deleteAppMenu()

        val menuCall = RestManager().service.odishaMenu

        menuCall.enqueue(object : Callback<NetworkResponse<List<ModelMenu>>> {
            override fun onResponse(call: Call<NetworkResponse<List<ModelMenu>>>, response: Response<NetworkResponse<List<ModelMenu>>>) {
                if (response.isSuccessful) {
                    Log.d(TAG, "Success")
                    try {
                        Log.d(TAG, "Response : " + response.body())
                        // The HTTP status and body are checked, and then the response's own
                        // isSuccessful flag; a false flag also ends at the error dialog.
                        if (response.isSuccessful && response.body() != null) {
                            val networkResponse = response.body() as NetworkResponse<*>
                            if (networkResponse.isSuccessful) {
                                Log.d(TAG, "Response: " + Gson().toJson(networkResponse.data))

                                // An unchecked cast; if data is not a list of ModelMenu, the
                                // resulting exception is caught below and shows the error dialog.
                                for (menu in networkResponse.data as List<ModelMenu>) {
                                    // Booleans become "Y"/"N" strings and the third field is
                                    // always "Y". For example, isDrawer = true and isHome = false
                                    // are stored as "Y" and "N".
                                    val modelAppMenu = ModelAppMenu(
                                        menu.menU_ID,
                                        if (menu.isDrawer) "Y" else "N",
                                        "Y",
                                        if (menu.isHome) "Y" else "N",
                                        menu.menU_ICON_PATH,
                                        menu.menU_NAME,
                                        menu.menU_SEQ,
                                        false
                                    )
                                    dbDao.addMenu(modelAppMenu)
                                }

                                checkVersion(odishaLocation)
                            } else {
                                showNetworkErrorDialog()
                            }
                        } else {
                            showNetworkErrorDialog()
                        }
                    } catch (e: Exception) {
                        // Rows already added before the exception stay in the table; the retry
                        // clears them again through deleteAppMenu.
                        e.printStackTrace()
                        showNetworkErrorDialog()
                    }
                } else {
                    Log.d(TAG, "Fail : " + response.message())
                    showNetworkErrorDialog()
                }
            }

            override fun onFailure(call: Call<NetworkResponse<List<ModelMenu>>>, t: Throwable) {
                Log.d(TAG, "onFailure")
                t.printStackTrace()
                showNetworkErrorDialog()
            }
        })
    }

    /**
     * Both variants are non-cancelable. A mandatory update offers only Update App, so the user can
     * only leave for the store. An optional one adds Not Now, which continues through
     * startActivity(type). AlertDialog buttons dismiss the dialog, and returning from the store
     * triggers onResume, which reruns the whole chain.
     */
    private fun updateApp(isMandatory: Boolean, type: Int) {
        val builder = AlertDialog.Builder(this)

        if (isMandatory) {
            builder.setCancelable(false)
                .setTitle("App Update Request")
                .setMessage("You're using an old version of " + resources.getString(R.string.app_name) + " app, please update your app")
                .setPositiveButton("Update App", object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface, i: Int) {
                        goToMyApp()
                    }
                })
        } else {
            builder.setCancelable(false)
                .setTitle("App Update Request")
                .setMessage("You're using an old version of " + resources.getString(R.string.app_name) + " app, please update your app")
                .setPositiveButton("Update App", object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface, i: Int) {
                        goToMyApp()
                    }
                })
                .setNegativeButton("Not Now", object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface, i: Int) {
                        startActivity(type)
                    }
                })
        }

        val dialog = builder.create()
        dialog.show()
    }

    /**
     * An Int overload next to Activity.startActivity(Intent). Type 0 picks the Jamshedpur screens
     * and any other value the Odisha screens; the login flag then chooses home or login. finish()
     * drops the splash from the back stack.
     */
    private fun startActivity(type: Int) {
        if (type == jamshedpurLocation) {
            if (SharedPrefManager(this).isLogin) {
                val intent = Intent(applicationContext, HomeActivity::class.java)
                // Only this destination receives the notification flag.
                intent.putExtra("com.pelvanix.notification", notification)
                startActivity(intent)
                finish()
            } else {
                startActivity(Intent(applicationContext, LoginActivity::class.java))
                finish()
            }
        } else {
            if (SharedPrefManager(this).isLogin) {
                startActivity(Intent(applicationContext, HomeActivityOd::class.java))
                finish()
            } else {
                startActivity(Intent(applicationContext, LoginOdActivity::class.java))
                finish()
            }
        }
    }

    /**
     * Only a transport failure blocks here, through the error dialog. A null body, a false
     * isSuccessful or null data all go straight to the next screen. The per-location priority
     * decides the prompt: with app code 10 and server code 12, priority 0 gives a mandatory
     * dialog, 1 an optional one, and any other value no dialog.
     */
    private fun checkVersion(type: Int) {
        val networkInterface = RestManager().apiInterface.checkVersion()
        networkInterface.enqueue(object : Callback<NetworkResponse<ModelVersionCheck>> {
            override fun onResponse(
                call: Call<NetworkResponse<ModelVersionCheck>>,
                response: Response<NetworkResponse<ModelVersionCheck>>
            ) {
                when (response.body()) {
                    null -> {
                        startActivity(type)
                    }
                    else -> {
                        // The body was already matched as non-null in this branch; body() returns
                        // that same object again.
                        when (response.body()!!.isSuccessful) {
                            false -> {
                                startActivity(type)
                            }
                            else -> {
                                val modelVersionCheck = response.body()!!.data

                                if (modelVersionCheck != null) {
                                    // Prompts only when the server's code is above the app's; an
                                    // equal or lower value goes straight to the next screen.
                                    if (BuildConfig.VERSION_CODE < modelVersionCheck.versioNCODE) {
                                        if (type == jamshedpurLocation) {
                                            // Jamshedpur and Odisha each have their own priority
                                            // field, so one location can require an update while
                                            // the other does not.
                                            when (modelVersionCheck.updatEPRIORITYJSR) {
                                                0 -> {
                                                    updateApp(true, type)
                                                }
                                                1 -> {
                                                    updateApp(false, type)
                                                }
                                                else -> {
                                                    startActivity(type)
                                                }
                                            }
                                        } else {
                                            when (modelVersionCheck.updatEPRIORITYOD) {
                                                0 -> {
                                                    updateApp(true, type)
                                                }
                                                1 -> {
                                                    updateApp(false, type)
                                                }
                                                else -> {
                                                    startActivity(type)
                                                }
                                            }
                                        }
                                    } else {
                                        startActivity(type)
                                    }
                                } else {
                                    startActivity(type)
                                }
                            }
                        }
                    }
                }
            }

            override fun onFailure(call: Call<NetworkResponse<ModelVersionCheck>>, t: Throwable) {
                Log.d(TAG, "onFailure: ${t.message}")
                showNetworkErrorDialog()
            }
        })
    }

    /**
     * Fetches the menu as a raw string for the stored user id, the fixed city value and the given
     * user type. The stored menu is cleared first, as in getMenuOdisha. On success the Jamshedpur
     * version check follows.
     */
    private fun getMenu(type: String) {
        val preferenceManager = SharedPrefManager(this)

        val userid = preferenceManager.userid

        val database = AppDatabase.getAppDataBase(this)
        val dbDao = database!!.dbDao()

        dbDao.deleteAppMenu()

        val menuCall = RestManager().service.getMenu(userid, "Jamshedpur", type)

        menuCall.enqueue(object : Callback<String?> {
            override fun onResponse(call: Call<String?>, response: Response<String?>) {
                if (response.isSuccessful) {
                    Log.d(TAG, "Success")
                    try {
                        val data = response.body()
                        Log.d(TAG, "onResponse: $data")
                        // A null or empty body, "0" or "-1" means there is no menu to store and
                        // leads to the error dialog, even though the HTTP call succeeded.
                        if (!data.isNullOrEmpty() && (data != "0" && data != "-1")) {
                            val jsonArray = Util.convertIntoJSONArray(response.body())
                            for (i in 0 until jsonArray.length()) {
                                val jsonObject = jsonArray[i] as JSONObject
                                // Each array element is turned back into a string and mapped by
                                // Gson onto ModelAppMenu.
                                val modelAppMenu = Gson().fromJson(jsonObject.toString(), ModelAppMenu::class.java)
                                // Gson leaves keys missing from the JSON as null, so the three
                                // flags get a default of "N" before the row is stored.
                                if (modelAppMenu.home == null) modelAppMenu.home = "N"
                                if (modelAppMenu.drawer == null) modelAppMenu.drawer = "N"
                                if (modelAppMenu.enabled == null) modelAppMenu.enabled = "N"
                                dbDao.addMenu(modelAppMenu)
                            }

                            checkVersion(jamshedpurLocation)
                        } else {
                            showNetworkErrorDialog()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        showNetworkErrorDialog()
                    }
                } else {
                    Log.d(TAG, "Fail")
                    showNetworkErrorDialog()
                }
            }

            override fun onFailure(call: Call<String?>, t: Throwable) {
                Log.d(TAG, "onFailure")
                t.printStackTrace()
                showNetworkErrorDialog()
            }
        })
    }

    override fun onResume() {
        // Running checkNet here restarts the full chain after each resume, for example when
        // returning from the store or from an app switch.
        super.onResume()
        checkNet()
        // The system can clear these flags, for example when the bars are swiped in, so they are
        // applied again on each resume.
        hideSystemUI()
    }

    private fun hideSystemUI() {
        // SYSTEM_UI_FLAG_IMMERSIVE exists only from KitKat on, so older devices get the same flags
        // without it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // Hide navigation bar
                    or View.SYSTEM_UI_FLAG_IMMERSIVE      // Keep the bars hidden until the user swipes them in
                    or View.SYSTEM_UI_FLAG_FULLSCREEN // Hide status bar
                    ).toInt()
        } else {
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // Hide navigation bar
                    or View.SYSTEM_UI_FLAG_FULLSCREEN // Hide status bar
                    ).toInt()
        }
    }

    /**
     * A non-cancelable location chooser: index 0 picks Jamshedpur and 1 picks Odisha. It skips the
     * menu fetch and goes straight to the version check. Where that leads depends on the login
     * flag: a logged-in user with an unknown login type reaches the chosen location's home screen,
     * and anyone else reaches its login screen.
     */
    private fun login() {
        val builder = AlertDialog.Builder(this)
        val colors: Array<CharSequence> = arrayOf("Jamshedpur & Nearby", "Odisha or Jharkhand")
        builder.setCancelable(false)
            .setTitle("Please select your current location")
            .setItems(colors, object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface, i: Int) {
                    when(i){
                        0 -> {
                            checkVersion(jamshedpurLocation)
                        }
                        1 -> {
                            checkVersion(odishaLocation)
                        }
                    }
                }
            })
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * Reads a version string from the app's store page in the background. The result goes to
     * update() when it differs from VERSION_NAME, and to start() when it matches or is empty.
     */
    inner class GetVersion() :
        AsyncTask<Void?, Void?, String?>() {
        val appId: String =
            "com.pelvanix.zimmedaarnagrik"
        val link =
            "https://play.google.com/store/apps/details?id=$appId&hl=en"

        override fun doInBackground(vararg params: Void?): String? {
            Log.d(TAG, "Requesting Version : $link")
            var newVersion = ""
            try {
                val document = Jsoup.connect(link)
                    .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                    .referrer("http://www.google.com").get()
                val element = document.select(".hAyfc .htlgb")
                // Takes the text of the eighth element matching the selector; with fewer matches
                // the index throws and the catch below makes the method return "".
                newVersion = element[7].ownText()
                return newVersion
            } catch (e: Error) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return ""
        }

        override fun onPostExecute(result: String?) {
            if (result.isNullOrEmpty()) {
                start()
            } else {
                // Plain string inequality, so any text that differs from VERSION_NAME, higher or
                // lower, shows the prompt.
                if (BuildConfig.VERSION_NAME != result) {
                    update()
                } else {
                    start()
                }
            }
        }
    }

    /**
     * Like the optional form of updateApp, except that Not Now calls start(), which routes by the
     * saved login state, rather than startActivity(type).
     */
    private fun update() {
        val builder = AlertDialog.Builder(this)
        builder.setCancelable(false)
            .setTitle("App Update Request")
            .setMessage("You're using an old version of " + resources.getString(R.string.app_name) + " app, please update your app")
            .setPositiveButton("Update App", object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface, i: Int) {
                    di.dismiss()
                    goToMyApp()
                }
            })
            .setNegativeButton("Not Now", object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface, i: Int) {
                    di.dismiss()
                    start()
                }
            })
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * Tries the store app's market: link first and falls back to the web page when no app handles
     * it. If neither can be opened the error is only logged and the splash stays open.
     */
    private fun goToMyApp() {
        try {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + "com.pelvanix.zimmedaarnagrik")
                )
            )
        } catch (anfe: ActivityNotFoundException) {
            try {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW, Uri.parse(
                            ("http://play.google.com/store/apps/details?id=" + "com.pelvanix.zimmedaarnagrik")
                        )
                    )
                )
            } catch (anfe2: ActivityNotFoundException) {
                anfe2.printStackTrace()
            }
        }
    }
}
