/*
 * Loads the mod catalogue with Gson. A JSON string under KEY_DATA in the preferences named ""
 * takes precedence, and only when none is saved is assets/data.json parsed as UTF-8.
 */
package com.bratarel.houseforminecraft.model;

import android.content.Context;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.List;

/**
 * The catalogue: the one saved as JSON in the preferences, else the one in assets/data.json.
 */
public class Data {

    private static final String KEY_DATA = "KEY_DATA";

    public List<Mod> mods;

    public static Data loadFromPref(Context context) {
        String json = context.getSharedPreferences("", Context.MODE_PRIVATE).getString(KEY_DATA, null);
        if (json != null)
            return new Gson().fromJson(json, Data.class);
        try (Reader reader = new InputStreamReader(context.getAssets().open("data.json"), "UTF-8")) {
            return new Gson().fromJson(reader, Data.class);
        } catch (IOException e) {
            // A missing or unreadable asset surfaces as an unchecked exception, so callers need no
            // IOException handling.
            throw new IllegalStateException(e);
        }
    }
}
