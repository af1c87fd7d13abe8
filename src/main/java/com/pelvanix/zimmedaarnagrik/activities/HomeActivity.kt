/*
 * Runs the app's main screen, which holds a fragment area, a navigation drawer, a bottom
 * navigation bar, a draggable chat button, an audio broadcast button and an email button. onCreate
 * builds the drawer from a profile header, the menu rows stored in the local database and four
 * fixed options, and sends the app version to the server. Drawer and bottom bar clicks either swap
 * the Home and Profile fragments, tracked by FragmentTAG for back handling, or start other
 * activities with the menu name as an extra. Each onResume refills audioList from the server, and
 * the play button opens a playlist dialog built from a copy of that list.
 */
package com.pelvanix.zimmedaarnagrik.activities

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.Toast
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ShareCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieDrawable
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.pelvanix.zimmedaarnagrik.BuildConfig
import com.pelvanix.zimmedaarnagrik.R
import com.pelvanix.zimmedaarnagrik.adapter.AudioPlayerAdapter
import com.pelvanix.zimmedaarnagrik.adapter.HomeDrawerAdapter
import com.pelvanix.zimmedaarnagrik.complaintlog.ui.NewComplainActivity
import com.pelvanix.zimmedaarnagrik.d2d.activities.ActivityD2DHome
import com.pelvanix.zimmedaarnagrik.datamodels.NetworkResponse
import com.pelvanix.zimmedaarnagrik.db.AppDatabase
import com.pelvanix.zimmedaarnagrik.fragment.ChatDialog
import com.pelvanix.zimmedaarnagrik.fragment.FragmentHome
import com.pelvanix.zimmedaarnagrik.fragment.FragmentProfile
import com.pelvanix.zimmedaarnagrik.models.AudioModel
import com.pelvanix.zimmedaarnagrik.models.ModelAppMenu
import com.pelvanix.zimmedaarnagrik.models.ModelAppVersion
import com.pelvanix.zimmedaarnagrik.models.ModelDrawerOption
import com.pelvanix.zimmedaarnagrik.models.ModelDrawerProfile
import com.pelvanix.zimmedaarnagrik.network.RestManager
import com.pelvanix.zimmedaarnagrik.others.Database
import com.pelvanix.zimmedaarnagrik.others.SharedPrefManager
import com.pelvanix.zimmedaarnagrik.trmrequest.ActivityTRM
import com.pelvanix.zimmedaarnagrik.utilityservicerequest.activities.ActivityUtilityService
import de.cketti.mailto.EmailIntentBuilder
import io.github.hyuwah.draggableviewlib.Draggable
import io.github.hyuwah.draggableviewlib.DraggableUtils
import kotlinx.android.synthetic.main.container_home_new.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Most drawer and chat clicks share one analytics Bundle created in onCreate, so each click
 * overwrites its ITEM_CATEGORY before logging.
 */
class HomeActivity : AppCompatActivity() {
    val TAG = HomeActivity::class.java.simpleName;
    private lateinit var mFirebaseAnalytics: FirebaseAnalytics

    /**
     * Holds either "Home" or "Profile"; onBackPressed reads it to decide between leaving the
     * activity and returning to the Home fragment.
     */
    private var FragmentTAG = "Home"
    private var homeDrawerAdapter: HomeDrawerAdapter? = null
    lateinit var listAdapterAudio: AudioPlayerAdapter
    /**
     * getAudio clears and refills this list on every resume; the play button and showPlaylist only
     * read it, and do nothing while it is empty.
     */
    val audioList = ArrayList<AudioModel>()
    /**
     * Attached in onCreate after mFirebaseAnalytics is set, so the nav_home branch can log without
     * hitting the uninitialised lateinit.
     */
    private val mOnNavigationItemSelectedListener: BottomNavigationView.OnNavigationItemSelectedListener =
        object : BottomNavigationView.OnNavigationItemSelectedListener {
            override fun onNavigationItemSelected(item: MenuItem): Boolean {
                when (item.itemId) {
                    R.id.nav_home -> {
                        val bundle = Bundle()
                        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Home")
                        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
                        homeFragment()
                    }
                    R.id.nav_profile -> {
                        profileFragment()
                    }
                    R.id.nav_notifications -> {
                        // Unlike the drawer entry for notifications, this passes the fixed text
                        // "Notification" as the title extra rather than a menu name.
                        val i = Intent(this@HomeActivity, Notification::class.java)
                        i.putExtra("com.pelvanix.zimmedaarnagrik", "Notification")
                        startActivity(i)
                    }
                }
                // Home and Profile swap the fragment and are marked selected; Notifications opens
                // another screen, so the highlight stays where it was.
                return item.itemId != R.id.nav_notifications
            }
        }


