/*
 * Detail screen for the current mod: shows its image, name, description and a favorite heart, with
 * buttons for download, guide, back and share. Download passes three checks in order: the game
 * package must be installed, write-storage permission must be granted, and then LoadDialog runs
 * the download and reports back here, success opening FinishDialog and failure showing a toast. A
 * pending flag defers the dialog to onResume when it cannot be shown at once. An interstitial ad
 * is loaded at start, shown when the guide opens, and reloaded after each close.
 */
package com.bratarel.houseforminecraft;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Picasso;

/**
 * Mod详情
 */
public class ModActivity extends BaseDataActivity implements View.OnClickListener, LoadDialog.OnLoadDialogState {
    private InterstitialAd admobfull;
    /**
     * Set when showing the dialog threw; onResume then shows it once the activity is resumed.
     */
    private boolean isShowLoadDilaog = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mod);
        TextView tv = findViewById(R.id.tv);
        // Picasso loads the image asynchronously, so the view may appear before the picture does.
        Picasso.get().load(getThisMod().img.url).into((ImageView) findViewById(R.id.iv));
        findViewById(R.id.ivHeart).setOnClickListener(this);
        findViewById(R.id.cvDownload).setOnClickListener(this);
        findViewById(R.id.cvGuide).setOnClickListener(this);
        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.ivShare).setOnClickListener(this);

        TextView tvDesc = findViewById(R.id.tvDesc);
        tv.setText(getThisMod().name);
        tvDesc.setText(getThisMod().desk);
        // Sets the heart icon from the saved favorite state as the screen opens.
        changeIvBest();
        admobfull = FullAdUtils.loadAdmobFull(ModActivity.this, getLocalClassName());
        admobfull.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // After the user closes the ad, a new one is requested so the next guide tap can
                // show one.
                admobfull.loadAd(new AdRequest.Builder().build());
            }
        });
        LinearLayout content = findViewById(R.id.bannerContainer);
        BannerAdUtils.bannerAdMob(this, content);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivHeart) setHeart();
        else if(v.getId()== R.id.cvDownload) startLoad();
        else if(v.getId()==R.id.ivBack) onBackPressed();
        else if(v.getId()==R.id.ivShare) share();
        else if(v.getId()==R.id.cvGuide) {
            startActivity(new Intent(this,GuideActivity.class));
            // The ad is shown only if a load has finished; otherwise the guide opens without one.
            if (admobfull != null && admobfull.isLoaded()) {
                admobfull.show();
            }
        }
    }

    private void setHeart() {
        // changeBest updates the mod's favorite state, then the icon is redrawn from isBest so it
        // matches what was stored.
        getThisMod().changeBest(this);
        changeIvBest();
    }

    /**
     * 更新心形ImageView图片
     */
    private void changeIvBest() {
        if (getThisMod().isBest(this)) ((ImageView) findViewById(R.id.ivHeart)).setImageResource(R.mipmap.ic_heart_fill);
        else ((ImageView) findViewById(R.id.ivHeart)).setImageResource(R.mipmap.ic_heart);
    }


    /**
     * One request code serves both the permission request and the return from app settings; each
     * path leads back to startLoad.
     */
    private  static final int STORAGE_PERMISSION_CODE = 911;

    /**
     * 下载模组
     */
    private void startLoad() {
        // The checks run again on every call, and a failing check stops here; startLoad is
        // re-entered after a permission result or a return from settings.
        if(!isExistMcpe()) {
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.dialog_no_mcpe_title))
                    .setMessage(getString(R.string.dialog_no_mcpe_text))
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton("Download", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            try {
                                // The market scheme opens the store app; without one, the web page
                                // for the same package opens instead.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                                        + "com.mojang.minecraftpe")));
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="
                                        + "com.mojang.minecraftpe")));
                            }
                        }
                    })
                    .create()
                    .show();
        }else if (!isReadStorageAllowed()) requestStoragePermission();
        else {
            try {
                // DialogFragment.show throws IllegalStateException once the activity state is
                // saved, as can happen when startLoad is re-entered from a result callback before
                // resume; the flag then defers the dialog.
                showLoadDilaog();
            } catch (Exception e) {
                isShowLoadDilaog = true;
            }
        }
    }

    /**
     * 是否安装MCPE
     */
    private boolean isExistMcpe(){
        boolean isExist = false;
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, which leaves
            // isExist false.
            getPackageManager().getPackageInfo(
                    "com.mojang.minecraftpe", 0);
            isExist = true;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return isExist;
    }

    private void showLoadDilaog() { // 显示下载框
        // The flag is cleared first so onResume does not open a second dialog.
        isShowLoadDilaog = false;
        LoadDialog loadDialog = new LoadDialog();
        loadDialog.setOnLoadDialogState(this);
        loadDialog.show(getSupportFragmentManager(), "LoadDialog");
    }



    @Override
    public void onResume() {
        super.onResume();
        // Shows the dialog that startLoad could not show earlier.
        if (isShowLoadDilaog) showLoadDilaog();
        LinearLayout content = findViewById(R.id.bannerContainer);
        BannerAdUtils.bannerAdMob(this, content);
    }



    /**是否允许读写权限*/
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case STORAGE_PERMISSION_CODE: {
                // An empty result array, as when the request is interrupted, counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startLoad();
                } else {
                    Toast.makeText(this, getString(R.string.activity_install_permission_no), Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }

    public void showNoStoragePermissionSnackbar() {
        Snackbar.make(findViewById(R.id.cl), getString(R.string.activity_install_permission_no), Snackbar.LENGTH_SHORT)
                .setAction(getString(R.string.activity_install_permission_btn), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openApplicationSettings();
                        Toast.makeText(ModActivity.this, getString(R.string.activity_install_permission_help), Toast.LENGTH_SHORT).show();
                    }
                })
                .show();

    }

    public void openApplicationSettings() {
        Intent appSettingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,Uri.parse("package:" + getPackageName()));
        // Opened for a result so that coming back from settings re-runs startLoad, which checks
        // the permission again.
        startActivityForResult(appSettingsIntent, STORAGE_PERMISSION_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any return from settings, granted or not, re-enters startLoad; if still denied, the
        // rationale snackbar or the system request follows again.
        if(requestCode== STORAGE_PERMISSION_CODE) startLoad();
        else super.onActivityResult(requestCode, resultCode, data);
    }

    private boolean isReadStorageAllowed() { // 检查读写权限
        // Only the write permission is checked here, and it alone decides the result.
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    private void requestStoragePermission() {
        // After an earlier denial the rationale flag is true and a snackbar with a settings button
        // is shown instead of the system dialog; otherwise the permission is requested directly.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showNoStoragePermissionSnackbar();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
        }
    }


    @Override
    public void onLoadError() {
        // Every load failure is shown with the storage error message, whatever the cause.
        Toast.makeText(ModActivity.this,getString(R.string.activity_install_error_storage),Toast.LENGTH_LONG).show();
    }

    @Override
    public void onLoadSuccess() {
        // A new FinishDialog is made for each success; it launches the game as soon as its view is
        // created.
        FinishDialog finishDialog = new FinishDialog();
        finishDialog.show(getSupportFragmentManager(), "FinishDialog");
    }
}
