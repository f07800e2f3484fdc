package com.torletro.beautycircle.utility.js;

/**
 * Loading of the app's web pages that talk to it through a JavaScript bridge.
 */
public final class JsPageLoader {
    private JsPageLoader() {
    }

    /** The page to load. */
    public static final class PageInfo {
        public final String url;

        public PageInfo(String url) {
            this.url = url;
        }
    }
}
