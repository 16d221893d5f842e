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
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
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

import com.afollestad.materialcab.MaterialCab;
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
public class FileBrowserFragment extends ScrollableListFragment implements TabLayout.OnTabSelectedListener, LoaderManager.LoaderCallbacks, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, MaterialCab.Callback, OnBackPressListener {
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
    private MaterialCab cab;
    private SwipeRefreshLayout swipeRefresh;
    private TextView folderCount;
    /**
     * Set by closeCabAfterAction just before cab.finish(). If onCabFinished runs while it is true, it clears it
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
    public void onLoadFinished(Loader loader, Object data) {
        DirectoryListing listing = (DirectoryListing) data;
        Log.e("path", "path is" + this.currentPath);
        this.progressHeader.setVisibility(View.GONE);
        this.swipeRefresh.setRefreshing(false);
        this.recyclerView.setVisibility(View.VISIBLE);
        if(listing != null) {
            this.folderCount.setVisibility(View.VISIBLE);
            // Fills the count string with the file count first and the folder count second. A
            // listing of 3 files and 2 folders passes 3 then 2.
            this.folderCount.setText(this.activity.getString(R.string.file_folder_count, listing.getFileCount(), listing.getFolderCount()));
            this.inArchive = listing.isArchive();
            // archivePath is cleared only when the listing is not an archive, so a path chosen by
            // openItem inside an archive is kept across reloads.
            if(!this.inArchive) {
                this.archivePath = "";
            }
        }
        else {
            // A null listing is treated as an empty plain folder: zero counts, inArchive false and
            // no archive path, so the next goUp walks currentPath.
            this.folderCount.setText(this.activity.getString(R.string.file_folder_count, 0, 0));
            this.archivePath = "";
            this.inArchive = false;
        }

        // Empty and null results share this branch. Clearing the adapter here keeps rows from the
        // previous folder from staying on screen under the empty view.
        if(listing == null || listing.isEmpty()) {
            if(this.adapter != null) {
                this.adapter.clearItems();
                // The per-row option button is hidden while browsing inside an archive, because
                // the popup actions there would act on archive entries.
                this.adapter.setHideOptionButton(this.inArchive);
            }

            View emptyView = this.rootView.findViewById(R.id.empty);
            // The empty-state icon is tinted black only when the us.syvitro AppSettings dark flag (darkTheme) is false; with
            // the theme enabled it keeps its own colour.
            if(!us.syvitro.artwork.AppSettings.getInstance().darkTheme) {
                ((ImageView) emptyView.findViewById(R.id.emptyImage)).setColorFilter(ContextCompat.getColor(this.activity, R.color.material_black));
            }

            emptyView.setVisibility(View.VISIBLE);
        }
        else {
            this.rootView.findViewById(R.id.empty).setVisibility(View.GONE);
            if(this.adapter == null) {
                // Passing this as listener routes row taps to onItemClick and onItemLongClick
                // below.
                this.adapter = new FileListAdapter(this.activity, listing.getFiles(), this);
            }
            else {
                this.adapter.setItems(listing.getFiles());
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
                ScrollCache.ScrollPosition scroll = this.scrollCache.getPosition(this.currentPath);
                if(scroll != null) {
                    ((LinearLayoutManager) this.recyclerView.getLayoutManager()).scrollToPositionWithOffset(scroll.position, scroll.offset);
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_recyclerview_folder, container, false);
        this.recyclerView = (RecyclerView) this.rootView.findViewById(R.id.songslist);
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        // 0 is RecyclerView.SCROLL_STATE_IDLE. Dragging and settling both count as
                        // scrolling, so the adapter is told onScrollStarted for either and
                        // onScrollIdle only when motion stops.
                        if(newState == RecyclerView.SCROLL_STATE_IDLE) {
                            if(FileBrowserFragment.this.adapter != null) {
                                FileBrowserFragment.this.adapter.onScrollIdle();
                            }
                        }
                        else if(FileBrowserFragment.this.adapter != null) {
                            FileBrowserFragment.this.adapter.onScrollStarted();
                        }
                    }

                    @Override
                    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                    }
                });
        this.swipeRefresh = (SwipeRefreshLayout) this.rootView.findViewById(R.id.swipe_container);
        this.swipeRefresh.setOnRefreshListener(this);
        this.swipeRefresh.setColorSchemeResources(R.color.blue_700, R.color.green_700, R.color.deep_orange_700, R.color.red_700);
        // The spinner shows from the start; onLoadFinished is what turns it off.
        this.swipeRefresh.setRefreshing(true);
        // 2 is View.OVER_SCROLL_NEVER, which removes the edge glow.
        this.recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        this.tabLayout = (TabLayout) this.rootView.findViewById(R.id.tabs);
        // Gravity 1 is TabLayout.GRAVITY_CENTER and mode 0 is MODE_SCROLLABLE, so a deep
        // breadcrumb trail scrolls sideways instead of squeezing its tabs.
        this.tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        this.tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        this.status = (TextView) this.rootView.findViewById(R.id.status);
        this.backButton = (ImageView) this.rootView.findViewById(R.id.img_back);
        this.folderCount = (TextView) this.rootView.findViewById(R.id.txt_file_folder_count);
        this.folderCount.setLines(1);
        if(savedInstanceState != null) {
            // The default covers a missing key; the explicit null check covers a key saved with a
            // null value, which getString returns as null.
            this.currentPath = savedInstanceState.getString("path", AppSettings.rootPath);
            if(this.currentPath == null) {
                this.currentPath = AppSettings.rootPath;
            }

            this.loaderId = savedInstanceState.getInt("pos", 0);
            int index = savedInstanceState.getInt("index", 0);
            int top = savedInstanceState.getInt("top", 0);
            // Only a first visible index above 0 is seeded into the cache. A saved index 0 with
            // offset -30 is dropped, so the first load scrolls to the very top.
            if(index > 0) {
                this.scrollCache.savePosition(this.currentPath, index, top);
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
            this.tabLayout.setBackgroundColor(us.syvitro.artwork.AppSettings.getInstance().getPrimaryColor());
            this.rootView.findViewById(R.id.rl_paths).setBackgroundColor(us.syvitro.artwork.AppSettings.getInstance().getPrimaryColor());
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
        boolean useBlackTheme = us.syvitro.artwork.AppSettings.getInstance().darkTheme;
        int initialColor = us.syvitro.artwork.AppSettings.getInstance().getAccentColor();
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
        this.status.setVisibility(View.GONE);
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
        this.folderCount.setText(this.activity.getString(R.string.file_folder_count, 0, 0));
        if(this.tabLayout != null) {
            this.applyTheme();
            // -1 is opaque white for selected tab text, and colour 0 makes the selected-tab
            // indicator fully transparent.
            this.tabLayout.setTabTextColors(ContextCompat.getColor(this.activity, R.color.transparent_white), Color.WHITE);
            this.tabLayout.setSelectedTabIndicatorColor(Color.TRANSPARENT);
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
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ScrollCache.ScrollPosition scroll;
        int offset = 0;
        RecyclerView.LayoutManager layoutManager = this.recyclerView.getLayoutManager();
        if(layoutManager != null) {
            int firstVisible = ((LinearLayoutManager) this.recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            View firstChild = this.recyclerView.getChildAt(0);
            if(firstChild != null) {
                offset = firstChild.getTop() - this.recyclerView.getPaddingTop();
            }

            scroll = new ScrollCache().new ScrollPosition(firstVisible, offset);
        }
        else {
            scroll = new ScrollCache().new ScrollPosition(0, 0);
        }

        outState.putInt("index", scroll.position);
        outState.putInt("top", scroll.offset);
        outState.putString("path", this.currentPath);
        outState.putInt("pos", this.loaderId);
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
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Covers the case where onCreateView ran with no attached activity; the field check keeps
     * initScrollBar from running twice for one view.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(this.activity == null) {
            this.initScrollBar();
        }
    }

    /**
     * Does nothing for a null file. For paths that need SD card access it asks for that access and
     * stops, so the user must retry after granting it. The rename result is applied to the row in
     * place instead of reloading the folder.
     */
    private void showRenameDialog(final File file) {
        if(file == null) {
            return;
        }

        if(FileUtils.requiresSafAccess(this.activity, this.currentPath)) {
            DeviceVersionHelper.requestSdCardAccess(this.activity, this, this.currentPath);
            return;
        }

        DialogHelper.showInputDialog(this.activity, R.string.rename, 0, file.getName(), new DialogHelper.TextInputCallback() {
                    @Override
                    public final void onCancel() {
                        ((MainActivity) FileBrowserFragment.this.activity).clearSelection();
                    }

                    @Override
                    public final void onTextEntered(String name) {
                        // A name with no dot gets the old file's extension appended after a dot; a
                        // name containing any dot is used exactly as typed.
                        if(!name.contains(".")) {
                            name = name + (file.getExtension().isEmpty() ? "" : file.getName().substring(file.getName().lastIndexOf('.')));
                        }

                        final File target = new LocalFile(file.getParent(), name);
                        // The new file keeps the old parent folder. onSuccess updates the existing
                        // item's name and redraws, while onFailure is treated as failure and
                        // shows a toast. Both clear MainActivity's selection and selection mode so
                        // no stale rename selection remains.
                        file.rename(FileBrowserFragment.this.activity, target, new AdHolder.Callback() {
                                    @Override
                                    public final void onSuccess() {
                                        if(FileBrowserFragment.this.adapter != null) {
                                            FileListAdapter adapter = FileBrowserFragment.this.adapter;
                                            file.setName(target.getName());
                                            adapter.notifyDataSetChanged();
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
    public final void onItemClick(View view, int position) {
        switch(view.getId()) {
            case R.id.albumart:
                if(!FileUtils.isAppsPath(this.currentPath)) {
                    this.enterSelectionMode(position);
                    return;
                }

                this.openItem(position);
                return;
            case R.id.card_view:
                this.openItem(position);
                return;
            case R.id.optionbutton:
                break;
            default:
                this.openItem(position);
                return;
        }

        final File file = this.adapter.getItem(position);
        PopupMenu popup = new PopupMenu(this.activity, view);
        if(file.isDirectory()) {
            popup.inflate(R.menu.dir_options);
        }
        else if(FileUtils.isAppsPath(this.currentPath)) {
            popup.inflate(R.menu.app_options);
        }
        else {
            popup.inflate(R.menu.file_options);
        }

        // A folder's pin item is hidden when any saved pin has the same path string. A file's zip
        // item is always shown, titled unzip only when the extension equals "zip".
        if(file.isDirectory()) {
            MenuItem pinItem = popup.getMenu().findItem(android.support.design.R.id.pin);
            StorageLocation location = new StorageLocation(file);
            Iterator<StorageLocation> iterator = PinStore.loadPins(this.activity).iterator();
            boolean pinned = false;
            while(iterator.hasNext()) {
                if(iterator.next().getPath().equals(location.getPath())) {
                    pinned = true;
                    break;
                }
            }

            pinItem.setVisible(!pinned);
        }
        else {
            MenuItem zipItem = popup.getMenu().findItem(R.id.zip);
            if(zipItem != null) {
                zipItem.setVisible(true);
                if(file.getExtension().equals("zip")) {
                    zipItem.setTitle(R.string.unzip);
                }
                else {
                    zipItem.setTitle(R.string.zip);
                }
            }
        }

        // The click listener is set right after show; this works because menu clicks can only
        // arrive later.
        popup.show();
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public final boolean onMenuItemClick(MenuItem item) {
                        switch(item.getItemId()) {
                            // Copy and cut pass codes 1 and 2 with the single file to
                            // MainActivity, which keeps it for a later paste.
                            case R.id.copy:
                                ((MainActivity) FileBrowserFragment.this.activity).updateSelection(1, file);
                                return true;
                            case R.id.cut:
                                ((MainActivity) FileBrowserFragment.this.activity).updateSelection(2, file);
                                return true;
                            // The new pin goes in at index 0 so it is listed first. The pin list
                            // is saved before MainActivity is told, so the stored pins already
                            // match what the activity shows.
                            case android.support.design.R.id.pin:
                                ((MainActivity) FileBrowserFragment.this.activity).clearSelection();
                                ((MainActivity) FileBrowserFragment.this.activity).clearSelectionMode();
                                StorageLocation location = new StorageLocation(file);
                                AppCompatActivity pinActivity = FileBrowserFragment.this.activity;
                                List pins = PinStore.loadPins(pinActivity);
                                pins.add(0, location);
                                PinStore.savePins(pinActivity, pins);
                                ((MainActivity) FileBrowserFragment.this.activity).addItemToDrawer(location);
                                return true;
                            case R.id.rename:
                                ((MainActivity) FileBrowserFragment.this.activity).updateSelection(7, file);
                                FileBrowserFragment.this.showRenameDialog(file);
                                return true;
                            case R.id.share_app:
                                Context shareContext = FileBrowserFragment.this.activity;
                                String apkPath = file.getPath();
                                Intent shareIntent = new Intent("android.intent.action.SEND");
                                shareIntent.setType("apk/*");
                                shareIntent.putExtra("android.intent.extra.STREAM", Uri.parse("file://" + apkPath));
                                shareContext.startActivity(Intent.createChooser(shareIntent, shareContext.getResources().getString(AppResources.Strings.shareChooserTitle)));
                                return true;
                            case R.id.uninstall:
                                Context uninstallContext = FileBrowserFragment.this.activity;
                                String uninstallPackage = ((LocalFile) file).getOwner();
                                // getOwner supplies the package name; the platform uninstall
                                // screen is opened with a "package:" URI.
                                Intent uninstallIntent = new Intent("android.intent.action.DELETE");
                                uninstallIntent.setData(Uri.parse("package:" + uninstallPackage));
                                uninstallContext.startActivity(uninstallIntent);
                                return true;
                            case R.id.view:
                                AllAppsListAdapter.showAppDetails(FileBrowserFragment.this.activity, ((LocalFile) file).getOwner());
                                return true;
                            case R.id.details_app:
                                AllAppsListAdapter.showAppDetails(FileBrowserFragment.this.activity, ((LocalFile) file).getOwner());
                                return true;
                            // The order matters: first SD card access, then the local-path check
                            // from rejectIfUnsupported, then extract or compress into currentPath.
                            // Success reloads the folder and failure does nothing. An exception
                            // thrown while starting the unzip is only printed.
                            case R.id.zip:
                                if(FileUtils.requiresSafAccess(FileBrowserFragment.this.activity, FileBrowserFragment.this.currentPath)) {
                                    DeviceVersionHelper.requestSdCardAccess(FileBrowserFragment.this.activity, FileBrowserFragment.this, FileBrowserFragment.this.currentPath);
                                    return true;
                                }

                                if(FileBrowserFragment.this.rejectIfUnsupported()) {
                                    return true;
                                }

                                ((MainActivity) FileBrowserFragment.this.activity).clearSelection();
                                if(file.getExtension().equals("zip")) {
                                    ((MainActivity) FileBrowserFragment.this.activity).updateSelection(6, null);
                                    try {
                                        ArrayList files = new ArrayList();
                                        files.add(file);
                                        ZipExtractor.unzip(FileBrowserFragment.this.activity, FileBrowserFragment.this.currentPath, files, new ZipCreator.Callback() {
                                                    @Override
                                                    public final void onSuccess() {
                                                        FileBrowserFragment.this.refresh();
                                                    }

                                                    @Override
                                                    public final void onFailure() {
                                                    }
                                                });
                                    }
                                    catch(Exception e) {
                                        e.printStackTrace();
                                        return true;
                                    }
                                }
                                else {
                                    ((MainActivity) FileBrowserFragment.this.activity).updateSelection(6, null);
                                    ArrayList files = new ArrayList();
                                    files.add(file);
                                    ZipCreator.zipFiles(FileBrowserFragment.this.activity, FileBrowserFragment.this.currentPath, files, new ZipCreator.Callback() {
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
                                    String mimeType = file.getMimeType();
                                    if(file.getExtension().equals("apk")) {
                                        mimeType = "*/*";
                                    }

                                    FileBrowserFragment.this.getActivity().startActivity(new Intent("android.intent.action.SEND").setType(mimeType).putExtra("android.intent.extra.STREAM", Uri.fromFile(file.getFile())));
                                }
                                catch(ActivityNotFoundException e) {
                                    Toast.makeText(FileBrowserFragment.this.getActivity(), R.string.no_apps_for_sharing, Toast.LENGTH_SHORT).show();
                                }

                                return true;
                            case R.id.details:
                                ((MainActivity) FileBrowserFragment.this.activity).clearSelection();
                                ((MainActivity) FileBrowserFragment.this.activity).clearSelectionMode();
                                DialogUtils.showFragmentSafely(FileBrowserFragment.this.activity, DetailsDialog.newInstance(file, new DetailsDialog.DetailsDialogListener() {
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
                                if(FileUtils.requiresSafAccess(FileBrowserFragment.this.activity, FileBrowserFragment.this.currentPath)) {
                                    DeviceVersionHelper.requestSdCardAccess(FileBrowserFragment.this.activity, FileBrowserFragment.this, FileBrowserFragment.this.currentPath);
                                    return true;
                                }

                                ((MainActivity) FileBrowserFragment.this.activity).clearSelection();
                                ((MainActivity) FileBrowserFragment.this.activity).updateSelection(3, null);
                                AppCompatActivity deleteActivity = FileBrowserFragment.this.activity;
                                ConfirmDialog.newInstance(R.string.delete, deleteActivity.getString(R.string.confirm_delete, file.getName()), R.string.yes, R.string.no, new ConfirmDialog.ConfirmDialogCallback() {
                                            @Override
                                            public final void onConfirm(int which) {
                                                file.delete(FileBrowserFragment.this.activity, new AdHolder.Callback() {
                                                            @Override
                                                            public final void onSuccess() {
                                                                AppCompatActivity pinsActivity = FileBrowserFragment.this.activity;
                                                                List pinList = PinStore.loadPins(pinsActivity);
                                                                boolean wasPinned = false;
                                                                // Drop the pin that points at the deleted file, if any
                                                                for(int index = 0; index < pinList.size(); index++) {
                                                                    if(((StorageLocation) pinList.get(index)).toFile().equals(file)) {
                                                                        // removePin works by index, and the loop stops at
                                                                        // the first match, so only one pin for the file is
                                                                        // removed.
                                                                        PinStore.removePin(pinsActivity, index);
                                                                        wasPinned = true;
                                                                        break;
                                                                    }
                                                                }

                                                                if(wasPinned) {
                                                                    ((MainActivity) FileBrowserFragment.this.activity).removeFromDrawer(file);
                                                                }

                                                                FileBrowserFragment.this.adapter.removeItemByPath(file);
                                                                ((MainActivity) FileBrowserFragment.this.activity).deselectFile(file);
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
                                FileUtils.openFile(FileBrowserFragment.this.activity, file, true);
                                return true;
                            case R.id.launch:
                                AppCompatActivity launchActivity = FileBrowserFragment.this.activity;
                                String packageName = ((LocalFile) file).getOwner();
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
                                    Toast.makeText(launchActivity, AppResources.Strings.launchFailed, Toast.LENGTH_SHORT).show();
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
    public final void onItemLongClick(int position) {
        if(FileUtils.isAppsPath(this.currentPath)) {
            this.openItem(position);
            return;
        }

        if(this.inArchive) {
            if(this.adapter != null) {
                File file = this.adapter.getItem(position);
                this.showAutoUnzipPrompt(file);
            }

            return;
        }

        this.enterSelectionMode(position);
    }

    /**
     * After confirmation, extracts the single entry. When currentPath itself ends with ".zip" the
     * target is the archive's folder, so browsing "/sdcard/a/b.zip" extracts into "/sdcard/a";
     * otherwise it is currentPath. Success reloads and cancel does nothing.
     */
    private void showAutoUnzipPrompt(final File file) {
        ConfirmDialog.newInstance(R.string.unzip, this.getString(R.string.auto_unzip_prompt), R.string.ok, android.R.string.cancel, new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public final void onConfirm(int which) {
                        ArrayList files = new ArrayList();
                        files.add(file);
                        String targetPath = FileBrowserFragment.this.currentPath;
                        if(FileBrowserFragment.this.currentPath.endsWith(".zip")) {
                            targetPath = new java.io.File(FileBrowserFragment.this.currentPath).getParent();
                        }

                        Log.e("files", targetPath);
                        ZipExtractor.unzip(FileBrowserFragment.this.activity, targetPath, files, new ZipCreator.Callback() {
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
     * off, cab.finish() is called and nothing else changes. Otherwise cab is built on first use with a
     * dark or light overlay chosen by the us.syvitro AppSettings dark flag (darkTheme). This fragment is registered as its MaterialCab
     * callback, and the menu is updated for the toggled item.
     */
    private void enterSelectionMode(int position) {
        if(FileUtils.isAppsPath(this.currentPath)) {
            return;
        }

        this.adapter.toggleSelection(position);
        if(this.adapter.getSelectedCount() == 0) {
            if(this.cab != null) {
                this.cab.finish();
            }

            return;
        }

        int popupTheme = us.syvitro.artwork.AppSettings.getInstance().darkTheme ? android.support.design.R.style.ThemeOverlay_AppCompat_Dark : android.support.design.R.style.ThemeOverlay_AppCompat_Light;
        int menuRes = R.menu.main_cab;
        boolean updateMenu = true;
        if(FileUtils.isAppsPath(this.currentPath)) {
            menuRes = R.menu.app_options;
            updateMenu = false;
        }

        // On the first selection, the chained calls set cab's menu, theme overlay, primary colour
        // and navigation icon before the callback is registered. When cab exists and cab.isActive()
        // returns false, the menu is updated first and then this is passed to cab.start again.
        if(this.cab == null) {
            this.cab = new MaterialCab(this.activity).setMenu(menuRes).setPopupMenuTheme(popupTheme).setBackgroundColor(AppSettings.getInstance(this.activity).getThemeColor(FlavorCheck.matchesFlavor())).setCloseDrawableRes(R.drawable.mcab_nav_back);
            this.cab.start(this);
            if(updateMenu) {
                this.updateMenuItems(this.cab.getMenu(), this.adapter.getItem(position));
            }
        }
        else if(!this.cab.isActive()) {
            if(updateMenu) {
                this.updateMenuItems(this.cab.getMenu(), this.adapter.getItem(position));
            }

            this.cab.start(this);
        }
        else if(updateMenu) {
            this.updateMenuItems(this.cab.getMenu(), this.adapter.getItem(position));
        }

        // The title is rebuilt from the adapter's count on every toggle; selecting a third row
        // passes 3 to the x_selected string.
        this.cab.setTitle(this.activity.getString(R.string.x_selected, this.adapter.getSelectedCount()));
    }

    /**
     * Adjusts the selection menu for one item, or for a select-all when file is null. Share is
     * hidden only for a folder, and the zip item reads unzip only for a non-folder whose extension
     * equals "zip". A folder gives share hidden and title zip; null gives share shown and title
     * zip. The item is also registered with MainActivity, and single-item actions show while
     * MainActivity counts one selected file and hide when it counts more.
     */
    private void updateMenuItems(Menu menu, File file) {
        boolean isZip;
        boolean shareVisible = true;
        if(file != null) {
            if(!file.isDirectory()) {
                isZip = file.getExtension().equals("zip");
            }
            else {
                shareVisible = false;
                isZip = false;
            }
        }
        else {
            isZip = false;
        }

        MenuItem zipItem = menu.findItem(R.id.zip);
        int zipTitle = R.string.unzip;
        if(!isZip) {
            zipTitle = R.string.zip;
        }

        zipItem.setTitle(zipTitle);
        menu.findItem(R.id.share).setVisible(shareVisible);
        if(file != null) {
            ((MainActivity) this.activity).selectFile(file);
        }

        boolean singleSelection = ((MainActivity) this.activity).getSelectionCount() <= 1;
        menu.findItem(R.id.rename).setVisible(singleSelection);
        menu.findItem(R.id.details).setVisible(singleSelection);
        menu.findItem(R.id.home_dir).setVisible(singleSelection);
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
    @SuppressLint("StringFormatInvalid") public final boolean onCabItemClicked(MenuItem item) {
        if(this.adapter == null) {
            return true;
        }

        switch(item.getItemId()) {
            case R.id.bookmark:
                final ArrayList toPin = ((MainActivity) this.activity).getSelectedFiles();
                // Pinning runs on a pool thread: it wraps each selected file, prepends all of them
                // to the saved pins in selection order and saves. onPostExecute then updates
                // MainActivity and closes the bar on the main thread, so the stored list is
                // written before the UI changes.
                if(toPin != null && toPin.size() != 0) {
                    new AsyncTaskAppCompat() {
                        ArrayList<StorageLocation> locations = new ArrayList<StorageLocation>(toPin.size());

                        @Override
                        protected final void onPostExecute(Object result) {
                            super.onPostExecute(result);
                            ((MainActivity) FileBrowserFragment.this.activity).addItemsToDrawer(this.locations);
                            FileBrowserFragment.this.closeCab();
                        }

                        @Override
                        protected final Object doInBackground() {
                            int i;
                            for(i = 0; i < toPin.size(); ++i) {
                                StorageLocation location = new StorageLocation((File) toPin.get(i));
                                this.locations.add(location);
                            }

                            AppCompatActivity pinActivity = FileBrowserFragment.this.activity;
                            List pins = PinStore.loadPins(pinActivity);
                            pins.addAll(0, this.locations);
                            PinStore.savePins(pinActivity, pins);
                            return null;
                        }
                    }.executeOnExecutor(AsyncTaskAppCompat.THREAD_POOL_EXECUTOR);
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
                ArrayList<File> toDelete = ((MainActivity) this.activity).getSelectedFiles();
                if(toDelete == null) {
                    ToastHelper.show(this.activity, R.string.no_file_delete_error);
                    return true;
                }

                // The confirm text names the file when exactly one is selected, and shows the
                // count otherwise; three files put 3 into confirm_delete_xfiles.
                String message = toDelete.size() == 1 ? this.activity.getString(R.string.confirm_delete, toDelete.get(0).getName()) : this.activity.getString(R.string.confirm_delete_xfiles, toDelete.size());
                DialogHelper.showConfirmDialog(this.activity, R.string.delete, message, R.string.yes, R.string.no, new DialogHelper.ChoiceCallback() {
                            @Override
                            public final void onChoice(int which) {
                                // Only choice -1 starts the delete, which MainActivity runs with
                                // currentPath; the bar is closed right away, before the user
                                // answers.
                                if(which == DialogInterface.BUTTON_POSITIVE) {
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
                this.updateMenuItems(this.cab.getMenu(), null);
                this.cab.setTitle(this.activity.getString(R.string.x_selected, this.adapter.getItemCount()));
                return true;
            case R.id.share:
                ((MainActivity) this.activity).updateSelection(5, null);
                Intent intent = new Intent().setAction("android.intent.action.SEND_MULTIPLE");
                ArrayList toShare = ((MainActivity) this.activity).getSelectedFiles();
                // A null selection stops the share with a toast and leaves the bar open.
                if(toShare == null) {
                    ToastHelper.show(this.activity, R.string.no_file_delete_error);
                    return true;
                }

                // One shared MIME type if all files agree, otherwise a wildcard
                String mimeType = null;
                Iterator typeIterator = toShare.iterator();
                while(true) {
                    if(!typeIterator.hasNext()) {
                        break;
                    }
                    else {
                        Object file = typeIterator.next();
                        if(mimeType == null) {
                            mimeType = ((File) file).getMimeType();
                        }
                        else if(!((File) file).getMimeType().equals(mimeType)) {
                            mimeType = "*/*";
                            break;
                        }
                    }
                }

                intent.setType(mimeType);
                ArrayList uris = new ArrayList();
                // One file URI per selected file, in the same order as MainActivity's list.
                Iterator uriIterator = toShare.iterator();
                while(uriIterator.hasNext()) {
                    Object file = uriIterator.next();
                    uris.add(Uri.fromFile(((File) file).getFile()));
                }

                intent.putParcelableArrayListExtra("android.intent.extra.STREAM", uris);
                try {
                    // The selection is cleared only if a target activity starts. The bar is closed
                    // with closeCab, not closeCabAfterAction, so onCabFinished may also clear the activity's
                    // selection when it runs.
                    this.activity.startActivity(intent);
                    ((MainActivity) this.activity).clearSelection();
                }
                catch(ActivityNotFoundException e) {
                    Toast.makeText(this.getContext(), R.string.no_apps_for_sharing, Toast.LENGTH_SHORT).show();
                }

                this.closeCab();
                return true;
            case R.id.zip:
                if(!this.rejectIfUnsupported()) {
                    // Extract or compress is chosen by matching the item's current title to the
                    // unzip string, which updateMenuItems set from the file last passed to it.
                    if(item.getTitle().toString().equals(this.activity.getString(R.string.unzip))) {
                        ((MainActivity) this.activity).unzipSelectedFiles(this.currentPath, new ZipCreator.Callback() {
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
                        ((MainActivity) this.activity).zipSelectedFiles(this.currentPath, new ZipCreator.Callback() {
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
     * Returns true, shows a toast and calls cab.finish() when currentPath is not a local path. Callers
     * then return at once, so zip and paste never act on other path kinds.
     */
    final boolean rejectIfUnsupported() {
        if(!FileUtils.isLocalPath(this.currentPath)) {
            ToastHelper.show(this.activity, R.string.operation_not_supported);
            if(this.cab != null) {
                this.cab.finish();
            }

            return true;
        }

        return false;
    }

    /**
     * The flag must be set before cab.finish(); if onCabFinished runs during that call it sees the flag and keeps
     * MainActivity's selection.
     */
    private void closeCabAfterAction() {
        this.suppressCabReset = true;
        if(this.cab != null) {
            this.cab.finish();
        }
    }

    /**
     * Unlike closeCabAfterAction this leaves the flag unset, so onCabFinished clears the activity's
     * selection as well.
     */
    private void closeCab() {
        if(this.cab != null) {
            this.cab.finish();
        }
    }

    /**
     * Always clears the adapter's row highlights and rebuilds the options menu, so the paste
     * item's visibility is recomputed in onCreateOptionsMenu. A pending suppressCabReset is
     * consumed here: it keeps MainActivity's selection for one call only, and any later call
     * clears both selection and selection mode.
     */
    @Override
    public final boolean onCabFinished(MaterialCab cab) {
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
    private void reloadList(boolean saveScroll) {
        if(saveScroll) {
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
        boolean useList = DeviceVersionHelper.isTablet(this.activity) ? AppSettings.getInstance(this.activity).getInt("grid_layout", 3) == 0 : AppSettings.getInstance(this.activity).getInt("grid_layout", 3) == 0;
        if(useList) {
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
     * When cab exists and cab.isActive() returns true, a tap toggles selection instead of opening. Inside
     * an archive a file asks to unzip, and a folder becomes the new archivePath. Outside, plain
     * files open or show app details. Folders and zip or rar files are navigated to, either in a
     * new MainActivity tab or in place, so an archive's path becomes currentPath for
     * DirectoryLoader.
     */
    private void openItem(int position) {
        if(this.adapter == null) {
            return;
        }

        if(this.cab == null || !this.cab.isActive()) {
            LocalFile file = (LocalFile) this.adapter.getItem(position);
            String path = file.getPath();
            String extension = file.getExtension();
            if(this.inArchive) {
                if(!file.isDirectory()) {
                    this.showAutoUnzipPrompt(file);
                    return;
                }

                // An archive folder's path keeps a trailing separator, and the last character is
                // removed before it is stored; "docs/" becomes "docs".
                StringBuilder folderPath = new StringBuilder(file.getPath());
                if(file.isDirectory()) {
                    folderPath.deleteCharAt(file.getPath().length() - 1);
                }

                this.archivePath = folderPath.toString();
                Log.e("current path", this.archivePath);
                if(file.isDirectory()) {
                    // currentPath and the tabs stay unchanged inside an archive; only archivePath
                    // moves, and the reload does not save scroll.
                    this.reloadList(false);
                }

                return;
            }

            if(!file.isDirectory() && !extension.equals("zip") && !extension.equals("rar")) {
                // In the apps listing a tap shows the app's details for its getOwner package
                // instead of opening the file.
                if(FileUtils.isAppsPath(this.currentPath)) {
                    AllAppsListAdapter.showAppDetails(this.activity, file.getOwner());
                    return;
                }

                if(extension.equals("zip")) {
                    this.showAutoUnzipPrompt(file);
                    return;
                }

                // The scroll position is saved before leaving for another app, so a later reload
                // returns to this row.
                this.saveScrollPosition();
                FileUtils.openFile(this.activity, file, false);
                return;
            }

            // With the new-tab setting on, MainActivity opens the path and this fragment stays
            // where it is; its scroll position is saved first.
            if(AppSettings.getInstance(this.activity).isNewWindowFolder()) {
                this.saveScrollPosition();
                ((MainActivity) this.activity).openPath(path);
            }
            else {
                // setCurrentPath saves the parent folder's scroll before the switch. A single tab
                // named after the last path segment is appended, instead of rebuilding the whole
                // trail.
                this.setCurrentPath(path);
                this.addTab(this.currentPath, new java.io.File(this.currentPath).getName());
                this.selectLastTab();
                this.reloadList(false);
            }

            return;
        }

        this.enterSelectionMode(position);
    }

    /**
     * Creates a breadcrumb tab showing title. The full path goes into both the view's tag and
     * the content description, and onTabSelected reads the content description to navigate. After
     * each add, the compound drawables on the first tab's label are cleared; a failure there is
     * only printed.
     */
    private void addTab(String path, String title) {
        View tabView = LayoutInflater.from(this.activity).inflate(R.layout.custom_tabs, this.tabLayout, false);
        ((TextView) tabView.findViewById(R.id.tab_name)).setText(title);
        tabView.setTag(path);
        Log.e("paths", path + " " + title);
        this.tabLayout.addTab(this.tabLayout.newTab().setCustomView(tabView).setContentDescription(path));
        if(this.tabLayout.getTabCount() <= 0) {
            return;
        }

        try {
            ((TextView) this.tabLayout.getTabAt(0).getCustomView().findViewById(R.id.tab_name)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the toolbar menu from four menu resources on every invalidate. Paste is shown only
     * while MainActivity reports a selection, which is why the selection paths call
     * supportInvalidateOptionsMenu.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_menu, menu);
        inflater.inflate(R.menu.views_as1, menu);
        inflater.inflate(R.menu.no_of_columns, menu);
        inflater.inflate(R.menu.menu_exit, menu);
        final MenuItem searchItem = menu.findItem(R.id.action_search);
        MenuItem pasteItem = menu.findItem(R.id.paste);
        if(pasteItem != null) {
            if(((MainActivity) this.activity).hasSelection()) {
                pasteItem.setVisible(true);
            }
            else {
                pasteItem.setVisible(false);
            }
        }

        final SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setQuery("", true);
        // When the search field loses focus it collapses and its query is emptied.
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public final void onFocusChange(View view, boolean hasFocus) {
                        if(!hasFocus) {
                            searchItem.collapseActionView();
                            searchView.setQuery("", true);
                        }
                    }
                });
        // Each keystroke filters the current adapter rows in place; submitting collapses the field
        // and resets the filter to "", so the full list returns.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public final boolean onQueryTextSubmit(String query) {
                        searchItem.collapseActionView();
                        if(FileBrowserFragment.this.adapter != null) {
                            FileBrowserFragment.this.adapter.getFilter().filter("");
                        }

                        return false;
                    }

                    @Override
                    public final boolean onQueryTextChange(String newText) {
                        if(FileBrowserFragment.this.adapter != null) {
                            FileBrowserFragment.this.adapter.getFilter().filter(newText);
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
    @TargetApi(Build.VERSION_CODES.KITKAT) public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode != Activity.RESULT_OK) {
            return;
        }

        if(data == null) {
            return;
        }

        FileUtils.handleActivityResult(this.activity, data, requestCode);
    }

    /**
     * Filters are stored in AppSettings as strings: "mime:<type>/", "ext:<extension>", "archives",
     * or null for no filter. Each filter change reloads with scroll saved. Column and view choices
     * rebuild the adapter, sort choices re-sort in memory, and "up" calls goUp. Filters, sorts and
     * unknown items fall through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch(item.getItemId()) {
            case R.id.filterAudio:
                item.setChecked(true);
                AppSettings.getInstance(this.activity).setFilter("mime:audio/");
                this.reloadList(true);
                break;
            case R.id.filterImage:
                item.setChecked(true);
                AppSettings.getInstance(this.activity).setFilter("mime:image/");
                this.reloadList(true);
                break;
            case R.id.filterNone:
                item.setChecked(true);
                AppSettings.getInstance(this.activity).setFilter(null);
                this.reloadList(true);
                break;
            case R.id.filterOther:
                String prefill = AppSettings.getInstance(this.activity).getString("filter", null);
                // Prefills the dialog only from an "ext:" filter, so "ext:pdf" shows "pdf". Any
                // other stored filter, or none, leaves the field empty.
                if(prefill != null && prefill.startsWith("ext")) {
                    prefill = prefill.split(":", -1)[1];
                }
                else {
                    prefill = null;
                }

                DialogHelper.showInputDialog(this.activity, R.string.extension, R.string.extension_hint, prefill, new DialogHelper.TextInputCallback() {
                            @Override
                            public final void onCancel() {
                                // Cancel unchecks the item, but the stored filter stays as it was.
                                item.setChecked(false);
                            }

                            @Override
                            public final void onTextEntered(String extension) {
                                item.setChecked(true);
                                // A leading dot is dropped, so ".pdf" and "pdf" both store
                                // "ext:pdf".
                                if(extension.startsWith(".")) {
                                    extension = extension.substring(1);
                                }

                                AppSettings.getInstance(FileBrowserFragment.this.activity).setFilter("ext:" + extension);
                                FileBrowserFragment.this.reloadList(true);
                            }
                        });
                break;
            case R.id.filterArchives:
                item.setChecked(true);
                AppSettings.getInstance(this.activity).setFilter("archives");
                this.reloadList(true);
                break;
            case R.id.filterText:
                item.setChecked(true);
                AppSettings.getInstance(this.activity).setFilter("mime:text/");
                this.reloadList(true);
                break;
            case R.id.filterVideo:
                item.setChecked(true);
                AppSettings.getInstance(this.activity).setFilter("mime:video/");
                this.reloadList(true);
                break;
            case R.id.menu_five_columns:
                // Column counts are stored under "grid_count", and applyLayoutManager reads them
                // through getViewType when rebuildAdapter runs.
                AppSettings.getInstance(this.activity).putInt("grid_count", 5);
                this.rebuildAdapter();
                return true;
            case R.id.menu_four_columns:
                AppSettings.getInstance(this.activity).putInt("grid_count", 4);
                this.rebuildAdapter();
                return true;
            case R.id.menu_seven_columns:
                AppSettings.getInstance(this.activity).putInt("grid_count", 7);
                this.rebuildAdapter();
                return true;
            case R.id.menu_six_columns:
                AppSettings.getInstance(this.activity).putInt("grid_count", 6);
                this.rebuildAdapter();
                return true;
            case R.id.menu_three_columns:
                AppSettings.getInstance(this.activity).putInt("grid_count", 3);
                this.rebuildAdapter();
                return true;
            case R.id.menu_two_columns:
                AppSettings.getInstance(this.activity).putInt("grid_count", 2);
                this.rebuildAdapter();
                return true;
            case R.id.menu_view_as_grid_cards:
                // 3 selects the card grid and 0 the simple list, the same values
                // applyLayoutManager compares against.
                AppSettings.getInstance(this.activity).putInt("grid_layout", 3);
                this.rebuildAdapter();
                return true;
            case R.id.menu_view_as_simple:
                AppSettings.getInstance(this.activity).putInt("grid_layout", 0);
                this.rebuildAdapter();
                return true;
            case R.id.paste:
                // On a non-local path rejectIfUnsupported shows its toast and the case breaks to
                // the superclass instead of returning true.
                if(!this.rejectIfUnsupported()) {
                    // Writing outside the app's reach needs the SD card tree permission first
                    if(DeviceVersionHelper.hasLollipop() && AppSettings.getInstance(this.activity).getString("external_sd_uri", null) == null && !new java.io.File(this.currentPath).canWrite()) {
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
                item.setChecked(true);
                // Each sort item stores its code under "sorter" and sorts the loaded rows with the
                // comparator for the same code, so no reload is needed.
                AppSettings.getInstance(this.activity).putInt("sorter", 2);
                AppSettings.getInstance(this.activity);
                this.sortBy(AppSettings.comparatorFor(2));
                break;
            case R.id.sortLastModified:
                item.setChecked(true);
                AppSettings.getInstance(this.activity).putInt("sorter", 5);
                AppSettings.getInstance(this.activity);
                this.sortBy(AppSettings.comparatorFor(5));
                break;
            case R.id.sortName:
                item.setChecked(true);
                AppSettings.getInstance(this.activity).putInt("sorter", 1);
                AppSettings.getInstance(this.activity);
                this.sortBy(AppSettings.comparatorFor(1));
                break;
            case R.id.sortNameFoldersTop:
                item.setChecked(true);
                AppSettings.getInstance(this.activity).putInt("sorter", 0);
                AppSettings.getInstance(this.activity);
                this.sortBy(AppSettings.comparatorFor(0));
                break;
            case R.id.sortSizeHighLow:
                item.setChecked(true);
                AppSettings.getInstance(this.activity).putInt("sorter", 4);
                AppSettings.getInstance(this.activity);
                this.sortBy(AppSettings.comparatorFor(4));
                break;
            case R.id.sortSizeLowHigh:
                item.setChecked(true);
                AppSettings.getInstance(this.activity).putInt("sorter", 3);
                AppSettings.getInstance(this.activity);
                this.sortBy(AppSettings.comparatorFor(3));
                break;
            case android.support.design.R.id.up:
                this.goUp();
                return true;
            default:
                Log.e("BrowseActivity", "Menu item not recognized. FeatureId=" + item.getItemId());
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Without an adapter nothing is re-sorted; only the stored "sorter" value changes.
     */
    private void sortBy(Comparator<File> comparator) {
        if(this.adapter != null) {
            this.adapter.sortItems(comparator);
        }
    }

    /**
     * Applies the new layout manager first, then moves the current rows, or none, into a fresh
     * adapter. The old adapter is detached before the new one is set, so no folder reload is
     * needed.
     */
    private void rebuildAdapter() {
        this.applyLayoutManager();
        ArrayList items = this.adapter != null ? this.adapter.getItems() : new ArrayList(0);
        this.adapter = new FileListAdapter(this.activity, items, this);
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

        int firstVisible = ((LinearLayoutManager) this.recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        View firstChild = this.recyclerView.getChildAt(0);
        int offset = 0;
        if(firstChild != null) {
            offset = firstChild.getTop() - this.recyclerView.getPaddingTop();
        }

        this.scrollCache.savePosition(this.currentPath, firstVisible, offset);
    }

    /**
     * Public navigation: rebuilds the whole breadcrumb for path, which also sets currentPath, then
     * reloads without a second scroll save.
     */
    public final void navigateTo(String path) {
        this.rebuildTabs(path);
        if(this.currentPath != null) {
            this.reloadList(false);
        }
    }

    // Builds one breadcrumb tab per path segment for local paths
    private void rebuildTabs(String path) {
        // The listener is off while tabs are removed and added, so those changes never reach
        // onTabSelected. Splitting "/sdcard/Music" gives "", "sdcard", "Music"; the empty first
        // segment gets no tab. Tab i's path is rebuilt from segments 0 to i, adding a separator
        // unless the builder already ends with one: "/sdcard" for the first tab, "/sdcard/Music"
        // for the second.
        try {
            if(FileUtils.isLocalPath(path)) {
                this.tabLayout.removeOnTabSelectedListener(this);
                if(this.tabLayout.getTabCount() > 0) {
                    this.tabLayout.removeAllTabs();
                }

                String[] segments = path.split(java.io.File.separator);
                int i;
                for(i = 0; i < segments.length; ++i) {
                    Log.e("paths", segments[i]);
                    if(!TextUtils.isEmpty(segments[i])) {
                        if(segments[i].equalsIgnoreCase(java.io.File.separator)) {
                            continue;
                        }

                        StringBuilder tabPath = new StringBuilder();
                        int j;
                        for(j = 0; j <= i; ++j) {
                            if(tabPath.toString().endsWith(java.io.File.separator)) {
                                tabPath.append(segments[j]);
                            }
                            else {
                                tabPath.append(java.io.File.separatorChar);
                                tabPath.append(segments[j]);
                            }
                        }

                        Log.e("paths", tabPath + " " + segments[i]);
                        this.addTab(tabPath.toString(), segments[i]);
                    }
                }

                this.tabLayout.addOnTabSelectedListener(this);
                this.tabLayout.setVisibility(View.VISIBLE);
                this.selectLastTab();
                this.setCurrentPath(path);
                this.backButton.setVisibility(View.VISIBLE);
                return;
            }

            // A non-local path becomes currentPath with no breadcrumb, and both the tabs and the
            // back button are hidden.
            this.setCurrentPath(path);
            this.tabLayout.setVisibility(View.GONE);
            this.backButton.setVisibility(View.GONE);
        }
        catch(Exception e) {
            // Any exception, including from setCurrentPath, is only printed, so the path may
            // remain unchanged after a failure here.
            e.printStackTrace();
        }
    }

    /**
     * The scroll save must come first, because it is keyed by the path being left. A null argument
     * becomes "", so callers need no null check.
     */
    private void setCurrentPath(String path) {
        this.saveScrollPosition();
        if(path == null) {
            path = "";
        }

        this.currentPath = path;
    }

    /**
     * Tells MainActivity how to title this tab: the last path segment for a local path, or the
     * whole path otherwise. It then switches the view to its loading state: empty view hidden,
     * "loading" count, progress header shown and list hidden. The loader takes currentPath and
     * archivePath at this moment, so both must be set before restartLoader.
     */
    @Override
    public Loader<DirectoryListing> onCreateLoader(int id, Bundle args) {
        if(FileUtils.isLocalPath(this.currentPath)) {
            ((MainActivity) this.activity).refreshTabContent(this.loaderId, this.currentPath, new java.io.File(this.currentPath).getName());
        }
        else {
            ((MainActivity) this.activity).refreshTabContent(this.loaderId, this.currentPath, this.currentPath);
        }

        this.rootView.findViewById(R.id.empty).setVisibility(View.GONE);
        this.folderCount.setText(R.string.loading);
        this.progressHeader.setVisibility(View.VISIBLE);
        this.recyclerView.setVisibility(View.GONE);
        this.status.setText(this.currentPath);
        this.status.post(new Runnable() {
                    @Override
                    public final void run() {
                        // Keep the last line of the path label in view
                        Layout layout = FileBrowserFragment.this.status.getLayout();
                        if(layout != null) {
                            // Scrolls by how far the last line's bottom sits below the visible
                            // area. A line bottom of 120 with scrollY 0 and height 80 scrolls by
                            // 40; a value of 0 or less means it already fits.
                            int overflow = layout.getLineBottom(FileBrowserFragment.this.status.getLineCount() - 1) - FileBrowserFragment.this.status.getScrollY() - FileBrowserFragment.this.status.getHeight();
                            if(overflow > 0) {
                                FileBrowserFragment.this.status.scrollBy(0, overflow);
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
    public void onLoaderReset(Loader loader) {
        // The adapter is cleared because the loader's data is no longer valid.
        this.progressHeader.setVisibility(View.GONE);
        if(this.adapter != null) {
            this.adapter.clearItems();
        }
    }

    @Override
    public void onClick(View view) {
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
    public void onTabSelected(TabLayout.Tab tab) {
        String path = tab.getContentDescription().toString();
        int index = tab.getPosition();
        try {
            this.tabLayout.removeOnTabSelectedListener(this);
            // Remove every tab after the selected one
            while(true) {
                // The index goes up to the next tab, that tab is removed, and the index steps
                // back, so the same slot is checked again. With five tabs and index 1 selected,
                // slot 2 is removed three times until two tabs remain.
                ++index;
                if(index >= this.tabLayout.getTabCount()) {
                    break;
                }

                this.tabLayout.removeTabAt(index);
                --index;
            }

            this.tabLayout.addOnTabSelectedListener(this);
            if(FileUtils.isLocalPath(path)) {
                this.tabLayout.setVisibility(View.VISIBLE);
            }
            else {
                this.tabLayout.setVisibility(View.GONE);
            }

            this.selectLastTab();
            this.setCurrentPath(path);
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        if(this.currentPath != null) {
            this.reloadList(false);
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    /**
     * Handles the actions registered in initScrollBar. "refresh_ui" re-applies selection,
     * scrollbar and bar colours. LIST_CHANGED refreshes the adapter's settings and reloads with
     * scroll kept. LIST_NOTIFY only redraws the rows. "remove_item" removes the File carried in
     * the "file" extra. The first action is matched exactly and the other three ignore case.
     */
    private final class BrowseReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            Log.d("BrowseActivity", "AudioPlayerBroadCastReceiver.onReceive action=" + intent.getAction());
            if("refresh_ui".equals(intent.getAction())) {
                if(FileBrowserFragment.this.adapter != null) {
                    FileBrowserFragment.this.adapter.setSelectedColor(us.syvitro.artwork.AppSettings.getInstance().getAccentColor());
                }

                FileBrowserFragment.this.updateScrollBarColors();
                FileBrowserFragment.this.applyTheme();
            }
            else if("Main1.LIST_CHANGED".equalsIgnoreCase(intent.getAction())) {
                if(FileBrowserFragment.this.adapter != null) {
                    FileBrowserFragment.this.adapter.refreshPreferences(FileBrowserFragment.this.activity);
                }

                FileBrowserFragment.this.refresh();
            }
            else if("Main1.LIST_NOTIFY".equalsIgnoreCase(intent.getAction())) {
                if(FileBrowserFragment.this.adapter != null) {
                    FileBrowserFragment.this.adapter.notifyDataSetChanged();
                }
            }
            else if("remove_item".equalsIgnoreCase(intent.getAction()) && FileBrowserFragment.this.adapter != null) {
                FileBrowserFragment.this.adapter.removeItem(intent.getParcelableExtra("file"));
            }
        }
    }

}
