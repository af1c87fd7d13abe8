/*
 * Runs the splash screen under Robolectric against the shared stub backend and checks where it
 * leads. The cases are an offline screen with a retry text, a network-error dialog when nothing
 * listens at the server address, and the location chooser when no login is stored. The others are
 * the Jamshedpur or Odisha home screen once the menu is stored, and the mandatory or optional
 * update prompt. Each test first sets its conditions: connectivity, a stored login, the server's
 * app-version record or a swapped menu handler. It then builds the activity and waits on the main
 * looper, through TestSupport.until, for the server's replies and the next screen.
 */
package com.pelvanix.zimmedaarnagrik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelvanix.zimmedaarnagrik.activities.HomeActivity;
import com.pelvanix.zimmedaarnagrik.activities.SplashScreen;
import com.pelvanix.zimmedaarnagrik.db.AppDatabase;
import com.pelvanix.zimmedaarnagrik.odisha.models.ModelUserInfo;
import com.pelvanix.zimmedaarnagrik.odisha.activities.HomeActivityOd;
import com.pelvanix.zimmedaarnagrik.others.SharedPrefManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;

import backend.StubServer;

/** The start (SplashScreen): connectivity and server checks, routing by the stored login, the update prompt. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private StubServer server;
    private JsonObject savedVersion;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.backend();
        // A deep copy is needed because setVersion changes the store's record in place; without
        // one, the saved reference would be the same object and would carry each test's changes.
        savedVersion = server.store.obj("appVersion").deepCopy();
    }

    @After
    public void tearDown() {
        // Puts back the saved values key by key; each test's version change is undone this way
        // before the next test runs.
        setVersion(savedVersion);
    }

    /** Changes the server's app version record (under the lock its handlers hold). */
    private void setVersion(JsonObject values) {
        synchronized (server.store) {
            // JsonObject.add replaces a member with the same key, so only the given keys change
            // and every other field of the record keeps its value.
            for (String k : values.keySet()) server.store.obj("appVersion").add(k, values.get(k));
        }
    }

    private static Activity splash() {
        // setup drives the activity through create, start, resume and visible, so any work it
        // begins in those callbacks is under way when this returns.
        return Robolectric.buildActivity(SplashScreen.class).setup().get();
    }

    /** The next screen the activity starts, once the server callbacks have run. */
    private static Intent next(Activity activity) {
        // Peeking first leaves the intent queued while waiting; getNextStartedActivity then takes
        // it off the queue.
        TestSupport.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The text of the showing AlertDialog, once one shows. */
    private static AlertDialog alert() {
        // getLatestDialog is the most recently created dialog, which can be null or already
        // dismissed, hence both the type and the isShowing checks.
        TestSupport.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog) {
        // The dialog's window holds its title, message and button labels, so a contains check can
        // match a label such as "Not Now".
        return TestSupport.text(dialog.getWindow().getDecorView());
    }

    @Test
    public void offlineShowsRetryAndDeadServerShowsNetworkError() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the real network can be put back for the second half of the test.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network is what getActiveNetworkInfo then returns, the usual sign of being
        // offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity offline = splash();
        TestSupport.until(() -> TestSupport.text(offline).contains("Please check internet connectivity"));
        assertTrue(TestSupport.text(offline).contains("retry"));
        // Offline is reported on the screen itself, with no dialog at all.
        assertNull(ShadowDialog.getLatestDialog());

        shadowOf(cm).setActiveNetworkInfo(online);
        int port;
        // Port 0 asks for a free port; try-with-resources closes the socket at once, so
        // connections to that port are refused.
        try (ServerSocket closed = new ServerSocket(0)) { port = closed.getLocalPort(); }
        // This test does not undo the change; TestSupport.backend, called from the next setUp,
        // points server.url back at the stub.
        System.setProperty("server.url", "http://127.0.0.1:" + port + "/");
        splash();
        TestSupport.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The network-error dialog is recognised by its btn_ok view.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
    }

    @Test
    public void nobodyLoggedInGetsTheLocationChooser() {
        splash();
        assertTrue(text(alert()).contains("Please select your current location"));
    }

    @Test
    public void jamshedpurLoginLoadsMenuAndOpensHome() throws Exception {
        TestSupport.loginJamshedpur("U1001");
        Intent home = next(splash());
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertFalse(AppDatabase.Companion.getAppDataBase(RuntimeEnvironment.getApplication()).dbDao().getAppHomeMenu().isEmpty());
        // Firebase starts from the app's resources; HomeActivity's analytics and token fetch run without crashing.
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(app.getString(R.string.google_app_id), FirebaseApp.getInstance().getOptions().getApplicationId());
        Robolectric.buildActivity(HomeActivity.class, home).setup();
        Task<String> token = FirebaseMessaging.getInstance().getToken();
        // isComplete is true whether the token task succeeds or fails, so this only checks that
        // the fetch finishes without crashing.
        TestSupport.until(token::isComplete);
    }

    @Test
    public void odishaLoginLoadsMenuAndOpensOdishaHome() throws Exception {
        JsonObject user = null;
        // If no seeded Odisha user has this number, user stays null and no login is stored.
        for (JsonElement u : server.store.table("odUsers"))
            if ("OP5001".equals(u.getAsJsonObject().get("cusT_PNO").getAsString())) user = u.getAsJsonObject();
        new SharedPrefManager(RuntimeEnvironment.getApplication()).setUserInfo(new Gson().fromJson(user, ModelUserInfo.class));
        Intent home = next(splash());
        assertEquals(HomeActivityOd.class.getName(), home.getComponent().getClassName());
        assertEquals(3, AppDatabase.Companion.getAppDataBase(RuntimeEnvironment.getApplication()).dbDao().getAppHomeMenu().size());
        Robolectric.buildActivity(HomeActivityOd.class, home).setup();
    }

    @Test
    public void newerVersionPromptsUpdateMandatoryOrOptional() throws Exception {
        TestSupport.loginJamshedpur("U1001");
        // Version 24 is meant to be newer than the installed build; priority 0 gives the mandatory
        // prompt, which has no "Not Now" choice.
        setVersion(JsonParser.parseString("{\"versioN_CODE\": 24, \"updatE_PRIORITY_JSR\": 0}").getAsJsonObject());
        splash();
        AlertDialog mandatory = alert();
        assertTrue(text(mandatory).contains("App Update Request"));
        assertFalse(text(mandatory).contains("Not Now"));
        // Dismissed so that the next alert() wait cannot match this old dialog before the second
        // splash shows its own.
        mandatory.dismiss();

        // Only the priority changes here; versioN_CODE stays 24 from the first setVersion call,
        // because setVersion merges keys.
        setVersion(JsonParser.parseString("{\"updatE_PRIORITY_JSR\": 1}").getAsJsonObject());
        Activity activity = splash();
        AlertDialog optional = alert();
        assertTrue(text(optional).contains("Not Now"));
        // Declining the optional update lets the start continue to HomeActivity.
        optional.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(HomeActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    @Test
    public void menuErrorShowsTheRetryDialogWhoseOkRetries() throws Exception {
        TestSupport.loginJamshedpur("U1001");
        String menu = "/JSK_SERVICE_MOBILE/api/Menu/GetMobileMenu";
        // The handler returned here is kept as real so it can be reinstated; until then the menu
        // request gets the error marker.
        StubServer.Handler real = server.on("GET", menu, r -> StubServer.str("0")); // the menu service's error marker
        try {
            Activity activity = splash();
            TestSupport.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            Dialog retry = ShadowDialog.getLatestDialog();
            // The real handler is restored before OK is pressed, so the retry it triggers loads
            // the menu successfully.
            server.on("GET", menu, real);
            retry.findViewById(R.id.btn_ok).performClick();
            assertFalse(retry.isShowing());
            assertEquals(HomeActivity.class.getName(), next(activity).getComponent().getClassName());
        } finally {
            // Runs even if an assertion fails, because TestSupport.backend starts the server only
            // once per JVM and every later test shares it.
            server.on("GET", menu, real);
        }
    }
}
