package us.syvitro;

import com.tools.apps.filemanager.R;

/**
 * The helper library's names for the app's resources: each field aliases a field of the app's R.
 */
public final class AppResources {

    public static final class Layouts {
        public static final int activity_toolbar = R.layout.activity_toolbar;
        public static final int fragment_tabs = R.layout.fragment_tabs;
        public static final int fragment_recycler = R.layout.fragment_recycler;
        public static final int drawer_list_dark = R.layout.drawer_list_dark;
        public static final int drawer_list_light = R.layout.drawer_list_light;
        public static final int icon_list_item = R.layout.drawer_list_item;
    }

    public static final class Ids {
        public static final int toolbar = R.id.main_toolbar;
        public static final int status_bar = R.id.dummy;
        public static final int content_frame = R.id.container;
        public static final int drawer_frame = R.id.drawer_frame;
        public static final int fragment_container = R.id.container;
        public static final int drag_scroll_bar = R.id.drag_scroll_bar;
        public static final int recycler_view = R.id.recycler_view;
        public static final int empty_view = R.id.empty_view;
        public static final int fab = R.id.fab;
        public static final int empty_text = R.id.empty_text;
        public static final int view_pager = R.id.viewpager;
        public static final int tab_layout = R.id.tabs;
        public static final int tab_background = R.id.background;
        public static final int item_container = R.id.ll;
        public static final int item_title = R.id.title;
        public static final int item_icon = R.id.albumart;
    }

    public static final class Strings {
        public static final int app_name = R.string.app_name;
        public static final int settings_title = R.string.theme;
        public static final int permissionTitle = R.string.permission_title;
        public static final int permissionMessage = R.string.permission_message;
        public static final int permissionGrant = R.string.permission_grant;
        public static final int permissionExit = R.string.permission_exit;
        public static final int permissionSettingsHint = R.string.permission_settings_hint;
        public static final int pageTitle0 = R.string.page_title_0;
        public static final int pageTitle1 = R.string.page_title_1;
        public static final int pageTitle2 = R.string.page_title_2;
        public static final int pageTitle3 = R.string.page_title_3;
        public static final int pageTitle4 = R.string.page_title_4;
        public static final int pageTitle5 = R.string.page_title_5;
        public static final int pageTitle6 = R.string.page_title_6;
        public static final int dialogTitle = R.string.dialog_title;
        public static final int dialogPositive = R.string.ok;
        public static final int shareChooserTitle = R.string.share_chooser_title;
        public static final int share_chooser_title = R.string.share_chooser_title;
        public static final int launchFailed = R.string.launchFailed;
    }

    public static final class Themes {
        public static final int AppTheme_Light = R.style.AppTheme_Light;
        public static final int AppTheme_Dark = R.style.AppTheme_Dark;
        public static final int ToolbarPopup_Dark = R.style.ToolbarPopup_Dark;
        public static final int ToolbarPopup_Light = R.style.ToolbarPopup_Light;
    }

    public static final class Styles {
        /** The theme settings screen (a preference XML). */
        public static final int preferences = R.xml.theme_settings;
    }

    public static final class Drawables {
        public static final int app_icon = R.drawable.app_icon;
        public static final int close_icon = R.drawable.close_icon;
        public static final int drawer_shadow = R.drawable.drawer_shadow;
        public static final int home_indicator = R.drawable.ic_menu;
    }

    public static final class Colors {
        public static final int defaultColor = R.color.default_theme_color;
        public static final int accentColor = R.color.default_accent_color;
        public static final int tab_text = R.color.transparent_white;
        public static final int background_dark = R.color.material_black;
        public static final int background_light = R.color.material_white;
        public static final int item_dark = R.color.black;
        public static final int item_light = R.color.white;
        public static final int selected_item_background = R.color.transparent_little;
    }

    public static final class Arrays {
        public static final int primary_colors = R.array.primary_colors;
        public static final int accent_colors = R.array.accent_colors;
    }
}
