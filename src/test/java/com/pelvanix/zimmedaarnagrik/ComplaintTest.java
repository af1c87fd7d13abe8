/*
 * Runs the complaint screens end to end against the stub backend from TestSupport. Each test logs
 * in as U1001 first, drives the real activities through Robolectric, and checks both what the
 * screens show and the rows the stub server stored. newComplaint and myComplaints open
 * NewComplainActivity and MyComplaintActivity with the extras a menu tile supplies. row finds a
 * complaint's list row by its number. complaint and hasRow read the server's tables while holding
 * the store's lock.
 */
package com.pelvanix.zimmedaarnagrik;

import static com.pelvanix.zimmedaarnagrik.TestSupport.assertShows;
import static com.pelvanix.zimmedaarnagrik.TestSupport.choose;
import static com.pelvanix.zimmedaarnagrik.TestSupport.click;
import static com.pelvanix.zimmedaarnagrik.TestSupport.pick;
import static com.pelvanix.zimmedaarnagrik.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.pelvanix.zimmedaarnagrik.activities.ComplainDetail;
import com.pelvanix.zimmedaarnagrik.activities.MyComplaintActivity;
import com.pelvanix.zimmedaarnagrik.complaintlog.ui.NewComplainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.UUID;

import backend.StubServer;

/** Log a complaint in four steps (menu 1), my complaints with cancel, escalate and timeline (menu 2), feedback (menu 3). */
@RunWith(RobolectricTestRunner.class)
public class ComplaintTest {
    /**
     * Key for the extra that carries the screen's title, or for My Complaints the list type;
     * myComplaints adds the same key with _one appended for the title.
     */
    private static final String EXTRA = "com.pelvanix.zimmedaarnagrik";
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Every test starts from the same backend and login, so the complaints 900101 to 900104
        // are already there without being created.
        server = TestSupport.backend();
        TestSupport.loginJamshedpur("U1001");
    }

    /**
     * Walks the four steps in order: job and place, then remarks with a mandatory photo, then a
     * summary, then submit. It then checks the stored complaint and its row in My Complaints.
     */
    @Test
    public void complaintLoggedInFourStepsWithPhotoAppearsInMyComplaints() throws Exception {
        NewComplainActivity a = newComplaint();
        chooseJob(a, "Civil Maintenance", "Roof leakage");
        pick(a, R.id.tv_loc, "Others");
        ((EditText) a.findViewById(R.id.et_location)).setText("Above the kitchen");
        pick(a, R.id.tv_address, "12 Park Road");
        a.findViewById(R.id.btn_job_next).performClick();
        TestSupport.until(() -> a.findViewById(R.id.btn_detail_next) != null);

        a.findViewById(R.id.btn_detail_next).performClick();
        // Remarks are checked before the photo, so the first Next with neither is refused for the
        // missing remark.
        assertShows(a, "Please enter remarks");
        // The random UUID makes the remark unique, so the server row and the list row found later
        // belong to this run.
        String remark = "Ceiling leaks " + UUID.randomUUID();
        ((EditText) a.findViewById(R.id.et_remark)).setText(remark);
        a.findViewById(R.id.btn_detail_next).performClick();
        assertShows(a, "For this job image selection is mandatory");

        a.findViewById(R.id.btn_camera).performClick();
        // The camera click starts an activity for result, and the test answers it with RESULT_OK
        // and a 40 by 40 bitmap under the data extra.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
        // Next is pressed only once the upload progress is gone, so the detail step sees the
        // uploaded picture.
        TestSupport.until(() -> a.findViewById(R.id.upload_progress).getVisibility() == View.GONE);
        a.findViewById(R.id.btn_detail_next).performClick();
        TestSupport.until(() -> a.findViewById(R.id.btn_submit) != null);
        assertTrue(TestSupport.text(a).contains(remark) && TestSupport.text(a).contains("Above the kitchen"));

        a.findViewById(R.id.btn_submit).performClick();
        // Logged: the screen closes, or first asks for a store review on every n-th complaint.
        TestSupport.until(() -> a.isFinishing() || a.getSupportFragmentManager().findFragmentByTag("review") != null);
        JsonObject logged = complaint("CUST_REMARK", remark);
        assertEquals("LOGGED", logged.get("STA_DESC").getAsString());
        // The stored picture path lies under the stub server's uploads folder, showing the photo
        // was uploaded there.
        assertTrue(logged.get("PIC_PATH").getAsString().startsWith(server.url() + "uploads/"));

        MyComplaintActivity list = myComplaints(0, "My Complaints");
        String no = logged.get("REQ_COMP_NO").getAsString();
        // The list fills from a server call, so the row is polled for rather than looked up once.
        TestSupport.until(() -> row(list, no) != null);
        String shown = TestSupport.text(row(list, no));
        assertTrue(shown, shown.contains(remark) && shown.contains("Roof leakage") && shown.contains("LOGGED"));
    }

    /**
     * Presses Next on the first step before each required choice is made, in the order the screen
     * checks them: job, location, the other-location text, address, and finally the server's
     * duplicate check. It then covers the repeat-complaint question and the away-from-house path.
     */
    @Test
    public void stepsRefuseMissingChoicesAndAnOpenDuplicate() {
        NewComplainActivity a = newComplaint();
        TestSupport.until(() -> TestSupport.text(a).contains("Water Supply"));
        click(a, "Water Supply");
        a.findViewById(R.id.btn_next_ii).performClick();
        TestSupport.until(() -> TestSupport.text(a).contains("Please Select Job"));
        a.findViewById(R.id.btn_job_next).performClick();
        assertShows(a, "Please select job");
        pick(a, R.id.tv_job, "No water supply");
        TestSupport.until(() -> TestSupport.text(a).contains("Please Select Location"));
        a.findViewById(R.id.btn_job_next).performClick();
        assertShows(a, "Please select location");
        pick(a, R.id.tv_loc, "Others");
        a.findViewById(R.id.btn_job_next).performClick();
        assertShows(a, "Please enter other location");
        pick(a, R.id.tv_loc, "Outside house");
        a.findViewById(R.id.btn_job_next).performClick();
        assertShows(a, "Please select address");
        pick(a, R.id.tv_address, "12 Park Road");
        a.findViewById(R.id.btn_job_next).performClick();
        // No water supply at 12 Park Road clashes with open complaint 900102, so the server's
        // answer appears as a toast and the step does not move on.
        TestSupport.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("already open: 900102"));

        // Only job and location change here; the address picked earlier stays, and one Next now
        // passes the first step.
        pick(a, R.id.tv_job, "Pipe leakage");
        pick(a, R.id.tv_loc, "Inside house");
        a.findViewById(R.id.btn_job_next).performClick();
        TestSupport.until(() -> a.findViewById(R.id.btn_detail_next) != null);
        ((EditText) a.findViewById(R.id.et_remark)).setText("Leak");
        a.findViewById(R.id.btn_detail_next).performClick();
        // This job must have the repeat-complaint question answered before the remarks step lets
        // the user go on.
        assertShows(a, "Please select repeat complaint");

        // A job away from the house asks for a typed address and an area instead of a house.
        NewComplainActivity away = newComplaint();
        chooseJob(away, "Civil Maintenance", "Drain blocked");
        // Taking the other-location option resets the location label to its prompt, which the next
        // line waits for.
        choose("Selected job is in other location");
        TestSupport.until(() -> ((TextView) away.findViewById(R.id.tv_loc)).getText().toString().equals("Please Select Location"));
        away.findViewById(R.id.btn_job_next).performClick();
        assertShows(away, "Please enter address");
        ((EditText) away.findViewById(R.id.et_address)).setText("Near the market");
        away.findViewById(R.id.btn_job_next).performClick();
        assertShows(away, "Please select area");
        // Another job, without the house/away choice, goes back to the house and its registered address.
        pick(away, R.id.tv_job, "Roof leakage");
        pick(away, R.id.tv_loc, "Inside house");
        pick(away, R.id.tv_address, "12 Park Road");
        away.findViewById(R.id.btn_job_next).performClick();
        TestSupport.until(() -> away.findViewById(R.id.btn_detail_next) != null);
    }

    /**
     * List type 0 first lacks 900104; choosing the second month option loads it, and 900102 must
     * still be listed exactly once. Then 900101 is cancelled through the confirm dialog.
     */
    @Test
    public void monthFilterWidensTheListAndCancelEndsALoggedComplaint() {
        MyComplaintActivity a = myComplaints(0, "My Complaints");
        TestSupport.until(() -> row(a, "900102") != null);
        assertEquals(null, row(a, "900104"));
        // 900102 offers no cancel button, while 900101 does until it is cancelled.
        assertEquals(View.GONE, row(a, "900102").findViewById(R.id.btn_cancel).getVisibility());
        // One pick of "Last Three Month" (Robolectric's spinner may report a selection twice).
        Spinner month = a.findViewById(R.id.spin_month);
        month.getOnItemSelectedListener().onItemSelected(month, null, 1, 1);
        TestSupport.until(() -> row(a, "900104") != null);
        // Counting 900102 in the adapter's list shows the wider load replaced the rows instead of
        // adding a second copy.
        assertEquals(1, a.getRecentComplaintAdapter().getList().stream().filter(c -> c.getREQCOMPNO().equals("900102")).count());

        row(a, "900101").findViewById(R.id.btn_cancel).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(TestSupport.text(confirm.getWindow().getDecorView()).contains("Are you sure you want to cancel this complaint"));
        ((AlertDialog) confirm).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The confirm dialog's positive button sends the cancel; the toast appears once the server
        // has answered.
        TestSupport.until(() -> "Cancelled successfully".equals(ShadowToast.getTextOfLatestToast()));
        // Polled until the row's text reads CANCELLED, since the list is refilled after the reply.
        TestSupport.until(() -> row(a, "900101") != null && TestSupport.text(row(a, "900101")).contains("CANCELLED"));
        assertEquals(View.GONE, row(a, "900101").findViewById(R.id.btn_cancel).getVisibility());
    }

    /**
     * Escalation refuses a malformed email first, then a missing remark, and only then sends. The
     * status button then opens the detail screen with its timeline.
     */
    @Test
    public void escalateSendsAndTimelineShowsTheSteps() {
        MyComplaintActivity a = myComplaints(0, "My Complaints");
        TestSupport.until(() -> row(a, "900103") != null);
        row(a, "900103").findViewById(R.id.btn_esc).performClick();
        TestSupport.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        View esc = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) esc.findViewById(R.id.et_email)).setText("ravi@");
        esc.findViewById(R.id.btn_escalate).performClick();
        assertShows(esc, "Enter valid email");
        ((EditText) esc.findViewById(R.id.et_email)).setText("ravi@mail.example");
        esc.findViewById(R.id.btn_escalate).performClick();
        assertShows(esc, "Enter your remark");
        String remark = "Still leaking " + UUID.randomUUID();
        ((EditText) esc.findViewById(R.id.et_remark)).setText(remark);
        esc.findViewById(R.id.btn_escalate).performClick();
        // The remark must appear in the server's escalations table under Remarks, which shows the
        // dialog sent it.
        TestSupport.until(() -> hasRow("escalations", "Remarks", remark));

        row(a, "900103").findViewById(R.id.btn_status).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        // ComplainDetail is built from the intent the status button started, so it loads the
        // complaint it was opened for.
        ComplainDetail detail = Robolectric.buildActivity(ComplainDetail.class, next).setup().get();
        TestSupport.until(() -> TestSupport.text(detail).contains("Final Closure By Department"));
        String text = TestSupport.text(detail);
        assertTrue(text, text.contains("Complaint No : 900103") && text.contains("Assigned to Vendor Civil Care Contractors"));
        // The timeline layout holds six child views for complaint 900103.
        assertEquals(6, ((ViewGroup) detail.findViewById(R.id.timeline_layout)).getChildCount());
    }

    /**
     * List type 1 holds 900103 but not 900104. A rating at the low end brings up the reason
     * spinner, and the rating and reason are stored once the dialog closes.
     */
    @Test
    public void feedbackOnAttendedComplaintIsStoredAndLeavesThePendingList() {
        MyComplaintActivity a = myComplaints(1, "Complaint Feedback");
        TestSupport.until(() -> row(a, "900103") != null);
        assertEquals(null, row(a, "900104"));
        row(a, "900103").findViewById(R.id.btn_rev).performClick();
        TestSupport.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        View review = dialog.getWindow().getDecorView();
        review.findViewById(R.id.btn_sub).performClick();
        TestSupport.until(() -> TestSupport.text(review).contains("Please rate to submit"));

        // Tapping at 0.95 of the bar's width gives the highest rating.
        tap(review.findViewById(R.id.simpleRatingBar), 0.95f); // the top star of four
        assertEquals("Very Good", ((TextView) review.findViewById(R.id.tv_rating_text)).getText().toString());
        // A tap at 0.3 of the width gives a low rating, and the reason spinner becomes visible.
        tap(review.findViewById(R.id.simpleRatingBar), 0.3f);
        assertEquals(View.VISIBLE, review.findViewById(R.id.spin_reason).getVisibility());
        // The reasons arrive from the server, so the test waits for the spinner's adapter before
        // choosing index 1, the reason checked as "Delay in attending" at the end.
        TestSupport.until(() -> ((Spinner) review.findViewById(R.id.spin_reason)).getAdapter() != null);
        ((Spinner) review.findViewById(R.id.spin_reason)).setSelection(1);
        tap(review.findViewById(R.id.simpleRatingBar), 0.95f); // a change of mind and back: the reason picked still goes
        tap(review.findViewById(R.id.simpleRatingBar), 0.3f);
        ((EditText) review.findViewById(R.id.et_feedback)).setText("Came late");
        review.findViewById(R.id.btn_sub).performClick();
        // Closed by back as soon as the reply makes it cancelable, before its own delayed close.
        TestSupport.until(() -> shadowOf(dialog).isCancelable());
        dialog.cancel();
        // Two seconds of looper time let the dialog's own delayed work run before the list is
        // checked again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The feedback list reloads without 900103, since it now has feedback.
        TestSupport.until(() -> row(a, "900103") == null);
        JsonObject c = complaint("REQ_COMP_NO", "900103");
        // The low tap is stored as Fair, and the reason chosen before the back-and-forth rating
        // change is the one stored.
        assertEquals("Fair", c.get("FEED_DESC").getAsString());
        assertEquals("Delay in attending", c.get("FEED_REASON").getAsString());
    }

    // --- helpers ---

    private NewComplainActivity newComplaint() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewComplainActivity.class).putExtra(EXTRA, "New Complaint");
        return Robolectric.buildActivity(NewComplainActivity.class, intent).setup().get();
    }

    /**
     * type decides which list the screen loads, 0 for My Complaints and 1 for Complaint Feedback
     * in these tests; the title travels under the _one key.
     */
    private MyComplaintActivity myComplaints(int type, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyComplaintActivity.class)
                .putExtra(EXTRA, type).putExtra(EXTRA + "_one", title);
        return Robolectric.buildActivity(MyComplaintActivity.class, intent).setup().get();
    }

    /** Section, then Next, then the job from the job list. */
    private static void chooseJob(Activity a, String section, String job) {
        // The section label appears only after the screen's data loads, so the click waits for it.
        TestSupport.until(() -> TestSupport.text(a).contains(section));
        click(a, section);
        a.findViewById(R.id.btn_next_ii).performClick();
        TestSupport.until(() -> TestSupport.text(a).contains("Please Select Job"));
        pick(a, R.id.tv_job, job);
    }

    /** The list row that shows the complaint number, scrolled into view; null while the list lacks it. */
    private static View row(Activity a, String no) {
        // Each position is scrolled into view and the looper idled so its view holder is bound and
        // its text can be read.
        RecyclerView list = a.findViewById(R.id.rv_list);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
            // The number must stand on its own line of the row's text, so a longer number that
            // merely contains it does not match.
            if (h != null && TestSupport.text(h.itemView).contains("\n" + no + "\n")) return h.itemView;
        }
        return null;
    }

    private JsonObject complaint(String key, String value) {
        // The store's lock is held while scanning, so the stub server does not change the table
        // mid-scan.
        synchronized (server.store) {
            for (com.google.gson.JsonElement e : server.store.table("complaints"))
                if (value.equals(((JsonObject) e).get(key).getAsString())) return (JsonObject) e;
        }
        // Throwing instead of returning null fails the test with the key and value that found
        // nothing.
        throw new AssertionError("no complaint with " + key + " " + value);
    }

    private boolean hasRow(String table, String key, String value) {
        synchronized (server.store) {
            // Rows without the key are skipped, so tables whose rows differ in fields can still be
            // searched.
            for (com.google.gson.JsonElement e : server.store.table(table))
                if (((JsonObject) e).has(key) && value.equals(((JsonObject) e).get(key).getAsString())) return true;
        }
        return false;
    }
}
