/*
 * Hosts the signed-in home screen: a navigation drawer opened from the toolbar, a bottom bar that
 * swaps FragmentHomeOd and FragmentProfile in R.id.container, a draggable chat bubble and an email
 * button. onCreate fills the drawer adapter with a profile header, the menu rows stored in
 * AppDatabase and four fixed options. It then routes drawer clicks by row type and id to logout,
 * sharing, store rating, About Us or complaint screens. FragmentTAG records which fragment is
 * showing, so the back button returns to Home before leaving. Most user actions log a
 * SELECT_CONTENT event to Firebase Analytics with the action name as ITEM_CATEGORY.
 */
package com.pelvanix.zimmedaarnagrik.odisha.activities

import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.widget.Toast

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ShareCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.firebase.analytics.FirebaseAnalytics
import com.pelvanix.zimmedaarnagrik.R
import com.pelvanix.zimmedaarnagrik.activities.AboutUs
import com.pelvanix.zimmedaarnagrik.activities.FullImage
import com.pelvanix.zimmedaarnagrik.adapter.HomeDrawerAdapter
import com.pelvanix.zimmedaarnagrik.datamodels.NetworkResponse
import com.pelvanix.zimmedaarnagrik.db.AppDatabase
import com.pelvanix.zimmedaarnagrik.fragment.ChatDialog
import com.pelvanix.zimmedaarnagrik.fragment.FragmentProfile
import com.pelvanix.zimmedaarnagrik.models.ModelAppMenu
import com.pelvanix.zimmedaarnagrik.models.ModelDrawerOption
import com.pelvanix.zimmedaarnagrik.models.ModelDrawerProfile
import com.pelvanix.zimmedaarnagrik.models.ModelVersionCheck
import com.pelvanix.zimmedaarnagrik.network.RestManager
import com.pelvanix.zimmedaarnagrik.odisha.fragments.FragmentHomeOd
import com.pelvanix.zimmedaarnagrik.others.Database
import com.pelvanix.zimmedaarnagrik.others.SharedPrefManager

import de.cketti.mailto.EmailIntentBuilder
import de.hdodenhof.circleimageview.CircleImageView

import io.github.hyuwah.draggableviewlib.Draggable
import io.github.hyuwah.draggableviewlib.makeDraggable

