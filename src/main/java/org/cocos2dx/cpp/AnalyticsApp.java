/*
 * Application subclass that creates Google Analytics trackers lazily and caches one per
 * TrackerName in mTrackers, all using PROPERTY_ID.
 */
package org.cocos2dx.cpp;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class AnalyticsApp extends Application {

  private static final String PROPERTY_ID = "UA-XXXXX-Y";
  public static int GENERAL_TRACKER = 0;

  public enum TrackerName {
    APP_TRACKER,
  }

  HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

  /**
   * Synchronized so concurrent first calls for one name create only one Tracker; later calls
   * return the cached instance.
   */
  synchronized Tracker getTracker(TrackerName trackerId) {
      if (!mTrackers.containsKey(trackerId)) {

          GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
          Tracker t = analytics.newTracker(PROPERTY_ID);
          mTrackers.put(trackerId, t);
      }
      return mTrackers.get(trackerId);
  }

}
