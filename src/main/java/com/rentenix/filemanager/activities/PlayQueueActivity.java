/*
 * Gives subclasses an abstract base that owns the navigation drawer fragment and provides helpers
 * to reload, recolor, highlight and edit drawer rows. drawerFragment stays null until initDrawer
 * runs after the layout is set, and the helpers check it before use. onCreate applies the flavor
 * theme and status bar color before the subclass inflates its layout. Successful activity results
 * that carry data go to FileUtils.
 */
package com.rentenix.filemanager.activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.rentenix.filemanager.adapter.DrawerAdapter;
import com.rentenix.filemanager.fragments.NavigationDrawerFragment;
import com.rentenix.filemanager.models.StorageLocation;
import com.rentenix.filemanager.models.files.File;
import com.rentenix.filemanager.pins.FileUtils;
import com.rentenix.filemanager.loader.FlavorCheck;
import com.tools.apps.filemanager.R;

import java.util.ArrayList;

@SuppressLint("InlinedApi")
public abstract class PlayQueueActivity extends BaseMusicActivity
        implements View.OnClickListener {

    /**
     * Null until initDrawer finds it in the layout.
     */
    protected NavigationDrawerFragment drawerFragment;

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public final boolean isDrawerOpen() {
        return drawerFragment != null && drawerFragment.isDrawerOpen();
    }

    public final boolean closeDrawer() {
        return drawerFragment != null && drawerFragment.closeDrawer();
    }

    protected final void reloadDrawer() {
        if (drawerFragment != null) {
            drawerFragment.reloadAdapter();
        }
    }

    /**
     * The default theme reaction; MainActivity replaces it with a fuller one.
     */
    public void onThemeChanged(int themeColor) {
        getSupportActionBar();
        refreshDrawer();
        sendBroadcast(new Intent("refresh_ui"));
    }

    /**
     * Searches from index 1 for the first section row and inserts the pin just after it, so it
     * leads that section. If row 1 is a section, the pin lands at index 2. Without any section
     * nothing is inserted, but the adapter is still notified.
     */
    public final void addItemToDrawer(StorageLocation pin) {
        if (drawerFragment != null) {
            if (drawerFragment.adapter != null) {
                DrawerAdapter adapter = drawerFragment.adapter;
                for (int i = 1; i <= adapter.getItemCount() - 1; i++) {
                    if (adapter.getItem(i).isSection()) {
                        adapter.items.add(i + 1, pin);
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Same placement as addItemToDrawer, inserting the whole list in order after the first section
     * row.
     */
    public final void addItemsToDrawer(ArrayList<StorageLocation> files) {
        if (drawerFragment != null) {
            if (drawerFragment.adapter != null) {
                DrawerAdapter adapter = drawerFragment.adapter;
                for (int i = 1; i <= adapter.getItemCount() - 1; i++) {
                    if (adapter.getItem(i).isSection()) {
                        adapter.items.addAll(i + 1, files);
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Requires the current layout to contain both R.id.navigation_drawer and R.id.drawer_layout.
     */
    public final void initDrawer() {
        drawerFragment = (NavigationDrawerFragment) getSupportFragmentManager()
                .findFragmentById(R.id.navigation_drawer);
        drawerFragment.setUp(findViewById(R.id.drawer_layout));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before a subclass calls setContentView, so the layout inflates with
        // it.
        super.onCreate(savedInstanceState);
        applyTheme(FlavorCheck.matchesFlavor());
        applyStatusBarColor();
    }

    public final void refreshDrawer() {
        if (drawerFragment != null) {
            if (drawerFragment.adapter != null) {
                drawerFragment.adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Walks up from the bottom row, counting section rows passed. In the bottom group a row
     * matches by name, in the next group by exact path, and in the third group when path contains
     * the row's path. Higher groups and row 0 never match. Example: "/storage/emulated/0/Download"
     * can select a third-group row with path "/storage/emulated/0". A null or empty path changes
     * nothing.
     */
    public final void highlightDrawerPath(String path) {
        if (drawerFragment != null) {
            if (drawerFragment.adapter != null) {
                DrawerAdapter adapter = drawerFragment.adapter;
                if (!TextUtils.isEmpty(path)) {
                    int section = 0;
                    for (int i = adapter.getItemCount() - 1; i > 0; i--) {
                        if (section <= 0 && path.equals(adapter.getItem(i).getName())) {
                            adapter.setSelectedPosition(i);
                            break;
                        } else if (section > 0 && section < 2
                                && path.equals(adapter.getItem(i).getPath())) {
                            adapter.setSelectedPosition(i);
                            break;
                        } else if (section > 1 && section < 3
                                && path.contains(adapter.getItem(i).getPath())) {
                            adapter.setSelectedPosition(i); // mark selection
                            break;
                        }
                        // The section count goes up after the row is checked, so a section row is
                        // tested as part of the group below it.
                        if (adapter.getItem(i).isSection()) section++;
                    }
                }
            }
        }
    }

    /**
     * Recolors the drawer list background and redraws only row 0.
     */
    protected final void updateDrawerItem(int themeColor) {
        if (drawerFragment != null) {
            drawerFragment.setRecyclerBackground(themeColor);
            if (drawerFragment.adapter != null) {
                drawerFragment.adapter.notifyItemChanged(0);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Stores the new intent so getIntent returns it, for example when MainActivity relaunches
        // itself.
        setIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    @TargetApi(19)
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // Cancelled results and results without data are ignored; requestCode lets FileUtils tell
        // the requests apart.
        if (resultCode != Activity.RESULT_OK) return;

        if (resultData == null) return;

        FileUtils.handleActivityResult(this, resultData, requestCode);
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Compares paths ignoring case and scans from the bottom. Only the first match found is
     * removed, and row 0 is never removed.
     */
    public final void removeFromDrawer(File file) {
        if (drawerFragment != null) {
            DrawerAdapter adapter = drawerFragment.adapter;
            String name = file.getPath();
            for (int i = adapter.getItemCount() - 1; i > 0; i--) {
                if (adapter.getItem(i).getPath().equalsIgnoreCase(name)) {
                    adapter.items.remove(i);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

}
