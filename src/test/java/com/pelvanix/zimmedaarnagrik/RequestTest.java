/*
 * Robolectric tests of the Jamshedpur request screens, each run logged in as U1001 through
 * TestSupport.loginJamshedpur. The screens covered are NDJ, DDJ and TRM house requests, utility
 * service requests and door-to-door pickups. Screens are opened as their home tile would (menu)
 * and followed through started intents (next); list dialogs are answered with pick, and
 * RecyclerView rows are found by position or shown text, scrolling until they are bound.
 * Assertions check seeded houses, request numbers and statuses, plus each form's validation
 * messages in the order the code raises them.
 */
package com.pelvanix.zimmedaarnagrik;

import static com.pelvanix.zimmedaarnagrik.TestSupport.next;
import static com.pelvanix.zimmedaarnagrik.TestSupport.open;
import static com.pelvanix.zimmedaarnagrik.TestSupport.text;
import static com.pelvanix.zimmedaarnagrik.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.pelvanix.zimmedaarnagrik.activities.DDJActivity;
import com.pelvanix.zimmedaarnagrik.activities.NDJActivity;
import com.pelvanix.zimmedaarnagrik.d2d.activities.ActivityD2DHome;
import com.pelvanix.zimmedaarnagrik.d2d.activities.GarbageCollectionActivity;
import com.pelvanix.zimmedaarnagrik.trmrequest.ActivityTRM;
import com.pelvanix.zimmedaarnagrik.utilityservicerequest.activities.ActivityUtilityNewRequest;
import com.pelvanix.zimmedaarnagrik.utilityservicerequest.activities.ActivityUtilityService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** House requests (NDJ, DDJ, TRM), utility service requests and door-to-door pickups, from their home menu tiles. */
@RunWith(RobolectricTestRunner.class)
public class RequestTest {
    /**
     * Extra key prefix; GarbageCollectionActivity receives the house under KEY, the from and to
     * dates under KEY_one and KEY_two, and an int under KEY_three.
     */
    private static final String KEY = "com.pelvanix.zimmedaarnagrik";

    /**
     * Runs before every test, so each screen starts with user U1001's session in place.
     */
    @Before
    public void login() throws Exception {
        TestSupport.loginJamshedpur("U1001");
    }

    /**
     * Choosing a house loads its NDJ job details, and Track lists status blocks per request. A
     * second house replaces the details instead of showing "No job details found".
     */
    @Test
    public void ndjShowsJobDetailsAndTrackShowsSeededStatuses() {
        Activity ndj = menu(NDJActivity.class);
        row(ndj.findViewById(R.id.rv_select), "12 Park Road").performClick();
        until(() -> text(ndj).contains("Roof waterproofing"));
        assertTrue(text(ndj).contains("NDJ/26-27/7001") && text(ndj).contains("Shree Builders"));
        ndj.findViewById(R.id.btn_track).performClick();
        Activity track = next(ndj);
        View block = row(track.findViewById(R.id.rv_list_status), "NDJ/26-27/7001");
        until(() -> text(block).contains("Job cards issued to vendors"));
        // Each status entry reads as time, description and status code on consecutive lines, in
        // that order.
        assertTrue(text(block).contains("15/09/2026 11:45:00 AM\nSite inspected by civil and electrical teams\nINSPECTION DONE"));
        assertTrue(text(block).contains("REQUEST LOGGED"));

        row(ndj.findViewById(R.id.rv_select), "7 River View").performClick(); // a second house's details
        until(() -> text(ndj).contains("Bathroom floor retiling"));
        assertFalse(text(ndj).contains("No job details found"));
    }

