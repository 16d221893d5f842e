/*
 * Shows one storage directory, or a folder inside an archive, as a RecyclerView list with a
 * breadcrumb TabLayout of path segments, swipe-to-refresh, per-item popup menus and a
 * multi-selection mode. Every navigation goes through setCurrentPath and then reloadList.
 * reloadList restarts this fragment's loader, and onCreateLoader builds a DirectoryLoader from the
 * currentPath and archivePath fields as they are at that moment. onLoadFinished fills the adapter
 * and restores the scroll position cached for that path. Copy, cut, delete, paste and similar
 * actions are handed to MainActivity's selection methods, and zip work goes to ZipCreator or
 * ZipExtractor, whose success callbacks call refresh. A broadcast receiver registered in
 * initScrollBar and unregistered in onDestroy re-themes or reloads the list.
 */
package com.rentenix.filemanager.fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.Layout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.a.a_2;
import com.rentenix.filemanager.activities.MainActivity;
import com.rentenix.filemanager.adapter.FileListAdapter;
import com.rentenix.filemanager.dialogs.ConfirmDialog;
import com.rentenix.filemanager.dialogs.DetailsDialog;
import com.rentenix.filemanager.dialogs.DialogHelper;
import com.rentenix.filemanager.listeners.OnBackPressListener;
import com.rentenix.filemanager.models.DirectoryListing;
import com.rentenix.filemanager.models.StorageLocation;
import com.rentenix.filemanager.models.files.File;
import com.rentenix.filemanager.models.files.LocalFile;
import com.rentenix.filemanager.ui.AdHolder;
import com.rentenix.filemanager.pins.FileUtils;
import com.rentenix.filemanager.pins.PinStore;
import com.rentenix.filemanager.loader.AppSettings;
import com.rentenix.filemanager.loader.FlavorCheck;
import com.rentenix.filemanager.storage.ScrollCache;
import com.rentenix.filemanager.tasks.DirectoryLoader;
import com.rentenix.filemanager.zip.ZipCreator;
import com.rentenix.filemanager.zip.ZipExtractor;
import com.common.admobadlib.BannerAdView;
import com.tools.apps.filemanager.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import us.syvitro.AppResources;
import us.syvitro.artwork.AllAppsListAdapter;
import us.syvitro.artwork.DeviceVersionHelper;
import us.syvitro.artwork.DialogUtils;
import us.syvitro.artwork.ToastHelper;
import us.syvitro.async.AsyncTaskAppCompat;
import us.syvitro.fragments.ScrollableListFragment;

@SuppressLint("SdCardPath")
public class FileBrowserFragment extends ScrollableListFragment implements TabLayout.OnTabSelectedListener, LoaderManager.LoaderCallbacks, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, a_2.a_3, OnBackPressListener {
    /**
     * Created only on the first non-empty load, or replaced by rebuildAdapter, so it stays null
     * until a folder with entries has loaded; that is why most methods and callbacks null-check it
     * before use.
     */
    FileListAdapter adapter;
    /**
     * Key into scrollCache and input to the loader. setCurrentPath turns null into "", so after
     * any navigation it is never null; onCreateView seeds it from saved state, then arguments,
     * then AppSettings.rootPath.
     */
    String currentPath = "";
    /**
     * Path label. initScrollBar hides it, but onCreateLoader still sets its text and scrolls it,
     * and a click on it goes up one level like the back button.
     */
    TextView status;
    /**
     * Built once in the constructor so the exact object registered in initScrollBar is the one
     * onDestroy unregisters.
     */
    private BrowseReceiver receiver;
    /**
     * Read from the "pos" argument or saved state and used for initLoader, restartLoader and
     * destroyLoader on the activity's shared LoaderManager. It is also passed to
     * MainActivity.refreshTabContent, so instances with different values keep separate loaders.
     */
    private int loaderId;
    private TabLayout tabLayout;
    private ImageView backButton;
    private LinearLayout progressHeader;
    /**
     * Null until enterSelectionMode first finds a selection, then reused for the rest of the
     * fragment's life.
     */
    private a_2 cab;
    private SwipeRefreshLayout swipeRefresh;
    private TextView folderCount;
    /**
     * Set by closeCabAfterAction just before cab.d(). If a() runs while it is true, a() clears it
     * and skips clearing MainActivity's selection, so a copy or cut selection survives the bar
     * closing until paste.
     */
    private boolean suppressCabReset;
    /**
     * Copied from DirectoryListing.isArchive in onLoadFinished. While true, clicks open archive
     * folders or ask to unzip instead of opening files, and goUp walks archivePath before touching
     * currentPath.
     */
    private boolean inArchive;
    /**
     * Folder inside the archive that DirectoryLoader should list. openItem sets it, goUp moves it
     * to its parent, and onLoadFinished resets it to "" whenever the result is not an archive or
     * is null.
     */
    private String archivePath = "";
    /**
     * Scroll positions keyed by path. Entries are written just before a path is left or reloaded
     * and read back in onLoadFinished to place the list.
     */
    private ScrollCache scrollCache;

    /**
     * The receiver and cache are created here rather than in onCreateView, so they outlive view
     * recreation for the same fragment instance.
     */
    public FileBrowserFragment() {
        this.receiver = new BrowseReceiver();
        this.loaderId = 0;
        this.suppressCabReset = false;
        this.inArchive = false;
        this.archivePath = "";
        this.scrollCache = new ScrollCache();
    }

    /**
     * Runs on the main thread when DirectoryLoader delivers. It always hides the progress header
     * and refresh spinner and shows the list, then updates the count label and archive state. A
     * null or empty listing then clears the adapter and shows the empty view; otherwise rows are
     * fed to the adapter and the cached scroll position for currentPath is restored.
     */
    @Override
    public void onLoadFinished(Loader arg8, Object arg9) {
        DirectoryListing v9 = (DirectoryListing) arg9;
        Log.e("path", "path is" + this.currentPath);
        // 8 is View.GONE and 0 is View.VISIBLE, the same codes used for every setVisibility call
        // in this class.
        this.progressHeader.setVisibility(8);
        this.swipeRefresh.setRefreshing(false);
        this.recyclerView.setVisibility(0);
        if(v9 != null) {
            this.folderCount.setVisibility(0);
            // Fills the count string with the file count first and the folder count second. A
            // listing of 3 files and 2 folders passes 3 then 2.
            this.folderCount.setText(this.activity.getString(R.string.file_folder_count, new Object[] {Integer.valueOf(v9.getFileCount()), Integer.valueOf(v9.getFolderCount())}));
            this.inArchive = v9.isArchive();
            // archivePath is cleared only when the listing is not an archive, so a path chosen by
            // openItem inside an archive is kept across reloads.
            if(!this.inArchive) {
                this.archivePath = "";
            }
        }
        else {
            // A null listing is treated as an empty plain folder: zero counts, inArchive false and
            // no archive path, so the next goUp walks currentPath.
            this.folderCount.setText(this.activity.getString(R.string.file_folder_count, new Object[] {Integer.valueOf(0), Integer.valueOf(0)}));
            this.archivePath = "";
            this.inArchive = false;
        }

        // Empty and null results share this branch. Clearing the adapter here keeps rows from the
        // previous folder from staying on screen under the empty view.
        if(v9 == null || v9.isEmpty()) {
            if(this.adapter != null) {
                this.adapter.clearItems();
                // The per-row option button is hidden while browsing inside an archive, because
                // the popup actions there would act on archive entries.
                this.adapter.setHideOptionButton(this.inArchive);
            }

            View emptyView = this.rootView.findViewById(R.id.empty);
            // The empty-state icon is tinted black only when the us.syvitro AppSettings dark flag (enabled) is false; with
            // the theme enabled it keeps its own colour.
            if(!us.syvitro.artwork.AppSettings.getInstance().enabled) {
                ((ImageView) emptyView.findViewById(R.id.emptyImage)).setColorFilter(ContextCompat.getColor(this.activity, R.color.material_black));
            }

            emptyView.setVisibility(0);
        }
        else {
            this.rootView.findViewById(R.id.empty).setVisibility(8);
            if(this.adapter == null) {
                // Passing this as listener routes row taps to onItemClick and onItemLongClick
                // below.
                this.adapter = new FileListAdapter(this.activity, v9.getFiles(), this);
            }
            else {
                this.adapter.setItems(v9.getFiles());
            }

            this.adapter.setHideOptionButton(this.inArchive);
            // Attached only once, so refreshes reuse the existing adapter; rebuildAdapter is the
            // only place that swaps it.
            if(this.recyclerView.getAdapter() == null) {
                this.recyclerView.setAdapter(this.adapter);
            }

            // The cast covers both layouts from applyLayoutManager, since GridLayoutManager
            // extends LinearLayoutManager. A cached entry of position 12 and offset -40 puts row
            // 12 with its top 40 pixels above the list's padded top; a path never cached starts at
            // row 0.
            if(this.recyclerView.getLayoutManager() != null) {
                ScrollCache.ScrollPosition v0 = this.scrollCache.getPosition(this.currentPath);
                if(v0 != null) {
                    ((LinearLayoutManager) this.recyclerView.getLayoutManager()).scrollToPositionWithOffset(v0.position, v0.offset);
                }
                else {
                    this.recyclerView.scrollToPosition(0);
                }
            }

            // Runs after items and scroll are set, so the rows redraw against the restored
            // position.
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Inflates the layout, wires scrolling, swipe refresh and the breadcrumb tabs, and picks the
     * path and loader id. Saved state wins over arguments, so a recreated fragment returns to the
     * folder it last showed rather than the one it was opened with. The rest of the setup runs in
     * initScrollBar, here if the activity is already attached, otherwise from onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater arg8, ViewGroup arg9, Bundle arg10) {
        this.rootView = arg8.inflate(R.layout.fragment_recyclerview_folder, arg9, false);
        this.recyclerView = (RecyclerView) this.rootView.findViewById(R.id.songslist);
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public final void onScrollStateChanged(RecyclerView arg1, int arg2) {
                        super.onScrollStateChanged(arg1, arg2);
                        // 0 is RecyclerView.SCROLL_STATE_IDLE. Dragging and settling both count as
                        // scrolling, so the adapter is told onScrollStarted for either and
                        // onScrollIdle only when motion stops.
                        if(arg2 == 0) {
                            if(FileBrowserFragment.this.adapter != null) {
                                FileBrowserFragment.this.adapter.onScrollIdle();
                            }
                        }
                        else if(FileBrowserFragment.this.adapter != null) {
                            FileBrowserFragment.this.adapter.onScrollStarted();
                        }
                    }

                    @Override
                    public final void onScrolled(RecyclerView arg1, int arg2, int arg3) {
                        super.onScrolled(arg1, arg2, arg3);
                    }
                });
        this.swipeRefresh = (SwipeRefreshLayout) this.rootView.findViewById(R.id.swipe_container);
        this.swipeRefresh.setOnRefreshListener(this);
        this.swipeRefresh.setColorSchemeResources(new int[] {R.color.blue_700, R.color.green_700, R.color.deep_orange_700, R.color.red_700});
        // The spinner shows from the start; onLoadFinished is what turns it off.
        this.swipeRefresh.setRefreshing(true);
        // 2 is View.OVER_SCROLL_NEVER, which removes the edge glow.
        this.recyclerView.setOverScrollMode(2);
        this.tabLayout = (TabLayout) this.rootView.findViewById(R.id.tabs);
        // Gravity 1 is TabLayout.GRAVITY_CENTER and mode 0 is MODE_SCROLLABLE, so a deep
        // breadcrumb trail scrolls sideways instead of squeezing its tabs.
        this.tabLayout.setTabGravity(1);
        this.tabLayout.setTabMode(0);
        this.status = (TextView) this.rootView.findViewById(R.id.status);
        this.backButton = (ImageView) this.rootView.findViewById(R.id.img_back);
        this.folderCount = (TextView) this.rootView.findViewById(R.id.txt_file_folder_count);
        this.folderCount.setLines(1);
        if(arg10 != null) {
            // The default covers a missing key; the explicit null check covers a key saved with a
            // null value, which getString returns as null.
            this.currentPath = arg10.getString("path", AppSettings.rootPath);
            if(this.currentPath == null) {
                this.currentPath = AppSettings.rootPath;
            }

            this.loaderId = arg10.getInt("pos", 0);
            int v9 = arg10.getInt("index", 0);
            int v10 = arg10.getInt("top", 0);
            // Only a first visible index above 0 is seeded into the cache. A saved index 0 with
            // offset -30 is dropped, so the first load scrolls to the very top.
            if(v9 > 0) {
                this.scrollCache.savePosition(this.currentPath, v9, v10);
            }
        }
        else {
            this.currentPath = this.getArguments().getString("path", AppSettings.rootPath);
            this.loaderId = this.getArguments().getInt("pos", 0);
            if(this.currentPath == null) {
                this.currentPath = AppSettings.rootPath;
            }
        }

