/*
 * Shows one complaint step at a time, swapping the fragment in complaint_container whenever the
 * shared ComplaintViewModel's position changes. The view model is created here and scoped to this
 * activity, so the step fragments can reach the same instance. A step moves the form on by calling
 * putPosition.
 */
package com.pelvanix.zimmedaarnagrik.complaintlog.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.pelvanix.zimmedaarnagrik.R
import com.pelvanix.zimmedaarnagrik.network.RestManager

/**
 * Hosts the complaint steps: the shared view model's position 0 Section, 1 Job, 2 Detail,
 * 3 Preview. Position 4 means the complaint was logged; PreviewFragment then leaves the screen.
 */
class NewComplainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_complain)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        // The title comes from an extra under the package name; without the extra it is set to
        // null.
        toolbar.title = intent.getStringExtra("com.pelvanix.zimmedaarnagrik")
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { onBackPressed() }

        val apiInterface = RestManager().apiInterface
        // ViewModelProvider keeps the instance across configuration changes, so this factory only
        // runs the first time.
        val viewModel = ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return ComplaintViewModel(apiInterface) as T
            }
        }).get(ComplaintViewModel::class.java)

        // LiveData re-delivers the current position to a new observer. After a rotation this
        // replaces the restored fragment with a fresh instance of the same step.
        viewModel.getPosition().observe(this) { position ->
            val step: Fragment? = when (position) {
                0 -> SectionFragment.newInstance()
                1 -> JobFragment.newInstance()
                2 -> DetailFragment.newInstance()
                3 -> PreviewFragment.newInstance()
                else -> null
            }
            // Positions outside 0 to 3 leave the current fragment in place.
            if (step != null) {
                supportFragmentManager.beginTransaction().replace(R.id.complaint_container, step).commit()
            }
        }
    }
}
