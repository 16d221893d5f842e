/*
 * Runs the side navigation drawer. It shows a RecyclerView of storage locations, passes a tapped
 * location to the host activity through NavigationDrawerCallbacks, and handles a fixed settings
 * row and a fixed app-manager row. setupRecyclerView runs from onCreateView or onActivityCreated,
 * capturing the activity and creating the adapter. The host must then call setUp with its
 * DrawerLayout, because setUp reads that activity and its background task fills that adapter. The
 * selected row survives recreation through the saved-instance bundle. A preference flag records
 * whether the drawer has ever been opened, and until it is set the drawer opens by itself on a
 * fresh start.
 */
package com.rentenix.filemanager.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.DrawerLayout.DrawerListener;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.rentenix.filemanager.activities.MainActivity;
import com.rentenix.filemanager.activities.SettingsActivity;
import com.rentenix.filemanager.adapter.DrawerAdapter;
import com.rentenix.filemanager.models.StorageLocation;
import com.rentenix.filemanager.pins.PinStore;
import com.rentenix.filemanager.loader.AppSettings;
import com.rentenix.filemanager.loader.FlavorCheck;
import com.tools.apps.filemanager.R;
import us.syvitro.adapters.AdapterListeners.ItemClickListener;

import java.util.ArrayList;

public class NavigationDrawerFragment extends Fragment implements DrawerListener, OnClickListener {
    public DrawerAdapter adapter;
    Activity activity;
    private NavigationDrawerCallbacks callbacks;
    private DrawerLayout drawerLayout;
    private boolean fromSavedState;
    private RecyclerView recyclerView;
    /**
     * Clicks on row 0 are ignored, so the default of 1 is the first row that can be picked.
     */
    private int selectedPosition = 1;
    /**
     * Mirrors the "navigation_drawer_learned" preference; while false (and not restored from
     * state), setUp opens the drawer automatically.
     */
    private boolean userLearnedDrawer;

