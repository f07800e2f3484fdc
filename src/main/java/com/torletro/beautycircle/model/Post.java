package com.torletro.beautycircle.model;

import android.net.Uri;

import com.perfectcorp.model.Model;

/**
 * A community post as the server sends it: who wrote it, its title and picture, how many like it,
 * and the app link that opens it. toString() gives the post's JSON (the form a screen is handed).
 */
public class Post extends Model {
    public long postId;
    public long creatorId;
    public String creatorName = "";
    public String title = "";
    public String coverUrl = "";
    public long likeCount;
    public String actionUrl = "";

    /** The app link of the post (empty when the server gave none). */
    public Uri getDeepLink() {
        return Uri.parse(actionUrl == null ? "" : actionUrl);
    }
}
