/*
 * Loads a fixed number of Facebook native ads at once and reports them through ICallback. loadAd
 * creates size ads, assigning placement ids in turn, starts each one and then a five-second
 * CountDownTimer. Each success or error is counted, and onDone is called when the count reaches
 * size or when the timer finishes first; after the timer, per-ad successes and errors are ignored.
 * clear destroys every ad and stops the timer. The ad list is shared by the loading code, the ad
 * callbacks and the timer, and is guarded by its own monitor.
 */
package org.cocos2dx.cpp;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;

import java.util.ArrayList;
import java.util.List;

public class FBNativeAdLoader {
    private static final String LOG_TAG = "FBNativeAdLoader";
    /**
     * Empty array used only as a monitor for the loaded and timeout flags in loadAd.
     */
    private final byte[] locker = new byte[0];
    private Context context = null;
    private ICallback callback = null;
    private int size = 0;
    private List<String> placementList = null;
    private List<NativeAd> nativeAdList = new ArrayList<NativeAd>();
    /**
     * Set on the first loadAd call and never reset, so a loader runs one round only.
     */
    private boolean loaded = false;
    /**
     * Set by the timer; once true, onError and onAdLoaded stop counting and forwarding.
     */
    private boolean timeout = false;
    /**
     * Results received so far, successes plus errors; reaching size ends the round.
     */
    private int count = 0;
    private short loadedCount = 0;

    /**
     * Five seconds in total with a tick each second; ticks do nothing, only onFinish acts.
     */
    private CountDownTimer cdt = new CountDownTimer(5000, 1000) {
        public void onTick(long millisUntilFinished) {
        }

        public void onFinish() {
            Log.i(LOG_TAG, "onFinish");
            timeout = true;
            // Empty unless at least one ad reports loaded; with 1 of 3 loaded, empty is false and
            // all three ads are passed on, so the receiver must check isAdLoaded itself.
            boolean empty = true;
            synchronized (nativeAdList) {
                for (NativeAd nativeAd : nativeAdList) {
                    if (nativeAd.isAdLoaded()) {
                        empty = false;
                        break;
                    }
                }
                // Locking on the callback serialises this onDone with the per-ad callbacks, which
                // take the same monitor.
                synchronized (callback) {
                    callback.onDone(empty, nativeAdList);
                }
            }
        }
    };

    /**
     * Rejects a null context or callback, a size of zero or less, and a null or empty placement
     * list with IllegalArgumentException.
     */
    public FBNativeAdLoader(Context context, ICallback callback, int size, List<String> placements) {
        if (context == null || callback == null || size <= 0 || placements == null || placements.isEmpty()) {
            throw new IllegalArgumentException("Invalid argument!");
        }

        this.context = context;
        this.callback = callback;
        this.size = size;
        this.placementList = new ArrayList<String>(placements.size());

        for (String placement : placements) {
            if (!TextUtils.isEmpty(placement)) {
                this.placementList.add(placement);
            }
        }

        // Also thrown when every placement was null or empty, e.g. a list holding only "" and
        // null.
        if (this.placementList.isEmpty()) {
            throw new IllegalArgumentException("Invalid argument!");
        }
    }

    public void loadAd() {
        synchronized (locker) {
            if (loaded) {
                return;
            } else {
                loaded = true;
                timeout = false;
            }
        }

        final int sizeID = placementList.size();

        for (int index = 0; index < size; ++index) {
            // Placements are used in turn: with placements A and B and size 5 the ads use A, B, A,
            // B, A.
            final String id = placementList.get(index % sizeID);
            final NativeAd nativeAd = new NativeAd(context, id);
            nativeAd.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError error) {
                    Log.e(LOG_TAG, "onError: " + error.getErrorMessage() + ", Code: " + error.getErrorCode());

                    if (!timeout) {
                        synchronized (callback) {
                            ++count;
                            callback.onError(nativeAd, error);

                            // With size 3, two loads and one error end here at count 3 with
                            // loadedCount 2, so onDone gets empty false.
                            if (count == size) {
                                cdt.cancel();
                                callback.onDone(loadedCount == 0, nativeAdList);    // if there is one loaded ad then we can show ad
                            }
                        }
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    Log.i(LOG_TAG, "onAdLoaded");

                    if (!timeout) {
                        synchronized (callback) {
                            ++count;
                            ++loadedCount;
                            callback.onAdLoaded(nativeAd);

                            // This path has just raised loadedCount, so at least one ad loaded and
                            // empty is always false here.
                            if (count == size) {
                                cdt.cancel();
                                callback.onDone(false, nativeAdList);
                            }
                        }
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    Log.i(LOG_TAG, "onAdClicked");

                    // Clicks are not gated by timeout, so they are forwarded even after the round
                    // has ended.
                    synchronized (callback) {
                        callback.onAdClicked(nativeAd);
                    }
                }
            });

            // Each ad is added before its loadAd call, so it is already in the list whenever its
            // callbacks or the timer read it.
            synchronized (nativeAdList) {
                nativeAdList.add(nativeAd);
            }

            nativeAd.loadAd();
        }

        // Started after every request has been issued, so the five seconds count from the end of
        // the loop.
        cdt.start();
    }

    /**
     * Unregisters and destroys every ad and empties the list, so ads handed to callbacks earlier
     * are destroyed too. The timer is cancelled and dropped, and loaded stays true, so loadAd does
     * nothing on this loader afterwards.
     */
    public void clear() {
        synchronized (nativeAdList) {
            for (NativeAd nativeAd : nativeAdList) {
                nativeAd.unregisterView();
                nativeAd.destroy();
            }

            nativeAdList.clear();
        }

        if (cdt != null) {
            cdt.cancel();
            cdt = null;
        }
    }

    public interface ICallback {
        public void onError(NativeAd ad, AdError error);

        public void onAdLoaded(NativeAd ad);

        public void onAdClicked(NativeAd ad);

        public void onDone(boolean empty, List<NativeAd> ads);
    }
}
