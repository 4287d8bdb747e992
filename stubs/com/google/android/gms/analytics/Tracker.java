// Stand-in for the Google Analytics SDK's tracker; GoogleAnalytics logs its hits.
package com.google.android.gms.analytics;

public class Tracker {

    /**
     * Ignored, unlike the SDK's automatic screen tracking.
     */
    public void enableAutoActivityTracking(boolean enabled) {
    }
}
