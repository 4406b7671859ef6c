/*
 * Creates an interstitial ad with the fixed unit id and starts loading it at once; the ad is
 * returned before loading ends, so callers must check isLoaded before calling show.
 */
package com.bratarel.houseforminecraft;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * 加载全屏广告工具
 */
public class FullAdUtils {

    @NonNull
    public static InterstitialAd loadAdmobFull(Context context, String tag) {
        // Create the InterstitialAd and set the adUnitId.
        InterstitialAd myAd = new InterstitialAd(context);
        myAd.setAdUnitId(ADMOB_FULL);
        // Load an ad.
        myAd.loadAd(new AdRequest.Builder().build());
        return myAd;
    }

    public static final String ADMOB_FULL = "ca-app-pub-0000000000000000/0000000000";
}
