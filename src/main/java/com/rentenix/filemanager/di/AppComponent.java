package com.rentenix.filemanager.di;

/**
 * Hands out the configuration of the letter-tile cache. ImageManager builds one when the cache is
 * switched on and drops it when the cache is switched off.
 */
public final class AppComponent {

    private static AppComponent instance;

    public static AppComponent getInstance() {
        if (instance == null) instance = new AppComponent();
        return instance;
    }

    public ComponentBuilder configure() {
        return new ComponentBuilder();
    }

    public static final class ComponentBuilder {
        private boolean defaults;
        private boolean cache;

        public ComponentBuilder useDefaults() {
            defaults = true;
            return this;
        }

        public ComponentBuilder useCache() {
            cache = true;
            return this;
        }

        public ComponentBuilder getBuilder() {
            return this;
        }
    }
}
