/*
 * Hosts the file-browser tabs as pages of a ViewPager backed by a TabPagerAdapter and keeps
 * MainActivity's tab titles and selection in step with them. initTabs rebuilds the tabs from saved
 * directories or the storage root, and needs the views found in onCreateView. Three floating
 * buttons open a small menu whose new-file and new-folder entries hand off to the dialog
 * callbacks, which create the item in the current tab's directory. The open tabs and the last
 * selected tab go back to AppSettings through saveTabs and onDestroy.
 */
package com.rentenix.filemanager.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.rentenix.filemanager.adapter.TabPagerAdapter;
import com.rentenix.filemanager.activities.MainActivity;
import com.rentenix.filemanager.dialogs.DialogHelper;
import com.rentenix.filemanager.loader.AppSettings;
import com.rentenix.filemanager.pins.FileUtils;
import com.tools.apps.filemanager.R;

import java.io.File;

import us.syvitro.artwork.DeviceVersionHelper;

/**
 * The main class for managing the tabs of file browser.
 */
public final class FileTabsFragment extends Fragment implements ViewPager.OnPageChangeListener, View.OnClickListener
{
    private AppCompatActivity activity;
    private ViewPager  viewPager;
    private TabPagerAdapter tabAdapter;
    private Animation fabOpenAnim,fabCloseAnim,rotateForwardAnim,rotateBackwardAnim;
    private FloatingActionButton fabMenu,fabNewFile,fabNewFolder;
    /**
     * Tracks whether the mini FAB menu is shown; toggleFabMenu flips it and picks the close or
     * open branch from it.
     */
    private Boolean fabMenuOpen = false;
    private View rootView,fabContainer;

    /**
     * Each added page gets the next value as its id. removeTab does not lower this counter, so ids
     * are not reused after a removal.
     */
    private int nextTabIndex = 0;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        us.syvitro.artwork.AppSettings.getInstance();
        rootView = inflater.inflate(R.layout.viewpager, container,
                false);
        viewPager = rootView.findViewById(R.id.viewpager);
        fabMenu = rootView.findViewById(R.id.fab);
        fabNewFile = rootView.findViewById(R.id.fab1);
        fabNewFolder = rootView.findViewById(R.id.fab2);

        fabMenu.setOnClickListener(this);
        fabNewFile.setOnClickListener(this);
        fabNewFolder.setOnClickListener(this);
        fabContainer=rootView.findViewById(R.id.ll_fab);
        fabContainer.setOnClickListener(this);

        setFabColors(us.syvitro.artwork.AppSettings.getInstance().getAccentColor());

        // initTabs runs here only when an activity is already attached; otherwise
        // onActivityCreated runs it later.
        if (getActivity()!=null){
            activity=(AppCompatActivity) getActivity();
            initTabs();
        }

