/*
 * Drives the app's screens through Robolectric the way a user would. Each test starts MainActivity
 * or reaches ModActivity by tapping a list row, then checks views, started intents, toasts,
 * dialogs and preferences. The page, names and menu helpers read the main controller field, so
 * they need startMain first. The game install and the storage permission are set up through the
 * shadow package manager and application. The download runs ModLoadService by hand against the
 * local server.
 */
package com.bratarel.houseforminecraft;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.bratarel.houseforminecraft.model.Data;
import com.bratarel.houseforminecraft.model.Mod;
import com.ferfalk.simplesearchview.SimpleSearchView;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The jobs as a user runs them. The download needs the file server of stubs/ on localhost:8000.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * The package treated as the game: installGame registers a launcher activity under it, and the
     * store link is built from it.
     */
    private static final String GAME = "com.mojang.minecraftpe";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by startMain and read by page, names and menu.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        // Picasso.get() takes its context from this provider, which Robolectric does not create by
        // itself.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void tearDown() {
        // Resets the catalogue that downloadFailureShowsToast injects, so later tests load theirs
        // again.
        BaseDataActivity.setData(null);
    }

    private MainActivity startMain() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // Drains the main looper so work posted during setup has run before any assertion.
        shadowOf(Looper.getMainLooper()).idle();
        return main.get();
    }

    private ListView page(int index) {
        // FragmentPagerAdapter tags each page android:switcher:<pager id>:<position>, so index 0
        // is all mods and 1 is the favourites. The fragment's view is the ListView it built.
        return (ListView) main.get().getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.container + ":" + index).getView();
    }

    private List<String> names(int index) {
        List<String> names = new ArrayList<>();
        // Reads the adapter's items, not drawn rows, so it counts every mod whether or not its row
        // is laid out.
        for (int i = 0; i < page(index).getCount(); i++) names.add(((Mod) page(index).getItemAtPosition(i)).name);
        return names;
    }

    /**
     * Triggers a toolbar menu item as if tapped, running its click listener or the activity's menu
     * handling.
     */
    private void menu(int id) {
        ((Toolbar) main.get().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
    }

    private ModActivity openMod(int position) {
        startMain();
        // The view argument may be null because the click listener uses only the position.
        page(0).performItemClick(null, position, position);
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(ModActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric records started activities instead of launching them, so the recorded intent
        // is replayed here.
        return Robolectric.buildActivity(ModActivity.class, intent).setup().get();
    }

    private static void installGame() {
        // Registers a launcher activity for GAME so the app's check for the installed game
        // succeeds; without it, downloading offers the store instead.
        ComponentName game = new ComponentName(GAME, GAME + ".MainActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(game);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(game, filter);
    }

    private static void assertBanner(BaseDataActivity activity) {
        // The banner helper leaves the AdView as the container's only child, so index 0 holds it.
        assertTrue(((LinearLayout) activity.findViewById(R.id.bannerContainer)).getChildAt(0) instanceof AdView);
    }

    @Test
    public void startListsCatalogueWithTabsAndBanner() {
        MainActivity activity = startMain();
        assertTrue(activity.getSupportActionBar() != null);
        assertEquals(2, ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabCount());
        // Names and order come from assets/data.json, since no catalogue is saved in preferences
        // in this test.
        assertEquals(Arrays.asList("Modern Villa", "Stone Cottage", "Red Castle", "Jungle Treehouse"), names(0));
        // No favourite is marked at start, so the second page is empty.
        assertEquals(0, names(1).size());
        assertBanner(activity);
    }

    @Test
    public void catalogueSavedInPreferencesWins() {
        // A saved KEY_DATA string is read instead of the asset catalogue, because
        // Data.loadFromPref checks preferences first.
        app.getSharedPreferences("", Context.MODE_PRIVATE).edit()
                .putString("KEY_DATA", "{\"mods\":[{\"id\":7,\"name\":\"Saved House\",\"img\":{\"url\":\"http://localhost:8000/img/villa.png\"}}]}").commit();
        startMain();
        assertEquals(Arrays.asList("Saved House"), names(0));
    }

    @Test
    public void tappingModKeepsItsIdAndOpensIt() {
        ModActivity mod = openMod(2);
        // The tapped row's id is stored under KEY_THIS_INDEX. In the asset catalogue, row 2 has id
        // 2, and -1 would mean nothing was saved.
        assertEquals(2, app.getSharedPreferences("", Context.MODE_PRIVATE).getInt("KEY_THIS_INDEX", -1));
        assertEquals("Red Castle", ((TextView) mod.findViewById(R.id.tv)).getText().toString());
        assertEquals("A castle with four towers, a moat and a drawbridge.", ((TextView) mod.findViewById(R.id.tvDesc)).getText().toString());
        assertBanner(mod);
    }

    @Test
    public void searchFiltersByNameAndBackClearsThenCloses() {
        MainActivity activity = startMain();
        SimpleSearchView searchView = activity.findViewById(R.id.searchView);
        // Opens the search view, which hides the tab row while it is shown.
        menu(R.id.action_search);
        assertEquals(View.VISIBLE, searchView.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tabLayout).getVisibility());
        // The first back press only closes the open search, so the activity keeps running.
        activity.onBackPressed();
        assertEquals(View.GONE, searchView.getVisibility());
        assertFalse(activity.isFinishing());
        menu(R.id.action_search);
        // The search view holds the EditText at child 0 and the clear control at child 1.
        EditText text = (EditText) searchView.getChildAt(0);
        // Matching ignores case: CASTLE finds Red Castle.
        text.setText("CASTLE");
        assertEquals(Arrays.asList("Red Castle"), names(0));
        // Clearing empties the text, and an empty query matches every name, so all four mods
        // return.
        searchView.getChildAt(1).performClick();
        assertEquals(4, names(0).size());
        text.setText("cottage");
        // Submitting closes the search view but keeps the filter.
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(View.GONE, searchView.getVisibility());
        assertEquals(Arrays.asList("Stone Cottage"), names(0));
        // With the search closed but a filter active, back clears the filter first, and only the
        // next back finishes the activity.
        activity.onBackPressed();
        assertEquals(4, names(0).size());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareFromMenuAndModScreenNamesThePackage() {
        startMain();
        menu(R.id.action_share);
        // The shared text is share_text followed by the package name.
        String text = app.getString(R.string.share_text) + app.getPackageName();
        Intent chooser = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent under EXTRA_INTENT, so the text is read from the inner
        // intent.
        assertEquals(text, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        // The mod screen's share icon must send the same text.
        ModActivity mod = openMod(0);
        mod.findViewById(R.id.ivShare).performClick();
        chooser = shadowOf(mod).getNextStartedActivity();
        assertEquals(text, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void heartTogglesMarkIconAndFavouritesPage() {
        ModActivity mod = openMod(1);
        ImageView heart = mod.findViewById(R.id.ivHeart);
        // getCreatedFromResId tells which mipmap the heart shows: the outline before the click and
        // the filled heart after it.
        assertEquals(R.mipmap.ic_heart, shadowOf(heart.getDrawable()).getCreatedFromResId());
        heart.performClick();
        assertEquals(R.mipmap.ic_heart_fill, shadowOf(heart.getDrawable()).getCreatedFromResId());
        // The test relies on resuming the main screen to bring the new mark onto the favourites
        // page.
        main.pause().resume();
        assertEquals(Arrays.asList("Stone Cottage"), names(1));
        heart.performClick();
        assertEquals(R.mipmap.ic_heart, shadowOf(heart.getDrawable()).getCreatedFromResId());
        // The second click unmarks the mod, and the stored flag reads false again.
        assertFalse(mod.getThisMod().isBest(app));
    }

    @Test
    public void downloadWithoutGameOffersTheStore() {
        ModActivity mod = openMod(0);
        // Without GAME installed, the download button opens a dialog instead of starting a
        // download.
        mod.findViewById(R.id.cvDownload).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button opens the store page for the game's package.
        assertEquals("market://details?id=" + GAME, shadowOf(mod).getNextStartedActivity().getDataString());
    }

    @Test
    public void downloadAsksForStorageOrPointsToSettings() {
        installGame();
        ModActivity mod = openMod(0);
        mod.findViewById(R.id.cvDownload).performClick();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(mod).getLastRequestedPermission().requestedPermissions);
        // A denied result shows the activity_install_permission_no toast.
        mod.onRequestPermissionsResult(911, new String[0], new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.activity_install_permission_no), ShadowToast.getTextOfLatestToast());

        // Once Android would show a rationale, the next tap shows a snackbar whose action opens
        // this app's settings page instead of asking again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        mod.findViewById(R.id.cvDownload).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        mod.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(mod).getNextStartedActivityForResult().intent.getAction());
    }

    /** The host's part: Android runs the service that LoadDialog starts. */
    private LoadDialog download(ModActivity mod) {
        installGame();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        mod.findViewById(R.id.cvDownload).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        LoadDialog load = (LoadDialog) mod.getSupportFragmentManager().findFragmentByTag("LoadDialog");
        // Robolectric only records the started service, so the test builds it and calls
        // onHandleIntent on this thread. That call needs the server on localhost:8000.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(mod.getThisMod().file.url, service.getStringExtra(ModLoadService.URL));
        Robolectric.buildService(ModLoadService.class, service).create().get().onHandleIntent(service);
        // Idling delivers what the receiver posted, and either outcome must have dismissed the
        // load dialog.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(load.isAdded());
        return load;
    }

    @Test
    public void downloadSavesFileAndOpensItInTheGame() throws Exception {
        ModActivity mod = openMod(0);
        // The last progress message carries 100 because the bytes received reach the content
        // length.
        assertEquals(100, download(mod).progressBar.getProgress());
        DialogFragment finish = (DialogFragment) mod.getSupportFragmentManager().findFragmentByTag("FinishDialog");
        // The saved name is the URL's last path segment inside getPhoneSdCardMcpePath.
        File file = new File(ModLoadService.getPhoneSdCardMcpePath(mod), "villa.mcworld");
        // The saved file must match, byte for byte, the file the local server sends.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/files/villa.mcworld")), Files.readAllBytes(file.toPath()));
        Intent game = shadowOf(mod).getNextStartedActivity();
        assertEquals(GAME, game.getComponent().getPackageName());
        // The game is opened with a content URI under the app's provider authority, not a file
        // path.
        assertEquals("content://com.bratarel.houseforminecraft.provider/mcpe/villa.mcworld", game.getDataString());

        // tvBtn1 leads to this app's store page, and tvBtn3 leads back to MainActivity.
        finish.getView().findViewById(R.id.tvBtn1).performClick();
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(mod).getNextStartedActivity().getDataString());
        finish.getView().findViewById(R.id.tvBtn3).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(mod).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void downloadFailureShowsToast() {
        Data data = Data.loadFromPref(app);
        // Pointing the first mod at a missing file makes the server answer with an error code,
        // which ModLoadService reports as STATUS_ERROR.
        data.mods.get(0).file.url = "http://localhost:8000/files/missing.mcworld";
        BaseDataActivity.setData(data);
        ModActivity mod = openMod(0);
        download(mod);
        // On error, no FinishDialog is added and the storage error toast shows instead.
        assertNull(mod.getSupportFragmentManager().findFragmentByTag("FinishDialog"));
        assertEquals(app.getString(R.string.activity_install_error_storage), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void guideOpensWithStepsAndTheAdReloadsAfterShowing() throws Exception {
        ModActivity mod = openMod(0);
        mod.findViewById(R.id.cvGuide).performClick();
        Intent intent = shadowOf(mod).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), intent.getComponent().getClassName());
        // The interstitial field is private, so reflection reads it to check that an ad is loaded
        // again after the guide tap.
        Field field = ModActivity.class.getDeclaredField("admobfull");
        field.setAccessible(true);
        assertTrue(((InterstitialAd) field.get(mod)).isLoaded());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
        ViewPager pager = guide.findViewById(R.id.container);
        assertEquals(3, ((TabLayout) guide.findViewById(R.id.tabLayout)).getTabCount());
        // The three tabs match the three entries of GuidePagerAdapter's STEPS.
        assertEquals(3, pager.getAdapter().getCount());
        ((TabLayout) guide.findViewById(R.id.tabLayout)).getTabAt(2).select();
        // Selecting tab 2 moves the pager to page 2, which shows that tabs and pager are linked.
        assertEquals(2, pager.getCurrentItem());
        assertBanner(guide);
    }
}
