/*
 * Hosts the file manager's settings screen: the activity sets up its toolbar and theme colors,
 * then shows a preference list whose entries either open detail fragments in the same container or
 * launch outside intents. Color picker callbacks save the chosen primary or accent color, update
 * the shared AppSettings singleton, recolor this window and announce the change with a local
 * broadcast. Folder picker results are saved as archive paths, told apart by the dialog tag.
 * Detail fragments are pushed onto the fragment back stack, and the back handler pops them and
 * restores the root title when the last one is popped.
 */
package com.rentenix.filemanager.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceScreen;
import android.view.MenuItem;
import android.view.WindowManager;

import com.rentenix.filemanager.loader.FlavorCheck;
import com.rentenix.filemanager.loader.IntentLauncher;
import com.rentenix.filemanager.loader.ThemeHelper;
import com.rentenix.filemanager.settings.AboutFragment;
import com.rentenix.filemanager.settings.AdvanceFragment;
import com.rentenix.filemanager.settings.ArchiveFragment;
import com.rentenix.filemanager.settings.GeneralFragment;
import com.tools.apps.filemanager.R;

import java.io.File;

import us.syvitro.AppResources;
import us.syvitro.artwork.AppSettings;
import us.syvitro.artwork.DeviceVersionHelper;
import us.syvitro.artwork.DialogUtils;
import us.syvitro.artwork.FragmentUtils;
import us.syvitro.artwork.PlayStoreOpener;
import us.syvitro.artwork.PreferenceHelper;
import us.syvitro.dialogs.FolderPickerDialog;
import us.syvitro.fragments.PreferenceBaseFragment;
import us.syvitro.fragments.SettingsFragment;