    public NavigationDrawerFragment() {
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.userLearnedDrawer = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("navigation_drawer_learned", false);
        // The bundle is non-null only when the fragment is recreated, and fromSavedState then
        // stops setUp from auto-opening the drawer.
        if (bundle != null) {
            this.selectedPosition = bundle.getInt("selected_navigation_drawer_position");
            this.fromSavedState = true;
        }
    }

    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // activity is still null only when onCreateView ran without an attached activity, so the
        // list is built here instead; otherwise a second adapter would replace the first.
        if (this.activity == null) {
            setupRecyclerView();
        }
        setHasOptionsMenu(true);
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The dark/light choice comes from the us.syvitro.artwork AppSettings singleton, not from
        // the loader AppSettings used for the list background.
        View rootView = us.syvitro.artwork.AppSettings.getInstance().darkTheme ? layoutInflater.inflate(R.layout.fragment_navigation_drawer_dark, viewGroup, false) : layoutInflater.inflate(R.layout.fragment_navigation_drawer_light, viewGroup, false);
        this.recyclerView = rootView.findViewById(R.id.listview);
        View settingsRow = rootView.findViewById(R.id.rl_container);
        View appManagerRow = rootView.findViewById(R.id.rl_app_manager);
        settingsRow.setOnClickListener(this);
        appManagerRow.setOnClickListener(this);
        if (getActivity() != null) {
            setupRecyclerView();
        }
        return rootView;
    }

    /**
     * Sets the activity field that setUp, onClick and reloadAdapter rely on, and makes a new empty
     * adapter each call; rows only appear once setUp's task delivers them.
     */
    private void setupRecyclerView() {
        this.activity = getActivity();
        if (FlavorCheck.matchesFlavor()) {
            this.recyclerView.setBackgroundResource(AppSettings.getInstance(this.activity).getThemeColor(FlavorCheck.matchesFlavor()));
        }
        this.adapter = new DrawerAdapter();
        this.adapter.setHeaderVisible(true);
        this.adapter.setSelectedPosition(this.selectedPosition);
        this.adapter.setItemClickListener(new ItemClickListener() {
            public final void onItemLongClick(int position) {
            }

            public final void onItemClick(int position) {
                // Row 0 is the header shown by setHeaderVisible(true), so tapping it changes
                // nothing.
                if (position != 0) {
                    NavigationDrawerFragment.this.selectedPosition = position;
                    if (NavigationDrawerFragment.this.drawerLayout != null) {
                        NavigationDrawerFragment.this.drawerLayout.closeDrawer(Gravity.START);
                    }
                    // callbacks is null after onDetach, so a late click is dropped instead of
                    // reaching a detached activity.
                    if (NavigationDrawerFragment.this.callbacks != null) {
                        NavigationDrawerFragment.this.callbacks.onLocationSelected(NavigationDrawerFragment.this.adapter.getItem(position));
                    }
                    if (NavigationDrawerFragment.this.adapter != null) {
                        NavigationDrawerFragment.this.adapter.setSelectedPosition(position);
                    }
                }
            }
        });
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.activity));
        this.recyclerView.setAdapter(this.adapter);
    }

    public final boolean isDrawerOpen() {
        return this.drawerLayout != null && this.drawerLayout.isDrawerOpen(Gravity.START);
    }

    public final void setUp(DrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
        // Sidebar items are built off the main thread; onPostExecute runs on the main thread,
        // where touching the adapter is allowed. executeOnExecutor uses the thread pool so the
        // load runs in parallel with other AsyncTasks instead of waiting on the serial default.
        new AsyncTask() {
            protected final Object doInBackground(Object[] params) {
                return PinStore.buildSidebarItems(NavigationDrawerFragment.this.activity);
            }

            protected final void onPostExecute(Object result) {
                ArrayList items = (ArrayList) result;
                super.onPostExecute(items);
                NavigationDrawerFragment.this.adapter.setItems(items);
                // The highlight goes back to the selected row, restored after a rotation.
                NavigationDrawerFragment.this.adapter.setSelectedPosition(NavigationDrawerFragment.this.selectedPosition);
                NavigationDrawerFragment.this.adapter.notifyDataSetChanged();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        this.drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
        // The host must be an AppCompatActivity; any other activity makes this cast throw.
        ActionBar supportActionBar = ((AppCompatActivity) this.activity).getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setHomeButtonEnabled(true);
            // The menu icon replaces the default up arrow, and the home button press is handled in
            // onOptionsItemSelected.
            supportActionBar.setHomeAsUpIndicator(R.drawable.ic_menu);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        // First-run hint: the drawer opens only if it was never opened before and the fragment is
        // not being restored.
        if (!this.userLearnedDrawer && !this.fromSavedState) {
            this.drawerLayout.openDrawer(Gravity.START);
        }
        // Registering here lets onDrawerOpened record the learned flag.
        this.drawerLayout.addDrawerListener(this);
    }

    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement NavigationDrawerCallbacks; otherwise attaching
            // fails with a clearer message.
            this.callbacks = (NavigationDrawerCallbacks) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    public void onDetach() {
        super.onDetach();
        this.callbacks = null;
    }

    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Read back in onCreate so the same row stays highlighted after recreation.
        bundle.putInt("selected_navigation_drawer_position", this.selectedPosition);
    }

    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The home button only opens the drawer; other items go to the default handling.
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        this.drawerLayout.openDrawer(Gravity.START);
        return true;
    }

    public void onDrawerSlide(View view, float slideOffset) {
    }

    public void onDrawerOpened(View view) {
        // getActivity is only valid while the fragment is added, so the preference write is
        // skipped otherwise.
        if (isAdded()) {
            if (!this.userLearnedDrawer) {
                this.userLearnedDrawer = true;
                // commit writes synchronously, so the flag is stored before the method returns.
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("navigation_drawer_learned", true).commit();
            }
            return;
        }
    }

    public void onDrawerClosed(View view) {
    }

    public void onDrawerStateChanged(int newState) {
    }

    public final void setRecyclerBackground(int resId) {
        // The background is only applied for the flavor that FlavorCheck matches, as in
        // setupRecyclerView.
        if (FlavorCheck.matchesFlavor()) {
            this.recyclerView.setBackgroundResource(resId);
        }
    }

    public void onClick(View view) {
        // The drawer starts closing at once and the action runs 350 ms later on a Handler bound to
        // the calling thread's looper.
        closeDrawer();
        new Handler().postDelayed(new Runnable() {
            public final void run() {
                switch (view.getId()) {
                    // Opens the app manager through MainActivity, so the host must be a
                    // MainActivity for this row to work.
                    case R.id.rl_app_manager:
                        ((MainActivity) NavigationDrawerFragment.this.activity).openPathInNewWindow("Apps", NavigationDrawerFragment.this.activity.getString(R.string.app_manager));
                        return;
                    case R.id.rl_container:
                        NavigationDrawerFragment.this.startActivity(new Intent(NavigationDrawerFragment.this.activity, SettingsActivity.class));
                        return;
                    default:
                        return;
                }
            }
        }, 350);
    }

    /**
     * Returns false when setUp has not yet supplied a DrawerLayout, so callers can tell whether
     * anything was closed.
     */
    public final boolean closeDrawer() {
        if (this.drawerLayout == null) {
            return false;
        }
        this.drawerLayout.closeDrawer(Gravity.START);
        return true;
    }

    public final void reloadAdapter() {
        // Delegates to the adapter using the activity captured in setupRecyclerView.
        this.adapter.loadFiles(this.activity);
    }

    /**
     * The host activity implements this interface; onAttach checks it and the list click handler
     * calls it.
     */
    public interface NavigationDrawerCallbacks {
        void onLocationSelected(StorageLocation storageLocation);
    }
}
