// Stand-in for the contextual action bar library (material-cab 0.1.x), under the names the app calls.
package com.afollestad.a;

import android.graphics.Color;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Menu;

import com.tools.apps.filemanager.R;

/**
 * A Toolbar shown in place of the activity's cab_stub while a selection is made. Every instance in
 * one activity shares that Toolbar; the instance that last used it owns its menu and listeners.
 */
public class a_2 implements Toolbar.OnMenuItemClickListener, View.OnClickListener {

    /** Callback: a(MenuItem) for a menu item click, a() when the bar finishes (true lets it close). */
    public interface a_3 {
        boolean a(MenuItem item);

        boolean a();
    }

    private final AppCompatActivity activity;
    private Toolbar toolbar;
    private a_3 callback;
    private boolean active;
    private int menuRes, popupTheme, color, navIcon;
    private int contentInset = -1;
    private CharSequence title;

    public a_2(AppCompatActivity activity) {
        this.activity = activity;
    }

    /** Menu resource. */
    public a_2 a(int menuRes) {
        this.menuRes = menuRes;
        if (owns()) inflateMenu();
        return this;
    }

    /** Theme of the overflow popup. */
    public a_2 b(int popupTheme) {
        this.popupTheme = popupTheme;
        if (owns()) toolbar.setPopupTheme(popupTheme);
        return this;
    }

    /** Default start inset (72dp), so the title lines up after the navigation icon; menu and theme stay. */
    public a_2 b() {
        contentInset = Math.round(72 * activity.getResources().getDisplayMetrics().density);
        if (owns()) toolbar.setContentInsetsRelative(contentInset, toolbar.getContentInsetEnd());
        return this;
    }

    /** Background colour; the title is drawn white or black, whichever reads on it. */
    public a_2 c(int color) {
        this.color = color;
        if (owns()) applyColor();
        return this;
    }

    /** Navigation icon; tapping it finishes the bar. */
    public a_2 d(int navIcon) {
        this.navIcon = navIcon;
        if (owns()) toolbar.setNavigationIcon(navIcon);
        return this;
    }

    public a_2 a(CharSequence title) {
        this.title = title;
        if (owns()) toolbar.setTitle(title);
        return this;
    }

    /** Starts (shows) the bar with the given callback. */
    public a_2 a(a_3 callback) {
        this.callback = callback;
        bind();
        toolbar.setVisibility(View.VISIBLE);
        active = true;
        return this;
    }

    public Menu c() {
        bind();
        return toolbar.getMenu();
    }

    /** Whether the bar is showing. */
    public boolean a() {
        return active;
    }

    /** Finishes: hides the bar once the callback agrees. */
    public void d() {
        if (callback == null || callback.a()) {
            active = false;
            if (toolbar != null && owns()) toolbar.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return callback != null && callback.a(item);
    }

    @Override
    public void onClick(View v) {
        d();
    }

    private boolean owns() {
        return toolbar != null && toolbar.getTag(R.id.cab_stub) == this;
    }

    /** Finds or puts the shared Toolbar in place of the cab_stub and hands it this instance's state. */
    private void bind() {
        if (toolbar == null) {
            View attacher = activity.findViewById(R.id.cab_stub);
            if (attacher instanceof Toolbar) {
                toolbar = (Toolbar) attacher;
            } else if (attacher instanceof ViewStub) {
                ViewGroup parent = (ViewGroup) attacher.getParent();
                int index = parent.indexOfChild(attacher);
                toolbar = new Toolbar(activity);
                toolbar.setId(R.id.cab_stub);
                parent.removeViewInLayout(attacher);
                parent.addView(toolbar, index, attacher.getLayoutParams());
            } else if (attacher instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) attacher;
                for (int i = 0; i < group.getChildCount() && toolbar == null; i++) {
                    if (group.getChildAt(i) instanceof Toolbar) toolbar = (Toolbar) group.getChildAt(i);
                }
                if (toolbar == null) {
                    toolbar = new Toolbar(activity);
                    group.addView(toolbar, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            } else {
                throw new IllegalStateException("The activity has no cab_stub to show the selection bar in");
            }
        }
        if (!owns()) {
            toolbar.setTag(R.id.cab_stub, this);
            toolbar.setPopupTheme(popupTheme);
            inflateMenu();
            applyColor();
            if (navIcon != 0) toolbar.setNavigationIcon(navIcon);
            if (contentInset >= 0) toolbar.setContentInsetsRelative(contentInset, toolbar.getContentInsetEnd());
            toolbar.setTitle(title);
            toolbar.setNavigationOnClickListener(this);
            toolbar.setOnMenuItemClickListener(this);
            toolbar.setVisibility(active ? View.VISIBLE : View.GONE);
        }
    }

    private void inflateMenu() {
        toolbar.getMenu().clear();
        if (menuRes != 0) toolbar.inflateMenu(menuRes);
    }

    private void applyColor() {
        toolbar.setBackgroundColor(color);
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        toolbar.setTitleTextColor(luminance > 0.6 ? Color.BLACK : Color.WHITE);
    }
}
