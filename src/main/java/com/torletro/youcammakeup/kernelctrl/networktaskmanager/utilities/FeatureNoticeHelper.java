package com.torletro.youcammakeup.kernelctrl.networktaskmanager.utilities;

import android.content.Context;
import android.content.SharedPreferences;

import com.pf.common.utility.HttpRequest;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import app.network.response.ApiResponse;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import io.reactivex.schedulers.Schedulers;
import xt.a_2;
import io.reactivex.Single;

/**
 * The notices of new features: the content server's list is fetched and kept (answer's result:
 * {"notices": [{"mode": "photo", "title", "description", "imageUrl", "imageType", "style",
 * "link", "externalLink", "actionText", "actionType"}, ...]}); each mode shows its notices in
 * order, one at a time, at most once a day.
 */
public final class FeatureNoticeHelper {
    /** The least time between two notices of a mode. */
    public static final long SHOW_INTERVAL_MS = TimeUnit.DAYS.toMillis(1);

    private static final String PREFS = "FeatureNotice";
    private static final String KEY_NOTICES = "NOTICES";
    private static final FeatureNoticeHelper INSTANCE = new FeatureNoticeHelper();

    private FeatureNoticeHelper() {
    }

    public static FeatureNoticeHelper getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs() {
        return Globals.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Fetches the notices and keeps them; an error keeps the ones there were. */
    public static a_2 requestFeatureNotices() {
        return a_2.D(FeatureNoticeHelper::fetchNotices).J(Schedulers.io());
    }

    private static void fetchNotices() throws Exception {
        HttpRequest request = new HttpRequest(YMKNetworkAPI.getFeatureNoticesUrl());
        YMKNetworkAPI.addBaseParams(request);
        ApiResponse response = new ApiResponse(request.send());
        if (response.status != YMKNetworkAPI.ResponseStatus.OK || response.body == null) {
            throw new IOException("feature notices: status " + response.status);
        }
        JSONArray notices = response.body.optJSONArray("notices");
        prefs().edit().putString(KEY_NOTICES, notices == null ? "[]" : notices.toString()).apply();
    }

    /** The mode's next notice, to be shown when its time has come; a notice not to show when there is none. */
    public static Single<FeatureNoticeStructure.NoticeInfo> getNoticeInfo(FeatureNoticeMode mode) {
        return Single.fromCallable(() -> nextNotice(mode, System.currentTimeMillis())).subscribeOn(Schedulers.io());
    }

    private static FeatureNoticeStructure.NoticeInfo nextNotice(FeatureNoticeMode mode, long now) throws Exception {
        JSONArray notices = new JSONArray(prefs().getString(KEY_NOTICES, "[]"));
        int next = prefs().getInt(nextIndexKey(mode), 0);
        int index = -1;
        for (int i = 0; i < notices.length(); i++) {
            JSONObject notice = notices.optJSONObject(i);
            if (notice != null && mode.getKey().equals(notice.optString("mode"))) {
                index++;
                if (index == next) {
                    boolean due = now - prefs().getLong(lastShowKey(mode), 0L) >= SHOW_INTERVAL_MS;
                    return new FeatureNoticeStructure.NoticeInfo(due, index, notice);
                }
            }
        }
        return FeatureNoticeStructure.NoticeInfo.NONE;
    }

    /** Records when the mode last showed a notice. */
    public static a_2 setLastShowTime(long time, FeatureNoticeMode mode) {
        return a_2.D(() -> prefs().edit().putLong(lastShowKey(mode), time).apply());
    }

    /** Records which of the mode's notices comes next. */
    public static a_2 setNextIndex(int index, FeatureNoticeMode mode) {
        return a_2.D(() -> prefs().edit().putInt(nextIndexKey(mode), index).apply());
    }

    private static String lastShowKey(FeatureNoticeMode mode) {
        return "LAST_SHOW_TIME_" + mode.name();
    }

    private static String nextIndexKey(FeatureNoticeMode mode) {
        return "NEXT_INDEX_" + mode.name();
    }
}
