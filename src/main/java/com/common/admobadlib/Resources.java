/*
 * Collects the int resource ids that BannerAdView uses for its layouts, asset views and colours.
 * The view ids come from the generated R class, while the layout and colour ids are fixed
 * literals.
 */
package com.common.admobadlib;

public final class Resources {
    public static final class LayoutIds{

        /**
         * These literals must equal the ids the build assigns to the native-ad layouts, or
         * inflation will target another resource.
         */
        public static final int nativeAppInstallLayout = 2131427368;
        public static final int nativeContentLayout = 2131427369;
    }
    public static final class ViewIds{

        public static final int  imageView = R.id.ad_image_view;
        public static final int  bodyView = R.id.ad_body_view;
        public static final int  callToActionView = R.id.ad_call_to_action_view;
        public static final int  headlineView = R.id.ad_headline_view;
        public static final int  backgroundView = R.id.ad_background_view;
    }
    public static final class ColorIds{

        public static final int  primaryColor = 2131100113;
        public static final int  accentColor  = 2131099688;

    }
}
