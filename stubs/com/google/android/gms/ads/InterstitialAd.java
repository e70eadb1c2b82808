/*
 * Stand-in for AdMob's interstitial ad. There is no ad server: a load reports onAdLoaded a second
 * later, as a fetch would, on the main thread, when an ad unit id is set, and onAdFailedToLoad when it is empty. Showing a
 * loaded ad logs it and reports it closed, as there is no ad screen to close.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

public class InterstitialAd {
    private static final String TAG = "InterstitialAd";
    private String adUnitId;
    private AdListener adListener = new AdListener();
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        Log.d(TAG, "loadAd: " + adUnitId);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (TextUtils.isEmpty(adUnitId)) {
                adListener.onAdFailedToLoad(new LoadAdError(1, "No ad unit id"));
            } else {
                loaded = true;
                adListener.onAdLoaded();
            }
        }, 1000);
    }

    public void show() {
        if (loaded) {
            loaded = false;
            Log.d(TAG, "show: " + adUnitId);
            adListener.onAdClosed();
        }
    }
}
