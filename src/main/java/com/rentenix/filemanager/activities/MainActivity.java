/*
 * Runs the main file-browser screen. It builds a toolbar with a tab spinner, puts a
 * FileTabsFragment in the container and sets up the navigation drawer, then sends tab, drawer,
 * bookmark and history choices to that fragment. The spinner's TabAdapter mirrors the fragment's
 * tabs by position, and the spinner listener is taken off while the fragment moves the selection.
 * A SelectionManager, created on first use, holds the files picked for zip, unzip, delete, home or
 * exclude actions, and each action clears it when done. Preference changes and local color
 * broadcasts restyle the screen or tell file lists to reload, and the back key walks from drawer
 * to tab history to a two-press exit.
 */
package com.rentenix.filemanager.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.rentenix.filemanager.adapter.PinAdapter;
import com.rentenix.filemanager.adapter.TabAdapter;
import com.rentenix.filemanager.dialogs.DialogHelper;
import com.rentenix.filemanager.fragments.FileTabsFragment;
import com.rentenix.filemanager.fragments.NavigationDrawerFragment;
import com.rentenix.filemanager.image.ImageManager;
import com.rentenix.filemanager.listeners.OnBackPressListener;
import com.rentenix.filemanager.models.StorageLocation;
import com.rentenix.filemanager.models.files.File;
import com.rentenix.filemanager.models.files.LocalFile;
import com.rentenix.filemanager.pins.ExitAd;
import com.rentenix.filemanager.pins.FileUtils;
import com.rentenix.filemanager.pins.PinStore;
import com.rentenix.filemanager.loader.AppSettings;
import com.rentenix.filemanager.loader.FlavorCheck;
import com.rentenix.filemanager.loader.IntentLauncher;
import com.rentenix.filemanager.loader.ThemeHelper;
import com.rentenix.filemanager.selection.SelectionManager;
import com.rentenix.filemanager.storage.HistoryStore;
import com.rentenix.filemanager.tasks.FileOperations;
import com.rentenix.filemanager.zip.ZipCreator;
import com.rentenix.filemanager.zip.ZipExtractor;
import com.rentenix.filemanager.zip.ZipListing;
import com.common.admobadlib.InterstitialAdManager;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.MobileAds;
import com.tools.apps.filemanager.R;

import java.util.ArrayList;

import us.syvitro.activities.BaseActivity;
import us.syvitro.artwork.DeviceVersionHelper;
import us.syvitro.artwork.PreferenceHelper;
import us.syvitro.artwork.ToastHelper;

