/*
 * Feeds the main ViewPager two ModsFragment pages that share the activity's DataViewModel: page 0
 * observes allMods and page 1 observes bestMods. Each fragment builds a ListView whose
 * ArrayAdapter is refilled whenever the observed list changes, and each row shows the mod's name
 * and image. A tap stores the mod's id on the BaseDataActivity before starting ModActivity.
 */
package com.bratarel.houseforminecraft.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.bratarel.houseforminecraft.BaseDataActivity;
import com.bratarel.houseforminecraft.ModActivity;
import com.bratarel.houseforminecraft.R;
import com.bratarel.houseforminecraft.model.Mod;
import com.bratarel.houseforminecraft.viewmodel.DataViewModel;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The main screen's pages, one per tab: all mods, then the favourites.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        ModsFragment fragment = new ModsFragment();
        Bundle args = new Bundle();
        // Only position 1 sets BEST, so the favourites are the second tab.
        args.putBoolean(ModsFragment.BEST, position == 1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }

    public static class ModsFragment extends Fragment {

        static final String BEST = "best";

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The view model is scoped to the activity rather than the fragment, so both pages
            // observe the same LiveData objects.
            DataViewModel dataViewModel = ViewModelProviders.of(requireActivity()).get(DataViewModel.class);
            final ArrayAdapter<Mod> adapter = new ArrayAdapter<Mod>(requireContext(), R.layout.item_mod) {
                @Override
                public View getView(int position, View view, ViewGroup parent) {
                    // A recycled row is reused when the ListView passes one, and item_mod is
                    // inflated only when none is given.
                    if (view == null) view = getLayoutInflater().inflate(R.layout.item_mod, parent, false);
                    Mod mod = getItem(position);
                    ((TextView) view.findViewById(R.id.tv)).setText(mod.name);
                    // Picasso loads the picture asynchronously into the row's ImageView, reading
                    // mod.img.url for every row drawn.
                    Picasso.get().load(mod.img.url).into((ImageView) view.findViewById(R.id.iv));
                    return view;
                }
            };
            // Observing with the view lifecycle owner stops updates once the view is destroyed. It
            // also delivers the current list again when the view is recreated.
            boolean best = requireArguments().getBoolean(BEST);
            (best ? dataViewModel.bestMods : dataViewModel.allMods).observe(getViewLifecycleOwner(), new Observer<List<Mod>>() {
                @Override
                public void onChanged(List<Mod> mods) {
                    // Clearing and then adding all items replaces the rows wholesale rather than
                    // merging them with the old list.
                    adapter.clear();
                    adapter.addAll(mods);
                }
            });
            ListView listView = new ListView(requireContext());
            listView.setAdapter(adapter);
            // adapter.getItem maps the tapped row back to its Mod. The id is stored before
            // ModActivity starts so that the new screen can find the tapped mod.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ((BaseDataActivity) requireActivity()).setThisModId(adapter.getItem(position).id);
                    startActivity(new Intent(requireContext(), ModActivity.class));
                }
            });
            return listView;
        }
    }
}
