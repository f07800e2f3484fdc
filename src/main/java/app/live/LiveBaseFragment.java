/*
 * Base class for the live camera panels: it wires a fragment to the hosting activity's support
 * object, to an attached LiveCamera and to a video consultation panel button, and owns the
 * reactive subscriptions made while the fragment lives. onCreate creates the disposables holder.
 * onActivityCreated reads intent flags, picks the product info view, registers layout listeners,
 * sets up the panel button and subscribes to camera events, in that order. Subclasses supply the
 * beauty mode, screen name and layout container, and override the panel hooks. Static helpers
 * build the tryout color data on a worker thread.
 */
package app.live;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;
import androidx.fragment.app.Fragment;

import com.torletro.youcammakeup.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.torletro.youcammakeup.kernelctrl.sku.SkuInfo;
import com.pf.common.debug.NotAnError;
import com.pf.common.utility.Log;
import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.BaseFragmentActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.CameraActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.CameraCtrl;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.CategoryProvider;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.LiveCamera;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKTryoutEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.consultation.ConsultationModeUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.datamodel.WinkyLuxHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.ExclusiveModeUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.clrtc.VideoConsultationPanelButtonUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.doserver.msg.ServerMessageHandler;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.model.MeetingInfo;

import app.core.CloseableHolder;
import app.core.ProductItemInfoUnit;
import app.core.SessionHost;

import app.ui.DatabaseAccess;
import app.ui.DisposableHost;

import app.panel.LivePanel;

import java.lang.ref.WeakReference;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.List;

import app.util.ActivityUtils;
import app.util.CollectionUtils;
import app.util.DimenUtils;
import app.util.RandomUtils;
import app.util.ViewGroupUtils;

import app.share.resultpage.ConsultationCamera;

import app.editing.ColorItemAdapter;

import app.helpers.FeatureFlags;

import app.checks.Preconditions2;

import app.network.response.ProductCardInfo;

import app.errors.ErrorHandler;

@UiThread
public abstract class LiveBaseFragment extends Fragment implements LivePanel, DisposableHost
{
    /**
     * Static, so a single session slot is shared by every instance; setupBackButton closes
     * whatever an earlier panel stored before storing its own.
     */
    public static final CloseableHolder.Slot closeableHolder = new CloseableHolder.Slot();

    /**
     * Source for randomIndexExcluding.
     */
    public final SecureRandom random = RandomUtils.newSecureRandom();
    @Nullable
    public Bundle bundle;
    public ProductItemInfoUnit productInfoLayout;
    public io.reactivex.disposables.CompositeDisposable disposables;
    public boolean isLiveDemo, isLiveReplay, hasMeetingInfo;
    public LiveCamera cameraCtrl;
    public CategoryProvider cameraDelegate;
    public BaseFragmentActivity.Support support;
    public ApplyEffectCtrl applyEffectCtrl;
    public boolean isHairCategory;
    /**
     * Read once from ConsultationModeUnit when the fragment is constructed; later changes arrive
     * only through setMode.
     */
    public int mode = ConsultationModeUnit.getInstance().getMode();
    public xt.a_2 meetingState = xt.a_2.k();

    public interface IntListener
    {
        void onValueChanged(int value);
    }

    /**
     * Defaults to NONE and stays NONE unless the attached camera itself implements
     * ServerMessageHandler.
     */
    public ServerMessageHandler serverMsgHandler = ServerMessageHandler.NONE;
    public final ButtonHelper buttonHelper = new ButtonHelper();

    /**
     * onModeChanged fires only on a real change, so setting the current mode again is a no-op.
     */
    public final void setMode(int _mode)
    {
        if (_mode != getMode()) {
            mode = _mode;
            onModeChanged(mode);
        }
    }

    public final int getMode()
    {
        return mode;
    }

    /** Whether the panel is in a live session: a live show's camera screen has started one (LiveSessionTracker.start). */
    public boolean isLiveSession()
    {
        return livestate.LiveSessionState.getInstance().isLiveStarted();
    }

    /**
     * False when no live types are configured; otherwise true when they include this panel's deep
     * link type.
     */
    public boolean isInConsultationMode()
    {
        List<String> cml = ConsultationModeUnit.getInstance().getLiveTypes();
        if (CollectionUtils.isEmpty(cml)) {
            return false;
        }

        return cml.contains(getDeepLinkType());
    }

