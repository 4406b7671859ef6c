/*
 * Gives an activity a banner ad in the given LinearLayout. Each call builds a new AdView for the
 * ADMOB_BANNER unit, so calling it again on the same container swaps the banner instead of adding
 * a second one.
 */
package com.bratarel.houseforminecraft;

import android.app.Activity;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * 加载横幅广告工具
 */
public class BannerAdUtils {

    /**
     * Replaces what the container holds with a new banner and loads it.
     */
    public static void bannerAdMob(Activity activity, LinearLayout container) {
        AdView adView = new AdView(activity);
        adView.setAdUnitId(ADMOB_BANNER);
        container.removeAllViews();
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    public static final String ADMOB_BANNER = "ca-app-pub-0000000000000000/0000000001";
}
