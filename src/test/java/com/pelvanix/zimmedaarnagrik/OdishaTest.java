/*
 * Robolectric tests that drive the Odisha screens against a StubServer backend and check both what
 * the screens show and what reached the stub's in-memory store. The store's tables are odUsers,
 * odComplaints, odMenus and sms. Each test builds an activity, fills its views through TestSupport
 * and the local set overloads, and follows the app's navigation: next takes the Intent the current
 * screen started and builds the target with it, so extras pass through. Tests that start after
 * login call loginOdisha first, which writes the seeded user and menus where the app reads them.
 * Every read of server.store is wrapped in synchronized (server.store), and asynchronous results
 * are awaited with TestSupport.until.
 */
package com.pelvanix.zimmedaarnagrik;

import static com.pelvanix.zimmedaarnagrik.TestSupport.assertShows;
import static com.pelvanix.zimmedaarnagrik.TestSupport.click;
import static com.pelvanix.zimmedaarnagrik.TestSupport.pick;
import static com.pelvanix.zimmedaarnagrik.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.goodiebag.pinview.Pinview;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelvanix.zimmedaarnagrik.activities.AboutUs;
import com.pelvanix.zimmedaarnagrik.db.AppDatabase;
import com.pelvanix.zimmedaarnagrik.db.DbDao;
import com.pelvanix.zimmedaarnagrik.fragment.FragmentProfile;
import com.pelvanix.zimmedaarnagrik.models.ModelAppMenu;
import com.pelvanix.zimmedaarnagrik.odisha.activities.ActivityAccComplaint;
import com.pelvanix.zimmedaarnagrik.odisha.activities.ActivityPlantComplaint;
import com.pelvanix.zimmedaarnagrik.odisha.activities.ActivityPlantDepartment;
import com.pelvanix.zimmedaarnagrik.odisha.activities.ComplaintActivityOd;
import com.pelvanix.zimmedaarnagrik.odisha.activities.HomeActivityOd;
import com.pelvanix.zimmedaarnagrik.odisha.activities.LoginOdActivity;
import com.pelvanix.zimmedaarnagrik.odisha.activities.OTPVerifyOd;
import com.pelvanix.zimmedaarnagrik.odisha.activities.Register;
import com.pelvanix.zimmedaarnagrik.odisha.activities.UpdateAddress;
import com.pelvanix.zimmedaarnagrik.odisha.models.ModelUserInfo;
import com.pelvanix.zimmedaarnagrik.others.SharedPrefManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.UUID;

import backend.StubServer;

/** Odisha: register, log in with the SMS OTP, home, accommodation and plant complaints, my complaints, feedback. */
@RunWith(RobolectricTestRunner.class)
public class OdishaTest {
    /**
     * Key under which ComplaintActivityOd receives its list type as an int extra; EXTRA + "_one"
     * carries the title. The home tile for My Complaints is expected to send 0 under it.
     */
    private static final String EXTRA = "com.pelvanix.zimmedaarnagrik";
    /**
     * Mobile number of a user already present in the stub's odUsers table; later assertions expect
     * its P.No OP5001 and the name Sita Das.
     */
    private static final String SEEDED = "9000000011";
    /**
     * Set before each test by setUp; tests read server.url() and lock and scan server.store.
     */
    private StubServer server;
    private Application app;

