package com.torletro.youcammakeup.kernelctrl.networktaskmanager.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import androidx.annotation.Nullable;

import com.pf.common.utility.HttpRequest;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import banner.CrossPromotionBanner;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import io.reactivex.SingleTransformer;
import io.reactivex.schedulers.Schedulers;
import promotion.CrossPromotion;
import xt.a_2;
import io.reactivex.Single;

/**
 * The editor's banner for the maker's video app. The content server lists the banners at
 * {@code <server>/service/V2/getCrossPromotionBanners} as
 * {@code {"banners":[{"id","url","title","description","actionText","iconUrl"}]}}; a banner that the
 * user tapped shows no more.
 */
public final class YCVBCrossPromotionBannerHelper {
    private static final String PREFS = "ycvb_cross_promotion";
    private static final String KEY_CLICKED = "clicked";

    @Nullable
    private static WeakReference<View> bannerView;

    private YCVBCrossPromotionBannerHelper() {
    }

    private static SharedPreferences prefs() {
        return Globals.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The banners that the content server offers now. */
    public static Single<CrossPromotion> fetchBanner() {
        return Single.fromCallable(() -> {
            HttpRequest request = new HttpRequest(YMKNetworkAPI.getServerUrl() + "/service/V2/getCrossPromotionBanners");
            YMKNetworkAPI.addHeaders(request);
            JSONArray list = new JSONObject(request.send()).optJSONArray("banners");
            List<CrossPromotion.CrossPromotionBanner> banners = new ArrayList<>();
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                String icon = item.optString("iconUrl", "");
                banners.add(new CrossPromotion.CrossPromotionBanner(item.getString("id"), item.optString("url", ""),
                        item.optString("title", ""), item.optString("description", ""), item.optString("actionText", ""),
                        icon.isEmpty() ? null : new CrossPromotionBanner.Icon(icon)));
            }
            return new CrossPromotion(banners);
        }).subscribeOn(Schedulers.io());
    }

    /** Leaves out the banners once the user tapped one. */
    public static SingleTransformer<CrossPromotion, CrossPromotion> bannerTransformer() {
        return upstream -> upstream.map(promotion -> prefs().getBoolean(KEY_CLICKED, false)
                ? new CrossPromotion(new ArrayList<>()) : promotion);
    }

    /** Keeps the banner's view, to hide and show again; done once it is kept. */
    public static a_2 bindBanner(View view) {
        return a_2.D(() -> bannerView = new WeakReference<>(view));
    }

    public static void onBannerClicked() {
        prefs().edit().putBoolean(KEY_CLICKED, true).apply();
        hide();
    }

    public static void hide() {
        View view = bannerView == null ? null : bannerView.get();
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /** Shows the kept banner again, unless the user tapped it. */
    public static void refresh() {
        View view = bannerView == null ? null : bannerView.get();
        if (view != null && !prefs().getBoolean(KEY_CLICKED, false)) {
            view.setVisibility(View.VISIBLE);
        }
    }
}
