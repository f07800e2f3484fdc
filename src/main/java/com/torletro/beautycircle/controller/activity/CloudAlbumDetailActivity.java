/*
 * Shows one cloud album photo or video fetched with CloudApi.getFile and lets the user save it to
 * the device, delete it, reopen its makeup look to edit or try it, and follow purchase links for
 * listed products. onCreate reads the file key from the intent extras, then bindActions wires the
 * buttons and starts loadFileDetail. The result of that load fills the URL fields, button
 * visibility, the photo views and the RecyclerView of product and detail items. Saving passes
 * through a permission check, initDialogs, createDownloadTask and the two download consumers.
 * These share progressDialog, subscription and networkTaskManager with the lifecycle callbacks
 * that cancel work.
 */
package com.torletro.beautycircle.controller.activity;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.torletro.beautycircle.BaseActivity;
import com.torletro.beautycircle.Intents;
import com.torletro.beautycircle.controller.adapter.cloudalbumdetailadapter.BaseDetailAdapter;
import com.torletro.beautycircle.controller.adapter.cloudalbumdetailadapter.DetailAdapter;
import com.torletro.beautycircle.model.Cloud;
import com.torletro.beautycircle.model.CloudAlbumDetailMetadata;
import com.torletro.beautycircle.model.network.CloudApi;
import com.torletro.beautycircle.utility.AccountManager;
import com.torletro.beautycircle.utility.RefreshManager;
import com.torletro.beautycircle.utility.ToastUtils;
import com.torletro.beautycircle.utility.post.PostUtility;
import com.torletro.beautycircle.view.widgetpool.video.VideoPlayCtrl;
import com.google.common.base.Joiner;
import com.perfectcorp.model.Model;
import com.perfectcorp.utility.PermissionHelperEx;
import com.pf.common.io.IO;
import com.pf.common.network.DownloadRequest;
import com.pf.common.network.DownloadTask;
import com.pf.common.network.NetworkTaskManager;
import com.pf.common.utility.NetworkStateMonitor;
import com.pf.common.utility.PromisedTask;
import com.pf.common.utility.UriBuilder;

import appcore.AppContextProvider;

import io.reactivex.functions.Consumer;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import permission.PermissionHelper2;

import platform.DeveloperMode;
import platform.OsVersion;

import resources.R;

import toast.ToastHelper;

import utils.ActivityUtils;
import utils.CollectionUtils;
import utils.DateUtils;
import utils.DimenUtils;
import utils.LoginEventTracker;

import widget.PfImageView;
import widget.dialogs.AlertDialog;

import io.reactivex.Single;

public class CloudAlbumDetailActivity extends BaseActivity {
    /**
     * Built once, when the class is first loaded, from the app context's host_redirect string, so
     * that context must already exist by then.
     */
    public static final String REDIRECT_URL_PREFIX = "ymk://" + AppContextProvider.getContext().getString(R.string.host_redirect) + "/?RedirectUrl=";

    /**
     * Leaves ymk-scheme URIs as they are, so the app opens them directly. Any other scheme, such
     * as an http URI, is encoded with LoginEventTracker.encode and appended to
     * REDIRECT_URL_PREFIX, so it is routed through the app's redirect host. The scheme check
     * ignores case.
     */
    public static String encodeRedirectUri(URI uri) {
        String redirectUrl = uri.toString();
        String scheme = uri.getScheme();
        if (!"ymk".equalsIgnoreCase(scheme)) {
            redirectUrl = REDIRECT_URL_PREFIX + LoginEventTracker.encode(redirectUrl);
        }
        return redirectUrl;
    }

    /**
     * Adds SkuId and SkuItemGuid as query parameters to the already encoded redirect URL and
     * parses the result into an Android Uri.
     */
    public static Uri buildSkuUri(String skuId, String skuItemGuid, String redirectUrl) {
        UriBuilder url = new UriBuilder(redirectUrl);
        url.addParameter("SkuId", skuId);
        url.addParameter("SkuItemGuid", skuItemGuid);
        return Uri.parse(url.build());
    }

    /**
     * setPackage limits the ACTION_VIEW intent to this app's own package, so no other app can take
     * the SKU deep link.
     */
    public static Intent buildSkuIntent(String skuId, String skuItemGuid, URI redirectUrl) {
        Uri skuUri = buildSkuUri(skuId, skuItemGuid, encodeRedirectUri(redirectUrl));
        return new Intent(Intent.ACTION_VIEW, skuUri)
                .setPackage(AppContextProvider.getContext().getPackageName());
    }

    /**
     * userId, createdTime, fileName and version come from the intent extras and together form the
     * key sent to getFile and deleteFile. onCreate fills them only when extras exist.
     */
    public Long userId;
    public Long createdTime;
    public String fileName;
    public String thumbnailUrl;
    public Long version;

