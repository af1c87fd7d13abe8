package com.pelvanix.zimmedaarnagrik.activities

import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.pelvanix.zimmedaarnagrik.R
import com.pelvanix.zimmedaarnagrik.others.TouchImageView
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.activity_full_image.*

/**
 * Full-screen image viewer that hides the system UI shortly after opening.
 */
class FullImage : AppCompatActivity(), Callback {
    private var mVisible: Boolean = false
    // Created while the activity is built on the main thread, so every runnable posted here runs
    // on the UI thread.
    private val mHideHandler = Handler()
    private val mShowPart2Runnable = Runnable {

        // Show the system bar
        supportActionBar?.show()
        fullscreen_content_controls.visibility = View.VISIBLE
    }

    // Delayed hide() Runnable
    private val mHideRunnable = Runnable { hide() }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_full_image)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        mVisible = true

        // The image location is required; a missing extra throws here.
        val image = intent.getStringExtra("com.pelvanix.zimmedaarnagrik")!!
        intent.getStringExtra("com.pelvanix.zimmedaarnagrik_one")

        Log.d("Image", image)

        val imageView = findViewById<View>(R.id.fullscreen_image) as TouchImageView


        // This activity is the Picasso callback, so the progress indicator is hidden on both
        // success and error.
        Picasso.get()
            .load(image)
            .into(imageView, this)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // Trigger the initial hide() shortly after the activity has been
        // created.
        delayedHide(100)
    }

    private fun toggle() {
        if (mVisible) {
            hide()
        } else {
            show()
        }
    }

    private fun hide() {
        // Hide UI first
        supportActionBar?.hide()
        fullscreen_content_controls.visibility = View.GONE
        mVisible = false

        // Schedule a runnable to remove the status and navigation bar after a delay
        mHideHandler.removeCallbacks(mShowPart2Runnable)
        mHideHandler.postDelayed(mHidePart2Runnable, UI_ANIMATION_DELAY.toLong())
    }

    // Runs 300 ms after hide(). IMMERSIVE_STICKY lets a swipe reveal the bars briefly without
    // clearing these flags.
    private val mHidePart2Runnable = Runnable {
        // Delayed removal of status and navigation bar
        fullscreen_image.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LOW_PROFILE or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    }

    private fun show() {
        // Only layout flags remain, so the bars come back while the image keeps its full-screen
        // layout and does not jump.
        fullscreen_image.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        mVisible = true

        // Schedule a runnable to display UI elements after a delay
        mHideHandler.removeCallbacks(mHidePart2Runnable)
        mHideHandler.postDelayed(mShowPart2Runnable, UI_ANIMATION_DELAY.toLong())
    }

    /**
     * Schedules a call to hide() in [delayMillis], canceling any
     * previously scheduled calls.
     */
    private fun delayedHide(delayMillis: Int) {
        mHideHandler.removeCallbacks(mHideRunnable)
        mHideHandler.postDelayed(mHideRunnable, delayMillis.toLong())
    }

    companion object {
        private val AUTO_HIDE = true

        private val AUTO_HIDE_DELAY_MILLIS = 3000

        /**
         * Delay in milliseconds between updating the controls and changing
         * the status and navigation bar.
         */
        private val UI_ANIMATION_DELAY = 300
    }

    override fun onSuccess() {
        image_progress.visibility = View.GONE
        fullscreen_image.visibility = View.VISIBLE
    }

    // A failed load still makes the view visible, with the placeholder in place of the image.
    override fun onError(e: Exception?) {
        image_progress.visibility = View.GONE
        fullscreen_image.visibility = View.VISIBLE
        fullscreen_image.setImageResource(R.drawable.placeholder)
    }
}
