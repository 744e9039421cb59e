/*
 * Turns placement ids into loaded Facebook native ads and shows them. Calls go in order init,
 * loadAd, showFullscreen: init keeps the non-empty ids, loadAd starts an FBNativeAdLoader asking
 * for one ad per placement, and its onDone copies the loaded ads into nativeadList and notifies
 * the FBNativeAdListener. showFullscreen starts FBNativeActivity when that list is not empty, and
 * pages read the list by index through getAdList. release empties the list and destroys the
 * loader's ads.
 */
package org.cocos2dx.cpp;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;

import java.util.ArrayList;
import java.util.List;

/**
 * A single shared instance for the whole process. After a load round it holds every ad that
 * loaded in that round.
 */
public class FBNativeAdManager {
    private static final String LOG_TAG = "FBNativeAdManager";
    private static FBNativeAdManager mInstance = null;
    private Context context = null;
    private List<String> placementIdList = null;
    private List<NativeAd> nativeadList = null;
    FBNativeAdLoader adLoader = null;
    /**
     * loaderLocker guards adLoader; locker guards nativeadList, which init, onDone, showAd and
     * release change or read.
     */
    private final byte[] loaderLocker = new byte[0];
    private final byte[] locker = new byte[0];
    private FBNativeAdListener listener;

    private FBNativeAdManager(Context context) {
        this.context = context;
    }

    /**
     * Keeps the context of the first call and ignores contexts passed later; that context is used
     * to start FBNativeActivity.
     */
    public static synchronized FBNativeAdManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new FBNativeAdManager(context);
        }
        return mInstance;
    }

    /**
     * Replaces the ad list with a new empty one, so a list obtained earlier from getAdList no
     * longer gets updates. Returns false for null input, keeping earlier placement ids, or when
     * every id is empty.
     */
    public boolean init(String[] placements) {
        synchronized (locker) {
            nativeadList = new ArrayList<NativeAd>();
            nativeadList.clear();

            if (placements != null) {
                placementIdList = new ArrayList<String>();
                for (String id : placements) {
                    if (!TextUtils.isEmpty(id)) {
                        placementIdList.add(id);
                    }
                }

                return placementIdList.size() != 0;
            }
        }

        return false;
    }

    public void setListener(FBNativeAdListener listener) {
        synchronized (locker) {
            this.listener = listener;
        }
    }

    public void loadAd() {
        synchronized (loaderLocker) {
            // Replaces adLoader with a new loader on each call. placementIdList must have been set
            // by init and must hold at least one id, otherwise the loader constructor throws
            // IllegalArgumentException.
            adLoader = new FBNativeAdLoader(context, new FBNativeAdLoader.ICallback() {
                @Override
                public void onError(NativeAd ad, AdError error) {
                    Log.e(LOG_TAG, "onError");
                }

                @Override
                public void onAdLoaded(NativeAd ad) {
                    Log.i(LOG_TAG, "onAdLoaded");
                }

                @Override
                public void onAdClicked(NativeAd ad) {
                    Log.i(LOG_TAG, "onAdClicked");
                    // A click closes the ad activity when one is showing.
                    if (FBNativeActivity.activity != null) {
                        FBNativeActivity.activity.finish();
                    }
                }

                @Override
                public void onDone(boolean empty, List<NativeAd> ads) {
                    Log.i(LOG_TAG, "onDone");
                    if (!empty) {
                        // The previous round's ads are dropped, then every loaded ad is kept in
                        // list order.
                        synchronized (locker) {
                            nativeadList.clear();
                            for (NativeAd ad : ads) {
                                if (ad.isAdLoaded()) {
                                    nativeadList.add(ad);
                                }
                            }
                        }
                    } else {
                        // An empty round leaves the ads from the previous round in place.
                        Log.i(LOG_TAG, "Ad is empty!");
                    }
                    // The listener is told in both cases, so it has to call isAdLoaded to learn
                    // whether anything can be shown.
                    if (listener != null) {
                        listener.onAdLoaded();
                    }
                }
            }, placementIdList.size(), placementIdList);
            adLoader.loadAd();
        }
    }

    public void showFullscreen() {
        // Does nothing when no ad is loaded.
        if (isAdLoaded()) {
            showAd();
        }
    }

    public boolean isAdLoaded() {
        synchronized (locker) {
            return nativeadList != null && !nativeadList.isEmpty();
        }
    }

    private void showAd() {
        synchronized (locker) {
            Intent intent = new Intent(this.context, FBNativeActivity.class);
            // The number of ads loaded in the last round.
            intent.putExtra(FBNativeActivity.NATIVE_AD_COUNTS, nativeadList.size());
            context.startActivity(intent);
        }
    }

    /**
     * init must have run first, since the list is cleared without a null check. Ads in the list
     * are destroyed through the loader's clear, which runs only if a loader exists.
     */
    public void release() {
        synchronized (locker) {
            nativeadList.clear();
        }

        synchronized (loaderLocker) {
            if (adLoader != null) {
                adLoader.clear();
                adLoader = null;
            }
        }
    }

    /**
     * Returns the live list, not a copy, without locking; FBNativeAdFragment indexes into it
     * directly.
     */
    public List<NativeAd> getAdList() {
        return nativeadList;
    }
}
