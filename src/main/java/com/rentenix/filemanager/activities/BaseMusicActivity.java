/*
 * Sends every action bar and status bar color through one flavor check: a matching flavor gets
 * transparent bars, any other takes its colors from the shared app settings. applyStatusBarColor
 * picks the accent or primary color and hands it to setStatusBarColor, which is final, so
 * subclasses cannot skip the check.
 */
package com.rentenix.filemanager.activities;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.ActionBar;

import com.rentenix.filemanager.loader.FlavorCheck;
import us.syvitro.activities.BaseActivity;
import us.syvitro.artwork.AppSettings;
import us.syvitro.artwork.DeviceVersionHelper;

/**
 * Applies the theme colors to the action bar and status bar of activities which extend this.
 * When the flavor check matches, both are made transparent.
 */
public abstract class BaseMusicActivity extends BaseActivity {

    @Override
    public final void setActionBarColor(int color) {
        // The background is set by the flavor check and the primary color setting, not by the
        // passed color.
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
        // Before KitKat nothing is tinted.
        if (!DeviceVersionHelper.hasKitKat()) return;
        if(FlavorCheck.matchesFlavor()){
            tintManager.setStatusBarTintColor(Color.TRANSPARENT);
        } else {
            applyStatusBarColor(color);
        }
    }
}
