/*
 * Offers three cards, Appreciation, Feedback and Suggestion, that each open the Suggestion screen.
 * A tap first stores a per-card voice type through SharedPrefManager. It then starts Suggestion
 * with the card's name as the toolbar title. The activity is the click listener for all three
 * cards, and onClick tells them apart by view id.
 */
package com.pelvanix.zimmedaarnagrik.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import com.pelvanix.zimmedaarnagrik.R
import com.pelvanix.zimmedaarnagrik.others.SharedPrefManager

class VoiceOfCustomer : AppCompatActivity(), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_voice)
        // The toolbar keeps its layout title unless the intent carries a non-empty title under
        // this key.
        if (intent.hasExtra("com.pelvanix.zimmedaarnagrik")) {
            val title: String = intent.getStringExtra("com.pelvanix.zimmedaarnagrik")!!
            if (title.isNotEmpty()) {
                findViewById<Toolbar>(R.id.toolbar).setTitle(title)
            }
        }
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })
        findViewById<CardView>(R.id.card_appreciation).setOnClickListener(this)
        findViewById<CardView>(R.id.card_feedback).setOnClickListener(this)
        findViewById<CardView>(R.id.card_suggestion).setOnClickListener(this)
    }

    /**
     * One intent is built per click, but only the three card ids start it; a click from any other
     * view does nothing.
     */
    override fun onClick(view: View) {
        val intent = Intent(applicationContext, Suggestion::class.java)
        when (view.id) {
            R.id.card_appreciation -> {
                // The voice type is saved before Suggestion starts, so the stored value matches
                // the card just tapped.
                SharedPrefManager(this@VoiceOfCustomer).setVoiceType("CM002")
                intent.putExtra("com.pelvanix.zimmedaarnagrik", "Appreciation")
                startActivity(intent)
            }
            R.id.card_feedback -> {
                SharedPrefManager(this@VoiceOfCustomer).setVoiceType("CM003")
                intent.putExtra("com.pelvanix.zimmedaarnagrik", "Feedback")
                startActivity(intent)
            }
            R.id.card_suggestion -> {
                SharedPrefManager(this@VoiceOfCustomer).setVoiceType("CM001")
                intent.putExtra("com.pelvanix.zimmedaarnagrik", "Suggestion")
                startActivity(intent)
            }
        }
    }
}
