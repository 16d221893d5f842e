/*
 * Base for screens with a toolbar, a content fragment and a navigation drawer fragment, all three
 * supplied by subclass factory methods. onCreate sets the layout, theme and toolbar, then commits
 * both fragments. It registers the activity as a shared-preference listener and registers a local
 * broadcast receiver for "theme_color_changed" and "accent_color_changed"; onDestroy unregisters
 * both. A theme colour change recolours the bars, the toolbar and any TabFragment. An accent
 * change updates the tab indicator. Back closes an open drawer before anything else.
 */
package us.syvitro.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Menu;

import us.syvitro.AppResources;
import us.syvitro.artwork.AppSettings;
import us.syvitro.artwork.PreferenceHelper;
import us.syvitro.fragments.NavigationDrawerFragment;
import us.syvitro.fragments.TabFragment;

public abstract class ToolbarFragmentDrawerActivity extends BaseActivity implements SharedPreferences.OnSharedPreferenceChangeListener, BaseActivity.PermissionCallback {

    /**
     * Registered in onCreate and unregistered in onDestroy. It runs the colour updates while the
     * activity exists.
     */
    private ColorChangeReceiver colorReceiver;

    protected abstract Fragment createContentFragment();

    protected abstract NavigationDrawerFragment createDrawerFragment();

    protected abstract Bundle createDrawerArguments();

    /**
     * Kept so onBackPressed can check whether the drawer is open and close it.
     */
    private NavigationDrawerFragment drawerFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set first, because setupToolbar and the status bar lookup below find
        // their views in it.
        setContentView(AppResources.Layouts.activity_toolbar);

        applyDefaultTheme();

        setupToolbar();

        // This creates tintManager, so setStatusBarView's tint step below finds it and makes it
        // transparent, leaving the colour to the status bar view.
        setStatusBarColor(AppSettings.getInstance().getPrimaryColor());

        final Fragment contentFragment = createContentFragment();

        getSupportFragmentManager().beginTransaction().replace(AppResources.Ids.content_frame, contentFragment).commit();

        setStatusBarView(findViewById(AppResources.Ids.status_bar));

        drawerFragment = createDrawerFragment();
        // Arguments are set before the transaction commits, since a fragment's arguments cannot
        // change once it is attached.
        drawerFragment.setArguments(createDrawerArguments());
        getSupportFragmentManager().beginTransaction().replace(AppResources.Ids.drawer_frame, drawerFragment).commit();

        PreferenceHelper.getAppPrefs(this).getPreferences().registerOnSharedPreferenceChangeListener(this);

        colorReceiver = new ColorChangeReceiver();
        final IntentFilter colorfilter = new IntentFilter("theme_color_changed");
        colorfilter.addAction("accent_color_changed");
        LocalBroadcastManager.getInstance(this).registerReceiver(colorReceiver, colorfilter);

    }

    private final class ColorChangeReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {

            final String action = intent.getAction();
            if ("theme_color_changed".equals(action)) {

                // If the intent has no "color" extra, Color.RED is used.
                final int newColor = intent.getIntExtra("color", Color.RED);
                // refresh colors
                applyThemeColor(newColor);

                // refresh colors of the tabs
                final Fragment fragment = getSupportFragmentManager().findFragmentById(AppResources.Ids.content_frame);
                // Only a TabFragment in the content frame gets its colours refreshed. Other
                // fragment types are left alone.
                if (fragment != null && fragment instanceof TabFragment)
                    ((TabFragment) fragment).applyColors();

            } else if ("accent_color_changed".equals(action)) {
                final int newColor = intent.getIntExtra("color", Color.RED);

                // The accent colour itself only feeds the tab indicator. "refresh_app_ui" goes out
                // through the global sendBroadcast, not the local manager.
                sendBroadcast(new Intent("refresh_app_ui"));

                // refresh the indicator color of the tabs
                final Fragment fragment = getSupportFragmentManager().findFragmentById(AppResources.Ids.content_frame);
                if (fragment != null && fragment instanceof TabFragment)
                    ((TabFragment) fragment).setIndicatorColor(newColor);

            }

        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Both registrations made in onCreate are removed before super.onDestroy.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(colorReceiver);
        PreferenceHelper.getInstance(this).getPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * setStatusBarColor tints the status bar and navigation bar with the given colour.
     * applyStatusBarTint then paints the status bar view with AppSettings' primary colour, not
     * this argument, and clears the tint. Finally the toolbar takes the given colour and
     * "refresh_app_ui" is broadcast.
     */
    public final void applyThemeColor(final int color) {

        setStatusBarColor(color);
        applyStatusBarTint();
        // Set the toolbar color
        setActionBarColor(color);

        sendBroadcast(new Intent("refresh_app_ui"));
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // close the navigation drawer first
        final boolean drawerOpen = drawerFragment != null && drawerFragment.isDrawerOpen();
        // An open drawer uses up the Back press. Only when the drawer is closed does Back reach
        // the settings-style handling of BaseActivity.
        if (drawerOpen) {
            if (drawerFragment != null) drawerFragment.closeDrawer();
            return;
        }
        super.onBackPressed();
    }

}
