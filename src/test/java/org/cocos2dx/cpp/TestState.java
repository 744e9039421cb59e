/*
 * Nulls the manager's static mInstance through reflection, plus FBNativeActivity.activity and the
 * stub's answers, so each test gets a fresh manager and default ad answers.
 */
package org.cocos2dx.cpp;

import com.facebook.ads.NativeAd;

import java.lang.reflect.Field;

/** Resets the state that outlives a test in Robolectric's sandbox. */
final class TestState {
    private TestState() {
    }

    static void reset() throws Exception {
        Field instance = FBNativeAdManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        FBNativeActivity.activity = null;
        NativeAd.clearAnswers();
    }
}
