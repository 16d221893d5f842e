package com.rentenix.filemanager.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.rentenix.filemanager.AppHost;
import com.tools.apps.filemanager.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h800dp")
public class SettingsProbeTest {
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    static void shot(android.app.Activity a, String name) throws Exception {
        View v = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream("/tmp/probe-" + name + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("SHOT " + name + " " + v.getWidth() + "x" + v.getHeight());
    }

    static void dump(View v, String indent) {
        String t = v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "";
        System.out.println(indent + v.getClass().getSimpleName() + " " + v.getLeft() + "," + v.getTop() + " " + v.getWidth() + "x" + v.getHeight() + t);
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }

    @Test
    public void probe() throws Exception {
        storage.newFile("a.txt");
        MainActivity main = AppHost.start(storage.getRoot()).get();
        shot(main, "main");
        dump(main.getWindow().getDecorView(), "");
        main.findViewById(R.id.rl_container).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Intent next = shadowOf(main).getNextStartedActivity();
        System.out.println("NEXT " + next);
        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class, next).setup().get();
        AppHost.settle();
        shot(s, "settings");
        System.out.println("INSETS main " + main.getWindow().getDecorView().getRootWindowInsets() + " flags " + Integer.toHexString(main.getWindow().getAttributes().flags));
        System.out.println("INSETS set " + s.getWindow().getDecorView().getRootWindowInsets()+ " flags " + Integer.toHexString(s.getWindow().getAttributes().flags));
        tap(s, "Theme");
        shot(s, "theme");
        tap(s, "Primary colour");
        shot(s, "dialog");
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("DIALOG " + d);
        dump(d.getWindow().getDecorView(), "");
    }

    static boolean tap(android.app.Activity a, String title) {
        View row = find(a.getWindow().getDecorView(), title);
        System.out.println("TAP " + title + " " + row);
        while (row != null && !row.isClickable()) row = (View) row.getParent();
        if (row == null) return false;
        row.performClick();
        AppHost.settle();
        return true;
    }

    static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) { View f = find(g.getChildAt(i), text); if (f != null) return f; }
        }
        return null;
    }
}
