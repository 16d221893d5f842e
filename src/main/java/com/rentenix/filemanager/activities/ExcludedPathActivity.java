/*
 * Shows either the blacklisted songs' paths or the excluded folders, chosen by the "type" extra,
 * and lets a tap remove an entry. The activity stores the type in a static field that its nested
 * fragment reads to pick the loader, the empty message and which preference list to edit. After a
 * removal the fragment drops the row from its adapter, broadcasts a list change and shows the
 * empty message once nothing is left.
 */
package com.rentenix.filemanager.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.Toast;

import com.rentenix.filemanager.adapter.PathAdapter;
import com.rentenix.filemanager.loader.ThemeHelper;
import com.rentenix.filemanager.tasks.FileListLoader;
import com.tools.apps.filemanager.R;

import java.util.List;

import us.syvitro.adapters.FilterableListAdapter;
import us.syvitro.adapters.HolderListAdapter;
import us.syvitro.artwork.AppSettings;
import us.syvitro.artwork.PreferenceHelper;
import us.syvitro.artwork.ToastHelper;
import us.syvitro.fragments.LoaderListFragment;

public class ExcludedPathActivity extends BaseMusicActivity{

    /**
     * Shared by every instance and the fragment, and -1 until onCreate sets it, so the fragment
     * must be created after that; the last activity created decides its value.
     */
    public static int listType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        setupToolbar();
        ThemeHelper.applyThemeColor(getSupportActionBar(), findViewById(R.id.background), AppSettings.getInstance().getPrimaryColor());
        applyStatusBarColor();

        final Intent intent = getIntent();
        // A missing extra gives 0, the blacklist.
        listType = intent.getIntExtra("type", 0);

        // Type 2 only sets a title and shows no list; any other value sets neither.
        switch (listType){
            case 2:
                getSupportActionBar().setTitle(R.string.faq);
                break;

            case 0:
                getSupportActionBar().setTitle(R.string.blacklist);
                showFragment(new PathListFragment());
                break;

            case 1:
                getSupportActionBar().setTitle(R.string.excluded_files);
                showFragment(new PathListFragment());
                break;
        }
    }

    private void showFragment(final Fragment fragment){
        getSupportFragmentManager().beginTransaction()
                                    .replace(android.support.design.R.id.container, fragment)
                                    .commit();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        switch(menuItem.getItemId()){
            // Going back does not end handling: the item still reaches the superclass.
            case android.R.id.home:
                onBackPressed();
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
    }


    public static final class PathListFragment extends LoaderListFragment{
        @Override
        protected final void onActivityAvailable(final AppCompatActivity activity){
            setHasOptionsMenu(true);
            super.onActivityAvailable(activity);
        }

        @Override
        protected final Loader<List<String>> createLoader(){
            // The loader reads the static type, so it lists the same kind of path the activity was
            // opened for.
            return new FileListLoader(activity, listType);
        }

        @Override
        protected final String getEmptyMessage(final AppCompatActivity activity){
            // 0 gives the blacklist message; any other type gives the excluded-folder one.
            return activity.getString(listType != 0 ? R.string.no_excluded_folder_add_info : R.string.no_black_listed_song_add_info);
        }

        @Override
        protected final RecyclerView.LayoutManager createLayoutManager(){
            return new LinearLayoutManager(activity);
        }

        @Override
        protected final void onDataLoaded(){
            // The listener is set after each load, so clicks reach this fragment.
            adapter.setItemListener(this);
            adapter.notifyDataSetChanged();
        }

        @Override
        public final void onItemClick(final int position){
            String selectedPath = ((PathAdapter) adapter).getItem(position);
            if(selectedPath != null){
                // Blacklist entries are removed by the path itself, excluded entries by the path
                // with "%" appended.
                if(listType == 0){
                    PreferenceHelper.getAppPrefs(activity);
                    PreferenceHelper.removeIgnored(selectedPath, activity);
                    ToastHelper.show(activity, activity.getString(R.string.removed_from_blacklist), Toast.LENGTH_LONG);
                }
                else{
                    PreferenceHelper.getAppPrefs(activity);
                    PreferenceHelper.removeExcluded(selectedPath+"%", activity);
                    ToastHelper.show(activity, activity.getString(R.string.removed_from_excluded_path), Toast.LENGTH_LONG);
                }
                FilterableListAdapter pathAdapter = adapter;
                // The row is removed in place, so the list updates without a reload.
                if(pathAdapter.items != null){
                    pathAdapter.items.remove(position);
                    pathAdapter.notifyItemRemoved(position);
                }
                // Other components listening for this action are told the lists changed.
                activity.sendBroadcast(new Intent("Main1.LIST_CHANGED"));
                
                if(adapter.getItemCount() == 0){
                    showEmptyMessage();
                }
            }
        }

        @Override
        public final void onItemLongClick(final int position){
        }

        @Override
        public final HolderListAdapter createAdapter(){
            // onItemClick casts the adapter to PathAdapter, which holds because of this.
            return new PathAdapter();
        }
    }
}
