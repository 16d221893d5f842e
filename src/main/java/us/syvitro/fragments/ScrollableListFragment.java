/*
 * Gives list fragments a drag scroll bar with an alphabet indicator, tinted with the accent color
 * from AppSettings. Subclasses must set rootView and recyclerView before calling initScrollBar.
 */
package us.syvitro.fragments;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.turingtechnologies.materialscrollbar.AlphabetIndicator;
import com.turingtechnologies.materialscrollbar.DragScrollBar;

import us.syvitro.AppResources;
import us.syvitro.artwork.AppSettings;

public abstract class ScrollableListFragment extends Fragment {
    protected RecyclerView recyclerView;
    protected DragScrollBar scrollBar;
    public AppCompatActivity activity;
    protected View rootView;
    private String title = "";


    /**
     * Initializes the drag scroll bar
     */
    protected void initScrollBar() {
        // Both rootView and recyclerView must already be set, since the bar is found in rootView
        // and attached to recyclerView.
        scrollBar = (DragScrollBar) rootView.findViewById(AppResources.Ids.drag_scroll_bar);
        scrollBar.setRecyclerView(recyclerView);
        updateScrollBarColors();
        scrollBar.setIndicator(new AlphabetIndicator(activity));
    }

    /**
     * Update the scroll bar colors to the accent color
     */
    protected final void updateScrollBarColors() {
        // The null check lets colors be refreshed before initScrollBar has run; both handle states
        // use the accent color.
        if (scrollBar != null) {
            scrollBar.setHandleColor(AppSettings.getInstance().getAccentColor());
            scrollBar.setHandleOffColor(AppSettings.getInstance().getAccentColor());
        }
    }
}
