/*
 * Callback the ad manager calls when a load round ends, with or without ads.
 */
package org.cocos2dx.cpp;

public interface FBNativeAdListener {
	public void onAdLoaded();
}
