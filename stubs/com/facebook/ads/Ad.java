// Stand-in for the Facebook Audience Network SDK, an ad service not rebuilt here.
package com.facebook.ads;

/** An ad that the SDK's listeners report on. */
public interface Ad {
}