public class MainActivity extends PlayQueueActivity implements SharedPreferences.OnSharedPreferenceChangeListener,
        AdapterView.OnItemSelectedListener, NavigationDrawerFragment.NavigationDrawerCallbacks,
        OnBackPressListener, BaseActivity.PermissionCallback {

    private View fabContainer;
    Spinner tabSpinner;
    private ColorChangeReceiver colorReceiver;
    private View background;
    /**
     * Starts true, so the first back press at the root only shows a toast and clears it; only a
     * later press reaches the exit path.
     */
    private boolean exitPending = true;
    /**
     * Kept as a field so onDestroy can remove anything the exit ad posted on it.
     */
    private Handler exitHandler;

    /**
     * Stays null until a selection method needs it; most accessors create it lazily.
     */
    private SelectionManager selection;

    /**
     * Set once the storage permission request has started, so the tabs' lists ask only once.
     */
    private boolean permissionRequested;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both layouts must provide the same view ids, because every lookup below is shared.
        if (isDarkTheme()) {
            setContentView(R.layout.activity_main_dark);
        } else {
            setContentView(R.layout.activity_main);
        }

        background = findViewById(R.id.background);
        ThemeHelper.applyThemeColor(getSupportActionBar(), background, us.syvitro.artwork.AppSettings.getInstance().getPrimaryColor());
        findViewById(R.id.exit).setBackgroundColor(us.syvitro.artwork.AppSettings.getInstance().getPrimaryColor());
        setupToolbar();
        Toolbar toolbar = findViewById(R.id.main_toolbar);
        // Inflated with the action bar's themed context so the spinner is styled like the toolbar.
        // attachToRoot is false because the next line adds it to the toolbar by hand.
        tabSpinner = (Spinner) LayoutInflater.from(getSupportActionBar().getThemedContext())
                .inflate(R.layout.spinner_toolbar, toolbar, false);
        toolbar.addView(tabSpinner);
        // The title is blanked so that only the tab spinner shows in the toolbar.
        getSupportActionBar().setTitle("");
        // The spinner starts empty; entries arrive through addTab and are removed by
        // onTabCloseClicked.
        TabAdapter tabAdapter = new TabAdapter(this, new ArrayList<>(0));
        tabSpinner.setAdapter(tabAdapter);
        tabSpinner.setOnItemSelectedListener(this);

        View cabStub = findViewById(R.id.cab_stub);
        fabContainer = findViewById(R.id.ll_fab);
        if (isDarkTheme())
            fabContainer.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent_black));
        else
            fabContainer.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent_white));
        applyStatusBarMargin(cabStub);
        applyStatusBarMargin(fabContainer);
        setStatusBarView(findViewById(R.id.dummy));

        final ActionBar ab = getSupportActionBar();
        if (ab != null) {

            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeButtonEnabled(true);
            ab.setHomeAsUpIndicator(R.drawable.ic_menu);
        }

        // Routes every change in the AppSettings preferences to onSharedPreferenceChanged below.
        AppSettings.getInstance(this).getPreferences().registerOnSharedPreferenceChangeListener(this);

        // Uses replace rather than add, so each onCreate, including recreation, installs a fresh
        // FileTabsFragment in the container.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, new FileTabsFragment())
                .commit();

        // Must follow setContentView, because initDrawer looks up the drawer fragment and
        // DrawerLayout from the inflated layout.
        initDrawer();

        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");

        ExitAd.getInstance();

        // show ads
        if (!PreferenceHelper.getInstance(this).isAdFree()) {
            // Any failure while loading the interstitial is reported and swallowed, so onCreate
            // always finishes.
            try {
                InterstitialAdManager.getInstance().loadAd(this, "YOUR_ADMOB_INTERSTITIAL_ID");
            } catch (Throwable e) {
                Crashlytics.logException(e);
            }
        }

        // register color receiver
        colorReceiver = new ColorChangeReceiver();
        // One receiver handles both color actions. It is registered locally, so only in-process
        // broadcasts reach it, and onDestroy unregisters it.
        IntentFilter intentFilter = new IntentFilter("theme_color_changed");
        intentFilter.addAction("accent_color_changed");
        LocalBroadcastManager.getInstance(this).registerReceiver(colorReceiver, intentFilter);
    }

    /**
     * Appends and selects a new spinner entry when the new-tab setting is on or fewer than two
     * tabs exist. Otherwise it rewrites the selected entry's path. Example: with the setting off
     * and two tabs open, addTab("/sdcard/Music") replaces the current tab's path instead of adding
     * a third.
     */
    public final void addTab(String name) {
        Log.e("namepath", name);
        Log.e("namepath", "called");
        if (AppSettings.getInstance(this)
                .isNewWindowFolder()
                || tabSpinner.getAdapter().getCount() < 2) {
            ((TabAdapter) tabSpinner.getAdapter()).add(name);
            // Selecting the new last index goes through the attached listener, so onItemSelected
            // switches the fragment to the new tab.
            tabSpinner.setSelection(tabSpinner.getAdapter().getCount() - 1);
        } else {
            setTabPath(tabSpinner.getSelectedItemPosition(), name);
        }
    }
    /**
     * Changes only the spinner entry at position; the fragment's tab is left as it is.
     */
    public final void setTabPath(int position, String path) {
        Log.e("namepath", path);
        Log.e("namepath", "called");
        ((TabAdapter) tabSpinner.getAdapter()).setPath(position, path);

    }
    /**
     * Passes the new title to the fragment's tab; it does nothing when the container holds no
     * FileTabsFragment.
     */
    public final void refreshTabContent(int position, String path, String name) {
        FileTabsFragment tabsFragment = getCurrentFragment();
        if (tabsFragment != null) tabsFragment.updateTabTitle(position, path, name);
    }


    /**
     * Reacts only to the close icon. The last tab is closed only after confirmation and then the
     * activity finishes. Other tabs are removed from the fragment and then from the adapter at the
     * same index, which keeps both lists aligned.
     */
    @Override
    public final void onTabCloseClicked(View view, int position) {
        if (view.getId() == R.id.img_close) {
            final FileTabsFragment tabsFragment = getCurrentFragment();
            if (tabsFragment != null) {
                // close tab
                if (tabSpinner.getAdapter().getCount() == 1) {
                    // closing the last tab exits after confirmation
                    DialogHelper.showConfirmDialog(this, R.string.last_tab, getString(R.string.last_tab_message),
                            R.string.ok, R.string.cancel, new DialogHelper.ChoiceCallback() {
                                @Override
                                public void onChoice(int which) {
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                            tabsFragment.removeTab(position);
                                            ((TabAdapter) tabSpinner.getAdapter()).remove(position);
                                            finishAndSave(tabsFragment);
                                    }
                                }
                            });
                    return;
                } else {
                    tabsFragment.removeTab(position);
                    ((TabAdapter) tabSpinner.getAdapter()).remove(position);
                }
            }
        }
    }

    /**
     * Called to reflect a tab change into the spinner. Positions beyond the adapter's count are
     * ignored. The listener is detached around setSelection and reattached after it, which keeps
     * this change apart from the user path in onItemSelected.
     */
    public final void selectTab(int position, String path) {
        if (position < tabSpinner.getAdapter().getCount()) {
            tabSpinner.setOnItemSelectedListener(null);
            tabSpinner.setSelection(position);
            ((TabAdapter) tabSpinner.getAdapter()).setSelected(position);
            tabSpinner.setOnItemSelectedListener(this);

            // The drawer highlight follows the path of the newly shown tab.
            highlightDrawerPath(path);
        }
    }

    /**
     * Handles a tab picked in the spinner: it marks the adapter row and switches the fragment to
     * that tab. It does nothing when no FileTabsFragment is present.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        FileTabsFragment tabsFragment = getCurrentFragment();
        if (tabsFragment != null) {
            ((TabAdapter) tabSpinner.getAdapter()).setSelected(position);
            tabsFragment.selectTab(position);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public final void onNavigationItemSelected(int position) {
    }

    /**
     * Sets the pending action and adds a file only when one is given; unzipSelectedFiles passes null
     * just to set the action. The options menu is rebuilt only while an action is pending.
     */
    public final void updateSelection(int action, File file) {
        if (selection == null) {
            selection = new SelectionManager();
        }
        selection.setAction(action);
        if (file != null) {
            selection.add(file);
        }
        if (selection.hasAction()) {
            supportInvalidateOptionsMenu();
        }
    }

    public final void deselectFile(File file) {
        if (selection != null) {
            selection.deselect(file);
        }
    }

    public final void selectFile(File file) {
        if (selection == null) {
            selection = new SelectionManager();
        }
        selection.select(file);
    }

    /**
     * The first call creates the manager and reports 0. Callers can therefore test the count
     * before calling getSelectedFiles, which returns null on that same first call.
     */
    public final int getSelectionCount() {
        if (selection == null) {
            selection = new SelectionManager();
            return 0;
        }
        return selection.getCount();
    }

    /**
     * Returns null, not an empty list, when no manager existed yet.
     */
    public final ArrayList<File> getSelectedFiles() {
        if (selection == null) {
            selection = new SelectionManager();
            return null;
        }
        return selection.getFiles();
    }

    public final File getLastSelectedFile() {
        if (selection == null) {
            selection = new SelectionManager();
            return null;
        }
        return selection.getFile();
    }

    public final void selectFiles(ArrayList<File> files) {
        if (selection == null) {
            selection = new SelectionManager();
        }
        selection.selectAll(files);
    }

    public final void clearSelection() {
        if (selection != null) {
            selection.clear();
        }
    }

    /**
     * True only while an action is pending; selected files alone do not count.
     */
    public final boolean hasSelection() {
        if (selection == null) {
            selection = new SelectionManager();
            return false;
        }
        return selection.hasAction();
    }

    /**
     * Does nothing when no selection was ever made. Otherwise the manager carries out its pending
     * action against path.
     */
    public final void runSelectionAction(String path) {
        if (selection == null) return;
        selection.execute(this, path);
    }

    /**
     * Unzips the selected files into path. Calling updateSelection first also ensures selection is
     * non-null before getFiles. Success and failure both clear the files and the action before the
     * caller's callback runs, so the callback sees an empty selection.
     */
    public final void unzipSelectedFiles(String path, final ZipCreator.Callback callback) {
        updateSelection(6, null);

        ZipExtractor.unzip(this, path, selection.getFiles(), new ZipCreator.Callback() {

            @Override
            public void onSuccess() {
                if (selection != null) {
                    selection.clear();
                    selection.resetAction();
                }
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailure() {
                if (selection != null) {
                    selection.clear();
                    selection.resetAction();
                }
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * Mirrors unzipSelectedFiles, but zips the selected files into path. Both outcomes reset the
     * selection before notifying the caller.
     */
    public final void zipSelectedFiles(String path, final ZipCreator.Callback callback) {
        updateSelection(6, null);

        ZipCreator.zipFiles(this, path, selection.getFiles(), new ZipCreator.Callback() {

            @Override
            public void onSuccess() {
                if (selection != null) {
                    selection.clear();
                    selection.resetAction();
                }
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailure() {
                if (selection != null) {
                    selection.clear();
                    selection.resetAction();
                }
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * path is used only for the storage-access check. When access is needed, the request is made
     * and nothing is deleted; otherwise the whole current selection is deleted. Callers must have
     * created the selection already, because this method does not create it. Completion and error
     * both clear the selection and its action.
     */
    public final void deleteSelectedFiles(String path) {
        Log.v("FabDelete", "Deleting next file...");
        if (FileUtils.requiresSafAccess(this, path)) {
            DeviceVersionHelper.requestSdCardAccess(this, path);
        } else {
            FileOperations.getInstance().delete(this, selection.getFiles(), new FileOperations.DeleteCallback() {
                @Override
                public void onDeleteSucceeded() {
                    clearSelection();
                    clearSelectionMode();
                }

                @Override
                public void onDeleteFailed() {
                    clearSelection();
                    clearSelectionMode();
                }
            });
        }
    }

    /**
     * Drops only the pending action; the selected files stay.
     */
    public final void clearSelectionMode() {
        if (selection != null) {
            selection.resetAction();
        }
    }

    /**
     * The action is reset first in every case. The count check runs before getSelectedFiles, so
     * the list is never null here. The first selected file's path becomes the home directory, and
     * then the selection is emptied.
     */
    public final void setSelectedAsHome() {
        clearSelectionMode();
        if (getSelectionCount() == 0) {
            return;
        }
        AppSettings.getInstance(this);
        AppSettings.setHomeDir(this, getSelectedFiles().get(0).getPath());
        clearSelection();
    }

    /**
     * Same guard as above, but it stores every selected file as an excluded path.
     */
    public final void excludeSelectedFiles() {
        clearSelectionMode();
        if (getSelectionCount() == 0) {
            return;
        }
        AppSettings.getInstance(this);
        AppSettings.saveExcludedPaths(this, getSelectedFiles());
        clearSelection();
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE.
     */
    public final void setFabVisibility(int visibility) {

        fabContainer.setVisibility(visibility);
    }

    /**
     * Only a granted external-storage write permission matters here; the lists are told to reload.
     * The comparison ignores case.
     */
    @Override
    public final void onPermissionGranted(String action) {
        if (action.equalsIgnoreCase("android.permission.WRITE_EXTERNAL_STORAGE")) {
            sendListChangedBroadcast();
        }
    }

    /**
     * True when the storage permission is granted. Otherwise the first list to ask starts the
     * request (the permission dialog, then the system prompt) and false is returned; a grant
     * reaches onPermissionGranted, whose LIST_CHANGED broadcast loads every list that waited.
     */
    public final boolean hasStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == android.content.pm.PackageManager.PERMISSION_GRANTED) return true;
        if (!permissionRequested) {
            permissionRequested = true;
            checkPermission();
        }
        return false;
    }

    @Override
    public final void onPermissionDismissed() {
        // Sets the inherited flag so the permission check is done again later.
        permissionCheckPending = true;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Unregisters the color receiver and the preference listener and destroys the exit ad. It also
     * clears the exit handler's queue so nothing posted there runs after destruction.
     */
    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(colorReceiver);
        AppSettings.getInstance(this).getPreferences().unregisterOnSharedPreferenceChangeListener(this);

        ExitAd.getInstance();
        ExitAd.destroy();

        if (exitHandler != null) exitHandler.removeCallbacksAndMessages(null);

        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The home icon opens the drawer. Home directory navigates the current tab rather than opening
     * a new one. Exit saves tabs and finishes. Bookmark and history entries open according to the
     * new-window-folder setting. When a pin is removed in the dialog, its drawer row is removed,
     * or the whole drawer reloads if the listener gets null.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
                drawerLayout.openDrawer(GravityCompat.START);
                return true;
            case R.id.home_dir: {
                AppSettings.getInstance(this);
                openFolderInFragment(AppSettings.getHomeDir(this));
                return true;
            }
            case R.id.exit:
                finishAndSave(getCurrentFragment());
                return true;
            case R.id.bookmark:
                DialogHelper.showPinsDialog(this, PinStore.loadPins(this), new DialogHelper.OnItemChosenListener() {
                    @Override
                    public void onItemChosen(Object data) {
                        StorageLocation pin = (StorageLocation)data;
                        openPathByPreference(pin.getPath(), pin.getName());
                    }
                }, new PinAdapter.OnPinRemovedListener() {
                    @Override
                    public void onPinRemoved(StorageLocation pin) {
                        if (pin != null) {
                            removeFromDrawer(new LocalFile(pin.getPath()));
                        } else {
                            reloadDrawer();
                        }
                    }
                });
                return true;
            case R.id.history:
                DialogHelper.showHistoryDialog(this, HistoryStore.loadHistoryEntries(this),
                        new DialogHelper.OnItemChosenListener() {
                            @Override
                            public void onItemChosen(Object data) {
                                HistoryStore.HistoryEntry entry = (HistoryStore.HistoryEntry)data;
                                openPathByPreference(entry.getPath(), entry.getName());
                            }
                        });
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Overrides the base version without calling it. It recolors the background, task description,
     * drawer header, action bar and status bar in that order, then sends its own refresh_ui
     * broadcast.
     */
    @Override
    public final void onThemeChanged(int themeColor) {
        // apply Customized Toolbar
        ThemeHelper.applyThemeColor(null, background, themeColor);

        // apply system ui
        applyTaskDescription(themeColor, false);

        // apply drawer item background color
        updateDrawerItem(themeColor);

        setActionBarColor(themeColor);

        // update status bar
        applyStatusBarColor();

        applyStatusBarTint();

        // update ui
        sendBroadcast(new Intent("refresh_ui"));
    }

    /**
     * A global broadcast, unlike the local one the color receiver listens for.
     */
    private void sendListChangedBroadcast() {
        sendBroadcast(new Intent("Main1.LIST_CHANGED"));
    }

    /**
     * Runs 350 ms later on a handler tied to the calling thread. For archives the tab is named
     * after the file name, not the pin name, and zip paths first clear ZipListing's entries. Both
     * branches follow the drawer's new-window setting.
     */
    @Override
    public final void onLocationSelected(final StorageLocation pin) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (FileUtils.isArchive(pin.getPath())) {
                    String path = pin.getPath();
                    if (path.endsWith(".zip")) {
                        ZipListing.clearEntries();
                    }
                    java.io.File zipFile = new java.io.File(path);
                    openPathInNewWindow(path, zipFile.getName());
                } else {
                    openPathInNewWindow(pin.getPath(), pin.getName());
                }
            }
        }, 350);
    }

    /**
     * Open a path directly, overrides new window preference
     *
     * @param path the path to the folder
     */
    public final void openPath(String path) {
        // Always opens a new tab named after the last path segment; "/sdcard/Download" opens a tab
        // titled "Download".
        java.io.File folder = new java.io.File(path);
        openFolderInTab(path, folder.getName());
    }

    /**
     * Open a new tab
     */
    private void openFolderInTab(String path, String name) {
        FileTabsFragment tabsFragment = getCurrentFragment();
        if (tabsFragment != null) {
            tabsFragment.addTab(path, name, true);
        }
    }

    /**
     * Open path in new window based on preferences
     */
    public final void openPathByPreference(String path, String name) {
        // Uses the folder new-window setting, while openPathInNewWindow uses the drawer setting,
        // which defaults to true.
        if (AppSettings.getInstance(this).isNewWindowFolder()) {
            openFolderInTab(path, name);
        } else {
            openFolderInFragment(path);
        }
    }

    /**
     * Open path in new window based on slide drawer preferences
     */
    public final void openPathInNewWindow(String path, String name) {
        if (AppSettings.getInstance(this).getBoolean("new_window_drawer", true)) {
            openFolderInTab(path, name);
        } else {
            openFolderInFragment(path);
        }
    }

    /**
     * Open path in current tab
     */
    private void openFolderInFragment(String path) {
        FileTabsFragment tabsFragment = getCurrentFragment();
        if (tabsFragment != null) {
            tabsFragment.navigateTo(path);
        }
    }

    /**
     * Returns null when the container is empty or holds another fragment type. Every caller here
     * checks for null.
     */
    private FileTabsFragment getCurrentFragment() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment frag = fm.findFragmentById(R.id.container);
        if (frag != null && frag instanceof FileTabsFragment) {
            return (FileTabsFragment) frag;
        }
        return null;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Implementation of back key on Main Activity
     * */

    @Override
    public void onBackPressed() {
        // The order is: close the drawer, then step back within the tab, then exit.
        // super.onBackPressed is never called, so the default finish never happens here.
        if (isDrawerOpen()) {
            closeDrawer();
            return;
        }

        final FileTabsFragment fragment = getCurrentFragment();
        // While the tab can go back, an interstitial is shown unless the user is ad-free. If an ad
        // is already showing, the press ends with no action.
        if (fragment != null && fragment.canGoBack()) {
            fragment.goUp();

            ExitAd.getInstance();
            if (!InterstitialAdManager.getInstance().isShown()) {
                ExitAd.getInstance();
                if (!PreferenceHelper.getInstance(this).isAdFree()) {
                    InterstitialAdManager.getInstance().showAd();
                }

                return;
            }
        } else {
            // At the root, the first press only shows the toast; the next press goes on to the
            // exit.
            if (exitPending) {
                exitPending = false;
                ToastHelper.show(this, R.string.press_back_to_exit);
                return;
            }

            ExitAd.getInstance();
            if (!InterstitialAdManager.getInstance().isCloseHandled()) {
                // show ad before exit
                exitHandler = new Handler();
                // When showExitAd returns true it has taken over the exit and finishAndSave is
                // skipped, so the tabs are saved here. Otherwise the activity finishes right away.
                if (ExitAd.getInstance().showExitAd(this, exitHandler)) {
                    if (AppSettings.getInstance(this).getBoolean("remember_path", true) && fragment != null) fragment.saveTabs();
                    return;
                }
            }

            finishAndSave(fragment);
        }
    }

    /**
     * Applies the same two-press rule, without drawer, tab history or ads.
     */
    public final void exitOnBackPressed() {
            if (exitPending) {
                exitPending = false;
                ToastHelper.show(this, R.string.press_back_to_exit);
            } else {
                finishAndSave(getCurrentFragment());
            }
    }

    /**
     * Tabs are saved only when remember_path (default true) is set and a fragment exists. The exit
     * ad is destroyed before finish.
     */
    private void finishAndSave(FileTabsFragment fragment) {
        if (AppSettings.getInstance(this).getBoolean("remember_path", true)) {
            if (fragment != null) {
                fragment.saveTabs();
            }
        }

        ExitAd.getInstance();
        ExitAd.destroy();

        finish();
    }


    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // The navigation bar uses the second theme mode color on the matching flavor and the first
        // otherwise.
        if (key.equalsIgnoreCase("tinted_navigation_bar")) {
            if (FlavorCheck.matchesFlavor()) {
                applyNavigationBarColor(us.syvitro.artwork.AppSettings.getInstance().getAccentColor());
            } else {
                applyNavigationBarColor(us.syvitro.artwork.AppSettings.getInstance().getPrimaryColor());
            }

        } else if (key.equalsIgnoreCase("tinted_status_bar")) {
            // The status bar and base theme settings need the activity rebuilt. recreate is used
            // where the device supports it; otherwise the activity finishes and relaunches its own
            // intent.
            if (DeviceVersionHelper.hasHoneycomb()) {
                recreate();
            } else {
                // The intent is captured before finish so the relaunch keeps the same extras.
                Intent i = getIntent();
                finish();
                IntentLauncher.launch(this, i);
            }
        } else if (key.equalsIgnoreCase("base_theme")) {
            // The theme mode is reloaded before the rebuild so the new activity inflates with it.
            loadThemeMode();
            if (DeviceVersionHelper.hasHoneycomb()) {
                recreate();
            } else {
                Intent i = getIntent();
                finish();
                IntentLauncher.launch(this, i);
            }
        } else if (key.equalsIgnoreCase("show_divider") ||
                key.equalsIgnoreCase("show_hidden") ||
                key.equalsIgnoreCase("show_last_modified") ||
                key.equalsIgnoreCase("show_permissions") ||
                key.equalsIgnoreCase("show_read") ||
                key.equalsIgnoreCase("show_sizes")) {
            // List display settings only need the file lists rebuilt.
            sendListChangedBroadcast();
        } else if ("pause_on_scroll".equalsIgnoreCase(key)) {
            sendListChangedBroadcast();
        } else if ("show_thumbnail".equalsIgnoreCase(key)) {
            // Thumbnails change image loading and send LIST_NOTIFY instead of LIST_CHANGED.
            ImageManager.getInstance(this).setImagesEnabled(
                    AppSettings.getInstance(this).isShowThumbnail());
            sendBroadcast(new Intent("Main1.LIST_NOTIFY"));
        } else if ("letter_placeholder".equalsIgnoreCase(key)) {
            ImageManager.getInstance(this).setCacheEnabled(
                    AppSettings.getInstance(this).isLetterPlaceholder());
        }
    }

    // color change listener
    private final class ColorChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("theme_color_changed".equals(action)) {
                // A broadcast without a color extra falls back to Color.RED.
                int currentColor = intent.getIntExtra("color",
                        Color.RED);
                onThemeChanged(currentColor);
            } else if ("accent_color_changed".equals(action)) {
                // An accent change tints images and refreshes the drawer. It recolors the
                // navigation bar only on the matching flavor, sends refresh_ui and recolors the
                // fragment's buttons.
                int currentColor = intent.getIntExtra("color",
                        Color.RED);
                MainActivity activity = MainActivity.this;
                ImageManager.getInstance(activity).setColorFilter(currentColor);
                activity.getSupportActionBar();
                activity.refreshDrawer();

                if (FlavorCheck.matchesFlavor())
                    activity.applyNavigationBarColor(currentColor);

                // update ui
                activity.sendBroadcast(new Intent("refresh_ui"));
                FileTabsFragment tabsFragment = getCurrentFragment();
                if (tabsFragment != null) {
                    tabsFragment.setFabColors(currentColor);
                }
            }
        }
    }

}
