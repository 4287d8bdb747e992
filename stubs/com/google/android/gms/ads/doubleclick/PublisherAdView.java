// Stand-in for the Google Mobile Ads SDK's banner view: a plain grey strip where the ad would be.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.google.android.gms.ads.AdListener;

public class PublisherAdView extends View {

    private AdListener listener;

    public PublisherAdView(Context context) {
        super(context);
        setBackgroundColor(Color.GRAY);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(PublisherAdRequest request) {
        // Nothing is drawn on load, unlike the SDK's view.
        request.load(getContext(), () -> listener, () -> { });
    }
}
