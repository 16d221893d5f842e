package us.syvitro.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment that is the base for other fragments.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * The root view of this fragments xml layout
     */
    protected View view;

    /**
     * The activity that is responsible for this fragment
     */
    protected AppCompatActivity activity;

    /**
     * Creates the view of this fragment by inflating the xml layout
     *
     * @param inflater The layout inflater
     * @param parent   The parent view for the inflater
     * @return the newly created root view of this fragments xml layout
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // Layout creation belongs to createContentView; this.view is only set later, in
        // onViewCreated.
        return createContentView(inflater, parent);
    }

    /**
     * Initializes the UI after the view was created
     *
     * @param view               The view created before
     * @param savedInstanceState The last saved state of this fragment
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Views are set up before the activity is bound, so initViews must not depend on the
        // activity field.
        this.view = view;
        initViews(view);
        ensureActivity();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Make sure the activity is bound to this fragment
     */
    private void ensureActivity() {
        // Runs from both onViewCreated and onActivityCreated, whichever comes first; the null
        // check makes onActivityAvailable fire only once per instance.
        if (getActivity() != null && activity == null) {
            activity = (AppCompatActivity) getActivity();
            onActivityAvailable(activity);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ensureActivity();
    }

    protected abstract View createContentView(LayoutInflater inflater, ViewGroup parent);

    protected abstract void onActivityAvailable(AppCompatActivity activity);

    protected abstract void initViews(View view);
}
