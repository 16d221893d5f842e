package us.syvitro.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentenix.filemanager.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import us.syvitro.adapters.AdapterListeners;
import us.syvitro.adapters.HolderListAdapter;
import us.syvitro.loader.AsyncDataLoader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The library's loader-backed list fragment, through subclasses written as a caller would. */
@RunWith(RobolectricTestRunner.class)
public class LoaderListFragmentTest {

    @Test
    public void twoListsOnOneScreenEachShowTheirRowsAnswerLongPressesAndFilter() {
        Host activity = Robolectric.buildActivity(Host.class).setup().get();
        Words letters = (Words) activity.getSupportFragmentManager().findFragmentById(1);
        Words numbers = (Words) activity.getSupportFragmentManager().findFragmentById(2);

        assertTrue(AppHost.waitFor(() -> rows(letters).size() == 3 && rows(numbers).size() == 2));
        assertEquals("[alpha, beta, gamma]", rows(letters).toString());
        assertEquals("[one, two]", rows(numbers).toString());

        numbers.recyclerView.getChildAt(1).performLongClick();
        assertEquals(1, numbers.longPressed);

        letters.adapter.getFilter().filter("ET");
        assertTrue(AppHost.waitFor(() -> rows(letters).size() != 3));
        assertEquals("[beta]", rows(letters).toString());
    }

    private static List<String> rows(Words list) {
        List<String> rows = new ArrayList<>();
        RecyclerView view = list.recyclerView;
        for (int i = 0; view != null && i < view.getChildCount(); i++) {
            rows.add(((TextView) view.getChildAt(i).findViewById(android.R.id.text1)).getText().toString());
        }
        return rows;
    }

    /** Two lists side by side, as two tabs would be. */
    public static class Host extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            for (int id = 1; id <= 2; id++) {
                FrameLayout frame = new FrameLayout(this);
                frame.setId(id);
                root.addView(frame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            }
            setContentView(root);
            getSupportFragmentManager().beginTransaction()
                    .add(1, Words.of("alpha", "beta", "gamma"))
                    .add(2, Words.of("one", "two"))
                    .commit();
        }
    }

    public static class Words extends LoaderListFragment<Rows, String> {
        int longPressed = -1;

        static Words of(String... words) {
            Words fragment = new Words();
            Bundle args = new Bundle();
            args.putStringArray("words", words);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        protected Loader<List<String>> createLoader() {
            return new WordLoader(activity, getArguments().getStringArray("words"));
        }

        @Override
        protected RecyclerView.LayoutManager createLayoutManager() {
            return new LinearLayoutManager(activity);
        }

        @Override
        protected String getEmptyMessage(AppCompatActivity activity) {
            return "";
        }

        @Override
        protected void onDataLoaded() {
        }

        @Override
        public Rows createAdapter() {
            return new Rows(this);
        }

        @Override
        public void onItemClick(int position) {
        }

        @Override
        public void onItemLongClick(int position) {
            longPressed = position;
        }
    }

    static class WordLoader extends AsyncDataLoader<List<String>> {
        private final String[] words;

        WordLoader(Context context, String[] words) {
            super(context);
            this.words = words;
        }

        @Override
        public List<String> loadData() {
            return new ArrayList<>(Arrays.asList(words));
        }
    }

    static class Rows extends HolderListAdapter<Rows.Row, String, AdapterListeners.ItemClickListener> {
        private final AdapterListeners.ItemClickListener listener;

        Rows(AdapterListeners.ItemClickListener listener) {
            this.listener = listener;
        }

        @Override
        protected Row createViewHolder(ViewGroup parent) {
            return new Row(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false), listener);
        }

        @Override
        protected void bindItem(Row holder, int position) {
            holder.text.setText(getItem(position));
        }

        static class Row extends AdapterListeners<String, AdapterListeners.ItemClickListener> {
            TextView text;

            Row(View view, AdapterListeners.ItemClickListener listener) {
                super(view, listener);
            }

            @Override
            protected void initViews(View view) {
                text = (TextView) view.findViewById(android.R.id.text1);
            }
        }
    }
}
