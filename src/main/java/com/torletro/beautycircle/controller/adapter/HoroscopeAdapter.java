/*
 * Fills a pager with one vertical page for each entry handed to setItems. instantiateItem builds
 * each page in code and returns the page view itself as its key, so isViewFromObject compares the
 * view with that key and destroyItem removes it again. Every picture load goes through
 * loadPicture, which queues the view and its address while the scrolling flag is set;
 * setScrolling(false) replays that queue through Glide. Taps go to whatever listener is set when
 * the tap happens, so the listener can be set after pages exist.
 */
package com.torletro.beautycircle.controller.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.torletro.beautycircle.model.Post;
import com.torletro.beautycircle.model.Tags;

import java.util.ArrayList;
import java.util.List;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

/**
 * The pages of the daily horoscope: one per sign, with the sign's main post (picture and title)
 * and a "see more" link. Pictures are not fetched while the page around it scrolls.
 */
public final class HoroscopeAdapter extends PagerAdapter {

    /** Told of the taps on a page. */
    public interface OnItemClickListener {
        void onPostClick(Tags.RelatedPosts posts);

        void onSeeMoreClick(Post post);
    }

    private final List<Tags.RelatedPosts> signs = new ArrayList<>();
    private OnItemClickListener listener;
    private boolean scrolling;
    /**
     * Each entry is a pair: the ImageView at index 0 and its picture address at index 1.
     */
    private final List<Object[]> waitingPictures = new ArrayList<>();

    public void setItems(List<Tags.RelatedPosts> items) {
        signs.clear();
        signs.addAll(items);
        // Without this the pager would keep its old page count after the list is replaced.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /** While the page around it scrolls, picture loads wait; they go on when it stops. */
    public void setScrolling(boolean scrolling) {
        // The flag is cleared before the replay, so each replayed loadPicture goes straight to
        // Glide rather than adding to the list being iterated.
        this.scrolling = scrolling;
        if (!scrolling) {
            for (Object[] waiting : waitingPictures) {
                loadPicture((ImageView) waiting[0], (String) waiting[1]);
            }
            waitingPictures.clear();
        }
    }

    private void loadPicture(ImageView picture, String url) {
        if (scrolling) {
            waitingPictures.add(new Object[]{picture, url});
        } else {
            Glide.with(picture).load(url).into(picture);
        }
    }

    @Override
    public int getCount() {
        return signs.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The key is the page view returned by instantiateItem, so identity is the whole test.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        final Tags.RelatedPosts sign = signs.get(position);
        final Post post = sign.getMainPost();
        LinearLayout page = new LinearLayout(container.getContext());
        page.setOrientation(LinearLayout.VERTICAL);
        ImageView picture = new ImageView(container.getContext());
        TextView title = new TextView(container.getContext());
        TextView seeMore = new TextView(container.getContext());
        // A sign with no main post shows its tag name, and its picture is skipped, as it is for an
        // empty or missing cover address.
        title.setText(post != null ? post.title : sign.tagName);
        seeMore.setText(R.string.bc_horoscope_see_more);
        page.addView(picture);
        page.addView(title);
        page.addView(seeMore);
        if (post != null && post.coverUrl != null && !post.coverUrl.isEmpty()) {
            loadPicture(picture, post.coverUrl);
        }
        page.setOnClickListener(v -> {
            if (listener != null) {
                listener.onPostClick(sign);
            }
        });
        seeMore.setOnClickListener(v -> {
            // A sign without a main post has nothing to open, so its see-more tap is ignored.
            if (listener != null && post != null) {
                listener.onSeeMoreClick(post);
            }
        });
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
