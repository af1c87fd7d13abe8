/*
 * Walks the app from SplashScreen through up to ten screens under Robolectric, printing each
 * screen's text and writing a PNG of it, and of any dialog still showing, into target/screens.
 * start drives the loop: settle runs the main looper so timers and server replies land, save draws
 * a view into a bitmap, and the next screen is built from whatever intent the current activity
 * started. The walk ends when a screen starts nothing or after the tenth screen.
 */
package com.pelvanix.zimmedaarnagrik;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.pelvanix.zimmedaarnagrik.activities.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The README's start command (not part of the test run): starts the stub backend, launches SplashScreen under
 * Robolectric and follows the screens it opens, printing each screen's text and saving a PNG of it under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class AppStart {
    @Test
    public void start() throws Exception {
        System.out.println("stub backend at " + TestSupport.backend().url());
        File dir = new File("target/screens");
        dir.mkdirs();
        Activity activity = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // The bound of ten ends the walk even if screens keep starting one another, for example
        // two activities that open each other.
        for (int screen = 1; activity != null && screen <= 10; screen++) {
            settle();
            String name = String.format("%02d-%s", screen, activity.getClass().getSimpleName());
            System.out.println("=== " + name + " ===\n" + TestSupport.text(activity));
            save(activity.getWindow().getDecorView(), new File(dir, name + ".png"));
            // getLatestDialog can return a dialog that has already been dismissed, so only one
            // still showing is printed and saved.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("--- dialog ---\n" + TestSupport.text(dialog.getWindow().getDecorView()));
                save(dialog.getWindow().getDecorView(), new File(dir, name + "-dialog.png"));
            }
            Intent next = shadowOf(activity).getNextStartedActivity();
            // The next activity is built from the started intent's component class name, and the
            // intent itself is passed so its extras reach that screen.
            activity = next == null ? null
                    : (Activity) Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        System.out.println("screens saved in " + dir.getAbsolutePath());
    }

    /** Lets the app's timers and server calls run for a few seconds. */
    private static void settle() throws InterruptedException {
        // Forty rounds of 100 ms of looper time plus a 50 ms real sleep give about four seconds of
        // app time and two of wall time, so work on other threads can post its results back.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    private static void save(View view, File file) throws Exception {
        // A view that was never laid out has zero size, and Bitmap.createBitmap rejects a zero
        // dimension, so such a view is skipped.
        if (view.getWidth() == 0 || view.getHeight() == 0) return;
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // White is painted first so transparent parts of the window come out white in the PNG
        // instead of transparent.
        bitmap.eraseColor(Color.WHITE);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
