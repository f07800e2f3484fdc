package banner;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.pf.common.utility.HttpRequest;
import com.pf.common.utility.Log;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import app.network.request.BannerRequests;
import app.network.response.BannerResponse;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.consultation.ConsultationModeUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.banner.BannerUtils;

/**
 * Keeps the launcher banners on the device, so that they show without the network (consultation
 * mode): asks the content server for a brand's launcher banners and downloads each banner's image
 * into the banner folder, named by the banner's id.
 */
public final class LauncherBannerManager {
    private static final String TAG = "LauncherBannerManager";
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    private LauncherBannerManager() {
    }

    /** How the banners are fetched. */
    public enum DownloadType {
        NORMAL
    }

    /** Told when a download starts and how it ends. */
    public interface DownloadCallback {
        void onStarted();

        void onCompleted();

        void onError(Throwable e);
    }

    /** The folder that holds the downloaded banners. */
    public static File getBannerFolder() {
        return new File(Globals.getAppContext().getFilesDir(), "launcher_banners");
    }

    /**
     * Downloads the launcher banners of the brand (the consultation brand when brandId is null), off
     * the main thread; the callback hears the start and then the completion or the first error.
     */
    public static void downloadLauncherBanners(@Nullable final String brandId, final DownloadCallback callback, DownloadType type) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                callback.onStarted();
                try {
                    String brand = brandId != null ? brandId : ConsultationModeUnit.getSetting().getBrandId();
                    HttpRequest request = BannerRequests.buildBannerRequest(BannerUtils.BannerAdUnitType.GENERIC_LAUNCHER_BANNER, "", brand);
                    BannerResponse response = BannerRequests.jsonConverter.fromJson(request.send(), BannerResponse.class);
                    File folder = getBannerFolder();
                    if (!folder.isDirectory() && !folder.mkdirs()) {
                        throw new java.io.IOException("can't make " + folder);
                    }
                    for (BannerResponse.AdUnit unit : response.getAdUnits()) {
                        for (BannerResponse.Banner banner : unit.getBanners()) {
                            if (!TextUtils.isEmpty(banner.imageUrl)) {
                                BannerInfo.setBannerName(banner.bannerId);
                                download(banner.imageUrl, new File(folder, banner.bannerId));
                            }
                        }
                    }
                    callback.onCompleted();
                } catch (Throwable t) {
                    Log.w(TAG, "banner download failed: " + t);
                    callback.onError(t);
                }
            }
        });
    }

    private static void download(String address, File target) throws java.io.IOException {
        URL url = URI.create(YMKNetworkAPI.getServerUrl() + "/").resolve(address).toURL();
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (java.io.IOException e) {
            if (target.exists() && !target.delete()) {
                Log.w(TAG, "can't delete " + target);
            }
            throw e;
        } finally {
            connection.disconnect();
        }
    }

    /** How many banners are on the device. */
    public static io.reactivex.Single<Integer> getBannerCount() {
        return io.reactivex.Single.fromCallable(() -> {
            File[] files = getBannerFolder().listFiles();
            return files == null ? 0 : files.length;
        });
    }

    /** Removes the downloaded banners. */
    public static void deleteBanners() {
        File[] files = getBannerFolder().listFiles();
        if (files != null) {
            for (File file : files) {
                if (!file.delete()) {
                    Log.w(TAG, "can't delete " + file);
                }
            }
        }
    }
}
