/*
 * Base screen that other activities can extend for shared helpers: one reusable blocking progress
 * dialog, its dismissal, and loading a banner ad into a given view. The dialog is built on the
 * first show call and kept in the public field, so later show calls and hideProgressDialog act on
 * that same instance. The analytics instance is obtained when the activity is created.
 */
package com.fenvelio.photodio.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

public class BaseActivity extends AppCompatActivity {

    private static final String TAG = "BaseActivity";
    public ProgressDialog dialog;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    /**
     * The message is applied only when the dialog is first built; later calls reuse the existing
     * dialog and keep its first message. Nothing is shown while the given activity is finishing,
     * and exceptions from building or showing are caught and printed.
     */
    public void showProgressDialog(Activity activity, String message) {
        try {
            if (this.dialog == null) {
                this.dialog = new ProgressDialog(activity);
                this.dialog.setMessage(message);
                // Not cancelable, so back presses and outside taps do not close it;
                // hideProgressDialog has to be called.
                this.dialog.setCancelable(false);
                if (!activity.isFinishing()) {
                    this.dialog.show();
                    return;
                }
                return;
            }
            // The isShowing check keeps show from being called on a dialog that is already on
            // screen.
            if (!activity.isFinishing() && !this.dialog.isShowing()) {
                this.dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses but keeps the instance, so the next showProgressDialog shows it again with its
     * original message.
     */
    public void hideProgressDialog() {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }

    /**
     * Builds a default request with no extra settings and starts loading; the view is made visible
     * only from onAdLoaded, so a banner that fails to load keeps whatever visibility it already
     * had.
     */
    public void loadBannerAd(final Activity activity, final AdView finalAdView) {
        AdRequest adRequest = new AdRequest.Builder().build();

        finalAdView.loadAd(adRequest);
        //setting a listener for when the ad is loaded, such as, when the ad failed to load, when the ad was opened, when the ad was closed, leaving application




        finalAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.e(TAG, "onAdLoaded: ");
                finalAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Failures are only logged; the error code is not used.
                Log.e(TAG, "onAdFailedToLoad: ");
            }

            @Override
            public void onAdOpened() {
                Log.e(TAG, "onAdOpened: ");
            }

            @Override
            public void onAdLeftApplication() {
                Log.e(TAG, "onAdLeftApplication: ");
            }

            @Override
            public void onAdClosed() {
                Log.e(TAG, "onAdClosed: ");
            }
        });
    }
}
