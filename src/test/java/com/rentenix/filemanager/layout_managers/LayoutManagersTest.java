package com.rentenix.filemanager.layout_managers;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** Each wrap-content manager sizes a list of five rows, 40 px high, by its own rule. */
@RunWith(RobolectricTestRunner.class)
public class LayoutManagersTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void managersSizeAWrapContentList() {
        assertEquals("50x200", measure(new MyLinearLayoutManager(activity, RecyclerView.VERTICAL, false)));
        assertEquals("50x120", measure(new WrappingStaggeredGridLayoutManager(activity, RecyclerView.VERTICAL, 2)));
        assertEquals("250x40", measure(new MyGridLayoutManager(activity, 2, RecyclerView.HORIZONTAL, false)));
        assertEquals("50x120", measure(new MyGridLayoutManager(activity, 2, RecyclerView.VERTICAL, false)));
        assertEquals("50x120", measure(new WrapContentGridLayoutManager(activity, 2, RecyclerView.VERTICAL, false)));
        assertEquals("50x40", measure(new WrapGridLayoutManager(activity, 2)));
    }

    /** Full-width rows refreshed twice: the recycler hands back rows still placed by the last layout. */
    @Test
    public void managersKeepFullWidthRowsAfterRefreshes() {
        assertEquals("300x200", measure(new MyLinearLayoutManager(activity, RecyclerView.VERTICAL, false), ViewGroup.LayoutParams.MATCH_PARENT, 2));
        assertEquals("300x120", measure(new WrappingStaggeredGridLayoutManager(activity, RecyclerView.VERTICAL, 2), ViewGroup.LayoutParams.MATCH_PARENT, 2));
        assertEquals("300x120", measure(new MyGridLayoutManager(activity, 2, RecyclerView.VERTICAL, false), ViewGroup.LayoutParams.MATCH_PARENT, 2));
    }

    private String measure(RecyclerView.LayoutManager manager) {
        return measure(manager, 50, 0);
    }

    private String measure(RecyclerView.LayoutManager manager, int rowWidth, int refreshes) {
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(manager);
        Rows rows = new Rows(rowWidth);
        list.setAdapter(rows);
        root.addView(list, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        for (int pass = 0; pass <= refreshes; pass++) {
            if (pass > 0)
                rows.notifyDataSetChanged();
            root.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 300, 1000);
        }
        return list.getWidth() + "x" + list.getHeight();
    }

    private static final class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int width;

        Rows(int width) {
            this.width = width;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            View row = new View(parent.getContext());
            row.setLayoutParams(new RecyclerView.LayoutParams(width, 40));
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return 5;
        }
    }
}
