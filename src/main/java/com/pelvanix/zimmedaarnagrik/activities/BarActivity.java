/*
 * Activity that only inflates layout_list_service as its content view on creation and does no
 * further setup.
 */
package com.pelvanix.zimmedaarnagrik.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvanix.zimmedaarnagrik.R;

public class BarActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_list_service);
    }
}
