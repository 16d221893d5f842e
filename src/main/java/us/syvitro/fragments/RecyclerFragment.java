package us.syvitro.fragments;

import android.content.res.ColorStateList;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import us.syvitro.AppResources;
import us.syvitro.adapters.HolderListAdapter;
import us.syvitro.artwork.AppSettings;
import us.syvitro.adapters.AdapterListeners;

/**
 * Fragment that is the base for other fragments. It includes a floating action button and a
 * RecyclerView to display its items. The adapter of the RecyclerView can be initialized after the
 * views as been created.
 */
public abstract class RecyclerFragment<T extends HolderListAdapter<?, ?, ?>> extends BaseFragment implements AdapterListeners.ItemClickListener {

    protected RecyclerView recyclerView;
    protected T adapter;
    private View emptyView;
    private FloatingActionButton fab;

    @Override
    protected final void initViews(View view) {
        // The result is thrown away; the call has no effect on the views.
        getArguments();

        recyclerView = (RecyclerView) view.findViewById(AppResources.Ids.recycler_view);
        emptyView = view.findViewById(AppResources.Ids.empty_view);
        // The layout must contain recycler_view, empty_view and fab; each is used without a null
        // check.
        fab = (FloatingActionButton) view.findViewById(AppResources.Ids.fab);

        int accentColor = AppSettings.getInstance().getAccentColor();

        fab.setRippleColor(accentColor);
        fab.setBackgroundTintList(ColorStateList.valueOf(accentColor));
    }

    @Override
    protected final View createContentView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(AppResources.Layouts.fragment_recycler, parent, false);
    }

    /**
     * The views layout manager manages the items position in the recycler view.
     */
    public final void setLayoutManager(RecyclerView.LayoutManager manager) {
        recyclerView.setLayoutManager(manager);
    }

    /**
     * The adapter to use with this list
     */
    public final void setAdapter(T adapter) {
        this.adapter = adapter;

        // The recycler view keeps its first adapter; later calls update only the field, which
        // onLoadFinished then fills.
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * @param goneIfFalse true to show the empty view instead of the recycler view, false to show
     *                    the recycler view instead of the empty view
     */
    protected final void setEmptyViewVisible(boolean goneIfFalse) {
        if (goneIfFalse) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Creates the adapter in case there isn't one at the moment
     *
     * @return the adapter that was created
     */
    public abstract T createAdapter();
}
