// Stand-in for Google Analytics, a service not rebuilt here. Nothing is sent anywhere.
package com.google.android.gms.analytics;

/** Tracks for one property id. */
public class Tracker {
    private final String propertyId;

    Tracker(String propertyId) {
        this.propertyId = propertyId;
    }
}
