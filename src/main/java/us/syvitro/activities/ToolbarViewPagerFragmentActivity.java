/*
 * Base for toolbar screens that show a single content fragment from the subclass, with the toolbar
 * title enabled. onCreate sets the layout, theme and toolbar, places the fragment with
 * FragmentUtils, and hooks up the status bar view. It registers the activity as a
 * shared-preference listener and registers a local receiver for theme and accent colour
 * broadcasts, removing both in onDestroy. Colour broadcasts recolour the bars, the toolbar and any
 * TabFragment in the content frame, and send "refresh_app_ui".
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
import android.support.v7.app.ActionBar;
import android.view.Menu;

import us.syvitro.AppResources;
import us.syvitro.artwork.AppSettings;
import us.syvitro.artwork.FragmentUtils;
import us.syvitro.artwork.PreferenceHelper;
import us.syvitro.fragments.TabFragment;

public abstract class ToolbarViewPagerFragmentActivity extends BaseActivity implements SharedPreferences.OnSharedPreferenceChangeListener, BaseActivity.PermissionCallback {

    /**
     * Set in onCreate and unregistered in onDestroy, which ties it to the activity's lifetime.
     */
    private ColorChangeReceiver colorReceiver;

    protected abstract Fragment createContentFragment();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(AppResources.Layouts.activity_toolbar);

        applyDefaultTheme();

        setupToolbar();

        // setupToolbar has already installed the toolbar, so this is normally non-null. The check
        // still avoids a crash if it is not.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled( true );
        }

        // Runs before setStatusBarView so tintManager already exists when the status bar view is
        // tinted and the tint layer is made transparent.
        setStatusBarColor(AppSettings.getInstance().getPrimaryColor());

        FragmentUtils.replaceFragment(this, createContentFragment());

        setStatusBarView(findViewById(AppResources.Ids.status_bar));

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

                // If the broadcast has no "color" extra, the colour falls back to Color.RED.
                final int newColor = intent.getIntExtra("color", Color.RED);
                // refresh colors
                applyThemeColor(newColor);

                // refresh colors of the tabs
                final Fragment fragment = getSupportFragmentManager().findFragmentById(AppResources.Ids.content_frame);
                if (fragment != null && fragment instanceof TabFragment)
                    ((TabFragment) fragment).applyColors();

            } else if ("accent_color_changed".equals(action)) {
                // The accent colour is used only for the tab indicator. The global
                // "refresh_app_ui" broadcast lets other parts update themselves.
                final int newColor = intent.getIntExtra("color", Color.RED);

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
        // Removes the receiver and the preference listener added in onCreate, before
        // super.onDestroy.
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
     * Status and navigation bars take the given colour, then the status bar view is repainted with
     * AppSettings' primary colour. The toolbar takes the given colour, and the UI refresh
     * broadcast follows.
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

}
