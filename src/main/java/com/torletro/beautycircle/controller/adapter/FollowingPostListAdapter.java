package com.torletro.beautycircle.controller.adapter;

import android.app.Activity;
import android.widget.AbsListView;

import com.torletro.beautycircle.controller.fragment.BeautyCircleBaseFragment;
import com.torletro.beautycircle.model.Post;
import com.torletro.beautycircle.model.network.NetworkPost;
import com.torletro.beautycircle.utility.AccountManager;

import java.util.List;

/**
 * The home screen's feed: the trending posts, for the signed-in user when there is one, paged in
 * from the content server (NetworkPost.listTrendingPost).
 */
public final class FollowingPostListAdapter extends PfBasePostListAdapter {

    private FollowingPostListAdapter(Activity activity, AbsListView listView, int itemLayout,
                                     BeautyCircleBaseFragment.ItemEventHandler handler, boolean loadImages) {
        super(activity, listView, itemLayout, handler, loadImages);
    }

    /**
     * Makes the feed and sets it as the list's adapter; with loadEnabled false it holds its loads
     * back until enabled, and with loadImages false its rows show no pictures.
     */
    public static PfBasePostListAdapter create(Activity activity, AbsListView listView, int itemLayout,
                                               BeautyCircleBaseFragment.ItemEventHandler handler, boolean loadEnabled,
                                               boolean loadImages) {
        FollowingPostListAdapter adapter = new FollowingPostListAdapter(activity, listView, itemLayout, handler, loadImages);
        adapter.setLoadEnabled(loadEnabled);
        listView.setAdapter(adapter);
        return adapter;
    }

    @Override
    protected List<Post> fetch(int offset, int limit) throws Exception {
        return NetworkPost.listTrendingPost(AccountManager.accountToken(), offset, limit);
    }
}