        return rootView;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getActivity()!=null){
            activity=(AppCompatActivity) getActivity();
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // activity is still null only if neither onCreate nor onCreateView could get it, so tabs
        // are built once at this point.
        if (activity==null){
            activity=(AppCompatActivity) getActivity();
            initTabs();
        }
        setHasOptionsMenu(true);
    }

    private void initTabs()
    {
        fabOpenAnim = AnimationUtils.loadAnimation(activity,R.anim.fab_open);
        fabCloseAnim = AnimationUtils.loadAnimation(activity,R.anim.fab_close);
        rotateForwardAnim = AnimationUtils.loadAnimation(activity,R.anim.rotate_forward);
        rotateBackwardAnim = AnimationUtils.loadAnimation(activity,R.anim.rotate_backward);

        this.tabAdapter = new TabPagerAdapter(activity, this);
        AppSettings.getInstance(activity);
        // remember_path defaults to true. When it is off, dirs stays null and the storage-root
        // branch below runs.
        final String[] dirs = AppSettings.getInstance(activity).getBoolean("remember_path", true) ? AppSettings.getInitialDirs(activity) : null;

        // With remember_path off or no saved directories, exactly one tab opens at the external storage root, named
        // after its last path segment.
        if (dirs == null || dirs.length == 0)
        {
            final String path = Environment.getExternalStorageDirectory().getAbsolutePath();
            addTab(path, new File(path).getName(), false);
        }
        else
        {
            for (int i = 0; i < dirs.length; i++)
            {
                final String name;
                // For a real path the title is its last segment, for example
                // "/storage/emulated/0/Download" becomes "Download". Any other entry is shown as
                // it is.
                if (FileUtils.isFilePath(dirs[i])) name = new File(dirs[i]).getName();
                else name = dirs[i];
                addTab(dirs[i], name, false);
            }
        }

        // The adapter is attached only after every saved tab has been added, so the pager starts
        // with the full list.
        viewPager.setAdapter(tabAdapter);
        // Keeps every tab's page alive; skipped when no tab was added, so no limit below zero is
        // set.
        if(tabAdapter.getCount()>0)
            viewPager.setOffscreenPageLimit(tabAdapter.getCount() - 1);

        if(us.syvitro.artwork.AppSettings.getInstance().darkTheme){
            fabContainer.setBackgroundColor(ContextCompat.getColor(activity,R.color.transparent_black));}
        else
            fabContainer.setBackgroundColor(ContextCompat.getColor(activity,R.color.transparent_white));

        // Restores the tab stored by onDestroy or saveTabs, falling back to 3. Only MainActivity's
        // selection is set here, with the current page's path.
        int lastTab = AppSettings.getInstance(activity).getInt("last_used_tab", 3);
        viewPager.addOnPageChangeListener(this);
        ((MainActivity) activity).selectTab(lastTab,getCurrentPath());
    }

    /**
     * Every call first adds a title to MainActivity's tab strip: the storage label for the storage
     * root, the root label for "/", and otherwise the given name. Then it either opens a new page
     * or reuses the current one.
     */
    public final void addTab(@NonNull final String dir, final String name,final boolean select)
    {
        Log.e("namepath",dir);
        if (dir.equals(Environment.getExternalStorageDirectory().toString())) {
            ((MainActivity) activity).addTab(activity.getString(R.string.storage));
        }
        else if(dir.equals(File.separator))
        {
            ((MainActivity) activity).addTab(activity.getString(R.string.root));
        }
        else {
            ((MainActivity) activity).addTab(name);
        }
        // With new-window folders off and at least two tabs already open, no page is added. The
        // current tab navigates to dir instead, and nothing happens if there is no current
        // fragment.
        if (!AppSettings.getInstance(activity).isNewWindowFolder()
                && tabAdapter.getCount() >= 2)
        {
            final FileBrowserFragment frag;
            if ((frag = getCurrentFragment()) != null) frag.navigateTo(dir);
            return;
        }
         else
        {
            tabAdapter.addFragment(FileBrowserFragment.class,nextTabIndex++, name, dir);

            // The new page is last, so count - 1 is its position; select=false during initTabs
            // keeps the pager's position unchanged.
            if (select) selectTab(tabAdapter.getCount() - 1);
        }
    }

    @Override
    public final void onDestroy()
    {
        // Stores the visible page so the next initTabs can restore it.
        AppSettings.getInstance(activity).putInt("last_used_tab", viewPager.getCurrentItem());
        super.onDestroy();
    }

    @Override
    public final void onPageScrollStateChanged(int state)
    {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }

    @Override
    public final void onPageSelected(int position)
    {
        ((MainActivity) activity).selectTab(position, getCurrentPath());
    }

    /**
     * Positions at or past the page count are ignored. Negative values are not checked here.
     */
    public final void selectTab(final int pos)
    {
        if (pos < tabAdapter.getCount()) viewPager.setCurrentItem(pos);
    }

    public final void removeTab(final int pos)
    {
        if (pos < tabAdapter.getCount()) tabAdapter.removeTab(pos);
    }

    /**
     * The adapter returns the tab's index, and MainActivity's title is set only when that index is
     * 0 or higher. The title is empty for a null dir, and uses the storage label when dir matches
     * the storage root ignoring case. It uses the root label for "/", and otherwise the given
     * name.
     */
    public final void updateTabTitle(final int position, final String dir, final String name)
    {
        final int tabIndex = tabAdapter.updateTab(position, name, dir);

        String title = dir == null ? "" : (dir.equalsIgnoreCase(Environment.getExternalStorageDirectory().toString())) ? activity.getString(R.string.storage) :
                dir.equals(File.separator) ? activity.getString(R.string.root) : name;

        if (tabIndex >= 0) ((MainActivity) activity).setTabPath(tabIndex, title);
    }

    public final boolean canGoBack()
    {
        final FileBrowserFragment frag;
        return (frag = getCurrentFragment()) != null && frag.canGoUp();
    }

    /**
     * instantiateItem returns the page fragment at the current position, so callers act on the
     * visible tab. With no pages it returns null, and every caller here checks for that.
     */
    final FileBrowserFragment getCurrentFragment()
    {
        if (tabAdapter.getCount() > 0)
            return (FileBrowserFragment) tabAdapter.instantiateItem(viewPager, viewPager.getCurrentItem());
        else return null;
    }

    public final void navigateTo(final String path)
    {
        final FileBrowserFragment frag;

        if ((frag = getCurrentFragment()) != null)
        {
            if (frag.getArguments() != null)
                frag.getArguments().getString("name", null);
            frag.navigateTo(path);
        }
    }

    /**
     * Joins the tab paths with "%," and no trailing separator, for example "/a" and "/b" give
     * "/a%,/b". No tabs gives an empty string.
     */
    public final void saveTabs()
    {
        String paths="";
        for(int i=0;i<tabAdapter.getCount();i++)
        {
            if(i==tabAdapter.getCount()-1)
                paths+=tabAdapter.getPath(i);
            else
                paths+=tabAdapter.getPath(i)+"%,";
        }
        AppSettings.getInstance(activity).putInt("last_used_tab", viewPager.getCurrentItem());
        AppSettings.getInstance(activity);
        // Saves the joined paths, which initTabs later reads back through getInitialDirs.
        AppSettings.setInitialDir(activity,paths);
    }

    public final void goUp()
    {
        final FileBrowserFragment frag;

        if ((frag = getCurrentFragment()) != null)
        {
            frag.goUp();
        }
    }

    /**
     * Unlike getCurrentFragment, this does not check the page count first.
     */
    private String getCurrentPath()
    {
        FileBrowserFragment fragment = (FileBrowserFragment) tabAdapter.instantiateItem(viewPager,viewPager.getCurrentItem());
        if (fragment != null)
        {
            return fragment.getCurrentPath();
        }
        else
            return null;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab:
                toggleFabMenu();
                break;
            case R.id.fab1:// new file
                // When the current directory needs Storage Access Framework permission, it asks
                // for access and returns. The dialog is not shown and the menu stays open. The
                // grant comes back through onActivityResult.
                if (FileUtils.requiresSafAccess(activity, getCurrentFragment().getCurrentPath())) {

                    DeviceVersionHelper.requestSdCardAccess(activity, this, getCurrentFragment().getCurrentPath());
                    return;
                }
                DialogHelper.showInputDialog(activity, R.string.new_file, R.string.untitled, null,
                        new NewFileDialogCallback(this,activity));
                // Closes the menu after the dialog is shown; the dialog callback does the actual
                // creation.
                toggleFabMenu();
                break;
            case R.id.fab2: // a new folder
                if (FileUtils.requiresSafAccess(activity, getCurrentFragment().getCurrentPath())) {

                    DeviceVersionHelper.requestSdCardAccess(activity, this, getCurrentFragment().getCurrentPath());
                    return;
                }
                DialogHelper.showInputDialog(activity, R.string.new_folder, R.string.untitled, null,
                        new NewFolderDialogCallback(this,activity));
                toggleFabMenu();
                break;
            // A tap on the dimmed backdrop closes the menu only while it is visible.
            case R.id.ll_fab:
                if(fabContainer.getVisibility()==View.VISIBLE)
                    toggleFabMenu();
                break;
        }
    }

    private void toggleFabMenu() {
        // Closing hides MainActivity's FAB overlay and the backdrop, rotates the main button
        // forward and plays the close animation on both entries. It also makes the entries
        // unclickable so hidden buttons ignore taps. Opening does the reverse.
        if (fabMenuOpen) {//just dismiss
            ((MainActivity)activity).setFabVisibility(View.GONE);
            fabContainer.setVisibility(View.GONE);
            fabMenu.startAnimation(rotateForwardAnim);
            fabNewFile.startAnimation(fabCloseAnim);
            fabNewFolder.startAnimation(fabCloseAnim);
            fabNewFile.setClickable(false);
            fabNewFolder.setClickable(false);
            fabMenuOpen = false;
            Log.d("Jordan", "close");
        } else { // display
            ((MainActivity)activity).setFabVisibility(View.VISIBLE);
            fabContainer.setVisibility(View.VISIBLE);
            fabMenu.startAnimation(rotateBackwardAnim);
            fabNewFile.startAnimation(fabOpenAnim);
            fabNewFolder.startAnimation(fabOpenAnim);
            fabNewFile.setClickable(true);
            fabNewFolder.setClickable(true);
            fabMenuOpen = true;
            Log.d("Jordan", "open");
        }
    }


    /**
     * Applies the accent color to all three buttons; onCreateView calls it with AppSettings'
     * accent color.
     */
    public final void setFabColors(int color) {
        setFabColor(fabMenu, color);
        setFabColor(fabNewFolder, color);
        setFabColor(fabNewFile, color);
    }

    /**
     * Uses the same color for the ripple and for the background tint in every state.
     */
    private static void setFabColor(FloatingActionButton fab, int color) {
        fab.setRippleColor(color);
        fab.setBackgroundTintList(ColorStateList.valueOf(color));
    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled requests and results without data are dropped; anything else goes to FileUtils
        // with its request code.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (data == null) {
            return;
        }
        FileUtils.handleActivityResult(activity, data, requestCode);
    }
}