    /**
     * Runs before every test, so each test gets its backend and application from TestSupport and
     * Robolectric before touching any screen.
     */
    @Before
    public void setUp() throws Exception {
        // The stub must exist before any activity is built, because screens start their requests
        // as soon as setup() runs.
        server = TestSupport.backend();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Full sign-up path: login screen, Register, company-house choice, location, house type and
     * number, then OTP verification of the mobile, then registration, which lands on
     * HomeActivityOd with the user saved in prefs.
     */
    @Test
    public void newUserRegistersACompanyHouseAndLandsOnHome() {
        LoginOdActivity login = Robolectric.buildActivity(LoginOdActivity.class).setup().get();
        login.findViewById(R.id.btn_register).performClick();
        Register a = next(login, Register.class);
        a.findViewById(R.id.rb_co_house).performClick();
        // The location list arrives from the stub asynchronously, so the test waits for GOPALPUR
        // to appear before clicking it.
        TestSupport.until(() -> TestSupport.text(a).contains("GOPALPUR"));
        click(a, "GOPALPUR");
        pick(a, R.id.tv_house_type, "Type A");
        pick(a, R.id.tv_house_no, "A-14");
        // The address is built from the location, type and house picks; "A-14, Sector 1, Gopalpur
        // Township" must show before the form is filled further.
        TestSupport.until(() -> TestSupport.text(a).contains("A-14, Sector 1, Gopalpur Township"));
        set(a, R.id.et_per_no, "OP" + (int) (Math.random() * 9000 + 1000));
        set(a, R.id.et_name, "Ravi Nayak");
        // Ten digits: "8" then nine zero-padded digits. Math.random() * 1e9 is below 1e9, so the
        // long has at most nine digits; for example 0.0000123 gives 12300, formatted as
        // "8000012300".
        String mobile = String.format("8%09d", (long) (Math.random() * 1e9));
        set(a, R.id.et_remarks, mobile);
        // Verify asks the stub to send an SMS; otp(mobile, 0) then accepts any SMS to that number,
        // since the number is new.
        a.findViewById(R.id.verify).performClick();
        set(a, R.id.et_otp, otp(mobile, 0));
        // The toast is expected right after the OTP text is set, with no further click, so
        // verification runs off the text change.
        assertEquals("Phone number verified", ShadowToast.getTextOfLatestToast());
        set(a, R.id.et_email, "ravi@mail.example");
        a.findViewById(R.id.btn_register).performClick();
        // Register finishes itself only after the server accepts the form; next() can only read
        // its started intent after that.
        TestSupport.until(a::isFinishing);

        HomeActivityOd home = next(a, HomeActivityOd.class);
        ModelUserInfo user = new SharedPrefManager(app).getUserInfo();
        assertEquals("A-14, Sector 1, Gopalpur Township", user.getAddress());
        // "ODC" is the connection value the app stores for this company-house registration.
        assertEquals("ODC", user.getConnection());
        TestSupport.until(() -> TestSupport.text(home).contains("Complaint Feedback"));
        // The server-side record keeps the readable customer type, which shows the Co. Provided
        // House choice reached the stub.
        assertEquals("Co. Provided House", odUser(mobile).get("cusT_TYPE").getAsString());
    }

    /**
     * Validation order on Register: accommodation, then location; a registered number blocks OTP;
     * the private-house branch asks the plant question, consumer number and P.No in turn; and
     * answering no to the plant-number question ends the screen.
     */
    @Test
    public void registerChecksTheFormAndRefusesARegisteredNumber() {
        Register a = Robolectric.buildActivity(Register.class).setup().get();
        a.findViewById(R.id.btn_register).performClick();
        assertShows(a, "Please select accomodation");
        a.findViewById(R.id.rb_co_house).performClick();
        a.findViewById(R.id.btn_register).performClick();
        assertShows(a, "Please select location");

        set(a, R.id.et_remarks, SEEDED);
        a.findViewById(R.id.verify).performClick();
        // String.valueOf guards against no toast yet, because getTextOfLatestToast is null until
        // one is shown.
        TestSupport.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("This phone number is already registered"));
        // With the number refused, the OTP entry row stays hidden.
        assertEquals(View.GONE, a.findViewById(R.id.layout_otp).getVisibility());

        a.findViewById(R.id.rb_pvt_house).performClick();
        a.findViewById(R.id.btn_register).performClick();
        assertShows(a, "Please select are you working on EXAMPLE CORP PLANT");
        click(a, "Yes");
        a.findViewById(R.id.btn_register).performClick();
        assertShows(a, "Please enter consumer no");
        set(a, R.id.et_address, "CN9001");
        a.findViewById(R.id.btn_register).performClick();
        assertShows(a, "Please enter your P.No");
        // This choice opens an AlertDialog instead of a form error; its negative button finishes
        // Register.
        a.findViewById(R.id.rb_plant_no).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(TestSupport.text(d.getWindow().getDecorView()).contains("You are not eligible to use this app"));
        ((AlertDialog) d).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestSupport.until(a::isFinishing);
    }

