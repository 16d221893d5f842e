// Stand-in for the contextual action bar library (material-cab 0.1.x), under the names the app calls.
package com.afollestad.materialcab;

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
public class MaterialCab implements Toolbar.OnMenuItemClickListener, View.OnClickListener {

    /** Callback: onCabItemClicked for a menu item click, onCabFinished when the bar finishes (true lets it close). */
    public interface Callback {
        boolean onCabItemClicked(MenuItem item);

        boolean onCabFinished(MaterialCab cab);
    }

    private final AppCompatActivity activity;
    private Toolbar toolbar;
    private Callback callback;
    private boolean active;
    private int menuRes, popupTheme, color, navIcon;
    private int contentInset;
    private CharSequence title;

    /** The start inset defaults to 72dp, so the title lines up after the navigation icon. */
    public MaterialCab(AppCompatActivity activity) {
        this.activity = activity;
        contentInset = Math.round(72 * activity.getResources().getDisplayMetrics().density);
    }

    /** Menu resource. */
    public MaterialCab setMenu(int menuRes) {
        this.menuRes = menuRes;
        if (owns()) inflateMenu();
        return this;
    }

    /** Theme of the overflow popup. */
    public MaterialCab setPopupMenuTheme(int popupTheme) {
        this.popupTheme = popupTheme;
        if (owns()) toolbar.setPopupTheme(popupTheme);
        return this;
    }

    /** Background colour; the title is drawn white or black, whichever reads on it. */
    public MaterialCab setBackgroundColor(int color) {
        this.color = color;
        if (owns()) applyColor();
        return this;
    }

    /** Navigation icon; tapping it finishes the bar. */
    public MaterialCab setCloseDrawableRes(int navIcon) {
        this.navIcon = navIcon;
        if (owns()) toolbar.setNavigationIcon(navIcon);
        return this;
    }

    public MaterialCab setTitle(CharSequence title) {
        this.title = title;
        if (owns()) toolbar.setTitle(title);
        return this;
    }

    /** Starts (shows) the bar with the given callback. */
    public MaterialCab start(Callback callback) {
        this.callback = callback;
        bind();
        toolbar.setVisibility(View.VISIBLE);
        active = true;
        return this;
    }

    public Menu getMenu() {
        bind();
        return toolbar.getMenu();
    }

    /** Whether the bar is showing. */
    public boolean isActive() {
        return active;
    }

    /** Finishes: hides the bar once the callback agrees. */
    public void finish() {
        if (callback == null || callback.onCabFinished(this)) {
            active = false;
            if (toolbar != null && owns()) toolbar.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return callback != null && callback.onCabItemClicked(item);
    }

    @Override
    public void onClick(View v) {
        finish();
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
            toolbar.setContentInsetsRelative(contentInset, toolbar.getContentInsetEnd());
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
