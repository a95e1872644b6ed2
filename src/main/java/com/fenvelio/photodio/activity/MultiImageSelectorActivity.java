/*
 * Activity that only inflates the multi-image selector layout and obtains the analytics instance
 * on creation; no other behaviour is defined here.
 */
package com.fenvelio.photodio.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.fenvelio.photodio.R;

public class MultiImageSelectorActivity extends AppCompatActivity {

    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_image_selector);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }
}
