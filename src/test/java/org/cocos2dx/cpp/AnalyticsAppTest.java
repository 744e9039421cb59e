/*
 * Checks under Robolectric that the manifest's application is an AnalyticsApp, and that asking it
 * twice for the app tracker gives one non-null tracker.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.analytics.Tracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsAppTest {
    @Test
    public void appTrackerIsBuiltOnceByTheManifestsApplication() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AnalyticsApp);
        AnalyticsApp app = (AnalyticsApp) RuntimeEnvironment.getApplication();

        Tracker tracker = app.getTracker(AnalyticsApp.TrackerName.APP_TRACKER);

        assertNotNull(tracker);
        // assertSame compares identity, so a tracker rebuilt on each call would fail here even if
        // the two trackers were equal.
        assertSame(tracker, app.getTracker(AnalyticsApp.TrackerName.APP_TRACKER));
    }
}
