package com.rentenix.filemanager.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pager over the open folder tabs, whose pages are child fragments of the given fragment. A page
 * is built once per tab with the arguments "path", "pos" (the tab id) and "name", and stays
 * attached while its tab exists, so a tab shown again keeps its folder and scroll; only removeTab
 * takes a page away. Pages are matched to tabs by object, so the rest keep their pages when a tab
 * before them closes.
 */
public final class TabPagerAdapter extends FragmentStatePagerAdapter
{
    private final Activity activity;
    private final FragmentManager fragmentManager;
    private final ArrayList<TabInfo> tabs = new ArrayList<>();
    private FragmentTransaction transaction;

    public TabPagerAdapter(final AppCompatActivity activity, final Fragment fragment)
    {
        super(fragment.getChildFragmentManager());

        this.activity = activity;
        this.fragmentManager = fragment.getChildFragmentManager();
    }

    /**
     * Appends a tab; tabId is the id its page gets as "pos" and that updateTab looks for.
     */
    public final void addFragment(final Class<? extends Fragment> fragmentClass, final int tabId, final String title, final String path)
    {
        final TabInfo tab = new TabInfo();
        tab.fragmentClass = fragmentClass;
        tab.position = tabId;
        tab.title = title;
        tab.path = path;
        this.tabs.add(tab);
        notifyDataSetChanged();
    }

    public final void removeTab(final int index)
    {
        final TabInfo tab = this.tabs.remove(index);
        if (tab.fragment != null)
        {
            if (this.transaction == null) this.transaction = this.fragmentManager.beginTransaction();
            this.transaction.remove(tab.fragment);
            this.transaction.commitNowAllowingStateLoss();
            this.transaction = null;
        }
        notifyDataSetChanged();
    }

    /**
     * Stores the new title and path on the tab whose id is tabId and returns its index, or -1 when
     * no tab has that id.
     */
    public final int updateTab(final int tabId, final String title, final String path)
    {
        for (int i = 0; i < this.tabs.size(); i++)
        {
            if (this.tabs.get(i).position == tabId)
            {
                this.tabs.get(i).title = title;
                this.tabs.get(i).path = path;
                return i;
            }
        }
        return -1;
    }

    public final String getPath(final int index)
    {
        return this.tabs.get(index).path;
    }

    @Override
    public final int getCount()
    {
        return this.tabs.size();
    }

    @Override
    public final Fragment getItem(final int position)
    {
        final TabInfo tabInfo = this.tabs.get(position);
        final Bundle args = new Bundle();
        args.putString("path", tabInfo.path);
        args.putInt("pos", tabInfo.position);
        args.putString("name", tabInfo.title);
        return Fragment.instantiate(this.activity, tabInfo.fragmentClass.getName(), args);
    }

    @Override
    public final CharSequence getPageTitle(final int position)
    {
        return this.tabs.get(position).title;
    }

    /**
     * Returns the tab's page, building it on first use. Like the base class, a new page is added
     * in a transaction that finishUpdate commits, and its menu stays hidden until it is the primary
     * page.
     */
    @Override
    public final Object instantiateItem(final ViewGroup container, final int position)
    {
        final TabInfo tab = this.tabs.get(position);
        if (tab.fragment == null)
        {
            tab.fragment = getItem(position);
            tab.fragment.setMenuVisibility(false);
            tab.fragment.setUserVisibleHint(false);
            if (this.transaction == null) this.transaction = this.fragmentManager.beginTransaction();
            this.transaction.add(container.getId(), tab.fragment);
        }
        return tab.fragment;
    }

    /**
     * Pages that leave the screen stay attached; removeTab removes a closed tab's page.
     */
    @Override
    public final void destroyItem(final ViewGroup container, final int position, final Object object)
    {
    }

    @Override
    public final void finishUpdate(final ViewGroup container)
    {
        super.finishUpdate(container);
        if (this.transaction != null)
        {
            this.transaction.commitNowAllowingStateLoss();
            this.transaction = null;
        }
    }

    @Override
    public final int getItemPosition(final Object object)
    {
        for (int i = 0; i < this.tabs.size(); i++)
        {
            if (this.tabs.get(i).fragment == object) return i;
        }
        return POSITION_NONE;
    }

    static final class TabInfo
    {
        private String title;
        private Class<?> fragmentClass;
        private String path;
        private int position;
        private Fragment fragment;
    }
}
