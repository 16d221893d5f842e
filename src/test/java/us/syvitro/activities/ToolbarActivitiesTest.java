package us.syvitro.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tools.apps.filemanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import us.syvitro.fragments.NavigationDrawerFragment;
import us.syvitro.fragments.TabFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The library's abstract toolbar activities, each through a subclass written as a caller would. */
@RunWith(RobolectricTestRunner.class)
public class ToolbarActivitiesTest {

    @Test
    public void drawerActivityShowsToolbarContentAndDrawer() {
        DrawerHost activity = Robolectric.buildActivity(DrawerHost.class).setup().get();

        Toolbar toolbar = activity.findViewById(R.id.main_toolbar);
        assertTrue(activity.getSupportActionBar() != null && toolbar.isShown());
        Fragment content = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(content instanceof Tabs && content.getView().isShown());

        Drawer fragment = (Drawer) activity.getSupportFragmentManager().findFragmentById(R.id.drawer_frame);
        ListView drawer = (ListView) fragment.getView();
        assertEquals(2, drawer.getChildCount());
        assertEquals("Folders", ((TextView) drawer.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals("Recent", ((TextView) drawer.getChildAt(1).findViewById(R.id.title)).getText().toString());
        assertTrue(fragment.isDrawerOpen());
    }

    @Test
    public void viewPagerActivityShowsToolbarAndTabFragment() {
        PagerHost activity = Robolectric.buildActivity(PagerHost.class).setup().get();

        assertTrue(activity.getSupportActionBar() != null && activity.findViewById(R.id.main_toolbar).isShown());
        Fragment content = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(content instanceof Tabs);
        TabLayout tabs = content.getView().findViewById(R.id.tabs);
        assertTrue(tabs.isShown());
        assertNotNull(((ViewPager) content.getView().findViewById(R.id.viewpager)).getAdapter());
    }

    @Test
    public void themeColourBroadcastRepaintsTheToolbar() {
        PagerHost activity = Robolectric.buildActivity(PagerHost.class).setup().get();

        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("theme_color_changed").putExtra("color", Color.GREEN));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Color.GREEN, ((ColorDrawable) activity.findViewById(R.id.main_toolbar).getBackground()).getColor());
    }

    public static class DrawerHost extends ToolbarFragmentDrawerActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks {
        @Override
        protected Fragment createContentFragment() {
            return new Tabs();
        }

        @Override
        protected NavigationDrawerFragment createDrawerFragment() {
            return new Drawer();
        }

        @Override
        protected android.os.Bundle createDrawerArguments() {
            return new android.os.Bundle();
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        }

        @Override
        public void onPermissionGranted(String permission) {
        }

        @Override
        public void onPermissionDismissed() {
        }
    }

    public static class PagerHost extends ToolbarViewPagerFragmentActivity {
        @Override
        protected Fragment createContentFragment() {
            return new Tabs();
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        }

        @Override
        public void onPermissionGranted(String permission) {
        }

        @Override
        public void onPermissionDismissed() {
        }
    }

    public static class Tabs extends TabFragment {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }

        @Override
        public void onPageScrolled(int position, float offset, int offsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    public static class Drawer extends NavigationDrawerFragment {
        @Override
        protected boolean hasThemedBackground() {
            return false;
        }

        @Override
        protected int getHeaderResId() {
            return 2;
        }

        @Override
        protected int[] getIconResIds() {
            return new int[]{R.drawable.ic_folder_light, R.drawable.ic_access_time_white_24dp};
        }

        @Override
        protected String[] getTitles() {
            return new String[]{"Folders", "Recent"};
        }

        @Override
        protected DrawerLayout createDrawerLayout() {
            return (DrawerLayout) getActivity().findViewById(R.id.drawer_layout);
        }

        @Override
        public void onDrawerSlide(View drawer, float offset) {
        }

        @Override
        public void onDrawerOpened(View drawer) {
        }

        @Override
        public void onDrawerClosed(View drawer) {
        }

        @Override
        public void onDrawerStateChanged(int state) {
        }
    }
}
