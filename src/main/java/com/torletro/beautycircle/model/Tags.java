package com.torletro.beautycircle.model;

import com.perfectcorp.model.Model;

import java.util.ArrayList;
import java.util.List;

/** The community's tags: a tag with the posts filed under it. */
public final class Tags {
    private Tags() {
    }

    /** One tag (such as the day's horoscope sign) and its posts, the first being the main one. */
    public static class RelatedPosts extends Model {
        public String tagName = "";
        public List<Post> posts = new ArrayList<>();

        /** The tag's main post, or null when it has none. */
        public Post getMainPost() {
            return posts == null || posts.isEmpty() ? null : posts.get(0);
        }
    }
}
