/*
 * Shows a navigation drawer as a ListView of icons and titles supplied by a subclass, inside a
 * DrawerLayout that the subclass creates. The host must implement NavigationDrawerCallbacks, which
 * onAttach checks. onCreate reads the learned flag and any restored position. onCreateView
 * inflates the list with an empty adapter. onViewCreated fills the adapter, sets up the action bar
 * and opens the drawer on first use. The activity is bound in onCreateView when it is already
 * available, otherwise in onActivityCreated, and the selected position is saved across recreation.
 */
package us.syvitro.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import us.syvitro.AppResources;
import us.syvitro.adapters.IconListAdapter;
import us.syvitro.artwork.AppSettings;
import us.syvitro.artwork.PreferenceHelper;

public abstract class NavigationDrawerFragment extends Fragment  implements DrawerLayout.DrawerListener{

    /**
     * Key of the shared preference that tells whether the user has already seen the drawer.
     */
    private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";

    /**
     * A pointer to the current callbacks instance (the Activity).
     */
    private NavigationDrawerCallbacks callbacks;

    /**
     * Whether the user has already seen the drawer
     */
    private boolean drawerLearned;

    /**
     * Whether the fragment was restored from a saved state
     */
    private boolean fromSavedState;

    /**
     * The current position selected
     */
    private int selectedPosition;

    /**
     * The responsible activity
     */
    private Activity activity;

    /**
     * The adapter to display the data
     */
    public IconListAdapter adapter;

    /**
     * The responsible drawer layout
     */
    private DrawerLayout drawerLayout;

    /**
     * The drawer list
     */
    private ListView drawerList;

    /**
     * @return true if the fragment is using a themed background
     */
    protected abstract boolean hasThemedBackground();

    /**
     * @return the position to mark as selected in the adapter
     */
    protected abstract int getHeaderResId();

    /**
     * @return the icons to display for the list items
     */
    protected abstract int[] getIconResIds();

    /**
     * @return the titles to display in the list
     */
    protected abstract String[] getTitles();

    /**
     * Creates the responsible drawer layout
     *
     * @return the drawer layout fitting to this fragment
     */
    protected abstract DrawerLayout createDrawerLayout();

    /**
     * Declares no methods, so implementing it only satisfies the cast in onAttach.
     */
    public interface NavigationDrawerCallbacks {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to false when the preference is missing, which makes onViewCreated open the
        // drawer automatically.
        drawerLearned = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean(PREF_USER_LEARNED_DRAWER, false);

        // A restored state also sets fromSavedState, so the drawer is not opened automatically
        // after recreation.
        if (savedInstanceState != null) {
            this.selectedPosition = savedInstanceState.getInt("selected_navigation_drawer_position");
            fromSavedState = true;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fallback for when getActivity was still null during onCreateView; in both places,
        // drawerList must already be inflated because initActivity sets its background.
        if (activity == null) {
            initActivity();
        }
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The chosen layout's root must be a ListView, since it is cast directly.
        if (AppSettings.getInstance().darkTheme) {
            drawerList = (ListView) inflater.inflate(AppResources.Layouts.drawer_list_dark, container, false);
        } else {
            drawerList = (ListView) inflater.inflate(AppResources.Layouts.drawer_list_light, container, false);
        }

        if (getActivity() != null) initActivity();
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each target is null-checked, so a click only updates what already exists: the
                // checked row, the drawer and the adapter highlight.
                selectedPosition = position;

                if (drawerList != null) drawerList.setItemChecked(selectedPosition, true);
                if (drawerLayout != null) drawerLayout.closeDrawer(Gravity.START);
                if (adapter != null) adapter.setSelectedPosition(selectedPosition);
            }
        });

        // Starts with zero titles and icons; the real data is set in onViewCreated, so the checked
        // position here is applied before any rows exist.
        adapter = new IconListAdapter(getActivity(), new String[0], new int[0], hasThemedBackground());
        drawerList.setAdapter(adapter);
        drawerList.setItemChecked(selectedPosition, true);

        return drawerList;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        drawerLayout = createDrawerLayout();

        adapter.setData(getTitles(), getIconResIds());
        // The adapter highlight comes from getHeaderResId, while the list's checked row still uses
        // selectedPosition.
        adapter.setSelectedPosition(getHeaderResId());
        adapter.notifyDataSetChanged();

        drawerLayout.setDrawerShadow(AppResources.Drawables.drawer_shadow, GravityCompat.START);

        // The action bar is configured only when the activity is bound and has a support action
        // bar.
        ActionBar actionbar = activity == null ? null : ((AppCompatActivity) activity).getSupportActionBar();
        if (actionbar != null) {
            actionbar.setDisplayHomeAsUpEnabled(true);
            actionbar.setHomeButtonEnabled(true);
            actionbar.setHomeAsUpIndicator(AppResources.Drawables.home_indicator);
        }

        // Opens only when the preference is unset or false and the fragment was not restored.
        if (!drawerLearned && !fromSavedState) {
            drawerLayout.openDrawer(Gravity.START);
        }

        // The listener is added after the automatic open, so that first open happens before this
        // fragment is registered.
        drawerLayout.addDrawerListener(this);
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * The background resource comes from PreferenceHelper's theme color and is applied only for
     * themed backgrounds.
     */
    private void initActivity() {
        activity = getActivity();
        if (hasThemedBackground())
            drawerList.setBackgroundResource(PreferenceHelper.getInstance(activity).getThemeColor(hasThemedBackground()));
    }

    /**
     * Returns false until onViewCreated has created the drawer layout.
     */
    public final boolean isDrawerOpen() {
        return drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that doesn't implement the interface fails here with an explicit message, as soon
        // as the fragment is attached.
        try {
            callbacks = (NavigationDrawerCallbacks) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callbacks = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key that onCreate reads back.
        outState.putInt("selected_navigation_drawer_position", this.selectedPosition);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home/up button always opens the drawer rather than toggling it, and it uses the
        // layout created in onViewCreated.
        if (item.getItemId() == android.R.id.home) {
            drawerLayout.openDrawer(Gravity.START);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Closes the drawer if open
     */
    public final void closeDrawer() {
        // The null check lets this be called before the view exists.
        if (drawerLayout != null) drawerLayout.closeDrawer(GravityCompat.START);
    }
}
