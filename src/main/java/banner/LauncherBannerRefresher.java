/*
 * The constructor fills the pager through the inner adapter, chooses the first page from startUrl
 * and arms a timer on the main thread. After that, every page change, whether from the timer or a
 * swipe, arms the timer again with the delay of the page now shown. A banner's index is always its
 * pager position minus adPages. stop clears the running flag, which the timer, the rescheduling
 * and the download result all check. release ends the download and the ad, then detaches the
 * adapter.
 */
package banner;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pf.common.network.DownloadRequest;
import com.pf.common.utility.Log;
import com.torletro.beautycircle.Intents;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import app.network.response.BannerResponse;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.LauncherFragment;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKLauncherBannerEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ad.AdController;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ad.AdEventListener;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ad.AdUnits;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.banner.BannerUtils;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import widget.IndicatorView;

/**
 * Shows the launcher's top banners in its pager: each page the banner's picture, a tap opens the
 * banner's link; the pages turn by themselves after each banner's display time. A banner whose
 * picture is not on the device yet is downloaded, and the launcher is asked to rebuild the banners
 * starting at it. With an ad asked for, the launcher banner ad has the first page.
 */
public final class LauncherBannerRefresher {
    private static final String TAG = "LauncherBannerRefresher";

    private final Activity activity;
    private final ViewPager pager;
    private final List<BannerResponse.Banner> banners;
    @Nullable
    private final LauncherFragment.TopBannerCallback reloadCallback;
    /**
     * Runs turnPage on the main looper, so the pager is only touched on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * 1 when an ad page comes first in the pager, else 0; every step between pager position and
     * banner index adds or subtracts it.
     */
    private final int adPages;
    @Nullable
    private AdController adController;
    /**
     * The picture download in flight; while it is set, fetchPicture starts no other.
     */
    @Nullable
    private Disposable download;
    /**
     * Cleared only by stop, after which no turn is armed and no reload is asked for.
     */
    private boolean running = true;
    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            // With no adapter, as after release, the count is 0 and nothing turns.
            int count = pager.getAdapter() != null ? pager.getAdapter().getCount() : 0;
            if (running && count > 1) {
                // Wraps to the first page after the last: with 3 pages, position 2 goes to (2 + 1)
                // % 3 = 0.
                pager.setCurrentItem((pager.getCurrentItem() + 1) % count, true);
            }
        }
    };
    private final ViewPager.SimpleOnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // A swipe restarts the countdown too, so the new page gets its full display time.
            scheduleTurn();
        }
    };

    LauncherBannerRefresher(Activity activity, Fragment fragment, ViewPager pager, ViewPager overlayPager, IndicatorView indicator,
                            List<BannerResponse.Banner> banners, @Nullable AdEventListener adListener, boolean adRequested,
                            @Nullable LauncherFragment.TopBannerCallback reloadCallback, @Nullable String startUrl) {
        this.activity = activity;
        this.pager = pager;
        // Copied so that later changes to the caller's list cannot shift the pages the adapter
        // already counts.
        this.banners = new ArrayList<>(banners);
        this.reloadCallback = reloadCallback;
        this.adPages = adRequested ? 1 : 0;
        overlayPager.setVisibility(View.GONE);
        // Counts the ad page too: one banner plus an ad gives 2 pages and shows the indicator.
        indicator.setVisibility(this.banners.size() + adPages > 1 ? View.VISIBLE : View.GONE);
        FrameLayout adPage = null;
        if (adRequested) {
            adPage = new FrameLayout(activity);
            adController = new AdController();
            adController.bindContainer(adPage, 0);
            adController.init(activity, adListener, AdUnits.launcherBanner(), true);
        }
        pager.setAdapter(new BannerPages(adPage));
        pager.addOnPageChangeListener(pageListener);
        // Jumps without animation to the banner whose image link matches startUrl, or to page 0.
        pager.setCurrentItem(startPage(startUrl), false);
        // Armed here as well, because no selection fires when the start page is already current;
        // scheduleTurn drops any pending turn first, so only one stays pending.
        scheduleTurn();
    }

    /** Sends the show event of the banner on screen. */
    public void sendShowEvent() {
        // Null while the ad page is on screen, which then reports the ad unit instead of a banner
        // id.
        BannerResponse.Banner banner = current();
        YMKLauncherBannerEvent.BannerBuilder builder = new YMKLauncherBannerEvent.BannerBuilder(YMKLauncherBannerEvent.Operation.SHOW)
                .withStatus(YMKLauncherBannerEvent.BannerStatus.IMAGE);
        if (banner != null) {
            builder.withBannerId(banner.bannerId);
        } else {
            builder.withAdId(AdUnits.launcherBanner());
        }
        builder.send();
    }

    /** The pages stop turning. */
    public void pause() {
        // Only the pending turn is dropped; running stays set, so the next page selection arms the
        // timer again.
        handler.removeCallbacks(turnPage);
    }

    /** The pages stop turning and no longer follow the pager. */
    public void stop() {
        // Cleared first so that later selections and a finished download neither re-arm the timer
        // nor ask for a reload.
        running = false;
        pause();
        pager.removeOnPageChangeListener(pageListener);
    }

    void release() {
        if (download != null) {
            download.dispose();
        }
        if (adController != null) {
            adController.release();
            adController = null;
        }
        // Detaching the adapter removes the pages and leaves turnPage a count of 0.
        pager.setAdapter(null);
    }

    @Nullable
    private BannerResponse.Banner current() {
        // With an ad, position 0 gives -1, so null comes back, as it does for any position past
        // the last banner.
        int index = pager.getCurrentItem() - adPages;
        return index >= 0 && index < banners.size() ? banners.get(index) : null;
    }

    /**
     * Returns the first match. Because TextUtils.equals treats two nulls as equal, a null startUrl
     * matches a banner whose imageUrl is null. A match at banner 2 with an ad page gives position
     * 3, and no match gives 0.
     */
    private int startPage(@Nullable String startUrl) {
        for (int i = 0; i < banners.size(); i++) {
            if (TextUtils.equals(banners.get(i).imageUrl, startUrl)) {
                return i + adPages;
            }
        }
        return 0;
    }

    private void scheduleTurn() {
        handler.removeCallbacks(turnPage);
        BannerResponse.Banner banner = current();
        if (running) {
            // The delay is looked up by the banner's index in the list, or by index 0 for the ad
            // page; indexOf finds the first equal banner.
            handler.postDelayed(turnPage, BannerUtils.getDisplayDuration(LauncherBannerHelper.topBannerType().getId(),
                    banner != null ? banners.indexOf(banner) : 0));
        }
    }

    private void open(BannerResponse.Banner banner) {
        new YMKLauncherBannerEvent.BannerBuilder(YMKLauncherBannerEvent.Operation.CLICK).withBannerId(banner.bannerId).send();
        // The click is logged even without a link; only a non-empty link is opened as a deep link.
        if (!TextUtils.isEmpty(banner.actionUrl)) {
            Intents.openDeepLink(activity, Uri.parse(banner.actionUrl), "deeplink", "launcher_banner");
        }
    }

    /** Fetches a missing picture, then has the launcher rebuild its banners from this one. */
    private void fetchPicture(final BannerResponse.Banner banner) {
        // Does nothing while a download is kept, when no callback can rebuild the banners, or when
        // there is no link to fetch.
        if (download != null || reloadCallback == null || TextUtils.isEmpty(banner.imageUrl)) {
            return;
        }
        // Writes to the same file that instantiateItem checks, so rebuilt pages find the picture;
        // the request runs on the io scheduler and reports on the main thread.
        download = new DownloadRequest.Builder().url(URI.create(banner.imageUrl)).file(LauncherBannerHelper.pictureOf(banner)).build()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (running) {
                        // Hands back the banner's image link, the same key that startPage matches.
                        reloadCallback.onReload(banner.imageUrl);
                    }
                }, e -> {
                    Log.w(TAG, "banner picture " + banner.imageUrl, e);
                    // Clearing the field after a failure lets a later page build try again.
                    download = null;
                });
    }

    private final class BannerPages extends PagerAdapter {
        @Nullable
        private final View adPage;

        BannerPages(@Nullable View adPage) {
            this.adPage = adPage;
        }

        @Override
        public int getCount() {
            return banners.size() + adPages;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page is keyed by its own view, which instantiateItem returns.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View page;
            // Positions below adPages show the ad view; every other position maps to banner
            // position - adPages.
            if (position < adPages && adPage != null) {
                page = adPage;
            } else {
                final BannerResponse.Banner banner = banners.get(position - adPages);
                ImageView picture = new ImageView(container.getContext());
                picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
                File file = LauncherBannerHelper.pictureOf(banner);
                // A picture already on disk is decoded now; otherwise the page stays blank while
                // fetchPicture starts at most one download.
                if (file.isFile()) {
                    picture.setImageBitmap(android.graphics.BitmapFactory.decodeFile(file.getPath()));
                } else {
                    fetchPicture(banner);
                }
                picture.setOnClickListener(v -> open(banner));
                page = picture;
            }
            // The ad view is one view reused whenever its position is rebuilt; addView throws for
            // a view that still has a parent, so it is detached first.
            if (page.getParent() != null) {
                ((ViewGroup) page.getParent()).removeView(page);
            }
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Nothing is cached, so a banner page that comes back is built again and its file
            // decoded again.
            container.removeView((View) object);
        }
    }
}
