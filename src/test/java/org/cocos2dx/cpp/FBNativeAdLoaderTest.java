/*
 * Checks the loader on its own, with a callback that counts errors and onDone calls and copies the
 * list onDone receives. The load helper builds a loader for a size and placements, starts it, and
 * idles the looper so every stub answer arrives. The tests cover round-robin request order,
 * argument checks, an all-error round, the five-second deadline with late answers, a repeated
 * loadAd, and clear.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FBNativeAdLoaderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<NativeAd> loaded = new ArrayList<NativeAd>();
    private int errors = 0;
    private int done = 0;
    private boolean doneEmpty;
    private List<NativeAd> doneAds;

    private final FBNativeAdLoader.ICallback callback = new FBNativeAdLoader.ICallback() {
        public void onError(NativeAd ad, AdError error) {
            errors++;
        }

        public void onAdLoaded(NativeAd ad) {
            loaded.add(ad);
        }

        public void onAdClicked(NativeAd ad) {
        }

        public void onDone(boolean empty, List<NativeAd> ads) {
            done++;
            doneEmpty = empty;
            // Copied so that later asserts see the ads as they were at onDone, whatever the loader
            // does with its own list afterwards.
            doneAds = new ArrayList<NativeAd>(ads);
        }
    };

    @Before
    public void setUp() throws Exception {
        TestState.reset();
    }

    private FBNativeAdLoader load(int size, String... placements) {
        FBNativeAdLoader loader = new FBNativeAdLoader(app, callback, size, Arrays.asList(placements));
        loader.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        return loader;
    }

    @Test
    public void requestsRoundRobinAndIsDoneOnceWhenAllHaveAnswered() {
        // Five requests over two placements go a, b, a, b, a, so the stub titles alternate, and
        // onDone fires once after all five have answered.
        load(5, "a", "b");

        assertEquals(1, done);
        assertFalse(doneEmpty);
        List<String> titles = new ArrayList<String>();
        for (NativeAd ad : doneAds) {
            titles.add(ad.getAdTitle());
        }
        assertEquals(List.of("Title a", "Title b", "Title a", "Title b", "Title a"), titles);
        // Idling past the five-second deadline must not bring a second onDone after the round has
        // already finished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(1, done);
    }

    @Test
    public void invalidArgumentsThrow() {
        assertRejected(null, callback, 1, List.of("a"));
        assertRejected(app, null, 1, List.of("a"));
        assertRejected(app, callback, 0, List.of("a"));
        assertRejected(app, callback, 1, List.of());
        // Blank ids are rejected just as an empty list is.
        assertRejected(app, callback, 1, List.of("", ""));
    }

    private static void assertRejected(Context context, FBNativeAdLoader.ICallback callback, int size,
                                       List<String> placements) {
        try {
            new FBNativeAdLoader(context, callback, size, placements);
            // fail throws AssertionError, which the catch below does not take, so an accepted set
            // of arguments fails the test.
            fail("accepted size " + size + " over " + placements);
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void anAllErrorRoundIsDoneEmpty() {
        NativeAd.answerWith("a", new AdError(1001, "No fill"));

        // Size 2 over one placement makes two requests for "a", and both answer No fill: that
        // gives two errors and one empty onDone.
        load(2, "a");

        assertEquals(2, errors);
        assertEquals(1, done);
        assertTrue(doneEmpty);
    }

    @Test
    public void withoutAnswersItIsDoneOnceAfterFiveSecondsAndIgnoresLateAnswers() {
        // A null answer makes the stub's loadAd return without posting, so the round can end only
        // by its timer.
        NativeAd.answerWith("a", null);
        load(1, "a");

        // 4999 ms gives no onDone and one more millisecond does, so the deadline falls exactly
        // 5000 ms after loadAd.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4999));
        assertEquals(0, done);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(1, done);
        assertTrue(doneEmpty);

        // doneAds still holds the unanswered ad. With the answers cleared its loadAd would fill,
        // yet neither onAdLoaded nor a second onDone may follow.
        NativeAd.clearAnswers();
        doneAds.get(0).loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(), loaded);
        assertEquals(1, done);
    }

    @Test
    public void aSecondLoadAdDoesNothing() {
        FBNativeAdLoader loader = load(2, "a");

        // The loader must not request again, so loaded stays at the two ads from the first round.
        loader.loadAd();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, loaded.size());
        assertEquals(1, done);
    }

    @Test
    public void clearUnregistersAndDestroysTheAdsAndStopsTheTimer() {
        // b never answers, so the round is still waiting on its timer when clear runs, while a has
        // loaded and gets a plain view registered.
        NativeAd.answerWith("b", null);
        FBNativeAdLoader loader = load(2, "a", "b");
        NativeAd ad = loaded.get(0);
        View button = new View(app);
        ad.registerViewForInteraction(button);

        loader.clear();

        // The stub's unregisterView sets the click listener to null. No listener here means clear
        // unregistered the view, a false isAdLoaded means destroy ran, and no onDone after 6 s
        // means the timer stopped.
        assertFalse(button.hasOnClickListeners());
        assertFalse(ad.isAdLoaded());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(0, done);
    }
}
