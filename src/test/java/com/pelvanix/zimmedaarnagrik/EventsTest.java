/*
 * Drives the events screens, best practices and push handling against the stub backend, logged in
 * as U1001 before each test. events opens EventList as its menu tile does, page returns the view
 * of one of its fragments, row waits until a list position is bound, and stored filters a server
 * table by field values under the store's lock. Each test acts through the views, then waits until
 * the server's tables and the lists agree.
 */
package com.pelvanix.zimmedaarnagrik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelvanix.zimmedaarnagrik.activities.BestPractices;
import com.pelvanix.zimmedaarnagrik.activities.EventList;
import com.pelvanix.zimmedaarnagrik.activities.HomeActivity;
import com.pelvanix.zimmedaarnagrik.activities.Notification;
import com.pelvanix.zimmedaarnagrik.activities.SplashScreen;
import com.pelvanix.zimmedaarnagrik.fragment.FragmentArchive;
import com.pelvanix.zimmedaarnagrik.fragment.FragmentEvents;
import com.pelvanix.zimmedaarnagrik.services.MyFirebaseMessagingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import backend.StubServer;

/** Events (menu 4), best practices (menu 14), and a push stored in the notification inbox. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.backend();
        TestSupport.loginJamshedpur("U1001");
    }

    /** EventList as the menu tile opens it. */
    private static FragmentActivity events() {
        // The title extra matches what the menu tile passes.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventList.class).putExtra("com.pelvanix.zimmedaarnagrik", "Events");
        return Robolectric.buildActivity(EventList.class, intent).setup().get();
    }

    private static View page(FragmentActivity activity, Class<? extends Fragment> type) {
        // Returns the view of the first attached fragment of the given class; that view holds both
        // the list and its detail panes.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return f.getView();
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The row of a list, once the server's reply has filled it and it is laid out. */
    private static View row(RecyclerView list, int position) {
        // Waiting on the holder covers both the server reply that fills the list and the layout
        // pass that binds the row.
        TestSupport.until(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The server's rows of a table whose fields equal the name/value pairs (read under the lock its handlers hold). */
    private List<JsonObject> stored(String table, String... kv) {
        // kv holds names and values in turn and must have even length; with no pairs every row of
        // the table is returned, which the comment test uses to count all comments.
        List<JsonObject> out = new ArrayList<>();
        synchronized (server.store) {
            rows: for (JsonElement e : server.store.table(table)) {
                JsonObject o = e.getAsJsonObject();
                // A row lacking a field, or with a different value, moves on to the next row
                // through the rows label.
                for (int i = 0; i < kv.length; i += 2) if (!o.has(kv[i]) || !kv[i + 1].equals(o.get(kv[i]).getAsString())) continue rows;
                out.add(o);
            }
        }
        return out;
    }

    /**
     * Opening the first event fills the detail title and a two-image gallery on the same page. The
     * like is checked both in the likes table and as the count shown rising by one.
     */
    @Test
    public void eventsListDetailGalleryAndLike() {
        View page = page(events(), FragmentEvents.class);
        RecyclerView list = page.findViewById(R.id.rv_list);
        View first = row(list, 0);
        assertTrue(TestSupport.text(first).contains("Cleanliness drive in every sector"));

        first.performClick();
        TestSupport.until(() -> ((TextView) page.findViewById(R.id.tv_detail_title)).getText().toString().equals("Cleanliness drive in every sector"));
        assertEquals(2, ((RecyclerView) page.findViewById(R.id.rv_gallery)).getAdapter().getItemCount());

        TextView count = first.findViewById(R.id.tv_like_count);
        // A hidden count means no likes yet, so it is read as zero; with 3 shown the test then
        // waits for 4.
        int before = count.getVisibility() == View.VISIBLE ? Integer.parseInt(count.getText().toString()) : 0;
        first.findViewById(R.id.btn_like).performClick();
        // An event like is stored as Type 1 with TypeID 101 for this user; the best practice test
        // expects Type 2 with 301.
        TestSupport.until(() -> !stored("likes", "Type", "1", "TypeID", "101", "UserID", "U1001").isEmpty());
        // row is fetched again on each poll, so the check reads whichever holder the list shows at
        // that moment.
        TestSupport.until(() -> String.valueOf(before + 1).equals(((TextView) row(list, 0).findViewById(R.id.tv_like_count)).getText().toString()));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.star_button).getVisibility());
    }

    /**
     * Posts a comment, sees it listed and stored, reopens the sheet to load it back from the
     * server, and deletes it there.
     */
    @Test
    public void commentIsPostedListedAndDeleted() {
        View page = page(events(), FragmentEvents.class);
        RecyclerView comments = page.findViewById(R.id.recycle_cmnt);
        EditText input = page.findViewById(R.id.cmnt_text);
        row(page.findViewById(R.id.rv_list), 0).findViewById(R.id.btn_comment).performClick();
        TestSupport.until(() -> page.findViewById(R.id.progress_cmnt).getVisibility() == View.GONE);
        // Both counts are taken once the sheet has loaded, so they describe the comments before
        // this test adds one.
        int shown = comments.getAdapter().getItemCount();
        int onServer = stored("comments").size();

        // A comment of spaces only is not sent, so the list keeps its size.
        input.setText("   ");
        page.findViewById(R.id.btn_send).performClick();
        assertEquals(shown, comments.getAdapter().getItemCount());
        String text = "Count me in " + UUID.randomUUID();
        input.setText(text);
        page.findViewById(R.id.btn_send).performClick();
        TestSupport.until(() -> !stored("comments", "CMT_COMMENT", text).isEmpty());
        assertEquals(onServer + 1, stored("comments").size());
        // The new comment is added after the existing ones, at index shown.
        assertTrue(TestSupport.text(row(comments, shown)).contains(text));

        // Reopened, the comment comes from the server with its id, and its author may delete it there.
        row(page.findViewById(R.id.rv_list), 0).findViewById(R.id.btn_comment).performClick();
        TestSupport.until(() -> comments.getAdapter().getItemCount() == shown + 1);
        View own = row(comments, shown);
        assertTrue(TestSupport.text(own).contains(text));
        own.findViewById(R.id.btn_delete).performClick();
        // Deleting removes the row from the server and then the entry from the list.
        TestSupport.until(() -> stored("comments", "CMT_COMMENT", text).isEmpty());
        assertEquals(shown, comments.getAdapter().getItemCount());
    }

    /**
     * Picks in the archive's date picker the month in which event 104 starts and expects that
     * event as the only row.
     */
    @Test
    public void archiveListsTheChosenMonth() {
        View page = page(events(), FragmentArchive.class);
        JsonObject past = stored("events", "ID", "104").get(0);
        // The start date is parsed in the server's dd-MMM-yy HH:mm form with English month names,
        // so the test follows the stub's data instead of a fixed month.
        LocalDateTime start = LocalDateTime.parse(past.get("START_DATE").getAsString(), DateTimeFormatter.ofPattern("dd-MMM-yy HH:mm", Locale.ENGLISH));
        RecyclerView list = page.findViewById(R.id.rv_list);
        // Waiting for the first load before changing the month keeps that load from being counted
        // as the result.
        row(list, 0);
        page.findViewById(R.id.tv_month).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, hence the minus one; the day is set to 1.
        picker.updateDate(start.getYear(), start.getMonthValue() - 1, 1);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        TestSupport.until(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(TestSupport.text(row(list, 0)).contains(past.get("INFO_TITLE").getAsString()));
    }

    /**
     * Liking the first best practice stores Type 2 with TypeID 301 and shows the count and the
     * star; its comment sheet has none yet.
     */
    @Test
    public void bestPracticesListAndLike() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BestPractices.class).putExtra("com.pelvanix.zimmedaarnagrik", "Best Practices");
        Activity activity = Robolectric.buildActivity(BestPractices.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_best);
        View first = row(list, 0);
        assertTrue(TestSupport.text(first).contains("Rain water harvesting in quarters"));
        first.findViewById(R.id.btn_like).performClick();
        TestSupport.until(() -> !stored("likes", "Type", "2", "TypeID", "301", "UserID", "U1001").isEmpty());
        TestSupport.until(() -> row(list, 0).findViewById(R.id.tv_like_count).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.star_button).getVisibility());
        // The item has no comments yet: the sheet invites the first one.
        row(list, 0).findViewById(R.id.btn_comment).performClick();
        TestSupport.assertShows(activity, "Be the first to comment");
    }

    /**
     * A push with a data payload and one with only a notification block are both stored. The inbox
     * lists the newer first, bold while unread, and a tap marks it read.
     */
    @Test
    public void pushesAreStoredListedNewestFirstUnreadAndTapOpensInbox() {
        Context app = RuntimeEnvironment.getApplication();
        String first = "Water cut " + UUID.randomUUID(), second = "Fogging " + UUID.randomUUID();
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // The data payload is a JSON string with title and body, and its title becomes the posted
        // notification's title.
        service.onMessageReceived(new RemoteMessage.Builder("x")
                .addData("data", "{\"title\":\"" + first + "\",\"body\":\"No supply 10-12 today\"}").build());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first message's notification provides the content intent used later for the tap.
        android.app.Notification posted = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(first, shadowOf(posted).getContentTitle().toString());
        // A message with only a notification block, as Firebase hands it over.
        Bundle block = new Bundle();
        // The gcm.n keys are the form in which RemoteMessage carries a notification block inside
        // its bundle.
        block.putString("gcm.n.e", "1");
        block.putString("gcm.n.title", second);
        block.putString("gcm.n.body", "Sector 4 this evening");
        service.onMessageReceived(new RemoteMessage(block));

        // The tap: SplashScreen with the code's extra, then HomeActivity, which opens the inbox.
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(SplashScreen.class.getName(), tap.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(SplashScreen.class, tap).setup().get();
        // The test waits until SplashScreen starts its next screen before reading that intent.
        TestSupport.until(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        Activity homeActivity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        Intent inbox = shadowOf(homeActivity).getNextStartedActivity();
        assertEquals(Notification.class.getName(), inbox.getComponent().getClassName());

        Activity activity = Robolectric.buildActivity(Notification.class, inbox).setup().get();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The count in the title is the number of unread messages: two before any tap, one after.
        assertEquals("Notifications (2)", toolbar.getTitle().toString());
        RecyclerView list = activity.findViewById(R.id.rv_notifications);
        TextView newest = row(list, 0).findViewById(R.id.tv_title);
        assertEquals(second, newest.getText().toString());
        assertEquals(first, ((TextView) row(list, 1).findViewById(R.id.tv_title)).getText().toString());
        // Unread titles use DEFAULT_BOLD; after the tap the row goes back to DEFAULT once it is
        // bound again.
        assertSame(Typeface.DEFAULT_BOLD, newest.getTypeface());
        row(list, 0).performClick();
        assertEquals("Notifications (1)", toolbar.getTitle().toString());
        TestSupport.until(() -> ((TextView) row(list, 0).findViewById(R.id.tv_title)).getTypeface() == Typeface.DEFAULT);
    }
}
