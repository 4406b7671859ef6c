/*
 * Base activity that gives every screen one process-wide data set and one current-mod id, both
 * held in static fields so all subclasses see the same values. The data is loaded from preferences
 * on first access and then reused. The current id is cached in memory and written to preferences
 * on every set, so it can be read back after the statics are reset. Subclasses call getThisMod to
 * turn that id into a Mod from the loaded list, and share to open a plain-text share chooser.
 */
package com.bratarel.houseforminecraft;

import android.content.Intent;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatActivity;

import com.bratarel.houseforminecraft.model.Data;
import com.bratarel.houseforminecraft.model.Mod;

public class BaseDataActivity extends AppCompatActivity {

    private static Data mData;
    /**
     * -1 means the id has not been read yet; getThisModId goes back to preferences while it holds
     * -1.
     */
    private static int mThisModId = -1;
    private static final String THIS_MOD_ID = "KEY_THIS_INDEX";

    public Data getData() {
        if (mData == null)
            mData = Data.loadFromPref(this);
        return mData;
    }

    public static void setData(Data data) {
        mData = data;
    }

    public void setThisModId(int index) {
        mThisModId = index;
        // Writing at once lets getThisModId recover the id after the process restarts and the
        // field is back at -1.
        saveThisModIndexToPref();
    }

    public int getThisModId() {
        if (mThisModId == -1)
            mThisModId = loadThisModIdFromPref();
        return mThisModId;
    }

    private int loadThisModIdFromPref() {
        SharedPreferences prefs = getSharedPreferences("", MODE_PRIVATE);
        // Returns 0 when no id was ever saved, so getModById may then find no match and return
        // null.
        return prefs.getInt(THIS_MOD_ID, 0);
    }

    private void saveThisModIndexToPref() {
        SharedPreferences prefs = getSharedPreferences("", MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt(THIS_MOD_ID, mThisModId);
        // commit writes synchronously on the calling thread before returning.
        edit.commit();
    }


    public Mod getThisMod() {
        return getModById(getThisModId());
    }

    public Mod getModById(int id) {
        // Linear scan over the shared mods; the first mod with a matching id wins, and null is
        // returned if none matches.
        for (Mod m : getData().mods)
            if (m.id == id)
                return m;
        return null;
    }

    public void share() { // shared app
        try {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            // The shared text is the share_text string followed directly by this app's package
            // name, with no separator added.
            shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text) + getPackageName());
            shareIntent.setType("text/plain");
            startActivity(Intent.createChooser(shareIntent, getString(R.string.share_title)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
