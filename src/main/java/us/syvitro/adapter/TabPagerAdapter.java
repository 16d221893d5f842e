/*
 * Supplies the pages of a tabbed pager from a list of TabInfo entries, building each page as a new
 * fragment of the entry's class with its path and position passed as "path" and "pos" arguments.
 * Pages live in the given fragment's child fragment manager. getItemPosition and destroyItem use
 * two flags that let the adapter rebuild or remove one chosen page. findPosition turns a tab's
 * position value into its index in the list.
 */
package us.syvitro.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;

import java.util.ArrayList;

import us.syvitro.artwork.PreferenceHelper;

public final class TabPagerAdapter extends FragmentStatePagerAdapter
{
    private final Activity activity;
    private final ArrayList<TabInfo> tabs = new ArrayList<>();
    /**
     * Consumed by the next getItemPosition call, so only the first page asked about after it is
     * set reports POSITION_NONE and gets rebuilt.
     */
    private boolean needsRefresh = false;
    /**
     * -1 means no page is marked; destroyItem forwards only the page at this index to the
     * superclass, then clears the mark.
     */
    private int destroyedPosition = -1;

    public TabPagerAdapter(final AppCompatActivity activity, final Fragment fragment)
    {
        // Using the child manager ties the page fragments to the host fragment's lifecycle rather
        // than the activity's.
        super(fragment.getChildFragmentManager());

        this.activity = activity;
    }

    @Override
    public final int getItemPosition(final Object object)
    {
        if (this.needsRefresh)
        {
            this.needsRefresh = false;
            return POSITION_NONE;
        }

        return POSITION_UNCHANGED;
    }

    @Override
    public final int getCount()
    {
        if (this.tabs != null)
        {
            return this.tabs.size();
        }

        return 0;
    }

    @Override
    public final Fragment getItem(final int position)
    {
        final TabInfo tabInfo = this.tabs.get(position);
        final Bundle args = new Bundle();
        args.putString("path", tabInfo.path);
        args.putInt("pos", tabInfo.position);
        // A new fragment is created by class name on each call; the Bundle carries the tab's path
        // and its position value, not the list index.
        return Fragment.instantiate(activity, tabInfo.fragmentClass.getName(), args);
    }

    @Override
    public final CharSequence getPageTitle(final int position)
    {
        // An index past the end falls back to the first tab's title; with no tabs, get(0) throws
        // IndexOutOfBoundsException.
        if (position < this.tabs.size())
        {
            return this.tabs.get(position).title;
        }

        return this.tabs.get(0).title;
    }

    @Override
    public final void destroyItem(final ViewGroup container, final int position, final Object object)
    {
        // Any other page is not passed on, so its fragment is not removed from the manager when
        // the pager lets it go.
        if (position == this.destroyedPosition)
        {
            this.destroyedPosition = -1;
            super.destroyItem(container, position, object);
        }
    }

    /**
     * Searches the tabs for one whose position field equals targetPos and returns its list index.
     * For example, tabs with positions 2, 5 and 9 and targetPos 5 give 1. With no match the last
     * index is returned, and with no tabs the result is -1.
     */
    public final int findPosition(final int targetPos)
    {
        if (getCount() == 0)
        {
            return -1;
        }

        // Position 7 reads the saved "last_used_tab" preference, defaulting to 3, and returns it
        // capped at the last tab.
        if (targetPos == 7)
        {
            // For example, a saved value of 3 with two tabs gives min(3, 1) = 1.
            return Math.min(PreferenceHelper.getInstance(this.activity).getInt("last_used_tab", 3), getCount() - 1);
        }

        for (int i = 0; i < this.tabs.size(); i++)
        {
            if (this.tabs.get(i).position == targetPos)
            {
                return i;
            }
        }

        if (getCount() > 0)
        {
            return getCount() - 1;
        }

        return targetPos;
    }

    /**
     * The position field is an identifier matched by findPosition and passed as "pos", separate
     * from the tab's index in the list.
     */
    static final class TabInfo
    {
        private String title;
        private Class<?> fragmentClass;
        private String path;
        private int position;
    }
}
