/*
 * Stand-in for the Chartboost ad SDK: there is no ad service. It remembers its app id and the
 * locations cached, and logs what it does.
 */
package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

import com.chartboost.sdk.Libraries.CBLogging;

import java.util.HashSet;
import java.util.Set;

public class Chartboost {
    private static final String TAG = "Chartboost";
    private static final Set<String> cachedLocations = new HashSet<>();
    private static String appId;

    public static void startWithAppId(Activity activity, String id, String appSignature) {
        appId = id;
        Log.d(TAG, "startWithAppId: " + id);
    }

    public static void setLoggingLevel(CBLogging.Level level) {
        Log.d(TAG, "setLoggingLevel: " + level);
    }

    public static void onCreate(Activity activity) {
        Log.d(TAG, "onCreate");
    }

    public static void onStart(Activity activity) {
        Log.d(TAG, "onStart");
    }

    public static void onStop(Activity activity) {
        Log.d(TAG, "onStop");
    }

    public static void onResume(Activity activity) {
        Log.d(TAG, "onResume");
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "onPause");
    }

    public static void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy");
    }

    public static void cacheInterstitial(String location) {
        cachedLocations.add(location);
        Log.d(TAG, "cacheInterstitial: " + location);
    }

    /**
     * Only logs the location, a "(not cached)" mark if it was never cached, and the stored app id;
     * the real SDK displays an interstitial ad.
     */
    public static void showInterstitial(String location) {
        Log.d(TAG, "showInterstitial: " + location + (cachedLocations.contains(location) ? "" : " (not cached)")
                + " for " + appId);
    }
}
