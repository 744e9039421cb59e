/*
 * Checks the ad manager singleton through its public calls, with a listener that counts
 * onAdLoaded. Each test resets the singleton and the stub answers, then gets a fresh manager from
 * a created Activity. loadRound starts a round, idles the looper so the stub answers arrive, and
 * returns the titles of the ads the manager kept.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FBNativeAdManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private FBNativeAdManager manager;
    private int listenerCalls = 0;

    @Before
    public void setUp() throws Exception {
        TestState.reset();
        // The manager starts the overlay from its context, an Activity in the app.
        manager = FBNativeAdManager.getInstance(Robolectric.buildActivity(Activity.class).create().get());
        manager.setListener(new FBNativeAdListener() {
            @Override
            public void onAdLoaded() {
                listenerCalls++;
            }
        });
    }

    private List<String> loadRound() {
        manager.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> titles = new ArrayList<String>();
        for (NativeAd ad : manager.getAdList()) {
            titles.add(ad.getAdTitle());
        }
        return titles;
    }

    @Test
    public void keepsEveryLoadedAdAndShowsThemAll() {
        assertTrue(manager.init(new String[]{"a", "b"}));

        assertEquals(List.of("Title a", "Title b"), loadRound());
        assertTrue(manager.isAdLoaded());
        assertEquals(1, listenerCalls);

        manager.showFullscreen();
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(FBNativeActivity.class.getName(), shown.getComponent().getClassName());
        // The default of 0 means a missing extra fails this check instead of passing it.
        assertEquals(2, shown.getIntExtra(FBNativeActivity.NATIVE_AD_COUNTS, 0));
    }

    @Test
    public void keepsOnlyTheAdsThatLoaded() {
        NativeAd.answerWith("b", new AdError(1001, "No fill"));
        manager.init(new String[]{"a", "b"});

        assertEquals(List.of("Title a"), loadRound());
    }

    @Test
    public void callsTheListenerAndShowsNothingWhenNothingLoaded() {
        // The listener is still called with nothing loaded, so a caller such as AppActivity goes
        // on to showFullscreen, which must then start no activity.
        NativeAd.answerWith("a", new AdError(1001, "No fill"));
        manager.init(new String[]{"a"});

        assertEquals(List.of(), loadRound());
        assertEquals(1, listenerCalls);
        assertFalse(manager.isAdLoaded());

        manager.showFullscreen();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void initDropsEmptyIdsAndANullArrayKeepsTheEarlierOnes() {
        // Empty and null ids are dropped: all blanks gives false, while "a" among them gives true
        // and a round that loads only a.
        assertFalse(manager.init(new String[]{"", null}));
        assertTrue(manager.init(new String[]{"", "a", null}));
        assertEquals(List.of("Title a"), loadRound());

        manager.init(new String[]{"a", "b"});
        // init(null) returns false and keeps a and b from the earlier init, as the next round's
        // two titles show.
        assertFalse(manager.init(null));
        assertEquals(List.of("Title a", "Title b"), loadRound());
    }

    @Test
    public void releaseEmptiesTheListAndClearsTheLoader() {
        manager.init(new String[]{"a"});
        loadRound();
        NativeAd ad = manager.getAdList().get(0);

        manager.release();

        assertFalse(manager.isAdLoaded());
        // release must drop the loader reference and destroy the kept ad, not only empty the list.
        assertNull(manager.adLoader);
        assertFalse(ad.isAdLoaded());
    }
}
