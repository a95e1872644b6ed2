// Stand-in for Google Mobile Ads: a reward; never handed out here.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
