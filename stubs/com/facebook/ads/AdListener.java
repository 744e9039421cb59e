// Stand-in for the Facebook Audience Network SDK, an ad service not rebuilt here.
package com.facebook.ads;

/** Told on the main looper how a request ended, and of each tap on a registered view. */
public interface AdListener {
    void onError(Ad ad, AdError error);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);
}
