/*
 * Builds a one-button alert from a gift and, when that button is pressed, posts a receiveGift
 * request on an IO thread, then runs the optional finish runnable on the main thread. The builder
 * holds the activity, the gift, the cancelable flag and the runnable. The cancelable flag is read
 * when show builds the dialog. The runnable is read only when the request ends, so it can still be
 * set after show.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.dialogs;

import android.app.Activity;

import com.pf.common.utility.HttpRequest;
import com.pf.common.utility.Log;
import com.torletro.beautycircle.utility.AccountManager;
import com.torletro.beautycircle.utility.doserver.DoNetworkUser;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import w.dialogs.AlertDialog;
import io.reactivex.Single;

/**
 * The gift offered on entering the consultation page: it shows the gift; taking it asks the
 * server to hand the gift (its coins) to the user, and the finish listener is told either way so
 * that the page counts the visit and reloads the balance.
 */
public final class PouDialog {
    private static final String TAG = "PouDialog";

    /**
     * No instances: the class only holds the builder.
     */
    private PouDialog() {
    }

    public static final class PouDialogBuilder {
        private final Activity activity;
        private final DoNetworkUser.GiftDetail giftDetail;
        private Runnable onFinish;
        /**
         * Defaults to false until setCancelable is called, and show passes it to the dialog
         * builder as it is.
         */
        private boolean cancelable;

        public PouDialogBuilder(Activity activity, DoNetworkUser.GiftDetail giftDetail) {
            this.activity = activity;
            this.giftDetail = giftDetail;
        }

        public PouDialogBuilder setOnFinishListener(Runnable onFinish) {
            this.onFinish = onFinish;
            return this;
        }

        public PouDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public void show() {
            // The gift's own title and description win, and null falls back to string resources.
            // For the message, the gift's coin count is passed as the format argument, so a
            // 50-coin gift formats the resource with 50.
            String title = giftDetail.getTitle() != null ? giftDetail.getTitle() : activity.getString(R.string.pou_gift_title);
            String message = giftDetail.getDescription() != null ? giftDetail.getDescription()
                    : activity.getString(R.string.pou_gift_message, giftDetail.getCoin());
            // There is only a positive button, so a dialog closed any other way sends no request
            // and never runs the finish runnable.
            new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(activity.getString(R.string.pou_gift_receive), (dialog, which) -> receive())
                    .setCancelable(cancelable)
                    .show();
        }

        private void receive() {
            // The id is read on the calling thread and captured, so the background callable
            // doesn't touch the builder's gift.
            final long giftId = giftDetail.getGiftId();
            Single.fromCallable(() -> {
                // Built and sent inside the callable, so the network work runs on the IO scheduler
                // chosen below. The token is added only when the account has one. The server's
                // answer is not inspected.
                HttpRequest request = new HttpRequest(YMKNetworkAPI.getConsultationUrl("receiveGift"));
                YMKNetworkAPI.addCommonParams(request);
                request.addParam("giftId", giftId);
                Object token = AccountManager.accountToken();
                if (token != null) {
                    request.addParam("token", String.valueOf(token));
                }
                return request.send();
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(answer -> finish(), throwable -> {
                        Log.error(TAG, "receiveGift failed", throwable);
                        finish();
                    });
        }

        private void finish() {
            // The listener is optional, so a builder without setOnFinishListener just ends here.
            if (onFinish != null) {
                onFinish.run();
            }
        }
    }
}
