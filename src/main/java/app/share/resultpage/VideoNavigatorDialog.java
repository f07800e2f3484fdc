/*
 * Runs a result panel shown after a video or image is saved: a thumbnail of the saved media, a row
 * of share targets, cards that promote other apps, a cloud-backup card, a premium banner and an
 * optional native ad. The constructor binds views, builds the share row and creates the cards.
 * onStart then shows the busy indicator, loads the ad and calls onDisplayReady, which logs a show
 * event and refreshes the ad, the cards and the share buttons. Media arrives through loadPreview
 * or onSaveImageSuccess. Both end in displayMedia, which stores shareMedia, fills the thumbnail
 * and two cards, and hides the busy indicator.
 */
package app.share.resultpage;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Size;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import panel.BlushPanel;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.torletro.beautycircle.Intents;
import com.torletro.beautycircle.controller.activity.MainActivity;
import com.torletro.beautycircle.service.CloudAlbumService;
import com.torletro.beautycircle.utility.AccountManager;
import com.torletro.youcammakeup.kernelctrl.ShareActionProvider;
import com.torletro.youcammakeup.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.google.common.util.concurrent.SettableFuture;
import com.pf.common.android.PackageUtils;
import com.pf.common.utility.Log;
import com.pf.common.utility.UriUtils;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.LauncherActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.CrossPromote;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKPromoteYCVEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKResultPageEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.data.PremiumUpgradeInfo;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.masteraccess.Exporter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.setting.StoreProvider;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.AppVersionUtil;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ad.AdController;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ad.AdEventListener;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPInfo;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPWebStoreHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.common.GalleryHorizontalViewer;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.dialogs.ShareLookDialog;

import app.ui.ActivityHelper;
import app.ui.AlbumRepository;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import util.ActivityUtils;
import util.CollectionUtils;
import util.DimenUtils;
import util.StringUtils2;
import util.Timeouts;

import share.ShareConstants;
import share.ShareDialogFragment;

import helpers.MarketUtils;
import app.helpers.NetworkUtils;
import app.helpers.RecentMediaLoader;
import app.helpers.ToastLogger;

import async.AsyncCallback;
import async.Futures2;

import context.AppContextProvider;
import storage.ScopedStorage;
import toast.ToastHelper;
import billing.PurchaseManager;
import analytics.Analytics;
import tracking.AnalyticsSetters;

import widget.AutoResizeTextView;
import widget.HorizontalScrollView;

/**
 * Registers itself as the ad controller's listener in loadNativeAd. Only the shown and clicked
 * callbacks record anything, and release unregisters it.
 */
public class VideoNavigatorDialog extends BlushPanel implements AdEventListener {

    /**
     * Made visible by showBusy in onStart. Hidden again when displayMedia finishes, when
     * onSaveFailed runs, or when the image load in onSaveImageSuccess fails.
     */
    public View busyView;
    public ImageView tipImage;
    /**
     * Fixed by the constructor. It picks the image or video share provider, the MIME type handed
     * to the More dialog, and, through isNotChina, which share-row layout setupShareButtons
     * builds.
     */
    public boolean isImageShare;

    /**
     * Stays null until loadNativeAd obtains a controller, so refreshAd and release both check for
     * null first.
     */
    public AdController adController;
    /**
     * Set only after a controller is created and bound, and release never clears it. A panel
     * therefore creates at most one controller in its lifetime.
     */
    public boolean adLoaded;

    /**
     * Passes a null bitmap, so displayMedia has to pull a thumbnail from the media itself.
     */
    public void loadPreview(String path, Uri uri) {
        displayMedia(path, uri, null);
    }

    /**
     * With a non-null bitmap, thumbnail extraction is skipped and the given image is used for the
     * tip image and both app cards. Any failure inside is logged, and the busy indicator is still
     * hidden afterwards.
     */
    public final void displayMedia(String legacyPath, Uri scopedUri, @Nullable Bitmap bitmap) {
        // Assigned before the try block, so even when the thumbnail fails, every click handler
        // that reads shareMedia uses the new media.
        shareMedia = ShareMedia.create(scopedUri, legacyPath);

        try {
            if (bitmap == null) {
                // Under scoped storage the thumbnail comes either from a MediaStore id or from
                // ContentResolver.loadThumbnail on the scoped uri. Otherwise it is decoded
                // straight from the legacy file path.
                if (ScopedStorage.isEnabled()) {
                    Bitmap thumbnail;
                    if (Exporter.useMediaStoreId()) {
                        Uri mediaUri = UriUtils.normalize(shareMedia.path);
                        // getThumbnail takes a primitive long, so a null id from getMediaId throws
                        // NullPointerException on unboxing. The catch below absorbs it, and the
                        // tip image is left unchanged.
                        Long id = AlbumRepository.getInstance().getMediaId(mediaUri);
                        thumbnail = MediaStore.Video.Thumbnails.getThumbnail(AppContextProvider
                                .get().getContentResolver(), id, MediaStore.Video.Thumbnails.MINI_KIND, null);
                    } else {
                        thumbnail = loadThumbnail2(scopedUri);
                    }
                    bitmap = thumbnail;
                } else {
                    bitmap = ThumbnailUtils.createVideoThumbnail(
                            Objects.requireNonNull(shareMedia.path.getPath()),
                            MediaStore.Video.Thumbnails.MINI_KIND);
                }
            }

            // The bitmap may still be null if extraction produced nothing. The image view and both
            // cards then receive null.
            tipImage.setImageBitmap(bitmap);

            // Both cards keep the share uri for their own click handlers. FacebookCard's handler
            // returns early while it is still null.
            facebookCard.setShareUri(shareMedia.uri);
            facebookCard.setPhoto(bitmap);
            wechatCard.setShareUri(shareMedia.uri);
            wechatCard.setPhoto(bitmap);

        } catch (Throwable ex) {
            Log.e("VideoNavigatorDialog", "afterDisplayImage exception", ex);
        }

        hideBusy();
        showSavedToText();
    }

    /**
     * Asks the resolver for a 640×480 thumbnail of the content uri. IOException propagates to
     * displayMedia's catch.
     */
    @TargetApi(29)
    public static Bitmap loadThumbnail2(Uri uri) throws IOException {
        return Globals.getInstance().getContentResolver().loadThumbnail(
                uri, new Size(640, 480), null);
    }

    public TextView savedToText;

