// Stand-in for Google Mobile Ads: serves no ads.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public final class MobileAds {

    private MobileAds() {
    }

    // Nothing to set up: there is no ad network here.
    public static void initialize(Context context, String applicationCode) {
    }

    // Each call gives a fresh rewarded ad that never loads.
    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        // The SDK returns a singleton.
        return new RewardedVideoAd();
    }
}
