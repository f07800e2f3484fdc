/*
 * Wraps LauncherBannerManager's callback-based banner download and banner deletion for
 * consultation mode. Both are refused when the consultation brand id is empty. downloadBanners
 * starts the manager's download immediately, before anything consumes the returned value. A
 * BannerDownloadCallback forwards completion and errors into a subject built from PublishSubject.
 * The returned value is built from that subject, with progress reporting and failure and finish
 * logging attached.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.consultation;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import banner.LauncherBannerManager;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.Objects;

import io.reactivex.Single;

public final class ConsultationBannerLoader {
   public static xt.a_2 deleteBanners() {
      if (TextUtils.isEmpty(ConsultationModeUnit.getSetting().getBrandId())) {
         // The brand-id check runs when deleteBanners is called, so an empty id produces an error
         // value instead of a thrown exception.
         return xt.a_2.y(new RuntimeException("deleteBanners brand id should not be empty"));
      }
      return xt.a_2.D(new io.reactivex.functions.Action() {
         @Override
         public void run() {
            LauncherBannerManager.deleteBanners();
         }
      });
   }

   public static xt.a_2 downloadBanners(ConsultationModeUnit.DownloadListener listener) {
      ConsultationModeUnit.log("Test_Log", "start download banner");
      if (TextUtils.isEmpty(ConsultationModeUnit.getSetting().getBrandId())) {
         ConsultationModeUnit.log("Test_Log", "download banner error, brand id is empty");
         return xt.a_2.y(new RuntimeException("downloadLauncherBanners brand id should not be empty"));
      }
      Subject subject = PublishSubject.create().toSerialized();
      // Passes null as the first argument and the NORMAL download type. The same listener given to
      // the callback also receives onStarted progress.
      LauncherBannerManager.downloadLauncherBanners(null, new BannerDownloadCallback(subject, listener), LauncherBannerManager.DownloadType.NORMAL);
      // Only the callback's onCompleted and onError reach the subject, so the returned value
      // depends on the manager invoking one of them.
      return xt.a_2.C(subject).s(listener::onProgress).u(e -> onDownloadFailed(e)).r(() -> onDownloadFinished());
   }

   public static Single<Integer> getBannerDownloadCount() {
      return LauncherBannerManager.getBannerCount().subscribeOn(io.reactivex.schedulers.Schedulers.io());
   }

   public static void onDownloadFailed(Throwable e) throws Exception {
      ConsultationModeUnit.logError("Test_Log", "download banner failed", e);
   }

   public static void onDownloadFinished() throws Exception {
      ConsultationModeUnit.log("Test_Log", "download banner finish");
   }

   // Forwards banner download events to the subject and the progress listener
   public static final class BannerDownloadCallback implements LauncherBannerManager.DownloadCallback {
      public final Subject<Integer> subject;
      public final ConsultationModeUnit.DownloadListener callback;

      /**
       * Both arguments are checked with requireNonNull, so a null subject or listener throws
       * NullPointerException during construction.
       */
      public BannerDownloadCallback(@NonNull Subject<Integer> subject, @NonNull ConsultationModeUnit.DownloadListener listener) {
         Objects.requireNonNull(subject);
         this.subject = subject;
         Objects.requireNonNull(listener);
         this.callback = listener;
      }

      @Override
      public void onStarted() {
         // The start of the download is reported as a progress step. The subject receives nothing
         // here.
         this.callback.onProgress();
      }

      @Override
      public void onCompleted() {
         this.subject.onComplete();
      }

      @Override
      public void onError(Throwable e) {
         this.subject.onError(e);
      }
   }
}