    abstract public String getScreenName();

    public abstract BeautyMode getBeautyMode();

    public String getDeepLinkType()
    {
        return getBeautyMode().getDeepLinkType();
    }

    public void onModeChanged(int newMode)
    {
        // Do nothing. Sub-class overrides this if necessary
    }

    @CallSuper
    public void onPanelPause()
    {
        buttonHelper.pauseButton();
    }

    /**
     * Called on resume when the camera delivered a new intent to this panel. Sub-class overrides
     * this if necessary.
     */
    public void onLiveStarted() { }

    public void onPanelShown() { }

    /** Whether back on this panel leaves the live camera: it does, unless the panel goes back within itself. */
    public boolean shouldExit() {
        return true;
    }

    public void onPanelHidden() { }

    public void onPanelRefresh() { }

    public SkuPanel.PanelState getDefaultSkuPanelState()
    {
        return SkuPanel.PanelState.DEFAULT;
    }

    public void setBundle(@Nullable Bundle bundle)
    {
        this.bundle = bundle;
    }

    @Nullable
    public Bundle getBundle()
    {
        return bundle;
    }

    public LiveCamera getCameraCtrl()
    {
        return cameraCtrl;
    }

    /**
     * The same camera object fills both cameraCtrl and cameraDelegate. ButtonHelper reads
     * serverMsgHandler only when it first creates the button, so a camera attached after
     * setupPanelButton does not reach an already created button.
     */
    public final void attachCamera(LiveCamera _cameraCtrl)
    {
        cameraCtrl = _cameraCtrl;
        cameraDelegate = _cameraCtrl;
        applyEffectCtrl = cameraCtrl.getEffectContext().getApplyEffectCtrl();
        if (_cameraCtrl instanceof ServerMessageHandler) {
            serverMsgHandler = (ServerMessageHandler)_cameraCtrl;
        } else {
            serverMsgHandler = ServerMessageHandler.NONE;
        }
    }

    /**
     * Only ConsultationCamera instances are touched; live consultation is turned on just when this
     * panel's type is a consultation live type and the caller is in live mode.
     */
    public void updateCameraFeature(boolean isLiveMode)
    {
        if (cameraCtrl instanceof ConsultationCamera) {
            ((ConsultationCamera)cameraCtrl).setConsultationLive(isInConsultationMode() && isLiveMode);
        }
    }

    /**
     * Only a CameraCtrl gets the makeup state load: MakeupStateLoader runs on
     * DatabaseAccess.queryScheduler, applyCameraSettings receives the result, and failures go to
     * ErrorHandler.DEFAULT. The subscription is registered through addDisposable, so it must run
     * after onCreate and is disposed in onDestroy.
     */
    public void subscribeCameraEvents()
    {
        if (cameraCtrl instanceof CameraCtrl) {
            final CloseableHolder liveService = getLiveService();
            addDisposable(io.reactivex.Single.fromCallable(MakeupStateLoader::load)
                    .subscribeOn(DatabaseAccess.queryScheduler)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .doAfterTerminate(liveService::close)
                    .subscribe(this::applyCameraSettings, ErrorHandler.DEFAULT));
        }
    }

    /**
     * Reached only from subscribeCameraEvents, whose instanceof check makes both casts hold. The
     * feature is enabled only when every condition is true, for example no consultation demo, no
     * exclusive mode, the feature supported and the camera not busy; one false value turns it off.
     */
    private void applyCameraSettings(com.torletro.youcammakeup.kernelctrl.dataeditcenter.LiveMakeupState mkState) throws Exception
    {
        boolean isPlayingConsultation = !ConsultationModeUnit.isDemoMode() &&
                !ExclusiveModeUnit.isEnabled() &&
                mkState.hasAppliedSettings() &&
                com.pf.makeupcam.camera.LiveSettingCtrl.getInstance().usesDefaultSettings() && CameraCtrl.isFeatureSupported() && !CameraCtrl.isBusy();
        ((CameraCtrl)cameraCtrl).setPanelVisible(shouldShowPanel());
        ((CameraCtrl)cameraCtrl).setFeatureEnabled(isPlayingConsultation);
    }

