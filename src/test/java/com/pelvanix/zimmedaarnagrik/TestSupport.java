package com.pelvanix.zimmedaarnagrik;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import androidx.appcompat.app.AlertDialog;

import com.pelvanix.zimmedaarnagrik.db.AppDatabase;
import com.pelvanix.zimmedaarnagrik.others.SharedPrefManager;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.PicassoProvider;

import backend.StubServer;

/** Test helpers: the stub backend the app is pointed at, and waiting on the main looper for the app's callbacks. */
public final class TestSupport {
    private static StubServer server;

    /**
     * Starts the stub backend once per JVM and points the app's server setting at it; drops the app's cached
     * Room instance, which would otherwise outlive the test's application. Gives the device an ANDROID_ID and starts
     * Picasso's provider, as a device and the merged manifest would; empties the snackbar queue.
     */
    public static synchronized StubServer backend() throws Exception {
        if (server == null) server = StubServer.start(0);
        System.setProperty("server.url", server.url());
        AppDatabase.Companion.destroyDataBase();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Material's snackbar queue is a static that outlives a test: a snackbar left showing by an earlier test, whose
        // timeout went with that test's looper, would hold back every later one.
        Field snackbars = Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager");
        snackbars.setAccessible(true);
        snackbars.set(null, null);
        return server;
    }

    /** Stores a seeded Jamshedpur user's login as LoginActivity and OTPVerify do (setUserData, then setLogin). */
    public static void loginJamshedpur(String userId) throws Exception {
        for (com.google.gson.JsonElement user : backend().store.table("users")) {
            if (!userId.equals(user.getAsJsonObject().get("USERID").getAsString())) continue;
            SharedPrefManager prefs = new SharedPrefManager(RuntimeEnvironment.getApplication());
            prefs.setUserData(new JSONObject(user.toString()));
            prefs.setLogin();
            return;
        }
        throw new AssertionError("no seeded user " + userId);
    }

    /**
     * Runs the main looper (and its clock) until the condition holds. Fails once 15 s have passed both on the app's
     * clock (its timers: snackbars, delays) and in real time (the server's replies), so a slow machine, which moves the
     * app's clock less per real second, waits as long in app time as a fast one.
     */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000, appEnd = SystemClock.uptimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end && SystemClock.uptimeMillis() > appEnd) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /** Opens the screen as a home tile or drawer row does: the menu name as the title extra. */
    public static <T extends Activity> T open(Class<T> type, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("com.pelvanix.zimmedaarnagrik", title);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Builds the activity the given one started last, with its intent. */
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) throw new AssertionError("no activity started");
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the screen shows the message, e.g. a snackbar's or a validation text. */
    public static void assertShows(Activity a, String message) {
        assertShows(a.getWindow().getDecorView(), message);
    }

    /**
     * Waits for the message. A snackbar that shows it is then let go: Material queues the next
     * snackbar behind it under a weak reference only, which a GC in the tests can clear.
     */
    public static void assertShows(View v, String message) {
        try { until(() -> text(v).contains(message)); } catch (AssertionError e) { throw new AssertionError(message + " not in\n" + text(v)); }
        View bar = find(v, message);
        while (bar != null && !(bar instanceof Snackbar.SnackbarLayout)) bar = bar.getParent() instanceof View ? (View) bar.getParent() : null;
        View shown = bar;
        if (shown != null) until(() -> !shown.isAttachedToWindow());
    }

    public static void click(Activity a, String text) {
        click(a.getWindow().getDecorView(), text);
    }

    /** Clicks the visible view showing the text, or its clickable parent (a list row). */
    public static void click(View root, String text) {
        View v = find(root, text);
        while (v != null && !v.isClickable()) v = (View) v.getParent();
        if (v == null) throw new AssertionError("nothing shows " + text);
        v.performClick();
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && String.valueOf(((TextView) v).getText()).contains(text)) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    /** Opens the selection list behind the view and picks the entry holding the text. */
    public static void pick(Activity a, int id, String entry) {
        until(() -> {
            a.findViewById(id).performClick();
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof AlertDialog && d.isShowing() && index((AlertDialog) d, entry) >= 0;
        });
        choose(entry);
    }

    /** Picks the entry holding the text from the selection list showing. */
    public static void choose(String entry) {
        until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && index((AlertDialog) ShadowDialog.getLatestDialog(), entry) >= 0);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = d.getListView();
        int i = index(d, entry);
        list.performItemClick(null, i, list.getAdapter().getItemId(i));
        until(() -> !d.isShowing());
    }

    private static int index(AlertDialog d, String entry) {
        ListView list = d.getListView();
        if (list == null || list.getAdapter() == null) return -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (String.valueOf(list.getAdapter().getItem(i)).contains(entry)) return i;
        return -1;
    }

    /** A tap at the given fraction of the view's width (rating bars, smiley faces). */
    public static void tap(View v, float fraction) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() * fraction, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, v.getWidth() * fraction, 5, 0));
    }

    /** The text of every visible TextView below the view, one per line. */
    public static String text(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    public static String text(Activity activity) {
        return text(activity.getWindow().getDecorView());
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence t = ((TextView) view).getText();
            if (t != null && t.length() > 0) out.append(t).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }
}
