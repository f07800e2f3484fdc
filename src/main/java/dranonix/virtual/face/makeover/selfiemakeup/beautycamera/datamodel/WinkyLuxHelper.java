package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.datamodel;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.pf.common.utility.HttpRequest;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;

import app.network.response.ApiResponse;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.WebViewerExActivity;
import io.reactivex.schedulers.Schedulers;
import network.WinkyLuxResponse;
import io.reactivex.Single;

/**
 * The partner free-sample promotion: the content server says whether it runs and which products
 * it offers; while it runs, the app is in its mode (the free-sample products are marked, the
 * camera's panel stays hidden, the try-out events name the free-sample page), the editor shows a
 * gift animation and its button opens the page that tells how to get a sample. Until an answer
 * has come (or after a failed one), the promotion does not run.
 */
public final class WinkyLuxHelper {
    @Nullable
    private static volatile WinkyLuxResponse.Result info;

    private WinkyLuxHelper() {
    }

    /** Asks the server for the promotion; the answer is kept, and an error leaves it not running. */
    public static Single<WinkyLuxResponse.Result> fetchInfo() {
        return Single.fromCallable(WinkyLuxHelper::requestInfo).subscribeOn(Schedulers.io());
    }

    private static WinkyLuxResponse.Result requestInfo() throws Exception {
        HttpRequest request = new HttpRequest(YMKNetworkAPI.getWinkyLuxUrl());
        YMKNetworkAPI.addBaseParams(request);
        ApiResponse response = new ApiResponse(request.send());
        if (response.status != YMKNetworkAPI.ResponseStatus.OK || response.body == null) {
            throw new IOException("free-sample promotion: status " + response.status);
        }
        WinkyLuxResponse.Result result = WinkyLuxResponse.Result.parse(response.body);
        info = result;
        return result;
    }

    /** Asks for the promotion in the background, so that it is known when the editor opens. */
    @SuppressWarnings("CheckResult")
    public static void preload() {
        fetchInfo().subscribe(result -> { }, error -> { });
    }

    /** Forgets the answer, as the editor closes. */
    public static void release() {
        info = null;
    }

    /** Whether the promotion runs. */
    public static boolean isInWinkyMode() {
        WinkyLuxResponse.Result result = info;
        return result != null && result.enabled;
    }

    /** Whether the promotion does not run. */
    public static boolean isDisabled() {
        return !isInWinkyMode();
    }

    /** The products offered as free samples; empty while the promotion does not run. */
    public static Collection<String> getSkuGuids() {
        WinkyLuxResponse.Result result = info;
        return result != null && result.enabled ? result.skuGuids : Collections.<String>emptyList();
    }

    /** Shows and plays the gift animation while the promotion runs and the screen is there. */
    public static void showGiftAnimation(@Nullable LottieAnimationView view, Fragment host) {
        if (view == null || !host.isAdded() || !isInWinkyMode()) {
            return;
        }
        view.setVisibility(View.VISIBLE);
        view.playAnimation();
    }

    /** Opens the page that tells how to get a free sample, when the server named one. */
    public static void openInstructions(Activity activity) {
        WinkyLuxResponse.Result result = info;
        if (result == null || TextUtils.isEmpty(result.instructionUrl)) {
            return;
        }
        activity.startActivity(new Intent(activity, WebViewerExActivity.class)
                .putExtra(WebViewerExActivity.EXTRA_URL, result.instructionUrl));
    }
}
