/*
 * Checks the fullscreen overlay that shows the loaded ads as pages. The show helper runs a real
 * round through the manager with the stub ads, then builds the overlay from the intent the manager
 * started. The other helpers find views by the ids the overlay uses: 1001 for the pager, 1002 for
 * the dot footer and 103 for the close button. They also read fragments from its adapter. Timing
 * is driven by idling the main looper for set spans, which moves Robolectric's clock on and runs
 * posted work as it falls due.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The overlay and its ad pages, started by the manager after a load round. */
@RunWith(RobolectricTestRunner.class)
public class FBNativeActivityTest {
    @Before
    public void setUp() throws Exception {
        TestState.reset();
    }

    private static FBNativeActivity show(String... placements) {
        FBNativeAdManager manager = FBNativeAdManager.getInstance(Robolectric.buildActivity(Activity.class).create().get());
        manager.init(placements);
        manager.loadAd();
        // Lets the stub's posted answers arrive, so the round has ended before showFullscreen is
        // called.
        shadowOf(Looper.getMainLooper()).idle();
        manager.showFullscreen();
        Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(FBNativeActivity.class, shown).setup().get();
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The page whose dot is blue; every other dot is not. */
    private static int blueDot(FBNativeActivity overlay) {
        ViewGroup footer = overlay.findViewById(1002);
        int blue = -1;
        for (int i = 0; i < footer.getChildCount(); i++) {
            // Each dot's background is a ShapeDrawable, and only its paint color marks the current
            // page.
            if (((ShapeDrawable) footer.getChildAt(i).getBackground()).getPaint().getColor() == Color.BLUE) {
                // A second blue dot fails here, so the helper also proves that at most one dot is
                // marked; with none it returns -1.
                assertEquals(-1, blue);
                blue = i;
            }
        }
        return blue;
    }

    private static ViewPager pager(FBNativeActivity overlay) {
        return overlay.findViewById(1001);
    }

    private static FBNativeAdFragment page(FBNativeActivity overlay, int position) {
        return (FBNativeAdFragment) overlay.tabsAdapter.getItem(position);
    }

    @Test
    public void pagesThroughTheAdsEveryThreeSecondsAndWraps() {
        FBNativeActivity overlay = show("a", "b");

        assertEquals(2, overlay.tabsAdapter.getCount());
        assertEquals(2, ((ViewGroup) overlay.findViewById(1002)).getChildCount());
        assertEquals(0, blueDot(overlay));
        // At 2.5 s page 0 still shows, at 3.5 s one 3 s advance has happened (page 1), and 3 s
        // later the pager wraps from the last page back to 0.
        idleFor(2500);
        assertEquals(0, blueDot(overlay));
        idleFor(1000);
        assertEquals(1, pager(overlay).getCurrentItem());
        assertEquals(1, blueDot(overlay));
        idleFor(3000);
        assertEquals(0, pager(overlay).getCurrentItem());
        assertEquals(0, blueDot(overlay));
    }

    @Test
    public void aPageChangeMovesTheBlueDotAndRestartsTheThreeSeconds() {
        FBNativeActivity overlay = show("a", "b", "c");
        idleFor(2000);

        // The manual move comes 2 s into the first period and restarts the timer. At 2.5 s after
        // the move nothing has changed, and by 3.5 s after it the pager has wrapped from 2, the
        // last of three pages, to 0.
        pager(overlay).setCurrentItem(2);
        assertEquals(2, blueDot(overlay));
        idleFor(2500);
        assertEquals(2, pager(overlay).getCurrentItem());
        idleFor(1000);
        assertEquals(0, pager(overlay).getCurrentItem());
    }

    @Test
    public void oneAdHasNoDotsAndDoesNotAdvance() {
        FBNativeActivity overlay = show("a");

        assertEquals(1, overlay.tabsAdapter.getCount());
        assertEquals(0, ((ViewGroup) overlay.findViewById(1002)).getChildCount());
        assertFalse(overlay.isFinishing());
    }

    @Test
    public void aMissingOrZeroCountFinishesAtOnce() {
        // The same intent serves both cases: first with no NATIVE_AD_COUNTS extra, then with the
        // extra set to 0. Each overlay must already be finishing right after setup.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FBNativeActivity.class);
        assertTrue(Robolectric.buildActivity(FBNativeActivity.class, intent).setup().get().isFinishing());
        intent.putExtra(FBNativeActivity.NATIVE_AD_COUNTS, 0);
        assertTrue(Robolectric.buildActivity(FBNativeActivity.class, intent).setup().get().isFinishing());
    }

    @Test
    public void theCloseButtonFinishes() {
        FBNativeActivity overlay = show("a");

        overlay.findViewById(103).performClick();

        assertTrue(overlay.isFinishing());
    }

    @Test
    public void eachPageShowsItsAd() {
        FBNativeAdFragment page = page(show("a", "b"), 1);

        assertEquals("Title b", page.nativeAdTitle.getText().toString());
        assertEquals("Social context b", page.nativeAdSocialContext.getText().toString());
        assertEquals("Body b", page.nativeAdBody.getText().toString());
        assertEquals("Open b", page.nativeAdCallToAction.getText().toString());
        // isShown needs the view and all its ancestors visible and attached to a window, so this
        // checks the logo is really on screen within the page.
        assertTrue(page.adLogo.isShown());
    }

    @Test
    public void onlyATapOnTheCallToActionReportsTheClickAndCloses() {
        FBNativeActivity overlay = show("a", "b");
        FBNativeAdFragment page = page(overlay, 0);

        // performClick runs only a listener set on that view itself. These three taps must not
        // close the overlay, while a tap on the call-to-action must finish it.
        page.pagerLayout.performClick();
        page.nativeAdTitle.performClick();
        page.nativeAdImage.performClick();
        assertFalse(overlay.isFinishing());

        page.nativeAdCallToAction.performClick();
        assertTrue(overlay.isFinishing());
    }
}
