/*
 * Guide screen: a ViewPager of guide pages from GuidePagerAdapter, kept in step with a TabLayout,
 * with a banner ad below.
 */
package com.bratarel.houseforminecraft;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.bratarel.houseforminecraft.adapter.GuidePagerAdapter;

/**
 * 引导界面
 */
public class GuideActivity extends BaseDataActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        TabLayout tabLayout = findViewById(R.id.tabLayout);
        ViewPager viewPager = findViewById(R.id.container);

        viewPager.setAdapter(new GuidePagerAdapter(getSupportFragmentManager()));

        // Two listeners are needed for two-way sync: swiping the pager moves the tab indicator,
        // and tapping a tab scrolls the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The banner is requested in onResume, so it is loaded again each time the screen comes
        // back to the foreground.
        LinearLayout content = findViewById(R.id.bannerContainer);
        BannerAdUtils.bannerAdMob(this, content);
    }
}
