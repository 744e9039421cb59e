// Stand-in for the Facebook Audience Network SDK, an ad service not rebuilt here. It requests
// nothing over a network: a request fills, on the main looper, with an ad made from its placement
// id, unless a test has called answerWith for that placement.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;

public class NativeAd implements Ad {
    /** Placement ids whose requests answer with the mapped error, or not at all when it is null. */
    private static final Map<String, AdError> answers = new HashMap<String, AdError>();

    private final String placementId;
    private AdListener adListener;
    private boolean loaded = false;
    private Image adIcon;
    private Image adCoverImage;
    private View registeredView;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    /**
     * For tests: later requests for placementId answer with error, or not at all when error is
     * null, until clearAnswers is called.
     */
    public static void answerWith(String placementId, AdError error) {
        answers.put(placementId, error);
    }

    public static void clearAnswers() {
        answers.clear();
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** This stand-in logs no impressions, so the listener is never called. */
    public void setImpressionListener(ImpressionListener impressionListener) {
    }

    public void loadAd() {
        final AdError error = answers.get(placementId);
        // A test asked this placement to answer nothing.
        if (error == null && answers.containsKey(placementId)) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A destroyed ad has no listener and answers nothing.
                if (adListener == null) {
                    return;
                }
                if (error != null) {
                    adListener.onError(NativeAd.this, error);
                    return;
                }
                loaded = true;
                // These sizes are fixed here, while the real SDK's images carry the sizes of the
                // ad it was served.
                adIcon = new Image(128, 128);
                adCoverImage = new Image(600, 314);
                adListener.onAdLoaded(NativeAd.this);
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public String getAdTitle() {
        // Built from the placement id, so a test can tell which request filled; the real SDK
        // returns the served ad's text.
        return loaded ? "Title " + placementId : null;
    }

    public String getAdSocialContext() {
        return loaded ? "Social context " + placementId : null;
    }

    public String getAdBody() {
        return loaded ? "Body " + placementId : null;
    }

    public String getAdCallToAction() {
        return loaded ? "Open " + placementId : null;
    }

    public Image getAdIcon() {
        return adIcon;
    }

    public Image getAdCoverImage() {
        return adCoverImage;
    }

    /** Shows a solid bitmap of the image's size; nothing is downloaded. */
    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
        Bitmap bitmap = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.LTGRAY);
        imageView.setImageBitmap(bitmap);
    }

    /** A tap on the view is reported to the listener's onAdClicked. */
    public void registerViewForInteraction(View view) {
        unregisterView();
        registeredView = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adListener != null) {
                    adListener.onAdClicked(NativeAd.this);
                }
            }
        });
    }

    public void unregisterView() {
        if (registeredView != null) {
            registeredView.setOnClickListener(null);
            registeredView = null;
        }
    }

    public void destroy() {
        adListener = null;
        loaded = false;
        adIcon = null;
        adCoverImage = null;
    }

    public static class Image {
        private final int width;
        private final int height;

        public Image(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