public class SettingsActivity extends BaseMusicSettingsActivity implements
        FolderPickerDialog.FolderPickerListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the toolbar and window setup and before the lookup of
        // R.id.background, or those views would not exist yet.
        setContentView(R.layout.activity_settings);
        setupToolbar();
        initWindow();
        ThemeHelper.applyThemeColor(getSupportActionBar(), findViewById(R.id.background), AppSettings.getInstance().getPrimaryColor());
        applyStatusBarColor();
        // The preference list is the root page; detail pages opened from it sit above it on the
        // back stack.
        FragmentUtils.replaceFragment(this, new SettingsPreferenceFragment());
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPrimaryColorSelected(int selectedColor, int primaryColorPos) {
        // Both the palette position and the color value are kept, so the picker can show the last
        // choice as well as apply it.
        PreferenceHelper.getInstance(this).putInt("theme_color_position", primaryColorPos);
        PreferenceHelper.getInstance(this).putInt("theme_color_new", selectedColor);
        // Preferences and the AppSettings singleton are updated before the broadcast below, so
        // anything reading them when the broadcast arrives gets the new color.
        AppSettings.getInstance().setPrimaryColor(selectedColor);
        applyPrimaryColor(selectedColor, false);
        // One flavor recolors the background view, and the other tints the status and navigation
        // bars instead.
        if (FlavorCheck.matchesFlavor()) {
            ThemeHelper.applyThemeColor(null, findViewById(R.id.background), selectedColor);
        } else {
            applyStatusBarColor(selectedColor);
            applyNavigationBarColor(selectedColor);
        }
        LocalBroadcastManager.getInstance(SettingsActivity.this).sendBroadcast(new Intent("theme_color_changed").putExtra("color", selectedColor));
    }

    @Override
    public void onAccentColorSelected(int selectedColor, int accentColorPos) {
        // Only the flavor that recolors the background applies the accent there; the saving and
        // broadcasting steps run for every flavor.
        if (FlavorCheck.matchesFlavor()) {
            applyAccentToBackground(selectedColor);
        }
        PreferenceHelper.getInstance(this).putInt("accent_color_position", accentColorPos);
        PreferenceHelper.getInstance(this).putInt("accent_color", selectedColor);
        AppSettings.getInstance().setAccentColor(selectedColor);
        setThemeColors(selectedColor);
        LocalBroadcastManager.getInstance(SettingsActivity.this).sendBroadcast(new Intent("accent_color_changed").putExtra("color", selectedColor));
    }

    /**
     * setupToolbar places the toolbar a status bar's height down; the window is laid out under a
     * translucent status bar, so that space shows the tinted bar over the coloured background.
     */
    private void initWindow() {
        if (DeviceVersionHelper.hasKitKat())
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    private void applyPrimaryColor(int color, boolean forUpdate) {
        applyTaskDescription(color, forUpdate);
        setActionBarColor(color);
    }

    private void applyAccentToBackground(int color) {
        ThemeHelper.applyThemeColor(null, findViewById(R.id.background), color);
    }

    @Override
    protected void onPickerCancelled() {
        // Nothing was saved or applied, so the current colours stay.
    }

    @Override
    protected void openProVersion() {
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + getString(R.string.pro_package_name))));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's home arrow goes back like the back key: it leaves a detail page for
            // the list, and the list for the previous screen.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onFolderSelected(FolderPickerDialog dialog, File folder) {
        // The match ignores case, and any other tag, null included, saves to the create path. For
        // example, a dialog tagged "ARCHIVE_EXTRACT_PATH" sets zip_extract_path.
        if ("archive_extract_path".equalsIgnoreCase(dialog.getTag()))
            com.rentenix.filemanager.loader.AppSettings.getInstance(this).putString("zip_extract_path",
                    folder.getAbsolutePath());
        else
            com.rentenix.filemanager.loader.AppSettings.getInstance(this).putString("zip_create_path", folder
                    .getAbsolutePath());
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        // Each detail page opened through showFragment adds one back stack entry, so this count is
        // the number of detail pages open above the root list.
        int count = fm.getBackStackEntryCount();
        if (count == 0) {
            super.onBackPressed();
        } else {
            fm.popBackStack();
            // A count of 1 means this pop returns to the root list, so the root title is restored.
            // Deeper pops leave the title as it is.
            if (count == 1) {
                setTitle(R.string.menu_setting);
            }
        }
    }


    /**
     * Root preference list that looks up its entries by key and sends every click to
     * onPreferenceClick, which tells them apart by object identity.
     */
    public static final class SettingsPreferenceFragment extends PreferenceBaseFragment implements
            Preference.OnPreferenceClickListener {
        private Preference themePreference;
        private Preference advancePreference;
        private Preference archivePreference;
        private Preference aboutPreference;
        private Preference generalPreference;
        private Preference excludedPathPreference;
        private Preference recommendPreference;
        private Preference morePreference;
        private Preference feedbackPreference;
        private Preference viewOnPlayStorePreference;
        private Preference privacyPolicyPreference;
        /**
         * These keys and the literal keys used in configurePreferences must match entries in
         * R.xml.preferences.
         */
        private String themeKey = "theme";
        private String advanceKey = "advance";
        private String aboutKey = "about";
        private String excludedKey = "excluded";
        private String generalKey = "general";
        private String archiveKey = "archive";

        @Override
        protected final void configurePreferences(PreferenceScreen screen) {
            // findPreference returns null for a key that is missing from the XML, and the listener
            // call on the next line would then throw.
            themePreference = screen.findPreference(themeKey);
            themePreference.setOnPreferenceClickListener(this);

            archivePreference = screen.findPreference(archiveKey);
            archivePreference.setOnPreferenceClickListener(this);

            advancePreference = screen.findPreference(advanceKey);
            advancePreference.setOnPreferenceClickListener(this);

            generalPreference = screen.findPreference(generalKey);
            generalPreference.setOnPreferenceClickListener(this);

            excludedPathPreference = screen.findPreference(excludedKey);
            excludedPathPreference.setOnPreferenceClickListener(this);

            recommendPreference = screen.findPreference("rec");
            recommendPreference.setOnPreferenceClickListener(this);

            morePreference = screen.findPreference("more");
            morePreference.setOnPreferenceClickListener(this);

            feedbackPreference = screen.findPreference("free");
            feedbackPreference.setOnPreferenceClickListener(this);

            viewOnPlayStorePreference = screen.findPreference("view_on_play_store");
            viewOnPlayStorePreference.setOnPreferenceClickListener(this);

            privacyPolicyPreference = screen.findPreference("privacy_policy");
            privacyPolicyPreference.setOnPreferenceClickListener(this);

            aboutPreference = screen.findPreference(aboutKey);
            aboutPreference.setOnPreferenceClickListener(this);

        }

        @Override
        protected final int getTitleResId() {
            return R.string.menu_setting;
        }

        @Override
        protected final int getPreferencesResId() {
            return R.xml.preferences;
        }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            FragmentActivity activity = getActivity();
            // A fragment detached from its activity cannot start intents or fragment transactions,
            // so the click is ignored.
            if (activity == null) {
                return false;
            }
            // Preferences are compared by reference against the instances stored in
            // configurePreferences, not by key.
            if (preference == themePreference) {
                showFragment(new SettingsFragment());
            } else if (preference == advancePreference) {
                showFragment(new AdvanceFragment());
            } else if (preference == archivePreference) {
                showFragment(new ArchiveFragment());
            } else if (preference == aboutPreference) {
                showFragment(new AboutFragment());
            } else if (preference == generalPreference) {
                showFragment(new GeneralFragment());
            } else if (preference == excludedPathPreference) {
                // The extra type value 1 is what ExcludedPathActivity receives for this entry.
                IntentLauncher.launch(getActivity(), new Intent(getActivity(), ExcludedPathActivity.class).putExtra("type",
                        1));
            } else if (preference == recommendPreference) {
                Context ctx = activity;
                String packageName = ctx.getPackageName();
                // The share text gives both a web link and a market link built from this app's own
                // package name, so it stays correct in every flavor.
                String share = String.format("Recommend you download this app named " +
                        ctx.getApplicationInfo().loadLabel(ctx.getPackageManager()).toString()
                        + " from link: https://play.google.com/store/apps/details?id=" + packageName +
                        " or Google play link:" + "market://details?id=" + packageName);
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain"); // 纯文本
                // The chooser is started from a Context that is not necessarily an activity, and
                // Android needs the new task flag in that case.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(Intent.EXTRA_TEXT, share);
                ctx.startActivity(Intent.createChooser(intent, ctx.getString(AppResources.Strings.share_chooser_title)));
            } else if (preference == morePreference) {
                DialogUtils.showMoreAppsDialog(getActivity());
            } else if (preference == feedbackPreference) {
                Context ctx = activity;
                Intent email = new Intent(android.content.Intent.ACTION_SEND);
                // Sets the recipient address, and the subject carries the app's visible label so
                // feedback can be told apart by app.
                email.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
                email.putExtra(android.content.Intent.EXTRA_SUBJECT, "Feedback for " +
                        ctx.getApplicationInfo().loadLabel(ctx.getPackageManager()).toString());
                email.setType("text/html");
                email.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(Intent.createChooser(email, "Send Mail"));
            } else if (preference == viewOnPlayStorePreference) {
                PlayStoreOpener.open(activity, activity.getPackageName());
            } else if (preference == privacyPolicyPreference) {
                Context context = activity;
                // The toolbar of the custom tab is given the current primary color from
                // AppSettings, so it matches the app theme.
                String link = getActivity().getString(R.string.privacy_policy_link);
                CustomTabsIntent tabsIntent = new CustomTabsIntent.Builder()
                        .setToolbarColor(AppSettings.getInstance().getPrimaryColor())
                        .setSecondaryToolbarColor(AppSettings.getInstance().getPrimaryColor())
                        .enableUrlBarHiding()
                        .setCloseButtonIcon(BitmapFactory.decodeResource(context.getResources(), AppResources.Drawables.close_icon))
                        .addDefaultShareMenuItem()
                        .build();
                // The link is set on the intent built by the custom tab builder, and
                // ContextCompat.startActivity passes the builder's animation bundle along with it.
                tabsIntent.intent.setData(Uri.parse(link));
                ContextCompat.startActivity(context, tabsIntent.intent, tabsIntent.startAnimationBundle);
            }
            // Always returning false means the click is not marked as handled by this listener.
            return false;
        }

        /**
         * Opens a detail page in place of the current one and adds it to the back stack, so Back
         * returns to this list. It is only called after onPreferenceClick has checked the activity
         * is not null.
         */
        private void showFragment(Fragment fragment) {
            FragmentActivity activity = getActivity();
            // A finishing activity gets no transaction, and the click does nothing.
            if (!activity.isFinishing()) {
                try {
                    activity.getSupportFragmentManager().beginTransaction()
                            .replace(AppResources.Ids.fragment_container, fragment)
                            .addToBackStack(null)
                            .commit();
                } catch (Exception e) {
                    // Fall back when the state has already been saved
                    try {
                        // commitAllowingStateLoss commits even after the activity has saved its
                        // state. A back stack change made this way may not be restored if the
                        // activity is recreated.
                        activity.getSupportFragmentManager().beginTransaction()
                                .replace(AppResources.Ids.fragment_container, fragment)
                                .addToBackStack(null)
                                .commitAllowingStateLoss();
                    } catch (Exception e1) {
                        // If the fallback also fails, the error is only printed and no page opens.
                        e1.printStackTrace();
                    }
                }
            }
        }
    }
}
