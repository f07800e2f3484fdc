package com.torletro.beautycircle.controller.fragment;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torletro.beautycircle.Intents;
import com.torletro.beautycircle.controller.adapter.PfPagingArrayAdapter;
import com.torletro.beautycircle.model.Post;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

/**
 * The base of the home screens' fragments: a page of the community's menu that shows a list of
 * posts under its own header views, with pull-to-refresh and a footer under the list.
 */
public abstract class BeautyCircleBaseFragment extends Fragment {
    /** The page's list, found by initListView in the page's layout (id bc_list_view). */
    protected AbsListView listView;
    /** The adapter that pages the list's posts in. */
    protected PfPagingArrayAdapter listAdapter;
    /** The view under the list, made by initListView. */
    protected View footerView;
    /** Set by the page once its header views are in the list. */
    protected boolean headerViewsAdded;
    /** The pull-to-refresh around the list (id bc_pull_to_refresh). */
    protected SwipeRefreshLayout refreshLayout;
    /** True while this page is the one shown on the menu. */
    protected boolean pageActive;
    /** True during the page's first selection only. */
    protected boolean firstSelection;
    private boolean selectedBefore;

    /**
     * Finds the list and the pull-to-refresh in the page's root view, puts the header (when given)
     * over the list and the footer layout under it; a pull reloads the page (refresh).
     */
    protected void initListView(LayoutInflater inflater, View root, @Nullable View header, @LayoutRes int footerLayout) {
        listView = root.findViewById(R.id.bc_list_view);
        refreshLayout = root.findViewById(R.id.bc_pull_to_refresh);
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(this::refresh);
        }
        if (listView instanceof ListView) {
            ListView list = (ListView) listView;
            if (header != null) {
                list.addHeaderView(header, null, false);
            }
            footerView = inflater.inflate(footerLayout, list, false);
            list.addFooterView(footerView, null, false);
        }
        initFooter();
    }

    /** Sets up the footer view; the page's own look is added by the pages that override it. */
    protected void initFooter() {
        if (footerView != null) {
            footerView.setVisibility(View.VISIBLE);
        }
    }

    /** Shows or hides the pull-to-refresh spinner. */
    protected void setRefreshing(boolean refreshing) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(refreshing);
        }
    }

    /** Reloads the page's posts from the first page. */
    public void refresh() {
        if (listAdapter != null) {
            setRefreshing(true);
            listAdapter.reset();
            listAdapter.load();
        } else {
            setRefreshing(false);
        }
    }

    /** The connection came back: an empty list loads its first page. */
    public void onNetworkAvailable() {
        if (listAdapter != null && listAdapter.getCount() == 0) {
            listAdapter.load();
        }
    }

    /** The page is now the one shown on the menu. */
    public void onPageSelected(int position) {
        pageActive = true;
        firstSelection = !selectedBefore;
        selectedBefore = true;
        // A page shown for the first time asks for its list's first page; an adapter that is not
        // ready yet (setLoadEnabled(false)) holds the load back until it resumes loading.
        if (firstSelection && listAdapter != null && listAdapter.getCount() == 0) {
            listAdapter.load();
        }
        onVisibilityChanged(View.VISIBLE);
    }

    /** The page is no longer the one shown. */
    public void onPageDeselected() {
        pageActive = false;
        onPageInvisible();
    }

    /** The page came on screen (View.VISIBLE) as it was selected. */
    public void onVisibilityChanged(int visibility) {
    }

    /** The page went off screen as it was deselected. */
    public void onPageInvisible() {
    }

    /** Whether the page is the one shown. */
    public boolean isPageVisible() {
        return pageActive;
    }

    private final BottomBar bottomBar = new BottomBar();

    /** The page's bottom bar, which keeps the heights that stand above the page. */
    public BottomBar getBottomBar() {
        return bottomBar;
    }

    /** The bottom bar's insets: the status bar's and the top bar's heights above the page, in pixels. */
    public static class BottomBar {
        private int statusBarHeight;
        private int topBarHeight;

        public void setStatusBarHeight(int height) {
            statusBarHeight = height;
        }

        public void setTopBarHeight(int height) {
            topBarHeight = height;
        }
    }

    /** What a tap on a post of the list does: the post opens in the app. */
    public static class ItemEventHandler {
        public void onPostClick(Activity activity, Post post) {
            if (activity != null && post != null) {
                Intents.openUri(activity, post.getDeepLink());
            }
        }
    }
}
