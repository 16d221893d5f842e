package com.rentenix.filemanager.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.customtabs.CustomTabsIntent;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.rentenix.filemanager.AppHost;
import com.tools.apps.filemanager.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import us.syvitro.artwork.AppSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings: the hub from the drawer, its pages and what each changes in the app. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class SettingsTest {

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    @Test
    public void hubOpensFromTheDrawerFooterAndBackLeavesEachPageThenTheHub() throws Exception {
        MainActivity main = AppHost.start(storage.getRoot()).get();
        SettingsActivity settings = openSettings(main);
        String[][] pages = {{"General", "Show hidden files"}, {"Theme", "Base theme"},
                {"Advanced", "Remember last folder"}, {"Archive", "Extract to"}, {"About", "Version"}};
        for (String[] page : pages) {
            tap(settings, page[0]);
            assertNotNull(page[0], find(settings, page[1]));
            settings.onBackPressed();
            idle();
            assertNull(find(settings, page[1]));
            assertEquals("Settings", settings.getTitle().toString());
        }
        tap(settings, "General");
        findType(settings.findViewById(R.id.main_toolbar), ImageButton.class).performClick();
        idle();
        assertNotNull(find(settings, "Theme"));
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void mainToolbarPushedDownByTheStatusBarSitsUnderATranslucentStatusBar() throws Exception {
        MainActivity main = AppHost.start(storage.getRoot()).get();
        View toolbar = main.findViewById(R.id.main_toolbar);
        assertTrue(((ViewGroup.MarginLayoutParams) toolbar.getLayoutParams()).topMargin > 0);
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0);
    }

    @Test
    public void pickedPrimaryColourRecoloursTheMainToolbarAndAccentTheFab() throws Exception {
        ActivityController<MainActivity> controller = AppHost.start(storage.getRoot());
        SettingsActivity settings = openSettings(controller.get());
        tap(settings, "Theme");
        int indigo = ContextCompat.getColor(settings, R.color.indigo_700);
        int green = ContextCompat.getColor(settings, R.color.green_700);

        tap(settings, "Primary colour");
        swatches(ShadowDialog.getLatestDialog()).get(0).performClick();
        idle();
        MainActivity main = controller.get();
        assertEquals(indigo, colour(main.findViewById(R.id.main_toolbar)));
        assertEquals(indigo, colour(settings.findViewById(R.id.main_toolbar)));
        assertEquals(indigo, PreferenceManager.getDefaultSharedPreferences(main).getInt("theme_color_new", 0));

        tap(settings, "Accent colour");
        swatches(ShadowDialog.getLatestDialog()).get(7).performClick();
        idle();
        FloatingActionButton fab = controller.get().findViewById(R.id.fab);
        assertEquals(green, fab.getBackgroundTintList().getDefaultColor());
    }

    @Test
    public void baseThemeSwitchBringsMainBackWithTheLightThenTheDarkLayout() throws Exception {
        ActivityController<MainActivity> controller = AppHost.start(storage.getRoot());
        int white = ContextCompat.getColor(controller.get(), R.color.material_white);
        int black = ContextCompat.getColor(controller.get(), R.color.material_black);
        assertEquals(black, screenColour(controller.get()));

        SettingsActivity settings = openSettings(controller.get());
        for (String theme : new String[]{"Light", "Dark"}) {
            tap(settings, "Theme");
            tap(settings, "Base theme");
            tap(settings, theme);
            assertTrue(settings.isFinishing());
            Intent restart = shadowOf(settings).getNextStartedActivity();
            assertEquals(SettingsActivity.class.getName(), restart.getComponent().getClassName());
            assertEquals(theme.equals("Light") ? white : black, screenColour(controller.get()));
            settings = Robolectric.buildActivity(SettingsActivity.class, restart).setup().get();
            idle();
        }
    }

    @Test
    public void showHiddenMakesADotFileAppearInTheList() throws Exception {
        storage.newFile(".secret");
        storage.newFile("a.txt");
        ActivityController<MainActivity> controller = AppHost.start(storage.getRoot());
        assertEquals("[a.txt]", AppHost.rowNames(controller.get()).toString());

        SettingsActivity settings = openSettings(controller.get());
        tap(settings, "General");
        tap(settings, "Show hidden files");

        assertTrue(AppHost.waitFor(() -> AppHost.rowNames(controller.get()).contains(".secret")));
    }

    @Test
    public void extractFolderChosenInTheArchivePageIsWhereUnzipWrites() throws Exception {
        File out = storage.newFolder("out");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(storage.newFile("a.zip")))) {
            zip.putNextEntry(new ZipEntry("x.txt"));
            zip.write("x".getBytes());
        }
        MainActivity main = AppHost.start(storage.getRoot()).get();

        SettingsActivity settings = openSettings(main);
        tap(settings, "Archive");
        tap(settings, "Extract to");
        tap(settings, "out");
        tap(settings, "OK");

        AppHost.row(main, "a.zip").findViewById(R.id.optionbutton).performClick();
        idle();
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Unzip");
        assertTrue(AppHost.waitFor(() -> new File(out, "a/x.txt").isFile()));
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheChangelogFromTheAssets() throws Exception {
        SettingsActivity settings = openSettings(AppHost.start(storage.getRoot()).get());
        tap(settings, "About");
        assertNotNull(find(settings, "1.0"));

        tap(settings, "Changelog");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        WebView page = (WebView) findType(dialog.getWindow().getDecorView(), WebView.class);
        String url = shadowOf(page).getLastLoadedUrl();
        assertEquals("file:///android_asset/changelog.html", url);
        settings.getAssets().open(url.substring(url.lastIndexOf('/') + 1)).close();
    }

    @Test
    public void shareMoreAppsFeedbackStoreAndPrivacyEntriesStartTheirIntents() throws Exception {
        SettingsActivity settings = openSettings(AppHost.start(storage.getRoot()).get());
        String pkg = settings.getPackageName();

        tap(settings, "Recommend this app");
        Intent share = started(settings).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=" + pkg));

        tap(settings, "More apps");
        tap(settings, "See");
        assertEquals("market://search?q=exampledev", started(settings).getDataString());

        tap(settings, "Send feedback");
        Intent mail = started(settings).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("feedback@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        tap(settings, "View in store");
        assertEquals("market://details?id=" + pkg, started(settings).getDataString());

        tap(settings, "Privacy policy");
        Intent tab = started(settings);
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals(settings.getString(R.string.privacy_policy_link), tab.getDataString());
        assertTrue(tab.hasExtra(CustomTabsIntent.EXTRA_SESSION));
        assertEquals(AppSettings.getInstance().getPrimaryColor(), tab.getIntExtra(CustomTabsIntent.EXTRA_TOOLBAR_COLOR, 0));
    }

    private static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The background of the main screen's content: white in activity_main, black in activity_main_dark. */
    private static int screenColour(MainActivity main) {
        return colour((View) main.findViewById(R.id.background).getParent().getParent());
    }

    private static int colour(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    /** The colour swatches of the picker dialog, in order. */
    private static List<View> swatches(Dialog dialog) {
        List<View> found = new ArrayList<>();
        collectSwatches(dialog.getWindow().getDecorView(), found);
        return found;
    }

    private static void collectSwatches(View view, List<View> found) {
        if (view.getClass() == View.class && view.hasOnClickListeners()) found.add(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collectSwatches(((ViewGroup) view).getChildAt(i), found);
        }
    }

    private static SettingsActivity openSettings(MainActivity main) {
        main.findViewById(R.id.rl_container).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Intent started = shadowOf(main).getNextStartedActivity();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, started).setup().get();
        idle();
        return settings;
    }

    /** Runs the main looper for a few frames, so that pages and dialogs are laid out. */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Taps the row, item or button showing the text, in the activity or else in the dialog on top. */
    private static void tap(Activity activity, String text) {
        View view = find(activity, text);
        tap(view != null ? activity.getWindow().getDecorView() : ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    private static void tap(View root, String text) {
        View view = find(root, text);
        while (!view.isClickable() && !(view.getParent() instanceof AdapterView)) view = (View) view.getParent();
        if (view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
        idle();
    }

    private static View findType(View view, Class<?> type) {
        if (type.isInstance(view)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findType(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    private static View find(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