    @Test
    public void seededUserLogsInWithTheOtpFromTheSms() {
        LoginOdActivity login = Robolectric.buildActivity(LoginOdActivity.class).setup().get();
        set(login, R.id.et_remarks, "90000");
        login.findViewById(R.id.btn_submit).performClick();
        assertShows(login, "Enter 10 digit mobile number");
        set(login, R.id.et_remarks, "9000000099");
        login.findViewById(R.id.btn_submit).performClick();
        TestSupport.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("not registered"));

        // Highest SMS id before this login, so otp() ignores older messages to SEEDED, for example
        // ones sent by other tests, and reads only the new one.
        long before = lastSms();
        set(login, R.id.et_remarks, SEEDED);
        login.findViewById(R.id.btn_submit).performClick();
        TestSupport.until(login::isFinishing);
        OTPVerifyOd otp = next(login, OTPVerifyOd.class);
        ((Pinview) otp.findViewById(R.id.pinview)).setValue(otp(SEEDED, before));
        otp.findViewById(R.id.btn_verify).performClick();
        // OTP verification finishes the screen synchronously once the pin matches, with no wait
        // needed.
        assertTrue(otp.isFinishing());
        next(otp, HomeActivityOd.class);
        assertEquals("OP5001", new SharedPrefManager(app).getUserInfo().getCusTPNO());
        assertEquals(2, new SharedPrefManager(app).getLoginType());
    }

    /**
     * Home after loginOdisha: the banner pager, three menu tiles, the drawer with the user's name,
     * About Us and Log Out, and the profile fragment.
     */
    @Test
    public void homeShowsTheMenusBannerAndDrawer() {
        loginOdisha();
        HomeActivityOd home = Robolectric.buildActivity(HomeActivityOd.class).setup().get();
        // The pager becomes visible only after the banner data arrives.
        TestSupport.until(() -> home.findViewById(R.id.view_pager).getVisibility() == View.VISIBLE);
        RecyclerView grid = home.findViewById(R.id.rv_home);
        // Three tiles, matching the odMenus rows loginOdisha copied into Room.
        assertEquals(3, grid.getAdapter().getItemCount());
        click(grid, "My Complaints");
        Intent mine = shadowOf(home).getNextStartedActivity();
        assertEquals(ComplaintActivityOd.class.getName(), mine.getComponent().getClassName());
        assertEquals(0, mine.getIntExtra(EXTRA, -1));

        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        RecyclerView drawer = home.findViewById(R.id.rv_drawer);
        TestSupport.until(() -> TestSupport.text(drawer).contains("Log Out"));
        assertTrue(TestSupport.text(drawer).contains("Sita Das"));
        // About Us sits at the drawer's end and may not be laid out yet, so the list is scrolled
        // there before its text is searched.
        drawer.scrollToPosition(drawer.getAdapter().getItemCount() - 1);
        TestSupport.until(() -> TestSupport.text(drawer).contains("About Us"));
        click(drawer, "About Us");
        assertEquals(AboutUs.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        home.findViewById(R.id.nav_profile).performClick();
        // Draining the main looper commits the fragment transaction started by the profile click,
        // so findFragmentById can see FragmentProfile.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FragmentProfile);
        String profile = TestSupport.text(home.findViewById(R.id.container));
        assertTrue(profile, profile.contains("Sita Das\n9000000011") && profile.contains("P. No\nOP5001"));

        // Log Out both starts LoginOdActivity and clears the stored user; an empty P.No is taken
        // as the cleared state.
        click(drawer, "Log Out");
        assertEquals(LoginOdActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", new SharedPrefManager(app).getUserInfo().getCusTPNO());
    }

    /**
     * Accommodation complaint with a photo. Submit reports, in order, address confirmation,
     * location description and remarks; the saved complaint carries the job code and an uploaded
     * picture URL, and shows under My Complaints.
     */
    @Test
    public void accommodationComplaintWithPhotoAppearsInMyComplaints() throws Exception {
        loginOdisha();
        ActivityAccComplaint a = Robolectric.buildActivity(ActivityAccComplaint.class).setup().get();
        pick(a, R.id.tv_department, "Electrical");
        TestSupport.until(() -> TestSupport.text(a).contains("Power Supply"));
        click(a, "Power Supply");
        pick(a, R.id.tv_job, "Fan or light point not working");
        pick(a, R.id.tv_location, "OTHERS");
        photo(a);
        a.findViewById(R.id.btn_submit).performClick();
        assertShows(a, "Please confirm address");
        click(a, "Yes");
        a.findViewById(R.id.btn_submit).performClick();
        assertShows(a, "Please enter location description");
        set(a, R.id.et_loc_desc, "Verandah");
        a.findViewById(R.id.btn_submit).performClick();
        assertShows(a, "Please enter remarks");
        // A random suffix makes the remark unique, so complaint(remark) finds this complaint and
        // not one left by another test.
        String remark = "Fan dead " + UUID.randomUUID();
        set(a, R.id.et_remarks, remark);
        a.findViewById(R.id.btn_submit).performClick();
        TestSupport.until(a::isFinishing);

        JsonObject c = complaint(remark);
        assertEquals("OJ2", c.get("request").getAsJsonObject().get("joB_CODE").getAsString());
        // piC_PATH holds a JSON array encoded as a string; its first entry must point under the
        // stub's uploads/ path, which shows the photo was uploaded first.
        assertTrue(JsonParser.parseString(c.get("piC_PATH").getAsString()).getAsJsonArray().get(0).getAsString().startsWith(server.url() + "uploads/"));
        ComplaintActivityOd list = myComplaints(0);
        TestSupport.until(() -> TestSupport.text(list).contains(remark));
        // The list row shows the number the server assigned, read back from the stored complaint.
        assertTrue(TestSupport.text(list).contains(c.get("reQ_COMP_NO").getAsString()));
    }

    /**
     * Answering No to "confirm address" asks whether to change it. Yes starts UpdateAddress for a
     * result; the test builds that activity with the same intent, picks a new house, and checks
     * the new address in both the stub and prefs.
     */
    @Test
    public void noOnAddressConfirmChangesTheAddressThroughUpdateAddress() {
        loginOdisha();
        ActivityAccComplaint a = Robolectric.buildActivity(ActivityAccComplaint.class).setup().get();
        a.findViewById(R.id.rb_no).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(TestSupport.text(d.getWindow().getDecorView()).contains("You need to change the Address?"));
        ((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The dialog's click starts the activity asynchronously, so the test waits until
        // Robolectric has recorded it.
        TestSupport.until(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        Intent intent = shadowOf(a).getNextStartedActivityForResult().intent;
        UpdateAddress u = Robolectric.buildActivity(UpdateAddress.class, intent).setup().get();
        TestSupport.until(() -> TestSupport.text(u).contains("GOPALPUR"));
        click(u, "GOPALPUR");
        pick(u, R.id.tv_house_type, "Type B");
        pick(u, R.id.tv_house_no, "B-3");
        TestSupport.until(() -> TestSupport.text(u).contains("B-3, Sector 2, Gopalpur Township"));
        u.findViewById(R.id.btn_update).performClick();
        TestSupport.until(u::isFinishing);
        assertEquals("B-3, Sector 2, Gopalpur Township", odUser(SEEDED).get("address").getAsString());
        assertEquals("B-3, Sector 2, Gopalpur Township", new SharedPrefManager(app).getUserInfo().getAddress());
    }

    @Test
    public void plantComplaintAppearsInMyComplaints() {
        loginOdisha();
        ActivityPlantDepartment d = Robolectric.buildActivity(ActivityPlantDepartment.class).setup().get();
        pick(d, R.id.tv_plant, "Steel Plant Gopalpur");
        pick(d, R.id.tv_department, "Blast Furnace");
        pick(d, R.id.tv_sub_depart, "Others");
        d.findViewById(R.id.btn_submit).performClick();
        // The Others sub-department requires an extra free-text substation, so Submit stops here.
        assertShows(d, "Please enter other substation");
        pick(d, R.id.tv_sub_depart, "Control Room");
        // Choosing Control Room makes the screen load who does the job; Submit is pressed only
        // after it becomes UTILITY.
        TestSupport.until(() -> "UTILITY".equals(d.getJobDoneBy()));
        d.findViewById(R.id.btn_submit).performClick();

        ActivityPlantComplaint a = next(d, ActivityPlantComplaint.class);
        pick(a, R.id.tv_department, "Civil Works");
        TestSupport.until(() -> TestSupport.text(a).contains("Doors and Windows"));
        click(a, "Doors and Windows");
        pick(a, R.id.tv_job, "Door or window repair");
        a.findViewById(R.id.btn_submit).performClick();
        assertShows(a, "Please enter remarks");
        String remark = "Door stuck " + UUID.randomUUID();
        set(a, R.id.et_remarks, remark);
        a.findViewById(R.id.btn_submit).performClick();
        TestSupport.until(a::isFinishing);

        JsonObject c = complaint(remark);
        // Plant, department and sub-department names joined with single spaces.
        assertEquals("Steel Plant Gopalpur Blast Furnace Control Room", c.get("reQ_ADDRESS").getAsString());
        ComplaintActivityOd list = myComplaints(0);
        TestSupport.until(() -> TestSupport.text(list).contains(remark));
    }

    @Test
    public void feedbackOnAnAttendedComplaintIsStored() {
        loginOdisha();
        // The edit happens under the store's lock and before the list screen is built, so the
        // screen loads the changed record.
        synchronized (server.store) { complaint("OD902").remove("reQ_DEPT_CODE"); } // the dialog allows a null department
        // List type 1 is the list that offers feedback; the OD903 assertion below checks the
        // filter.
        ComplaintActivityOd a = myComplaints(1);
        TestSupport.until(() -> TestSupport.text(a).contains("OD902"));
        assertFalse(TestSupport.text(a).contains("OD903"));
        row(a, "OD902").findViewById(R.id.btn_rev).performClick();
        TestSupport.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        View review = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        review.findViewById(R.id.btn_sub).performClick();
        assertShows(review, "Please rate to submit");
        tap(review.findViewById(R.id.simpleRatingBar), 0.95f); // the top star of four
        assertEquals("Very Good", ((TextView) review.findViewById(R.id.tv_rating_text)).getText().toString());
        // A tap at 30% of the bar sets the low rating that is stored as "Fair" and makes the
        // reason spinner appear.
        tap(review.findViewById(R.id.simpleRatingBar), 0.3f);
        TestSupport.until(() -> ((Spinner) review.findViewById(R.id.spin_reason)).getAdapter() != null);
        ((Spinner) review.findViewById(R.id.spin_reason)).setSelection(1);
        set(review, R.id.et_feedback, "Came late");
        review.findViewById(R.id.btn_sub).performClick();
        // The row disappears only after the server accepts the feedback and the list reloads.
        TestSupport.until(() -> !TestSupport.text(a).contains("OD902"));
        JsonObject c = complaint("OD902");
        assertEquals("Fair", c.get("feeD_DESC").getAsString());
        assertEquals("Work quality poor", c.get("feedbackReason").getAsString());
    }

    // --- helpers ---

    /** Stores the seeded user's login as LoginOdActivity and OTPVerifyOd do: the menus into Room, the server's user into Prefs. */
    private void loginOdisha() {
        // Clears the menu table first, so only the store's odMenus rows are present; addMenu calls
        // on top of earlier rows would add to them.
        DbDao dao = AppDatabase.Companion.getAppDataBase(app).dbDao();
        dao.deleteAppMenu();
        for (JsonElement e : server.store.table("odMenus")) {
            JsonObject m = e.getAsJsonObject();
            // Each stored menu becomes a ModelAppMenu with fixed "Y" flags and false as the last
            // argument; id, icon path, name and sequence come from the store.
            dao.addMenu(new ModelAppMenu(m.get("menU_ID").getAsInt(), "Y", "Y", "Y", m.get("menU_ICON_PATH").getAsString(),
                    m.get("menU_NAME").getAsString(), m.get("menU_SEQ").getAsInt(), false));
        }
        // The stub's user JSON maps directly onto ModelUserInfo through Gson, because the store
        // keys match the model's field names.
        new SharedPrefManager(app).setUserInfo(new Gson().fromJson(odUser(SEEDED), ModelUserInfo.class));
    }

    /**
     * Opens ComplaintActivityOd the way the home tile does: the list type as the int extra and "My
     * Complaints" as the title.
     */
    private ComplaintActivityOd myComplaints(int type) {
        Intent intent = new Intent(app, ComplaintActivityOd.class).putExtra(EXTRA, type).putExtra(EXTRA + "_one", "My Complaints");
        return Robolectric.buildActivity(ComplaintActivityOd.class, intent).setup().get();
    }

    /**
     * Fails on the class name if the screen started a different activity. If nothing was started,
     * getNextStartedActivity returns null and the next line throws. Each call consumes one
     * recorded intent.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** The OTP of the latest SMS to the number with an id above the given one. */
    private String otp(String mobile, long after) {
        // A one-slot array lets the lambda given to until store the found OTP, since a lambda
        // cannot assign a local variable.
        String[] otp = new String[1];
        TestSupport.until(() -> {
            synchronized (server.store) {
                for (JsonElement e : server.store.table("sms")) {
                    JsonObject m = e.getAsJsonObject();
                    // Stored SMS recipients carry the "91" prefix before the ten-digit mobile; a
                    // later matching row in table order overwrites an earlier one.
                    if (m.get("to").getAsString().equals("91" + mobile) && m.get("id").getAsLong() > after) otp[0] = m.get("otp").getAsString();
                }
            }
            return otp[0] != null;
        });
        return otp[0];
    }

    /**
     * Largest SMS id in the store, or 0 when the table is empty; a 0 makes otp() accept every SMS
     * to the number.
     */
    private long lastSms() {
        long id = 0;
        synchronized (server.store) {
            for (JsonElement e : server.store.table("sms")) id = Math.max(id, e.getAsJsonObject().get("id").getAsLong());
        }
        return id;
    }

    /**
     * Linear search of odUsers by mobile number; an unknown number fails the test with an
     * AssertionError instead of returning null.
     */
    private JsonObject odUser(String mobile) {
        synchronized (server.store) {
            for (JsonElement e : server.store.table("odUsers"))
                if (mobile.equals(e.getAsJsonObject().get("mobilE_NO").getAsString())) return e.getAsJsonObject();
        }
        throw new AssertionError("no user " + mobile);
    }

    /** The complaint whose number or customer remark holds the text. */
    private JsonObject complaint(String text) {
        synchronized (server.store) {
            for (JsonElement e : server.store.table("odComplaints")) {
                JsonObject c = e.getAsJsonObject();
                if (c.get("reQ_COMP_NO").getAsString().equals(text) || c.get("cusT_REMARK").getAsString().startsWith(text)) return c;
            }
        }
        throw new AssertionError("no complaint " + text);
    }

    /**
     * Simulates a gallery pick. The click starts an activity for result; a small temporary .jpg
     * file is returned as RESULT_OK data. The wait lasts until the upload spinner hides and the
     * image list holds exactly one picture.
     */
    private void photo(Activity a) throws Exception {
        a.findViewById(R.id.btn_gallery).performClick();
        File photo = File.createTempFile("fan", ".jpg");
        Files.write(photo.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        TestSupport.until(() -> a.findViewById(R.id.progress_image).getVisibility() == View.GONE
                && ((RecyclerView) a.findViewById(R.id.rv_images)).getAdapter().getItemCount() == 1);
    }

    /**
     * Types into an EditText on an activity; the View overload below does the same inside a
     * dialog's decor view.
     */
    private static void set(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void set(View v, int id, String text) {
        ((EditText) v.findViewById(id)).setText(text);
    }

    /**
     * Only rows currently laid out are searched, with no scrolling. The number must sit between
     * newlines in the row text, so "OD902" does not match a longer number that merely contains it.
     */
    private static View row(Activity a, String no) {
        ViewGroup list = a.findViewById(R.id.rv_list);
        for (int i = 0; i < list.getChildCount(); i++)
            if (TestSupport.text(list.getChildAt(i)).contains("\n" + no + "\n")) return list.getChildAt(i);
        throw new AssertionError("no row " + no + " in\n" + TestSupport.text(list));
    }
}