    /**
     * Container handed to the ad controller in loadNativeAd, together with the id of its media
     * child view.
     */
    public RelativeLayout nativeAdContainer;
    /**
     * Set only by the home button before dismissing. isSaveDone reports it.
     */
    public boolean saveDone;

    /**
     * Fills the resource's format slot with the fixed app name and then appends a space and the
     * album label. If the resource were "Saved to %s", the text would be "Saved to Virtual Face
     * Makeover" followed by " " and the album string.
     */
    public final void showSavedToText() {
        String savedToStr = String.format(Globals.getInstance().getResources().getString(R.string.camera_navigator_saved_to), "Virtual Face Makeover");
        savedToStr += " " + Globals.getInstance().getResources().getString(R.string.common_Album);
        savedToText.setText(savedToStr);
    }

    public boolean isNotChina() {
        return !isImageShare;
    }

    /**
     * Defaults to video sharing.
     */
    public VideoNavigatorDialog(Activity activity) {
        this(activity, false);
    }

    /**
     * The host activity must implement Timeouts.Provider, because setupButtons casts getActivity()
     * to it and would throw ClassCastException otherwise. Cards are created last, after the share
     * row is built.
     */
    public VideoNavigatorDialog(Activity activity, boolean isImageShare) {
        super(activity, R.layout.dialog_video_navigator);
        this.isImageShare = isImageShare;
        bindViews();
        setupButtons();
        createCards();
    }

    /**
     * Creates every card before binding any click. displayMedia and refreshAll later assume all
     * five fields are non-null.
     */
    public final void createCards() {
        ycpCard = new YcpCard(this);
        ycnCard = new YcnCard(this);
        facebookCard = new FacebookCard(this);
        wechatCard = new WeChatCard(this);
        cloudAlbumCard = new CloudAlbumCard(this);

        ycpCard.bindClick();
        ycnCard.bindClick();
        facebookCard.bindClick();
        wechatCard.bindClick();
        cloudAlbumCard.bindClick();
    }

    /**
     * Sends SHOW carrying the current showPending flag and then clears it. Only the first show
     * after onStart, or after the More dialog closes, carries true.
     */
    public final void recordShowEvent() {
        new YMKResultPageEvent(YMKResultPageEvent.Operation.SHOW, showPending).send();
        showPending = false;
    }

    /**
     * Set to true by onStart and onMoreClick, and cleared by recordShowEvent.
     */
    public boolean showPending;
    public boolean isSaveDone() {
        return saveDone;
    }

    /**
     * Hides the busy indicator that onStart showed and surfaces the message as a toast.
     */
    public void onSaveFailed(String message) {
        hideBusy();
        ToastLogger.show(message);
    }

    public ShareCardBase ycpCard;
    public ShareCardBase ycnCard;
    /**
     * Typed as AppShareCard rather than ShareCardBase because displayMedia needs setShareUri and
     * setPhoto on these two cards.
     */
    public AppShareCard facebookCard;
    public AppShareCard wechatCard;
    public ShareCardBase cloudAlbumCard;

