package com.torletro.beautycircle.model.network;

import androidx.annotation.Nullable;

import com.pf.common.utility.HttpRequest;
import com.pf.common.utility.PromisedTask;
import com.perfectcorp.model.Model;
import com.torletro.beautycircle.model.CompletePost;
import com.torletro.beautycircle.model.Post;
import com.torletro.beautycircle.model.Tags;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;

/**
 * The community's post calls on the content server, each answering {"status":"OK",...}:
 * getPost (postId; the post and its sub-posts under "post"), listTrendingPost (offset, limit;
 * "results"), listEditorPicks ("results") and getDailyHoroscope (the day's tag under "horoscope").
 * A token and locale go along when the caller has them.
 */
public final class NetworkPost {
    private NetworkPost() {
    }

    /** The post with this id, with its sub-posts. */
    public static PromisedTask<Void, Void, CompletePost> getPost(@Nullable String token, long postId, @Nullable String locale) {
        return new PromisedTask<Void, Void, CompletePost>() {
            @Override
            public CompletePost run(Void unused) throws Throwable {
                HttpRequest request = request("getPost", token, locale);
                request.addParam("postId", postId);
                return Model.parse(CompletePost.class, send(request).getJSONObject("post"));
            }
        };
    }

    /** One page of the trending feed. */
    public static List<Post> listTrendingPost(@Nullable String token, int offset, int limit) throws IOException {
        HttpRequest request = request("listTrendingPost", token, null);
        request.addParam("offset", offset);
        request.addParam("limit", limit);
        return posts(send(request));
    }

    /** The posts that the editors picked. */
    public static PromisedTask<Void, Void, List<Post>> listEditorPicks() {
        return new PromisedTask<Void, Void, List<Post>>() {
            @Override
            public List<Post> run(Void unused) throws Throwable {
                return posts(send(request("listEditorPicks", null, null)));
            }
        };
    }

    /** The day's horoscope: a tag per sign with its posts. */
    public static PromisedTask<Void, Void, List<Tags.RelatedPosts>> getDailyHoroscope() {
        return new PromisedTask<Void, Void, List<Tags.RelatedPosts>>() {
            @Override
            public List<Tags.RelatedPosts> run(Void unused) throws Throwable {
                return Model.parseList(Tags.RelatedPosts.class, array(send(request("getDailyHoroscope", null, null)), "horoscope"));
            }
        };
    }

    private static HttpRequest request(String call, @Nullable String token, @Nullable String locale) {
        HttpRequest request = new HttpRequest(YMKNetworkAPI.getServerUrl() + "/service/V2/" + call);
        YMKNetworkAPI.addCommonParams(request);
        if (token != null) {
            request.addParam("token", token);
        }
        if (locale != null) {
            request.addParam("locale", locale);
        }
        return request;
    }

    private static JSONObject send(HttpRequest request) throws IOException {
        try {
            JSONObject answer = new JSONObject(request.send());
            if (!"OK".equals(answer.optString("status"))) {
                throw new IOException(request.getUrl() + ": status " + answer.optString("status"));
            }
            return answer;
        } catch (JSONException e) {
            throw new IOException(request.getUrl() + ": bad answer", e);
        }
    }

    private static List<Post> posts(JSONObject answer) {
        return Model.parseList(Post.class, array(answer, "results"));
    }

    private static String array(JSONObject answer, String key) {
        return answer.optJSONArray(key) == null ? "" : answer.optJSONArray(key).toString();
    }
}
