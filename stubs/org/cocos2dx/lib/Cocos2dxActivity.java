// Stand-in for the cocos2d-x engine activity of this game, with its ad banner and Play Games
// sign-in. Sign-in reaches no server: it succeeds while the device has an active network.
package org.cocos2dx.lib;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.common.api.GoogleApiClient;

public abstract class Cocos2dxActivity extends Activity {

    public static boolean flag;
    protected PublisherAdView dfpBanner;
    private GoogleApiClient apiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout layout = new FrameLayout(this);
        layout.addView(onCreateView());
        // The banner lies over the game at the bottom, hidden until its ad has loaded.
        dfpBanner = new PublisherAdView(this);
        dfpBanner.setVisibility(View.GONE);
        layout.addView(dfpBanner, new FrameLayout.LayoutParams(-1, 100, Gravity.BOTTOM));
        setContentView(layout);
    }

    public Cocos2dxGLSurfaceView onCreateView() {
        return new Cocos2dxGLSurfaceView(this);
    }

    public void beginUserInitiatedSignIn() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // The result comes back before this method returns, whereas Play services sign-in reports
        // back later through connection callbacks.
        apiClient = manager.getActiveNetworkInfo() != null ? new GoogleApiClient() : null;
        if (apiClient != null) {
            onSignInSucceeded();
        } else {
            onSignInFailed();
        }
    }

    public GoogleApiClient getApiClient() {
        return apiClient;
    }

    public abstract void onSignInFailed();

    public abstract void onSignInSucceeded();
}
