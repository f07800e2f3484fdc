package com.torletro.beautycircle.model;

import com.perfectcorp.model.Model;

import java.util.ArrayList;
import java.util.List;

/** A post with what hangs from it: the main post and the posts under it. */
public class CompletePost extends Model {
    public Post mainPost;
    public List<Post> subPosts = new ArrayList<>();
}
