/*
 * Builds one full-screen page for a Facebook native ad entirely in code and binds the ad's text
 * and images to it. onCreate reads the index stored by newInstance and takes the ad at that
 * position from the list kept by FBNativeAdManager, so that list must already hold a loaded ad
 * there. onCreateView then hands the ad to inflateAd, which sizes the views from screen metrics
 * and density, fills them from the ad, starts the image downloads and registers the call-to-action
 * button for interaction. The two drawable helpers load PNG files by name through the class
 * loader.
 */
package org.cocos2dx.cpp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.ImpressionListener;
import com.facebook.ads.NativeAd;

import java.io.InputStream;
import java.lang.reflect.Method;

public class FBNativeAdFragment extends Fragment {

    private static final String LOG_TAG = "FBNativeFragment";
    public static final String WHICH = "which";
    /**
     * Index into the manager's ad list; -1 means no argument was given, and then no ad is fetched.
     */
    int which = -1;
    ImageView nativeAdImage = null;
    ImageView nativeAdIconBG = null;
    ImageView nativeAdIcon = null;
    RelativeLayout pagerLayout = null;
    RelativeLayout bodyLayout = null;
    TextView nativeAdTitle = null;
    TextView nativeAdSocialContext = null;
    TextView nativeAdBody = null;
    Button nativeAdCallToAction = null;
    ImageView adLogo = null;
    /**
     * Ad shown by this page, taken from the manager's list in onCreate; stays null when which is
     * negative.
     */
    private NativeAd nativeAd = null;

