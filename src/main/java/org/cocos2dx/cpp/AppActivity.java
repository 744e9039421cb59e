/*
 * Starts the app's work at launch. onCreate builds the app tracker through the Application, gives
 * the placement ids to the shared ad manager and registers this activity as its listener. It
 * starts a load only when init returns true. When a round ends, onAdLoaded asks the same manager
 * for its fullscreen overlay, and onDestroy releases the manager.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.os.Bundle;

/**
 * The start. The cocos2d-x engine is not rebuilt here, so this is a plain activity that sets the
 * app's tracker and ads going, and shows the ad overlay once a load round has ended.
 */
public class AppActivity extends Activity implements FBNativeAdListener {
    // Placeholders, as AnalyticsApp keeps its PROPERTY_ID.
    private static final String[] PLACEMENT_IDS = {"YOUR_PLACEMENT_ID_1", "YOUR_PLACEMENT_ID_2"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((AnalyticsApp) getApplication()).getTracker(AnalyticsApp.TrackerName.APP_TRACKER);

        FBNativeAdManager manager = FBNativeAdManager.getInstance(this);
        boolean placed = manager.init(PLACEMENT_IDS);
        manager.setListener(this);
        if (placed) {
            manager.loadAd();
        }
    }

    @Override
    public void onAdLoaded() {
        FBNativeAdManager.getInstance(this).showFullscreen();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FBNativeAdManager.getInstance(this).release();
    }
}