    /**
     * A house with DDJ requests shows them and can be tracked; a house without any hides the Track
     * button and drops the earlier request.
     */
    @Test
    public void ddjListsRequestAndTrackShowsItsStatuses() {
        Activity ddj = menu(DDJActivity.class);
        row(ddj.findViewById(R.id.rv_select), "7 River View").performClick();
        until(() -> text(ddj).contains("DDJ/26-27/3301"));
        ddj.findViewById(R.id.btn_track).performClick();
        Activity track = next(ddj);
        assertTrue(text(row(track.findViewById(R.id.rv_list_status), "DDJ/26-27/3301")).contains("Work completed and verified\nCOMPLETED"));

        row(ddj.findViewById(R.id.rv_select), "12 Park Road").performClick(); // a house without DDJ requests
        // A hidden Track button marks the reload for the new house as done before the text is
        // checked.
        until(() -> ddj.findViewById(R.id.btn_track).getVisibility() == View.GONE);
        assertFalse(text(ddj).contains("DDJ/26-27/3301"));
    }

    /**
     * TRM request on a house whose NDJ request is still open: only taxable jobs are allowed. Two
     * jobs are added, the request is confirmed with e-mail and remark, and the logged number is
     * read from the dialog and found on the status screen with both jobs.
     */
    @Test
    public void trmRequestWithTwoJobsIsLoggedAndTracked() {
        Activity trm = menu(ActivityTRM.class);
        pick(0); // H10101, whose NDJ request is still open
        until(() -> text(trm).contains("only taxable jobs can be requested"));
        // The non-taxable radio is disabled for this house.
        assertFalse(trm.findViewById(R.id.rb_nt).isEnabled());
        addJob(trm, 0, 0); // Civil: plastering
        addJob(trm, 1, 0); // Electrical: new light point
        assertEquals(2, ((RecyclerView) trm.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        trm.findViewById(R.id.rb_only_t).performClick();
        confirm(trm, "ravi.kumar@example.com", "Please do it on a Sunday");
        until(() -> dialogText(latestDialog()).contains("has been logged"));
        // "TRM/" followed by non-space characters pulls the new request number out of the
        // confirmation text; m.group() then locates its status block.
        Matcher m = Pattern.compile("TRM/\\S+").matcher(dialogText(latestDialog()));
        assertTrue(m.find());

        trm.findViewById(R.id.btn_track).performClick();
        Activity status = next(trm);
        String block = text(row(status.findViewById(R.id.rv_list_status), m.group()));
        assertTrue(block, block.contains("Plastering of wall (per sq m)") && block.contains("New light point"));
    }

    /**
     * TRM refusals. The dialog rejects a bad e-mail, then an empty remark, then an empty job list.
     * Add Job refuses without a category, then without a job. A duplicate job is rejected, as is a
     * submit without a request type. Changing the house resets the category while keeping the job
     * list, and a double delete leaves the list empty.
     */
    @Test
    public void trmRefusesIncompleteRequests() {
        Activity trm = menu(ActivityTRM.class);
        pick(1); // H20202: both request types open
        until(() -> text(trm).contains("You can request taxable and non-taxable jobs"));
        // The e-mail and remark dialog validates the e-mail before the remark, so the first error
        // concerns the e-mail.
        confirm(trm, "not-an-email", "x");
        TestSupport.assertShows(latestDialog().getWindow().getDecorView(), "Please enter valid email");
        ((EditText) latestDialog().findViewById(R.id.et_email)).setText("ravi.kumar@example.com");
        ((EditText) latestDialog().findViewById(R.id.et_remarks)).setText("");
        latestDialog().findViewById(R.id.btn_submit).performClick();
        TestSupport.assertShows(latestDialog().getWindow().getDecorView(), "Please enter remark");
        ((EditText) latestDialog().findViewById(R.id.et_remarks)).setText("x");
        latestDialog().findViewById(R.id.btn_submit).performClick();
        // With both dialog fields valid, the empty job list is reported inside the dialog, which
        // is then dismissed by hand.
        assertTrue(dialogText(latestDialog()).contains("Please click on add jobs to continue"));
        latestDialog().dismiss();

        trm.findViewById(R.id.btn_add_job).performClick();
        assertEquals("Please select category", ShadowToast.getTextOfLatestToast());
        trm.findViewById(R.id.tv_category).performClick();
        pick(2);
        until(() -> trm.findViewById(R.id.shimmer_layout_job).getVisibility() == View.GONE);
        trm.findViewById(R.id.btn_add_job).performClick();
        assertEquals("Please select job", ShadowToast.getTextOfLatestToast());
        addJob(trm, 2, 1);
        // The second identical add leaves the list at one job and toasts the duplicate message.
        addJob(trm, 2, 1);
        assertEquals("Job already added on list", ShadowToast.getTextOfLatestToast());
        confirm(trm, "ravi.kumar@example.com", "x");
        assertEquals("Please select request type", ShadowToast.getTextOfLatestToast());

        trm.findViewById(R.id.tv_category).performClick(); // a job chosen, then another house
        pick(0);
        until(() -> trm.findViewById(R.id.shimmer_layout_job).getVisibility() == View.GONE);
        trm.findViewById(R.id.tv_job).performClick();
        pick(0);
        trm.findViewById(R.id.tv_pick_address).performClick();
        pick(0);
        trm.findViewById(R.id.btn_add_job).performClick();
        // Picking another house clears the chosen category, so Add Job asks for it again.
        assertEquals("Please select category", ShadowToast.getTextOfLatestToast());
        RecyclerView jobs = trm.findViewById(R.id.recycler_view);
        // The single job added earlier is still listed after the house changed.
        assertEquals(1, jobs.getAdapter().getItemCount());
        View delete = row(jobs, 0).findViewById(R.id.iv_delete);
        delete.performClick(); // a double tap, before the list is laid out again
        delete.performClick();
        assertEquals(0, jobs.getAdapter().getItemCount());
    }

    /**
     * New utility request: fill the form, log it, and find its row by its unique address with the
     * Sakchi area and REQUEST LOGGED status. Then open a seeded request in PROPOSAL ENTERED whose
     * detail shows the amount due and opens the proposal PDF URL.
     */
    @Test
    public void utilityRequestIsListedWithItsStatusAndEstimateTimeline() {
        // System.nanoTime makes the address unique, so the text lookup below finds this request
        // and not one logged by an earlier run.
        String address = "Flat " + System.nanoTime() + ", Park Road";
        ActivityUtilityNewRequest form = newUtilityRequest();
        assertEquals(form.findViewById(R.id.et_location).getPaddingTop(), form.findViewById(R.id.auto_area).getPaddingTop()); // below its label
        ((EditText) form.findViewById(R.id.et_address)).setText(address);
        ((EditText) form.findViewById(R.id.et_location)).setText("Near the gate");
        area(form, 1);
        ((EditText) form.findViewById(R.id.et_email)).setText("ravi.kumar@example.com");
        ((EditText) form.findViewById(R.id.et_remarks)).setText("Garden connection");
        form.findViewById(R.id.btn_log).performClick();
        until(() -> latestDialog() != null && dialogText(latestDialog()).contains("has been logged"));
        // android.R.id.button1 is the positive button of the confirmation AlertDialog; pressing it
        // finishes the form after the looper is idled.
        latestDialog().findViewById(android.R.id.button1).performClick();
        idle();
        assertTrue(form.isFinishing());

        Activity mine = myRequests();
        String row = text(row(mine.findViewById(R.id.rv_utility_request), address));
        assertTrue(row, row.contains("Sakchi") && row.contains("REQUEST LOGGED"));
        row(mine.findViewById(R.id.rv_utility_request), "PROPOSAL ENTERED").findViewById(R.id.btn_status).performClick();
        Activity detail = next(mine);
        until(() -> text(detail).contains("View Proposal"));
        assertTrue(text(detail).contains("Amount Due: 4200"));
        ArrayList<View> button = new ArrayList<>();
        detail.getWindow().getDecorView().findViewsWithText(button, "View Proposal", View.FIND_VIEWS_WITH_TEXT);
        button.get(0).performClick();
        // View Proposal starts an activity whose data is the proposal's URL, ending in the seeded
        // PDF path.
        assertTrue(shadowOf(detail).getNextStartedActivity().getDataString().endsWith("/media/utility/proposal_UJ0950.pdf"));
    }

    @Test
    public void utilityRequestRefusesMissingFields() {
        ActivityUtilityNewRequest form = newUtilityRequest();
        ((EditText) form.findViewById(R.id.et_address)).setText("");
        // Pairs of TextInputLayout id name and the error text expected there; the e-mail layout
        // appears twice, first for a missing and then for an invalid address.
        String[][] steps = {{"tl_address", "please enter address"}, {"tl_location", "please enter location"},
            {"text_layout_area", "Please select area"}, {"tl_email", "please enter email"},
            {"tl_email", "please enter valid email"}, {"tl_remark", "please enter remarks"}};
        // fills[i] corrects what step i complained about; there are five fixes for six steps, so
        // the remarks error is the last one checked and is left unfixed.
        Runnable[] fills = {
            () -> ((EditText) form.findViewById(R.id.et_address)).setText("12 Park Road"),
            () -> ((EditText) form.findViewById(R.id.et_location)).setText("Gate"),
            () -> area(form, 0),
            () -> ((EditText) form.findViewById(R.id.et_email)).setText("ravi"),
            () -> ((EditText) form.findViewById(R.id.et_email)).setText("ravi@example.com"),
        };
        for (int i = 0; i < steps.length; i++) {
            form.findViewById(R.id.btn_log).performClick();
            // Resolves the id name from steps to the resource id at run time, so the table can
            // hold names as strings.
            int id = form.getResources().getIdentifier(steps[i][0], "id", form.getPackageName());
            assertEquals(steps[i][1], String.valueOf(((TextInputLayout) form.findViewById(id)).getError()));
            if (i < fills.length) fills[i].run();
        }
    }

    /**
     * Pickups for tomorrow and the day after, each with the third time slot. Submit reports two
     * requests created, and a fresh home's status list shows both dates with the slot and PENDING.
     * The collection-scan screen lists the three seeded scans.
     */
    @Test
    public void pickupOverTwoDaysIsListedAndScansShown() {
        ActivityD2DHome home = d2dHome();
        Calendar day1 = day(1), day2 = day(2);
        date(home, R.id.layout_date_from, day1);
        date(home, R.id.layout_date_to, day2);
        RecyclerView dates = home.findViewById(R.id.rv_dates);
        for (int i = 0; i < 2; i++) {
            row(dates, i).performClick();
            pick(2); // 16:00-18:00
        }
        home.findViewById(R.id.btn_submit).performClick();
        until(() -> dialogText(latestDialog()).contains("Your 2 request(s) created successfully"));

        // A new ActivityD2DHome instance, built through menu and d2dHome as before, is the screen
        // the status button is pressed on.
        ActivityD2DHome again = d2dHome();
        again.findViewById(R.id.btn_pickup_status).performClick();
        Activity pickups = next(again);
        SimpleDateFormat shown = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
        String p1 = text(row(pickups.findViewById(R.id.rv_list), shown.format(day1.getTime())));
        String p2 = text(row(pickups.findViewById(R.id.rv_list), shown.format(day2.getTime())));
        // (?s) lets . cross newlines, so the joined text of both rows must show the slot and
        // PENDING twice, in that order.
        assertTrue(p1 + p2, (p1 + p2).matches("(?s).*16:00-18:00.*PENDING.*16:00-18:00.*PENDING.*"));

        // The collection scans, opened as the home's button does, over the seeded scans' dates.
        Intent scans = new Intent(again, GarbageCollectionActivity.class).putExtra(KEY, "H10101")
                .putExtra(KEY + "_one", "13-12-2026").putExtra(KEY + "_two", "16-12-2026").putExtra(KEY + "_three", 0);
        // Built directly with the extras the home's button would send, over dates that bracket the
        // seeded scans.
        Activity collected = Robolectric.buildActivity(GarbageCollectionActivity.class, scans).setup().get();
        RecyclerView list = collected.findViewById(R.id.rv_list);
        until(() -> list.getAdapter().getItemCount() == 3);
        // The third scan row must read exactly "Collected On : …Dec 2026", then COLLECTED, each
        // line ending in a newline.
        assertTrue(text(row(list, 2)).matches("(?s)Collected On : .*Dec 2026\nCOLLECTED\n"));
    }

    @Test
    public void pickupRefusesMissingDatesAndSlots() {
        ActivityD2DHome home = d2dHome();
        home.findViewById(R.id.layout_date_to).performClick();
        assertEquals("Please select from date", ShadowToast.getTextOfLatestToast());
        date(home, R.id.layout_date_from, day(1));
        date(home, R.id.layout_date_to, day(1));
        assertEquals("Please select different dates", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, home.findViewById(R.id.btn_submit).getVisibility());
        // From tomorrow to three days ahead lists several date rows; only the first gets a slot,
        // so Submit names the next day, day(2), as missing.
        date(home, R.id.layout_date_to, day(3));
        row(home.findViewById(R.id.rv_dates), 0).performClick();
        pick(0);
        home.findViewById(R.id.btn_submit).performClick();
        // The toast formats the date as dd-MMM-yyyy, unlike the dd MMM yyyy used on the pickup
        // list.
        String second = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).format(day(2).getTime());
        assertEquals("Please select pickup time for " + second, ShadowToast.getTextOfLatestToast());
    }

    // ---- helpers ----

    /** Opens the screen as the home grid's tile does: the menu name as the title extra. */
    private static Activity menu(Class<? extends Activity> screen) {
        // TestSupport.open starts the screen with "Requests" as its title extra.
        return open(screen, "Requests");
    }

    /**
     * Runs pending main-looper work, such as dialog dismissals and the activity finishes they
     * trigger.
     */
    private static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static String dialogText(Dialog dialog) {
        return TestSupport.text(dialog.getWindow().getDecorView());
    }

    /** Picks an entry of the list dialog on screen. */
    private static void pick(int index) {
        // Waits until the newest dialog is a showing androidx AlertDialog, then clicks the list
        // entry at that index with no item view, the way a tap would reach its click listener.
        until(() -> latestDialog() instanceof androidx.appcompat.app.AlertDialog && latestDialog().isShowing());
        ((androidx.appcompat.app.AlertDialog) latestDialog()).getListView().performItemClick(null, index, index);
    }

    /** The row at the position, once the list has it laid out. */
    private static View row(RecyclerView list, int position) {
        // Waits for the adapter and enough items, scrolls so the row gets bound, then waits for
        // its view holder; a position that is never reached makes until wait on.
        until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        list.scrollToPosition(position);
        until(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The first row showing the text, scrolling through the list as a user would. */
    private static View row(RecyclerView list, String shown) {
        // Checks rows from the top one by one, each scrolled into view by the position overload,
        // and returns the first whose text contains the string; with no match the test fails and
        // says which text was missing.
        until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            if (text(row).contains(shown)) return row;
        }
        throw new AssertionError("no row shows " + shown);
    }

    /**
     * Opens the add-job form only if it is hidden, then picks a category, waits for that
     * category's jobs to finish loading, picks the job and adds it.
     */
    private static void addJob(Activity trm, int category, int job) {
        if (trm.findViewById(R.id.layout_form).getVisibility() != View.VISIBLE) {
            trm.findViewById(R.id.card_button).performClick();
            // The form is animated by MotionLayout, so each check draws the screen to advance the
            // transition until the form is visible.
            until(() -> drawn(trm) && trm.findViewById(R.id.layout_form).getVisibility() == View.VISIBLE);
        }
        trm.findViewById(R.id.tv_category).performClick();
        pick(category);
        until(() -> trm.findViewById(R.id.shimmer_layout_job).getVisibility() == View.GONE);
        trm.findViewById(R.id.tv_job).performClick();
        pick(job);
        trm.findViewById(R.id.btn_add_job).performClick();
        idle();
    }

    /** Draws the screen, as the device does each frame; MotionLayout moves its transitions on while drawing. */
    private static boolean drawn(Activity activity) {
        // A 1x1 bitmap is enough for the draw pass; the method always returns true so it can run
        // inside an until condition before the real check.
        activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        return true;
    }

    /** Submit, then the e-mail and remark dialog's submit. */
    private static void confirm(Activity trm, String email, String remark) {
        // Submit opens the e-mail and remark dialog; its fields are filled and its own Submit
        // pressed, then the looper is idled so any follow-up toast or dialog is in place.
        trm.findViewById(R.id.btn_submit).performClick();
        Dialog d = latestDialog();
        ((EditText) d.findViewById(R.id.et_email)).setText(email);
        ((EditText) d.findViewById(R.id.et_remarks)).setText(remark);
        d.findViewById(R.id.btn_submit).performClick();
        idle();
    }

    /** My utility requests, past the write-up's Continue. */
    private static Activity myRequests() {
        // The utility service screen opens with an explanatory dialog; its positive button leads
        // to the list of the user's requests.
        Activity mine = menu(ActivityUtilityService.class);
        latestDialog().findViewById(android.R.id.button1).performClick();
        idle();
        return mine;
    }

    /** My requests → new request → the first job. */
    private static ActivityUtilityNewRequest newUtilityRequest() {
        // Goes from My Requests to the job list, picks its first job, and waits for the form's Log
        // button to become enabled before returning.
        Activity mine = myRequests();
        mine.findViewById(R.id.btn_request).performClick();
        Activity jobs = next(mine);
        row(jobs.findViewById(R.id.rv_utility_jobs), 0).performClick();
        ActivityUtilityNewRequest form = (ActivityUtilityNewRequest) next(jobs);
        until(() -> form.findViewById(R.id.btn_log).isEnabled());
        return form;
    }

    private static void area(Activity form, int index) {
        AutoCompleteTextView area = form.findViewById(R.id.auto_area);
        // Calls the drop-down's item listener directly with the entry index and null parent and
        // view, as a tap on that entry would.
        area.getOnItemClickListener().onItemClick(null, null, index, index); // a tap on the drop-down's entry
    }

    /** D2D home with house H10101 picked and its location shown. */
    private static ActivityD2DHome d2dHome() {
        // Picks the first house in the opening list, H10101, and waits until its location,
        // Bistupur North, is filled in.
        ActivityD2DHome home = (ActivityD2DHome) menu(ActivityD2DHome.class);
        pick(0);
        until(() -> "Bistupur North".equals(((TextView) home.findViewById(R.id.et_location)).getText().toString()));
        return home;
    }

    private static Calendar day(int fromToday) {
        Calendar c = Calendar.getInstance();
        // Calendar.add rolls over month and year ends, so day(1) on 31 December is 1 January of
        // the next year.
        c.add(Calendar.DAY_OF_MONTH, fromToday);
        return c;
    }

    private static void date(Activity home, int layout, Calendar day) {
        home.findViewById(layout).performClick();
        // The date layout's click shows a DatePickerDialog; Calendar.MONTH is zero-based just as
        // updateDate expects, so no shift is needed.
        DatePickerDialog picker = (DatePickerDialog) latestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // The positive button delivers the date to the screen's listener; idling lets any
        // resulting toast or list update settle.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }
}