        // When no activity is attached yet, onActivityCreated makes this call instead, because
        // initScrollBar needs the activity for nearly every step.
        if(this.getActivity() != null) {
            this.initScrollBar();
        }

        return this.rootView;
    }

    /**
     * Chooses between a transparent background and the us.syvitro AppSettings primary colour, based on
     * FlavorCheck.matchesFlavor, for both the tabs and the path bar. It runs at setup and again on
     * every "refresh_ui" broadcast, so theme changes apply without recreating the view.
     */
    private void applyTheme() {
        if(FlavorCheck.matchesFlavor()) {
            this.tabLayout.setBackgroundColor(ContextCompat.getColor(this.activity, R.color.transparent));
            this.rootView.findViewById(R.id.rl_paths).setBackgroundColor(ContextCompat.getColor(this.activity, R.color.transparent));
        }
        else {
            this.tabLayout.setBackgroundColor(us.syvitro.artwork.AppSettings.getInstance().getFirstMode());
            this.rootView.findViewById(R.id.rl_paths).setBackgroundColor(us.syvitro.artwork.AppSettings.getInstance().getFirstMode());
        }
    }

    /**
     * Finishes setup once an activity is attached. The activity field is stored before anything
     * else because every later step uses it. The progress header must be found before initLoader,
     * since initLoader can call onCreateLoader at once and that method changes the header's
     * visibility. applyLayoutManager also runs first so onLoadFinished has a layout manager to
     * restore scroll with.
     */
    @Override
    protected final void initScrollBar() {
        this.activity = (AppCompatActivity) this.getActivity();
        super.initScrollBar();
        BannerAdView nativeAdView = (BannerAdView) rootView.findViewById(R.id.adView);
        AppCompatActivity activity = this.activity;
        boolean useBlackTheme = us.syvitro.artwork.AppSettings.getInstance().enabled;
        int initialColor = us.syvitro.artwork.AppSettings.getInstance().getSecondMode();
        // nextInt(10) gives 0 to 9. Every even case passes the same first unit string with false
        // and every odd case the second with true, so each pair is chosen about half the time.
        switch(new Random().nextInt(10)) {
            case 0:
                nativeAdView.loadNativeAd(activity, "ca-app-pub-0000000000000000/0000000001", useBlackTheme, initialColor, false);
                break;
            case 1:
                nativeAdView.loadNativeAd(activity, "ca-app-pub-0000000000000000/0000000002", useBlackTheme, initialColor, true);
                break;
            case 2:
                nativeAdView.loadNativeAd(activity, "ca-app-pub-0000000000000000/0000000001", useBlackTheme, initialColor, false);
                break;
            case 3:
                nativeAdView.loadNativeAd(activity, "ca-app-pub-0000000000000000/0000000002", useBlackTheme, initialColor, true);
                break;
            case 4:
                nativeAdView.loadNativeAd(activity, "ca-app-pub-0000000000000000/0000000001", useBlackTheme, initialColor, false);
                break;
            case 5:
                nativeAdView.loadNativeAd(activity, "ca-app-pub-0000000000000000/0000000002", useBlackTheme, initialColor, true);
                break;
            case 6:
                nativeAdView.loadNativeAd(activity, "ca-app-pub-0000000000000000/0000000001", useBlackTheme, initialColor, false);
                break;
            case 7:
                nativeAdView.loadNativeAd(activity, "ca-app-pub-0000000000000000/0000000002", useBlackTheme, initialColor, true);
                break;
            case 8:
                nativeAdView.loadNativeAd(activity, "ca-app-pub-0000000000000000/0000000001", useBlackTheme, initialColor, false);
                break;
            case 9:
                nativeAdView.loadNativeAd(activity, "ca-app-pub-0000000000000000/0000000002", useBlackTheme, initialColor, true);
                break;
            default:
                break;
        }

        this.setHasOptionsMenu(true);
        this.status.setVisibility(8);
        this.applyLayoutManager();
        String path = this.currentPath;
        if(this.getArguments() != null) {
            this.getArguments().getString("name", null);
        }

        // rebuildTabs also calls setCurrentPath, which stores the path again; before the first load
        // the list has no adapter, so no scroll is saved over the one restored in onCreateView.
        this.rebuildTabs(path);
        this.selectLastTab();
        this.progressHeader = (LinearLayout) this.rootView.findViewById(R.id.linlaHeaderProgress);
        // Without storage permission no loader starts here, and the list stays in its loading
        // state until reloadList or refresh is called later.
        if(((MainActivity) this.activity).hasStoragePermission()) {
            this.activity.getSupportLoaderManager().initLoader(this.loaderId, null, this);
        }

        // The four actions match the branches in BrowseReceiver; the registration is undone in
        // onDestroy.
        IntentFilter filter = new IntentFilter("refresh_ui");
        filter.addAction("Main1.LIST_CHANGED");
        filter.addAction("Main1.LIST_NOTIFY");
        filter.addAction("remove_item");
        this.activity.registerReceiver(this.receiver, filter);
        this.status.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
        this.status.setText(this.currentPath);
        // Shows zero counts until the first load finishes.
        this.folderCount.setText(this.activity.getString(R.string.file_folder_count, new Object[] {Integer.valueOf(0), Integer.valueOf(0)}));
        if(this.tabLayout != null) {
            this.applyTheme();
            // -1 is opaque white for selected tab text, and colour 0 makes the selected-tab
            // indicator fully transparent.
            this.tabLayout.setTabTextColors(ContextCompat.getColor(this.activity, R.color.transparent_white), -1);
            this.tabLayout.setSelectedTabIndicatorColor(0);
        }

        this.updateScrollBarColors();
    }

    /**
     * Stores the first visible row and its pixel offset from the padded top, plus the path and
     * loader id, under the keys onCreateView reads back. First visible row 5 with its child top at
     * 10 and top padding 16 saves index 5 and top -6. The ScrollPosition is built on a throwaway
     * ScrollCache only to hold the pair.
     */
    @Override
    public void onSaveInstanceState(Bundle arg9) {
        super.onSaveInstanceState(arg9);
        ScrollCache.ScrollPosition v8;
        int v0 = 0;
        RecyclerView.LayoutManager v1 = this.recyclerView.getLayoutManager();
        if(v1 != null) {
            int v5 = ((LinearLayoutManager) this.recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            View v3 = this.recyclerView.getChildAt(0);
            if(v3 != null) {
                v0 = v3.getTop() - this.recyclerView.getPaddingTop();
            }

            v8 = new ScrollCache().new ScrollPosition(v5, v0);
        }
        else {
            v8 = new ScrollCache().new ScrollPosition(0, 0);
        }

        arg9.putInt("index", v8.position);
        arg9.putInt("top", v8.offset);
        arg9.putString("path", this.currentPath);
        arg9.putInt("pos", this.loaderId);
    }

    /**
     * Selects the last tab, the deepest folder, without navigating. The listener is removed first
     * so this programmatic selection does not reach onTabSelected, which would cut tabs and
     * reload. The selection is posted so it runs after pending tab changes, and the listener is
     * re-added inside the posted task, after the select. With no tabs it returns before touching
     * the listener.
     */
    private void selectLastTab() {
        if(this.tabLayout.getTabCount() <= 0) {
            return;
        }

        this.tabLayout.removeOnTabSelectedListener(this);
        try {
            new Handler().post(new Runnable() {
                        @Override
                        public final void run() {
                            if(FileBrowserFragment.this.tabLayout.getTabCount() > 0) {
                                FileBrowserFragment.this.tabLayout.getTabAt(FileBrowserFragment.this.tabLayout.getTabCount() - 1).select();
                            }

                            FileBrowserFragment.this.tabLayout.addOnTabSelectedListener(FileBrowserFragment.this);
                        }
                    });
        }
        catch(Exception v0) {
            v0.printStackTrace();
        }
    }

    /**
     * Covers the case where onCreateView ran with no attached activity; the field check keeps
     * initScrollBar from running twice for one view.
     */
    @Override
    public void onActivityCreated(Bundle arg2) {
        super.onActivityCreated(arg2);
        if(this.activity == null) {
            this.initScrollBar();
        }
    }

    /**
     * Does nothing for a null file. For paths that need SD card access it asks for that access and
     * stops, so the user must retry after granting it. The rename result is applied to the row in
     * place instead of reloading the folder.
     */
    private void showRenameDialog(final File arg8) {
        if(arg8 == null) {
            return;
        }

        if(FileUtils.requiresSafAccess((Context) this.activity, this.currentPath)) {
            DeviceVersionHelper.requestSdCardAccess(this.activity, this, this.currentPath);
            return;
        }

        DialogHelper.showInputDialog(this.activity, R.string.rename, 0, arg8.getName(), new DialogHelper.TextInputCallback() {
                    @Override
                    public final void onCancel() {
                        ((MainActivity) FileBrowserFragment.this.activity).clearSelection();
                    }

                    @Override
                    public final void onTextEntered(String arg5) {
                        // A name with no dot gets the old file's extension appended after a dot; a
                        // name containing any dot is used exactly as typed.
                        if(!arg5.contains(".")) {
                            arg5 = arg5 + (arg8.getExtension().isEmpty() ? "" : arg8.getName().substring(arg8.getName().lastIndexOf('.')));
                        }

                        final File v1 = new LocalFile(arg8.getParent(), arg5);
                        // The new file keeps the old parent folder. onSuccess updates the existing
                        // item's name and redraws, while onFailure is treated as failure and
                        // shows a toast. Both clear MainActivity's selection and selection mode so
                        // no stale rename selection remains.
                        arg8.rename(FileBrowserFragment.this.activity, v1, new AdHolder.Callback() {
                                    @Override
                                    public final void onSuccess() {
                                        if(FileBrowserFragment.this.adapter != null) {
                                            FileListAdapter v0 = FileBrowserFragment.this.adapter;
                                            arg8.setName(v1.getName());
                                            v0.notifyDataSetChanged();
                                        }

                                        ((MainActivity) FileBrowserFragment.this.activity).clearSelection();
                                        ((MainActivity) FileBrowserFragment.this.activity).clearSelectionMode();
                                    }

                                    @Override
                                    public final void onFailure() {
                                        ((MainActivity) FileBrowserFragment.this.activity).clearSelection();
                                        ((MainActivity) FileBrowserFragment.this.activity).clearSelectionMode();
                                        ToastHelper.show(FileBrowserFragment.this.activity, R.string.failed_rename_file);
                                    }
                                });
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver registered in initScrollBar; it is done before the superclass
        // teardown while this.activity is still set.
        this.activity.unregisterReceiver(this.receiver);
        super.onDestroy();
    }

    /**
     * Chooses the action by the tapped view's id. The thumbnail toggles selection, except in the
     * apps listing where it opens the item; the card and any other view open the item; only the
     * option button falls through to the popup menu below. The popup's menu is picked by item
     * kind: folder, app entry or plain file.
     */
    @Override
    public final void onItemClick(View arg3, int arg4) {
        switch(arg3.getId()) {
            case R.id.albumart:
                if(!FileUtils.isAppsPath(this.currentPath)) {
                    this.enterSelectionMode(arg4);
                    return;
                }

                this.openItem(arg4);
                return;
            case R.id.card_view:
                this.openItem(arg4);
                return;
            case R.id.optionbutton:
                break;
            default:
                this.openItem(arg4);
                return;
        }

        final File v3 = this.adapter.getItem(arg4);
        PopupMenu v1 = new PopupMenu(this.activity, arg3);
        if(v3.isDirectory()) {
            v1.inflate(R.menu.dir_options);
        }
        else if(FileUtils.isAppsPath(this.currentPath)) {
            v1.inflate(R.menu.app_options);
        }
        else {
            v1.inflate(R.menu.file_options);
        }

        // A folder's pin item is hidden when any saved pin has the same path string. A file's zip
        // item is always shown, titled unzip only when the extension equals "zip".
        if(v3.isDirectory()) {
            MenuItem v0 = v1.getMenu().findItem(android.support.design.R.id.pin);
            StorageLocation location = new StorageLocation(v3);
            Iterator<StorageLocation> iterator = PinStore.loadPins(this.activity).iterator();
            boolean pinned = false;
            while(iterator.hasNext()) {
                if(iterator.next().getPath().equals(location.getPath())) {
                    pinned = true;
                    break;
                }
            }

            v0.setVisible(!pinned);
        }
        else {
            MenuItem v0_1 = v1.getMenu().findItem(R.id.zip);
            if(v0_1 != null) {
                v0_1.setVisible(true);
                if(v3.getExtension().equals("zip")) {
                    v0_1.setTitle(R.string.unzip);
                }
                else {
                    v0_1.setTitle(R.string.zip);
                }
            }
        }

        // The click listener is set right after show; this works because menu clicks can only
        // arrive later.
        v1.show();
        v1.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public final boolean onMenuItemClick(MenuItem arg10) {
                        switch(arg10.getItemId()) {
                            // Copy and cut pass codes 1 and 2 with the single file to
                            // MainActivity, which keeps it for a later paste.
                            case R.id.copy:
                                ((MainActivity) FileBrowserFragment.this.activity).updateSelection(1, v3);
                                return true;
                            case R.id.cut:
                                ((MainActivity) FileBrowserFragment.this.activity).updateSelection(2, v3);
                                return true;
                            // The new pin goes in at index 0 so it is listed first. The pin list
                            // is saved before MainActivity is told, so the stored pins already
                            // match what the activity shows.
                            case android.support.design.R.id.pin:
                                ((MainActivity) FileBrowserFragment.this.activity).clearSelection();
                                ((MainActivity) FileBrowserFragment.this.activity).clearSelectionMode();
                                StorageLocation v0 = new StorageLocation(v3);
                                AppCompatActivity pinActivity = FileBrowserFragment.this.activity;
                                List pins = PinStore.loadPins(pinActivity);
                                pins.add(0, v0);
                                PinStore.savePins(pinActivity, pins);
                                ((MainActivity) FileBrowserFragment.this.activity).addItemToDrawer(v0);
                                return true;
                            case R.id.rename:
                                ((MainActivity) FileBrowserFragment.this.activity).updateSelection(7, v3);
                                FileBrowserFragment.this.showRenameDialog(v3);
                                return true;
                            case R.id.share_app:
                                Context shareContext = FileBrowserFragment.this.activity;
                                String apkPath = v3.getPath();
                                Intent shareIntent = new Intent("android.intent.action.SEND");
                                shareIntent.setType("apk/*");
                                shareIntent.putExtra("android.intent.extra.STREAM", Uri.parse("file://" + apkPath));
                                shareContext.startActivity(Intent.createChooser(shareIntent, shareContext.getResources().getString(AppResources.Strings.shareChooserTitle)));
                                return true;
                            case R.id.uninstall:
                                Context uninstallContext = FileBrowserFragment.this.activity;
                                String uninstallPackage = ((LocalFile) v3).getOwner();
                                // getOwner supplies the package name; the platform uninstall
                                // screen is opened with a "package:" URI.
                                Intent uninstallIntent = new Intent("android.intent.action.DELETE");
                                uninstallIntent.setData(Uri.parse("package:" + uninstallPackage));
                                uninstallContext.startActivity(uninstallIntent);
                                return true;
                            case R.id.view:
                                AllAppsListAdapter.showAppDetails((Context) FileBrowserFragment.this.activity, ((LocalFile) v3).getOwner());
                                return true;
                            case R.id.details_app:
                                AllAppsListAdapter.showAppDetails(FileBrowserFragment.this.activity, ((LocalFile) v3).getOwner());
                                return true;
                            // The order matters: first SD card access, then the local-path check
                            // from rejectIfUnsupported, then extract or compress into currentPath.
                            // Success reloads the folder and failure does nothing. An exception
                            // thrown while starting the unzip is only printed.
                            case R.id.zip:
                                if(FileUtils.requiresSafAccess((Context) FileBrowserFragment.this.activity, FileBrowserFragment.this.currentPath)) {
                                    DeviceVersionHelper.requestSdCardAccess(FileBrowserFragment.this.activity, FileBrowserFragment.this, FileBrowserFragment.this.currentPath);
                                    return true;
                                }

                                if(FileBrowserFragment.this.rejectIfUnsupported()) {
                                    return true;
                                }

                                ((MainActivity) FileBrowserFragment.this.activity).clearSelection();
                                if(v3.getExtension().equals("zip")) {
                                    ((MainActivity) FileBrowserFragment.this.activity).updateSelection(6, null);
                                    try {
                                        ArrayList v1 = new ArrayList();
                                        v1.add(v3);
                                        ZipExtractor.unzip(FileBrowserFragment.this.activity, FileBrowserFragment.this.currentPath, v1, new ZipCreator.Callback2() {
                                                    @Override
                                                    public final void onSuccess() {
                                                        FileBrowserFragment.this.refresh();
                                                    }

                                                    @Override
                                                    public final void onFailure() {
                                                    }
                                                });
                                    }
                                    catch(Exception v10) {
                                        v10.printStackTrace();
                                        return true;
                                    }
                                }
                                else {
                                    ((MainActivity) FileBrowserFragment.this.activity).updateSelection(6, null);
                                    ArrayList v1_1 = new ArrayList();
                                    v1_1.add(v3);
                                    ZipCreator.zipFiles(FileBrowserFragment.this.activity, FileBrowserFragment.this.currentPath, v1_1, new ZipCreator.Callback2() {
                                                @Override
                                                public final void onSuccess() {
                                                    FileBrowserFragment.this.refresh();
                                                }

                                                @Override
                                                public final void onFailure() {
                                                }
                                            });
                                }

                                return true;
                            case R.id.share:
                                ((MainActivity) FileBrowserFragment.this.activity).clearSelection();
                                ((MainActivity) FileBrowserFragment.this.activity).updateSelection(5, null);
                                try {
                                    String v1_2 = v3.getMimeType();
                                    if(v3.getExtension().equals("apk")) {
                                        v1_2 = "*/*";
                                    }

                                    FileBrowserFragment.this.getActivity().startActivity(new Intent("android.intent.action.SEND").setType(v1_2).putExtra("android.intent.extra.STREAM", Uri.fromFile(v3.getFile())));
                                }
                                catch(ActivityNotFoundException v0_1) {
                                    Toast.makeText(FileBrowserFragment.this.getActivity(), R.string.no_apps_for_sharing, 0).show();
                                }

                                return true;
                            case R.id.details:
                                ((MainActivity) FileBrowserFragment.this.activity).clearSelection();
                                ((MainActivity) FileBrowserFragment.this.activity).clearSelectionMode();
                                DialogUtils.showFragmentSafely(FileBrowserFragment.this.activity, DetailsDialog.newInstance(v3, new DetailsDialog.DetailsDialogListener() {
                                                                @Override
                                                                public final void onClosed() {
                                                                }
                                                            }), "DETAILS_DIALOG");
                                return true;
                            // Needs SD card access first, then a confirm dialog. Only after the
                            // delete succeeds does the code drop a matching pin, update
                            // MainActivity, remove the row by path and deselect the file, so a
                            // failed delete leaves the list unchanged.
                            case R.id.delete:
                                if(FileUtils.requiresSafAccess((Context) FileBrowserFragment.this.activity, FileBrowserFragment.this.currentPath)) {
                                    DeviceVersionHelper.requestSdCardAccess(FileBrowserFragment.this.activity, FileBrowserFragment.this, FileBrowserFragment.this.currentPath);
                                    return true;
                                }

                                ((MainActivity) FileBrowserFragment.this.activity).clearSelection();
                                ((MainActivity) FileBrowserFragment.this.activity).updateSelection(3, null);
                                AppCompatActivity deleteActivity = FileBrowserFragment.this.activity;
                                ConfirmDialog.newInstance(R.string.delete, deleteActivity.getString(R.string.confirm_delete, v3.getName()), R.string.yes, R.string.no, new ConfirmDialog.ConfirmDialogCallback() {
                                            @Override
                                            public final void onConfirm(int arg3) {
                                                v3.delete(FileBrowserFragment.this.activity, new AdHolder.Callback() {
                                                            @Override
                                                            public final void onSuccess() {
                                                                AppCompatActivity pinsActivity = FileBrowserFragment.this.activity;
                                                                List pinList = PinStore.loadPins(pinsActivity);
                                                                boolean wasPinned = false;
                                                                // Drop the pin that points at the deleted file, if any
                                                                for(int index = 0; index < pinList.size(); index++) {
                                                                    if(((StorageLocation) pinList.get(index)).toFile().equals(v3)) {
                                                                        // removePin works by index, and the loop stops at
                                                                        // the first match, so only one pin for the file is
                                                                        // removed.
                                                                        PinStore.removePin(pinsActivity, index);
                                                                        wasPinned = true;
                                                                        break;
                                                                    }
                                                                }

                                                                if(wasPinned) {
                                                                    ((MainActivity) FileBrowserFragment.this.activity).removeFromDrawer(v3);
                                                                }

                                                                FileBrowserFragment.this.adapter.removeItemByPath(v3);
                                                                ((MainActivity) FileBrowserFragment.this.activity).deselectFile(v3);
                                                            }

                                                            @Override
                                                            public final void onFailure() {
                                                                // The failure path shows a generic "Unknown error"
                                                                // exception, because the callback carries no cause.
                                                                FileUtils.showError(FileBrowserFragment.this.activity, R.string.failed_delete_file, new Exception("Unknown error"));
                                                            }
                                                        });
                                            }
                                        }).show(deleteActivity.getSupportFragmentManager(), "CONFIRM");
                                return true;
                            case R.id.openAs:
                                ((MainActivity) FileBrowserFragment.this.activity).clearSelection();
                                ((MainActivity) FileBrowserFragment.this.activity).clearSelectionMode();
                                // Same openFile helper as openItem, but with the flag true, where
                                // openItem passes false.
                                FileUtils.openFile(FileBrowserFragment.this.activity, v3, true);
                                return true;
                            case R.id.launch:
                                AppCompatActivity launchActivity = FileBrowserFragment.this.activity;
                                String packageName = ((LocalFile) v3).getOwner();
                                // Prefers the package's launch intent. If there is none, it tries
                                // an intent whose action is the package name, and any
                                // ActivityNotFoundException becomes a toast.
                                Intent launchIntent = launchActivity.getPackageManager().getLaunchIntentForPackage(packageName);
                                try {
                                    if(launchIntent != null) {
                                        launchActivity.startActivity(launchIntent);
                                    }
                                    else {
                                        launchActivity.startActivity(new Intent(packageName));
                                    }
                                }
                                catch(ActivityNotFoundException launchError) {
                                    Toast.makeText(launchActivity, AppResources.Strings.launchFailed, 0).show();
                                }

                                return true;
                            default:
                                return true;
                        }
                    }
                });
    }

    /**
     * In the apps listing a long press opens the item like a tap. Inside an archive it offers to
     * unzip the pressed entry. Anywhere else it toggles selection, so multi-select is never
     * entered for apps or archive entries.
     */
    @Override
    public final void onItemLongClick(int arg3) {
        if(FileUtils.isAppsPath(this.currentPath)) {
            this.openItem(arg3);
            return;
        }

        if(this.inArchive) {
            if(this.adapter != null) {
                File v0 = this.adapter.getItem(arg3);
                this.showAutoUnzipPrompt(v0);
            }

            return;
        }

        this.enterSelectionMode(arg3);
    }

    /**
     * After confirmation, extracts the single entry. When currentPath itself ends with ".zip" the
     * target is the archive's folder, so browsing "/sdcard/a/b.zip" extracts into "/sdcard/a";
     * otherwise it is currentPath. Success reloads and cancel does nothing.
     */
    private void showAutoUnzipPrompt(final File arg9) {
        ConfirmDialog.newInstance(R.string.unzip, this.getString(R.string.auto_unzip_prompt), R.string.ok, android.R.string.cancel, new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public final void onConfirm(int arg10) {
                        ArrayList v0 = new ArrayList();
                        v0.add(arg9);
                        String v1 = FileBrowserFragment.this.currentPath;
                        if(FileBrowserFragment.this.currentPath.endsWith(".zip")) {
                            v1 = new java.io.File(FileBrowserFragment.this.currentPath).getParent();
                        }

                        Log.e("files", v1);
                        ZipExtractor.unzip(FileBrowserFragment.this.activity, v1, v0, new ZipCreator.Callback2() {
                                    @Override
                                    public final void onSuccess() {
                                        FileBrowserFragment.this.refresh();
                                    }

                                    @Override
                                    public final void onFailure() {
                                    }
                                });
                    }

                    @Override
                    public final void onCancel() {
                    }
                }).show(this.getFragmentManager(), "AUTO_UNZIP_PROMPT");
    }

    /**
     * Toggles one row and then syncs cab with the count. When the last selected row is toggled
     * off, cab.d() is called and nothing else changes. Otherwise cab is built on first use with a
     * dark or light overlay chosen by the us.syvitro AppSettings dark flag (enabled). This fragment is registered as its a_3
     * callback, and the menu is updated for the toggled item.
     */
    private void enterSelectionMode(int arg11) {
        if(FileUtils.isAppsPath(this.currentPath)) {
            return;
        }

        this.adapter.toggleSelection(arg11);
        if(this.adapter.getSelectedCount() == 0) {
            if(this.cab != null) {
                this.cab.d();
            }

            return;
        }

        int v0 = us.syvitro.artwork.AppSettings.getInstance().enabled ? android.support.design.R.style.ThemeOverlay_AppCompat_Dark : android.support.design.R.style.ThemeOverlay_AppCompat_Light;
        int v3 = R.menu.main_cab;
        boolean v2 = true;
        if(FileUtils.isAppsPath(this.currentPath)) {
            v3 = R.menu.app_options;
            v2 = false;
        }

        // On the first selection, the chained calls set cab's menu, theme overlay, primary colour
        // and navigation icon before the callback is registered. When cab exists and cab.a()
        // returns false, the menu is updated first and then this is passed to cab.a again.
        if(this.cab == null) {
            this.cab = new a_2(this.activity).a(v3).b(v0).b().c(AppSettings.getInstance(this.activity).getThemeColor(FlavorCheck.matchesFlavor())).d(R.drawable.mcab_nav_back);
            this.cab.a(((a_2.a_3) this));
            if(v2) {
                this.updateMenuItems(this.cab.c(), this.adapter.getItem(arg11));
            }
        }
        else if(!this.cab.a()) {
            if(v2) {
                this.updateMenuItems(this.cab.c(), this.adapter.getItem(arg11));
            }

            this.cab.a(((a_2.a_3) this));
        }
        else if(v2) {
            this.updateMenuItems(this.cab.c(), this.adapter.getItem(arg11));
        }

        // The title is rebuilt from the adapter's count on every toggle; selecting a third row
        // passes 3 to the x_selected string.
        this.cab.a(this.activity.getString(R.string.x_selected, new Object[] {Integer.valueOf(this.adapter.getSelectedCount())}));
    }

    /**
     * Adjusts the selection menu for one item, or for a select-all when arg5 is null. Share is
     * hidden only for a folder, and the zip item reads unzip only for a non-folder whose extension
     * equals "zip". A folder gives share hidden and title zip; null gives share shown and title
     * zip. The item is also registered with MainActivity, and single-item actions show while
     * MainActivity counts one selected file and hide when it counts more.
     */
    private void updateMenuItems(Menu arg4, File arg5) {
        boolean v0_1;
        boolean v0 = true;
        if(arg5 != null) {
            if(!arg5.isDirectory()) {
                v0_1 = arg5.getExtension().equals("zip");
            }
            else {
                v0 = false;
                v0_1 = false;
            }
        }
        else {
            v0_1 = false;
        }

        MenuItem v1 = arg4.findItem(R.id.zip);
        int v2 = R.string.unzip;
        if(!v0_1) {
            v2 = R.string.zip;
        }

        v1.setTitle(v2);
        arg4.findItem(R.id.share).setVisible(v0);
        if(arg5 != null) {
            ((MainActivity) this.activity).selectFile(arg5);
        }

        boolean v3 = ((MainActivity) this.activity).getSelectionCount() <= 1;
        arg4.findItem(R.id.rename).setVisible(v3);
        arg4.findItem(R.id.details).setVisible(v3);
        arg4.findItem(R.id.home_dir).setVisible(v3);
    }

    /**
     * Always true inside an archive. Otherwise the path must be local, non-empty and have a
     * parent, and must differ (case-insensitively) from the external storage root. So a subfolder
     * of that root can go up, the root itself cannot, and "/" has no parent and cannot.
     */
    public final boolean canGoUp() {
        return this.inArchive || FileUtils.isLocalPath(this.currentPath) && !TextUtils.isEmpty(this.currentPath) && new java.io.File(this.currentPath).getParent() != null && !this.currentPath.equalsIgnoreCase(Environment.getExternalStorageDirectory().getAbsolutePath());
    }

    public final String getCurrentPath() {
        return this.currentPath;
    }

    /**
     * Handles selection-bar item clicks for the files MainActivity has collected, and always
     * returns true. With no adapter nothing has been listed, so the click is consumed unhandled.
     * Most branches first pass an action code to MainActivity.updateSelection. They then close the
     * bar through closeCabAfterAction, so the activity's selection is kept for the follow-up step.
     */
    @Override
    @SuppressLint(value="StringFormatInvalid") public final boolean a(MenuItem arg11) {
        if(this.adapter == null) {
            return true;
        }

        switch(arg11.getItemId()) {
            case R.id.bookmark:
                final ArrayList v11 = ((MainActivity) this.activity).getSelectedFiles();
                // Pinning runs on a pool thread: it wraps each selected file, prepends all of them
                // to the saved pins in selection order and saves. onPostExecute then updates
                // MainActivity and closes the bar on the main thread, so the stored list is
                // written before the UI changes.
                if(v11 != null && v11.size() != 0) {
                    new AsyncTaskAppCompat() {
                        ArrayList<StorageLocation> locations = new ArrayList<StorageLocation>(v11.size());

                        @Override
                        protected final void onPostExecute(Object arg3) {
                            super.onPostExecute(((Void) arg3));
                            ((MainActivity) FileBrowserFragment.this.activity).addItemsToDrawer(this.locations);
                            FileBrowserFragment.this.closeCab();
                        }

                        @Override
                        protected final Object doInBackground() {
                            int v0;
                            for(v0 = 0; v0 < v11.size(); ++v0) {
                                StorageLocation v1 = new StorageLocation((File) v11.get(v0));
                                this.locations.add(v1);
                            }

                            AppCompatActivity pinActivity = FileBrowserFragment.this.activity;
                            List pins = PinStore.loadPins(pinActivity);
                            pins.addAll(0, this.locations);
                            PinStore.savePins(pinActivity, pins);
                            return null;
                        }
                    }.executeOnExecutor(AsyncTaskAppCompat.THREAD_POOL_EXECUTOR, new Void[0]);
                }

                return true;
            case R.id.copy:
                ((MainActivity) this.activity).updateSelection(1, null);
                this.closeCabAfterAction();
                return true;
            case R.id.cut:
                ((MainActivity) this.activity).updateSelection(2, null);
                this.closeCabAfterAction();
                return true;
            case R.id.delete:
                ((MainActivity) this.activity).updateSelection(3, null);
                ArrayList<File> v0_2 = ((MainActivity) this.activity).getSelectedFiles();
                if(v0_2 == null) {
                    ToastHelper.show(this.activity, R.string.no_file_delete_error);
                    return true;
                }

                // The confirm text names the file when exactly one is selected, and shows the
                // count otherwise; three files put 3 into confirm_delete_xfiles.
                String v3 = v0_2.size() == 1 ? this.activity.getString(R.string.confirm_delete, new Object[] {v0_2.get(0).getName()}) : this.activity.getString(R.string.confirm_delete_xfiles, new Object[] {Integer.valueOf(v0_2.size())});
                DialogHelper.showConfirmDialog(this.activity, R.string.delete, v3, R.string.yes, R.string.no, new DialogHelper.ChoiceCallback() {
                            @Override
                            public final void onChoice(int arg3) {
                                // Only choice -1 starts the delete, which MainActivity runs with
                                // currentPath; the bar is closed right away, before the user
                                // answers.
                                if(arg3 == -1) {
                                    ((MainActivity) FileBrowserFragment.this.activity).deleteSelectedFiles(FileBrowserFragment.this.currentPath);
                                }
                            }
                        });
                this.closeCabAfterAction();
                return true;
            case R.id.details:
                ((MainActivity) this.activity).updateSelection(0, null);
                DetailsDialog.newInstance(((MainActivity) this.activity).getLastSelectedFile(), new DetailsDialog.DetailsDialogListener() {
                            @Override
                            public final void onClosed() {
                                ((MainActivity) FileBrowserFragment.this.activity).clearSelection();
                            }
                        }).show(this.activity.getSupportFragmentManager(), "DETAILS_DIALOG");
                this.closeCabAfterAction();
                return true;
            case R.id.hide:
                ((MainActivity) this.activity).excludeSelectedFiles();
                this.closeCabAfterAction();
                this.reloadList(true);
                return true;
            case R.id.home_dir:
                ((MainActivity) this.activity).setSelectedAsHome();
                this.closeCabAfterAction();
                return true;
            case R.id.rename:
                ((MainActivity) this.activity).updateSelection(7, null);
                // Rename acts on MainActivity's last selected file. The dialog's callbacks clear
                // the selection later, so the bar can close now with closeCabAfterAction.
                this.showRenameDialog(((MainActivity) this.activity).getLastSelectedFile());
                this.closeCabAfterAction();
                return true;
            case R.id.selectAll:
                // Marks every row in the adapter, hands all items to MainActivity and updates the
                // menu with null, the select-all case of updateMenuItems. The title uses the
                // adapter's item count, so 12 rows give "12 selected".
                this.adapter.selectAll();
                ((MainActivity) this.activity).updateSelection(4, null);
                ((MainActivity) this.activity).selectFiles(this.adapter.getItems());
                this.updateMenuItems(this.cab.c(), null);
                this.cab.a(this.activity.getString(R.string.x_selected, new Object[] {Integer.valueOf(this.adapter.getItemCount())}));
                return true;
            case R.id.share:
                ((MainActivity) this.activity).updateSelection(5, null);
                Intent v1_1 = new Intent().setAction("android.intent.action.SEND_MULTIPLE");
                ArrayList v0_3 = ((MainActivity) this.activity).getSelectedFiles();
                // A null selection stops the share with a toast and leaves the bar open.
                if(v0_3 == null) {
                    ToastHelper.show(this.activity, R.string.no_file_delete_error);
                    return true;
                }

                // One shared MIME type if all files agree, otherwise a wildcard
                String v3_1 = null;
                Iterator v0_4 = v0_3.iterator();
                while(true) {
                    if(!v0_4.hasNext()) {
                        break;
                    }
                    else {
                        Object v2 = v0_4.next();
                        if(v3_1 == null) {
                            v3_1 = ((File) v2).getMimeType();
                        }
                        else if(!((File) v2).getMimeType().equals(v3_1)) {
                            v3_1 = "*/*";
                            break;
                        }
                    }
                }

                v1_1.setType(v3_1);
                ArrayList v10 = new ArrayList();
                // One file URI per selected file, in the same order as MainActivity's list.
                Iterator v0_5 = v0_3.iterator();
                while(v0_5.hasNext()) {
                    Object v11_1 = v0_5.next();
                    v10.add(Uri.fromFile(((File) v11_1).getFile()));
                }

                v1_1.putParcelableArrayListExtra("android.intent.extra.STREAM", v10);
                try {
                    // The selection is cleared only if a target activity starts. The bar is closed
                    // with closeCab, not closeCabAfterAction, so a() may also clear the activity's
                    // selection when it runs.
                    this.activity.startActivity(v1_1);
                    ((MainActivity) this.activity).clearSelection();
                }
                catch(ActivityNotFoundException v0_6) {
                    Toast.makeText(this.getContext(), R.string.no_apps_for_sharing, 0).show();
                }

                this.closeCab();
                return true;
            case R.id.zip:
                if(!this.rejectIfUnsupported()) {
                    // Extract or compress is chosen by matching the item's current title to the
                    // unzip string, which updateMenuItems set from the file last passed to it.
                    if(arg11.getTitle().toString().equals(this.activity.getString(R.string.unzip))) {
                        ((MainActivity) this.activity).unzipSelectedFiles(this.currentPath, new ZipCreator.Callback2() {
                                    @Override
                                    public final void onSuccess() {
                                        FileBrowserFragment.this.refresh();
                                    }

                                    @Override
                                    public final void onFailure() {
                                    }
                                });
                    }
                    else {
                        ((MainActivity) this.activity).zipSelectedFiles(this.currentPath, new ZipCreator.Callback2() {
                                    @Override
                                    public final void onSuccess() {
                                        FileBrowserFragment.this.refresh();
                                    }

                                    @Override
                                    public final void onFailure() {
                                    }
                                });
                    }

                    this.closeCabAfterAction();
                    return true;
                }

                return true;
        }

        return true;
    }

    /**
     * Returns true, shows a toast and calls cab.d() when currentPath is not a local path. Callers
     * then return at once, so zip and paste never act on other path kinds.
     */
    final boolean rejectIfUnsupported() {
        if(!FileUtils.isLocalPath(this.currentPath)) {
            ToastHelper.show(this.activity, R.string.operation_not_supported);
            if(this.cab != null) {
                this.cab.d();
            }

            return true;
        }

        return false;
    }

    /**
     * The flag must be set before cab.d(); if a() runs during that call it sees the flag and keeps
     * MainActivity's selection.
     */
    private void closeCabAfterAction() {
        this.suppressCabReset = true;
        if(this.cab != null) {
            this.cab.d();
        }
    }

    /**
     * Unlike closeCabAfterAction this leaves the flag unset, so a() clears the activity's
     * selection as well.
     */
    private void closeCab() {
        if(this.cab != null) {
            this.cab.d();
        }
    }

    /**
     * Always clears the adapter's row highlights and rebuilds the options menu, so the paste
     * item's visibility is recomputed in onCreateOptionsMenu. A pending suppressCabReset is
     * consumed here: it keeps MainActivity's selection for one call only, and any later call
     * clears both selection and selection mode.
     */
    @Override
    public final boolean a() {
        this.adapter.clearSelection();
        this.activity.supportInvalidateOptionsMenu();
        if(this.suppressCabReset) {
            this.suppressCabReset = false;
            return true;
        }

        ((MainActivity) this.activity).clearSelection();
        ((MainActivity) this.activity).clearSelectionMode();
        return true;
    }

    @Override
    public void onRefresh() {
        // Sets refreshing even though the swipe gesture started it, so the spinner also shows when
        // this is called directly.
        this.swipeRefresh.setRefreshing(true);
        this.reloadList(true);
    }

    /**
     * With true, the scroll position of the path being reloaded is saved first, so a refresh comes
     * back to the same row. Navigation passes false because setCurrentPath has already saved the
     * old path's position. restartLoader drops the previous load, and onCreateLoader reads
     * currentPath and archivePath as they are now.
     */
    private void reloadList(boolean arg2) {
        if(arg2) {
            this.saveScrollPosition();
        }

        this.activity.getSupportLoaderManager().restartLoader(this.loaderId, null, this);
    }

    /**
     * Entry point for zip callbacks, the receiver and MainActivity; it always keeps the scroll
     * position.
     */
    public final void refresh() {
        this.reloadList(true);
    }

    private void applyLayoutManager() {
        // Only a "grid_layout" value of 0 gives a one-column list; any other value, including the
        // default 3 when the key was never written, gives a grid. For example "grid_layout" 3 with
        // a "grid_count" of 4 gives a four-column grid.
        boolean v0 = DeviceVersionHelper.isTablet(this.activity) ? AppSettings.getInstance(this.activity).getInt("grid_layout", 3) == 0 : AppSettings.getInstance(this.activity).getInt("grid_layout", 3) == 0;
        if(v0) {
            this.recyclerView.setLayoutManager(new LinearLayoutManager(this.activity));
        }
        else if(AppSettings.getInstance(this.activity).hasKey("grid_layout")) {
            this.recyclerView.setLayoutManager(new GridLayoutManager(this.activity, AppSettings.getInstance(this.activity).getViewType(this.activity, "grid_count")));
        }
        else {
            this.recyclerView.setLayoutManager(new GridLayoutManager(this.activity, AppSettings.getInstance(this.activity).getViewType(this.activity, "grid_count")));
        }
    }

    /**
     * When cab exists and cab.a() returns true, a tap toggles selection instead of opening. Inside
     * an archive a file asks to unzip, and a folder becomes the new archivePath. Outside, plain
     * files open or show app details. Folders and zip or rar files are navigated to, either in a
     * new MainActivity tab or in place, so an archive's path becomes currentPath for
     * DirectoryLoader.
     */
    private void openItem(int arg8) {
        if(this.adapter == null) {
            return;
        }

        if(this.cab == null || !this.cab.a()) {
            LocalFile v2 = ((LocalFile) this.adapter.getItem(arg8));
            String v3 = v2.getPath();
            String v0 = v2.getExtension();
            if(this.inArchive) {
                if(!v2.isDirectory()) {
                    this.showAutoUnzipPrompt(v2);
                    return;
                }

                // An archive folder's path keeps a trailing separator, and the last character is
                // removed before it is stored; "docs/" becomes "docs".
                StringBuilder v1 = new StringBuilder(v2.getPath());
                if(v2.isDirectory()) {
                    v1.deleteCharAt(v2.getPath().length() - 1);
                }

                this.archivePath = v1.toString();
                Log.e("current path", this.archivePath);
                if(v2.isDirectory()) {
                    // currentPath and the tabs stay unchanged inside an archive; only archivePath
                    // moves, and the reload does not save scroll.
                    this.reloadList(false);
                }

                return;
            }

            if(!v2.isDirectory() && !v0.equals("zip") && !v0.equals("rar")) {
                // In the apps listing a tap shows the app's details for its getOwner package
                // instead of opening the file.
                if(FileUtils.isAppsPath(this.currentPath)) {
                    AllAppsListAdapter.showAppDetails(this.activity, v2.getOwner());
                    return;
                }

                if(v0.equals("zip")) {
                    this.showAutoUnzipPrompt(v2);
                    return;
                }

                // The scroll position is saved before leaving for another app, so a later reload
                // returns to this row.
                this.saveScrollPosition();
                FileUtils.openFile(this.activity, v2, false);
                return;
            }

            // With the new-tab setting on, MainActivity opens the path and this fragment stays
            // where it is; its scroll position is saved first.
            if(AppSettings.getInstance(this.activity).isNewWindowFolder()) {
                this.saveScrollPosition();
                ((MainActivity) this.activity).openPath(v3);
            }
            else {
                // setCurrentPath saves the parent folder's scroll before the switch. A single tab
                // named after the last path segment is appended, instead of rebuilding the whole
                // trail.
                this.setCurrentPath(v3);
                this.addTab(this.currentPath, new java.io.File(this.currentPath).getName());
                this.selectLastTab();
                this.reloadList(false);
            }

            return;
        }

        this.enterSelectionMode(arg8);
    }

    /**
     * Creates a breadcrumb tab showing arg6. The full path arg5 goes into both the view's tag and
     * the content description, and onTabSelected reads the content description to navigate. After
     * each add, the compound drawables on the first tab's label are cleared; a failure there is
     * only printed.
     */
    private void addTab(String arg5, String arg6) {
        View v0 = LayoutInflater.from(this.activity).inflate(R.layout.custom_tabs, this.tabLayout, false);
        ((TextView) v0.findViewById(R.id.tab_name)).setText(arg6);
        v0.setTag(arg5);
        Log.e("paths", arg5 + " " + arg6);
        this.tabLayout.addTab(this.tabLayout.newTab().setCustomView(v0).setContentDescription(arg5));
        if(this.tabLayout.getTabCount() <= 0) {
            return;
        }

        try {
            ((TextView) this.tabLayout.getTabAt(0).getCustomView().findViewById(R.id.tab_name)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        catch(Exception v0_1) {
            v0_1.printStackTrace();
        }
    }

    /**
     * Builds the toolbar menu from four menu resources on every invalidate. Paste is shown only
     * while MainActivity reports a selection, which is why the selection paths call
     * supportInvalidateOptionsMenu.
     */
    @Override
    public void onCreateOptionsMenu(Menu arg5, MenuInflater arg6) {
        arg6.inflate(R.menu.fragment_menu, arg5);
        arg6.inflate(R.menu.views_as1, arg5);
        arg6.inflate(R.menu.no_of_columns, arg5);
        arg6.inflate(R.menu.menu_exit, arg5);
        final MenuItem v1 = arg5.findItem(R.id.action_search);
        MenuItem v0 = arg5.findItem(R.id.paste);
        if(v0 != null) {
            if(((MainActivity) this.activity).hasSelection()) {
                v0.setVisible(true);
            }
            else {
                v0.setVisible(false);
            }
        }

        final SearchView v2 = (SearchView) v1.getActionView();
        v2.setQuery("", true);
        // When the search field loses focus it collapses and its query is emptied.
        v2.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public final void onFocusChange(View arg2, boolean arg3) {
                        if(!arg3) {
                            v1.collapseActionView();
                            v2.setQuery("", true);
                        }
                    }
                });
        // Each keystroke filters the current adapter rows in place; submitting collapses the field
        // and resets the filter to "", so the full list returns.
        v2.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public final boolean onQueryTextSubmit(String arg2) {
                        v1.collapseActionView();
                        if(FileBrowserFragment.this.adapter != null) {
                            FileBrowserFragment.this.adapter.getFilter().filter("");
                        }

                        return false;
                    }

                    @Override
                    public final boolean onQueryTextChange(String arg3) {
                        if(FileBrowserFragment.this.adapter != null) {
                            FileBrowserFragment.this.adapter.getFilter().filter(arg3);
                        }

                        return false;
                    }
                });
    }

    /**
     * Only RESULT_OK (-1) with a non-null data intent is passed on, together with the request
     * code, to FileUtils.handleActivityResult; cancelled or empty results are ignored.
     */
    @Override
    @TargetApi(value=19) public void onActivityResult(int arg1, int arg2, Intent arg3) {
        super.onActivityResult(arg1, arg2, arg3);
        if(arg2 != -1) {
            return;
        }

        if(arg3 == null) {
            return;
        }

        FileUtils.handleActivityResult(this.activity, arg3, arg1);
    }

    /**
     * Filters are stored in AppSettings as strings: "mime:<type>/", "ext:<extension>", "archives",
     * or null for no filter. Each filter change reloads with scroll saved. Column and view choices
     * rebuild the adapter, sort choices re-sort in memory, and "up" calls goUp. Filters, sorts and
     * unknown items fall through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem arg11) {
        switch(arg11.getItemId()) {
            case R.id.filterAudio:
                arg11.setChecked(true);
                AppSettings.getInstance(this.activity).setFilter("mime:audio/");
                this.reloadList(true);
                break;
            case R.id.filterImage:
                arg11.setChecked(true);
                AppSettings.getInstance(this.activity).setFilter("mime:image/");
                this.reloadList(true);
                break;
            case R.id.filterNone:
                arg11.setChecked(true);
                AppSettings.getInstance(this.activity).setFilter(((String) null));
                this.reloadList(true);
                break;
            case R.id.filterOther:
                String v0 = AppSettings.getInstance(this.activity).getString2("filter", ((String) null));
                // Prefills the dialog only from an "ext:" filter, so "ext:pdf" shows "pdf". Any
                // other stored filter, or none, leaves the field empty.
                if(v0 != null && v0.startsWith("ext")) {
                    v0 = v0.split(":", -1)[1];
                }
                else {
                    v0 = null;
                }

                DialogHelper.showInputDialog(this.activity, R.string.extension, R.string.extension_hint, v0, new DialogHelper.TextInputCallback() {
                            @Override
                            public final void onCancel() {
                                // Cancel unchecks the item, but the stored filter stays as it was.
                                arg11.setChecked(false);
                            }

                            @Override
                            public final void onTextEntered(String arg5) {
                                arg11.setChecked(true);
                                // A leading dot is dropped, so ".pdf" and "pdf" both store
                                // "ext:pdf".
                                if(arg5.startsWith(".")) {
                                    arg5 = arg5.substring(1);
                                }

                                AppSettings.getInstance(FileBrowserFragment.this.activity).setFilter("ext:" + arg5);
                                FileBrowserFragment.this.reloadList(true);
                            }
                        });
                break;
            case R.id.filterArchives:
                arg11.setChecked(true);
                AppSettings.getInstance(this.activity).setFilter("archives");
                this.reloadList(true);
                break;
            case R.id.filterText:
                arg11.setChecked(true);
                AppSettings.getInstance(this.activity).setFilter("mime:text/");
                this.reloadList(true);
                break;
            case R.id.filterVideo:
                arg11.setChecked(true);
                AppSettings.getInstance(this.activity).setFilter("mime:video/");
                this.reloadList(true);
                break;
            case R.id.menu_five_columns:
                // Column counts are stored under "grid_count", and applyLayoutManager reads them
                // through getViewType when rebuildAdapter runs.
                AppSettings.getInstance(this.activity).putInt2("grid_count", 5);
                this.rebuildAdapter();
                return true;
            case R.id.menu_four_columns:
                AppSettings.getInstance(this.activity).putInt2("grid_count", 4);
                this.rebuildAdapter();
                return true;
            case R.id.menu_seven_columns:
                AppSettings.getInstance(this.activity).putInt2("grid_count", 7);
                this.rebuildAdapter();
                return true;
            case R.id.menu_six_columns:
                AppSettings.getInstance(this.activity).putInt2("grid_count", 6);
                this.rebuildAdapter();
                return true;
            case R.id.menu_three_columns:
                AppSettings.getInstance(this.activity).putInt2("grid_count", 3);
                this.rebuildAdapter();
                return true;
            case R.id.menu_two_columns:
                AppSettings.getInstance(this.activity).putInt2("grid_count", 2);
                this.rebuildAdapter();
                return true;
            case R.id.menu_view_as_grid_cards:
                // 3 selects the card grid and 0 the simple list, the same values
                // applyLayoutManager compares against.
                AppSettings.getInstance(this.activity).putInt2("grid_layout", 3);
                this.rebuildAdapter();
                return true;
            case R.id.menu_view_as_simple:
                AppSettings.getInstance(this.activity).putInt2("grid_layout", 0);
                this.rebuildAdapter();
                return true;
            case R.id.paste:
                // On a non-local path rejectIfUnsupported shows its toast and the case breaks to
                // the superclass instead of returning true.
                if(!this.rejectIfUnsupported()) {
                    // Writing outside the app's reach needs the SD card tree permission first
                    if(DeviceVersionHelper.hasLollipop() && AppSettings.getInstance(this.activity).getString2("external_sd_uri", ((String) null)) == null && !new java.io.File(this.currentPath).canWrite()) {
                        DeviceVersionHelper.requestSdCardAccess(this.activity, this, this.currentPath);
                    }
                    else {
                        ((MainActivity) this.activity).runSelectionAction(this.currentPath);
                        this.activity.supportInvalidateOptionsMenu();
                    }

                    return true;
                }
                break;
            case R.id.sortExtension:
                arg11.setChecked(true);
                // Each sort item stores its code under "sorter" and sorts the loaded rows with the
                // comparator for the same code, so no reload is needed.
                AppSettings.getInstance(this.activity).putInt2("sorter", 2);
                AppSettings.getInstance(this.activity);
                this.sortBy(AppSettings.comparatorFor(2));
                break;
            case R.id.sortLastModified:
                arg11.setChecked(true);
                AppSettings.getInstance(this.activity).putInt2("sorter", 5);
                AppSettings.getInstance(this.activity);
                this.sortBy(AppSettings.comparatorFor(5));
                break;
            case R.id.sortName:
                arg11.setChecked(true);
                AppSettings.getInstance(this.activity).putInt2("sorter", 1);
                AppSettings.getInstance(this.activity);
                this.sortBy(AppSettings.comparatorFor(1));
                break;
            case R.id.sortNameFoldersTop:
                arg11.setChecked(true);
                AppSettings.getInstance(this.activity).putInt2("sorter", 0);
                AppSettings.getInstance(this.activity);
                this.sortBy(AppSettings.comparatorFor(0));
                break;
            case R.id.sortSizeHighLow:
                arg11.setChecked(true);
                AppSettings.getInstance(this.activity).putInt2("sorter", 4);
                AppSettings.getInstance(this.activity);
                this.sortBy(AppSettings.comparatorFor(4));
                break;
            case R.id.sortSizeLowHigh:
                arg11.setChecked(true);
                AppSettings.getInstance(this.activity).putInt2("sorter", 3);
                AppSettings.getInstance(this.activity);
                this.sortBy(AppSettings.comparatorFor(3));
                break;
            case android.support.design.R.id.up:
                this.goUp();
                return true;
            default:
                Log.e("BrowseActivity", "Menu item not recognized. FeatureId=" + arg11.getItemId());
                break;
        }

        return super.onOptionsItemSelected(arg11);
    }

    /**
     * Without an adapter nothing is re-sorted; only the stored "sorter" value changes.
     */
    private void sortBy(Comparator<File> arg2) {
        if(this.adapter != null) {
            this.adapter.sortItems(arg2);
        }
    }

    /**
     * Applies the new layout manager first, then moves the current rows, or none, into a fresh
     * adapter. The old adapter is detached before the new one is set, so no folder reload is
     * needed.
     */
    private void rebuildAdapter() {
        this.applyLayoutManager();
        ArrayList v0 = this.adapter != null ? this.adapter.getItems() : new ArrayList(0);
        this.adapter = new FileListAdapter(this.activity, v0, this);
        if(this.recyclerView.getAdapter() != null) {
            this.recyclerView.setAdapter(null);
        }

        this.recyclerView.setAdapter(this.adapter);
    }

    /**
     * Inside an archive with a non-empty archivePath, only archivePath moves to its parent and the
     * loader restarts. A top-level entry such as "docs" has no parent, so archivePath becomes
     * null, which TextUtils.isEmpty treats as empty, and the next call leaves through currentPath.
     * Otherwise the last tab is removed silently and currentPath moves to its parent.
     */
    public final void goUp() {
        if(this.inArchive && !TextUtils.isEmpty(this.archivePath)) {
            Log.e("prev_path", "path is" + this.archivePath);
            Log.e("prev_path", "path is" + new java.io.File(this.archivePath).getParent());
            this.archivePath = new java.io.File(this.archivePath).getParent();
            Log.e("prev_path", "path is" + this.archivePath);
            this.activity.getSupportLoaderManager().restartLoader(this.loaderId, null, this);
            return;
        }

        // Non-local paths, such as the apps listing, have no parent to return to, so the call does
        // nothing.
        if(!FileUtils.isLocalPath(this.currentPath)) {
            return;
        }

        if(this.tabLayout.getTabCount() > 0) {
            this.tabLayout.removeOnTabSelectedListener(this);
            this.tabLayout.removeTabAt(this.tabLayout.getTabCount() - 1);
            this.tabLayout.addOnTabSelectedListener(this);
        }

        // At "/" the activity's exit-on-back handling runs instead of navigating; "/sdcard/Music"
        // would move to "/sdcard".
        if(this.currentPath == null || this.currentPath.equalsIgnoreCase(java.io.File.separator)) {
            ((MainActivity) this.activity).exitOnBackPressed();
        }
        else {
            Log.e("prev_path", "path is" + this.currentPath);
            Log.e("prev_path", "path is" + new java.io.File(this.currentPath).getParent());
            // setCurrentPath saves the child folder's scroll before switching, so going back down
            // returns to the same row.
            this.setCurrentPath(new java.io.File(this.currentPath).getParent());
            Log.e("prev_path", "path is" + this.currentPath);
            this.selectLastTab();
            if(this.currentPath != null) {
                this.reloadList(false);
            }
        }
    }

    /**
     * Same row and offset computation as onSaveInstanceState, stored under the current path. It
     * must run before currentPath changes, which is why setCurrentPath calls it first.
     */
    private void saveScrollPosition() {
        if(this.recyclerView.getLayoutManager() == null || this.recyclerView.getAdapter() == null) {
            return;
        }

        int v0 = (((LinearLayoutManager) this.recyclerView.getLayoutManager())).findFirstVisibleItemPosition();
        View v1 = this.recyclerView.getChildAt(0);
        int v1_1 = 0;
        if(v1 != null) {
            v1_1 = v1.getTop() - this.recyclerView.getPaddingTop();
        }

        this.scrollCache.savePosition(this.currentPath, v0, v1_1);
    }

    /**
     * Public navigation: rebuilds the whole breadcrumb for arg2, which also sets currentPath, then
     * reloads without a second scroll save.
     */
    public final void navigateTo(String arg2) {
        this.rebuildTabs(arg2);
        if(this.currentPath != null) {
            this.reloadList(false);
        }
    }

    // Builds one breadcrumb tab per path segment for local paths
    private void rebuildTabs(String arg5) {
        // The listener is off while tabs are removed and added, so those changes never reach
        // onTabSelected. Splitting "/sdcard/Music" gives "", "sdcard", "Music"; the empty first
        // segment gets no tab. Tab i's path is rebuilt from segments 0 to i, adding a separator
        // unless the builder already ends with one: "/sdcard" for the first tab, "/sdcard/Music"
        // for the second.
        try {
            if(FileUtils.isLocalPath(arg5)) {
                this.tabLayout.removeOnTabSelectedListener(this);
                if(this.tabLayout.getTabCount() > 0) {
                    this.tabLayout.removeAllTabs();
                }

                String[] v0 = arg5.split(java.io.File.separator);
                int v1;
                for(v1 = 0; v1 < v0.length; ++v1) {
                    Log.e("paths", v0[v1]);
                    if(!TextUtils.isEmpty(v0[v1])) {
                        if(v0[v1].equalsIgnoreCase(java.io.File.separator)) {
                            continue;
                        }

                        StringBuilder v2 = new StringBuilder();
                        int v3;
                        for(v3 = 0; v3 <= v1; ++v3) {
                            if(v2.toString().endsWith(java.io.File.separator)) {
                                v2.append(v0[v3]);
                            }
                            else {
                                v2.append(java.io.File.separatorChar);
                                v2.append(v0[v3]);
                            }
                        }

                        Log.e("paths", v2 + " " + v0[v1]);
                        this.addTab(v2.toString(), v0[v1]);
                    }
                }

                this.tabLayout.addOnTabSelectedListener(this);
                this.tabLayout.setVisibility(0);
                this.selectLastTab();
                this.setCurrentPath(arg5);
                this.backButton.setVisibility(0);
                return;
            }

            // A non-local path becomes currentPath with no breadcrumb, and both the tabs and the
            // back button are hidden.
            this.setCurrentPath(arg5);
            this.tabLayout.setVisibility(8);
            this.backButton.setVisibility(8);
        }
        catch(Exception v5) {
            // Any exception, including from setCurrentPath, is only printed, so the path may
            // remain unchanged after a failure here.
            v5.printStackTrace();
        }
    }

    /**
     * The scroll save must come first, because it is keyed by the path being left. A null argument
     * becomes "", so callers need no null check.
     */
    private void setCurrentPath(String arg2) {
        this.saveScrollPosition();
        if(arg2 == null) {
            arg2 = "";
        }

        this.currentPath = arg2;
    }

    /**
     * Tells MainActivity how to title this tab: the last path segment for a local path, or the
     * whole path otherwise. It then switches the view to its loading state: empty view hidden,
     * "loading" count, progress header shown and list hidden. The loader takes currentPath and
     * archivePath at this moment, so both must be set before restartLoader.
     */
    @Override
    public Loader<DirectoryListing> onCreateLoader(int arg5, Bundle arg6) {
        if(FileUtils.isLocalPath(this.currentPath)) {
            ((MainActivity) this.activity).refreshTabContent(this.loaderId, this.currentPath, new java.io.File(this.currentPath).getName());
        }
        else {
            ((MainActivity) this.activity).refreshTabContent(this.loaderId, this.currentPath, this.currentPath);
        }

        this.rootView.findViewById(R.id.empty).setVisibility(8);
        this.folderCount.setText(R.string.loading);
        this.progressHeader.setVisibility(0);
        this.recyclerView.setVisibility(8);
        String v6 = this.currentPath;
        this.status.setText(v6);
        this.status.post(new Runnable() {
                    @Override
                    public final void run() {
                        // Keep the last line of the path label in view
                        Layout v0 = FileBrowserFragment.this.status.getLayout();
                        if(v0 != null) {
                            // Scrolls by how far the last line's bottom sits below the visible
                            // area. A line bottom of 120 with scrollY 0 and height 80 scrolls by
                            // 40; a value of 0 or less means it already fits.
                            int v0_1 = v0.getLineBottom(FileBrowserFragment.this.status.getLineCount() - 1) - FileBrowserFragment.this.status.getScrollY() - FileBrowserFragment.this.status.getHeight();
                            if(v0_1 > 0) {
                                FileBrowserFragment.this.status.scrollBy(0, v0_1);
                            }
                        }
                    }
                });
        return new DirectoryLoader(this.activity, this.currentPath, this.archivePath);
    }

    @Override
    public void onDestroyView() {
        // Destroys this fragment's loader with its views, so no result is delivered to views that
        // are gone; the next initScrollBar calls initLoader again.
        this.activity.getSupportLoaderManager().destroyLoader(this.loaderId);
        Log.e("destroy", "called");
        super.onDestroyView();
    }

    @Override
    public void onLoaderReset(Loader arg3) {
        // The adapter is cleared because the loader's data is no longer valid.
        this.progressHeader.setVisibility(8);
        if(this.adapter != null) {
            this.adapter.clearItems();
        }
    }

    @Override
    public void onClick(View arg1) {
        // Receives clicks from both the path label and the back button; both go up one level.
        this.goUp();
    }

    /**
     * Navigates back to a breadcrumb. The full path is read from the tab's content description,
     * every tab after the chosen one is removed with the listener detached, and the path becomes
     * current and is reloaded. Exceptions during trimming are only printed, and the reload still
     * runs.
     */
    @Override
    public void onTabSelected(TabLayout.Tab arg4) {
        String v0 = arg4.getContentDescription().toString();
        int v1 = arg4.getPosition();
        try {
            this.tabLayout.removeOnTabSelectedListener(this);
            // Remove every tab after the selected one
            while(true) {
                // The index goes up to the next tab, that tab is removed, and the index steps
                // back, so the same slot is checked again. With five tabs and index 1 selected,
                // slot 2 is removed three times until two tabs remain.
                ++v1;
                if(v1 >= this.tabLayout.getTabCount()) {
                    break;
                }

                this.tabLayout.removeTabAt(v1);
                --v1;
            }

            this.tabLayout.addOnTabSelectedListener(this);
            if(FileUtils.isLocalPath(v0)) {
                this.tabLayout.setVisibility(0);
            }
            else {
                this.tabLayout.setVisibility(8);
            }

            this.selectLastTab();
            this.setCurrentPath(v0);
        }
        catch(Exception v4) {
            v4.printStackTrace();
        }

        if(this.currentPath != null) {
            this.reloadList(false);
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab arg1) {
    }

    @Override
    public void onTabUnselected(TabLayout.Tab arg1) {
    }

    /**
     * Handles the actions registered in initScrollBar. "refresh_ui" re-applies selection,
     * scrollbar and bar colours. LIST_CHANGED refreshes the adapter's settings and reloads with
     * scroll kept. LIST_NOTIFY only redraws the rows. "remove_item" removes the File carried in
     * the "file" extra. The first action is matched exactly and the other three ignore case.
     */
    private final class BrowseReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context arg5, Intent arg6) {
            Log.d("BrowseActivity", "AudioPlayerBroadCastReceiver.onReceive action=" + arg6.getAction());
            if("refresh_ui".equals(arg6.getAction())) {
                if(FileBrowserFragment.this.adapter != null) {
                    FileBrowserFragment.this.adapter.setSelectedColor(us.syvitro.artwork.AppSettings.getInstance().getSecondMode());
                }

                FileBrowserFragment.this.updateScrollBarColors();
                FileBrowserFragment.this.applyTheme();
            }
            else if("Main1.LIST_CHANGED".equalsIgnoreCase(arg6.getAction())) {
                if(FileBrowserFragment.this.adapter != null) {
                    FileBrowserFragment.this.adapter.refreshPreferences(FileBrowserFragment.this.activity);
                }

                FileBrowserFragment.this.refresh();
            }
            else if("Main1.LIST_NOTIFY".equalsIgnoreCase(arg6.getAction())) {
                if(FileBrowserFragment.this.adapter != null) {
                    FileBrowserFragment.this.adapter.notifyDataSetChanged();
                }
            }
            else if("remove_item".equalsIgnoreCase(arg6.getAction()) && FileBrowserFragment.this.adapter != null) {
                FileBrowserFragment.this.adapter.removeItem(((File) arg6.getParcelableExtra("file")));
            }
        }
    }

}
