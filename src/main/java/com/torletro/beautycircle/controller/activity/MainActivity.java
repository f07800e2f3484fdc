package com.torletro.beautycircle.controller.activity;

import com.torletro.beautycircle.BaseActivity;

/**
 * The community's main screen with its tabs.
 */
public class MainActivity extends BaseActivity {

    /** The tabs of the main screen. */
    public enum TabPage {
        ME,
        SEARCH,
        DISCOVERY;

        /** The tab's place among the tabs. */
        public int getIndex() {
            return ordinal();
        }
    }
}
