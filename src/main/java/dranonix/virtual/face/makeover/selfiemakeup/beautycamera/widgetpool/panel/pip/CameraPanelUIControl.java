/*
 * Drives a draggable panel that hosts a camera fragment on top and a bottom fragment below, and
 * moves it between picture-in-picture and full screen. pipMargins is static, so every instance
 * shares the margins that parsePipMargins writes and that tryEnterPip and setupPanel read.
 * showCameraPanel builds the fragment and panel once. CameraPanelTransition then resumes or pauses
 * the camera after short delays, applies the PiP mode and replays a deep-link Uri.
 * handleMakeupCamIntent turns such a Uri into look or sku extras on the activity intent and asks
 * the camera fragment to reapply it. The handlers call cameraFragment directly, so showCameraPanel
 * must have run first.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.pip;

import android.content.Intent;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.ui.ActivityHelper;

import com.torletro.beautycircle.BaseActivity;
import com.torletro.beautycircle.controller.fragment.BottomPanelFragment;
import com.torletro.beautycircle.view.widgetpool.common.draggablepanel.DraggableLivePanel;
import com.pf.common.utility.Log;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;

import util.ActivityUtils;

import camera.CameraFragment;

public class CameraPanelUIControl {

    /**
     * Holds pixel values parsed as integers. After a successful parse, bottom also includes the
     * t42dp default.
     */
    public static final RectF pipMargins = new RectF(0, 0, 0, 0);
    /**
     * A weak reference, so this control does not keep the activity alive. findView and setupPanel
     * return null or return early once it is cleared.
     */
    public final WeakReference<BaseActivity> activityRef;
    public final GestureDetector gestureDetector;
    public DraggableLivePanel draggablePanel;
    public CameraFragment cameraFragment;
    public boolean cameraPanelShown;
    /**
     * Starts as Uri.EMPTY, not null. The transition therefore checks for both before replaying it.
     */
    public Uri pendingUri = Uri.EMPTY;
    public CameraPanelTransition.CameraPanelTransitionListener transitionListener;
    /**
     * Raised once per startTransition and lowered in the delayed callback of the show path.
     */
    public final AtomicInteger lockCount = new AtomicInteger();

    public CameraPanelUIControl(final BaseActivity activity, final GestureDetector gestureDetector) {
        activityRef = new WeakReference<>(activity);
        this.gestureDetector = gestureDetector;
        this.draggablePanel = (DraggableLivePanel) findView(R.id.draggable_panel_container);
        // Parsing runs before tryEnterPip so that minimize uses the current margins. "0,0,0,0"
        // leaves right at 0 and bottom at the t42dp default alone.
        parsePipMargins("0,0,0,0");
        tryEnterPip();
    }

    public static boolean isLookUri(Uri genericUri) {
        // Any one of four case-insensitive matches makes a look Uri. Examples are a path ending in
        // "look", a Type=LOOK query, or the look path segment or host taken from string resources.
        return "Look".equalsIgnoreCase(genericUri.getLastPathSegment()) ||
                "Look".equalsIgnoreCase(genericUri.getQueryParameter("Type")) ||
                Globals.getInstance().getResources().getString(R.string.a_trymakeupcamlooks).equalsIgnoreCase(genericUri.getLastPathSegment()) ||
                Globals.getInstance().getResources().getString(R.string.host_trymakeupcamlooks).equalsIgnoreCase(genericUri.getHost());
    }

    public boolean tryEnterPip() {
        DraggableLivePanel draggablePanel = getDraggablePanel();
        if (draggablePanel != null && draggablePanel.isInitialized()) {
            draggablePanel.setTopFragmentMarginRight((int) pipMargins.right);
            draggablePanel.setTopFragmentMarginBottom((int) pipMargins.bottom);
            // This reduces to "maximized or hidden", so a panel that is neither is left as it is
            // and false is returned.
            if (draggablePanel.isMaximized() || !draggablePanel.isMaximized() && draggablePanel.isHidden()) {
                draggablePanel.minimize();
                return true;
            }
        }

        return false;
    }

    public final View findView(int id) {
        final BaseActivity baseActivity = activityRef.get();
        return baseActivity == null ? null : baseActivity.findViewById(id);
    }

    public final void handleMakeupCamIntent(final Uri genericUri) {

        Log.debug("CameraPanelUIControl", " handleMakeupCamIntent: " + genericUri);

        final BaseActivity baseActivity = activityRef.get();
        if (baseActivity == null) {
            return;
        }

        // Taken before the branch but used only by the sku branch.
        String skuType = genericUri.getLastPathSegment();
        if (isLookUri(genericUri)) {
            handleLookIntent(baseActivity.getIntent(), genericUri);
        }
        else
        {
            handleSkuIntent(baseActivity.getIntent(), genericUri, skuType);
        }
    }

    public final void handleLookIntent(Intent oldIntent, Uri genericUri) {
        String lookGuid = genericUri.getQueryParameter("Guid");
        String sourceType = genericUri.getQueryParameter("SourceType");
        String sourceId = genericUri.getQueryParameter("SourceId");

        // Stale sku extras are dropped only when SkuGuid is present. SourceType and SourceId are
        // removed too, then put back below from this Uri.
        if (oldIntent.hasExtra("SkuGuid")) {
            oldIntent.removeExtra("SkuGuid");
            oldIntent.removeExtra("SkuItemGuid");
            oldIntent.removeExtra("SkuSubitemGuid");
            oldIntent.removeExtra("PatternGuid");
            oldIntent.removeExtra("PaletteGuid");
            oldIntent.removeExtra("SourceType");
            oldIntent.removeExtra("SourceId");
        }

        // Copying the extras into a fresh Intent keeps the rest of the old extras. Storing it with
        // setIntent lets cameraFragment.applyIntent read the new look guid.
        Intent newIntent = new Intent().putExtras(oldIntent);
        newIntent.putExtra("Guid",lookGuid);
        ActivityHelper.putOptionalExtra(newIntent, "SourceType", sourceType);
        ActivityHelper.putOptionalExtra(newIntent, "SourceId", sourceId);

        pendingUri = genericUri;
        activityRef.get().setIntent(newIntent);
        cameraFragment.applyIntent();
    }

    public final void handleSkuIntent(Intent oldIntent, final Uri genericUri, String skuType) {
        // An empty or null last path segment makes this a no-op, and pendingUri is left unchanged.
        if (!TextUtils.isEmpty(skuType)) {
            String skuGuid = genericUri.getQueryParameter("SkuGuid");
            String skuItemGuid = genericUri.getQueryParameter("SkuItemGuid");
            String skuSubitemGuid = genericUri.getQueryParameter("SkuSubitemGuid");
            String patternGuid = genericUri.getQueryParameter("PatternGuid");
            String paletteGuid = genericUri.getQueryParameter("PaletteGuid");
            String sourceType = genericUri.getQueryParameter("SourceType");
            String sourceId = genericUri.getQueryParameter("SourceId");

            if (oldIntent.hasExtra("Guid")) {
                oldIntent.removeExtra("Guid");
                oldIntent.removeExtra("SourceType");
                oldIntent.removeExtra("SourceId");
            }

            Intent newIntent = new Intent().putExtras(oldIntent);

            // SkuType, SkuGuid and SkuItemGuid are always put, even when their query values are
            // null. The rest go through putOptionalExtra.
            newIntent.putExtra("SkuType", skuType)
                     .putExtra("SkuGuid", skuGuid)
                     .putExtra("SkuItemGuid", skuItemGuid);
            ActivityHelper.putOptionalExtra(newIntent, "SkuSubitemGuid", skuSubitemGuid);
            ActivityHelper.putOptionalExtra(newIntent, "PatternGuid", patternGuid);
            ActivityHelper.putOptionalExtra(newIntent, "PaletteGuid", paletteGuid);
            ActivityHelper.putOptionalExtra(newIntent, "SourceType", sourceType);
            ActivityHelper.putOptionalExtra(newIntent, "SourceId", sourceId);

            pendingUri = genericUri;
            activityRef.get().setIntent(newIntent);
            cameraFragment.applyIntent();
        }
    }

    public boolean showCameraPanel() {
        // One-shot: nothing shown here clears cameraPanelShown. A second call returns false and
        // reuses the existing fragment.
        if (cameraPanelShown) {
            return false;
        }

        createCameraFragment(new Bundle());

        setupPanel(draggablePanel, R.layout.bc_draggable_camera_panel, cameraFragment, new BottomPanelFragment());

        activityRef.get().getSupportFragmentManager().executePendingTransactions();

        cameraPanelShown = true;
        return true;
    }

    public final void setupPanel(final DraggableLivePanel panel, final int topViewId,
                            final Fragment topFragment, final Fragment bottomFragment) {

        // A missing panel throws, while a cleared activity just returns without setting anything
        // up.
        if (panel == null) {
            throw new RuntimeException("CANNOT find DraggableLivePanel!");
        }

        final BaseActivity activity = activityRef.get();
        if (activity == null) {
            return;
        }

        panel.setLayoutId(topViewId);
        panel.setFragmentManager(activity.getSupportFragmentManager());
        panel.setTopFragment(topFragment);
        // The top view starts at the full display height.
        panel.setTopViewHeight(activity.getWindowManager().getDefaultDisplay().getHeight());
        panel.setBottomFragment(bottomFragment);
        panel.setGestureDetector(gestureDetector);

        final View previewView = panel.findViewById(R.id.draggable_live_view);
        // The preview placeholder is removed before initializeView builds the panel's own views.
        if (previewView != null) {
            panel.removeView(previewView);
        }
        panel.initializeView();

        panel.setTopFragmentResize(true);
        panel.setEnableScalingAnimation(false);

        // The margins are applied after initializeView, so they override whatever the
        // initialization sets.
        panel.setTopFragmentMarginBottom((int) CameraPanelUIControl.pipMargins.bottom);
        panel.setTopFragmentMarginRight((int) CameraPanelUIControl.pipMargins.right);
    }

    public final void createCameraFragment(final Bundle args) {
        cameraFragment = new CameraFragment();
        cameraFragment.setArguments(args);
    }

    public void onPauseCamera() {

        Log.debug("CameraPanelUIControl", " onPauseCamera");

        final FragmentActivity activity = activityRef.get();
        // The same guard is used in onResumeCamera: the fragment must exist and be added, and the
        // activity must still be alive. Otherwise nothing changes, including the dragged view's
        // visibility.
        if (cameraFragment == null || !cameraFragment.isAdded() || !ActivityUtils.from(activity).isAlive()) {
            return;
        }

        cameraFragment.onPause();
        activity.getSupportFragmentManager().beginTransaction()
                .hide(cameraFragment)
                .commitAllowingStateLoss();

        // Mirrors onResumeCamera, which resumes the fragment, runs the matching fragment-manager
        // chain and sets the dragged view back to VISIBLE.
        getDraggablePanel().getDraggedView().setVisibility(View.GONE);
    }

    public void onResumeCamera() {

        Log.debug("CameraPanelUIControl", " onResumeCamera");

        final FragmentActivity activity = activityRef.get();
        if (cameraFragment == null || !cameraFragment.isAdded() || !ActivityUtils.from(activity).isAlive()) {
            return;
        }

        cameraFragment.resumeCamera();
        activity.getSupportFragmentManager().beginTransaction()
                .show(cameraFragment)
                .commitAllowingStateLoss();

        getDraggablePanel().getDraggedView().setVisibility(View.VISIBLE);
    }

    public void setTransitionListener(CameraPanelTransition.CameraPanelTransitionListener listener) {
        this.transitionListener = listener;
    }

    public final void applyPipState(boolean isPip, boolean animated) {

        CameraPanelTransition.CameraPanelTransitionListener listener = transitionListener;
        if (listener != null) {
            // The listener hears the new mode before the preview is resized.
            listener.onPipChanged(isPip);
        }

        if (isPip) {
            // PiP previews at the panel's current Y scale ratio, while full screen always uses
            // 1.0.
            float scaleRatio = getDraggablePanel().getYScaleRatio();
            Log.debug("CameraPanelUIControl", " enter Pip, scaleRatio:" + scaleRatio);
            cameraFragment.updatePreviewMode(false, scaleRatio, animated);

            // A panel that was closed off the left or right edge is brought back to its minimized
            // position.
            if (getDraggablePanel().isClosedAtLeft() || getDraggablePanel().isClosedAtRight()) {
                getDraggablePanel().minimize();
            }
        } else {
            Log.debug("CameraPanelUIControl", " enter full screen");
            cameraFragment.updatePreviewMode(true, 1.0f, animated);
        }
    }

    // Expects "left,top,right,bottom"; the default bottom margin is added to the bottom value
    public boolean parsePipMargins(String margins) {
        boolean isUpdate = false;
        // Empty input or a count other than four leaves the previous margins untouched and returns
        // false.
        if (TextUtils.isEmpty(margins)) {
            return isUpdate;
        }

        String[] margin = margins.split(",");
        if (margin.length != 4) {
            return isUpdate;
        }

        int pipBottomMargin = (int) Globals.getInstance().getResources().getDimension(R.dimen.t42dp);

        try {
            pipMargins.left = Integer.parseInt(margin[0]);
            pipMargins.top = Integer.parseInt(margin[1]);
            pipMargins.right = Integer.parseInt(margin[2]);

            // For example, "10,20,30,40" with t42dp resolving to 84 px gives a bottom of 40 + 84 =
            // 124.
            pipMargins.bottom = Integer.parseInt(margin[3]) + pipBottomMargin;
            isUpdate = true;
            Log.debug("CameraPanelUIControl", "PIP Margin - left: " + pipMargins.left + " ,top: " + pipMargins.top + " ,right: " + pipMargins.right + " ,bottom: " + pipMargins.bottom + " ,default Margin Bottom: " + pipBottomMargin);
        } catch (NumberFormatException e) {
            Log.debug("CameraPanelUIControl", "fail to update PIP Margin: Invalid margin value");
            // The fields are written one by one, so "1,2,x,4" sets left to 1 before failing.
            // Everything is then reset, with bottom set to the default alone.
            pipMargins.left = 0;
            pipMargins.top = 0;
            pipMargins.right = 0;
            pipMargins.bottom = pipBottomMargin;
        }

        return isUpdate;
    }

    public static int getPipBottomMargin(){
        int pipBottomMargin = (int) pipMargins.bottom;
        // A zero bottom falls back to the t42dp default, so callers never get 0 unless that
        // dimension is itself 0.
        if (pipBottomMargin == 0){
            pipBottomMargin = (int) Globals.getInstance().getResources().getDimension(R.dimen.t42dp);
        }

        return pipBottomMargin;
    }

    public final void releaseLock() {
        // There is no floor, so extra releases drive the count below zero.
        lockCount.decrementAndGet();
    }

    public DraggableLivePanel getDraggablePanel() {
        return draggablePanel;
    }

    public final void acquireLock() {
        lockCount.incrementAndGet();
    }

    public CameraPanelUIControl.CameraPanelTransition createTransition() {
        return new CameraPanelUIControl.CameraPanelTransition(this);
    }

    /**
     * Fields are set directly before startTransition runs. Only setPauseOnFinish returns this for
     * chaining.
     */
    public static class CameraPanelTransition {

        public final CameraPanelUIControl control;

        public boolean showCamera;
        public PipMode pipMode;
        public boolean animated;
        public boolean pauseOnFinish;
        public Uri pendingUri;

        public CameraPanelTransition(CameraPanelUIControl control) {
            this.control = control;
            reset();
        }

        /**
         * Only showCamera and pipMode are reset. animated, pauseOnFinish and pendingUri keep their
         * values.
         */
        public final void reset() {
            showCamera = false;
            pipMode = PipMode.NO_CHANGE;
        }

        public void startTransition() {
            // True only the first time, when the panel has just been built. The work is then
            // posted 100 ms later instead of running inline.
            final boolean showingCamera = control.showCameraPanel();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (showCamera) {

                        Log.debug("CameraPanelUIControl", " showCamera");
                        control.onResumeCamera();
                        control.notifyPanelVisibility(true);

                        // Captured before the 500 ms delay and used afterwards to decide whether
                        // the control's stored Uri is replayed.
                        final boolean switchToPip = (pipMode == PipMode.PIP);
                        Globals.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                control.releaseLock();
                                // NO_CHANGE matches no case, so the mode and panel alpha are left
                                // as they were.
                                switch (pipMode) {
                                    case PIP:
                                        control.applyPipState(true, animated);
                                        control.getDraggablePanel().setAlpha(1.f);
                                        break;

                                    case FULL_SCREEN:
                                        control.applyPipState(false, animated);
                                        control.getDraggablePanel().setAlpha(1.f);
                                        break;
                                }

                                // The transition's own Uri wins. Otherwise, and only when
                                // switching to PiP, the control's stored Uri is replayed unless it
                                // is still Uri.EMPTY, which is checked by reference.
                                if (pendingUri != null) {
                                    control.handleMakeupCamIntent(pendingUri);
                                } else if (switchToPip && control.pendingUri != null && control.pendingUri != Uri.EMPTY) {
                                    control.handleMakeupCamIntent(control.pendingUri);
                                }

                                // Pausing comes last, after the mode change and any intent
                                // handling have run.
                                if (pauseOnFinish) {
                                    control.onPauseCamera();
                                }
                            }
                        }, 500);
                    } else {
                        Log.debug("CameraPanelUIControl", " hideCamera");
                        control.onPauseCamera();
                        control.notifyPanelVisibility(false);
                    }
                }
            };

            if (showingCamera) {
                Globals.postDelayed(runnable, 100);
            } else {
                runnable.run();
            }

            // Raised after the runnable is posted or run. The matching release happens in the 500
            // ms callback of the show path.
            control.acquireLock();
        }

        public CameraPanelUIControl.CameraPanelTransition setPauseOnFinish(boolean pauseOnFinish) {
            this.pauseOnFinish = pauseOnFinish;
            return this;
        }

        public enum PipMode {
            NO_CHANGE,
            FULL_SCREEN,
            PIP
        }

        public interface CameraPanelTransitionListener {
            void onPipChanged(boolean isPip);
        }

        /** A listener that also hears when the camera panel is shown or hidden. */
        public interface TransitionListener extends CameraPanelTransitionListener {
            void onCameraPanelVisibilityChanged(boolean isShow);

            @Override
            default void onPipChanged(boolean isPip) {
            }
        }

        public CameraPanelUIControl.CameraPanelTransition setAnimated(boolean animated) {
            this.animated = animated;
            return this;
        }

        /** The same as startTransition. */
        public void start() {
            startTransition();
        }
    }

    /** Tells a TransitionListener that the camera panel was shown or hidden. */
    public final void notifyPanelVisibility(boolean isShow) {
        if (transitionListener instanceof CameraPanelTransition.TransitionListener) {
            ((CameraPanelTransition.TransitionListener) transitionListener).onCameraPanelVisibilityChanged(isShow);
        }
    }

    /** The panel that the camera is dragged in (null while the screen has none). */
    public DraggableLivePanel getDragLayout() {
        return getDraggablePanel();
    }

    /** A new transition of the panel. */
    public CameraPanelTransition getTransition() {
        return createTransition();
    }

    /** The screen pauses: so does the camera. */
    public void onPause() {
        onPauseCamera();
    }

    /** Whether the panel takes the link: a makeup-cam link or a look link. */
    public static boolean canHandle(Uri uri) {
        if (uri == null) {
            return false;
        }
        String makeupCam = Globals.getInstance().getResources().getString(R.string.host_makeupcam);
        return makeupCam.equalsIgnoreCase(uri.getHost()) || isLookUri(uri);
    }
}
