package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.banner;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.pf.common.network.DownloadRequest;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import app.network.response.BannerResponse;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import tile.TileBannerItem;

/**
 * Turns the kept banners of one ad unit (a launcher tile) into the tile's banners in rotation:
 * next() gives the banner at the current place and moves on, wrapping around. A banner shows once
 * its picture is on the device; the pictures still missing are downloaded when the controller is
 * made, and the listener set with setOnDownloadedListener hears when they are all there.
 */
public final class TileBannerController {
    private final BannerUtils.BannerAdUnitType type;
    private final List<BannerResponse.Banner> banners;
    private int index;
    @Nullable
    private Runnable onDownloaded;
    private boolean downloaded;

    public TileBannerController(BannerUtils.BannerAdUnitType type, int index) {
        this.type = type;
        this.banners = BannerUtils.getBanners(type.getId());
        this.index = banners.isEmpty() ? 0 : index % banners.size();
        downloadPictures();
    }

    /** The place of the banner that next() gives. */
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /** Starts the rotation over. */
    public void reset() {
        index = 0;
    }

    public int getCount() {
        return banners.size();
    }

    /** The banner at the current place, moving on to the next; null while none has its picture. */
    @Nullable
    public TileBannerItem next() {
        if (banners.isEmpty() || !downloaded) {
            return null;
        }
        int position = index % banners.size();
        index = (position + 1) % banners.size();
        BannerResponse.Banner banner = banners.get(position);
        return new TileBannerItem(banner.bannerId, position + 1, banners.size(), banner.imageUrl, banner.title,
                banner.actionUrl, pictureFile(banner));
    }

    /** Told once, on the main thread, when all the pictures are on the device. */
    public void setOnDownloadedListener(@Nullable Runnable listener) {
        onDownloaded = listener;
        if (listener != null && downloaded && !banners.isEmpty()) {
            new Handler(Looper.getMainLooper()).post(listener);
        }
    }

    private void downloadPictures() {
        final List<BannerResponse.Banner> missing = new ArrayList<>();
        for (BannerResponse.Banner banner : banners) {
            if (!pictureFile(banner).isFile()) {
                missing.add(banner);
            }
        }
        if (missing.isEmpty()) {
            downloaded = true;
            return;
        }
        Completable.fromAction(() -> {
            for (BannerResponse.Banner banner : missing) {
                try {
                    new DownloadRequest.Builder().url(URI.create(banner.imageUrl)).file(pictureFile(banner)).build().blockingGet();
                } catch (Exception e) {
                    com.pf.common.utility.Log.w("TileBannerController", "banner picture " + banner.bannerId + " of " + type.getId(), e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(() -> {
            downloaded = true;
            if (onDownloaded != null) {
                onDownloaded.run();
            }
        }, e -> com.pf.common.utility.Log.w("TileBannerController", "banner pictures of " + type.getId(), e));
    }

    private File pictureFile(BannerResponse.Banner banner) {
        return new File(Globals.getAppContext().getCacheDir(), "tile_banners/" + type.getId() + "/" + banner.bannerId);
    }
}
