/*
 * Settings page for consultation mode that shows the stored brand, store and device ids and the
 * expiry time. It offers actions to change the store or the brand, send feedback and flush pending
 * events. setupViews wires every row once; after a flush, setupFlushEvents runs again, so the
 * row's status text and listener follow the event queue. Changing the store clears it in a
 * background task behind a progress indicator, then resets and relaunches consultation mode. Click
 * handlers pass through ActivityUtils alive-check wrappers tied to this activity.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.torletro.youcammakeup.kernelctrl.preference.QuickLaunchPreferenceHelper;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.consultation.ConsultationModeUnit;

import app.core.CloseableHolder;
import helpers.ButtonHelper;
import utils.ActivityUtils;
import utils.RegionUtils;
import events.SessionManager2;

import java.text.SimpleDateFormat;

import settings.BaseSettingActivity;

import widgets.FlushEventsDialog;

import w.dialogs.AlertDialog;

public final class ConsultationSecretPageActivity extends BaseSettingActivity {

    @Override
    public void setupViews() {
        setupBackButton();
        setupChangeStoreButton();
        setupFeedbackButton();
        setupExpiredDate();
        setupBrandId();
        setupChangeBrandButton();
        setupStoreId();
        setupDeviceId();
        setupFlushEvents();
    }

    public final void setupBackButton() {
        ImageView backButton = (ImageView) findViewById(R.id.btn_setting_back);
        backButton.setImageResource(R.drawable.image_selector_camera_back_btn);
        backButton.setOnClickListener(this::onBackClicked);
    }

    private void onBackClicked(View view) {
        // Back uses the normal back handling, which closes this page.
        onBackPressed();
    }

    public final void setupChangeStoreButton() {
        ButtonHelper.bind(findViewById(R.id.changeStoreButton), R.string.consultation_change_store, ActivityUtils.wrapClickListener(ActivityUtils.aliveCheck(this), this::onChangeStoreClicked));
    }

    private void onChangeStoreClicked(View view) {
        clearStoreSettings();
    }

    public final void setupFeedbackButton() {
        ButtonHelper.bind(findViewById(R.id.sendFeedbackButton), R.string.consultation_feedback, feedbackClickListener);
    }

    public final void setupExpiredDate() {
        TextView expiredDateText = (TextView) findViewById(R.id.consultationExpiredDate);
        long expiredDate = QuickLaunchPreferenceHelper.Consultation.getExpiredTime();
        // The label keeps its layout text unless a positive expiry time is stored;
        // SimpleDateFormat treats that Long as milliseconds since the epoch.
        if (expiredDate > 0) {
            expiredDateText.setText(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", RegionUtils.getLocale()).format(expiredDate));
        }
    }

    public final void setupBrandId() {
        TextView consultationBrandId = (TextView) findViewById(R.id.consultationBrandID);
        consultationBrandId.setText(ConsultationModeUnit.getBrandId());
    }

    public final void setupChangeBrandButton() {
        ButtonHelper.bind(findViewById(R.id.changeBrandIdButton), R.string.consultation_change_id, ActivityUtils.wrapClickListener(ActivityUtils.aliveCheck(this), this::onChangeBrandClicked));
    }

    public final void setupStoreId() {
        TextView consultationStoreId = (TextView) findViewById(R.id.consultationStoreID);
        consultationStoreId.setText(ConsultationModeUnit.getStoreId());
    }

    public final void setupDeviceId() {
        TextView consultationDeviceId = (TextView) findViewById(R.id.consultationDeviceID);
        consultationDeviceId.setText(ConsultationModeUnit.getDeviceId());
    }

    public final void setupFlushEvents() {
        View flushAllEvents = (RelativeLayout) findViewById(R.id.flushAllEventsBtn);
        TextView eventsQueueStatus = (TextView) findViewById(R.id.eventsQueueStatus);
        // With pending events the row reads pending and can be tapped; once the queue is empty its
        // listener is removed, so a tap does nothing.
        if (SessionManager2.hasPendingEvents()) {
            eventsQueueStatus.setText(R.string.pending);
            flushAllEvents.setOnClickListener(ActivityUtils.wrapClickListener(ActivityUtils.aliveCheck(this), this::onFlushEventsClicked));
        } else {
            eventsQueueStatus.setText(R.string.all_sent);
            flushAllEvents.setOnClickListener(null);
        }
    }

    private void onFlushEventsClicked(View view) {
        // Flushing needs a network; without one, only a retry prompt is shown, and its button just
        // closes the prompt.
        if (YMKNetworkAPI.isNetworkAvailable()) {
            // setupFlushEvents is handed on to FlushEventsDialog so the status row can be
            // refreshed after the flush.
            showFlushConfirm(this::setupFlushEvents);
        } else {
            showConnectionError();
        }
    }

    private void onChangeBrandClicked(View view) {
        ConsultationModeUnit.changeBrandId(this, support);
    }

    public final void showFlushConfirm(Runnable runnable) {
        // Only the yes button goes on, through the alive check, to the flush dialog; cancel just
        // dismisses.
        new AlertDialog.Builder(this).hideTitle().setMessage(R.string.flush_events_prompt).setPositiveButton(R.string.btn_yes,
                ActivityUtils.wrapDialogListener(ActivityUtils.aliveCheck(this), (DialogInterface di, int which) -> showFlushDialog(runnable, di, which)))
                .setNegativeButton(R.string.dialog_Cancel, null).show();
    }

    private void showFlushDialog(Runnable runnable, DialogInterface dialog, int which) {
        // The dialog and button index from the confirm click are not used.
        new FlushEventsDialog(this, runnable).show();
    }

    public final void showConnectionError() {
        new AlertDialog.Builder(this).hideTitle().setMessage(R.string.check_connection_prompt).setPositiveButton(R.string.more_retry, (DialogInterface.OnClickListener) null).show();
    }

    public final void clearStoreSettings() {
        // The progress holder's close and resetConsultation are both handed to the task built on
        // clearStore(), and that task is registered through subscribeTask.
        CloseableHolder holder = showProgress();
        subscribeTask(ConsultationModeUnit.clearStore()
                .R(io.reactivex.schedulers.Schedulers.io())
                .J(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .r(holder::close)
                .P(this::resetConsultation, eu.RxHandlers.ignore()));
    }

    private void resetConsultation() throws Exception {
        // The reset runs before the relaunch; if resetStore throws, relaunch is skipped and the
        // exception leaves this method.
        ConsultationModeUnit.resetStore();
        ConsultationModeUnit.relaunch(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_consultation_secret_page;
    }

    @Override
    public String getPageTag() {
        return "consultationSecretPageActivity";
    }
}
