/*
 * Dialog shown after a download succeeds. As soon as its view is built it launches the game
 * package with a VIEW intent whose data is the downloaded file, exposed through this app's
 * FileProvider under the authority "<package>.provider". Its two buttons open this app's store
 * page or return to MainActivity. It depends on being hosted by ModActivity and on the current mod
 * set there, since the file name comes from that mod's URL.
 */
package com.bratarel.houseforminecraft;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import java.io.File;
import java.util.List;

/**
 * 结束对话框
 */
public class FinishDialog extends DialogFragment implements View.OnClickListener {
    private ModActivity mActivity;
    @Nullable
    @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // The cast ties this dialog to ModActivity; any other host throws ClassCastException here.
      mActivity = (ModActivity) getActivity();
        // requestFeature only works before the window content is set, so it has to run here,
        // before the view is returned.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_finish,container);
        view.findViewById(R.id.tvBtn1).setOnClickListener(this);
        view.findViewById(R.id.tvBtn3).setOnClickListener(this);
        // The game is launched while the view is being created, so it starts as the dialog
        // appears, not on a button press.
        startMcpeMod();
        return view;
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.tvBtn1) startGp();
        else if(v.getId()==R.id.tvBtn3) startMain();
    }


    /**
     * 启动Google play
     */
    private void startGp(){
        try {
            // The market scheme opens the store app; if no app handles it, the web address of the
            // same page is opened instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                    + mActivity.getPackageName())));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="
                    + mActivity.getPackageName())));
        }
    }

    /**
     * 返回主界面
     */
    private void startMain(){
        dismiss();
        startActivity(new Intent(mActivity,MainActivity.class));
    }

    /**
     * 启动Mcpe Mod
     */
    public void startMcpeMod() {
        // The file name is the last path segment of the mod URL, e.g. ".../files/house.zip" gives
        // "house.zip", and the file is looked up by that name in the directory from
        // getPhoneSdCardMcpePath.
        String url = mActivity.getThisMod().file.url;
        String fileName = getNameByUri(url);
        PackageManager pm = mActivity.getPackageManager();
        // The launcher intent already targets the game's main activity; only its action and data
        // are changed below.
        Intent modIntent = pm.getLaunchIntentForPackage("com.mojang.minecraftpe");
        modIntent.setAction(Intent.ACTION_VIEW);
        File file = new File(ModLoadService.getPhoneSdCardMcpePath(mActivity),fileName);
        String packageName = mActivity.getPackageName();
        String authority = packageName+".provider";
        // getUriForFile throws IllegalArgumentException unless a provider with this authority is
        // declared whose paths cover the file.
        Uri uri = FileProvider.getUriForFile(mActivity, authority, file);
        modIntent.setData(uri);
        mActivity.startActivity(modIntent);
    }

    private String getNameByUri(String url){
        List<String> list = Uri.parse(url).getPathSegments();
        return list.get(list.size()-1);
    }
}
