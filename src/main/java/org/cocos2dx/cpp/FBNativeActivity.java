/*
 * Shows a full-screen, semi-transparent overlay that pages through a number of native ad
 * fragments, with a header holding a title and close button and a row of dot indicators at the
 * bottom. onCreate builds the view tree with inflateAd, reads the ad count from the launching
 * intent, creates one FBNativeAdFragment per index and hands them to TabsAdapter, which drives the
 * ViewPager. A three-second CountDownTimer advances the pager, and each page selection restarts
 * that timer and recolors the dots, so auto-paging keeps repeating. With no intent or a zero count
 * the activity finishes.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class FBNativeActivity extends FragmentActivity  {
  /**
   * Intent extra key holding how many ad pages to build; a missing extra reads as 0, which closes
   * the activity.
   */
  public static final String NATIVE_AD_COUNTS = "native_ad_counts";
  /**
   * Points at the live instance from onCreate until onDestroy, so it is null whenever no overlay
   * is showing.
   */
  public static Activity activity = null;
  private FrameLayout mRootLayout;
  private RelativeLayout mainLayout = null;
  private RelativeLayout headLayout = null;
  private ImageView appLogo = null;
  private TextView appDescription = null;
  private ImageView closeButton = null;
  private ViewPager viewPager = null;
  private RelativeLayout  footerLayout = null;
  private ArrayList<ImageView> indicator = null;
  /**
   * Footer height in raw pixels; inflateAd overwrites it per screen density and setupIndicators
   * sizes the dots from it, so it must be set before the dots are built.
   */
  int footerHeight = 20;

  /**
   * Created only when the ad count is positive, so it stays null otherwise; the timer checks for
   * that.
   */
  TabsAdapter tabsAdapter;
  // Advances the pager to the next ad (wrapping around) every three seconds.
  CountDownTimer cdt = new CountDownTimer(3000, 1000) {
  
    public void onTick(long millisUntilFinished) {
  
    }
   
    // Moves one page forward, or back to page 0 from the last one; e.g. with 3 pages, item 2 goes
    // to 0. The timer is not restarted here: the page change reaches onPageSelected, which starts
    // it again.
    public void onFinish() {
      if ((viewPager != null) && (tabsAdapter != null)) {
        if(tabsAdapter.getCount()>1) {

          if(viewPager.getCurrentItem()<tabsAdapter.getCount()-1) {
            viewPager.setCurrentItem(viewPager.getCurrentItem()+1);
          }
          else {
            if(viewPager.getCurrentItem()==tabsAdapter.getCount()-1) {
              viewPager.setCurrentItem(0);
            }
          }

        }   
      }  
    }
  };
	
  
  /**
   * Fragments in pager order; TabsAdapter.getItem reads this list by position, so it must hold one
   * entry per added tab.
   */
  private ArrayList<Fragment> fragList = null;
  
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Window features must be requested before setContentView, otherwise Android throws.
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
          WindowManager.LayoutParams.FLAG_FULLSCREEN);
      activity = this;
      
      mRootLayout = new FrameLayout(this);
      // Alpha 0xaa lets the screen behind show through, dimmed.
      mRootLayout.setBackgroundColor(0xaa000000);
      setContentView(mRootLayout);

      // Must run before the adapter is created: it builds viewPager, footerLayout and the
      // indicator list that the later steps use.
      inflateAd(mainLayout, this);

      Intent intent = getIntent();
    if(intent != null) {

      int count = intent.getIntExtra(NATIVE_AD_COUNTS, 0);

      if (count>0) {

        // The constructor attaches this adapter and its page listener to the pager built above.
        tabsAdapter = new TabsAdapter(this, viewPager);

        fragList = new ArrayList<Fragment>();
        fragList.clear();
        // Each index goes into the fragment arguments under WHICH and also into the tab, so
        // fragList and the adapter's tabs grow in step.
        for(int which = 0; which <count; which++) {
          Bundle args = new Bundle();
          args.putInt(FBNativeAdFragment.WHICH, which); 
          Fragment frag = Fragment.instantiate(this, FBNativeAdFragment.class.getName(), args);
          fragList.add(frag);
          tabsAdapter.addTab(FBNativeAdFragment.class,args);
        }

        // Keeps every ad page alive instead of recreating pages as they scroll off.
        viewPager.setOffscreenPageLimit(count);

        // A single ad needs no auto-paging.
        if(count > 1) {
          cdt.start();
        }
      }
      else {
        Log.i("TEST", "No ad at this time!");
        finish();
      }

      // Also reached after finish() for a zero count; setupIndicators adds dots only for counts
      // above 1.
      setupIndicators(count);
    }
    else {
      finish();
    }
      
     
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Stops a pending countdown so onFinish does not move the pager of a destroyed activity.
    if(cdt != null) {
      cdt.cancel();
    }
    cdt = null;
    activity = null;
  }

  
  View.OnClickListener onCloseListener = new View.OnClickListener() {
	    public void onClick(View view) {
          finish();
	      }
	  };

	/**
	 * Builds the whole overlay under mRootLayout, replacing anything there: a background panel
	 * inset from the screen edges, a header row with title image, title text and close button, a
	 * footer for the dots, and the ViewPager between header and footer. Sizes come from
	 * per-density constants; it also resets the indicator list and sets footerHeight, so it must
	 * run before setupIndicators.
	 */
	public void inflateAd(View adView, Context context) {
		
        mRootLayout.removeAllViews();

        
        indicator = new ArrayList<ImageView>();
        indicator.clear();

        
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);  // 获取屏幕分辨率
        Display display = wm.getDefaultDisplay();
        DisplayMetrics m = new DisplayMetrics();
        display.getMetrics(m);
        
        int screenWidth = m.widthPixels;
        int screenHeight = m.heightPixels;
        
        Log.i("TEST", "screenWidth: " + screenWidth + " screenHeight: " + screenHeight);
        
        // Half the height hidden by system decorations, taken from the real display size.
        @SuppressWarnings("rawtypes")
        Class c;
        // Display.getRealMetrics is looked up by reflection; if the lookup or call fails, offset
        // stays 0 and the margins below are used unshifted.
        int offset = 0;
        try {
            c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics",DisplayMetrics.class);
            DisplayMetrics dm = new DisplayMetrics();
            method.invoke(display, dm);
            Log.i("TEST", "real screenWidth: " + dm.widthPixels+ " real screenHeight: " + dm.heightPixels);
            // Example: real height 1920 and usable height 1794 give offset 63, so at XXHIGH the
            // panel's top and bottom margins become 150 - 63 = 87 px.
            offset = (dm.heightPixels-screenHeight)/2;
        
        } catch (Exception e) {
            e.printStackTrace();
        }
        
		// These defaults match the DENSITY_HIGH case; a density not listed keeps them, with no
		// offset applied and footerHeight unchanged. The BG, title-left and body margins are raw
		// pixels, while margin and the close button and title sizes are converted from dp later.
		int margin = 8;
		int marginLeftBG = 15;
		int marginTopBG = 50;
		int titleSizeHeightPort = 35;
		int titleSizeWidthPort = 240;
		int marginLeftTitle = 80;
		int closeButtonSizePort = 50;
		int margingLeftBody = 15;
		int marginRightBody = 23;
		int marginTopBody = 15;
		int marginBottomBody = 45;
        
		// The 400 dpi and XXHIGH cases differ only in footer height (40 vs 60 px); XXXHIGH repeats
		// XXHIGH.
		switch (m.densityDpi) {
			case DisplayMetrics.DENSITY_HIGH:
				marginLeftBG = 15;
		        marginTopBG = 50 - offset;
		        titleSizeWidthPort = 240;
		        marginLeftTitle = 80;
		        closeButtonSizePort = 50;
		        margingLeftBody = 15;
		        marginRightBody = 23;
				marginTopBody = 15;
				marginBottomBody = 45;
				footerHeight = 30;
		    	break;
		        
			case DisplayMetrics.DENSITY_XHIGH:
				marginLeftBG = 15;
				marginTopBG = 40 - offset;
				titleSizeWidthPort = 240;
				marginLeftTitle = 104;
				closeButtonSizePort = 50;
				margingLeftBody = 20;
				marginRightBody = 30;
				marginTopBody = 15;
				marginBottomBody = 47;
				footerHeight = 40;
		    break;
	        
			
			case DisplayMetrics.DENSITY_400:
				marginLeftBG = 30;
				marginTopBG = 150 - offset;
				titleSizeWidthPort = 260;
				marginLeftTitle = 160;
				closeButtonSizePort = 60;
				margingLeftBody = 30;
				marginRightBody = 45;
				marginTopBody = 15;
				marginBottomBody = 90;
				footerHeight = 40;
				break;
				
			case DisplayMetrics.DENSITY_XXHIGH:
				marginLeftBG = 30;
				marginTopBG = 150 - offset;
				titleSizeWidthPort = 260;
				marginLeftTitle = 160;
				closeButtonSizePort = 60;
				margingLeftBody = 30;
				marginRightBody = 45;
				marginTopBody = 15;
				marginBottomBody = 90;
				footerHeight = 60;
				
				break;
				
			case DisplayMetrics.DENSITY_XXXHIGH:
				marginLeftBG = 30;
				marginTopBG = 150 - offset;
				titleSizeWidthPort = 260;
				marginLeftTitle = 160;
				closeButtonSizePort = 60;
				margingLeftBody = 30;
				marginRightBody = 45;
				marginTopBody = 15;
				marginBottomBody = 90;
				footerHeight = 60;
				break;
				
		    default:
		    	break;

        }
		
		Log.i("TEST", "densityDpi: " + m.densityDpi);
				
      
		mainLayout = new RelativeLayout(this);

		FrameLayout.LayoutParams mainParams = new FrameLayout.LayoutParams(
                LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
		
        // Unscaled image, because the layout stretches it over the whole panel anyway.
        mainLayout.setBackgroundDrawable(buildOriginalDrawable(this, "bigbg.png"));
        
        // Equal margins on opposite sides keep the panel centered on screen.
        mainParams.leftMargin = marginLeftBG; 
        mainParams.rightMargin = marginLeftBG; 
        mainParams.topMargin = marginTopBG; 
        mainParams.bottomMargin = marginTopBG; 
        
        mRootLayout.addView(mainLayout, mainParams);
		
		/*add header part*/
		headLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
        		LayoutParams.FILL_PARENT,
        		LayoutParams.WRAP_CONTENT);
        // 8 dp becomes pixels, e.g. 24 px at a density of 3.0; it is used only as the close
        // button's right margin.
        margin =(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, margin, context.getResources().getDisplayMetrics());
        

        // The id lets the ViewPager be placed BELOW this header.
        headLayout.setId(1);
        mainLayout.addView(headLayout, params);
		
		/*add close button*/
		closeButton = new ImageView(context);  
        closeButton.setAdjustViewBounds(false);
        // E.g. 60 dp at a density of 3.0 gives a 180 px square button.
        int closeButtonSize =(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, closeButtonSizePort, context.getResources().getDisplayMetrics());
        Log.i("TEST", "buttonSize: " + closeButtonSize);
        RelativeLayout.LayoutParams paramsh = new RelativeLayout.LayoutParams(
        		closeButtonSize,
        		closeButtonSize);
        paramsh.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        paramsh.addRule(RelativeLayout.CENTER_VERTICAL);
        paramsh.rightMargin = margin; 
        // Scaled by screen density; if the image cannot be loaded the drawable is null and the
        // button shows no image but still closes the activity.
        closeButton.setImageDrawable(buildDrawable(context, "close.png"));
		closeButton.setOnClickListener(onCloseListener);
		closeButton.setVisibility(View.VISIBLE);
		closeButton.setId(103);
		
        headLayout.addView(closeButton, paramsh);
        
        /*add title background*/
        appLogo = new ImageView(context); 
        int titleSizeWidth =(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, titleSizeWidthPort, context.getResources().getDisplayMetrics());
        int titleSizeHeight =(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, titleSizeHeightPort, context.getResources().getDisplayMetrics());
        
        RelativeLayout.LayoutParams paramsh1 = new RelativeLayout.LayoutParams(
                titleSizeWidth,
        		titleSizeHeight);
        
        paramsh1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        paramsh1.addRule(RelativeLayout.CENTER_VERTICAL);
        
        appLogo.setImageDrawable(buildDrawable(context, "titlebg.png"));

        // FIT_XY stretches the title background to the exact computed box, ignoring its aspect
        // ratio.
        appLogo.setScaleType(ScaleType.FIT_XY);
        appLogo.setId(101);
        headLayout.addView(appLogo, paramsh1);
        
        /*add title text*/
        appDescription = new TextView(context);  
        RelativeLayout.LayoutParams paramsh2 = new RelativeLayout.LayoutParams(
        		LayoutParams.FILL_PARENT,
        		LayoutParams.WRAP_CONTENT);
        paramsh2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        paramsh2.addRule(RelativeLayout.CENTER_VERTICAL);
        
        // Raw pixel offset that starts the text inside the title image area rather than at its
        // left edge.
        paramsh2.leftMargin = marginLeftTitle;
        appDescription.setTextSize(16);
        appDescription.setTextColor(Color.WHITE);
        TextPaint tp = appDescription.getPaint(); 
        tp.setFakeBoldText(true);
        appDescription.setGravity(Gravity.LEFT);
        appDescription.setText("Today's Picks");
        appDescription.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        headLayout.addView(appDescription, paramsh2);
        
        /*add footer part*/
        
        footerLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
        		LayoutParams.WRAP_CONTENT, footerHeight);
        params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params1.leftMargin = margingLeftBody;
        params1.rightMargin = marginRightBody;
        // The footer sits marginBottomBody above the panel bottom minus its own height, e.g. at
        // XXHIGH 90 - 60 = 30 px, at XHIGH 47 - 40 = 7 px.
        params1.bottomMargin = marginBottomBody-footerHeight;
        // The id lets the ViewPager be placed ABOVE the footer.
        footerLayout.setId(1002);
        footerLayout.setBackgroundColor(Color.TRANSPARENT);
        mainLayout.addView(footerLayout,  params1);
        
        /*add body part*/
        
        viewPager = new ViewPager(this);
        
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
        		LayoutParams.FILL_PARENT,
        		LayoutParams.WRAP_CONTENT);
        // With both rules the pager is confined to the space between header and footer.
        params2.addRule(RelativeLayout.BELOW, headLayout.getId());
        params2.addRule(RelativeLayout.ABOVE, footerLayout.getId());
        params2.leftMargin = margingLeftBody;
        params2.rightMargin = marginRightBody;
        params2.topMargin = marginTopBody;
        // FragmentPagerAdapter places page fragments into the pager by its view id, so the pager
        // must have one.
        viewPager.setId(1001);
        mainLayout.addView(viewPager,  params2);
	}
	
	 /**
	  * Adds one dot per ad to the footer, left to right, the first blue and the rest light gray;
	  * nothing happens for 0 or 1 ads or before inflateAd has built the footer.
	  */
	 void setupIndicators(int count) {
         if(count > 1) {
		  if(footerLayout != null) {
			  for (int index = 0; index < count; index++) {
	 
	               // Dot side is footerHeight/5*2 with integer division: 60 gives 24 px, 30 gives
	               // 12, 20 gives 8.
	               RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
	                       footerHeight/5*2, footerHeight/5*2);
	               ImageView iv = new ImageView(this);  
	               iv.setBackgroundColor(Color.TRANSPARENT);
	               // Ids 180, 181, ... let each dot refer to the previous one as getId()-1 in its
	               // RIGHT_OF rule.
	               iv.setId(180+index);
	                params3.addRule(RelativeLayout.CENTER_VERTICAL);
	                if(index>0){
	                	 params3.addRule(RelativeLayout.RIGHT_OF, iv.getId()-1);
	                     // Fixed 60 px gap between dots, not scaled by density.
	                     params3.leftMargin = 60;
	                }
	                // The list index must equal the page position, because setCurrentIndicator
	                // addresses dots by page number.
	                indicator.add(iv);
	                footerLayout.addView(indicator.get(index), params3);
	                if(index == 0) {
                     setIndicatorColor(index, "blue");
                 }
                 else {
                     setIndicatorColor(index, "lightgray");
                 }
	
            }
         }
        }
	}
	
    /**
     * Gives one dot a new filled, anti-aliased oval in the named color; positions outside the list
     * are ignored. The name goes to Color.parseColor, which accepts names such as "blue" and
     * "lightgray" and throws IllegalArgumentException for unknown ones.
     */
    void setIndicatorColor(int position, String colorString) {
        if(position >=0 && position < indicator.size()) {
            ShapeDrawable shapeDrawable = new ShapeDrawable(new OvalShape());
           
            shapeDrawable.getPaint().setColor(Color.parseColor(colorString));
            shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
            shapeDrawable.getPaint().setAntiAlias(true);//消除锯齿
            indicator.get(position).setBackgroundDrawable(shapeDrawable);
        
        }
    }
    
    /**
     * Marks the dot at position blue and every other dot light gray, each with a fresh oval
     * drawable; an out-of-range position changes nothing. onPageSelected calls it so the dots
     * follow the pager.
     */
    void setCurrentIndicator(int position) {
        if(position >=0 && position < indicator.size()) {
            
            ShapeDrawable shapeDrawable = new ShapeDrawable(new OvalShape());
           
            shapeDrawable.getPaint().setColor(Color.parseColor("blue"));
            shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
            shapeDrawable.getPaint().setAntiAlias(true);//消除锯齿
            indicator.get(position).setBackgroundDrawable(shapeDrawable);
            indicator.get(position).invalidate();
            for(int i = 0; i < indicator.size(); i++) {
                if(i != position) {
                    ShapeDrawable shapeDrawable1 = new ShapeDrawable(new OvalShape());
                    
                    shapeDrawable1.getPaint().setColor(Color.parseColor("lightgray"));
                    shapeDrawable1.getPaint().setStyle(Paint.Style.FILL);
                    shapeDrawable1.getPaint().setAntiAlias(true);//消除锯齿
                    indicator.get(i).setBackgroundDrawable(shapeDrawable1);
                    indicator.get(i).invalidate();

                }
            }
        }
    }
    
	
	/**
	 * Loads a named image and scales it by screen density, returning null on any failure.
	 */
	private static Drawable buildDrawable(Context ctx, String name) {
        InputStream in = null;
        try {
            in = ctx.getClass().getClassLoader().getResourceAsStream(name);
            Bitmap b = BitmapFactory.decodeStream(in);
            if (b != null) {
                final DisplayMetrics m = ctx.getResources().getDisplayMetrics();
                
                int w = b.getWidth();
                int h = b.getHeight();
                // The bitmap's pixel size is treated as dp: e.g. 40x40 at density 2.0 becomes
                // 80x80, while at density 1.0 the sizes match and the decoded bitmap is kept.
                int imageWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, w, m);
                int imageHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, h, m);
                Log.i("TEST", "buildDrawable width: " + w + " height: " + h);
                Log.i("TEST", "buildDrawable imageWidth: " + imageWidth + " imageHeight: " + imageHeight);
                
                // Treat the image size as dp and scale it to the screen density
                if(imageWidth !=w || imageHeight != h) {
                    // Scaled without filtering, so pixels are repeated rather than smoothed.
                    b = Bitmap.createScaledBitmap(b, imageWidth, imageHeight, false);
                }
                return new BitmapDrawable(ctx.getResources(), b);
           } else {
                return null;
           }
        } catch (Exception e) {
            // Any failure yields null instead of an exception; the finally block closes the stream
            // on every path.
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
    }
    
    
    /**
     * Same lookup as buildDrawable but keeps the bitmap at its decoded size, returning null if it
     * cannot be read.
     */
    private static Drawable buildOriginalDrawable(Context ctx, String name) {
        InputStream in = null;
        try {
            in = ctx.getClass().getClassLoader().getResourceAsStream(name);
            Bitmap b = BitmapFactory.decodeStream(in);
            if (b != null) {
              return new BitmapDrawable(ctx.getResources(), b);
            } else {
                 return null;
            }
         } catch (Exception e) {
             return null;
         } finally {
             if (in != null) {
                 try {
                     in.close();
                 } catch (Exception e) {
                 }
             }
         }
     }
    
    /**
     * Returns the app's own launcher icon from its ApplicationInfo, or null when the package
     * lookup fails.
     */
    Drawable getAppIcon(Context context) {
    	Drawable icon = null;
        try {
            ApplicationInfo ai = context.getPackageManager().
                getApplicationInfo(context.getPackageName(), 0);
            if (ai != null) {
                icon = ai.loadIcon(context.getPackageManager());
            }
        }
        catch (PackageManager.NameNotFoundException e) {
          e.printStackTrace();
        }
        
        return icon;
    }
    
    /**
     * Serves the ad pages to the pager and reacts to page changes. The tabs list only sets the
     * page count; the fragments themselves come from the outer fragList by position, so both must
     * be filled in the same order and length, as onCreate does.
     */
    public class TabsAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {
      
      private final Context context;
      private final ArrayList<TabInfo> tabs = new ArrayList<TabInfo>();
      private final ViewPager viewPager;
       final class TabInfo {
        private final Class<?> clss;
        private final Bundle args;

        TabInfo(Class<?> _class, Bundle _args) {
          clss = _class;
          args = _args;
        }
      }

      /**
       * Constructor
       * @param activity is <code>FragmentActivity</code>
       * @param pager is <code>ViewPager</code>
       */
      public TabsAdapter(FragmentActivity activity, ViewPager pager) {
        // Page fragments are managed by the activity's support FragmentManager.
        super(activity.getSupportFragmentManager());
        context = activity;
        viewPager = pager;
        // Registers this object as both the pager's data source and its page listener, so it can
        // only be built after the pager exists.
        viewPager.setAdapter(this);
        viewPager.setOnPageChangeListener(this);
      }

      /**
       * Add <code>Fragment</code> and its <code>Bundle</code> for display.
       * @param clss is the <code>Fragment</code> class.
       * @param args is <code>Bundle</code>.
       */
      public void addTab(Class<?> clss, Bundle args) {
        TabInfo info = new TabInfo(clss, args);
        tabs.add(info);
        // Tells the pager the count changed after each add.
        notifyDataSetChanged();
      }

      /**
       * Methods of <code>FragmentPagerAdapter</code>.
       * @return the number of tabs
       */
      @Override
      public int getCount() {
        return tabs.size();
      }

      @Override
      public Fragment getItem(int position) {
        // Returns the instance built in onCreate for this position rather than creating one from
        // the stored TabInfo.
        return fragList.get(position);
      }

      /**
       * Methods of <code>ViewPager.OnPageChangeListener</code>.
       * @param position int
       * @param positionOffset float
       * @param positionOffsetPixels int
       */
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }

      @Override
      public void onPageSelected(int position) {
    	  // Every selection, by swipe or by the timer, recolors the dots and restarts the
    	  // three-second countdown, so a manual swipe delays the next auto-advance by a full
    	  // period and the timer keeps cycling.
    	  FBNativeActivity.this.setCurrentIndicator(position);
    	  FBNativeActivity.this.cdt.cancel();
    	  FBNativeActivity.this.cdt.start();
      }
      
    }

}
