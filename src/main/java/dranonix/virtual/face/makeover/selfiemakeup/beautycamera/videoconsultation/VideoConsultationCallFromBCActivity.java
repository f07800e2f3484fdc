/*
 * Transparent activity that turns intent extras about a brand or BA into an outgoing video call,
 * either paid per minute or free. onCreate fetches server config and stops the flow with a dialog
 * when the app version is too old or a logged-in user is under the minimum age; otherwise it calls
 * parseIntentExtras, which shows either the call dialog or an offline alert. Pressing call goes
 * through four checks in order: a logged-in user with a display name, then permissions, then
 * enough credit, then a brand lookup and a call id request before the call starts. The public
 * fields are filled by parseIntentExtras and read by every later step. Every exit goes through
 * finishActivity.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation;

import android.content.DialogInterface;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.torletro.beautycircle.utility.AccountManager;
import com.torletro.beautycircle.utility.ActivityCallback;
import com.torletro.beautycircle.utility.CallbackWrapper;
import com.torletro.beautycircle.utility.doserver.DoNetworkBrand;
import com.torletro.beautycircle.utility.doserver.DoNetworkCall;
import com.torletro.beautycircle.utility.doserver.DoNetworkManager;
import com.torletro.youcammakeup.kernelctrl.TestConfigHelper;
import com.perfectcorp.model.network.account.UserInfo;
import com.pf.common.utility.Log;
import com.pf.common.utility.PromisedTask;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import appcontext.AppContextProvider;
import login.LoginFlow;
import uihelper.ToastHelper;
import commonutils.CreditConverter;
import commonutils.DimenUtils;
import analytics.Analytics;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.BaseFragmentActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKOneToOneCallingEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.PermissionHint;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.VideoConsultationUtility;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.clrtc.VideoConsultationCameraCtrl;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.model.MeetingInfo;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.dialogs.ElnoLinDialog;

import java.util.Date;

import w.dialogs.AlertDialog;

public class VideoConsultationCallFromBCActivity extends BaseFragmentActivity {

    /**
     * Created by showCallDialog, so it is null until parseIntentExtras has shown the call dialog.
     * It is dismissed before the permission and credit checks, and it is told when login succeeds.
     */
    public ElnoLinDialog             callDialog;
    /**
     * All of these come from intent extras in parseIntentExtras except minAppVersion, which comes
     * from server config in onCreate. feePerMin stays as text and is parsed with Integer.valueOf
     * wherever a fee is needed, so it must hold a decimal integer; its default is "0".
     */
    public String                      brandId, minAppVersion, avatarUrl, serviceHour, baId, previousPage, feePerMin;
    public ElnoLinDialog.CallFromWhere callFromWhere;
    public String                      brandOrBaName;
    /**
     * Set from server config in onCreate; it stays 0 when the config has no appVer data.
     */
    public int                         minAge;
    private static final String TAG = "VideoConsultationCallFromBCActivity";
    /**
     * Recomputed in parseIntentExtras. It is true when the test config enables free calls or the
     * fee is 0, and it is passed on to both the dialog and MeetingInfo.
     */
    public boolean isFreeCall = false;

    @StringRes
    public int offlineMessageRes;

    /**
     * Adds the user's credit and timeLimitCoin after converting both, so 30 and 20 give 50. It
     * returns 0 when there is no user or no credit object.
     */
    public static long getTotalCredit() {
        long credit = 0;
        UserInfo user = AccountManager.getUserInfo();
        if (user != null && user.credit != null) {
            credit = CreditConverter.toLong(user.credit.credit) + CreditConverter.toLong(user.credit.timeLimitCoin);
        }
        return credit;
    }

    // prompt: call at least or only 5 min
    private void checkCreditThenCall(int fee, UserInfo user) {
        // The fee check comes first, so the division below never divides by zero. Example with fee
        // 3: credit 2 is below one minute and gets the insufficient-credit dialog; credit 14 gives
        // 14/3 = 4 by integer division, below 5, so it gets the low-credit dialog; credit 15 gives
        // 5 and calls directly.
        long credit = getTotalCredit();
        if (fee == 0 || isFreeCall) {
            loadBrandInfoAndCall(user);
        } else if( credit < fee) {
            VideoConsultationUtility.showInsufficientCreditDialog(this,
                                                     (dialog, which) -> onTopUpCancel(dialog, which),
                                                     (dialog, which) -> onTopUpDismiss(dialog, which));
        } else if (credit / fee < 5) {
            VideoConsultationUtility.showLowCreditDialog(this,
                                                      (dialog, which) -> onLowCreditContinue(dialog, which),
                                                      (dialog, which) -> onLowCreditAccept(user, dialog, which),
                                                      credit, fee);
        } else {
            loadBrandInfoAndCall(user);
        }
    }

    private void onTopUpCancel(DialogInterface dialog, int which) {
        finishActivity();
    }

    private void onTopUpDismiss(DialogInterface dialog, int which) {
        finishActivity();
    }

    private void onLowCreditContinue(DialogInterface dialog, int which) {
        finishActivity();
    }

    /**
     * Unlike the other dialog handlers, this one goes on to the call after asking the activity to
     * finish.
     */
    private void onLowCreditAccept(UserInfo user, DialogInterface dialog, int which) {
        finishActivity();
        loadBrandInfoAndCall(user);
    }

    private void onCallButtonClick(View v) {
        // The fee is parsed before the login check. Both id and displayName must be set because
        // they go into MeetingInfo when the call is built.
        int fee = Integer.valueOf(feePerMin);
        UserInfo user = AccountManager.getUserInfo();
        if (user == null ||
            user.id == 0 || TextUtils.isEmpty(user.displayName)) {
            requestLoginForCall();
        } else {
            // close ElnoLinDialog
            callDialog.dismiss();
            checkPermissionsThen(() -> checkCreditThenCall(fee, user));
        }
    }

    private void onDialogExtraClick(View view) {
        finishActivity();
    }

    private void onAlertOkClicked(DialogInterface dialog, int which) {
        // close the alert and exit
        dialog.dismiss();
        // Finishing is posted 250 ms later instead of running at once, so the alert's dismissal
        // runs first.
        AppContextProvider.postDelayed(() -> finishActivity(), 250L);
    }

    public final void requestLoginForCall() {
        Analytics.setLoginSource("1to1call");
        AccountManager.requestLogin(this, DimenUtils.getString(R.string.login_to_call_ba), new AccountManager.RegisterCallback() {
            @Override
            public void onSuccess(String accountToken) {
                ToastHelper.show("Get AccountToken Success");
                // The user's age today is compared with minAge. The same rule is in onCreate, but
                // it runs again here because the user was not known when onCreate ran.
                long currentDateTime = AccountManager.getUserAge(new Date());
                if (currentDateTime < minAge) {
                    // A user who is too young loses the call dialog and gets the min-age dialog,
                    // whose OK button finishes the activity.
                    callDialog.dismiss();
                    VideoConsultationUtility.showMinAgeDialog(VideoConsultationCallFromBCActivity.this,
                                                              String.format(getString(R.string.min_age_prompt), minAge),
                                                              (dialog, which)-> onMinAgeOk(dialog, which));
                } else {
                    callDialog.onLoginSuccess();
                }
            }

            @Override
            public void onFail() {
                // Failure and cancel only show a toast, so the call dialog stays open for another
                // try.
                ToastHelper.show("Get AccountToken Fail");
            }

            @Override
            public void onCancel() {
                ToastHelper.show("Get AccountToken Cancel");
            }

            private void onMinAgeOk(@Nullable DialogInterface dialog, int which) {
                finishActivity();
            }
        });
    }

    public final void launchVideoCall(UserInfo user, @Nullable DoNetworkBrand.BrandResult brand) {
        // A new call id is requested for each call, and only a successful response builds
        // MeetingInfo, so a failed request never reaches startCall.
        addDisposable(DoNetworkCall.requestCallId().toSingle()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DoNetworkCall.GetCallIdResponse>() {
                    @Override
                    public void accept(DoNetworkCall.GetCallIdResponse getCallIdResponse) throws Exception {
                        // previousPage is stored in a static field of the event class, for the
                        // call screen to read later.
                        YMKOneToOneCallingEvent.previousPage = previousPage;
                        // This is false whenever the brand lookup failed (brand is null) or the
                        // brand has no BA info.
                        boolean isBaActive = brand != null && brand.getBaInfo() != null ? brand.getBaInfo().isActive() : false;
                        // Builds an outgoing call (incoming false, call type 0). The account token
                        // is read at this moment, not when the activity was created.
                        MeetingInfo callInfo = new MeetingInfo.Builder()
                                .setCallId(getCallIdResponse.getCallId())
                                .setIncoming(false)
                                .setUserId(user.id)
                                .setAccountToken(AccountManager.accountToken())
                                .setUserName(user.displayName)
                                .setBrandId(String.valueOf(brandId))
                                .setCallType(0)
                                .setCalleeName(brandOrBaName)
                                .setCalleeAvatar(avatarUrl)
                                .setBaId(baId)
                                .setFreeCall(isFreeCall)
                                .setBaActive(isBaActive)
                                .build();
                        VideoConsultationUtility.startCall(VideoConsultationCallFromBCActivity.this,
                                                                  callInfo,
                                                                  false);
                    }
                }, errors.RxErrors.LOG));
    }

    public final void loadBrandInfoAndCall(UserInfo user) {
        try {
            // Long.parseLong throws NumberFormatException on an empty or non-numeric brandId (its
            // default is ""). The catch below handles that and still starts the call.
            addDisposable(DoNetworkBrand.getBrandInfo(Long.parseLong(brandId))
                                  .toSingle().map(new Function<DoNetworkBrand.Result<DoNetworkBrand.BrandResult>, DoNetworkBrand.BrandResult>() {
                                      @Override
                                      public DoNetworkBrand.BrandResult apply(DoNetworkBrand.Result<DoNetworkBrand.BrandResult> brand) throws Exception {
                                          return brand.getResult();
                                      }
                                  })
                                  .subscribe(new Consumer<DoNetworkBrand.BrandResult>() {
                                      @Override
                                      public void accept(DoNetworkBrand.BrandResult brand) throws Exception {
                                          launchVideoCall(user, brand);
                                      }
                                  }, new Consumer<Throwable>() {
                                      @Override
                                      public void accept(Throwable throwable) throws Exception {
                                          // A failed brand lookup also falls back to calling
                                          // without brand info, so from here the call always
                                          // proceeds unless the call id request fails.
                                          Log.error(TAG, "Fail to get Brand info, just begin call without brand info", throwable);
                                          launchVideoCall(user, null);
                                      }
                                  }));
        } catch (Throwable e) {
            Log.error(TAG, "Fail to get Brand info, just begin call without brand info", e);
            launchVideoCall(user, null);
        }
    }

    /* Must call this method to close the activity which makes the fading-transition work properly */
    public final void finishActivity() {
        finish();
        // The 0 gives no enter animation to the screen underneath, so only this transparent
        // activity fades out.
        overridePendingTransition(0, R.anim.fade_out_faster);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transparent);
        // The layout is transparent, and a tap on itemOutside closes the activity the same way the
        // dialogs do.
        View fakeTransparent = findViewById(R.id.itemOutside);
        if (fakeTransparent != null) {
            fakeTransparent.setOnClickListener(v -> onOutsideClick(v));
        }
        // The checks run in order, version first and then age. Intent extras are parsed only when
        // neither check blocks the flow.
        DoNetworkManager.fetchManager().done(new PromisedTask.TaskCallback<DoNetworkManager>() {
            @Override
            public void onDone(DoNetworkManager networkManger) {
                if ((networkManger != null) &&
                    (networkManger.response != null) &&
                    (networkManger.response.misc != null) &&
                    (networkManger.response.misc.appVer != null)) {

                    // If any part of the response chain is null, both checks are skipped and the
                    // extras are parsed directly.
                    minAppVersion = networkManger.response.misc.appVer.minimum;
                    minAge = networkManger.response.misc.minAge;
                    if (VideoConsultationUtility.isUpdateRequired(minAppVersion)) {
                        VideoConsultationUtility.showUpdateRequiredDialog(VideoConsultationCallFromBCActivity.this,
                                                                 (dialog, which) -> onVersionOk(dialog, which));
                    } else if (AccountManager.getUserInfo() != null) {
                        long currentDateTime = AccountManager.getUserAge(new Date());
                        if (currentDateTime < minAge) {
                            VideoConsultationUtility.showMinAgeDialog(VideoConsultationCallFromBCActivity.this,
                                                                      String.format(getString(R.string.min_age_prompt), minAge),
                                                                      (dialog, which) -> onMinAgeOk(dialog, which));
                        } else {
                            parseIntentExtras();
                        }
                    } else {
                        parseIntentExtras();
                    }
                } else {
                    parseIntentExtras();
                }
            }

            private void onVersionOk(@Nullable DialogInterface dialog, int which) {
                finishActivity();
            }

            private void onMinAgeOk(@Nullable DialogInterface dialog, int which) {
                finishActivity();
            }

        });
    }

    private void onOutsideClick(View view) {
        finishActivity();
    }

    public final void showCallDialog() {
        // feePerMin is parsed again here. The close button finishes the activity, and the call
        // button starts onCallButtonClick.
        callDialog = new ElnoLinDialog.Builder(this, isFreeCall, brandOrBaName, callFromWhere)
                .setFeePerMin(Integer.valueOf(feePerMin))
                .setOnCallClickListener(v -> onCallButtonClick(v))
                .setCancelable(true)
                .setOnCloseClickListener(v -> onDialogExtraClick(v))
                .show();
    }

    public final void parseIntentExtras() {
        // When the intent has no extras, neither dialog is shown.
        BaseBundle bundle = getIntent().getExtras();
        if (bundle != null) {
            this.brandId = bundle.getString("BrandId", "");
            bundle.getString("BrandServerId", "");
            String activeBA = bundle.getString("BrandActiveBA", "0");
            this.serviceHour = bundle.getString("BrandServiceHour", "");
            this.baId = bundle.getString("BAId", null);
            String baIsActive = bundle.getString("BAIsActive", "");
            this.feePerMin = bundle.getString("FeePerMin", "0");
            this.previousPage = bundle.getString("PreviousPage", "");

            // A non-empty baId means the call targets one BA. That choice also picks the offline
            // message and which name and avatar keys are read below.
            this.callFromWhere = TextUtils.isEmpty(this.baId) ? ElnoLinDialog.CallFromWhere.BRAND : ElnoLinDialog.CallFromWhere.BA;
            this.offlineMessageRes = TextUtils.isEmpty(this.baId) ? R.string.brand_ba_nobody_online : R.string.ba_is_not_online;
            this.brandOrBaName = bundle.getString(TextUtils.isEmpty(this.baId) ? "BrandName" : "BAName", "");
            this.avatarUrl = bundle.getString(TextUtils.isEmpty(this.baId) ? "BrandAvatar" : "BAAvatar", "");
            this.isFreeCall = TestConfigHelper.getInstance().isFreeCallEnabled() || (Integer.valueOf(feePerMin) == 0);
            // "BrandActiveBA" is read as a count and "BAIsActive" with Boolean.valueOf, which is
            // true only for "true" in any case. Example: "0" and "" lead to the offline alert,
            // while "2" and "" lead to the call dialog.
            if (Integer.valueOf(activeBA) > 0 || Boolean.valueOf(baIsActive)) {
                showCallDialog();
            } else {
                showOfflineAlert();
            }
        }
    }

    public final void showOfflineAlert() {
        // This is the same name substitution that offlineMessageRes expects.
        Spannable message = new SpannableString(String.format(getResources().getString(offlineMessageRes), brandOrBaName));
        if (!TextUtils.isEmpty(serviceHour)) {
            // The service hours go after a blank line, so the name's position in the message does
            // not change.
            message = new SpannableString(message + "\n" + "\n" +
                    String.format(getResources().getString(R.string.service_hour), serviceHour));
        }

        // The text before "%" is copied unchanged, so the placeholder's index is where the name
        // starts after formatting. Example: "%s is not online" with "Lee" colours the range 0 to
        // 3.
        int indexOfStinger = getResources().getString(offlineMessageRes).indexOf("%");
        message.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.call_panel_text_color_pink)), indexOfStinger, indexOfStinger + brandOrBaName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // This alert has no title. OK closes it, and onAlertOkClicked then finishes the activity
        // after a delay.
        new AlertDialog.Builder(this).hideTitle()
                .setMessage(message)
                .setPositiveButton(R.string.dialog_Ok, (dialog, which)->onAlertOkClicked(dialog, which))
                .show();
    }

    public final void checkPermissionsThen(Runnable action) {
        new LoginFlow().start(this, new CallbackWrapper(this, new ActivityCallback() {
            @Override
            public void onRejected() {
                // Rejection and retry both run the permission hint. The same action is passed for
                // both callbacks the hint accepts, so the credit check runs in either case.
                showPermissionHint();
            }

            @Override
            public void onAccepted() {

            }

            @Override
            public void onRetry() {
                showPermissionHint();
            }

            public final void showPermissionHint() {
                new PermissionHint().checkPrimaryPermissions(
                        VideoConsultationCallFromBCActivity.this,
                        PermissionHint.Type.VIDEO_CONSULTATION_DO_NOTHING_WHEN_FAILED,
                        VideoConsultationCameraCtrl.getPrimaryPermissions(),
                        VideoConsultationCameraCtrl.getSecondaryPermissions(),
                        action,
                        action
                );
            }
        }));
    }
}
