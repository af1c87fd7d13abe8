/*
 * Shows a static about screen whose toolbar carries a fixed title and whose navigation icon
 * returns to the previous screen.
 */
package com.pelvanix.zimmedaarnagrik.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.pelvanix.zimmedaarnagrik.R
import kotlinx.android.synthetic.main.activity_about.*

class AboutUs : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        toolbar.title = "About Us"
        setSupportActionBar(toolbar)
        // Tapping the toolbar's navigation icon runs the normal back behaviour.
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

    }
}
