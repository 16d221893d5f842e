/*
 * Base for the app's activities. It applies a light or dark theme from a stored preference before
 * the views are built. It tints the status and navigation bars, colours the toolbar and the task
 * description, and sends storage permission results to the subclass when the subclass implements
 * PermissionCallback. loadThemeMode sets themeMode in onCreate, and isDarkTheme reads it later,
 * for example in setupToolbar. The status bar methods share statusBarView and tintManager:
 * setStatusBarView must run before applyStatusBarTint, and applyStatusBarColor creates tintManager
 * on first use.
 */
package us.syvitro.activities;

import android.app.ActivityManager;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.afollestad.materialdialogs.internal.ThemeSingleton;
import com.afollestad.materialdialogs.util.DialogUtils;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import us.syvitro.AppResources;
import us.syvitro.artwork.AppPrefs;
import us.syvitro.artwork.AppSettings;
import us.syvitro.artwork.DeviceVersionHelper;
import us.syvitro.artwork.PermissionHelper;
import us.syvitro.artwork.PreferenceHelper;
import us.syvitro.logger.AppLogger;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * 0 -> LIGHT THEME
     * 1 -> DARK THEME
     */
    public int themeMode = 1;

    /**
     * Sized to the status bar height by setStatusBarView and painted with the primary colour by
     * applyStatusBarTint. It is null until setStatusBarView is called.
     */
    protected View statusBarView;

    /**
     * Created on the first applyStatusBarColor call on KitKat or later. Until then it is null,
     * which is why applyStatusBarTint checks it.
     */
    protected SystemBarTintManager tintManager;

    /**
     * Set in onCreate only when the activity itself implements PermissionCallback. Otherwise it
     * stays null, so grant notifications are skipped and PermissionHelper receives null.
     */
    private PermissionCallback permissionCallback;

    /**
     * Receives storage permission outcomes: the granted permission's name, or a dismissal as
     * PermissionHelper reports it.
     */
    public interface PermissionCallback {
        void onPermissionGranted(String permission);

        void onPermissionDismissed();
    }

    /**
     * Reads the mode through AppPrefs.loadBaseTheme and copies it into themeMode and into
     * ThemeSingleton, so MaterialDialogs follow the same light or dark choice.
     */
    protected final int loadThemeMode() {
        this.themeMode = PreferenceHelper.getAppPrefs(this).loadBaseTheme("1");

        ThemeSingleton.get().darkTheme = isDarkTheme();

        return this.themeMode;
    }

    public final boolean isDarkTheme() {
        return this.themeMode == 1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme runs before super.onCreate so the chosen theme is in place before any view is
        // inflated. A mode other than 0 or 1 matches neither case, so no theme is set here.
        switch (loadThemeMode()) {
            case 0:
                ThemeSingleton.get().darkTheme = false;
                setTheme(AppResources.Themes.AppTheme_Light);
                break;
            case 1:
                ThemeSingleton.get().darkTheme = true;
                setTheme(AppResources.Themes.AppTheme_Dark);
                break;
        }

        super.onCreate(savedInstanceState);

        // The callback is found by checking the activity's own type, so a subclass enables
        // permission callbacks just by implementing the interface.
        if (this instanceof PermissionCallback)
            permissionCallback = (PermissionCallback) this;
        else
            AppLogger.logError("permission", "permission callback not implemented");

    }

    /**
     * When a subclass sets this to true, the next onResume on Marshmallow or later runs
     * checkPermission once and then clears the flag.
     */
    protected boolean permissionCheckPending = false;

    /**
     * Passes the stored "permission_denied" flag (false if never written) to
     * PermissionHelper.requestStoragePermission together with the callback, and returns whatever
     * that call returns.
     */
    public final boolean checkPermission() {

        final boolean wasPermissionAlreadyDenied = PreferenceHelper.getAppPrefs(this).getBoolean("permission_denied", false);
        final PermissionHelper helper = new PermissionHelper();

        return helper.requestStoragePermission(this, wasPermissionAlreadyDenied, permissionCallback);
    }

    /**
     * Acts only on Lollipop and later. If "tinted_navigation_bar" is off (it defaults to on), the
     * flag is cleared so the window stops drawing its own bar backgrounds.
     */
    public final void applyNavigationBarColor(final int color) {
        if (DeviceVersionHelper.hasLollipop()) {
            if (PreferenceHelper.getAppPrefs(this).getBoolean("tinted_navigation_bar", true)) {

                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setNavigationBarColor(color);
            } else
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
    }

    /**
     * Sets the top margin to the status bar height and zeroes the other three margins. It does
     * nothing below KitKat or when the view's layout params carry no margins.
     */
    protected final void applyStatusBarMargin(final View view) {
        if (DeviceVersionHelper.hasKitKat() && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            final ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            p.setMargins(0, DeviceVersionHelper.getStatusBarHeight(this), 0, 0);
            view.requestLayout();
        }
    }

    /**
     * Below KitKat the view is only stored; it is neither resized nor tinted.
     */
    protected final void setStatusBarView(View statusBarView) {

        this.statusBarView = statusBarView;

        if (DeviceVersionHelper.hasKitKat()) {

            if (this.statusBarView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) statusBarView.getLayoutParams();
                p.height = DeviceVersionHelper.getStatusBarHeight(this);
                statusBarView.requestLayout();
            }

            applyStatusBarTint();
        }
    }

    /**
     * Colours statusBarView with AppSettings' primary colour and makes the tint layer transparent,
     * so the visible colour comes from the view. statusBarView must already be set.
     */
    protected final void applyStatusBarTint() {

        statusBarView.setBackgroundColor(AppSettings.getInstance().getPrimaryColor());

        if (tintManager != null)
            tintManager.setStatusBarTintColor(Color.TRANSPARENT);
    }

    /**
     * Same as applyTheme(false): sets the task description and the dialog accent colours.
     */
    protected final void applyDefaultTheme() {
        applyTheme(false);
    }

    /**
     * Gives all three dialog action buttons and the dialog widgets one accent colour, which
     * MaterialDialogs shown afterwards will use.
     */
    public final void setThemeColors(final @ColorInt int accentColor) {

        ThemeSingleton.get().positiveColor = DialogUtils.getActionTextStateList(this, accentColor);
        ThemeSingleton.get().neutralColor = DialogUtils.getActionTextStateList(this, accentColor);
        ThemeSingleton.get().negativeColor = DialogUtils.getActionTextStateList(this, accentColor);
        ThemeSingleton.get().widgetColor = accentColor;

    }

    /**
     * With forUpdate true it returns at once and nothing changes. Any exception while building the
     * description, such as the icon not being a BitmapDrawable, is printed and ignored so theming
     * carries on.
     */
    protected final void applyTaskDescription(final @ColorInt int primaryColor, boolean forUpdate) {
        if (forUpdate)
            return;

        // Set the Task Description (app header in Overview screen in Lollipop) to the new theme
        if (DeviceVersionHelper.hasLollipop()) {
            try {
                final Bitmap icon = ((BitmapDrawable) ContextCompat.getDrawable(this, AppResources.Drawables.app_icon)).getBitmap();
                final ActivityManager.TaskDescription description = new ActivityManager.TaskDescription(getString(AppResources.Strings.app_name), icon, primaryColor);
                setTaskDescription(description);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing when the activity has no support action bar, for example before
     * setSupportActionBar has been called.
     */
    public void setActionBarColor(@ColorInt int primaryColor) {

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar == null)
            return;

        actionBar.setBackgroundDrawable(new ColorDrawable(primaryColor));
    }

    /**
     * Overridable hook. The work itself is done by the final applyStatusBarColor.
     */
    public void setStatusBarColor(final @ColorInt int statusBarColor) {
        applyStatusBarColor(statusBarColor);
    }

    /**
     * On KitKat and later, creates the tint manager if needed, enables a status bar tint of the
     * given colour, and passes the same colour to applyNavigationBarColor, which also applies its
     * own Lollipop and preference checks.
     */
    public final void applyStatusBarColor(final @ColorInt int statusBarColor) {
        if (DeviceVersionHelper.hasKitKat()) {

            if (tintManager == null)
                tintManager = new SystemBarTintManager(this);

            // Preferences are refreshed before applyNavigationBarColor below reads
            // "tinted_navigation_bar".
            PreferenceHelper.getAppPrefs(this);
            PreferenceHelper.refresh();

            tintManager.setStatusBarTintColor(statusBarColor);
            tintManager.setStatusBarTintEnabled(true);

            applyNavigationBarColor(statusBarColor);
        }
    }

    /**
     * The pending check runs after super.onResume, so the permission request is made while the
     * activity is resumed.
     */
    protected void onResume() {
        super.onResume();

        if (permissionCheckPending && DeviceVersionHelper.hasMarshmallow()) {
            checkPermission();
            permissionCheckPending = false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 2 is handled here. The denied flag records whether this answer was a
        // denial.
        if (requestCode == 2) {
            // If the result array is empty, as when the request is interrupted, this counts as a
            // denial: the else branch runs and the flag below is stored as true.
            if (grantResults.length > 0 && grantResults[ 0 ] == PackageManager.PERMISSION_GRANTED) {
                // permission granted!

                if (permissionCallback != null)
                    permissionCallback.onPermissionGranted(permissions[ 0 ]);

            } else {
                // permission denied: check again as already denied
                PermissionHelper helper = new PermissionHelper();
                boolean wasPermissionAlreadyDenied = true;
                // After a denial the helper is called again with the denied flag forced to true.
                helper.requestStoragePermission(this, wasPermissionAlreadyDenied, permissionCallback);
            }
            // The flag is stored after the callback or retry has run, so the next checkPermission
            // reads the outcome of this answer.
            PreferenceHelper.getAppPrefs(this).putBoolean("permission_denied", grantResults.length == 0 || grantResults[ 0 ] != PackageManager.PERMISSION_GRANTED);
        }
    }

    /**
     * The content view with the toolbar id must already be set. setSupportActionBar must run
     * before getSupportActionBar, or the latter returns null.
     */
    protected final void setupToolbar() {
        final Toolbar toolbar = (Toolbar) findViewById(AppResources.Ids.toolbar);

        if (isDarkTheme())
            toolbar.setPopupTheme(AppResources.Themes.ToolbarPopup_Dark);
        else
            toolbar.setPopupTheme(AppResources.Themes.ToolbarPopup_Light);

        /*
		 * Margin the Toolbar so it's below the status bar
		 * */
        applyStatusBarMargin(toolbar);
        setSupportActionBar(toolbar);

        int primaryColor = AppSettings.getInstance().getPrimaryColor();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setActionBarColor(primaryColor);
    }

    protected final void applyTheme(boolean forUpdate) {

        // The task description uses the stored theme colour; with forUpdate true the task
        // description is left unchanged.
        applyTaskDescription(PreferenceHelper.getAppPrefs(this).getThemeColor(forUpdate), forUpdate);

        final AppPrefs prefs = PreferenceHelper.getAppPrefs(this);
        // The accent comes from the "accent_color" preference, which defaults to
        // AppPrefs.accentColor. It passes through AppSettings.getAccentColor and is then pushed
        // into the dialog theme.
        setThemeColors(AppSettings.getInstance().getAccentColor(
                prefs.getInt("accent_color",
                        AppPrefs.accentColor))
        );
    }

}
