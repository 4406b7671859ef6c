/*
 * Supplies the guide's ViewPager with one StepFragment per entry of STEPS. getItem stores only the
 * page position in the fragment's arguments, and the fragment maps that position back to the
 * step's string resource when it builds its view. Because the index lives in the arguments, a
 * fragment recreated by the FragmentManager still finds its text.
 */
package com.bratarel.houseforminecraft.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.bratarel.houseforminecraft.R;

/**
 * The guide's pages, one per tab: the steps that bring a downloaded house into the game.
 */
public class GuidePagerAdapter extends FragmentPagerAdapter {

    private static final int[] STEPS = {R.string.guide_step1, R.string.guide_step2, R.string.guide_step3};

    public GuidePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        StepFragment fragment = new StepFragment();
        Bundle args = new Bundle();
        args.putInt(StepFragment.STEP, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return STEPS.length;
    }

    public static class StepFragment extends Fragment {

        static final String STEP = "step";

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView tv = new TextView(requireContext());
            tv.setPadding(48, 48, 48, 48);
            // The position from getItem indexes STEPS, so it stays below getCount. For example,
            // page 2 shows guide_step3.
            tv.setText(STEPS[requireArguments().getInt(STEP)]);
            return tv;
        }
    }
}
