// Stand-in for Google Mobile Ads: a banner view that shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    private AdRequest lastRequest;
    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Keeps the request; no ad arrives and no callback is made.
    public void loadAd(AdRequest request) {
        lastRequest = request;
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }
}
