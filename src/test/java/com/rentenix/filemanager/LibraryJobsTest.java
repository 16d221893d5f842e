package com.rentenix.filemanager;

import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.common.admobadlib.Resources;
import com.rentenix.filemanager.activities.MainActivity;
import com.tools.apps.filemanager.R;
import com.turingtechnologies.materialscrollbar.DragScrollBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Jobs that run through the library stand-ins: the selection bar, the fast-scroll handle, the native ad. */
@RunWith(RobolectricTestRunner.class)
public class LibraryJobsTest {

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    @Test
    public void longPressShowsTheSelectionBarAndItsBackIconEndsIt() throws Exception {
        storage.newFile("a.txt");
        storage.newFile("b.txt");
        MainActivity activity = AppHost.start(storage.getRoot()).get();
        int selected = ContextCompat.getColor(activity, R.color.selected);

        AppHost.row(activity, "a.txt").performLongClick();
        AppHost.waitFor(() -> true);

        Toolbar bar = (Toolbar) activity.findViewById(R.id.cab_stub);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("1 selected", bar.getTitle().toString());
        assertNotNull(bar.getMenu().findItem(R.id.copy));
        assertEquals(selected, cardColour(AppHost.row(activity, "a.txt")));

        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) bar.getChildAt(i).performClick();
        }
        AppHost.waitFor(() -> true);

        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(0, activity.getSelectionCount());
        assertNotEquals(selected, cardColour(AppHost.row(activity, "a.txt")));
    }

    @Test
    public void draggingTheHandleScrollsTheListAndTheBubbleNamesTheRow() throws Exception {
        for (int i = 0; i < 60; i++) storage.newFile((char) ('a' + i / 3) + String.format("%02d.txt", i));
        MainActivity activity = AppHost.start(storage.getRoot()).get();
        RecyclerView list = AppHost.list(activity);
        DragScrollBar handle = ((View) list.getParent().getParent()).findViewById(R.id.drag_scroll_bar);

        long t = SystemClock.uptimeMillis();
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 1, handle.getHeight() - 1, 0));
        AppHost.waitFor(() -> true);

        assertEquals(59, ((LinearLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition());
        assertTrue(AppHost.rowNames(activity).contains("t59.txt"));
        // The bubble is drawn into the list's overlay, which has no getter: its letter is read directly.
        Field bubble = DragScrollBar.class.getDeclaredField("indicator");
        bubble.setAccessible(true);
        Drawable letterBubble = (Drawable) bubble.get(handle);
        Method letter = letterBubble.getClass().getDeclaredMethod("getLetter");
        letter.setAccessible(true);
        assertEquals("T", letter.invoke(letterBubble));
    }

    @Test
    public void eachFolderPageShowsTheNativeAdBoundByBannerAdView() throws Exception {
        storage.newFile("a.txt");
        MainActivity activity = AppHost.start(storage.getRoot()).get();
        View page = (View) AppHost.list(activity).getParent().getParent().getParent();
        ViewGroup adView = page.findViewById(R.id.adView);
        assertTrue(AppHost.waitFor(() -> adView.getChildCount() > 0));

        TextView headline = adView.findViewById(Resources.ViewIds.headlineView);
        assertTrue(headline.getText().length() > 0);
        assertEquals(us.syvitro.artwork.AppSettings.getInstance().getAccentColor(), headline.getCurrentTextColor());
    }

    private static int cardColour(View row) {
        return ((CardView) row.findViewById(R.id.card_view)).getCardBackgroundColor().getDefaultColor();
    }
}
