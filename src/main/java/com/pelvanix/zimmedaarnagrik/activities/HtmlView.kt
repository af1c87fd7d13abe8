/*
 * Shows an HTML string from the intent in a WebView, with the toolbar titled from a second extra
 * and its navigation icon acting as Back.
 */
package com.pelvanix.zimmedaarnagrik.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.pelvanix.zimmedaarnagrik.R
import kotlinx.android.synthetic.main.activity_html_view.*

class HtmlView: AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_html_view)

        toolbar.title = intent.getStringExtra("com.pelvanix.zimmedaarnagrik")
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { onBackPressed() }

        val value2 = intent.getStringExtra("com.pelvanix.zimmedaarnagrik_one")

        // Throws NullPointerException if the HTML extra is missing.
        web_view.loadData(value2!!, "text/html", "UTF-8")
    }
}