    /**
     * The log carries a NotAnError so the call stack is recorded. Any session held by the shared
     * slot is closed before the new one replaces it, leaving one live session across panels.
     */
    public void setupBackButton()
    {
        Log.h("LiveBaseFragment", "", new NotAnError());
        CloseableHolder.Slot ch = LiveBaseFragment.closeableHolder;
        if (ch.isSet()) {
            ch.close();
        }
        // support is assigned in onActivityCreated, so this must not run earlier.
        SessionHost s = (SessionHost)support.getLiveService();
        ch.set(s);
        s.setBackButton(ViewGroupUtils.findView(getActivity(), R.id.cameraBackButton));
        s.setLoading(true);
        // The close handler closes this session and sends a back press to the activity.
        s.setOnBackListener(()-> onCloseRequested(s));
    }

    @Nullable
    public abstract View getLayoutContainer();

    /**
     * Before onCreate or after onDestroy the holder is null; the call is then logged with a stack
     * trace and the disposable is not kept.
     */
    @Override
    public void addDisposable(io.reactivex.disposables.Disposable disposable)
    {
        if (disposables == null) {
            String msg = "call addDisposable before fragment create!";
            Log.z("LiveBaseFragment", msg, new Throwable(msg));
            return;
        }
        disposables.add(disposable);
    }

    /** A subscription of any kind, kept the same way. */
    @Override
    public void addDisposable(app.reactive.Disposable disposable)
    {
        addDisposable((io.reactivex.disposables.Disposable) disposable);
    }

    @CallSuper
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Created here so subscriptions made from onActivityCreated onward have a home.
        disposables = new io.reactivex.disposables.CompositeDisposable();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Activities that are not BaseFragmentActivity get a new Support wrapping them, so support
        // is never left null after this point.
        final Activity activity = Preconditions2.checkNotNull(getActivity());
        if (activity instanceof BaseFragmentActivity) {
            support = ((BaseFragmentActivity)activity).getSupport();
        } else {
            support = new BaseFragmentActivity.Support(activity);
        }

        isLiveDemo = CameraCtrl.isLiveDemo(activity.getIntent());
        isLiveReplay = CameraCtrl.isLiveReplay(activity.getIntent());
        // Only the presence of the extra is recorded; onResume reads the MeetingInfo itself.
        hasMeetingInfo = activity.getIntent().hasExtra("MEETING_INFO");


        isHairCategory = CameraCtrl.isHairCategory(activity.getIntent());
        Log.g("LiveBaseFragment", "isHairCategory assign to " + isHairCategory);

        final View productInfoView = findProductInfoView();