    /**
     * Order matters here. The ad-clicked flag and showPending are reset first, and loadNativeAd
     * creates the controller before onDisplayReady calls refreshAd, so the first refresh reaches
     * the new controller.
     */
    @Override
    public void onStart() {
        super.onStart();
        YMKResultPageEvent.setHasAd(false);
        showPending = true;
        showBusy();
        loadNativeAd();
        onDisplayReady();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public static void recordLeave() {
        new YMKResultPageEvent(YMKResultPageEvent.Operation.LEAVE, false).send();
    }

    /**
     * Stores the start timestamp before the SHOW event is sent, then refreshes the ad, the cards
     * and the share buttons in that order.
     */
    public void onDisplayReady() {
        YMKResultPageEvent.startTime = System.nanoTime();
        recordShowEvent();
        refreshAd();
        refreshAll();
    }

    /**
     * Destroys the controller and detaches this listener. adLoaded stays true, so loadNativeAd
     * will not build a new controller afterwards.
     */
    @Override
    public void release() {
        if (adController != null) {
            adController.destroy();
            adController.removeListener(this);
        }
    }

    /**
     * Each card re-checks its own isInstalled and switches layout. The share row is then rebuilt,
     * except on the first call after setupShareSection, and the premium banner is re-evaluated.
     */
    public void refreshAll() {
        ycpCard.refreshCard();
        ycnCard.refreshCard();
        facebookCard.refreshCard();
        wechatCard.refreshCard();
        cloudAlbumCard.refreshCard();

        refreshShareButtons();
        setupPremiumBanner();
    }

    public final void refreshAd() {
        if (adController != null) {
            adController.refresh();
        }
    }


    /**
     * Does nothing when in-app purchase is unsupported, leaving the banner as the layout declares
     * it. Otherwise the banner is shown only when hasDiscount accepts the current upgrade info,
     * and hidden in every other case.
     */
    public final void setupPremiumBanner() {
        if (!IAPInfo.getInstance().isSupported()) {
            return;
        }

        // An empty product list triggers a purchase refresh. The upgrade info read just below is
        // whatever IAPHelper holds at this moment.
        if (NetworkUtils.isNullOrEmpty(IAPHelper.getProducts())) {
            PurchaseManager.INSTANCE.refresh();
        }

        PremiumUpgradeInfo premiumUpgradeInfo = IAPHelper.getPremiumUpgradeInfo();

        View banner = findViewById(R.id.premiumUpgradeBanner);

        if (ShareLookDialog.hasDiscount(premiumUpgradeInfo)) {
            // The discount value is substituted into the yearly-plan string, and showBanner then
            // runs it through StringUtils2.format.
            String text = String.format(
                    DimenUtils.getString(R.string.share_discount_for_upgrade_yearly_plan),
                    premiumUpgradeInfo.discount);
            showBanner(banner, text);
            banner.setOnClickListener(this::onBannerClick);
        } else {
            banner.setVisibility(View.GONE);
        }
    }

    /**
     * Skipped when the activity is no longer available. The click event is sent only after the
     * store page is launched.
     */
    private void onBannerClick(View v) {
        Activity activity = getActivity();
        if (!ActivityUtils.isAvailable(activity)) {
            return;
        }
        ActivityHelper.openWebPage(activity, IAPWebStoreHelper.getStoreUrl("result_page_banner"));
        new YMKResultPageEvent(YMKResultPageEvent.Operation.BANNER_CLICK, false).send();
    }

    /**
     * Records BANNER_SHOW each time it runs, so every refreshAll that finds a discount logs
     * another show.
     */
    public final void showBanner(View banner, String text) {
        TextView discountHint = (TextView) banner.findViewById(R.id.premiumUpgradeDiscountHint);
        discountHint.setText(StringUtils2.format(text));
        banner.setVisibility(View.VISIBLE);
        new YMKResultPageEvent(YMKResultPageEvent.Operation.BANNER_SHOW, false).send();
    }

    /**
     * Caches only the four views used outside setup. Cards and buttons look up their own views by
     * id.
     */
    public final void bindViews() {
        busyView = findViewById(R.id.busyIndicator);
        tipImage = (ImageView) findViewById(R.id.sharePageTipImage);
        savedToText = (TextView) findViewById(R.id.savedToTextView);
        nativeAdContainer = (RelativeLayout) findViewById(R.id.camera_result_page_native_ad_container);
    }

    /**
     * Every click listener here is wrapped by the activity's Timeouts instance. The same instance
     * is passed down to the share section.
     */
    public final void setupButtons() {
        Timeouts capture = ((Timeouts.Provider) getActivity()).getTimeouts();
        View homeButton = findViewById(R.id.homeButton);
        View takePhotoButton = findViewById(R.id.captureButton);

        setupShareSection(capture);
        findViewById(R.id.continueEditing).setOnClickListener(
                capture.wrap(this::onContinueEditing));

        // home clicked
        homeButton.setOnClickListener(capture.wrap(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new YMKResultPageEvent(YMKResultPageEvent.Operation.HOME, false).send();
                // NEW_TASK together with CLEAR_TASK starts the launcher as the root of a new task
                // and clears the existing task.
                Intent intent = new Intent(getActivity(), LauncherActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                getActivity().startActivity(intent);
                // Marked before dismiss so isSaveDone already reports true to any dismiss
                // handling.
                saveDone = true;
                dismiss();
            }
        }));

        // camera clicked
        takePhotoButton.setOnClickListener(capture.wrap(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new YMKResultPageEvent(YMKResultPageEvent.Operation.CAMERA, false).send();

                // Finishes the host activity and then dismisses the panel. No new screen is
                // started.
                getActivity().finish();
                dismiss();
            }
        }));
    }

    /**
     * Dismisses only; the host activity keeps running.
     */
    private void onContinueEditing(View v) {
        dismiss();
    }

    public final void setupShareSection(Timeouts capture) {
        // The share row is built here, so the next refresh can be skipped
        skipRefresh = true;
        // The YouCam step runs first because it caches shareMessageView.
        setupShareToYouCam(capture);
        setupShareButtons(capture);
        setupCloudAlbum(capture);
        setupMoreButton(capture);
    }

    /**
     * Consumes the skip flag once. The first refreshAll after construction keeps the row built by
     * setupShareSection, and later calls rebuild it with the activity's Timeouts.
     */
    public final void refreshShareButtons() {
        if (skipRefresh) {
            skipRefresh = false;
            return;
        }

        setupShareButtons(((Timeouts.Provider) getActivity()).getTimeouts());
    }

    /**
     * A fresh provider is built on every call, so availability checks reflect the device's current
     * state.
     */
    public final void setupShareButtons(Timeouts capture) {
        ShareActionProvider provider = isImageShare
                ? new ShareActionProvider.ImageProvider(getActivity())
                : new ShareActionProvider.VideoProvider(getActivity());

        View orig1 = findViewById(R.id.videoEditBtn);
        View orig2 = findViewById(R.id.shareToApp1);
        View orig3 = findViewById(R.id.shareToApp2);

        // The video-edit layout is used only for video sharing with video editing enabled. When
        // isImageShare is true, isNotChina returns false and the plain two-button row is used
        // instead.
        if (!AppVersionUtil.isVideoEditEnabled() || !isNotChina()) {
            setupShareRow(orig2, orig3, provider, capture);
        } else {
            setupVideoEditRow(orig1, orig2, orig3, provider, capture);
        }
    }

    /**
     * Shows the edit button and hides the first app slot. The remaining slot gets the first
     * available share type, or is hidden when none is found.
     */
    public final void setupVideoEditRow(View orig1, View orig2, View orig3,
            ShareActionProvider provider, Timeouts capture) {
        orig1.setVisibility(View.VISIBLE);
        orig2.setVisibility(View.GONE);

        ShareLookDialog.ShareButtons.bindResource(orig1, R.drawable.btn_share_ycv, R.string.animation_export_video);
        orig1.setOnClickListener(this::onYcvEditClick);

        // OTHERS is the fallback resolveShareType returns when nothing matched, so it means no
        // usable target.
        ShareActionProvider.ShareActionType shareActionType = resolveShareType(provider);
        if (ShareActionProvider.ShareActionType.OTHERS == shareActionType) {
            orig3.setVisibility(View.GONE);
            return;
        }

        String shareMsg = ShareLookDialog.ShareButtons.getShareMessage(provider, shareActionType);
        setupShareButton(orig3, provider, shareActionType, shareMsg, capture);
    }

    /**
     * The YCV_EDIT event is sent before the guards, so it is recorded even when the click then
     * does nothing.
     */
    private void onYcvEditClick(View v) {
        new YMKResultPageEvent(YMKResultPageEvent.Operation.YCV_EDIT, false).send();
        // Needs a share uri, a live activity and a FragmentActivity; otherwise it returns
        // silently.
        if (shareMedia.uri == null ||
                !ActivityUtils.watch(getActivity()).isAlive() ||
                !(getActivity() instanceof FragmentActivity)) {
            return;
        }

        if (PackageUtils.isInstalled(AppContextProvider.get(), "com.youcam.videoeditor.reface.makeup")) {
            Log.d("VideoNavigatorDialog", "result page edit button onClick: YCVB has installed and is in AutoSaveMode");
            // Sends the video as EXTRA_STREAM with type video/mp4 to that one package. If no
            // activity there accepts the intent, the store page is opened instead.
            Intent intent = new Intent();
            intent.setPackage("com.youcam.videoeditor.reface.makeup");
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, shareMedia.uri);
            intent.setType("video/mp4");
            try {
                getActivity().startActivity(intent);
            } catch (android.content.ActivityNotFoundException ex) {
                MarketUtils.openStore(getActivity(),
                        "com.youcam.videoeditor.reface.makeup",
                        CrossPromote.UtmSource.YMK_CROSS_PROMOTE.getValue(),
                        CrossPromote.UtmCampaign.YMK_RESULT_PAGE_ICON.getValue());
            }
        } else {
            // The same params map is reused by the dialog callback, which overwrites operation
            // with try_now. The second event keeps the same source.
            HashMap<String, String> params = new HashMap<>();
            params.put("operation", "show");
            params.put("source", YMKPromoteYCVEvent.Source.RESULT_PAGE.getValue());
            YMKPromoteYCVEvent.create(params).send();

            // The second argument runs on the dialog's confirm action. It logs try_now and opens
            // the store page, and the trailing null passes nothing for the other action.
            CrossPromote.showYcvPromoteDialog(getActivity(), (dialog, which) -> {
                params.put("operation", "try_now");
                YMKPromoteYCVEvent.create(params).send();
                MarketUtils.openStore(getActivity(),
                        "com.youcam.videoeditor.reface.makeup",
                        CrossPromote.UtmSource.YMK_CROSS_PROMOTE.getValue(),
                        CrossPromote.UtmCampaign.YMK_RESULT_PAGE_ICON.getValue());
            }, null);
        }
    }

    /**
     * Returns the first type from getTypes(true) that is available for this provider. With types
     * [A, B, C] where only B and C are available, the result is B; if none is available, it is
     * OTHERS.
     */
    public static ShareActionProvider.ShareActionType resolveShareType(ShareActionProvider provider) {
        List<ShareActionProvider.ShareActionType> actionTypes = ShareLookDialog.ShareButtons.getTypes(true);
        ShareActionProvider.ShareActionType shareActionType = ShareActionProvider.ShareActionType.OTHERS;
        for(ShareActionProvider.ShareActionType item : actionTypes){
            if(item.isAvailable(provider)){
                shareActionType = item;
                break;
            }
        }
        return shareActionType;
    }

    /**
     * Called with the two app slots, so the video-edit button is not touched on this path. One
     * available type fills the first slot and hides the second; none hides both.
     */
    public final void setupShareRow(View orig1, View orig2, ShareActionProvider provider, Timeouts capture) {
        List<ShareActionProvider.ShareActionType> parts =
                ShareLookDialog.ShareButtons.getAvailableTypes(provider, true);
        if (!CollectionUtils.isEmpty(parts)) {
            ShareActionProvider.ShareActionType shareActionType = parts.get(0);
            String shareMsg = ShareLookDialog.ShareButtons.getShareMessage(provider, shareActionType);
            setupShareButton(orig1, provider, shareActionType, shareMsg, capture);

            if (parts.size() > 1) {
                shareActionType = parts.get(1);
                shareMsg = ShareLookDialog.ShareButtons.getShareMessage(provider, shareActionType);
                setupShareButton(orig2, provider, shareActionType, shareMsg, capture);
            } else {
                orig2.setVisibility(View.GONE);
            }
        } else {
            orig1.setVisibility(View.GONE);
            orig2.setVisibility(View.GONE);
        }

    }

    /**
     * Two share types get fixed drawables, and any other type uses the icon the provider reports.
     * The label always comes from the type.
     */
    public final void setupShareButton(View button, ShareActionProvider provider,
            ShareActionProvider.ShareActionType shareActionType, String shareMessage, Timeouts capture) {
        if (ShareLookDialog.ShareButtons.isFacebook(shareActionType)) {
            ShareLookDialog.ShareButtons.bind(button, DimenUtils.getDrawable(R.drawable.btn_facebook_blue), shareActionType.getLabel(provider));
        } else if(ShareLookDialog.ShareButtons.isInstagram(shareActionType)) {
            ShareLookDialog.ShareButtons.bind(button, DimenUtils.getDrawable(R.drawable.btn_instagram_color), shareActionType.getLabel(provider));
        } else {
            ShareLookDialog.ShareButtons.bind(button, shareActionType.getIcon(provider), shareActionType.getLabel(provider));
        }

        // The lambda captures the type, provider and message at bind time, but onShareTargetClick
        // reads shareMedia.uri at click time. A later displayMedia call is therefore reflected
        // without rebuilding.
        button.setOnClickListener(capture.wrap(view -> onShareTargetClick(shareActionType, provider, shareMessage, view)));
    }

    /**
     * Only the Instagram path checks for a null activity. The generic share path receives
     * getActivity() as is.
     */
    private void onShareTargetClick(ShareActionProvider.ShareActionType shareActionType,
            ShareActionProvider provider, String shareMessage, View view) {
        if (ShareLookDialog.ShareButtons.isInstagram(shareActionType)) {
            if (getActivity() != null) {
                ShareLookDialog.ShareButtons.shareToInstagram(getActivity(), provider, shareMessage, shareMedia.uri);
            }
        } else {
            ShareLookDialog.ShareButtons.share(getActivity(), provider, shareActionType, shareMessage, shareMedia.uri);
        }
    }

    /**
     * Binds the more-dots icon and label to the sharePageContinueEditing view and routes its click
     * through the Timeouts wrapper.
     */
    public final void setupMoreButton(Timeouts capture) {
        View moreApp = findViewById(R.id.sharePageContinueEditing);
        ShareLookDialog.ShareButtons.bindResource(moreApp, R.drawable.btn_ymk_more_dots_dark, R.string.text_more);
        moreApp.setOnClickListener(capture.wrap(this::onMoreClick));
    }

    /**
     * Sets showPending so the SHOW event sent when the share dialog closes carries true. The leave
     * and share events are sent before the dialog is built.
     */
    private void onMoreClick(View v) {
        showPending = true;
        recordLeave();
        new YMKResultPageEvent(YMKResultPageEvent.Operation.SHARE, false).send();
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_KEY_TITLE", ShareConstants.TITLE);
        bundle.putString("BUNDLE_KEY_MESSAGE", null);
        if (isImageShare) {
            bundle.putString("BUNDLE_KEY_SHARE_TYPE", "image/*");
        } else {
            bundle.putString("BUNDLE_KEY_SHARE_TYPE", "video/mp4");
        }
        bundle.putParcelable("BUNDLE_KEY_URI", shareMedia.uri);
        ShareDialogFragment more = new ShareDialogFragment();
        more.setArguments(bundle);
        // On dismissal, onShareDismissed logs a new show and refreshes the panel.
        more.setOnDismissListener(this::onShareDismissed);

        // The dialog is shown only for a live FragmentActivity whose fragment manager passes the
        // two state checks below. Otherwise the click has logged its events but shows nothing.
        if (ActivityUtils.watch(getActivity()).isAlive() && getActivity() instanceof FragmentActivity) {
            FragmentManager fm = ((FragmentActivity) getActivity()).getSupportFragmentManager();
            if (fm != null && !fm.isStateSaved()) {
                FragmentTransaction ft = fm.beginTransaction();
                // A fragment already under the "ShareDialog" tag is handed to the same transaction
                // before the new dialog is shown under that tag.
                Fragment prev = fm.findFragmentByTag("ShareDialog");
                if (prev != null) {
                    ft.remove(prev);
                }
                if (!fm.isDestroyed()) {
                    ft.addToBackStack(null);
                    more.show(ft, "ShareDialog");
                }
            }
        }
    }

    /**
     * Logs a SHOW event, carrying the pending flag set in onMoreClick, and re-runs refreshAll.
     * Each card re-checks its state and the share row is rebuilt.
     */
    private void onShareDismissed(DialogInterface dialog) {
        recordShowEvent();
        refreshAll();
    }

    /**
     * The backup button is hidden outright when the store reports China. Otherwise it gets its
     * icon, label and wrapped click handler.
     */
    public final void setupCloudAlbum(Timeouts capture) {
        View cloudAlbumBtn = findViewById(R.id.cloudAlbumBtn);
        if (StoreProvider.CURRENT.isChina()) {
            cloudAlbumBtn.setVisibility(View.GONE);
        } else {
            ShareLookDialog.ShareButtons.bindResource(cloudAlbumBtn, R.drawable.btn_ymk_cloud_pink, R.string.share_backup);
            cloudAlbumBtn.setOnClickListener(capture.wrap(this::onCloudBackupClick));
        }
    }

    /**
     * Without an account token, a login request is raised. The ME tab opens only after a
     * successful login and only if the activity is still alive. With a token, the ME tab opens
     * directly.
     */
    private void onCloudBackupClick(View v) {
        if (AccountManager.accountToken() == null) {
            AccountManager.LoginRequest.Builder progress = new AccountManager.LoginRequest.Builder(getActivity(), new AccountManager.RegisterCallback() {
                @Override
                public void onSuccess(String accountToken) {
                    if (!ActivityUtils.watch(getActivity()).isAlive()) {
                        return;
                    }
                    Intents.openMainTabAfterLogin(getActivity(), MainActivity.TabPage.ME);
                }

                @Override
                public void onFailure() {
                    ToastHelper.show("Get AccountToken Fail");
                }

                @Override
                public void onCancel() {
                    ToastHelper.show("Get AccountToken Cancel");
                }
            });
            AccountManager.requestLogin(progress.setTitle(DimenUtils.getString(R.string.bc_promote_register_title_auto_backup_to_cloud))
                    .build());
        } else {
            Intents.openMainTab(getActivity(), MainActivity.TabPage.ME);
        }
    }

    /**
     * Caches the message view that the share-to-community flows make visible, and hides the YouCam
     * button when the store reports China.
     */
    public final void setupShareToYouCam(Timeouts capture) {
        View shareToYouCamButton = findViewById(R.id.shareToYouCam);
        shareMessageView = findViewById(R.id.shareLookImageMessageView);
        if (StoreProvider.CURRENT.isChina()) {
            shareToYouCamButton.setVisibility(View.GONE);
        } else {
            shareToYouCamButton.setOnClickListener(capture.wrap(this::onShareBcClick));
        }
    }

    /**
     * Returns early when ads are disabled, when there is no activity, or when a controller was
     * already set up for this panel.
     */
    public final void loadNativeAd() {
        if (!AdController.isEnabled()) {
            return;
        }

        Activity activity = getActivity();
        if (activity == null || adLoaded) {
            return;
        }

        // create may return null. adLoaded is then left false, so the next onStart tries again.
        adController = AdController.create(activity);
        if (adController == null) {
            return;
        }

        adController.bindContainer(nativeAdContainer, R.id.native_ad_media_container);
        adController.addListener(this);
        adLoaded = true;
    }

    @Override
    public void onAdLoaded(int adType) {
    }

    @Override
    public void onAdFailed(int adType) {
    }

    @Override
    public void onAdFilled(int adType) {
    }

    /**
     * Logs a NATIVE_AD_PROMOTION event each time the ad is shown.
     */
    @Override
    public void onAdShown(int adType) {
        new YMKResultPageEvent(YMKResultPageEvent.Operation.NATIVE_AD_PROMOTION, false).send();
    }

    @Override
    public void onAdImpression() {
    }

    @Override
    public void onAdDismissed(int adType) {
    }

    /**
     * The static ad-clicked flag stays set until the next onStart resets it. This event uses the
     * one-argument constructor, unlike the other sends here.
     */
    @Override
    public void onAdClicked(int adType) {
        YMKResultPageEvent.setHasAd(true);
        new YMKResultPageEvent(YMKResultPageEvent.Operation.NATIVE_AD_PROMOTION).send();
    }

    private void onShareBcClick(View view) {
        new YMKResultPageEvent(YMKResultPageEvent.Operation.SHARE_BC_ICON, false).send();
        ShareLookDialog.getInstance(true, false).reset();
        ((TextView) shareMessageView.findViewById(R.id.shareImageText)).setText(R.string.share_video);
        shareMessageView.setVisibility(View.VISIBLE);

        ShareActionProvider.VideoProvider provider = new ShareActionProvider.VideoProvider(getActivity());
        ShareLookDialog.shareToCommunity(getActivity(), provider, shareMedia.uri, shareMessageView, false, PanelDataCenter.LookType.NONE.getValue(), true);
    }

    public final void showBusy() {
        setBusyVisible();
    }

    public final void setBusyVisible() {
        busyView.setVisibility(View.VISIBLE);
    }

    /**
     * Called from displayMedia, onSaveFailed and a failed image load; showBusy is called only from
     * onStart.
     */
    public final void hideBusy() {
        busyView.setVisibility(View.GONE);
    }

    /**
     * Pairs the uri handed to share targets with a file uri built from the legacy path, which is
     * used only to read the file path or media id for thumbnails.
     */
    public static final class ShareMedia {
        public static final ShareMedia EMPTY = ShareMedia.empty();

        public final Uri uri;
        public final Uri path;

        public ShareMedia(Uri uri, Uri path) {
            this.uri = uri;
            this.path = path;
        }

        public static ShareMedia create(Uri uri, String legacyPath) {
            Uri path = fileUri(legacyPath);
            return new ShareMedia(uri, path);
        }

        public static ShareMedia empty() {
            return new ShareMedia(Uri.parse(""), Uri.parse(""));
        }

        public static Uri fileUri(String legacyPath) {
            return Uri.parse("file://" + legacyPath);
        }
    }

    /**
     * Starts as the shared EMPTY instance and is replaced on every displayMedia call. Click
     * handlers read it at click time.
     */
    public ShareMedia shareMedia = ShareMedia.EMPTY;
    public View shareMessageView;
    /**
     * Set by setupShareSection and cleared by the first refreshShareButtons call.
     */
    public boolean skipRefresh;

    /**
     * Returns without loading when the activity is unavailable. On load failure it logs, stores
     * the media for the share targets and hides the busy indicator without calling displayMedia.
     */
    public void onSaveImageSuccess(String legacyPath, Uri scopedUri) {
        Activity activity = getActivity();
        if (!ActivityUtils.isAvailable(getActivity())){
            return;
        }

        // Decodes the saved file as a bitmap through Glide and attaches the listener below before
        // targeting tipImage.
        Glide.with(activity)
                .asBitmap()
                .load(UriUtils.normalize(Uri.fromFile(new File(legacyPath))))
                .apply(new RequestOptions().dontTransform().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE))
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                Target<Bitmap> target, boolean isFirstResource) {
                        Log.e("VideoNavigatorDialog", "onSaveImageSuccess: onLoadFailed", e);
                        shareMedia = ShareMedia.create(scopedUri, legacyPath);
                        facebookCard.setShareUri(shareMedia.uri);
                        wechatCard.setShareUri(shareMedia.uri);
                        hideBusy();
                        showSavedToText();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model,
                                                   Target<Bitmap> target, DataSource dataSource,
                                                   boolean isFirstResource) {
                        // Passes the decoded bitmap so displayMedia skips thumbnail extraction.
                        // Returning false lets Glide continue its normal handling, so the same
                        // bitmap is also set into tipImage.
                        displayMedia(legacyPath, scopedUri, resource);
                        return false;
                    }
                })
                .into(tipImage);
    }

    /**
     * Base for the promo and share cards. refreshCard picks a layout from isInstalled, and the
     * shared cardClick either launches the package or opens its store page. Subclasses override
     * isInstalled to encode other conditions.
     */
    public abstract static class ShareCardBase {
        // Opens the app when installed, otherwise its store page
        public final View.OnClickListener cardClick = v -> {
            if (isInstalled()) {
                launchApp();
            } else {
                onInstallClick();
            }
        };
        /**
         * Card lookups and the activity both come from this panel, so a card is valid only while
         * its host is.
         */
        public final BlushPanel host;
        public final String packageName;

        public ShareCardBase(BlushPanel host, String packageName) {
            this.host = host;
            this.packageName = packageName;
        }

        public final Activity getActivity() {
            return host.getActivity();
        }

        public abstract void bindClick();

        public abstract void showInstalled();

        public abstract void showNotInstalled();

        /**
         * Opens the store page for packageName with the fixed "ymk" and "result_page" values as
         * the last two arguments.
         */
        public void onInstallClick() {
            MarketUtils.openStore(getActivity(), packageName,
                    "ymk",
                    "result_page");
        }

        public final String getStringRes(@StringRes int resId) {
            return host.getContext().getString(resId);
        }

        public void launchApp() {
            PackageUtils.launchApp(getActivity(), packageName);
        }

        /**
         * Called on every refreshAll, so show methods that log events or load content run again
         * each time.
         */
        public final void refreshCard() {
            if (isInstalled()) {
                showInstalled();
            } else {
                showNotInstalled();
            }
        }

        /**
         * Searches the whole host panel, while findViewStatic searches only inside the given view.
         */
        public final <V extends View> V findCardView(@IdRes int viewId) {
            return host.findViewById(viewId);
        }

        public static <V extends View> V findViewStatic(View view, @IdRes int viewId) {
            return view.findViewById(viewId);
        }

        /**
         * Default check for whether packageName is installed, using the application instance.
         * Subclasses redefine what counts as installed.
         */
        public boolean isInstalled() {
            return PackageUtils.isInstalled(Globals.getInstance(), packageName);
        }
    }

    /**
     * A card bound to a single layout view and its shareCardPhoto child. Installed shows the view,
     * not installed hides it. The photo and share uri are pushed in by displayMedia.
     */
    public abstract static class AppShareCard extends ShareCardBase {
        public Uri shareUri;
        public final View cardView;
        public final ImageView photoView;

        /**
         * cardViewId must exist in the host layout, because the photo is looked up inside that
         * view.
         */
        public AppShareCard(BlushPanel host, int cardViewId, String packageName) {
            super(host, packageName);
            cardView = findCardView(cardViewId);
            photoView = findViewStatic(cardView, R.id.shareCardPhoto);
        }

        @Override
        public void showInstalled() {
            cardView.setVisibility(View.VISIBLE);
        }

        @Override
        public void showNotInstalled() {
            cardView.setVisibility(View.GONE);
        }

        public void hide() {
            cardView.setVisibility(View.GONE);
        }

        public void setPhoto(Bitmap bitmap) {
            photoView.setImageBitmap(bitmap);
        }

        public void setShareUri(Uri shareUri) {
            this.shareUri = shareUri;
        }
    }

    /**
     * isInstalled always returns false here, so refreshCard always hides this card.
     */
    public static final class WeChatCard extends AppShareCard {
        public final View shareButton;

        public WeChatCard(BlushPanel host) {
            super(host, R.id.shareCardWeChat, "com.tencent.mm");
            shareButton = findCardView(R.id.shareWeChatCardBtn);
        }

        @Override
        public boolean isInstalled() {
            return false;
        }

        @Override
        public void showInstalled() {
            super.showInstalled();
            new YMKResultPageEvent(YMKResultPageEvent.Operation.SHARE_TO_SOCIAL).send();
        }

        @Override
        public void bindClick() {
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareActionProvider.VideoProvider provider = new ShareActionProvider.VideoProvider(getActivity());
                    // Shares the stored uri as a one-element list through the WECHAT share type
                    // with a new video provider.
                    ShareActionProvider.ShareActionType.WECHAT.share(provider, Collections.singletonList(shareUri));

                    new YMKResultPageEvent(YMKResultPageEvent.Operation.SHARE_TO_SOCIAL, false).send();
                }
            });
        }
    }

    /**
     * Uses this app's own package name, so its installed check refers to this app. The extra China
     * condition below can still hide it.
     */
    public static final class FacebookCard extends AppShareCard {
        public final View shareButton;
        public final AutoResizeTextView titleText;

        public FacebookCard(BlushPanel host) {
            super(host, R.id.shareCardBc, Globals.getInstance().getPackageName());
            shareButton = findCardView(R.id.shareFBCardBtn);
            titleText = findCardView(R.id.shareFBCardTitle);
        }

        /**
         * Visible only when the package check passes and the store does not report China.
         */
        @Override
        public boolean isInstalled() {
            return super.isInstalled() && !StoreProvider.CURRENT.isChina();
        }

        @Override
        public void showInstalled() {
            super.showInstalled();
            new YMKResultPageEvent(YMKResultPageEvent.Operation.SHARE_TO_SOCIAL).send();
        }

        @Override
        public void bindClick() {
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // shareUri is null until displayMedia has run, and a click before then is
                    // ignored.
                    if (shareUri == null) {
                        return;
                    }

                    ShareActionProvider.VideoProvider provider = new ShareActionProvider.VideoProvider(getActivity());
                    // Reveals the panel's message view before the community share starts, and
                    // resets the ShareLookDialog instance used for it.
                    findCardView(R.id.shareLookImageMessageView).setVisibility(View.VISIBLE);
                    ShareLookDialog.getInstance(true, false).reset();
                    ShareLookDialog.shareToCommunity(getActivity(), provider, shareUri,
                            findCardView(R.id.shareLookImageMessageView), false, PanelDataCenter.LookType.NONE.getValue(), true);

                    new YMKResultPageEvent(YMKResultPageEvent.Operation.SHARE_TO_SOCIAL, false).send();
                }
            });

            // Builds an HTML title in which the community label is wrapped in a colored font tag.
            // Html.fromHtml turns it into styled text, so the "share to" text appears plain and
            // the community label colored.
            String title = getStringRes(R.string.share_to)
                    + "<font color=\"#A81944\">"
                    + getStringRes(R.string.common_youcam_community)
                    + "</font>";
            titleText.setText(Html.fromHtml(title));
        }
    }

    /**
     * Repurposes the installed state: the card counts as installed, and is shown, only while cloud
     * backup is off in both the service and the quick-launch prefs and the store does not report
     * China.
     */
    public static final class CloudAlbumCard extends ShareCardBase {
        public boolean firstShow = true;
        public final View card;
        public final TextView enableButton;

        public CloudAlbumCard(BlushPanel host) {
            super(host, Globals.getInstance().getPackageName());
            card = findCardView(R.id.shareCardCloudAlbum);
            enableButton = card.findViewById(R.id.enableBackupBtn);
        }

        @Override
        public boolean isInstalled() {
            return !CloudAlbumService.isBackupEnabled()
                    && !QuickLaunchPreferenceHelper.Prefs.isCloudAlbumEnabled()
                    && !StoreProvider.CURRENT.isChina();
        }

        @Override
        public void showInstalled() {
            // Recent photos are loaded only the first time the card is shown. Later refreshes just
            // toggle visibility.
            if (firstShow) {
                loadPhotos();
                firstShow = false;
            }
            card.setVisibility(View.VISIBLE);
        }

        @Override
        public void showNotInstalled() {
            card.setVisibility(View.GONE);
        }

        /**
         * Hands the card's photoList container to RecentMediaLoader, which fills it with recent
         * photos.
         */
        public final void loadPhotos() {
            LinearLayout photoList = card.findViewById(R.id.photoList);
            RecentMediaLoader loader = new RecentMediaLoader();
            loader.loadRecentPhotos(getActivity(), photoList);
        }

        @Override
        public void bindClick() {
            enableButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new YMKResultPageEvent(YMKResultPageEvent.Operation.CLOUD_ALBUM, false).send();
                    Analytics.logEvent("resultpage_cloudalbum");
                    // After a successful login, the analytics property is set and the ME tab
                    // opens. Failure and cancel only show a toast.
                    AccountManager.promptLogin(getActivity(), DimenUtils.getString(R.string.login_cloud_album), new AccountManager.RegisterCallback() {
                        @Override
                        public void onSuccess(String accountToken) {
                            AnalyticsSetters.set("ymk_resultpage_backup", null);
                            Intents.openMainTabAfterLogin(getActivity(), MainActivity.TabPage.ME);
                        }

                        @Override
                        public void onFailure() {
                            ToastHelper.show("Get AccountToken Fail");
                        }

                        @Override
                        public void onCancel() {
                            ToastHelper.show("Get AccountToken Cancel");
                        }
                    });
                }
            });
        }
    }

    /**
     * Every method checks the China store flag first. In that case the constructor hides the card,
     * no click is bound, and show or launch calls do nothing.
     */
    public static final class YcnCard extends ShareCardBase {
        public final View card;
        public final ImageView icon;
        public final TextView title;
        public final TextView description;
        public final View editBtn;
        public final TextView freeBtnText;
        public final TextView editBtnText;
        public final HorizontalScrollView handsGallery;

        public YcnCard(BlushPanel host) {
            super(host, "com.perfectcorp.ycn");
            card = findCardView(R.id.sharePageCardYCN);
            icon = findCardView(R.id.sharePageYCNIcon);
            title = findCardView(R.id.sharePageYCNTitle);
            description = findCardView(R.id.sharePageYCNDescription);
            editBtn = findCardView(R.id.sharePageYCNEditBtn);
            freeBtnText = findCardView(R.id.sharePageYCNFreeBtnText);
            editBtnText = findCardView(R.id.sharePageYCNEditBtnText);
            handsGallery = findCardView(R.id.sharePageYCNHandsGallery);

            if (StoreProvider.CURRENT.isChina()) {
                card.setVisibility(View.GONE);
            }
        }

        /**
         * Switches to the installed layout: icon and edit text visible, free text and hands
         * gallery hidden. Each call sends YCN_USE.
         */
        @Override
        public void showInstalled() {
            if (StoreProvider.CURRENT.isChina()) {
                return;
            }
            icon.setVisibility(View.VISIBLE);
            title.setText(R.string.share_ycn_title_installed);
            description.setText(R.string.share_ycn_description_installed);
            freeBtnText.setVisibility(View.GONE);
            editBtnText.setVisibility(View.VISIBLE);
            handsGallery.setVisibility(View.GONE);

            new YMKResultPageEvent(YMKResultPageEvent.Operation.YCN_USE).send();
        }

        /**
         * The not-installed title is HTML-formatted from a string resource, and the hands gallery
         * is shown. Each call sends YCN_INSTALL.
         */
        @Override
        public void showNotInstalled() {
            if (StoreProvider.CURRENT.isChina()) {
                return;
            }
            icon.setVisibility(View.GONE);
            title.setText(Html.fromHtml(getStringRes(R.string.share_ycn_title)));
            description.setText(R.string.share_ycn_description);
            freeBtnText.setVisibility(View.VISIBLE);
            editBtnText.setVisibility(View.GONE);
            handsGallery.setVisibility(View.VISIBLE);

            new YMKResultPageEvent(YMKResultPageEvent.Operation.YCN_INSTALL).send();
        }

        /**
         * Logs the install click before delegating to the base class's store launch.
         */
        @Override
        public void onInstallClick() {
            if (StoreProvider.CURRENT.isChina()) {
                return;
            }
            new YMKResultPageEvent(YMKResultPageEvent.Operation.YCN_INSTALL, false).send();
            super.onInstallClick();
        }

        @Override
        public void launchApp() {
            if (StoreProvider.CURRENT.isChina()) {
                return;
            }
            new YMKResultPageEvent(YMKResultPageEvent.Operation.YCN_USE, false).send();
            super.launchApp();
        }

        /**
         * The card and its edit button share cardClick, so both launch the app or open its store
         * page.
         */
        @Override
        public void bindClick() {
            if (StoreProvider.CURRENT.isChina()) {
                return;
            }
            for (View view : new View[]{card, editBtn}) {
                view.setOnClickListener(cardClick);
            }
        }
    }

    /**
     * Promo card whose not-installed layout depends on the gallery. The whole card becomes visible
     * or hidden depending on how many results the gallery reports.
     */
    public static final class YcpCard extends ShareCardBase {
        public final View card;
        public final ImageView icon;
        public final TextView title;
        public final TextView description;
        public final View editBtn;
        public final TextView freeBtnText;
        public final TextView editBtnText;
        public final GalleryHorizontalViewer gallery;

        public YcpCard(BlushPanel host) {
            super(host, PackageUtils.getYcpPackageName());
            card = findCardView(R.id.sharePageCardYCP);
            icon = findCardView(R.id.sharePageYCPIcon);
            title = findCardView(R.id.sharePageYCPTitle);
            description = findCardView(R.id.sharePageYCPDescription);
            editBtn = findCardView(R.id.sharePageYCPEditBtn);
            freeBtnText = findCardView(R.id.sharePageYCPFreeBtnText);
            editBtnText = findCardView(R.id.sharePageYCPEditBtnText);
            gallery = findCardView(R.id.sharePageYCPGalleryViewer);
        }

        /**
         * Installed layout: the gallery is hidden and fixed installed texts are shown. Each call
         * sends YCP_USE.
         */
        @Override
        public void showInstalled() {
            icon.setVisibility(View.VISIBLE);
            title.setText(R.string.share_ycp_title_installed);
            title.setVisibility(View.VISIBLE);
            gallery.setVisibility(View.GONE);
            description.setText(R.string.share_ycp_description_installed);
            freeBtnText.setVisibility(View.GONE);
            editBtnText.setVisibility(View.VISIBLE);

            new YMKResultPageEvent(YMKResultPageEvent.Operation.YCP_USE).send();
        }

        /**
         * Hides the title until loadGallery reports a count. Because refreshCard runs on every
         * refreshAll, the gallery is reloaded each time the app is still absent.
         */
        @Override
        public void showNotInstalled() {
            icon.setVisibility(View.GONE);
            title.setVisibility(View.GONE);
            gallery.setVisibility(View.VISIBLE);
            loadGallery();
            description.setText(R.string.share_ycp_description);
            freeBtnText.setVisibility(View.VISIBLE);
            editBtnText.setVisibility(View.GONE);

            new YMKResultPageEvent(YMKResultPageEvent.Operation.YCP_INSTALL).send();
        }

        @Override
        public void onInstallClick() {
            new YMKResultPageEvent(YMKResultPageEvent.Operation.YCP_INSTALL, false).send();
            super.onInstallClick();
        }

        @Override
        public void launchApp() {
            new YMKResultPageEvent(YMKResultPageEvent.Operation.YCP_USE, false).send();
            super.launchApp();
        }

        @Override
        public void bindClick() {
            for (View view : new View[]{card, editBtn}) {
                view.setOnClickListener(cardClick);
            }
        }

        /**
         * Turns the gallery's prepare callbacks into one future: a count completes it normally and
         * too few results complete it with an exception. Once done, a later set is ignored by
         * SettableFuture.
         */
        public static final class GalleryReadyCallback implements GalleryHorizontalViewer.OnPrepareListener {
            public final SettableFuture<Integer> future = SettableFuture.create();

            @Override
            public void onResultCount(int numOfResult) {
                future.set(numOfResult);
            }

            @Override
            public void onFewResults() {
                future.setException(new Exception("Query result is less than 3 and don't show Gallery view"));
            }
        }

        /**
         * The future's callback is registered, bound to the watched activity, before the listener
         * is attached and load starts, so an early result cannot be missed. Gallery image clicks
         * reuse cardClick.
         */
        public final void loadGallery() {
            GalleryReadyCallback readyCallback = new GalleryReadyCallback();
            AsyncCallback<Integer> callback = new AsyncCallback<Integer>() {
                @Override
                public void onSuccess(Integer numOfResult) {
                    // The count fills the title format. For 12 results, String.format places 12
                    // into share_ycp_title before the HTML is parsed.
                    card.setVisibility(View.VISIBLE);
                    title.setText(Html.fromHtml(String.format(getStringRes(
                            R.string.share_ycp_title), numOfResult)));
                    title.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFailure(Throwable e) {
                    // Too few results, or any other failure, hides the whole card rather than just
                    // the gallery.
                    card.setVisibility(View.GONE);
                }
            };
            Futures2.addCallback(readyCallback.future, ActivityUtils.bind(ActivityUtils.watch(getActivity()), callback));
            gallery.setOnPrepareListener(readyCallback);
            gallery.setOnImageClickListener(cardClick);
            gallery.load();
        }
    }

}
