/*
 * Colors settings screens like the music activities for the action bar, but here the status bar
 * takes the given color on KitKat and later, with no flavor check. So with a matching flavor,
 * applyStatusBarColor passes the accent color, and the status and navigation bars show it instead
 * of going transparent.
 */
package com.rentenix.filemanager.activities;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;

import com.rentenix.filemanager.loader.FlavorCheck;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import us.syvitro.activities.BaseSettingsActivity;
import us.syvitro.artwork.AppSettings;
import us.syvitro.artwork.DeviceVersionHelper;
import us.syvitro.artwork.PreferenceHelper;

/**
 * Applies the theme colors to the action bar and status bar of settings activities
 * which extend this, and tints the status and navigation bars with the given color.
 */
public abstract class BaseMusicSettingsActivity extends BaseSettingsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void setActionBarColor(int color) {
        ActionBar actionBar = getSupportActionBar();
        if(FlavorCheck.matchesFlavor()){
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } else {
            actionBar.setBackgroundDrawable(new ColorDrawable(AppSettings.getInstance().getPrimaryColor()));
        }

    }

    public final void applyStatusBarColor() {
        if(FlavorCheck.matchesFlavor()){
            setStatusBarColor(AppSettings.getInstance().getAccentColor());
        } else {
            setStatusBarColor(AppSettings.getInstance().getPrimaryColor());
        }
    }

    @Override
    public final void setStatusBarColor(int color) {
        if (!DeviceVersionHelper.hasKitKat()) return;
        // The tint manager may not exist yet, so it is built on first use.
        if(tintManager == null){
            tintManager = new SystemBarTintManager(this);
        }
        // Preferences are loaded and refreshed before any tinting.
        PreferenceHelper.getAppPrefs(this);
        PreferenceHelper.refresh();

        // Tinting must be enabled for the color to show; the navigation bar then gets the same
        // color.
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintColor(color);
        applyNavigationBarColor(color);
    }
}