    public View editButton;
    public View tryItButton;
    /**
     * A non-null lookUrl marks the file as having a look. That switches tracking labels to
     * with_sku and selects the look branches in the edit handler.
     */
    public String lookUrl;
    public String imageUrl;
    /**
     * The downloadable media URL, taken from the video entry or else the after entry. A load that
     * leaves it null ends in the file-not-found dialog.
     */
    public String sourceUrl;
    /**
     * Filled only through formatCreatedTime, which always returns null, so the play icon and photo
     * source fall back to sourceUrl or the download icon.
     */
    public String videoUrl;
    public boolean isVideo;
    public RecyclerView recyclerView;
    public DetailAdapter detailAdapter;
    public PfImageView thumbnailView;
    public PfImageView photoView;
    public View photoWaitingCursor;
    public View videoPlayIcon;
    public View videoDownloadIcon;
    public progress.DownloadProgressDialog progressDialog;
    public io.reactivex.disposables.Disposable subscription;
    public NetworkTaskManager networkTaskManager;
    public CloudAlbumDetailMetadata metadata;
    /**
     * loading and loaded stop loadFileDetail from starting a second request while one is running
     * or after one has succeeded.
     */
    public boolean loading;
    public boolean loaded;
    public String eventSource;
    /**
     * Make sure product_show and detail_show are each tracked once per resume. onResume clears
     * them.
     */
    public boolean productShown;
    public boolean detailShown;
    /**
     * Screen Y positions of the product and detail section headers, written by updateItemPositions
     * and compared in updateScrollVisibility.
     */
    public int productSectionTop;
    public int detailSectionTop;

