// Stand-in for Google Analytics' Tracker: the service can't be had here, so each hit, with the
// screen name set last, is written to the log (tag "Analytics") instead of being sent.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    private final String mTrackingId;
    private String mScreenName;

    Tracker(String trackingId) {
        mTrackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        mScreenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Log.i("Analytics", mTrackingId + " screen=" + mScreenName + " " + hit);
    }
}