    override
    fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.container_home_new)
        // The title gets a DEBUG suffix only when the API path is the test one
        val appName =
            if ("/JSK_SERVICE_MOBILE/api/" == "/JSK_SERVICE_MOBILE_TEST/api/") getString(R.string.app_name)+" DEBUG" else getString(
                                    R.string.app_name
                                )
        Log.d(TAG, "onCreate: $appName")
        tv_title.setText(appName);
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayShowTitleEnabled(false) // tv_title is the title
        // Wires the hamburger toggle to the toolbar set just above; setSupportActionBar must come
        // first for the toggle to use it.
        setUpNavigationView()
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        // Captured by the drawer and chat click listeners below and reused for every click, with
        // only ITEM_CATEGORY replaced each time.
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "AppHomeLayout")
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
        // Clicks before the first audio response, or after an empty one, return without opening
        // anything.
        btn_play.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (audioList.isEmpty()) return
                showPlaylist()
            }
        })
        btn_play.setAnimation("speaker_yellow.json")
        // INFINITE repeat keeps the speaker animation running for as long as the button is shown.
        btn_play.setRepeatCount(LottieDrawable.INFINITE)
        btn_play.playAnimation()
        // When the launch intent carries this flag as true, the Notification activity opens on top
        // at once, with this screen left beneath it.
        val notification = intent.getBooleanExtra("com.pelvanix.notification", false)
        Log.d(TAG, "notification: $notification")
        if (notification) {
            startActivity(Intent(this, Notification::class.java))
        }

        // Each onCreate installs a fresh FragmentHome, which matches FragmentTAG's starting value
        // of "Home".
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.container, FragmentHome()).commit()
        homeDrawerAdapter = HomeDrawerAdapter(this)
        rv_drawer.adapter = homeDrawerAdapter
        rv_drawer.layoutManager = LinearLayoutManager(this)
        val mobileNumber = SharedPrefManager(this).getMOBILE_NO()
        val userId = SharedPrefManager(this).getUSERID()
        val version = "Version - " + BuildConfig.VERSION_NAME

        // Sent on every onCreate; updateVersion fills in the device id before posting, and its
        // callbacks start the token request.
        updateVersion(
            ModelAppVersion(
                BuildConfig.VERSION_NAME,
                "",
                mobileNumber,
                userId
            )
        )
        val userName = SharedPrefManager(this).getUSER_NAME()
        val phoneNumber = "+91-$mobileNumber"
        // The profile header is added first, so it sits at position 0 and the database menu rows
        // follow it in the order the DAO returns them.
        homeDrawerAdapter!!.addItem(ModelDrawerProfile("", userName, phoneNumber, userId, version))
        val database = AppDatabase.getAppDataBase(this)
        val dbDao = database!!.dbDao()
        // The stored menu is read directly in onCreate; when it is empty the drawer shows only the
        // header and the four fixed options.
        val listMenuItem = dbDao.getAppDrawerMenu()
        if (listMenuItem.isNotEmpty()) for (menuItem in listMenuItem) homeDrawerAdapter!!.addItem(
            menuItem
        )
        // The when below matches these ids 0 to 3, not list positions, so the options can move
        // without changing the click handling.
        homeDrawerAdapter!!.addItem(ModelDrawerOption(0, "Log Out"))
        homeDrawerAdapter!!.addItem(ModelDrawerOption(1, "About Us"))
        homeDrawerAdapter!!.addItem(ModelDrawerOption(2, "Rate App"))
        homeDrawerAdapter!!.addItem(ModelDrawerOption(3, "Share App"))
        homeDrawerAdapter!!.setOnDrawerClick(object : HomeDrawerAdapter.OnDrawerClick {
            // position indexes the adapter's whole list, header included, and type says which
            // model class lives there, so the casts below depend on type being reported correctly.
            override fun drawerClick(position: Int, type: Int) {
                if (type == HomeDrawerAdapter.TYPE_OPTION) {
                    val option = homeDrawerAdapter!!.getItem(position) as ModelDrawerOption
                    when (option.id) {
                        0 -> {
                            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Logout")
                            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)

                            // Preferences and the local database are both cleared before the login
                            // screen opens, and finish() removes this screen so back does not
                            // return to it.
                            SharedPrefManager(applicationContext).logOut()
                            Database(applicationContext).deleteAll()
                            startActivity(
                                Intent(
                                    applicationContext,
                                    LoginActivity::class.java
                                )
                            )
                            finish()
                        }
                        1 -> {
                            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "AboutUs")
                            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
                            startActivity(
                                Intent(
                                    applicationContext,
                                    AboutUs::class.java
                                )
                            )
                        }
                        2 -> {
                            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "RateApp")
                            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
                            goToMyApp()
                        }
                        3 -> {
                            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "ShareApp")
                            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
                            // Opens a system chooser with the store page link for this package as
                            // plain text.
                            ShareCompat.IntentBuilder.from(this@HomeActivity)
                                .setType("text/plain")
                                .setChooserTitle(resources.getString(R.string.app_name))
                                .setText(
                                    "http://play.google.com/store/apps/details?id=" + getPackageName())
                                .startChooser()
                        }
                    }
                } else if (type == HomeDrawerAdapter.TYPE_MENU) {
                    val modelAppMenu = homeDrawerAdapter!!.getItem(position) as ModelAppMenu
                    val context: Context = applicationContext
                    // Only the exact value "N" blocks a row; null or any other value goes on. The
                    // return here leaves the drawer open, because closeDrawer below is skipped.
                    if (modelAppMenu.enabled != null && modelAppMenu.enabled == "N") {
                        Toast.makeText(
                            this@HomeActivity,
                                "Currently some process modification is going on. You will get to see the changes in new version of this App.",
                            Toast.LENGTH_SHORT
                        ).show()
                        return
                    } else {
                        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, modelAppMenu.menuName)
                        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
                        // Menu ids not listed here, such as 18, 19, 21, 22 or 25, start nothing
                        // but still close the drawer.
                        when (modelAppMenu.menuId) {
                            20 -> {
                                val intent = Intent(context, ActivityBarCode::class.java)
                                intent.putExtra("com.pelvanix.zimmedaarnagrik", modelAppMenu.menuName)
                                startActivity(intent)
                            }
                            1 -> {
                                val intent = Intent(context, NewComplainActivity::class.java)
                                intent.putExtra("com.pelvanix.zimmedaarnagrik", modelAppMenu.menuName)
                                startActivity(intent)
                            }
                            2 -> {
                                val intent = Intent(context, MyComplaintActivity::class.java)
                                // Ids 2 and 3 open the same activity and differ only in this
                                // integer, 0 or 1; the menu name travels under the "_one" key
                                // instead.
                                intent.putExtra("com.pelvanix.zimmedaarnagrik", 0)
                                intent.putExtra("com.pelvanix.zimmedaarnagrik_one", modelAppMenu.menuName)
                                startActivity(intent)
                            }
                            3 -> {
                                val intent = Intent(context, MyComplaintActivity::class.java)
                                intent.putExtra("com.pelvanix.zimmedaarnagrik", 1)
                                intent.putExtra("com.pelvanix.zimmedaarnagrik_one", modelAppMenu.menuName)
                                startActivity(intent)
                            }
                            4 -> {
                                val intent = Intent(context, EventList::class.java)
                                intent.putExtra("com.pelvanix.zimmedaarnagrik", modelAppMenu.menuName)
                                startActivity(intent)
                            }
                            5 -> {
                                val intent = Intent(context, ReportMisuse::class.java)
                                intent.putExtra("com.pelvanix.zimmedaarnagrik", modelAppMenu.menuName)
                                startActivity(intent)
                            }
                            6 -> {
                                val intent = Intent(context, VoiceOfCustomer::class.java)
                                intent.putExtra("com.pelvanix.zimmedaarnagrik", modelAppMenu.menuName)
                                startActivity(intent)
                            }
                            7 -> {
                                val intent = Intent(context, OTHActivity::class.java)
                                intent.putExtra("com.pelvanix.zimmedaarnagrik", modelAppMenu.menuName)
                                startActivity(intent)
                            }
                            8 -> {
                                val intent = Intent(context, MeterActivity::class.java)
                                intent.putExtra("com.pelvanix.zimmedaarnagrik", modelAppMenu.menuName)
                                // Started with request code 99 so a result can come back from this
                                // screen, unlike the other entries.
                                startActivityForResult(intent, 99)
                            }
                            9 -> {
                                val intent = Intent(context, FogSchedule::class.java)
                                intent.putExtra("com.pelvanix.zimmedaarnagrik", modelAppMenu.menuName)
                                startActivity(intent)
                            }
                            10 -> {
                                val intent = Intent(context, UtilityBill::class.java)
                                intent.putExtra("com.pelvanix.zimmedaarnagrik", modelAppMenu.menuName)
                                startActivity(intent)
                            }
                            11 -> {
                                val intent = Intent(context, NDJActivity::class.java)
                                intent.putExtra("com.pelvanix.zimmedaarnagrik", modelAppMenu.menuName)
                                startActivity(intent)
                            }
                            12 -> {
                                val intent = Intent(context, DDJActivity::class.java)
                                intent.putExtra("com.pelvanix.zimmedaarnagrik", modelAppMenu.menuName)
                                startActivity(intent)
                            }
                            13 -> {
                                val intent = Intent(context, ActivityTRM::class.java)
                                intent.putExtra("com.pelvanix.zimmedaarnagrik", modelAppMenu.menuName)
                                startActivity(intent)
                            }
                            14 -> {
                                val intent = Intent(context, BestPractices::class.java)
                                intent.putExtra("com.pelvanix.zimmedaarnagrik", modelAppMenu.menuName)
                                startActivity(intent)
                            }
                            15 -> {
                                val intent = Intent(context, ServiceCategory::class.java)
                                intent.putExtra("com.pelvanix.zimmedaarnagrik", modelAppMenu.menuName)
                                startActivity(intent)
                            }
                            // Swaps in the Profile fragment in place without moving the bottom
                            // navigation highlight.
                            16 -> profileFragment()
                            17 -> {
                                val intent = Intent(context, Notification::class.java)
                                intent.putExtra("com.pelvanix.zimmedaarnagrik", modelAppMenu.menuName)
                                startActivity(intent)
                            }
                            23 -> {
                                val intent = Intent(context, ActivityD2DHome::class.java)
                                intent.putExtra("com.pelvanix.zimmedaarnagrik", modelAppMenu.menuName)
                                startActivity(intent)
                            }

                            24 -> {
                                val intent = Intent(
                                                                        context,
                                                                        OfficeFinderActivity::class.java
                                                                    )
                                intent.putExtra("com.pelvanix.zimmedaarnagrik", modelAppMenu.menuName)
                                startActivity(intent)
                            }
                            26 -> {
                                val intent = Intent(
                                                                        this@HomeActivity,
                                                                        ActivityUtilityService::class.java
                                                                    )
                                intent.putExtra("com.pelvanix.zimmedaarnagrik", modelAppMenu.menuName)
                                startActivity(intent)
                            }
                        }
                    }
                }
                // Runs after every option or enabled menu row, including ids with no branch.
                drawer_layout.closeDrawer(Gravity.START)
            }
        })

        // Makes the chat button draggable on both axes with sticky placement.
        DraggableUtils.makeDraggable(chat_layout, Draggable.STICKY.AXIS_XY, true)
        chat_layout.setOnClickListener {
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "ChatBot")
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
            val fragmentTransaction1 = supportFragmentManager.beginTransaction()
            // Each tap shows a new ChatDialog under the tag "Chat", so repeated taps can stack
            // dialogs.
            ChatDialog.newInstance("").show(fragmentTransaction1, "Chat")
        }
        round_image.setOnClickListener {
            // Opens the full-screen image viewer with a fixed image URL passed as the extra.
            val i = Intent(this@HomeActivity, FullImage::class.java)
            i.putExtra(
                "com.pelvanix.zimmedaarnagrik",
                "https://images-na.ssl-images-amazon.com/images/I/31oEiI%2BeKHL._SX264_BO1,204,203,200_.jpg"
            )
            startActivity(i)
        }

        // Attached last, after analytics and the fragment are ready, since its listener uses both.
        bottom_navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener)
        Log.d(
            TAG,
            "User Type : " + SharedPrefManager(this).getUSER_TYPE()
        )



        btn_email.setOnClickListener { sendGmail() }
    }

    /**
     * Builds a support email from the saved user name, id and mobile number, and falls back to
     * otherEmail when no app can take the intent.
     */
    private fun sendGmail() {
        val userName = SharedPrefManager(this).getUSER_NAME()
        val userId = SharedPrefManager(this).getUSERID()
        val mobileNumber = SharedPrefManager(this).getMOBILE_NO()
        val subject = "Query from $userName"
        // The two leading newlines leave empty lines above the signature for the user's message;
        // the subject reads "Query from " followed by the user name.
        val body =
            ("\n\nWith Regards\n"
                    + userName + "\n"
                    + "ID :" + userId + "\n"
                    + "Mobile No: " + mobileNumber)
        try {
            val emailIntent = EmailIntentBuilder.from(this)
                .to("support@contact.example")
                .subject(subject)
                .body(body)
                .build()
            startActivity(emailIntent)
        } catch (e: ActivityNotFoundException) {
           // Only ActivityNotFoundException leads here; any other exception from building or
           // starting the intent propagates.
           otherEmail()
        }
    }

    /**
     * Repeats the subject and body of sendGmail but sends them through a chooser typed
     * message/rfc822, so the user can pick any app that claims that type.
     */
    private fun otherEmail() {
        val userName = SharedPrefManager(this).getUSER_NAME()
        val userId = SharedPrefManager(this).getUSERID()
        val mobileNumber = SharedPrefManager(this).getMOBILE_NO()
        val subject = "Query from $userName"
        val body =
            ("\n\nWith Regards\n"
                    + userName + "\n"
                    + "ID :" + userId + "\n"
                    + "Mobile No: " + mobileNumber)
        ShareCompat.IntentBuilder.from(this) // getActivity() or activity field if within Fragment
            .setType("message/rfc822")
            .addEmailTo("support@contact.example")
            .setSubject(subject)
            .setText(body)
            .setChooserTitle("Contact Us")
            .startChooser()
    }


    /**
     * Tries the market: scheme for this package first, then the web store page, and shows a toast
     * when neither has a handler.
     */
    fun goToMyApp() {
        try {
            this.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + this.packageName)
                )
            )
        } catch (anfe: ActivityNotFoundException) {
            try {
                this.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + this.packageName)
                    )
                )
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(
                    this,
                    "You don't have any app that can open this link", Toast.LENGTH_SHORT
                )
                    .show()
            }
        }
    }

    /**
     * Logs the Profile event, records FragmentTAG so back returns to Home, and replaces the
     * container with FragmentProfile.newInstance(1).
     */
    private fun profileFragment() {
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Profile")
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
        FragmentTAG = "Profile"
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.container, FragmentProfile.newInstance(1)).commit()
    }

    /**
     * Logs nothing itself; the nav_home branch logs before calling it, while onBackPressed calls
     * it without logging.
     */
    private fun homeFragment() {
        FragmentTAG = "Home"
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.container, FragmentHome()).commit()
    }

    private fun setUpNavigationView() {
        val toggle = ActionBarDrawerToggle(
            this@HomeActivity,
            drawer_layout,
            toolbar,
            R.string.Open,
            R.string.Close
        )
        // syncState after attaching makes the toolbar icon match the drawer's current open or
        // closed state.
        drawer_layout.setDrawerListener(toggle)
        toggle.syncState()
    }

    /**
     * From Profile, back re-checks the Home tab and swaps in the Home fragment; only from Home
     * does the default back behaviour run.
     */
    override fun onBackPressed() {
        if (FragmentTAG == "Home") {
            super.onBackPressed()
        } else {
            // The bottom bar highlight is set by hand because homeFragment only changes the
            // fragment.
            bottom_navigation.menu.findItem(R.id.nav_home).isChecked = true
            homeFragment()
        }
    }

    /**
     * Requests the messaging token asynchronously and only logs whether it arrived, along with the
     * saved user id and type; within this class the token is neither stored nor sent.
     */
    private fun saveToken() {
        val userId = SharedPrefManager(this).getUSERID()
        val userType = SharedPrefManager(this).getUSER_TYPE()
        val firebaseMessaging = FirebaseMessaging.getInstance()
        firebaseMessaging.token.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                Log.d(TAG, "saveToken: token received for user $userId of type $userType")
            } else {
                Log.d(TAG, "saveToken: failed", task.exception)
            }
        }
    }

    /**
     * Changes the passed model by setting imeINO, logs it as JSON and posts it asynchronously.
     * Both callbacks call saveToken, so the token request waits for the server's answer whatever
     * that answer is.
     */
    private fun updateVersion(modelAppVersion: ModelAppVersion) {
        modelAppVersion.imeINO = getIMEINumber()
        Log.d(TAG, "updating Version: ${Gson().toJson(modelAppVersion)}")
        RestManager().service.updateVersion(modelAppVersion).enqueue(
                        object : Callback<NetworkResponse<String?>?> {
                            override fun onResponse(
                                call: Call<NetworkResponse<String?>?>,
                                response: Response<NetworkResponse<String?>?>
                            ) {
                                // Runs before the success check, so even an error status leads to
                                // the token request.
                                saveToken()
                                if (response.isSuccessful) {
                                    Log.d(TAG, "Success " + response.body())
                                }
                            }

                            override fun onFailure(
                                call: Call<NetworkResponse<String?>?>,
                                t: Throwable
                            ) {
                                saveToken()
                                Log.d(TAG, "onFailure")
                                t.printStackTrace()
                            }
                        })
    }

    /**
     * Returns the Settings.Secure ANDROID_ID for this device, which updateVersion sends in the
     * imeINO field.
     */
    private fun getIMEINumber(): String {
        val android_id = Settings.Secure.getString(
                contentResolver,
            Settings.Secure.ANDROID_ID
        )
        return android_id
    }

    /**
     * Clears audioList at once and refills it when the response comes back, so a play click in
     * between finds the list empty and does nothing.
     */
    private fun getAudio(){
        audioList.clear()
        val userType = SharedPrefManager(this).getUSER_TYPE()
        val apiInterface = RestManager().apiInterface
        apiInterface.getBroadcastAudio(userType).enqueue(object : Callback<NetworkResponse<List<AudioModel>>>{
            override fun onResponse(call: Call<NetworkResponse<List<AudioModel>>>, response: Response<NetworkResponse<List<AudioModel>>>) {
                // Like the version callbacks, both outcomes here request the token, so it is
                // requested again on every resume.
                saveToken()
                Log.d(TAG, "getAudio onResponse: ${response.body()}")
                // Three checks must pass: an HTTP success, a non-null body and the body's own
                // isSuccessful flag; data is then assumed non-null.
                if (response.isSuccessful && response.body()!=null){
                    if (response.body()!!.isSuccessful){
                        val data = response.body()!!.data!!
                        data.forEach {
                            val url =  RestManager.url("https://service.example///JSK_SERVICE_MOBILE/api//") +
                                    "Broadcast/GetAudioStream?audioPath=/"+it.brDFILEPATH

                            // The model is stored exactly as received; the URL built above only
                            // appears in the log.
                            audioList.add(it)
                            Log.d(TAG, "onResponse: $url")
                        }
                        // The button is only ever made visible here; nothing in this class hides
                        // it again after a later empty response.
                        if (audioList.size>0) btn_play.visibility = View.VISIBLE
                    }
                }
            }

            override fun onFailure(call: Call<NetworkResponse<List<AudioModel>>>, t: Throwable) {
                saveToken()
                Log.d(TAG, "onFailure: audio")
            }
        })
    }

    /**
     * Posts a listen count made from the broadcast id and the saved user id; the result is only
     * logged.
     */
    private fun audioCount(brd:String){
        val userId = SharedPrefManager(this).getUSERID()
        val apiInterface = RestManager().apiInterface
        apiInterface.countListenAudio(AudioModel(brd,userId)).enqueue(object : Callback<NetworkResponse<String?>>{
            override fun onResponse(call: Call<NetworkResponse<String?>>, response: Response<NetworkResponse<String?>>) {
                Log.d(TAG, "updateCount: Updated ${response.body()}")
            }

            override fun onFailure(call: Call<NetworkResponse<String?>>, t: Throwable) {
                Log.d(TAG, "updateCount: fail")
            }
        })
    }


    /**
     * Opens a dialog listing the current broadcasts, and reports a listen for each item tapped
     * through audioCount.
     */
    private fun showPlaylist(){

        if (audioList.isEmpty()) return
        val dialog = Dialog(this)
        // toMutableList gives the adapter its own copy, so a later getAudio clearing audioList
        // does not empty an open dialog; the field is replaced on every call.
        listAdapterAudio = AudioPlayerAdapter(audioList.toMutableList(),object :AudioPlayerAdapter.OnAudioClick{
            override fun onClick(position: Int) {
                // The click reads listAdapterAudio rather than a local, so it uses whichever
                // adapter this method assigned last.
                Log.d(TAG, "onClick: ${listAdapterAudio.getItem(position).brdId}")
                audioCount(listAdapterAudio.getItem(position).brdId)
            }
        },this)
        val view: View = layoutInflater.inflate(R.layout.dialog_audio_list, null)
        val list = view.findViewById<RecyclerView>(R.id.list)
        val btnCLose = view.findViewById<ImageButton>(R.id.close)
        btnCLose.setOnClickListener { dialog.dismiss() }
        list.adapter = listAdapterAudio
        dialog.setContentView(view)
        // After setContentView the dialog has a window, which the non-null assertion relies on.
        val window = dialog.window!!
        // Stretches the dialog across the screen width while its height follows the list.
        window.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Detach the player adapter from the list once the dialog goes away
        dialog.setOnDismissListener {
            list.adapter = null
        }
        dialog.show()
    }

    override fun onResume() {
        super.onResume()
        // Refetches the broadcast list each time the screen returns to the foreground, including
        // the first start after onCreate.
        getAudio()
    }
}