        // findProductInfoView needs getView, which exists by this callback, and it also sets which
        // info view is visible.
        productInfoLayout = new ProductItemInfoUnit(getBeautyMode(), productInfoView);
        productInfoLayout.addLayoutChangeListener(this::adjustCameraTopOffset);
        final View v = getLayoutContainer();
        if (v != null) {
            // The listener keeps only a weak reference, so a pending layout callback does not hold
            // the fragment.
            v.addOnLayoutChangeListener(new PanelLayoutListener(this));
        }
        // setupPanelButton runs before subscribeCameraEvents, and both need support and the camera
        // state set above.
        setupPanelButton();
        subscribeCameraEvents();
    }

    /**
     * Turns height changes of the layout container into panel shown or hidden calls.
     */
    private static class PanelLayoutListener implements View.OnLayoutChangeListener
    {
        private final WeakReference<LiveBaseFragment> fg;

        PanelLayoutListener(LiveBaseFragment fragment)
        {
            this.fg = new WeakReference<>(fragment);
        }

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
        {
            LiveBaseFragment fragment = fg.get();
            if (fragment == null) {
                return;
            }
            // Only transitions count: height going from positive to zero or less calls
            // onPanelHidden, and from zero or less to positive calls onPanelShown. A resize from
            // 300 to 500 calls neither.
            if (bottom-top<=0 && oldBottom-oldTop>0) {
                fragment.onPanelHidden();
            } else if (bottom-top>0 && oldBottom-oldTop<=0) {
                fragment.onPanelShown();
            }
        }
    }

    @Override
    public void onDestroy()
    {
        // Resetting to EMPTY means a later setButtonListener creates a fresh button rather than
        // reusing the released one.
        buttonHelper.button.unregisterMessageListener();
        buttonHelper.button = VideoConsultationPanelButtonUnit.EMPTY;
        disposables.dispose();
        // Nulling makes any late addDisposable call take the logged path instead of adding to a
        // disposed holder.
        disposables = null;
        super.onDestroy();
    }

    @Override
    public void onDestroyView()
    {
        onViewDestroyed();
        super.onDestroyView();
    }

    /** The panel's view is going away; a panel that keeps views of it lets them go here. */
    public void onViewDestroyed()
    {
    }

    /** Whether the user may close the panel: its close button shows unless the panel says no. */
    public boolean isCloseable()
    {
        return true;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        final Bundle bundle = getBundle();
        // The flag is one-shot: it is removed before onLiveStarted runs, so later resumes do not
        // start the live flow again.
        if (bundle != null && bundle.getBoolean("BUNDLE_KEY_CALL_ON_NEW_INTENT", false)) {
            bundle.remove("BUNDLE_KEY_CALL_ON_NEW_INTENT");
            onLiveStarted();
        }

        // The close button is hidden only when the panel button is shown, the activity is alive
        // and the intent carries MeetingInfo with showCloseButton false.
        if (buttonHelper.isButtonShown() && ActivityUtils.isAlive(getActivity())) {
            final MeetingInfo meetingInfo = getActivity().getIntent().getParcelableExtra("MEETING_INFO");
            if (meetingInfo != null && !meetingInfo.showCloseButton) {
                hideCloseButton();
            }
        }
        if (!isCloseable()) {
            hideCloseButton();
        }
    }

    /**
     * Default setup creates the button if needed and gives it no click listener; subclasses
     * override to supply one.
     */
    public void setupPanelButton()
    {
        buttonHelper.setButtonListener(null);
    }

    public final void hideCloseButton()
    {
        if (ActivityUtils.isAlive(getActivity())) {
            final View v = getActivity().findViewById(R.id.livePanelCloseBtnContainer);
            if (v != null) {
                v.setVisibility(View.GONE);
            }
        }
    }

    public CloseableHolder getLiveService()
    {
        return support.getLiveService();
    }

    /**
     * Always returns false after closing the session and, if the activity is alive, sending it a
     * back press.
     */
    private boolean onCloseRequested(SessionHost h)
    {
        h.close();
        Activity a = getActivity();
        if (ActivityUtils.isAlive(a)) {
            a.onBackPressed();
        }
        return false;
    }

    /**
     * Falls back to the root view, or null when there is none, if the activity is gone or any of
     * the three info views is missing. In shop mode the shop view is shown and returned; otherwise
     * the generic view is. The tool view is always hidden.
     */
    public View findProductInfoView()
    {
        final View root = getView();
        if (root == null || !ActivityUtils.isAlive(getActivity())) {
            return root;
        }

        final View product = root.findViewById(R.id.generic_product_info);
        final View shopProduct = root.findViewById(R.id.shop_product_info);
        final View toolProduct = root.findViewById(R.id.tool_product_info);
        if (product == null || shopProduct == null || toolProduct == null) {
            return root;
        }

        if (CameraCtrl.isShopMode(getActivity().getIntent())) {
            shopProduct.setVisibility(View.VISIBLE);
            product.setVisibility(View.GONE);
            toolProduct.setVisibility(View.GONE);
            return shopProduct;
        }

        shopProduct.setVisibility(View.GONE);
        product.setVisibility(View.VISIBLE);
        toolProduct.setVisibility(View.GONE);
        return product;
    }

    /**
     * Runs on product info layout changes, only inside CameraActivity with a CameraCtrl camera.
     */
    private void adjustCameraTopOffset(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
    {
        if (getActivity() instanceof CameraActivity) {
            final Rect visibleFrame = new Rect();
            productInfoLayout.getVisibleRect(visibleFrame);

            final LiveCamera ctrl = this.cameraCtrl;
            if (ctrl instanceof CameraCtrl) {

                final int threshold = ((CameraCtrl)ctrl).getPanelTop();
                final int tanTop = visibleFrame.top;
                // Gap between the panel top and the info view's visible top, plus the t5dp margin.
                // With panel top 1200, visible top 1100 and a 10 px margin, dy is 110 and the
                // preview shifts by 110; with visible top 1300, dy is -90 and nothing moves.
                final int dy = threshold - tanTop + DimenUtils.getPixelSize(R.dimen.t5dp);
                if (dy > 0) {
                    ((CameraActivity)getActivity()).shiftPreview(dy);
                }
            }
        }
    }

    /**
     * Returns 0 when size is below 2, or when size is 2 and index 1 is excluded, since no candidate
     * is left. Otherwise nextInt(size - 1) + 1 gives a value from 1 to size
     * - 1, so index 0 is never picked, and a draw equal to indexToExclude triggers another draw.
     * For size 4 and exclude 2 the candidates are 1, 2, 3, and only 1 or 3 is returned.
     */
    public int randomIndexExcluding(int size, int indexToExclude)
    {
        if (size < 2 || (size == 2 && indexToExclude == 1)) {
            return 0;
        }
        final int n = random.nextInt(size - 1) + 1;
        if (n == indexToExclude) {
            return randomIndexExcluding(size, indexToExclude);
        }
        return n;
    }

    /**
     * Same rule as isInConsultationMode, but checked against the tryout types.
     */
    public boolean isInTryoutList()
    {
        final List<String> list =  ConsultationModeUnit.getInstance().getTryoutTypes();
        if (CollectionUtils.isEmpty(list)) {
            return false;
        }
        return list.contains(getDeepLinkType());
    }

    /**
     * Hidden in the consultation's demo (a store display that runs by itself), exclusive mode or WinkyLux; otherwise shown when the camera
     * forces the panel or isPanelShown accepts the current beauty mode. The cast assumes the attached camera
     * is a CameraCtrl.
     */
    public boolean shouldShowPanel()
    {
        return !ConsultationModeUnit.isDemoMode() &&
                !ExclusiveModeUnit.isEnabled() &&
                !WinkyLuxHelper.isInWinkyMode() &&
                (((CameraCtrl)cameraCtrl).isPanelForced() || com.torletro.youcammakeup.kernelctrl.dataeditcenter.LiveMakeupState.isPanelShown(getBeautyMode()));
    }

    /**
     * Both logging helpers pass true first and differ only in the second argument.
     */
    public static void logTryoutEventTrue()
    {
        YMKTryoutEvent.setFlags(true, true);
    }

    public static void logTryoutEventFalse()
    {
        YMKTryoutEvent.setFlags(true, false);
    }

    /** The user tapped an item of a panel's list (logTryoutEventFalse). */
    public static void notifyItemClick()
    {
        logTryoutEventFalse();
    }

    /**
     * Returns null when the adapter is not loaded or has no items. With the SKU flag on, it
     * returns the first item after fillTryoutDataList has updated the whole list. Otherwise the
     * first adapter item is used, swapped for the stored preference item when the two are equal; a
     * copy is then made, and only the copy gets the queried intensity through q when its g value
     * is -1.
     */
    @Nullable
    @WorkerThread
    public static YMKPrimitiveData.EyebrowDataSet getFirstTryoutData(SkuUnit s, BeautyMode bm, ColorItemAdapter<?, ?, ?> l)
    {
        if (!l.isLoaded() || CollectionUtils.isEmpty(l.getData().getItems())) {
            return null;
        } else if (FeatureFlags.SkuFlags.isEnabled()) {
            return fillTryoutDataList(s, bm, l).get(0);
        } else {

            YMKPrimitiveData.EyebrowDataSet defaultItem = l.getData().getItems().get(0);
            YMKPrimitiveData.EyebrowDataSet prefItem = com.pf.makeupcam.camera.LiveSettingCtrl.getInstance().getFirstColor(bm);
            if (prefItem != null && prefItem.equals(defaultItem)) {
                defaultItem = prefItem;
            }

            YMKPrimitiveData.EyebrowDataSet m = new YMKPrimitiveData.EyebrowDataSet(defaultItem);
            if (defaultItem.getIntensity() == -1) {
                int r = s.query(new SkuUnit.FoundationIntensity.SkuSelectionBuilder().setType((int)com.pf.makeupcam.camera.LiveSettingCtrl.getDefaultIntensity(bm)).build()).getIntensity();
                m.setIntensity(r);
            }
            return m;
        }
    }

    /**
     * An unloaded adapter gives an empty list. Without the SKU flag, the stored preference list
     * replaces the adapter items only when it is not empty, equals them, and the stored palette id
     * from C matches the adapter palette's id.
     */
    @WorkerThread
    public static List<YMKPrimitiveData.EyebrowDataSet> getTryoutDataList(SkuUnit s, BeautyMode bm, ColorItemAdapter<?,?,?> l)
    {
        if (!l.isLoaded()) {
            return Collections.emptyList();
        } else if (FeatureFlags.SkuFlags.isEnabled()) {
            return fillTryoutDataList(s, bm, l);
        } else {

            List<YMKPrimitiveData.EyebrowDataSet> defaultList = l.getData().getItems();
            List<YMKPrimitiveData.EyebrowDataSet> prefList = com.pf.makeupcam.camera.LiveSettingCtrl.getInstance().getColors(bm);
            if (!CollectionUtils.isEmpty(prefList) && prefList.equals(defaultList) && l.getData().getPalette().getId().equals(com.pf.makeupcam.camera.LiveSettingCtrl.getInstance().getPaletteGuid(bm))) {
                defaultList = prefList;
            }

            // The intensity is queried once, before the loop, even when no item has g equal to -1;
            // unlike getFirstTryoutData, the loop changes the list's own items.
            int r = s.query(new SkuUnit.FoundationIntensity.SkuSelectionBuilder().setType((int)com.pf.makeupcam.camera.LiveSettingCtrl.getDefaultIntensity(bm)).build()).getIntensity();
            for (YMKPrimitiveData.EyebrowDataSet m : defaultList) {
                if (m.getIntensity() == -1) {
                    m.setIntensity(r);
                }
            }
            return defaultList;
        }
    }

    /** The colours that the selected palette gives the feature now (getTryoutDataList). */
    @WorkerThread
    public static List<YMKPrimitiveData.EyebrowDataSet> collectPaletteItems(SkuUnit s, BeautyMode bm, ColorItemAdapter<?,?,?> l)
    {
        return getTryoutDataList(s, bm, l);
    }

    /**
     * Writes the queried intensity through q into every item whose g value is -1 and returns that
     * same list. getFirstTryoutData calls get(0) on the result, so it relies on its own emptiness
     * check having run first.
     */
    @WorkerThread
    public static List<YMKPrimitiveData.EyebrowDataSet> fillTryoutDataList(SkuUnit s, BeautyMode bm, ColorItemAdapter<?,?,?> l)
    {
        List<YMKPrimitiveData.EyebrowDataSet> defaultList = l.getData().getItems();
        int r = s.query(new SkuUnit.FoundationIntensity.SkuSelectionBuilder().setType((int)com.pf.makeupcam.camera.LiveSettingCtrl.getDefaultIntensity(bm)).build()).getIntensity();
        for (YMKPrimitiveData.EyebrowDataSet m : defaultList) {
            if (m.getIntensity() == -1) {
                m.setIntensity(r);
            }
        }
        return defaultList;
    }

    /**
     * Default type is NONE; subclasses override to choose the button type used at creation and on
     * each setup.
     */
    public VideoConsultationPanelButtonUnit.Type getPanelType()
    {
        return VideoConsultationPanelButtonUnit.Type.NONE;
    }

    /**
     * Inner class, so it reads the fragment's getPanelType, hasMeetingInfo and serverMsgHandler
     * live. The button starts as EMPTY until setButtonListener first replaces it.
     */
    public class ButtonHelper
    {
        public VideoConsultationPanelButtonUnit button = VideoConsultationPanelButtonUnit.EMPTY;

        /**
         * True only when the button is shown and not hidden.
         */
        public boolean canToggleButton()
        {
            return isButtonShown() && !isButtonHidden();
        }

        /**
         * The button is created only once, on the first call, but setup runs on every call with
         * the current panel type, so calling again updates the listener.
         */
        public void setButtonListener(View.OnClickListener listener)
        {
            if (button == VideoConsultationPanelButtonUnit.EMPTY) {
                button = VideoConsultationPanelButtonUnit.create(getPanelType(), hasMeetingInfo, LiveBaseFragment.this, serverMsgHandler);
            }

            button.setButtonAction(getPanelType(), listener);
        }

        public boolean isButtonShown()
        {
            return button.isMeetingActive();
        }

        public MeetingInfo getMeetingInfo()
        {
            return button.getMeetingInfo();
        }

        /** Whether the panel takes part in a consultation meeting now. */
        public boolean isInConsultation()
        {
            return button.isMeetingActive();
        }

        /** Whether this side of the meeting is the beauty advisor. */
        public boolean isAdvisor()
        {
            final MeetingInfo info = getMeetingInfo();
            return info != null && info.advisor;
        }

        /** Whether the advisor's choices are sent to the other side of the meeting. */
        public boolean isSyncingEffects()
        {
            return isInConsultation() && isAdvisor();
        }

        /** Whether the panel's lists take no taps: the advisor is teaching the other side. */
        public boolean isBlocked()
        {
            return isInConsultation() && !isAdvisor() && button.isTeachingModeInMeeting();
        }

        /** Whether the panel is on screen in its activity. */
        public boolean isActive()
        {
            return isAdded() && !isHidden() && ActivityUtils.isAlive(getActivity());
        }

        public void hideButton()
        {
            button.hideUnit();
        }

        public boolean isButtonHidden()
        {
            return button.isTeachingModeOnly();
        }

        public boolean isButtonHighlighted()
        {
            return button.isTeachingModeEnabled();
        }

        /**
         * Because serverMsgHandler falls back to NONE rather than null, the result in practice
         * rests on the button.
         */
        public boolean hasServerMessage()
        {
            return serverMsgHandler != null && button.isTeachingModeInMeeting();
        }

        public void resumeButton()
        {
            button.showUnit();
        }

        public void pauseButton()
        {
            button.hideUnit();
        }

        public void showMessage(String msg)
        {
            button.updateLookDetails(msg);
        }

        public void showMessageOnce(String msg)
        {
            button.updateAddToCart(msg);
        }

        public void showSkuMessage(String se, SkuInfo skuInfo)
        {
            button.updateSku(se, skuInfo);
        }

        /** The SKU the panel has selected now ("" for none), as the meeting's button shows it (showSkuMessage). */
        public void setSelection(String skuGuid, @Nullable SkuInfo skuInfo)
        {
            showSkuMessage(skuGuid, skuInfo);
        }

        /** The same as setSelection, under the name the pattern panels give it. */
        public void setPattern(String skuGuid, @Nullable SkuInfo skuInfo)
        {
            showSkuMessage(skuGuid, skuInfo);
        }

        /** Whether the panel's choice goes to the other side of the meeting (isSyncingEffects). */
        public boolean isEffectEnabled()
        {
            return isSyncingEffects();
        }

        /** How the panel's choice is applied: whether it goes to the other side of the meeting too. */
        public boolean getSelection()
        {
            return isSyncingEffects();
        }

        /** The same as getSelection. */
        public boolean getApplySettings()
        {
            return isSyncingEffects();
        }

        /** The same as isInConsultation: the panel takes part in a meeting. */
        public boolean isEnabled()
        {
            return isInConsultation();
        }

        /** The same as isInConsultation. */
        public boolean isReady()
        {
            return isInConsultation();
        }

        /** The same as isAdvisor: this side of the meeting is the beauty advisor. */
        public boolean isChecked()
        {
            return isAdvisor();
        }

        /** The same as isAdvisor. */
        public boolean isApplied()
        {
            return isAdvisor();
        }

        /** Whether the panel's lists take no taps now (isBlocked). */
        public boolean isBusy()
        {
            return isBlocked();
        }

        /** This side leads the meeting: it is the beauty advisor in a meeting. */
        public boolean isHost()
        {
            return isInConsultation() && isAdvisor();
        }

        /** This side follows the meeting: it takes part without being the advisor. */
        public boolean isGuest()
        {
            return isInConsultation() && !isAdvisor();
        }

        /** The meeting that the panel's choice belongs to (null outside one), as an apply request carries it. */
        @Nullable
        public MeetingInfo getSource()
        {
            return getMeetingInfo();
        }

        /** The same as getSource. */
        @Nullable
        public MeetingInfo getMode()
        {
            return getMeetingInfo();
        }

        /** The same as getSource. */
        @Nullable
        public MeetingInfo getFaceInfo()
        {
            return getMeetingInfo();
        }

        public void setButtonState(ProductCardInfo.CardData cd)
        {
            button.updateBuyNowButton(cd);
        }
    }
}
