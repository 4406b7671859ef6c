package com.bratarel.houseforminecraft.viewmodel;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.bratarel.houseforminecraft.model.Mod;

import java.util.ArrayList;
import java.util.List;

/**
 * What the main screen's pages show: the mods whose name holds the search text, and of those the
 * favourites.
 */
public class DataViewModel extends ViewModel {

    public final MutableLiveData<List<Mod>> allMods = new MutableLiveData<>();
    public final MutableLiveData<List<Mod>> bestMods = new MutableLiveData<>();
    private List<Mod> mods = new ArrayList<>();
    private String searchText = "";

    public void initMods(List<Mod> mods) {
        this.mods = mods;
    }

    public void setSearchText(Context context, String text) {
        searchText = text;
        String query = text.toLowerCase();
        List<Mod> all = new ArrayList<>();
        List<Mod> best = new ArrayList<>();
        for (Mod m : mods) {
            if (!m.name.toLowerCase().contains(query)) continue;
            all.add(m);
            if (m.isBest(context)) best.add(m);
        }
        allMods.setValue(all);
        bestMods.setValue(best);
    }

    /**
     * Filters again with the last text, so that changed favourite marks show.
     */
    public void refresh(Context context) {
        setSearchText(context, searchText);
    }
}
