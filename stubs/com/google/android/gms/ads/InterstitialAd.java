// Stand-in for Google Mobile Ads: an interstitial that never loads.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    private String adUnitId;
    private AdRequest lastRequest;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    // Keeps the request; no ad arrives and no callback is made.
    public void loadAd(AdRequest request) {
        lastRequest = request;
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    // Never loaded.
    public boolean isLoaded() {
        return false;
    }

    // Nothing to show.
    public void show() {
    }
}
