package com.rentenix.filemanager;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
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
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The jobs that run through library stand-ins: selection bar, fast-scroll handle, native ads. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w400dp-h700dp")
public class LibraryJobsTest {

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    static void shot(MainActivity activity, String name) throws Exception {
        ((android.support.v4.widget.DrawerLayout) activity.findViewById(R.id.drawer_layout)).closeDrawers();
        AppHost.settle();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("/tmp/lj-" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void longPressShowsTheSelectionBarAndItsBackIconEndsIt() throws Exception {
        storage.newFile("a.txt");
        storage.newFile("b.txt");
        MainActivity activity = AppHost.start(storage.getRoot()).get();
        AppHost.waitFor(() -> AppHost.row(activity, "b.txt") != null);
        System.out.println("ROWS " + AppHost.rowNames(activity)); shot(activity, "start");

        AppHost.row(activity, "a.txt").performLongClick();
        AppHost.settle();
        shot(activity, "cab");

        Toolbar bar = (Toolbar) activity.findViewById(R.id.cab_stub);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("1 selected", bar.getTitle().toString());
        assertNotNull(bar.getMenu().findItem(R.id.copy));
        assertEquals(1, activity.getSelectionCount());

        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) bar.getChildAt(i).performClick();
        }
        AppHost.settle();

        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(0, activity.getSelectionCount());
    }

    @Test
    public void draggingTheHandleScrollsTheListAndNamesTheRow() throws Exception {
        for (int i = 0; i < 60; i++) storage.newFile((char) ('a' + i / 3) + String.format("%02d.txt", i));
        MainActivity activity = AppHost.start(storage.getRoot()).get();
        RecyclerView list = AppHost.list(activity);
        View page = (View) list.getParent().getParent();
        DragScrollBar bar = page.findViewById(R.id.drag_scroll_bar);
        LinearLayoutManager lm = (LinearLayoutManager) list.getLayoutManager();
        assertEquals(0, lm.findFirstVisibleItemPosition());

        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, bar.getWidth() / 2f, bar.getHeight() - 1, 0));
        AppHost.settle();
        java.lang.reflect.Field f = DragScrollBar.class.getDeclaredField("indicator"); f.setAccessible(true);
        android.graphics.drawable.Drawable ind = (android.graphics.drawable.Drawable) f.get(bar);
        java.lang.reflect.Method m = ind.getClass().getDeclaredMethod("getLetter"); m.setAccessible(true);
        System.out.println("BUBBLE " + m.invoke(ind) + " " + ind.getBounds() + " cb=" + ind.getCallback() + " bar=" + bar.getLeft()+","+bar.getTop()+","+bar.getWidth()+"x"+bar.getHeight());
        shot(activity, "drag");
        java.lang.reflect.Field g = DragScrollBar.class.getDeclaredField("indicatorShown"); g.setAccessible(true);
        System.out.println("SHOWN " + g.get(bar) + " color " + Integer.toHexString(us.syvitro.artwork.AppSettings.getInstance().getAccentColor()));

        assertEquals(59, lm.findLastVisibleItemPosition());
        assertTrue(AppHost.rowNames(activity).contains("t59.txt"));
    }

    @Test
    public void eachFolderPageShowsTheNativeAd() throws Exception {
        storage.newFile("a.txt");
        MainActivity activity = AppHost.start(storage.getRoot()).get();
        View page = (View) AppHost.list(activity).getParent().getParent().getParent();
        ViewGroup adView = page.findViewById(R.id.adView);
        AppHost.waitFor(() -> adView.getChildCount() > 0);
        shot(activity, "ad");

        TextView headline = adView.findViewById(Resources.ViewIds.headlineView);
        assertTrue(headline.getText().length() > 0);
        assertEquals(us.syvitro.artwork.AppSettings.getInstance().getSecondMode(), headline.getCurrentTextColor());
    }
}
