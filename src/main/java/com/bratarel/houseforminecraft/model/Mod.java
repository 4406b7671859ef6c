/*
 * Holds one catalogue entry as Gson fills it. The favourite flag is stored in the preferences
 * named "" under KEY_BEST_ plus the id, e.g. KEY_BEST_2, so marks survive a reload of the
 * catalogue.
 */
package com.bratarel.houseforminecraft.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One house of the catalogue. The favourite mark is kept per id in the app's preferences.
 */
public class Mod {

    private static final String KEY_BEST = "KEY_BEST_";

    public int id;
    public String name;
    public String desk;
    public Link img;
    public Link file;

    public static class Link {
        public String url;
    }

    public boolean isBest(Context context) {
        return getPrefs(context).getBoolean(KEY_BEST + id, false);
    }

    public void changeBest(Context context) {
        SharedPreferences.Editor edit = getPrefs(context).edit();
        // Writes the opposite of the current mark. Because commit writes synchronously, an isBest
        // call right after sees the change.
        edit.putBoolean(KEY_BEST + id, !isBest(context));
        edit.commit();
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("", Context.MODE_PRIVATE);
    }
}
