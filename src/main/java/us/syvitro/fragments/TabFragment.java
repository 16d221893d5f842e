/*
 * Shows a ViewPager with a scrollable TabLayout in the fragment_tabs layout, colored from
 * AppSettings and the dark/light setting. setupTabs runs once, from onCreateView if the activity
 * is already available or otherwise from onActivityCreated. It builds the pager adapter, keeps
 * every page alive and reopens the tab stored in PreferenceHelper. onDestroy stores the current
 * page back under "last_used_tab".
 */
package us.syvitro.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import us.syvitro.AppResources;
import us.syvitro.artwork.AppSettings;
import us.syvitro.artwork.PreferenceHelper;
import us.syvitro.adapter.TabPagerAdapter;

public abstract class TabFragment extends Fragment implements TabLayout.OnTabSelectedListener,
        ViewPager.OnPageChangeListener {
    protected TabLayout tabLayout;
    protected AppCompatActivity activity;
    protected View rootView, contentView;
    /**
     * Starts at 7; onDestroy sets it to the pager's current page before saving it.
     */
    private int currentTab = 7;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;

    /**
     * Does nothing until setupTabs has found the tab layout; unselected tab text uses the tab_text
     * color and selected tab text is white.
     */
    public final void applyColors() {
        if (tabLayout != null) {
            tabLayout.setBackgroundColor(AppSettings.getInstance().getPrimaryColor());
            tabLayout.setTabTextColors(ContextCompat.getColor(activity,
                    AppResources.Colors.tab_text), Color.WHITE);
            contentView.setBackgroundColor(AppSettings.getInstance().getPrimaryColor());
            setIndicatorColor(AppSettings.getInstance().getAccentColor());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        rootView = inflater.inflate(AppResources.Layouts.fragment_tabs, parent, false);

        if (AppSettings.getInstance().darkTheme) {
            rootView.setBackgroundResource(AppResources.Colors.background_dark);
        } else {
            rootView.setBackgroundResource(AppResources.Colors.background_light);
        }

        if (getActivity() != null) {
            // Binding activity here makes onActivityCreated skip setupTabs, so the tabs are built
            // once.
            activity = (AppCompatActivity) getActivity();
            setupTabs();
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The null check keeps setupTabs from running a second time when onCreateView already ran
        // it.
        if (activity == null) {
            activity = (AppCompatActivity) getActivity();
            setupTabs();
        }
        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroy() {
        // Relies on setupTabs having created the pager.
        currentTab = viewPager.getCurrentItem();
        PreferenceHelper.getInstance(activity).putInt("last_used_tab", currentTab);
        super.onDestroy();
    }

    /**
     * Requires the tab layout to exist, since it is not null-checked.
     */
    public final void setIndicatorColor(int accent) {
        tabLayout.setSelectedTabIndicatorColor(accent);
    }

    private void setupTabs() {
        viewPager = (ViewPager) rootView.findViewById(AppResources.Ids.view_pager);
        tabLayout = (TabLayout) rootView.findViewById(AppResources.Ids.tab_layout);

        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        contentView = rootView.findViewById(AppResources.Ids.tab_background);

        applyColors();

        pagerAdapter = new TabPagerAdapter(activity, this);

        viewPager.setAdapter(pagerAdapter);

        // Keeping every page alive makes the pager build all its pages before the saved tab is
        // chosen.
        if (pagerAdapter.getCount() > 0) {
            // With 4 pages, the limit is 3, so all other pages stay loaded.
            viewPager.setOffscreenPageLimit(pagerAdapter.getCount() - 1);
        }

        viewPager.addOnPageChangeListener(this);
        tabLayout.addOnTabSelectedListener(this);
        // Called after the adapter is set, so the tabs are built from the adapter's pages.
        tabLayout.setupWithViewPager(viewPager);

        int lastTab = PreferenceHelper.getInstance(activity).getLastUsedTab();
        // findPosition maps the stored value to a pager position.
        int currPos = pagerAdapter.findPosition(lastTab);

        // Skipped when the adapter has no pages.
        if (pagerAdapter.getCount() > 0) {
            viewPager.setCurrentItem(currPos);
        }
    }
}