    public final CompositeDisposable compositeDisposable = new CompositeDisposable();
    private boolean mediaReceiverRegistered;
    /**
     * Downloads only when the storage permission is already held. Otherwise it asks for the
     * permission and starts nothing on this click. initDialogs must run before createDownloadTask
     * so that the progress dialog and task manager exist, and the returned subscription is kept so
     * the dialog's cancel listener can dispose it.
     */
    public final View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PermissionHelper2.PermissionRequest request = createPermissionRequest();
            if (request.hasPermissions()) {
                initDialogs();
                subscription = createDownloadTask()
                        .subscribe(downloadSuccessConsumer, downloadErrorConsumer);
            } else {
                request.request();
            }
        }
    };
    public final View.OnClickListener videoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Plays videoUrl when present, otherwise the remote sourceUrl. The thumbnail's bitmap
            // size goes to the player as the initial video dimensions.
            final Uri videoUri = Uri.parse(videoUrl != null ? videoUrl : sourceUrl);
            Intents.openVideoPlayer(CloudAlbumDetailActivity.this,
                    videoUri,
                    VideoPlayCtrl.ViewType.FULLSCREEN,
                    VideoPlayCtrl.Orientation.PORTRAIT,
                    thumbnailView.getBitmapWidth(),
                    thumbnailView.getBitmapHeight(),
                    0,
                    Uri.parse(thumbnailUrl));
        }
    };
    /**
     * Registered only by loadFileDetail's error path. It retries the load on the first broadcast
     * that finds the network connected, then unregisters itself so the retry happens once.
     */
    public final BroadcastReceiver mediaReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (NetworkStateMonitor.isConnected() && context != null) {
                CloudAlbumDetailActivity.this.loadFileDetail();
                NetworkStateMonitor.unregister(context, mediaReceiver);
                mediaReceiverRegistered = false;
            }
        }
    };

    public final Consumer<DownloadTask.Result> downloadSuccessConsumer = new Consumer<DownloadTask.Result>() {
        @Override
        public void accept(DownloadTask.Result result) throws Exception {
            // On Android Q and later the download lands in the cache dir, so it is copied into the
            // public Downloads collection. The finally block deletes the cache copy even if the
            // copy fails, which leaves no temp file behind.
            File resultFile = result.getFile();
            if (OsVersion.isAtLeastQ()) {
                try (InputStream inputStream = new FileInputStream(resultFile);
                     OutputStream outputStream = openDownloadOutputStream(resultFile.getPath(), getMimeType(resultFile.getPath()))) {
                    IO.copy(inputStream, outputStream, true);
                } catch (Exception e4) {
                    Log.e("CloudAlbumDetail", "saveVideoFile: ", e4);
                    downloadErrorConsumer.accept(e4);
                    return;
                } finally {
                    resultFile.delete();
                }
            }
            // The consumer may run off the main thread, so the dialog is touched only through
            // runOnUiThread. It is completed only if it is still showing, which skips the case
            // where the user already cancelled it.
            AppContextProvider.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.complete();
                    }
                }
            });

            // Asks the media scanner to index the download destination so that galleries can see
            // the saved file.
            MediaScannerConnection.scanFile(CloudAlbumDetailActivity.this, new String[]{result.getDestination().getPath()}, null, null);
        }
    };

    /**
     * Logs the failure and closes a still-visible progress dialog on the UI thread. No retry is
     * attempted, so the user must tap save again.
     */
    public final Consumer<Throwable> downloadErrorConsumer = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {
            com.pf.common.utility.Log.error("CloudAlbumDetail", "downloadMedia failed: ", throwable);
            AppContextProvider.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.cancel();
                    }
                }
            });

        }
    };

    /**
     * Registered for PRODUCT rows only. It handles the click only when the row's purchase or
     * more-info button is visible; returning false leaves other taps to the adapter.
     */
    public final BaseDetailAdapter.OnItemClickListener detailItemListener =
            new BaseDetailAdapter.OnItemClickListener() {
                @Override
                public boolean onItemClick(BaseDetailAdapter.ItemViewHolder tag) {
                    if (isVisible(tag, R.id.details_purchase) || isVisible(tag, R.id.details_more_info)) {
                        DetailAdapter.Product item = ((DetailAdapter.Item) detailAdapter.getItem(tag.getAdapterPosition())).product;
                        new tracking.CloudAlbumDetailEvent("purchase", "with_sku", item.getSkuItemGuid(), eventSource);
                        // The purchase URL is preferred. When it is empty, for example a SKU with
                        // no shop link, the more-info URL is used, and either one is wrapped by
                        // buildSkuIntent as a redirect.
                        String productDetailUri = DetailAdapter.getPurchaseUrl(item.getProductId(), item.getSkuItemGuid());
                        String fallbackDetailUri = DetailAdapter.getMoreInfoUrl(item.getProductId(), item.getSkuItemGuid());
                        Intent intent = buildSkuIntent(item.getSkuId(), item.getSkuItemGuid(), URI.create(TextUtils.isEmpty(productDetailUri) ? fallbackDetailUri : productDetailUri));
                        startActivity(intent);
                        return true;
                    }
                    return false;
                }

                // A button that is missing from the row layout counts as not visible, so rows
                // without these buttons are ignored.
                public boolean isVisible(BaseDetailAdapter.ItemViewHolder tag, int buttonId) {
                    final View button = tag.itemView.findViewById(buttonId);
                    return button != null && button.getVisibility() == View.VISIBLE;
                }
            };

    /**
     * Attached to the RecyclerView in setupItemsView, so section positions are measured again
     * whenever rows are laid out, even without scrolling.
     */
    public final View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            CloudAlbumDetailActivity.this.updateScrollVisibility();
        }
    };

    public final NestedScrollView.OnScrollChangeListener scrollListener = new NestedScrollView.OnScrollChangeListener() {
        @Override
        public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            // Scrolling can start before loadFileDetail has built the adapter and list, so the
            // check waits until both exist; updateScrollVisibility dereferences them.
            if (recyclerView != null && detailAdapter != null) {
                updateScrollVisibility();
            }
        }
    };

    /**
     * Maps the URL's file extension to a MIME type through MimeTypeMap, for example clip.mp4 gives
     * mp4 and then video/mp4. It returns null when no mapping is known.
     */
    public static String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

    // Creates an entry in the public Downloads collection and opens it for writing.
    @RequiresApi
    public static OutputStream openDownloadStream(String resultUri, String mimeType) throws FileNotFoundException {
        // The display name is the text after the last slash, so dir/clip.mp4 becomes clip.mp4, and
        // the entry is placed under the Downloads relative path. requireNonNull turns a failed
        // insert into an immediate exception before any stream is opened.
        String fileName = resultUri.substring(resultUri.lastIndexOf('/') + 1);
        final ContentResolver resolver = AppContextProvider.getContext().getContentResolver();
        final ContentValues cv = new ContentValues();
        cv.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        cv.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        cv.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS);

        Uri uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, cv);
        Objects.requireNonNull(uri);
        return resolver.openOutputStream(uri);
    }

    public static OutputStream openDownloadOutputStream(String resultUri, String mimeType) throws FileNotFoundException {
        return openDownloadStream(resultUri, mimeType);
    }

    // No local copy is resolved; callers fall back to the remote URL.
    public static String formatCreatedTime(String fileName, Long createdTime) {
        return null;
    }

    /**
     * A single WRITE_EXTERNAL_STORAGE entry, used by createPermissionRequest.
     */
    public static List<String> buildStoragePermissions() {
        return Collections.singletonList("android.permission.WRITE_EXTERNAL_STORAGE");
    }

    /**
     * When this is the app's last activity, the main tab's ME page is opened first, so going back
     * lands in the app instead of closing it.
     */
    public final void goBack() {
        if (AppContextProvider.isLastActivity(CloudAlbumDetailActivity.this)) {
            Intents.openMainTab(CloudAlbumDetailActivity.this, MainActivity.TabPage.ME);
        }
        onBackPressed();
    }

    @Override
    public void onTopBarBackClick() {
        // Navigation happens before tracking. The event label depends only on whether a look URL
        // was loaded.
        goBack();
        if (lookUrl != null) {
            new tracking.CloudAlbumDetailEvent("back", "with_sku", null, eventSource);
        } else {
            new tracking.CloudAlbumDetailEvent("back", "photo_only", null, eventSource);
        }
    }

    /**
     * Measures the section headers and compares them with the visible band between the top bar's
     * bottom and the content view's bottom. For example, with a top bar bottom of 150, a screen
     * bottom of 2000, productSectionTop 1800 and detailSectionTop 2400, the product section
     * overlaps the band and product_show fires once. detail_show fires once the detail header
     * rises above 2000. Both events need their part of the adapter to be non-empty.
     */
    public void updateScrollVisibility() {
        updateItemPositions();
        final View content = (FrameLayout) findViewById(android.R.id.content);
        int productViewTop = getTopBarFragment().getView() != null ? getTopBarFragment().getView().getBottom() : 0;
        int screenBottom = content.getBottom();

        if (productSectionTop < screenBottom && detailSectionTop > productViewTop && !detailAdapter.isProductEmpty() && !productShown) {
            new tracking.CloudAlbumDetailEvent("product_show", null, null, eventSource);
            productShown = true;
        }
        if (detailSectionTop < screenBottom && !detailAdapter.isDetailEmpty() && !detailShown) {
            new tracking.CloudAlbumDetailEvent("detail_show", null, null, eventSource);
            detailShown = true;
        }
    }

    public final Single<DownloadTask.Result> createDownloadTask() {
        // On Q and later the file goes to the private cache and is copied to Downloads after
        // success. Earlier versions write straight to Cloud.sSavePhotoPath.
        final String tmpFileName = buildTempFileName();
        File resultFile;
        if (OsVersion.isAtLeastQ()) {
            File cacheDir = AppContextProvider.getContext().getCacheDir();
            resultFile = new File(cacheDir + "/" + tmpFileName);
        } else {
            resultFile = new File(Cloud.sSavePhotoPath + "/" + tmpFileName);
        }
        // Shows the dialog only if initDialogs created it and it is not already visible. Video
        // mode is set each time, so it follows the current file type.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.setVideoMode(isVideo);
            progressDialog.show();
        }

        // With no sourceUrl, a Single is returned from Single.error carrying a Throwable, so the error
        // consumer runs and closes the dialog. Passing networkTaskManager lets onPause and
        // onDestroy cancel the download.
        return (sourceUrl != null) ?
                new DownloadRequest.Builder()
                        .url(URI.create(sourceUrl))
                        .file(resultFile)
                        .priority(NetworkTaskManager.TaskPriority.NORMAL)
                        .taskManager(networkTaskManager)
                        .build()
                : Single.error(new Throwable("mImageUrl is null"));
    }

    /**
     * Confirming sends a Delete refresh carrying the original intent extras, so the album list can
     * drop this entry, and then closes the screen.
     */
    public final void showFileNotFoundDialog() {
        new AlertDialog.Builder(CloudAlbumDetailActivity.this)
                .useDefaultStyle()
                .setPositiveButton(R.string.bc_dialog_button_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final Bundle updateCloudAlbumBundle = new Bundle(getIntent().getExtras());
                        updateCloudAlbumBundle.putString("CloudAlbumEventType",
                                RefreshManager.CloudAlbumEventType.Delete.name());
                        RefreshManager.cloudAlbum.refresh(updateCloudAlbumBundle);
                        finish();
                    }
                })
                .setMessage(R.string.bc_cloud_album_file_not_found)
                .show();
    }

    /**
     * Returns at once if a load is running or has succeeded. On success loaded becomes true;
     * onError clears both flags so the network receiver can retry.
     */
    public final void loadFileDetail() {
        if (loading || loaded) {
            return;
        }
        loading = true;
        // run builds detailAdapter from the same metadata and passes the result through.
        // afterComplete later depends on that adapter in setupItemsView.
        CloudApi.getFile(userId, version, fileName, createdTime).then(new PromisedTask<Cloud.GetCloudFileResult, Void, Cloud.GetCloudFileResult>() {
            @Override
            public void afterComplete(Cloud.GetCloudFileResult result) {
                synchronized (this) {
                    // The response can arrive after the activity is gone. Touching views then is
                    // avoided by checking ActivityUtils first.
                    if (!ActivityUtils.of(CloudAlbumDetailActivity.this).isAlive()) {
                        return;
                    }

                    com.pf.common.utility.Log.debug("CloudAlbumDetail", "[getFileDetail] MetaData: " + result.metadata);
                    if (result.metadata != null) {
                        // This local parse only decides the try-it button. The field metadata is
                        // parsed again below, after the sourceUrl check.
                        CloudAlbumDetailMetadata metadata = Model.parseJson(CloudAlbumDetailMetadata.class, result.metadata);
                        new tracking.CloudAlbumDetailEvent("show", "with_sku", null, eventSource);

                        if (result.look != null) {
                            lookUrl = result.look.downloadUrl;
                        }
                        // Try-it shows only for a look GUID that is non-empty and not
                        // default_original_looks.
                        tryItButton.setVisibility(metadata != null && !TextUtils.isEmpty(metadata.lookGuid) && !TextUtils.equals(metadata.lookGuid, "default_original_looks") ? View.VISIBLE : View.GONE);
                    } else {
                        new tracking.CloudAlbumDetailEvent("show", "photo_only", null, eventSource);
                    }

                    if (result.image != null) {
                        imageUrl = result.image.downloadUrl;
                    }

                    // A video entry wins over the after entry when choosing the media URL. With
                    // neither present, sourceUrl keeps its earlier value.
                    if (result.video != null) {
                        sourceUrl = result.video.downloadUrl;
                        videoUrl = formatCreatedTime(fileName, result.video.createdTime);
                    } else if (result.after != null) {
                        sourceUrl = result.after.downloadUrl;
                        videoUrl = formatCreatedTime(fileName, result.after.createdTime);
                    }
                    com.pf.common.utility.Log.debug("[getFileDetail] ", sourceUrl);
                    if (sourceUrl == null) {
                        showFileNotFoundDialog();
                        return;
                    }

                    // The edit button is updated only when there is no filter GUID, and then shows
                    // only for photos that carry a look GUID. Otherwise it stays hidden from
                    // onCreate.
                    if (result.metadata != null) {
                        metadata = Model.parseJson(CloudAlbumDetailMetadata.class, result.metadata);
                        if (metadata != null && TextUtils.isEmpty(metadata.filterGuid)) {
                            editButton.setVisibility(!isVideo && !TextUtils.isEmpty(metadata.lookGuid) ? View.VISIBLE : View.GONE);
                        }
                    }
                    // Since videoUrl is always null here, a video shows the download icon, wired
                    // to the same save flow as the save button.
                    if (isVideo) {
                        if (videoUrl != null) {
                            videoPlayIcon.setVisibility(View.VISIBLE);
                            videoPlayIcon.setOnClickListener(videoClickListener);
                        } else {
                            videoDownloadIcon.setVisibility(View.VISIBLE);
                            videoDownloadIcon.setOnClickListener(saveClickListener);
                        }

                    }
                    // When the full image arrives, the thumbnail placeholder and spinner are
                    // hidden and the photo box is resized to the real bitmap's aspect ratio. On
                    // failure only the spinner is hidden, so the thumbnail stays visible.
                    photoView.setImageLoadingListener(new PfImageView.ImageLoadingListener() {
                        @Override
                        public boolean onResourceReady(Bitmap bitmap, Object model, com.bumptech.glide.request.target.Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            if (thumbnailView != null) {
                                thumbnailView.setVisibility(View.INVISIBLE);
                            }

                            if (photoWaitingCursor != null) {
                                photoWaitingCursor.setVisibility(View.GONE);
                            }
                            if (bitmap != null) {
                                resizePhotoFromBitmap(bitmap.getWidth(), bitmap.getHeight());
                            }
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e4, Object model, com.bumptech.glide.request.target.Target<Bitmap> target, boolean isFirstResource) {
                            if (photoWaitingCursor != null) {
                                photoWaitingCursor.setVisibility(View.GONE);
                            }
                            return false;
                        }
                    });

                    if (isVideo) {
                        // For videos the after image serves as the still preview. An empty string
                        // is parsed when no after entry exists.
                        getPhotoView().setImageURI(Uri.parse(result.after != null ? result.after.downloadUrl : ""));
                    } else {
                        final Uri uri = Uri.parse(videoUrl != null ? videoUrl : sourceUrl);
                        getPhotoView().setImageURI(uri);
                        // Only in developer mode does tapping the photo open the raw source URL in
                        // an image viewer.
                        if (DeveloperMode.isEnabled()) {
                            getPhotoView().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intents.openImage(CloudAlbumDetailActivity.this, Uri.parse(sourceUrl));
                                }
                            });
                        }
                    }
                    // The list is attached only after a full, non-empty result, and only then are
                    // the flags set to mark the load as done.
                    setupItemsView();
                    loaded = true;
                    loading = false;
                }
            }

            @Override
            public Cloud.GetCloudFileResult run(Cloud.GetCloudFileResult input) {
                detailAdapter = new DetailAdapter(CloudAlbumDetailActivity.this, Model.parseJson(CloudAlbumDetailMetadata.class, input.metadata));
                return input;
            }

            @Override
            public void onError(int errorCode) {
                super.onError(errorCode);
                com.pf.common.utility.Log.info("errorCode: " + errorCode);
                // Code 703 means the server has no such file, which is handled like a missing
                // sourceUrl. Other errors show a dialog and wait for the network to reconnect
                // before retrying.
                if (errorCode == 703) {
                    ToastHelper.showDebug("Photo Not Found: " + errorCode);
                    showFileNotFoundDialog();
                } else {
                    showErrorDialog(errorCode);
                    NetworkStateMonitor.register(getApplicationContext(), mediaReceiver);
                    mediaReceiverRegistered = true;
                }
                loaded = false;
                loading = false;
            }
        });
    }

    /**
     * Nested scrolling is turned off so that the outer NestedScrollView moves the whole page, and
     * the click listener covers PRODUCT rows only.
     */
    public final void setupItemsView() {
        detailAdapter.setOnItemClickListener(DetailAdapter.ViewType.PRODUCT.ordinal(), detailItemListener);
        recyclerView = (RecyclerView) findViewById(R.id.cloud_album_detail_items);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(detailAdapter);
        recyclerView.addOnLayoutChangeListener(layoutChangeListener);
    }

    /**
     * Safe to call repeatedly, because each object is created only on first use. The cancel
     * listener disposes the running download when subscription exists and its b() returns false,
     * then shows a cancel toast.
     */
    public final void initDialogs() {
        if (networkTaskManager == null) {
            networkTaskManager = new NetworkTaskManager();
        }

        if (progressDialog == null) {
            progressDialog = new progress.DownloadProgressDialog(this);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (subscription != null && !subscription.isDisposed()) {
                        subscription.dispose();
                        ToastUtils.show(DimenUtils.getString(R.string.bc_dialog_button_cancel));
                    }
                }
            });
        }
    }

    /**
     * Wires every button and view reference, loads the thumbnail, then resets the load flags and
     * starts the first loadFileDetail. It must run after editButton and tryItButton are found in
     * onCreate.
     */
    public final void bindActions() {
        findViewById(R.id.cloud_album_detail_save).setOnClickListener(saveClickListener);
        findViewById(R.id.cloud_album_detail_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lookUrl != null) {
                    new tracking.CloudAlbumDetailEvent("delete", "with_sku", null, eventSource);
                } else {
                    new tracking.CloudAlbumDetailEvent("delete", "photo_only", null, eventSource);
                }
                confirmDelete();
            }
        });

        // Three routes are possible. An NFT look opens the NFT try-on in edit mode. A loaded look
        // opens either the share-look action for a single look or the makeup collection action
        // with the selection menu shown. Without a look, the plain image editor opens on
        // sourceUrl. Any exception while building the link is logged instead of crashing.
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (CloudAlbumDetailMetadata.isNftLook(metadata) && !TextUtils.isEmpty(metadata.lookGuid)) {
                        UriBuilder uriBuilder = new UriBuilder("ymk://action/trynftlook?guid=" + metadata.lookGuid + "&editMode=Edit");
                        uriBuilder.addParameter("imageURL", imageUrl);
                        uriBuilder.addParameter("SourceType", "cloud_album_edit");
                        Intents.openUri(CloudAlbumDetailActivity.this, Uri.parse(uriBuilder.build()));
                    } else if (lookUrl != null) {
                        UriBuilder uriBuilder;
                        if (CloudAlbumDetailMetadata.isSingleLook(metadata)) {
                            new tracking.CloudAlbumDetailEvent("edit", "with_sku", null, eventSource);
                            uriBuilder = new UriBuilder("ymk://action_getShareLook/?");
                            uriBuilder.addParameter("version", metadata.makeupVer);
                            uriBuilder.addParameter("guid", metadata.lookGuid);
                            uriBuilder.addParameter("filterGuid", metadata.filterGuid);
                            uriBuilder.addParameter("downloadurl", lookUrl);
                            uriBuilder.addParameter("imageURL", imageUrl);
                            uriBuilder.addParameter("SourceType", "cloud_album_edit");
                        } else {
                            uriBuilder = new UriBuilder("ymk://action/tryMKCollection/?");
                            uriBuilder.addParameter("MkVer", metadata.makeupVer);
                            uriBuilder.addParameter("CoVer", metadata.CoVer);
                            if (!TextUtils.isEmpty(metadata.CoGuid)) {
                                uriBuilder.addParameter("guid", metadata.CoGuid);
                            }
                            uriBuilder.addParameter("LkGuid", metadata.lookGuid);
                            uriBuilder.addParameter("filterGuid", metadata.filterGuid);
                            uriBuilder.addParameter("DlUrl", lookUrl);
                            uriBuilder.addParameter("showSelectionMenu", "true");
                            uriBuilder.addParameter("SourceType", "cloud_album_edit");
                            uriBuilder.addParameter("originalImageURL", imageUrl);
                            uriBuilder.addParameter("imageURL", sourceUrl);
                            if (!CollectionUtils.isEmpty(metadata.premiumPatterns)) {
                                uriBuilder.addParameter("premiumPatterns", Joiner.on(",").join(metadata.premiumPatterns));
                            }
                        }
                        // Pack and background parameters are added on both look branches, with
                        // packVer taken from PackInfo rather than from the metadata.
                        uriBuilder.addParameter("packGuid", metadata.packGuid);
                        uriBuilder.addParameter("itemGuid", metadata.itemGuid);
                        uriBuilder.addParameter("packVer", packs.PackInfo.getVersion());
                        uriBuilder.addParameter("bgGuid", metadata.bgGuid);
                        uriBuilder.addParameter("bgVer", metadata.bgVer);
                        Intents.openUri(CloudAlbumDetailActivity.this, Uri.parse(uriBuilder.build()));
                    } else {
                        new tracking.CloudAlbumDetailEvent("edit", "photo_only", null, eventSource);
                        UriBuilder uriBuilder = new UriBuilder("ymk://action/edit_image_url/?");
                        uriBuilder.addParameter("imageURL", sourceUrl);
                        Intents.openUri(CloudAlbumDetailActivity.this, Uri.parse(uriBuilder.build()));
                    }
                } catch (Exception e4) {
                    com.pf.common.utility.Log.exception("Edit Photo Error. ", e4);
                }
            }
        });
        // Uses the same three look types as edit but with the cloud_album_try source. It sends no
        // image URL, so the try-on uses the user's own input, and the final URI passes through
        // buildTryItUri with the tapped view.
        tryItButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    new tracking.CloudAlbumDetailEvent("try_it", "with_sku", null, eventSource);
                    UriBuilder uriBuilder;
                    if (CloudAlbumDetailMetadata.isNftLook(metadata)) {
                        uriBuilder = new UriBuilder("ymk://action/trynftlook?guid=" + metadata.lookGuid);
                        uriBuilder.addParameter("SourceType", "cloud_album_try");
                    } else if (CloudAlbumDetailMetadata.isSingleLook(metadata)) {
                        uriBuilder = new UriBuilder("ymk://action_getShareLook/?");
                        uriBuilder.addParameter("version", metadata.makeupVer);
                        uriBuilder.addParameter("guid", metadata.lookGuid);
                        uriBuilder.addParameter("filterGuid", metadata.filterGuid);
                        uriBuilder.addParameter("downloadurl", lookUrl);
                        uriBuilder.addParameter("SourceType", "cloud_album_try");
                    } else {
                        uriBuilder = new UriBuilder("ymk://action/tryMKCollection/?");
                        uriBuilder.addParameter("MkVer", metadata.makeupVer);
                        uriBuilder.addParameter("CoVer", metadata.CoVer);
                        if (!TextUtils.isEmpty(metadata.CoGuid)) {
                            uriBuilder.addParameter("guid", metadata.CoGuid);
                        }
                        uriBuilder.addParameter("LkGuid", metadata.lookGuid);
                        uriBuilder.addParameter("filterGuid", metadata.filterGuid);
                        uriBuilder.addParameter("DlUrl", lookUrl);
                        uriBuilder.addParameter("showSelectionMenu", "true");
                        uriBuilder.addParameter("SourceType", "cloud_album_try");
                        if (!CollectionUtils.isEmpty(metadata.premiumPatterns)) {
                            uriBuilder.addParameter("premiumPatterns", Joiner.on(",").join(metadata.premiumPatterns));
                        }
                    }
                    uriBuilder.addParameter("packGuid", metadata.packGuid);
                    uriBuilder.addParameter("itemGuid", metadata.itemGuid);
                    uriBuilder.addParameter("packVer", packs.PackInfo.getVersion());
                    uriBuilder.addParameter("bgGuid", metadata.bgGuid);
                    uriBuilder.addParameter("bgVer", metadata.bgVer);
                    Intents.openUri(CloudAlbumDetailActivity.this, PostUtility.DeepLinkHelper.buildTryItUri(CloudAlbumDetailActivity.this, v, Uri.parse(uriBuilder.build())));
                } catch (Exception e4) {
                    com.pf.common.utility.Log.exception("Try It Error. ", e4);
                }
            }
        });

        photoWaitingCursor = findViewById(R.id.cloud_album_detail_photo_waiting_cursor);

        thumbnailView = (PfImageView) findViewById(R.id.cloud_album_thumb_photo);
        photoView = (PfImageView) findViewById(R.id.cloud_album_detail_photo);
        videoPlayIcon = findViewById(R.id.video_play_icon);
        videoDownloadIcon = findViewById(R.id.video_download_icon);

        TextView date = (TextView) findViewById(R.id.cloud_album_detail_date);
        // createdTime is null when the intent had no extras; the date then stays empty.
        if (createdTime != null) {
            date.setText(DateUtils.formatDate(new Date(createdTime)));
        }
        if (thumbnailUrl != null) {
            // The thumbnail listener removes itself after its first success or failure. The
            // thumbnail's aspect ratio sizes the photo box early, before the full image has
            // loaded.
            thumbnailView.setImageLoadingListener(new PfImageView.ImageLoadingListener() {
                @Override
                public boolean onResourceReady(Bitmap bitmap, Object model, com.bumptech.glide.request.target.Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    if (thumbnailView != null) {
                        thumbnailView.setImageLoadingListener(null);
                    }
                    if (bitmap != null) {
                        resizePhotoFromBitmap(bitmap.getWidth(), bitmap.getHeight());
                    }
                    return false;
                }

                @Override
                public boolean onLoadFailed(@Nullable GlideException e4, Object model, com.bumptech.glide.request.target.Target<Bitmap> target, boolean isFirstResource) {
                    if (thumbnailView != null) {
                        thumbnailView.setImageLoadingListener(null);
                    }
                    return false;
                }
            });
            thumbnailView.setImageURI(Uri.parse(thumbnailUrl));
        }

        loading = false;
        loaded = false;
        loadFileDetail();
    }

    /**
     * The waiting dialog's cancel listener does nothing, so dismissing that dialog does not stop
     * the delete request.
     */
    public final void confirmDelete() {
        final DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        };

        new AlertDialog.Builder(this)
                .useDefaultStyle()
                .setNegativeButton(R.string.bc_dialog_button_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton(R.string.bc_dialog_button_delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showWaitingDialog(R.string.bc_waiting_text, null, cancelListener, null, false);
                CloudApi.deleteFile(AccountManager.accountToken(), version, fileName, createdTime)
                        .then(new PromisedTask<Cloud.CreateDeleteResult, Void, Void>() {
                            @Override
                            public Void run(Cloud.CreateDeleteResult input) {
                                // A Delete refresh is sent so the album list removes the entry.
                                // The waiting dialog is hidden before leaving through goBack and
                                // finish.
                                final Bundle updateCloudAlbumBundle = new Bundle(getIntent().getExtras());
                                updateCloudAlbumBundle.putString("CloudAlbumEventType",
                                        RefreshManager.CloudAlbumEventType.Delete.name());
                                RefreshManager.cloudAlbum.refresh(updateCloudAlbumBundle);

                                hideWaitingDialog();
                                goBack();
                                finish();
                                // This event labels files without a look as original, while the
                                // detail events use photo_only.
                                String withSku = !TextUtils.isEmpty(lookUrl) ? "with_sku" : "original";
                                new tracking.CloudAlbumEvent("delete", withSku, eventSource);
                                return null;
                            }

                            @Override
                            public void onError(int errorCode) {
                                super.onError(errorCode);
                                hideWaitingDialog();
                                if (errorCode == 703) {
                                    showFileNotFoundDialog();
                                } else {
                                    showErrorDialog(errorCode);
                                }
                            }
                        });
            }
        }).setMessage(isVideo ? R.string.delete_cloud_album_video_text : R.string.delete_cloud_album_text).show();
    }

    public final PermissionHelper2.PermissionRequest createPermissionRequest() {
        return PermissionHelperEx.builder(this, R.string.bc_permission_storage_for_save_photo)
                .permissions(buildStoragePermissions());
    }

    /**
     * Joins the current time in the pattern yyyy-MM-dd-HH-mm-ss-SSS with fileName's extension, so
     * a file named look.jpg keeps its .jpg suffix. fileName must contain a dot, because
     * substring(-1) would throw. The millisecond part keeps repeated saves apart.
     */
    public final String buildTempFileName() {
        String pattern = "yyyy-MM-dd-HH-mm-ss-SSS";
        final String tmpFileName = DateUtils.format(new Date(System.currentTimeMillis()), pattern) + fileName.substring(fileName.lastIndexOf('.'));
        return tmpFileName;
    }

    public final void resizePhotoFromBitmap(int originalWidth, int originalHeight) {
        resizePhotoView(originalWidth, originalHeight);
    }

    /**
     * Landscape images scale the height to the screen width. For example, a 1600x1200 bitmap on a
     * 1080-wide screen gives 1080*1200/1600 = 810. Portrait and square images get a square box as
     * tall as the screen is wide. Zero sizes or a missing container are ignored.
     */
    public final void resizePhotoView(int originalWidth, int originalHeight) {
        View photoOutput = findViewById(R.id.cloud_album_photo_outter);
        if (photoOutput == null || originalWidth == 0 || originalHeight == 0) {
            return;
        }

        int height;
        if (originalWidth > originalHeight) {
            int screenWidth = DimenUtils.getScreenWidth();
            height = (int) ((float) screenWidth * originalHeight / originalWidth);
        } else {
            height = DimenUtils.getScreenWidth();
        }

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) photoOutput.getLayoutParams();
        layoutParams.height = height;
        photoOutput.setLayoutParams(layoutParams);
    }

    /**
     * Walks adapter positions in order and stops at the first position with no holder from Z,
     * since later rows are not laid out. It also stops after the detail section header, because
     * nothing past it is measured. Positions not found keep their previous values.
     */
    public final void updateItemPositions() {
        for (int i = 0; i < detailAdapter.getItemCount(); i++) {
            DetailAdapter.Item item = detailAdapter.getItem(i);
            RecyclerView.ViewHolder bindingHolder = (DetailAdapter.ViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
            if (bindingHolder == null) {
                break;
            }
            View view = bindingHolder.itemView;
            if (view == null) {
                break;
            }
            if (item.viewType == DetailAdapter.ViewType.SECTION_PRODUCT) {
                final int[] pos = new int[2];
                view.getLocationOnScreen(pos);
                productSectionTop = pos[1];
            }
            if (item.viewType == DetailAdapter.ViewType.SECTION_DETAIL) {
                final int[] pos = new int[2];
                bindingHolder.itemView.getLocationOnScreen(pos);
                detailSectionTop = pos[1];
                break;
            }
        }
    }

    /////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bc_activity_cloud_album_detail);

        // Set before bindActions and initDialogs run, right after the layout is inflated.
        autoInitEnabled = false;

        final Intent intent = getIntent();
        final Bundle bundle = intent.getExtras();
        // Without extras the key fields stay null and isVideo stays false.
        if (bundle != null) {
            userId = bundle.getLong("UserId");
            fileName = bundle.getString("fileName");
            createdTime = bundle.getLong("createdTime");
            thumbnailUrl = bundle.getString("ThumbnailUrl");
            version = bundle.getLong("version");
            isVideo = "VIDEO".equals(bundle.getString("CloudFileType"));
        }
        eventSource = isVideo ? "video" : "photo";

        editButton = findViewById(R.id.cloud_album_detail_edit);
        // Hidden until loaded metadata shows the photo has an editable look.
        editButton.setVisibility(View.GONE);

        tryItButton = findViewById(R.id.cloud_album_try_it_button);

        NestedScrollView nestedScrollView = (NestedScrollView) findViewById(R.id.cloud_album_view);
        nestedScrollView.setOnScrollChangeListener(scrollListener);

        setTopBarTitle("");
        bindActions();
        initDialogs();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Closes the download dialog and stops every pending request. shutdown follows cancelAll,
        // so no queued task starts after the activity is destroyed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }

        if (networkTaskManager != null) {
            networkTaskManager.cancelAll();
            networkTaskManager.shutdown();
        }

        if (mediaReceiverRegistered) {
            NetworkStateMonitor.unregister(getApplicationContext(), mediaReceiver);
            mediaReceiverRegistered = false;
        }
    }

    @Override
    public void onPause() {
        // Leaving the screen cancels any running download and its dialog. The task manager is not
        // shut down, so saving can start again after resume.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
        if (networkTaskManager != null) {
            networkTaskManager.cancelAll();
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Before the first successful load the show event is sent by loadFileDetail, so the event
        // is sent here only on later resumes. The visibility flags are then cleared so the product
        // and detail events can fire again.
        if (metadata == null) {
            return;
        }
        if (lookUrl != null) {
            new tracking.CloudAlbumDetailEvent("show", "with_sku", null, eventSource);
        } else {
            new tracking.CloudAlbumDetailEvent("show", "photo_only", null, eventSource);
        }
        productShown = false;
        detailShown = false;
        updateScrollVisibility();
    }

    @Override
    public boolean handleBackPressed() {
        goBack();
        return true;
    }

    ////////////////////////////////////////////////////
    private PfImageView getPhotoView() {
        return photoView;
    }

}