    /**
     * The index goes into the arguments bundle rather than a field so onCreate can read it again
     * when the system recreates the fragment.
     */
    static FBNativeAdFragment newInstance(int which) {
        FBNativeAdFragment f = new FBNativeAdFragment();
        Bundle args = new Bundle();
        args.putInt(WHICH, which);

        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(LOG_TAG, "onCreate");

        this.which = getArguments() != null ? getArguments().getInt(WHICH) : -1;
        if (which >= 0) {
            // get throws IndexOutOfBoundsException unless which is below the list size, e.g. index
            // 3 on a list of 3 loaded ads.
            nativeAd = FBNativeAdManager.getInstance(getActivity()).getAdList().get(which);
            if (nativeAd != null) {
                // Detaches any view this ad was registered with earlier, since inflateAd registers
                // the newly built button; an earlier page may already have shown the same ad.
                nativeAd.unregisterView();
                // The impression listener only logs; nothing in this class counts impressions.
                nativeAd.setImpressionListener(new ImpressionListener() {
                    @Override
                    public void onLoggingImpression(Ad ad) {
                        Log.d(LOG_TAG, "onLoggingImpression");
                    }
                });
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(LOG_TAG, "onCreateView");
        // inflateAd builds the whole view tree from scratch, so no existing view is passed in.
        return inflateAd(nativeAd, null, getActivity());
    }

    /**
     * Builds the page and fills it from nativeAd, which must be non-null because its getters are
     * called without a check. It also overwrites this fragment's view fields, so they always
     * describe the tree from the last call.
     */
    public View inflateAd(NativeAd nativeAd, View adView, Context context) {
        int screenWidth = 0;
        int screenHeight = 0;
        // Defaults used when the density matches no case below; they equal the DENSITY_HIGH values
        // except the horizontal button padding, 50 instead of 120. All are raw pixels.
        int buttonRadius = 30;
        int buttonPaddingLeftRight = 50, buttonPaddingTopBottom = 15;
        int topMargin = 3;
        int buttonFontSize = 18;

        // These metrics exclude system decorations such as the navigation bar; the width taken
        // here is the one used for the icon size.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        Log.d(LOG_TAG, "screenWidth: " + screenWidth + " screenHeight: " + screenHeight);

        // Real metrics include system decorations; only the height is taken from them
        try {
            // Looked up by reflection so the code still runs where getRealMetrics does not exist;
            // there the lookup throws, the exception is caught and the height from getMetrics
            // stays in use.
            Class displayClass = Class.forName("android.view.Display");
            Method method = displayClass.getMethod("getRealMetrics", DisplayMetrics.class);
            DisplayMetrics dm = new DisplayMetrics();
            method.invoke(display, dm);
            Log.d(LOG_TAG, "real screenWidth: " + dm.widthPixels + " real screenHeight: " + dm.heightPixels);
            screenHeight = dm.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }

        TextPaint tp;
        // Matched by exact dpi value, so a device at another dpi, e.g. 420 or 560, keeps the
        // defaults above. buttonFontSize is 18 in every case and is applied in scaled pixels by
        // setTextSize.
        switch (metrics.densityDpi) {
            case DisplayMetrics.DENSITY_XXXHIGH:            // density 4
                buttonRadius = 75;
                buttonPaddingLeftRight = 280;
                buttonPaddingTopBottom = 80;
                topMargin = 50;
                buttonFontSize = 18;
                break;
            case DisplayMetrics.DENSITY_400:            // density 2.5
                buttonRadius = 45;
                buttonPaddingLeftRight = 200;
                buttonPaddingTopBottom = 30;
                topMargin = 10;
                buttonFontSize = 18;
                break;
            case DisplayMetrics.DENSITY_XHIGH:            // density 2
                buttonRadius = 45;
                buttonPaddingLeftRight = 156;
                buttonPaddingTopBottom = 20;
                topMargin = 4;
                buttonFontSize = 18;
                break;
            case DisplayMetrics.DENSITY_XXHIGH:            // density 3
                buttonRadius = 75;
                buttonPaddingLeftRight = 260;
                buttonPaddingTopBottom = 50;
                topMargin = 50;
                buttonFontSize = 18;
                break;
            case DisplayMetrics.DENSITY_HIGH:            // density 1.5
                buttonRadius = 30;
                buttonPaddingLeftRight = 120;
                buttonPaddingTopBottom = 15;
                topMargin = 3;
                buttonFontSize = 18;
                break;
        }

        pagerLayout = new RelativeLayout(context);
        pagerLayout.setBackgroundColor(Color.WHITE);
        LayoutParams rlp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        nativeAdImage = new ImageView(context);
        // Cover image height is four elevenths of the screen height with the division done first:
        // a height of 1920 gives 1920 / 11 = 174, times 4 = 696 px.
        LayoutParams ivParam = new LayoutParams(LayoutParams.MATCH_PARENT, screenHeight / 11 * 4);
        ivParam.addRule(RelativeLayout.BELOW, 1);
        // Ids are set so sibling rules such as ABOVE 4 and BELOW 5 can refer to views; the title's
        // id 4 is the anchor that puts the icon above it and the body below it.
        nativeAdImage.setId(2);
        nativeAdImage.setScaleType(ScaleType.FIT_START);
        pagerLayout.addView(nativeAdImage, ivParam);

        nativeAdTitle = new TextView(context);
        rlp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // CENTER_IN_PARENT puts the title at the vertical middle of the page, so the icon sits
        // just above the centre and the body area fills the lower half.
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        rlp.topMargin = topMargin;
        nativeAdTitle.setId(4);
        nativeAdTitle.setTextSize(20);
        nativeAdTitle.setTextColor(Color.parseColor("#4E82AA"));
        nativeAdTitle.setSingleLine();
        nativeAdTitle.setEllipsize(TruncateAt.END);
        tp = nativeAdTitle.getPaint();
        tp.setFakeBoldText(true);
        nativeAdTitle.setGravity(Gravity.CENTER);
        pagerLayout.addView(nativeAdTitle, rlp);

        nativeAdIconBG = new ImageView(context);
        // Square of a quarter of the screen width, e.g. 270 px on a 1080 px wide screen; the icon
        // container and the icon use the same size, so all three overlap exactly.
        rlp = new LayoutParams(screenWidth / 4, screenWidth / 4);
        rlp.addRule(RelativeLayout.ABOVE, 4);
        rlp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        nativeAdIconBG.setId(3);
        // Can be null when bg.png is missing or cannot be decoded, which leaves this view without
        // a background.
        Drawable drawable = buildOriginalDrawable(context, "bg.png");
        nativeAdIconBG.setBackgroundDrawable(drawable);
        pagerLayout.addView(nativeAdIconBG, rlp);

        // Transparent container placed on the same spot as the background image and added after
        // it, so the icon inside is drawn over that background.
        RelativeLayout nativeAdIconBGLayout = new RelativeLayout(context);
        rlp = new LayoutParams(screenWidth / 4, screenWidth / 4);
        rlp.addRule(RelativeLayout.ABOVE, 4);
        rlp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        nativeAdIconBGLayout.setBackgroundColor(Color.TRANSPARENT);
        pagerLayout.addView(nativeAdIconBGLayout, rlp);

        nativeAdIcon = new ImageView(context);
        rlp = new LayoutParams(screenWidth / 4, screenWidth / 4);
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        nativeAdIconBGLayout.addView(nativeAdIcon, rlp);

        bodyLayout = new RelativeLayout(context);
        // Takes all space below the title; social context, body text, ad logo and button are
        // positioned inside it.
        rlp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rlp.addRule(RelativeLayout.BELOW, 4);
        pagerLayout.addView(bodyLayout, rlp);

        nativeAdSocialContext = new TextView(context);
        rlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        rlp.addRule(RelativeLayout.BELOW, 4);
        nativeAdSocialContext.setId(5);
        nativeAdSocialContext.setTextSize(12);
        nativeAdSocialContext.setTextColor(Color.parseColor("#828282"));
        nativeAdSocialContext.setSingleLine();
        nativeAdSocialContext.setEllipsize(TruncateAt.END);
        bodyLayout.addView(nativeAdSocialContext, rlp);

        nativeAdBody = new TextView(context);
        rlp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        rlp.addRule(RelativeLayout.BELOW, 5);
        nativeAdBody.setId(6);
        nativeAdBody.setTextSize(18);
        nativeAdBody.setTextColor(Color.parseColor("#828282"));
        rlp.topMargin = topMargin;
        rlp.leftMargin = 40;
        rlp.rightMargin = 40;
        nativeAdBody.setGravity(Gravity.LEFT);
        // Body text is cut to four lines with an ellipsis so it cannot push into the button
        // anchored at the bottom.
        nativeAdBody.setMaxLines(4);
        nativeAdBody.setEllipsize(TextUtils.TruncateAt.END);
        bodyLayout.addView(nativeAdBody, rlp);

        adLogo = new ImageView(context);
        rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        adLogo.setId(7);
        // Pinned to the bottom-left corner of the body area, beside the bottom-centred button.
        adLogo.setBackgroundDrawable(buildOriginalDrawable(context, "ad.png"));
        bodyLayout.addView(adLogo, rlp);

        nativeAdCallToAction = new Button(context);
        rlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        nativeAdCallToAction.setTextColor(Color.WHITE);
        // Create an ShapeDrawable object
        float[] outerR = new float[]{buttonRadius, buttonRadius, buttonRadius, buttonRadius, buttonRadius, buttonRadius, buttonRadius, buttonRadius};
        RoundRectShape rr = new RoundRectShape(outerR, null, null);
        ShapeDrawable mDrawable = new ShapeDrawable(rr);
        mDrawable.getPaint().setColor(Color.parseColor("#1db70f"));
        mDrawable.getPaint().setStyle(Paint.Style.FILL);
        mDrawable.getPaint().setAntiAlias(true);
        // A background drawable's padding becomes the view's padding when it is set, which is how
        // the per-density padding widens the button around its text.
        mDrawable.setPadding(buttonPaddingLeftRight, buttonPaddingTopBottom, buttonPaddingLeftRight, buttonPaddingTopBottom);
        nativeAdCallToAction.setBackgroundDrawable(mDrawable);
        tp = nativeAdCallToAction.getPaint();
        tp.setFakeBoldText(true);
        nativeAdCallToAction.setTextSize(buttonFontSize);
        bodyLayout.addView(nativeAdCallToAction, rlp);

        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        nativeAdCallToAction.setVisibility(View.VISIBLE);
        nativeAdTitle.setText(nativeAd.getAdTitle());
        nativeAdBody.setText(nativeAd.getAdBody());

        NativeAd.Image adIcon = nativeAd.getAdIcon();
        // Icon width and height are only logged; the layout size comes from the screen width, not
        // from these values.
        int width = adIcon.getWidth();
        int height = adIcon.getHeight();
        Log.d(LOG_TAG, "width: " + width + " height: " + height);
        // The SDK fetches the image and puts it into the given view; the cover image goes the same
        // way below.
        NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);
        NativeAd.Image adCoverImage = nativeAd.getAdCoverImage();
        NativeAd.downloadAndDisplayImage(adCoverImage, nativeAdImage);
        // Only the call-to-action button is registered, so taps elsewhere on the page do not open
        // the ad; this pairs with the unregisterView in onCreate.
        nativeAd.registerViewForInteraction(nativeAdCallToAction);

        return pagerLayout;
    }

    /**
     * Loads a bitmap by resource name through the class loader and scales it from dp to pixels,
     * e.g. a 48x48 image at density 2 becomes 96x96, while at density 1 the original is kept.
     * Returns null when the resource is absent, cannot be decoded or any step throws.
     */
    private static Drawable buildDrawable(Context ctx, String name) {
        InputStream in = null;

        try {
            in = ctx.getClass().getClassLoader().getResourceAsStream(name);
            Bitmap b = BitmapFactory.decodeStream(in);
            if (b != null) {
                DisplayMetrics m = ctx.getResources().getDisplayMetrics();
                int w = b.getWidth();
                int h = b.getHeight();
                int imageWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, w, m);
                int imageHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, h, m);
                Bitmap resized = b;
                Log.d(LOG_TAG, "buildDrawable width: " + w + " height: " + h);
                Log.d(LOG_TAG, "buildDrawable imageWidth: " + imageWidth + " imageHeight: " + imageHeight);

                if (imageWidth != w || imageHeight != h) {
                    // Filtering is off, so scaling copies nearest pixels instead of blending them.
                    resized = Bitmap.createScaledBitmap(b, imageWidth, imageHeight, false);
                }
                return new BitmapDrawable(ctx.getResources(), resized);
            }
        } catch (Exception e) {
        } finally {
            // The stream is closed on every path, and errors from close are ignored.
            if (in != null)
                try {
                    in.close();
                } catch (Exception ee) {
                }
        }

        return null;
    }

    /**
     * Same lookup and null rules as buildDrawable, but the bitmap keeps its decoded pixel size.
     */
    private static Drawable buildOriginalDrawable(Context ctx, String name) {
        InputStream in = null;

        try {
            in = ctx.getClass().getClassLoader().getResourceAsStream(name);
            Bitmap b = BitmapFactory.decodeStream(in);
            if (b != null) {
                return new BitmapDrawable(ctx.getResources(), b);
            }
        } catch (Exception e) {
        } finally {
            if (in != null)
                try {
                    in.close();
                } catch (Exception ee) {
                }
        }

        return null;
    }

}