import org.json.JSONArray
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HomeActivityOd : AppCompatActivity() {
    private val TAG = "Menu"
    /**
     * Holds "Home" or "Profile"; homeFragment and profileFragment set it and onBackPressed reads
     * it, so any other value is treated like Profile and back returns to Home.
     */
    private var FragmentTAG = "Home"
    /**
     * Created in onCreate before any drawer click can arrive, which is why later code dereferences
     * it with !!.
     */
    private var homeDrawerAdapter: HomeDrawerAdapter? = null
    /**
     * Assigned in onCreate before any listener is registered; the bottom navigation listener and
     * every click handler use it, and touching it before assignment throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mFirebaseAnalytics: FirebaseAnalytics

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.container_home_new)
        // The toolbar must be the support action bar before setUpNavigationView builds the drawer
        // toggle against it.
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        setUpNavigationView()
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)

        // This one bundle is shared by the drawer, chat bubble and logout handlers; each click
        // overwrites ITEM_CATEGORY before logging, so every event sends the most recent value.
        val bundle1 = Bundle()
        bundle1.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "AppHomeLayout")
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT,bundle1)

        // Home is shown first, which matches FragmentTAG's initial "Home", so back on the first
        // screen leaves the activity.
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, FragmentHomeOd())
            .commit()

        homeDrawerAdapter = HomeDrawerAdapter(this)
        val rvDrawer = findViewById<RecyclerView>(R.id.rv_drawer)
        rvDrawer.adapter = homeDrawerAdapter
        rvDrawer.layoutManager = LinearLayoutManager(this)

        // Read once here; the drawer header and the menu id 20 branch below use this snapshot
        // rather than a fresh read at click time.
        val currentUser = SharedPrefManager(this).userInfo

        /***Adding Drawer Header*/
        homeDrawerAdapter!!.addItem(
            ModelDrawerProfile(
                "",
                currentUser.name,
                currentUser.cusTPNO
            )
        )

        /***Adding Drawer Menu*/
        val db = AppDatabase.getAppDataBase(this)!!.dbDao()
        // When the stored menu list is empty no menu rows are added, and the drawer holds only the
        // profile header and the four options.
        if (db.getAppHomeMenu().isNotEmpty()) {
            db.getAppHomeMenu().forEach {
                homeDrawerAdapter!!.addItem(it)
            }
        }

        /***Adding Drawer Option*/
        homeDrawerAdapter!!.addItem(ModelDrawerOption(0, "Log Out"))
        homeDrawerAdapter!!.addItem(ModelDrawerOption(1, "About Us"))
        homeDrawerAdapter!!.addItem(ModelDrawerOption(2, "Rate App"))
        homeDrawerAdapter!!.addItem(ModelDrawerOption(3, "Share App"))

        // Clicks are routed by row type: option rows are matched on the ids 0 to 3 given when they
        // were added above, and menu rows on menuId; any other view type skips both branches and
        // only closes the drawer.
        homeDrawerAdapter!!.setOnDrawerClick(object : HomeDrawerAdapter.OnDrawerClick {
            override fun drawerClick(position: Int, viewType: Int) {
                if (viewType == HomeDrawerAdapter.TYPE_OPTION) {
                    val drawerOption = homeDrawerAdapter!!.getItem(position) as ModelDrawerOption
                    when (drawerOption.id) {
                        0 -> {
                            bundle1.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Logout")
                            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT,bundle1)
                            // Stored user data and the local database are cleared before login
                            // opens, and finish() removes this screen so it is not left behind the
                            // login screen.
                            SharedPrefManager(applicationContext).logOut()
                            Database(applicationContext).deleteAll()
                            startActivity(Intent(applicationContext, LoginOdActivity::class.java))
                            finish()
                        }
                        3->{
                            bundle1.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "ShareApp")
                            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT,bundle1)
                            // The shared store link is built from packageName, so it follows the
                            // application id this build runs as.
                            ShareCompat.IntentBuilder.from(this@HomeActivityOd)
                                .setType("text/plain")
                                .setChooserTitle(resources.getString(R.string.app_name))
                                .setText("http://play.google.com/store/apps/details?id=$packageName")
                                .startChooser()
                        }
                        2->{
                            bundle1.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "RateApp")
                            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT,bundle1)
                            // Rating goes through goToMyApp, which falls back from the store app
                            // to the web store link.
                            goToMyApp()
                        }
                        1->{
                            bundle1.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "AboutUs")
                            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT,bundle1)
                            startActivity(Intent(applicationContext, AboutUs::class.java))
                        }
                    }
                } else if (viewType == HomeDrawerAdapter.TYPE_MENU) {
                    val drawerMenu = homeDrawerAdapter!!.getItem(position) as ModelAppMenu
                    val context = applicationContext
                    // Menu rows log their menuName before the id is matched, so a row with an
                    // unhandled menuId is still logged and then only closes the drawer.
                    bundle1.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, drawerMenu.menuName)
                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT,bundle1)
                    when (drawerMenu.menuId) {
                        20 -> {
                            // Worked case: cusTTYPE "Co. Provided House" with visiblE_TSL true
                            // shows the two-choice dialog; the same type with false goes straight
                            // to ActivityAccComplaint; any other type with true opens
                            // ActivityPlantDepartment, and with false nothing opens.
                            if (currentUser!!.cusTTYPE == "Co. Provided House") {
                                if (currentUser.visiblE_TSL) {
                                    singleSelectionDialog(
                                        arrayOf(
                                            "Co. Accommodation",
                                            "TSL Plant"
                                        )
                                    )
                                } else {
                                    val intent =
                                        Intent(context, ActivityAccComplaint::class.java)
                                    startActivity(intent)
                                }
                            } else {
                                if (currentUser.visiblE_TSL) {
                                    val intent =
                                        Intent(context, ActivityPlantDepartment::class.java)
                                    startActivity(intent)
                                }
                            }
                        }
                        21 -> {
                            val i = Intent(
                                context,
                                ComplaintActivityOd::class.java
                            )
                            // Items 21 and 22 open the same screen and differ only in this int
                            // extra, 0 here and 1 below; the menu name travels under the _one key.
                            i.putExtra(
                                "com.pelvanix.zimmedaarnagrik",
                                0
                            )
                            i.putExtra(
                                "com.pelvanix.zimmedaarnagrik_one",
                                drawerMenu.menuName
                            )
                            startActivity(i)
                        }
                        22 -> {
                            val j =
                                Intent(
                                    context,
                                    ComplaintActivityOd::class.java
                                )
                            j.putExtra(
                                "com.pelvanix.zimmedaarnagrik",
                                1
                            )
                            j.putExtra(
                                "com.pelvanix.zimmedaarnagrik_one",
                                drawerMenu.menuName
                            )
                            startActivity(j)
                        }
                    }
                }
                // Runs after every click path, handled or not, including after finish() on logout.
                findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
            }

        })


        val chatLayout = findViewById<ConstraintLayout>(R.id.chat_layout)
        // The bubble can be dragged on both axes; the click listener below is attached to the same
        // view, found again by id.
        chatLayout.makeDraggable(Draggable.STICKY.AXIS_XY, true)

        val jsonObject = JSONObject()
        jsonObject.put("Message", "Success")
        val jsonArray = JSONArray()
        jsonArray.put("One")
        jsonArray.put("Two")
        jsonArray.put("Three")
        jsonObject.put("Desc", jsonArray)
        // Each tap creates a new ChatDialog with an empty argument and shows it under the tag
        // "Chat".
        findViewById<ConstraintLayout>(R.id.chat_layout).setOnClickListener {
            bundle1.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "ChatBot")
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT,bundle1)
            val mFragmentTransaction = supportFragmentManager.beginTransaction()
            val chatDialog = ChatDialog.newInstance("")
            chatDialog.show(mFragmentTransaction, "Chat")
        }


        // Opens FullImage with a fixed image URL passed under the same extra key that the
        // complaint screens receive.
        findViewById<CircleImageView>(R.id.round_image).setOnClickListener {
            val intent = Intent(this@HomeActivityOd, FullImage::class.java)
            val imagePath =
                "https://images-na.ssl-images-amazon.com/images/I/31oEiI%2BeKHL._SX264_BO1,204,203,200_.jpg"
            intent.putExtra("com.pelvanix.zimmedaarnagrik", imagePath)
            startActivity(intent)
        }

        // mOnNavigationItemSelectedListener is a property initialised when the activity is
        // constructed, so it already exists here although it is declared further down.
        findViewById<BottomNavigationView>(R.id.bottom_navigation)
            .setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener)

        Log.d(TAG, "User Type : ${SharedPrefManager(this).getUSER_TYPE()}")
        // The email button goes through sendGmail, which falls back to otherEmail when no app
        // handles the built intent.
        findViewById<FloatingActionButton>(R.id.btn_email).setOnClickListener {
            sendGmail()
        }
    }

    /**
     * Builds a mailto intent with the user's name in the subject and a signature of name, cusTPNO
     * and mobilENO; the body starts with two blank lines so the user writes above the signature.
     * If no activity can handle it, the ActivityNotFoundException hands control to otherEmail's
     * share chooser.
     */
    private fun sendGmail() {
        val user = SharedPrefManager(this@HomeActivityOd).userInfo

        val subject = "Query from " + user.name

        val text = "\n\nWith Regards\n" + user.name +
                "\nID :" + user.cusTPNO +
                "\nMobile No: " + user.mobilENO
        try {
            val intent = EmailIntentBuilder.from(this@HomeActivityOd)
                .to("customercare@company.example")
                .subject(subject)
                .body(text)
                .build()
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            otherEmail()
        }
    }

    /**
     * Offers a chooser over apps that accept message/rfc822, with the same subject and body layout
     * as sendGmail and the title "Contact Us".
     */
    private fun otherEmail() {
        val user = SharedPrefManager(this@HomeActivityOd).userInfo

        // The ID line here uses getUSERID(), the same P.No that sendGmail reads as cusTPNO.
        val userName = SharedPrefManager(this@HomeActivityOd).getUSERID()

        val subject = "Query from " + user.name

        val text = "\n\nWith Regards\n" + user.name +
                "\nID :" + userName +
                "\nMobile No: " + user.mobilENO


        ShareCompat.IntentBuilder.from(this@HomeActivityOd)
            .setType("message/rfc822")
            .addEmailTo("customercare@company.example")
            .setSubject(subject)
            .setText(text)
            .setChooserTitle("Contact Us")
            .startChooser()
    }

    /**
     * Index 0 of listItems opens ActivityAccComplaint and any other index opens
     * ActivityPlantDepartment, so the caller's array must list the accommodation choice first, as
     * the menu id 20 branch does.
     */
    private fun singleSelectionDialog(listItems: Array<String>) {
        MaterialAlertDialogBuilder(this)
            .setTitle("Select Complaint For")
            .setItems(
                listItems
            ) { _, which ->
                if (which == 0) {
                    val intent =
                        Intent(this@HomeActivityOd, ActivityAccComplaint::class.java)
                    startActivity(intent)
                } else {

                    val intent = Intent(
                        this@HomeActivityOd,
                        ActivityPlantDepartment::class.java
                    )
                    startActivity(intent)
                }
            }
            .show()
    }

    /**
     * Tries the store app's market link first; if no activity handles it, it retries with the web
     * store URL, and only when that also fails does it show a toast. Called from the Rate App
     * option and from the update dialog.
     */
    fun goToMyApp() {
        try {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=$packageName")
                )
            )
        } catch (e: ActivityNotFoundException) {
            try {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=$packageName")
                    )
                )
            } catch (anfe: ActivityNotFoundException) {
                Toast.makeText(
                    this,
                    "You don't have any app that can open this link",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * Profile logs its own event here, while the Home event is logged only in the navigation
     * listener, so going back to Home through onBackPressed logs nothing.
     */
    private fun profileFragment(){
        val bundle1 = Bundle()
        bundle1.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Profile")
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT,bundle1)
        FragmentTAG = "Profile"
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.container, FragmentProfile.newInstance(1))
            .commit()
    }

    private fun homeFragment() {
        FragmentTAG = "Home"
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.container, FragmentHomeOd())
            .commit()
    }


    /**
     * Builds the hamburger toggle from the drawer layout and toolbar found by id, so it must run
     * after setContentView; the two strings are the open and close descriptions, and syncState
     * draws the icon for the drawer's current state.
     */
    private fun setUpNavigationView() {
        val toggle =
            ActionBarDrawerToggle(
                this,
                findViewById<DrawerLayout>(R.id.drawer_layout),
                findViewById<Toolbar>(R.id.toolbar),
                R.string.Open,
                R.string.Close
            )
        findViewById<DrawerLayout>(R.id.drawer_layout).setDrawerListener(toggle)
        toggle.syncState()
    }

    /**
     * Taps on items other than nav_home and nav_profile fall through the when without changing the
     * fragment.
     */
    private val mOnNavigationItemSelectedListener =
        BottomNavigationView.OnNavigationItemSelectedListener {
            when (it.itemId) {
                R.id.nav_home -> {
                    val bundle1 = Bundle()
                    bundle1.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Home")
                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT,bundle1)
                    homeFragment()
                }
                R.id.nav_profile -> {
                    profileFragment()
                }
            }
            // Only Home and Profile swap the fragment, so only they are marked selected.
            it.itemId == R.id.nav_home || it.itemId == R.id.nav_profile
        }

    /**
     * From Profile, the first back press re-checks the Home tab and swaps Home in instead of
     * leaving; the default back runs only when FragmentTAG is "Home". Example: Home, then Profile,
     * then back shows Home, and a second back leaves, since no transaction here is added to the
     * back stack.
     */
    override fun onBackPressed() {
        if (FragmentTAG == "Home") {
            super.onBackPressed()
        } else {
            findViewById<BottomNavigationView>(R.id.bottom_navigation).menu.findItem(R.id.nav_home).isChecked = true
            homeFragment()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Asks the server for version data through RestManager's checkVersion call; the callback
     * ignores a null body or an unsuccessful NetworkResponse and only logs network failures.
     */
    private fun checkVersion() {
        val call: Call<NetworkResponse<ModelVersionCheck>> =
            RestManager().getApiInterface().checkVersion()
        Log.d(TAG, "checkVersion: ")
        call.enqueue(object : Callback<NetworkResponse<ModelVersionCheck>> {

            override fun onResponse(
                call: Call<NetworkResponse<ModelVersionCheck>>,
                response: Response<NetworkResponse<ModelVersionCheck>>
            ) {
                val res = response.body()
                Log.d(TAG, "onResponse: $res")
                if (res != null && res.isSuccessful) {
                    val versionDetails = res.data
                    // 23 is the version code this build compares against
                    if (versionDetails != null && 23 < versionDetails.versioNCODE) {
                        updateApp(versionDetails.updatEPRIORITYOD == 0)
                    }
                }
            }

            override fun onFailure(
                call: Call<NetworkResponse<ModelVersionCheck>>,
                t: Throwable
            ) {
                Log.d(TAG, "onFailure: " + t.message)
            }
        })
    }

    /**
     * Both variants are non-cancelable, so back and outside taps do not dismiss them; the
     * mandatory one offers only Update App, while the optional one adds Not Now, whose empty
     * handler just lets the dialog close.
     */
    private fun updateApp(isMandatory: Boolean) {
        val builder = AlertDialog.Builder(this)
        if (isMandatory) {
            builder.setCancelable(false).setTitle("App Update Request")
                .setMessage("You're using an old version of " + resources.getString(R.string.app_name) + " app, please update your app")
                .setPositiveButton("Update App") { _: DialogInterface?, _: Int -> goToMyApp() }
        } else {
            builder.setCancelable(false).setTitle("App Update Request").setMessage(
                "You're using an old version of " + resources.getString(R.string.app_name) + " app, please update your app"
            )
                .setPositiveButton("Update App") { _: DialogInterface?, _: Int -> goToMyApp() }
                .setNegativeButton(
                    "Not Now"
                ) { _: DialogInterface?, _: Int -> }
        }
        val dialog = builder.create()
        dialog.show()
    }
}
