/*
 * Builds its views in code and fills them from the network. onCreateView makes a horizontal
 * scroller holding one row, and onViewCreated starts refresh(). refresh() asks
 * NetworkPost.listEditorPicks; both the done and error callbacks go through show(), which rebuilds
 * the row with one item per post and then reports whether the row has children. Each item stacks a
 * cover image over the title. A click first tells the post listener and then opens the post's deep
 * link through the activity.
 */
package com.torletro.beautycircle.controller.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.pf.common.utility.PromisedTask;
import com.torletro.beautycircle.Intents;
import com.torletro.beautycircle.model.Post;
import com.torletro.beautycircle.model.network.NetworkPost;

import java.util.List;

/**
 * The home screen's editor-picks card: the posts the editors picked (NetworkPost.listEditorPicks)
 * in a row; a tap opens the post and tells the click listener. The card tells whether it has
 * anything to show (none, or a failed load, hides it).
 */
public class EditorPicksFragment extends Fragment {

    /**
     * Gets the post id as the decimal text of Post.postId, before the post's link is opened.
     */
    public interface OnPostClickListener {
        void onPostClick(@NonNull String postId);
    }

    /**
     * Gets true after a load that left at least one item in the row, and false after an empty
     * list, a null list or a failed load.
     */
    public interface OnVisibilityChangedListener {
        void onVisibilityChanged(boolean visible);
    }

    /**
     * Stays null until onCreateView runs; show() returns early while it is null, so results that
     * arrive before then are dropped.
     */
    private LinearLayout row;
    /**
     * Either listener may be null; every call site checks first, so a missing listener only skips
     * that notice.
     */
    private OnPostClickListener postClickListener;
    private OnVisibilityChangedListener visibilityChangedListener;

    public void setOnPostClickListener(OnPostClickListener listener) {
        postClickListener = listener;
    }

    public void setOnVisibilityChangedListener(OnVisibilityChangedListener listener) {
        visibilityChangedListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A HorizontalScrollView takes a single direct child, so every item goes into the row,
        // which lays them out horizontally by LinearLayout's default.
        HorizontalScrollView scroll = new HorizontalScrollView(inflater.getContext());
        row = new LinearLayout(inflater.getContext());
        scroll.addView(row);
        return scroll;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on every view creation, so a recreated view loads the picks again.
        refresh();
    }

    /** Loads the picks again. */
    public void refresh() {
        NetworkPost.listEditorPicks().done(new PromisedTask.TaskCallback<List<Post>>() {
            @Override
            public void onDone(List<Post> posts) {
                show(posts);
            }

            @Override
            public void onError(Throwable error) {
                // An error is handled like an empty result: the row is cleared and the card
                // reports itself hidden.
                show(null);
            }
        });
    }

    private void show(@Nullable List<Post> posts) {
        if (row == null) {
            return;
        }
        // Clearing first makes a second load replace the items instead of appending: three posts
        // followed by two posts leaves two items.
        row.removeAllViews();
        if (posts != null) {
            for (Post post : posts) {
                row.addView(postView(post));
            }
        }
        if (visibilityChangedListener != null) {
            // The visibility comes from the child count, so zero posts gives false and two posts
            // give true.
            visibilityChangedListener.onVisibilityChanged(row.getChildCount() > 0);
        }
    }

    private View postView(final Post post) {
        LinearLayout item = new LinearLayout(row.getContext());
        item.setOrientation(LinearLayout.VERTICAL);
        ImageView cover = new ImageView(row.getContext());
        TextView title = new TextView(row.getContext());
        title.setText(post.title);
        item.addView(cover);
        item.addView(title);
        // A null or empty cover address skips Glide, and the image view stays blank.
        if (post.coverUrl != null && !post.coverUrl.isEmpty()) {
            Glide.with(cover).load(post.coverUrl).into(cover);
        }
        item.setOnClickListener(v -> {
            if (postClickListener != null) {
                // String.valueOf turns a postId of 42 into "42".
                postClickListener.onPostClick(String.valueOf(post.postId));
            }
            // getActivity() is null once the fragment is detached; the link is then not opened,
            // though the listener was already told.
            if (getActivity() != null) {
                Intents.openUri(getActivity(), post.getDeepLink());
            }
        });
        return item;
    }
}
