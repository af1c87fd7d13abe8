/*
 * Shows a list of steps as swipeable pages, each with its own background and status-bar color.
 * onCreate reads the steps from the launching intent and picks one random palette color per step
 * into colorList. It then attaches ServiceStepAdapter and sets up the dots indicator and the Back
 * and Next buttons. A page-change listener keeps the button labels, Back visibility and colors in
 * step with the current page. Next on the last page leaves the screen through onBackPressed.
 */
package com.pelvanix.zimmedaarnagrik.activities

import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.pelvanix.zimmedaarnagrik.R
import com.pelvanix.zimmedaarnagrik.adapter.ServiceStepAdapter
import com.pelvanix.zimmedaarnagrik.models.Step
import com.pelvanix.zimmedaarnagrik.others.Constant
import com.tbuonomo.viewpagerdotsindicator.SpringDotsIndicator
import kotlin.random.Random

class StepActivity : AppCompatActivity() {
    private lateinit var viewPager: ViewPager
    /**
     * Holds one color per step, indexed by page position, and is filled before the adapter or
     * listener can read it.
     */
    private lateinit var colorList: IntArray
    val TAG = "StepActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_list_service)
        viewPager = findViewById(R.id.view_pager)

        // Expects a serializable List<Step> under this key; the cast to a non-null list means a
        // missing extra fails here.
        val information = intent.getSerializableExtra("com.pelvanix.zimmedaarnagrik") as List<Step>

        val colors = Constant.COLORS.FRAGMENT_COLORS

        colorList = IntArray(information.size)

        // Give every step page a random color from the palette
        for (index: Int in 0 until information.size) {
            // Each step draws independently and uniformly from the palette, so two pages can share
            // a color; for 3 steps and a 5-color palette, any of the 5 may repeat.
            colorList.set(index, colors.get(colors.indices.random(Random)))
        }

        if (!information.isEmpty()) {
            Log.d(TAG, "Size : ${information.size}")
            if (information.size > 0) {
                if (colorList.size >= information.size)
                    // Colors the first page up front, because the page listener only fires on
                    // later page changes.
                    setColor(colorList.get(0))
                val adapter = ServiceStepAdapter(this, information, colorList)
                viewPager.adapter = adapter
                if (information.size > 1) {
                    val dotsIndicator: SpringDotsIndicator = findViewById(R.id.spring_dots_indicator)
                    dotsIndicator.setViewPager(viewPager)
                } else {
                    // With a single step there is nothing to page to, so Next reads Finish and the
                    // dots are hidden.
                    findViewById<Button>(R.id.btn_next).text = "Finish"
                    val dotsIndicator: SpringDotsIndicator = findViewById(R.id.spring_dots_indicator)
                    dotsIndicator.visibility = View.GONE
                }

            }
        } else {
            Log.d(TAG, "Info Empty")
        }

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                Log.d(TAG, "Position : $position")
                if (position == 0)
                    findViewById<Button>(R.id.btn_back).visibility = View.GONE
                else
                    findViewById<Button>(R.id.btn_back).visibility = View.VISIBLE

                if (position == (information.size - 1)) {
                    findViewById<Button>(R.id.btn_next).text = "Finish"
                } else {
                    findViewById<Button>(R.id.btn_next).text = "Next"
                }
                // Since colorList has one entry per step, the page index picks that page's color
                // directly.
                setColor(colorList.get(position))
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })

        findViewById<Button>(R.id.btn_next).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var position = viewPager.currentItem
                if (position == information.size - 1) {
                    // On the last page, Next acts as Finish and leaves the way the system back
                    // action does.
                    onBackPressed()
                } else {
                    // Changing currentItem triggers onPageSelected, which updates the buttons and
                    // colors for the new page.
                    viewPager.currentItem = position + 1
                }
            }
        })

        findViewById<Button>(R.id.btn_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val position = viewPager.currentItem
                viewPager.currentItem = position - 1
            }
        })
    }

    /**
     * Paints the step layout and, on Lollipop and later, the status bar; the system-bar flag must
     * be set for setStatusBarColor to take effect.
     */
    fun setColor(color: Int) {
        findViewById<LinearLayout>(R.id.layout_linear_step).setBackgroundColor(color)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window: Window = window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.setStatusBarColor(color)
        }
    }
}
