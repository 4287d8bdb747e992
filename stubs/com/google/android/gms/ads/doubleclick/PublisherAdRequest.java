// Stand-in for the Google Mobile Ads SDK's ad request: a load succeeds while the device has an
// active network and fails with error 2 (network) without one.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdListener;

import java.util.function.Supplier;

public final class PublisherAdRequest {

    /** Ends the load later on the main thread, as the SDK does, with the listener set by then. */
    void load(Context context, Supplier<AdListener> listener, Runnable onLoaded) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the network state decides the outcome, whereas the SDK requests an ad from its
        // servers.
        boolean online = manager.getActiveNetworkInfo() != null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (online) {
                onLoaded.run();
                listener.get().onAdLoaded();
            } else {
                listener.get().onAdFailedToLoad(2);
            }
        });
    }

    public static final class Builder {

        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
