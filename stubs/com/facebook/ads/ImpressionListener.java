// Stand-in for the Facebook Audience Network SDK, an ad service not rebuilt here.
package com.facebook.ads;

/** Told when an impression is logged; this stand-in logs none. */
public interface ImpressionListener {
    void onLoggingImpression(Ad ad);
}
