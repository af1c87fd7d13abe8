/*
 * Displays the saved user name and BP number next to a barcode image of that number, loaded over
 * the network. An optional string extra replaces the toolbar title only when it is non-empty. Both
 * stored values come from SharedPrefManager, read through two separate instances.
 */
package com.pelvanix.zimmedaarnagrik.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.pelvanix.zimmedaarnagrik.R
import com.pelvanix.zimmedaarnagrik.network.RestManager
import com.pelvanix.zimmedaarnagrik.others.SharedPrefManager
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.activity_barcode.*

class ActivityBarCode : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_barcode)
        if (intent.hasExtra("com.pelvanix.zimmedaarnagrik")) {
            // The extra is known to exist here, so the !! fails only if the stored value is not a
            // string; an empty title keeps the layout's default.
            val paymentTitle = intent.getStringExtra("com.pelvanix.zimmedaarnagrik")!!
            if (paymentTitle.isNotEmpty()) toolbar.title = paymentTitle
        }
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        tv_name.text = SharedPrefManager(this).useR_NAME
        val bpNo = SharedPrefManager(this).bpno
        tv_bp_no.text = bpNo
        // The BP number is inserted directly as the image file name in the request path.
        val bpUrl = RestManager.url("http://barcodes4.me/barcode/c128b/$bpNo.jpg?resolution=2")
        // Picasso fetches the image in the background and puts it into image_bar when it arrives.
        Picasso.get().load(bpUrl)
            .into(image_bar)
    }
}
