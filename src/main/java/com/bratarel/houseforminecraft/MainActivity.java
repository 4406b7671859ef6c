/*
 * Main screen: a tabbed ViewPager whose pages are fed by DataViewModel, a toolbar search view and
 * a share action. On create the view model gets all mods from the shared data and an empty query.
 * Every query change, submit or clear stores the text in lastQuery and passes it to the view model
 * with this activity. lastQuery also decides what Back does, and onResume refreshes the view model
 * and loads the banner.
 */
package com.bratarel.houseforminecraft;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.ferfalk.simplesearchview.SimpleSearchView;
import com.ferfalk.simplesearchview.utils.DimensUtils;
import com.google.android.material.tabs.TabLayout;
import com.bratarel.houseforminecraft.adapter.MainPagerAdapter;
import com.bratarel.houseforminecraft.viewmodel.DataViewModel;

/**
 * 主界面
 */
public class MainActivity extends BaseDataActivity implements SimpleSearchView.OnQueryTextListener {

    private DataViewModel dataViewModel;
    private SimpleSearchView searchView;
    private TabLayout tabLayout;
    /**
     * An empty string means no search is active; onBackPressed uses this to choose between
     * clearing the query and finishing.
     */
    private String lastQuery = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        searchView = findViewById(R.id.searchView);
        tabLayout = findViewById(R.id.tabLayout);
        searchView.setOnQueryTextListener(this);

        ViewPager viewPager = findViewById(R.id.container);

        viewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));

        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));

        // The view model outlives configuration changes, but initMods and the empty query are
        // still applied again on every onCreate.
        dataViewModel = ViewModelProviders.of(this).get(DataViewModel.class);
        dataViewModel.initMods(getData().mods);
        dataViewModel.setSearchText(this,"");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        // The search view needs the search menu item, so it can only be set up once the menu is
        // inflated.
        setupSearchView(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id==R.id.action_share) share();
        // Share is not treated as consumed; the item still goes to the superclass.
        return super.onOptionsItemSelected(item);
    }


    private void setupSearchView(Menu menu) {
        searchView.setMenuItem(menu.findItem(R.id.action_search));

        searchView.setTabLayout(tabLayout);

        int padding = DimensUtils.convertDpToPx(50, this);
        Point p = searchView.getRevealAnimationCenter();
        // 50dp converted to pixels, e.g. 150px on a 3x density screen, is subtracted from the x of
        // the reveal center point.
        p.x -= padding;
    }

    @Override
    public void onBackPressed() {
        // Back goes to the search view first. If the search view does not handle it and a query is
        // active, the query is cleared and the activity stays open. Otherwise the activity finishes.
        if (!searchView.onBackPressed()) {
            if(!lastQuery.equals("")) searchView.setQuery("",true);
            else finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results the search view handles stop here; only the rest reach the superclass.
        if (!searchView.onActivityResult_2(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        lastQuery = query;
        dataViewModel.setSearchText(this,query);
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Each keystroke updates the view model, so the lists filter while typing, not only on
        // submit.
        lastQuery = newText;
        dataViewModel.setSearchText(this,newText);
        return false;
    }

    @Override
    public boolean onQueryTextCleared() {
        lastQuery = "";
        dataViewModel.setSearchText(this,"");
        return false;
    }



    @Override
    protected void onResume() {
        super.onResume();
        // refresh runs on every resume, including the first one right after onCreate.
        dataViewModel.refresh(this);
        LinearLayout content = findViewById(R.id.bannerContainer);
        BannerAdUtils.bannerAdMob(this, content);
    }


}
