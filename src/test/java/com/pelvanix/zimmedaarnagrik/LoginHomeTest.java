/*
 * Covers login with OTP, the home screen with its drawer, bottom navigation, tiles and audio list,
 * against the stub backend. OTPs are read from the stub's sms table: setUp records how many
 * messages exist, and awaitOtp scans only newer ones, moving smsSeen forward so each OTP is taken
 * once. home logs a user in through LoginActivity, marks the login itself and builds HomeActivity.
 * start, clickDrawer and holder wait for the app's asynchronous work before reading intents and
 * list rows.
 */
package com.pelvanix.zimmedaarnagrik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelvanix.zimmedaarnagrik.activities.AboutUs;
import com.pelvanix.zimmedaarnagrik.activities.EventList;
import com.pelvanix.zimmedaarnagrik.activities.FullImage;
import com.pelvanix.zimmedaarnagrik.activities.HomeActivity;
import com.pelvanix.zimmedaarnagrik.activities.LoginActivity;
import com.pelvanix.zimmedaarnagrik.activities.MyComplaintActivity;
import com.pelvanix.zimmedaarnagrik.activities.Notification;
import com.pelvanix.zimmedaarnagrik.activities.OTPVerify;
import com.pelvanix.zimmedaarnagrik.adapter.HomeAdapter;
import com.pelvanix.zimmedaarnagrik.adapter.HomeDrawerAdapter;
import com.pelvanix.zimmedaarnagrik.fragment.ChatDialog;
import com.pelvanix.zimmedaarnagrik.fragment.FragmentHome;
import com.pelvanix.zimmedaarnagrik.fragment.FragmentProfile;
import com.pelvanix.zimmedaarnagrik.others.Database;
import com.pelvanix.zimmedaarnagrik.others.SharedPrefManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;

import backend.StubServer;

