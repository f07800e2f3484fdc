package com.torletro.beautycircle.controller.adapter;

import android.app.Activity;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.torletro.beautycircle.controller.fragment.BeautyCircleBaseFragment;
import com.torletro.beautycircle.model.Post;

import java.util.HashMap;
import java.util.Map;

/**
 * A paged list of community posts: each row shows the post's picture, title and writer, a tap
 * goes to the item handler; it keeps how often each post was shown and which writers the user
 * follows.
 */
public abstract class PfBasePostListAdapter extends PfPagingArrayAdapter<Post> {
    /** Whether the user follows each writer, by writer id. */
    public final Map<Long, Boolean> followStates = new HashMap<>();
    /** How many times each post was shown, by post id. */
    public final LongSparseArray<Integer> viewedPosts = new LongSparseArray<>();
    private final Activity activity;
    private final int itemLayout;
    private final BeautyCircleBaseFragment.ItemEventHandler itemEventHandler;
    private final boolean loadImages;
    private String source = "";
    private String pageName = "";

    protected PfBasePostListAdapter(Activity activity, AbsListView listView, int itemLayout,
                                    BeautyCircleBaseFragment.ItemEventHandler itemEventHandler, boolean loadImages) {
        super(activity, listView, itemLayout);
        this.activity = activity;
        this.itemLayout = itemLayout;
        this.itemEventHandler = itemEventHandler;
        this.loadImages = loadImages;
    }

    public void updateFollowState(long userId, boolean follow) {
        followStates.put(userId, follow);
    }

    /** Where the posts are shown, for the events of the list. */
    public void setSource(String source) {
        this.source = source;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getSource() {
        return source;
    }

    public String getPageName() {
        return pageName;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        LinearLayout row = convertView instanceof LinearLayout ? (LinearLayout) convertView
                : (LinearLayout) LayoutInflater.from(getContext()).inflate(itemLayout, parent, false);
        if (row.getChildCount() == 0) {
            row.addView(new ImageView(getContext()));
            row.addView(new TextView(getContext()));
            row.addView(new TextView(getContext()));
        }
        final Post post = getItem(position);
        ImageView cover = (ImageView) row.getChildAt(0);
        if (loadImages && post.coverUrl != null && !post.coverUrl.isEmpty()) {
            com.bumptech.glide.Glide.with(row).load(post.coverUrl).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).into(cover);
        } else {
            cover.setImageDrawable(null);
        }
        ((TextView) row.getChildAt(1)).setText(post.title);
        ((TextView) row.getChildAt(2)).setText(post.creatorName);
        row.setOnClickListener(v -> itemEventHandler.onPostClick(activity, post));
        Integer views = viewedPosts.get(post.postId);
        viewedPosts.put(post.postId, views == null ? 1 : views + 1);
        return row;
    }
}
