package com.rentenix.filemanager.fragments;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.rentenix.filemanager.AppHost;
import com.rentenix.filemanager.activities.MainActivity;
import com.tools.apps.filemanager.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h800dp")
public class BrowseTest {

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    static View page(MainActivity a) {
        return (View) AppHost.list(a).getParent().getParent().getParent();
    }

    static void dump(MainActivity a, String tag) {
        RecyclerView list = AppHost.list(a);
        StringBuilder sb = new StringBuilder(tag + " lm=" + (list == null ? null : list.getLayoutManager().getClass().getSimpleName()) + " adapter=" + list.getAdapter() + "\n");
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            View r = list.getChildAt(i);
            sb.append("  ");
            for (int id : new int[]{R.id.line_one, R.id.line_two, R.id.line_three, R.id.line_four}) {
                TextView t = r.findViewById(id);
                sb.append(t == null ? "-" : t.getVisibility() + ":" + t.getText()).append(" | ");
            }
            sb.append("\n");
        }
        TextView count = page(a).findViewById(R.id.txt_file_folder_count);
        TabLayout tabs = page(a).findViewById(R.id.tabs);
        sb.append("count=" + count.getText() + " tabs=");
        for (int i = 0; i < tabs.getTabCount(); i++) sb.append(tabs.getTabAt(i).getContentDescription()).append(tabs.getTabAt(i).isSelected() ? "*" : "").append(", ");
        System.out.println(sb);
    }

    static void write(File f, int n) throws Exception {
        try (FileOutputStream o = new FileOutputStream(f)) { o.write(new byte[n]); }
    }

    static void menu(MainActivity a, int id) {
        Toolbar tb = a.findViewById(R.id.main_toolbar);
        System.out.println("perform " + a.getResources().getResourceEntryName(id) + " -> " + tb.getMenu().performIdentifierAction(id, 0));
        AppHost.settle();
    }

    static void shot(MainActivity activity, String name) throws Exception {
        View root = page(activity);
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("/tmp/browse-" + name + ".png")) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void explore() throws Exception {
        storage.newFolder("sub");
        storage.newFile("sub/inner.txt");
        storage.newFile("sub/other.log");
        write(storage.newFile("a.txt"), 3);
        android.graphics.Bitmap red = android.graphics.Bitmap.createBitmap(64, 64, android.graphics.Bitmap.Config.ARGB_8888);
        red.eraseColor(0xffff0000);
        try (FileOutputStream o = new FileOutputStream(storage.newFile("c.png"))) { red.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, o); }
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(storage.newFile("d.zip")))) {
            z.putNextEntry(new ZipEntry("top.txt")); z.write(1); z.closeEntry();
            z.putNextEntry(new ZipEntry("docs/x.txt")); z.write(1); z.closeEntry();
            z.putNextEntry(new ZipEntry("docs/more/y.txt")); z.write(1); z.closeEntry();
        }
        String key = us.syvitro.artwork.ArtworkHelper.getThumbnailPath(new File(storage.getRoot(), "c.png").getPath(), "image/png", true);
        System.out.println("key " + key + " uri " + android.net.Uri.parse(key).getScheme());
        try { System.out.println("direct " + us.syvitro.artwork.ArtworkLoader.getInstance().loadThumbnail(RuntimeEnvironment.getApplication(), key)); } catch (Throwable t) { t.printStackTrace(System.out); }
        MainActivity a = AppHost.start(storage.getRoot()).get();
        AppHost.waitFor(() -> AppHost.rowNames(a).size() == 4);
        for (int i = 0; i < 20; i++) { Thread.sleep(100); AppHost.settle(); }
        dump(a, "start");
        shot(a, "grid");
        for (String n : new String[]{"c.png", "a.txt"}) { android.widget.ImageView iv = AppHost.row(a, n).findViewById(R.id.albumart); android.widget.ImageView it = AppHost.row(a, n).findViewById(R.id.icon_thumb); System.out.println(n + " drawable " + iv.getDrawable() + " thumb " + it.getDrawable() + " vis " + it.getVisibility()); }
        menu(a, R.id.menu_view_as_simple);
        for (int i = 0; i < 10; i++) { Thread.sleep(100); AppHost.settle(); }
        shot(a, "list");
        RecyclerView list = AppHost.list(a);
        for (String n : new String[]{"c.png", "a.txt"}) { android.widget.ImageView iv = AppHost.row(a, n).findViewById(R.id.albumart); System.out.println(n + " drawable " + iv.getDrawable() + " vis " + iv.getVisibility()); }
        System.out.println("letters " + ((com.turingtechnologies.materialscrollbar.INameableAdapter) list.getAdapter()).getCharacterForElement(1));
        Toolbar tb = a.findViewById(R.id.main_toolbar);
        SearchView sv = (SearchView) tb.getMenu().findItem(R.id.action_search).getActionView();
        tb.getMenu().findItem(R.id.action_search).expandActionView();
        sv.setQuery("a", false);
        AppHost.settle();
        dump(a, "search a");
        sv.setQuery("", false);
        AppHost.settle();
        dump(a, "search cleared");
        tb.getMenu().findItem(R.id.action_search).collapseActionView();
        AppHost.settle();
        AppHost.row(a, "sub").performClick();
        AppHost.waitFor(() -> AppHost.row(a, "inner.txt") != null);
        tb.getMenu().findItem(R.id.action_search).expandActionView();
        sv = (SearchView) tb.getMenu().findItem(R.id.action_search).getActionView();
        sv.setQuery("log", false);
        AppHost.settle();
        dump(a, "search log in sub");
        sv.setQuery("", false);
        AppHost.settle();
        dump(a, "search cleared in sub");
        tb.getMenu().findItem(R.id.action_search).collapseActionView();
        page(a).findViewById(R.id.img_back).performClick();
        AppHost.settle();
        AppHost.row(a, "d.zip").performClick();
        AppHost.settle();
        dump(a, "zip");
        AppHost.row(a, "docs").performClick();
        AppHost.settle();
        dump(a, "zip docs");
        AppHost.row(a, "more").performClick();
        AppHost.settle();
        dump(a, "zip docs more");
        page(a).findViewById(R.id.img_back).performClick();
        AppHost.settle();
        dump(a, "zip back");
        page(a).findViewById(R.id.img_back).performClick();
        AppHost.settle();
        dump(a, "zip back2");
        page(a).findViewById(R.id.img_back).performClick();
        AppHost.settle();
        dump(a, "zip back3");
    }

    static Object getListener(SwipeRefreshLayout s) throws Exception {
        java.lang.reflect.Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        return f.get(s);
    }
}
