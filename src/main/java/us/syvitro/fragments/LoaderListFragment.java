/*
 * Loads a list of F items through a support loader and shows them in the RecyclerView set up by
 * RecyclerFragment. Once BaseFragment binds the activity, which happens after the views are found,
 * the loader starts; onCreateLoader switches to the empty view, and onLoadFinished switches back,
 * creates the adapter if needed, and fills it or shows the empty message. Subclasses supply the
 * loader, the layout manager, the empty text and a hook that runs after each result.
 */
package us.syvitro.fragments;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import us.syvitro.AppResources;
import us.syvitro.adapters.HolderListAdapter;

public abstract class LoaderListFragment<T extends HolderListAdapter<?, F, ?>, F> extends RecyclerFragment<T>
  implements LoaderManager.LoaderCallbacks<List<F>> {
    protected abstract Loader<List<F>> createLoader();

    protected abstract RecyclerView.LayoutManager createLayoutManager();

    protected abstract String getEmptyMessage(AppCompatActivity activity);

    protected abstract void onDataLoaded();

    @Override
    public void onLoadFinished(Loader<List<F>> loader, List<F> items) {
        // The list is shown even when items is empty; emptiness is signalled by the empty_text
        // message instead.
        setEmptyViewVisible(false);

        // The adapter is created lazily on the first result, and setAdapter attaches it only if
        // the RecyclerView has none yet.
        if (adapter == null) {
            setAdapter(createAdapter());
        }

        TextView emptyMessage = (TextView) view.findViewById(AppResources.Ids.empty_text);

        // A null result and an empty result are handled alike, and rows left from an earlier load
        // are cleared so they don't stay on screen.
        if (items == null || items.isEmpty()) {
            if (adapter != null && adapter.items != null) {
                adapter.items.clear();
                adapter.notifyDataSetChanged();
            }

            emptyMessage.setText(getEmptyMessage(activity));
            emptyMessage.setVisibility(View.VISIBLE);
        } else {
            emptyMessage.setVisibility(View.GONE);

            adapter.items = items;
            adapter.notifyDataSetChanged();

            // The layout manager is set only on the first non-empty result, so an empty first load
            // leaves the RecyclerView without one.
            if (recyclerView.getLayoutManager() == null) {
                setLayoutManager(createLayoutManager());
            }
        }

        // Runs after both branches, so subclasses are notified even when nothing was loaded.
        onDataLoaded();
    }

    @Override
    public void onLoaderReset(Loader<List<F>> loader) {
    }

    @Override
    protected void onActivityAvailable(AppCompatActivity activity) {
        // Loader id 10 on this fragment's own loader manager, so list fragments sharing an
        // activity each keep their own loader.
        getLoaderManager().initLoader(10, null, this);
    }

    @Override
    public Loader<List<F>> onCreateLoader(int id, Bundle args) {
        setEmptyViewVisible(true);
        return createLoader();
    }

    /**
     * Shows the same text as the empty branch of onLoadFinished, but leaves the adapter and the
     * empty/recycler visibility as they are.
     */
    protected final void showEmptyMessage() {
        TextView emptyMessage = (TextView) view.findViewById(AppResources.Ids.empty_text);
        emptyMessage.setText(getEmptyMessage(activity));
        emptyMessage.setVisibility(View.VISIBLE);
    }
}
