// Stand-in for Google Mobile Ads: a rewarded video that never loads.
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

/**
 * A class here, while in the SDK it is an interface.
 */
public final class RewardedVideoAd {

    private RewardedVideoAdListener listener;
    private String adUnitId;
    private AdRequest lastRequest;

    // Obtained through MobileAds.getRewardedVideoAdInstance.
    public RewardedVideoAd() {
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    // Keeps the request; no ad arrives and no callback is made.
    public void loadAd(String adUnitId, AdRequest request) {
        this.adUnitId = adUnitId;
        this.lastRequest = request;
    }

    // Never loaded.
    public boolean isLoaded() {
        return false;
    }

    // Nothing to show.
    public void show() {
    }

    public void pause(Context context) {
    }

    // Drops the listener and the kept request.
    public void destroy(Context context) {
        listener = null;
        adUnitId = null;
        lastRequest = null;
    }
}
