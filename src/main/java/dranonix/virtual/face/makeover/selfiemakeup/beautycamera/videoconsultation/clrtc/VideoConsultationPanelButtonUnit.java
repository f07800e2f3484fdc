/*
 * Drives the action buttons and teaching-mode switch shown on a consultation panel. The create
 * method returns either the do-nothing EMPTY unit or an ActiveButtonUnit bound to the fragment's
 * views and a MessageClient. In the active unit, setButtonAction picks one button as activeButton,
 * and the update methods then only toggle that button's visibility from look, cart, SKU or
 * product-card data. Teaching mode is stored as a boolean extra on the activity's intent. A tap on
 * the switch opens a confirm dialog, sends an enter or leave message, and keeps the switch
 * disabled until the acknowledgement arrives and updates that extra. The active unit registers its
 * message listener in its constructor, so unregisterMessageListener must be called when the panel
 * is torn down.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.clrtc;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torletro.youcammakeup.kernelctrl.sku.SkuInfo;

import consultation.message.MakeupLookMessage;

import app.live.LiveBaseFragment;

import app.network.response.ProductCardInfo;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.BaseFragmentActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.CameraBasePanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.VideoConsultationUtility;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.doserver.msg.MessageClient;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.doserver.msg.MessageHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.model.MeetingInfo;

import core.AppContextProvider;

import javax.annotation.Nullable;

import utils.ActivityUtils;
import utils.DimenUtils;
import utils.Timeouts;
import utils.ViewGroupUtils;

import checks.Preconditions2;

import threads.ResourceReleaser;

import ui.dialogs.AlertDialog;

import futures.AsyncCallback;
import futures.Futures2;

public abstract class VideoConsultationPanelButtonUnit {
    /**
     * NONE makes create return EMPTY, while NO_BUTTON still builds an active unit that only lacks
     * an action button.
     */
    public enum Type {
        LOOK_DETAILS,
        ADD_TO_CART,
        NO_BUTTON,
        NONE
    }

    /**
     * A null object: every method is a no-op or returns false or null, so callers can use the unit
     * without null checks when no meeting is running.
     */
    public static final VideoConsultationPanelButtonUnit EMPTY = new VideoConsultationPanelButtonUnit() {
        @Override
        public boolean isMeetingActive() {
            return false;
        }

        @Override
        public void setButtonAction(Type type, View.OnClickListener listener) {
        }

        @Override
        public MeetingInfo getMeetingInfo() {
            return null;
        }

        @Override
        public void updateLookDetails(String guid) {
        }

        @Override
        public void updateAddToCart(String guid) {
        }

        @Override
        public void updateSku(String guid, SkuInfo skuInfo) {
        }

        @Override
        public void updateBuyNowButton(ProductCardInfo.CardData cardData) {
        }

        @Override
        public void hideUnit() {
        }

        @Override
        public void showUnit() {
        }

        @Override
        public boolean isTeachingModeEnabled() {
            return false;
        }

        @Override
        public boolean isTeachingModeOnly() {
            return false;
        }

        @Override
        public boolean isTeachingModeInMeeting() {
            return false;
        }

        @Override
        public void showTeachModeIndicator() {
        }

        @Override
        public void unregisterMessageListener() {
        }
    };

    public static VideoConsultationPanelButtonUnit create(Type type,
                                                          boolean isKMeetingMode,
                                                          LiveBaseFragment fragment,
                                                          MessageClient messageClient) {
        // For example, ADD_TO_CART with isKMeetingMode false yields EMPTY. ADD_TO_CART with
        // isKMeetingMode true builds a new ActiveButtonUnit, which needs an attached fragment with
        // a created view.
        return (type == Type.NONE || !isKMeetingMode) ? EMPTY : new ActiveButtonUnit(fragment, messageClient);
    }

    public abstract boolean isMeetingActive();
    public abstract void setButtonAction(Type type, View.OnClickListener listener);
    public abstract void updateLookDetails(String guid);
    public abstract void updateAddToCart(String guid);
    public abstract void updateSku(String guid, @Nullable SkuInfo skuInfo);
    public abstract void updateBuyNowButton(ProductCardInfo.CardData cardData);
    @Nullable public abstract MeetingInfo getMeetingInfo();
    public abstract void hideUnit();
    public abstract void showUnit();
    public abstract boolean isTeachingModeEnabled();
    public abstract boolean isTeachingModeOnly();
    public abstract boolean isTeachingModeInMeeting();
    public abstract void unregisterMessageListener();
    public abstract void showTeachModeIndicator();

    public static class ActiveButtonUnit extends VideoConsultationPanelButtonUnit {
        public final LiveBaseFragment fragment;
        public final Activity activity;
        public final Timeouts timeouts;
        public final ActivityUtils.ActivityContext activityContext;
        public final MeetingInfo meetingInfo;
        public final View unitView;
        public final View lookDetailsButton;
        public final View addToCartButton;
        public final View teachingModeArea;
        public final View teachingModeSwitch;
        public final View teachModeIndicator;
        public final ViewGroupUtils buttonGroup;
        /**
         * Set only by setButtonAction, and null until then, so setActiveButtonVisible does nothing
         * before the action is chosen.
         */
        public View activeButton;
        public final MessageClient messageClient;
        @Nullable
        public ObjectAnimator indicatorAnimator;

        /**
         * Any acknowledgement re-enables the switch, undoing the disable done in
         * sendTeachModeAction. Only ENTER and LEAVE acks change the teaching-mode state. Plain
         * messages are ignored.
         */
        public final MessageHelper.MessageListener<MakeupLookMessage> messageListener = new MessageHelper.MessageListener<MakeupLookMessage>() {
            @Override
            public void onAck(MakeupLookMessage msg) {
                if (MessageHelper.Action.ENTER.ack.equals(msg.action)) {
                    enterTeachingMode();
                } else if (MessageHelper.Action.LEAVE.ack.equals(msg.action)) {
                    exitTeachingMode();
                }
                teachingModeSwitch.setEnabled(true);
            }

            @Override
            public void onMessage(MakeupLookMessage msg) {
            }
        };

        public class TeachingModeClickListener implements View.OnClickListener {
            /**
             * A null base UI counts as a call still in progress.
             */
            public final boolean isCallEnded() {
                PriraLinBaseUI consultationUI = messageClient.getBaseUi();
                return consultationUI != null && consultationUI.isCallEnded();
            }

            /**
             * The switch stays disabled while the message is in flight, so repeat taps cannot send
             * twice. On success it is re-enabled by the ack in messageListener, and on failure
             * here. The screen name is empty unless the fragment is a CameraBasePanel.
             */
            public final void sendTeachModeAction(MessageHelper.Action action) {
                teachingModeSwitch.setEnabled(false);

                String fragmentName = fragment.getScreenName();
                String screenName = fragment instanceof CameraBasePanel ?
                        ((CameraBasePanel) fragment).getPanelName() : "";

                Futures2.addCallback(messageClient.send(MessageHelper.createTeachModeMessage(action, fragmentName, screenName)),
                        new AsyncCallback<Void>() {
                    @Override
                    public void onSuccess(@Nullable Void v) {
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        teachingModeSwitch.setEnabled(true);
                    }
                });
            }

            private void onConfirmEnter(DialogInterface dialog, int which) {
                sendTeachModeAction(MessageHelper.Action.ENTER);
            }

            private void onConfirmLeave(DialogInterface dialog, int which) {
                sendTeachModeAction(MessageHelper.Action.LEAVE);
            }

            @Override
            public void onClick(View v) {
                // Taps are ignored once the activity is no longer active or the call has ended.
                if (activityContext.isAlive() && !isCallEnded()) {
                    // The clicked view's activated state picks the dialog. An inactive switch asks
                    // to enter, and an active one asks to leave. Cancel only dismisses the dialog
                    // and sends nothing.
                    boolean isEnter = !v.isActivated();
                    AlertDialog.BaseBuilder builder = new AlertDialog.Builder(activity).defaultStyle();
                    if (isEnter) {
                        builder.setNegativeButton(R.string.common_Cancel, (dialog, which) -> dialog.dismiss())
                                .setPositiveButton(R.string.teaching_mode_enter, this::onConfirmEnter)
                                .setMessage(R.string.teaching_mode_dialog_enter);
                    } else {
                        builder.setNegativeButton(R.string.common_Cancel, (dialog, which) -> dialog.dismiss())
                                .setPositiveButton(R.string.leave_app_hint, this::onConfirmLeave)
                                .setMessage(R.string.teaching_mode_dialog_exit);
                    }
                    builder.applyDefaultStyle().show();
                }
            }
        }

        public final void enterTeachingMode() {
            // The intent extra is the single store of teaching-mode state that
            // isTeachingModeEnabled reads back.
            activity.getIntent().putExtra("BUNDLE_KEY_IS_TEACHING_MODE", true);
            setTeachModeActivated(true);
        }

        public final void exitTeachingMode() {
            // Removing the extra, rather than storing false, makes later reads fall back to the
            // default false.
            activity.getIntent().removeExtra("BUNDLE_KEY_IS_TEACHING_MODE");
            setTeachModeActivated(false);
        }

        public final void setTeachModeActivated(boolean isActivated) {
            // Only teachingModeArea's activated state is set here, not the switch view directly.
            teachingModeArea.setActivated(isActivated);
        }

        // Bounces the indicator a few times, then hides it.
        public final void animateTeachModeIndicator() {
            // With a repeat count of 6 in REVERSE mode, the indicator makes 7 passes of 500 ms,
            // about 3.5 s. The odd count means it finishes at the offset position before being
            // hidden.
            float translationY = teachModeIndicator.getTranslationY();
            float offset = DimenUtils.getDimension(R.dimen.t2dp);
            indicatorAnimator = ObjectAnimator.ofFloat(teachModeIndicator, View.TRANSLATION_Y, translationY, translationY + offset);
            indicatorAnimator.setRepeatCount(6);
            indicatorAnimator.setRepeatMode(ValueAnimator.REVERSE);
            indicatorAnimator.setDuration(500L);
            indicatorAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    teachModeIndicator.setVisibility(View.GONE);
                    cancelIndicatorAnimation();
                }
            });
            indicatorAnimator.start();
        }

        /**
         * Called from onAnimationEnd as well. Removing the listeners after cancel keeps the end
         * listener from running again on this animator.
         */
        public final void cancelIndicatorAnimation() {
            if (indicatorAnimator != null) {
                indicatorAnimator.cancel();
                indicatorAnimator.removeAllListeners();
            }
        }

        public ActiveButtonUnit(LiveBaseFragment fragment, MessageClient messageClient) {
            this.fragment = fragment;
            this.activity = Preconditions2.checkNotNull(fragment.getActivity());
            // Uses the hosting BaseFragmentActivity's Timeouts when available, otherwise a private
            // instance. All click listeners here are wrapped by it.
            this.timeouts = activity instanceof BaseFragmentActivity ? ((BaseFragmentActivity) activity).getTimeouts() : new Timeouts();
            this.activityContext = ActivityUtils.of(activity);
            this.messageClient = messageClient;
            // Registered at construction, so the listener stays attached to messageClient until
            // unregisterMessageListener removes it.
            messageClient.addListener(MakeupLookMessage.class, messageListener);
            // May be null when the intent carries no MEETING_INFO. isMeetingActive and
            // isTrialMeeting then both return false.
            this.meetingInfo = (MeetingInfo) activity.getIntent().getParcelableExtra("MEETING_INFO");
            this.unitView = Preconditions2.checkNotNull(fragment.getView()).findViewById(R.id.unit_video_consultation_panel_button);
            this.lookDetailsButton = unitView.findViewById(R.id.look_details_button);
            this.addToCartButton = unitView.findViewById(R.id.add_to_cart_button);
            this.teachingModeArea = unitView.findViewById(R.id.teaching_mode_area);
            this.teachingModeSwitch = unitView.findViewById(R.id.teaching_mode_switch_button);
            this.teachModeIndicator = unitView.findViewById(R.id.indicator_teach_mode);
            // The group includes teachingModeArea, so hideAll in setButtonAction also hides the
            // teaching area until it is shown again.
            buttonGroup = ViewGroupUtils.of(lookDetailsButton, addToCartButton, teachingModeArea);
        }

        public final void setActiveButtonVisible(boolean isVisible) {
            if (activeButton != null) {
                activeButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            }
        }

        /**
         * Checks run in order. A matching add-to-cart SKU shows the add-to-cart label. Otherwise a
         * non-empty guid whose item has a non-empty shopping path and a SHOPPING action shows buy
         * now. Otherwise the button is hidden. The label is written to addToCartButton, but
         * visibility applies to activeButton.
         */
        public final void updateButton(String guid, @Nullable SkuInfo skuInfo) {
            if (VideoConsultationUtility.getInstance().findAddToCartSku(guid) != null) {
                ((TextView) addToCartButton).setText(DimenUtils.getString(R.string.add_to_cart));
                setActiveButtonVisible(true);
                return;
            }
            if (skuInfo != null && !TextUtils.isEmpty(guid)) {
                SkuMetadata.SkuMetadataEntry itemInfo = skuInfo.getItemInfo(guid);
                if (itemInfo != null
                        && !TextUtils.isEmpty(itemInfo.getShoppingUri(skuInfo.getSkuMetadata().getLocale()).getPath())
                        && getButtonAction(skuInfo) == SkuInfo.ButtonAction.SHOPPING) {
                    ((TextView) addToCartButton).setText(DimenUtils.getString(R.string.livecore_shopping_list_buy_now));
                    setActiveButtonVisible(true);
                    return;
                }
            }
            setActiveButtonVisible(false);
        }

        @Override
        public boolean isMeetingActive() {
            MeetingInfo meetingInfo = getMeetingInfo();
            return meetingInfo != null && meetingInfo.active;
        }

        private void updateButtonDeferred(String guid, @Nullable SkuInfo skuInfo) {
            updateButton(guid, skuInfo);
        }

        @Override
        public void setButtonAction(Type type, View.OnClickListener listener) {
            // Example: ADD_TO_CART in an active non-trial meeting leaves no action button visible
            // but shows the teaching area. Outside a meeting, addToCartButton becomes the active
            // button.
            buttonGroup.hideAll();
            switch (type) {
                case LOOK_DETAILS:
                    activeButton = this.lookDetailsButton;
                    break;
                case NO_BUTTON:
                    break;
                case ADD_TO_CART:
                    if (!isMeetingActive() || isTrialMeeting()) {
                        activeButton = this.addToCartButton;
                    }
                    break;
            }
            // Teaching mode switch is offered only in a non-trial meeting.
            if (isMeetingActive() && !isTrialMeeting()) {
                teachingModeArea.setVisibility(View.VISIBLE);
                teachingModeSwitch.setOnClickListener(timeouts.wrap(new TeachingModeClickListener()));
                setTeachModeActivated(isTeachingModeEnabled());
            }
            if (activeButton != null && listener != null) {
                activeButton.setOnClickListener(timeouts.wrap(listener));
            }
        }

        @Override
        public MeetingInfo getMeetingInfo() {
            return meetingInfo;
        }

        @Override
        public void updateLookDetails(String guid) {
            // The active button is shown only when a look-details entry exists for the guid.
            setActiveButtonVisible(VideoConsultationUtility.getInstance().findLookDetails(guid) != null);
        }

        @Override
        public void updateAddToCart(String guid) {
            setActiveButtonVisible(VideoConsultationUtility.getInstance().findAddToCartItem(guid) != null);
        }

        @Override
        public void updateSku(String guid, @Nullable SkuInfo skuInfo) {
            // Posted to the main thread because updateButton changes views. On the main thread it
            // runs directly.
            if (!ResourceReleaser.isMainThread()) {
                AppContextProvider.runOnMainThread(() -> updateButtonDeferred(guid, skuInfo));
            } else {
                updateButton(guid, skuInfo);
            }
        }

        @Override
        public void updateBuyNowButton(ProductCardInfo.CardData cardData) {
            ((TextView) addToCartButton).setText(DimenUtils.getString(R.string.livecore_shopping_list_buy_now));
            // The buy-now label is always set, but the button shows only for card data with a
            // non-empty link URL.
            setActiveButtonVisible(cardData != null && !TextUtils.isEmpty(cardData.getLink().getUrl()));
        }

        @Override
        public void hideUnit() {
            // INVISIBLE keeps the unit's layout space, so showUnit restores it without shifting
            // other views.
            unitView.setVisibility(View.INVISIBLE);
        }

        @Override
        public void showUnit() {
            unitView.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean isTeachingModeEnabled() {
            return activity.getIntent().getBooleanExtra("BUNDLE_KEY_IS_TEACHING_MODE", false);
        }

        @Override
        public boolean isTeachingModeOnly() {
            // Teaching mode with no active meeting. isTeachingModeInMeeting covers the case with
            // one, so at most one of the two is true.
            return isTeachingModeEnabled() && !isMeetingActive();
        }

        @Override
        public boolean isTeachingModeInMeeting() {
            return isTeachingModeEnabled() && isMeetingActive();
        }

        @Override
        public void showTeachModeIndicator() {
            // A one-shot hint: removing the extra keeps later calls from replaying the animation.
            // It runs only while the unit is actually on screen in an active meeting.
            if (isMeetingActive() && unitView.isShown()
                    && activity.getIntent().getBooleanExtra("BUNDLE_KEY_SHOW_TEACH_MODE_INDICATOR", false)) {
                activity.getIntent().removeExtra("BUNDLE_KEY_SHOW_TEACH_MODE_INDICATOR");
                teachModeIndicator.setVisibility(View.VISIBLE);
                animateTeachModeIndicator();
            }
        }

        @Override
        public void unregisterMessageListener() {
            messageClient.removeListener(MakeupLookMessage.class, messageListener);
        }

        public boolean isTrialMeeting() {
            MeetingInfo meetingInfo = getMeetingInfo();
            // Compares meetingType against 2 as stored in MeetingInfo.
            return meetingInfo != null && meetingInfo.meetingType == 2;
        }

        public SkuInfo.ButtonAction getButtonAction(SkuInfo skuInfo) {
            // When shopping is disabled, this returns UNDEFINED, so updateButton never offers buy
            // now from SKU data.
            if (VideoConsultationUtility.getInstance().isShoppingEnabled()) {
                return skuInfo.getButtonAction();
            }
            return SkuInfo.ButtonAction.UNDEFINED;
        }
    }
}
