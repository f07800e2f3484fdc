package com.torletro.beautycircle.controller.activity;

import android.net.Uri;
import android.os.Bundle;

import com.torletro.beautycircle.BaseActivity;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

/**
 * The community's main screen with its tabs: it shows the tab that it is opened on (the TabPage
 * extra, a TabPage's name; DISCOVERY without one) under the tab's title, and a circle link
 * (circle/ID?CircleTypeName=...) opens it on that circle, named from the link.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        autoInitEnabled = false;
        setContentView(R.layout.bc_activity_main);
        Uri circle = getIntent().getData();
        String tab = getIntent().getStringExtra("TabPage");
        setTopBarTitle(circle != null ? circle.getQueryParameter("CircleTypeName")
                : getResources().getStringArray(R.array.bc_main_tab_titles)[TabPage.valueOf(tab == null ? TabPage.DISCOVERY.name() : tab).getIndex()]);
    }
}