/** Jamshedpur login with OTP (M1), the home shell (M2), audio broadcasts (M3), drawer and buttons (M4). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class LoginHomeTest {
    private static final String EXTRA = "com.pelvanix.zimmedaarnagrik";
    private StubServer server;
    /**
     * Reads the login state and user ID that the screens store.
     */
    private SharedPrefManager prefs;
    /**
     * Index of the first sms row not yet examined; awaitOtp moves it past every row it scans.
     */
    private int smsSeen;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.backend();
        prefs = new SharedPrefManager(RuntimeEnvironment.getApplication());
        // Counted under the store's lock so messages already in the table, from earlier tests too,
        // are not taken for new OTPs.
        synchronized (server.store) { smsSeen = server.store.table("sms").size(); }
    }

    /**
     * G2001 gets a menu with New Complaint but neither My Meter nor Profile, and the drawer header
     * shows the user's name.
     */
    @Test
    public void seededUserLogsInThroughOtpToHomeWithTheUsersMenu() {
        OTPVerify otp = start(submitLogin("G2001", "9000000002"), OTPVerify.class);
        // The OTP is sent to the number with 91 in front of the ten digits typed.
        String pin = awaitOtp("919000000002");
        ((EditText) otp.findViewById(R.id.pinview)).setText(pin);
        otp.findViewById(R.id.btn_verify).performClick();
        assertEquals("Phone Number Verified", ShadowToast.getTextOfLatestToast());
        assertTrue(prefs.isLogin());

        HomeActivity home = start(otp, HomeActivity.class);
        String menu = "";
        HomeAdapter grid = (HomeAdapter) ((RecyclerView) home.findViewById(R.id.rv_home)).getAdapter();
        // The names are joined with newlines so a failed assert prints the whole menu.
        for (int i = 0; i < grid.getItemCount(); i++) menu += grid.getItem(i).getMenuName() + "\n";
        assertTrue(menu, menu.contains("New Complaint") && !menu.contains("My Meter") && !menu.contains("Profile"));
        assertTrue(TestSupport.text(holder(home.findViewById(R.id.rv_drawer), 0)).contains("Meena Singh"));
    }

    /**
     * Refuses an empty ID and a six-digit mobile before any server call, then a mobile that
     * belongs to another user, which the server turns down.
     */
    @Test
    public void loginRefusesEmptyIdShortMobileAndAnotherUsersMobile() {
        assertTrue(shows("", "9000000001", "Enter your User ID"));
        assertTrue(shows("U1001", "900000", "Enter 10 digit mobile number"));
        LoginActivity login = submitLogin("U1001", "9000000002");
        TestSupport.until(() -> "Invalid User ID or Mobile Number".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        // A refused login leaves the stored user ID at 0.
        assertEquals("0", prefs.getUSERID());
    }

    @Test
    public void wrongOtpIsRefusedAndTheResentOtpRetrievedBySmsLogsIn() {
        OTPVerify otp = start(submitLogin("U1001", "9000000001"), OTPVerify.class);
        String pin = awaitOtp("919000000001");
        ((EditText) otp.findViewById(R.id.pinview)).setText(pin.equals("1234") ? "4321" : "1234");
        // The code typed is whichever of 1234 and 4321 differs from the real OTP, so the wrong
        // code can never match by chance.
        otp.findViewById(R.id.btn_verify).performClick();
        assertNull(shadowOf(otp).getNextStartedActivity());
        assertFalse(prefs.isLogin());

        otp.findViewById(R.id.btn_resend).performClick();
        // Resend sends a new OTP, and awaitOtp finds it because smsSeen has already moved past the
        // first one.
        pin = awaitOtp("919000000001");
        Bundle sms = new Bundle();
        sms.putParcelable(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS));
        sms.putString(SmsRetriever.EXTRA_SMS_MESSAGE, "<#> " + pin + " is your one time password");
        // The broadcast carries a success status and a message containing the OTP, as the SMS
        // Retriever API delivers one; the screen reads the code from it and verifies without
        // typing.
        otp.sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION).putExtras(sms));
        start(otp, HomeActivity.class);
        assertNull(shadowOf(otp).getNextStartedActivity()); // the resend added no second receiver
        assertTrue(prefs.isLogin());
    }

    /**
     * Tile 1 opens My Complaints, the Events drawer row opens EventList, Notifications starts an
     * activity, Profile swaps the fragment, and back from Profile returns to home without
     * finishing it.
     */
    @Test
    public void menuTileDrawerRowAndBottomNavigationOpenTheirScreens() {
        HomeActivity home = home("U1001");
        assertEquals("Zimmedaar Nagrik\n", TestSupport.text(home.findViewById(R.id.toolbar))); // one title
        RecyclerView grid = home.findViewById(R.id.rv_home);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent tile = shadowOf(home).getNextStartedActivity();
        assertEquals(MyComplaintActivity.class.getName(), tile.getComponent().getClassName());
        // Tile 1 passes list type 0 and its title, the same extras ComplaintTest uses to open the
        // screen.
        assertEquals(0, tile.getIntExtra(EXTRA, -1));
        assertEquals("My Complaints", tile.getStringExtra(EXTRA + "_one"));

        Intent row = clickDrawer(home, "Events");
        assertEquals(EventList.class.getName(), row.getComponent().getClassName());
        assertEquals("Events", row.getStringExtra(EXTRA));

        BottomNavigationView nav = home.findViewById(R.id.bottom_navigation);
        nav.setSelectedItemId(R.id.nav_notifications);
        assertEquals(Notification.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        nav.setSelectedItemId(R.id.nav_profile);
        TestSupport.until(() -> container(home) instanceof FragmentProfile);
        home.onBackPressed();
        TestSupport.until(() -> container(home) instanceof FragmentHome);
        assertFalse(home.isFinishing());
    }

    /**
     * A limit of 151 keeps the tile's alert hidden while 150 shows it, so the alert follows the
     * stored reading against the limit in prefs.
     */
    @Test
    public void storedMeterReadingAboveTheLimitRaisesTheAlertOnTheMeterTile() {
        HomeActivity home = home("U1001");
        Database db = new Database(home);
        awaitReadings(db, 1);
        prefs.setMETER_ALERT("EM-40231", 151, true);
        assertEquals(View.GONE, meterAlert(home));
        // The fresh home fragment shown by meterAlert downloads the readings again, so the test
        // waits for that second batch before changing the limit.
        awaitReadings(db, 2);
        prefs.setMETER_ALERT("EM-40231", 150, true);
        assertEquals(View.VISIBLE, meterAlert(home));
    }

    @Test
    public void logOutReturnsToLoginWithTheUsersDataCleared() {
        HomeActivity home = home("U1001");
        Database db = new Database(home);
        // Waiting for meter numbers ensures there is user data in the database for the log-out to
        // clear.
        TestSupport.until(() -> !db.meterNumberList().isEmpty());
        Intent next = clickDrawer(home, "Log Out");
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(home.isFinishing());
        assertEquals("0", prefs.getUSERID());
        assertFalse(prefs.isLogin());
        assertTrue(db.meterNumberList().isEmpty());
    }

    @Test
    public void drawerOptionsChatEmailAvatarAndBannerOpenTheirTargets() {
        HomeActivity home = home("U1001");
        assertEquals(AboutUs.class.getName(), clickDrawer(home, "About Us").getComponent().getClassName());
        // Rate App opens the store page for this package, and Share App goes through a chooser.
        assertEquals("market://details?id=" + home.getPackageName(), clickDrawer(home, "Rate App").getDataString());
        assertEquals(Intent.ACTION_CHOOSER, clickDrawer(home, "Share App").getAction());

        home.findViewById(R.id.btn_email).performClick();
        Intent mail = shadowOf(home).getNextStartedActivity();
        assertTrue(mail.getDataString(), mail.getDataString().startsWith("mailto:support@contact.example"));
        // The mailto data is URL-encoded, so it is decoded before looking for the user ID.
        assertTrue(Uri.decode(mail.getDataString()).contains("ID :U1001"));

        home.findViewById(R.id.chat_layout).performClick();
        TestSupport.until(() -> home.getSupportFragmentManager().findFragmentByTag("Chat") instanceof ChatDialog);
        // The chat dialog's button leads to the same store page as Rate App.
        Dialog chat = ((ChatDialog) home.getSupportFragmentManager().findFragmentByTag("Chat")).getDialog();
        chat.findViewById(R.id.btn_goToMyApp).performClick();
        assertEquals("market://details?id=" + home.getPackageName(), shadowOf(home).getNextStartedActivity().getDataString());
        chat.dismiss();

        home.findViewById(R.id.round_image).performClick();
        Intent avatar = shadowOf(home).getNextStartedActivity();
        assertEquals(FullImage.class.getName(), avatar.getComponent().getClassName());
        ViewGroup banner = home.findViewById(R.id.view_pager);
        TestSupport.until(() -> banner.getChildCount() > 0);
        CountDownLatch scraped = new CountDownLatch(1); // queued behind the home screen's store-version scrape
        // SERIAL_EXECUTOR runs its tasks one at a time in order, so this countDown runs only after
        // the earlier queued task has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(scraped::countDown);
        TestSupport.until(() -> scraped.getCount() == 0);
        // Idling then delivers that task's result on the main thread, after which the update
        // layout must be hidden.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, home.findViewById(R.id.layout_update).getVisibility());
        banner.getChildAt(0).performClick();
        FullImage image = start(home, FullImage.class);
        // FullImage hides its progress once the image has loaded, and the image view is then
        // visible.
        TestSupport.until(() -> image.findViewById(R.id.image_progress).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, image.findViewById(R.id.fullscreen_image).getVisibility());
    }

    /**
     * The play button appears once the broadcasts are known; tapping an entry's icon adds one row
     * for the user to the audioListens table.
     */
    @Test
    public void audioBroadcastListOpensAndATapCountsTheListen() {
        HomeActivity home = home("U1001");
        TestSupport.until(() -> home.findViewById(R.id.btn_play).getVisibility() == View.VISIBLE);
        int before = listens("U1001");
        home.findViewById(R.id.btn_play).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.list);
        // The dialog's list lays out two entries before the first is tapped.
        TestSupport.until(() -> list.getChildCount() == 2);
        list.getChildAt(0).findViewById(R.id.icon).performClick();
        TestSupport.until(() -> listens("U1001") == before + 1);
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    // --- helpers

    /** Logs in through LoginActivity (which stores the user and the menu), confirms as OTPVerify does, opens home. */
    private HomeActivity home(String userId) {
        String mobile = null;
        // The mobile number comes from the stub's users table, so the login matches the user
        // given.
        for (JsonElement u : server.store.table("users"))
            if (userId.equals(u.getAsJsonObject().get("USERID").getAsString())) mobile = u.getAsJsonObject().get("MOBILE_NO").getAsString();
        LoginActivity login = submitLogin(userId, mobile);
        TestSupport.until(() -> shadowOf(login).peekNextStartedActivity() != null);
        prefs.setLogin();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Home is ready once grid position 1 is bound; the tile test clicks that holder.
        TestSupport.until(() -> ((RecyclerView) home.findViewById(R.id.rv_home)).findViewHolderForAdapterPosition(1) != null);
        return home;
    }

    private LoginActivity submitLogin(String userId, String mobile) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_user_id)).setText(userId);
        ((EditText) login.findViewById(R.id.et_mobile)).setText(mobile);
        login.findViewById(R.id.btn_submit).performClick();
        return login;
    }

    private boolean shows(String userId, String mobile, String message) {
        LoginActivity login = submitLogin(userId, mobile);
        TestSupport.assertShows(login, message);
        // True when the login started no activity, so the refusal kept the user on the login
        // screen.
        return shadowOf(login).getNextStartedActivity() == null;
    }

    /** Waits for the activity to start the given one, then starts it with that intent. */
    private static <T extends Activity> T start(Activity from, Class<T> type) {
        // peek only looks; getNextStartedActivity then takes the intent off the queue so later
        // checks see only newer starts.
        TestSupport.until(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** The OTP of the next message the stub gateway records for the number. */
    private String awaitOtp(String to) {
        String[] otp = {null};
        TestSupport.until(() -> {
            synchronized (server.store) {
                JsonArray sms = server.store.table("sms");
                // The loop stops at the first match but still steps past it, so the next call
                // starts after this message; rows for other numbers are passed over for good.
                for (; otp[0] == null && smsSeen < sms.size(); smsSeen++)
                    if (to.equals(sms.get(smsSeen).getAsJsonObject().get("to").getAsString())) otp[0] = sms.get(smsSeen).getAsJsonObject().get("otp").getAsString();
            }
            return otp[0] != null;
        });
        return otp[0];
    }

    private int listens(String userId) {
        synchronized (server.store) {
            int n = 0;
            // useR_ID is the field name as the server stores it.
            for (JsonElement l : server.store.table("audioListens")) if (userId.equals(((JsonObject) l).get("useR_ID").getAsString())) n++;
            return n;
        }
    }

    /** Taps the drawer row with the title and returns the intent it started. */
    private static Intent clickDrawer(HomeActivity home, String title) {
        RecyclerView drawer = home.findViewById(R.id.rv_drawer);
        HomeDrawerAdapter adapter = (HomeDrawerAdapter) drawer.getAdapter();
        // position stays -1 when no row has the title, and holder then waits for a position that
        // does not exist.
        int position = -1;
        for (int i = 0; i < adapter.getItemCount(); i++)
            if (TestSupport.text(holder(drawer, i)).contains(title)) { position = i; break; }
        holder(drawer, position).performClick();
        TestSupport.until(() -> shadowOf(home).peekNextStartedActivity() != null);
        return shadowOf(home).getNextStartedActivity();
    }

    private static View holder(RecyclerView list, int position) {
        // Scrolling first makes RecyclerView bind the row, since positions off screen have no
        // holder.
        list.scrollToPosition(position);
        TestSupport.until(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static Fragment container(AppCompatActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Waits until the home screens' n-th meter download (12 readings each) is stored. */
    private static void awaitReadings(Database db, int n) {
        // Each download stores twelve rows and the count stays at 12, while ids keep rising: after
        // the second download MAX(id) is 24.
        TestSupport.until(() -> {
            try (android.database.Cursor c = db.getReadableDatabase().rawQuery("SELECT COUNT(*), MAX(id) FROM meter_reading", null)) {
                return c.moveToFirst() && c.getInt(0) == 12 && c.getInt(1) == 12 * n;
            }
        });
    }

    /** Shows a new home fragment (bottom navigation Home) and returns the alert icon's visibility on its "My Meter" tile (menu 8). */
    private static int meterAlert(HomeActivity home) {
        // The old fragment is remembered so the wait knows a new one has replaced it, and the tile
        // is read from a fresh bind.
        Fragment old = container(home);
        ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_home);
        TestSupport.until(() -> container(home) != old && container(home).getView() != null
                && ((RecyclerView) container(home).getView().findViewById(R.id.rv_home)).findViewHolderForAdapterPosition(7) != null);
        RecyclerView grid = container(home).getView().findViewById(R.id.rv_home);
        // Position 7 is the eighth tile, My Meter.
        return grid.findViewHolderForAdapterPosition(7).itemView.findViewById(R.id.alert_icon).getVisibility();
    }
}
