package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI;

import java.net.URI;

import app.network.response.BannerResponse;
import com.torletro.beautycircle.model.network.BrandWallInfo;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.banner.BannerUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPInfo;

/**
 * The launcher's pieces that both home screens use: the views whose showing the launcher event
 * reports, the promotion tiles (their banners, clicks and "new" badges) and the banner's size.
 */
public final class LauncherUtility {
    private LauncherUtility() {
    }

    /** A view of the launcher whose showing the launcher event reports: its key and its id. */
    public static final class MonitoredView {
        private final String key;
        @IdRes
        private final int viewId;

        public MonitoredView(String key, @IdRes int viewId) {
            this.key = key;
            this.viewId = viewId;
        }

        public String getKey() {
            return key;
        }

        public int getViewId() {
            return viewId;
        }
    }

    /** Home screen A's tiles. */
    public static final MonitoredView[] monitoredViews = {
            new MonitoredView("makeupcam_tile", R.id.launcherMakeupCamBtn),
            new MonitoredView("photo_makeup_tile", R.id.launcherNaturalMakeupBtn),
            new MonitoredView("skincare_tile", R.id.launcherSkinCareTile),
            new MonitoredView("aging_tile", R.id.launcherAgingTile),
            new MonitoredView("promote_tile_1", R.id.launcherPromoteTile1),
            new MonitoredView("promote_tile_2", R.id.launcherPromoteTile2),
            new MonitoredView("ad_tile", R.id.launcher_native_ad_tile),
            new MonitoredView("ig_entry", R.id.launcherInstagramEntry)};

    /** Home screen B's tiles: the cameras, the brand wall and the promotion tiles. */
    public static final MonitoredView[] fragment2MonitoredViews = {
            new MonitoredView("makeupcam_tile", R.id.launcherMakeupCamBtn),
            new MonitoredView("skincare_cam_tile", R.id.launcherSkinCareCamBtn),
            new MonitoredView("brand_wall_tile", R.id.launcherBrandWallBtn),
            new MonitoredView("promote_tile_1", R.id.launcherPromoteTile1),
            new MonitoredView("promote_tile_2", R.id.launcherPromoteTile2)};

    /** The promotion tile slots. */
    public static final int PRIMARY_TILE = 0;
    public static final int SECONDARY_TILE = 1;

    /**
     * What a promotion tile promotes: the video app (YCVB, its banner id "ycvb") or another
     * offer (OTHER in the primary slot, SECONDARY_OTHER in the secondary one); each remembers the
     * link and "new" badge of the tile that shows it.
     */
    public enum PromoteTile {
        YCVB,
        OTHER,
        SECONDARY_OTHER;

        /** The tile's "new" badge; null until a tile shows this promotion. */
        @Nullable
        public View newIcon;
        private String actionUrl;

        static PromoteTile of(String bannerId, int slot) {
            return "ycvb".equalsIgnoreCase(bannerId) ? YCVB : slot == SECONDARY_TILE ? SECONDARY_OTHER : OTHER;
        }

        /** Opens what the tile promotes: its link (an app link, or the store page of the app). */
        public void launch(@Nullable Activity activity) {
            if (activity == null || TextUtils.isEmpty(actionUrl)) {
                return;
            }
            Uri uri = Uri.parse(actionUrl);
            if (ActionUrlHelper.isSupportedScheme(uri.getScheme())) {
                ActionUrlHelper.handleActionUrl(actionUrl, activity, new Intent(), false);
            } else {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        }
    }

    /** What a promotion tile does when tapped: it opens its promotion, unless a screen overrides onClick. */
    public static class TileBannerCallbacks implements View.OnClickListener {
        public PromoteTile promoteTile = PromoteTile.OTHER;

        @Override
        public void onClick(View v) {
            Context context = v.getContext();
            markNewBadgeClicked(badgeKey(promoteTile));
            if (promoteTile.newIcon != null) {
                promoteTile.newIcon.setVisibility(View.GONE);
            }
            promoteTile.launch(context instanceof Activity ? (Activity) context : null);
        }
    }

    /**
     * Shows the slot's promotion tile in the region (its banner's picture, and the "new" badge
     * until the tile is tapped) with the callbacks for taps; a slot without a banner hides the
     * region.
     */
    public static void setupTileBanner(@Nullable Activity activity, @Nullable ViewGroup region, TileBannerCallbacks callbacks, int slot) {
        if (activity == null || region == null) {
            return;
        }
        BannerResponse.Banner banner = BannerUtils.getTileBanner(slot);
        if (banner == null) {
            region.setVisibility(View.GONE);
            return;
        }
        PromoteTile tile = PromoteTile.of(banner.bannerId, slot);
        tile.actionUrl = banner.actionUrl;
        tile.newIcon = region.findViewById(R.id.promote_tile_new_icon);
        if (tile.newIcon != null) {
            tile.newIcon.setVisibility(isNewBadgeEnabled(badgeKey(tile)) ? View.VISIBLE : View.GONE);
        }
        ImageView image = region.findViewById(R.id.promote_tile_image);
        if (image != null && !TextUtils.isEmpty(banner.imageUrl)) {
            Glide.with(activity).load(URI.create(YMKNetworkAPI.getServerUrl() + "/").resolve(banner.imageUrl).toString()).into(image);
        }
        callbacks.promoteTile = tile;
        region.setOnClickListener(callbacks);
        region.setVisibility(View.VISIBLE);
    }

    private static String badgeKey(PromoteTile tile) {
        return "TILE_NEW_BADGE_" + tile.name();
    }

    private static final String KEY_BRAND_WALL_URL = "BRAND_WALL_URL";

    private static SharedPreferences badges() {
        return Globals.getAppContext().getSharedPreferences("launcher_new_badges", Context.MODE_PRIVATE);
    }

    /** Whether the "new" badge of the key still shows: until it is clicked. */
    public static boolean isNewBadgeEnabled(String key) {
        return !badges().getBoolean(key, false);
    }

    public static void markNewBadgeClicked(String key) {
        badges().edit().putBoolean(key, true).apply();
    }

    /**
     * The launcher banner's height (pixels) for the screen: 16:9 of the screen's width, but no
     * more than half of what the top bar leaves.
     */
    public static int selectBannerSize(View decorView, Display display, int topBarHeight) {
        Point size = new Point();
        display.getSize(size);
        int width = decorView.getWidth() > 0 ? decorView.getWidth() : size.x;
        int height = decorView.getHeight() > 0 ? decorView.getHeight() : size.y;
        return Math.min(width * 9 / 16, Math.max(0, height - topBarHeight) / 2);
    }

    /**
     * Whether the brand wall tile shows for the server's brand wall setting: it is enabled and has
     * a page; that page is kept for getBrandWallUrl.
     */
    public static boolean isBrandWallEnabled(@Nullable BrandWallInfo info) {
        boolean enabled = info != null && info.enabled && !TextUtils.isEmpty(info.url);
        badges().edit().putString(KEY_BRAND_WALL_URL, enabled ? info.url : "").apply();
        return enabled;
    }

    /** The page the brand wall tile opens (the last enabled setting's), or "" when none. */
    public static String getBrandWallUrl() {
        return badges().getString(KEY_BRAND_WALL_URL, "");
    }

    /** Whether the launcher's top banner may carry an ad: only for users who see ads. */
    public static boolean isTopBannerAdEnabled() {
        return IAPInfo.getInstance().isAdAllowed();
    }
}
