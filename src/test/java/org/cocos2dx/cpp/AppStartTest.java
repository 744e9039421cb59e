/*
 * Runs the app's start end to end under Robolectric. The test finds the launcher activity through
 * the manifest rather than naming it, starts it, and drains the main looper so the stub ad
 * requests answer. It then builds the overlay from the intent the start fired and reads every text
 * in the overlay's window. Last, it checks that destroying the launcher leaves the manager's ad
 * list empty.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The start, as Android runs it: the launcher activity, then the overlay it asks for. Prints the
 * overlay's texts; with -Drobolectric.logging=stdout the app's Log lines show too.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Before
    public void setUp() throws Exception {
        TestState.reset();
    }

    @Test
    public void startShowsTheOverlayWithTheLoadedAds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo start = app.getPackageManager().resolveActivity(launch, 0);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> startClass =
                (Class<? extends Activity>) Class.forName(start.activityInfo.name);
        ActivityController<? extends Activity> game = Robolectric.buildActivity(startClass, launch).setup();
        // The stub NativeAd answers by posting to the main looper, so nothing loads until the
        // looper is idled, and only then can a round end and start the overlay.
        shadowOf(Looper.getMainLooper()).idle();

        // getNextStartedActivity returns the intent the app asked Android to start. Robolectric
        // does not launch it, so the overlay is built by hand from that intent.
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(FBNativeActivity.class.getName(), shown.getComponent().getClassName());
        FBNativeActivity overlay = Robolectric.buildActivity(FBNativeActivity.class, shown).setup().get();
        // Idled again so any work posted during the overlay's setup has run before its views are
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        List<String> texts = new ArrayList<String>();
        collectTexts(overlay.getWindow().getDecorView(), texts);
        for (String text : texts) {
            System.out.println("Overlay: " + text);
        }
        assertTrue(texts.contains("Today's Picks"));
        // The stub forms titles as "Title " plus the placement id, so these two come from
        // AppActivity's two placeholder ids.
        assertTrue(texts.contains("Title YOUR_PLACEMENT_ID_1"));
        assertTrue(texts.contains("Title YOUR_PLACEMENT_ID_2"));

        game.destroy();
        assertTrue(FBNativeAdManager.getInstance(app).getAdList().isEmpty());
    }

    /**
     * Walks the view tree depth first and adds each TextView's text in child order; buttons count
     * too, as Button extends TextView.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
